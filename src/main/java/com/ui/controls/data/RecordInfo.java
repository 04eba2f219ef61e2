/*
 * A shared lookup table; index 0 is fully transparent, so minutes without a record draw nothing.
 */
package com.ui.controls.data;

/**
 * Colours of the time bar, indexed by the record type held in each nibble of the minute bitmap
 * (0 no record, 1 normal, 2 alarm, 3 motion, 4 manual, 5 other).
 */
public class RecordInfo {
    public static int[] color_type = {0x00000000, 0xFF3A8EE6, 0xFFE53935, 0xFFFFA726, 0xFF43A047, 0xFF8E24AA};
}
