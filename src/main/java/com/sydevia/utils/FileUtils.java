/*
 * Static file-system helpers: deleting a file or a whole tree, summing the bytes under a path,
 * formatting a size with a unit, copying a file, reading a whole file into memory and writing text
 * as UTF-8. Tree walks recurse through listFiles, which gives null for anything that is not a
 * readable directory; that null is how recursion stops at plain files.
 */
package com.sydevia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/** 删除文件或整个目录 */
	public static void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// A plain file yields null here and goes straight to delete. Children are removed first
		// because a directory that still has entries will not delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false for a directory or a missing path, so this never removes a directory.
		return file.isFile() && file.delete();
	}

	/** 文件或目录的总字节数 */
	public static long getFileOrFilesSize(String path) {
		return path == null ? 0 : sizeOf(new File(path));
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			// Anything that is neither a directory nor a plain file counts as 0. For example, a
			// directory holding files of 100 and 200 bytes sums to 300.
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/**
	 * @param size 大小
	 * @param unit size 的单位: 0 B, 1 KB, 2 MB
	 * @return 带单位的文本, 如 "1.50GB"
	 */
	public static String FormetFileSize(long size, int unit) {
		double value = size;
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		// Divides until the value is below 1024 or TB is reached. For example,
		// FormetFileSize(1536, 2) reads as 1536 MB, becomes 1.5 with unit index 3 and prints
		// "1.50GB". Past TB the number simply grows.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// String.format uses the default locale, so the decimal separator can be a comma.
		return String.format("%.2f%s", value, units[unit]);
	}

	/** 文件存在时返回其大小, 否则返回0 */
	public static long isFileExists(String path) {
		File file = path == null ? null : new File(path);
		return file != null && file.isFile() ? file.length() : 0;
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File target = new File(to);
			// A bare file name has no parent; otherwise the target directories are created first
			// so the stream can open.
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			// Any I/O failure, including a missing source, is reported as false rather than
			// thrown.
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static byte[] readSDFile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			byte[] data = new byte[(int) new File(path).length()];
			int off = 0, n;
			// A single read may return fewer bytes than asked for, so the loop keeps filling from
			// off until the buffer is full or the stream ends.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return data;
		} finally {
			in.close();
		}
	}

	public static void writeSDFile(String path, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// Opening the stream has already truncated an existing file, so the text replaces the
			// old contents.
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close errors are dropped so they cannot change copyFile's true or false result.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
