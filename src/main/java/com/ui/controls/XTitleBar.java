/*
 * A title bar that inflates item_title_bar into itself, reads texts, colors, sizes and icon image
 * pairs from XML attributes in the constructor, and applies them in onFinishInflate once the child
 * views can be found. onFinishInflate also wires the click handlers: an icon click flips its image
 * index and then notifies its listener, while a text click only notifies. The left icon and left
 * text share one listener field, as do the right icon and right text; the second right icon has
 * its own. The public setters use the view fields that initView assigns, so they rely on
 * onFinishInflate having run.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * Title bar with a centered title, a left icon and text, a right icon and text, and a second right
 * icon. Every icon has a normal and a selected image, chosen by the index _btnValue, shared by the
 * left and right icons; the second right icon keeps its own index.
 */
public class XTitleBar extends RelativeLayout {
    /**
     * An absent color attribute falls back to the matching layout view's current text color.
     */
    private int _titleColor = 0, _leftTextColor = 0, _rightTextColor = 0;// 标题文字颜色，左侧文字颜色，右侧文字颜色
    /**
     * Shared by the left and right icons and used as an array index, so it must stay 0 or 1. A click
     * on either icon flips it, and each set...Value call overwrites it for both.
     */
    private int _btnValue = 0;// 按钮图片的索引值
    /**
     * Flipped only by the second right icon's clicks and set by setSecondRightValue; changes to
     * _btnValue leave it alone.
     */
    private int _secondRightValue = 0;// 第二个按钮自己的状态 (排序开关)
    private float _titleSize = 0, _leftTextSize = 0, _rightTextSize = 0;// 标题字体大小，左侧按钮字体大小，右侧按钮字体大小
    private String _titleText, _leftText, _rightText;// 标题文字，左侧文字，右侧文字
    /**
     * Two ids per icon, normal then selected, filled in the constructor; setLeftBtnResource
     * replaces the left pair.
     */
    private int[] _leftImageID = new int[2];
    private int[] _rightImageID = new int[2];
    private int[] _secondRightImageID = new int[2];
    private RelativeLayout rl;
    private ImageView mLeftIv, mRightIv, mSecondRightIv;// 左边按钮图标，右边按钮图标，第二个要显示的按钮的图标
    private TextView mTitle, mLeftTv, mRightTv;// 标题文字，左侧文字，右侧按钮文字
    private OnSecondRightClickListener mOnSecondRightClick;// 第二个按钮点击事件
    private OnLeftClickListener mOnLeftClick;
    private OnRightClickListener mOnRightClick;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must come before the attribute reads below, because the color fallbacks query the
        // inflated title and text views.
        LayoutInflater.from(context).inflate(R.layout.item_title_bar, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        // Sizes are kept in pixels; the default is 18sp. A text without a color keeps its view's own.
        float sp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());

        _titleText = a.getString(R.styleable.XTitleBar_TitleText);
        _titleColor = a.getColor(R.styleable.XTitleBar_TitleTextColor, ((TextView) findViewById(R.id.title)).getCurrentTextColor());
        _titleSize = a.getDimension(R.styleable.XTitleBar_TitleTextSize, sp18);// 默认18号字体
        /***************************************** 左侧填充内容 *********************************************/
        _btnValue = a.getInteger(R.styleable.XTitleBar_ImageValue, 0);// 要显示的Button图片，由此值控制默认值

        _leftImageID[0] = a.getResourceId(R.styleable.XTitleBar_LeftBtn_Nor, 0);
        _leftImageID[1] = a.getResourceId(R.styleable.XTitleBar_LeftBtn_Sel, _leftImageID[0]);
        _leftText = a.getString(R.styleable.XTitleBar_LeftText);
        _leftTextColor = a.getColor(R.styleable.XTitleBar_LeftTextColor, ((TextView) findViewById(R.id.left_tv)).getCurrentTextColor());
        _leftTextSize = a.getDimension(R.styleable.XTitleBar_LeftTextSize, sp18);// 默认18号字体

        /***************************************** 右侧填充内容 *********************************************/
        _rightImageID[0] = a.getResourceId(R.styleable.XTitleBar_RightBtn_Nor, 0);
        _rightImageID[1] = a.getResourceId(R.styleable.XTitleBar_RightBtn_Sel, _rightImageID[0]);
        _secondRightImageID[0] = a.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Nor, 0);
        _secondRightImageID[1] = a.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Sel, _secondRightImageID[0]);
        _rightText = a.getString(R.styleable.XTitleBar_RightText);
        _rightTextColor = a.getColor(R.styleable.XTitleBar_RightTextColor, ((TextView) findViewById(R.id.right_tv)).getCurrentTextColor());
        _rightTextSize = a.getDimension(R.styleable.XTitleBar_RightTextSize, sp18);// 默认18号字体
        a.recycle();
    }
    /**
     * Caches the child views that the setters and click handlers use.
     */
    private void initView(){
        rl = (RelativeLayout) findViewById(R.id.item_title_bar);
        mLeftIv = (ImageView) findViewById(R.id.left_ib);
        mLeftTv = (TextView) findViewById(R.id.left_tv);
        mTitle = (TextView) findViewById(R.id.title);
        mRightIv = (ImageView) findViewById(R.id.right_ib);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mSecondRightIv = (ImageView)findViewById(R.id.second_right_Iv);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

        // Title color and size are applied only together with a title text; px units keep the
        // pixel sizes from being scaled again as sp.
        if (_titleText != null && mTitle != null) {
            mTitle.setText(_titleText);
            mTitle.setTextColor(_titleColor);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, _titleSize);
        }
        if (_leftText != null) {
            // A left text attribute forces the left text view visible; the right text view keeps
            // the visibility the layout gives it.
            if (mLeftTv.getVisibility() != View.VISIBLE) {
                mLeftTv.setVisibility(View.VISIBLE);
            }
            mLeftTv.setText(_leftText);
            mLeftTv.setTextColor(_leftTextColor);
            mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _leftTextSize);
        }
        // Set only when a _Nor image is given; otherwise the layout's own icon stays. With
        // _btnValue 1 the _Sel image is used, and a missing _Sel repeats the _Nor image.
        if (_leftImageID[0] != 0 && mLeftIv != null)
            mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);

        if (_rightText != null){
            mRightTv.setText(_rightText);
            mRightTv.setTextColor(_rightTextColor);
            mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _rightTextSize);
        }
        // Same rule as the left icon: each right icon changes only when its normal image was
        // given.
        if (_rightImageID[0] != 0 && mRightIv != null)
            mRightIv.setBackgroundResource(_rightImageID[_btnValue]);
        if (_secondRightImageID[0] != 0 && mSecondRightIv != null)
            mSecondRightIv.setBackgroundResource(_secondRightImageID[_btnValue]);

        if (mLeftIv != null) {
            mLeftIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the shared index and redraws only this icon; from 0 a click shows
                    // _leftImageID[1], while the right icon keeps its old image until it is
                    // redrawn.
                    _btnValue = _btnValue == 0 ? 1 : 0;
                    mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
                    if(mOnLeftClick!=null){
                        mOnLeftClick.onLeftclick();
                    }
                }
            });
        }
        if (mLeftTv != null) {
            mLeftTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text only notifies; it never changes the icon index.
                    if (mOnLeftClick!=null) {
                        mOnLeftClick.onLeftclick();
                    }
                }
            });
        }
        if (mRightIv != null) {
            mRightIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _btnValue = _btnValue == 0 ? 1 : 0;
                    mRightIv.setBackgroundResource(_rightImageID[_btnValue]);
                    if (mOnRightClick != null) {
                        mOnRightClick.onRightClick();
                    }
                }
            });
        }
        if (mSecondRightIv != null) {
            mSecondRightIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses its own index, so it toggles independently of the left and right icons.
                    _secondRightValue = _secondRightValue == 0 ? 1 : 0;
                    mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightValue]);
                    if (mOnSecondRightClick != null) {
                        mOnSecondRightClick.onSecondRightClick();
                    }
                }
            });
        }
        if (mRightTv != null) {
            mRightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRightClick!=null) {
                        mOnRightClick.onRightClick();
                    }
                }
            });
        }
    }

    /**
     * 
     * 标题栏左侧按钮可见性设置
     * 
     * @param visibility
     */
    public void setLeftVisible(int visibility) {
        // Hides or shows only the icon; the left text keeps its own visibility.
        mLeftIv.setVisibility(visibility);
    }

    /**
     * 
     * 标题栏第二个按钮可见性设置
     * 
     * @param visibility
     */
    public void setSecondRightIvVisible(int visibility) {
        mSecondRightIv.setVisibility(visibility);
    }

    /**
     * 
     * 标题栏第二个按钮显示值
     * 
     * @param value 1:第二张图片，0:第一张图片
     */
    public void setSecondRightValue(int value) {
        // Must be 0 or 1.
        _secondRightValue = value;
        // Index 1 shows the selected image, which equals the normal one when no selected image was
        // given.
        mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightValue]);
    }

    public int getSecondRightValue() {
        // Reflects both clicks and setSecondRightValue calls.
        return _secondRightValue;
    }

    /**
     * 设置中间标题显示值
     * 
     * @param text
     */
    public void setTitleText(String text) {
        // Sets the text only; color and size stay as onFinishInflate applied them.
        mTitle.setText(text);
    }

    public void setLeftTitleText(String text) {
        mLeftTv.setText(text);
    }

    public void setRightTitleText(String text) {
        mRightTv.setText(text);
    }

    /**
     * Replaces both images and redraws with the current shared index, so with _btnValue 1 selRes
     * appears at once.
     */
    public void setLeftBtnResource(int norRes, int selRes) {
        _leftImageID[0] = norRes;
        _leftImageID[1] = selRes;
        mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
    }

    /***
     * 设置左侧图片的值 参数：值1或值0
     */
    public void setLeftBtnValue(int value) {
        // Also changes the index the right icon flips from on its next click, though only the left
        // icon is redrawn here.
        this._btnValue = value;
        mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
    }

    /***
     * 得到左侧的图标按钮
     */
    public ImageView getLeftBtn() {
        return mLeftIv;
    }

    /***
     * 设置右侧图片的值 参数：值1或值0
     */
    public void setRightBtnValue(int value) {
        // Also changes the index the left icon flips from on its next click, though only the right
        // icon is redrawn here.
        this._btnValue = value;
        mRightIv.setBackgroundResource(_rightImageID[_btnValue]);
    }

    /***
     * 得到右侧的图标按钮
     */
    public ImageView getRightBtn() {
        return mRightIv;
    }

    /***
     * 得到第二个按钮的图标按钮
     */
    public ImageView getSecondRightBtn() {
        return mSecondRightIv;
    }

    public interface OnLeftClickListener {
        void onLeftclick();
    }

    /***
     * 设置左侧按钮点击事件
     */
    public void setLeftClick(OnLeftClickListener mOnClick) {
        // Shares the field with setLeftTvClick, so the later of the two calls serves both the left
        // icon and the left text; passing null stops the notifications.
        this.mOnLeftClick = mOnClick;
    }
    /***
     * 设置左侧文字点击事件
     */
    public void setLeftTvClick(OnLeftClickListener mOnClick) {
        this.mOnLeftClick = mOnClick;
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    /***
     * 设置右侧按钮点击事件
     */
    public void setRightIvClick(OnRightClickListener mOnClick) {
        this.mOnRightClick = mOnClick;
    }

    /***
     * 设置右侧文字点击事件
     */
    public void setRightTvClick(OnRightClickListener mOnClick) {
        // Same field as setRightIvClick; the later call replaces the earlier one for both the icon
        // and the text.
        this.mOnRightClick = mOnClick;
    }

    public interface OnSecondRightClickListener {
        void onSecondRightClick();
    }

    /***
     * 设置第二右侧按钮点击事件
     */
    public void setSecondRightTvClick(OnSecondRightClickListener SecondRightClickListener) {
        // The only way to be told of second right icon clicks; the callback runs after the icon's
        // image has switched.
        this.mOnSecondRightClick = SecondRightClickListener;
    }
}
