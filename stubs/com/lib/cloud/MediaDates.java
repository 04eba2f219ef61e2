// Stand-in for the cloud storage SDK struct of the same name (the SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.cloud;

/** The days that have cloud recordings. */
public class MediaDates {
    public int st_3_nItemCount;
    public SDateType[] st_4_date = new SDateType[64];

    public MediaDates() {
        for (int i = 0; i < st_4_date.length; i++) st_4_date[i] = new SDateType();
    }
}
