/*
 * Shows local alarm pictures in a ViewPager with pinch zoom. instantiateItem inflates a page and
 * hands the image to the Universal Image Loader singleton, using the options built in the
 * constructor. The shared inner listener shows load failures as toasts and fades each URI in the
 * first time it loads. It also attaches a PhotoViewAttacher, which forwards taps on the picture to
 * the registered OnOutTouchListener.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sydevia.entity.AlarmInfo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalPictureAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	/**
	 * One listener instance serves every page, so its record of already shown URIs lasts as long
	 * as the adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<AlarmInfo> imgList;

	DisplayImageOptions options;
	
	private Context mContext;
	private OnOutTouchListener mOnOutTouchListener;
	
	public LocalPictureAdapter(Context context, List<AlarmInfo> list) {
		this.mContext = context;
		
		inflater = LayoutInflater.from(context);
		this.imgList = list;
		
		// The old picture is reset before loading, RGB_565 uses 2 bytes per pixel instead of the 4
		// of ARGB_8888, EXIF orientation is applied, and every display fades in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	public void setOnOutTouchListener(OnOutTouchListener out) {
		mOnOutTouchListener = out;
	}
	
	@Override
	public int getCount() {
		// A count of 1 means the pager only asks for position 0, so only the first entry of
		// imgList is shown, whatever the list size.
		return 1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.picture_item, view, false);
		assert imageLayout != null;
		ImageView img_iv = (ImageView) imageLayout.findViewById(R.id.picture_iv);
		// The URI is the AlarmInfo's string form appended to "File:/"; the page is added to the
		// container before the load finishes.
		ImageLoader.getInstance()
				.displayImage("File:/" + imgList.get(position),
						img_iv, options, animateFirstListener);
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			String message = null;
			switch (failReason.getType()) {
			case IO_ERROR:
				message = "Input/Output error";
				break;
			case DECODING_ERROR:
				message = "Image can't be decoded";
				break;
			case NETWORK_DENIED:
				message = "Downloads are denied";
				break;
			case OUT_OF_MEMORY:
				message = "Out Of Memory error";
				break;
			case UNKNOWN:
				message = "Unknown error";
				break;
			}
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI seen for the first time gets an extra 500 ms fade and is recorded, so
				// showing the same URI again does not animate a second time.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}

			// A new attacher is made on every completed load, also when the bitmap is null; its
			// tap listener is the only route to OnOutTouchListener.
			PhotoViewAttacher attacher = new PhotoViewAttacher((ImageView) view);
			attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					if(mOnOutTouchListener != null) {
						mOnOutTouchListener.onTouchOut();
					}
				}
			});
		}
	}
	
	public interface OnOutTouchListener {
		void onTouchOut();
	}
}
