/*
 * Configures the shared MatchingActivity flow for workers. The provider list comes from the worker
 * endpoints, and a successful choice opens MaintainNHomeActivity.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;

/**
 * 维修工信息匹配：选择所属的供应商，然后进入维修工首页
 */
public class Maintain_select_providerActivity extends MatchingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init_matching(R.layout.activity_maintain_select_provider,
				"选择供应商", "worker", MaintainNHomeActivity.class);
	}
}
