/*
 * Lets the user browse folders from a start path and hand back a chosen path. initData reads the
 * start folder and an optional suffix filter from the launching intent, then builds a FileAdapter
 * on that folder. List clicks move forward through the adapter and onBack moves back through it;
 * each step shows the new path and enables OK according to the filter. onOk returns the shown path
 * as the result. initData must run after the OK button is looked up, because it sets that button's
 * state.
 */
package com.sydevia.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.adapter.FileAdapter;

import java.io.File;

/**
 * 文件浏览器
 */
public class FileManagerActivity extends ListActivity {
    private String mCurPath = null;

    private FileAdapter mFileAdapter = null;
    private TextView mFilePath = null;

    private String mFileSuffix; // 文件后缀名
    private Button mBtnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.xm_ui_lib_filemanager);

        mFilePath = (TextView) findViewById(R.id.xm_ui_lib_path);
        mFilePath.setText("" + Environment.getExternalStorageDirectory());

        mBtnOk = (Button) findViewById(R.id.xm_ui_lib_ok);
        initData();

        // 加载文件适配器
        setListAdapter(mFileAdapter);
    }

    private void initData() {
        Intent it = getIntent();
        mCurPath = it.getStringExtra("cur_path");
        mFileSuffix = it.getStringExtra("file_suffix");

        if (mCurPath == null) {
            mCurPath = "" + Environment.getExternalStorageDirectory();
        }

        // With no suffix, OK starts enabled so the current folder can be chosen; with a suffix it
        // stays off until a matching file is picked.
        mBtnOk.setEnabled(StringUtils.isStringNULL(mFileSuffix));

        mFilePath.setText(mCurPath);
        mFileAdapter = new FileAdapter(this, mCurPath);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A null or empty path from the adapter leaves the path label and the OK button as they
        // were.
        String filePath = mFileAdapter.onNext(position);
        if (!StringUtils.isStringNULL(filePath)) {
            File file = new File(filePath);
            mFilePath.setText(filePath);

            if (StringUtils.isStringNULL(mFileSuffix)) {
                mBtnOk.setEnabled(true);
            } else if (filePath.endsWith(mFileSuffix) && !file.isDirectory()) {
                mBtnOk.setEnabled(true);
            } else {
                mBtnOk.setEnabled(false);
            }
        }
    }

    public void onBack(View v) {
        String filePath = mFileAdapter.onPre();

        if (!StringUtils.isStringNULL(filePath)) {
            File file = new File(filePath);

            mFilePath.setText(filePath);
            if (StringUtils.isStringNULL(mFileSuffix)) {
                mBtnOk.setEnabled(true);
            } else if (filePath.endsWith(mFileSuffix) && !file.isDirectory()) {
                mBtnOk.setEnabled(true);
            } else {
                mBtnOk.setEnabled(false);
            }
        }
    }

    public void onOk(View v) {
        Intent intent = new Intent();
        // The label text is returned, not mCurPath, so the result is whatever path the last click
        // or back step displayed.
        intent.putExtra("save_path", mFilePath.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onCancel(View v) {
        finish();
    }
}
