/*
 * A RelativeLayout the user drags around by touch, positioned only through its left and top
 * margins and kept inside the screen size read at construction. Code can also place it from
 * coordinates on a 0–8192 scale of the screen (setLayoutPosition, read back by getLayoutPosition)
 * or in pixels (setPosition). OnRefreshLayout re-clamps the last position for a new content width.
 * sLastX and sLastY hold the last applied margins and are shared by dragging and these methods. A
 * touch that ends within 5 px of where it began is passed to the listener given to
 * setOnClickListener.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MoveRelativeLayout extends RelativeLayout {
	private int lastX;
	private int lastY;

	private int screenWidth;
	private int screenHeight;
	private DisplayMetrics mDisplayMetrics;
	private boolean isMove = false;

	private int sLastX;
	private int sLastY;

	private Context context;

	public MoveRelativeLayout(Context context) {
		super(context, null);
	}

	/**
	 * Only this constructor stores the context and reads the screen size, which the positioning
	 * methods and dip2px calls rely on.
	 */
	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 1);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);

	}

	@SuppressLint("NewApi")
	public MoveRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void init() {
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		// All vertical clamps use the display height less 50 px.
		screenHeight = mDisplayMetrics.heightPixels - 50;
		screenWidth = mDisplayMetrics.widthPixels;
	}

	private int moveDownX;
	private int moveDownY;

	private OnClickListener mOnClickListener;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			moveDownX = lastX = (int) event.getRawX();
			moveDownY = lastY = (int) event.getRawY();

			LayoutParams lParams = (LayoutParams) getLayoutParams();

			// lastX and lastY become the finger's offset from the margins, so the grab point stays
			// under the finger. A down at 300 with leftMargin 250 stores 50, and a move to 400
			// then gives x = 350.
			lastX -= lParams.leftMargin;
			lastY -= lParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			isMove = true;

			int x = (int) event.getRawX() - lastX;
			int y = (int) event.getRawY() - lastY;

			// 不允许超出左边界
			if (x < 0) {
				x = 0;
			}

			// 不允许超出右边界
			if (x + getWidth() + 2 * getPaddingRight() >= screenWidth) {
				x = screenWidth - getWidth() - 2 * getPaddingRight();
			}

			// 不允许超出上边界
			if (y < 0) {
				y = 0;
			}
			// 不允许超出下边界
			if ((y + getHeight()) > screenHeight) {
				y = (screenHeight - getHeight() - 2 * getPaddingRight());
			}

			LayoutParams layoutParams = (LayoutParams) getLayoutParams();

			layoutParams.leftMargin = x;
			layoutParams.topMargin = y;

			// Right and bottom margins are cleared so only left and top place the view.
			layoutParams.rightMargin = 0;
			layoutParams.bottomMargin = 0;

			setLayoutParams(layoutParams);

			// 保存坐标
			sLastX = x;
			sLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			int currentX = (int) event.getRawX();
			int currentY = (int) event.getRawY();

			// Only the start and end points are compared, so a drag that returns near its start
			// still counts as a click.
			if (Math.abs(currentX - moveDownX) < 5
					&& Math.abs(currentY - moveDownY) < 5
					&& mOnClickListener != null) {
				mOnClickListener.onClick(this);
			}
			break;

		default:
			break;
		}

		// Always true, so the following MOVE and UP events keep arriving here.
		return true;
	}

	public int OnRefreshLayout(float strWidth, int padding) {
		int pd = dip2px(context, padding);
		// 不允许超出左边界
		if (sLastX < 0) {
			sLastX = 0;
		}

		// 不允许超出右边界
		if (sLastX + strWidth + pd * 2 >= screenWidth) {
			// Example: screen 1080, strWidth 300, pd 20 and sLastX 900 give 900+300+40 ≥ 1080, so
			// sLastX becomes 740 and the method returns 760.
			sLastX = (int) (screenWidth - strWidth - pd * 2);
		}

		if (sLastY < 0) {
			sLastY = 0;
		}

		if ((sLastY + getHeight() + pd * 2) > screenHeight) {
			sLastY = (screenHeight - (getHeight()));
		}

		LayoutParams layoutParams = (LayoutParams) getLayoutParams();

		layoutParams.leftMargin = sLastX;
		layoutParams.topMargin = sLastY;

		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = 0;

		setLayoutParams(layoutParams);
		System.out.println("OnRefreshLayout:" + sLastX + " " + pd);
		return sLastX + pd;
	}

	/**
	 * 
	 * @param orgX
	 *            坐标原点x
	 * @param orgY
	 *            坐标原点y
	 */
	public void setLayoutPosition(int orgX, int orgY, int padding) {
		int pd = dip2px(context, padding);

		// Scales 0–8192 to pixels: 4096 on a 1080 px wide screen gives 540.
		int x = (int) ((1.0 * orgX * screenWidth) / 8192);
		int y = (int) ((1.0 * orgY * screenHeight) / 8192);

		System.out.println("OnFunSDKResult-->3>  " + x + "  " + y);

		if (x < 0) {
			x = 0;
		}
		if (x > screenWidth - getWidth() - pd * 2) {
			x = screenWidth - getWidth() - pd * 2;
		}
		// A y beyond the screen height goes to the top, not the bottom.
		if (y < 0 || (y > screenHeight)) {
			y = 0;
		}
		if (y > screenHeight - getHeight() - pd * 2) {
			y = screenHeight - getHeight() - pd * 2;
		}
		LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		// Margins are shifted up and left by the padding; getLayoutPosition adds it back.
		layoutParams.leftMargin = x - pd;
		layoutParams.topMargin = y - pd;
		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = 0;

		setLayoutParams(layoutParams);

		sLastX = layoutParams.leftMargin;
		sLastY = layoutParams.topMargin;
	}

	public void setPosition(int orgX, int orgY, int padding) {
		// Measuring with no limits gives the natural size even before layout, when getWidth would
		// still be 0.
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		measure(w, h);
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();

		int pd = dip2px(context, padding);

		if (orgX < 0) {
			orgX = 0;
		}
		if (orgX > screenWidth - width - pd * 2) {
			orgX = screenWidth - width - pd * 2;
		}

		if (orgY < 0 || (orgY > screenHeight)) {
			orgY = 0;
		}

		if (orgY > screenHeight - height - pd * 2) {
			orgY = screenHeight - height - pd * 2;
		}

		LayoutParams layoutParams = (LayoutParams) getLayoutParams();

		layoutParams.leftMargin = orgX - pd;
		layoutParams.topMargin = orgY - pd;
		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = 0;

		setLayoutParams(layoutParams);

		sLastX = layoutParams.leftMargin;
		sLastY = layoutParams.topMargin;
	}

	/**
	 * 
	 * @param padding
	 *            the padding given to setLayoutPosition
	 * @return [0]:x;-[1]:y
	 */
	public int[] getLayoutPosition(int padding) {
		int pd = dip2px(context, padding);
		int[] location = new int[2];
		LayoutParams layoutParams = (LayoutParams) getLayoutParams();

		// Reverses setLayoutPosition's padding shift and scaling back to 0–8192. A 540 px position
		// on a 1080 px screen gives 4096.
		location[0] = (int) (8192.0 * (layoutParams.leftMargin + pd) / screenWidth);
		location[1] = (int) (8192.0 * (layoutParams.topMargin + pd) / screenHeight);

		return location;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5, stored as 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
