/*
 * Shows two lists: a flat contact list fetched over HTTP with Volley and sorted by pinyin initial
 * with a letter side bar, and an expandable tree with one "讨论组" group whose children are the chat
 * groups the user has joined. initData first fills the tree from Group_Util's list and starts the
 * contact request. onStart, a tab switch, and a dissolve or exit refetch the groups on a
 * background AsyncTask and swap in a new adapter. Tapping a contact or a group opens ChatActivity.
 * Click handlers index the shared grouplist field and the static
 * ContractsDataUtils.centreCompanyContract list, so both must stay in the same order as their
 * adapters.
 */
package com.allevel.zhibo.app.fragment.centre;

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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.CentreCompanyAdapter;
import com.allevel.zhibo.app.adapter.GroupAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.ContractsOne;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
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

/**
 * 行内联系人中的供应商
 */
public class CentreCompanyFragment extends BaseFragment {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private CentreCompanyAdapter adapter;
    private CharacterParser characterParser;
    private ContractsOne centreCompanyDetail;  //供应商公司的联系人实体
    private PinyinComparatorOne pinyinComparator;
    /**
     * Always holds one Group2, the "讨论组" header; getGroup1 builds a new one each time.
     */
    private ArrayList<Group2> listGroup1;
    private GroupAdapter mExpAdapter1 ;
    private IphoneTreeView mIphoneTreeView1;
    /**
     * Child positions in the tree are indexes into this list; initData and getGroup1's
     * onPostExecute both replace it.
     */
    private List<EMGroup> grouplist;
    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_centre_company, null);
    }
     /**
      * Refetches joined groups each time the fragment starts; this runs after onCreateView, so the
      * tree view already exists.
      */
     @Override
    public void onStart() {
	getGroup1();
	super.onStart();
    }

    // 切换回本标签时重新获取讨论组（别的标签可能解散或退出了群组）
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed skips calls made before the fragment is resumed, when the tree may not yet be
        // set up.
        if (isVisibleToUser && isResumed()) {
            getGroup1();
        }
    }

    @Override
    public void initView() {
        sideBar = (SideBar) view.findViewById(R.id.centre_company_sidrbar);
        dialog = (TextView) view.findViewById(R.id.tv_contre_company_dialog);
        sortListView = (ListView) view.findViewById(R.id.lv_centre_company);
        mIphoneTreeView1 = (IphoneTreeView) view.findViewById(R.id.iphone_tree_view1);

        // Sets the header view the tree shows above its rows.
        mIphoneTreeView1.setHeaderView(LayoutInflater.from(context).inflate(R.layout.fragment_constact_head_view, mIphoneTreeView1, false));
        // A null indicator removes the default expand arrow.
        mIphoneTreeView1.setGroupIndicator(null);
    }

    @Override
    public void setListener() {
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same static list the adapter was built on, after
                // sorting, so the row and the chat target match.
                CentreCompanyFragment.this.getActivity().startActivity(new Intent(CentreCompanyFragment
                        .this.getActivity(), ChatActivity.class).putExtra("userId", ContractsDataUtils
                        .centreCompanyContract.get(position).getNo()));
            }
        });
        mIphoneTreeView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        // Returning true consumes the click so the default handler does not toggle
                        // the group a second time; false expands without animation.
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
	    public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3,
	            long arg4) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// it's group chat
		intent.putExtra("chatType", 2);
		// arg3 is the child position inside the only group, so it indexes grouplist directly;
		// chatType 2 opens a group chat.
		intent.putExtra("userId", grouplist.get(arg3).getGroupId());
		Log.i("azy", "首次传递的参数是：" + grouplist.get(arg3).getGroupId());
		startActivityForResult(intent, 0);
		return true;
	    }
	});
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no contact starts with the touched letter,
                // and the list is then left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        mIphoneTreeView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 长按的是"讨论组"标题而不是某个群组
                if (ExpandableListView.getPackedPositionType(arg3) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
    			// The group owner from EMGroupManager is compared with the logged-in user: the
    			// owner is offered dissolve, anyone else is offered exit.
    			if (EMChatManager.getInstance().getCurrentUser().equals(EMGroupManager.getInstance().getGroup(grouplist.get((int) arg3).getGroupId()).getOwner())) {
    				// 如果是群主，显示解散
    				builder.setMessage("确定解散群组吗?");
    				builder.setTitle("提示");

    				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						GetGroupUtil.deleteGroup(grouplist.get((int) arg3).getGroupId());
    						// Refetches from the server so the tree drops the removed group.
    						getGroup1();
    					}

    				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}

    				}).create().show();
    			} else {
    				// 显示退出
    				builder.setMessage("确定退出群组吗?");
    				builder.setTitle("提示");

    				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog,
    							int which) {
    						GetGroupUtil.exitGroup(grouplist.get((int) arg3).getGroupId());
    						// Refetches after exiting so the tree no longer lists this group.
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

    }
    /**
     * Builds a fresh header and child list on the UI thread, loads joined groups in
     * doInBackground, then fills the children in onPostExecute on the UI thread. group1 and
     * listChild1 are captured by the local class, so each call fills only its own copies.
     */
    private void getGroup1() {
   	listGroup1 = new ArrayList<Group2>();
   	Group2 group1 = new Group2();
   	group1.setGroupName("讨论组");
   	List<Child> listChild1 = new ArrayList<Child>();
   	class Mytask extends AsyncTask<Void, Void, List<EMGroup>>{

   	    @Override
   	    protected List<EMGroup> doInBackground(Void... params) {
   		List<EMGroup> grouplist = null;
   		try {
   		    grouplist = EMGroupManager.getInstance().getJoinedGroupsFromServer();
   		    // A null server result becomes an empty list, so onPostExecute still installs a header
   		    // with no children.
   		    if (grouplist == null) {
   			grouplist = new ArrayList<EMGroup>();
   		    }
   		} catch (EaseMobException e) {
   		    // On an EaseMobException the result stays null; onPostExecute then sets an empty
   		    // header rather than keeping the old tree.
   		    e.printStackTrace();
   		}

   		return grouplist;
   	    }
   	    @Override
   	    protected void onPostExecute(List<EMGroup> result) {
   		// Assigns the fragment field, not doInBackground's local, so the click and long-click
   		// handlers index the freshly fetched groups.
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
   		listGroup1.clear();
   		listGroup1.add(group1);
   		// A new adapter replaces the old one, so the tree always reflects this call's list.
   		mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
   		mIphoneTreeView1.setAdapter(mExpAdapter1);
   	    }
   	}
   	Mytask ta = new Mytask();
   	ta.execute();
       }
    @Override
    public void initData() {
        	// Builds the same one-group tree synchronously from Group_Util's list so something
        	// shows before the server fetch in onStart returns.
        	listGroup1 = new ArrayList<Group2>();
        	pinyinComparator = new PinyinComparatorOne();
        	Group2 group1 = new Group2();
        	group1.setGroupName("讨论组");
        	List<Child> listChild1 = new ArrayList<Child>();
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


        characterParser = CharacterParser.getInstance();
        sideBar.setTextView(dialog);
        // The request starts last so characterParser and pinyinComparator exist before
        // setSortLetter runs in the response callback.
        getContract();
    }

    /**
     * 设置右侧滑动字母
     */
    public void setSideBarText() {
        // Registers the same letter handler as setListener; it is called only after the adapter it
        // reads has been created.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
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
        // Each contact's letter is the uppercased first character of its name's pinyin: pinyin
        // "zhang" gives "Z", while a name whose pinyin starts with a digit gives "#".
        for (int i = 0; i < centreCompanyDetail.getBody().size(); i++) {
            Log.i("baoyu", centreCompanyDetail.getBody().get(i).getName());
            String pinyin = characterParser.getSelling(centreCompanyDetail.getBody().get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                centreCompanyDetail.getBody().get(i).setSortLetters(sortString.toUpperCase());
            } else {
                centreCompanyDetail.getBody().get(i).setSortLetters("#");
            }

        }
        // Sorting the static list also orders the body entries, because addAll put the same object
        // references there, so the letters set above are present.
        Collections.sort(ContractsDataUtils.centreCompanyContract, pinyinComparator);
    }



    /**
     * 异步获取行内单位的联系人数据
     *
     */
    private void getContract() {
        String url = Constant_config.SERVER + "/cnpcmms/api/station/contact";

        StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            

            @Override
            public void onResponse(String response) {
            	
            if (!TextUtils.isEmpty(response)) {
                    	
                    // The parsed result is kept in a field because setSortLetter reads its body.
                    centreCompanyDetail = ContractParser.parserSupplerCompany(response);
                    if ("success".equals(centreCompanyDetail.getResponse().getType())) {
                    	
                        if (centreCompanyDetail == null || centreCompanyDetail.getBody() == null || centreCompanyDetail.getBody().size() <= 0) {
                            // An empty body returns early, leaving the previous list and adapter
                            // in place.
                            return;
                        }

                        if (ContractsDataUtils.centreCompanyContract != null || ContractsDataUtils.centreCompanyContract.size() > 0) {
                            // Clearing first makes a repeated response replace the contacts
                            // instead of appending duplicates.
                            ContractsDataUtils.centreCompanyContract.clear();
                            
                        }
                        ContractsDataUtils.centreCompanyContract.addAll(centreCompanyDetail.getBody());
                        // The list is filled, lettered and sorted before the adapter wraps it, so
                        // rows, side-bar sections and click positions agree.
                        setSortLetter();
                        adapter = new CentreCompanyAdapter(context, ContractsDataUtils.centreCompanyContract);
                        sortListView.setAdapter(adapter);
                        setSideBarText();

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a toast shows; any earlier list stays displayed.
                ToastUtils.toastS("请求数据失败,请检查网络!",context);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Asks for JSON and sends the application's token as api_key on every request.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accept", "application/json");
                headers.put("api_key", SysApplication.getInstance().token);
                return headers;

            }
        };
        // Volley runs the request on the shared queue and delivers both callbacks on the main
        // thread, so they may touch views directly.
        SysApplication.getHttpQueues().add(re);
    }

}
