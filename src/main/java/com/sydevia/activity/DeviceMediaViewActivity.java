/*
 * Shows one device picture, passed in the intent, full screen and lets the user save it to the
 * photo folder. The file name comes from the file record. The picture is looked for first in the
 * temporary capture folder, then in the photo folder, and is downloaded into the temporary folder
 * only when neither has it. The download's completion arrives in OnFunSDKResult, which displays
 * the temporary file. The save button copies it into the photo folder.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DeviceMediaViewActivity extends BaseActivity {

	private ImageView image;
	private ProgressBar loading;
	private H264_DVR_FILE_DATA mInfo;
	private TextView title;
	/**
	 * Temporary download target in PATH_CAPTURE_TEMP.
	 */
	private String oldPath;
	/**
	 * Saved copy in PATH_PHOTO, under the same name as oldPath.
	 */
	private String newPath;
	private RelativeLayout mainLayout;
	private PhotoViewAttacher mAttacher;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_media_view);

		mInfo = (H264_DVR_FILE_DATA) getIntent().getSerializableExtra(
				"fileData");
		// Without a file record there is nothing to show or download, so the screen closes at
		// once.
		if (mInfo == null) {
			finish();
			return;
		}
		mainLayout = (RelativeLayout) findViewById(R.id.layoutRoot);
		image = (ImageView) findViewById(R.id.iv_qrcode);
		loading = (ProgressBar) findViewById(R.id.pb_qrcode);
		title = (TextView) findViewById(R.id.title);

		// Creates the photo folder so that saving has a place to copy to.
		File pack = new File(MyApplication.PATH_PHOTO);
		if (!pack.exists()) {
			pack.mkdirs();
		}

		String tempFileName = DataUtils.getDownloadFileNameByData(mInfo,
				1, false);

		title.setText(tempFileName + FunSDK.TS("Size") + mInfo.st_1_size
				+ FunSDK.TS("KB"));

		oldPath = MyApplication.PATH_CAPTURE_TEMP + File.separator
				+ tempFileName;
		newPath = MyApplication.PATH_PHOTO + File.separator + tempFileName;

		loading.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);

		// The second lookup runs only if the first finds no file. The save button stays disabled
		// until a picture is shown.
		if (!onShowImageView(oldPath) && !onShowImageView(newPath)) {
			FunSDK.DevDowonLoadByFile(GetId(), GetCurDevId(),
					G.ObjToBytes(mInfo), oldPath, 0);
			findViewById(R.id.save_btn).setEnabled(false);
		} else {
			findViewById(R.id.save_btn).setEnabled(true);
		}

		mainLayout.setOnClickListener(this);
		image.setOnClickListener(this);
		loading.setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		// A tap on the background, the spinner or the picture closes the screen.
		case R.id.layoutRoot: //屏幕区域按钮
		case R.id.pb_qrcode: //进度条区域
		case R.id.iv_qrcode: //图片
			finish();
			break;
		case R.id.save_btn:
			// On a successful copy, FileUpdate is told about the new file and the screen closes;
			// on failure the screen stays open. Without a temp copy the shown picture is the saved one.
			if (new File(oldPath).exists() ? FileUtils.copyFile(oldPath, newPath) : new File(newPath).exists()) {
				Toast.makeText(DeviceMediaViewActivity.this,
						FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
				FileUpdate.getInstance().onUpdateImageFile(0, newPath);
				finish();
			} else {
				Toast.makeText(DeviceMediaViewActivity.this,
						FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		if (msg.arg1 < 0) {

			// Device errors are passed to ErrorManager with its last flag set to true.
			ErrorManager.Instance().ShowError(msg.what, msg.arg1,
					msgContent.str, true);

		} else {
			switch (msg.what) {
			case 5116:
				// On 5116 the spinner is kept visible.
				loading.setVisibility(View.VISIBLE);
				break;
			case 5117: {
				// On 5117 the download target oldPath is loaded and shown.
				onShowImageView(oldPath);
			}
				break;
			}
		}
		return 0;
	}

	/**
	 * Returns true whenever the file exists, even if it cannot be decoded. In that case the broken
	 * file is deleted, a failure toast is shown and the screen closes, so the caller does not
	 * start a download. Returns false only for an empty path or a missing file.
	 */
	private boolean onShowImageView(String path) {
		if (XUtils.notEmpty(path) && new File(path).exists()) {
			loading.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				// A new attacher adds zoom and pan to the picture; a single tap on it closes the
				// screen.
				mAttacher = new PhotoViewAttacher(image);
				mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						finish();
					}
				});
				findViewById(R.id.save_btn).setEnabled(true);
			} else {
				FileUtils.deleteFile(path);
				Toast.makeText(DeviceMediaViewActivity.this,
						FunSDK.TS("download_failure"), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			return true;
		}
		return false;
	}
}
