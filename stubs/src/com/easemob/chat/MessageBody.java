// Stand-in for the chat SDK's message body base class: in-memory, no network.
package com.easemob.chat;

public abstract class MessageBody {
}
