package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.jf.csee.debug.R;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.XDlg;

/**
 * Extends the plain Activity rather than BaseActivity, so it receives no MyOnCreate, OnClicked or
 * FunSDK result callbacks.
 */
@SuppressLint("ResourceAsColor")
public class TimingTaskDateSelectActivity extends Activity {


    private XDlg dlg;
    private XTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.activity_remoteplayback);
    }

}
