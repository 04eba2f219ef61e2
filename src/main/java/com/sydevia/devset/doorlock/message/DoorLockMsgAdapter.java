/*
 * ListView adapter over a list of AlarmInfo. getView reuses or inflates a row. It fills the icon
 * and title through DoorLockMsgActivity's static helpers, both driven by the item's link-center
 * extension, and shows the start time as text.
 */
package com.sydevia.devset.doorlock.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.csee.R;
import com.sydevia.entity.AlarmInfo;

import java.util.List;

/** Rows of a door lock's messages: the message's icon, its text and its time. */
public class DoorLockMsgAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private List<AlarmInfo> datas;

    public DoorLockMsgAdapter(List<AlarmInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; items carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; all three views are set every time, so no stale content
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doorlock_msg, parent, false);
        }
        AlarmInfo info = datas.get(position);
        ((ImageView) convertView.findViewById(R.id.dl_msg_icon))
                .setImageResource(DoorLockMsgActivity.getIconByInfo(info.getLinkCenterExt().getMsgType()));
        ((TextView) convertView.findViewById(R.id.dl_msg_title))
                .setText(DoorLockMsgActivity.getTitleByInfo(info.getLinkCenterExt()));
        ((TextView) convertView.findViewById(R.id.dl_msg_time)).setText(info.getStartTime());
        return convertView;
    }
}
