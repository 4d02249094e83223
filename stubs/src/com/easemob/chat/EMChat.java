// Stand-in for the chat SDK's entry point: in-memory, no network.
package com.easemob.chat;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private boolean debugMode;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * In this stub the flag is only stored and never read, unlike the real SDK, where it switches
	 * on debug logging.
	 */
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
}
