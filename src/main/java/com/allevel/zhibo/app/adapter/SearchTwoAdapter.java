/*
 * Extends the organisation contact tree with a way to swap in a whole new group list for fresh
 * search results. Rows, avatars and the letter lookup all come from ContractsTowAdapter.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;

import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * 二级联系人搜索结果
 */
public class SearchTwoAdapter extends ContractsTowAdapter {

	public SearchTwoAdapter(Context context, List<ContractsTowBody> list,
			IphoneTreeView iphoneTreeView) {
		super(context, list, iphoneTreeView);
	}

	/**
	 * Shows the given list (kept by reference) instead of the current one.
	 */
	public void updateListView(List<ContractsTowBody> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
