// Stand-in for the chat SDK's logger: writes to android.util.Log, no network.
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
