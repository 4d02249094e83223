/*
 * Shows two expandable lists on one screen: supplier gas-station contacts fetched over HTTP and
 * grouped by initial letter, and a single "讨论组" parent row whose children are the chat groups the
 * user has joined. Contacts pass from a Volley GET into the shared
 * ContractsDataUtils.supplerGasContract list. That list is letter-tagged and sorted, then read by
 * both the contact adapter and the child-click handler, so their indexes agree. Chat groups load
 * first from Group_Util, and again from the server after leaving or dissolving a group;
 * group-change events reload them too. Tapping a contact or a group opens ChatActivity with the
 * chosen id under "userId".
 */
package com.allevel.zhibo.app.fragment.suppler;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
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
import com.allevel.zhibo.app.adapter.GroupAdapter;
import com.allevel.zhibo.app.adapter.SupplerGasAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsTow;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.model.GroupRemoveListener;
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

public class SupplerGasFragment extends BaseFragment{
	/**
	 * Last parsed server response; setSortLetter reads its body, so it holds data only after a
	 * successful getSupplerGasContract callback.
	 */
	private ContractsTow supplerGasDetail;
    private CharacterParser characterParser;
	private PinyinComparatorTwo pinyinComparator;
	private SupplerGasAdapter supplerGasAdapter;
	private SideBar sideBar;
	 /**
	  * Letter popup that sideBar shows while a letter is touched; initData links it to sideBar.
	  */
	 private TextView dialog;
	 private IphoneTreeView mIphoneTreeView;
	 private IphoneTreeView mIphoneTreeView1;
	 private ArrayList<Group2> listGroup1;
	 /**
	  * Groups behind the children of mIphoneTreeView1; the click handlers index into it, so it
	  * must be built in the same loop order as the adapter's child rows.
	  */
	 private List<EMGroup> grouplist;
	 private GroupAdapter mExpAdapter1;
	 /**
	  * Kept as a field so onDestroyView unregisters the same instance that onGroupViewCreation
	  * registered.
	  */
	 private GroupListener groupListener;
	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_suppler_gas, null);
	}

	@Override
	public void initView() {
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
        mIphoneTreeView = (IphoneTreeView) view.findViewById(R.id.iphone_tree_view);
        mIphoneTreeView1 = (IphoneTreeView) view.findViewById(R.id.iphone_tree_view1);
		// Each tree gets a header view, and a null group indicator removes the default expand
		// arrow.
		mIphoneTreeView.setHeaderView(LayoutInflater.from(context).inflate(R.layout.fragment_constact_head_view,mIphoneTreeView,false));
		mIphoneTreeView.setGroupIndicator(null);
        mIphoneTreeView1.setHeaderView(LayoutInflater.from(context).inflate(R.layout.fragment_constact_head_view,mIphoneTreeView1,false));
        mIphoneTreeView1.setGroupIndicator(null);
        // Registered here so group events can rebuild mIphoneTreeView1 for as long as this view
        // exists.
        onGroupViewCreation();
	}
    private void onGroupViewCreation(){
        groupListener = new GroupListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupListener);
    }
    @Override
    public void onDestroyView() {
        // Unregistered before teardown so group events stop rebuilding a view that is being
        // destroyed.
        EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        super.onDestroyView();
    }
	@Override
	public void setListener() {
		
		mIphoneTreeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		 @Override
		    public boolean onGroupClick(ExpandableListView parent, View v,
		            int groupPosition, long id) {
		        // Expand and collapse are toggled here, and returning true consumes the click so
		        // the default handler does not toggle the group a second time.
		        if (parent.isGroupExpanded(groupPosition)) {
		        	parent.collapseGroup(groupPosition);
		        } else {
		        	parent.expandGroup(groupPosition, false);
		        }
		        return true;
		    }
		});
		
		mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			 @Override
			 public boolean onChildClick(ExpandableListView parent, View v,
			            int groupPosition, int childPosition, long id) {
				// groupPosition picks the letter group in the shared sorted contact list and
				// childPosition picks the contact within it; getNo() is passed as the chat partner
				// id.
				getActivity().startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", ContractsDataUtils.supplerGasContract.get(groupPosition).getContacts().get(childPosition).getNo()));
	                return true;
		      }
		  });


        mIphoneTreeView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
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
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(),ChatActivity.class);
                // chatType 2 opens a group chat, so "userId" carries a group id here instead of a
                // user id.
                intent.putExtra("chatType",2);
                intent.putExtra("userId",grouplist.get(childPosition).getGroupId());
                Log.i("azy","首次传递的参数是："+grouplist.get(childPosition).getGroupId());
                startActivityForResult(intent, 0);
                return true;
            }
        });

        mIphoneTreeView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent1, View view1,
                    int position1, final long id) {
                // 长按的是"讨论组"标题而不是某个群组
                if (ExpandableListView.getPackedPositionType(id) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    // Returning false leaves long presses on the parent row to default handling.
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The owner check picks the dialog. If the current user owns the group, confirming
                // dissolves it through deleteGroup; otherwise confirming leaves it through
                // exitGroup.
                if ((EMChatManager.getInstance().getCurrentUser())
                        .equals(EMGroupManager.getInstance().getGroup(grouplist.get((int) id).getGroupId()).getOwner())) {
                    builder.setMessage("确定解散群组吗?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GetGroupUtil.deleteGroup(grouplist.get((int) id)
                                            .getGroupId());
                                    // Reloads joined groups from the server so the list reflects
                                    // the change; getGroup1 replaces the adapter when the fetch
                                    // finishes.
                                    getGroup1();
                                }
                            });
                    // create().show() is chained after the last button, so the dialog appears with
                    // both buttons already set.
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {
                    builder.setMessage("确定退出群组吗?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GetGroupUtil.exitGroup(grouplist.get((int) id)
                                            .getGroupId());
                                    getGroup1();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                return true;
            }
        });
	}

    /**
     * Rebuilds the group tree from the server. The parent row and child list are created on the
     * calling thread and filled in onPostExecute, which runs on the UI thread, so the adapter is
     * swapped there.
     */
    private void getGroup1() {
        final ArrayList<Group2> listGroup1 = new ArrayList<Group2>();
        final Group2 group1 = new Group2();
        group1.setGroupName("讨论组");
        final List<Child> listChild1 = new ArrayList<Child>();
        class Mytask extends AsyncTask<Void,Void,List<EMGroup>>{

            @Override
            protected List<EMGroup> doInBackground(Void... voids) {
                List<EMGroup> grouplist = null;
                try {
                    // The server call runs on a background thread. A null result becomes an empty
                    // list, while an EaseMobException leaves the result null.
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
            protected void onPostExecute(List<EMGroup> grouplist) {
                // The field is replaced before the rows are built, so later clicks index into the
                // same list the rows came from; a null result leaves the parent row with no
                // children.
                SupplerGasFragment.this.grouplist = grouplist;
                if (grouplist != null) {
                    for (int i = 0; i < grouplist.size(); i++) {
                        Child child1 = new Child();
                        child1.setUsername(grouplist.get(i).getGroupName());
                        child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
                        listChild1.add(child1);
                    }
                }
                group1.setChildList(listChild1);
                // Cleared so the tree always has exactly one parent row.
                listGroup1.clear();
                listGroup1.add(group1);
                // A new adapter is created on every reload instead of updating the old one.
                mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
                mIphoneTreeView1.setAdapter(mExpAdapter1);
            }
        }
        Mytask ta = new Mytask();
        ta.execute();

    }

    @Override
	public void initData() {
        // Fills the group tree from Group_Util straight away, with no network wait; it relies on
        // the views that initView found.
        getGroup();
        characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorTwo();
		sideBar.setTextView(dialog);
		// Starts the asynchronous contact fetch; the contact adapter and the sidebar listener are
		// set only in its callback.
		getSupplerGasContract();
	}
    private void getGroup() {
        listGroup1 = new ArrayList<Group2>();
        Group2 group1 = new Group2();
        group1.setGroupName("讨论组");
        final List<Child> listChild1 = new ArrayList<Child>();
        // Joined groups are read from Group_Util; null gives a parent row with no children.
        grouplist = Group_Util.get_group_entry();
        if (grouplist != null) {
            for (int i = 0; i < grouplist.size(); i++) {
                Child child1 = new Child();
                child1.setUsername(grouplist.get(i).getGroupName());
                // Every child row gets the same fixed image address.
                child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
                listChild1.add(child1);
            }
        }
        group1.setChildList(listChild1);
        listGroup1.add(group1);
        mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
        mIphoneTreeView1.setAdapter(mExpAdapter1);
    }

    /**
	 * 设置右侧触摸监听
	 */
	public void setSideBarText() {
		// Must be called after supplerGasAdapter exists, because the listener dereferences it on
		// every touch.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = supplerGasAdapter.getPositionForSection(s.charAt(0));
				if(position != -1)
					mIphoneTreeView.setSelection(position);
			}
		});
	}
	/**
	 * @descb:对加油站展现的数据进行处理
	 * @return:void
	 */
	public void setSortLetter(){
		// Each contact is tagged with the uppercased first character of its pinyin name: A–Z is
		// kept, anything else becomes "#". For example, pinyin "zhongshan" gives "Z", and a name
		// whose pinyin starts with "1" gives "#".
		for (int i = 0; i < supplerGasDetail.getBody().size(); i++) {
			 String pinyin = characterParser.getSelling(supplerGasDetail.getBody().get(i).getName());
			 String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				supplerGasDetail.getBody().get(i).setSortLetters(sortString.toUpperCase());
			}else{
				supplerGasDetail.getBody().get(i).setSortLetters("#");
			}
		}
		// 根据a-z进行排序源数据
		Collections.sort(ContractsDataUtils.supplerGasContract, pinyinComparator);
	}
	
	
/**
 * @descb:加载加油站联系人缓存
 * @return:void
 */

	public void getSupplerGasContract() {
		String url = Constant_config.SERVER + "/cnpcmms/api/provider/station/contact";
		StringRequest re = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Each failure gets its own toast: an empty response gives "加油站联系人为空！", a
						// non-"success" type gives "数据有错误", and an empty body gives "加油站联系人为空".
						if (!TextUtils.isEmpty(response)) {
							supplerGasDetail = ContractParser.parserSupplerGas(response);
							if("success".equals(supplerGasDetail.getResponse().getType())){
								if (supplerGasDetail != null) {
									if (supplerGasDetail.getBody() != null && supplerGasDetail.getBody().size() > 0) {
										if(ContractsDataUtils.supplerGasContract != null || ContractsDataUtils.supplerGasContract.size()>0){
											// Cleared before adding so each fetch replaces the
											// cached contacts instead of appending a second copy.
											ContractsDataUtils.supplerGasContract.clear();
										}
										ContractsDataUtils.supplerGasContract.addAll(supplerGasDetail.getBody());
												// Runs after addAll because it sorts the shared
												// list, and the adapter is built only after that, so
												// it shows the sorted order.
												setSortLetter();
												supplerGasAdapter = new SupplerGasAdapter(context,ContractsDataUtils.supplerGasContract,mIphoneTreeView);
												mIphoneTreeView.setAdapter(supplerGasAdapter);
												// Installed only here because the touch listener
												// needs the adapter that was just created.
												setSideBarText();
									}else{
										ToastUtils.toastS("加油站联系人为空",context);
									}
								} else {
									ToastUtils.toastS("加油站联系人为空",context);
								}
							}else{
								ToastUtils.toastS("数据有错误",context);
							}
						} else {
							ToastUtils.toastS("加油站联系人为空！",context);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure gives this one network toast and leaves the current
						// contact list unchanged.
						ToastUtils.toastS("请求数据失败,请检查网络!",context);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				// Each request sends the session token from SysApplication under "api_key".
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
		};
		// Volley sends the request asynchronously and delivers both callbacks on the main thread.
		SysApplication.getHttpQueues().add(re);
	}

    /**
     * Handles chat-SDK events for being removed from a group or for a group being dissolved. Each
     * event reloads groups through getGroup, posted with runOnUiThread because it replaces the
     * tree's adapter.
     */
    class GroupListener extends GroupRemoveListener{
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            getActivity().runOnUiThread(new Runnable() {
                String st13 = getResources().getString(R.string.you_are_group);
                @Override
                public void run() {
                    // Reloads from Group_Util rather than the server, so the list matches whatever
                    // that source holds.
                    getGroup();
                }
            });
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            getActivity().runOnUiThread(new Runnable() {
                String st14 = getResources().getString(R.string.the_current_group);
                @Override
                public void run() {
                    getGroup();
                }
            });
        }
    }
}
