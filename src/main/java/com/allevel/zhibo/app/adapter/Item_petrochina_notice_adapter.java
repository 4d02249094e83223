/*
 * Renders a list of notices as rows showing title, content, time and a status label, with up to
 * two action buttons chosen from each notice's status and age. Tapping amend opens an edit screen.
 * Tapping send on an unsent notice opens a recipient picker; on a recently sent notice it posts a
 * retract request and relabels the row on success. Week and month section headers are placed using
 * flags and row positions kept across calls to setView, and setattrs clears them so the next full
 * pass can place the headers again.
 */
package com.allevel.zhibo.app.adapter;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.Petrochina_sendnotice_selce_userentryActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.UpdateNoticeActivity;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Supplier_notice;
import com.allevel.zhibo.app.util.Myutil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Item_petrochina_notice_adapter extends MyBaseAdapter<Supplier_notice> {

	private Context context;
	/**
	 * ck1 and ck2 record whether the week and month headers have been given to a row yet. tag1 and
	 * tag2 hold those rows' positions so the headers are redrawn when the same rows are bound
	 * again later.
	 */
	private boolean ck1=false;
	private boolean ck2=false;
	private int tag1;
	private int tag2;

	public Item_petrochina_notice_adapter(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View setView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if(view == null){
			view = inflater.inflate(R.layout.item_petrochina_notice, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// A recycled row may still show the header of the row it held before, so the header is
			// hidden here and shown again only by the header checks below.
			holder.item_title.setVisibility(View.GONE);
		}
		final Supplier_notice notice=(Supplier_notice) getItem(position);
		holder.noticeTitle.setText(notice.noticeTitle);
		holder.content.setText(notice.content);
		holder.time.setText(notice.time);
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textView_item_petrochina_notice_xiugai:
					set_notice_update(data.get(position).id,data.get(position).noticeTitle,data.get(position).content);
					break;
				case R.id.textView_item_petrochina_notice_send:
					// The same button sends or retracts: an unsent notice goes to the recipient
					// picker, and any other status triggers a retract request.
					if(notice.status.equals("unsent")){
						set_notice_send(data.get(position).id,data.get(position).sendnotice_type);
					}else{
						set_notice_retreat(position,notice.id);
					}
					break;
				}
			}
		};
		if(notice.status.equals("unsent")){
			holder.status.setText("未发送");
			holder.send.setVisibility(View.VISIBLE);
			holder.amend.setVisibility(View.VISIBLE);
			holder.send.setText("发送");
		}else if(notice.status.equals("sent")){
			holder.status.setText("已发送");
			// A sent notice can be retracted only while no more than 10 minutes have passed since
			// its time. For example, a notice sent 4 minutes ago shows the retract button, and one
			// sent 11 minutes ago shows neither button. Amend stays hidden once a notice is sent.
			if(Myutil.get_delta_t_minutes(Myutil.get_current_time(),notice.time)>10){//10分钟内可撤销
				holder.send.setVisibility(View.GONE);
				holder.amend.setVisibility(View.GONE);
			}else{
				holder.send.setVisibility(View.VISIBLE);
				holder.send.setText("撤 销");
				holder.amend.setVisibility(View.GONE);
			}
		}
		else if(notice.status.equals("null")){
			// The literal status "null" is labelled as sent but offers no actions.
			holder.status.setText("已发送");
			holder.send.setVisibility(View.GONE);
			holder.amend.setVisibility(View.GONE);
		}else{//已撤销
			// Any other status, including the value written after a successful retract, is
			// labelled as retracted and offers no actions.
			holder.status.setText("已撤销");
			holder.send.setVisibility(View.GONE);
			holder.amend.setVisibility(View.GONE);
		}
		holder.send.setOnClickListener(listener);
		holder.amend.setOnClickListener(listener);
		//判断是不是需要添加标题
		if(Myutil.get_delta_t_data(Myutil.get_current_time(), notice.time)<7&&!ck1){
			// The first row bound whose age is under 7 becomes the week header row, and its
			// position is remembered.
			holder.item_title.setVisibility(View.VISIBLE);
			holder.item_title.setText("最近一周的公告");
			ck1=true;
			tag1=position;
		}else if(ck1&&position==tag1){
			holder.item_title.setVisibility(View.VISIBLE);
			holder.item_title.setText("最近一周的公告");
		}else if(Myutil.get_delta_t_data(Myutil.get_current_time(), notice.time)>7&&!ck2){
			// An age of exactly 7 passes neither the week check nor the month check, so such a row
			// never starts a header.
			holder.item_title.setVisibility(View.VISIBLE);
			holder.item_title.setText("最近一个月的公告");
			ck2=true;
			tag2=position;
		}else if(ck2&&position==tag2){
			holder.item_title.setVisibility(View.VISIBLE);
			holder.item_title.setText("最近一个月的公告");
		}
		return view;
	}
	class ViewHolder{
		private TextView noticeTitle;
		private TextView content;
		private TextView time;
		private TextView send;
		private TextView amend;
		private TextView status;
		private TextView item_title;
		public ViewHolder(View view) {
			noticeTitle=(TextView) view.findViewById(R.id.textView_item_petrochina_notice_noticetitle);
			content=(TextView) view.findViewById(R.id.textView_item_petrochina_notice_content);
			time=(TextView) view.findViewById(R.id.textView_item_petrochina_notice_time);
			send=(TextView) view.findViewById(R.id.textView_item_petrochina_notice_send);
			amend=(TextView) view.findViewById(R.id.textView_item_petrochina_notice_xiugai);
			status=(TextView) view.findViewById(R.id.textView_item_petrochina_notice_status);
			item_title=(TextView) view.findViewById(R.id.textView_item_petrochina_notice_title1);
		}

	}
	/**
	 * Opens the recipient picker with the notice id and its send type; sendtype is always passed
	 * as "1".
	 */
	private void set_notice_send(String id,String type){
		Intent intent=new Intent(context, Petrochina_sendnotice_selce_userentryActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("sendtype","1");
		context.startActivity(intent);
	}
	/**
	 * Opens the edit screen with the notice's current title and content, and passes
	 * "Petrochina_HomeActivity" as activity_type.
	 */
	private void set_notice_update(String id,String title,String content){
		Intent intent=new Intent(context, UpdateNoticeActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("activity_type", "Petrochina_HomeActivity");
		context.startActivity(intent);
	}

	/**
	 * Posts a retract request with the notice id as a query parameter. Only a JSON reply whose
	 * response.type is "success" changes the row. Parse errors and network failures are only
	 * logged.
	 */
	void set_notice_retreat(final int position, String id){
		StringRequest require = new StringRequest(Method.POST,
				Constant_config.SERVER + "/app/api/notice/retreat?id="+id, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String type=jsonObject.getJSONObject("response").getString("type");
							if (type.equals("success"))
							{
								Toast.makeText(context, "公告撤销成功", Toast.LENGTH_SHORT)
								.show();
								//仅修改button按钮状态
								data.get(position).status="55565";

								// The status just written matches none of unsent, sent or "null",
								// so the rebind shows the row as retracted with both buttons
								// hidden, without reloading the list.
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("azy", "撤销公告的接口调用失败");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accept", "application/json");
				// The request is authenticated with the session token from the application
				// instance, read when Volley builds the headers.
				map.put("api_key",SysApplication.getInstance().token);
				return map;
			};
		};
		// The request runs asynchronously on the shared queue. The success callback updates data
		// by position, so that position must still point at the same notice when the reply
		// arrives.
		SysApplication.getHttpQueues().add(require);

	}
	/**
	 * Clears header placement so the next binding pass assigns the week and month headers afresh.
	 * Without this, headers stay tied to old positions after the data changes.
	 */
	public void setattrs(){
		ck1=false;
		ck2=false;
		tag1=0;
		tag2=0;
	}
}
