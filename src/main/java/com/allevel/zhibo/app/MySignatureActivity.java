/*
 * On open, get_signature asks the server for the saved signature path and loads that image into
 * the ImageView. 设置签名 shows a full-screen popup offering handwriting (HandwritingActivity, request
 * 101) or a camera photo (request 102, written to the photo file). onActivityResult decodes
 * whichever image came back and shows it at once. It then compresses the image into the cache
 * directory and hands it to Uploadtask, which posts it off the main thread and toasts the server's
 * message.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.fragment.Fragment_centre_usercenter;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Photograph_util;
import com.allevel.zhibo.app.util.Request_util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的签名：显示用户的签名，并可选择电子签名（HandwritingActivity）或纸质签名（拍照）来设置签名，
 * 新签名显示出来并保存到服务器。
 */
public class MySignatureActivity extends MyActivity {
	private ImageView signature;// 签名图片
	private PopupWindow pop;
	private File photo;// 纸质签名的照片
	/**
	 * Shared prefix for both the API calls and image paths; the signature body returned by the
	 * server is a path relative to it.
	 */
	private String url = Constant_config.SERVER + "/cnpcmms/";

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_myacitivity_you:// 设置签名：选择签名方式
				View v1 = LayoutInflater.from(MySignatureActivity.this).inflate(R.layout.popup_signature_select, null);
				// Full screen and focusable. Its three buttons are wired to this same listener, so
				// the cases below handle them.
				pop = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.showAtLocation(signature, Gravity.BOTTOM, 0, 0);
				v1.findViewById(R.id.button_signature_dzqm).setOnClickListener(clickListener);
				v1.findViewById(R.id.button_signature_zzqm).setOnClickListener(clickListener);
				v1.findViewById(R.id.button_signature_quxiao).setOnClickListener(clickListener);
				break;
			case R.id.button_signature_dzqm:// 电子签名：手写板
				pop.dismiss();
				startActivityForResult(new Intent(MySignatureActivity.this, HandwritingActivity.class), 101);
				Myutil.set_activity_open(MySignatureActivity.this);
				break;
			case R.id.button_signature_zzqm:// 纸质签名：拍照
				pop.dismiss();
				// Each shot gets a fresh timestamped name in external storage, kept in photo so
				// onActivityResult can read it back for request 102.
				photo = new File(Environment.getExternalStorageDirectory().getPath(), "signature" + System.currentTimeMillis() + ".jpg");
				Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				startActivityForResult(in, 102);
				break;
			case R.id.button_signature_quxiao:
				pop.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_signature);
		set_view();
		get_signature();
	}

	private void set_view() {
		set_title_text("我的签名");
		set_backfunction(this);
		signature = (ImageView) findViewById(R.id.imageview_handwriting);
		set_right_text("设置签名", clickListener);
	}

	/** 显示服务器上保存的签名 */
	private void get_signature() {
		Request_util.Get_data(url + "api/member/signature", this, new Request_util.Request_operation() {
			@Override
			public void setdata(String json) {
				try {
					JSONObject js = new JSONObject(json);
					// The body is compared with the text "null" because org.json's getString
					// returns that text for a JSON null. Only a real path triggers the image load.
					if (js.getJSONObject("response").getString("type").equals("success") && !"null".equals(js.getString("body"))) {
						// Max width and height of 0 load the image at full size, decoded as
						// RGB_565. No error listener is given, so a failed load leaves the view
						// unchanged.
						SysApplication.getHttpQueues().add(new ImageRequest(url + js.getString("body"), new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								signature.setImageBitmap(bitmap);
							}
						}, 0, 0, Bitmap.Config.RGB_565, null));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 手写板返回"bitmap"（JPEG字节）或"file"（图片路径）；拍照（102）写入photo。取消或没有图片时不保存。 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result for either request code stops here without changing the
		// current signature.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		// Source priority: the bitmap byte array first, then a file path extra, then the photo
		// file for request 102 only. Example: a camera result with a null intent uses photo; a 101
		// result with neither extra gives null and the toast below.
		byte[] bytes = data == null ? null : data.getByteArrayExtra("bitmap");
		String path = data != null && data.getStringExtra("file") != null ? data.getStringExtra("file")
				: requestCode == 102 ? photo.getPath() : null;
		if (bytes != null) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else if (path != null && new File(path).length() > 0) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap == null) {
			Toast.makeText(this, "对不起，没有获取到签名图片", Toast.LENGTH_SHORT).show();
			return;
		}
		signature.setImageBitmap(bitmap);
		// The preview is set before the upload, so the screen shows the new signature even if
		// saving then fails.
		new Uploadtask().execute(Photograph_util.yasuoimage(bitmap, getCacheDir() + "/signature.jpg"));
	}

	/** 把签名图片上传为用户的签名 */
	private class Uploadtask extends AsyncTask<File, Void, String> {
		@Override
		protected String doInBackground(File... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("file", params[0]);
			return Fragment_centre_usercenter.postFileToString(url + "api/member/signature/upload", map);
		}

		@Override
		protected void onPostExecute(String result) {
			// The server's response.content is shown for both success and error replies. Only a
			// result that fails to parse as JSON shows the local failure message.
			try {
				Toast.makeText(MySignatureActivity.this, new JSONObject(result).getJSONObject("response").getString("content"),
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(MySignatureActivity.this, "对不起，签名保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
