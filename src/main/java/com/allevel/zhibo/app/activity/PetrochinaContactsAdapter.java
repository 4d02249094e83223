/*
 * Adds nothing to ContractsTowAdapter: the constructor passes the context, group list and tree
 * view straight up, so rows, avatars and the letter lookup behave identically.
 */
package com.allevel.zhibo.app.activity;

import android.content.Context;

import com.allevel.zhibo.app.adapter.ContractsTowAdapter;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * 中石油 加油站联系人（二级列表）
 */
public class PetrochinaContactsAdapter extends ContractsTowAdapter {

	public PetrochinaContactsAdapter(Context context, List<ContractsTowBody> list,
			IphoneTreeView iphoneTreeView) {
		super(context, list, iphoneTreeView);
	}

}
