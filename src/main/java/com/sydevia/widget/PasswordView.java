/*
 * A numeric, masked EditText that reports to a single listener. A text watcher reports each change
 * and completion at exactly PASSWORD_LENGTH digits. The editor-action listener reports the enter
 * key, saying whether at least that many digits are present.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A digit password field. The listener hears every change, the moment it reaches PASSWORD_LENGTH
 * digits, and the enter key.
 */
public class PasswordView extends EditText {
    public static final int PASSWORD_LENGTH = 6;
    private PasswordListener listener;

    public interface PasswordListener {
        void passwordChange(String changeText);

        void passwordComplete(String pwd);

        void keyEnterPress(String password, boolean isComplete);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A number keyboard with masked characters.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before setPasswordListener are not reported.
                if (listener == null) return;
                listener.passwordChange(s.toString());
                // The check is for exact equality, so completion fires each time the text reaches
                // 6 digits, including after deleting and retyping. A 7th digit gets no completion
                // call.
                if (s.length() == PASSWORD_LENGTH) {
                    listener.passwordComplete(s.toString());
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's Done action or on any hardware key event. Returning true
                // consumes the action, and other editor actions fall through.
                if (listener != null && (actionId == EditorInfo.IME_ACTION_DONE || event != null)) {
                    // Complete here means at least 6, unlike the exact check above. For example, 7
                    // digits gives true, and 5 gives false.
                    listener.keyEnterPress(getPassword(), getPassword().length() >= PASSWORD_LENGTH);
                    return true;
                }
                return false;
            }
        });
    }

    public String getPassword() {
        return getText().toString();
    }

    public void setPassword(String password) {
        // setText goes through the text watcher, so the listener also hears passwords set in code.
        setText(password);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }
}
