// Stand-in for the alarm push server client SDK struct of the same name (the SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.Mps;

/** Request for one alarm picture: device serial, alarm id, resolution ("" = full picture). */
public class XPMS_SEARCH_ALARMPIC_REQ {
    public byte[] st_0_Uuid = new byte[100];
    public int st_2_ID;
    public byte[] st_3_Res = new byte[32];
}
