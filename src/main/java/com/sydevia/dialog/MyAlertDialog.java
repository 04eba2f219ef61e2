/*
 * A Dialog with the MyDialog style whose constructor already shows it; the title and buttons are
 * filled in afterwards through setTitle and the button setters.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jf.csee.debug.R;

/**
 * 提示对话框: 标题加确定/取消按钮, 创建即显示
 */
public class MyAlertDialog extends Dialog {
	private TextView mTitle;

	public MyAlertDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dlg_my_alert);
		mTitle = (TextView) findViewById(R.id.alert_title);
		show();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes into the layout's alert_title view, not the window title.
		mTitle.setText(title);
	}

	public void setPositiveButton(String text, View.OnClickListener ls) {
		setButton(R.id.alert_ok, text, ls);
	}

	public void setNegativeButton(String text, View.OnClickListener ls) {
		setButton(R.id.alert_cancel, text, ls);
	}

	private void setButton(int id, String text, View.OnClickListener ls) {
		TextView btn = (TextView) findViewById(id);
		btn.setText(text);
		btn.setOnClickListener(ls);
		// A button is made visible when it is set, whatever its visibility in the layout.
		btn.setVisibility(View.VISIBLE);
	}
}
