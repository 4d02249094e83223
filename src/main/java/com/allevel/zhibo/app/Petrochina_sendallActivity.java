/*
 * Collects a notice title, body and optional image, then either hands them to another screen for
 * choosing recipients or saves them directly to the server as a multipart POST. The shared click
 * listener drives everything: it validates the two text fields and opens a popup offering a
 * gallery pick (request 200) or camera capture (request 100). onActivityResult turns either result
 * into the file held in f_icon, which both the next-step and save paths read. Saving runs Mytask,
 * which gathers the fields on the UI thread, posts them through postFileToString off it, and reads
 * a JSON reply.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

/**
 *集团公司 　发布公告
 */
public class Petrochina_sendallActivity extends  MyActivity {
	private ImageView back;
	private TextView send;
	private EditText title;
	private EditText content;
	private ImageView icon;
	private TextView save;
	
	private PopupWindow pop;
	private Button bu1, bu2, bu3;
	/**
	 * Replaced in setview by the launching intent's "type" extra. postFileToString calls toString
	 * on every non-file value, so that extra has to be present for a save to succeed.
	 */
	private String type = "";
	/**
	 * The image to attach, or null for none. The camera branch points it at a fresh file before
	 * capture, onActivityResult replaces it with the processed image, and a cancelled capture
	 * resets it to null.
	 */
	private  File f_icon;
	/**
	 * Names the camera file. onActivityResult rebuilds the same image<time>.jpg path from it, so
	 * it must not change between launching the camera and handling its result. For example, time
	 * 1234 gives image1234.jpg at the external storage root.
	 */
	private long time; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochina_sendall);
		setview();
	}
	
	private void setview() {
		set_title_text("发布公告");
		back=(ImageView)findViewById(R.id.imageView_myacitity_zuo);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(l);
		send=(TextView)findViewById(R.id.textview_myacitivity_you);
		send.setVisibility(View.VISIBLE);
		send.setText("下一步");
		send.setOnClickListener(l);
		type = getIntent().getStringExtra("type");
		title = (EditText) findViewById(R.id.editext_petrochina_sendal_title);
		content = (EditText) findViewById(R.id.editext_petrochina_sendal_content);
		save = (TextView) findViewById(R.id.textView_petrochina_sendall_savenotice);
		save.setOnClickListener(l);
		icon=(ImageView)findViewById(R.id.imageView_petrochina_sendall_icon);
		icon.setOnClickListener(l);
	}
	
	
	/*************************
	 * 点击事件
	 *******************************/
	String title1 = "";
	String content1 = "";
	/**
	 * A single listener serves the header buttons, the save text, the image and the popup buttons.
	 * The popup buttons get it again each time the popup is rebuilt.
	 */
	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_myacitity_zuo:
				finish();
				Myutil.set_activity_close(Petrochina_sendallActivity.this);
				break;
			case R.id.textview_myacitivity_you:
				// The title is checked before the content, so only one toast shows even when both
				// fields are empty.
				if(title.getText().toString() ==null || title.getText().toString().length() == 0){
					Toast.makeText(Petrochina_sendallActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
				}else if(content.getText().toString() ==null || content.getText().toString().length() == 0){
					Toast.makeText(Petrochina_sendallActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				}else{				
				Intent in =new Intent(Petrochina_sendallActivity.this, Petrochina_sendnotice_selce_userentryActivity.class);
				in.putExtra("type", getIntent().getStringExtra("type"));
				in.putExtra("title", title.getText().toString());
				in.putExtra("content", content.getText().toString());
				// An empty string tells the next screen there is no image.
				if(f_icon==null){
					in.putExtra("file_url", "");
				}else{
					in.putExtra("file_url", f_icon.getAbsolutePath());
				}
				in.putExtra("sendtype", "2");
				startActivity(in);
				Myutil.set_activity_open(Petrochina_sendallActivity.this);
				}
				break;
			case R.id.imageView_petrochina_sendall_icon:
				View p = LayoutInflater.from(Petrochina_sendallActivity.this)
						.inflate(R.layout.popup_phone_select, null);
				// Each tap on the image builds a new full-screen, focusable popup, and pop always
				// refers to the latest one.
				pop = new PopupWindow(p, LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, true);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.showAtLocation(icon, Gravity.BOTTOM, 0, 0);
				bu1 = (Button) p.findViewById(R.id.btn_popup_picture);
				bu2 = (Button) p.findViewById(R.id.btn_popup_photo);
				bu3 = (Button) p.findViewById(R.id.btn_popup_enter);
				bu1.setOnClickListener(l);
				bu2.setOnClickListener(l);
				bu3.setOnClickListener(l);
				break;
				case R.id.textView_petrochina_sendall_savenotice:
					// These are the same checks as the next-step path. A new Mytask is created on
					// every tap because an AsyncTask instance can only be executed once.
					if(title.getText().toString() ==null || title.getText().toString().length() == 0){
						Toast.makeText(Petrochina_sendallActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
					}else if(content.getText().toString() ==null || content.getText().toString().length() == 0){
						Toast.makeText(Petrochina_sendallActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
					}else{
						Mytask ta=new Mytask();
						ta.execute();
					}
					break;
			case R.id.btn_popup_picture:
				try{
					Intent intent;
					// Before KitKat the picker uses ACTION_PICK on the MediaStore images; from
					// KitKat on it uses ACTION_GET_CONTENT limited to openable images. Either way
					// the result arrives under request code 200.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
					} else {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
					}
					startActivityForResult(intent, 200);
				}catch(Exception e){}
				break;
			case R.id.btn_popup_photo:
				time = System.currentTimeMillis();
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					try {
						f_icon = new File(Environment
								.getExternalStorageDirectory().getPath(),
								"image" +time
										+ ".jpg");
						// Deleting and then recreating leaves an empty file at the path. The
						// camera writes into it through EXTRA_OUTPUT.
						f_icon.delete();
						if (!f_icon.exists()) {
							try {
								f_icon.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(Petrochina_sendallActivity.this,
										"对不起调用相机失败", Toast.LENGTH_LONG).show();
								return;
							}
						}
						// 调用系统的拍照功能
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 指定调用相机拍照后照片的储存路径
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						Uri imageUri = Uri.fromFile(f_icon);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 100);
					} catch (Exception e) {

					}
				} else {
					Toast.makeText(Petrochina_sendallActivity.this,
							"对不清请插入SD卡", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_popup_enter:
				// This is the popup's third button, and it only closes the popup.
				pop.dismiss();
				break;

			default:
				break;
			}

		}
	};

	@Override
	@SuppressLint("ShowToast")
	public void onActivityResult(int requestcode, int resultcode, Intent inte) {
		super.onActivityResult(requestcode, resultcode, inte);
		try {
			// Results 100 and 200 come only from popup buttons, so pop is set by then. Any
			// exception in this method, including from the decoding below, ends in the generic
			// toast.
			pop.dismiss();
			if (requestcode == 200 && resultcode == RESULT_OK) {
				Uri uri = inte.getData();
				String picturePath = Phoneutil.getPath(this, uri);
				BitmapFactory.Options option = new BitmapFactory.Options();
				// A sample size of 2 decodes at half the width and height. For example, a
				// 4000x3000 image decodes as 2000x1500, a quarter of the pixels.
				option.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath, option);
				if (bitmap != null) {
					Bitmap newBitmap = Photograph_util.comp(bitmap);
					// The decoded bitmap is recycled once comp has returned. Only newBitmap is
					// written to the file and shown in the image view.
					bitmap.recycle();
					// Gallery picks are always written to the same fixed file name, so a later
					// pick overwrites the earlier one.
					f_icon = Photograph_util.yasuoimage(
							newBitmap,
							Environment.getExternalStorageDirectory()
									+ "/" + "imageusericon.jpg");
					icon.setImageBitmap(newBitmap);
				} else {
					Toast.makeText(Petrochina_sendallActivity.this,
							"对不起，没有获取到相册中的图片", Toast.LENGTH_SHORT).show();
				}
			} else if (requestcode == 100 && resultcode == RESULT_OK
					&& f_icon != null && f_icon.exists()) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(f_icon.getPath(),
						option);
				if (bitmap != null) {
					Bitmap newBitmap = Photograph_util.comp(bitmap);
					bitmap.recycle();
					// The processed photo is written back under the same image<time>.jpg path that
					// the camera used.
					f_icon = Photograph_util.yasuoimage(
							newBitmap,
							Environment.getExternalStorageDirectory()
									+ "/" + "image" +time
									+ ".jpg");
					icon.setImageBitmap(newBitmap);

				}
			} else if (requestcode == 100) {
				// A cancelled or failed capture clears f_icon, so the empty file made before
				// capture is never sent. A cancelled gallery pick leaves f_icon as it was.
				f_icon = null;// 取消拍照，不上传空文件
			}
		} catch (Exception e) {
			Toast.makeText(Petrochina_sendallActivity.this,
					"对不起，因为手机问题，请重新进入界面", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 用Post方式向服务器发送文件和文本，尤其是手机上传图片
	 * 
	 * @param url
	 * 服务器地址
	 * @param parameters 
	 * 服务器所需参数
	 * @return 服务器返回的值
	 */
	public static String postFileToString(String url, Map<String, Object> parameters) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams();
			HttpPost request = new HttpPost(url);
			request.addHeader("accept","application/json");
			// Every request carries the application's token in the api_key header.
			request.addHeader("api_key", SysApplication.getInstance().token);
			MultipartEntity entity = new MultipartEntity();
			// 获取Map中的所有Key并遍历
			Set<String> set = parameters.keySet();
			// A File value becomes a part named "files" whatever its map key. Every other value
			// becomes a UTF-8 text part under its own key.
			for (String key : set) {
				// 放在Entity中
				Object object = parameters.get(key);
				if (object instanceof File) {
					if (object != null) {
						entity.addPart("files", new FileBody((File) object));
					} else {
						Log.i("azy", "文件是空的");
					}

				} else {
					entity.addPart(key, new StringBody(object.toString(),
							Charset.forName("UTF-8")));
				}
			}
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			HttpEntity entity2 = response.getEntity();
			// The whole response body is returned as a string. After an IOException the method
			// returns "", which makes JSONObject throw in onPostExecute and shows the save-failure
			// toast.
			return EntityUtils.toString(entity2);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}
	private class Mytask extends AsyncTask<Void, Void, String> {
		/**
		 * The URL is built when the task is constructed, from the configured server base.
		 */
		String url = Constant_config.SERVER + "/cnpcmms/api/notice/save";
		Map<String, Object> map=new HashMap<String, Object>();

		@Override
		protected void onPreExecute() {
			// Saving stays disabled while the request runs and is re-enabled in onPostExecute
			// whatever the outcome, which keeps a second tap from sending a duplicate request.
			save.setClickable(false);
			// The map is filled here on the UI thread, so doInBackground only reads these values
			// and never touches the views.
			map.put("type", type);
			map.put("title", title.getText().toString());
			map.put("content", content.getText().toString());
			if(f_icon!=null){
				// When there is no image the file entry is left out entirely, so the request
				// carries text parts only.
				map.put("file", f_icon);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return postFileToString(url, map);
		}

		@Override
		protected void onPostExecute(String result) {
			save.setClickable(true);
			try {
				// The reply is expected to look like {"response":{"type":...,"content":...}}. On
				// "success" the screen closes; any other type shows the server's content. A
				// missing key or a non-JSON body throws JSONException.
				JSONObject js1 = new JSONObject(result);
				JSONObject js = js1.getJSONObject("response");
				if (js.getString("type").equals("success")) {
					Toast.makeText(Petrochina_sendallActivity.this, "公告保存成功", Toast.LENGTH_SHORT).show();
					finish();
					Myutil.set_activity_close(Petrochina_sendallActivity.this);
				} else {
					Toast.makeText(Petrochina_sendallActivity.this, js.getString("content"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(Petrochina_sendallActivity.this, "公告保存失败，请重新保存", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	
}
