/*
 * Builds the personal settings page: it fills in the profile, wires each row to a screen, keeps a
 * sound switch in preferences, and lets the user replace the avatar. A new avatar comes from the
 * gallery (request 200) or the camera (request 100). onActivityResult decodes and compresses it,
 * and Mytask uploads it with a multipart POST off the main thread, then reloads the profile
 * through Volley. The click handler, onActivityResult and Mytask share f_icon and time, so the
 * capture file must exist before the camera result arrives. Logging out clears the saved login
 * preferences, overwrites the token, signs out of chat, notifies ServiceOne and opens the login
 * screen.
 */
package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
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
import android.provider.MediaStore.Images.Media;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.About_usActivity;
import com.allevel.zhibo.app.CleanFilewasteActivity;
import com.allevel.zhibo.app.EnterintoActivity;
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
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainMeFragment extends Fragment {
	private CircleImageView icon;
	private TextView name, phone;
	private TextView exit;
	private RelativeLayout gywm, yjfk, qllj, signature,xszn;
	private SwitchButton cotrlSound;
	/**
	 * Set when a camera capture starts; it names both the empty capture file and the compressed
	 * file that replaces it, so both camera branches build the same path.
	 */
	private long time;
	private String icon_url = "";
	/**
	 * First the camera's output target, then the compressed file returned by yasuoimage; Mytask
	 * uploads whatever it holds when doInBackground runs and deletes it after a successful upload.
	 */
	private File f_icon;
	private static Boolean isExit = false;// 定义一个变量，来标识是否退出
	/**
	 * Kept as a field so btn_popup_enter and onActivityResult can dismiss it; it stays null until
	 * the avatar is tapped once.
	 */
	private PopupWindow pop;
	private Button bu1, bu2, bu3;
	private TextView im_zjgl;
	/**
	 * Created once in setview and reused by every upload, so each upload overwrites the
	 * "headimage" entry.
	 */
	private Map<String, Object> map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment container adds the returned view itself.
		View v = inflater
				.inflate(R.layout.fragment_maintain_me, container, false);
		setview(v);
		return v;
	}

	private void setview(View v) {
		gywm = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_maintain_me_aboutus);
		yjfk = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_maintain_me_yjfk);
		qllj = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_maintain_me_lajichuli);
		signature = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_maintain_me_signature);
		xszn = (RelativeLayout) v.findViewById(R.id.relativelayout_fragment_maintain_me_xszn);
		exit = (TextView) v.findViewById(R.id.textview_fragment_maintain_me_exit);
		name = (TextView) v.findViewById(R.id.textView_fragment_maintain_me_name);
		phone = (TextView) v.findViewById(R.id.textView_fragment_maintain_me_phone);
		icon = (CircleImageView) v.findViewById(R.id.circleImageView_fragment_maintain_usercenter_icon);
		cotrlSound = (SwitchButton) v.findViewById(R.id.sb_cotrl_sound);
		
		// Reads the stored flag, defaulting to true, and writes it straight back, so the key
		// exists after the first open and the switch matches it.
		setChecked(cotrlSound,GlobalConsts.CONFIG_GOAL_SOUND, PreferencesUtil.getConfig(getActivity(), GlobalConsts.CONFIG_GOAL_SOUND, true));
		cotrlSound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state comes from the stored value, not the switch: stored true writes
				// false and unchecks the switch.
				setChecked(cotrlSound,GlobalConsts.CONFIG_GOAL_SOUND, !PreferencesUtil.getConfig(getActivity(), GlobalConsts.CONFIG_GOAL_SOUND, true));
				
			}
		});
		
		
		
		
		// One shared listener handles every row and tells them apart by view id.
		icon.setOnClickListener(l);
		gywm.setOnClickListener(l);
		yjfk.setOnClickListener(l);
		exit.setOnClickListener(l);
		qllj.setOnClickListener(l);
		signature.setOnClickListener(l);
		xszn.setOnClickListener(l);
		map = new HashMap<String, Object>();

		// Shows cached values at once; laodingusermessage replaces them when the profile response
		// arrives.
		name.setText(SysApplication.user_name);
		phone.setText(SysApplication.user_phone);
		
		laodingusermessage();
	}

	
	/**
	 * Persists first, then updates the switch, so the preference stays the value the click handler
	 * reads back.
	 */
	private void setChecked(SwitchButton switchBtn, String key, boolean value) {
		
		PreferencesUtil.putConfig(getActivity(), key, value);
		switchBtn.setChecked(value);
		

	}
	
	
	
	
	
	
	
	// 弹出退出应用的确认窗口
	private void exitBy2Click() {
		View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.popup_exit_app, null);// 构造弹出菜单
		// Full-screen and focusable; PopupWindow needs a background drawable for the back key and
		// outside touches to dismiss it.
		final PopupWindow pop_exit = new PopupWindow(v1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop_exit.setBackgroundDrawable(new ColorDrawable());
		// gywm only supplies a window token to anchor the popup.
		pop_exit.showAtLocation(gywm, Gravity.BOTTOM, 0, 0);
		Button bu1 = (Button) v1.findViewById(R.id.button_popup_exit_app_exit);
		Button bu2 = (Button) v1.findViewById(R.id.button_popup_exit_app_cancel);
		bu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v2) {
				setappexit();
			}
		});
		bu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v2) {
				pop_exit.dismiss();
			}
		});
	}

	/**
	 * Dispatches every click in this page, including the buttons inside the avatar popup, which
	 * are given this same listener.
	 */
	private OnClickListener l = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.circleImageView_fragment_maintain_usercenter_icon:
				// The popup's three buttons are wired back to this listener, so their ids are
				// handled in later cases of this switch.
				View v1 = LayoutInflater.from(getActivity()).inflate(
						R.layout.popup_phone_select, null);// 构造弹出菜单
				pop = new PopupWindow(v1, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.showAtLocation(icon, Gravity.BOTTOM, 0, 0);
				bu1 = (Button) v1.findViewById(R.id.btn_popup_picture);
				bu2 = (Button) v1.findViewById(R.id.btn_popup_photo);
				bu3 = (Button) v1.findViewById(R.id.btn_popup_enter);
				bu1.setOnClickListener(l);
				bu2.setOnClickListener(l);
				bu3.setOnClickListener(l);
				break;

			case R.id.relativelayout_fragment_maintain_me_signature:
				// 我的签名
				Intent in2 = new Intent(getActivity(), MySignatureActivity.class);
				startActivity(in2);
				Myutil.set_activity_open(getActivity());
				break;

			case R.id.relativelayout_fragment_maintain_me_aboutus:
				// 关于我们
				Intent in = new Intent(getActivity(), About_usActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
				
			case R.id.relativelayout_fragment_maintain_me_xszn:
				// 功能介绍
				Intent in3 = new Intent(getActivity(), Function_IntroduceActivity.class);
				startActivity(in3);
				Myutil.set_activity_open(getActivity());
				break;
				
			case R.id.relativelayout_fragment_maintain_me_yjfk:
				// 意见反馈
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
				Myutil.set_activity_open(getActivity());
				break;

			case R.id.relativelayout_fragment_maintain_me_lajichuli:
				// 垃圾清理
				startActivity(new Intent(getActivity(), CleanFilewasteActivity.class));
				Myutil.set_activity_open(getActivity());
				break;

			// The exit row logs out at once, with no confirmation popup.
			case R.id.textview_fragment_maintain_me_exit:
				// 退出登录
				setappexit();
				
				
				break;

			case R.id.btn_popup_picture:
				try {
					Intent intent;
					// On KitKat and later, GET_CONTENT with the openable category may return a
					// document-provider URI, which Phoneutil.getPath must resolve; older versions
					// pick straight from the media store.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
					} else {
						intent = new Intent(Intent.ACTION_PICK,
								Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
								"image/*");
					}
					// Request code 200 selects the gallery branch in onActivityResult; any
					// exception here, such as no app handling the intent, is caught and nothing is
					// shown.
					MaintainMeFragment.this.startActivityForResult(intent, 200);
				} catch (Exception e) {
				}
				break;

			case R.id.btn_popup_photo:
				// The timestamp makes the file name unique per capture, e.g. time 12345 gives
				// "image12345.jpg" in the external storage root.
				time = System.currentTimeMillis();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						f_icon = new File(Environment
								.getExternalStorageDirectory().getPath(),
								"image" + time + ".jpg");
						// 删除该图片
						f_icon.delete();

						// The file is created before the camera starts; if that fails, a toast is
						// shown and the camera never opens.
						if (!f_icon.exists()) {
							try {
								f_icon.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(),
										"对不起APP出现错误，请退出APP重新登录", Toast.LENGTH_LONG).show();
								return;
							}
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						Uri imageUri = Uri.fromFile(f_icon);
						// EXTRA_OUTPUT makes the camera write the full image into f_icon instead
						// of returning a thumbnail, which is why onActivityResult checks the
						// file's length.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 100);
					} catch (Exception e) {

					}
				} else {
					Toast.makeText(getActivity(), "对不清请插入SD卡", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case R.id.btn_popup_enter:
				// pop is always set by the avatar case before this button can exist.
				pop.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("ShowToast")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Dismissed for every result, including cancel, before the request code is checked.
			if (pop != null) {
				pop.dismiss();
			}
			if (requestCode == 200
					&& resultCode == getActivity().RESULT_OK) {
				Uri uri = data.getData();
				String path = Phoneutil.getPath(getActivity(), uri);

				BitmapFactory.Options option = new BitmapFactory.Options();
				// inSampleSize 2 halves width and height, keeping a quarter of the pixels, e.g.
				// 4000x3000 decodes as 2000x1500.
				option.inSampleSize = 2;

				Bitmap bitmap = BitmapFactory.decodeFile(path, option);
				if (bitmap != null) {
					Bitmap newBitmap = Photograph_util.comp(bitmap);
					// Only the source is recycled; newBitmap is shown in icon and must stay alive.
					bitmap.recycle();
					// Gallery images always go to the fixed name imageusericon.jpg, overwriting
					// the previous one, and f_icon now points there for the upload.
					f_icon = Photograph_util.yasuoimage(newBitmap, Environment
							.getExternalStorageDirectory() + "/imageusericon.jpg");
					icon.setImageBitmap(newBitmap);
					Mytask ta = new Mytask();
					// The upload runs on a background thread and reads f_icon and map there.
					ta.execute();
				} else {
					Toast.makeText(getActivity(), "对不起，没有获取到相册中的图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (requestCode == 100
					&& resultCode == getActivity().RESULT_OK) {
				// The length check skips the empty placeholder file when the camera wrote nothing
				// into it.
				if (f_icon != null && f_icon.length() > 0) {
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = 2;

					Bitmap bitmap = BitmapFactory
							.decodeFile(f_icon.getPath(), option);
					if (bitmap != null) {
						Bitmap newBitmap = Photograph_util.comp(bitmap);
						bitmap.recycle();
						// The compressed image is written to the same path as the capture file,
						// replacing it.
						f_icon = Photograph_util.yasuoimage(newBitmap, Environment
								.getExternalStorageDirectory() + "/image" + time + ".jpg");
						icon.setImageBitmap(newBitmap);
						Mytask ta = new Mytask();
						ta.execute();
					}

				}
			}

		} catch (Exception e) {
			// Any exception in either branch, such as null intent data, ends here with a generic
			// toast.
			Toast.makeText(getActivity(), "对不起，因为手机问题，请重新进入界面",
					Toast.LENGTH_SHORT).show();
		}
	}

	private class Mytask extends AsyncTask<Void, Void, String> {
		String url = Constant_config.SERVER + "/cnpcmms/api/member/upload";

		@Override
		protected String doInBackground(Void... params) {
			// The file is placed in the shared map on the background thread, just before posting.
			map.put("headimage", f_icon);
			return postFileToString(url, map);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty string covers both a non-200 status and an IOException inside
			// postFileToString.
			if (result.equals("")) {
				Toast.makeText(SysApplication.getInstance(), "对不起，更新头像失败",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject js = new JSONObject(result);
					// Expects {"response":{"type":…,"content":…}}; on "success" it deletes the
					// local file and reloads the profile so the server's new avatar URL is shown.
					JSONObject js1 = js.getJSONObject("response");
					if (js1.getString("type").equals("success")) {
						Toast.makeText(SysApplication.getInstance(), "头像上传成功", Toast.LENGTH_SHORT)
								.show();
						// 删除本地的头像图片文件
						f_icon.delete();
						laodingusermessage();
					} else {
						Toast.makeText(SysApplication.getInstance(), js1.getString("content"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; the user sees no message.
					e.printStackTrace();
				}

			}

		}
	}

	private void laodingusermessage() {
		String url = Constant_config.SERVER + "/cnpcmms/api/member/profile";
		StringRequest re = new StringRequest(Request.Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject js = new JSONObject(response);
							// Profile fields are read from "body" in order; a missing key throws
							// after the earlier SysApplication fields have already been assigned.
							js = js.getJSONObject("body");
							SysApplication.user_name = js.getString("name");
							SysApplication.user_sn = js.getString("username");
							SysApplication.user_phone = js.getString("phone");
							name.setText(js.getString("name"));
							phone.setText(js.getString("phone"));
							// headImage is a relative path joined under SERVER plus "/cnpcmms/".
							icon_url = Constant_config.SERVER + "/cnpcmms/" + js.getString("headImage");
							icon.setImageUrl(icon_url);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 错误
						System.out.println(error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Headers are built when the request is sent, so the current token is used.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
		};

		// Volley runs the request on its shared queue and delivers both callbacks on the main
		// thread, where the views can be updated.
		SysApplication.getHttpQueues().add(re);
	}

	private void setappexit() {
		// Clears the saved login state and replaces the stored pwd with a prompt text.
		SharedPreferences pre = getActivity().getSharedPreferences("enterinto", Context.MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.putBoolean("initiative_register", false);
		editor.putString("pwd", "请输入6-20位数字或字母的密码");
		// commit writes synchronously, so the values are stored before the login screen is
		// started.
		editor.commit();
		// The token is overwritten with fixed text, so later requests no longer carry the old
		// token.
		SysApplication.getInstance().token = "让token值失效";
		SysApplication.getInstance().token = "让token值失效";
		
		//退出登录环信的方法
		EMChatManager.getInstance().logout();
		
		// 退出登录，通知服务
		Intent sevice1 = new Intent(getActivity(), ServiceOne.class);
		sevice1.putExtra("operation", 101);
		// ServiceOne is started with an operation extra rather than bound, so it gets the request
		// even after this activity finishes.
		getActivity().startService(sevice1);
		// 启动登陆
		startActivity(new Intent(getActivity(), EnterintoActivity.class));
		// Finishing the host activity keeps Back on the login screen from returning here.
		getActivity().finish();
	}

	/**
	 * Sends a multipart POST carrying the JSON accept header and the current token, and returns
	 * the response body on HTTP 200, otherwise an empty string.
	 */
	public static String postFileToString(String url, Map<String, Object> params) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("accept", "application/json");
			httpPost.addHeader("api_key", SysApplication.getInstance().token);
			// multipart提交数据
			MultipartEntity entity = new MultipartEntity();
			// 设置请求参数
			Set<String> keys = params.keySet();
			// File values are always added under the part name "headimage", whatever their key;
			// any other value becomes a UTF-8 string part under its own key.
			for (String key : keys) {
				Object value = params.get(key);
				if (value instanceof File) {
					File file = (File) value;
					if (file != null) {
						ContentBody body = new FileBody(file);
						entity.addPart("headimage", body);
					} else {
						Log.i("azy", "文件是空的");
					}
				} else {
					StringBody body = new StringBody(value.toString(),
							Charset.forName("UTF-8"));
					entity.addPart(key, body);
				}
			}

			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only 200 counts as success; any other status has its body printed, and an empty
			// string is returned.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				return EntityUtils.toString(httpEntity);
			} else {
				HttpEntity httpEntity = httpResponse.getEntity();
				System.out.println("上传失败："
						+ httpResponse.getStatusLine().getStatusCode()
						+ EntityUtils.toString(httpEntity));
				return "";
			}

		} catch (IOException e) {
			// After an IOException the stack trace is printed and control falls through to return
			// an empty string.
			e.printStackTrace();
		}
		return "";

	}
}
