// Part of the SDK stand-in: a stand-in for the device SDK's JSON bean for "Simplify.Encode" (one per channel: main and extra stream).
package com.lib.sdk.bean;

public class SimplifyEncodeBean {
    public MainFormat MainFormat;
    public ExtraFormat ExtraFormat;

    public static class MainFormat {
        public boolean AudioEnable;
        public Video Video;

        public static class Video {
            public String Compression;
            public String Resolution;
            public int FPS;
            public int GOP;
            public int Quality;
            public int BitRate;
        }
    }

    public static class ExtraFormat {
        public boolean AudioEnable;
        public MainFormat.Video Video;
    }
}
