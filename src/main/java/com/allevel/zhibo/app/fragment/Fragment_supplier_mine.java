/*
 * Shows a supplier's profile screen. It first fills in the name, username and phone from
 * SysApplication's static fields, then refreshes them with a GET to the profile endpoint. Tapping
 * the avatar opens a popup that offers the gallery or the camera. The chosen picture comes back
 * through onActivityResult, is decoded at half size, passed through Photograph_util and written to
 * the file held in photoFile. Mytask then posts that file as multipart data and reloads the
 * profile on success, so photoFile and map carry the upload from the result callback into the
 * background task. Other rows open activities, a switch stores a sound preference, and the exit
 * popup clears the stored login and finishes the activity.
 */
package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.About_usActivity;
import com.allevel.zhibo.app.Change_PasswordActivity;
import com.allevel.zhibo.app.CleanFilewasteActivity;
import com.allevel.zhibo.app.FeedbackActivity;
import com.allevel.zhibo.app.Function_IntroduceActivity;
import com.allevel.zhibo.app.MySignatureActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.service.ServiceOne;
import com.allevel.zhibo.app.util.GlobalConsts;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Phoneutil;
import com.allevel.zhibo.app.util.Photograph_util;
import com.allevel.zhibo.app.util.PreferencesUtil;
import com.allevel.zhibo.app.view.CircleImageView;
import com.allevel.zhibo.app.view.SwitchButton;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_supplier_mine extends Fragment {
	/**
	 * Avatar-source popup, kept in a field so the close button and onActivityResult can dismiss
	 * it; it stays null until the avatar is first tapped.
	 */
	private PopupWindow pop;
	/**
	 * One listener serves every row and the popup's buttons, dispatching on view id; the popup
	 * buttons are given this same listener so their ids land in this switch.
	 */
	private View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.supplier_mine_circleImageView1:
				View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.popup_phone_select, null);
				// The popup fills the screen and takes focus; a non-null background drawable is
				// what lets a PopupWindow be dismissed by outside touches and the back key on
				// older platform versions.
				pop = new PopupWindow(v1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.showAtLocation(headimg, Gravity.BOTTOM, 0, 0);
				bu1 = (Button) v1.findViewById(R.id.btn_popup_picture);
				bu2 = (Button) v1.findViewById(R.id.btn_popup_photo);
				bu3 = (Button) v1.findViewById(R.id.btn_popup_enter);
				bu1.setOnClickListener(clickListener);
				bu2.setOnClickListener(clickListener);
				bu3.setOnClickListener(clickListener);
				break;
			case R.id.btn_popup_picture:
				try {
					Intent intent;
					// From KitKat the generic content chooser is used; older versions pick
					// straight from the MediaStore images collection. Request code 200 marks
					// gallery results in onActivityResult.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
					} else {
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					}
					startActivityForResult(intent, 200);
				} catch (Exception e) {
				}
				break;
			case R.id.btn_popup_photo:
				// The time is kept in a field because onActivityResult rebuilds the same name to
				// write the compressed copy; for example, time 12345 gives image12345.jpg at the
				// external storage root in both places.
				time = System.currentTimeMillis();
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					try {
						photoFile = new File(Environment.getExternalStorageDirectory().getPath(), "image" + time + ".jpg");
						// Deleting and recreating leaves an empty file for the camera to fill;
						// onActivityResult later treats a still-empty file as a cancelled capture.
						photoFile.delete();
						if (!photoFile.exists()) {
							try {
								photoFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "对不起APP出现错误，请退出APP重新登录", Toast.LENGTH_LONG).show();
								// Leaving the switch here means the camera is never started
								// without a target file.
								break;
							}
						}
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// The file URI goes in EXTRA_OUTPUT so the camera writes the full image
						// into photoFile instead of returning a thumbnail; request code 100 marks
						// camera results.
						Uri imageUri = Uri.fromFile(photoFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 100);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(getActivity(), "对不清请插入SD卡", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_popup_enter:
				// pop is non-null here because this button exists only inside the popup built in
				// the avatar case.
				pop.dismiss();
				break;
			case R.id.relativelayout_fragment_supplier_usercenter_yjfk:
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_supplier_usercenter_set:
				startActivity(new Intent(getActivity(), Change_PasswordActivity.class));
				SysApplication.addActivity(getActivity());
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_supplier_usercenter_qllj:
				startActivity(new Intent(getActivity(), CleanFilewasteActivity.class));
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_supplier_usercenter_aboutus:
				Intent intent11 = new Intent(getActivity(), About_usActivity.class);
				startActivity(intent11);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_supplier_usercenter_signature:
				Intent intent = new Intent(getActivity(), MySignatureActivity.class);
				startActivity(intent);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.textview_fragment_supplier_usercenter_exit:
				// Exit opens a confirmation popup instead of logging out at once.
				exitBy2Click();
				break;
			case R.id.relativelayout_fragment_supplier_usercenter_xszn:
				Intent intent1 = new Intent(getActivity(), Function_IntroduceActivity.class);
				startActivity(intent1);
				Myutil.set_activity_open(getActivity());
				break;
			default:
				break;

			}
		}
	};
	private TextView name;
	private Button bu1;
	private Button bu2;
	private Button bu3;
	private TextView sn;
	private TextView phone;
	private TextView exit;
	private CircleImageView headimg;
	private RelativeLayout set;
	private RelativeLayout qllj;
	private RelativeLayout aboutus;
	private RelativeLayout yjfk;
	private RelativeLayout gywm;
	private RelativeLayout signature;
	private RelativeLayout xszn;
	private File photoFile;
	private long time;
	private Map<String, Object> map;
	private SwitchButton cotrlSound;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_supplier_mine, container, false);
		setview(v);
		return v;
	}

	// 初始化布局
	private void setview(View v) {
		headimg = (CircleImageView) v.findViewById(R.id.supplier_mine_circleImageView1);
		gywm = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_supplier_usercenter_gywm);
		yjfk = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_supplier_usercenter_yjfk);
		set = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_supplier_usercenter_set);
		qllj = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_supplier_usercenter_qllj);
		aboutus = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_supplier_usercenter_aboutus);
		signature = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_supplier_usercenter_signature);
		xszn = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_supplier_usercenter_xszn);
		exit = (TextView) v.findViewById(R.id.textview_fragment_supplier_usercenter_exit);
		name = (TextView) v.findViewById(R.id.textView_fragment_supplier_usercenter_name);
		sn = (TextView) v.findViewById(R.id.textView_fragment_supplier_usercentre_sn);
		phone = (TextView) v.findViewById(R.id.textView_fragment_supplier_usercentre_phone);
		cotrlSound = (SwitchButton) v.findViewById(R.id.switchbutton_supplier_sound);
		// The stored value defaults to true, so the switch starts on when the key was never saved;
		// setChecked writes that value back.
		setChecked(cotrlSound, GlobalConsts.CONFIG_GOAL_SOUND,
				PreferencesUtil.getConfig(getActivity(), GlobalConsts.CONFIG_GOAL_SOUND, true));
		cotrlSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click flips the stored preference and reapplies it, so the saved value, not
				// the widget's own state, decides the new position.
				setChecked(cotrlSound, GlobalConsts.CONFIG_GOAL_SOUND,
						!PreferencesUtil.getConfig(Fragment_supplier_mine.this.getActivity(),
								GlobalConsts.CONFIG_GOAL_SOUND, true));
			}
		});
		aboutus.setOnClickListener(clickListener);
		yjfk.setOnClickListener(clickListener);
		set.setOnClickListener(clickListener);
		exit.setOnClickListener(clickListener);
		qllj.setOnClickListener(clickListener);
		headimg.setOnClickListener(clickListener);
		signature.setOnClickListener(clickListener);
		xszn.setOnClickListener(clickListener);
		// The map is created once per view; Mytask overwrites its single "headimage" entry on
		// every upload.
		map = new HashMap<String, Object>();
		// Cached values appear immediately, and laodingusermessage replaces them when the server
		// answers.
		name.setText("姓名：" + SysApplication.user_name);
		sn.setText(SysApplication.user_sn);
		phone.setText(SysApplication.user_phone);
		laodingusermessage();
	}

	/**
	 * The preference is written before the widget changes, so the two always agree after the call.
	 */
	private void setChecked(SwitchButton switchBtn, String key, boolean checked) {
		PreferencesUtil.putConfig(getActivity(), key, checked);
		switchBtn.setChecked(checked);
	}

	private static Boolean isExit = false;

	// 弹出退出确认窗口
	private void exitBy2Click() {
		// 准备弹出确定按钮界面

		View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.popup_exit_app, null);

		final PopupWindow pop_exit = new PopupWindow(v1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop_exit.setBackgroundDrawable(new ColorDrawable());
		// The anchor view only supplies a window token; the full-screen popup covers the page
		// wherever it is shown.
		pop_exit.showAtLocation(aboutus, Gravity.BOTTOM, 0, 0);
		Button bu1 = (Button) v1.findViewById(R.id.button_popup_exit_app_exit);
		Button bu2 = (Button) v1.findViewById(R.id.button_popup_exit_app_cancel);
		bu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming runs the logout sequence; cancel only dismisses the popup.
				setappexit();

			}
		});
		bu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_exit.dismiss();
			}
		});

	}

	// 定义一个加载用户信息的方法
	private void laodingusermessage() {
		String url = Constant_config.SERVER + "/app/api/member/profile";
		// The response must be JSON with a "body" object holding name, username, phone and
		// headImage. The static fields are set first, so if a later key is missing the
		// JSONException leaves the statics updated but some views unchanged.
		StringRequest re = new StringRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject js = new JSONObject(response).getJSONObject("body");
					SysApplication.user_name = js.getString("name");
					SysApplication.user_sn = js.getString("username");
					SysApplication.user_phone = js.getString("phone");
					name.setText("姓  名：" + js.getString("name"));
					sn.setText(js.getString("username"));
					phone.setText(js.getString("phone"));
					// headImage is a path relative to SERVER plus "/app/".
					headimg.setImageUrl(Constant_config.SERVER + "/app/" + js.getString("headImage"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			};

		};
		// The request runs on the shared Volley queue, which delivers both listeners on the main
		// thread, so the views can be touched directly.
		SysApplication.getHttpQueues().add(re);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The source popup is dismissed for every result, including a cancelled pick.
			if (pop != null) {
				pop.dismiss();
			}
			Mytask ta = null;
			// For a gallery pick, the content URI from data is turned into a file path by
			// Phoneutil.getPath so BitmapFactory can decode it.
			if (requestCode == 200 && resultCode == getActivity().RESULT_OK) {
				Uri uri = data.getData();
				String path = Phoneutil.getPath(getActivity(), uri);
				BitmapFactory.Options option = new BitmapFactory.Options();
				// inSampleSize 2 halves width and height, a quarter of the pixels; a 4000x3000
				// image decodes as 2000x1500.
				option.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(path, option);
				if (bitmap != null) {
					Bitmap newBitmap = Photograph_util.comp(bitmap);
					// The decoded original is recycled once the processed copy exists; newBitmap
					// stays alive because the avatar view displays it.
					bitmap.recycle();
					// Gallery picks always write to the fixed name imageusericon.jpg, so each pick
					// overwrites the previous one before Mytask uploads photoFile.
					photoFile = Photograph_util.yasuoimage(newBitmap,
							Environment.getExternalStorageDirectory() + "/imageusericon.jpg");
					headimg.setImageBitmap(newBitmap);
					ta = new Mytask();
					ta.execute();
				} else {
					Toast.makeText(getActivity(), "对不起，没有获取到相册中的图片", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 100 && resultCode == getActivity().RESULT_OK && photoFile != null
					&& photoFile.length() > 0) {
				// Reached only for a camera result (code 100) whose photoFile is non-empty; a
				// cancelled capture leaves the pre-created file at zero length and skips this
				// branch.
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), option);
				if (bitmap != null) {
					Bitmap newBitmap = Photograph_util.comp(bitmap);
					bitmap.recycle();
					photoFile = Photograph_util.yasuoimage(newBitmap,
							Environment.getExternalStorageDirectory() + "/image" + time + ".jpg");
					headimg.setImageBitmap(newBitmap);
					ta = new Mytask();
					ta.execute();
				}
			}
		} catch (Exception e) {
			// Any failure along the way, such as null intent data or an unreadable path, ends here
			// with a toast and no upload.
			Toast.makeText(getActivity(), "对不起，因为手机问题，请重新进入界面", Toast.LENGTH_SHORT).show();
		}

	}

	// 退出登录
	private void setappexit() {

		// Clears the initiative_register flag and overwrites "pwd" in the "enterinto" preferences;
		// commit writes them synchronously before the activity is finished.
		SharedPreferences preferences = getActivity().getSharedPreferences("enterinto", getActivity().MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("initiative_register", false);
		editor.putString("pwd", "请输入6-20位数字或字母的密码");
		editor.commit();
		// The token is replaced by a fixed string, so later requests no longer send the old
		// session token in api_key.
		SysApplication.getInstance().token = "让token值失效";
		SysApplication.getInstance().token = "让token值失效";
		EMChatManager.getInstance().logout();
		// The chat logout and the service start run before finish() while getActivity() is still
		// usable.
		Intent sevice1 = new Intent(getActivity(), ServiceOne.class);
		sevice1.putExtra("operation", 101);
		getActivity().startService(sevice1);
		getActivity().finish();
	}

	/**
	 * The upload runs off the main thread because postFileToString blocks on the network;
	 * onPostExecute returns to the main thread for the toasts.
	 */
	private class Mytask extends AsyncTask<Void, Void, String> {
		String url = Constant_config.SERVER + "/app/api/member/upload";

		public Mytask() {
			super();
		}

		@Override
		protected String doInBackground(Void... params) {
			// photoFile is read when the task runs, so onActivityResult must assign it before
			// calling execute.
			map.put("headimage", photoFile);
			return postFileToString(url, map);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty string is what postFileToString returns for a non-200 status or an
			// IOException.
			if (result.equals("")) {
				// The application context is used so the toast still shows if the fragment has
				// been detached by then.
				Toast.makeText(SysApplication.getInstance(), "对不起，更新头像失败", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject js1;
				try {
					// A success reply has "response.type" equal to "success"; the local file is
					// then deleted and the profile reloaded so the avatar URL comes from the
					// server, otherwise "response.content" is shown.
					js1 = new JSONObject(result).getJSONObject("response");
					if (js1.getString("type").equals("success")) {
						Toast.makeText(SysApplication.getInstance(), "头像上传成功", Toast.LENGTH_SHORT).show();
						photoFile.delete();
						laodingusermessage();
					} else {
						Toast.makeText(SysApplication.getInstance(), js1.getString("content"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a multipart POST in which File values become file parts and all other values become
	 * UTF-8 text parts. It returns the response body on HTTP 200 and otherwise returns an empty
	 * string after printing the status and body; an IOException also yields the empty string.
	 */
	public static String postFileToString(String httpUrl, Map<String, Object> map) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(httpUrl);
			request.addHeader("accept", "application/json");
			request.addHeader("api_key", SysApplication.getInstance().token);
			MultipartEntity entity = new MultipartEntity();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				Object value = map.get(key);
				if (value instanceof File) {
					if (value != null) {
						FileBody fileBody = new FileBody((File) value);
						// File parts are always sent under the part name "headimage", whatever key
						// they have in the map.
						entity.addPart("headimage", fileBody);
					} else {
						Log.i("azy", "文件是空的");
					}
				} else {
					entity.addPart(key, new StringBody(value.toString(), Charset.forName("UTF-8")));
				}
			}
			request.setEntity(entity); // 设置请求体
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity responseEntyty = response.getEntity();
				// EntityUtils.toString reads the whole body using the charset from the response
				// headers.
				return EntityUtils.toString(responseEntyty);
			} else {
				HttpEntity responseEntyty = response.getEntity();
				System.out.println("上传失败：" + response.getStatusLine().getStatusCode()
						+ EntityUtils.toString(responseEntyty));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

}
