// Stand-in for the chat UI kit's common utils: the short text of a message.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class EaseCommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		// Other message types give empty text here, while the UI kit gives each type a label.
		if (message.getType() == EMMessage.Type.TXT && message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		if (message.getType() == EMMessage.Type.IMAGE) {
			return "[图片]";
		}
		return "";
	}
}
