/*
 * Finds a firmware file bundled under the app's "software" assets folder that matches the device's
 * current software version and is newer than its build date, and copies asset files to storage.
 * getAssetSoftware lists the folder and checks each name with isNewSoftware. isNewSoftware
 * combines the version trimming, the date trimming and the wildcard match. Assets2Sd and
 * copyBigDataToSD then write a chosen asset to a file path.
 */
package com.sydevia.utils;

import android.content.Context;
import android.util.Log;

import com.lib.sdk.bean.SystemInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUpgrade {
    private static AssetsUpgrade mInstance = null;

    public static AssetsUpgrade getInstance() {
        if (null == mInstance) {
            mInstance = new AssetsUpgrade();
        }
        return mInstance;
    }

    /**
     * 获取有用的软件版本号
     * 去掉前三个“.”及其之前的内容
     *
     * @param platform
     * @return
     */
    private String getTempSoftwareVersion(String platform) {
        // Removes at most three leading dot-terminated segments, for example "a.b.c.d.e" becomes
        // "d.e". A string with fewer dots loses only the segments it has.
        for (int i = 0; i < 3; i++) {
            if (platform.contains("."))
                platform = platform.substring(platform.indexOf(".") + 1);
        }

        return platform;
    }

    /**
     * 获取有用的日期
     * 比如 2018-04-20 10:11:12，返回20180420
     *
     * @param releaseDate
     * @return
     */
    private String getTempReleaseDate(String releaseDate) {
        if (releaseDate.contains(" ")) {
            releaseDate = releaseDate.substring(0, releaseDate.indexOf(" "));
        }
        releaseDate = releaseDate.replace("-", "");
        return releaseDate;
    }

    /**
     * 匹配时‘*’字符当作通配符
     *
     * @param localVersion  自带的平台版本号
     * @param currentSystem 设备当前系统版本号
     * @return
     */
    private boolean matchSoftware(String localVersion, String currentSystem) {
        char[] charFile = localVersion.toCharArray();
        char[] charSystem = currentSystem.toCharArray();
        // Only the first min(length) characters are compared, so extra characters on the longer
        // side are ignored, for example "AB*" matches "ABCD".
        for (int i = 0; i < charFile.length && i < charSystem.length; i++) {
            if (charFile[i] == '*' || charSystem[i] == '*') {
                // 通配符,直接pass
            } else {
                if (charFile[i] == charSystem[i]) {
                    // 字符相同,继续比较
                } else
                    return false;
            }
        }

        return true;
    }

    /**
     * 判断自带的升级文件的是否比当前的系统版本新
     *
     * @param filePath
     * @param platform
     * @param releaseDate
     * @return true 有新的可以升级  false 没新的不可以升级
     */
    private boolean isNewSoftware(String filePath, String platform, String releaseDate) {
        boolean ret = false;
        try {
            String softwareVer = getTempSoftwareVersion(platform);
            String date = getTempReleaseDate(releaseDate);
            // Versions shorter than 24 characters after trimming never count as upgradable.
            if (softwareVer.length() >= 24) {
                String[] strTmps = filePath.split(File.separator);
                String strTmp = strTmps[strTmps.length - 1];
                // 文件名格式: 版本号_日期
                strTmps = strTmp.split("_");

                if (matchSoftware(strTmps[0], softwareVer)) {
                    String strAssetDate = strTmps[1];
                    // Cuts the extension, so "20180421.bin" becomes "20180421".
                    if (strAssetDate.contains(".")) {
                        strAssetDate = strAssetDate.substring(0, strAssetDate.indexOf("."));
                    }
                    // This is a string comparison. It works for equal-length yyyyMMdd values, for
                    // example "20180421" against "20180420" gives true.
                    if (strAssetDate.compareTo(date) > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public String getAssetSoftware(Context context, SystemInfoBean systemInfoBean) {
        try {
            String softwareVersion = systemInfoBean.getSoftWareVersion();
            String date = systemInfoBean.getBuildTime();
            // Files are checked in the order the asset listing returns them, and the first match
            // wins. Null is returned when nothing matches or any step throws.
            String[] files = context.getAssets().list("software");
            for (String strFileName : files) {
                if (isNewSoftware(strFileName, softwareVersion, date)) {
                    return "software/" + strFileName;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void Assets2Sd(Context context, String fileAssetPath, String fileSdPath) {

        File file = new File(fileSdPath);
        // An existing file at the target is deleted first. A directory at that path is left in
        // place.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }

        try {
            copyBigDataToSD(context, fileAssetPath, fileSdPath);
            Log.d("test", "************拷贝成功");
        } catch (IOException e) {
            Log.d("test", "************拷贝失败");
            e.printStackTrace();
        }
    }

    public static void copyBigDataToSD(Context context, String fileAssetPath, String strOutFileName) throws IOException {

        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = context.getAssets().open(fileAssetPath);
        byte[] buffer = new byte[1024];
        // Copies in 1 KB chunks until read returns -1 at the end of the asset.
        int length = myInput.read(buffer);
        while (length > 0) {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();

    }
}
