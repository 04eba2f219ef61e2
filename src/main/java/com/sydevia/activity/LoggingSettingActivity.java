/*
 * Lets the user edit logging settings (a server address, a port and three on/off switches for UI,
 * file and network output) and stores them through SPUtil. MyOnCreate binds the views, fills them
 * from stored values, then attaches click handlers. Values are written back to storage only when
 * the title bar's right icon is pressed. The left icon closes the screen without saving.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.SPUtil;

public class LoggingSettingActivity extends BaseActivity {
    private EditText server;
    private EditText port;
    private ImageView uiShow;
    private ImageView fileShow;
    private ImageView netShow;
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging_setting);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        server = (EditText)findViewById(R.id.et_logging_setting_server);
        port = (EditText)findViewById(R.id.et_logging_setting_port);
        uiShow = (ImageView)findViewById(R.id.iv_ui_show);
        fileShow = (ImageView)findViewById(R.id.iv_file_show);
        netShow = (ImageView)findViewById(R.id.iv_net_show);
        XTitleBar mTitle = (XTitleBar)findViewById(R.id.log_setting);
        // Leaving by the left icon discards any edits, since nothing is written until the right
        // icon is pressed.
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Values are read by view id rather than through the server and port fields, but
                // both refer to the same EditTexts.
                String s = GetStringValue(R.id.et_logging_setting_server);
                String p = GetStringValue(R.id.et_logging_setting_port);
                SPUtil ut = SPUtil.getInstance(LoggingSettingActivity.this);
                ut.setSettingParam("logging_server", s);
                try {
                    // The port is stored as an int, which matches the int default it is read back
                    // with in initData.
                    ut.setSettingParam("logging_port", Integer.parseInt(p));
                } catch (NumberFormatException e) {
                    // An empty or unreadable port keeps the one saved before.
                }
                // Each switch saves the number paired with its current image: 0 when off, or 1, 2
                // or 4 when on, as registered in initData.
                ut.setSettingParam("logging_ui", GetIntValue(R.id.iv_ui_show));
                ut.setSettingParam("logging_file", GetIntValue(R.id.iv_file_show));
                ut.setSettingParam("logging_net", GetIntValue(R.id.iv_net_show));
                finish();
            }
        });
    }

    private void initData() {
        // Each switch is registered with its image and value pairs before SetValue runs below, so
        // a stored number can be matched to the off or open image.
        InitImageCheck(R.id.iv_ui_show, R.drawable.icon_off, 0, R.drawable.icon_open, 1);
        InitImageCheck(R.id.iv_file_show, R.drawable.icon_off, 0, R.drawable.icon_open, 2);
        InitImageCheck(R.id.iv_net_show, R.drawable.icon_off, 0, R.drawable.icon_open, 4);
        SPUtil ut = SPUtil.getInstance(this);
        // When nothing has been saved yet, the fields show this default server text and port 9911.
        server.setText(ut.getSettingParam("logging_server", "203.0.113.10"));
        port.setText(String.valueOf(ut.getSettingParam("logging_port", 9911)));
        // Default switch values: UI on (1), file on (2), network off (0).
        SetValue(R.id.iv_ui_show, ut.getSettingParam("logging_ui", 1));
        SetValue(R.id.iv_file_show, ut.getSettingParam("logging_file", 2));
        SetValue(R.id.iv_net_show, ut.getSettingParam("logging_net", 0));
    }

    /**
     * Clicks on the three switches are forwarded to this activity.
     */
    private void initListener() {
        uiShow.setOnClickListener(this);
        fileShow.setOnClickListener(this);
        netShow.setOnClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void OnClicked(int id) {

    }
}
