// Stand-in for the hosts the device SDK talks to (account server, devices, alarm push server,
// cloud storage): one in-memory world, loaded from stubs/sdk-world.json or the file named by the
// system property "sdk.world". Tests read and change it through the public members.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SdkWorld {

    /** An account on the sign-in server; the visitor (local) list is the account "". */
    public static class Account {
        public String name, password, phone, email, openId;
        public List<Entry> devices = new ArrayList<Entry>();

        public Entry entry(String sn) {
            for (Entry e : devices) if (e.sn.equals(sn)) return e;
            return null;
        }
    }

    /** A device in an account's list, with the credentials the app stored for it. */
    public static class Entry {
        public String sn, name, user = "admin", password = "";
        public int type;
    }

    /** One recording (fileType 0) or picture (fileType 10) on a device; type 1 = alarm. */
    public static class Record {
        public int channel, type, fileType, size;
        public Calendar begin, end;
        public String fileName;
    }

    public static class Device {
        public String sn, name, password = "";
        /** streams: the stream qualities offered (bit n = quality n, smooth .. 4K). */
        public int type, upgrade, streams;
        public boolean online = true, lan, sleeping, master = true, apMode, wxAlarm;
        /** Config documents by name: a JSON array holds one element per channel. */
        public Map<String, Object> configs = new LinkedHashMap<String, Object>();
        /** The configs as loaded (what OPDefaultConfig restores), and the reboots ("OPMachine") done. */
        final Map<String, Object> factory = new LinkedHashMap<String, Object>();
        public int reboots;
        /** Replies of general commands by command name. */
        public Map<String, Object> cmds = new LinkedHashMap<String, Object>();
        public List<Record> records = new ArrayList<Record>();
        /** Alarm messages (JSON objects with ID, Event, StartTime, Channel, PicSize ...). */
        public List<JSONObject> alarms = new ArrayList<JSONObject>();
        /** PTZ commands received: {uid, command, stop (0 start / 1 stop), speed}. */
        public List<int[]> ptz = new ArrayList<int[]>();
        /** Bytes of talk audio received. */
        public int talkBytes;
        /** MD5 of the password once the app changed it (ModifyPassword), else null. */
        String passwordMd5;
        /** A fish-eye's lens (SDK_FishEyeFrameSW fields), sent when a stream starts; else null. */
        JSONObject lens;

        public boolean checkPassword(String plain) {
            return checkPasswordMd5(FunSDK.DevMD5Encrypt(plain));
        }

        boolean checkPasswordMd5(String md5) {
            return (passwordMd5 != null ? passwordMd5 : FunSDK.DevMD5Encrypt(password)).equals(md5);
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    /** Shared videos by id (title, style, description, praiseQuantity, userName). */
    final JSONObject videos = new JSONObject();
    /** Verification codes sent, by phone number and by user name. */
    final Map<String, String> codes = new HashMap<String, String>();
    /** Passwords set with DevSetLocalPwd, by serial. */
    final Map<String, String> localPwd = new HashMap<String, String>();
    /** Devices linked to the alarm push server. */
    public final Set<String> linked = new HashSet<String>();
    /** The signed-in account name ("" = visitor), null before any sign-in. */
    public String currentUser;
    /** Handler id given to MpsClient.Init (alarms are pushed there), 0 if none. */
    public int pushUid;
    /** Phone or user name whose reset code was checked (ForgetPwd flow). */
    String resetVerified;
    /** Third-party open id that found no account (bound by SysBindingAccount). */
    String pendingOpenId;
    /** The log server, port, file and flags of the last LogInit (nothing is sent anywhere). */
    public Object[] logInit;

    private static SdkWorld sWorld;

    public static synchronized SdkWorld get() {
        if (sWorld == null) reset();
        return sWorld;
    }

    /** Reloads the world from its data file (tests call this first for a fresh world). */
    public static synchronized void reset() {
        String path = System.getProperty("sdk.world", "stubs/sdk-world.json");
        SdkWorld w = new SdkWorld();
        try {
            w.load(JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), Charset.forName("UTF-8"))));
        } catch (java.io.IOException e) {
            throw new RuntimeException("SDK world data file not readable: " + path, e);
        }
        sWorld = w;
    }

    public Account account(String name) {
        return name == null ? null : accounts.get(name);
    }

    public Device device(String sn) {
        return sn == null ? null : devices.get(sn);
    }

    /** The account that is signed in (the visitor list when signed in as visitor). */
    public Account current() {
        return accounts.get(currentUser == null ? "" : currentUser);
    }

    /** The last verification code sent to this phone number or user name. */
    public static String lastCode(String phoneOrName) {
        return get().codes.get(phoneOrName);
    }

    public static void setOnline(String sn, boolean online) {
        get().device(sn).online = online;
    }

    /**
     * The device raises an alarm now: a message (with a picture) is stored and, when the device is
     * linked to the push server, pushed to the MpsClient.Init handler as 6007 (ex.str = serial,
     * pData = the message JSON). Returns the message.
     */
    public static JSONObject raiseAlarm(String sn, String event) {
        SdkWorld w = get();
        Device d = w.device(sn);
        JSONObject a = new JSONObject(true);
        int id = 1000;
        for (JSONObject o : d.alarms) id = Math.max(id, o.getIntValue("ID"));
        a.put("ID", String.valueOf(id + 1));
        a.put("Event", event);
        a.put("Channel", 0);
        a.put("StartTime", format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
        a.put("Status", "Start");
        a.put("PicSize", 2048);
        a.put("SerialNumber", sn);
        d.alarms.add(a);
        if (w.pushUid != 0 && w.linked.contains(sn)) {
            FunSDK.post(w.pushUid, 6007, 0, 0, sn, FunSDK.bytes(a.toJSONString()), 0, 0, 0);
        }
        return a;
    }

    /** Writes a small JPEG picture at path (what the stand-in serves as any picture). */
    public static boolean writePicture(String path) {
        return FunSDK.write(path, FunSDK.jpeg());
    }

    /**
     * The code is only kept for lastCode to read and is never sent to the phone or mail box, as an
     * account server would send it.
     */
    void newCode(String... keys) {
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        for (String k : keys) if (k != null) codes.put(k, code);
    }

    private void load(JSONObject root) {
        JSONObject defaults = root.getJSONObject("defaultConfigs");
        JSONArray devs = root.getJSONArray("devices");
        for (int i = 0; i < devs.size(); i++) {
            JSONObject o = devs.getJSONObject(i);
            Device d = new Device();
            d.sn = o.getString("sn");
            d.name = o.getString("name");
            d.type = o.getIntValue("type");
            d.streams = o.getIntValue("streams");
            d.lens = o.getJSONObject("lens");
            if (o.containsKey("password")) d.password = o.getString("password");
            if (o.containsKey("online")) d.online = o.getBooleanValue("online");
            if (o.containsKey("master")) d.master = o.getBooleanValue("master");
            d.lan = o.getBooleanValue("lan");
            d.sleeping = o.getBooleanValue("sleeping");
            d.apMode = o.getBooleanValue("apMode");
            d.upgrade = o.getIntValue("upgrade");
            if (defaults != null) copyInto(defaults, d.configs);
            if (o.containsKey("configs")) copyInto(o.getJSONObject("configs"), d.configs);
            if (o.containsKey("cmds")) copyInto(o.getJSONObject("cmds"), d.cmds);
            if (d.configs.get("SystemInfo") instanceof JSONObject) ((JSONObject) d.configs.get("SystemInfo")).put("SerialNo", d.sn);
            copyInto(new JSONObject(d.configs), d.factory);
            JSONArray recs = o.getJSONArray("records");
            for (int k = 0; recs != null && k < recs.size(); k++) d.records.add(record(recs.getJSONObject(k), d, k));
            JSONArray alarms = o.getJSONArray("alarms");
            for (int k = 0; alarms != null && k < alarms.size(); k++) {
                JSONObject a = new JSONObject(true);
                a.putAll(alarms.getJSONObject(k));
                if (a.containsKey("day")) {
                    a.put("StartTime", format(at(a.getIntValue("day"), a.getString("time")), "yyyy-MM-dd HH:mm:ss"));
                    a.remove("day");
                    a.remove("time");
                }
                a.put("SerialNumber", d.sn);
                d.alarms.add(a);
            }
            devices.put(d.sn, d);
        }
        if (root.containsKey("videos")) videos.putAll(root.getJSONObject("videos"));
        JSONArray accs = root.getJSONArray("accounts");
        for (int i = 0; i < accs.size(); i++) {
            JSONObject o = accs.getJSONObject(i);
            Account a = new Account();
            a.name = o.getString("name");
            a.password = o.getString("password");
            a.phone = o.getString("phone");
            a.email = o.getString("email");
            a.openId = o.getString("openId");
            JSONArray list = o.getJSONArray("devices");
            for (int k = 0; list != null && k < list.size(); k++) {
                Device d = devices.get(list.getString(k));
                Entry e = new Entry();
                e.sn = d.sn;
                e.name = d.name;
                e.password = d.password;
                e.type = d.type;
                a.devices.add(e);
            }
            accounts.put(a.name, a);
        }
    }

    private static void copyInto(JSONObject src, Map<String, Object> dst) {
        // a deep copy, so a set on one device never changes another
        for (Map.Entry<String, Object> e : JSON.parseObject(src.toJSONString()).entrySet()) dst.put(e.getKey(), e.getValue());
    }

    private static Record record(JSONObject o, Device d, int index) {
        Record r = new Record();
        r.channel = o.getIntValue("channel");
        r.type = o.getIntValue("type");
        r.fileType = o.getIntValue("fileType");
        r.begin = at(o.getIntValue("day"), o.getString("start"));
        r.end = at(o.getIntValue("day"), o.getString("end"));
        r.size = o.containsKey("size") ? o.getIntValue("size") : 4096;
        r.fileName = "/idea0/" + format(r.begin, "yyyy-MM-dd") + "/00/" + format(r.begin, "HH.mm.ss") + "-"
                + format(r.end, "HH.mm.ss") + (r.fileType == 10 ? "[M][" + index + "].jpg" : "[R][" + index + "].h264");
        return r;
    }

    /** Today plus dayOffset days, at "HH:mm:ss". */
    private static Calendar at(int dayOffset, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        String[] t = time.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        c.set(Calendar.SECOND, Integer.parseInt(t[2]));
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }
}
