// Stand-in for the chat SDK's event listener: in-memory, no network.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
