/*
 * Writes an object with Java serialization through openFileOutput and reads it back from
 * getFileStreamPath under the same name, and both of those point into the app's private files
 * directory.
 */
package com.sydevia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存: 序列化到应用私有目录下的文件
 */
public class CacheUtil {

	public static boolean saveObjectToFile(Context context, Serializable obj, String fileName) {
		// Overwrites any file of that name; every failure is printed and gives false.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Object getObjectFromFile(Context context, String fileName) {
		if (!isExistDataCache(context, fileName)) {
			// Returns null here, on a read failure and for a stored null alike, so callers cannot
			// tell these cases apart.
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(context.getFileStreamPath(fileName)))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isExistDataCache(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		return file.exists();
	}
}
