/*
 * Supplier-side station contact tree; everything, including the constructor arguments, goes
 * through ContractsTowAdapter unchanged.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;

import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * 供应商的加油站联系人（二级列表）
 */
public class SupplerGasAdapter extends ContractsTowAdapter {

	public SupplerGasAdapter(Context context, List<ContractsTowBody> list,
			IphoneTreeView iphoneTreeView) {
		super(context, list, iphoneTreeView);
	}

}
