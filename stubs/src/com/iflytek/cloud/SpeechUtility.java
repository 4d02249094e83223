// Stand-in for the speech SDK's utility: keeps the init params only, no network, no speech engine.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		// Only the params are kept and the context is ignored, while the speech SDK sets up its
		// engine here.
		utility = new SpeechUtility(params);
		return utility;
	}

	public static synchronized SpeechUtility getUtility() {
		return utility;
	}

	@Override
	public String toString() {
		return "SpeechUtility{" + params + "}";
	}
}
