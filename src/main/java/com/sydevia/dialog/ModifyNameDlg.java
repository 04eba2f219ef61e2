/*
 * Shows a plain dialog with a name field prefilled from the constructor's text and an OK button
 * that reports the chosen name to OnSetDevNameListener and then closes.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

public class ModifyNameDlg extends BaseDlg {

    private Context mContext;
    private View view;
    private Dialog mDlg;
    private EditText mEtDevName;
    private TextView mTvOk;
    private String text;
    private String name;
    private OnSetDevNameListener mOnSetDevNameListener;

    public ModifyNameDlg(Context context, String text) {
        mContext = context;
        this.text = text;
        init();
    }

    private void init() {
        mDlg = new Dialog(mContext, R.style.SimpleDialog);
        view = LayoutInflater.from(mContext).inflate(R.layout.dlg_modify_devname, null);
        BaseActivity.InitItemLaguage(GetRootLayout(view));
        mDlg.setContentView(view);
        mEtDevName = (EditText) view.findViewById(R.id.dev_name);
        mEtDevName.setText(text);
        mTvOk = (TextView) view.findViewById(R.id.modify_ok);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_ok:
                // An empty field falls back to the field's hint, so clearing the text and pressing
                // OK reports the hint instead of an empty name.
                if(mEtDevName.getText().toString().isEmpty()){
                    name=mEtDevName.getHint().toString();
                }else{
                    name = mEtDevName.getText().toString();
                }
                // Called without a null check, so setDevNameListener must be called before OK is
                // pressed.
                mOnSetDevNameListener.onSetDevName(name);
                mDlg.dismiss();
                break;
        }
    }

    public void show() {
        mDlg.show();
    }

    public void dismiss() {
        mDlg.dismiss();
    }

    public interface OnSetDevNameListener{
        void onSetDevName(String devName);
    }

    public void setDevNameListener(OnSetDevNameListener mOnSetDevNameListener){
        this.mOnSetDevNameListener = mOnSetDevNameListener;
    }

    /**
     * SDK results are ignored.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }


}
