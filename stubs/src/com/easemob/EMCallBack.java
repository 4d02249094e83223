// Stand-in for the chat SDK's operation callback: in-memory, no network.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
