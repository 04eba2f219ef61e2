/*
 * Static UI helpers shared across screens: SetCurActive records the foreground activity and, once,
 * the screen size, and GetString, fileScan, ShowWait and DismissWait then act through that
 * recorded activity. The other helpers walk a view tree to attach click or touch listeners, bind
 * click listeners to views by id, or change a drawable's colour saturation.
 */
package com.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.ui.controls.dialog.LoadingDialog;
import com.ui.libs.R;

public class APP {

	/**
	 * Holds whichever activity last called SetCurActive; null until the first call.
	 */
	static Activity _curActive = null;
	static int _nScreenWidth = 0;
	static int _nScreenHeight = 0;

	public static Activity CurActive() {
		return _curActive;
	}
	
	public static void SetCurActive(Activity curActive) {
		if (_curActive == null || !_curActive.equals(curActive)) {
			_curActive = curActive;
			// Screen size is read only from the first non-null activity and is not refreshed by
			// later calls, so a later rotation keeps the old width and height.
			if (_nScreenWidth == 0 && _curActive != null) {
				WindowManager wm = (WindowManager) _curActive
						.getSystemService(Context.WINDOW_SERVICE);
				_nScreenWidth = wm.getDefaultDisplay().getWidth();
				_nScreenHeight = wm.getDefaultDisplay().getHeight();
			}
		}
	}

	public static void ListenAllBtns(Activity act, OnClickListener listener) {
		ViewGroup layout = (ViewGroup) act.findViewById(R.id.layoutRoot);
		// Without a layoutRoot view, this climbs to the outermost parent ViewGroup of the focused view. If
		// nothing has focus, layout stays null and nothing is bound.
		if (layout == null) {
			View v = act.getCurrentFocus();
			if (v != null) {
				ViewParent vp = v.getParent();
				if (vp != null) {
					layout = (ViewGroup) vp;

					while ((vp = vp.getParent()) instanceof ViewGroup) {
						layout = (ViewGroup) vp;
					}
				} else {
					layout = (ViewGroup) v;
				}
			}
		}

		// A null layout is allowed here; the ViewGroup overload returns at once.
		ListenAllBtns(layout, listener);
	}

	public static int GetScreenWidth() {
		return _nScreenWidth;
	}

	public static int GetScreenHeight() {
		return _nScreenHeight;
	}

	/**
	 * Only leaf views get the listener; containers are descended into but are never bound
	 * themselves, and a leaf that already has a listener (as inside a ListSelectItem) keeps it.
	 */
	public static void ListenAllBtns(ViewGroup layout, OnClickListener listener) {
		if (layout == null) {
			return;
		}

		int count = layout.getChildCount();
		View v;
		for (int i = 0; i < count; ++i) {
			v = layout.getChildAt(i);
			if (v instanceof ViewGroup) {
				ListenAllBtns((ViewGroup) v, listener);
			} else if (v instanceof SeekBar) {
				// seek bars are not bound
			} else if (!v.hasOnClickListeners()) {
				v.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Unlike ListenAllBtns, every leaf view, seek bars included, gets the touch listener,
	 * replacing any touch listener it already had.
	 */
	public static void ListenPtzTouch(ViewGroup layout, OnTouchListener listener) {
		if (layout == null) {
			return;
		}

		int count = layout.getChildCount();
		View v;
		for (int i = 0; i < count; ++i) {
			v = layout.getChildAt(i);
			if (v instanceof ViewGroup) {
				ListenPtzTouch((ViewGroup) v, listener);
			}  else {
				v.setOnTouchListener(listener);
			}
		}
	}

	/**
	 * Each id must exist under layout, since the result of findViewById is used without a null
	 * check; the Activity overload below has the same requirement.
	 */
	public static void ListenViews(ViewGroup layout, int[] views,
			OnClickListener listener) {
		for (int i = 0; i < views.length; i++) {
			layout.findViewById(views[i]).setOnClickListener(listener);
		}
	}

	public static void ListenViews(Activity activity, int[] views,
			OnClickListener listener) {
		for (int i = 0; i < views.length; i++) {
			activity.findViewById(views[i]).setOnClickListener(listener);
		}
	}

	/**
	 * Needs SetCurActive to have stored a non-null activity first, as do fileScan, ShowWait and
	 * DismissWait.
	 */
	public static String GetString(int id) {
		return CurActive().getText(id).toString();
	}

	public static void fileScan(String filePath) {
		// Broadcasts a media scanner request for this file URI so the media store indexes the
		// file.
		Uri data = Uri.parse("file://" + filePath);
		CurActive().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}

    public static void SetDrawableSaturation(Drawable mDrawable, float value) {
        if (mDrawable != null) {
            // mutate keeps the colour filter from changing other drawables that share the same
            // state; a value of 0 gives greyscale and 1 leaves colours unchanged.
            mDrawable.mutate();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(value);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
            mDrawable.setColorFilter(cf);
        }
    }

    public static void ShowWait() {
        LoadingDialog.getInstance(APP.CurActive()).show();
    }

    public static void DismissWait() {
        LoadingDialog.getInstance(APP.CurActive()).dismiss();
    }
}
