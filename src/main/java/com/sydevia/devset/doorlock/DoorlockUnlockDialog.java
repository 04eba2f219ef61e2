/*
 * A dialog for remote unlock: the user types a password into a PasswordView and it is sent for the
 * lock chosen through update. OK is enabled only once six or more characters are typed, and either
 * OK or the Enter key calls unLock. unLock shows a loading dialog and calls
 * DoorLockRepository.remoteUnlock, then turns the returned code or failure into a toast or an
 * error message. The keyboard is raised on resume and hidden when OK is pressed.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.widget.PasswordView;

public class DoorlockUnlockDialog extends DialogFragment {
    private View root;
    private PasswordView psdView;
    private BtnColorBK okBtn;

    private String devId, doorlockId;
    /**
     * Six characters is the shortest password both the OK button and the Enter key accept.
     */
    private PasswordView.PasswordListener psdListener = new PasswordView.PasswordListener() {
        @Override
        public void passwordChange(String changeText) {
            okBtn.setEnabled(psdView.getPassword().length() >= 6);
        }

        @Override
        public void passwordComplete(String pwd) {

        }

        @Override
        public void keyEnterPress(String password, boolean isComplete) {
            if (password.length() >= 6)
                unLock();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.doorlock_remote_unlock, container, false);
        BaseActivity.InitItemLaguage((ViewGroup) root);
        XTitleBar title = (XTitleBar) root.findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                DoorlockUnlockDialog.this.dismiss();
            }
        });
        psdView = (PasswordView) root.findViewById(R.id.psd_view);
        okBtn = (BtnColorBK) root.findViewById(R.id.ok);
        // The button starts disabled with an empty password, and passwordChange enables it.
        okBtn.setEnabled(false);
        psdView.setPassword("");
        psdView.setPasswordListener(psdListener);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the request goes out, so it does not cover the
                // result toast.
                inputManager.hideSoftInputFromWindow(psdView.getApplicationWindowToken(), 0);
                unLock();
            }
        });
        return root;
    }

    private void unLock() {
        // update must have supplied both ids first, or this throws a RuntimeException.
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(doorlockId)) {
            throw new RuntimeException("远程开锁：未设置devid、doorlockId");
        }


        // Both callbacks dismiss this loading dialog, but only while the dialog is still attached
        // to an activity.
        LoadingDialog.getInstance(getActivity()).show();
        DoorLockRepository.getInstance().remoteUnlock(devId, doorlockId, psdView.getPassword(), new IDRCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer ret) {
                // A reply that arrives after the dialog is detached is dropped.
                if (getActivity() == null) return;
                LoadingDialog.getInstance(getActivity()).dismiss();
                // Only code 100 closes the dialog. 108, 120 and 116 show their messages and keep
                // it open so the user can try again, and any other code shows nothing.
                switch (ret) {
                    case 100:
                        Toast.makeText(getActivity(), FunSDK.TS("Unlock_Succeed"), Toast.LENGTH_LONG).show();
                        DoorlockUnlockDialog.this.dismiss();
                        break;
                    case 108:
                        Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_LONG).show();
                        break;
                    case 120:
                        Toast.makeText(getActivity(), FunSDK.TS("Invalid_Password"), Toast.LENGTH_LONG).show();
                        break;
                    case 116:
                        Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String extraStr) {
                if (getActivity() != null) {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                    // Passes the SDK message code, its arg1 and the command name to the shared
                    // error display.
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                }
            }
        });
    }

    /**
     * Can be called before the view exists. The password is cleared only when the view is already
     * there, so a reused dialog never keeps an old entry.
     */
    public void update(String devId, String doorlock) {
        this.devId = devId;
        this.doorlockId = doorlock;
        if (psdView != null) {
            psdView.setPassword("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so focus and the keyboard are requested after the view is attached to its window.
        psdView.post(new Runnable() {
            @Override
            public void run() {
                //显示键盘
                psdView.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(psdView, 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clears every stored callback in the shared repository, including callbacks from other
        // screens, not just this dialog's.
        DoorLockRepository.getInstance().onDestroy();
        super.onDestroyView();
    }
}
