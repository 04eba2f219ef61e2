/*
 * RecyclerView adapter that shows each reservation as a ListSelectItem with its name, a tip built
 * from the time and action flags, and a delete button. It keeps a reference to the caller's list
 * rather than a copy, so changes the owner makes appear after a notify call. Row taps, taps on the
 * item's right image and delete taps are forwarded through OnItemListener with the holder's
 * current adapter position.
 */
package com.sydevia.devset.IDR.notice.reservation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.ReserveWakeUp;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import java.util.List;

public class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.ViewHolder> {
    private List<ReserveWakeUp.Parameter> datas;
    private OnItemListener listener;

    public CallListAdapter(List<ReserveWakeUp.Parameter> datas) {
        this.datas = datas;
    }

    /**
     * Swaps the list reference and redraws every row; the caller keeps sharing this same object.
     */
    public void setDatas(List<ReserveWakeUp.Parameter> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idr_call_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReserveWakeUp.Parameter bean = datas.get(position);
        holder.item.setTitle(bean.Name);
        // Drops the last three characters of DateTime, so "10:15:30" becomes "10:15". DateTime
        // must have at least three characters.
        String tip = bean.DateTime.substring(0, bean.DateTime.length() - 3);
        // Recording takes priority over capture when both are enabled. A PushMsg of false is
        // treated as an invalid entry and throws, so every bound item must have PushMsg set.
        if (bean.PushMsg && bean.RecordEnable) {
            tip += " " + FunSDK.TS("Call_And_Record");
        } else if (bean.PushMsg && bean.SnapEnable) {
            tip += " " + FunSDK.TS("Call_And_Capture");
        } else if (bean.PushMsg) {
            tip += " " + FunSDK.TS("Only_Call");
        } else {
            throw new RuntimeException("来电推送使能PushMsg应总为true");
        }
        holder.item.setTip(tip);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ListSelectItem item;
        TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            delete = itemView.findViewById(R.id.delete);
            delete.setText(FunSDK.TS("Delete"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's current index, which can be
                        // NO_POSITION (-1) while a removal is being laid out; the listener
                        // receives the value unchanged.
                        listener.onClick(v, getAdapterPosition());
                    }
                }
            });
            item.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
                @Override
                public void onClick(ListSelectItem parent, View v) {
                    // A tap on the right image goes through the item's own click listener, so it
                    // acts as a row tap.
                    parent.performClick();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemListener {
        void onClick(View v, int position);

        void onDelete(View v, int position);
    }
}
