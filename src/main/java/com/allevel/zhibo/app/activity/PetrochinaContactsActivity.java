/*
 * Shows two expandable contact trees: one of contacts fetched by a Volley GET and sorted by the
 * pinyin first letter of each name, and one holding a single "讨论组" group whose children are the
 * user's chat groups. onCreate binds views, wires listeners, builds the group tree from the local
 * store and starts the contact request, then registers a group-change listener that onDestroy
 * removes. Group and contact clicks open ChatActivity, with the id looked up by row index in
 * grouplist or petrochinaContract, so those lists must stay in the adapters' row order.
 * Long-pressing a group offers to dissolve or leave it, then reloads the joined groups from the
 * server.
 */
package com.allevel.zhibo.app.activity;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.GroupAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsTow;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTowChildren;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.model.GroupRemoveListener;
import com.allevel.zhibo.app.parser.ContractParser;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.GetGroupUtil;
import com.allevel.zhibo.app.util.Group_Util;
import com.allevel.zhibo.app.util.PinyinComparatorTwo;
import com.allevel.zhibo.app.util.ToastUtils;
import com.allevel.zhibo.app.view.IphoneTreeView;
import com.allevel.zhibo.app.view.SideBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PetrochinaContactsActivity extends MyActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView titlebar;
	private SideBar sideBar;
	private ImageView ivSearch;
	private TextView dialog;
	/**
	 * Stays null until a successful contact response builds it; the sidebar listener that reads it
	 * is registered only at that moment.
	 */
	private PetrochinaContactsAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparatorTwo pinyinComparator;
	private IphoneTreeView mIphoneTreeView;
	private IphoneTreeView mIphoneTreeView1;
	private ArrayList<Group2> listGroup1;
	private Context context;
	private ContractsTow petrochinaDetail;
	/**
	 * Every contact from a successful response is appended here and sorted in place; it backs the
	 * first tree's rows and is what the search button hands on.
	 */
	private List<ContractsTowBody> petrochinaContract = new ArrayList<ContractsTowBody>();
	private GroupListener groupListener;
	/**
	 * Backs the second tree: child n of the "讨论组" group maps to grouplist.get(n). getGroup fills
	 * it from the local store and getGroup1 from the server.
	 */
	private List<EMGroup> grouplist;
	private GroupAdapter mExpAdapter1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petroch_contacts);
		context = this;
		initView();
		setLinstener();
		initData();
		// The group listener is registered only after the views and data are set up, because its
		// callbacks call getGroup, which rebuilds the tree.
		onGroupViewCreation();
		SysApplication.addActivity(this);
	}
	/**
	 * 监听群组对象
	 */
	private void onGroupViewCreation() {
		groupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops group callbacks from reaching this activity's views after it is
		// gone.
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		super.onDestroy();
	}
	
	public void initView(){
		sideBar = (SideBar) findViewById(R.id.petro_sidrbar);
		dialog = (TextView) findViewById(R.id.tv_petro_dialog);
		ivSearch = (ImageView) findViewById(R.id.im_petro_search);
		mIphoneTreeView1 = (IphoneTreeView) this.findViewById(R.id.iphone_tree_view1);
		mIphoneTreeView = (IphoneTreeView) this.findViewById(R.id.iphone_tree_view);
		titlebar = (TextView) findViewById(R.id.textView_myactity_titlebar);
		back = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
		titlebar.setText("联系人");
		back.setVisibility(View.VISIBLE);
		// Both trees get the same header layout, inflated with the tree as parent but not
		// attached, and a null group indicator so no default expand arrow is drawn.
		mIphoneTreeView.setHeaderView(LayoutInflater.from(context).inflate(
				R.layout.fragment_constact_head_view,
				mIphoneTreeView, false));

		mIphoneTreeView.setGroupIndicator(null);
		mIphoneTreeView1.setHeaderView(LayoutInflater.from(context).inflate(
				R.layout.fragment_constact_head_view,
				mIphoneTreeView1, false));

		mIphoneTreeView1.setGroupIndicator(null);

	}
	
	private void setLinstener(){
		back.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		
		
		
		//展开第一项列表
		  mIphoneTreeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()

	      {

	        @Override

	        public boolean onGroupClick(ExpandableListView parent, View v,
	            int groupPosition, long id)

	        {
	          // Toggles the group without animation; returning true consumes the click so the
	          // default expand handling does not run as well.
	          if (parent.isGroupExpanded(groupPosition))

	          {
	            parent.collapseGroup(groupPosition);

	          }

	          else

	          {
	            parent.expandGroup(groupPosition, false);

	          }

	          return true;

	        }

	      });

	      mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()

	      {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				// arg2 is the group index into petrochinaContract and arg3 the child index into
				// that group's contacts; the contact's number is sent as the chat user id.
				startActivity(new Intent(PetrochinaContactsActivity.this, ChatActivity.class).
						putExtra("userId",petrochinaContract.get(arg2).getContacts().get(arg3).getNo()));
				return true;
			}

	      });
	      //展开第二项列表
		  mIphoneTreeView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()

	      {

	        @Override

	        public boolean onGroupClick(ExpandableListView parent, View v,
	            int groupPosition, long id)

	        {
	          if (parent.isGroupExpanded(groupPosition))

	          {
	            parent.collapseGroup(groupPosition);

	          }

	          else

	          {
	            parent.expandGroup(groupPosition, false);

	          }

	          return true;

	        }

	      });

	      mIphoneTreeView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener()

	      {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				Intent intent = new Intent(PetrochinaContactsActivity.this,ChatActivity.class);
				// it is group chat
				intent.putExtra("chatType", 2);
				intent.putExtra("userId",grouplist.get(arg3).getGroupId());
				startActivityForResult(intent, 0);
				return true;
			}

	      });
	      mIphoneTreeView1
			.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int arg2, final long arg3) {
					// 长按的是"讨论组"标题而不是某个群组
					if (ExpandableListView.getPackedPositionType(arg3) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						return false;
					}
					// If the current user owns the group, the prompt dissolves it; any other
					// member gets a leave prompt. Either confirm calls GetGroupUtil and then
					// getGroup1 to reload the list.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					if(EMChatManager.getInstance().getCurrentUser().equals(
								EMGroupManager.getInstance().getGroup(grouplist.get(
										(int) arg3).getGroupId()).getOwner())){
						builder.setMessage("确定解散群组吗?");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GetGroupUtil.deleteGroup(grouplist.get((int)arg3).getGroupId());
										// getGroup1 runs in the background, so the tree is
										// refreshed later on the UI thread, not when this returns.
										getGroup1();
									}
								}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
						builder.create().show();
					}else{
						builder.setMessage("确定退出群组吗?");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GetGroupUtil.exitGroup(grouplist.get((int)arg3).getGroupId());
										getGroup1();
									}
								}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
						builder.create().show();
					}
					return true;
				}
			});
	}
	/*
	 * 添加群组信息
	 */
	private void getGroup1() {
		// A new local list shadows the field; each run ends by giving the tree a fresh
		// GroupAdapter instead of updating the old one.
		final ArrayList<Group2> listGroup1 = new ArrayList<Group2>();
		final Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();
		
		class Mytask extends AsyncTask<Void,Void,List<EMGroup>>{

			@Override
			protected List<EMGroup> doInBackground(Void... params) {
				// 去环信获取数据
				List<EMGroup> grouplist = null;
				try {
					// A null server result becomes an empty list; an EaseMobException leaves null,
					// and onPostExecute then shows "讨论组" with no children.
					grouplist = EMGroupManager.getInstance().getJoinedGroupsFromServer();
					if(grouplist == null){
						grouplist = new ArrayList<EMGroup>();
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return grouplist;
			}

			@Override
			protected void onPostExecute(List<EMGroup> result) {
				// Here grouplist is the activity field, not the local in doInBackground, so the
				// server result replaces the list the click and long-press handlers index into.
				grouplist = result;
				
				if(grouplist != null){
					for(int i = 0;i < grouplist.size();i++){
						Child child1 = new Child();
						child1.setUsername(grouplist.get(i).getGroupName());
						child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
						listChild1.add(child1);
					}
				}
				
				group1.setChildList(listChild1);

				listGroup1.clear();
				listGroup1.add(group1);
				mExpAdapter1 = new GroupAdapter(context, listGroup1,
						mIphoneTreeView1);
				mIphoneTreeView1.setAdapter(mExpAdapter1);
			}
			
		}
		Mytask ta = new Mytask();
		ta.execute();
	}
	
	/**
	 * Touching a letter asks the adapter for the first row under that letter and scrolls there; -1
	 * means no contact has that letter, so the list does not move.
	 */
	public void setSideBarText(){
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi") @Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					mIphoneTreeView.setSelection(position);
				}
				
			}
		});
	}
	
	public void initData(){
		// getGroup runs at once from the local store; getContract only queues the request, and the
		// contact tree is filled when the response arrives.
		getGroup();
		set_title_text("所有联系人"); //设置标题文字
		characterParser = CharacterParser.getInstance(); //初始化汉字转拼音
		sideBar.setTextView(dialog);
		
		getContract();
	}
	
	private void getGroup(){
		listGroup1 = new ArrayList<Group2>();
		// setSortLetter needs this comparator, so getGroup must run before the contact response is
		// handled.
		pinyinComparator = new PinyinComparatorTwo();
		Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();
		
		//去数据库获取数据
		grouplist = Group_Util.get_group_entry();
		if(grouplist != null){
			for(int i = 0;i < grouplist.size();i++){
				Child child1 = new Child();
				child1.setUsername(grouplist.get(i).getGroupName());
				child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
				listChild1.add(child1);
			}
		}
		
		group1.setChildList(listChild1);

		listGroup1.add(group1);
		mExpAdapter1 = new GroupAdapter(context, listGroup1,
				mIphoneTreeView1);
		mIphoneTreeView1.setAdapter(mExpAdapter1);
	}
	
	/**
	 * Each name's pinyin must be non-empty. If getSelling gives "zhangsan", the letter is "Z"; a
	 * pinyin starting with a digit or symbol gets "#".
	 */
	public void setSortLetter(){
		//根据a-z进行排序
		for(int i = 0; i < petrochinaDetail.getBody().size();i++){
			String pinyin = characterParser.getSelling(petrochinaDetail.getBody().get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			//正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				petrochinaDetail.getBody().get(i).setSortLetters(sortString.toUpperCase());
			}else{
				petrochinaDetail.getBody().get(i).setSortLetters("#");
			}
		}
		//对数据进行排序
		Collections.sort(petrochinaContract, pinyinComparator);
	}
	
	/**
	 * Sends the saved token as the api_key header. Volley delivers the listener on the main
	 * thread, so the handler can set the adapter directly. Only a "success" type with a non-empty
	 * body builds the tree; every other case shows a toast.
	 */
	public void getContract() {
		String url = Constant_config.SERVER + "/cnpcmms/api/customer/contact/other";
		StringRequest re = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							petrochinaDetail = ContractParser.parserSupplerGas(response);
							if ("success".equals(petrochinaDetail.getResponse().getType())) {
								if (petrochinaDetail != null) {
									if (petrochinaDetail.getBody() != null
											&& petrochinaDetail.getBody().size() > 0) {

										// Each successful response appends, so the list grows with
										// each call rather than being replaced.
										petrochinaContract.addAll(petrochinaDetail.getBody());
										setSortLetter();
										adapter = new PetrochinaContactsAdapter(context, petrochinaContract,
												mIphoneTreeView);
										mIphoneTreeView.setAdapter(adapter);
										
										//设置右侧滑动事件
										setSideBarText();

									} else {
										ToastUtils.toastS("加油站联系人为空", context);
									}
								} else {
									ToastUtils.toastS("加油站联系人为空", context);
								}
							} else {
								ToastUtils.toastS("数据有错误", context);
							}
						}else{
							ToastUtils.toastS("加油站联系人为空！", context);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.toastS("请求数据失败,请检查网络!", context);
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
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.imageView_myacitity_zuo:
			finish();
			break;
		case R.id.im_petro_search:
			intent = new Intent(this, SearchTwoActivity.class);
			bundle = new Bundle();
			// The cast works because the field is an ArrayList; the search screen reads it back
			// from the bundle under "data".
			bundle.putSerializable("data", (Serializable) petrochinaContract);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * 群组更改监听
	 * 
	 *
	 */
	class GroupListener extends GroupRemoveListener {

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				private String st13 = getResources().getString(R.string.you_are_group);
				@Override
				public void run() {
					getGroup();
				}
			});
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			// 更新界面
			runOnUiThread(new Runnable() {
				private String st14 = getResources().getString(R.string.the_current_group);

				@Override
				public void run() {
					getGroup();
				}
			});

		}

	}
}
