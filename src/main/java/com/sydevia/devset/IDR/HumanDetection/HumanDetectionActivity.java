/*
 * Shows and edits a device's human-detection settings: an alarm switch and a detection duration
 * chosen from a fixed table with a seek bar. When createWeakResult is called, the presenter loads
 * the config and then calls onUpdateEnable and onUpdateDuration, which enable the two items that
 * start disabled. Saving turns the seek bar index back into a duration and passes it, with the
 * switch state, to the presenter, which calls onSaveSuccess to close the screen. Touching either
 * control sets hasModified, so going back asks before leaving.
 */
package com.sydevia.devset.IDR.HumanDetection;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.IDR.MVPBaseActivity;
import com.sydevia.dialog.XMPromptDlg;

/**
 * @function 人体侦测
 */
public class HumanDetectionActivity extends MVPBaseActivity<HumanDetectionContract.Presenter>
        implements HumanDetectionContract.View {

    ListSelectItem lsiDetectionAlarm;
    ListSelectItem lsiDetectionDuration;

    /**
     * Set by the alarm switch or by touching the seek bar, and cleared on a successful save.
     * onBackPressed reads it.
     */
    private boolean hasModified = false;

    /**
     * Selectable durations in seconds, indexed by seek bar progress. getProgressByDuration relies
     * on ascending order. Only index 0 holds a fraction, which is why the label code handles
     * progress 0 separately.
     */
    private float[] durations = {
            0.6f,1.0f, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15,  20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 120, 140, 160, 180
    };

    @Override
    protected void initActivity() {
        super.initActivity();
        setContentView(R.layout.idrset_human_detection_act);
        initView();
    }

    private void initView() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });

        lsiDetectionAlarm = (ListSelectItem) findViewById(R.id.detection_alarm);
        lsiDetectionDuration = (ListSelectItem) findViewById(R.id.detection_duration);

        lsiDetectionDuration.setOnClickListener(this);

        // Both items stay disabled until the presenter delivers loaded values, so nothing can be
        // edited before a config exists.
        lsiDetectionAlarm.setEnabled(false);
        lsiDetectionDuration.setEnabled(false);

        lsiDetectionAlarm.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
            @Override
            public void onClick(ListSelectItem listSelectItem, View v) {
                hasModified = true;
            }
        });
    }

    private void saveConfig() {
        // Progress runs from 0 to durations.length - 1 once onUpdateDuration has set the max. For
        // example, progress 3 saves 3 seconds.
        float duration = durations[lsiDetectionDuration.getExtraSeekbar().getProgress()];
        // Channel 0 is fixed, and a right value of 1 means the alarm switch is on.
        presenter.saveConfig(GetCurDevId(), 0, (lsiDetectionAlarm.getRightValue() == 1), duration);
    }

    @Override
    protected void createWeakResult(boolean result) {
        presenter.getConfig(GetCurDevId(), 0);
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.detection_duration:
                lsiDetectionDuration.toggleExtraView();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasModified) {
            // Confirming the prompt finishes without saving; no listener is given for the other
            // button.
            XMPromptDlg.onShow(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            },null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void restartWeakResult(boolean result) {
        super.restartWeakResult(result);
    }

    @Override
    public HumanDetectionContract.Presenter createPresenter() {
        return new HumanDetectionPresenter(this);
    }

    @Override
    public void onUpdateEnable(boolean enable) {
        lsiDetectionAlarm.setEnabled(true);
        lsiDetectionAlarm.setRightImage(enable ? 1 : 0);
    }



    @Override
    public void onUpdateDuration(float duration) {
        lsiDetectionDuration.setEnabled(true);
        SeekBar seekBar = lsiDetectionDuration.getExtraSeekbar();
        seekBar.setMax(durations.length - 1);
        // The label shows the raw float at index 0 (0.6) and an int elsewhere, so 3.0f reads as 3
        // rather than 3.0.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0){
                    lsiDetectionDuration.setRightText(durations[progress] + FunSDK.TS("s"));
                }else{
                    lsiDetectionDuration.setRightText((int)durations[progress] + FunSDK.TS("s"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasModified = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The label is also set directly below, because setProgress fires no change callback when
        // the progress already equals the target.
        int progress = getProgressByDuration(duration);
        seekBar.setProgress(progress);
        if (progress == 0){
            lsiDetectionDuration.setRightText(durations[progress] + FunSDK.TS("s"));
        }else{
            lsiDetectionDuration.setRightText((int)durations[progress] + FunSDK.TS("s"));
        }
    }

    /**
     * Returns the first index whose value is at least the given duration and above the previous
     * entry, which rounds up to the table. For example, 2.5 fails 0.6, 1.0 and 2, then matches 3
     * at index 3. A duration of 0 or less, or above 180, matches nothing and gets index 0.
     */
    private int getProgressByDuration(float duration) {
        float lastTime = 0;
        for (int i = 0; i < durations.length; i++){
            if (duration > lastTime && duration <= durations[i]) {
                return i;
            }
            lastTime = durations[i];
        }
        return 0;
    }

    @Override
    public void onSaveSuccess(String extraStr) {
        hasModified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"),Toast.LENGTH_LONG).show();
        finish();
    }
}
