// Stand-in for the cloud storage SDK struct of the same name (the SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.cloud;

/** One cloud recording: begin and end (seconds, see FunSDK.ToTimeType), type 1 = alarm. */
public class MediaTimeSect_T {
    public int st_0_begin;
    public int st_1_end;
    public int st_2_type;
}
