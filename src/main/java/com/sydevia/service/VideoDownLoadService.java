/*
 * Keeps a first-in-first-out queue of DownloadInfo tasks and one running task, mCurrent.
 * onStartCommand adds or removes a task and then calls next, which hands the head of the queue to
 * FunSDK when nothing is running and stops the service when nothing is left. SDK results 5116 to
 * 5118 for mCurrent update its entry in DataCenter's download list and broadcast the change. An
 * end or a failure clears mCurrent and calls next again.
 */
package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads device recordings one at a time ("download_info"), or drops one ("download_stop").
 * Each change of state goes to the shared task list and out as the broadcast
 * com.sydevia.video_download (download_fileName, download_status, download_progress).
 */
public class VideoDownLoadService extends Service implements IFunSDKResult {
    private int mUserId;
    private List<DownloadInfo> mTasks = new ArrayList<DownloadInfo>();
    private DownloadInfo mCurrent;

    @Override
    public void onCreate() {
        super.onCreate();
        // The id this registration returns is passed with every download request.
        mUserId = FunSDK.RegUser(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadInfo info = intent == null ? null : (DownloadInfo) intent.getSerializableExtra("download_info");
        if (info != null) {
            if (intent.getBooleanExtra("download_stop", false)) {
                stop(info.getFileName());
            } else {
                mTasks.add(info);
            }
        }
        // Runs even when the intent carries no task, so a start with no work left stops the
        // service.
        next();
        return START_NOT_STICKY;
    }

    private void next() {
        if (mCurrent == null && !mTasks.isEmpty()) {
            mCurrent = mTasks.remove(0);
            FunSDK.DevDowonLoadByFile(mUserId, mCurrent.getDevId(), G.ObjToBytes(mCurrent.getObj()),
                    mCurrent.getFileName(), mCurrent.getSeq());
            // State 1 is sent when the task is handed to the SDK, before any SDK answer.
            send(mCurrent.getFileName(), 1, 0);
        } else if (mCurrent == null) {
            stopSelf();
        }
    }

    /** A stopped task is dropped; if it is running, what it wrote is deleted now and when it ends. */
    private void stop(String fileName) {
        // Walks backwards so a removal does not shift the indices still to be checked; every
        // queued task with this name is removed.
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            if (mTasks.get(i).getFileName().equals(fileName)) {
                mTasks.remove(i);
            }
        }
        if (mCurrent != null && mCurrent.getFileName().equals(fileName)) {
            FileUtils.deleteFile(fileName);
            // Clearing mCurrent lets the next call in onStartCommand start the following task at
            // once. Later SDK answers for this file then no longer match and take the
            // stopped-download branch.
            mCurrent = null;
        }
    }

    private void send(String fileName, int state, int progress) {
        // The shared list is updated only when the entry is found there; the broadcast goes out
        // either way and is limited to this package.
        int po = DownloadTaskActivity.seachPosition(fileName);
        if (po >= 0) {
            DownloadInfo info = DataCenter.Instance().mDownloadList.get(po);
            info.setDownloadState(state);
            info.setProgress(progress);
        }
        Intent it = new Intent("com.sydevia.video_download");
        it.setPackage(getPackageName());
        it.putExtra("download_fileName", fileName);
        it.putExtra("download_status", state);
        it.putExtra("download_progress", progress);
        sendBroadcast(it);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5116 && msg.what != 5117 && msg.what != 5118) {
            return 0;
        }
        // An answer without a file name is taken as belonging to the current task.
        if (mCurrent == null || (ex.str != null && !ex.str.equals(mCurrent.getFileName()))) {
            // The end of a stopped download.
            if (ex.str != null && msg.what == 5117) {
                FileUtils.deleteFile(ex.str);
            }
            return 0;
        }
        String fileName = mCurrent.getFileName();
        // A negative arg1 fails the task: the partial file is deleted, state 4 is sent, and the
        // queue moves on.
        if (msg.arg1 < 0) {
            FileUtils.deleteFile(fileName);
            send(fileName, 4, 0);
        } else if (msg.what != 5117) { // 5116 started, 5118 progress in arg2
            send(fileName, 2, msg.what == 5118 ? msg.arg2 : 0);
            return 0;
        } else {
            // 5117 without an error finishes the task with state 3 and progress 100.
            send(fileName, 3, 100);
        }
        mCurrent = null;
        next();
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
