/*
 * Adapter for the GridView inside one list row. Update points it at a slice of the list: nCount
 * files starting at the absolute index nStartIndex. Each cell is built by the owning
 * XImagesListAdapter, so cells can be shared between rows, and the same adapter can be pointed at
 * another slice when its row is reused.
 */
package com.ui.controls.XImages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * The cells of one list row: nCount files from nStartIndex, whose views come from the list
 * adapter's shared ring of cells.
 */
public class XImagesGridViewAdt extends BaseAdapter {
    private XImagesListAdapter mListAdt;
    private int mStartIndex;
    private int mCount;

    /**
     * Sets the grid's column count, and sets the column width to itemSize; only the list adapter
     * is kept.
     */
    public XImagesGridViewAdt(GridView gridView, XImagesListAdapter listAdt, Context context, int columns, int itemSize) {
        mListAdt = listAdt;
        gridView.setNumColumns(columns);
        gridView.setColumnWidth(itemSize);
    }

    /**
     * Until this is called the count is 0 and the grid shows nothing; calling it again re-points
     * the row, and notifyDataSetChanged makes the grid ask for its cells again.
     */
    public void Update(int nStartIndex, int nCount) {
        mStartIndex = nStartIndex;
        mCount = nCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so callers must go by getItemId, which holds the absolute index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the file's place in the whole list, not in the row: a row starting at 8 gives
        // position 2 the id 10.
        return mStartIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = mListAdt.getView(mStartIndex, position, convertView, parent);
        // A cell of the ring may still sit in the grid of a row that scrolled away.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeViewInLayout(v);
        }
        return v;
    }
}
