/*
 * Shows repair orders in a pull-to-refresh list with two tabs, in-progress and history, fetching
 * each from the server over Volley five rows per page. A "down" request replaces the adapter's
 * rows, and a "top" request appends the next page. Both store a next page number and an upper
 * bound from the response body, so pull-up can tell when nothing is left. The boolean state1
 * selects which tab the refresh gestures act on, and the loading flag blocks overlapping
 * gesture-driven requests until a reply or error clears it. A handler registered with the
 * application under "site-fixorder" reloads the in-progress tab, tapping a row opens its detail
 * screen, and the search icon opens a search screen.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.azy.app.news.view.pullrefresh.PullToRefreshBase;
import com.azy.app.news.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.adapter.Item_centre_page_examine_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Centre_page_service;
import com.allevel.zhibo.app.parser.Centre_parser_util;
import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method also restyles both tab labels, so the underlined blue label always matches
 * the list being loaded.
 */
public class Centre_repairs_manageActivity extends MyActivity {
	private RequestQueue mqueQueue;//请求队列
	private ImageView search;//搜索按钮
	private PullToRefreshListView mPullListView;
    private Item_centre_page_examine_adapter adapter;//适配器
    private ListView list;
    private boolean state1=false;//判断进行中还是历史维修
    /**
     * Set true by the refresh listener before it starts a request, and reset to false in every
     * response, error and "no more data" path; while it is true, further pull gestures are
     * ignored.
     */
    private boolean loading=false;
    /**
     * Cleared by every successful reply; the rows on screen come from adapter.getData(), not from
     * this list.
     */
    private List<Centre_page_service>data;
    /**
     * Each page pair stores the server's value plus one: body pageNumber 2 and totalPages 3 give
     * "3" and "4", and pull-up stops once the two strings are equal. Because both start at "2",
     * pull-up reports no more data until a first reply has set them.
     */
    private String pageNumber_history="2";//历史页数
    private String totalPages_history="2";//历史总页数
    private String pageNumber_progress="2";//进行中页数
    private String totalPages_progress="2";//进行中总页数
	private TextView progress,history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_repairs_manage);
	    set_view();
		// Must follow set_view, which creates the request queue and the tab labels this request
		// uses; this first in-progress load asks for page "1", while later refreshes ask for page
		// "0".
		get_progressdatadown("1","5");
	    list.setOnItemClickListener(listener);
		// Registers noticehandler with the application under this key, so a message with what 0
		// sent there reloads the in-progress list.
		SysApplication.getInstance().setListHandler("site-fixorder", noticehandler);//接收维修单列表消息
	}
	private void set_view() {
		// One queue per activity; all four request methods add to it.
		mqueQueue= Volley.newRequestQueue(this);
		set_backfunction(this);//返回函数
		search=(ImageView) findViewById(R.id.imageView_myactity_you);
		search.setVisibility(ImageView.VISIBLE);
		search.setImageResource(R.drawable.search_icon);
		search.setOnClickListener(clickListener);
		mPullListView=(PullToRefreshListView) findViewById(R.id.listView_centre_repairs_message);
		// The inner ListView holds the adapter and the item click listener, while the outer
		// control handles the pull gestures and their indicators.
		list=mPullListView.getRefreshableView(); 
		// Enables pull-up, which drives the load-more path in refreshListener.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setLastUpdatedLabel(Myutil.get_current_time());
		mPullListView.setOnRefreshListener(refreshListener);
	    adapter=new Item_centre_page_examine_adapter(this);
	    adapter.servicestate();
	    data=new ArrayList<Centre_page_service>();
	    list.setAdapter(adapter);
	    list.setDividerHeight(0);
	    // An empty BitmapDrawable as selector removes the default row highlight.
	    list.setSelector(new BitmapDrawable());
		set_title_text("维修单");
	    progress=(TextView) findViewById(R.id.textview_centre_repairs_progressentry);
	    history=(TextView) findViewById(R.id.textview_centre_repairs_historyentry);
	    progress.setOnClickListener(clickListener);
	    history.setOnClickListener(clickListener);	
	    // Initial styling matches the in-progress tab, the one onCreate loads first.
	    progress.setTextColor(getResources().getColor(R.color.lanse));
	    progress.setText(Html.fromHtml("<u>维修中</u>"));
	    history.setTextColor(getResources().getColor(R.color.zitiyanse5));
	    history.setText("历史维修");
	}
	 /**
	  * Created while the activity is constructed, so it is bound to the main thread and its reload
	  * can touch views; only what == 0 is handled and other codes are ignored.
	  */
	 private Handler noticehandler=new Handler(){
	    @Override
	   	public void handleMessage(Message msg) {
	    	  switch (msg.what) {
	    	case 0:
	    		try {
	    			// Always reloads the in-progress tab from page "0", switching the labels and
	    			// state1 to that tab even when history was showing; any exception is
	    			// swallowed.
	    			get_progressdatadown("0","5");//加载进行中
				} catch (Exception e) {

				}break;
	    	  }
	    }
	 };	
	//维修中列表数据
	private void get_progressdatadown(String pageNumber,String PageSize){
	  // Sets state1 before sending, so later refresh gestures act on this tab even if the request
	  // fails.
	  state1=true;
	  progress.setText(Html.fromHtml("<u>维修中</u>"));
	  progress.setTextColor(getResources().getColor(R.color.lanse));
	  history.setText("历史维修");
	  history.setTextColor(getResources().getColor(R.color.zitiyanse5));
	  // Page number and size go straight into the query string as the strings the caller passed.
	  String url=Constant_config.SERVER + "/cnpcmms/api/site/fixorder/page/progress?pageNumber="+pageNumber+"&pageSize="+PageSize;
	  StringRequest re=new StringRequest(Method.GET
        		, url
        		, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Expected reply: a "response" object whose "type" is "success" or
							// which otherwise carries a message in "content", plus a "body"
							// holding the "content" array and the "pageNumber" and "totalPages"
							// values, which are read with getString and parsed as integers.
							JSONObject js=new JSONObject(response);
						    JSONObject js1=js.getJSONObject("response");
						    if (js1.getString("type").equals("success")) {
						    	// Clearing the adapter's list and calling setinitializedata before
						    	// adding makes this a replace, not an append; the top variants
						    	// skip these steps.
						    	adapter.getData().clear();
                                data.clear();
                                adapter.setinitializedata();
						    	JSONArray jsa=js.getJSONObject("body").getJSONArray("content");
						    	// Stores the next page and the bound, each one more than the
						    	// server's value, as described at the page fields.
						    	pageNumber_progress=(Integer.parseInt(js.getJSONObject("body")
						    			.getString("pageNumber"))+1)+"";
						    	totalPages_progress=(Integer.parseInt(js.getJSONObject("body")
						    			.getString("totalPages"))+1)+"";
						    	adapter.addDataBottom(Centre_parser_util.Parser_service_process(jsa));
							}else {
								// The toast shows the server's message; the rows and page counters
								// stay as they were.
								Toast.makeText(Centre_repairs_manageActivity.this,
										js1.getString("content"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing key lands here and leaves the current
							// rows in place; the finally block still ends the refresh.
							e.printStackTrace();
						} finally {//结束刷新状态，允许再次刷新
							// Runs on every exit from the success listener, so the spinners stop
							// and loading is released whatever the reply held.
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							loading=false;
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures come here instead of the success listener, so
						// this repeats the same cleanup the finally block does.
						System.out.println(error);
						Toast.makeText(Centre_repairs_manageActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
						//结束刷新状态，允许再次刷新
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						loading=false;
					}
				}) {
            // Every request asks for JSON and sends the application's token as the api_key header,
            // read each time Volley asks for headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accept", "application/json");
                headers.put("api_key", SysApplication.getInstance().token);
                return headers;
            }
        };
        // Returns at once; Volley later runs one of the listeners above on the main thread.
        mqueQueue.add(re);
	}
	//维修中加载更多
		private void get_progressdatatop(String pageNumber,String PageSize){
		  // Same request as get_progressdatadown but for the page passed in, with the reply
		  // appended below the existing rows.
		  state1=true;
		  progress.setText(Html.fromHtml("<u>维修中</u>"));
		  progress.setTextColor(getResources().getColor(R.color.lanse));
		  history.setText("历史维修");
		  history.setTextColor(getResources().getColor(R.color.zitiyanse5));
		  String url=Constant_config.SERVER + "/cnpcmms/api/site/fixorder/page/progress?pageNumber="+pageNumber+"&pageSize="+PageSize;
		  StringRequest re=new StringRequest(Method.GET
	        		, url
	        		, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject js=new JSONObject(response);
							    JSONObject js1=js.getJSONObject("response");
							    if (js1.getString("type").equals("success")) {
							    	// Unlike the down variant, the adapter's rows are kept, so
							    	// addDataBottom appends the new page after them.
							    	data.clear();
							    	JSONArray jsa=js.getJSONObject("body").getJSONArray("content");
							    	pageNumber_progress=(Integer.parseInt(js.getJSONObject("body")
							    			.getString("pageNumber"))+1)+"";
							    	totalPages_progress=(Integer.parseInt(js.getJSONObject("body")
							    			.getString("totalPages"))+1)+"";
							    	adapter.addDataBottom(Centre_parser_util.Parser_service_process(jsa));
								}else {
									Toast.makeText(Centre_repairs_manageActivity.this,
											js1.getString("content"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {//结束刷新状态，允许再次刷新
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
								loading=false;
							}
						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println(error);
							Toast.makeText(Centre_repairs_manageActivity.this, "请求数据失败",
									Toast.LENGTH_SHORT).show();
							//结束刷新状态，允许再次刷新
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							loading=false;
						}
					}) {
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	                Map<String, String> headers = new HashMap<String, String>();
	                headers.put("accept", "application/json");
	                headers.put("api_key", SysApplication.getInstance().token);
	                return headers;
	            }
	        };
	        mqueQueue.add(re);
	}
	/**
	 * 请求历史维修单数据
	 * @param pageNumber页数
	 * @param PageSize一页的数据大小
	 */
	private void get_historydatadown(String pageNumber,String PageSize){
	  // Switches to the history tab: state1 becomes false and the history label is underlined and
	  // blue.
	  state1=false;
	  //点击历史维修
	  history.setText(Html.fromHtml("<u>历史维修</u>"));
	  history.setTextColor(getResources().getColor(R.color.lanse));
	  progress.setText("维修中");
	  progress.setTextColor(getResources().getColor(R.color.zitiyanse5));
	  // The history query is also bounded by beginDate and endDate from Myutil, evaluated each
	  // time a request is built.
	  String url=Constant_config.SERVER + "/cnpcmms/api/site/fixorder/page/history?pageNumber="+pageNumber+"&pageSize="+PageSize
			  +"&beginDate="+Myutil.get_month_time()+"&endDate="+Myutil.get_time_ymd();
	  StringRequest re=new StringRequest(Method.GET
        		, url
        		, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject js=new JSONObject(response);
						    JSONObject js1=js.getJSONObject("response");
						    if (js1.getString("type").equals("success")) {
						    	// The two tabs share one adapter, so this replace step discards
						    	// the other tab's rows when switching.
						    	adapter.getData().clear();
                                data.clear();
                                adapter.setinitializedata();
						    	JSONArray jsa=js.getJSONObject("body").getJSONArray("content");
						    	pageNumber_history=(Integer.parseInt(js.getJSONObject("body")
						    			.getString("pageNumber"))+1)+"";
						    	totalPages_history=(Integer.parseInt(js.getJSONObject("body")
						    			.getString("totalPages"))+1)+"";
						    	// History rows go through Parser_service_history, in-progress rows
						    	// through Parser_service_process.
						    	adapter.addDataBottom(Centre_parser_util.Parser_service_history(jsa));
							}else {
								Toast.makeText(Centre_repairs_manageActivity.this,
										js1.getString("content"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {//结束刷新状态，允许再次刷新
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							loading=false;
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error);
						Toast.makeText(Centre_repairs_manageActivity.this, "请求数据失败",
								Toast.LENGTH_SHORT).show();
						//结束刷新状态，允许再次刷新
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						loading=false;
					}
				}) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accept", "application/json");
                headers.put("api_key", SysApplication.getInstance().token);
                return headers;
            }
        };
        mqueQueue.add(re);
	  }
	//历史维修加载更多
	private void get_historydatatop(String pageNumber,String PageSize){
	  // Requests the given history page with the same date bounds as get_historydatadown and
	  // appends the result.
	  state1=false;
	  //点击历史维修
	  history.setText(Html.fromHtml("<u>历史维修</u>"));
	  history.setTextColor(getResources().getColor(R.color.lanse));
	  progress.setText("维修中");
	  progress.setTextColor(getResources().getColor(R.color.zitiyanse5));
	  String url=Constant_config.SERVER + "/cnpcmms/api/site/fixorder/page/history?pageNumber="+pageNumber+"&pageSize="+PageSize
			  +"&beginDate="+Myutil.get_month_time()+"&endDate="+Myutil.get_time_ymd();
	  StringRequest re=new StringRequest(Method.GET
	        		, url
	        		, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject js=new JSONObject(response);
							    JSONObject js1=js.getJSONObject("response");
							    if (js1.getString("type").equals("success")) {
							    	// Keeps the adapter's rows, so this page is appended rather
							    	// than replacing them.
							    	data.clear();
							    	JSONArray jsa=js.getJSONObject("body").getJSONArray("content");
							    	pageNumber_history=(Integer.parseInt(js.getJSONObject("body")
							    			.getString("pageNumber"))+1)+"";
							    	totalPages_history=(Integer.parseInt(js.getJSONObject("body")
							    			.getString("totalPages"))+1)+"";
							    	adapter.addDataBottom(Centre_parser_util.Parser_service_history(jsa));
								}else {
									Toast.makeText(Centre_repairs_manageActivity.this,
											js1.getString("content"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {//结束刷新状态，允许再次刷新
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
								loading=false;
							}
						}

					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println(error);
							Toast.makeText(Centre_repairs_manageActivity.this, "请求数据失败",
									Toast.LENGTH_SHORT).show();
							//结束刷新状态，允许再次刷新
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							loading=false;
						}
					}) {
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	                Map<String, String> headers = new HashMap<String, String>();
	                headers.put("accept", "application/json");
	                headers.put("api_key", SysApplication.getInstance().token);
	                return headers;
	            }
	        };
	        mqueQueue.add(re);
	}
	private OnItemClickListener listener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position indexes adapter.getData() directly; the detail screen receives
			// that row's id and WorkStatus.
			Intent in=new Intent(Centre_repairs_manageActivity.this,Centre_page_maintainActivity.class);
			in.putExtra("id",adapter.getData().get(position).id);
			in.putExtra("WorkStatus",adapter.getData().get(position).WorkStatus);
			startActivity(in);
			Myutil.set_activity_open(Centre_repairs_manageActivity.this);
		}
	};
	/*
	 * 下拉刷新控件监听事件
	 */
	private OnRefreshListener<ListView> refreshListener=new OnRefreshListener<ListView>() {
		// Pull-down always reloads page "0" of whichever tab state1 selects.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		    // Stops a second request while one is pending; the request's listeners release
		    // loading.
		    if (loading==false) {//防重复
		    	loading=true;
		    	if (state1==false) {//历史维修刷新
				   get_historydatadown("0","5");
			    }else {//维修中刷新
				  get_progressdatadown("0","5");
			    }	
			}
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
       // Pull-up appends the next page of the current tab unless its stored page has reached its
       // stored bound.
       if (loading==false) {//防重复
	    	   loading=true;
		    	if (state1==false) {
                     // Equal strings mean there is no further page: for example, after a reply
                     // with pageNumber 3 and totalPages 3 both hold "4". A toast shows, and the
                     // indicators are closed and loading reset here because no request will do it.
                     if (pageNumber_history.equals(totalPages_history)) {
                       	  Toast.makeText(Centre_repairs_manageActivity.this, "数据已经加载完了", Toast.LENGTH_SHORT).show();
       		          mPullListView.onPullDownRefreshComplete();
       		          mPullListView.onPullUpRefreshComplete();
       		          loading=false;		
		          }else {//历史维修上拉加载
		    	      // Passes the stored next page, the server's last pageNumber plus one.
		    	      get_historydatatop(pageNumber_history,"5");
		          }		 
		    	}else {//进行中上拉加载
		    		// The same end check, using the in-progress counters.
		    		if (pageNumber_progress.equals(totalPages_progress)) {
		            	  Toast.makeText(Centre_repairs_manageActivity.this, "数据已经加载完了", Toast.LENGTH_SHORT).show();
		    		  mPullListView.onPullDownRefreshComplete();
		              mPullListView.onPullUpRefreshComplete();
		              loading=false;
		           }else {//进行中继续上拉加载
		        	  get_progressdatatop(pageNumber_progress,"5"); 
		           }
				}
		  }
		}
	};	
	/**
	 * Tab taps call the down methods directly, without checking or setting loading.
	 */
	private OnClickListener clickListener= new OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.textview_centre_repairs_progressentry://维修中
               get_progressdatadown("0","5");
            	break;
            case R.id.textview_centre_repairs_historyentry://历史维修
            	get_historydatadown("0","5");
            	break;
            case  R.id.imageView_myactity_you:
            	// Opens the search screen and passes "repairs" under activityname.
            	Intent in=new Intent(Centre_repairs_manageActivity.this,Centre_search_serviceentryActivity.class);
            	in.putExtra("activityname", "repairs");
                startActivity(in);
                Myutil.set_activity_open(Centre_repairs_manageActivity.this);
            // The search case has no break and falls into default, which only breaks.
            default:
                break;
            }

        }

    };	
}
