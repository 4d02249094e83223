/*
 * Shows two contact views: a flat provider list loaded over HTTP, sorted by spelling initial and
 * indexed by a letter side bar, and an expandable tree with one "讨论组" header whose children are
 * the chat groups the user belongs to. The flat list is backed by the static
 * ContractsDataUtils.maintainContract, which the adapter, the item click and the search screen all
 * read, so its order must match what is shown. The tree's child i is built from grouplist.get(i),
 * so clicks map child positions straight back into grouplist. A group-change listener is
 * registered in onCreate and removed in onDestroy, and it rebuilds the tree when a group goes
 * away.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.allevel.zhibo.app.adapter.MaintainContactAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.model.GroupRemoveListener;
import com.allevel.zhibo.app.parser.ContractParser;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.ContractsDataUtils;
import com.allevel.zhibo.app.util.GetGroupUtil;
import com.allevel.zhibo.app.util.Group_Util;
import com.allevel.zhibo.app.util.PinyinComparatorOne;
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

public class MaintainContactsActivity extends MyActivity implements
		View.OnClickListener {

	private Context context;
	private TextView dialog;
	private SideBar sideBar;
	private ListView sortListView;
	private ImageView back, ivSearch;
	/**
	 * Last parsed contact response; its body entries are the same objects copied into
	 * ContractsDataUtils.maintainContract.
	 */
	private ContractsOne maintainContractDetail;
	/**
	 * Recreated on every successful contact load; the side bar listener looks up letter positions
	 * through it.
	 */
	private MaintainContactAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparatorOne pinyinComparator;
	private TextView titlebar;
	// 组群name
	private List<EMGroup> grouplist;
	// 分组
	private IphoneTreeView mIphoneTreeView1;
	/**
	 * Replaced as a whole whenever the group list is rebuilt, rather than updated in place.
	 */
	private GroupAdapter mExpAdapter1;
	/**
	 * Holds exactly one Group2, the "讨论组" header, whose children mirror grouplist in the same
	 * order.
	 */
	private ArrayList<Group2> listGroup1;
	//群监听
	private GroupListener groupListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain_contacts);
		context = MaintainContactsActivity.this;
		// Views must be found before listeners are attached and before data loading touches them.
		initView();
		setLinstener();
		initData();
		// The group listener is registered after the first tree build, so its rebuilds always
		// replace an existing adapter.
		onGroupViewCreation();
		SysApplication.addActivity(this);
	}

	public void initView() {
		sideBar = (SideBar) findViewById(R.id.maintain_contract_sidebar);
		dialog = (TextView) findViewById(R.id.tv_maintain_contract_dialog);
		ivSearch = (ImageView) findViewById(R.id.im_maintain_contract_search);
		sortListView = (ListView) findViewById(R.id.lv_maintain_contract);
		// 群
		mIphoneTreeView1 = (IphoneTreeView) findViewById(R.id.iphone_tree_view1);
		titlebar = (TextView) findViewById(R.id.textView_myactity_titlebar);
		back = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
		titlebar.setText("联系人");
		back.setVisibility(View.VISIBLE);
		mIphoneTreeView1.setHeaderView(LayoutInflater.from(context).inflate(
				R.layout.fragment_constact_head_view, mIphoneTreeView1, false));
		mIphoneTreeView1.setGroupIndicator(null);
	}
	
	// 群组监听
		private void onGroupViewCreation() {
			// Kept in a field so the very same instance can be unregistered in onDestroy.
			groupListener = new GroupListener();
			EMGroupManager.getInstance().addGroupChangeListener(groupListener);
			
		}

	@Override
	protected void onDestroy() {
		// Unregistering first stops later group callbacks from rebuilding views of a finished
		// activity.
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		super.onDestroy();
	}

	private void setLinstener() {
		back.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the sorted static list that the adapter displays; the
				// contact's number becomes the chat id, with no chatType extra.
				startActivity(new Intent(MaintainContactsActivity.this,
						ChatActivity.class).putExtra("userId",
						ContractsDataUtils.maintainContract.get(position)
								.getNo()));
			}
		});

		mIphoneTreeView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Expanding and collapsing are done by hand, and returning true consumes the click
				// so the default toggle does not run as well; expandGroup(…, false) skips the
				// animation.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition, false);
				}
				return true;
			}
		});
		
		mIphoneTreeView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, final long arg3) {
				// 长按的是"讨论组"标题而不是某个群组
				if (ExpandableListView.getPackedPositionType(arg3) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					// Returning false leaves the long press unhandled for anything that is not a
					// child row.
					return false;
				}
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				String currentUser = EMChatManager.getInstance()
						.getCurrentUser();
				String owner = EMGroupManager.getInstance().getGroup(grouplist.get((int) arg3).getGroupId()).getOwner();
				// 当前用户为群主人
				if (currentUser.equals(owner)) {
					builder.setMessage("确定解散群组吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GetGroupUtil.deleteGroup(grouplist.get((int) arg3).getGroupId());
							// Reloads the joined groups from the server in the background and
							// replaces the tree adapter when they arrive.
							getGroup1();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								 dialog.dismiss();
							}
						}).create().show();
				} else {
					builder.setMessage("确定退出群组吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GetGroupUtil.exitGroup(grouplist.get((int) arg3).getGroupId());
								// Same background reload as after dissolving, so the left group
								// disappears from the tree.
								getGroup1();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								 dialog.dismiss();
							}
						}).create().show();
				}
				return true;
			}
		});

		mIphoneTreeView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				// 如果是群组，跳转
				Intent intent = new Intent(MaintainContactsActivity.this,
						ChatActivity.class);
				// it is group chat
				intent.putExtra("chatType", 2);
				// arg3 is the child position; because there is only one header and children were
				// built in grouplist order, it indexes grouplist directly.
				intent.putExtra("userId", grouplist.get(arg3).getGroupId());
				Log.i("azy", "首次传递的参数是：" + grouplist.get(arg3).getGroupId());
				startActivityForResult(intent, 0);
				return true;
			}
		});
	}

	public void initData() {
		// getGroup runs first because it creates characterParser and pinyinComparator, which
		// setSortLetter needs when the contact reply arrives.
		getGroup();
		// 初始化联系人数据
		getContract();
	}

	// 获取群组
	private void getGroup() {
		listGroup1 = new ArrayList<Group2>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorOne();
		this.set_title_text("所有联系人");
		sideBar.setTextView(dialog);
		Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		List<Child> listChild1 = new ArrayList<Child>();
		// Reads the locally stored group list; a null result leaves the header with no children.
		grouplist = Group_Util.get_group_entry();
		if (grouplist != null) {
			for (int i = 0; i < grouplist.size(); i++) {
				Child child1 = new Child();
				child1.setUsername(grouplist.get(i).getGroupName());
				listChild1.add(child1);
			}
		}
		group1.setChildList(listChild1);
		listGroup1.add(group1);
		// A new adapter is built on every call, so calling again from the group listener fully
		// redraws the tree.
		mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
		mIphoneTreeView1.setAdapter(mExpAdapter1);
	}

	private void getGroup1() {
		// These locals shadow the fields of the same name; only the tree adapter and the grouplist
		// field are replaced by this reload.
		final ArrayList<Group2> listGroup1 = new ArrayList<Group2>();
		final Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();
		class Mytask extends AsyncTask<Void, Void, List<EMGroup>>{

			@Override
			protected List<EMGroup> doInBackground(Void... params) {
				// Stays null if the server call throws, so onPostExecute then sets the field to
				// null and shows an empty header.
				List<EMGroup> grouplist = null;
				try {
					// The server query blocks, so it runs in doInBackground; onPostExecute then
					// applies the result on the UI thread.
					grouplist = EMGroupManager.getInstance().getJoinedGroupsFromServer();
					if (grouplist == null) {
						grouplist = new ArrayList<EMGroup>();
					}
				} catch (EaseMobException e) {
					
					e.printStackTrace();
				}
				return grouplist;
			}
			@Override
			protected void onPostExecute(List<EMGroup> grouplist) {
				// Replaced before the children are rebuilt so that child positions and grouplist
				// indices match again.
				MaintainContactsActivity.this.grouplist = grouplist;
				if (grouplist != null) {
					for (int i = 0; i < grouplist.size(); i++) {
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
		Mytask ta=new Mytask();
		// Each call starts a new task; when two run at once, the one that finishes last decides
		// the shown list.
		ta.execute();
	}

	public void setSideBarText() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				// The listener is installed only after an adapter exists; -1 means no contact has
				// that letter, so the list is not scrolled.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
	}

	public void setSortLetter() {
		// Every name's spelling must have at least one character, or substring(0, 1) throws; for
		// example, a spelling starting with "w" gives "W", while one starting with a digit gives
		// "#".
		for (int i = 0; i < maintainContractDetail.getBody().size(); i++) {
			String sortString = characterParser.getSelling(
					maintainContractDetail.getBody().get(i).getName())
					.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				maintainContractDetail.getBody().get(i)
						.setSortLetters(sortString.toUpperCase());
			} else {
				maintainContractDetail.getBody().get(i).setSortLetters("#");
			}
		}
		// Sorting the static list works because it holds the same objects whose letters were just
		// set in getBody().
		Collections.sort(ContractsDataUtils.maintainContract, pinyinComparator);
	}

	public void getContract() {
		String url = Constant_config.SERVER + "/service/api/provider/contact";
		StringRequest re = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty reply is ignored without any message, unlike a Volley error.
						if (!TextUtils.isEmpty(response)) {
							maintainContractDetail = ContractParser
									.parserSupplerCompany(response);
							if ("success".equals(maintainContractDetail
									.getResponse().getType())) {
								if (maintainContractDetail != null) {
									if (maintainContractDetail.getBody() != null
											&& maintainContractDetail.getBody()
													.size() > 0) {
										// Old entries are removed so that a repeated load replaces
										// the list instead of appending duplicates.
										if (ContractsDataUtils.maintainContract != null
												|| ContractsDataUtils.maintainContract
														.size() > 0) {
											ContractsDataUtils.maintainContract
													.clear();
										}
										ContractsDataUtils.maintainContract
												.addAll(maintainContractDetail
														.getBody());
										// The order matters: copy, assign letters, sort, and only
										// then build the adapter and side bar over the sorted
										// list.
										setSortLetter();
										adapter = new MaintainContactAdapter(
												context,
												ContractsDataUtils.maintainContract);
										sortListView.setAdapter(adapter);
										setSideBarText();
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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
		switch (v.getId()) {
		case R.id.imageView_myacitity_zuo:
			finish();
			break;
		case R.id.im_maintain_contract_search:
			Intent intent = new Intent(context, SearchOneActivity.class);
			Bundle bundle = new Bundle();
			// The cast depends on the static list's runtime type being Serializable; the search
			// screen gets it under "data" inside the "bundle" extra.
			bundle.putSerializable("data",
					(Serializable) ContractsDataUtils.maintainContract);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
		/**
		 * Both callbacks hop to the UI thread, because getGroup replaces the adapter and touches
		 * views.
		 */
		class GroupListener extends GroupRemoveListener {

			@Override
			public void onUserRemoved(final String groupId, final String groupName) {
				runOnUiThread(new Runnable() {
					String youAreGroupText = getResources().getString(R.string.you_are_group);

					@Override
					public void run() {
						// Rebuilds from the locally stored group list through getGroup, not from
						// the server as getGroup1 does.
						getGroup();

					}
				});
			}

			@Override
			public void onGroupDestroy(final String groupId, final String groupName) {
				runOnUiThread(new Runnable() {
					String currentGroupText = getResources().getString(
							R.string.the_current_group);

					@Override
					public void run() {
						// A destroyed group is dropped the same way as a removal, by rebuilding
						// the whole tree.
						getGroup();
					}

				});
			}
		}
}
