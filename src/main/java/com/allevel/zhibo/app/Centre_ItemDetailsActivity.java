package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 报修单：对一台设备（select_ck=true）或整个项目（select_ck=false）填写故障描述，提交给该设备的供应商。
 * 提交接口还没有，提交会抛出 "not yet"。
 */
public class Centre_ItemDetailsActivity extends MyActivity {
	private TextView name;// 设备（或项目）名称
	private TextView gys;// 供应商
	private EditText miaoshu;// 故障描述
	private EditText remarks;// 备注
	private TextView finish;// 提交
	private boolean select_ck;// true：单台设备；false：整个项目
	private String device_name, device_id, project_id, supplier_id, supplier_name;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_centre_item_details_finish:// 提交
				if (miaoshu.getText().toString().trim().length() == 0) {
					Toast.makeText(Centre_ItemDetailsActivity.this, "请输入故障描述",
							Toast.LENGTH_SHORT).show();
				} else {
					send_repairs();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_item_details);
		select_ck = getIntent().getBooleanExtra("select_ck", false);
		device_name = getIntent().getStringExtra("device_name");
		device_id = getIntent().getStringExtra("device_id");
		project_id = getIntent().getStringExtra("project_id");
		supplier_id = getIntent().getStringExtra("supplier_id");
		supplier_name = getIntent().getStringExtra("supplier_name");
		set_view();
	}

	private void set_view() {
		set_title_text("设备报修");
		set_backfunction(this);
		name = (TextView) findViewById(R.id.textview_centre_item_details_name);
		gys = (TextView) findViewById(R.id.textview_centre_item_details_gys);
		miaoshu = (EditText) findViewById(R.id.editText_centre_item_details_miaoshu);
		remarks = (EditText) findViewById(R.id.editText_centre_item_details_remarks);
		finish = (TextView) findViewById(R.id.textview_centre_item_details_finish);
		name.setText(device_name);
		gys.setText(supplier_name);
		finish.setOnClickListener(clickListener);
	}

	/** 把报修单提交到服务器 */
	private void send_repairs() {
		throw new UnsupportedOperationException("not yet");
	}
}
