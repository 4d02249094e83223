/*
 * Station-matching screen that hands its layout, title, the "station" key and Centre_HomeActivity
 * as the next screen to MatchingActivity's shared setup.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;

/**
 * 前台信息匹配：选择所在的加油站，然后进入前台首页
 */
public class Centre_AddressActivity extends MatchingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init_matching(R.layout.activity_address,
				"选择加油站", "station", Centre_HomeActivity.class);
	}
}
