/*
 * A horizontal bar from 0 to 100 that forwards every value to its listener. The first value at or
 * above 100 queues a single end sequence on the UI thread. The result flags are set by the caller
 * before that sequence runs; resetValues clears them and the bar together.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A download/upgrade progress bar. Reaching 100 ends the run: the result (success, or error when
 * setErrorResultState was called) is reported to the listener on the next main-loop turn.
 */
public class DownloadProgressBar extends ProgressBar {
    private OnProgressUpdateListener mListener;
    private boolean mError;
    /**
     * True while an end run is queued, so several values of 100 before it runs post only one run.
     */
    private boolean mEnding;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        // Uses the platform's horizontal style so this draws as a bar and not a spinner.
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(100);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mListener = listener;
    }

    public void playManualProgressAnimation() {
        // The reset comes before the start callbacks, so the listener begins from 0 with no error
        // flag.
        resetValues();
        if (mListener != null) {
            mListener.onManualProgressStarted();
            mListener.onAnimationStarted();
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (mListener != null) {
            // Called for every value, repeats included; the int is widened to the interface's
            // float parameter.
            mListener.onProgressUpdate(progress);
        }
        if (progress >= 100 && !mEnding) {
            mEnding = true;
            // The listener is read when the runnable runs, so one removed in the meantime hears
            // nothing.
            post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so a later value of 100 can queue a new run.
                    mEnding = false;
                    if (mListener == null) {
                        return;
                    }
                    mListener.onManualProgressEnded();
                    // mError is not cleared by this run; only resetValues or setSuccessResultState
                    // clear it.
                    if (mError) {
                        mListener.onAnimationError();
                    } else {
                        mListener.onAnimationSuccess();
                    }
                    mListener.onAnimationEnded();
                }
            });
        }
    }

    public void setErrorResultState() {
        mError = true;
    }

    public void setSuccessResultState() {
        mError = false;
    }

    public void resetValues() {
        mError = false;
        // Calls the parent directly, skipping the listener and the end check, so a reset to 0 is
        // not reported.
        super.setProgress(0);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(float currentPlayTime);

        void onManualProgressStarted();

        void onManualProgressEnded();

        void onAnimationStarted();

        void onAnimationError();

        void onAnimationSuccess();

        void onAnimationEnded();
    }
}
