/*
 * Shows one live video stream in a fixed-height panel above a web page about it, and switches
 * between that portrait split layout and a landscape full-screen layout as the device turns.
 * MyOnCreate builds the views and reads the video id from the starting Intent. onResume opens the
 * stream and onStop closes it, both through the CPlayInfo object stored for window 0 of the
 * VideoWndCtrl. The info request sent by StartRealPlay is answered through OnFunSDKResult, which
 * sets the titles and loads a page built from that info into the web view. The system auto-rotate
 * setting is switched on while the screen lives and put back in onDestroy.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jf.csee.debug.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.mobile.base.WebBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.ui.media.IClickVideoWindow;
import com.ui.media.VideoWndCtrl;
import com.sydevia.entity.SquareVideo;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.xinterface.OnVideoWndGestureListener;

public class LiveVideoWebActivity extends WebBaseActivity implements IClickVideoWindow{
    /**
     * Set in initView to the same object as mTitle; hidden in full screen and shown again in the
     * split layout.
     */
    RelativeLayout header ;
    /**
     * Video id from the "uuid" Intent extra; passed to GetVideoInfo and MediaByVideoId and put in
     * the page query as vid.
     */
    String current_uuid;
    RelativeLayout rtsp_videoview;
    String url;
    RelativeLayout videoLayout;
    /**
     * Set only by a successful info reply in OnFunSDKResult; a later failed reply keeps the
     * earlier value, so titles and page are filled from it again.
     */
    SquareVideo mLiveVideo;
    private XTitleBar mTitle;
    /**
     * Message code that mHandler handles by hiding the change-screen bar; DELAY_TITLE_GONE_TIME is
     * its delay in milliseconds.
     */
    private final int DELAY_TITLE_GONE = 0;
    private final int DELAY_TITLE_GONE_TIME = 5000;
    // 视频播放器
    VideoWndCtrl _videos = null;
    RelativeLayout mRelLayoutChangeScreen;
    private ImageView mImgChangeScreen;
    TextView mTextTitle;
    boolean isFullScreen = false;
    // The system auto-rotate setting as it was before this screen switched it on.
    private int mAutoRotate;
    /**
     * Play state for the single video window; the only instance is stored at index 0 and read back
     * by StartRealPlay, StopRealPlay, OnClickWnd and onDestroy. A lPlayHandle of 0 means no stream
     * is open.
     */
    class CPlayInfo {
        public int nChnnel;
        public int lPlayHandle = 0; // 播放句柄
        public int nStreamType = 1; // 默认为辅码流
        public boolean bSound = false; // 默认为禁音
        public boolean bRecord = false; // 默认为未录像
        public int nPause = 0; // 0 正在播放 1暂停 2运动侦测暂停
        public String recordFileName; // 录像文件名
    }
    /**
     * initView must run before initData, because initData adds the video window into videoLayout,
     * which initView looks up.
     */
    public void MyOnCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_livevideo_web);
        super.MyOnCreate(savedInstanceState);

        XUtils.alertIsWIFIConnect(this);
        // With auto-rotate forced on just below, USER orientation lets the screen follow the
        // sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        // Switches the system-wide auto-rotate setting on; onDestroy writes its prior value back.
        mAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        initView();
        initData();
    }

    private void initData() {
        // The activity is passed as the IClickVideoWindow callback, so taps on the window arrive
        // in OnClickWnd.
        _videos = new VideoWndCtrl(this, 1, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        videoLayout.addView(_videos, lp);

        // Starts with handle 0, so the StopRealPlay at the top of the first StartRealPlay does
        // nothing.
        CPlayInfo info = new CPlayInfo();
        info.nChnnel = 0;
        _videos.SetObject(0, info);
        _videos.setSelect(DataCenter.Instance().nOptChannel);
        _videos.SetWndType(1);
        Intent i = getIntent();
        // Read during creation, before onResume calls StartRealPlay, which uses current_uuid; a
        // missing extra leaves it null.
        current_uuid = i.getStringExtra("uuid");
        url = i.getStringExtra("url");
    }

    /**
     * Asks for the video's info and opens the stream into window 0. The handle is kept so
     * StopRealPlay can close it; a stream still open (a resume without a stop) is closed first.
     */
    private void StartRealPlay() {
        StopRealPlay();
        // The reply comes back later through OnFunSDKResult, where it sets the titles and loads
        // the page.
        FunSDK.GetVideoInfo(GetId(), current_uuid, 0);

        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info != null) {

            _videos.setState(0, FunSDK.TS("Play_Opening"));

            info.nStreamType = GetStreamType();
            info.nPause = 0;
            // The returned handle is what StopRealPlay stops and what OnClickWnd passes to
            // MediaPause.
            info.lPlayHandle = FunSDK.MediaByVideoId(GetId(), current_uuid,
                    _videos.GetView(0), 0);

            _videos.setResume(0, true);
        }
    }

    private void StopRealPlay() {
        CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(0);
        // Does nothing while the handle is 0, so a second call, or a call before any start,
        // changes nothing.
        if (playInfo.lPlayHandle != 0) {
            FunSDK.MediaStop(playInfo.lPlayHandle);
            playInfo.lPlayHandle = 0;
            playInfo.bRecord = false;
        }
    }

    private int GetStreamType(){
        // 默认辅码流
        return 1;
    }
    @SuppressLint("SetJavaScriptEnabled")
	private void initView(){
        // JavaScript is on for the info page that OnFunSDKResult loads later.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mTitle = (XTitleBar) findViewById(R.id.title_layout);
        header = mTitle;
        rtsp_videoview = (RelativeLayout) findViewById(R.id.rtsp_videoview);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        mRelLayoutChangeScreen = (RelativeLayout) findViewById(R.id.rl_change_screen);

        mTextTitle = (TextView) findViewById(R.id.tv_title);

        mImgChangeScreen = (ImageView) findViewById(R.id.iv_change_screen);
        // Clicks on this icon are handled in OnClicked under R.id.iv_change_screen.
        mImgChangeScreen.setOnClickListener(this);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                LiveVideoWebActivity.this.finish();
            }
        });

        initVideo();
    }

    public void initVideo(){
            // Portrait layout: the video panel is 6/19 of the screen height and sits below the
            // title, with the web layout below it. Multiplying first keeps precision, e.g.
            // 1920*6/19 = 11520/19 = 606. onSmallScreen calls this again to undo the full-screen
            // params.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  mScreenHeight*6/19);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.title_layout);
            rtsp_videoview.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
            webLayoutParams.addRule(RelativeLayout.BELOW,R.id.rtsp_videoview);
            findViewById(R.id.webview_layout).setLayoutParams(webLayoutParams);
        setOnWebShareListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives the full-screen layout and portrait the split one; any other orientation
        // value leaves the layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onSmallScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void onFullScreen() {
        // The video fills the parent with no BELOW rule, so it also covers the title area, which
        // is hidden next.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
        rtsp_videoview.setLayoutParams(layoutParams);
        header.setVisibility(View.GONE);
        findViewById(R.id.webview_layout).setVisibility(View.INVISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        mImgChangeScreen.setImageResource(R.drawable.scr_full);
    }

    private void onSmallScreen() {
        // Restores the 6/19 panel and the web layout below it, replacing the match-parent params
        // set by onFullScreen.
        initVideo();
        header.setVisibility(View.VISIBLE);
        findViewById(R.id.webview_layout).setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN through the window attributes, then FLAG_LAYOUT_NO_LIMITS as
        // well.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        mImgChangeScreen.setImageResource(R.drawable.icon_full_screen_sel);
    }

	@Override
	public void OnClicked(int id) {
		switch (id) {
        case R.id.iv_change_screen:
			// Requests the opposite of the current mode; the resulting configuration change
			// reaches onConfigurationChanged, which switches the layout and isFullScreen. After 3
			// s SENSOR lets the device's rotation decide again.
			setRequestedOrientation(isFullScreen?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 横竖屏变换 ， 避免横竖屏切换动作太快， 而导致又会切换回去，这里延迟3秒再 设置 设置了自动旋转
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 3000);
            break;
        case R.id.activity_web_share:
        	// Shares the page currently shown in the web view.
        	ShareToPlatform.getInstance(this).shareWeb1(mWebView.getUrl());
		default:
			break;
		}
	}

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait and lets the user setting govern again after
        // 3 s; a press in portrait leaves the screen.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 横竖屏变换 ， 避免横竖屏切换动作太快， 而导致又会切换回去，这里延迟3秒再 设置 设置了自动旋转
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }, 3000);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // A negative arg1 counts as a failure: the window state is reset and ErrorManager
            // shows the error.
            case 5501:
                if (msg.arg1 < 0) {
                    _videos.setState(0, 0);
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                            ex.str, false);
                }

                break;
            case 5516:
                // This code shows the buffering text in the window; the next code clears the
                // window state.
                _videos.setState(0, FunSDK.TS("Play_Buffering"));
                break;
            case 5517:
                _videos.setState(0, 0);
                break;
            case 5505:
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                            ex.str, false);
                }
                break;
            case 5026:
                // On failure a toast is shown and the title cleared; the mLiveVideo check below
                // still runs and can refill both from an earlier reply.
                if(msg.arg1 < 0){
                    Toast.makeText(this, FunSDK.TS("Getting_Video_Information_Fail"), Toast.LENGTH_SHORT).show();
                    mTitle.setTitleText("");
                } else {
                    mLiveVideo = JSON.parseObject(ex.str, SquareVideo.class);
                }
                if(mLiveVideo != null){
                    mTitle.setTitleText(mLiveVideo.getTitle());
                    mTextTitle.setText(mLiveVideo.getTitle());
                    // Each value is appended as it is, with fields in the order style, vid,
                    // introduction, praiseQuantity, v_u_n joined by '&'.
                    StringBuffer sb = new StringBuffer("http://video.example/player/mobile/review.jsp?");
                    sb.append("style=" + mLiveVideo.getStyle() + "&");
                    sb.append("vid=" + current_uuid + "&");
                    sb.append("introduction=" + mLiveVideo.getDescription() + "&");
                    sb.append("praiseQuantity=" + mLiveVideo.getPraiseQuantity() + "&");
                    sb.append("v_u_n=" + mLiveVideo.getUserName());
                    mWebView.loadUrl(sb.toString());
                }
                break;
            default:
                break;
        }
		// Returns 0 for every message code.
		return 0;
	}

	@Override
	public void OnClickWnd(Object object, boolean bDouble) {
        CPlayInfo playInfo = (CPlayInfo) object;
        // Only a single tap on a window whose nPause is 2 acts: MediaPause is called with 0, the
        // window is marked playing (nPause 0) and its state cleared; double taps and other states
        // do nothing.
        if (playInfo != null && !bDouble && (playInfo.nPause == 2)) {
            FunSDK.MediaPause(playInfo.lPlayHandle, 0, 0);
            playInfo.nPause = 0;
            _videos.setState(playInfo.nChnnel, 0);
        }
	}

	@Override
	public int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType) {
		return 0;
	}

	@Override
	public void onClickPlayBtn(View view, int arg0) {
	}

	@Override
	public void OnVisibility(Object object, boolean bVisibility) {

	}

    @Override
    public void onDestroy() {
        // Frees the window surface for the stored channel, then writes back the auto-rotate value
        // saved in MyOnCreate.
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info != null)
            _videos.DestorySurfaceView(info.nChnnel);
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, mAutoRotate);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The stream closes here and reopens in onResume, so coming back to the screen opens a new
        // handle.
        StopRealPlay();
        super.onStop();
    }

    @Override
	public void onPause() {
        // Pauses and resumes the web view together with the activity.
        mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
        StartRealPlay();
        mWebView.onResume();
		super.onResume();
	}

    private OnVideoWndGestureListener mSimpleOnGestureLs = new OnVideoWndGestureListener(
            mScreenWidth, mScreenHeight) {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Cancels any pending hide first, so each tap that shows the bar restarts the full
            // 5000 ms countdown; a tap while it is visible hides it at once.
            mHandler.removeMessages(DELAY_TITLE_GONE);

            if (mRelLayoutChangeScreen.getVisibility() == View.VISIBLE) {
                mRelLayoutChangeScreen.setVisibility(View.GONE);
            } else {
                mRelLayoutChangeScreen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(DELAY_TITLE_GONE,
                        DELAY_TITLE_GONE_TIME);
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }
    };

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_TITLE_GONE:
                    // Hides the change-screen bar when the delayed DELAY_TITLE_GONE message
                    // arrives; other codes are ignored.
                    if (mRelLayoutChangeScreen.getVisibility() != View.GONE) {
                        mRelLayoutChangeScreen.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
