/*
 * Plays back a device's recordings and turns SDK search replies into results for a listener. The
 * constructor registers with FunSDK, fills in a default device id and creates the player;
 * subclasses supply the searching, seeking and decoding of time data. OnFunSDKResult handles
 * search replies, playback start replies and play-info updates, then always passes the message on
 * to the parent. The search listener is shared with the attribute's SearchFile, so one listener
 * gets both file lists and time maps.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.xinterface.OnPlayInfoListener;

// 录像播放器
public abstract class RecordPlayer<T extends RecordPlayerAttribute<SearchRecordFile>>
        extends XMMediaPlayer<RecordPlayerAttribute<SearchRecordFile>> {
    private OnPlayInfoListener mRecordPlayerLs;
    protected SearchFile.OnSearchResultListener mSearchResultLs;
    private boolean mHasRecords = false;

    /**
     * mPlayerAttribute must be set before initData, which reads and fills it.
     */
    public RecordPlayer(Context context, int nChnCount, ViewGroup viewGroup, T playerAttribute) {
        super(context, nChnCount, viewGroup);
        mPlayerAttribute = playerAttribute;
        initData();
    }

    private void initData(){
        // The returned id ties SDK callbacks to this object's OnFunSDKResult.
        mPlayerAttribute._userId = FunSDK.RegUser(this);

        if (mPlayerAttribute.devId == null) {
            mPlayerAttribute.devId = DataCenter.Instance().strOptDevID;
        }

        createPlayer(mPlayerAttribute);

    }

    /**
     * Stored here and on the search file, so the same listener gets the file list from SearchFile
     * and the time table from this class.
     */
    public void setOnSearchResultListener(SearchFile.OnSearchResultListener ls) {
        mSearchResultLs = ls;
        mPlayerAttribute.mSearchFile.setOnSearchResultListener(ls);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5102:
            case 5131:
            case 6200:
                // Reset on every reply, so the flag reflects only the latest search.
                mHasRecords = false;
                if (msg.arg1 < 0) {
                    if (mSearchResultLs != null)
                        mSearchResultLs.searchError(msg, ex);
                } else {
                    byte[] pRet = getRecordTimes(msg.arg2, ex.pData, 1);
                    if (null != pRet) {
                        // Row k holds bytes 5k to 5k+4 of pRet as chars; rows not filled stay
                        // null.
                        char[][] datas = new char[24 * 6][];
                        for (int i = 0, k = 0; i < pRet.length; i = i + 5, k++) {
                            char[] data = new char[]{(char) pRet[i], (char) pRet[i + 1],
                                    (char) pRet[i + 2], (char) pRet[i + 3], (char) pRet[i + 4]};
                            datas[k] = data;
                        }

                        // Each byte sets two slots in the shared time map; any byte with a nonzero
                        // half marks the search as having records.
                        for (int i = 0; i < pRet.length; i++) {
                            int ret = mPlayerAttribute.mSearchFile.showRecordType(i, pRet[i]);
                            if (!mHasRecords && ret >= 0) {
                                mHasRecords = true;
                            }
                        }
                        if (mSearchResultLs != null)
                            mSearchResultLs.searchResult(mHasRecords ? datas : null);
                    } else {
                        if (mSearchResultLs != null)
                            mSearchResultLs.searchResult(null);
                    }
                }
                break;
            case 5501:
            case 5511:
                System.out.println("EUIMSG.START_PLAY: id= " + msg.what + " result:" + msg.arg1
                        + "pause:" + mPlayerAttribute.nPause);
                // A failure with an open handle shows the error and stops channel 0; otherwise a
                // pending pause (nPause 1) is applied now and cleared.
                if (msg.arg1 < 0 && mPlayerAttribute.lPlayHandle != 0x00) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    stop(0);
                } else {
                    if (mPlayerAttribute.nPause == 1) {
                        FunSDK.MediaPause(mPlayerAttribute.lPlayHandle, 0, 0);
                        mPlayerAttribute.nPause = 0;
                        mVideo.setState(0, 0);
                    }
                }
                break;
            case 5508:
                // ex.str holds a date and a time split by a space; the date splits on '-' and the
                // time on ':', and the listener is told only when channel 0's play state is 0.
                String[] args = ex.str.split(" ");
                if (args != null && args.length >= 2) {
                    if (getPlayState(0) == 0) {
                        String[] days = args[0].split("-");
                        String[] times = args[1].split(":");
                        if (mRecordPlayerLs != null) {
                            mRecordPlayerLs.onPlayInfo(days, times);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    public void setOnPlayInfoListener(OnPlayInfoListener ls) {
        mRecordPlayerLs = ls;
    }

    public abstract byte[] getRecordTimes(int count, byte[] pData, int chnNum);

    public abstract int searchFile();

    public abstract int searchFileByTime(final int[] times);

    public abstract int seekToTime(int nTimes, int absTime);
}
