/*
 * Static helpers used across the screens. They cover input checks for accounts, phones, serials
 * and device passwords; number and size formatting; Wi-Fi string handling; and a few Android
 * queries for storage, running services and the network. The regex checks all go through
 * isPatternMatches, which treats null as no match.
 */
package com.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用的校验与工具方法
 */
public class XUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean contrast(String a, String b) {
		// True for two nulls, otherwise equals.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isPatternMatches(String s, String regex) {
		// The regex is compiled again on every call.
		return s != null && Pattern.compile(regex).matcher(s).matches();
	}

	public static boolean isMobileNO(String s) {
		// 11 digits, the first being 1.
		return isPatternMatches(s, "^1\\d{10}$");
	}

	public static boolean isEmail(String s) {
		return isPatternMatches(s, "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 账号密码: 8-32位 */
	public static boolean isCorrectPassword(String s) {
		// Counts chars, not bytes, unlike the device password check.
		return s != null && s.length() >= 8 && s.length() <= 32;
	}

	/** 设备密码: 不超过16字节 */
	public static boolean isCorrectDevPassword(String s) {
		// Counts UTF-8 bytes, so 16 ASCII letters pass but 6 Chinese characters (3 bytes each, 18
		// in all) fail.
		return s != null && strCountByByte(s) <= 16;
	}

	/** 设备序列号: 16位字母数字 */
	public static boolean isSn(String s) {
		return isPatternMatches(s, "^[A-Za-z0-9]{16}$");
	}

	public static boolean isDeviceCode(String s) {
		return isPatternMatches(s, "^[A-Za-z0-9]{8,32}$");
	}

	public static int strCountByByte(String s) {
		return s == null ? 0 : s.getBytes(Charset.forName("UTF-8")).length;
	}

	public static String addZero(int value) {
		// Pads one-digit values only: 5 gives "05" and 123 stays "123".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** 十六进制ASCII串(如WEP密钥)转成文本 */
	public static String asciiToString(String hex) {
		StringBuilder sb = new StringBuilder();
		// Reads two hex digits per char: "4142" gives "AB". An odd last digit is ignored, and a
		// non-hex pair throws NumberFormatException.
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}

	public static boolean isTopActivity(Activity activity) {
		// Only checks that the activity exists and is not finishing.
		return activity != null && !activity.isFinishing();
	}

	public static boolean isTopActivity(Context context) {
		// A context that is not an Activity, such as the application, gives false.
		return context instanceof Activity && isTopActivity((Activity) context);
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getMediaPath(Context context) {
		File dir = Environment.getExternalStorageDirectory();
		// Falls back to the app's internal files directory when external storage is not mounted.
		if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/** 把TextView画成单色点阵(每像素一位, 按行打包), 用于设备OSD */
	public static byte[] getPixelsToDevice(TextView view) {
		int w = view.getWidth(), h = view.getHeight();
		if (w <= 0 || h <= 0) {
			// Returns null before layout, when the view has no size yet.
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bmp));
		// Rows are padded to whole bytes. Width 10 gives 2 bytes per row, and pixel x = 9 sets bit
		// 0x80 >> 1 = 0x40 of the row's second byte.
		int rowBytes = (w + 7) / 8;
		byte[] data = new byte[rowBytes * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Only alpha decides: above 0x80 (129 and up) counts as set and colour is ignored,
				// so an opaque background sets every bit.
				if ((bmp.getPixel(x, y) >>> 24) > 0x80) {
					data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return data;
	}

	/** 分钟数 -> {天, 小时, 分钟} */
	public static int[] getUsedTimeV2(int minutes) {
		// 1500 minutes gives {1, 1, 0}: 1440 minutes make one day, and the 60 left make one hour.
		return new int[]{minutes / (24 * 60), minutes % (24 * 60) / 60, minutes % 60};
	}

	public static String getFileSize(long size) {
		// Uses binary units: 1536 gives "1.50KB". String.format uses the default locale, so the
		// decimal mark can be a comma.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format("%.2fMB", size / 1024.0 / 1024);
		}
		return String.format("%.2fGB", size / 1024.0 / 1024 / 1024);
	}

	public static int convertDpToPx(float dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** 去掉系统返回的SSID两边的引号 */
	public static String initSSID(String ssid) {
		// Strips only when both ends are quotes, so an unquoted SSID or a single quote comes back
		// unchanged.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** 0 无密码, 1 WPA/WPA2, 3 WEP */
	public static int getEncrypPasswordType(String capabilities) {
		if (capabilities == null) {
			return 0;
		} else if (capabilities.contains("WEP")) {
			return 3;
		} else if (capabilities.contains("WPA")) {
			return 1;
		}
		return 0;
	}

	public static String getPushToken(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
	}

	/** 非WIFI网络时提示流量 */
	public static void alertIsWIFIConnect(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network nothing is shown; any type other than Wi-Fi, such as mobile data,
		// shows the toast.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			Toast.makeText(activity, FunSDK.TS("Not_WIFI_Connect"), Toast.LENGTH_SHORT).show();
		}
	}

	public static String date2Str(String format, java.util.Date date) {
		return new java.text.SimpleDateFormat(format, java.util.Locale.ENGLISH).format(date);
	}
}
