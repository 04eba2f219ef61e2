// Stand-in for the device SDK struct of the same name (the native SDK is not available).
// Public st_N_ fields are packed in order by com.basic.G; byte arrays have fixed sizes.
package com.lib.sdk.struct;

/** OSD title as a dot bitmap: width, height and one bit per dot. */
public class SDK_TitleDot {
    public short st_0_width;
    public short st_1_height;
    public byte[] st_3_pDotBuf;

    public SDK_TitleDot() {
        this(0, 0);
    }

    public SDK_TitleDot(int width, int height) {
        st_0_width = (short) width;
        st_1_height = (short) height;
        st_3_pDotBuf = new byte[(width * height + 7) / 8];
    }
}
