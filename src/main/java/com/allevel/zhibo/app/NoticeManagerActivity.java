/*
 * Shows the notice manager layout and adds nothing else to MyActivity.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;

public class NoticeManagerActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_manager);
	}
}
