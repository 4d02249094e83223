/*
 * Shows the current member's notices in one pull-to-refresh list with two tabs, received and sent,
 * and lets the user open a popup to start writing a new notice. The boolean ischecked selects the
 * tab: false means received and true means sent, and it decides which request to send, which
 * adapter the list shows and which screen a tapped row opens. The methods ending in down reload
 * page 0 and replace the list, while the methods ending in top request the next page and append to
 * it. Each response stores the next page number and total page count that pull-up uses to decide
 * whether to request more, and the loading flag stops pull gestures from sending overlapping
 * requests.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.azy.app.news.view.pullrefresh.PullToRefreshBase;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Commonality_notice;
import com.allevel.zhibo.app.entity.Supplier_notice;
import com.allevel.zhibo.app.parser.Centre_parser_util;
import com.allevel.zhibo.app.util.DensityUtils;
import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Centre_NoticeManager_EntryActivity extends MyActivity {
    private TextView sended;
    private TextView recived;
    /**
     * Tab selector shared by every handler: false shows received notices through recived_adapter,
     * and true shows sent notices through adapter; the two down methods set it themselves, so
     * calling one also switches the tab.
     */
    private boolean ischecked = false;
    private PullToRefreshListView mPullListView;
    private com.allevel.zhibo.app.adapter.Item_supplier_notice_adapter adapter;
    private com.allevel.zhibo.app.adapter.Item_supplier_recived_notice_adapter recived_adapter;
    private ListView listView;
    /**
     * Set only by the refresh listener before it sends a request, and cleared by every success
     * path and by load_failed, so a second pull while a request is pending does nothing.
     */
    private boolean loading = false;
    private List<Supplier_notice> data;
    private List<Commonality_notice> data1;
    private ImageView send;
    private PopupWindow pop;
    private TextView station;
    private TextView supplier;
    /**
     * Kept as strings holding the server's pageNumber plus one (the next page to ask for) and
     * totalPages plus one; pull-up stops once the two are equal, so with both starting at "2" a
     * pull-up before any response reports that all data is loaded.
     */
    private String pageNumber_sended = "2";
    private String totalPages_sended = "2";
    private String pageNumber_recived = "2";
    private String totalPages_recived = "2";
    /**
     * Registered with SysApplication under "site-notice" in onCreate, so whatever posts to that
     * key can ask this screen to reload.
     */
    private Handler noticehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("azy", "进入了handle");
            switch (msg.what) {
                case 0:
                    Log.i("azy", "进入了handle");
                    try {
                        // Message 0 reloads the first page only while the received tab is showing;
                        // on the sent tab the message is ignored, and any exception thrown while
                        // starting the request is caught so the handler returns normally.
                        if (ischecked == false) get_notice_reciveddown("0", "8");
                    } catch (Exception e) {

                    }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_notice_manager_entry);
        this.set_title_text("公告");
        setview();
        Log.i("azy", "进入了公共界面");
        // Registered after setview so the handler is not reached before the list and adapters
        // exist.
        SysApplication.getInstance().setListHandler("site-notice", noticehandler);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 描述：给其他控件设置数据
     */
    private void setview() {
        set_backfunction(this);
        send = (ImageView) findViewById(R.id.imageView_myactity_you);
        send.setImageResource(R.drawable.send_notice1);
        send.setVisibility(View.VISIBLE);
        recived = (TextView) findViewById(R.id.textview_centre_notice_manager_entry_notielist);
        sended = (TextView) findViewById(R.id.textview_centre_notice_manager_entry_noticesended);
        // The caller can open this screen directly on the sent tab by passing ischecked true; the
        // default opens the received tab.
        ischecked = getIntent().getBooleanExtra("ischecked", false);
        if (ischecked == false) {
            recived.setTextColor(getResources().getColor(R.color.lanse));
            recived.setText(Html.fromHtml("<u>" + "已收到" + "</u>"));
            sended.setTextColor(getResources().getColor(R.color.zitiyanse5));
            sended.setText("已发送");
            // The request only queues network work, so its response comes after this method has
            // assigned the adapters, mPullListView and listView below, which the response callback
            // needs.
            get_notice_reciveddown("0", "8");

        } else {
            sended.setTextColor(getResources().getColor(R.color.lanse));
            sended.setText(Html.fromHtml("<u>" + "已发送" + "</u>"));
            recived.setTextColor(getResources().getColor(R.color.zitiyanse5));
            recived.setText("已收到");
            get_notice_sendeddown("0", "8");

        }
        adapter = new com.allevel.zhibo.app.adapter.Item_supplier_notice_adapter(Centre_NoticeManager_EntryActivity.this, Centre_NoticeManager_EntryActivity.this);
        recived_adapter = new com.allevel.zhibo.app.adapter.Item_supplier_recived_notice_adapter(Centre_NoticeManager_EntryActivity.this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView_centre_notice_manager_entry);
        mPullListView.setLastUpdatedLabel(Myutil.get_current_time());
        // Pull-up is enabled for paging on both tabs; pull-down is turned off for the sent tab
        // only when the user switches tabs in clickListener.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setOnRefreshListener(refreshListener);
        listView = mPullListView.getRefreshableView();
        listView.setOnItemClickListener(listener);
        listView.setDividerHeight(0);
        // An empty BitmapDrawable is used as the selector, so tapping a row shows no pressed
        // highlight.
        listView.setSelector(new BitmapDrawable());
        send.setOnClickListener(clickListener);
        sended.setOnClickListener(clickListener);
        recived.setOnClickListener(clickListener);
        data = new ArrayList<Supplier_notice>();
        data1 = new ArrayList<Commonality_notice>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2011 comes from the compose screens opened from the popup, so a successful send
        // switches to the sent tab and reloads it from page 0.
        if (requestCode == 2011&&resultCode==RESULT_OK) {
            sended.setTextColor(getResources().getColor(R.color.lanse));
            sended.setText(Html.fromHtml("<u>" + "已发送" + "</u>"));
            recived.setTextColor(getResources().getColor(R.color.zitiyanse5));
            recived.setText("已收到");
            get_notice_sendeddown("0", "8");
        } else {
            recived.setTextColor(getResources().getColor(R.color.lanse));
            recived.setText(Html.fromHtml("<u>" + "已收到" + "</u>"));
            sended.setTextColor(getResources().getColor(R.color.zitiyanse5));
            sended.setText("已发送");
            get_notice_reciveddown("0", "8");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_centre_notice_manager_entry_notielist:
                    // Tapping the tab that is already selected does nothing; only a real change
                    // updates pull-down, the flag and the tab styling, and reloads.
                    if (ischecked == true) {
                        mPullListView.setPullRefreshEnabled(true);
                        ischecked = false;
                        setbuttoncoloer(R.id.textview_centre_notice_manager_entry_notielist);
                    }
                    break;
                case R.id.textview_centre_notice_manager_entry_noticesended:
                    if (ischecked == false) {
                        // Pull-down refresh is disabled while the sent tab is shown, so only
                        // pull-up paging stays active there.
                        mPullListView.setPullRefreshEnabled(false);
                        ischecked = true;
                        setbuttoncoloer(R.id.textview_centre_notice_manager_entry_noticesended);
                    }
                    break;
                case R.id.imageView_myactity_you:

                    // Inflated again on every tap of the send icon, so pop always refers to the
                    // popup shown most recently, which the two option cases dismiss.
                    View popupView = LayoutInflater.from(Centre_NoticeManager_EntryActivity.this).inflate(R.layout.popup_petrochina_select_user, null);
                    pop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    pop.setBackgroundDrawable(new ColorDrawable());
                    RelativeLayout rl = (RelativeLayout) Centre_NoticeManager_EntryActivity.this.findViewById(R.id.rl_title_bar);
                    // Anchored below the send icon with a vertical offset of 10dp converted to
                    // pixels for the screen density.
                    pop.showAsDropDown(send, 0, DensityUtils.dip2px(Centre_NoticeManager_EntryActivity.this, 10));
                    pop.setOutsideTouchable(true);
                    station = (TextView) popupView.findViewById(R.id.textView_popup_petrochina_select_user_station);
                    supplier = (TextView) popupView.findViewById(R.id.textView_popup_petrochina_select_user_supplier);
                    station.setText("库站");
                    // Both popup options reuse this same listener and are told apart by their view
                    // ids in the cases below.
                    station.setOnClickListener(clickListener);
                    supplier.setOnClickListener(clickListener);
                    break;
                case R.id.textView_popup_petrochina_select_user_station:
                    Intent in = new Intent(Centre_NoticeManager_EntryActivity.this, Commonality_Save_NoticeActivity.class);
                    in.putExtra("type", "station");
                    // Request code 2011 is what onActivityResult checks to switch to the sent tab
                    // after a successful send.
                    startActivityForResult(in, 2011);
                    pop.dismiss();
                    Myutil.set_activity_open(Centre_NoticeManager_EntryActivity.this);
                    break;
                case R.id.textView_popup_petrochina_select_user_supplier:
                    // Same compose screen as the station option, only the type extra differs, here
                    // "provider".
                    Intent in1 = new Intent(Centre_NoticeManager_EntryActivity.this, Commonality_Save_NoticeActivity.class);
                    in1.putExtra("type", "provider");
                    startActivityForResult(in1, 2011);
                    pop.dismiss();
                    Myutil.set_activity_open(Centre_NoticeManager_EntryActivity.this);
                    break;

            }
        }
    };


    /**
     * @param id 描述：改变Button颜色的相关方法
     */
    private void setbuttoncoloer(int id) {
        // Restyles both tabs so the chosen one is blue and underlined, then reloads that tab from
        // page 0; unknown ids change nothing.
        switch (id) {

            case R.id.textview_centre_notice_manager_entry_notielist:
                recived.setTextColor(getResources().getColor(R.color.lanse));
                sended.setTextColor(getResources().getColor(R.color.zitiyanse5));
                recived.setText(Html.fromHtml("<u>" + "已收到" + "</u>"));
                sended.setText("已发送");
                get_notice_reciveddown("0", "8");

                break;
            case R.id.textview_centre_notice_manager_entry_noticesended:
                recived.setTextColor(getResources().getColor(R.color.zitiyanse5));
                sended.setTextColor(getResources().getColor(R.color.lanse));
                sended.setText(Html.fromHtml("<u>" + "已发送" + "</u>"));
                recived.setText("已收到");
                get_notice_sendeddown("0", "8");
                break;
            default:
                break;
        }
    }

    /**
     * @param pageNumbe
     * @param pageSize 描述：用来获取已发送数据的方法
     */
    private void get_notice_sendeddown(String pageNumbe, String pageSize) {
        // Sets the tab flag before the request is sent, so row taps and pull gestures already act
        // on the sent tab while this request is pending.
        ischecked = true;
        // Asks for sent notices dated between Myutil.get_month_time() and today, using the page
        // number and size given by the caller, always "0" and "8" here.
        String url = Constant_config.SERVER + "/cnpcmms/api/notice/member/page/notice?pageNumber=" + pageNumbe + "&pageSize=" + pageSize + "&beginDate=" + Myutil.get_month_time() + "&endDate=" + Myutil.get_time_ymd();
        StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    JSONObject obj1 = obj.getJSONObject("response");
                    if ((obj1.getString("type")).equals("success")) {
                        // Points the list at the sent adapter and clears both adapters, so rows of
                        // the received tab never stay behind the new first page.
                        listView.setAdapter(adapter);
                        recived_adapter.getData().clear();
                        adapter.getData().clear();
                        data.clear();
                        data1.clear();
                        adapter.setattrs();
                        JSONArray obj2 = obj.getJSONObject("body").getJSONArray("content");
                        // With body pageNumber 0 and totalPages 3 the fields become "1" and "4";
                        // pull-up then requests page 1, and paging stops once a response reports
                        // pageNumber 3.
                        pageNumber_sended = (Integer.parseInt(obj.getJSONObject("body").getString("pageNumber")) + 1) + "";
                        totalPages_sended = (Integer.parseInt(obj.getJSONObject("body").getString("totalPages")) + 1) + "";
                        adapter.addDataBottom(Centre_parser_util.Parser_noticesend(obj2));
                        // Both the pull-down and the pull-up states are ended, because this method
                        // serves a tab switch and a pull-down alike.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        loading = false;
                    } else {
                        // On a reply whose type is not success, the server's own content text is
                        // shown before the pull states are reset.
                        Toast.makeText(Centre_NoticeManager_EntryActivity.this, obj1.getString("content"), Toast.LENGTH_SHORT).show();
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
                // Network and HTTP errors all get the same toast; load_failed ends the pull state
                // so the user can retry.
                Toast.makeText(Centre_NoticeManager_EntryActivity.this, "网络出问题了，请稍后再试...", Toast.LENGTH_LONG).show();
                load_failed();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accept", "application/json");
                // Every request sends the session token from SysApplication in the api_key header
                // and asks for JSON.
                headers.put("api_key", SysApplication.getInstance().token);

                return headers;
            }
        };
        SysApplication.getHttpQueues().add(re);
    }
    /**
     * @param pageNumbe
     * @param pageSize 描述：上拉加载更多的方法
     */
    private void get_notice_sendedtop(String pageNumbe,String pageSize){
        // Loads the next page of sent notices for the last six months (get_sixmonth_time), while
        // the first page uses get_month_time, so the two calls use different date ranges.
        String url = Constant_config.SERVER + "/cnpcmms/api/notice/member/page/notice?pageNumber=" + pageNumbe + "&pageSize=" + pageSize + "&beginDate=" + Myutil.get_sixmonth_time() + "&endDate=" + Myutil.get_time_ymd();
        StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    JSONObject obj1 = obj.getJSONObject("response");
                    if ((obj1.getString("type")).equals("success")) {
                        // The adapter's existing rows are not cleared here, so addDataBottom
                        // appends the new page below the pages already shown.
                        listView.setAdapter(adapter);
                        data.clear();
                        data1.clear();
                        JSONArray obj2 = obj.getJSONObject("body").getJSONArray("content");
                        pageNumber_sended = (Integer.parseInt(obj.getJSONObject("body").getString("pageNumber")) + 1) + "";
                        totalPages_sended = (Integer.parseInt(obj.getJSONObject("body").getString("totalPages")) + 1) + "";
                        adapter.addDataBottom(Centre_parser_util.Parser_noticesend(obj2));
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        loading = false;
                    } else {
                        Toast.makeText(Centre_NoticeManager_EntryActivity.this, obj1.getString("content"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(Centre_NoticeManager_EntryActivity.this, "网络出问题了，请稍后再试...", Toast.LENGTH_LONG).show();
                load_failed();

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
        SysApplication.getHttpQueues().add(re);
    }
    /**
     * Reloads page 0 of received notices and switches the tab flag to received; unlike the sent
     * request, this URL has no date range.
     */
    private void get_notice_reciveddown(String pageNumbe,String pageSize) {
        ischecked = false;
        String url = Constant_config.SERVER + "/cnpcmms/api/notice/member/page/?pageNumber=" + pageNumbe + "&pageSize=" + pageSize;
        StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getJSONObject("response").getString("type").equals("success")) {
                        // Swaps the list to the received adapter and clears both adapters before
                        // adding the first page, for the same reason as the sent reload.
                        listView.setAdapter(recived_adapter);
                        recived_adapter.getData().clear();
                        adapter.getData().clear();
                        data.clear();
                        data1.clear();
                        recived_adapter.setinitializedata();
                        JSONArray jsa = js.getJSONObject("body").getJSONArray("content");
                        // The same plus-one rule as the sent tab: the stored value is the next
                        // page to request, compared by pull-up with totalPages plus one.
                        pageNumber_recived = (Integer.parseInt(js.getJSONObject("body").getString("pageNumber")) + 1) + "";
                        totalPages_recived = (Integer.parseInt(js.getJSONObject("body").getString("totalPages")) + 1) + "";
                        recived_adapter.addDataBottom(Centre_parser_util.Parser_noticereceive(jsa));
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        loading = false;
                    } else {
                        // A non-success reply gets a fixed data-error toast here instead of the
                        // server's text.
                        Toast.makeText(Centre_NoticeManager_EntryActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                        load_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    load_failed();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)

            {
                // Every network or HTTP error on the received requests is reported with an
                // offline, log-in-again toast.
                Toast.makeText(Centre_NoticeManager_EntryActivity.this, "你已经掉线，请重新登录", Toast.LENGTH_SHORT).show();
                load_failed();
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
        SysApplication.getHttpQueues().add(re);
    }
    /**
     * @param pageNumbe 描述：上拉加载更多的方法
     */
    private void get_notice_recivedtop(String pageNumbe,String pageSize)
    {
        // Requests the page number stored by the last received response, with the same URL and
        // headers as get_notice_reciveddown.
        String url = Constant_config.SERVER + "/cnpcmms/api/notice/member/page/?pageNumber=" + pageNumbe + "&pageSize=" + pageSize;
        StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.getJSONObject("response").getString("type").equals("success")) {
                        // Neither the adapter nor its data is reset, so addDataBottom appends the
                        // new page to the received rows already shown.
                        data.clear();
                        data1.clear();
                        recived_adapter.setinitializedata();
                        JSONArray jsa = js.getJSONObject("body").getJSONArray("content");
                        pageNumber_recived = (Integer.parseInt(js.getJSONObject("body").getString("pageNumber")) + 1) + "";
                        totalPages_recived = (Integer.parseInt(js.getJSONObject("body").getString("totalPages")) + 1) + "";
                        recived_adapter.addDataBottom(Centre_parser_util.Parser_noticereceive(jsa));
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        loading = false;
                    } else {
                        Toast.makeText(Centre_NoticeManager_EntryActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                        load_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    load_failed();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)

            {
                Toast.makeText(Centre_NoticeManager_EntryActivity.this, "你已经掉线，请重新登录", Toast.LENGTH_SHORT).show();
                load_failed();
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
        SysApplication.getHttpQueues().add(re);
    }

    /**
     * 描述：加载失败时结束下拉、上拉状态，之后还能再刷新
     */
    private void load_failed() {
        // Called on every failure path so the pull indicator stops and loading is cleared; without
        // it the next pull gesture would be ignored.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        loading = false;
    }

    /**
     * The clicked position is used directly as an index into the showing adapter's data, chosen by
     * ischecked to match the adapter set by the last reload.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (ischecked == true) {
                Intent in = new Intent(Centre_NoticeManager_EntryActivity.this, Petrochina_seeannounce_messageActivity.class);
                // Sent notices open a read-only view by id, started without a result, so returning
                // from it does not reload.
                in.putExtra("noticeId", adapter.getData().get(position).id);
                startActivity(in);
            } else if (ischecked == false) {
                Intent in = new Intent(Centre_NoticeManager_EntryActivity.this, NoticedetailsActivity.class);
                in.putExtra("noticeId", recived_adapter.getData().get(position).id);
                in.putExtra("state", recived_adapter.getData().get(position).state);
                // Received notices also pass their state and are started with 2012; on return
                // onActivityResult takes its else branch and reloads the received tab from page 0.
                startActivityForResult(in, 2012);
            }
            Myutil.set_activity_open(Centre_NoticeManager_EntryActivity.this);
        }
    };
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // A pull-down always goes back to page 0 of the current tab and is ignored while a
            // request started by a pull is still pending.
            if (loading == false) {
                loading = true;
                if (ischecked == false) {
                    get_notice_reciveddown("0", "8");
                } else {
                    get_notice_sendeddown("0", "8");
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (loading == false) {
                loading = true;
                if (ischecked == false) {
                    // Example: after the server reports pageNumber 2 of totalPages 2, both strings
                    // are "3", so the pull ends with a toast saying all data is loaded and no
                    // request is sent.
                    if (totalPages_recived.equals(pageNumber_recived)) {
                        Toast.makeText(Centre_NoticeManager_EntryActivity.this, "数据已经加载完了", Toast.LENGTH_SHORT).show();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        loading = false;
                    } else {
                        get_notice_recivedtop(pageNumber_recived,"8");
                    }

                } else {
                    // The sent tab uses its own pair of page fields, so paging progress on one tab
                    // never affects the other.
                    if (totalPages_sended.equals(pageNumber_sended)) {
                        Toast.makeText(Centre_NoticeManager_EntryActivity.this, "数据已经加载完了", Toast.LENGTH_SHORT).show();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        loading = false;
                    } else {
                        get_notice_sendedtop(pageNumber_sended,"8");
                    }

                }
            }
        }

    };
}
