/*
 * Shows a short toast; the message comes before the context in the arguments.
 */
package com.allevel.zhibo.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

	public static void toastS(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
