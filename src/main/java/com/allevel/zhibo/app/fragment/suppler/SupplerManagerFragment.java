/*
 * Shows two lists on the supplier management screen. The first is an expandable tree with one
 * "讨论组" group, whose children are the chat groups from Group_Util. The second is a flat contact
 * list fetched from the server, with a letter side bar for jumping through it. initData builds the
 * tree, wires the side bar and then calls getContract. The Volley response is parsed, copied into
 * the shared ContractsDataUtils.supplerManagerContract list and given sort letters; only after
 * that is the list adapter created. Tapping a tree child opens ChatActivity for the chat group at
 * that child's position.
 */
package com.allevel.zhibo.app.fragment.suppler;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.GroupAdapter;
import com.allevel.zhibo.app.adapter.SupplerManagerAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.entity.contracts.Group;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.parser.ContractParser;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.ContractsDataUtils;
import com.allevel.zhibo.app.util.Group_Util;
import com.allevel.zhibo.app.util.ToastUtils;
import com.allevel.zhibo.app.view.IphoneTreeView;
import com.allevel.zhibo.app.view.SideBar;
import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplerManagerFragment extends BaseFragment {
	/**
	 * Stays null until a successful non-empty server response arrives, and the side bar listener
	 * checks this before using it.
	 */
	private SupplerManagerAdapter adapter;
	private SideBar sideBar;
	private ListView sortListView;
	private TextView dialog;
	/**
	 * Holds the last parsed server reply, and setSortLetter reads its body, so it must be assigned
	 * before that method runs.
	 */
	private ContractsOne supplerManagerDetail;
	private CharacterParser characterParser;
	private IphoneTreeView mIphoneTreeView1;
	private ArrayList<Group> listGroup;
	private ArrayList<Group2> listGroup1;

	private GroupAdapter mExpAdapter1;
	/**
	 * Chat groups read in initData, in the same order their children were added to the single tree
	 * group, so a child position indexes straight into this list.
	 */
	private List<EMGroup> grouplist;

	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_suppler_manager, null);
	}

	@Override
	public void initView() {
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		mIphoneTreeView1 = (IphoneTreeView) view.findViewById(R.id.iphone_tree_view1);
		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);

		mIphoneTreeView1.setHeaderView(LayoutInflater.from(context).inflate(R.layout.fragment_constact_head_view, mIphoneTreeView1, false));
		mIphoneTreeView1.setGroupIndicator(null); // 不需要自带的这个指示符号

	}

	@Override
	public void setListener() {

		mIphoneTreeView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int groupPostion, long id) {

				// Toggles the group by hand and returns true so the default handler does not
				// toggle it again; expandGroup(…, false) expands without animation.
				if (arg0.isGroupExpanded(groupPostion)) {// 展开
					arg0.collapseGroup(groupPostion);
				} else {
					arg0.expandGroup(groupPostion, false);
				}
				return true;
			}
		});

		mIphoneTreeView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("chatType", 2);
				// arg3 is the child position inside the group; the tree has only one group, so
				// child i was built from grouplist.get(i).
				intent.putExtra("userId", grouplist.get(arg3).getGroupId());
				Log.i("azy", "首次传递的参数是：" + grouplist.get(arg3).getGroupId());
				startActivityForResult(intent, 0);

				return true;
			}
		});

	}

	@Override
	public void initData() {
		listGroup1 = new ArrayList<Group2>();
		Group2 group1 = new Group2();
		group1.setGroupName("讨论组");

		List<Child> listChild1 = new ArrayList<Child>();
		// When this returns null, the group is still added, with an empty child list.
		grouplist = Group_Util.get_group_entry();
		if (grouplist != null) {
			for (int i = 0; i < grouplist.size(); i++) {
				Child child = new Child();
				child.setUsername(grouplist.get(i).getGroupName());
				child.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
				listChild1.add(child);

			}
		}

		group1.setChildList(listChild1);
		listGroup1.add(group1);

		// The adapter also gets the tree view itself, along with the single-group list.
		mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
		mIphoneTreeView1.setAdapter(mExpAdapter1);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 数据尚未加载时没有适配器
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		// 加载数据
		getContract();

	}

	/**
	 * 根据名称拼音首字母设置排序字母
	 */

	public void setSortLetter() {
		// Each name's pinyin must have at least one character for substring(0, 1); for example
		// pinyin "zhang" gives "Z", while a leading digit or symbol fails [A-Z] and gives "#".
		for (int i = 0; i < supplerManagerDetail.getBody().size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(supplerManagerDetail.getBody().get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				supplerManagerDetail.getBody().get(i).setSortLetters(sortString.toUpperCase());

			} else {
				supplerManagerDetail.getBody().get(i).setSortLetters("#");
			}
		}
	}

	// 获取联系人
	public void getContract() {
		String url = Constant_config.SERVER + "/cnpcmms/api/provider/contact";

		StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				if (!TextUtils.isEmpty(response)) {
					supplerManagerDetail = ContractParser.parserSupplerCompany(response);
					// The type check reads the parsed object directly, so the parser must return a
					// non-null result with a response part.
					if ("success".equals(supplerManagerDetail.getResponse().getType())) {

						if (supplerManagerDetail != null && supplerManagerDetail.getBody().size() > 0) {
							// Clearing first makes a repeated request replace the shared list
							// instead of appending duplicates to it.
							ContractsDataUtils.supplerManagerContract.clear();
							ContractsDataUtils.supplerManagerContract.addAll(supplerManagerDetail.getBody());

							// Runs after the copy, but addAll copies references, so the letters
							// set on the parsed body also show on the shared list's entries the
							// adapter reads.
							setSortLetter();

							adapter = new SupplerManagerAdapter(context, ContractsDataUtils.supplerManagerContract);

							sortListView.setAdapter(adapter);

						} else
							ToastUtils.toastS("管理公司联系人为空", context);
					} else
						ToastUtils.toastS("数据有错误", context);

				} else
					ToastUtils.toastS("管理公司联系人为空！", context);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				ToastUtils.toastS("请求数据失败,请检查网络!", context);

			}
		}) {
			// Every contact request sends an accept header asking for JSON and the app's current
			// token as api_key.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accept", "application/json");
				map.put("api_key", SysApplication.getInstance().token);
				return map;
			}

		};
		// The request only gets queued here; the listeners above run later, once the response or
		// error arrives.
		SysApplication.getHttpQueues().add(re);

	}
}
