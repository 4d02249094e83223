/*
 * Fetches a station's contacts over HTTP and hands them to a caller-supplied callback as one flat
 * list. getPetrochinaContact queues a GET through get_request, which adds the JSON accept header
 * and the application token as api_key and puts the request on the shared Volley queue. When the
 * reply arrives, ContractParser turns it into groups of contacts. These are copied into the static
 * petrochinaContract list and flattened into ContractsOneBody items. The callback fires only when
 * the reply parsed as success with a non-empty body; every other outcome ends in a toast instead.
 */
package com.allevel.zhibo.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTow;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.parser.ContractParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPetrochinaContactUtil {
	/**
	 * These hold the last parsed reply and its groups. Being static, they are shared by every
	 * call, and each successful reply overwrites them.
	 */
	private static ContractsTow petrochinaDetail;// 解析
	private static List<ContractsTowBody>petrochinaContract=new ArrayList<ContractsTowBody>();
	
	/**
	 * setdata is called at most once per request, and not at all when the reply is empty,
	 * unsuccessful or has no body.
	 */
	public interface Request_operation {
		/**
		 * 设置数据
		 * 
		 * @param contracts
		 */
		void setdata(List<ContractsOneBody>contracts);
	}

	@SuppressWarnings("unused")
	public static void getPetrochinaContact(final Context context,final Request_operation request_op,String url){
		// Built fresh on each call, so the results of two requests never mix even though
		// petrochinaContract is shared.
		final List<ContractsOneBody>contracts=new ArrayList<ContractsOneBody>();
		get_request(context, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							petrochinaDetail = ContractParser.parserSupplerGas(response);
							// Only a reply whose response type is exactly "success" is used; any
							// other type shows the data-error toast.
							if( "success".equals(petrochinaDetail.getResponse().getType())){
								if (petrochinaDetail != null) {
									if(petrochinaDetail.getBody()!=null&&petrochinaDetail.getBody().size()>0){
										// Cleared before refilling, so groups from an earlier
										// reply do not linger in the shared list.
										petrochinaContract.clear();
										petrochinaContract.addAll(petrochinaDetail.getBody());
										// Flattens in order: groups holding 2 and 3 contacts give
										// 5 items, the first group's two coming first. Each copy
										// carries head image, id, mobile, name and no.
										for(int i=0;i<petrochinaContract.size();i++){
											for(int j=0;j<petrochinaContract.get(i).getContacts().size();j++){
												ContractsOneBody one=new ContractsOneBody();
												one.setHeadeImage(petrochinaContract.get(i).getContacts().get(j).getHeadeImage());
												one.setId(petrochinaContract.get(i).getContacts().get(j).getId());
												one.setMobile(petrochinaContract.get(i).getContacts().get(j).getMobile());
												one.setName(petrochinaContract.get(i).getContacts().get(j).getName());
												one.setNo(petrochinaContract.get(i).getContacts().get(j).getNo());
												contracts.add(one);
												System.out.println("xiao============:"+String.valueOf(contracts));
											}
											
										}
										// Called once, after every group is flattened, with the
										// whole list.
										request_op.setdata(contracts);
									}else{
										ToastUtils.toastS("加油站联系人为空", context);
									}
								}else{
									ToastUtils.toastS("加油站联系人为空", context);
								}
								 
							}else{
								ToastUtils.toastS("数据有错误",context);
							}
						}else{
							ToastUtils.toastS("加油站联系人为空！",context);
						}
					}
				});
	}

	/**
	 * GET with the accept/api_key headers; a failed request shows the network toast. Shared with
	 * GetMaintainContactUtil.
	 */
	static void get_request(final Context context, String url, Response.Listener<String> listener) {
		StringRequest re = new StringRequest(
				com.android.volley.Request.Method.GET, url,
				listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.toastS("请求数据失败,请检查网络!", context);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are built anew each time Volley asks for them, so the token is read when
				// the request is sent rather than when it is created.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
		};
		// Nothing is sent until the request is on the shared queue; the queue runs it and calls
		// the listeners back.
		SysApplication.getHttpQueues().add(re);
	}
	
}
