// Stand-in for the cloud storage SDK struct of the same name (the SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.cloud;

import com.basic.G;

/** A date "yyyy-MM-dd" as text. */
public class SDateType {
    public byte[] st_0_date = new byte[16];

    /** The date as "yyyyMMdd", the key the calendar marks days with. */
    public Object getDate() {
        return G.ToString(st_0_date).replace("-", "");
    }
}
