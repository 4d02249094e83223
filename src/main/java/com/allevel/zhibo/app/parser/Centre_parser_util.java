/*
 * Maps JSON arrays of paged list items to entity lists, one entity per element in array order.
 * Every field is read with getString, so a single missing key throws JSONException and the caller
 * gets no list at all, not a partial one. The in-progress and history repair lists share one
 * private mapping because both pages carry the same fields.
 */
package com.allevel.zhibo.app.parser;

import com.allevel.zhibo.app.entity.Centre_page_approve;
import com.allevel.zhibo.app.entity.Centre_page_service;
import com.allevel.zhibo.app.entity.Commonality_notice;
import com.allevel.zhibo.app.entity.Supplier_notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中石油报修中心 分页数据解析。Input is body.content of a paged reply; every key must be present.
 */
public class Centre_parser_util {

	/**
	 * 维修中的维修单
	 */
	public static List<Centre_page_service> Parser_service_process(JSONArray jsa) throws JSONException {
		return Parser_service(jsa);
	}

	/**
	 * 历史维修单
	 */
	public static List<Centre_page_service> Parser_service_history(JSONArray jsa) throws JSONException {
		return Parser_service(jsa);
	}

	/**
	 * 已发送的公告
	 */
	public static List<Supplier_notice> Parser_noticesend(JSONArray jsa) throws JSONException {
		List<Supplier_notice> data = new ArrayList<Supplier_notice>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject js = jsa.getJSONObject(i);
			// Arguments follow the Supplier_notice constructor order: id, title, content, unread
			// count, time, send type, status.
			data.add(new Supplier_notice(js.getString("id"), js.getString("noticeTitle"),
					js.getString("content"), js.getString("unreadcount"), js.getString("time"),
					js.getString("sendnotice_type"), js.getString("status")));
		}
		return data;
	}

	/**
	 * 收到的公告
	 */
	public static List<Commonality_notice> Parser_noticereceive(JSONArray jsa) throws JSONException {
		List<Commonality_notice> data = new ArrayList<Commonality_notice>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject js = jsa.getJSONObject(i);
			data.add(new Commonality_notice(js.getString("id"), js.getString("title"),
					js.getString("content"), js.getString("time"), js.getString("state")));
		}
		return data;
	}

	/**
	 * 等待本站审批的维修单（takeStatus、user_id、isApproved 服务器没有，为null）
	 */
	public static List<Centre_page_approve> Parser_approve(JSONArray jsa) throws JSONException {
		List<Centre_page_approve> data = new ArrayList<Centre_page_approve>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject js = jsa.getJSONObject(i);
			// The last three constructor arguments are always null here, so code reading those
			// fields of an approval item has to cope with null.
			data.add(new Centre_page_approve(js.getString("number"), js.getString("time"), js.getString("title"),
					js.getString("state"), js.getString("statetime"), js.getString("id"), js.getString("icon"), null, null, null));
		}
		return data;
	}

	private static List<Centre_page_service> Parser_service(JSONArray jsa) throws JSONException {
		List<Centre_page_service> data = new ArrayList<Centre_page_service>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject js = jsa.getJSONObject(i);
			// The order here must match the Centre_page_service constructor; all arguments are
			// strings, so swapping two would still compile but fill the wrong fields.
			data.add(new Centre_page_service(js.getString("id"), js.getString("WorkStatus"),
					js.getString("number"), js.getString("state"), js.getString("statetime"),
					js.getString("time"), js.getString("title"), js.getString("icon"),
					js.getString("score")));
		}
		return data;
	}

}
