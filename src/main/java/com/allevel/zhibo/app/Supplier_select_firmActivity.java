/*
 * Opens the company-matching screen for the "provider" role by passing its layout, title and next
 * screen, Supplier_HomeActivity2, to MatchingActivity.init_matching.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;

/**
 * 供应商信息匹配：选择所属的公司，然后进入供应商首页
 */
public class Supplier_select_firmActivity extends MatchingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init_matching(R.layout.activity_supplier_select_firm,
				"选择公司", "provider", Supplier_HomeActivity2.class);
	}
}
