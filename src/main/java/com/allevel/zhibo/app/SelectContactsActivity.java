/*
 * Lets the user tick contacts from a searchable list, then either creates a new private chat group
 * with them or adds them to an existing group, and opens that group's chat. onCreate reads the
 * group id, user name, group name and "new" flag from the intent and works out who is already a
 * member; those rows show a gray checkbox and cannot be unchecked. It then starts one or more
 * contact loads chosen by SysApplication.user_type, and each load appends into filterDateList, the
 * list the adapter was built on. Typing narrows the shown rows by name or spelling. Tapping the
 * right title text runs the group call on a worker thread with the checked contacts that are not
 * yet members.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.adapter.ContactAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.GetGroupUtil;
import com.allevel.zhibo.app.util.GetMaintainContactUtil;
import com.allevel.zhibo.app.util.GetPetrochinaContactUtil;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.PinyinComparatorOne;
import com.allevel.zhibo.app.view.ClearEditText;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsActivity extends MyActivity implements
		View.OnClickListener {
	private PickContactAdapter contactAdapter;
	private ListView listView;
	/**
	 * When true, checking one row clears the check flag on every other row; the shown code never
	 * sets it, so it stays false.
	 */
	private boolean isSignleChecked;
	/**
	 * Usernames already in the group, matched against each contact's getNo value; their rows stay
	 * checked and getToBeAddMembers skips them.
	 */
	private List<String> exitingMembers;
	protected boolean isCreatingNewGroup;
	private String groupId;
	private String usetName;

	private List<ContractsOneBody> data1;
	private List<ContractsOneBody> data2;
	private List<ContractsOneBody> data3;
	private List<ContractsOneBody> data4;

	private CharacterParser characterParser;
	private ClearEditText search;
	private PinyinComparatorOne pinyinComparator;
	/**
	 * Collects every loaded contact; several asynchronous loads append to it, and the adapter
	 * holds this same list as its data.
	 */
	private List<ContractsOneBody> filterDateList = new ArrayList<ContractsOneBody>();
	/**
	 * Rows matching the current search text, rebuilt on every text change.
	 */
	private List<ContractsOneBody> filterDateList_search = new ArrayList<ContractsOneBody>();
	private TextView txy;
	private ImageView backImageView;
	private int sum = 0;
	private ContractsOne maintainContractDetail;
	String groupName;
	Boolean isNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);
		setViews();
		groupId = getIntent().getStringExtra("groupId");
		usetName = getIntent().getStringExtra("usetName");
		groupName = getIntent().getStringExtra("groupName");
		isNew=getIntent().getBooleanExtra("new", false);

		// An existing group with no single user: the adapter is only created once the group is
		// fetched, so the member list is known before any row is drawn.
		if (usetName == null && groupId != null) {
			GetGroupUtil.getGroup(groupId,
					new GetGroupUtil.Request_getGroup() {
						@Override
						public void setdata(EMGroup group) {
							exitingMembers = group.getMembers();
							contactAdapter = new PickContactAdapter(
									SelectContactsActivity.this,
									R.layout.row_contact_with_checkbox,
									filterDateList);
							listView.setAdapter(contactAdapter);
						}
					});
		} else {
			
			// A single user with no group means the group starts from a one-to-one chat; that user
			// counts as existing here and is added back by getToBeAddMembers.
			if (usetName != null && groupId == null) {
				exitingMembers = new ArrayList<String>();
				exitingMembers.add(usetName);
			} else if (groupId == null && usetName == null) {
				isCreatingNewGroup = true;
			}

			// Ensures a non-null list in this branch so later contains() calls need no null check.
			if (exitingMembers == null) {
				exitingMembers = new ArrayList<String>();
			}
			contactAdapter = new PickContactAdapter(this,
					R.layout.row_contact_with_checkbox, filterDateList);
			listView.setAdapter(contactAdapter);
		}



		// The contact endpoints depend on the logged-in user type: "site" loads four lists,
		// "worker" and "customer" one each, and any other type two. Each callback appends to
		// filterDateList and refreshes, so results accumulate in arrival order and a contact
		// returned by two endpoints appears twice.
		if (SysApplication.user_type.equals("site")) {
			String url1=Constant_config.SERVER + "/cnpcmms/api/station/contact/other";
			String url2=Constant_config.SERVER + "/cnpcmms/api/station/provider/contact";
			
			String url3=Constant_config.SERVER + "/cnpcmms/api/station/customer/contact";
			String url4=Constant_config.SERVER + "/cnpcmms/api/station/contact";
			GetPetrochinaContactUtil.getPetrochinaContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url1);
			GetPetrochinaContactUtil.getPetrochinaContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url2);
			GetMaintainContactUtil.getMaintainContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url3);
			GetMaintainContactUtil.getMaintainContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url4);
		} else if (SysApplication.user_type.equals("worker")) {
			String url=Constant_config.SERVER + "/cnpcmms/api/provider/contact";
			
			GetMaintainContactUtil.getMaintainContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url);
			
		}else if (SysApplication.user_type.equals("customer")) {
			
			String url1=Constant_config.SERVER + "/cnpcmms/api/customer/contact/other";
			GetPetrochinaContactUtil.getPetrochinaContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url1);
		} else {
			String url1=Constant_config.SERVER + "/cnpcmms/api/provider/station/contact";
			String url2=Constant_config.SERVER + "/cnpcmms/api/provider/contact";
			GetPetrochinaContactUtil.getPetrochinaContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url1);
			GetMaintainContactUtil.getMaintainContact(this, new GetPetrochinaContactUtil.Request_operation() {
				
				@Override
				public void setdata(List<ContractsOneBody> data) {
					filterDateList.addAll(data);
					contactAdapter.updateListView(filterDateList);
				}
			}, url2);
		}
		// 列表选项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping anywhere on the row toggles its checkbox, which fires the listener set
				// in getView.
				CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
				checkBox.toggle();
			}
		});
		search();
	}

	private void setViews() {
		this.set_title_text("选择联系人");
		listView = (ListView) findViewById(R.id.list);
		backImageView = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
		search = (ClearEditText) findViewById(R.id.editText_supplier_search);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);

		txy = (TextView) findViewById(R.id.textview_myacitivity_you);
		txy.setVisibility(View.VISIBLE);
		txy.setText("发起");
		txy.setOnClickListener(this);
	}

	private void search() {
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filters with the whole current text on every keystroke.
				filterData(search.getText().toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Empty text restores the full loaded list. Otherwise a contact is kept if its name contains
	 * the text anywhere or its CharacterParser.getSelling spelling starts with it. Check flags
	 * live on the ContractsOneBody objects, so selections survive filtering.
	 */
	private void filterData(String filterStr) {
		characterParser = CharacterParser.getInstance();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList_search.clear();
			filterDateList_search.addAll(filterDateList);
		} else {
			filterDateList_search.clear();
			for (ContractsOneBody sortModel : filterDateList) {
				String name = sortModel.getName();
				// Assumes every contact has a non-null name.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList_search.add(sortModel);
				}
			}
		}

		contactAdapter.updateListView(filterDateList_search);
	}

	/**
	 * ContactAdapter rows with a checkbox whose state is stored on each item via setcheck, so it
	 * survives view recycling and list changes.
	 */
	private class PickContactAdapter extends ContactAdapter {
		private List<ContractsOneBody> maintainContract;

		public PickContactAdapter(Context context, int resource,
				List<ContractsOneBody> data) {
			super(context, resource, data);
			// Keeps the constructor's list reference, so getdata returns filterDateList itself and
			// getToBeAddMembers scans every loaded contact, not only the search results.
			this.maintainContract = data;
		}

		public List<ContractsOneBody> getdata() {
			return maintainContract;
		}

		/**
		 * Clearing before swapping empties the old list for anyone else sharing it, including
		 * filterDateList when it is the current list.
		 */
		public void setdata(List<ContractsOneBody> data) {
			this.maintainContract.clear();
			this.maintainContract = data;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final CheckBox checkBox = ((CheckBox) view
					.findViewById(R.id.checkbox));
			// The contact number is used as the chat username for membership checks.
			final String username = super.getItem(position).getNo();

			if (exitingMembers != null && exitingMembers.contains(username)) {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
			} else {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
			}

			if(checkBox != null){
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Existing members cannot be unchecked: the listener forces the box back
						// on and stores true.
						if (exitingMembers.contains(username)) {
							checkBox.setChecked(true);
							isChecked = true;
						}
						getItem(position).setcheck(isChecked);
						// Single-choice mode clears the flag on every other row and redraws so
						// their boxes update.
						if (isSignleChecked && isChecked) {
							for (int i = 0; i < getCount(); i++) {
								if (i != position)
									getItem(i).setcheck(false);
							}
							contactAdapter.notifyDataSetChanged();
						}
					}
				});

				// 设置checkbox选中状态，要放在setOnCheckedChangeListener后，否则在为checkBox调用setChecked的时候就会触发onCheckedChanged
				if (exitingMembers.contains(username)) {
					checkBox.setChecked(true);
					getItem(position).setcheck(true);
				} else {
					// Recycled views take the saved check state of the item now at this position.
					checkBox.setChecked(getItem(position).getcheck());
				}
			}
			
			return view;
		}
	}

	/**
	 * Returns the numbers of checked contacts that are not already members, in list order. In the
	 * one-to-one case the original user is appended at the end; e.g. existing ["a"] with a, b and
	 * c checked gives [b, c, a].
	 */
	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		for (int i = 0; i < contactAdapter.getdata().size(); i++) {
			String username = contactAdapter.getdata().get(i).getNo();
			if (contactAdapter.getdata().get(i).getcheck()
					&& !exitingMembers.contains(username)) {
				members.add(username);
			}
		}

		if (exitingMembers != null && groupId == null && usetName != null) {
			members.add(usetName);
		}

		return members;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_contacts, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_myacitity_zuo:
			this.finish();
			Myutil.set_activity_close(this);
			break;
		case R.id.textview_myacitivity_you:
			// isNew comes from the "new" intent extra, not from isCreatingNewGroup.
			if(isNew){
				// Group creation is a blocking network call, so it runs on a new thread; the chat
				// screen is opened back on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							// 创建群，此处需要设置群名称和描述
							final EMGroup group = EMGroupManager
									.getInstance()
									.createPrivateGroup(
											groupName,
											"中石油项目描述",
											getToBeAddMembers().toArray(
													new String[0]), true);
							// Opens the chat as chatType 2 with the id of the group just created.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(
											SelectContactsActivity.this,
											ChatActivity.class);
									// 2 表示群聊
									intent.putExtra("chatType", 2);
									intent.putExtra("userId",
											group.getGroupId());
									// 切换到聊天页面
									startActivityForResult(intent, 0);

								}
							});
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}else{
				new Thread(new Runnable() {
					public void run() {
						try {
							// The group owner adds members directly; anyone else can only send
							// invitations. getToBeAddMembers is read again here on the worker
							// thread.
							if (EMChatManager.getInstance().getCurrentUser()
									.equals(EMGroupManager
											.getInstance()
											.getGroup(groupId).getOwner())) {
								EMGroupManager.getInstance()
										.addUsersToGroup(
												groupId,
												getToBeAddMembers()
														.toArray(new String[0]));
							}else{
								EMGroupManager
								.getInstance()
								.inviteUser(
										groupId,
										getToBeAddMembers().toArray(new String[0]),
										null);
							}
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(
											SelectContactsActivity.this,
											ChatActivity.class);
									// 2 表示群聊
									intent.putExtra("chatType", 2);
									intent.putExtra("userId",
											groupId);
									// 切换到聊天页面
									startActivityForResult(intent, 0);

								}
							});
						} catch (final Exception e) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {

								}
							});
						}
					}
				}).start();
			}
			// The activity finishes right after the thread starts, without waiting for the group
			// call to complete.
			this.finish();
			Myutil.set_activity_close(this);
			break;

		default:
			break;
		}
	}
	/**
	 * Also runs the finish and Myutil.set_activity_close steps, so that close handling runs
	 * however the activity ends, again after the back and send paths.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
		Myutil.set_activity_close(this);
	}
}
