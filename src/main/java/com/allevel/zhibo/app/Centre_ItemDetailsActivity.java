/*
 * Repair-request form for one device, or for a whole project when select_ck is false. The device,
 * project and supplier come from the intent and are shown read-only. The user enters a required
 * fault description, optional remarks and an optional photo picked from the gallery.
 * onActivityResult decodes and compresses the photo to a file in f_icon, and send_repairs posts
 * everything as multipart on a background AsyncTask. The screen closes only when the server
 * answers with type "success".
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Phoneutil;
import com.allevel.zhibo.app.util.Photograph_util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修单：对一台设备（select_ck=true）或整个项目（select_ck=false）填写故障描述（必填）、备注和一张问题图片（可选），
 * 提交给该设备的供应商。
 */
public class Centre_ItemDetailsActivity extends MyActivity {
	private TextView name;// 设备（或项目）名称
	private TextView gys;// 供应商
	private EditText miaoshu;// 故障描述
	private EditText remarks;// 备注
	private TextView finish;// 提交
	private ImageView icon;// 问题图片
	/**
	 * Stays null until a gallery image has been decoded and compressed. Only then is it added to
	 * the form.
	 */
	private File f_icon;// 选好的问题图片
	/**
	 * Read from the intent with a default of false, so a caller that omits the extra reports for
	 * the whole project.
	 */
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
			case R.id.wentitupian3:// 从相册选问题图片
				Intent in = new Intent(Intent.ACTION_GET_CONTENT);
				in.setType("image/*");
				// Request code 200 must match the check in onActivityResult, or the picked image
				// is ignored.
				startActivityForResult(in, 200);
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
		icon = (ImageView) findViewById(R.id.wentitupian3);
		icon.setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == RESULT_OK) {
			// The content Uri is turned into a file path first, and a null bitmap (unreadable path
			// or format) stops here with a toast.
			Bitmap pp = BitmapFactory.decodeFile(Phoneutil.getPath(this, data.getData()));
			if (pp == null) {
				Toast.makeText(this, "对不起，没有获取到相册中的图片", Toast.LENGTH_SHORT).show();
				return;
			}
			// The compressed bitmap is both saved to a new timestamp-named JPEG on external
			// storage and shown in the image view, so what is previewed is what is uploaded.
			Bitmap newpp = Photograph_util.comp(pp);
			f_icon = Photograph_util.yasuoimage(newpp,
					Environment.getExternalStorageDirectory() + "/image" + System.currentTimeMillis() + ".jpg");
			icon.setImageBitmap(newpp);
		}
	}

	/** 把报修单提交到服务器 */
	private void send_repairs() {
		final Map<String, Object> map = new HashMap<String, Object>();
		// A project-wide report sends the deviceId "-1" instead of a real device id.
		map.put("deviceId", select_ck ? device_id : "-1");
		map.put("projectId", project_id);
		map.put("providerId", supplier_id);
		map.put("problem", miaoshu.getText().toString().trim());
		map.put("remarks", remarks.getText().toString());
		// The "file" entry is added only when a photo was picked, so the request may carry no
		// file.
		if (f_icon != null) {
			map.put("file", f_icon);
		}
		// Clicking is disabled while the request runs to stop duplicate submissions. onPostExecute
		// re-enables it whatever the outcome.
		finish.setClickable(false);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread. The map is final so the task can read it, and it is
				// not changed after execute.
				return Commonality_Save_NoticeActivity.postFileToString(
						Constant_config.SERVER + "/mms/api/site/repairorder/save", map);
			}

			@Override
			protected void onPostExecute(String result) {
				finish.setClickable(true);
				try {
					// The reply must hold a response object with content and type. The content is
					// shown whether or not it succeeded.
					JSONObject js1 = new JSONObject(result).getJSONObject("response");
					Toast.makeText(Centre_ItemDetailsActivity.this, js1.getString("content"), Toast.LENGTH_SHORT).show();
					if (js1.getString("type").equals("success")) {
						// Only the exact type "success" closes the screen. Any other type leaves
						// the form filled in for another try.
						Centre_ItemDetailsActivity.this.finish();
						Myutil.set_activity_close(Centre_ItemDetailsActivity.this);
					}
				} catch (JSONException e) {
					Toast.makeText(Centre_ItemDetailsActivity.this, "报修失败，请重新提交", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
