/*
 * Passes the context and result list straight to MaintainContactAdapter and has no behaviour of
 * its own.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;

import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;

import java.util.List;

/**
 * 一级联系人搜索结果: the same rows, letter bars and updateListView as MaintainContactAdapter.
 */
public class SearchOneAdapter extends MaintainContactAdapter {

	public SearchOneAdapter(Context context, List<ContractsOneBody> list) {
		super(context, list);
	}

}
