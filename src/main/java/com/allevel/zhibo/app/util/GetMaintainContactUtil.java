/*
 * Requests a flat contact list, parses it with ContractParser and passes it to the callback only
 * when the reply parsed as success and holds at least one contact. Every other outcome shows a
 * toast and skips the callback, so the caller gets no signal for empty or failed loads.
 */
package com.allevel.zhibo.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.parser.ContractParser;

/**
 * Fetches a flat contact list (no groups) from the given URL and hands it to the callback. The
 * request itself is GetPetrochinaContactUtil's (same headers, same network toast).
 */
public class GetMaintainContactUtil {

	public static void getMaintainContact(final Context context,
			final GetPetrochinaContactUtil.Request_operation request_op, String url) {
		GetPetrochinaContactUtil.get_request(context, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Treats an empty reply text as having no contacts.
						if (!TextUtils.isEmpty(response)) {
							ContractsOne maintainDetail = ContractParser.parserSupplerCompany(response);
							// A parse failure also ends here, because ContractParser then reports
							// the type as error.
							if ("success".equals(maintainDetail.getResponse().getType())) {
								if (maintainDetail.getBody() != null && maintainDetail.getBody().size() > 0) {
									// Only a non-empty body reaches the callback, as in
									// GetPetrochinaContactUtil.
									request_op.setdata(maintainDetail.getBody());
								} else {
									ToastUtils.toastS("联系人为空", context);
								}
							} else {
								ToastUtils.toastS("数据有错误", context);
							}
						} else {
							ToastUtils.toastS("联系人为空！", context);
						}
					}
				});
	}
}
