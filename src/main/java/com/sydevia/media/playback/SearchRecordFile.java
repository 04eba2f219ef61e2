/*
 * Maps record-time bytes into the shared DataCenter file map, two slots per byte.
 */
package com.sydevia.media.playback;

import com.mobile.main.DataCenter;

/**
 * 搜索录像文件
 */
public class SearchRecordFile extends SearchFile {
    public static final String TAG = "SearchFile";

    /**
     * 显示回放类型
     *
     * @param nIndex
     * @param b
     * @return
     */
    public int showRecordType(int nIndex, byte b) {
        // Byte nIndex fills slots 2n (low nibble) and 2n+1 (high nibble). Example: nIndex 3, b
        // 0x10 stores slot 6 false and slot 7 true and returns 7; b 0 returns -1.
        int index = nIndex * 2;
        boolean bIsSelectMin = false;
        int nSelectMin = 0;
        if (((b >> 4) != 0x00 || (b & 0x0F) != 0x00)) {
            bIsSelectMin = true;
        }
        boolean bHasData = ((b & 0x0F) != 0x00);// 低4位
        if (bHasData && bIsSelectMin && nSelectMin == 0) {
            nSelectMin = index;
        }
        DataCenter.Instance().mFileMap.put(index++, bHasData);
        bHasData = ((b >> 4) != 0x00);// 高4位
        if (bHasData && bIsSelectMin && nSelectMin == 0) {
            nSelectMin = index;
        }
        DataCenter.Instance().mFileMap.put(index, bHasData);
        return bIsSelectMin ? (nSelectMin) : -1;
    }
}
