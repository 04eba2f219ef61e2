// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

import com.basic.G;

import java.util.Arrays;

/** Base of the fish-eye lens descriptions sent in the video stream (HW or SW). */
public class SDK_FishEyeFrame {
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Arrays.equals(G.ObjToBytes(this), G.ObjToBytes(o));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(G.ObjToBytes(this));
    }
}
