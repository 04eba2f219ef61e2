/*
 * Shows the page in the "url" extra through WebMallActivity's getUrl hook and back handling; the
 * title is set after the base call, so it replaces the mall title.
 */
package com.sydevia.activity;

import android.os.Bundle;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.ui.controls.XTitleBar;

/** A picture page of the video square (extra "url") */
public class SquareShowImgActivity extends WebMallActivity {
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        ((XTitleBar) findViewById(R.id.square_title)).setTitleText(FunSDK.TS("Video_Square"));
    }

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
