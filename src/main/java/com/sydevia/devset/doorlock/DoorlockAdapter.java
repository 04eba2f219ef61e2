/*
 * Binds the list of door-lock beans to rows that each have a lock icon, a name, an enable toggle
 * and a swipe-to-delete menu. getView reuses row views through a ViewHolder and passes clicks,
 * long clicks, delete taps and toggle taps, with the row position, to one optional listener.
 */
package com.sydevia.devset.doorlock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xm.csee.R;
import com.sydevia.adapter.DetectionListAdapter;

import java.util.List;

/**
 * 门锁适配器
 */
public class DoorlockAdapter extends BaseAdapter {
    /**
     * Kept by reference and read on each call, so changes the caller makes to the list show up
     * after the adapter is refreshed.
     */
    private List<DoorLockBean> data;
    /**
     * May be null, and then every row tap is ignored.
     */
    private DetectionListAdapter.OnDetectionListener listener;

    public void setOnDetectionListener(DetectionListAdapter.OnDetectionListener listener) {
        this.listener = listener;
    }

    public DoorlockAdapter(List<DoorLockBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The child views are looked up only once per inflated row, and recycled rows get them
        // back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doorlock_list, parent, false);
            vh.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_menu_l);
            vh.leftIcon = (ImageView) convertView.findViewById(R.id.item_left_iv);
            vh.rightIcon = (ImageView) convertView.findViewById(R.id.item_right_iv);
            vh.name = (TextView) convertView.findViewById(R.id.item_left_title);
            vh.content = (LinearLayout) convertView.findViewById(R.id.item_ll);
            vh.delete = (LinearLayout) convertView.findViewById(R.id.slide_delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        DoorLockBean bean = data.get(position);
        // A LockStatus of 1 shows the open-lock icon, and any other value shows the closed one.
        vh.leftIcon.setImageResource(bean.LockStatus == 1 ? R.drawable.doorlock_on : R.drawable.doorlock_off);
        // Appending "" turns a null name into the text "null" instead of passing null.
        vh.name.setText(bean.DoorLockName + "");
        vh.rightIcon.setImageResource(bean.Enable ? R.drawable.icon_open : R.drawable.icon_off);
        TextView tv = (TextView) vh.delete.findViewById(R.id.slide_delete_tv);
        tv.setText(FunSDK.TS("Delete"));

        // The listeners are set again on every bind, so a recycled row reports its current
        // position instead of the one it was first bound to.
        vh.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v, position);
            }
        });

        vh.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onLongClick(v, position);
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });

        // A final copy lets the anonymous listener close this row's swipe menu.
        final ViewHolder holder = vh;
        vh.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDelete(v, position);
                // The menu is closed after the listener has been told, so the row goes back to its
                // normal state.
                holder.swipeMenuLayout.quickClose();
            }
        });
        vh.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onStatusClick(v, position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        LinearLayout content, delete;
        ImageView leftIcon;
        TextView name;
        ImageView rightIcon;
    }
}
