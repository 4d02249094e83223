/*
 * Static about page that sets the title and back action, then shows the app's version name read
 * from the package manager.
 */
package com.allevel.zhibo.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于我们：静态页面，显示应用名称和版本号
 */
public class About_usActivity extends MyActivity {
	private TextView version;// 版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		set_title_text("关于我们");
		set_backfunction(this);
		version = (TextView) findViewById(R.id.text_view);
		try {
			// The label is "版本 " plus the versionName of this app's own package; if the lookup
			// throws, the view keeps whatever text it had.
			version.setText("版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
