/*
 * An ImageView that, while counting, draws an elapsed-second count followed by an apostrophe,
 * centred over its image. onStart swaps in a selected drawable, replaces any running timer with a
 * one-thread scheduled executor that runs CutCountdown every second, and zeroes the count. Each
 * tick sends message 0 to mHandler, which redraws. onStop hides the count, shuts the timer down
 * and restores the other drawable. After setPosition, clicks go to the OnMyClickListener with the
 * stored position.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jf.csee.debug.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RingProgressView extends ImageView implements View.OnClickListener {

	private Paint mTextPaint;
	private Bitmap mBitmap;
	private int miDownloadangle;
	private int miHeight = 0;
	private int miWidth = 0;

	private OnMyClickListener mOnMyClickLs;
	private int mPosition;
	
	private ScheduledExecutorService mCutService;
	private CutCountdown mCutCountdown;
	
	private int mCutTotalTimes = 0;
	private int mCurTimeCount = 0;
	
	private boolean mbCount = false; // 计时
	private float mCutPercentage = 0;
	/**
	 * Monitor that keeps onStart and onStop from interleaving their timer swaps.
	 */
	private byte[] mLock = new byte[1];
	private Paint.FontMetrics mFontMetrics;
	private float mFontHeight;
	private float mDensity;

	public RingProgressView(Context context) {
		super(context);
		init(context);
	}

	public RingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setDensity(float density) {
		mDensity = density;
		// Text size becomes 25 px scaled by density, e.g. 25 * 2.0 = 50 px; the metrics are
		// refreshed because onDraw's baseline depends on them.
		mTextPaint.setTextSize((25 * mDensity));
		
		mFontMetrics = mTextPaint.getFontMetrics();
        mFontHeight = mFontMetrics.bottom - mFontMetrics.top;
        
		postInvalidate();
	}

	private void init(Context context) {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setTextSize(25);
		
		mFontMetrics = mTextPaint.getFontMetrics();
        mFontHeight = mFontMetrics.bottom - mFontMetrics.top;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 文字垂直居中的基线
		float baseY = getHeight() - (getHeight() - this.mFontHeight) / 2 - this.mFontMetrics.bottom;
		
		// Baseline example: height 100, font height 30 and bottom 7 give 100 - 35 - 7 = 58, which
		// places the text box from 35 to 65, centred in the view.
		if(mbCount){
			canvas.drawText(mCurTimeCount+"'", getWidth()/2, baseY , mTextPaint);
		}else{
			canvas.drawText("", getWidth()/2, baseY, mTextPaint);
		}
	}

	public void setImageSrc(int srcid) {
		Resources res = getResources();
		mBitmap = BitmapFactory.decodeResource(res, srcid);
		miWidth = mBitmap.getWidth();
		miHeight = mBitmap.getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

	}

	public void setPosition(int position) {
		this.mPosition = position;
		this.setOnClickListener(this);
	}

	public int getCutTimes() {
	    return mCurTimeCount;
	}
	
	private void updateProgress(int number) {
		miDownloadangle = number;
		postInvalidate();
	}

	@Override
	public void onClick(View v) {

		if (mOnMyClickLs != null) {
			mOnMyClickLs.onClick(mPosition, v);
		}

	}

	public void setOnMyClickListener(OnMyClickListener onMyClickLs) {
		this.mOnMyClickLs = onMyClickLs;
	}

	public interface OnMyClickListener {
		void onClick(int id, View v);
	}

	@Override
	public Handler getHandler() {
		if (mHandler != null)
		    return mHandler;
		else
		    return null;
	}

	/**
	 * Bound to the looper of the thread that constructs the view, so ticks posted from the
	 * executor thread are handled there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				postInvalidate();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frees the bitmap decoded by setImageSrc when the view leaves its window.
		recycle();
		super.onDetachedFromWindow();
	}

	public void onStart() {
	    synchronized(mLock) {
    		mbCount = true;
    		
    		this.setImageResource(R.drawable.montage_sel);
    		// Any earlier timer is shut down first so only one ticks at a time; shutdown also
    		// stops its further periodic runs.
    		if(mCutCountdown != null && mCutService != null){
    	         mCutService.shutdown();
    	         
    	         mCutService = null;
    	         mCutCountdown = null;
    	     }
    		
			mCutCountdown = new CutCountdown();
			mCutService = Executors
	                .newScheduledThreadPool(1);
			// The first tick comes after one second, so the reset to zero below lands before any
			// increment.
			mCutService.scheduleAtFixedRate(mCutCountdown, 1000,
			        1000, TimeUnit.MILLISECONDS);
    		mCurTimeCount = 0;
	    }
	}

	public void onStop(){
		synchronized(mLock) {
			mbCount = false;
			// Without a running timer only the flag is cleared; the drawable is left as it is and
			// no redraw is asked for.
			if(mCutCountdown != null && mCutService != null){
				mCutService.shutdown();

				mCutService = null;
				mCutCountdown = null;

				postInvalidate();
				this.setImageResource(R.drawable.record_selector);
			}

		}
	}

	class CutCountdown implements Runnable {

		@Override
		public void run() {
		    // Runs on the executor thread; getCutTimes and onDraw read the count back.
		    mCurTimeCount++;
			mCutPercentage = (float)mCurTimeCount / (float)mCutTotalTimes;
			mHandler.sendEmptyMessage(0);
		}

	}
}
