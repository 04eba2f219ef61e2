// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

/** One channel's answer: two minutes of the day per byte (low nibble, high nibble). */
public class SDK_SearchByTimeInfo {
    public byte[] st_1_cRecordBitMap = new byte[720];
}
