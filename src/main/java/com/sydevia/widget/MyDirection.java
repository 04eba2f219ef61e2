/*
 * Turns one-finger swipes and two-finger pinches into PTZ commands for the device named by
 * setDevId, sent through FunSDK under the user id registered for this object. onInit must run
 * first: it supplies the eight direction images, makes the surface transparent and on top, and
 * creates the scale detector and factor queue the pinch path needs. Swipe input comes through
 * onFingerTouchDown, onFingerTouchMove and onFingerTouchUp: a move starts one motion per swipe and
 * the touch-up schedules its stop after a short delay. Pinches reach onScale through onTouchEvent
 * and send zoom commands chosen from recent scale factors.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;
import com.ui.base.APP;

import java.util.Queue;

public class MyDirection extends SurfaceView implements SurfaceHolder.Callback,
		IFunSDKResult, ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Position of the last touch-down; moves are measured against it.
	 */
	private float mX, mY;
	public static final int VOLUME_CTRL = 2;
	public static final int BRIGHTNESS_CTRL = 3;
	public static final int PTZ_CTRL = 1;

	/**
	 * 0 until a swipe crosses the move threshold, and set back to 0 on every touch-up.
	 */
	private int curScreenCtrlType = 0;
	private AudioManager audioManager;
	private int maxVolume, curVolume;
	private float curBrightness = 0.5f, maxBrightness;
	private Window window;
	private WindowManager.LayoutParams wndLayoutParams;
	private int mHeight;
	private int mWidth;
	private Paint mPaint;
	private Bitmap[] mDirectionBp;
	/**
	 * Set to the swipe's PTZ code when a motion starts and back to -1 on touch-up.
	 */
	private int mDirection = -1;// 设置扭正方向
	private int[] mDirectiondb;// 上下左右的资源
	private SurfaceHolder mSurfaceHolder;

	private ScaleGestureDetector mScaleDetector;
	private Context mContext;

	private long mPTZ_s_time;
	private long mPTZ_e_time;
	/**
	 * Command code: 0 for a finger moved down the screen, 1 up, 2 right, 3 left; the pinch paths
	 * use 9 for a factor of at least 1 and 8 below 1.
	 */
	private int mPTZDirection;
	/**
	 * Delay before the stop is sent: 600 ms after vertical swipes (codes 0 and 1), 900 ms for
	 * every other code.
	 */
	private static final int PTZ_MOVE_V_TIME = 600;
	private static final int PTZ_MOVE_H_TIME = 900;
    /**
     * Sixth argument of every zoom command; swipe commands use 4 in that place.
     */
    private static final int PTZ_ZOOM_SPEED = 80;
	
	/**
	 * Registered once per instance at construction; every DevPTZControl call goes out under this
	 * id.
	 */
	private int mUserId = FunSDK.RegUser(this);
	private String mDevId;

	/**
	 * True from the moment a command starts until a touch-up schedules its stop, which keeps a
	 * swipe from starting more than once; the zoom paths set it too.
	 */
	private boolean isPTZState;
	private int VideoScale = 1;
	// The stop still pending from the last swipe; a new swipe sends it before its own start.
	private final Handler mStopHandler = new Handler();
	private Runnable mPTZStop;

	public  enum Direction {
		TOP_LEFT(1),TOP_RIGHT(2),BOTTOM_LEFT(3), BOTTOM_RIGHT(4);
		private int value = 0; 
		Direction(int value){    //必须是private的，否则编译错误  
		        this.value = value;  
		}  
		public int value(){  
		    return this.value;  
		}  
	}
	
	public MyDirection(Context context) {
		super(context);
		mContext = context;
	}

	public MyDirection(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mHeight = getHeight();
		mWidth = getWidth();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Needs mDirectiondb to hold at least eight drawable ids, one per image slot; window, audio
	 * and brightness values come from APP.CurActive(), so an activity must be current.
	 */
	private void init() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// On-top z-order plus a TRANSPARENT format lets the views beneath show through wherever
		// the surface is left clear.
		setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(10);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
		mDirectionBp = new Bitmap[8];
		Resources res = getResources();
		for (int i = 0; i < 8; i++) {
			mDirectionBp[i] = BitmapFactory.decodeResource(res, mDirectiondb[i]);
		}
		mScaleDetector = new ScaleGestureDetector(mContext, this);

		// Holds at most ten recent pinch factors for onScale and setScaleQueue.
		scaleQueue = new LinkedBlockingDeque<Float>(10);

		window = APP.CurActive().getWindow();
		if (window != null) {
			wndLayoutParams = window.getAttributes();
		}
		audioManager = (AudioManager) APP.CurActive().getSystemService(
				Context.AUDIO_SERVICE);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		try {
			curBrightness = ((float) android.provider.Settings.System.getInt(APP
					.CurActive().getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS))
					/ 225;
			Log.e("View", "curBrightness:" + curBrightness);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		maxBrightness = 1;
	}

	/**
	 * Stores the image ids and runs init; two-finger onTouchEvent and onScale rely on the objects
	 * init creates.
	 */
	public void onInit(int[] dbs) {
		mDirectiondb = dbs;
		init();
	}

	private void MyDraw() {
		Canvas canvas = mSurfaceHolder.lockCanvas();
		Log.i("MyDirection", "Mydirection---->canvas" + canvas
				+ "mSurfaceHolder--->" + mSurfaceHolder);
		if (canvas != null) {
			DrawDirection(canvas);
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	private void DrawDirection(Canvas canvas) {
		switch (mDirection) {
		case -1:
			onClear(canvas);
			break;
		case 0:
			canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2, 20,
					mPaint);
			break;
		case 1:
			canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2,
					mHeight - 75, mPaint);
			break;
		case 2:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, (mHeight - 53) / 2,
					mPaint);
			break;
		case 3:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75,
					(mHeight - 53) / 2, mPaint);
			break;
		case 4:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, 20, mPaint);
			break;
		case 5:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, mHeight - 75, mPaint);
			break;
		case 6:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, 20, mPaint);
			break;
		case 7:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, mHeight - 75,
					mPaint);
			break;
		default:
			break;
		}
	}

	public void setDevId(String devId) {
		mDevId = devId;
	}

	public void setDirection(int direction) {
		mDirection = direction;
	}

	private void onClear(Canvas canvas) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		invalidate();
	}

	/**
	 * Only records the start point and time; no command is sent until the finger has moved far
	 * enough.
	 */
	public void onFingerTouchDown(boolean bPTZEnable, float x, float y) {
		mX = x;
		mY = y;
		mPTZ_s_time = System.currentTimeMillis();
	}

	public void onFingerTouchMove(boolean bPTZEnable, float x, float y) {
		float movedx = Math.abs(x - mX);
		float movedy = Math.abs(y - mY);
		float ratio = movedy / movedx;
	System.out.println("x-mx-->>" + movedx);	
	System.out.println("y-my-->>" + movedy);
	System.out.println("onFingerTouchMove-->>" + x);
	System.out.println("onFingerTouchMove-->>" + y);
	System.out.println("onFingerTouchDown-->>" + mX);
	System.out.println("onFingerTouchDown-->>" + mY);
	System.out.println(ratio);
		Log.d("QQ", "QQmovedx=" + movedx + " dy=" + movedy + "ratio="
				+ ratio);
		// Nothing happens until the finger is 50 px from the touch-down point on either axis; mX
		// and mY stay put, so every move is measured from the down position.
		if (movedy >= 50 || movedx >= 50) {
			// 按滑动象限和斜率确定云台方向
			if (y > mY && x > mX) {
				if (ratio > 1.5)
					mPTZDirection = 0;
				else
					mPTZDirection = 2;
			} else if (y > mY && x < mX) {
				if (ratio > 1.5)
					mPTZDirection = 0;
				else
					mPTZDirection = 3;
			} else if (y < mY && x < mX) {
				if (ratio > 1.5)
					mPTZDirection = 1;
				else
					mPTZDirection = 3;
			} else if (y < mY && x > mX) {
				if (ratio > 1.5)
					mPTZDirection = 1;
				else
					mPTZDirection = 2;
			}
			System.out.println("mPTZDirection:" + mPTZDirection);
			
			curScreenCtrlType = PTZ_CTRL;

			switch (curScreenCtrlType) {
			case PTZ_CTRL:
				if (bPTZEnable) {
					// Only the first qualifying move of a swipe starts a motion; later moves still
					// recompute mPTZDirection but send nothing.
					if (!isPTZState) {
						// Cancelling the posted stop and running it inline sends it exactly once,
						// now, ahead of the new start instead of after it.
						if (mPTZStop != null) {
							mStopHandler.removeCallbacks(mPTZStop);
							mPTZStop.run();
						}
						setDirection(mPTZDirection);
						// Start command: fifth argument 0 here, 1 in the delayed stop.
						FunSDK.DevPTZControl(mUserId,
								mDevId, 0,
								mPTZDirection, 0, 4, 0);
						isPTZState = true;
					}
				}
				break;
			case VOLUME_CTRL:
				if (setScreenVolume(mY - y)) {
					mY = y;
				}
				break;
			case BRIGHTNESS_CTRL:
				if (setScreenBrightness(mY - y)) {
					mY = y;
				}
				break;
			default:
				if ((mPTZDirection == 1 || mPTZDirection == 0)) {
					if (x <= mWidth / 6) {
						curScreenCtrlType = BRIGHTNESS_CTRL;
					} else if (x >= 5 * mWidth / 6) {
						curScreenCtrlType = VOLUME_CTRL;
					} else {
						curScreenCtrlType = PTZ_CTRL;
					}
				} else {
					curScreenCtrlType = PTZ_CTRL;
				}
				break;
			}
		}
	}

	public void onFingerTouchUp(boolean bPTZEnable, float x, float y) {
		// These normalised distances and the ratio are only logged.
		float moveddx = Math.abs(x - mX) / mWidth;
		float moveddy = Math.abs(y - mY) / mHeight;
		float ratio = moveddy / moveddx;
		Log.d("QQ", "QQupdx=" + moveddx + " dy=" + moveddy + "ratio=" + ratio);
		// A stop is scheduled only if a command started since the last one; after a pinch the code
		// is 8 or 9, which takes the 900 ms delay.
		if (bPTZEnable && isPTZState) {
			int mmoveTime;
			if (mPTZDirection == 0 || mPTZDirection == 1) {
				mmoveTime = PTZ_MOVE_V_TIME;
			} else {
				mmoveTime = PTZ_MOVE_H_TIME;
			}
			// 延时停止云台转动, in the direction of this swipe
			final int direction = mPTZDirection;
			mStopHandler.postDelayed(mPTZStop = new Runnable() {
				@Override
				public void run() {
					// Clearing the field first tells a following swipe there is no pending stop
					// left to flush.
					mPTZStop = null;
					FunSDK.DevPTZControl(mUserId,
							mDevId, 0,
							direction, 1, 4, 0);
				}
			}, mmoveTime);

			// Resets the direction and allows the next start at once, while the stop is still
			// pending.
			setDirection(-1);
			isPTZState = false;
		}
		curScreenCtrlType = 0;
	}

	/**
	 * Results for the registered user id are accepted and ignored.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	public void setVideoScale(int scale) {
		VideoScale = scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With PTZ disabled, no events reach the scale detector.
		if (isDisablePTZ) {
			return super.onTouchEvent(event);
		} else {
			// Two or more fingers go only to the scale detector, whose result becomes the return
			// value; single-finger events get the normal view handling.
			if (event.getPointerCount() >= 2) {
				return mScaleDetector.onTouchEvent(event);
			} else {
				Log.i("MyDirection",
						"Mydirection---->" + event.getPointerCount() + "event-->"
								+ event.getAction());
				return super.onTouchEvent(event);
			}
		}
	}

	private void setScaleQueue(float factor) {
		// offer fails once ten factors are held; the oldest is then dropped to make room, so the
		// queue slides over the latest ten.
		if (!scaleQueue.offer(Float.valueOf(factor))) {
			scaleQueue.poll();
			scaleQueue.offer(Float.valueOf(factor));
		}

		// Majority vote: 9 when more than half the held factors are at least 1, 8 when more than
		// half are below 1. With ten held and six at or above 1, 6 > 10 / 2 gives 9; a five-five
		// tie changes nothing and the previous code is sent again.
		int zoomIn = 0;
		int zoomOut = 0;
		for (Float f : scaleQueue) {
			if (f >= 1) {
				zoomIn++;
			} else {
				zoomOut++;
			}
		}
		if (zoomIn > scaleQueue.size() / 2) {
			mPTZDirection = 9;
		} else if (zoomOut > scaleQueue.size() / 2) {
			mPTZDirection = 8;
		}

		// A command goes out on every scale event, whether or not the vote changed the code.
		FunSDK.DevPTZControl(mUserId, mDevId, 0,
				mPTZDirection, 0, PTZ_ZOOM_SPEED, 0);
		isPTZState = true;
		Log.e("View", "setScaleQueue");
	}

	private Queue<Float> scaleQueue;
	private boolean isDisablePTZ;

	public void setDisablePTZ(boolean disablePTZ) {
		isDisablePTZ = disablePTZ;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
		Log.d("QQ", "EEEEEQ");
		// While the queue holds five or fewer factors each factor decides alone, so six events are
		// sent directly and the seventh goes to the vote. The queue keeps its entries between
		// pinches, so a later pinch goes straight to the vote.
		if (scaleQueue.size() <= 5) {
			scaleQueue.offer(scaleGestureDetector.getScaleFactor());
			if (scaleGestureDetector.getScaleFactor() >= 1) {
				mPTZDirection = 9;
			} else {
				mPTZDirection = 8;
			}
			FunSDK.DevPTZControl(mUserId, mDevId, 0,
					mPTZDirection, 0, PTZ_ZOOM_SPEED, 0);
			isPTZState = true;
			Log.e("View", "onScale");
		} else {
			setScaleQueue(scaleGestureDetector.getScaleFactor());
		}

		// Returning true tells the detector the factor was used, so the next factor is measured
		// from the current span.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
		// Returning true lets the detector keep reporting this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

	}

	private boolean setScreenBrightness(float distance) {
		boolean state = false;
		if (mHeight > 0) {
			float scale = distance / mHeight;
			float tmepBrightness = curBrightness + scale;
			if (tmepBrightness < 0) {
				tmepBrightness = 0;
				curBrightness = 0;
				state = true;
			} else if (tmepBrightness > maxBrightness) {
				tmepBrightness = maxBrightness;
				curBrightness = maxBrightness;
				state = true;
			}
			wndLayoutParams.screenBrightness = tmepBrightness;
			window.setAttributes(wndLayoutParams);
		}
		return state;
	}

	private boolean setScreenVolume(float distance) {
		boolean state = false;
		if (mHeight > 0) {
			float scale = distance / mHeight;
			int tmepVolume = curVolume + (int) (maxVolume * scale);
			if (tmepVolume < 0) {
				tmepVolume = 0;
				curVolume = 0;
				state = true;
			} else if (tmepVolume > maxVolume) {
				tmepVolume = maxVolume;
				curVolume = maxVolume;
				state = true;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tmepVolume,
					0);
		}
		return state;
	}
}
