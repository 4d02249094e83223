/*
 * Colours the status bar of one activity. setStatusBarTintEnabled(true) must be called before
 * setStatusBarTintResource, which otherwise does nothing; both do nothing below Lollipop.
 */
package com.allevel.zhibo.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：给状态栏着色（Android 5.0 及以上；更早的系统不改变状态栏）
 */
public class SystemBarTintManager {
	private Activity activity;
	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 是否给状态栏着色
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBarTintEnabled(boolean enabled) {
		// The flag is stored on every version, but passing false does not undo window flags set
		// earlier.
		statusBarTintEnabled = enabled;
		if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// setStatusBarColor only shows once the translucent flag is cleared and the window
			// draws the system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/**
	 * 状态栏颜色（颜色资源id）
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBarTintResource(int res) {
		if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(
					activity.getResources().getColor(res));
		}
	}
}
