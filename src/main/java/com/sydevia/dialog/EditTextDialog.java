/*
 * Collects one line of text in a DialogFragment. The builder-style setters store the title, hint,
 * tip, tip colour, OK state and listeners in fields, and onCreateView applies them once the views
 * exist. The tip and OK setters also update views that already exist, so they work before or after
 * the dialog is shown. OK hands the current text to the listener, and either button dismisses.
 */
package com.sydevia.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;

/** A dialog with a title, one line to edit, a tip under it and OK/cancel */
public class EditTextDialog extends DialogFragment implements View.OnClickListener {

    public interface EditResultListener {
        void onResult(String text);
    }

    /**
     * Every callback is empty, so callers override only the one they need.
     */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private String mHint, mTitle, mTip;
    private int mTipColor = Color.BLACK;
    private boolean mEnable = true;
    /**
     * Stays null until setEnable is called; onCreateView checks this and otherwise leaves the OK
     * button as the layout defines it.
     */
    private Integer mOkColor;
    private EditResultListener mEditListener;
    /**
     * Attached only in onCreateView, so a watcher set after the view exists has no effect until
     * the view is created again.
     */
    private TextWatcher mTextWatcher;
    private EditText mEtText;
    private TextView mTvTip;
    private Button mBtnOk;

    public EditTextDialog setHintText(String hint) {
        mHint = hint;
        return this;
    }

    public EditTextDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public EditTextDialog setTip(String tip) {
        mTip = tip;
        if (mTvTip != null) {
            mTvTip.setText(tip);
        }
        return this;
    }

    public EditTextDialog setTipTextColor(int color) {
        mTipColor = color;
        if (mTvTip != null) {
            mTvTip.setTextColor(color);
        }
        return this;
    }

    /** enables the OK button and gives its text the colour */
    public EditTextDialog setEnable(boolean enable, int color) {
        mEnable = enable;
        mOkColor = color;
        if (mBtnOk != null) {
            mBtnOk.setEnabled(enable);
            mBtnOk.setTextColor(color);
        }
        return this;
    }

    public EditTextDialog setEditListener(EditResultListener listener) {
        mEditListener = listener;
        return this;
    }

    public EditTextDialog setTextChangedListener(SimpleTextWatcher watcher) {
        mTextWatcher = watcher;
        return this;
    }

    public String getText() {
        // Returns "" until the view has been created, for example when called before the dialog is
        // shown.
        return mEtText == null ? "" : mEtText.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_edit_text, container, false);
        ((TextView) v.findViewById(R.id.edit_dlg_title)).setText(mTitle);
        mEtText = (EditText) v.findViewById(R.id.edit_dlg_text);
        mEtText.setHint(mHint);
        mTvTip = (TextView) v.findViewById(R.id.edit_dlg_tip);
        mBtnOk = (Button) v.findViewById(R.id.edit_dlg_ok);
        Button cancel = (Button) v.findViewById(R.id.edit_dlg_cancel);
        mBtnOk.setText(FunSDK.TS("confirm"));
        cancel.setText(FunSDK.TS("cancel"));
        mBtnOk.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Applies values that were set before the view existed; a tip that was never set clears
        // the tip text.
        setTip(mTip).setTipTextColor(mTipColor);
        if (mOkColor != null) {
            // Reached only after a setEnable call; its stored state and colour replace the
            // layout's.
            setEnable(mEnable, mOkColor);
        }
        if (mTextWatcher != null) {
            mEtText.addTextChangedListener(mTextWatcher);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or OK with no listener, only dismisses.
        if (v.getId() == R.id.edit_dlg_ok && mEditListener != null) {
            mEditListener.onResult(getText());
        }
        dismiss();
    }
}
