// Stand-in for the video UI library's fish-eye video kinds (the library is not available).
package com.ui.media;

public enum FishEyeVidType {
    GENERAL_VIDEO, FISHEYE_VIDEO
}
