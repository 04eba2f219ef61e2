/*
 * Binds a list of DownloadInfo entries to swipe-to-delete rows, each with a thumbnail, the
 * recording's start date, time and size, a progress bar and a download button whose caption
 * follows the download state. Thumbnails for the visible range are decoded on a single-thread pool
 * when the scroll state changes, once on construction and on the first scroll. They are stored in
 * an LruCache keyed by list position and handed back through a Handler that finds the ImageView by
 * its position tag. Row, delete-button, progress-bar and button tags end in "_<position>", which
 * the click handlers and downloadState parse to report or update a position.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.DownloadInfo;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.xinterface.XMOnClickListener;
import com.sydevia.xinterface.XMOnLongClickListener;
import com.sydevia.xinterface.XMOnViewClickListener;

import java.util.List;

public class DownloadTaskAdapter extends RecyclerView.Adapter<DownloadTaskAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, ButtonCheck.OnButtonClickListener {
    private List<DownloadInfo> mDataList;
    private LayoutInflater mLayoutInflater;
    private RecyclerView mRecyclerView;
    /**
     * Width-to-height ratio of 16:9 applied to the 80dp row height to get mWidth.
     */
    public final static float SCALE = (float) (16.0 / 9.0);
    private int mHeight;
    private int mWidth;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Thumbnail cache keyed by the boxed list position; entry sizes are counted in kilobytes to
     * match the budget set in the constructor.
     */
    protected LruCache<Object, Bitmap> mMaps;
    /**
     * Range last computed by the scroll listener: first visible position, and last minus first, so
     * loadBitmaps covers first through first plus count inclusive.
     */
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    /**
     * Lets onScrolled trigger one extra load on the first scroll with items, then stays false.
     */
    private boolean mIsFirstEnterThisActivity = true;
    private XMOnClickListener mXMOnClickListener;
    private XMOnLongClickListener mXMOnLongClickLs;
    private XMOnViewClickListener mXMOnViewClickListener;
    private Activity activity;


    /**
     * Looks up each row's child views once so onBindViewHolder and the tag-based lookups can reach
     * them without searching again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView tvDate;
        public TextView tvTimeSize;
        public TextView tvDelete;        //右侧菜单Item按钮
        public ProgressBar pbDownload;
        public ButtonCheck btnDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_file_list_image);
            tvDelete = (TextView) itemView.findViewById(R.id.btDelete);
            pbDownload = (ProgressBar) itemView.findViewById(R.id.pb_download_task);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvTimeSize = (TextView) itemView.findViewById(R.id.tv_time_size);
            btnDownload = (ButtonCheck) itemView.findViewById(R.id.iv_download_ctrl);
        }
    }

    public DownloadTaskAdapter(Activity activity, List<DownloadInfo> data, RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        this.activity = activity;
        mDataList = data;
        mRecyclerView = recyclerView;
        this.mHeight = XUtils.convertDpToPx(80.0F, activity);
        this.mWidth = (int) (mHeight * SCALE);
        this.mLinearLayoutManager = linearLayoutManager;
        // Cache budget is a third of the heap limit in KB; for example a 192 MB limit gives 196608
        // KB / 3 = 65536 KB.
        int maxMemory = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 3;
        mMaps = new LruCache<Object, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(Object key, Bitmap value) {
                // Counts each bitmap in KB so it matches the budget; a 160x90 thumbnail at 4 bytes
                // per pixel is 640 * 90 / 1024 = 56.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        mLayoutInflater = LayoutInflater.from(activity);
        // Must run last: the forced idle callback reads mLinearLayoutManager, and the field
        // initializers for mOnScrollListener and mHandler have already run before the constructor
        // body.
        initData();
    }

    public void setXMOnClickListener(XMOnClickListener ls) {
        this.mXMOnClickListener = ls;
    }

    public void setXMOnLongClickListener(XMOnLongClickListener ls) {
        this.mXMOnLongClickLs = ls;
    }

    public void setXMOnViewClickListener(XMOnViewClickListener listener) {
        this.mXMOnViewClickListener = listener;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //  监听列表滑动调用
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        //  调用一下当前可见item位置，用以执行加载可见Item图片动作
        mOnScrollListener.onScrollStateChanged(mRecyclerView, RecyclerView.SCROLL_STATE_IDLE);
    }

    //  通过此方法获取item总个数
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * RecyclerView每次载入Item时候调用的函数:
     * 1.进入页面自动调用
     * 2.当手指向上滑动时自动调用
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        //  首选将视图全部先进行布局覆盖
        viewHolder.image.setImageResource(R.color.thumbnail_bg_color);
        //  初始化TAG
        viewHolder.itemView.setTag("itemView_" + position);
        // Unlike the other tags this one has no underscore; only the Handler looks it up, by
        // building the same string from the message position.
        viewHolder.image.setTag("ImageView" + position);
        viewHolder.tvDelete.setTag("btDelete_" + position);
        viewHolder.tvDelete.setText(FunSDK.TS("Delete"));
        viewHolder.pbDownload.setTag("pbDownload_" + position);
        viewHolder.btnDownload.setTag("btnDownload_" + position);
        // Reset first, because updateRightBtn leaves the text unchanged for states it does not
        // list and sets the button value only for a complete item, and a recycled holder may show
        // a previous item's text and value.
        viewHolder.btnDownload.setBottomText(FunSDK.TS("Waiting"));
        viewHolder.btnDownload.setBtnValue(0);

        // The progress bar and button caption are set from the model on every bind, so a recycled
        // holder never keeps the previous row's download state.
        DownloadInfo downloadInfo = mDataList.get(position);
        viewHolder.pbDownload.setProgress(downloadInfo.getProgress());
        updateRightBtn(viewHolder.btnDownload, downloadInfo.getDownloadState());

        // A null payload blanks both texts and hides the image below.
        H264_DVR_FILE_DATA fileData = (H264_DVR_FILE_DATA) downloadInfo.getObj();
        viewHolder.tvDate.setText(fileData == null ? "" : fileData.getStartDate());
        viewHolder.tvTimeSize.setText(fileData == null ? "" : fileData.getStartTimeOfDay() + "  " + XUtils.getFileSize(fileData.st_1_size));
        //  如果图片进来不显示，自动重新加载这一张图片
        if (!setVisibillity(viewHolder, fileData == null)) {
            // Holds the same monitor as the cache helpers, which a load running on the pool thread
            // also takes.
            synchronized (mMaps) {
                setImageForImageView(position, viewHolder.image);
            }
        }
    }

    /**
     * 以后每次有Item创建时载入以此方法
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false lets the parent's layout params apply without attaching the view twice.
        View v = mLayoutInflater.inflate(R.layout.item_download_by_file_list, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        //  实现OnClick和OnLongClick进行事件监听
        vh.itemView.setOnClickListener(this);
        vh.itemView.setOnLongClickListener(this);
        //  设置SwipeMenuLayout的开关动画插值器
        SwipeMenuLayout layout = (SwipeMenuLayout) vh.itemView;
        layout.setOpenInterpolator(((SwipeMenuRecyclerView) mRecyclerView).getOpenInterpolator());
        layout.setCloseInterpolator(((SwipeMenuRecyclerView) mRecyclerView).getCloseInterpolator());
        //  是否支持滑动菜单
        layout.setSwipeEnable(true);
        //  设置菜单点击
        vh.tvDelete.setOnClickListener(this);
        // The download button reports through onButtonClick, which forwards to the same click
        // listener as the row and the delete button.
        vh.btnDownload.setOnButtonClick(this);
        return vh;
    }


    /**
     * Shows only what is already cached and never decodes, since it runs on the bind path.
     */
    private void setImageForImageView(Object path, ImageView imageView) {
        Bitmap bitmap = getBitmapFromMemCache(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.color.thumbnail_bg_color);
        }
    }


    /**
     * Receives messages from the pool thread; what 0 shows the cached bitmap for the position in
     * arg1, what 1 resets that image to the background color. A null view means the row is not
     * attached or now shows another position, and the message has no effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageView imageView = (ImageView) mRecyclerView.findViewWithTag("ImageView" + msg.arg1);
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = getBitmapFromMemCache(msg.arg1);
                    if (imageView != null && bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        System.out.println("update ok:" + msg.arg1);
                    } else {
                        System.out.println("update error:" + msg.arg1);
                    }
                    break;
                case 1:
                    if (imageView != null) {
                        imageView.setImageResource(R.color.thumbnail_bg_color);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each scroll state change, not only idle, recomputes the visible range and schedules a load.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // For example first 3 and last 7 give a count of 4, and loadBitmaps visits positions 3
            // to 7.
            mVisibleItemCount = mLinearLayoutManager.findLastVisibleItemPosition() - mFirstVisibleItem;

            setBitmaps();
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Covers an item range first shown by scrolling, before any state change.
            if (mIsFirstEnterThisActivity && getItemCount() > 0) {
                mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                mVisibleItemCount = mLinearLayoutManager.findLastVisibleItemPosition() - mFirstVisibleItem;
                setBitmaps();
                mIsFirstEnterThisActivity = false;
            }
        }
    };


    /**
     * The task reads mFirstVisibleItem and mVisibleItemCount when it runs, not when it is queued,
     * so a later scroll can change the range it loads.
     */
    private void setBitmaps() {
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
            public void run() {
                loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
                super.run();
            }

        });
    }

    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        // Inclusive upper bound, so a count of 0 still loads the single first position.
        for (int i = firstVisibleItem; i <= firstVisibleItem + visibleItemCount; i++) {
            loadBitmap(i);
        }
    }

    private void loadBitmap(int position) {
        // Also filters the -1 that the layout manager returns when nothing is visible.
        if (position < 0 || position >= this.mDataList.size()) {
            return;
        }
        DownloadInfo downloadInfo = mDataList.get(position);
        String path = downloadInfo.getFileName();
        // Only a positive value from FileUtils.isFileExists for the download's file name leads to
        // a decode.
        long lSize = FileUtils.isFileExists(path);
        if (lSize > 0L) {
            // A cached bitmap skips the decode but still posts a message, so a freshly bound row
            // is refreshed.
            Bitmap bitmap = getBitmapFromMemCache(position);
            if (bitmap == null) {
                bitmap = dealBitmap(path);
            }
            if (bitmap != null) {
                addBitmapToMemoryCache(position, bitmap);
                // Message.obtain takes from the shared message pool rather than allocating each
                // time.
                Message message = Message.obtain();
                message.what = 0;
                message.arg1 = position;
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * Hides the thumbnail when flag is true and returns flag unchanged for the caller's test.
     */
    private boolean setVisibillity(ViewHolder viewHolder, boolean flag) {
        viewHolder.image.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
        return flag;
    }

    //  获取文件日期
    private String getDataDate(H264_DVR_FILE_DATA fileData) {
        StringBuilder builder = new StringBuilder();
        builder.append(fileData.st_3_beginTime.st_0_year).append("/").append(XUtils.addZero(fileData.st_3_beginTime.st_1_month
        )).append("/").append(XUtils.addZero(fileData.st_3_beginTime.st_2_day));
        return builder.toString();
    }

    //  获取文件时间 开始时间~结束时间
    private String getDataTime(H264_DVR_FILE_DATA fileData) {
        StringBuilder builder = new StringBuilder();
        builder.append(XUtils.addZero(fileData.st_3_beginTime.st_4_hour))
                .append(":").append(XUtils.addZero(fileData.st_3_beginTime.st_5_minute))
                .append(":").append(XUtils.addZero(fileData.st_3_beginTime.st_6_second)).append(" ")
                .append("~").append(" ").append(XUtils.addZero(fileData.st_4_endTime.st_4_hour))
                .append(":").append(XUtils.addZero(fileData.st_4_endTime.st_5_minute))
                .append(":").append(XUtils.addZero(fileData.st_4_endTime.st_6_second));
        return builder.toString();
    }


    /**
     * 改变文件下载状态及右侧按钮文字
     */
    private void updateRightBtn(ButtonCheck view, int type) {
        switch (type) {
            case -1:
            case 5:
                //  设置底部显示文字
                view.setBottomText(FunSDK.TS("Waiting"));
                break;
            case 1:
            case 2:
                view.setBottomText(FunSDK.TS("Downloading"));
                break;
            case 3:
                view.setBottomText(FunSDK.TS("Complete"));
                view.setBtnValue(1);
                break;
        }
    }

    /**
     * Refreshes one row in place without a rebind: state 2 copies the model's progress to the bar,
     * and state 3 sets bar and model to 100 only when the bar is on screen. The button caption is
     * then updated for every state. Views are found by tag, so an off-screen row is skipped and
     * picks up the model on its next bind.
     */
    public void downloadState(int position) {
        DownloadInfo downloadInfo = mDataList.get(position);
        switch (downloadInfo.getDownloadState()) {
            case 2:
                ProgressBar pb = (ProgressBar) mRecyclerView.findViewWithTag("pbDownload_" + position);
                if (pb != null) {
                    pb.setProgress(downloadInfo.getProgress());
                }
                break;
            case 3:
                ProgressBar pbDownload = (ProgressBar) mRecyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload != null) {
                    pbDownload.setProgress(100);
                    downloadInfo.setProgress(100);
                }
                break;
        }
        ButtonCheck btnDownload = (ButtonCheck) mRecyclerView.findViewWithTag("btnDownload_" + position);
        if (btnDownload != null) {
            updateRightBtn(btnDownload, downloadInfo.getDownloadState());
        }
    }

    /**
     * Keeps the first bitmap stored under a key and ignores null, so a repeated load never
     * replaces an entry.
     */
    protected void addBitmapToMemoryCache(Object key, Bitmap bitmap) {
        synchronized (mMaps) {
            if (getBitmapFromMemCache(key) == null && bitmap != null) {
                mMaps.put(key, bitmap);
            }
        }
    }

    protected Bitmap getBitmapFromMemCache(Object key) {
        synchronized (mMaps) {
            // Returns null on a miss, otherwise the cached bitmap.
            return mMaps.get(key) == null ? null : mMaps.get(key);
        }
    }

    /**
     * Recycles before removing, so the bitmap must no longer be shown by any view, since a
     * recycled bitmap cannot be drawn.
     */
    public void removeBitmapFromMemCache(Object key) {
        synchronized (mMaps) {
            Bitmap brm = mMaps.get(key);
            if (brm != null) {
                brm.recycle();
                mMaps.remove(key);
            }
        }
    }

    /**
     * Evicts every entry only when the cache is not empty.
     */
    protected void removeBitmapAllFromMemCache() {
        synchronized (mMaps) {
            if (mMaps.size() > 0) {
                mMaps.evictAll();
            }
        }
    }

    /**
     * Decodes the whole file at full size, then scales it to 160x90; a file BitmapFactory cannot
     * decode gives null.
     */
    protected Bitmap dealBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            Bitmap bit = Bitmap.createScaledBitmap(bitmap, 160, 90, true);
            bitmap.recycle();
            return bit;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (mXMOnClickListener != null) {
            // For example "btDelete_12" splits to "12", the position passed on; it serves both
            // rows and the delete button.
            String tag = v.getTag().toString().split("_")[1];
            if (tag != null) {
                int pos = Integer.parseInt(tag);
                mXMOnClickListener.onClick(v, pos);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns the listener's answer, or false with no listener so the normal click can still
        // happen.
        boolean markFinish = false;
        if (mXMOnLongClickLs != null) {
            //  若存在长按事件进行长按事件
            String tag = v.getTag().toString().split("_")[1];
            int pos = Integer.parseInt(tag);
            markFinish = mXMOnLongClickLs.onLongClick(v, pos);
        }
        return markFinish;
    }

    /**
     * 清除所有缓存
     */
    public void clearData() {
        // Empties the thumbnail cache unconditionally, under the same monitor as the other cache
        // methods.
        synchronized (mMaps) {
            mMaps.evictAll();
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
        if (mXMOnClickListener != null) {
            // For example "btnDownload_5" gives position 5; returning false is what the
            // ButtonCheck callback receives.
            String tag = bc.getTag().toString().split("_")[1];
            int pos = Integer.parseInt(tag);
            mXMOnClickListener.onClick(bc, pos);

        }
        return false;
    }
}
