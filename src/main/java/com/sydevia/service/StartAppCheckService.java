/*
 * Stops itself on every start and returns START_NOT_STICKY, so the system does not restart it
 * after killing it.
 */
package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 启动时的检查服务: 没有要检查的就结束
 */
public class StartAppCheckService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
