/*
 * A two-choice settings screen for the breath lamp. It shows two spinners with the choices close
 * and open, and keeps both disabled until the device config arrives. When the weak result comes
 * in, the presenter fetches the config and calls onUpdateBreathLamp, which enables the lamp item
 * and selects its current state. Saving sends the breath lamp spinner's position as the type. A
 * modification flag, gated on the user touching a spinner, decides whether pressing back asks
 * before leaving.
 */
package com.sydevia.devset.IDR.nodisturb;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.IDR.MVPBaseActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.widget.SpinnerSelectItem;

import java.util.ArrayList;
import java.util.List;

public class NoDisturbActivity extends MVPBaseActivity<NoDisturbContract.Presenter>
        implements NoDisturbContract.View {

    private SpinnerSelectItem ssiBreathLamp;
    private SpinnerSelectItem ssiWarningTone;

    private Spinner spBreathLamp;
    private Spinner spWarningTone;

    /**
     * Set by a spinner selection that follows a touch, and cleared on save success. It decides
     * whether back shows the save prompt.
     */
    private boolean hasModified = false;
    /**
     * Set on the first ACTION_DOWN and never reset. This keeps the programmatic setSelection in
     * onUpdateBreathLamp from counting as a change while the user has not yet touched anything.
     */
    private boolean isSpinnerTouched = false;

    /**
     * Index 0 means close and index 1 means open. Spinner positions are used directly as the lamp
     * type, matching the presenter's OpenLamp ? 1 : 0.
     */
    private String[] selections = {FunSDK.TS("Always_close"), FunSDK.TS("Always_open")};

    @Override
    protected void initActivity() {
        super.initActivity();
        setContentView(R.layout.idrset_no_disturb_act);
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

        ssiBreathLamp = (SpinnerSelectItem) findViewById(R.id.breath_lamp);
        ssiWarningTone = (SpinnerSelectItem) findViewById(R.id.warning_tone);

        List<Spinner> spinners = new ArrayList<>();
        spinners.add(spBreathLamp = ssiBreathLamp.getSpinner());
        spinners.add(spWarningTone = ssiWarningTone.getSpinner());

        InitSpinnerText(spBreathLamp, selections, null);
        InitSpinnerText(spWarningTone, selections, null);

        // Both items stay disabled until loaded config enables them. onUpdateBreathLamp enables
        // only the breath lamp item.
        ssiBreathLamp.setEnabled(false);
        ssiWarningTone.setEnabled(false);

        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(onSpinnerSelected);
            spinners.get(i).setOnTouchListener(onSpinnerTouched);
        }
    }

    private void saveConfig() {
        // The position, 0 or 1, goes out as the type on channel 0. The presenter maps 1 to
        // OpenLamp true.
        presenter.saveConfig(GetCurDevId(), 0, spBreathLamp.getSelectedItemPosition());
    }

    @Override
    protected void createWeakResult(boolean isSuccess) {
        // Loads the config whatever isSuccess is.
        presenter.getConfig(GetCurDevId(), 0);
    }

    @Override
    protected void restartWeakResult(boolean isSuccess) {
        super.restartWeakResult(isSuccess);
    }

    @Override
    public void onBackPressed() {
        if (hasModified) {
            // Only the given listener finishes the activity, and it does so without saving.
            // Pending changes are dropped.
            XMPromptDlg.onShow(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoDisturbActivity.this.finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public NoDisturbContract.Presenter createPresenter() {
        return new NoDisturbPresenter(this);
    }

    @Override
    public void onSaveSuccess() {
        hasModified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onUpdateBreathLamp(int type) {
        ssiBreathLamp.setEnabled(true);
        // The type indexes selections, so 1 shows Always_open. Because no touch has happened yet,
        // this selection leaves hasModified false.
        spBreathLamp.setSelection(type);
    }

    // Only selections made after the user touched a spinner count as modifications
    private AdapterView.OnItemSelectedListener onSpinnerSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (isSpinnerTouched) {
                hasModified = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnTouchListener onSpinnerTouched = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                isSpinnerTouched = true;
            }
            // Returning false leaves the event unconsumed, so the spinner still handles the touch
            // and opens its list.
            return false;
        }
    };
}
