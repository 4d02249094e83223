/*
 * One tab of the in-house contacts screen: a pinyin-sorted list of repair contacts with a letter
 * side bar, plus an expandable discussion-group tree. Contacts are fetched from the station
 * customer contact endpoint into the shared list ContractsDataUtils.centreRepaireContract. They
 * are lettered and sorted in place there, then bound to a new CentreRepairAdapter, and row taps
 * index the same list to start a chat. The group tree is rebuilt from Group_Util on every onStart,
 * and again whenever the tab becomes visible while resumed, so group changes made elsewhere show
 * up.
 */
package com.allevel.zhibo.app.fragment.centre;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.CentreRepairAdapter;
import com.allevel.zhibo.app.adapter.GroupAdapter;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.parser.ContractParser;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.ContractsDataUtils;
import com.allevel.zhibo.app.util.Group_Util;
import com.allevel.zhibo.app.util.PinyinComparatorOne;
import com.allevel.zhibo.app.util.ToastUtils;
import com.allevel.zhibo.app.util.Request_util;
import com.allevel.zhibo.app.view.IphoneTreeView;
import com.allevel.zhibo.app.view.SideBar;
import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 行内联系人中的维修（本站的 station/customer/contact 联系人）和讨论组
 */
public class CentreRepairFragment extends BaseFragment {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private CentreRepairAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Last parsed reply; its response type decides whether its body is used.
	 */
	private ContractsOne centreRepairDetail; // 维修联系人实体
	private PinyinComparatorOne pinyinComparator;
	private GroupAdapter mExpAdapter1;
	private IphoneTreeView mIphoneTreeView1;
	/**
	 * Joined groups, in the order they are shown as children of the single tree node; child clicks
	 * index into it.
	 */
	private List<EMGroup> grouplist;

	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_centre_repair, null);
	}

	@Override
	public void onStart() {
		// Runs before super.onStart(), so the group tree is rebuilt each time the fragment starts.
		getGroup1();
		super.onStart();
	}

	// 切换回本标签时重新获取讨论组（别的标签可能解散或退出了群组）
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isResumed skips hints that arrive before the fragment is running; onStart covers that
		// first load.
		if (isVisibleToUser && isResumed()) {
			getGroup1();
		}
	}

	@Override
	public void initView() {
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sortListView = (ListView) view.findViewById(R.id.listview);
		mIphoneTreeView1 = (IphoneTreeView) view.findViewById(R.id.iphone_tree_view1);

		// Header view for the pinned group row, inflated against the tree without being attached.
		mIphoneTreeView1.setHeaderView(LayoutInflater.from(context).inflate(
				R.layout.fragment_constact_head_view, mIphoneTreeView1, false));
		// A null indicator removes the default expand arrow.
		mIphoneTreeView1.setGroupIndicator(null);
	}

	@Override
	public void setListener() {
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the shared contact list directly, which matches the adapter
				// because the adapter was built on that same sorted list; getNo() supplies the
				// chat userId.
				getActivity().startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", ContractsDataUtils.centreRepaireContract.get(position).getNo()));
			}
		});
		mIphoneTreeView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Toggles expansion itself and returns true, so the default group-click handling
				// does not run.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition, false);
				}
				return true;
			}
		});
		mIphoneTreeView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// it's group chat
				intent.putExtra("chatType", 2);
				// childPosition alone indexes grouplist, because the tree has a single group whose
				// children were added in grouplist order.
				intent.putExtra("userId", grouplist.get(childPosition).getGroupId());
				startActivityForResult(intent, 0);
				return true;
			}
		});
	}

	/**
	 * 讨论组：一个"讨论组"节点，每个已加入的群组是它的子项；长按解散或退出（Group_Util）
	 */
	private void getGroup1() {
		grouplist = Group_Util.get_group_entry();
		ArrayList<Group2> listGroup1 = new ArrayList<Group2>();
		Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		List<Child> listChild1 = new ArrayList<Child>();
		// A null result from Group_Util leaves the node with no children.
		if (grouplist != null) {
			for (int i = 0; i < grouplist.size(); i++) {
				Child child1 = new Child();
				child1.setUsername(grouplist.get(i).getGroupName());
				// Every group child gets the same fixed head photo address.
				child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
				listChild1.add(child1);
			}
		}
		group1.setChildList(listChild1);
		listGroup1.add(group1);
		// A new adapter on each rebuild, so children from an earlier load do not remain.
		mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
		mIphoneTreeView1.setAdapter(mExpAdapter1);
		Group_Util.SetGroupstate(context, mIphoneTreeView1, grouplist);
	}

	@Override
	public void initData() {
		pinyinComparator = new PinyinComparatorOne();
		characterParser = CharacterParser.getInstance();
		sideBar.setTextView(dialog);
		getContract();
	}

	/**
	 * 设置右侧滑动字母
	 */
	public void setSideBarText() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the first row for the touched letter; -1 means no contact has that letter
				// and the list stays where it is. The adapter is always set here, because this
				// listener is only installed after the adapter is created.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
	}

	/**
	 * 为联系人设置拼音首字母并排序
	 */
	public void setSortLetter() {
		// Takes the first pinyin character in upper case: a name whose pinyin starts with zhang
		// gets Z, and anything outside A-Z gets #.
		for (int i = 0; i < ContractsDataUtils.centreRepaireContract.size(); i++) {
			String pinyin = characterParser.getSelling(ContractsDataUtils.centreRepaireContract.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				ContractsDataUtils.centreRepaireContract.get(i).setSortLetters(sortString);
			} else {
				ContractsDataUtils.centreRepaireContract.get(i).setSortLetters("#");
			}
		}
		// Sorts the shared list in place, so the adapter, the side bar and the item-click lookup
		// all see the same order.
		Collections.sort(ContractsDataUtils.centreRepaireContract, pinyinComparator);
	}

	/**
	 * 异步获取维修联系人数据
	 */
	private void getContract() {
		String url = Constant_config.SERVER + "/cnpcmms/api/station/customer/contact";

		Request_util.send(Request.Method.GET, url, null, true, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty body stops here, leaving the previous list and adapter untouched.
				if (TextUtils.isEmpty(response)) {
					ToastUtils.toastS("维修联系人为空", context);
					return;
				}
				centreRepairDetail = ContractParser.parserSupplerCompany(response);
				// A reply whose response type is not success is rejected without clearing the
				// current contacts.
				if (!"success".equals(centreRepairDetail.getResponse().getType())) {
					ToastUtils.toastS("数据有错误", context);
					return;
				}
				// Clears before refilling, so repeated loads do not duplicate contacts; a null
				// body leaves the list empty.
				ContractsDataUtils.centreRepaireContract.clear();
				if (centreRepairDetail.getBody() != null) {
					ContractsDataUtils.centreRepaireContract.addAll(centreRepairDetail.getBody());
				}
				// Must run before the adapter is built, so rows and section letters are already in
				// sorted order.
				setSortLetter();
				adapter = new CentreRepairAdapter(context, ContractsDataUtils.centreRepaireContract);
				sortListView.setAdapter(adapter);
				// Installed after the adapter exists, since the side-bar listener reads it.
				setSideBarText();
				// The empty-list toast comes after binding, so the screen still shows the emptied
				// list.
				if (ContractsDataUtils.centreRepaireContract.size() == 0) {
					ToastUtils.toastS("维修联系人为空", context);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Request failures only show a toast; the list keeps whatever it held.
				ToastUtils.toastS("请求数据失败,请检查网络!", context);
			}
		});
	}

}
