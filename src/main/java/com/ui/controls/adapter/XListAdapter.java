/*
 * Binds a list of per-row maps to a ListView, where each map is keyed by view resource ID and also
 * holds one row object under the layout ID key. The constructor copies the type and ID arrays and
 * installs the adapter on the view. getView inflates the row layout only for new views and keeps a
 * ListItem in the view's tag. ListItem fills text and image views from the row map on every bind,
 * and reports any click on the row or its listed child views to the IXList callback along with the
 * row object.
 */
package com.ui.controls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.controls.IXList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ListView listView;
	IXList _user;
	public static final int ITEM_TEXT_VIEW = 0;
	public static final int ITEM_IMAGE_VIEW = 1;
	public static final int ITEM_LAYOUT_VIEW = 2;
	int layoutId;
	/**
	 * Parallel to itemId: itemType[i] chooses how the view with ID itemId[i] is filled, either as
	 * text or as an image.
	 */
	int[] itemType;
	int[] itemId;
	/**
	 * Clear and AddItem change this list without notifying the view, so callers call
	 * notifyDataSetChanged afterwards.
	 */
	private List<Map<Integer, Object>> Data = new ArrayList<Map<Integer, Object>>();
	ListItem holder = null;

	public XListAdapter(Context context, IXList user, View view, int layoutId,
			int[] itemType, int[] itemId) {
		mInflater = LayoutInflater.from(context);
		listView = (ListView) view;
		_user = user;
		this.layoutId = layoutId;
		// itemId must be at least as long as itemType, because both copies use itemType's length;
		// extra itemId entries are dropped.
		int nSise = itemType.length;
		this.itemType = new int[nSise];
		System.arraycopy(itemType, 0, this.itemType, 0, nSise);
		this.itemId = new int[nSise];
		System.arraycopy(itemId, 0, this.itemId, 0, nSise);
		listView.setAdapter(this);
	}

	public ListView GetView() {
		return listView;
	}

	public void Clear() {
		Data.clear();
	}

	public void AddItem(Map<Integer, Object> map, Object obj) {
		// The row object is stored under the layout ID key, which GetItemByObj, getItemData and
		// the click callback read back.
		map.put(layoutId, obj);
		Data.add(map);
	}

	public void AddItem(Map<Integer, Object> map) {
		Data.add(map);
	}

	@Override
	public int getCount() {
		return Data.size();
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	/**
	 * Scans rows in order and returns the first one whose stored row object equals obj, or null if
	 * none does.
	 */
	public Map<Integer, Object> GetItemByObj(Object obj) {
		Iterator<Map<Integer, Object>> itr = Data.iterator();
		while (itr.hasNext()) {
			Map<Integer, Object> map = itr.next();
			Object object = map.get(layoutId);
			if (object != null && object.equals(obj))
				return map;
		}
		return null;
	}

	public Object getMapItem(int postion, Integer id) {
		if (postion >= 0 && postion < Data.size()) {
			Map<Integer, Object> m = Data.get(postion);
			return m.get(id);
		} else
			return null;
	}

	/**
	 * @return m.get(layoutId)
	 */
	public Object getItemData(int postion) {
		if (postion >= 0 && postion < Data.size()) {
			Map<Integer, Object> m = Data.get(postion);
			return m.get(layoutId);
		} else
			return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder and listeners in its tag, so only new views
		// are inflated and wired.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);
			holder = new ListItem(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ListItem) convertView.getTag();
		}
		holder.SetPosition(convertView, position);
		return convertView;
	}

	class ListItem implements View.OnClickListener {
		int position = 0;

		ListItem(View convertView, int pos) {
			position = pos;
			int nSize = itemType.length;
			for (int i = 0; i < nSize; i++) {
				View v = convertView.findViewById(itemId[i]);
				v.setOnClickListener(this);
			}
			convertView.setOnClickListener(this);
		}

		void SetPosition(View convertView, int pos) {
			position = pos;
			int nSize = itemType.length;
			for (int i = 0; i < nSize; i++) {
				switch (itemType[i]) {
				case ITEM_TEXT_VIEW:
					TextView tv = (TextView) convertView
							.findViewById(itemId[i]);
					// Text is replaced only when the map has a string; with no entry, the view
					// keeps whatever text it last showed, including text from a recycled row.
					String sText = (String) Data.get(pos).get(itemId[i]);
					if (sText != null) {
						tv.setText(sText);
					}
					break;
				case ITEM_IMAGE_VIEW:
					ImageView iv = (ImageView) convertView
							.findViewById(itemId[i]);
					Integer imageId = (Integer) Data.get(pos).get(itemId[i]);
					// A null or 0 resource ID leaves the current image unchanged.
					if (imageId != null && imageId != 0) {
						iv.setImageResource(imageId);
					}
					break;
				}
			}
		}

		@Override
		public void onClick(View v) {
			// position is the one last set by SetPosition, so a recycled row reports its current
			// index.
			_user.OnClickedItem(XListAdapter.this, v, position, Data.get(
					position).get(layoutId));
		}
	}
}
