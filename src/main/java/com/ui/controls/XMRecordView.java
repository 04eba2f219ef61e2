/*
 * Draws a strip of recorded segments across a time range, plus a small scale and a time label.
 * setData supplies rows of chars in which every 4-bit nibble, low first then high, is one
 * 60-second slot whose value picks a color from RecordInfo.color_type, and setTimeUnit gives the
 * seconds that the full width stands for. Nothing is drawn until setShow(true). The setters only
 * store values, so a redraw must be requested separately for a change to appear.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ui.controls.data.RecordInfo;
import com.ui.libs.R;

public class XMRecordView extends View {

    /**
     * Read as one continuous sequence of slots across all rows, two slots per char.
     */
    private char[][] mRecordInfos;
    private int mTimeUnit;//以秒为单位

    private Paint mPaint = new Paint();
    private Paint mLinePaint = new Paint();

    private boolean mbShow = false;
    private boolean mbLast = false;

    private String mShowTime;

    private int mLineColor;
    private int mTimeTextColor;
    private float mTimeTextSize;
    private float mTimeBottomPadding;

    private float mTimeLineSize;

    private int mAlpha;

    public XMRecordView(Context context) {
        super(context);
        initData();
    }

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Values read here feed initData; the one-argument constructor skips this step, so its
        // paints get the fields' zero defaults.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
        mLineColor = mTypedArray.getColor(R.styleable.TimeAxis_TimeLineColor, 0XFF888888);
        mTimeTextColor = mTypedArray.getColor(R.styleable.TimeAxis_TimeLineColor, 0XFF888888);
        mTimeTextSize = mTypedArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 25);
        mTimeBottomPadding = 5;
        mTimeLineSize = mTypedArray.getDimension(R.styleable.TimeAxis_TimeLineSize, (float) 1.5);
        mAlpha = mTypedArray.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 0xCC);
        mTypedArray.recycle();

        initData();
    }

    /**
     * The slot paint gets stroke width and alpha here and its color per slot in onDraw; the scale
     * paint gets color, stroke and text size.
     */
    private void initData() {
        mPaint.setStrokeWidth(mTimeLineSize);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(mAlpha);

        mLinePaint.setStrokeWidth(mTimeLineSize);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setTextSize(mTimeTextSize);
    }

    public void setData(char[][] infos) {
        mRecordInfos = infos;
    }

    public void setTimeUnit(int unit) {
        mTimeUnit = unit;
    }

    public int getTimeUnit() {
        return mTimeUnit;
    }

    public void setShowTime(String showTime) {
        mShowTime = showTime;
    }

    public void setShow(boolean bShow) {
        mbShow = bShow;
    }

    public void setLastTime(boolean bLast) {
        mbLast = bLast;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mbShow) {
            return;
        }

        int count = 0;
        for (char[] recordInfos : mRecordInfos) {
            for (char recordInfo : recordInfos) {
                // Low nibble first: a char of 0x21 gives type 1 for this slot and type 2 for the
                // next.
                int type = recordInfo & 0x0F;
                // Type 0 and types beyond the color table leave the slot empty but still advance
                // count.
                if (type < RecordInfo.color_type.length && type > 0) {
                    mPaint.setColor(RecordInfo.color_type[type]);
                    // Slot count covers seconds count*60 to (count+1)*60 mapped onto the width
                    // with integer division; with mTimeUnit 3600 and width 720, slot 0 spans 0..12
                    // px and slot 1 spans 12..24 px.
                    canvas.drawRect(count * 60 * getWidth() / mTimeUnit, 0, (count + 1) * 60 * getWidth() / mTimeUnit, getHeight(), mPaint);
                }
                count++;

                type = (recordInfo >> 4) & 0x0F;
                if (type < RecordInfo.color_type.length && type > 0) {
                    mPaint.setColor(RecordInfo.color_type[type]);
                    canvas.drawRect(count * 60 * getWidth() / mTimeUnit, 0, (count + 1) * 60 * getWidth() / mTimeUnit, getHeight(), mPaint);
                }
                count++;
            }
        }

        // A tick at the left edge over the middle half of the height, then ticks at one and two
        // thirds of the width over 3/8..5/8 of it; with height 80 these run 20..60 and 30..50.
        canvas.drawLine(1, getHeight() / 4, 1, getHeight() * 3 / 4, mLinePaint);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(getWidth() * i / 3, getHeight() / 4 + getHeight() / 8, getWidth() * i / 3,
                    getHeight() / 2 + getHeight() / 8, mLinePaint);
        }

        // The label's baseline sits mTimeBottomPadding (5 px) above the bottom edge, starting at
        // the left side.
        canvas.drawText(mShowTime, 0, getHeight() - mTimeBottomPadding, mLinePaint);

        super.onDraw(canvas);
    }
}
