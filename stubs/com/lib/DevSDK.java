// Stand-in for the device SDK's encoder arithmetic com.lib.DevSDK (the native SDK is not available):
// plausible bit rates and encoder load from the resolution sizes (index = the app's resolution index).
package com.lib;

public class DevSDK {
    /** Pixels per frame by resolution index (D1, HD1, BCIF, CIF, QCIF, VGA, QVGA, SVCD, QQVGA, ND1,
     *  960H, 720P, 960, UXGA, 1080P, WUXGA, 2.5M, 3M, 5M, 1080N). */
    private static final int[] SIZE = {405504, 202752, 202752, 101376, 25344, 307200, 76800, 230400, 20480, 46080,
            534528, 921600, 1228800, 1920000, 2073600, 2304000, 2635776, 3145728, 5271552, 1036800};

    private static int size(int res) {
        return res >= 0 && res < SIZE.length ? SIZE[res] : SIZE[0];
    }

    /** Default bit rate in kbit/s: about quality/100 bit per pixel for H.264 (7), half that for H.265 (8). */
    public static int GetDefaultBitRate(int comp, int res, int quality, int gop, int fps, int x, int devType) {
        long kbps = (long) size(res) * Math.max(fps, 1) * Math.max(quality, 1) / 100 / 1000;
        if (comp == 8) kbps /= 2;
        return (int) Math.max(kbps, 1);
    }

    /** The highest main stream frame rate (1..30) that leaves room for the smallest sub stream at 1 fps. */
    public static int GetMainMaxRate(int maxPower, int subResMask, int mainRes, int x) {
        int minSub = 0;
        for (int i = 0; i < SIZE.length; i++) {
            if ((subResMask & (1 << i)) != 0 && (minSub == 0 || SIZE[i] < minSub)) minSub = SIZE[i];
        }
        return Math.max(1, Math.min(30, (maxPower - minSub) / size(mainRes)));
    }

    /** params {maxPower, subResMask, mainRes, mainFps, subRes, subFps}: 1 when both streams fit, else 0. */
    public static int CheckSubResRate(int[] params) {
        boolean inMask = params[1] == 0 || (params[1] & (1 << params[4])) != 0;
        long left = (long) params[0] - (long) size(params[2]) * params[3] - (long) size(params[4]) * params[5];
        return inMask && left >= 0 ? 1 : 0;
    }
}
