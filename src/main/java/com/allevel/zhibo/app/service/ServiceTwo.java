/*
 * Sticky service with no work of its own; the system restarts it when killed until ServiceOne
 * stops it.
 */
package com.allevel.zhibo.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台常驻服务，由各首页与ServiceOne一起启动；退出登录时由ServiceOne停止
 */
public class ServiceTwo extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
