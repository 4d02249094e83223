/*
 * Screen for entering one device of an already chosen device type for the station and saving it to
 * the server, with a list below of the devices of that type already entered. onCreate reads
 * device_type_id from the intent, builds the views and loads the type name and device list. The
 * provider picker fetches the provider list into a dialog, and the two date fields open a date
 * popup. Saving checks the required fields, posts the form, then clears the per-device fields and
 * reloads the list. provider_id and device_type_id are the shared state that get_equipment,
 * select_provider and save_equipment all read.
 */
package com.allevel.zhibo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.adapter.Item_centre_equipment_adapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Centre_equipment_entity;
import com.allevel.zhibo.app.util.Order_util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备：在设备录入选好设备类型（device_type_id）后，填写设备信息并保存到服务器；
 * 下方列出本站已录入的该类型设备。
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
	/**
	 * Set once in onCreate from the intent and used in both the list query and the saved form, so
	 * every device saved here gets this type.
	 */
	private String device_type_id;
	/**
	 * Starts as the empty string, and save_equipment uses that value to tell that no provider has
	 * been picked. Only the provider dialog sets it.
	 */
	private String provider_id = "";// 选中的供应商
	private ListView list;
	private Item_centre_equipment_adapter adapter;
	/**
	 * Base path for the device list, device save and provider list calls. Each call appends its
	 * own endpoint to it.
	 */
	private String url = Constant_config.SERVER + "/mms/api/site/";

	/**
	 * One listener for four views, switched on view id. The buy and expire date views share the
	 * same case because select_date writes into whichever view was tapped.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_centre_addequipment_providerId:// 选择供应商
				select_provider();
				break;
			case R.id.textview_centre_addequipment_buyDate:// 选择购买日期
			case R.id.textview_centre_addequipment_expireDate:// 选择到期日期
				select_date((TextView) v);
				break;
			case R.id.textview_centre_add_equipment_save:// 保存
				save_equipment();
				break;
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
		get_equipment();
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
		list = (ListView) findViewById(R.id.listview);
		adapter = new Item_centre_equipment_adapter(this);
		list.setAdapter(adapter);
		providerId.setOnClickListener(clickListener);
		buyDate.setOnClickListener(clickListener);
		expireDate.setOnClickListener(clickListener);
		save.setOnClickListener(clickListener);
	}

	/** 设备类型名称和本站该类型的设备 */
	private void get_equipment() {
		// device_type_id is concatenated into the query as it is, so whatever the intent carried
		// is sent unchanged.
		Order_util.get(url + "device/list?deviceTypeId=" + device_type_id, this, new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				// The body is one object that holds the type name and a devices array, not a bare
				// array.
				JSONObject js = (JSONObject) new JSONObject(json).get("body");
				devicetype_name.setText(js.getString("name"));
				JSONArray arr = js.getJSONArray("devices");
				List<Centre_equipment_entity> data = new ArrayList<Centre_equipment_entity>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject d = arr.getJSONObject(i);
					// Every field is read with getString, so one missing key throws out of ok
					// before the adapter is touched, and the old list stays on screen.
					data.add(new Centre_equipment_entity(d.getString("id"), d.getString("supplier"), d.getString("providerId"),
							d.getString("description"), d.getString("expireDate"), d.getString("projectId"),
							d.getString("buyDate"), d.getString("icon"), d.getString("name"), d.getString("sn")));
				}
				// The list is cleared first so that the reload after a save replaces rows instead
				// of appending duplicates.
				adapter.getData().clear();
				adapter.addDataBottom(data);
			}
		});
	}

	/** 从为本站服务的供应商中选择 */
	private void select_provider() {
		Order_util.get(url + "provider/list", this, new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				// Final because the dialog listener reads it after ok returns. The dialog index
				// which matches the array index because names was filled in the same order.
				final JSONArray arr = (JSONArray) new JSONObject(json).get("body");
				String[] names = new String[arr.length()];
				for (int i = 0; i < arr.length(); i++) {
					names[i] = arr.getJSONObject(i).getString("name");
				}
				new AlertDialog.Builder(CentreAddEquipmentActivity.this).setTitle("选择供应商")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// The id goes to the form and the name only to the label. A
									// JSONException here leaves the earlier selection in place.
									provider_id = arr.getJSONObject(which).getString("id");
									providerId.setText(arr.getJSONObject(which).getString("name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).show();
			}
		});
	}

	/** 日期弹窗，选好后把yyyy-MM-dd写到target */
	private void select_date(final TextView target) {
		View v1 = LayoutInflater.from(this).inflate(R.layout.popup_date_select, null);
		final PopupWindow pop = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.showAtLocation(target, Gravity.BOTTOM, 0, 0);
		final DatePicker picker = (DatePicker) v1.findViewById(R.id.datePicker_popup_date_select);
		v1.findViewById(R.id.textView_popup_date_select_accomplish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based, so one is added. For example, month index 2
				// and day 9 give "-03-09", and the year is padded to four digits.
				target.setText(String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
				pop.dismiss();
			}
		});
	}

	/** 保存设备：名称、编号、供应商和两个日期必填 */
	private void save_equipment() {
		// Name and serial are trimmed before the emptiness check, but the date views only need
		// some text, which select_date supplies. The description may be empty.
		if (equipmentname.getText().toString().trim().length() == 0 || equipmentsn.getText().toString().trim().length() == 0
				|| provider_id.equals("") || buyDate.getText().length() == 0 || expireDate.getText().length() == 0) {
			Toast.makeText(this, "请填写完整的设备信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// deviceTypeId comes from the intent, the provider from the dialog, and the dates from the
		// popups. Only name and sn are trimmed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceTypeId", device_type_id);
		params.put("name", equipmentname.getText().toString().trim());
		params.put("sn", equipmentsn.getText().toString().trim());
		params.put("providerId", provider_id);
		params.put("buyDate", buyDate.getText().toString());
		params.put("expireDate", expireDate.getText().toString());
		params.put("description", description.getText().toString());
		Order_util.request(url + "device/save", params, true, this, null, new Order_util.Reply() {
			@Override
			public void ok(String json) {
				Toast.makeText(CentreAddEquipmentActivity.this, "设备保存成功", Toast.LENGTH_SHORT).show();
				// Provider and dates are not cleared, so the next device from the same provider
				// can be entered with fewer steps.
				equipmentname.setText("");
				equipmentsn.setText("");
				description.setText("");
				// Reloads the list so that the device just saved appears under the form.
				get_equipment();
			}
		});
	}
}
