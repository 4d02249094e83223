/*
 * Supplier contact tree with no code of its own; the constructor forwards everything to
 * ContractsTowAdapter.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;

import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * 供应商联系人（二级列表）
 */
public class CentreSupplerAdapter extends ContractsTowAdapter {

	public CentreSupplerAdapter(Context context, List<ContractsTowBody> list,
			IphoneTreeView iphoneTreeView) {
		super(context, list, iphoneTreeView);
	}

}
