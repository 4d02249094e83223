/*
 * Wraps the status part of a server reply. response holds a Response whose type and content are
 * fixed at construction and have no setters. Both classes implement Serializable with version 1,
 * so instances can be put into Intent extras or Bundles.
 */
package com.allevel.zhibo.app.entity.contracts;

import java.io.Serializable;

/**
 * 接口返回的公共部分：{"response":{"type":..,"content":..},"body":..}
 */
public class ComBeanData implements Serializable {

	/**
	 * Keeping this at 1 lets serialized instances read back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Response response;

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	/**
	 * type "success" is the only value callers treat as success.
	 */
	public static class Response implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type;
		private String content;

		public Response(String type, String content) {
			this.type = type;
			this.content = content;
		}

		public String getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

	}

}
