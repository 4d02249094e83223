package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 添加设备：在设备录入选好设备类型（device_type_id）后，填写设备信息并保存到服务器。
 * 选择供应商、选择日期和保存还没有做，点击会抛出 "not yet"。
 */
public class CentreAddEquipmentActivity extends MyActivity {
	private TextView devicetype_name;// 设备类型
	private EditText equipmentname;// 设备名称
	private EditText equipmentsn;// 设备编号
	private TextView providerId;// 供应商
	private TextView buyDate;// 购买日期
	private TextView expireDate;// 到期日期
	private EditText description;// 描述
	private TextView save;// 保存
	private String device_type_id;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_centre_addequipment_providerId:// 选择供应商
				throw new UnsupportedOperationException("not yet");
			case R.id.textview_centre_addequipment_buyDate:// 选择购买日期
				throw new UnsupportedOperationException("not yet");
			case R.id.textview_centre_addequipment_expireDate:// 选择到期日期
				throw new UnsupportedOperationException("not yet");
			case R.id.textview_centre_add_equipment_save:// 保存
				throw new UnsupportedOperationException("not yet");
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_add_equipment);
		device_type_id = getIntent().getStringExtra("device_type_id");
		set_view();
	}

	private void set_view() {
		set_title_text("添加设备");
		set_backfunction(this);
		devicetype_name = (TextView) findViewById(R.id.textview_centre_add_equipment_devicetype_name);
		equipmentname = (EditText) findViewById(R.id.editText_centre_addequipment_equipmentname);
		equipmentsn = (EditText) findViewById(R.id.editText_centre_addequipment_equipmentsn);
		providerId = (TextView) findViewById(R.id.textview_centre_addequipment_providerId);
		buyDate = (TextView) findViewById(R.id.textview_centre_addequipment_buyDate);
		expireDate = (TextView) findViewById(R.id.textview_centre_addequipment_expireDate);
		description = (EditText) findViewById(R.id.editText_centre_addequipment_description);
		save = (TextView) findViewById(R.id.textview_centre_add_equipment_save);
		providerId.setOnClickListener(clickListener);
		buyDate.setOnClickListener(clickListener);
		expireDate.setOnClickListener(clickListener);
		save.setOnClickListener(clickListener);
	}
}
