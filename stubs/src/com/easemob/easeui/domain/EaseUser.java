// Stand-in for the chat UI kit's user (nick name and avatar path of a chat user); no network.
package com.easemob.easeui.domain;

public class EaseUser {

	/**
	 * This field can't be read outside the package, while the UI kit's user exposes getUsername.
	 */
	final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
