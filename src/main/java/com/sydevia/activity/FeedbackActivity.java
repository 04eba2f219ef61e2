/*
 * Builds an EmailInformation from the settings and the two text fields, then runs SendEmail on a
 * new thread while the loading dialog is shown. The outcome comes back as a Message to mHandler,
 * and success closes the screen.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.EmailInformation;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.SendEmail;

import java.io.File;

/**
 * Mails the feedback, with the log file when there is one, through the SMTP server of the settings
 * feedback_mail_server / feedback_mail_port to feedback_mail_to.
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Created on the main thread in a field initializer, so handleMessage runs on the UI thread,
     * where dialogs and toasts may be used. what == 1 means sent; any other value counts as failed
     * and keeps the form open for a retry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getLoadingDlg().dismiss();
            Toast.makeText(FeedbackActivity.this, FunSDK.TS(msg.what == 1 ? "Send_Success" : "Send_Failed"),
                    Toast.LENGTH_SHORT).show();
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        ((XTitleBar) findViewById(R.id.feedback_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
    }

    @Override
    public void OnClicked(int id) {
        // Only the send button does anything.
        if (id != R.id.feedback_send) {
            return;
        }
        String content = GetEditText(R.id.feedback_content);
        if (XUtils.isEmpty(content)) {
            Toast.makeText(this, FunSDK.TS("feedback_content_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        SPUtil sp = SPUtil.getInstance(this);
        String to = sp.getSettingParam("feedback_mail_to", "feedback@localhost");
        // The log is attached only when it exists as a regular file; otherwise the attachment path
        // is null.
        File log = new File(MyApplication.PATH_LOGO + "/log.txt");
        // The recipient is passed twice. The body is the feedback text followed by the contact
        // field on a new line, and the subject names the logged-in user.
        EmailInformation info = new EmailInformation(sp.getSettingParam("feedback_mail_server", "127.0.0.1"),
                sp.getSettingParam("feedback_mail_port", 25), null, null, to, to,
                "Feedback " + DataCenter.Instance().getCurrentLoginUser(),
                content + "\n" + GetEditText(R.id.feedback_contact), log.isFile() ? log.getPath() : null);
        getLoadingDlg().show();
        // Sending runs off the main thread, since Android does not allow network I/O on it.
        new Thread(new SendEmail(info, mHandler)).start();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
