/*
 * Reads the user's chat groups from the Easemob SDK and shows them in a tree with long-press
 * actions. The list-returning methods all store their result in the static group_data.
 * get_group_entry prefers the SDK's local groups and falls back to a server fetch, while
 * get_groups and get_group always fetch from the server. Server fetches run in an AsyncTask whose
 * get() blocks the caller until it ends. getGroup1 rebuilds the tree with one "讨论组" heading and a
 * child per joined group, and SetGroupstate installs the long-press dialog that dissolves or
 * leaves a group and then calls getGroup1 to redraw.
 */
package com.allevel.zhibo.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.allevel.zhibo.app.adapter.GroupAdapter;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.view.IphoneTreeView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class Group_Util {
	/**
	 * Last group list seen by any method here; it can become null when a server fetch fails.
	 */
	private static List<EMGroup> group_data=new ArrayList<EMGroup>();
	public static List<EMGroup> get_group_entry(){
		group_data = EMGroupManager.getInstance().getAllGroups();
		// Falls back to the server when the local list is null or empty. If the wait is
		// interrupted or fails, the exception is printed and group_data keeps the local value.
		if(group_data==null||group_data.size()==0){
			Mytask ta = new Mytask();
			try {
				// get() waits for doInBackground and returns its value directly, so the result
				// does not depend on onPostExecute having run.
				group_data=ta.execute().get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return group_data;
	}
	// 异步获取群组
	private static class Mytask extends AsyncTask<Void, Void, List<EMGroup>> {

		@Override
		protected List<EMGroup> doInBackground(Void... params) {
			List<EMGroup> grouplist = null;
			try {
				// A failed server call leaves grouplist null, so callers can receive null; a null
				// reply from the SDK becomes an empty list instead.
				grouplist=EMGroupManager.getInstance().getJoinedGroupsFromServer();
				if(null == grouplist){
					grouplist=new ArrayList<EMGroup>();
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			return grouplist;
		}

		@Override
		protected void onPostExecute(List<EMGroup> result) {
			// Runs on the main thread after the task ends and stores the same result again.
			group_data = result;
		}

	}
	/**
	 * Always asks the server, skipping the local group cache; it does the same as get_group.
	 */
	public static List<EMGroup> get_groups() {
		Mytask ta = new Mytask();
		try {
			group_data=ta.execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return group_data;
	}
	/**
	 * Linear search by id over get_group_entry's list, stopping at the first match. It returns
	 * null when nothing matches or the list is null; for example, ids A, B, C searched for B stop
	 * at index 1.
	 */
	public static EMGroup getEMGroup(String groupId) {
		group_data = get_group_entry();
		EMGroup group=null;
		for(int i=0;group_data!=null&&i<group_data.size();i++){
			if(group_data.get(i).getGroupId().equals(groupId)){
				group =group_data.get(i);
				break;
			}
		}
		return group;
	}

	public static List<EMGroup> get_group() {
		Mytask ta = new Mytask();
		try {
			group_data=ta.execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return group_data;
	}
	public static void SetGroupstate(final Activity context,final IphoneTreeView mIphoneTreeView1,
			final List<EMGroup> grouplist) {
		mIphoneTreeView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				// The "讨论组" heading row is no group: only a child row is acted upon.
				if (ExpandableListView.getPackedPositionType(id) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					return false;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A current user who owns the group is offered to dissolve it; anyone else is
				// offered to leave it. The (int) cast keeps the low 32 bits of id, which serve as
				// the index into grouplist, so that list must hold the groups in the order the
				// tree shows them.
				if(EMChatManager.getInstance().getCurrentUser().equals(EMGroupManager.getInstance().getGroup(grouplist.get((int)id).getGroupId()).getOwner())){
					builder.setMessage("确定解散群组吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							GetGroupUtil.deleteGroup(grouplist.remove((int)id).getGroupId());
							// The group also leaves grouplist (the caller's own list object, which its
							// click handlers read), and the tree is rebuilt from a fresh server fetch,
							// so both stop showing it.
							getGroup1(context,mIphoneTreeView1);
						
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}else{
					builder.setMessage("确定退出群组吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes the group from the caller's list before leaving it, then
							// redraws the tree from a fresh server fetch.
							GetGroupUtil.exitGroup(grouplist.remove((int)id).getGroupId());
							getGroup1(context,mIphoneTreeView1);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
				// Returning true consumes the long press, so no normal click follows it.
				return true;
			}
		});
	}
	public static void getGroup1(final Context context,final IphoneTreeView mIphoneTreeView1) {
		// Each call builds its own heading and child list, and the tree's adapter is replaced
		// rather than updated.
		final ArrayList<Group2> listGroup1 = new ArrayList<Group2>();
		final Group2 group1 = new Group2();
		group1.setGroupName("讨论组");
		final List<Child> listChild1 = new ArrayList<Child>();
		class Mytask extends AsyncTask<Void, Void, List<EMGroup>> {

			@Override
			protected List<EMGroup> doInBackground(Void... params) {
				List<EMGroup> grouplist = null;
				try {
					grouplist=EMGroupManager.getInstance().getJoinedGroupsFromServer();
					if(null == grouplist){
						grouplist=new ArrayList<EMGroup>();
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

				return grouplist;
			}

			@Override
			protected void onPostExecute(List<EMGroup> result) {//result是doinBackground方法返回的
				// A failed fetch yields null; the heading is still shown, with no children.
				if (result != null) {
					for (int i = 0; i < result.size(); i++) {
						Child child1 = new Child();
						child1.setUsername(result.get(i).getGroupName());//设置群名称
						// Every child gets the same fixed picture address; only the group name
						// differs.
						child1.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
						listChild1.add(child1);
					}
				}
				group1.setChildList(listChild1);
				listGroup1.clear();
				listGroup1.add(group1);
				GroupAdapter mExpAdapter1 = new GroupAdapter(context, listGroup1, mIphoneTreeView1);
				mIphoneTreeView1.setAdapter(mExpAdapter1);
			}
		}
		Mytask ta = new Mytask();
		// Returns at once; the tree changes only when onPostExecute runs on the main thread.
		ta.execute();
	}
	public interface Request_getGroup {

		/**
		 * 设置数据
		 */
		void setdata();
	}
}
