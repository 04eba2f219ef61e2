/*
 * Keeps a locally cached advert image and its description file in step with a remote copy.
 * getInstance builds one shared instance, whose constructor configures the global ImageLoader on a
 * background thread. setScreenSize sets the key that parsing uses to pick the image url, so it is
 * expected before onStart. onStart, on another thread, parses the local and remote descriptions
 * into AdvertInfo objects. If their versions differ or the cached image file is gone, it downloads
 * the remote image, writes it to the path in AdvertInfo and then saves the remote description
 * locally. getAdvertSrc reads the local description and returns the saved image scaled to the
 * screen.
 */
package com.sydevia.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sydevia.data.AdvertInfo;
import com.sydevia.utils.DimenUtils;
import com.sydevia.utils.GraphicsBitmapUtils;
import com.sydevia.xinterface.XMCompleteListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AdvertManager {
    private static AdvertManager mInstance;

    private Context mContext;
    /**
     * Set by setScreenSize and used as the target size in getAdvertSrc.
     */
    public float mScreenWidth = 0;
    public float mScreenHeight = 0;

    /**
     * Assigned by the thread started in initImageLoader, not in the constructor itself.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private ImageView mImageView;
    private AdvertInfo mAdvertInfo;
    private XMCompleteListener mXMCompleteListener;
    private static String TAG = AdvertInfo.class.getSimpleName();
    private String logoDimen;
    /**
     * Matched lines of the remote description; written to disk only after the image has loaded.
     */
    private String mInfo;

    private AdvertManager(Context context) {
        mContext = context;
        initImageLoader();
    }

    /**
     * The context from the first call is kept for the life of the instance; contexts passed later
     * are ignored.
     */
    public static AdvertManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new AdvertManager(context);
        }
        return mInstance;
    }

    /**
     * Takes height first, then width.
     */
    public AdvertManager setScreenSize(float screenHeight, float screenWidth) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;

        // The key is a translated prefix plus a size string from DimenUtils, with a fixed fallback
        // when StringUtils judges it empty.
        logoDimen = FunSDK.TS("Advertise_logo_file_name") + DimenUtils.getSuitableLogoDimen(mScreenWidth, mScreenHeight, 1);
        if (StringUtils.isStringNULL(logoDimen)) {
            logoDimen = "android720x1080";
        }

        return this;
    }

    public void setXMCompleteListener(XMCompleteListener ls) {
        mXMCompleteListener = ls;
    }

    //create image loader
    private void initImageLoader() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                        mContext);
                // NORM_PRIORITY is 5, so loader threads run at priority 3; the disk cache is
                // capped at 50 × 1024 × 1024 = 52,428,800 bytes.
                config.threadPriority(Thread.NORM_PRIORITY - 2);
                config.memoryCache(new WeakMemoryCache());
                config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                config.diskCacheSize(50 * 1024 * 1024);
                // LIFO serves the newest display request first.
                config.tasksProcessingOrder(QueueProcessingType.LIFO);
                config.writeDebugLogs();
                ImageLoader.getInstance().init(config.build()); // 全局初始化此配置

                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.color.thumbnail_bg_color)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(300)).build();
            }
        }).start();
    }

    public void onStart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertInfo old_info = getLocalAdverInfo();
                AdvertInfo new_info = getNatAdvertInfo();

                // An update starts when the versions differ, or when the local description names
                // an image file that no longer exists.
                if (old_info.mVersion != new_info.mVersion || (null != old_info.mSrcPath && !new File(old_info.mSrcPath).exists())) {
                    mAdvertInfo = new_info;
                    onLoadImg();
                }

                // Fires whether or not an update started, and before an asynchronous download
                // finishes; onSaveLogInfo notifies again after a successful save.
                if (null != mXMCompleteListener) {
                    mXMCompleteListener.onComplete();
                }
            }
        }).start();
    }

    //get local log info
    private AdvertInfo getLocalAdverInfo() {
        AdvertInfo advertInfo = new AdvertInfo();
        try {
            // If the file is missing, a fresh AdvertInfo is returned unparsed.
            File file = new File(MyApplication.PATH_LOGO + File.separator + "LogInfo.txt");
            if (null != file && file.exists()) {
                FileInputStream stream = null;

                try {
                    stream = new FileInputStream(file);
                    setAdvertInfo(stream, advertInfo);
                    stream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != stream) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return advertInfo;
    }

    //get net log info
    private AdvertInfo getNatAdvertInfo() {
        AdvertInfo advertInfo = new AdvertInfo();

        try {
            URL url = new URL("http://www.advert.example/logo/LogInfo.txt");
            try {
                URLConnection con = url.openConnection();
                int contentLen = con.getContentLength();
                // A content length of zero or less (empty or unknown) leaves advertInfo unparsed
                // and mInfo unchanged.
                if (contentLen > 0) {
                    InputStream is = con.getInputStream();
                    mInfo = setAdvertInfo(is, advertInfo);
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return advertInfo;
    }

    //analysis log info
    private String setAdvertInfo(InputStream is, AdvertInfo info) throws IOException {
        Bundle data = new Bundle();

        InputStreamReader isr = new InputStreamReader(is, "utf-8");
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();

        String line = null;

        while ((line = br.readLine()) != null) {
            int startPos = line.indexOf("=");
            int endPos = line.indexOf(";");
            if (startPos >= 0 && endPos >= 0 && startPos != endPos) {
                String value = line.substring(startPos + 2, endPos);
                if (line.startsWith("Version", 0)) {
                    //version code
                    data.putString("Version", value);
                } else if (line.startsWith("tempVersion", 0)) {
                    data.putString("TempVersion", value);
                } else if (line.startsWith("dateBegin", 0)) {
                    data.putString("DateBegin", value);
                } else if (line.startsWith("dateEnd", 0)) {
                    data.putString("DateEnd", value);
                } else if (line.startsWith(logoDimen, 0)) {
                    data.putString("AndroidSrcUrl", value);
                }
                sb.append(line).append("\n");
            }
        }
        // Falls back to a fixed image name when no line matched logoDimen.
        if (null == data.getString("AndroidSrcUrl")) {
            data.putString("AndroidSrcUrl", "android720x1080.jpg");
        }

        info.setInfo(data);

        br.close();
        isr.close();

        return sb.toString();
    }

    //save log info
    private void onSaveLogInfo(String info) {
        // Empty text writes nothing and does not notify the listener.
        if (!StringUtils.isStringNULL(info)) {
            try {
                final FileOutputStream fos = new FileOutputStream(MyApplication.PATH_LOGO + File.separator + "LogInfo.txt");
                byte[] bytes = info.getBytes();
                fos.write(bytes);
                fos.flush();
                fos.close();

                if (null != mXMCompleteListener) {
                    mXMCompleteListener.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //load log pic
    private void onLoadImg() {
        try {
            if (null != mAdvertInfo.mAndroidSrcUrl) {
                if (null == mImageView) {
                    mImageView = new ImageView(mContext);
                }
                // Clearing the disk cache first makes the image come from the network, not from an
                // earlier cached copy.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().displayImage(
                        mAdvertInfo.mAndroidSrcUrl, mImageView, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // The image is saved before the description, so the local
                                // description changes only after the new image is on disk; the
                                // next onStart compares against it.
                                onSavePic(loadedImage, mAdvertInfo.mSrcPath);
                                onSaveLogInfo(mInfo);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }

                        });
            }
        } catch (Exception e) {
        }
    }

    //save pic
    private boolean onSavePic(final Bitmap bitmap, final String filePath) {
        if (null != bitmap) {
            File file = new File(filePath);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }

                if (file.exists()) {
                    final FileOutputStream fos = new FileOutputStream(file);
                    // Saved as JPEG at quality 50, whatever format was downloaded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.flush();
                    fos.close();

                    return true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // False when the bitmap is null or writing fails.
        return false;
    }

    //get adv pic
    public Bitmap getAdvertSrc() {
        // Reads the description from disk on every call to find the image path.
        AdvertInfo info = getLocalAdverInfo();
        return GraphicsBitmapUtils.resizeBitmap(info.mSrcPath, mScreenWidth, mScreenHeight);
    }
}
