/*
 * Supplier-side entry points for the sent and received notice lists; both forward to
 * Centre_parser_util, so changes to its keys or error behaviour apply here too.
 */
package com.allevel.zhibo.app.parser;

import com.allevel.zhibo.app.entity.Commonality_notice;
import com.allevel.zhibo.app.entity.Supplier_notice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 供应商 公告数据解析; the notice JSON is the same as the site's, so this uses Centre_parser_util.
 */
public class Supplier_parser_util {

	/**
	 * 已发送的公告
	 */
	public static List<Supplier_notice> Parser_noticesend(JSONArray jsa) throws JSONException {
		return Centre_parser_util.Parser_noticesend(jsa);
	}

	/**
	 * 收到的公告
	 */
	public static List<Commonality_notice> Parser_noticereceive(JSONArray jsa) throws JSONException {
		return Centre_parser_util.Parser_noticereceive(jsa);
	}

}
