/*
 * Shows two expandable trees: one with a single heading listing the chat groups the current user
 * has joined, and one with contacts from the server sorted by the pinyin initial of their names.
 * initData fills the group tree from Group_Util and then requests the contacts through Volley. The
 * response refills the shared list ContractsDataUtils.centreGasContract, which both the contact
 * adapter and the contact click handler read. getGroup1 reloads the groups from the chat server on
 * a background task when the fragment starts, when it becomes visible again, and after a group is
 * dissolved or left. Tapping a contact or a group opens ChatActivity.
 */
package com.allevel.zhibo.app.fragment.centre;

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
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.CentreGasAdapter;
import com.allevel.zhibo.app.adapter.GroupAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsTow;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.parser.ContractParser;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.ContractsDataUtils;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentreGasFragment extends BaseFragment {
	private CentreGasAdapter centerGasAdapter;
	private ContractsTow centreGasDetail;
	private SideBar sideBar;
	private TextView dialog;
	private PinyinComparatorTwo pinyinComparator;
	private CharacterParser characterParser;
	private IphoneTreeView mIphoneTreeView1;
	private IphoneTreeView mIphoneTreeView;
	/**
	 * Always holds exactly one Group2, the "讨论组" heading; getGroup and getGroup1 both rebuild it
	 * from scratch.
	 */
	private ArrayList<Group2> listGroup1;
	private GroupAdapter mExpAdapter1;
	/**
	 * Joined groups in the same order as the children under the single heading, so a child
	 * position indexes straight into this list; it is null if the server fetch threw.
	 */
	private List<EMGroup> grouplist;

	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_centre_gas, null);
	}

	@Override
	public void onStart() {
		// Reloads the joined groups from the server every time the fragment starts.
		getGroup1();
		super.onStart();
	}

	// 切换回本标签时重新获取讨论组（别的标签可能解散或退出了群组）
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The isResumed check keeps a fetch from starting when the hint arrives before the
		// fragment is running and its views exist.
		if (isVisibleToUser && isResumed()) {
			getGroup1();
		}
	}

	@Override
	public void initView() {
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);

		mIphoneTreeView1 = (IphoneTreeView) view
				.findViewById(R.id.iphone_tree_view1);
		mIphoneTreeView = (IphoneTreeView) view
				.findViewById(R.id.iphone_tree_view);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Both trees get the same pinned header layout, inflated against the tree without
		// attaching so the tree's layout params apply; a null group indicator removes the default
		// arrow.
		mIphoneTreeView.setHeaderView(inflater.inflate(
				R.layout.fragment_constact_head_view, mIphoneTreeView, false));
		mIphoneTreeView.setGroupIndicator(null);
		mIphoneTreeView1.setHeaderView(inflater.inflate(
				R.layout.fragment_constact_head_view, mIphoneTreeView1, false));
		mIphoneTreeView1.setGroupIndicator(null);

	}

	@Override
	public void setListener() {
		mIphoneTreeView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Toggles by hand and returns true so the default handler does not toggle
						// the group a second time; expandGroup with false skips the animation.
						if (parent.isGroupExpanded(groupPosition)) {
							parent.collapseGroup(groupPosition);
						} else {
							parent.expandGroup(groupPosition, false);
						}
						return true;
					}
				});
		mIphoneTreeView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, final int groupPosition,
							final int childPosition, long id) {

						// Reads the contact from the shared list by group and child position,
						// which matches the tree because CentreGasAdapter is built on that same
						// list.
						getActivity().startActivity(
								new Intent(getActivity(), ChatActivity.class)
										.putExtra(
												"userId",
												ContractsDataUtils.centreGasContract
														.get(groupPosition)
														.getContacts()
														.get(childPosition)
														.getNo()));
						return true;
					}
				});

		mIphoneTreeView1
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						if (parent.isGroupExpanded(groupPosition)) {
							parent.collapseGroup(groupPosition);
						} else {
							parent.expandGroup(groupPosition, false);
						}
						return true;
					}
				});
		mIphoneTreeView1
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(getActivity(),
								ChatActivity.class);
						// Marks the chat as a group chat, unlike the contact tree, which sends no
						// chatType. Only childPosition is needed because this tree has a single
						// heading.
						intent.putExtra("chatType", 2);
						intent.putExtra("userId",
								grouplist.get(childPosition).getGroupId());
						startActivityForResult(intent, 0);
						return true;
					}
				});

		mIphoneTreeView1
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, final long id) {
						// 长按的是"讨论组"标题而不是某个群组
						if (ExpandableListView.getPackedPositionType(id) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
							// Returning false leaves the long press on the heading unhandled.
							return false;
						}
						// The current user is compared with the group's owner from the local group
						// manager. The owner is offered to dissolve the group and anyone else to
						// leave it, and both positive buttons then call getGroup1 to rebuild the
						// tree.
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						// 判断是不是群主
						if (EMChatManager
								.getInstance()
								.getCurrentUser()
								.equals(EMGroupManager
										.getInstance()
										.getGroup(
												grouplist.get((int) id)
														.getGroupId())
										.getOwner())) {
							builder.setMessage("确定解散群组吗?");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											GetGroupUtil.deleteGroup(grouplist
													.get((int) id).getGroupId());
											getGroup1();
										}

									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									}).create().show();
						} else {
							builder.setMessage("确定退出群组吗?");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											GetGroupUtil.exitGroup(grouplist
													.get((int) id).getGroupId());
											getGroup1();// 刷新

										}

									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									}).create().show();
						}
						return true;
					}

				});

	}

	/**
	 * Builds a fresh heading and child list on the calling thread, then fetches the joined groups
	 * on an AsyncTask because getJoinedGroupsFromServer is a network call. The local task class
	 * captures group1 and listChild1, which is why they are final. Each call starts its own task,
	 * and each finished task installs its own adapter.
	 */
	private void getGroup1() {
		listGroup1 = new ArrayList<Group2>();
		final Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();
		class Mytask extends AsyncTask<Void, Void, List<EMGroup>> {

			@Override
			protected List<EMGroup> doInBackground(Void... arg0) {
				// Stays null if the call throws; a null list from the server becomes an empty one,
				// so the heading shows no children.
				List<EMGroup> grouplist = null;
				try {
					grouplist = EMGroupManager.getInstance()
							.getJoinedGroupsFromServer();
					if (grouplist == null) {
						grouplist = new ArrayList<EMGroup>();
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

				return grouplist;
			}

			@Override
			protected void onPostExecute(List<EMGroup> result) {
				// Writes the field, not the local of the same name in doInBackground, so the click
				// handlers index the fresh list.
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
				// Clearing first keeps exactly one heading even though the list was already new
				// when the task started.
				listGroup1.clear();
				listGroup1.add(group1);
				// A new adapter replaces the old one instead of notifying it, so the tree redraws
				// from listGroup1 as rebuilt here.
				mExpAdapter1 = new GroupAdapter(context, listGroup1,
						mIphoneTreeView1);
				mIphoneTreeView1.setAdapter(mExpAdapter1);
			}
		}
		Mytask task = new Mytask();
		task.execute();
	}

	@Override
	public void initData() {
		// characterParser and pinyinComparator are set before the contact request is sent, because
		// its response handler calls setSortLetter, which uses both.
		getGroup();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorTwo();
		sideBar.setTextView(dialog);
		getCentreGasContract();

	}

	private void getGroup() {
		listGroup1 = new ArrayList<Group2>();
		final Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();
		// Takes the groups from Group_Util instead of the server, so the tree fills without a
		// network wait until a later getGroup1 replaces it.
		grouplist = Group_Util.get_group_entry();
		if (grouplist != null) {
			for (int i = 0; i < grouplist.size(); i++) {
				Child child1 = new Child();
				child1.setUsername(grouplist.get(i).getGroupName());
				child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
				listChild1.add(child1);
			}
		}
		group1.setChildList(listChild1);
		listGroup1.add(group1);
		mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
		mIphoneTreeView1.setAdapter(mExpAdapter1);
	}

	public void setSideBarText() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row whose section matches the touched letter; -1 means no
				// contact falls under it, so the selection stays where it is. centerGasAdapter
				// must already exist, which holds because this listener is only installed after
				// the adapter is created.
				int position = centerGasAdapter.getPositionForSection(s
						.charAt(0));
				if (position != -1) {
					mIphoneTreeView.setSelection(position);
				}
			}
		});
	}

	/**
	 * Takes the first pinyin letter of each name in upper case, so a pinyin of "zhang" gives "Z".
	 * Anything outside A to Z, such as a leading digit, gives "#". The items were added to the
	 * shared list by reference, so sorting that list sees the letters set here.
	 */
	public void setSortLetter() {
		for (int i = 0; i < centreGasDetail.getBody().size(); i++) {
			String pinyin = characterParser.getSelling(centreGasDetail
					.getBody().get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				centreGasDetail.getBody().get(i)
						.setSortLetters(sortString.toUpperCase());
			} else {
				centreGasDetail.getBody().get(i).setSortLetters("#");
			}
		}
		Collections.sort(ContractsDataUtils.centreGasContract, pinyinComparator);
	}

	public void getCentreGasContract() {
		// Asks the server at Constant_config.SERVER for the contact list as JSON.
		String url = Constant_config.SERVER + "/cnpcmms/api/station/contact/other";
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty response, a parse that returns null, a type other than
						// "success", or an empty body all leave the previous list and adapter
						// untouched.
						if (!TextUtils.isEmpty(response)) {
							centreGasDetail = ContractParser
									.parserSupplerGas(response);
							if (centreGasDetail != null
									&& "success".equals(centreGasDetail.getResponse()
											.getType())
									&& centreGasDetail.getBody() != null
									&& centreGasDetail.getBody().size() > 0) {
								if (ContractsDataUtils.centreGasContract != null
										|| ContractsDataUtils.centreGasContract
												.size() > 0) {
									ContractsDataUtils.centreGasContract
											.clear();
								}
								// Refills the shared list in place instead of replacing it,
								// because the child click handler and the adapter both read this
								// same list object.
								ContractsDataUtils.centreGasContract
										.addAll(centreGasDetail.getBody());
								setSortLetter();
								// A new adapter and a new side bar listener are installed after
								// every successful response, so the letter lookup always uses the
								// latest sorted list.
								centerGasAdapter = new CentreGasAdapter(
										context,
										ContractsDataUtils.centreGasContract,
										mIphoneTreeView);
								mIphoneTreeView.setAdapter(centerGasAdapter);
								setSideBarText();

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error only a toast is shown; the current contacts
						// stay on screen.
						ToastUtils.toastS("请求数据失败,请检查网络!", context);

					}

				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Volley calls getHeaders when it sends the request, so the api_key is
				// SysApplication.token at that moment, not when the request was built.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.token);
				return headers;
			}
		};
		// this is very important , add request to the queue.
		SysApplication.getHttpQueues().add(request);
	}

}
