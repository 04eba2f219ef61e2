/*
 * Feeds a Gallery of recorded video files in which the selected item is drawn full size and the
 * others at three quarters. In download mode the play button becomes a check state for each item.
 * setBitmaps queues a window of positions around the selection on a pool thread, and each position
 * becomes a handler message. The handler shows a cached or locally saved picture, or asks the
 * device for a compressed one through FunSDK. When OnFunSDKResult reports a finished download,
 * that position is posted again so the saved file gets shown.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.basic.G;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPCompressPicBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.data.PercentStyle;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class VideoRecordAdapter extends ImageBaseAdapter implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFunSDKResult {

	public static final String TAG = "VideoRecordAdapter";
	public static final float SCALE = 16f / 9f;
	public static final int MODE_PLAY = 0;
	public static final int MODE_DOWNLOAD = 1;

	private int mSelectedId = -1;
	private int mClickedId = -1;
	private int mDisplayNum;
	
	private PercentStyle mStyle;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<H264_DVR_FILE_DATA> mList;
	private int mUserId;
	private String mDeviceId;
	private Handler mHandler;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private boolean mIsThumb = false;
	private Gallery mGallery;
	private AdapterView.OnItemSelectedListener mItemSelectedLs;
	private OnItemClickListener mItemClickLs;
	private OPCompressPicBean mOPPicBean;

	/**
	 * Maps a position to its check state (1 checked, 0 not) in download mode; it is cleared on
	 * every mode change.
	 */
	private HashMap<Integer, Integer> mSelectedDatas;
	private int mMode = MODE_PLAY;
	private int mWidth;
	private int mHeight;
	
	public VideoRecordAdapter(Context context, List<H264_DVR_FILE_DATA> list,
			Gallery gallery) {
		super();
		// The no-argument Handler binds to the looper of the thread that builds the adapter, so
		// messages posted from the pool thread are handled there and may touch views.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Views are found by the position tag set in getView. A position whose view is not
				// on screen is dropped, with no file check and no download.
				SquareProgressBar pb = (SquareProgressBar) mGallery.findViewWithTag(msg.arg1);
				if (pb == null) {
					return;
				}
				switch (msg.what) {
				case 0:
					// A null entry is the item labelled "Live" in getView; it has no recording and
					// keeps the background colour.
					H264_DVR_FILE_DATA info = mList.get(msg.arg1);
					if (info == null) {
						if (pb != null) {
							pb.setImageResource(R.color.thumbnail_bg_color);
						}
						
						break;
					}
					
					String fileName = MyApplication.PATH_CAPTURE_TEMP + File.separator + DataUtils.getDownloadFileNameByData(info, 1, true);
					String originalName = MyApplication.PATH_CAPTURE_TEMP + File.separator + DataUtils.getDownloadFileNameByData(info, 1, false);
					
					// The thumbnail takes priority over the original. For example, thumbSize 0 and
					// originalSize > 0 point fileName at the original path.
					long thumbSize = FileUtils.isFileExists(fileName);
					long originalSize = FileUtils.isFileExists(originalName);
					Bitmap bitmap;
					if (thumbSize > 0) {
						originalName = fileName;
					} else if(originalSize > 0) {
						fileName = originalName;
					}
					
					if (thumbSize > 0 || originalSize > 0) {
						bitmap = getBitmapFromMemCache(msg.arg1);
						if(bitmap == null)
							bitmap = dealBitmap(fileName);
						if(bitmap != null) {
							info.downloadType = 3;
	
							addBitmapToMemoryCache(msg.arg1, bitmap);
	
							if (pb != null) {
								pb.setImageBitmap(bitmap);
							}
						}
						else {
							FileUtils.deleteFile(fileName);
						}
					}
					else {
						// obj is the boxed flag from loadBitmap, so it is non-null for both true
						// and false. It is the change of downloadType from 0 to -1 that stops a
						// second request for the same item.
						if(msg.obj != null) {
							if(info.downloadType == 0) {
								info.downloadType = -1;
								// The shared request bean gets this file's name before it is
								// serialised, and the position is passed as the last argument.
								mOPPicBean.PicName = G.ToString(info.st_2_fileName);
								FunSDK.DevSearchPicture(mUserId,
									mDeviceId,
									1448, 50000, 5000,
									HandleConfigData.getSendData("OPCompressPic",
											"0x01", mOPPicBean).getBytes(),
													mVisibleItemCount, -1, fileName, msg.arg1);
							}
						}
					}
					break;
				case 1:
					if (pb != null) {
						pb.setImageResource(R.color.thumbnail_bg_color);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		mStyle = new PercentStyle(Paint.Align.CENTER, 80f, true);
		mGallery = gallery;
		// Example: at a density of 2, 80 dp is 160 px high, and the width is 284 px (160 × 16/9 =
		// 284.4, truncated).
		mHeight = XUtils.convertDpToPx(80, mContext);
		mWidth = (int) (mHeight * SCALE);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnItemClickListener(this);
		initData();
	}
	
	private void initData(){
		// Registers this adapter for SDK results. The returned id is used for the picture requests
		// and is released in onDestroy.
		mUserId = FunSDK.RegUser(this);
		mOPPicBean = new OPCompressPicBean();
		mOPPicBean.Width = 160;
		mOPPicBean.Height = 90;
		mOPPicBean.IsGeo = 1;
		mSelectedDatas = new HashMap<Integer, Integer>();
	}
	
	public void onDestroy() {
		FunSDK.UnRegUser(mUserId);
	}

	public void setSupportThumb(boolean isThumb) {
		mIsThumb = isThumb;
	}

 	public void onUpdate(String deviceUuid) {
 		mDeviceId = deviceUuid;
 		// Cached bitmaps are keyed only by position, so they are dropped when the device changes.
 		removeBitmapAllFromMemCache();
 		notifyDataSetChanged();
 	}
 	
 	public void onClearData() {
 		// Shrinks the selected item and shows its play button again, then clears the clicked
 		// position; mSelectedId is kept.
 		SquareProgressBar pb = (SquareProgressBar) mGallery.findViewWithTag(mSelectedId);
 		changeViewState(pb, mSelectedId, false, false);
 		mClickedId = -1;
 	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_download_by_file_list_new, parent, false);
			holder.progressBar = ((SquareProgressBar) convertView
					.findViewById(R.id.iv_file_list_image));
			holder.progressBar.setImageResource(R.color.thumbnail_bg_color);
			holder.progressBar.setClearOnHundred(true);
			holder.progressBar.setColor("#C9C9C9");
			holder.progressBar.drawOutline(false);
			holder.progressBar.showBottomMsg();
			holder.progressBar.showTitleName();
			holder.progressBar.setPercentStyle(mStyle);
			holder.progressBar.setWidth(0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		H264_DVR_FILE_DATA info = mList.get(position);
		
		if (info == null) {
			holder.progressBar.setBottomText(FunSDK.TS("Live"));
		} else {
			holder.progressBar.setTitleName(info.getStartTimeOfDay());
			holder.progressBar.setBottomText(FunSDK.TS("PlayBack"));
		}
		
		holder.progressBar.setTag(position);
		Bitmap bitmap = getBitmapFromMemCache(position);
		if(bitmap != null) {
			holder.progressBar.setImageBitmap(bitmap);
		} else {
			holder.progressBar.setImageResource(R.color.thumbnail_bg_color);
		}
		
		// In play mode, size and play button follow the selected and clicked positions. In
		// download mode every item is drawn small, with its check state taken from mSelectedDatas
		// (0 when absent).
		if (mMode == MODE_PLAY) {
			holder.progressBar.getPlayBtn().setBackgroundResource(
					R.drawable.playback_play_sel);
			changeViewState(holder.progressBar, position,
					mSelectedId == position, mClickedId == position);
		} else {
			holder.progressBar.getPlayBtn().setNormalBg(R.drawable.correct_nor);
			holder.progressBar.getPlayBtn().setSelectedBg(R.drawable.correct_sel);
			
			if (mSelectedDatas.containsKey(position)) {
				holder.progressBar.getPlayBtn().setBtnValue(mSelectedDatas.get(position));
			} else {
				holder.progressBar.getPlayBtn().setBtnValue(0);
			}
			changeViewState(holder.progressBar, position, false, false);
		}
		
		return convertView;
	}
    /**
     * 改变当前界面状态
     * @param sv
     * @param position
     * @param isSelected 是否被选中
     * @param isClicked 是否被点击
     */
	private void changeViewState(SquareProgressBar sv, int position, boolean isSelected, boolean isClicked) {
		if (sv != null) {
			ViewGroup.LayoutParams params = sv.getLayoutParams();
			if (params != null) {
				if (isSelected) {
					params.width = mWidth;
					params.height = mHeight;
				} else {
					// Unselected items use three quarters of each side, e.g. 213 × 120 px for a
					// 284 × 160 px item.
					params.width = mWidth * 3 / 4;
					params.height = mHeight * 3 / 4;
				}
				if (isClicked) {
					sv.hidePlayBtn();
				} else {
					sv.showPlayBtn();
				}
				sv.requestLayout();
			}
		}
	}
	
	public void setDisplayNum(int nScreenWidth) {
		// Sets the size of the loading window: the items that fit across the screen plus 10, e.g.
		// 1080 / 284 = 3, giving 13. If this is never called the value stays 0 and setBitmaps
		// loads nothing.
		mDisplayNum = nScreenWidth / mWidth + 10;
	}

	public void updatePlayState(int position, boolean isClicked) {
		if (mMode == MODE_PLAY) {
			// The old selection is shrunk first; onItemSelected updates mSelectedId only after
			// this call, so the field still holds the old position here.
			if (mSelectedId != position) {
				SquareProgressBar old_sv = (SquareProgressBar) mGallery.findViewWithTag(mSelectedId);
				changeViewState(old_sv, mSelectedId, false, false);
			}

			SquareProgressBar sv = (SquareProgressBar) mGallery.findViewWithTag(position);
			changeViewState(sv, position, true, isClicked);
			if (isClicked) {
				mClickedId = position;
			}
		}
	}
	/**
	 * 更新文件选择状态
	 * @param position
	 */
	public void updateFileSelected(int position) {
		SquareProgressBar sv = (SquareProgressBar) mGallery.findViewWithTag(position);
		if (sv != null) {
			// A non-zero state toggles to 0 and 0 toggles to 1; nothing changes if the item's view
			// is off screen.
			int state = sv.getPlayBtn().getBtnValue();
			if (state == 0) {
				state = 1;
			} else {
				state = 0;
			}
			mSelectedDatas.put(position, state);
			sv.getPlayBtn().setBtnValue(state);
		}
	}

	/**
	 * 改变当前模式
	 * 
	 * @param mode
	 *            当前模式
	 */
	public void changeMode(int mode) {
		mMode = mode;
		mSelectedDatas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 当前模式
	 * @return 返回当前模式
	 */
	public int getMode() {
		return mMode;
	}

	/**
	 * 把选择文件做成表传出
	 * @return 返回文件选中表
	 */
	public HashMap<Integer, Integer> getSelectedDatas() {
		return mSelectedDatas;
	}

	public void setSelectedAll(boolean selectState) {
		for (int i = 0; i < mList.size(); i++) {
			mSelectedDatas.put(i, selectState ? 1 : 0);
		}
		notifyDataSetChanged();
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Work happens only when the selection moves. The position is recorded last so that
		// updatePlayState can still find the previous one.
		if (mSelectedId != position) {
			updatePlayState(position, mClickedId == position);
			setBitmaps(position);
			mSelectedId = position;
		}
		if (mItemSelectedLs != null) {
			mItemSelectedLs.onItemSelected(parent, view, position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// A click is new only when it differs from the last clicked position. The external
		// listener hears both cases, but only a new click hides the play button.
		boolean isClicked = false;
		if (mClickedId != position) {
			isClicked = true;
		}
		if (mItemClickLs != null) {
			mItemClickLs.onItemClick(v, position, isClicked);
		}
		if (isClicked) {
			updatePlayState(position, true);
		}
	}
	
    public void setBitmaps(int position) {
        if (mIsThumb) {
            // Centres the window on the position. With mDisplayNum 13, position 20 loads 14–26;
            // position 3 gives -3, which is clamped to 0 with a count of 7, loading 0–6.
            mFirstVisibleItem = position - mDisplayNum/2;
            if(mFirstVisibleItem >= 0 ) {
            	mVisibleItemCount = mDisplayNum;
            }
            else {
            	mVisibleItemCount = mDisplayNum/2 + 1;
            	mFirstVisibleItem = 0;
            }
            // The task reads the fields when it runs, not when it is queued. mVisibleItemCount is
            // also passed to the device request.
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
                @Override
                public void run() {
                	loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
                    super.run();
                }
            });
        }
    }
    
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
    	for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			loadBitmap(i, true);
		}
    }
    
    private void loadBitmap(int position, boolean load) {
    	// Positions outside the list, such as the end of a window near the last item, are skipped.
    	if(position < 0 || position >= mList.size())
    		return;
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = position;
		msg.obj = load;
		mHandler.sendMessage(msg);
    }
    
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener ls) {
    	mItemSelectedLs = ls;
    }
    
    public void setOnItemClickListener(OnItemClickListener ls) {
    	mItemClickLs = ls;
    }

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// On message 5133 with a non-negative result, the position in ex.seq is posted again with
		// load false so the handler finds and shows the new file.
		if(msg.arg1 >= 0 && msg.what == 5133) {
			loadBitmap(ex.seq, false);
			System.out.println("download ok:" + ex.str + " seq:" + ex.seq);
		}
		else {
			System.out.println("download error:" + msg.arg1);
		}
		return 0;
	}

	public class ViewHolder {
		private SquareProgressBar progressBar;
	}
	
	public interface OnItemClickListener {
		void onItemClick(View v, int position, boolean isClicked);
	}
}
