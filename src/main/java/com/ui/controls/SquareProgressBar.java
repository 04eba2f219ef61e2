/*
 * Inflates its layout into itself, then keeps the picture, title, bottom text and play button
 * found there; most setters just forward to those views. After the children draw, it strokes a
 * rectangle around the edge when the outline is on and the stroke width is above 0. Colour and
 * width live in one shared Paint.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.controls.data.PercentStyle;
import com.ui.libs.R;

/**
 * A picture tile with a title at the top, a message at the bottom, a play (or check) button in the
 * middle and, when asked, an outline of the given colour and width.
 */
public class SquareProgressBar extends RelativeLayout {
    private ImageView mImage;
    private TextView mTitle;
    private TextView mBottom;
    private ButtonCheck mPlayBtn;
    /**
     * Stroke only; its width starts at 0, so no outline shows until setWidth gives it a positive
     * value.
     */
    private Paint mPaint = new Paint();
    private boolean mOutline = true;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become this view's children, and the ids
        // below must exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.square_progress_bar, this, true);
        mImage = (ImageView) findViewById(R.id.spb_image);
        mTitle = (TextView) findViewById(R.id.spb_title);
        mBottom = (TextView) findViewById(R.id.spb_bottom);
        mPlayBtn = (ButtonCheck) findViewById(R.id.spb_play);
        mPaint.setStyle(Paint.Style.STROKE);
        // ViewGroups set the no-draw flag by default; this clears it.
        setWillNotDraw(false);
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void setClearOnHundred(boolean clear) {
    }

    public void setColor(String color) {
        // Takes text such as "#FF0000"; unknown colour text throws IllegalArgumentException.
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setWidth(int width) {
        mPaint.setStrokeWidth(width);
        invalidate();
    }

    public void drawOutline(boolean outline) {
        mOutline = outline;
        invalidate();
    }

    public void setPercentStyle(PercentStyle style) {
    }

    public void showBottomMsg() {
        mBottom.setVisibility(View.VISIBLE);
    }

    public void showTitleName() {
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setBottomText(String text) {
        mBottom.setText(text);
    }

    public void setTitleName(String text) {
        mTitle.setText(text);
    }

    public ButtonCheck getPlayBtn() {
        return mPlayBtn;
    }

    public void hidePlayBtn() {
        // INVISIBLE keeps the button's space, so the tile does not shift.
        mPlayBtn.setVisibility(View.INVISIBLE);
    }

    public void showPlayBtn() {
        mPlayBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the outline sits on top of the picture.
        super.dispatchDraw(canvas);
        if (mOutline && mPaint.getStrokeWidth() > 0) {
            // The stroke is centred on the edges, so half of it falls outside the view. A width of
            // 4 shows about 2 px.
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
