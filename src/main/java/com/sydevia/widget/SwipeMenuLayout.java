/*
 * A row where the top (last) child slides sideways over the first child. track decides from the
 * down point whether the gesture is a horizontal drag. Once it is, the row takes the events,
 * clamps the content's translationX between minus the menu width and 0, and on release snaps open
 * or closed. A tap while open closes the row.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A list row whose last child (the content) slides left over the first child (the menu, at the
 * right edge) when swiped, and back when swiped right or tapped while open.
 */
public class SwipeMenuLayout extends FrameLayout {
    private Interpolator mOpenInterpolator;
    private Interpolator mCloseInterpolator;
    private boolean mSwipeEnable = true;
    /**
     * mStartTrans is the translation when the finger went down, so a drag that starts open
     * continues from the open position.
     */
    private float mDownX, mDownY, mStartTrans;
    private boolean mDragging;
    private int mTouchSlop;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
    }

    private View content() {
        // FrameLayout draws the last child on top, so this is the view that slides.
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        // With a single child, the width is 0 and the row cannot open.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpen() {
        // Any negative offset counts as open, a partly dragged row included.
        return content().getTranslationX() < 0;
    }

    public void smoothOpen() {
        content().animate().translationX(-menuWidth()).setInterpolator(mOpenInterpolator).start();
    }

    public void smoothClose() {
        content().animate().translationX(0).setInterpolator(mCloseInterpolator).start();
    }

    /** Notes the down point, and on a move starts dragging once it goes sideways past the slop. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartTrans = content().getTranslationX();
            mDragging = false;
        } else if (!mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - mDownX;
            // The movement must pass the slop and be more sideways than vertical. With a slop of
            // 16, dx 20 and dy 5 starts a drag, while dx 20 and dy 30 leaves the vertical scroll
            // to the list.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                // Stops the parent list from taking the gesture, and cancels the press and long
                // press so the swipe fires no click.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(false);
                cancelLongPress();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSwipeEnable) {
            track(ev);
        }
        // Once dragging, intercepting takes the rest of the gesture from any child that claimed
        // the down.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Tracks here too, because when no child takes the down, the events arrive directly and
        // not through the intercept.
        if (mSwipeEnable) {
            track(ev);
        }
        if (!mDragging) {
            // Outside a drag the normal handling runs, which is how a tap reaches performClick.
            return super.onTouchEvent(ev);
        }
        // Clamped to the menu width. With a 200 px menu starting closed, moving -150 gives -150,
        // moving -300 gives -200, and moving +50 gives 0.
        float trans = Math.max(-menuWidth(), Math.min(0, mStartTrans + ev.getX() - mDownX));
        content().setTranslationX(trans);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            // Snaps at the halfway point. For a 200 px menu, -150 opens, and -80 closes.
            if (trans < -menuWidth() / 2f) {
                smoothOpen();
            } else {
                smoothClose();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // A tap on an open row only closes it and does not run the normal click.
        if (isOpen()) {
            smoothClose();
            return true;
        }
        return super.performClick();
    }
}
