/*
 * Holds one Ringtone for alarm sounds. It is built from the URI stored in settings under
 * "RingTongUri", or from the app's bundled raw resource when that is absent. createRingtone
 * replaces the held ringtone, and play starts it only when it is not already playing. Every method
 * except isPlaying is synchronized on the instance.
 */
package com.sydevia.manager;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.jf.csee.debug.R;
import com.sydevia.utils.SPUtil;

public class AlarmRingManager {
    private static AlarmRingManager mInstance = null;
    private Ringtone mRingtone = null;
    private Context mContext;
    /**
     * Static and rewritten by the constructor; it holds the bundled resource URI used as the
     * default.
     */
    private static String mUri;

    private AlarmRingManager(Context context) {
        mContext = context;
        mUri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.alarm_ring;
        String uri = SPUtil.getInstance(mContext).getSettingParam("RingTongUri", mUri);
        createRingtone(uri);
    }

    public static synchronized AlarmRingManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new AlarmRingManager(context);
        }

        return mInstance;
    }

    public synchronized Ringtone createRingtone(String uri) {
        Uri ringUri = Uri.parse(uri);

        if (null == ringUri) {
            ringUri = Uri.parse(mUri);
        }

        // If getRingtone returns null, the next play() retries with the default URI.
        mRingtone = RingtoneManager.getRingtone(mContext, ringUri);

        return mRingtone;
    }

    public synchronized boolean play() {
        boolean started = false;

        if (null == mRingtone) {
            createRingtone(mUri);
        }

        if (null != mRingtone && !mRingtone.isPlaying()) {
            mRingtone.play();
            started = true;
        }

        return started;
    }

    /**
     * The given uri is used only when no ringtone is held; otherwise the existing ringtone plays.
     */
    public synchronized boolean play(String uri) {
        boolean started = false;

        if (null == mRingtone) {
            createRingtone(uri);
        }

        if (null != mRingtone && !mRingtone.isPlaying()) {
            mRingtone.play();
            started = true;
        }

        return started;
    }

    public boolean isPlaying() {
        boolean playing = false;

        if (null != mRingtone) {
            playing = mRingtone.isPlaying();
        }

        return playing;
    }
}
