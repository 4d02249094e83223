/*
 * Shows a supplier's notices in one pull-to-refresh list that switches between a received tab and
 * a sent tab. When ischecked is false the received tab is shown, and when it is true the sent tab
 * is shown. Each tab has its own adapter and its own pair of paging strings. The "down" methods
 * reload page 0 and attach their adapter to the list, while the "top" methods add the next page.
 * The loading flag blocks overlapping pulls and is cleared by every success path and by
 * load_failed. A popup from the send button opens the notice editor, and onActivityResult chooses
 * which tab to show and reloads it.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.azy.app.news.view.pullrefresh.PullToRefreshBase;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.adapter.Item_supplier_notice_adapter;
import com.allevel.zhibo.app.adapter.Item_supplier_recived_notice_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Commonality_notice;
import com.allevel.zhibo.app.entity.Supplier_notice;
import com.allevel.zhibo.app.parser.Supplier_parser_util;
import com.allevel.zhibo.app.util.DensityUtils;
import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Supplier_gonggaoActivity extends MyActivity {
	private ImageView send; //发公告的按钮
	
	/**
	 * Tab selector read by every handler. False means the received list with recived_adapter, and
	 * true means the sent list with adapter. Loads, item clicks and pull handling all branch on
	 * it.
	 */
	private boolean ischecked=false;
	private TextView recived;
	private TextView sended;//按钮
	
	//判断是否可以再次下拉刷新
	private boolean loading=false;
	
	/**
	 * Both adapters are created once in setview. The page-0 loaders attach them in turn to the
	 * same ListView, so only one is shown at a time.
	 */
	private Item_supplier_recived_notice_adapter recived_adapter;
	private Item_supplier_notice_adapter adapter;
	private ListView listView;//公告列表
	
	private PullToRefreshListView mPullListView;
	
	private List<Supplier_notice> data;
	private List<Commonality_notice> data1;
	
	//弹出popupwindows
	private PopupWindow poprightGongGao;
	private LinearLayout poprightTong;
	private LinearLayout poprightBao;
	
	/**
	 * Holds the next sent page to request, stored as the server's pageNumber plus one, while
	 * totalPages_sended is stored as totalPages plus one. Both start at "2" and so compare equal,
	 * which means a pull-up before the first successful load just reports that everything is
	 * loaded.
	 */
	private String pageNumber_sended="2";
	private String totalPages_sended="2";
	
	/**
	 * Same scheme for the received tab. After a response with pageNumber 0 and totalPages 3, these
	 * become "1" and "4". Pull-ups keep requesting until the server reports a pageNumber equal to
	 * its totalPages, which makes the two strings match.
	 */
	private String pageNumber_recived="2";
	private String totalPages_recived="2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_notice_administration);
		
		setview();
		
		// Registers noticehandler under the "provider-notice" key, so code holding SysApplication
		// can ask this screen to reload its received list.
		SysApplication.getInstance().setListHandler("provider-notice", noticehandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new popup is built on every tap of the send button. Dismissing it here keeps it from
		// still showing when the user returns from the editor it launched.
		if(poprightGongGao!=null){
			poprightGongGao.dismiss();
		}
	}
	
	private void setview(){
		set_title_text("公告");
		set_backfunction(this);
		
		send=(ImageView) findViewById(R.id.imageView_myactity_you);
		send.setImageResource(R.drawable.send_notice1);
		send.setPadding(0, 0, 20, 0);
		send.setVisibility(View.VISIBLE);
		
		recived=(TextView) findViewById(R.id.textview_supplier_notielist);
		sended=(TextView) findViewById(R.id.textview_supplier_noticesended);
		
		
		// The caller's "ischecked" extra picks the starting tab; without it the received tab is
		// shown.
		ischecked=getIntent().getBooleanExtra("ischecked", false);
		
		if(!ischecked){
			recived.setTextColor(getResources().getColor(R.color.lanse));
			recived.setText(Html.fromHtml("<u>已收到</u>"));
			
			sended.setTextColor(getResources().getColor(R.color.zitiyanse5));
			sended.setText("已发送");
			
			// Volley delivers responses later on the main thread, so the adapters and list created
			// below already exist when this result arrives.
			get_notice_reciveddown("0", "5");
		
		}else{
			
			sended.setTextColor(getResources().getColor(R.color.lanse));
			sended.setText(Html.fromHtml("<u>已发送</u>"));
			
			recived.setTextColor(getResources().getColor(R.color.zitiyanse5));
			recived.setText("已收到");
			
			get_notice_sendeddown("0", "5");
		}
		
		adapter=new Item_supplier_notice_adapter(this, Supplier_gonggaoActivity.this);
		
		recived_adapter=new Item_supplier_recived_notice_adapter(this);
		
		mPullListView=(PullToRefreshListView) findViewById(R.id.listView_supplier_gonggaoguanli);
		mPullListView.setLastUpdatedLabel(Myutil.get_current_time());
		// Pull-up loads the next page of the current tab; pull-down reloads its page 0.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setOnRefreshListener(refreshListener);
		listView=mPullListView.getRefreshableView();
		listView.setOnItemClickListener(listener);
		listView.setDividerHeight(0);
		// A BitmapDrawable with no bitmap replaces the list's default pressed highlight.
		listView.setSelector(new BitmapDrawable());
		
		send.setOnClickListener(l);
		
		sended.setOnClickListener(l);
		recived.setOnClickListener(l);
		
		data=new ArrayList<Supplier_notice>();
		data1=new ArrayList<Commonality_notice>();
	}
	
	/**
	 * 
	 * handler接口，收到消息后刷新已收到的公告
	 */
	private Handler noticehandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message code 0 is handled. It reloads page 0 of the received list, but only
			// while that tab is showing, so the sent list is not replaced. Any exception from the
			// reload is swallowed.
			switch (msg.what) {
			case 0:
				try {
					if(!ischecked) get_notice_reciveddown("0", "5");
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 
	 * 点击事件
	 */
	private View.OnClickListener l=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			    case R.id.imageView_myactity_you://发公告按钮
				     select();
				     break;
			    case R.id.textview_supplier_notielist: //已收到
			    	// Tapping the tab that is already selected does nothing. Switching to received
			    	// turns pull-down back on, because the sent tab disables it, then restyles the
			    	// labels and reloads.
			    	if(ischecked){
			    		mPullListView.setPullRefreshEnabled(true);
			    		ischecked=false;
			    		setbuttoncoloer(R.id.textview_supplier_notielist);
			    	}
				     break;
			    case R.id.textview_supplier_noticesended: //已发送
			    	if(!ischecked){
			    		// On the sent tab pull-down refresh is disabled, so only pull-up paging
			    		// and the tab buttons reload that list.
			    		mPullListView.setPullRefreshEnabled(false);
			    		ischecked=true;
			    		setbuttoncoloer(R.id.textview_supplier_noticesended);
				      }
				     break;
				case R.id.popup_supplier_tonggonggao_linearlayout: //通公告
					
					Intent in1=new Intent(Supplier_gonggaoActivity.this, Commonality_Save_NoticeActivity.class);
					in1.putExtra("type", "user");
					// Both popup rows open the same editor with a different "type" extra and
					// request code 2011. A successful return then lands on the sent tab.
					startActivityForResult(in1, 2011);
					Myutil.set_activity_open(Supplier_gonggaoActivity.this);
					
					break;
				case R.id.popup_supplier_baogonggao_linearlayout: //报公告
					
					Intent in=new Intent(Supplier_gonggaoActivity.this, Commonality_Save_NoticeActivity.class);
					in.putExtra("type", "station");
					startActivityForResult(in, 2011);
					Myutil.set_activity_open(Supplier_gonggaoActivity.this);
					
					break;
			    default:
				     break;
			}

		}
	};
	
	//接收回调信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for 2011 shows the sent tab. Every other result switches to the
		// received tab and reloads its page 0, including a cancelled editor or a return from the
		// detail screen started with 2012.
		if(requestCode==2011&&resultCode==RESULT_OK){
			ischecked=true;
			sended.setTextColor(getResources().getColor(R.color.lanse));
			sended.setText(Html.fromHtml("<u>已发送</u>"));
			
			recived.setTextColor(getResources().getColor(R.color.zitiyanse5));
			recived.setText("已收到");
			
			get_notice_sendeddown("0", "5");
			
		}else{
			ischecked=false;
			recived.setTextColor(getResources().getColor(R.color.lanse));
			recived.setText(Html.fromHtml("<u>已收到</u>"));
			
			sended.setTextColor(getResources().getColor(R.color.zitiyanse5));
			sended.setText("已发送");
			
			get_notice_reciveddown("0", "5");
		}
		
	}
	
	
	/**
	 * select公告PopupWindow
	 */
	private void select() {
		View v = LayoutInflater.from(this).inflate(R.layout.popup_supper_gonggao, null);
		// Each call inflates a fresh layout. Its two rows are wired to the same listener l, whose
		// switch handles their ids.
		poprightGongGao= new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		poprightGongGao.setBackgroundDrawable(new ColorDrawable());
		// Anchored under the send button and shifted 10 dp down, converted to pixels for the
		// screen density.
		poprightGongGao.showAsDropDown(send, 0, DensityUtils.dip2px(this, 10));
		poprightGongGao.setOutsideTouchable(true);
		poprightTong = (LinearLayout) v.findViewById(R.id.popup_supplier_tonggonggao_linearlayout);
		poprightBao = (LinearLayout) v.findViewById(R.id.popup_supplier_baogonggao_linearlayout);
		poprightTong.setOnClickListener(l);
		poprightBao.setOnClickListener(l);
	}
	
	
	/**
	 * 按钮颜色以及数据刷新
	 * @param id 按钮id
	 */
	private void setbuttoncoloer(int id) {
		// Called only after l has flipped ischecked. Each case underlines the chosen label in the
		// highlight color, greys the other, and reloads page 0 of that tab.
		switch (id) {
		case R.id.textview_supplier_notielist: //已收到
			
			recived.setTextColor(getResources().getColor(R.color.lanse));
			sended.setTextColor(getResources().getColor(R.color.zitiyanse5));
			recived.setText(Html.fromHtml("<u>已收到</u>"));
			sended.setText("已发送");
			
			get_notice_reciveddown("0", "5");
			
			
			
			
			break;
		case R.id.textview_supplier_noticesended: //已发送
			
			recived.setTextColor(getResources().getColor(R.color.zitiyanse5));
			sended.setTextColor(getResources().getColor(R.color.lanse));
			sended.setText(Html.fromHtml("<u>已发送</u>"));
			recived.setText("已收到");
			
			get_notice_sendeddown("0", "5");
			
			// The sent reload has only been queued at this point, so this refresh uses the
			// adapter's current rows; the response replaces them later.
			adapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}

	}
	

	/**
	 * 加载失败时结束下拉、上拉状态，之后还能再刷新
	 */
	private void load_failed(){
		// Ends both pull animations, whichever pull started the request, and clears loading so the
		// next pull is accepted.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		loading=false;
	}
	
	/**
	 * 
	 * listview条目点击事件
	 */
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int postion, long id) {
			// The clicked position indexes into the adapter matching the current tab, which relies
			// on that adapter being the one attached. A sent notice opens
			// Supplier_See_SendnoticeActivity with its id. A received one opens
			// NoticedetailsActivity with its id and state, and its return reaches onActivityResult
			// as a non-2011 result.
			if(ischecked){
				
				Intent in=new Intent(Supplier_gonggaoActivity.this, Supplier_See_SendnoticeActivity.class);
				in.putExtra("noticeId", adapter.getData().get(postion).id);
				Supplier_gonggaoActivity.this.startActivity(in);
				Myutil.set_activity_open(Supplier_gonggaoActivity.this);
				
			}else if(!ischecked){
				
				Intent in=new Intent(Supplier_gonggaoActivity.this, NoticedetailsActivity.class);
				in.putExtra("noticeId", recived_adapter.getData().get(postion).id);
				in.putExtra("state", recived_adapter.getData().get(postion).state);
				Supplier_gonggaoActivity.this.startActivityForResult(in, 2012);
				Myutil.set_activity_open(Supplier_gonggaoActivity.this);
				
			}
		}
	};
	
	
	
	/**
	 * 通知上拉下拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			//下拉刷新
			if(!loading){
				loading=true;
				if(!ischecked){//已收到
					get_notice_reciveddown("0", "5");
				}else{
					get_notice_sendeddown("0", "5");
				}
			}
			
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			//上拉刷新
			
			if(!loading){
				loading=true;
				if(!ischecked){//已收到
					
					// Equal strings mean the last response reported its final page. No request is
					// made, and the pull state and flag are reset right here.
					if(totalPages_recived.equals(pageNumber_recived)){
						Toast.makeText(Supplier_gonggaoActivity.this, "数据已经加载完了", Toast.LENGTH_SHORT).show();
						loading=false;
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
					}else{
						// Requests the page number saved by the previous response; its rows go
						// below those already shown.
						get_notice_recivedtop(pageNumber_recived, "5");
					}
					
				}else{
					
					if(totalPages_sended.equals(pageNumber_sended)){
						Toast.makeText(Supplier_gonggaoActivity.this, "数据已经加载完了", Toast.LENGTH_SHORT).show();
						loading=false;
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
					}else{
						get_notice_sendedtop(pageNumber_sended, "5");
					}
					
					
				}
			}
			
		}
	};
	
	
	
	
	/**
	 * 
	 * @param pageNumbe
	 * @param pageSize
	 * 查看已发送的公告
	 */
	private void get_notice_sendeddown(String pageNumbe,String pageSize){
		// First-page request for sent notices, limited to dates from Myutil.get_month_time()
		// through today. The token header is added in getHeaders below.
		String url=Constant_config.SERVER + "/cnpcmms/api/provider/notice/page/history?pageNumber="+pageNumbe+
				"&pageSize="+pageSize+"&beginDate="+Myutil.get_month_time()+"&endDate="+Myutil.get_time_ymd();
		
		
		StringRequest re=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj=new JSONObject(response);
					JSONObject obj1=obj.getJSONObject("response");
					// If response.type is not "success", the server's content message is shown
					// instead. A parse error or a missing key goes to load_failed.
					if(obj1.getString("type").equals("success")){
						listView.setAdapter(adapter);
						
						// Both adapters are emptied and the sent adapter is attached, so a page-0
						// reload replaces the list rather than extending it, whichever tab was
						// shown before.
						recived_adapter.getData().clear();
						adapter.getData().clear();
						
						data.clear();
						data1.clear();
						
						adapter.setattrs();
						
						JSONArray obj2=obj.getJSONObject("body").getJSONArray("content");
						
						// Saves the next page and the shifted total used by the pull-up check. For
						// example, pageNumber 0 and totalPages 2 store "1" and "3".
						pageNumber_sended=(Integer.parseInt(obj.getJSONObject("body").getString("pageNumber"))+1)+"";
						totalPages_sended=(Integer.parseInt(obj.getJSONObject("body").getString("totalPages"))+1)+"";
						
						adapter.addDataBottom(Supplier_parser_util.Parser_noticesend(obj2));
						
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
						loading=false;
						
					}else{
						
						Toast.makeText(Supplier_gonggaoActivity.this,obj1.getString("content"), Toast.LENGTH_SHORT).show();
						load_failed();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					load_failed();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Supplier_gonggaoActivity.this, "网络出问题了，请稍后再试...", Toast.LENGTH_LONG).show();
				load_failed();
				
			}
		}){
			@Override
			public Map<String,String> getHeaders()
                    throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			};

		};
		
		// Volley runs the request off the main thread and calls the listeners back on the main
		// thread.
		SysApplication.getHttpQueues().add(re);
		
	}
	
	
	/**
	 * 
	 * @param pageNumbe
	 * @param pageSize
	 * 已发送上拉刷新
	 */
	private void get_notice_sendedtop(String pageNumbe,String pageSize){
		// Next-page request for sent notices. Its begin date comes from
		// Myutil.get_sixmonth_time(), not the get_month_time() used for page 0.
		String url=Constant_config.SERVER + "/cnpcmms/api/provider/notice/page/history?pageNumber="+pageNumbe+
				"&pageSize="+pageSize+"&beginDate="+Myutil.get_sixmonth_time()+"&endDate="+Myutil.get_time_ymd();
		
		
		StringRequest re=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj=new JSONObject(response);
					JSONObject obj1=obj.getJSONObject("response");
					if(obj1.getString("type").equals("success")){
						
						listView.setAdapter(adapter);
						
						// Unlike the page-0 loader, the adapter's existing rows are kept and the
						// new page is added after them.
						data.clear();
						data1.clear();
						
						JSONArray obj2=obj.getJSONObject("body").getJSONArray("content");
						
						pageNumber_sended=(Integer.parseInt(obj.getJSONObject("body").getString("pageNumber"))+1)+"";
						totalPages_sended=(Integer.parseInt(obj.getJSONObject("body").getString("totalPages"))+1)+"";
						
						adapter.addDataBottom(Supplier_parser_util.Parser_noticesend(obj2));
						
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
						loading=false;
						
					}else{
						
						Toast.makeText(Supplier_gonggaoActivity.this,obj1.getString("content"), Toast.LENGTH_SHORT).show();
						load_failed();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					load_failed();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Supplier_gonggaoActivity.this, "网络出问题了，请稍后再试...", Toast.LENGTH_LONG).show();
				load_failed();
				
			}
		}){
			@Override
			public Map<String,String> getHeaders()
                    throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			};

		};
		
		SysApplication.getHttpQueues().add(re);
		
	}
	
	
	
	/**
	 * 
	 * @param pageNumbe
	 * @param pageSize
	 * 收件箱关于自己接收的所有公告
	 */
	private void get_notice_reciveddown(String pageNumbe,String pageSize){
		// Received notices are requested without a date range; page number and size are the only
		// query parameters.
		String url=Constant_config.SERVER + "/cnpcmms/api/notice/member/page/?pageNumber="+pageNumbe+"&pageSize="+pageSize;
		
		StringRequest re=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject js=new JSONObject(response);
					if(js.getJSONObject("response").getString("type").equals("success")){
						
						// Same replace-on-reload steps as the sent loader, with recived_adapter
						// attached and setinitializedata called where the sent loader calls
						// setattrs.
						listView.setAdapter(recived_adapter);
						
						recived_adapter.getData().clear();
						adapter.getData().clear();
						
						data.clear();
						data1.clear();
						
						recived_adapter.setinitializedata();
						
						
						JSONArray jsa=js.getJSONObject("body").getJSONArray("content");
						pageNumber_recived=(Integer.parseInt(js.getJSONObject("body").getString("pageNumber"))+1)+"";
						totalPages_recived=(Integer.parseInt(js.getJSONObject("body").getString("totalPages"))+1)+"";
						
						recived_adapter.addDataBottom(Supplier_parser_util.Parser_noticereceive(jsa));
						
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
						loading=false;
						
					}else{
						Toast.makeText(Supplier_gonggaoActivity.this,"数据错误", Toast.LENGTH_SHORT).show();
					load_failed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					load_failed();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every network failure on this endpoint shows a message asking the user to log in
				// again, then clears the pull state.
				Toast.makeText(Supplier_gonggaoActivity.this, "你已经掉线，请重新登录", Toast.LENGTH_SHORT).show();
				load_failed();
				
			}
		}){
			@Override
			public Map<String,String> getHeaders()
                    throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			};

		};
		SysApplication.getHttpQueues().add(re);
	}
	
	
	/**
	 * 
	 * @param pageNumbe
	 * @param pageSize
	 * 已收到公告上拉加载更多数据
	 */
	private void get_notice_recivedtop(String pageNumbe,String pageSize){
		// Next page of received notices. It does not set the adapter, so it relies on
		// recived_adapter already being attached, which is the case once a page-0 received load
		// has succeeded and the tab is unchanged.
		String url=Constant_config.SERVER + "/cnpcmms/api/notice/member/page/?pageNumber="+pageNumbe+"&pageSize="+pageSize;
		
		StringRequest re=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject js=new JSONObject(response);
					if(js.getJSONObject("response").getString("type").equals("success")){
						
						data.clear();
						data1.clear();
						
						// setinitializedata is called here as in the page-0 load, but the
						// adapter's list is not cleared, so the new rows are appended.
						recived_adapter.setinitializedata();
						
						JSONArray jsa=js.getJSONObject("body").getJSONArray("content");
						
						pageNumber_recived=(Integer.parseInt(js.getJSONObject("body").getString("pageNumber"))+1)+"";
						totalPages_recived=(Integer.parseInt(js.getJSONObject("body").getString("totalPages"))+1)+"";
						
						recived_adapter.addDataBottom(Supplier_parser_util.Parser_noticereceive(jsa));
						
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
						loading=false;
						
					}else{
						Toast.makeText(Supplier_gonggaoActivity.this,"数据错误", Toast.LENGTH_SHORT).show();
					load_failed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					load_failed();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Supplier_gonggaoActivity.this, "你已经掉线，请重新登录", Toast.LENGTH_SHORT).show();
				load_failed();
				
			}
		}){
			@Override
			public Map<String,String> getHeaders()
                    throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			};

		};
		SysApplication.getHttpQueues().add(re);
	}

}
