/*
 * Arranges video cells in a square grid inside this vertical layout, binds one player to each
 * cell, and turns taps and double taps on the cells into selection and single-cell expansion.
 * setViewCount must run before bindingPlayer or getWnd, because it builds the mLayouts grid and
 * sets mWndCount. Each cell's view id is its index, and the same index picks its player in
 * mPlayers, so the player array and the cells run in parallel. Gesture callbacks come from the
 * players, which get this layout as their listener in bindingPlayer, and results go out through
 * OnMultiWndListener.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jf.csee.debug.R;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.media.monitor.MonitorPlayer;

public class MultiWinLayout extends LinearLayout implements GLSurfaceView20.OnZoomListener, VideoWndCtrl.OnViewSimpleGestureListener{
	private RelativeLayout[][] mLayouts;// 多画布View列表
	private int mWndCount;// 多画布数量
	private int mColumnCount;// 多画布列数
	private int mRowCount;// 多画布行数
	private XMMediaPlayer[] mPlayers;// 播放器列表
	private OnMultiWndListener mMultiWndLs;// 回调实例

	/**
	 * True both when only one cell exists and when one cell of several is expanded to fill the
	 * layout; mWndCount > 1 tells the two cases apart.
	 */
	private boolean mIsSingleWnd = false;
	/**
	 * Index of the framed cell, or -1 when none has been tapped since the last setViewCount.
	 */
	private int mSelectedId = -1;
	/**
	 * Frame drawables: index 0 for a normal cell and index 1 for the selected one; only the
	 * two-argument constructor fills them.
	 */
	private int[] mFrameBgs = new int[2];

	public MultiWinLayout(Context context) {
		super(context);
	}

	public MultiWinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MultiWinLayout);
		// Falls back to the built-in frame drawables when the XML leaves these attributes out.
		mFrameBgs[0] = a.getResourceId(R.styleable.MultiWinLayout_FrameNormal, R.drawable.wnd_margin_normal);
		mFrameBgs[1] = a.getResourceId(R.styleable.MultiWinLayout_FrameSelected, R.drawable.wnd_margin_selected);
	}

	public MultiWinLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public MultiWinLayout(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * 设置画布个数
	 * 
	 * @param viewCount
	 *            画布个数
	 */
	public void setViewCount(int viewCount) {
		// Old rows and their cells are detached first, so calling this again replaces the grid
		// rather than adding to it.
		destroyWnd();
		mSelectedId = -1;
		mWndCount = viewCount;
		mIsSingleWnd = mWndCount == 1;
		// 初始化画布
		mRowCount = (int) Math.sqrt(viewCount);
		mColumnCount = mRowCount;

		mLayouts = new RelativeLayout[mRowCount][mColumnCount];
		setOrientation(VERTICAL);
		// Each row and each cell takes weight 1 against a weight sum equal to its count, so rows
		// share the height equally and cells share a row's width equally.
		setWeightSum(mRowCount);
		for (int i = 0; i < mRowCount; i++) {
			LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout ll = new LinearLayout(getContext());
			ll.setOrientation(HORIZONTAL);
			ll.setWeightSum(mColumnCount);
			lpi.weight = 1.0f;
			for (int j = 0; j < mColumnCount; j++) {
				LinearLayout.LayoutParams lpj = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lpj.weight = 1.0f;
				mLayouts[i][j] = new RelativeLayout(getContext());
				// Because rows equal columns, the id is row * columns + column: in a 3x3 grid row
				// 1, column 2 gets id 5, and 5 / 3 = 1, 5 % 3 = 2 recover the position, as getWnd
				// and the tap handlers do.
				mLayouts[i][j].setId((mRowCount * i) + j);
				// A lone cell gets no frame.
				if(!mIsSingleWnd)
				{
					mLayouts[i][j]
							.setBackgroundResource(R.drawable.wnd_margin_normal);
				}
				ll.addView(mLayouts[i][j], lpj);
			}
			addView(ll, lpi);
		}
	}

	/**
	 * Rows are the LinearLayouts built in setViewCount, hence the cast; their cells are removed
	 * first, then the rows themselves.
	 */
	private void destroyWnd() {
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup vg = (ViewGroup) getChildAt(i);
			if (vg != null) {
				vg.removeAllViews();
			}
		}
		removeAllViews();
	}

	/**
	 * 绑定播放器
	 * 
	 * @param players
	 */
	public boolean bindingPlayer(XMMediaPlayer[] players) {
		if (players != null) {
			mPlayers = players;
			// Stops at the smaller of the cell count and the array length; player i goes into cell
			// i through the same row/column split as the ids.
			for (int i = 0; i < mWndCount && i < players.length; i++) {
				players[i].setSurface(mLayouts[i / mRowCount][i % mColumnCount]);
				players[i].setOnViewSimpleGestureListener(this);
			}
			// In one-window mode the first player's GL view reports zoom events back here, which
			// is what feeds onScale.
			if(mPlayers[0].getVideo().GetView(0) instanceof GLSurfaceView20 && mIsSingleWnd)
			{
				((GLSurfaceView20)mPlayers[0].getVideo().GetView(0)).setOnZoomListener(this);
			}
			return true;
		}
		// A null array leaves the previous binding in place and reports false.
		return false;
	}

	/**
	 * 根据id查找多画布画布项
	 * 
	 * @param id
	 * @return
	 */
	public RelativeLayout getWnd(int id) {
		RelativeLayout layout = null;
		// Yields null before setViewCount has built the grid, or for an id at or past the cell
		// count.
		if (mLayouts != null && id < mWndCount) {
			layout = mLayouts[id / mRowCount][id % mColumnCount];
		}
		return layout;
	}

	public int getSelectedId() {
		// With no selection the first cell counts as selected.
		return mSelectedId < 0 ? 0 : mSelectedId;
	}

	public boolean isSingleWnd() {
		return mIsSingleWnd;
	}

	/**
	 * For each row, every cell except the given one gets the visibility and its player is shown or
	 * hidden to match; every row except the given cell's row gets it too. With GONE the given cell
	 * is the only visible child of the only visible row, so the weights stretch it over the whole
	 * layout.
	 */
	private void setViewVisibility(View view, int visibility) {
		for (int i = 0; i < getChildCount(); i++) {
			int no = view.getId() / mRowCount;
			ViewGroup layout = (ViewGroup) getChildAt(i);
			if (layout != null) {
				for (int j = 0; j < layout.getChildCount(); j++) {
					View v = layout.getChildAt(j);
					if (v.getId() != view.getId()) {
						v.setVisibility(visibility);
						if (visibility == VISIBLE) {
							// Player index row * mRowCount + column equals the cell's id.
							mPlayers[i * mRowCount + j].showWnd();
						} else {
							mPlayers[i * mRowCount + j].hideWnd();
						}
					}
				}
				if (i != no) {
					layout.setVisibility(visibility);
				}
			}
		}
	}

	@Override
	public boolean onSingleTapUp(View view, MotionEvent e) {
		// Selection applies only with several cells on screen; tapping the cell that is already
		// selected does nothing.
		if(mSelectedId != view.getId()  && !mIsSingleWnd)
		{
			view.setBackgroundResource(mFrameBgs[1]);
			if(mMultiWndLs != null){
				mMultiWndLs.onSelectedWnd(view.getId(), true);
			}
			// The previous cell, if any, gets its normal frame back and a deselect callback after
			// the new cell has been announced.
			if(mSelectedId >= 0)
			{
				mLayouts[mSelectedId / mRowCount][mSelectedId % mColumnCount]
						.setBackgroundResource(mFrameBgs[0]);
				if(mMultiWndLs != null){
					mMultiWndLs.onSelectedWnd(mSelectedId, false);
				}
			}
			
			mSelectedId = view.getId();
			
			if(mPlayers[mSelectedId].getVideo().GetView(0) instanceof GLSurfaceView20 && mIsSingleWnd)
			{
				((GLSurfaceView20)mPlayers[mSelectedId].getVideo().GetView(0)).setOnZoomListener(this);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(View view, MotionEvent e) {
	}
	@Override
	public boolean onDown(View view, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(View view, MotionEvent e) {
		// With a single cell neither branch runs, but the listener below still receives the double
		// tap.
		if (mWndCount > 1) {
			// Currently expanded: the cell gets the selected frame and every other cell and row
			// comes back.
			if (mIsSingleWnd) {
				mLayouts[view.getId() / mRowCount][view.getId() % mColumnCount]
						.setBackgroundResource(R.drawable.wnd_margin_selected);
				setViewVisibility(view, VISIBLE);
				mIsSingleWnd = false;
				if (mMultiWndLs != null) {
					mMultiWndLs.onSingleWnd(view.getId(), false);
				}
			} else {
				// 0 表示正在播放
				if(mPlayers[view.getId()].getPlayState(0) == 0)
				{
					// The frame is cleared so the expanded cell shows no border; for any other
					// play state the grid stays as it is.
					mLayouts[view.getId() / mRowCount][view.getId()
							% mColumnCount]
							.setBackgroundResource(0);
					setViewVisibility(view, GONE);
					mIsSingleWnd = true;
					if (mMultiWndLs != null) {
						mMultiWndLs.onSingleWnd(view.getId(), true);
					}
					// Registers this layout for zoom callbacks from the expanded cell's GL view,
					// so onScale can drive its PTZ.
					if(mPlayers[view.getId()].getVideo().GetView(0) instanceof GLSurfaceView20 && mIsSingleWnd)
					{
						((GLSurfaceView20)mPlayers[view.getId()].getVideo().GetView(0)).setOnZoomListener(this);
					}
				}
			}
		}
		// Forwarded whatever branch ran above, with this layout rather than the tapped cell as the
		// view.
		if (mMultiWndLs != null) {
			mMultiWndLs.onDoubleTap(this, e);
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(View view, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(View view, MotionEvent e) {
		// Only forwarded while one cell fills the layout.
		if (mMultiWndLs != null && mIsSingleWnd) {
			mMultiWndLs.onSingleTapConfirmed(this, e);
		}
		return false;
	}

	@Override
	public boolean onFling(View view, MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(View view, MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void setOnMultiWndListener(OnMultiWndListener ls) {
		this.mMultiWndLs = ls;
	}

	public interface OnMultiWndListener {
		boolean onSelectedWnd(int controlId, boolean selected);

		boolean onDoubleTap(View view, MotionEvent e);

		boolean onSingleTapConfirmed(View view, MotionEvent e);

		void onSingleWnd(int id, boolean isSelect);
	}

	@Override
	public void onBoundary(boolean LeftBoundary, boolean RightBoundary) {
	}
	
	@Override
	public void onScale(float scale, View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int id = 0;
		// Touches reach PTZ only while the view is at scale 1.0; at any other scale nothing
		// happens here.
		if (scale == 1.0) {
			// Without a selection the first player is used, and only a MonitorPlayer has a PTZ to
			// drive.
			if (mSelectedId >= 0) {
				id = mSelectedId;
			}
			if (mPlayers[id] instanceof MonitorPlayer) {
				MonitorPlayer player = (MonitorPlayer) mPlayers[id];
				// Second-finger down and up events are not ACTION_DOWN or ACTION_UP and fall to
				// default.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					player.getPtz().onFingerTouchDown(true, x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					player.getPtz().onFingerTouchMove(true, x, y);
					break;
				case MotionEvent.ACTION_UP:
					player.getPtz().onFingerTouchUp(true, x, y);
					break;
				default:
					break;
				}
			}
		}
	}
}
