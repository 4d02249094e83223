/*
 * Shows two contact lists side by side: an alphabetised list of supplier-company contacts fetched
 * over HTTP, and an expandable tree with a single "讨论组" parent whose children are the chat groups
 * the user belongs to. Tapping a contact or a group opens ChatActivity. Long-pressing a group
 * offers to dissolve it if the current user owns it, or to leave it otherwise. The group tree is
 * first built from Group_Util's cached groups and rebuilt from the server after a dissolve or
 * leave. It is also rebuilt from the cache when a GroupListener callback reports a removal or a
 * destroyed group. The contact list is only wired to the SideBar after a successful response,
 * because the adapter it needs exists only then.
 */
package com.allevel.zhibo.app.fragment.suppler;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.allevel.zhibo.app.adapter.SupplerCompanyAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplerCompanyFragment extends BaseFragment {

	private CharacterParser characterParser;
	private PinyinComparatorOne pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	private SupplerCompanyAdapter adapter;
	/**
	 * Last parsed server reply; setSortLetter writes sort letters into its body items, which are
	 * the same objects placed in the shared contact list.
	 */
	private ContractsOne supplerCompanyDetail;

	/**
	 * Single-entry parent list for the tree; getGroup replaces it, while getGroup1 builds its own
	 * local list instead.
	 */
	private ArrayList<Group2> listGroup1;

	private GroupAdapter mExpAdapter1;
	/**
	 * Groups backing the tree's children, indexed in step with the child rows built from them;
	 * both getGroup and getGroup1's onPostExecute overwrite it.
	 */
	private List<EMGroup> grouplist;

	private IphoneTreeView mIphoneTreeView1;
	/**
	 * Registered in initView and unregistered in onDestroyView, so group-change callbacks stop
	 * before the view goes away.
	 */
	private GroupListener groupListener;


	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflated without a parent; BaseFragment is assumed to attach the returned view itself.
		return inflater.inflate(R.layout.fragment_suppler_company, null);
	}

	@Override
	public void initView() {
		sideBar = (SideBar) view.findViewById(R.id.suppler_company_sidrbar);
		dialog = (TextView) view.findViewById(R.id.tv_suppler_company_dialog);
		mIphoneTreeView1 = (IphoneTreeView) view
				.findViewById(R.id.iphone_tree_view1);

		sortListView = (ListView) view.findViewById(R.id.lv_suppler_company);

		mIphoneTreeView1.setHeaderView(LayoutInflater.from(context).inflate(
				R.layout.fragment_constact_head_view, mIphoneTreeView1, false));
		// A null indicator hides the default expand arrow; the custom header view from the line
		// above is used instead.
		mIphoneTreeView1.setGroupIndicator(null);
		onGroupViewCreation();
	
	}
	private void onGroupViewCreation() {
		
		groupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
		

	}

	@Override
	public void onDestroyView() {
		// Removed before the superclass tears down the view so a late callback cannot call
		// getGroup on a dead layout.
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		super.onDestroyView();
	}

	@Override
	public void setListener() {
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes ContractsDataUtils.supplerCompanyContract directly,
				// which holds because the adapter is built on that same list.
				getActivity().startActivity(
						new Intent(getActivity(),ChatActivity.class)
						.putExtra("userId", ContractsDataUtils.supplerCompanyContract.get(position).getNo()));
			}
		});
		
		
		
		mIphoneTreeView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Toggles the group manually; expandGroup with false skips the expand animation.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition, false);
				}
				// Returning true consumes the click so the default expand/collapse handling does
				// not run a second time.
				return true;
			}
		});
		mIphoneTreeView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {
						Intent intent=new Intent(getActivity(), ChatActivity.class);
						// chatType 2 together with the group id as userId opens the chat as a
						// group conversation rather than a one-to-one chat.
						intent.putExtra(
								"chatType",
								2);
						intent.putExtra(
								"userId",grouplist.get(childPosition).getGroupId());
						startActivityForResult(intent,0);
				return true;
			}
		});
		mIphoneTreeView1
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			// Only child rows are handled; returning false for the parent row leaves the long
			// press unconsumed.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, final long id) {
				// 长按的是"讨论组"标题而不是某个群组
				if (ExpandableListView.getPackedPositionType(id) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					return false;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(							
						context);
				
				// Owner check: when the logged-in user matches the owner recorded in
				// EMGroupManager's copy of the group, the dialog offers to dissolve it; any other
				// member is offered to leave.
				if( EMChatManager.getInstance().getCurrentUser().equals(
						EMGroupManager.getInstance().getGroup(grouplist.get((int)id).getGroupId()).getOwner())){
					builder.setMessage("确定解散群组吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// After dissolving, getGroup1 reloads the joined groups from
									// the server so the deleted group drops out of the tree.
									GetGroupUtil.deleteGroup(grouplist.get((int)id).getGroupId());
									getGroup1();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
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
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Leaving follows the same pattern: GetGroupUtil does the
									// exit, then the tree is refetched from the server.
									GetGroupUtil.exitGroup(grouplist.get((int)id).getGroupId());
									getGroup1();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				builder.create().show();
				}
				return true;
			}
		});
	}

	/**
	 * Rebuilds the tree from the server instead of the local cache; the network call runs on an
	 * AsyncTask and the adapter is swapped in onPostExecute on the UI thread.
	 */
	private void getGroup1() {
		// This local list shadows the field, so the field keeps pointing at the list getGroup
		// built.
		final ArrayList<Group2> listGroup1 = new ArrayList<Group2>();
		final Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();



		class Mytask extends AsyncTask<Void, Void, List<EMGroup>> {
			@Override
			protected List<EMGroup> doInBackground(Void... params) {
				// Stays null if the server call throws, which onPostExecute treats as "no groups".
				List<EMGroup> grouplist = null;
				try {
					grouplist = EMGroupManager.getInstance()
							.getJoinedGroupsFromServer();

					// A null reply becomes an empty list so the tree still shows the parent row
					// with no children.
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
				// Assigns the fragment's grouplist field, keeping the child-click and long-click
				// handlers indexed against the freshly loaded groups.
				grouplist = result;
				if (grouplist != null) {
					for (int i = 0; i < grouplist.size(); i++) {
						Child child1 = new Child();
						child1.setUsername(grouplist.get(i).getGroupName());
						child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
						listChild1.add(child1);
					}

				}
				group1.setChildList(listChild1);
				// Cleared before adding so the parent list never holds more than the single "讨论组"
				// entry.
				listGroup1.clear();
				listGroup1.add(group1);
				mExpAdapter1 = new GroupAdapter(context,
						listGroup1, mIphoneTreeView1);
				mIphoneTreeView1.setAdapter(mExpAdapter1);
			}
		}

		Mytask ta = new Mytask();
		ta.execute();


	}
	@Override
	public void initData() {
		// Must run first: getGroup also creates pinyinComparator, which setSortLetter needs when
		// the contact response arrives.
		getGroup();
		characterParser = CharacterParser.getInstance();
		sideBar.setTextView(dialog);
		getSupplerCompanyContract();
	}
	
	/**
	 * Builds the tree synchronously from Group_Util's stored groups; each group becomes one Child
	 * that has only its name and a fixed head-photo URL. A null cache yields a parent row with no
	 * children.
	 */
	private void getGroup() {
		listGroup1 = new ArrayList<Group2>();
		pinyinComparator = new PinyinComparatorOne();

		final Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();

		
		grouplist = Group_Util.get_group_entry();
		if(grouplist != null){
			for (int i = 0; i < grouplist.size(); i++) {
				Child child1 = new Child();
				child1.setUsername(grouplist.get(i).getGroupName());
				child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
				listChild1.add(child1);
			}
		}
		group1.setChildList(listChild1);
		listGroup1.add(group1);
		
		mExpAdapter1 = new GroupAdapter(context,
				listGroup1, mIphoneTreeView1);
		mIphoneTreeView1.setAdapter(mExpAdapter1);
	}

	/**
	 * Called only after the adapter exists; a touched letter jumps the list to the first contact
	 * in that section.
	 */
	public void setSideBarText() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no contact has that letter, in which case
				// the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
	}

	/**
	 * Each name's pinyin initial becomes its sort letter; for example a name whose pinyin starts
	 * with "zhang" gets "Z", while one starting with a digit gets "#".
	 */
	public void setSortLetter() {
		for (int i = 0; i < supplerCompanyDetail.getBody().size(); i++) {
			String sortString = characterParser
					.getSelling(supplerCompanyDetail.getBody().get(i).getName())
					.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				supplerCompanyDetail.getBody().get(i)
						.setSortLetters(sortString.toUpperCase());
			} else {
				supplerCompanyDetail.getBody().get(i).setSortLetters("#");
			}
		}
		// Sorts the shared list, which holds the same objects whose letters were just set, so the
		// comparator sees the new letters.
		Collections.sort(ContractsDataUtils.supplerCompanyContract,
				pinyinComparator);
	}
	public void getSupplerCompanyContract() {
		// GET request to the supplier contact endpoint on the configured server; the response is
		// handled on the main thread through Volley's listener.
		String url = Constant_config.SERVER + "/cnpcmms/api/provider/contact";
		StringRequest re = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Only a non-empty body whose response type is "success" and that contains
						// at least one contact replaces the list; every other case shows a toast
						// and leaves the previous list in place.
						if (!TextUtils.isEmpty(response)) {
							supplerCompanyDetail = ContractParser
									.parserSupplerCompany(response);
							if ("success".equals(supplerCompanyDetail
									.getResponse().getType())) {
								if (supplerCompanyDetail != null) {
									if (supplerCompanyDetail.getBody() != null
											&& supplerCompanyDetail.getBody()
													.size() > 0) {
										if (ContractsDataUtils.supplerCompanyContract != null
												|| ContractsDataUtils.supplerCompanyContract
														.size() > 0) {
											ContractsDataUtils.supplerCompanyContract
													.clear();
										}
										// The shared static list is refilled in place so other
										// code holding the same list sees the new contacts.
										ContractsDataUtils.supplerCompanyContract
												.addAll(supplerCompanyDetail
														.getBody());
										// Sort letters must be set and the list sorted before the
										// adapter is created, so section positions match the
										// displayed order.
										setSortLetter();
										adapter = new SupplerCompanyAdapter(
												context,
												ContractsDataUtils.supplerCompanyContract);
										sortListView.setAdapter(adapter);
										setSideBarText();
									} else {
										ToastUtils.toastS("本公司联系人为空",
												context);
									}
								} else {
									ToastUtils
											.toastS("本公司联系人为空", context);
								}
							} else {
								ToastUtils.toastS("数据有错误",
										context);
							}
						} else {
							ToastUtils.toastS("本公司联系人为空！",
									context);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.toastS("请求数据失败,请检查网络!",
								context);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Asks for JSON and sends the session token from SysApplication as api_key on
				// every request.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
		};
		// Queued on the app-wide Volley queue; nothing here cancels it when the fragment is
		// destroyed.
		SysApplication.getHttpQueues().add(re);
	}
	/**
	 * Both callbacks rebuild the tree from the local cache on the UI thread, since the SDK may
	 * call them from a background thread.
	 */
	class GroupListener extends GroupRemoveListener {

		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			getActivity().runOnUiThread(new Runnable() {
				String st13 = getResources().getString(
						R.string.you_are_group);

				@Override
				public void run() {
					// Calls getGroup, not getGroup1, so the tree reflects Group_Util's cache
					// rather than a fresh server read.
					getGroup();
				}

			});
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			getActivity().runOnUiThread(new Runnable() {
				String st14 = getResources().getString(
						R.string.the_current_group);

				@Override
				public void run() {
					getGroup();
				}

			});
		}

	}
}
