// Stand-in for the video UI library's window control (the library and its renderer are not
// available): a plain view group that keeps what the players set (play object, state, surface,
// fish-eye parameters, time, name) and decodes or draws nothing. Gestures go to the listener with
// the parent view (a MultiWinLayout cell) as their view; a paused window shows the btnPlay0 button.
package com.ui.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ui.libs.R;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VideoWndCtrl extends FrameLayout {
    private final Object[] mObjects;
    private final int[] mStates;
    private final String[] mStateTexts;
    private final SurfaceView[] mViews;
    private final boolean[] mResume;
    private final Date[] mChnTimes;
    private final String[] mChnNames;
    private FishEyeParams mFishEyeParams;
    private int mSelected;
    private int mWndType;
    private boolean mDisableDoubleClick;
    private final ImageView mPlayBtn;
    private final IClickVideoWindow mClickLs;
    private OnViewSimpleGestureListener mGestureLs;
    private final GestureDetector mDetector;

    public VideoWndCtrl(Context context, int count, IClickVideoWindow ls) {
        super(context);
        mClickLs = ls;
        mObjects = new Object[count];
        mStates = new int[count];
        mStateTexts = new String[count];
        mViews = new SurfaceView[count];
        mResume = new boolean[count];
        mChnTimes = new Date[count];
        mChnNames = new String[count];
        Arrays.fill(mStates, 4);
        mPlayBtn = new ImageView(context);
        mPlayBtn.setId(R.id.btnPlay0);
        mPlayBtn.setVisibility(GONE);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickLs != null) mClickLs.onClickPlayBtn(v, mSelected);
            }
        });
        addView(mPlayBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return mGestureLs != null && mGestureLs.onDown(cell(), e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mGestureLs != null && mGestureLs.onSingleTapUp(cell(), e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureLs != null) mGestureLs.onLongPress(cell(), e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return mGestureLs != null && mGestureLs.onScroll(cell(), e1, e2, dx, dy);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return mGestureLs != null && mGestureLs.onFling(cell(), e1, e2, vx, vy);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickLs != null) mClickLs.OnClickWnd(GetSelectedObject(), false);
                return mGestureLs != null && mGestureLs.onSingleTapConfirmed(cell(), e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDisableDoubleClick) return false;
                if (mClickLs != null) mClickLs.OnClickWnd(GetSelectedObject(), true);
                return mGestureLs != null && mGestureLs.onDoubleTap(cell(), e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mGestureLs != null && mGestureLs.onDoubleTapEvent(cell(), e);
            }
        });
    }

    private View cell() {
        return getParent() instanceof View ? (View) getParent() : this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    private boolean valid(int i) {
        return i >= 0 && i < mObjects.length;
    }

    public void SetObject(int i, Object obj) {
        if (valid(i)) mObjects[i] = obj;
    }

    public Object GetObject(int i) {
        return valid(i) ? mObjects[i] : null;
    }

    public Object GetSelectedObject() {
        return GetObject(mSelected);
    }

    public void setSelect(int i) {
        if (valid(i)) mSelected = i;
    }

    public void SetWndType(int type) {
        mWndType = type;
    }

    public void setState(int i, int state) {
        if (!valid(i)) return;
        mStates[i] = state;
        mStateTexts[i] = null;
        mPlayBtn.setVisibility(mStates[mSelected] == 1 ? VISIBLE : GONE);
    }

    public void setState(int i, String text) {
        if (valid(i)) mStateTexts[i] = text;
    }

    public int getVSState(int i) {
        return valid(i) ? mStates[i] : 4;
    }

    /** Windows with a stream opening, playing, buffering or paused. */
    public List<Integer> getOpenWndList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < mStates.length; i++) {
            if (mStates[i] != 4 && mStates[i] != 6 && mStates[i] != 11) list.add(i);
        }
        return list;
    }

    public SurfaceView GetView(int i) {
        if (!valid(i)) return null;
        return GetView(i, mFishEyeParams == null ? FishEyeVidType.GENERAL_VIDEO : mFishEyeParams.vidType);
    }

    public SurfaceView GetView(int i, FishEyeVidType type) {
        if (!valid(i)) return null;
        boolean general = type == FishEyeVidType.GENERAL_VIDEO;
        if (mViews[i] != null && (mViews[i] instanceof GLSurfaceView20) != general) {
            DestorySurfaceView(i);
        }
        if (mViews[i] == null) {
            mViews[i] = general ? new GLSurfaceView20(getContext()) : new GL2JNIView(getContext());
            addView(mViews[i], 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mViews[i];
    }

    public void DestorySurfaceView(int i) {
        if (valid(i) && mViews[i] != null) {
            removeView(mViews[i]);
            mViews[i] = null;
        }
    }

    public void showView(int i) {
        if (valid(i) && mViews[i] != null) mViews[i].setVisibility(VISIBLE);
    }

    public void hideView(int i) {
        if (valid(i) && mViews[i] != null) mViews[i].setVisibility(GONE);
    }

    public void setFishEyeParams(int i, FishEyeParams params) {
        mFishEyeParams = params;
    }

    public void setChnTime(int i, Date time) {
        if (valid(i)) mChnTimes[i] = time;
    }

    public void setChnName(int i, String name) {
        if (valid(i)) mChnNames[i] = name;
    }

    public void setResume(int i, boolean resume) {
        if (valid(i)) mResume[i] = resume;
    }

    public boolean getResume(int i) {
        return valid(i) && mResume[i];
    }

    public void setDisableDoubleClick(boolean disable) {
        mDisableDoubleClick = disable;
    }

    public void changeVideoSize(boolean bFull, int width, int height) {
    }

    public void setWndSize(int handle, int width, int height) {
    }

    public void setWndSize(int width, int height) {
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener ls) {
        mGestureLs = ls;
    }

    public interface OnViewSimpleGestureListener {
        boolean onSingleTapUp(View view, MotionEvent e);

        void onLongPress(View view, MotionEvent e);

        boolean onDown(View view, MotionEvent e);

        boolean onDoubleTap(View view, MotionEvent e);

        boolean onDoubleTapEvent(View view, MotionEvent e);

        boolean onSingleTapConfirmed(View view, MotionEvent e);

        boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }
}
