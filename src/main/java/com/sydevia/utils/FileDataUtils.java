/*
 * Reads file-name metadata with plain string tests. Every method accepts null and returns 0 for
 * it.
 */
package com.sydevia.utils;

/**
 * Reads a device file name's tags: text in square brackets before the extension. A tag "S" marks
 * the extra stream, the last all-digit tag is the file's order number (pictures taken in the same
 * second), and the extension gives the file type.
 */
public class FileDataUtils {

    public static int getOrderNum(String fileName, int fileCollect) {
        int ret = 0;
        if (fileName != null) {
            // Splitting on '[' puts each tag at the start of a piece, and the last all-digit one
            // wins. For example, "a[1][S][23].jpg" gives the pieces "1]", "S]" and "23].jpg", so
            // the result is 23. An empty "[]" fails end > 0 and is skipped.
            for (String tag : fileName.split("\\[")) {
                int end = tag.indexOf(']');
                if (end > 0 && tag.substring(0, end).matches("\\d+")) {
                    ret = Integer.parseInt(tag.substring(0, end));
                }
            }
        }
        return ret;
    }

    public static int getStreamType(String fileName) {
        return fileName != null && fileName.contains("[S]") ? 1 : 0;
    }

    /** 1 for a picture, 0 for a recording. */
    public static int getIntFileType(String fileName) {
        // The test ignores case, so ".JPG" counts as a picture; every other ending, including
        // ".jpeg", gives 0.
        return fileName != null && fileName.toLowerCase().endsWith(".jpg") ? 1 : 0;
    }
}
