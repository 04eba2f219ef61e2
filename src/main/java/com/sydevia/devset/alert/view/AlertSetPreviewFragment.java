/*
 * Shows the live device video under a drawing canvas, where the user draws a shape for smart
 * analysis and reads its vertices back. MyOnCreate builds a MonitorPlayer in the video container
 * and hooks up the DrawGeometry canvas. The player's buffer-end callback resizes the canvas to the
 * video's aspect ratio. The host activity calls the public setters to pick the shape and
 * direction, and reads the vertices in pixels or scaled to an 8192 grid. Revoke state changes go
 * back to AlertSetActivity.
 */
package com.sydevia.devset.alert.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.BaseFragment;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.view.DrawGeometry;
import com.ui.controls.listener.RevokeStateListener;
import com.xm.csee.R;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.xinterface.VideoBufferEndListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能分析
 *  - 绘图 预览
 */
public class AlertSetPreviewFragment extends BaseFragment implements RevokeStateListener,VideoBufferEndListener{

    /**
     * Side length of the grid that getConvertPoint scales canvas pixels to.
     */
    private final static int CONVERT_PARAMETER = 8192 ;
    private View mLayout;
    private DrawGeometry mDrawGeometry ;
    private MonitorPlayer mMonitorPlayer;
    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to the container here; the fragment manager adds the
        // returned view itself.
        mLayout = inflater.inflate(R.layout.fragment_alert_set_preview,container,false);
        initData();
        return mLayout;
    }

    private void initData() {
        // The player lives from view creation until onDestroy, and the lifecycle methods below
        // only start, stop or release it.
        mMonitorPlayer = new MonitorPlayer(getContext(),1,(ViewGroup) mLayout.findViewById(R.id.video_view));
        // disable fishEye
        mMonitorPlayer.setNeedCorrectFishEye(false);
        // Ties the video's first buffered frame to videoBufferEnd, which is the point where the
        // real aspect ratio is known.
        mMonitorPlayer.setVideoBufferEndListener(this);

        mDrawGeometry = (DrawGeometry)mLayout.findViewById(R.id.shape_view);
        // The canvas reports whether an undo step is available, and OnRevokeStateChange passes
        // that on to the activity.
        mDrawGeometry.setOnRevokeStateListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Null when the view has not been created, since the player is only built in initData.
        if(mMonitorPlayer != null){
            mMonitorPlayer.start();
        }
    }

    @Override
    public void onPause() {
        // Stopped here so that onResume opens the stream afresh.
        if(mMonitorPlayer != null){
            mMonitorPlayer.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(mMonitorPlayer != null){
            mMonitorPlayer.destroy();
        }
        super.onDestroy();
    }

    public void setDrawGeometryType(int type){
        if(mDrawGeometry != null){
            mDrawGeometry.setGeometryType(type);
        }
    }

    public void revokeStep(){
        if(mDrawGeometry != null){
            mDrawGeometry.retreat(); // 撤销
        }
    }

    /**
     * Copies each canvas vertex into a new Points object, so callers can change the result without
     * touching the canvas. Unlike the setters above, there is no null check, so the view must
     * already exist.
     */
    public List<Points> getVertex(){
        List<Points> list = new ArrayList<>();
        for(GeometryPoints points:mDrawGeometry.getVertex()){
            list.add(new Points(points.x,points.y));
        }
        return list;
    }

    /** convert from any pixel point to standed point (8192*8192) */
    public List<Points> getConvertPoint(){
        // Works on the fresh copy from getVertex, so the canvas keeps its pixel coordinates.
        List<Points> list = getVertex();
        for(Points points:list){
            points.setX((int)(points.getX() /mDrawGeometry.getWidth() * CONVERT_PARAMETER));
            points.setY((int)(points.getY() /mDrawGeometry.getHeight() * CONVERT_PARAMETER));
        }
        return list;
    }

    @Override
    public void OnRevokeStateChange(boolean state) {
        ((AlertSetActivity)getActivity()) .changeRevokeState(state);
    }

    public void setAlertLineDirection(int LineDirection){
        mDrawGeometry.setLineDirection(LineDirection);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void videoBufferEnd(MsgContent ex) {
        //更新控件大小, 使图片不拉

        mMonitorPlayer.changeSurfaceViewRatio(mMonitorPlayer.getScale());
        ViewGroup.LayoutParams params = mDrawGeometry.getLayoutParams();
        // Width over height of the video.
        float ratio = mMonitorPlayer.getScale(); //获取播放窗口的分辨率比例
        int surfaceWidth = mDrawGeometry.getWidth();
        int surfaceHeight= mDrawGeometry.getHeight();
        float SurfaceViewScale = 1.0f *surfaceWidth / (1.0f *surfaceHeight);

        // Shrinks one side so the canvas matches the video ratio. With a 1080x1920 canvas (0.5625)
        // and ratio 1.778, the else branch gives a height of 1080/1.778 = 607. With a 2000x900
        // canvas (2.22), the width becomes 900*1.778 = 1600.
        if(SurfaceViewScale > ratio){
            surfaceWidth = (int)(1.0f* surfaceHeight* ratio );
        }else{
            surfaceHeight =(int) (1.0f*surfaceWidth/ratio );
        }
        params.width = surfaceWidth;
        params.height = surfaceHeight;
        mDrawGeometry.setLayoutParams(params);
        // The canvas background is set only after the canvas has been fitted to the picture.
        mDrawGeometry.setBackground(getResources().getDrawable(R.drawable.smart_analyze_canvas_bg));
        mDrawGeometry.requestLayout();
    }

}
