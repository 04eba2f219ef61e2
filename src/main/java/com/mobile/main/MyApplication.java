/*
 * Sets up process-wide state when the app starts: onCreate fills static media directory paths
 * under a CSee folder, creates them on disk, initialises FunSDK with those paths, its logging and
 * a language file, then loads the saved ring tone and the fish-eye parameter cache. The static
 * helpers below read those path fields, so onCreatePath, onCreateSptTempPath, clearCache and
 * getCacheSize depend on onCreate having set them first. The instance also keeps a map of open
 * activities that addActivity, removeActivity, returnToActivity and exit use to finish screens.
 */
package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.jf.csee.debug.R;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SInitParam;
import com.mobile.utils.XUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.SPUtil;

import im.fir.sdk.FIR;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class MyApplication extends Application {
    public static  int serverVersion = 2;
    public static String DEFAULT_PATH;
    public static String PATH_PHOTO;
    public static String PATH_PHOTO_TEMP;
    public static String PATH_CAPTURE_TEMP;
    public static String PATH_VIDEO;
    public static String PATH_ORI_VIDEO;
    public static String PATH_SPT;
    public static String PATH_SPT_TEMP;
    public static String PATH_PUSH_PHOTO;
    public static String PATH_PUSH_DOWNLOAD_PHOTO;
    public static String PATH_LOGO;
    public static String RingTongUri;

    /**
     * Assigned near the end of onCreate, so getInstance returns null until that point.
     */
    private static MyApplication application;
    public static MyApplication getInstance(){
        return application;
    }
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private int initVal = -1;
    /**
     * Keyed by the activity's simple class name, so adding a second instance of the same class
     * replaces the first entry.
     */
    private HashMap<String, Activity> actMap;

    @Override
    public void onCreate() {
		FIR.init(this);
        super.onCreate();
        // Every other path is built from this one, so it must be set first; PATH_SPT_TEMP is not
        // set here and is only filled by onCreateSptTempPath.
        DEFAULT_PATH = XUtils.getMediaPath(this) + File.separator + "CSee" + File.separator;
        MyApplication.PATH_PHOTO = MyApplication.DEFAULT_PATH + "snapshot";
        PATH_PHOTO_TEMP = DEFAULT_PATH + "temp_images";
        PATH_VIDEO = DEFAULT_PATH + "videorecord";
        PATH_CAPTURE_TEMP = DEFAULT_PATH + "temp_capture";
        PATH_SPT =  DEFAULT_PATH + "sport";
        PATH_PUSH_PHOTO =  DEFAULT_PATH + "push" + File.separator + "img";
        PATH_PUSH_DOWNLOAD_PHOTO =  DEFAULT_PATH + "push" + File.separator + "download";
        PATH_LOGO = DEFAULT_PATH + "logo";

        // 初始化SDK
        SInitParam init = new SInitParam();
        init.st_0_nAppType = 5;
        G.SetValue(init.st_1_nSource, "xmshop");
        // The SDK is initialised before its path attributes, logging and language are set below;
        // the return value is kept in initVal.
        initVal = FunSDK.Init(0, G.ObjToBytes(init));
        actMap = new HashMap<>();
        // Runs only after all the path fields above are filled, since it builds File objects from
        // them.
        onCreatePath();
        FunSDK.SetFunStrAttr(3, DEFAULT_PATH +"UpgradeFiles/");
        FunSDK.SetFunStrAttr(2, DEFAULT_PATH +"ConfigPath/");
        FunSDK.SetFunStrAttr(9, DEFAULT_PATH +"FilesTemp/");
        FunSDK.SetFunStrAttr(10, DEFAULT_PATH +"ConfigPath/password.txt");
        // 初始化log服务器地址
        SPUtil sp = SPUtil.getInstance(this);
        // Log targets are the bitwise OR of three stored settings; with the defaults 1, 2 and 0
        // the result is 3.
        int log_to = sp.getSettingParam("logging_ui", 1) |
                sp.getSettingParam("logging_file", 2) |
                sp.getSettingParam("logging_net", 0);
        // The log file goes into PATH_LOGO, which onCreatePath has just created.
        FunSDK.LogInit(0, sp.getSettingParam("logging_server", "203.0.113.10"),
                sp.getSettingParam("logging_port", 9911), PATH_LOGO+ "/log.txt", log_to);
        
        //初始化语言
        InitLanguage();
        System.out.println("LLLLLL:"+FunSDK.TS("Download_S"));

        application = this;
        // Default ring tone points at the bundled raw resource and is used only when the ringtong
        // preferences hold no RingTongUri.
        String  uri = "android.resource://" + this.getPackageName() + "/" + R.raw.alarm_ring;
        SharedPreferences RingTongSetting = getSharedPreferences("ringtong", MODE_PRIVATE);
        System.out.println("RingTongSetting----------对象" + RingTongSetting);
		RingTongUri =RingTongSetting.getString("RingTongUri", uri);
        System.out.println("RingTongSetting----------对象" + RingTongUri);
        // Kept in the app's internal files directory rather than under the media path.
        String cachePath = getFilesDir().getAbsolutePath() + "/fe.json";
        FishEyeParamsCache.getInstance().init(cachePath);
    }

    /**
     * Creates each folder that does not exist yet, ignoring the boolean result of
     * makeRootDirectory.
     */
    public static void onCreatePath() {
        File dir = new File(DEFAULT_PATH);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_PHOTO);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_PHOTO_TEMP);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_CAPTURE_TEMP);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_VIDEO);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_PUSH_PHOTO);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_PUSH_DOWNLOAD_PHOTO);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_SPT);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }

        dir = new File(PATH_LOGO);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }
    }

    /**
     * Picks the language file from the default locale: zh with country TW or HK gives zh_TW.txt,
     * any other zh gives zh_CN.txt, ko with KR gives ko_KR.txt, and everything else, including ko
     * outside KR, falls back to en.txt; for zh_HK the SDK loads language/zh_TW.txt from the
     * assets.
     */
    public void InitLanguage() {
        String langage = Locale.getDefault().getLanguage();
        String setLan = "en.txt";
        if (langage.compareToIgnoreCase("zh") == 0) {
            String country = Locale.getDefault().getCountry();
            if (country.compareToIgnoreCase("TW") == 0 || country.compareToIgnoreCase("HK") == 0) {
                setLan = "zh_TW.txt";
            } else {
                setLan = "zh_CN.txt";
            }
        } else if (langage.compareToIgnoreCase("ko") == 0) {
            String country = Locale.getDefault().getCountry();
            if (country.compareToIgnoreCase("KR") == 0) {
                setLan = "ko_KR.txt";
            }
        }
        FunSDK.InitLanguage(getAssets(), "language/" + setLan);
    }

    /**
     * Points PATH_SPT_TEMP at a per-device subfolder, so devSn ABC gives PATH_SPT/ABC, and creates
     * PATH_SPT and that subfolder if missing.
     */
    public static void onCreateSptTempPath(String devSn) {
        PATH_SPT_TEMP = PATH_SPT + File.separator + devSn;
        File dir = new File(PATH_SPT);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }
        dir = new File(PATH_SPT_TEMP);
        if(dir != null && !dir.exists()){
            makeRootDirectory(dir.getPath());
        }
    }
	
    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    /**
     * Builds each prefix of the path in turn and creates it with mkdir, so /a/b splits into "",
     * "a", "b" and yields the prefixes "", /a and /a/b; the blank check skips the empty leading
     * one.
     */
    public static boolean makeRootDirectory(String filePath) {
        String newPath = null;
        String [] path = filePath.split("/");
        for(int i = 0; i<path.length; i++){
            if(newPath == null){
                newPath = path[i];
            }else{
                newPath = newPath + "/" + path[i];
            }
            if(StringUtils.isStringNULL(newPath)) {
                continue;
            }

            File file = new File(newPath);
            // A prefix that already exists is passed over; if mkdir fails on a missing one the
            // method returns false at once, leaving any folders created before it in place.
            if(!file.exists() && !file.mkdir()){
                return false;
            }
        }
        return true;
    }
    
    public void addActivity(Activity a) {
        // Created on demand in case an activity registers before onCreate has built the map.
        if(actMap == null){
            actMap = new HashMap<String, Activity>();
        }
        actMap.put(a.getClass().getSimpleName(), a);
    }

    /**
     * Finishes the activity stored under this simple class name and drops its entry; an unknown
     * name does nothing.
     */
    public void removeActivity(String a) {
        if(actMap.containsKey(a)){
            Activity act = actMap.get(a);
            if(act != null){
                act.finish();
            }
            actMap.remove(a);
        }
    }
    
    /**
     * Finishes every tracked activity except the one named a, then empties the whole map,
     * including the entry for a.
     */
    public void returnToActivity(String a) {
    	for (Iterator<String> iter = actMap.keySet().iterator(); iter.hasNext();) {
			String act = iter.next();
			if(!act.equals(a)){
				actMap.get(act).finish();
			}
		}
		actMap.clear();
    }
    
    /**
     * Finishes all tracked activities but leaves the map as it is, then shuts down the SDK network
     * layer.
     */
    public void exit() {
        for (Map.Entry<String, Activity> it : actMap.entrySet()) {
            Activity act = it.getValue();
            if(act != null){
                act.finish();
            }
        }
        FunSDK.MyUnInitNetSDK();
    }

    /**
     * Returns the path saved under img_save_path in my_pref, or PATH_PHOTO when none has been
     * saved.
     */
    public String getPathForPhoto() {
        SharedPreferences settings = getSharedPreferences("my_pref", 0);
        String img_path = settings.getString("img_save_path", null);
        if (img_path == null) {
            img_path = PATH_PHOTO;
        }
        return img_path;
    }

    /**
     * Same lookup as getPathForPhoto, using video_save_path and falling back to PATH_VIDEO.
     */
    public String getPathForVideo() {
        SharedPreferences settings = getSharedPreferences("my_pref", 0);
        String video_path = settings.getString("video_save_path", null);
        if (null == video_path) {
            video_path = PATH_VIDEO;
        }
        return video_path;
    }


    /**
     * Deletes, through FileUtils, the five temporary folders; because PATH_SPT goes with them, the
     * sport subfolder for the current device is rebuilt when DataCenter reports a non-empty
     * serial.
     */
    public static void clearCache() {
        FileUtils.deleteFiles(new File(PATH_CAPTURE_TEMP));
        FileUtils.deleteFiles(new File(PATH_PHOTO_TEMP));
        FileUtils.deleteFiles(new File(PATH_PUSH_PHOTO));
        FileUtils.deleteFiles(new File(PATH_PUSH_DOWNLOAD_PHOTO));
        FileUtils.deleteFiles(new File(PATH_SPT));
        if(!StringUtils.isStringNULL(DataCenter.Instance().getCurDevSN())) {
            MyApplication.onCreateSptTempPath(DataCenter.Instance().getCurDevSN());
        }
    }

    /**
     * Sums the sizes of the same five folders clearCache deletes and formats the total with
     * FileUtils.FormetFileSize.
     */
    public static String getCacheSize() {
        long fileSize = FileUtils.getFileOrFilesSize(PATH_CAPTURE_TEMP)
                + FileUtils.getFileOrFilesSize(PATH_PHOTO_TEMP)
                + FileUtils.getFileOrFilesSize(PATH_PUSH_PHOTO)
                + FileUtils.getFileOrFilesSize(PATH_PUSH_DOWNLOAD_PHOTO)
                + FileUtils.getFileOrFilesSize(PATH_SPT);
        return FileUtils.FormetFileSize(fileSize, 0);
    }
}
