/*
 * Sticky background service that the system restarts after killing it; a start carrying operation
 * 101 stops ServiceTwo and then itself.
 */
package com.allevel.zhibo.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台常驻服务，由各首页启动；退出登录时以operation=101启动，停止自己和ServiceTwo
 */
public class ServiceOne extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check matters because a sticky restart can deliver a null intent, which counts
		// as a normal start.
		if (intent != null && intent.getIntExtra("operation", 0) == 101) {// 101：退出登录
			stopService(new Intent(this, ServiceTwo.class));
			stopSelf();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}
}
