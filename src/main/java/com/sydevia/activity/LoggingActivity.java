/*
 * Shows the log file under MyApplication.PATH_LOGO as a list of entries, newest first, with
 * buttons to jump to the top or bottom, clear the log and open LoggingSettingActivity. MyOnCreate
 * reads the whole file once; afterwards the list changes only when OnClicked clears it.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LoggingActivity extends  BaseActivity{
	private ListView mContent;
	private ImageView back;
	private RelativeLayout title;

	/**
	 * Backs mAA, so clearing it and notifying the adapter empties the list on screen.
	 */
	List<String> mDatas=new ArrayList<String>();
	/**
	 * Stays null when the log file is missing, which is why OnClicked checks it before notifying.
	 */
	ArrayAdapter mAA=null;
	private BaseAdapter contentAdapter;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		Log.e(TAG, "LoggingActivity MyOnCreate");
		setContentView(R.layout.activity_logging);

		mContent = (ListView) findViewById(R.id.listLog);
		findViewById(R.id.tv_logging_clear).setOnClickListener(this);
		findViewById(R.id.tv_Head).setOnClickListener(this);
		findViewById(R.id.tv_End).setOnClickListener(this);
		
		String buffer="";
        File fr=new File(MyApplication.PATH_LOGO+"/log.txt");
        if (fr.exists()) {
			try {
				InputStream instream = new FileInputStream(fr);
				// The file is decoded as GBK.
				InputStreamReader inputStreamReader = new InputStreamReader(instream, "gbk");
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line = "";
				// Lines are grouped into entries, each pushed to the front. E.g. ">>a", "x", ">>b"
				// gives [">>b\n", ">>a\nx\n"]; lines before the first ">>" become an entry of
				// their own.
				while ((line = reader.readLine()) != null) {
					// 以">>"开头的行是一条新日志的开始，最新的放在最前面
					if(line.startsWith(">>")){
						if(buffer.length()>0){
							mDatas.add(0, buffer);
						}
						buffer=line+"\n";
					}else{
						buffer+=line+"\n";
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Pushes the last entry, which the loop never flushes; also keeps what was read before
			// an IOException.
			if(buffer.length()>0){
				mDatas.add(0, buffer);
			}
			mAA=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mDatas);
			mContent.setAdapter(mAA);
			// Scrolls to the last item, which holds the oldest entry.
			mContent.smoothScrollToPosition(mContent.getCount()-1);
		}
        
        final XTitleBar mTitle=(XTitleBar) findViewById(R.id.log_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				finish();
			}
		});
        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			
			@Override
			public void onRightClick() {
				startActivity(new Intent(LoggingActivity.this,LoggingSettingActivity.class));
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.tv_logging_clear:
		{
			// Deletes the file and empties the list; the file is not recreated here.
			File file=new File(MyApplication.PATH_LOGO+"/log.txt");
			if(file.exists()){
				file.delete();
			}
			mDatas.clear();
			if(mAA!=null){
				mAA.notifyDataSetChanged();
			}
		}
			break;
		case R.id.tv_Head:
			mContent.setSelection(0);
			break;
		case R.id.tv_End:
			mContent.setSelection(mContent.getCount()-1);
			break;
		default:
			break;
		}
	}

}
