/*
 * Lets the user write a notice with a title, a body and an optional picture, then posts it to the
 * server as a multipart request. The single click listener l handles the back arrow, the save
 * link, the picture icon and the three buttons of the picture popup. A gallery pick or a camera
 * shot leads to onActivityResult, which shrinks the image and keeps the resulting file in f_icon.
 * Saving runs Mytask_save, which gathers the fields on the UI thread and sends them through
 * postFileToString in the background. On a success reply it returns RESULT_OK to the caller and
 * closes.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Phoneutil;
import com.allevel.zhibo.app.util.Photograph_util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/** 公用的发布公告活动 */
public class Commonality_Save_NoticeActivity extends MyActivity {

	private TextView save_notice;

	private ImageView back;
	
	/**
	 * Overwritten in setview with the starting Intent's "type" extra and sent unchanged as the
	 * type form field.
	 */
	private String type = "";
	private EditText title;
	private EditText content;
	private ImageView icon;
	
	private PopupWindow pop;
	private Button bu1;
	private Button bu2;
	private Button bu3;
	/**
	 * Picture to upload, if any: set during camera setup and after image processing, cleared when
	 * a photo is cancelled, and read by Mytask_save.
	 */
	private File f_icon;
	/**
	 * Timestamp that names the camera file; it is kept so the processed photo is written back
	 * under the same name.
	 */
	private long time;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonality_save_notice);
		setview();
	}

	private void setview() {
		set_title_text("发布公告");

		back = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
		back.setVisibility(View.VISIBLE);
		// l is an instance field that is set when the activity is constructed, so it already
		// exists here even though it is declared further down.
		back.setOnClickListener(l);

		save_notice = (TextView) findViewById(R.id.textview_myacitivity_you);
		save_notice.setVisibility(View.VISIBLE);
		save_notice.setText(Html.fromHtml("<u>保存</u>"));
		save_notice.setOnClickListener(l);
		
		
		type = getIntent().getStringExtra("type");
		title = (EditText) findViewById(R.id.editext_commonality_savenotice_title);
		content = (EditText) findViewById(R.id.editext_commonality_savenotice_content);
		
		icon = (ImageView) findViewById(R.id.imageView_commonality_savenotice_icon);
		icon.setOnClickListener(l);
		
	}

	//事件定义
		private OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageView_myacitity_zuo:
					Commonality_Save_NoticeActivity.this.finish();
					Myutil.set_activity_close(Commonality_Save_NoticeActivity.this);
					break;
				case R.id.textview_myacitivity_you:
					// The title is checked before the content, so with both empty only the title
					// prompt appears; the request starts only when both have text.
					if ((title.getText().toString() != null && title.getText().toString().length() != 0 )) {
						if ((content.getText().toString() != null && content.getText().toString().length() != 0)) {
							// A new task is created on each tap, since an AsyncTask instance can
							// execute only once.
							Mytask_save ta = new Mytask_save();
							ta.execute();

						} else {
							Toast.makeText(Commonality_Save_NoticeActivity.this,
									"请输入内容", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Commonality_Save_NoticeActivity.this, "请输入标题",
								Toast.LENGTH_SHORT).show();
					}
					break;
					//获取本地图片
				case R.id.btn_popup_picture:
					try {
						Intent intent;
						// From KitKat on, the openable GET_CONTENT picker is used; older versions
						// pick straight from the MediaStore images table. Both return under
						// request code 200.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);

						} else {
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
						}
						startActivityForResult(intent, 200);
					} catch (Exception e) {
					}
					break;
				case R.id.btn_popup_photo:
					time = System.currentTimeMillis();
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							f_icon = new File(Environment
									.getExternalStorageDirectory().getPath(), "image"
									+ time + ".jpg");
							// Removes any old file with that name and creates an empty one as the
							// camera's target; if creation fails, a toast shows and the camera is
							// not launched.
							f_icon.delete();
							if (!f_icon.exists()) {
								try {
									f_icon.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(Commonality_Save_NoticeActivity.this,
											"对不起调用相机失败", Toast.LENGTH_LONG).show();
									break;
								}
							}
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
							Uri origUri = Uri.fromFile(f_icon);
							// EXTRA_OUTPUT makes the camera write the full image into f_icon, so
							// the code 100 branch reads that file instead of the result Intent's
							// data.
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									origUri);
							startActivityForResult(openCameraIntent, 100);
						} catch (Exception e) {
						}
					} else {

						Toast.makeText(Commonality_Save_NoticeActivity.this, "对不清请插入SD卡",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.btn_popup_enter:
					pop.dismiss();
					break;
					//选择图片
				case R.id.imageView_commonality_savenotice_icon:
					View v1 = LayoutInflater.from(
							Commonality_Save_NoticeActivity.this).inflate(
									R.layout.popup_phone_select, null);
							// A full-screen, focusable popup with a ColorDrawable background, so a
							// touch outside its content or the Back key dismisses it; its buttons
							// reuse l.
							pop = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
							pop.setBackgroundDrawable(new ColorDrawable());
							pop.showAtLocation(icon,
									Gravity.BOTTOM, 0, 0);
							bu1 = (Button) v1.findViewById(R.id.btn_popup_picture);
							bu2 = (Button) v1.findViewById(R.id.btn_popup_photo);
							bu3 = (Button) v1.findViewById(R.id.btn_popup_enter);
							bu1.setOnClickListener(l);
							bu2.setOnClickListener(l);
							bu3.setOnClickListener(l);
					break;
				default:
					break;
				}
			}

		};
		
		
		//获取图片的相互调用 的方法
		@Override
		@SuppressLint("ShowToast")
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			try {
				// Closes the picture popup, which stays open behind the picker or the camera.
				pop.dismiss();
				// 相册
				if ((requestCode == 200) && (resultCode == RESULT_OK)) {
					Uri selectedImage = data.getData();
					String picturePath = Phoneutil.getPath(this, selectedImage);
					BitmapFactory.Options option = new BitmapFactory.Options();
					// inSampleSize 2 decodes at half width and half height, a quarter of the
					// pixels: a 4000×3000 picture loads as 2000×1500.
					option.inSampleSize = 2;
					Bitmap pp = BitmapFactory.decodeFile(picturePath, option);
					if (pp != null) {
						// Photograph_util.comp produces a second bitmap and the decoded original
						// is then recycled. The new bitmap is both displayed and written by
						// yasuoimage, whose returned file becomes the upload.
						Bitmap newpp = Photograph_util.comp(pp);
						pp.recycle();
						f_icon = Photograph_util.yasuoimage(newpp,
								Environment.getExternalStorageDirectory()
										+ "/imageusericon.jpg");
						icon.setImageBitmap(newpp);
					} else {
						Toast.makeText(Commonality_Save_NoticeActivity.this,
								"对不起，没有获取到相册中的图片", Toast.LENGTH_SHORT).show();
					}
				} // 相机
				else if (requestCode == 100 && resultCode == RESULT_OK) {
					if (f_icon == null || !f_icon.exists())
						return;
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = 2;
					Bitmap pp = BitmapFactory.decodeFile(f_icon.getPath(), option);
					if (pp != null) {
						Bitmap newpp = Photograph_util.comp(pp);
						pp.recycle();
						f_icon = Photograph_util.yasuoimage(newpp,
								Environment.getExternalStorageDirectory() + "/image"
										+ time + ".jpg");
						icon.setImageBitmap(newpp);
					}
				} else if (requestCode == 100) {
					f_icon = null;// 取消拍照，不上传空文件
				}
			} catch (Exception e) {
				Toast.makeText(Commonality_Save_NoticeActivity.this,
						"对不起，因为手机问题，请重新进入界面", Toast.LENGTH_SHORT).show();
			}
		}
		
		private class Mytask_save extends AsyncTask<Void, Void, String> {

			String url = Constant_config.SERVER + "/cnpcmms/api/notice/save";
			Map<String, Object> map=new HashMap<String, Object>();
			
			@Override
			protected void onPreExecute() {
				// Save stays unclickable until onPostExecute, so repeated taps cannot post the
				// same notice again while a request is pending.
				save_notice.setClickable(false);
				// The fields are read here on the UI thread because doInBackground must not touch
				// the views; the file entry is added only when a picture exists.
				map.put("type", type);
				map.put("title", title.getText().toString());
				map.put("content", content.getText().toString());
				if (f_icon!=null) {
					map.put("file", f_icon);
				}
			}
			
			@Override
			protected String doInBackground(Void... params) {
				return postFileToString(url, map);
				
			}

			@Override
			protected void onPostExecute(String result) {
				save_notice.setClickable(true);
					try {
						// On a network error postFileToString returns an empty string, which fails
						// JSON parsing and reaches the save-failed toast in the catch; so does a
						// reply without response or type.
						JSONObject js = new JSONObject(result);
						JSONObject js1 = js.getJSONObject("response");
						if ((js1.getString("type")).equals("success")) {
							Toast.makeText(Commonality_Save_NoticeActivity.this,
									"公告保存成功", Toast.LENGTH_SHORT).show();

							// Hands the starting Intent back with RESULT_OK so the calling screen
							// knows a notice was saved.
							setResult(RESULT_OK, getIntent());
							Commonality_Save_NoticeActivity.this
									.finish();
							Myutil.set_activity_close(Commonality_Save_NoticeActivity.this);

						} else {
							// For any other type, the server's content field is shown as the
							// message.
							Toast.makeText(Commonality_Save_NoticeActivity.this,
									js1.getString("content"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						Toast.makeText(Commonality_Save_NoticeActivity.this,
								"公告保存失败，请重新保存", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
			}

		}
		
		/**
		 * 参数包括文件和键值
		 */
		public static String postFileToString(String urlStr, Map<String, Object> map) {

			// Static, so it uses no activity state; the only outside value it reads is the token
			// from SysApplication.
			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams();
				HttpPost httpPost = new HttpPost(urlStr);
				httpPost.addHeader("accept","application/json");
				// Every request asks for JSON and carries the session token in the api_key header.
				httpPost.addHeader("api_key",SysApplication.getInstance().token);
				MultipartEntity entity = new MultipartEntity();

				   /*获取map集合中的所用的key值，存到set集合中*/
				Set<String> keys = map.keySet();
				// File values always go out under the part name files, whatever their map key;
				// every other value is sent as a UTF-8 text part under its own key. HashMap
				// iteration has no fixed order, so the order of the parts may vary.
				for (String key : keys) {
					Object value = map.get(key);

					/* 判断value的类型 */
					if(value instanceof File){
						if(value!=null){
							entity.addPart("files", new FileBody((File)value));
						}else{
							Log.i("azy","文件是空的");
						}
					}else{
						entity.addPart(key, new StringBody(value.toString(),Charset.forName("UTF-8")));
					}
				}

				   /*发送post请求转换为string*/
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity rEntity = response.getEntity();
				// The response body is returned as text whatever the HTTP status; an IOException
				// gives an empty string instead.
				return EntityUtils.toString(rEntity);
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			} 
		}
		
	
}
