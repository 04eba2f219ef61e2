// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

/** A list of fixed-size strings (e.g. the URLs of a web log-in). */
public class Strings {
    public byte[][] st_str = new byte[3][512];
}
