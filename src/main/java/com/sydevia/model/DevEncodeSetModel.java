/*
 * Works out which video resolutions and bitrates a device channel can use, from encode capability
 * and configuration beans that callers assign to the public fields. Capability hex strings are
 * turned into resolution bitmasks, where bit i stands for entry i of the two resolution tables.
 * Encode power left after the main stream is the maximum power minus pixel count times frame rate,
 * and GetResMark keeps only the supported resolutions that fit in it. Bitrate limits and
 * sub-stream checks are handed to DevSDK using the main stream compression, GOP and FPS read from
 * mSimplifyInfo, so that field must be set before those methods are called.
 */
package com.sydevia.model;

import com.lib.DevSDK;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.sydevia.entity.ResolutionInfo;

import java.util.List;

/**
 * Resolution tables indexed by resolution number 0..19; s_res_str_0 and s_res_size must stay in the
 * same order and length.
 */
public class DevEncodeSetModel {

    /**
     * Matches the 20 entries of both tables below and the 0..19 bounds written into
     * GetResolutionSize and GetResMark.
     */
    public static int N_RESOLUTION_COUNT = 20;
    public final static String CAPTURE_COMP_264 = "H.264";
    public final static String CAPTURE_COMP_265 = "H.265";

    public final static String s_res_str_0[] = {
            "D1", "HD1", "BCIF",
            "CIF", "QCIF", "VGA",
            "QVGA", "SVCD", "QQVGA",
            "ND1", "960H", "720P",
            "960", "UXGA ", "1080P",
            "WUXGA", "2_5M", "3M",
            "5M", "1080N"};

    /**
     * Pixel counts per resolution index, used as the cost of one frame when encode power is worked
     * out.
     */
    public final static int[] s_res_size = {
            (704) * (576),		/*D1*/
            (352) * (576),		/*HD1*/
            (704) * (288),		/*BCIF*/
            (352) * (288),		/*CIF*/
            (176) * (144),		/*QCIF*/
            (640) * (480),		/*VGA*/
            (320) * (240),		/*QVGA*/
            (480) * (480),		/*SVCD*/
            (160) * (128),		/*QQVGA*/
            (240) * (192),		/*ND1*/
            (928) * (576),		/*960H*/
            (1280) * (720),		/*720P*/
            (1536) * (800),		/*960*/
            (1600) * (1200),	/*UXGA*/
            (1920) * (1080),	/*1080P*/
            (1920) * (1200),	/*WUXGA*/
            (1872) * (1408),	/*2_5M*/
            (2048) * (1536),	/*3M*/
            5271552,		/*5M*/
            (960) * (1080),		/*1080N*/
    };

    /**
     * Read by every bitrate method and by checkSubResRate; it has no null check there.
     */
    public SimplifyEncodeBean mSimplifyInfo; //简洁编码参数

    /**
     * Source of every resolution mask and of the maximum encode power.
     */
    public EncodeCapabilityBean mEncodeCapabilityInfo;

    public List<SimplifyEncodeBean> mSimplifyEncodeBean;
    public List<RecordParamBean> mRecordParamBean;

    public HandleConfigData<Object> mConfigData;

    public RecordParamBean mRecordInfo;

    public int GetMainResMark() {

        int nMainRes = 0;

        if (null != mEncodeCapabilityInfo) {

            // Mask for the first channel; a zero mask means the per-channel value is unset.
            nMainRes = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.ImageSizePerChannel[0]);

            if (nMainRes == 0) {
                // Falls back to the first EncodeInfo entry's mask.
                nMainRes = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.EncodeInfo.get(0).ResolutionMask);
            }

        }

        return nMainRes;
    }

    public int GetSubResMark(int nMainRes) {
        // Row 0 is the first channel, and column nMainRes gives the sub-stream mask allowed with
        // that main resolution; there is no null check, so GetMainResMark must have returned a
        // non-zero value first.
        long nRetMark = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][nMainRes]);

        if (nRetMark == 0)
            nRetMark = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.CombEncodeInfo.get(0).ResolutionMask);

        return (int) nRetMark;
    }

    public int GetLastAbility(int nMaxPower, int nResIndex, int nRate) {
        // For example, 720P (index 11, 921600 pixels) at 25 fps uses 23,040,000, so a maximum
        // power of 30,000,000 leaves 6,960,000.
        return nMaxPower - GetResolutionSize(nResIndex) * nRate;
    }

    public int GetResolutionSize(int nResIndex) {
        // Indexes outside 0..19 cost as much as D1 (405504) instead of throwing.
        return (nResIndex >= 0 && nResIndex <= 19) ? s_res_size[nResIndex]
                : (s_res_size[0]);
    }

    // 根据当前剩余能力值得到不高于当前剩余能力值的各分辨率的掩码
    public int GetResMark(int nLastAbility, int nRate, int nSupportResMark)
    {
        int nRetMark = 0;
        for(int i = 0; i <= 19; ++i )
        {
            // With nSupportResMark 0x800 (720P only), nRate 25 and nLastAbility 30,000,000, bit 11
            // stays set because 23,040,000 fits; CIF alone would not be added, since its bit is
            // not in the supported mask.
            if ((1 << i & nSupportResMark) != 0 && GetResolutionSize(i) * nRate <= nLastAbility)
            {
                nRetMark |= 1 << i;
            }
        }

        return nRetMark;
    }

    public int getCaptureComp(String compression) {
        // Result depends on mSimplifyInfo's main stream compression: 7 for H.264, 8 for H.265, and
        // -1 for any other value.
        if (mSimplifyInfo.MainFormat.Video.Compression.equals(CAPTURE_COMP_264)) {
            return 7;
        } else if (mSimplifyInfo.MainFormat.Video.Compression.equals(CAPTURE_COMP_265)) {
            return 8;
        }
        return -1;
    }

    public int getMaxRate(int resoultion) {
        // Quality level 6 is passed for the upper bound and 1 for the lower bound in getMinRate;
        // channel argument 0 and the device type come from DataCenter.
        return DevSDK.GetDefaultBitRate(getCaptureComp(mSimplifyInfo.MainFormat.Video.Compression),
                resoultion, 6, mSimplifyInfo.MainFormat.Video.GOP, mSimplifyInfo.MainFormat.Video.FPS, 0, DataCenter.Instance().mDevType);
    }

    public int getMinRate(int resoultion) {
        return DevSDK.GetDefaultBitRate(getCaptureComp(mSimplifyInfo.MainFormat.Video.Compression),
                resoultion, 1, mSimplifyInfo.MainFormat.Video.GOP, mSimplifyInfo.MainFormat.Video.FPS, 0, DataCenter.Instance().mDevType);
    }

    public int getNetRate(int resoultion, int iQuality) {
        return DevSDK.GetDefaultBitRate(getCaptureComp(mSimplifyInfo.MainFormat.Video.Compression),
                resoultion, iQuality, mSimplifyInfo.MainFormat.Video.GOP, mSimplifyInfo.MainFormat.Video.FPS, 0, DataCenter.Instance().mDevType);
    }

    public String getCurShowRate(int rate) {
        // Divides by 8 before formatting, so 2048 is shown as the size of 256.
        int size = rate / 8;
        return XUtils.getFileSize(size);
    }

    public int getDevRate(int progress, int resoultion) {
        // Multiplies before dividing so integer division does not truncate early: a maximum of
        // 4096 at progress 50 gives 2048.
        return getMaxRate(resoultion) * progress / 100;
    }


    // return true 为可用
    public boolean checkSubResRate(int[] params, int mainRes){
        // The array is filled in place with the six values DevSDK.CheckSubResRate reads, so the
        // caller sees them afterwards; a null or shorter array yields false without calling the
        // SDK.
        if (null != params && params.length >= 6) {
            params[0] = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
            params[1] = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][mainRes]);
            params[2] = mainRes;
            params[3] = mSimplifyInfo.MainFormat.Video.FPS;
            // Sub-stream resolution text is turned into a table index.
            params[4] = ResolutionInfo.GetIndex(mSimplifyInfo.ExtraFormat.Video.Resolution);
            params[5] = mSimplifyInfo.ExtraFormat.Video.FPS;
            int last = DevSDK.CheckSubResRate(params);
            return last > 0 ? true : false;
        } else {
            return false;
        }
    }


    public int getMainMaxRate(int nMainRes) {
        // Uses the same first-channel power and sub-stream mask as checkSubResRate.
        int nMaxEncPower = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
        int nSupportResMark = HandleConfigData.getIntFromHex(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][nMainRes]);
        return DevSDK.GetMainMaxRate(nMaxEncPower, nSupportResMark,
                nMainRes, 0);
    }
}
