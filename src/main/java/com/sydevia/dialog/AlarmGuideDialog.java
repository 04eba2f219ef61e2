/*
 * DialogFragment showing the WeChat alarm guide text with two buttons. The caller registers a
 * RespondResultListener; the positive button reports onConfirm, the negative one reports onCancel,
 * and the dialog closes either way.
 */
package com.sydevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lib.FunSDK;

/**
 * Tells how WeChat alarms reach the user. Confirming means "don't show this again"; the listener
 * decides what to keep.
 */
public class AlarmGuideDialog extends DialogFragment {
    /**
     * May be null, in which case the buttons just close the dialog.
     */
    private RespondResultListener listener;

    public interface RespondResultListener {
        void onConfirm();

        void onCancel();
    }

    public void setOperateListener(RespondResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(FunSDK.TS("WeChat_Alarm_Guide"))
                .setPositiveButton(FunSDK.TS("Not_Remind_Again"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button, labelled Not_Remind_Again, maps to onConfirm.
                        if (listener != null) listener.onConfirm();
                    }
                })
                .setNegativeButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button, labelled OK, maps to onCancel.
                        if (listener != null) listener.onCancel();
                    }
                })
                .create();
    }
}
