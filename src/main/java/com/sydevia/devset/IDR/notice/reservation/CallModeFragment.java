/*
 * Lets the user pick one of three call modes (call only, call with recording, call with capture)
 * and highlights the chosen one in the theme colour. The fragment holds the mode itself. A tap
 * updates it, repaints the titles and reports the new mode to the host activity if that activity
 * implements OnCallReservationListener. The host can push a mode in with updateMode at any time,
 * even before the view exists.
 */
package com.sydevia.devset.IDR.notice.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

public class CallModeFragment extends BaseFragment implements View.OnClickListener {
    public static final int MODE_DEF = 0;
    public static final int MODE_RECORD = 1;
    public static final int MODE_CAPTURE = 2;
    private View root;
    private ListSelectItem lsiDef;
    private ListSelectItem lsiCapture;
    private ListSelectItem lsiRecord;
    /**
     * Holds one of MODE_DEF, MODE_RECORD or MODE_CAPTURE. It defaults to 0, which is MODE_DEF,
     * until updateMode or a tap sets it.
     */
    private int mode;

    public static CallModeFragment newInstance() {
        return new CallModeFragment();
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);
        initView();
        return root;
    }

    private void initView() {
        XTitleBar title = root.findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                getFragmentManager().popBackStack();
            }
        });
        lsiDef = root.findViewById(R.id.call_mode_default);
        lsiCapture = root.findViewById(R.id.call_mode_capture);
        lsiRecord = root.findViewById(R.id.call_mode_record);
        lsiDef.setTitle(FunSDK.TS("Only_Call") + "(" + FunSDK.TS("Default") + ")");
        lsiDef.setOnClickListener(this);
        lsiRecord.setOnClickListener(this);
        lsiCapture.setOnClickListener(this);
        // Applies any mode that updateMode stored before the view was created.
        checkSelected();
    }

    private void checkSelected() {
        // All three titles are reset first and then at most one is recoloured, so only the current
        // mode stands out. A value outside the three constants leaves all three in the default
        // colour.
        lsiDef.setTitleColor(getResources().getColor(R.color.login_page_color));
        lsiCapture.setTitleColor(getResources().getColor(R.color.login_page_color));
        lsiRecord.setTitleColor(getResources().getColor(R.color.login_page_color));
        if (mode == MODE_DEF) {
            lsiDef.setTitleColor(getResources().getColor(com.ui.libs.R.color.theme_color));
        }
        if (mode == MODE_RECORD) {
            lsiRecord.setTitleColor(getResources().getColor(com.ui.libs.R.color.theme_color));
        }
        if (mode == MODE_CAPTURE) {
            lsiCapture.setTitleColor(getResources().getColor(com.ui.libs.R.color.theme_color));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_mode_default:
                mode = MODE_DEF;
                break;
            case R.id.call_mode_record:
                mode = MODE_RECORD;
                break;
            case R.id.call_mode_capture:
                mode = MODE_CAPTURE;
                break;
        }
        checkSelected();
        if (mActivity instanceof OnCallReservationListener) {
            ((OnCallReservationListener) mActivity).onUpdateMode(mode);
        }
    }

    public void updateMode(int mode) {
        this.mode = mode;
        // The value is stored before this check, so a call made before the views are bound still
        // takes effect when initView runs checkSelected.
        if (!isAdded() || lsiRecord == null || lsiDef == null || lsiCapture == null) {
            return;
        }
        checkSelected();
    }
}
