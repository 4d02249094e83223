/*
 * Parses contact-directory replies into beans holding a response header and a body. Each public
 * method reads the header first, then fills the body only when the body key is present and not
 * JSON null, and otherwise leaves the body null. Any JSONException, from malformed text or a
 * missing required key, is caught and the header is replaced with a fixed error header, so callers
 * branch on the response type rather than on exceptions. The flat and grouped lists share one
 * contact-mapping helper.
 */
package com.allevel.zhibo.app.parser;

import com.allevel.zhibo.app.entity.contracts.ComBeanData;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTow;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTowChildren;
import com.allevel.zhibo.app.entity.contracts.PersonInfoDetail;
import com.allevel.zhibo.app.entity.contracts.PersonInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录接口解析。The input is the whole reply; the result is never null, and a reply that cannot
 * be parsed gives response type "error" and no body.
 */
public class ContractParser {

	/**
	 * 一级联系人：body = [{"id","no","name","mobile","headeImage"}]
	 */
	public static ContractsOne parserSupplerCompany(String json) {
		ContractsOne one = new ContractsOne();
		try {
			JSONObject obj = new JSONObject(json);
			// Read before the body, so a reply without a response object fails at once and goes to
			// the error branch.
			ComBeanData.Response response = parserResponse(obj);
			List<ContractsOneBody> body = null;
			if (!obj.isNull("body")) {
				body = new ArrayList<ContractsOneBody>();
				JSONArray jsa = obj.getJSONArray("body");
				for (int i = 0; i < jsa.length(); i++) {
					body.add(contact(new ContractsOneBody(), jsa.getJSONObject(i)));
				}
			}
			// Response and body are set only after the whole body parsed; if parsing fails midway,
			// the catch sets only the error header and the body stays unset.
			one.setResponse(response);
			one.setBody(body);
		} catch (JSONException e) {
			e.printStackTrace();
			one.setResponse(errorResponse());
		}
		return one;
	}

	/**
	 * 二级联系人：body = [{"name","contacts":[联系人]}]
	 */
	public static ContractsTow parserSupplerGas(String json) {
		ContractsTow tow = new ContractsTow();
		try {
			JSONObject obj = new JSONObject(json);
			ComBeanData.Response response = parserResponse(obj);
			List<ContractsTowBody> body = null;
			if (!obj.isNull("body")) {
				body = new ArrayList<ContractsTowBody>();
				JSONArray jsa = obj.getJSONArray("body");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					ContractsTowBody org = new ContractsTowBody();
					org.setName(js.getString("name"));
					List<ContractsTowChildren> contacts = new ArrayList<ContractsTowChildren>();
					// Every group needs a contacts array; a group without one throws, and the
					// whole reply becomes the error response.
					JSONArray jsc = js.getJSONArray("contacts");
					for (int j = 0; j < jsc.length(); j++) {
						contacts.add(contact(new ContractsTowChildren(), jsc.getJSONObject(j)));
					}
					org.setContacts(contacts);
					body.add(org);
				}
			}
			tow.setResponse(response);
			tow.setBody(body);
		} catch (JSONException e) {
			e.printStackTrace();
			tow.setResponse(errorResponse());
		}
		return tow;
	}

	/**
	 * 联系人详情：body = {"name","mobile","username","organiztionName","headImage"}
	 */
	public static PersonInfor parserPersonInfor(String json) {
		PersonInfor person = new PersonInfor();
		try {
			JSONObject obj = new JSONObject(json);
			ComBeanData.Response response = parserResponse(obj);
			PersonInfoDetail body = null;
			if (!obj.isNull("body")) {
				JSONObject js = obj.getJSONObject("body");
				body = new PersonInfoDetail();
				// Every detail field goes through getValue, so missing keys here give null fields
				// instead of failing the parse.
				body.setName(getValue(js, "name"));
				body.setMobile(getValue(js, "mobile"));
				body.setUsername(getValue(js, "username"));
				body.setOrganiztionName(getValue(js, "organiztionName"));
				body.setHeadImage(getValue(js, "headImage"));
			}
			person.setResponse(response);
			person.setBody(body);
		} catch (JSONException e) {
			e.printStackTrace();
			person.setResponse(errorResponse());
		}
		return person;
	}

	/**
	 * 联系人：{"id","no","name","mobile","headeImage"}
	 */
	private static <T extends ContractsTowChildren> T contact(T contact, JSONObject js) throws JSONException {
		contact.setId(getValue(js, "id"));
		contact.setNo(getValue(js, "no"));
		contact.setName(js.getString("name"));
		contact.setMobile(getValue(js, "mobile"));
		contact.setHeadeImage(getValue(js, "headeImage"));
		return contact;
	}

	private static ComBeanData.Response parserResponse(JSONObject obj) throws JSONException {
		JSONObject js = obj.getJSONObject("response");
		// type is required, while optString turns a missing content into an empty string instead
		// of an error.
		return new ComBeanData.Response(js.getString("type"), js.optString("content"));
	}

	private static ComBeanData.Response errorResponse() {
		return new ComBeanData.Response("error", "数据解析失败");
	}

	/**
	 * JSON null or a missing key gives null, not the text "null".
	 */
	private static String getValue(JSONObject js, String key) throws JSONException {
		return js.isNull(key) ? null : js.getString(key);
	}

}
