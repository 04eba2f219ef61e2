/*
 * Binds a list of alarm groups to rows, each showing the group's date, a count of its alarm
 * entries with a localized suffix, and a picture of its first entry. Rows reuse inflated views
 * through a ViewHolder stored in the view tag. The list passed in is read directly, so changes to
 * it show after the owner notifies the adapter.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.entity.AlarmGroup;

import java.io.File;
import java.util.List;

public class AlarmMessAdapter extends BaseAdapter {
	private List<AlarmGroup> mList;
	private Context context;
	private LayoutInflater inflater;
	private Bitmap bitmap;

	public AlarmMessAdapter(Context context, List<AlarmGroup> mList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AlarmGroup group = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_alarm_mess, parent,
					false);
			holder = new ViewHolder();
			holder.baseLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_push_result_layout);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_alarm_mess_pic);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_alarm_mess_time);
			holder.num = (TextView) convertView
					.findViewById(R.id.tv_alarm_mess_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        //设置时间
		String time = group.getDate();
		holder.time.setText(time);
		// The count is the size of the group's info list followed by the translated "msg_tip"
		// text, so three entries show "3" followed by that text.
		holder.num.setText(group.getInfoList().size()
				+ FunSDK.TS("msg_tip"));
		if (mList != null) {
			// The picture path comes from the first info entry, so each group needs at least one
			// entry; a first entry with id 42 maps to PATH_PUSH_PHOTO/42.jpg.
			String path = MyApplication.PATH_PUSH_PHOTO
					+ "/"
					+ group.getInfoList().get(0)
							.getId() + ".jpg";
			if (new File(path).exists()) {
				holder.image.setImageDrawable(new BitmapDrawable(path));
			} else {
				// A missing file shows the default alarm background, so a recycled row never keeps
				// the previous group's picture.
				holder.image.setImageResource(R.drawable.alarm_pic_bg);
			}
		} else {
			holder.baseLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout baseLayout;
		TextView time;
		ImageView image;
		TextView num;
	}
}
