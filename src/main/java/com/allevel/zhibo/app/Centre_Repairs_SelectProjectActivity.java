/*
 * Lets the user pick a project and see its devices before reporting a repair. On start it fetches
 * every project, fills the left list, marks the first one as checked and loads that project's
 * devices. Clicking another project moves the check mark and loads its devices instead. Each
 * device response replaces the right list with a single group named after the project, which holds
 * a placeholder row when the project has no devices. The search icon opens
 * Centre_search_itemActivity, and both requests go through the shared queue from SysApplication.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.adapter.Item_Centre_Repairs_Device_adapter;
import com.allevel.zhibo.app.adapter.Item_Centre_Select_Project_Adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Centre_Repairs_item;
import com.allevel.zhibo.app.entity.Centre_Select_Project_Equipment;
import com.allevel.zhibo.app.entity.Centre_select_device_entity;
import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来选择工程设备的activity
 */
public class Centre_Repairs_SelectProjectActivity extends MyActivity {
    private ListView list_project;//工程类别列表
    private ListView list_device;//设备列表
    private Item_Centre_Select_Project_Adapter adapter_project;
    private Item_Centre_Repairs_Device_adapter adapter_device;
    private ImageView search;//搜索按钮
    /**
     * Filled once by the project response and then handed to the adapter through addDataBottom.
     */
    private List<Centre_Repairs_item> data_project;
    /**
     * Holds at most one entry at a time: the group for the most recently loaded project.
     */
    private List<Centre_Select_Project_Equipment> data_device;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_repairs_select_project);
        initview();
    }

    private void initview() {
        set_title_text("我要报修");
        set_backfunction(this);
        list_project= (ListView) findViewById(R.id.listView_centre_repairs_select_project_project);
        list_device= (ListView) findViewById(R.id.listView_centre_repairs_select_project_device);
        search= (ImageView) findViewById(R.id.imageView_myactity_you);
        search.setVisibility(View.VISIBLE);
        search.setImageResource(R.drawable.search_icon);
        search.setOnClickListener(l);
        // A zero divider and an empty BitmapDrawable selector remove the default separators and
        // press highlight from both lists.
        list_project.setDividerHeight(0);
        list_project.setSelector(new BitmapDrawable());
        list_device.setDividerHeight(0);
        list_device.setSelector(new BitmapDrawable());
        adapter_project=new Item_Centre_Select_Project_Adapter(this);
        adapter_device=new Item_Centre_Repairs_Device_adapter(this,this);
        data_project=new ArrayList<>();
        data_device=new ArrayList<>();
        list_device.setAdapter(adapter_device);
        list_project.setAdapter(adapter_project);
        // The listener is attached after the request goes out, but the list stays empty until the
        // response arrives, so no click can come first.
        get_project_data();
        list_project.setOnItemClickListener(listener_project);
    }

    private View.OnClickListener l=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imageView_myactity_you://搜索监听
                    startActivity(new Intent(Centre_Repairs_SelectProjectActivity.this,
                            Centre_search_itemActivity.class));
                    Myutil.set_activity_open(Centre_Repairs_SelectProjectActivity.this);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener listener_project=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every ck flag is cleared before the clicked one is set, so only one project is ever
            // marked.
            for (int i=0;i<adapter_project.getData().size();i++){
                adapter_project.getData().get(i).ck=false;
            }

            adapter_project.getData().get(position).ck=true;
            adapter_project.notifyDataSetChanged();
            // The name is passed along so the device response can label its group and build the
            // placeholder row.
            get_device_data(adapter_project.getData().get(position).id,
                    adapter_project.getData().get(position).name);
        }
    };

    /**获取工程信息*/
    private void get_project_data(){
        // A single page of up to 1000 projects is requested, so projects beyond the first 1000
        // never appear.
        String url =Constant_config.SERVER + "/mms/api/project/page?pageNumber=0&pageSize=1000";
        // With a null body this JsonObjectRequest sends a GET; unlike the device request, it adds
        // no api_key header.
        JsonObjectRequest re=new JsonObjectRequest(
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a response type of "success" is parsed; any other type leaves
                            // both lists empty with no message.
                            if(response.getJSONObject("response").getString("type").equals("success")){
                                JSONArray js2=response.getJSONObject("body").getJSONArray("content");
                                for(int i=0;i<js2.length();i++){
                                    JSONObject js3=js2.getJSONObject(i);
                                    data_project.add(new Centre_Repairs_item(js3.getString("id"),
                                            js3.getString("name")));
                                }
                                // Empty content returns before the adapter is touched, so no
                                // project is checked and no device request is sent.
                                if(data_project.size()==0) return;
                                data_project.get(0).ck=true;
                                adapter_project.addDataBottom(data_project);
                                // The first project's devices load automatically, so the right
                                // list is filled on entry without a click.
                                get_device_data(adapter_project.getData().get(0).id,
                                        adapter_project.getData().get(0).name);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged, and the project list stays empty.
                System.out.println("获取数据错误");
            }
        });
        SysApplication.getHttpQueues().add(re);
    }

    /**获取工程下面所有设备信息*/
    private void get_device_data(final String id, final String project_name){
        // A new local list per call, captured by the listener, so each response builds only its
        // own project's rows.
        final List<Centre_select_device_entity> device_data=new ArrayList<>();
        // Asks for a single page of up to 100 devices for the given project id.
        String url =Constant_config.SERVER + "/mms/api/device/page/station/project?projectId="+id+"" +
                "&pageNumber=0&pageSize=100";
        StringRequest re=new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject js=new JSONObject(response);
                            if(js.getJSONObject("response").getString("type").equals("success")){
                                JSONArray jsa=js.getJSONObject("body").getJSONArray("content");
                                for(int i=0;i<jsa.length();i++){
                                    JSONObject js2=jsa.getJSONObject(i);
                                    // A device lacking a provider object throws JSONException,
                                    // which skips display entirely and leaves the previous
                                    // project's devices on screen.
                                    device_data.add(new Centre_select_device_entity(
                                            js2.getString("name"),//设备的名称
                                            js2.getString("id"),//设备的id
                                            js2.getJSONObject("provider").getString("id"),//供应商的id
                                            js2.getJSONObject("provider").getString("name"),//供应商的名称
                                            id
                                    ));
                                }

                                // For example, project "A" with empty content yields one row named
                                // "A", with device id and provider id "-1", provider name "默认" and
                                // the project id unchanged.
                                if(device_data.size()==0){
                                    device_data.add(new Centre_select_device_entity(
                                            project_name,//设备的名称
                                            "-1",
                                            "-1",//供应商的id
                                            "默认",//供应商的名称
                                            id
                                    ));
                                }
                                // Both lists are cleared before the single group is added, so if
                                // several requests overlap, whichever response arrives last
                                // decides what is shown.
                                adapter_device.getData().clear();
                                data_device.clear();
                                data_device.add(new Centre_Select_Project_Equipment(
                                        project_name,
                                        device_data
                                ));
                                adapter_device.addDataBottom(data_device);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so the right list keeps showing whatever it held before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The api_key header carries the current token read from SysApplication at the
                // moment the request is sent.
                Map<String,String>headers=new HashMap<>();
                headers.put("accept", "application/json");
                headers.put("api_key", SysApplication.getInstance().token);
                return headers;
            }
        };
        SysApplication.getHttpQueues().add(re);
    }
}
