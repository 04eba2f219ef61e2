/*
 * Converts both ways between resolution names and their positions in one fixed table.
 */
package com.sydevia.entity;

/**
 * Resolution names as devices write them in "Simplify.Encode", by resolution index 0..19
 * (the order of DevEncodeSetModel's tables).
 */
public class ResolutionInfo {
    private static final String[] NAMES = {
            "D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1",
            "960H", "720P", "960", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N"};

    /** The index of a resolution name, or -1 for an unknown one. */
    public static int GetIndex(String name) {
        // The match is exact and case-sensitive: "720P" gives 11, while "720p" or null gives -1.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The name of a resolution index, or "" for one out of range. */
    public static String GetString(int index) {
        // An index of 20 or -1 gives "" instead of throwing.
        return (index < 0 || index >= NAMES.length) ? "" : NAMES[index];
    }
}
