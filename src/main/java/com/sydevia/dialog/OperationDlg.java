/*
 * Prompt dialog built on XMFamilyDialog. initLayout inflates the prompt layout, translates its
 * texts, keeps the content TextView, and turns on two buttons and the close icon. Callers then set
 * the message and the button labels. Whenever the dialog is dismissed, by any path, the listener
 * set in initData stores true under the "app_update_enable" setting.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.mobile.base.BaseActivity;
import com.sydevia.utils.SPUtil;

/**
 * 封装的对话框 , 显示 Title ,显示 提示信息 , 底部为两个按钮
 *
 */
public class OperationDlg extends XMFamilyDialog {
    private TextView mContent_tv;

    private int mPrompt_No;

    private Activity mActivity;
    private String checkSaveSP;

    public OperationDlg(Activity act) {
        super(act);
    }

    /**
     * Runs the base layout setup first so that mXMDlgHolder exists before close_iv is touched at
     * the end. mActivity is kept here for the dismiss listener registered in initData.
     */
    public void initLayout(Activity act) {
        super.initLayout(act);
        mActivity = act;
        View v = LayoutInflater.from(act).inflate(R.layout.operation_prompt,
                null);
        BaseActivity.InitItemLaguage(GetRootLayout(v));
        mContent_tv = (TextView) v.findViewById(R.id.content_tv);
        this.setContentView(v);
        setTwoClickButton();
        mXMDlgHolder.close_iv.setVisibility(View.VISIBLE);
    }

    public void setCloseBtnVisible(boolean b)
    {
        if ( b )
        {
            mXMDlgHolder.close_iv.setVisibility(View.VISIBLE);
        }
        else
        {
            mXMDlgHolder.close_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initLayout to have run first, because mContent_tv is only assigned there.
     */
    public void setPromptInfo(String info) {
        mContent_tv.setText(info);
    }

    public void setLeftBtnValue(String info) {
        SetValue(R.id.left_btn, info);
    }

    public void setRightBtnValue(String info) {
        SetValue(R.id.right_btn, info);
    }


    public void setCheckSaveSP(String sp) {
        checkSaveSP = sp;
    }

    @Override
    public void initData() {
        super.initData();
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SPUtil.getInstance(mActivity).setSettingParam("app_update_enable", true);
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener ls) {
        super.setOnClickListener(ls);
    }
}
