/*
 * Base for tabbed list screens: set_tabs sets the layout, title and back button, then wires each
 * tab view so that a tap calls the subclass's show_tab with that tab's index. tabs holds the views
 * in the order their ids were given, and subclasses must call set_tabs before using tabs or
 * calling show_tab.
 */
package com.allevel.zhibo.app;

import android.view.View;
import android.widget.TextView;

/**
 * 带标签页的列表页面共用（报修进度查询、审批管理、维修历史、报销审批）：布局、标题、返回键，点标签加载该标签页
 */
public abstract class TabsActivity extends MyActivity {
	protected TextView[] tabs;

	/** 布局、标题和各标签（ids依次为第0、1…个标签） */
	protected void set_tabs(int layout, String title, int... ids) {
		setContentView(layout);
		set_title_text(title);
		set_backfunction(this);
		tabs = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// A final copy gives each listener its own index instead of the changing loop
			// variable.
			final int tab = i;
			tabs[i] = (TextView) findViewById(ids[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show_tab(tab);
				}
			});
		}
	}

	/** 加载第tab个标签页 */
	protected abstract void show_tab(int tab);
}
