// Stand-in for the chat SDK's connection listener: in-memory, no network.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
