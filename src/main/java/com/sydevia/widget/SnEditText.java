/*
 * An EditText that intercepts the paste menu action. When the clipboard holds text, it passes it
 * to FunSDK.DecDevInfo. If the result is a device share, it keeps the serial, password and type
 * for the getters and rewrites the clipboard to the serial alone, so the normal paste then inserts
 * only the serial.
 */
package com.sydevia.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lib.FunSDK;

public class SnEditText extends EditText {
	private static final int ID_PASTE = android.R.id.paste;
	private String mInfo;
	private String mDevSn;
	private String mDevPsd = "";
	private int mType;

	public SnEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == ID_PASTE) { // 如果粘贴
			ClipboardManager cmb = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪切板服务
			if (cmb != null && cmb.getText() != null) {
				// A device share decodes to at least four comma-separated fields: [0] serial, [2]
				// password, [3] integer type. Other text is pasted as it is.
				mInfo = FunSDK.DecDevInfo(cmb.getText().toString());//解密剪贴板上字符串
				// A null decode result is treated as having no fields.
				String[] info = mInfo == null ? new String[0] : mInfo.split(",");
				if (info.length > 3 && info[3].matches("\\d{1,9}")) {
					mDevSn = info[0];//设备序列号
					mDevPsd = info[2];//设备密码
					mType = Integer.parseInt(info[3]);//设备类型
					// This happens before the super call below, which reads the clipboard to
					// paste.
					cmb.setText(mDevSn);
				}
			}
		}
		return super.onTextContextMenuItem(id);
	}

	public String getmInfo() {
		return mInfo;
	}

	public void setmInfo(String mInfo) {
		this.mInfo = mInfo;
	}

	public String getmDevSn() {
		return mDevSn;
	}

	public void setmDevSn(String mDevSn) {
		this.mDevSn = mDevSn;
	}

	public String getmDevPsd() {
		return mDevPsd;
	}

	public void setmDevPsd(String mDevPsd) {
		this.mDevPsd = mDevPsd;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

}
