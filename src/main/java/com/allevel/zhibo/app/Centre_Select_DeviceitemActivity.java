/*
 * Shows device types grouped by project category in an expandable list and lets the user pick
 * exactly one before moving on to CentreAddEquipmentActivity. setview wires the list and the next
 * button, then setdata fetches the type tree and passes the parsed groups to the adapter. Group
 * clicks toggle a group's check flag. Child clicks clear every child flag, mark the tapped one and
 * store its id in device_type_id. The next button refuses to continue while that id is empty and
 * otherwise passes it on as the device_type_id extra.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.MyExpandableListAdapter.Centre_project_ExpandableListAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Centre_project_child;
import com.allevel.zhibo.app.entity.Centre_project_group;
import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该activity是用来选择在我的设备板块，为项目添加设备必须的activity
 */
public class Centre_Select_DeviceitemActivity extends MyActivity {
    private ExpandableListView exlistview;
    private Centre_project_ExpandableListAdapter adapter;
    private List<Centre_project_group> data_group;
    /**
     * Reassigned for each group during parsing, so after loading it refers only to the last
     * group's child list.
     */
    private List<Centre_project_child> data_child;
    /**
     * Set by child clicks and never reset, so it keeps the last child tapped; the empty string
     * means nothing has been chosen yet.
     */
    private String device_type_id="";//这个用来检测是否选择了设备类型
    /**进入下一步按钮*/
    private TextView next;
    private ImageView search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_select_deviceitem);
        setview();
    }

    private void setview() {
        set_title_text("设备录入");
        set_backfunction(this);
        next=(TextView) findViewById(R.id.textview_myacitivity_you);
        next.setVisibility(View.VISIBLE);
        next.setText("下一步");
        next.setOnClickListener(l);
        exlistview=(ExpandableListView) findViewById(R.id.expandableListView_centre_select_deviceitem);
        exlistview.setGroupIndicator(null);
        exlistview.setDividerHeight(0);
        exlistview.setSelector(new BitmapDrawable());
        adapter=new Centre_project_ExpandableListAdapter(this);
        // The adapter is attached while still empty and receives its data later through
        // setdatatop.
        exlistview.setAdapter(adapter);
        // Must exist before setdata runs, because the response appends groups to it.
        data_group=new ArrayList<>();
        setdata();
        exlistview.setOnGroupClickListener(groupclick);
        exlistview.setOnChildClickListener(childclick);
    }

    private View.OnClickListener l=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.textview_myacitivity_you://下一步按钮监听
                    // For example, tapping next before any child has been tapped shows this toast
                    // and starts nothing.
                    if(device_type_id.equals("")){
                        Toast.makeText(Centre_Select_DeviceitemActivity.this,"请先选择设备类型，在点击",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent in=new Intent(Centre_Select_DeviceitemActivity.this,CentreAddEquipmentActivity.class);
                        in.putExtra("device_type_id",device_type_id);
                        startActivity(in);
                        Myutil.set_activity_open(Centre_Select_DeviceitemActivity.this);
                    }
                    break;
            }
        }
    };

    private ExpandableListView.OnGroupClickListener groupclick=new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if(data_group.get(groupPosition).check){
                data_group.get(groupPosition).check=false;
            }else {
                data_group.get(groupPosition).check=true;
            }
            adapter.notifyDataSetChanged();
            // Returning false lets ExpandableListView still expand or collapse the group by
            // default; returning true would suppress that.
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener childclick=new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The loop covers every group, not just the tapped one, so the selection stays single
            // across the whole tree.
            for(int i=0;i<data_group.size();i++){
                for(int j=0;j<data_group.get(i).data_child.size();j++){
                    data_group.get(i).data_child.get(j).check=false;
                }
            }//先清除所有子项的选中状态，保证始终只有一个选项被选中
            data_group.get(groupPosition).data_child.get(childPosition).check=true;
            device_type_id=data_group.get(groupPosition).data_child.get(childPosition).id;
            adapter.notifyDataSetChanged();
            // Returning false keeps the list's default child-click handling.
            return false;
        }
    };

    private void setdata(){
        // No paging is used: the whole tree arrives in one request.
        String url=Constant_config.SERVER + "/mms/api/devicetype/project/tree";
        StringRequest re=new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json=new JSONObject(response);
                            if(json.getJSONObject("response").getString("type").equals("success")){
                                // The body is an array of groups, and each carries a name and a
                                // deviceTypes array of id and name pairs.
                                JSONArray js2=json.getJSONArray("body");
                                for(int i=0;i<js2.length();i++){
                                    JSONObject js3=js2.getJSONObject(i);
                                    data_child=new ArrayList<>();
                                    JSONArray js_child=js3.getJSONArray("deviceTypes");
                                    for(int j=0;j<js_child.length();j++){
                                        JSONObject js4=js_child.getJSONObject(j);
                                        data_child.add(new Centre_project_child(js4.getString("id"),js4.getString("name")));
                                    }
                                    data_group.add(new Centre_project_group(js3.getString("name"),data_child));
                                }
                                // setdata runs only once, from setview, so each group is appended
                                // a single time.
                                adapter.setdatatop(data_group);
                            }else{
                                Toast.makeText(Centre_Select_DeviceitemActivity.this,"网络请求成功但是数据加载失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed element aborts parsing; groups parsed before it stay in
                            // data_group, but setdatatop is never reached and nothing is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list stays empty, so no child can be tapped and next
                // keeps refusing.
                System.out.println(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String>headers=new HashMap<>();
                headers.put("accept", "application/json");
                // Sends the same accept and api_key headers as the project device request, using
                // the token held by SysApplication.
                headers.put("api_key",SysApplication.getInstance().token);
                return headers;
            }
        };
        SysApplication.getHttpQueues().add(re);
    }
}
