/*
 * Feeds the playback time bar's RecyclerView with equal-width XMRecordView cells, one per map, and
 * forwards taps and long presses to AdapterView-style listeners. onUpdate swaps in a new list,
 * cell count and unit; the cells change only when the caller then notifies the adapter.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ui.controls.XMRecordView;

import java.util.List;
import java.util.Map;

/**
 * The cells of the playback time bar: screenW / count wide, each drawing the records of `unit`
 * minutes ("data") and its start time ("time"). Maps without data are the blank cells at the ends.
 */
public class PlaybackAdapter extends RecyclerView.Adapter<PlaybackAdapter.ViewHolder> {
    private Context mContext;
    private List<Map<String, Object>> mList;
    private int mScreenWidth;
    private int mCount;
    private int mUnit;
    private AdapterView.OnItemClickListener mItemClickLs;
    private AdapterView.OnItemLongClickListener mItemLongClickLs;

    public PlaybackAdapter(Context context, List<Map<String, Object>> list, int screenW, int count, int unit) {
        mContext = context;
        mList = list;
        mScreenWidth = screenW;
        mCount = count;
        mUnit = unit;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener ls) {
        mItemClickLs = ls;
    }

    public void setOnItmLongClickListener(AdapterView.OnItemLongClickListener ls) {
        mItemLongClickLs = ls;
    }

    public void onUpdate(List<Map<String, Object>> list, int count, int unit) {
        mList = list;
        mCount = count;
        mUnit = unit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are read at tap time, so setting them after the holders exist still works.
        final ViewHolder holder = new ViewHolder(new XMRecordView(mContext, null));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickLs != null) {
                    // The position is taken at tap time, so it stays right after items move; the
                    // parent passed is null.
                    mItemClickLs.onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener this returns false, leaving the long press unconsumed.
                return mItemLongClickLs != null
                        && mItemLongClickLs.onItemLongClick(null, v, holder.getAdapterPosition(), holder.getItemId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        XMRecordView view = holder.view;
        // Width uses integer division: screenW 1080 and count 6 give 180 pixels a cell, so count
        // cells fill the screen.
        view.setLayoutParams(new RecyclerView.LayoutParams(mScreenWidth / mCount, ViewGroup.LayoutParams.MATCH_PARENT));
        Map<String, Object> map = mList.get(position);
        boolean show = map.containsKey("data");
        // Blank cells still get this call, so a recycled view stops drawing its old records.
        view.setShow(show);
        if (show) {
            view.setData((char[][]) map.get("data"));
            view.setShowTime((String) map.get("time"));
            // Minutes to seconds: a unit of 10 gives 600.
            view.setTimeUnit(mUnit * 60);
            // True only for the last data cell, the one a blank end cell follows; the final map in
            // the list never gets it.
            view.setLastTime(position + 1 < mList.size() && !mList.get(position + 1).containsKey("data"));
        }
        view.invalidate();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        XMRecordView view;

        public ViewHolder(XMRecordView itemView) {
            super(itemView);
            view = itemView;
        }
    }
}
