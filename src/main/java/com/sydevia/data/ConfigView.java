/*
 * Each instance pairs a view id with a bean field: the constructor builds the class-name key, the
 * setters store the reflected getter and setter with their objects, and getValue or setValue move
 * values between the view and plain ints or strings. The view is looked up afresh on every call,
 * so when it is missing the view methods act on nothing and getValue returns null.
 */
package com.sydevia.data;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ui.controls.ListSelectItem;

import java.lang.reflect.Method;

/**
 * Binds one view (by id) to one field of a config bean for ConfigManager. The class name is the
 * key FieldUtils gives the bean object: "json:" then "$index$" for a list entry, then the simple
 * class names joined by "$" (for example "Simplify.Encode:$0$SimplifyEncodeBean$MainFormat$Video").
 * Id -1 means no view: only the get/set methods are called.
 */
public class ConfigView {
    private Activity mActivity;
    private int mId;
    private String mFieldName;
    private String mClassName;
    private Object mGetObj, mSetObj;
    private Method mGetMethod, mSetMethod;

    public ConfigView(Activity activity, int id, String fieldName, String jsonName, Class<?>... classes) {
        this(activity, id, fieldName, jsonName, -1, classes);
    }

    public ConfigView(Activity activity, int id, String fieldName, String jsonName, int listIndex, Class<?>... classes) {
        mActivity = activity;
        mId = id;
        mFieldName = fieldName;
        // For jsonName "X", no list index and classes A then B, the key is "X:A$B"; index 2 would
        // give "X:$2$A$B".
        StringBuilder sb = new StringBuilder(jsonName).append(':');
        if (listIndex >= 0) {
            sb.append('$').append(listIndex).append('$');
        }
        for (int i = 0; i < classes.length; i++) {
            sb.append(i > 0 ? "$" : "").append(classes[i].getSimpleName());
        }
        mClassName = sb.toString();
    }

    public String getKey() {
        // The field name after a slash makes the key unique per field of one bean.
        return mClassName + "/" + mFieldName;
    }

    public int getId() {
        return mId;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getFieldName() {
        return mFieldName;
    }

    private View getView() {
        return mId == -1 || mActivity == null ? null : mActivity.findViewById(mId);
    }

    public boolean isVisible() {
        View v = getView();
        // A binding with no view counts as visible.
        return v == null || v.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        View v = getView();
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Views bound here show values; none only shows or hides itself by an ability flag. */
    public boolean isAbility() {
        return false;
    }

    public void setEnable(boolean enable) {
        View v = getView();
        if (v != null) v.setEnabled(enable);
    }

    /** A Spinner gives the value its int[] tag holds at the selected position (else the position). */
    public Object getValue() {
        View v = getView();
        // For a tag of {5, 10, 20} and position 1 this returns 10; with nothing selected, the
        // position -1 comes back as is.
        if (v instanceof Spinner) {
            int pos = ((Spinner) v).getSelectedItemPosition();
            return v.getTag() instanceof int[] && pos >= 0 ? ((int[]) v.getTag())[pos] : pos;
        } else if (v instanceof SeekBar) {
            return ((SeekBar) v).getProgress();
        } else if (v instanceof CheckBox) {
            // Checked gives 1 and unchecked 0, the same ints setValue takes.
            return ((CheckBox) v).isChecked() ? 1 : 0;
        } else if (v instanceof ListSelectItem) {
            return ((ListSelectItem) v).getRightValue();
        } else if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        return null;
    }

    public void setValue(Object value) {
        View v = getView();
        if (value instanceof Boolean) {
            // A Boolean becomes 1 or 0 first, so true shown in a TextView reads "1".
            value = (Boolean) value ? 1 : 0;
        }
        // CheckBox is a TextView, so it is excluded here to reach the int branch below.
        if (v instanceof TextView && !(v instanceof CheckBox)) {
            ((TextView) v).setText(String.valueOf(value));
            return;
        }
        // Non-int values reach only text views; any other view ignores them.
        if (!(value instanceof Integer)) {
            return;
        }
        int n = (Integer) value;
        if (v instanceof Spinner) {
            // With an int[] tag the value is looked up: {5, 10, 20} and 20 select position 2, and
            // an absent value leaves the selection; without a tag the value is the position.
            int pos = v.getTag() instanceof int[] ? -1 : n;
            for (int i = 0; pos < 0 && v.getTag() instanceof int[] && i < ((int[]) v.getTag()).length; i++) {
                if (((int[]) v.getTag())[i] == n) pos = i;
            }
            // A position outside the spinner's items is ignored.
            if (pos >= 0 && pos < ((Spinner) v).getCount()) ((Spinner) v).setSelection(pos);
        } else if (v instanceof SeekBar) {
            ((SeekBar) v).setProgress(n);
        } else if (v instanceof CheckBox) {
            ((CheckBox) v).setChecked(n == 1);
        } else if (v instanceof ListSelectItem) {
            ((ListSelectItem) v).setRightImage(n);
        }
    }

    public void setGetMethod(Object obj, Method method) {
        mGetObj = obj;
        mGetMethod = method;
    }

    public Method getGetMethod() {
        return mGetMethod;
    }

    public void setSetMethod(Object obj, Method method) {
        mSetObj = obj;
        mSetMethod = method;
    }

    public Method getSetMethod() {
        return mSetMethod;
    }

    public Object getInstanceObj() {
        // The getter's object wins when both are set.
        return mGetObj != null ? mGetObj : mSetObj;
    }
}
