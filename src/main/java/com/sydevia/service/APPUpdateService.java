/*
 * Downloads an APK over HTTP on a background thread and reports progress in a custom status-bar
 * notification. onCreate builds the notification with a RemoteViews layout. onStartCommand reads
 * the "install_url" extra and, guarded by isDownload, starts one worker thread that resets the
 * layout and streams the file to external storage. changeProgressStatus rewrites the same
 * notification id for every update; at 100 it attaches an install intent for the saved file, and
 * on error it shows a failure title. Destroying the service cancels the notification.
 */
package com.sydevia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.jf.csee.debug.R;
import com.lib.FunSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class APPUpdateService extends Service {
	public final static String TAG = "APPUpdateService";
	
	public final static int DOWNLOAD_FAIL = -1;
	public final static int DOWNLOAD_COMPLETE = -2;
	private final static int TIMEOUT = 10 * 1000;// 超时

	/**
	 * Incremented once in onCreate, so each service instance posts and cancels under id 101.
	 */
	private int notification_id = 100;
	RemoteViews contentView;
	private Notification notification;
	private PendingIntent contentIntent;
	private long when = System.currentTimeMillis();
	
	private RemoteViews remoteView = null;
	
	private Context mContext;
	private NotificationManager nm;
	private ExecutorService mThreads;
	private PendingIntent pendingIntent;
	private int iconID;
	private String titleStr,apkDownloadUrl;
	
	/**
	 * Lets bound clients call the running service instance directly.
	 */
	public class LocalBinder extends Binder {
		public APPUpdateService getService() {
			return APPUpdateService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("wwwww", "onBind");
		return new LocalBinder();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// isDownload keeps a second start command from launching another download thread while one
		// runs; downFile clears it on every exit. A null intent starts nothing.
		if (intent != null && !isDownload) {
			isDownload = true;
			apkDownloadUrl = intent.getStringExtra("install_url");
			this.createThread();
		}
		Log.e("APPUpdateService", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("wwwww", "onCreate");
		notification_id ++;
		this.nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotification(R.drawable.icon, FunSDK.TS("Download_Start"));
	}
	
	/**
	 * Runs on the worker thread before the download and resets the title, percentage text and bar
	 * to zero. It needs the notification that onCreate built.
	 */
	private void initLayout(){
		notification.contentView.setTextViewText(R.id.noti_title, FunSDK.TS("downloading"));
		notification.contentView.setTextViewText(R.id.noti_tv, "0%");
		notification.contentView.setProgressBar(R.id.noti_pb, 100, 0, false);
		
		nm.notify(notification_id, notification);
	}
	
	/**
	 * 开启线程下载文件
	 */
	public void createThread() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				initLayout();
				downFile(apkDownloadUrl);
			}
			
		}).start();
	}
    private boolean isDownload;
	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	private final boolean downFile(final String url) {
		// i is the step size: the reported percentage grows by 5 at a time.
		int mProgress = 0, i = 5;

		final HttpParams mParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(mParams, TIMEOUT);
		final HttpClient client = new DefaultHttpClient(mParams);
		final HttpGet get = new HttpGet(url);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			final HttpResponse response = client.execute(get);

			final HttpEntity entity = response.getEntity();
			// The content length is cast to int. An unknown (-1) or zero length returns at once
			// and leaves the notification unchanged.
			final int length = (int) entity.getContentLength();
			if (length <= 0) {// 长度不正常
				isDownload = false;
				return false;
			}
			is = entity.getContent();
			if (is != null) {

				final File apkFile = new File(Environment.getExternalStorageDirectory(),
					"CSee.apk");
				fos = new FileOutputStream(apkFile);

				final byte[] buffer = new byte[1024];
				int readLength = 0, ch = 0;
				while ((ch = is.read(buffer)) != -1) {
					fos.write(buffer, 0, ch);

					readLength += ch;
					// A step is added when the byte percentage minus 5 has reached the last
					// reported value, at most one step per chunk. Example: length 4096 with
					// 1024-byte reads: the first chunk reports 5; the second gives 50 - 5 = 45 ≥ 5
					// and reports 10.
					if (mProgress == 0 || ((((double) readLength / length) * 100) - i) >= mProgress) {
						mProgress += i;
						changeProgressStatus(mProgress);
					}
				}
			}

			if (fos != null) {
				fos.flush();
				fos.close();
			}
			isDownload = false;
			return true;
		} catch (Exception e) {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// A failure is shown only while the reported progress is below 100, so an error after
			// the completion notice keeps the install state.
			if(mProgress < 100){
				changeProgressStatus(DOWNLOAD_FAIL);
			}
			isDownload = false;
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * DOWNLOAD_FAIL changes only the title, 100 switches to the install state, and any other value
	 * is written as a percentage. The bar is set to the given value in every case, and the
	 * notification is always reposted under the same id.
	 */
	public void changeProgressStatus(int progress) {
		if (notification.contentView != null) {
			if (progress == DOWNLOAD_FAIL) {
				notification.contentView.setTextViewText(R.id.noti_title, FunSDK.TS("Download_Failure"));
			} else  if(progress ==100){
				notification.contentView.setTextViewText(R.id.noti_title, FunSDK.TS("download_completed"));
				notification.contentView.setTextViewText(R.id.noti_tv, FunSDK.TS("Click_Install"));
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "CSee.apk")),
						"application/vnd.android.package-archive");
				// Tapping the notification opens the APK MIME type through ACTION_VIEW on the same
				// file that downFile wrote.
				notification.contentIntent = PendingIntent.getActivity(this, 0, installIntent,
						0);
			} else {
				notification.contentView.setTextViewText(R.id.noti_tv, progress+"% ");
			}
			notification.contentView.setProgressBar(R.id.noti_pb, 100, progress,
					false);
		}
		nm.notify(notification_id, notification);
	}

	/**
	 * icoId sets only the icon inside the custom layout; the notification's own icon is fixed. The
	 * RemoteViews is built only while remoteView is null.
	 */
	public void createNotification(int icoId, String title) {
		this.titleStr = title;
		notification = new Notification(R.drawable.icon, title, when);

		// FLAG_ONLY_ALERT_ONCE keeps the repeated progress notifies under one id from alerting
		// again, and FLAG_AUTO_CANCEL removes the notification when tapped.
		notification.flags =  Notification.FLAG_ONLY_ALERT_ONCE| Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = contentIntent;
		if (remoteView == null) {
			remoteView = new RemoteViews(getPackageName(),
					R.layout.my_notification);
			remoteView.setImageViewResource(R.id.noti_icon, icoId);
			remoteView.setTextViewText(R.id.noti_title, title);
			remoteView.setTextViewText(R.id.noti_tv, FunSDK.TS("downloading"));
			remoteView.setProgressBar(R.id.noti_pb,
					100, 0, false);

			notification.contentView = remoteView;
		}
		nm.notify(notification_id, notification);
	}

	public void removeNotification() {
		nm.cancel(notification_id);
	}
	
	/**
	 * Cancelling here also removes the completed-download notice once the service ends.
	 */
	public void onDestroy() {
		removeNotification();
		super.onDestroy();
	}
}
