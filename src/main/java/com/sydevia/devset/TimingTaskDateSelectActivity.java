/*
 * Edits one TimeItem passed in the launching intent. Its start and end times go into two text
 * fields, and its weeks flags go into a seven-row multiple-choice list of localized weekday names.
 * The OK button copies the fields and checked rows back into the same item and returns it as the
 * result on the original intent. The title bar's back button finishes without setting a result.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.sydevia.entity.TimeItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.XDlg;

/**
 * Extends the plain Activity rather than BaseActivity, so it receives no MyOnCreate, OnClicked or
 * FunSDK result callbacks. Edits one alarm period ("timeInfo", a TimeItem) and returns it with
 * its "mPosition" (AlarmPeriodDlg, request 5).
 */
@SuppressLint("ResourceAsColor")
public class TimingTaskDateSelectActivity extends Activity {


    private XDlg dlg;
    private XTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.timing_task_date_select);
        // The item is final so the OK click listener can write into this same object before
        // returning it.
        final TimeItem item = (TimeItem) getIntent().getSerializableExtra("timeInfo");
        final EditText start = (EditText) findViewById(R.id.et_start_time);
        final EditText end = (EditText) findViewById(R.id.et_end_time);
        start.setText(item.startTime);
        end.setText(item.endTime);
        final ListView lv = (ListView) findViewById(R.id.lv_week);
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
                new String[]{FunSDK.TS("Monday"), FunSDK.TS("Tuesday"), FunSDK.TS("Wednesday"),
                        FunSDK.TS("Thursday"), FunSDK.TS("Friday"), FunSDK.TS("Saturday"), FunSDK.TS("Sunday")}));
        // Row i mirrors weeks[i], so index 0 is Monday and index 6 is Sunday, matching the order
        // of the adapter's names.
        for (int i = 0; i < item.weeks.length; i++) {
            lv.setItemChecked(i, item.weeks[i]);
        }
        mTitleBar = (XTitleBar) findViewById(R.id.timing_title);
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        findViewById(R.id.btn_timing_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The times are copied exactly as typed, without any format check.
                item.startTime = start.getText().toString();
                item.endTime = end.getText().toString();
                for (int i = 0; i < item.weeks.length; i++) {
                    item.weeks[i] = lv.isItemChecked(i);
                }
                // The edited item replaces the timeInfo extra on the launch intent itself, so
                // every other extra that intent carried goes back to the caller unchanged.
                setResult(RESULT_OK, getIntent().putExtra("timeInfo", item));
                finish();
            }
        });
    }

}
