/*
 * A row-click callback carrying the adapter, the clicked view, its position and the row's data.
 */
package com.ui.controls;

import android.view.View;

import com.ui.controls.adapter.XListAdapter;

/**
 * XListAdapter 的行点击回调
 */
public interface IXList {
	void OnClickedItem(XListAdapter adapter, View view, int position, Object data);
}
