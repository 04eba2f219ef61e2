// Stand-in for the native device/cloud SDK entry class com.lib.FunSDK. Every call works on the
// in-memory SdkWorld; asynchronous results are posted on the main looper to the IFunSDKResult
// registered under the id passed in (what = result id, arg1 < 0 = error code).
package com.lib;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.lib.sdk.struct.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FunSDK {
    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<Integer, IFunSDKResult> sUsers = new HashMap<Integer, IFunSDKResult>();
    private static final Map<Integer, Play> sPlays = new HashMap<Integer, Play>();
    private static int sNextId = 1;

    /** A play, talk or record session behind a handle. */
    static class Play {
        int uid;
        String sn, file, recordPath;
        long start; // a local file's start (seconds): MediaSeekToTime's relSec counts from it
        Calendar time, recordStart;
    }

    // ---- handlers and posting ----

    public static synchronized int RegUser(IFunSDKResult listener) {
        int id = sNextId++;
        sUsers.put(id, listener);
        return id;
    }

    public static synchronized int GetId(int old, IFunSDKResult listener) {
        if (old > 0 && sUsers.get(old) == listener) return old;
        return RegUser(listener);
    }

    public static synchronized void UnRegUser(int id) {
        sUsers.remove(id);
    }

    public static void post(int uid, int what, int arg1, int arg2, String str, byte[] pData, int seq, int sender, int arg3) {
        postDelayed(0, uid, what, arg1, arg2, str, pData, seq, sender, arg3);
    }

    static void postDelayed(long delay, final int uid, final int what, final int arg1, final int arg2, final String str,
                            final byte[] pData, final int seq, final int sender, final int arg3) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IFunSDKResult l;
                synchronized (FunSDK.class) {
                    l = sUsers.get(uid);
                }
                if (l == null) return;
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                l.OnFunSDKResult(msg, new MsgContent(sender, seq, arg3, str, pData));
            }
        }, delay);
    }

    static SdkWorld w() {
        return SdkWorld.get();
    }

    // ---- local ----

    public static String TS(String key) {
        // Returns the key unchanged here; FunSDK's TS looks the key up in the language file loaded
        // by InitLanguage and returns the translated text.
        return key;
    }

    /**
     * Returns 0 without setting anything up here, where FunSDK's Init starts its native library;
     * nothing here checks that Init was called first.
     */
    public static int Init(int param, byte[] initParam) {
        return 0;
    }

    /**
     * Loads no language file here, which is why TS has no table and returns keys as they are.
     */
    public static int InitLanguage(AssetManager assets, String file) {
        return 0;
    }

    /**
     * Only records the arguments in SdkWorld.logInit here; no log is written or sent to the server
     * named.
     */
    public static int LogInit(int param, String server, int port, String file, int flags) {
        w().logInit = new Object[]{server, port, file, flags};
        return 0;
    }

    /**
     * The attribute and value are ignored here; nothing is stored.
     */
    public static int SetFunStrAttr(int attr, String value) {
        return 0;
    }

    /** 12 (the one the app asks for): a key for the signed-in account (its name; "" for the visitor). */
    public static String GetFunStrAttr(int attr) {
        // attr is ignored here: every attribute number gets the signed-in account name, or "" when
        // nobody is signed in.
        return w().currentUser == null ? "" : w().currentUser;
    }

    /**
     * All three arguments are ignored here; no attribute of a user or handle changes.
     */
    public static int SetIntAttr(int idOrHandle, int attr, int value) {
        return 0;
    }

    /**
     * Starts nothing here; device calls work on SdkWorld whether or not this ran.
     */
    public static int MyInitNetSDK() {
        return 0;
    }

    public static int MyUnInitNetSDK() {
        return 0;
    }

    public static String DevMD5Encrypt(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String DevGetLocalPwd(String sn) {
        String p = w().localPwd.get(sn);
        if (p != null) return p;
        SdkWorld.Entry e = entry(sn);
        return e == null ? "" : e.password;
    }

    public static int DevSetLocalPwd(String sn, String user, String pwd) {
        w().localPwd.put(sn, pwd);
        return 0;
    }

    private static final String SHARE_PREFIX = "DEV:";

    /** A share string for a device; DecDevInfo turns it back into "sn,user,pwd,type". */
    public static String EncDevInfo(String sn, String user, String pwd, int type) {
        String plain = sn + "," + user + "," + pwd + "," + type;
        return SHARE_PREFIX + Base64.encodeToString(plain.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** "sn,user,pwd,type"; text that is no share string is taken as a serial number. */
    public static String DecDevInfo(String text) {
        if (text != null && text.startsWith(SHARE_PREFIX)) {
            try {
                return new String(Base64.decode(text.substring(SHARE_PREFIX.length()), Base64.NO_WRAP), UTF8);
            } catch (IllegalArgumentException e) {
                // not a share string after all
            }
        }
        return (text == null ? "" : text.trim()) + ",admin,,0";
    }

    /** Seconds (local time) to {year, month, day, hour, minute, second}. */
    public static int ToTime(int t, int[] out) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000L);
        out[0] = c.get(Calendar.YEAR);
        out[1] = c.get(Calendar.MONTH) + 1;
        out[2] = c.get(Calendar.DAY_OF_MONTH);
        out[3] = c.get(Calendar.HOUR_OF_DAY);
        out[4] = c.get(Calendar.MINUTE);
        out[5] = c.get(Calendar.SECOND);
        return 0;
    }

    public static int ToTimeType(int[] t) {
        return (int) (cal(t).getTimeInMillis() / 1000);
    }

    /** Streams the device offers, bit n = stream quality n (smooth .. 4K). */
    public static int GetDSSAbility(String sn, int chn) {
        SdkWorld.Device d = w().device(sn);
        return d == null ? 0 : d.streams;
    }

    /** 1 when the device is on the LAN; fills out (SDK_CONFIG_NET_COMMON_V2). */
    public static int DevIsSearched(String sn, byte[] out) {
        SdkWorld.Device d = w().device(sn);
        if (d == null || !d.lan || !d.online) return 0;
        byte[] b = G.ObjToBytes(netInfo(d));
        System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length));
        return 1;
    }

    public static int SysDevIsMasterAccount(String sn) {
        SdkWorld.Device d = w().device(sn);
        return d != null && d.master ? 1 : 0;
    }

    // ---- account server ----

    public static int SysInitNet(String servers, int port) {
        // No server is contacted here; servers and port are ignored, and account calls answer from
        // SdkWorld.accounts.
        return 0;
    }

    public static int SysInitLocal(String db) {
        return 0;
    }

    public static int SysInitAsAPModle(String db) {
        w().currentUser = "";
        return 0;
    }

    /** 5000: the account's device list (user "" = the visitor's list) as packed SDBDeviceInfo[]. */
    public static int SysGetDevList(int uid, String user, String pwd, int seq) {
        SdkWorld.Account a = w().account(user == null ? "" : user);
        int err = 0;
        if (a == null) err = EFUN_ERROR.EE_USER_NOT_EXIST;
        else if (!"".equals(a.name) && !a.password.equals(pwd)) err = EFUN_ERROR.EE_ACCOUNT_PASSWORD_NOT_VALID;
        if (err < 0) {
            post(uid, 5000, err, 0, user, null, seq, 0, 0);
            return 0;
        }
        w().currentUser = a.name;
        post(uid, 5000, 0, a.devices.size(), user, devList(a), seq, 0, 0);
        return 0;
    }

    private static SdkWorld.Account byOpenId(String openId) {
        for (SdkWorld.Account x : w().accounts.values()) if (openId != null && openId.equals(x.openId)) return x;
        return null;
    }

    /** 5000 for a third-party sign-in: the account bound to that open id (else -604034). */
    public static int SysGetDevListEx(int uid, String openId, String type, int flag, int seq) {
        SdkWorld.Account a = byOpenId(openId);
        if (a == null) {
            w().pendingOpenId = openId;
            post(uid, 5000, -604034, 0, null, null, seq, 0, 0);
            return 0;
        }
        w().currentUser = a.name;
        String str = "name=" + a.name + ";uaes=" + a.openId + ";paes=" + a.password + ";sysUserName=" + a.name;
        post(uid, 5000, 0, a.devices.size(), str, devList(a), seq, 0, 0);
        return 0;
    }

    /** 8504: binds the pending third-party open id to an account (name and password, or "" for a new one). */
    public static int SysBindingAccount(int uid, String user, String pwd, int seq) {
        SdkWorld.Account a = w().account(user);
        int err = 0;
        if ("".equals(user)) { // no account given: the server makes an anonymous one for the open id
            String name = String.format(Locale.US, "wx_Android_%026d", Math.abs((long) String.valueOf(w().pendingOpenId).hashCode()));
            addAccount(name, "wx" + name.substring(11), null);
            (a = w().account(name)).openId = w().pendingOpenId;
        } else if (a == null) err = EFUN_ERROR.EE_USER_NOT_EXIST;
        else if (!a.password.equals(pwd)) err = EFUN_ERROR.EE_ACCOUNT_PASSWORD_NOT_VALID;
        else a.openId = w().pendingOpenId;
        post(uid, 8504, err, 0, user, null, seq, 0, 0);
        return 0;
    }

    public static int SysLogout(int uid, int seq) {
        w().currentUser = null;
        return 0;
    }

    public static int XMVideoLogin(int uid, String user, String pwd, int seq) {
        return 0;
    }

    /** 5012: for a known account, the pages that sign the web view in (local pages, nothing on the network). */
    public static int SysLoginToXM(int uid, String user, String pwd, int seq) {
        SdkWorld.Account a = w().account(Uri.decode(user));
        Strings s = new Strings();
        for (byte[] url : s.st_str) G.SetValue(url, "about:blank");
        boolean ok = a != null && a.password.equals(pwd);
        post(uid, 5012, ok ? 0 : EFUN_ERROR.EE_ACCOUNT_PASSWORD_NOT_VALID, 0, user, ok ? G.ObjToBytes(s) : null, seq, 0, 0);
        return 0;
    }

    /** 5046: arg1 0 when the name is free, -213706 when taken. */
    public static int SysCheckUserRegiste(int uid, String name, int seq) {
        post(uid, 5046, w().account(name) != null ? EFUN_ERROR.EE_USERNAME_EXIST : 0, 0, name, null, seq, 0, 0);
        return 0;
    }

    /** 5010: "sends" a verification code (see SdkWorld.lastCode). */
    public static int SysSendPhoneMsg(int uid, String name, String phone, int seq) {
        w().newCode(phone, name);
        post(uid, 5010, 0, 0, phone, null, seq, 0, 0);
        return 0;
    }

    /** 5011: registers with the code sent to the phone. */
    public static int SysRegUserToXM(int uid, String name, String pwd, String code, String phone, int seq) {
        int err = 0;
        if (w().account(name) != null) err = EFUN_ERROR.EE_USERNAME_EXIST;
        else if (code == null || !code.equals(w().codes.get(phone))) err = EFUN_ERROR.EE_CODE_ERROR;
        else addAccount(name, pwd, phone);
        post(uid, 5011, err, 0, name, null, seq, 0, 0);
        return 0;
    }

    /** 5048: registers without a code. */
    public static int SysNoValidatedRegister(int uid, String name, String pwd, int seq) {
        int err = w().account(name) != null ? EFUN_ERROR.EE_USERNAME_EXIST : 0;
        if (err == 0) addAccount(name, pwd, null);
        post(uid, 5048, err, 0, name, null, seq, 0, 0);
        return 0;
    }

    private static void addAccount(String name, String pwd, String phone) {
        SdkWorld.Account a = new SdkWorld.Account();
        a.name = name;
        a.password = pwd;
        a.phone = phone;
        w().accounts.put(name, a);
    }

    /** 5013: changes the password when the old one is right. */
    public static int SysEditPwdXM(int uid, String user, String oldPwd, String newPwd, int seq) {
        SdkWorld.Account a = w().account(user);
        int err = a == null ? EFUN_ERROR.EE_USER_NOT_EXIST
                : !a.password.equals(oldPwd) ? EFUN_ERROR.EE_ACCOUNT_PASSWORD_NOT_VALID : 0;
        if (err == 0) a.password = newPwd;
        post(uid, 5013, err, 0, user, null, seq, 0, 0);
        return 0;
    }

    private static SdkWorld.Account byContact(String key) {
        for (SdkWorld.Account a : w().accounts.values()) {
            if (key != null && !"".equals(a.name) && (key.equals(a.phone) || key.equals(a.email) || key.equals(a.name))) return a;
        }
        return null;
    }

    /** 5014: "sends" a reset code to the account's phone or e-mail (see SdkWorld.lastCode). */
    public static int SysForgetPwdXM(int uid, String phone, int seq) {
        SdkWorld.Account a = byContact(phone);
        if (a != null) w().newCode(phone, a.name);
        post(uid, 5014, a == null ? EFUN_ERROR.EE_PHONE_NOT_EXIST : 0, 0, phone, null, seq, 0, 0);
        return 0;
    }

    /** 5015: checks the reset code; ex.str = the account's user name. */
    public static int CheckResetCodeXM(int uid, String phone, String code, int seq) {
        SdkWorld.Account a = byContact(phone);
        boolean ok = code != null && code.equals(w().codes.get(phone));
        if (ok && a == null) { // a phone being bound goes to the account the code was sent for (SysSendPhoneMsg)
            for (SdkWorld.Account x : w().accounts.values()) if (!"".equals(x.name) && code.equals(w().codes.get(x.name))) a = x;
            if (a != null) a.phone = phone;
        }
        ok = ok && a != null;
        if (ok) w().resetVerified = phone;
        post(uid, 5015, ok ? 0 : EFUN_ERROR.EE_CODE_ERROR, 0, ok ? a.name : phone, null, seq, 0, 0);
        return 0;
    }

    /** 5016: sets the new password once the code was checked. */
    public static int ResetPwdXM(int uid, String phone, String newPwd, int seq) {
        SdkWorld.Account a = byContact(phone);
        boolean ok = a != null && phone.equals(w().resetVerified);
        if (ok) {
            a.password = newPwd;
            w().resetVerified = null;
        }
        post(uid, 5016, ok ? 0 : EFUN_ERROR.EE_CODE_ERROR, 0, phone, null, seq, 0, 0);
        return 0;
    }

    /** 5049: ex.str = {"data":{"username","phone","mail","authorizes":{"wxbind"}}}; user may be a sign-in's uaes. */
    public static int SysGetUerInfo(int uid, String user, String pwd, int seq) {
        SdkWorld.Account a = byOpenId(user);
        if (a == null) a = w().account(user);
        if (a == null || !a.password.equals(pwd)) {
            post(uid, 5049, a == null ? EFUN_ERROR.EE_USER_NOT_EXIST : EFUN_ERROR.EE_ACCOUNT_PASSWORD_NOT_VALID, 0, "", null, seq, 0, 0);
            return 0;
        }
        JSONObject data = new JSONObject(true);
        data.put("username", a.name);
        data.put("phone", a.phone == null ? "" : a.phone);
        data.put("mail", a.email == null ? "" : a.email);
        JSONObject authorizes = new JSONObject();
        authorizes.put("wxbind", a.openId != null);
        data.put("authorizes", authorizes);
        JSONObject o = new JSONObject();
        o.put("data", data);
        post(uid, 5049, 0, 0, o.toJSONString(), null, seq, 0, 0);
        return 0;
    }

    /** 5070: renames the signed-in account. */
    public static int SysModifyUserName(int uid, String name, int seq) {
        SdkWorld.Account a = w().account(w().currentUser);
        int err = a == null || "".equals(a.name) ? EFUN_ERROR.EE_NOT_LOGIN
                : w().account(name) != null ? EFUN_ERROR.EE_USERNAME_EXIST : 0;
        if (err == 0) {
            w().accounts.remove(a.name);
            a.name = name;
            w().accounts.put(name, a);
            w().currentUser = name;
        }
        post(uid, 5070, err, 0, name, null, seq, 0, 0);
        return 0;
    }

    /** 5004: adds the device (packed SDBDeviceInfo) to the signed-in list; -99992 if listed. */
    public static int SysAddDevice(int uid, byte[] info, String s1, String s2, int seq) {
        SDBDeviceInfo d = new SDBDeviceInfo();
        G.BytesToObj(d, info);
        SdkWorld.Account a = w().current();
        String sn = G.ToString(d.st_0_Devmac);
        int err = a == null ? EFUN_ERROR.EE_NOT_LOGIN : a.entry(sn) != null ? EFUN_ERROR.EE_DEV_EXIST : 0;
        if (err == 0) {
            SdkWorld.Entry e = new SdkWorld.Entry();
            e.sn = sn;
            fill(e, d);
            a.devices.add(e);
        }
        post(uid, 5004, err, 0, sn, null, seq, 0, 0);
        return 0;
    }

    /** 5005: changes name, credentials and type of a listed device. */
    public static int SysChangeDevInfo(int uid, byte[] info, String s1, String s2, int seq) {
        SDBDeviceInfo d = new SDBDeviceInfo();
        G.BytesToObj(d, info);
        String sn = G.ToString(d.st_0_Devmac);
        SdkWorld.Entry e = entry(sn);
        if (e != null) fill(e, d);
        post(uid, 5005, e == null ? EFUN_ERROR.EE_DEV_NOT_EXIST : 0, 0, sn, null, seq, 0, 0);
        return 0;
    }

    private static void fill(SdkWorld.Entry e, SDBDeviceInfo d) {
        e.name = G.ToString(d.st_1_Devname);
        e.user = G.ToString(d.st_4_loginName);
        e.password = G.ToString(d.st_5_loginPsw);
        e.type = d.st_7_nType;
    }

    /** 5006: removes a device from the signed-in list. */
    public static int SysDeleteDev(int uid, String sn, String s1, String s2, int seq) {
        SdkWorld.Account a = w().current();
        SdkWorld.Entry e = entry(sn);
        if (e != null) a.devices.remove(e);
        post(uid, 5006, e == null ? EFUN_ERROR.EE_DEV_NOT_EXIST : 0, 0, sn, null, seq, 0, 0);
        return 0;
    }

    /** 5009 once per serial ("sn;sn;"): arg1 1 online, 2 online but asleep, 0 offline; ex.str = sn. */
    public static int SysGetDevState(int uid, String sns, int seq) {
        for (String sn : sns.split(";")) {
            if (sn.length() == 0) continue;
            SdkWorld.Device d = w().device(sn);
            int state = d == null || !d.online ? 0 : d.sleeping ? 2 : 1;
            post(uid, 5009, state, 0, sn, null, seq, 0, 0);
        }
        return 0;
    }

    public static int SysOpenWXAlarmListen(int uid, String sn, int seq) {
        return wx(uid, 5064, sn, seq, Boolean.TRUE);
    }

    public static int SysCloseWXAlarmListen(int uid, String sn, int seq) {
        return wx(uid, 5065, sn, seq, Boolean.FALSE);
    }

    /** 5066: arg1 1 when WeChat alarms are on for the device, -604600 when off. */
    public static int SysWXAlarmStateCheck(int uid, String sn, int seq) {
        return wx(uid, 5066, sn, seq, null);
    }

    private static int wx(int uid, int what, String sn, int seq, Boolean on) {
        SdkWorld.Device d = w().device(sn);
        if (d != null && on != null) d.wxAlarm = on;
        int r = d == null ? EFUN_ERROR.EE_DEV_NOT_EXIST : on == null ? (d.wxAlarm ? 1 : -604600) : 0;
        post(uid, what, r, 0, sn, null, seq, 0, 0);
        return 0;
    }

    /** 5026: a shared video's information, ex.str = {title, style, description, praiseQuantity, userName}. */
    public static int GetVideoInfo(int uid, String uuid, int seq) {
        JSONObject v = w().videos.getJSONObject(uuid);
        post(uid, 5026, v == null ? EFUN_ERROR.EE_FILE_NOT_FOUND : 0, 0, v == null ? "" : v.toJSONString(), null, seq, 0, 0);
        return 0;
    }

    // ---- devices ----

    static SdkWorld.Entry entry(String sn) {
        SdkWorld.Account a = w().current();
        return a == null ? null : a.entry(sn);
    }

    /**
     * 0, or the error a device call gets: offline / unknown, or -11301 for a wrong password. A call
     * that gets through wakes a sleeping doorbell.
     */
    static int devError(String sn) {
        SdkWorld.Device d = w().device(sn);
        if (d == null || !d.online) return EFUN_ERROR.EE_DEV_NOT_ONLINE;
        if (!d.checkPassword(DevGetLocalPwd(sn))) return EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID;
        d.sleeping = false;
        return 0;
    }

    static byte[] bytes(String s) {
        return (s + "\0").getBytes(UTF8);
    }

    static String reply(String name, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("Name", name);
        if (value != null) o.put(name, value);
        o.put("Ret", 100);
        o.put("SessionID", "0x00000001");
        return o.toJSONString();
    }

    /** 5128: the stored document (one channel's element for chn >= 0 of a per-channel one). */
    public static int DevGetConfigByJson(int uid, String sn, String name, int bufLen, int chn, int tmo, int seq) {
        // bufLen and tmo are ignored here: the answer is posted at once and never times out, where
        // FunSDK waits up to tmo for the device.
        int err = devError(sn);
        byte[] data = null;
        if (err == 0) {
            Object v = w().device(sn).configs.get(name);
            String replyName = name;
            if (v instanceof JSONArray && chn >= 0) {
                v = chn < ((JSONArray) v).size() ? ((JSONArray) v).get(chn) : null;
                replyName = name + ".[" + chn + "]";
            }
            if (v == null) err = EFUN_ERROR.EE_DVR_NOT_SUPPORT;
            else data = bytes(reply(replyName, v));
        }
        post(uid, 5128, err, 0, name, data, seq, 0, 0);
        return 0;
    }

    /** 5129: stores the document sent ({"Name": n, n: value}); a few names are operations. */
    public static int DevSetConfigByJson(int uid, String sn, String name, String json, int chn, int tmo, int seq) {
        int err = devError(sn);
        if (err == 0) err = setConfig(w().device(sn), name, json, chn);
        post(uid, 5129, err, 0, name, err == 0 ? bytes(reply(name, null)) : null, seq, 0, 0);
        return 0;
    }

    private static int setConfig(SdkWorld.Device d, String name, String json, int chn) {
        Object doc = JSON.parse(json);
        if ("ModifyPassword".equals(name)) {
            JSONObject o = (JSONObject) doc;
            if (!d.checkPasswordMd5(o.getString("PassWord"))) return EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID;
            d.passwordMd5 = o.getString("NewPassWord");
            return 0;
        }
        Object value = doc;
        if (doc instanceof JSONObject && ((JSONObject) doc).containsKey("Name")) {
            value = ((JSONObject) doc).get(((JSONObject) doc).getString("Name"));
        }
        if ("OPDefaultConfig".equals(name)) {
            d.configs.clear();
            d.configs.putAll(JSON.parseObject(JSON.toJSONString(d.factory)));
            return 0;
        }
        if ("OPStorageManager".equals(name)) {
            d.records.clear();
            JSONObject op = (JSONObject) value;
            JSONObject part = ((JSONArray) d.configs.get("StorageInfo")).getJSONObject(op.getIntValue("SerialNo"))
                    .getJSONArray("Partition").getJSONObject(op.getIntValue("PartNo"));
            part.put("RemainSpace", part.get("TotalSpace"));
            return 0;
        }
        Object old = d.configs.get(name);
        if (old instanceof JSONArray && !(value instanceof JSONArray)) {
            JSONArray arr = (JSONArray) old;
            int ch = Math.max(chn, 0);
            while (arr.size() <= ch) arr.add(new JSONObject());
            arr.set(ch, value);
        } else {
            d.configs.put(name, value);
        }
        return 0;
    }

    /**
     * 5131: general commands. With no data (or a document with no value) the stored reply of that
     * name is returned; with data the commands below act on the device (ex.str = the name passed).
     */
    public static int DevCmdGeneral(int uid, String sn, int cmdId, String name, int bufLen, int tmo, byte[] data, int x, int seq) {
        int err = devError(sn);
        String out = null;
        if (err == 0) {
            SdkWorld.Device d = w().device(sn);
            JSONObject req = null;
            Object body = null;
            if (data != null) {
                try {
                    Object p = JSON.parse(G.ToString(data));
                    if (p instanceof JSONObject) {
                        req = (JSONObject) p;
                        body = req.containsKey("Name") ? req.get(req.getString("Name")) : req;
                    }
                } catch (RuntimeException e) {
                    req = null; // binary data (e.g. TitleDot)
                }
            }
            String replyName = req != null && req.containsKey("Name") ? req.getString("Name") : name;
            if (data == null || (req != null && body == null)) {
                Object v = d.cmds.get(name);
                if (v == null) err = EFUN_ERROR.EE_DVR_NOT_SUPPORT;
                else out = reply(replyName, v);
            } else if ("OPSCalendar".equals(name)) {
                out = reply(name, calendar(d, (JSONObject) body));
            } else if (cmdId == 3018) {
                out = reserve(d, replyName, name, (JSONObject) body);
            } else if (body instanceof JSONObject && ((JSONObject) body).containsKey("Cmd")) {
                JSONObject r = doorLock(d, replyName, (JSONObject) body);
                err = r.getIntValue("Ret") == 100 ? 0 : -70120;
                out = r.toJSONString();
            } else {
                if (req != null && !name.startsWith("OP")) d.cmds.put(name, body);
                if ("OPMachine".equals(name) && body instanceof JSONObject && "Reboot".equals(((JSONObject) body).getString("Action"))) d.reboots++;
                out = reply(replyName, null);
            }
        }
        post(uid, 5131, err, 0, name, out == null ? null : bytes(out), seq, 0, 0);
        return 0;
    }

    /** {"Mask": bit (day-1) set for each day of the month with files of the type asked}. */
    private static JSONObject calendar(SdkWorld.Device d, JSONObject req) {
        int year = req.getIntValue("Year"), month = req.getIntValue("Month");
        String fileType = req.getString("FileType");
        int mask = 0;
        for (SdkWorld.Record r : d.records) {
            boolean pic = r.fileType == 10;
            if (fileType != null && pic != "jpg".equals(fileType)) continue;
            if (r.begin.get(Calendar.YEAR) == year && r.begin.get(Calendar.MONTH) + 1 == month) {
                mask |= 1 << (r.begin.get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("Year", year);
        o.put("Month", month);
        o.put("Mask", mask);
        return o;
    }

    /** Call reservations (cmd 3018): Add/Delete/Change/GetAllReserveItem, items keyed by Name. */
    private static String reserve(SdkWorld.Device d, String replyName, String action, JSONObject body) {
        JSONArray items = (JSONArray) d.cmds.get("Consumer.ReserveWakeUp");
        if (items == null) d.cmds.put("Consumer.ReserveWakeUp", items = new JSONArray());
        JSONObject p = body == null ? null : body.getJSONObject("Parameter");
        if ("GetAllReserveItem".equals(action)) return reply(replyName, items);
        for (Iterator<Object> it = items.iterator(); p != null && it.hasNext(); ) {
            if (p.getString("Name") != null && p.getString("Name").equals(((JSONObject) it.next()).getString("Name"))) it.remove();
        }
        if (p != null && !"DeleteReserveItem".equals(action)) items.add(p);
        return reply(replyName, null);
    }

    /**
     * Door lock commands on the device the lock is paired with. The locks are the list stored as
     * the "GetAllDevList" reply (DoorLockID, DoorLockName, LockStatus, UnlockPassword, ...).
     */
    private static JSONObject doorLock(SdkWorld.Device d, String replyName, JSONObject req) {
        String cmd = req.getString("Cmd");
        JSONArray locks = (JSONArray) d.cmds.get("GetAllDevList");
        JSONObject lock = null;
        for (int i = 0; locks != null && i < locks.size(); i++) {
            if (locks.getJSONObject(i).getString("DoorLockID").equals(req.getString("Arg1"))) lock = locks.getJSONObject(i);
        }
        JSONObject r = new JSONObject(true);
        r.put("Name", replyName);
        int ret = 100;
        if ("GetAllDevList".equals(cmd) || "GetUsrInfo".equals(cmd)) {
            r.put(replyName, d.cmds.get(cmd) == null ? new JSONArray() : d.cmds.get(cmd));
        } else if ("ChangeUsrName".equals(cmd)) {
            d.cmds.put("GetUsrInfo", req.get("DoorLockAuthManage"));
        } else if (lock == null) {
            ret = 116;
        } else if ("RemoteUnlock".equals(cmd)) {
            if (lock.getString("UnlockPassword") != null && !lock.getString("UnlockPassword").equals(req.getString("Arg2"))) ret = 120;
            else lock.put("LockStatus", 1);
        } else if ("SetTmpPasswd".equals(cmd)) {
            lock.put("TempPasswd", req.get("TempPasswd"));
        } else if ("SetConsSensorAlarm".equals(cmd)) {
            lock.put("ConsSensorAlarm", req.get("ConsSensorAlarm"));
        }
        r.put("Ret", ret);
        return r;
    }

    /** Local time from year, month (1-12), day, hour, minute, second. */
    private static Calendar cal(int... t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
        return c;
    }

    private static Calendar cal(H264_DVR_TIME t) {
        return cal(t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond);
    }

    private static void set(SDK_SYSTEM_TIME t, Calendar c) {
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }

    /** 5101: arg1 = count, pData = packed H264_DVR_FILE_DATA[] in the range (file type 10 = pictures). */
    public static int DevFindFile(int uid, String sn, byte[] findInfo, int max, int tmo, int seq) {
        int err = devError(sn);
        if (err < 0) {
            post(uid, 5101, err, 0, sn, null, seq, 0, 0);
            return 0;
        }
        H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
        G.BytesToObj(f, findInfo);
        Calendar from = cal(f.st_2_startTime), to = cal(f.st_3_endTime);
        List<H264_DVR_FILE_DATA> found = new ArrayList<H264_DVR_FILE_DATA>();
        for (SdkWorld.Record r : w().device(sn).records) {
            if ((r.fileType == 10) != (f.st_1_nFileType == 10) || r.channel != f.st_0_nChannelN0) continue;
            if (r.end.before(from) || r.begin.after(to) || found.size() >= max) continue;
            H264_DVR_FILE_DATA fd = new H264_DVR_FILE_DATA();
            fd.st_1_size = r.size;
            G.SetValue(fd.st_2_fileName, r.fileName);
            set(fd.st_3_beginTime, r.begin);
            set(fd.st_4_endTime, r.end);
            found.add(fd);
        }
        post(uid, 5101, found.size(), 0, sn, G.ObjToBytes(found.toArray(new H264_DVR_FILE_DATA[0])), seq, 0, 0);
        return 0;
    }

    /** 5102: SDK_SearchByTimeResult, a minute map of the day (nibble per minute: 1 normal, 2 alarm). */
    public static int DevFindFileByTime(int uid, String sn, byte[] search, int tmo, int seq) {
        int err = devError(sn);
        if (err < 0) {
            post(uid, 5102, err, 0, sn, null, seq, 0, 0);
            return 0;
        }
        SDK_SearchByTime s = new SDK_SearchByTime();
        G.BytesToObj(s, search);
        SDK_SYSTEM_TIME t = s.st_3_stBeginTime;
        Calendar day = cal(t.st_0_year, t.st_1_month, t.st_2_day, 0, 0, 0);
        SDK_SearchByTimeResult res = new SDK_SearchByTimeResult();
        byte[] map = res.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
        for (SdkWorld.Record r : w().device(sn).records) {
            if (r.fileType == 10 || r.begin.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)
                    || r.begin.get(Calendar.YEAR) != day.get(Calendar.YEAR)) continue;
            int m0 = r.begin.get(Calendar.HOUR_OF_DAY) * 60 + r.begin.get(Calendar.MINUTE);
            int m1 = r.end.get(Calendar.HOUR_OF_DAY) * 60 + r.end.get(Calendar.MINUTE);
            for (int m = m0; m <= m1 && m < 1440; m++) {
                int v = r.type == 1 ? 2 : 1;
                map[m / 2] |= (byte) (m % 2 == 0 ? v : v << 4);
            }
        }
        post(uid, 5102, 0, 1, sn, G.ObjToBytes(res), seq, 0, 0);
        return 0;
    }

    private static SdkWorld.Record find(String sn, String fileName) {
        for (SdkWorld.Record r : w().device(sn).records) if (r.fileName.equals(fileName)) return r;
        return null;
    }

    /** 5116 started, 5118 progress (arg2, percent) in steps, then 5117 done: the file is written to path. */
    public static int DevDowonLoadByFile(int uid, String sn, byte[] fileData, String path, int seq) {
        int err = devError(sn);
        H264_DVR_FILE_DATA f = new H264_DVR_FILE_DATA();
        G.BytesToObj(f, fileData);
        SdkWorld.Record r = err < 0 ? null : find(sn, G.ToString(f.st_2_fileName));
        if (err == 0 && r == null) err = EFUN_ERROR.EE_FILE_NOT_FOUND;
        if (err == 0 && !write(path, r.fileType == 10 ? jpeg() : recording(r.begin, r.end, r.size))) err = EFUN_ERROR.EE_FILE_NOT_FOUND;
        post(uid, 5116, err, 0, path, null, seq, 0, 0);
        if (err == 0) {
            // Progress here is not tied to any transfer: the whole file is already written, and
            // the 5118 steps 25, 50, 75, 100 arrive at 75, 150, 225 and 300 ms, followed by 5117
            // at 350 ms.
            for (int p = 25; p <= 100; p += 25) postDelayed(p * 3, uid, 5118, 0, p, path, null, seq, 0, 0);
            postDelayed(350, uid, 5117, 0, 0, path, null, seq, 0, 0);
        }
        return 0;
    }

    /** 5133: a small JPEG of the picture asked for (OPCompressPic PicName) written to savePath. */
    public static int DevSearchPicture(int uid, String sn, int cmdId, int bufLen, int tmo, byte[] json, int count, int x,
                                       String savePath, int seq) {
        int err = devError(sn);
        // The request in json is ignored here: every picture asked for is the same small image
        // from jpeg().
        if (err == 0 && !write(savePath, jpeg())) err = EFUN_ERROR.EE_FILE_NOT_FOUND;
        post(uid, 5133, err, 0, savePath, null, seq, 0, 0);
        return 0;
    }

    public static int StopDevSearchPic(int uid, String sn, int seq) {
        return 0;
    }

    /** 5126: arg2 = count, pData = SDK_CONFIG_NET_COMMON_V2[] of the devices on the LAN. */
    public static int DevSearchDevice(int uid, int timeout, int seq) {
        // timeout is ignored here: the list is posted at once from SdkWorld, with no network
        // search.
        List<SDK_CONFIG_NET_COMMON_V2> list = new ArrayList<SDK_CONFIG_NET_COMMON_V2>();
        for (SdkWorld.Device d : w().devices.values()) if (d.lan && d.online) list.add(netInfo(d));
        post(uid, 5126, 0, list.size(), null, G.ObjToBytes(list.toArray(new SDK_CONFIG_NET_COMMON_V2[0])), seq, 0, 0);
        return 0;
    }

    static SDK_CONFIG_NET_COMMON_V2 netInfo(SdkWorld.Device d) {
        SDK_CONFIG_NET_COMMON_V2 n = new SDK_CONFIG_NET_COMMON_V2();
        G.SetValue(n.st_00_HostName, d.name);
        G.SetValue(n.st_14_sSn, d.sn);
        n.st_15_DeviceType = d.type;
        return n;
    }

    /** 5106: the device waiting for Wi-Fi settings joins the network and answers (arg1 1). */
    public static int DevStartAPConfig(int uid, int type, String ssid, String wifi, String net, String gateway, int pwdType,
                                       int x, String mac, int seq) {
        // ssid, wifi and the other network settings are ignored here: the first device in AP mode
        // comes online on the LAN whatever network is named.
        for (SdkWorld.Device d : w().devices.values()) {
            if (!d.apMode) continue;
            d.apMode = false;
            d.lan = true;
            d.online = true;
            postDelayed(500, uid, 5106, 1, 0, d.sn, G.ObjToBytes(netInfo(d)), seq, 0, 0);
            break;
        }
        return 0;
    }

    public static int DevStopAPConfig() {
        return 0;
    }

    /** 5125: arg1 0 up to date, 1 upgrade available, 3 forced upgrade. */
    public static int DevCheckUpgrade(int uid, String sn, int seq) {
        int err = devError(sn);
        post(uid, 5125, err < 0 ? err : w().device(sn).upgrade, 0, sn, null, seq, 0, 0);
        return 0;
    }

    /** 5119, then 5120 progress (arg1 1 download, 3 upgrade, 10 done; arg2 percent). */
    public static int DevStartUpgrade(int uid, String sn, int type, int seq) {
        int err = devError(sn);
        if (err == 0 && w().device(sn).upgrade == 0) err = EFUN_ERROR.EE_DVR_NOT_SUPPORT;
        post(uid, 5119, err, 0, sn, null, seq, 0, 0);
        if (err == 0) upgrade(uid, sn, 1, seq);
        return 0;
    }

    /** As DevStartUpgrade with a firmware file from the phone (arg1 2 = upload). */
    public static int DevStartUpgradeByFile(int uid, String sn, String path, int seq) {
        int err = devError(sn);
        // The file is only checked to exist here; its contents are never read or sent to the
        // device.
        if (err == 0 && (path == null || !new File(path).isFile())) err = EFUN_ERROR.EE_FILE_NOT_FOUND;
        post(uid, 5119, err, 0, sn, null, seq, 0, 0);
        if (err == 0) upgrade(uid, sn, 2, seq);
        return 0;
    }

    /**
     * No firmware is transferred here: the device's upgrade flag is cleared at once, and the
     * progress messages are timed posts at 100 to 400 ms.
     */
    private static void upgrade(int uid, String sn, int stage, int seq) {
        w().device(sn).upgrade = 0;
        postDelayed(100, uid, 5120, stage, 50, sn, null, seq, 0, 0);
        postDelayed(200, uid, 5120, stage, 100, sn, null, seq, 0, 0);
        postDelayed(300, uid, 5120, 3, 100, sn, null, seq, 0, 0);
        postDelayed(400, uid, 5120, 10, 0, sn, null, seq, 0, 0);
    }

    /** The device keeps the command (SdkWorld.Device.ptz); no result is posted. */
    public static int DevPTZControl(int uid, String sn, int chn, int cmd, int stop, int speed, int seq) {
        // The camera does not move here; only the command is kept, and nothing is posted to uid.
        if (devError(sn) == 0) w().device(sn).ptz.add(new int[]{uid, cmd, stop, speed});
        return 0;
    }

    /** Returns a talk handle; 5111 tells whether talking started. */
    public static int DevStarTalk(int uid, String sn, int seq) {
        int err = devError(sn);
        int h = newPlay(uid, sn);
        post(uid, 5111, err, 0, sn, null, seq, h, 0);
        return h;
    }

    /** Counts the audio the device receives (SdkWorld.Device.talkBytes); called off the main thread. */
    public static int DevSendTalkData(String sn, byte[] pcm, int len) {
        // Only len is counted here: the bytes in pcm are never read or sent, where FunSDK passes
        // the audio on to the device.
        SdkWorld.Device d = w().device(sn);
        if (d != null) {
            synchronized (d) {
                d.talkBytes += len;
            }
        }
        return 0;
    }

    public static int DevStopTalk(int handle) {
        return MediaStop(handle);
    }

    // ---- media ----

    private static synchronized int newPlay(int uid, String sn) {
        Play p = new Play();
        p.uid = uid;
        p.sn = sn;
        p.time = Calendar.getInstance();
        int h = sNextId++;
        sPlays.put(h, p);
        return h;
    }

    /** Posts 5501 (sender = handle), then 5516/5517 and a few 5508 ticks ("yyyy-MM-dd HH:mm:ss"). */
    private static int start(int uid, String sn, int err, Calendar time, int arg2, int arg3, int seq) {
        int h = newPlay(uid, sn);
        Play p = sPlays.get(h);
        if (time != null) p.time = time;
        post(uid, 5501, err, arg2, sn, null, seq, h, arg3);
        if (err < 0) return h;
        SdkWorld.Device d = w().device(sn);
        if (d != null && d.lens != null) { // a fish-eye: its lens (SDK_FishEyeFrameSW) after an 8-byte header
            byte[] b = G.ObjToBytes(d.lens.toJavaObject(SDK_FishEyeFrameSW.class)), data = new byte[8 + b.length];
            System.arraycopy(b, 0, data, 8, b.length);
            post(uid, 5526, 0, 4, sn, data, seq, h, 0);
        }
        postDelayed(50, uid, 5516, 0, 0, sn, null, seq, h, 0);
        postDelayed(100, uid, 5517, 0, 0, sn, null, seq, h, 0);
        for (int i = 0; i < 3; i++) tick(h, 1000L * (i + 1));
        return h;
    }

    private static void tick(final int h, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Play p = sPlays.get(h);
                if (p == null) return;
                post(p.uid, 5508, 0, 0, SdkWorld.format(p.time, "yyyy-MM-dd HH:mm:ss"), null, 0, h, 0);
                p.time.add(Calendar.SECOND, 1);
            }
        }, delay);
    }

    /**
     * chn, stream and view are ignored here: nothing is drawn on the SurfaceView, and every
     * channel and stream gets the same kind of session.
     */
    public static int MediaRealPlay(int uid, String sn, int chn, int stream, SurfaceView view, int seq) {
        return start(uid, sn, devError(sn), null, 0, 0, seq);
    }

    /**
     * view is ignored here and no video is drawn; only the start time is taken from findInfo.
     */
    public static int MediaNetRecordPlayByTime(int uid, String sn, byte[] findInfo, SurfaceView view, int seq) {
        H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
        G.BytesToObj(f, findInfo);
        return start(uid, sn, devError(sn), cal(f.st_2_startTime), 0, 0, seq);
    }

    /** Cloud playback of the day "yyyy-MM-dd" from absTime (seconds). */
    public static int MediaCloudRecordPlay(int uid, String date, int stream, int absTime, SurfaceView view, int seq) {
        // date and stream are ignored here; only absTime sets the session's clock.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(absTime * 1000L);
        return start(uid, null, 0, c, 0, 0, seq);
    }

    /** Local file playback: 5501 arg2 = start, arg3 = end (seconds since 1970); -1 if the file is missing. */
    public static int MediaLocRecordPlay(int uid, String file, SurfaceView view, int seq) {
        File f = file == null ? null : new File(file);
        boolean ok = f != null && f.isFile();
        long[] span = ok ? span(f) : new long[2];
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(span[0] * 1000);
        int h = start(uid, null, ok ? 0 : EFUN_ERROR.EE_FILE_NOT_FOUND, c, (int) span[0], (int) span[1], seq);
        sPlays.get(h).file = file;
        sPlays.get(h).start = span[0];
        return h;
    }

    private static final String REC_TAG = "STANDIN-REC ";

    /** The first line of a recording the stand-in writes: its start and end (seconds). */
    static byte[] recording(Calendar begin, Calendar end, int size) {
        // The file written is this text line padded with zero bytes to size, not playable video as
        // FunSDK writes.
        byte[] head = (REC_TAG + begin.getTimeInMillis() / 1000 + " " + end.getTimeInMillis() / 1000 + "\n").getBytes(UTF8);
        byte[] data = new byte[Math.max(size, head.length)];
        System.arraycopy(head, 0, data, 0, head.length);
        return data;
    }

    /** Start and end of a recording file: from its first line, else the 10 s before it was written. */
    private static long[] span(File f) {
        try {
            String s = new String(Files.readAllBytes(f.toPath()), UTF8);
            if (s.startsWith(REC_TAG)) {
                String[] t = s.substring(REC_TAG.length(), s.indexOf('\n')).split(" ");
                return new long[]{Long.parseLong(t[0]), Long.parseLong(t[1])};
            }
        } catch (IOException | RuntimeException e) {
            // not one of ours: fall through
        }
        long end = f.lastModified() / 1000;
        return new long[]{end - 10, end};
    }

    public static int MediaByVideoId(int uid, String uuid, SurfaceView view, int seq) {
        return start(uid, null, w().videos.containsKey(uuid) ? 0 : EFUN_ERROR.EE_FILE_NOT_FOUND, null, 0, 0, seq);
    }

    /**
     * Ignored here: the 5508 ticks already queued by start keep arriving, and the session's clock
     * keeps advancing.
     */
    public static int MediaPause(int handle, int pause, int seq) {
        return 0;
    }

    public static int MediaStop(int handle) {
        sPlays.remove(handle);
        return 0;
    }

    public static int MediaSeekToTime(int handle, int relSec, int absTime, int seq) {
        Play p = sPlays.get(handle);
        if (p == null) return 0;
        if (absTime > 0) p.time.setTimeInMillis(absTime * 1000L);
        else if (p.file != null) p.time.setTimeInMillis((p.start + relSec) * 1000L);
        else p.time.add(Calendar.SECOND, relSec);
        post(p.uid, 5511, 0, 0, p.sn, null, seq, handle, 0);
        return 0;
    }

    /**
     * volume is ignored here; the session has no audio.
     */
    public static int MediaSetSound(int handle, int volume, int seq) {
        return 0;
    }

    /**
     * The new view is ignored here; no session draws anything.
     */
    public static int MediaSetPlayView(int handle, SurfaceView view, int seq) {
        return 0;
    }

    /** 5507: writes a small JPEG at path (ex.str = path). */
    public static int MediaSnapImage(int handle, String path, int seq) {
        Play p = sPlays.get(handle);
        if (p == null) return -1;
        post(p.uid, 5507, write(path, jpeg()) ? 0 : EFUN_ERROR.EE_FILE_NOT_FOUND, 0, path, null, seq, handle, 0);
        return 0;
    }

    public static int MediaStartRecord(int handle, String path, int seq) {
        Play p = sPlays.get(handle);
        if (p == null) return -1;
        p.recordPath = path;
        p.recordStart = Calendar.getInstance();
        return 0;
    }

    /** 5506: writes the local recording at the path given to MediaStartRecord (ex.str = path). */
    public static int MediaStopRecord(int handle, int seq) {
        Play p = sPlays.get(handle);
        if (p == null || p.recordPath == null) return -1;
        String path = p.recordPath;
        p.recordPath = null;
        Calendar end = Calendar.getInstance(), min = (Calendar) p.recordStart.clone();
        min.add(Calendar.SECOND, 1);
        byte[] data = recording(p.recordStart, end.after(min) ? end : min, 1024);
        post(p.uid, 5506, write(path, data) ? 0 : EFUN_ERROR.EE_FILE_NOT_FOUND, 0, path, null, seq, handle, 0);
        return 0;
    }

    // ---- files ----

    static boolean write(String path, byte[] data) {
        if (path == null) return false;
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A small plain JPEG picture. */
    static byte[] jpeg() {
        // Snapshots, searched pictures and downloaded photos are all this same 64×48 dark grey
        // image here, not a frame from the video or a picture stored on the device.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        b.recycle();
        return out.toByteArray();
    }

    static byte[] devList(SdkWorld.Account a) {
        SDBDeviceInfo[] infos = new SDBDeviceInfo[a.devices.size()];
        for (int i = 0; i < infos.length; i++) {
            SdkWorld.Entry e = a.devices.get(i);
            SDBDeviceInfo d = infos[i] = new SDBDeviceInfo();
            G.SetValue(d.st_0_Devmac, e.sn);
            G.SetValue(d.st_1_Devname, e.name == null ? e.sn : e.name);
            G.SetValue(d.st_4_loginName, e.user);
            G.SetValue(d.st_5_loginPsw, e.password);
            d.st_7_nType = e.type;
            SdkWorld.Device dev = w().device(e.sn);
            d.isOnline = dev != null && dev.online;
        }
        return G.ObjToBytes(infos);
    }
}
