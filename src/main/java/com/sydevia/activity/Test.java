/*
 * Lists JPEG camera photos in a ListView through XImagesListAdapter, with LocalFileImages
 * inflating each row and locating its ImageView. MyOnCreate scans one fixed folder from the last
 * listed entry to the first, keeps files whose path ends in the type suffix and whose name
 * contains query, where an empty query matches everything. Only names that getTitle can parse are
 * added, each with the six time fields it fills, and Update runs once after the scan. Clicks and
 * image selection do nothing; SDK errors are shown through ErrorManager.
 */
package com.sydevia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jf.csee.debug.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.XImages.IImagesAdapter;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.controls.listener.OnSelectedImageListener;

import java.io.File;
import java.util.ArrayList;

public class Test extends BaseActivity implements View.OnClickListener, OnSelectedImageListener {
	
	class LocalFileImages implements IImagesAdapter
	{
		View _vRoot;
		ImageView _im;

		public View NewView(Context context) {		
			// _vRoot is overwritten on every call, so it only holds the most recently inflated
			// row.
			_vRoot = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			return _vRoot;
		}

		public ImageView GetImageView(View v) {
			return (ImageView) v.findViewById(R.id.imageView1);
		}

		public void OnShow(View v, Object obj) {
		}
	}
	
	ListView _images;
	XImagesListAdapter _listAdt;

	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_test);
		
		_images = (ListView)findViewById(R.id.listView1);
		_listAdt = new XImagesListAdapter(this, _images, new LocalFileImages());
		_images.setAdapter(_listAdt);
		
		ArrayList<File> files = new ArrayList<File>();
		
		String dir = "/sdcard/DCIM/Camera/";
		
		String type = "jpg";
		
		String query = "";
		
		File baseFile = new File(dir);
		// One array is reused for every file: getTitle overwrites it just before each AddItem, so
		// every item is passed the same array instance.
		int times[] = new int[6];
		if(baseFile != null && baseFile.exists()) {
			File[] file = baseFile.listFiles();
			
			if(file != null){
				for (int i = file.length -1; i > -1; i--) {
					String path = file[i].getPath();
					
					// endsWith checks the bare suffix jpg, with no dot, and folders are skipped by
					// isFile.
					if (file[i].isFile()&& path.endsWith(type) && (query.equals("")||file[i].getName().contains(query))) {
						if (!getTitle( path, times).equals("")){
							_listAdt.AddItem(path, times, null);
						}
					}
				}
			}
		}
		// Called once after all items are added rather than per item.
		_listAdt.Update();
	}
	
	/**
	 * Parses names of the form IMG_YYYYMMDD_hhmmss.jpg, which are exactly 23 characters; any other
	 * length or prefix returns an empty string and leaves tiemList untouched.
	 */
	String getTitle(String filePath, int tiemList[]) {
		int nFind = -1;
		nFind = filePath.lastIndexOf('/');
		if (nFind == -1)
			return "";
		String tempSubStr = filePath.substring(nFind + 1, filePath.length());

		if (tempSubStr.length() != 23) {// 总长度
			return "";
		}

		if (!(tempSubStr.startsWith("IMG"))) {
			return "";
		}
		// 时间+到秒
		String year = tempSubStr.substring(4, 8) ;
		// Year, month and day come from positions 4 to 8, 8 to 10 and 10 to 12 of the name.
		tiemList[0] = Integer.valueOf(year);
		String month = tempSubStr.substring(8, 10) ;
		tiemList[1] = Integer.valueOf(month);
		String day = tempSubStr.substring(10, 12) ;
		tiemList[2] = Integer.valueOf(day);
		
		// Hour, minute and second start at position 13, skipping the underscore at 12.
		tiemList[3] = Integer.valueOf(tempSubStr.substring(13, 15));
		tiemList[4] = Integer.valueOf(tempSubStr.substring(15, 17));
		tiemList[5] = Integer.valueOf(tempSubStr.substring(17, 19));
		// The returned text is only tested for emptiness by the caller; the fields written into
		// tiemList are what get passed on.
		return year + "/" + month + "/" + day;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void OnClicked(int id) {
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what){
				default:
					break;
			}
		}
		return 0;
	}

	@Override
	public void OnSelectedImage(View iv) {
		
	}

}
