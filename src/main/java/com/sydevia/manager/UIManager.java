/*
 * Reads and writes the state of an Activity's widgets by view id, choosing the behavior from the
 * widget's runtime type. Spinners map between the selected position and a value array stored in
 * the view's tag. Image views delegate to an ImageCheckObject held in their tag, so callers must
 * set these tags before calling setValue or getValue. A missing view is ignored, or reported as
 * false or null.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydevia.entity.ImageCheckObject;

public class UIManager {

	public boolean isVisible(Activity act, int id) {
		View v = act.findViewById(id);
		if (v == null)
			return false;
		return v.getVisibility() == View.VISIBLE;
	}

	public void setEnable(Activity act, int id, boolean enabled) {
		View v = act.findViewById(id);
		if (v != null)
			v.setEnabled(enabled);
	}

	public void setVisible(Activity act, int id, boolean visible) {
		View v = act.findViewById(id);
		if (v != null)
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A boolean becomes 1 or 0, so a CheckBox ends up checked only for true.
	 */
	public boolean setValue(Activity act, int id, boolean value) {
		return setValue(act, id, value ? 1 : 0);
	}

	/**
	 * Returns false only when no view has this id; an unhandled widget type still returns true and
	 * is left unchanged.
	 */
	public boolean setValue(Activity act, int id, int value) {
		View v = act.findViewById(id);
		if (v == null) {
			return false;
		} else if (v instanceof EditText) {
			EditText et = (EditText) v;
			et.setText(String.valueOf(value));
		} else if (v instanceof CheckBox) {
			CheckBox cb = (CheckBox) v;
			// Only exactly 1 checks the box; for example 2 or -1 unchecks it.
			cb.setChecked(value == 1);
		} else if (v instanceof SeekBar) {
			SeekBar sb = (SeekBar) v;
			sb.setProgress(value);
		} else if (v instanceof RadioGroup) {
			RadioGroup rg = (RadioGroup) v;
			// The value is used as the id of the radio button to check, matching what getValue
			// returns for a RadioGroup.
			rg.check(value);
		} else if (v instanceof Spinner) {
			Spinner sp = (Spinner) v;
			// The tag holds the int values in item order; with tag {10, 20, 30} and value 20,
			// position 1 is selected, and an unmatched value leaves the selection unchanged.
			Object iv = v.getTag();
			if (iv != null && iv instanceof int[]) {
				int[] values = (int[]) iv;
				for (int i = 0; i < values.length; i++) {
					if (value == values[i]) {
						sp.setSelection(i);
						break;
					}
				}
			}
			return true;
		} else if (v instanceof ImageView) {
			Object iv = v.getTag();
			if (iv instanceof ImageCheckObject) {
				ImageCheckObject ico = (ImageCheckObject) iv;
				ico.SetValue((ImageView) v, value);
			}
		}

		return true;
	}

	public boolean setValue(Activity act, int id, String value) {
		View v = act.findViewById(id);
		if (v == null) {
			return false;
		} else if (v instanceof TextView || v instanceof EditText
				|| v instanceof Button) {
			// EditText and Button both extend TextView, so every match here is set through
			// setText.
			TextView btn = (TextView) v;
			btn.setText(value);
		} else if (v instanceof Spinner) {
			Spinner sp = (Spinner) v;
			Object iv = v.getTag();
			// Same lookup as the int overload, but against a String[] tag compared with equals.
			if (iv != null && iv instanceof String[]) {
				String[] values = (String[]) iv;
				for (int i = 0; i < values.length; i++) {
					if (value.equals(values[i])) {
						sp.setSelection(i);
						break;
					}
				}
			}
			return true;
		} else {
			// Any other widget type is logged and reported as false.
			System.err.println("SetIntValue:" + id);
			return false;
		}

		return true;
	}

	/**
	 * Returns a String for an EditText, a Boolean for a CheckBox, and an Integer for a SeekBar, a
	 * RadioGroup or an int[]-tagged Spinner. It returns a String for a String[]-tagged Spinner. It
	 * returns null when the view is missing or its type or tag is not handled.
	 */
	public Object getValue(Activity act, int id) {
		Object ret = null;
		View v = act.findViewById(id);
		if (v == null)
			return ret;
		if (v instanceof EditText) {
			EditText et = (EditText) v;
			ret = et.getText().toString();
		} else if (v instanceof CheckBox) {
			CheckBox cb = (CheckBox) v;
			ret = cb.isChecked();
		} else if (v instanceof SeekBar) {
			SeekBar sb = (SeekBar) v;
			ret = sb.getProgress();
		} else if (v instanceof Spinner) {
			Spinner sp = (Spinner) v;
			Object iv = v.getTag();
			if (iv != null) {
				if (iv instanceof int[]) {
					int[] values = (int[]) iv;
					// The position is -1 when nothing is selected; that case, or a position past
					// the tag array, leaves the result null.
					int i = sp.getSelectedItemPosition();
					if (values != null && i >= 0 && values.length > i)
						ret = values[i];
				} else if (iv instanceof String[]) {
					String[] values = (String[]) iv;
					int i = sp.getSelectedItemPosition();
					if (values != null && i >= 0 && values.length > i)
						ret = values[i];
				}
			}
		} else if (v instanceof RadioGroup) {
			RadioGroup rg = (RadioGroup) v;
			ret = rg.getCheckedRadioButtonId();
		} else if (v instanceof ImageView) {
			Object iv = v.getTag();
			if (iv instanceof ImageCheckObject) {
				ImageCheckObject ico = (ImageCheckObject) iv;
				ret = ico.GetValue();
			}
		} else {
			System.err.println("GetIntValue:" + id);
		}
		return ret;
	}

}
