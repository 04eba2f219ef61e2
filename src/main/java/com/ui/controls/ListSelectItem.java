/*
 * A settings-style row that inflates list_select_item into itself and fills it from XML
 * attributes: a title, an optional tip, a right-hand caption, a divider color, and left and right
 * icons that each have two images. The constructor only reads the attributes into fields;
 * onFinishInflate then finds the child views, applies those values and installs the icon click
 * handlers. One index, _rightValue, picks the image for both icons; clicks flip it and
 * setLeftImage or setRightImage set it. Icon clicks are gated by mEnableFlag, and an extra seek
 * bar below the row can be toggled and is enabled together with the row.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ui.libs.R;

public class ListSelectItem extends LinearLayout {
	private View mLine1, mLine2;// 上下两条线
	private OnLeftImageClickListener mOnLeftImageClickListener;// 用户用来处理左面图片点击响应的
	private OnRightImageClickListener mOnRightImageClickListener;// 用户用来处理右面图片点击响应的
	private ImageView _imageLeft = null;// 左面图片
	private ImageView _imageRight = null;// 右面图片
	/**
	 * Two image ids per icon, indexed by _rightValue; an absent attribute leaves id 0 in that
	 * slot.
	 */
	private int[] _imgLeftId = new int[2];
	private int[] _imgRightId = new int[2];
	private String _text;// 中间文字
	private String _tip;// 下面的附加文字
	private String _right;// 右面文字
	private int _textColor;// 中间文字的颜色
	private int _tipColor;// 下面的附加文字颜色
	private int _rightColor;// 右面文字的颜色
	private int _rightValue;// 当前显示的图片索引，0或1
	private float _textSize;// 中间文字的大小
	private float _tipSize;// 下面的附加文字大小
	private float _rightSize;// 右面文字的大小
	private int _lineColor;// 分割线的颜色
	private Boolean mEnableFlag = true;// 当前开关是否可以点年，默认为可以点

	public ListSelectItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attaches the layout's children to this row; they are looked up later in onFinishInflate,
		// not here.
		LayoutInflater.from(context).inflate(R.layout.list_select_item, this, true);
		// 获取自定义属性
		TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.ListSelectItem);

		_imgLeftId[0] = params.getResourceId(R.styleable.ListSelectItem_ImageLeft1, 0);
		_imgLeftId[1] = params.getResourceId(R.styleable.ListSelectItem_ImageLeft2, 0);
		_imgRightId[0] = params.getResourceId(R.styleable.ListSelectItem_ImageRight1, 0);
		_imgRightId[1] = params.getResourceId(R.styleable.ListSelectItem_ImageRight2, 0);
		// Used directly as an index into the two-element image arrays, so the attribute must be 0
		// or 1.
		_rightValue = params.getInteger(R.styleable.ListSelectItem_IconValue, 0);
		_text = params.getString(R.styleable.ListSelectItem_Title);
		_textColor = params.getColor(R.styleable.ListSelectItem_ItemTitleColor, 0);
		// getDimension returns pixels; 15, 14 and 14 are the fallbacks used when the size
		// attributes are absent.
		_textSize = params.getDimension(R.styleable.ListSelectItem_ItemTitleSize, 15);
		_tipColor = params.getColor(R.styleable.ListSelectItem_ItemTipColor, 0);
		_tip = params.getString(R.styleable.ListSelectItem_Tip);
		_tipSize = params.getDimension(R.styleable.ListSelectItem_ItemTipSize, 14);
		_right = params.getString(R.styleable.ListSelectItem_Cap);
		_rightColor = params.getColor(R.styleable.ListSelectItem_CapColor, 0);
		_rightSize = params.getDimension(R.styleable.ListSelectItem_CapSize, 14);
		// Left at 0 when absent; onFinishInflate treats 0 as keeping the layout's divider color,
		// so an explicit fully transparent color is ignored as well.
		_lineColor = params.getColor(R.styleable.ListSelectItem_LineColor, 0);
		// 释放资源
		params.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		_imageLeft = (ImageView) findViewById(R.id.icon);
		// With id 0 setBackgroundResource removes the background, so a missing image leaves that
		// icon blank.
		if (_imageLeft != null) _imageLeft.setBackgroundResource(_imgLeftId[_rightValue]);
		_imageRight = (ImageView) findViewById(R.id.icon2);
		if (_imageRight != null) _imageRight.setBackgroundResource(_imgRightId[_rightValue]);
		TextView tv = (TextView) findViewById(R.id.tv);
		// Each text is applied only when its attribute was given, so an absent title keeps the
		// layout's own text, color and size.
		if (_text != null && tv != null) {
			tv.setText(_text);
			tv.setTextColor(_textColor);
			tv.setTextSize(_textSize);
		}
		TextView tvTip = (TextView) findViewById(R.id.tv_tip);
		if (_tip != null && tvTip != null) {
			// The tip view is made visible only when a tip attribute exists.
			tvTip.setVisibility(View.VISIBLE);
			tvTip.setText(_tip);
			tvTip.setTextColor(_tipColor);
			tvTip.setTextSize(_tipSize);
		}
		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		if (_right != null && tvRight != null) {
			tvRight.setText(_right);
			tvRight.setTextColor(_rightColor);
			tvRight.setTextSize(_rightSize);
		}
		mLine1 = findViewById(R.id.line1);
		if (_lineColor != 0 && mLine1 != null) mLine1.setBackgroundColor(_lineColor);
		// 增加左侧图片点击事件
		_imageLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnableFlag) {
					// Flips the shared index and redraws only the left icon; from 0 a click gives
					// 1, so the left shows its second image while the right icon still shows its
					// first until it is redrawn.
					_rightValue = _rightValue == 0 ? 1 : 0;
					_imageLeft.setBackgroundResource(_imgLeftId[_rightValue]);
				}

			}
		});
		// 增加控件右侧图片点击事件
		_imageRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnableFlag) {
					_rightValue = _rightValue == 0 ? 1 : 0;
					_imageRight.setBackgroundResource(_imgRightId[_rightValue]);
					// Runs after the image has switched, passing this row as parent and the
					// clicked icon as v, so getRightValue already returns the new index.
					if (mOnRightImageClickListener != null) mOnRightImageClickListener.onClick(ListSelectItem.this, v);
				}

			}
		});
	}

	/**
	 * 获取_rightValue值
	 * 
	 * @return
	 */
	public int getRightValue() {
		// Reflects the last click on either icon or the last setLeftImage or setRightImage call.
		return _rightValue;
	}

	/**
	 * 设置左侧图片显示
	 * 
	 * @param index
	 */
	public void setLeftImage(int index) {
		// index must be 0 or 1; the right icon's next click also flips from this value.
		_rightValue = index;
		_imageLeft.setBackgroundResource(_imgLeftId[index]);
	}

	public void setRightImage(int index) {
		_rightValue = index;
		_imageRight.setBackgroundResource(_imgRightId[index]);
	}

	/**
	 * 设置左面图片点击监听器
	 * 
	 * @param mOnLeftClickListener
	 */
	public void setOnLeftClick(OnLeftImageClickListener mOnLeftClickListener) {
		this.mOnLeftImageClickListener = mOnLeftClickListener;
	}

	/**
	 * 设置右面图片点击监听器
	 * 
	 * @param mOnRightClickListener
	 */
	public void setOnRightClick(OnRightImageClickListener mOnRightClickListener) {
		this.mOnRightImageClickListener = mOnRightClickListener;
	}

	/**
	 * 获取item的cap值
	 * 
	 * @return
	 */
	public String getRightText() {

		TextView tv_r = (TextView) findViewById(R.id.tv_right);
		// Returns the caption as displayed, which follows setRightText rather than the Cap
		// attribute; null only when the layout has no tv_right.
		if (tv_r != null) return tv_r.getText().toString();
		return null;

	}

	public View getRightView() {
		return (TextView) findViewById(R.id.tv_right);
	}

	/**
	 * 设置item的cap值
	 * 
	 * @param right
	 */
	public void setRightText(String right) {
		TextView tv_r = (TextView) findViewById(R.id.tv_right);
		// A null text is ignored rather than clearing the caption.
		if (right != null && tv_r != null) tv_r.setText(right);
	}

	/**
	 * 设置当前开关是否可以点动
	 * 
	 * @param flag
	 */
	public void setEnable(Boolean flag) {
		// Gates only the icon click handlers; unlike setEnabled, the view's own enabled state and
		// the seek bar stay as they are.
		mEnableFlag = flag;
	}

	/** A disabled item also ignores clicks on its icons and its extra seek bar. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mEnableFlag = enabled;
		getExtraSeekbar().setEnabled(enabled);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.tv)).setText(title);
	}

	public void setTitleColor(int color) {
		((TextView) findViewById(R.id.tv)).setTextColor(color);
	}

	public void setTip(String tip) {
		TextView tvTip = (TextView) findViewById(R.id.tv_tip);
		// Shows the tip view on every call, even for a null or empty tip.
		tvTip.setVisibility(View.VISIBLE);
		tvTip.setText(tip);
	}

	/** The seek bar under the row, hidden until toggleExtraView shows it. */
	public SeekBar getExtraSeekbar() {
		return (SeekBar) findViewById(R.id.extra_seekbar);
	}

	public void toggleExtraView() {
		SeekBar sb = getExtraSeekbar();
		// INVISIBLE is treated like GONE, so a toggle from either state shows the seek bar.
		sb.setVisibility(sb.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * 左面图标点击接口
	 * 
	 */
	public interface OnLeftImageClickListener {
		void onClick(View v);
	}

	/**
	 * 右面图标点击接口
	 * 
	 */
	public interface OnRightImageClickListener {
		/**
		 * Both methods have empty or forwarding defaults, so an implementation overrides whichever
		 * form it needs; with neither overridden a click only switches the image.
		 */
		default void onClick(View v) {
		}

		/** Called after the icon has switched; by default passes on to onClick(View). */
		default void onClick(ListSelectItem parent, View v) {
			onClick(v);
		}
	}

}
