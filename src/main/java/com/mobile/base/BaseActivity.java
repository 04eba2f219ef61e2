/*
 * Base screen that every activity here extends. On create it makes itself the current activity,
 * registers with the application and with FunSDK, reads the screen size, and then hands over to
 * the subclass's MyOnCreate. Loading a layout wires every button to onClick, which passes the view
 * id on to OnClicked, and it also translates the layout's texts. SDK results come to
 * OnFunSDKResult for the id that GetId returns, and subclasses pass that id to their FunSDK calls;
 * the registration ends in onDestroy. The other methods read and write widget values by view id.
 */
package com.mobile.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.entity.ImageCheckObject;
import com.sydevia.manager.UIManager;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;

/**
 * 界面基类: 注册SDK回调, 把布局里的点击转给 OnClicked, 提供读写控件值的方法
 */
public abstract class BaseActivity extends FragmentActivity
		implements IBaseActivity, IFunSDKResult, View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {
	protected static String TAG = "BaseActivity";
	/**
	 * Screen size in pixels, read before MyOnCreate runs so subclasses can use it there.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Handle from FunSDK.RegUser, valid from onCreate until onDestroy releases it.
	 */
	private int mUserId;
	private UIManager mUIManager = new UIManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set again in onResume, so a screen that comes back to the front after back navigation
		// becomes current again.
		APP.SetCurActive(this);
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().addActivity(this);
		}
		// Registered before MyOnCreate, so a subclass can already call FunSDK with GetId() while
		// it is being created.
		mUserId = FunSDK.RegUser(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		MyOnCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the layout is inflated, because the buttons must exist before this activity
		// can become their click listener. Only this resource-id overload wires clicks and
		// translates; setContentView(View) is not overridden.
		APP.ListenAllBtns(this, this);
		// Only views under R.id.layoutRoot are translated; a layout without that id gives null and
		// keeps its text as it is.
		InitItemLaguage((ViewGroup) findViewById(R.id.layoutRoot));
	}

	@Override
	protected void onResume() {
		super.onResume();
		APP.SetCurActive(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the id taken in onCreate, so subclasses that override onDestroy must still call
		// super, as MainActivity does.
		FunSDK.UnRegUser(mUserId);
		super.onDestroy();
	}

	public abstract void MyOnCreate(Bundle savedInstanceState);

	public abstract void OnClicked(int id);

	public abstract int OnFunSDKResult(Message msg, MsgContent ex);

	@Override
	public void onClick(View v) {
		// An ImageView set up by InitImageCheck flips its state before OnClicked runs, so the
		// subclass already reads the new value.
		if (v instanceof ImageView && v.getTag() instanceof ImageCheckObject) {
			((ImageCheckObject) v.getTag()).Toggle((ImageView) v);
		}
		OnClicked(v.getId());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed and the view's own handling, such as clicks,
		// still runs.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Pass this as the first argument of FunSDK calls whose results should arrive in
	 * OnFunSDKResult.
	 */
	public int GetId() {
		return mUserId;
	}

	public LoadingDialog getLoadingDlg() {
		return LoadingDialog.getInstance(this);
	}

	public String GetCurDevId() {
		// Same value as DataCenter.getCurDevSN(), and null until something sets it.
		return DataCenter.Instance().strOptDevID;
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 切换密码框的明文/密文, 返回切换后是否为明文 */
	public boolean SetPassWordEditText(int id) {
		// No null check, so id must name an EditText in the current layout.
		EditText et = (EditText) findViewById(id);
		// Only the variation bits are compared. A field showing plain text (visible password)
		// counts as not hidden and is switched back to password.
		boolean show = (et.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
		// The class is rebuilt as TYPE_CLASS_TEXT, so any other input flags the field had are
		// dropped.
		et.setInputType(InputType.TYPE_CLASS_TEXT
				| (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
		// Moves the caret to the end, because changing the input type can move it.
		et.setSelection(et.getText().length());
		// true means the password is now shown in clear.
		return show;
	}

	public void SetShowPsd(int id) {
		SetPassWordEditText(id);
	}

	public void SetEnable(int id, boolean enable) {
		View v = findViewById(id);
		// Missing ids are ignored here and in the other setters, unlike in SetPassWordEditText.
		if (v != null) {
			v.setEnabled(enable);
		}
	}

	public void SetViewVisibility(int id, int visibility) {
		View v = findViewById(id);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	public String GetEditText(int id) {
		View v = findViewById(id);
		// Any TextView subclass is read, buttons included; a missing view or a view without text
		// gives an empty string, never null.
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	public void SetEditText(int id, String text) {
		SetTextView(id, text);
	}

	public void SetTextView(int id, String text) {
		View v = findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	public int GetIntValue(int id) {
		// The UIManager value is converted: an Integer as it is, a Boolean true/false to 1/0, a
		// numeric String parsed ("12" gives 12). An unparsable string, null or any other type
		// gives 0.
		Object value = mUIManager.getValue(this, id);
		if (value instanceof Integer) {
			return (Integer) value;
		} else if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		} else if (value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public String GetStringValue(int id) {
		Object value = mUIManager.getValue(this, id);
		// null becomes an empty string; other values go through String.valueOf, so Integer 5 gives
		// "5".
		return value == null ? "" : String.valueOf(value);
	}

	public void SetValue(int id, int value) {
		mUIManager.setValue(this, id, value);
	}

	public void SetValue(int id, boolean value) {
		mUIManager.setValue(this, id, value);
	}

	public void SetValue(int id, String value) {
		mUIManager.setValue(this, id, value);
	}

	/** 图片资源, 已设好大小, 可用于 setCompoundDrawables */
	public Drawable setTextDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so the minimum size is set as the
		// bounds here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/** 生成二维码/条码图片, logo 不为空时画在中间 */
	public Bitmap createCode(String content, Bitmap logo, BarcodeFormat format, int size) throws WriterException {
		// Width and height are both size; encode can throw WriterException, which callers must
		// handle.
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, size, size);
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Pixels are stored row by row: pixel (x, y) sits at y * w + x, with set modules
				// black and unset ones white.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		if (logo != null) {
			// A bitmap built from a pixel array is immutable and a Canvas needs a mutable one, so
			// the logo is drawn on a copy.
			Bitmap result = bmp.copy(Bitmap.Config.ARGB_8888, true);
			// The logo is scaled to a square one fifth of the matrix width and centred: for a 500
			// px matrix it is 100 px, drawn at (200, 200).
			int side = w / 5;
			Bitmap small = Bitmap.createScaledBitmap(logo, side, side, true);
			new Canvas(result).drawBitmap(small, (w - side) / 2f, (h - side) / 2f, null);
			return result;
		}
		return bmp;
	}

	/** ImageView 当作开关: 关/开的图片和值 */
	public void InitImageCheck(int id, int offRes, int offVal, int onRes, int onVal) {
		ImageView iv = (ImageView) findViewById(id);
		ImageCheckObject ico = new ImageCheckObject(offRes, offVal, onRes, onVal);
		iv.setTag(ico);
		// Starts in the off state, with its image and value applied.
		ico.SetValue(iv, offVal);
	}

	public void InitImageCheck(int id, int offRes, int onRes) {
		// Off means 0 and on means 1.
		InitImageCheck(id, offRes, 0, onRes, 1);
	}

	/** 下拉框的文字, values 为每一项对应的值(可为null) */
	public void InitSpinnerText(int id, String[] texts, int[] values) {
		InitSpinnerText((Spinner) findViewById(id), texts, values);
	}

	public void InitSpinnerText(Spinner sp, String[] texts, int[] values) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, texts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		if (values == null) { // 未给值时, 值即位置
			values = new int[texts.length];
			for (int i = 0; i < values.length; i++) values[i] = i;
		}
		// The values array is kept as the Spinner's tag, one entry per text by position; three
		// texts with null values give {0, 1, 2}.
		sp.setTag(values);
	}

	public AutoCompleteTextView InitAutoCompleteTextView(int id, int itemLayout, String[] items) {
		AutoCompleteTextView view = (AutoCompleteTextView) findViewById(id);
		view.setAdapter(new ArrayAdapter<String>(this, itemLayout, items));
		return view;
	}

	public void clearAllCookie() {
		CookieManager.getInstance().removeAllCookie();
	}

	/** 设备配置名(通道0) */
	public static String getFullName(String name) {
		return getFullName(name, 0);
	}

	public static String getFullName(String name, int chn) {
		return HandleConfigData.getFullName(name, chn);
	}

	/** 按 FunSDK.TS 翻译布局里所有文字 */
	public static void InitItemLaguage(ViewGroup layout) {
		// This is also the case when a layout has no R.id.layoutRoot.
		if (layout == null) {
			return;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ViewGroup) {
				// Recursion reaches nested layouts at any depth.
				InitItemLaguage((ViewGroup) v);
			} else if (v instanceof TextView) {
				TextView tv = (TextView) v;
				// Empty text is skipped, so only non-empty strings go to FunSDK.TS.
				if (tv.getText().length() > 0) {
					tv.setText(FunSDK.TS(tv.getText().toString()));
				}
				if (tv.getHint() != null && tv.getHint().length() > 0) {
					tv.setHint(FunSDK.TS(tv.getHint().toString()));
				}
			}
		}
	}
}
