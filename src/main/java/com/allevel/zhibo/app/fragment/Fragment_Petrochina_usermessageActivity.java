/*
 * Runs the user-centre screen: it shows the cached name, number and phone, then refreshes them and
 * the avatar from the profile endpoint with Volley. It also keeps a sound switch in sync with
 * stored preferences and opens the other settings screens. A shared click listener routes every
 * tap, including the buttons of the photo-source popup it creates. The avatar flow always runs in
 * the same order: pick from the gallery or capture with the camera, catch the result in
 * onActivityResult, downscale and recompress into f_icon, then upload in Mytask and reload the
 * profile. Logging out clears stored login data, overwrites the token, and tells ServiceOne before
 * finishing the activity.
 */
package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.About_usActivity;
import com.allevel.zhibo.app.Change_PasswordActivity;
import com.allevel.zhibo.app.CleanFilewasteActivity;
import com.allevel.zhibo.app.Function_IntroduceActivity;
import com.allevel.zhibo.app.MySignatureActivity;
import com.allevel.zhibo.app.Petrochina_project_entryActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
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

/**
 * The view is built in onCreateView rather than through the base class hooks, which are left empty
 * at the end of the class.
 */
public class Fragment_Petrochina_usermessageActivity extends BaseFragment {
	private Button bu1;
	private Button bu2;
	private Button bu3;
	/**
	 * Timestamp taken when the camera is launched; it names the capture file and is reused in
	 * onActivityResult for the recompressed camera image's path.
	 */
	private long time;
	/**
	 * Photo-source popup, created anew on each avatar tap; onActivityResult dismisses it whenever
	 * a result comes back, so it does not stay open over the new avatar.
	 */
	private PopupWindow pop;
	private RelativeLayout gywm;
	private RelativeLayout wxlcx;
	private RelativeLayout xgmm;
	private RelativeLayout qllj;
	private String icon_url="";
	private RelativeLayout aboutus;
	private RelativeLayout signature;
	private RelativeLayout xszn;
	/**
	 * Current avatar file, shared by the camera launch, the recompression step and the background
	 * upload; it is replaced after recompression and deleted once the server reports success.
	 */
	private File f_icon;
	private TextView exit;
	private TextView name;
	private TextView sn;
	private TextView phone;
	private CircleImageView icon;
	/**
	 * Upload parameters sent by postFileToString; Mytask puts the avatar file under "headimage"
	 * before each upload.
	 */
	private Map<String,Object> map;
	private SwitchButton cotrlSound;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_petrochina_usermessage,container,false);
		// All lookups and listeners are wired here, before the view is returned.
		setview(v);
		return v;
	}

	private void setview(View v) {
		((TextView)v.findViewById(R.id.textView_myactity_titlebar)).setText("个人中心");
		gywm=(RelativeLayout)v.findViewById(R.id.relativelayout_petrochina_usermessage_gywm);
		wxlcx=(RelativeLayout)v.findViewById(R.id.relativelayout_petrochina_usermessage_wxlcx);
		xgmm=(RelativeLayout)v.findViewById(R.id.relativelayout_petrochina_usermessage_setpwd);
		qllj=(RelativeLayout)v.findViewById(R.id.relativelayout_petrochina_usermessage_qllj);
		aboutus=(RelativeLayout)v.findViewById(R.id.relativelayout_fragment_petrochina_usermessage_aboutus);
		signature=(RelativeLayout)v.findViewById(R.id.relativelayout_fragment_petrochina_usermessage_signature);
		xszn=(RelativeLayout)v.findViewById(R.id.relativelayout_fragment_petrochina_usermessage_xszn);
		exit=(TextView)v.findViewById(R.id.textview_petrochina_usermessage_exit);
		name=(TextView)v.findViewById(R.id.textView_petrochina_usermessage_name);
		sn=(TextView)v.findViewById(R.id.textView_petrochina_usermessage_sn);
		phone=(TextView)v.findViewById(R.id.textView_petrochina_usermessage_phone);
		icon=(CircleImageView)v.findViewById(R.id.circleImageView_petrochina_usermessage_icon);
		cotrlSound = (SwitchButton) v.findViewById(R.id.switchbutton_petrochina_sound);
		// The switch starts from the stored value (true when nothing is stored), and that value is
		// written straight back so the preference always exists afterwards.
		setChecked(cotrlSound,GlobalConsts.CONFIG_GOAL_SOUND,
				PreferencesUtil.getConfig(getActivity(),GlobalConsts.CONFIG_GOAL_SOUND,true));
		cotrlSound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state comes from negating the stored preference, not the switch's own
				// state, so the preference is the single source of truth; stored true becomes
				// false and is saved.
				setChecked(cotrlSound, GlobalConsts.CONFIG_GOAL_SOUND,
						!PreferencesUtil.getConfig(getActivity(),GlobalConsts.CONFIG_GOAL_SOUND, true));
			}
		});
		wxlcx.setOnClickListener(l);
		xgmm.setOnClickListener(l);
		exit.setOnClickListener(l);
		icon.setOnClickListener(l);
		qllj.setOnClickListener(l);
		aboutus.setOnClickListener(l);
		signature.setOnClickListener(l);
		xszn.setOnClickListener(l);
		map= new HashMap<String, Object>();
		// Cached values from SysApplication show at once; laodingusermessage below replaces them
		// when the server answers.
		name.setText("姓名："+SysApplication.user_name);
		sn.setText(SysApplication.user_sn);
		phone.setText(SysApplication.user_phone);
		laodingusermessage();
	}
	
	/**
	 * Saves before updating the switch, so the stored value and the visible state always match
	 * after a call.
	 */
	private void setChecked(SwitchButton switchBtn, String key, boolean value) {
		PreferencesUtil.putConfig(getActivity(), key, value);
		switchBtn.setChecked(value);
	}
	
	/**
	 * One listener serves both the screen's rows and the popup buttons, dispatching on view id;
	 * the popup buttons reach it because they are registered in the icon case.
	 */
	private OnClickListener l=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_myacitity_zuo:
				getActivity().finish();
				Myutil.set_activity_close(getActivity());
				break;
			case R.id.circleImageView_petrochina_usermessage_icon:
				View v1=LayoutInflater.from(getActivity()).inflate(R.layout.popup_phone_select,null);				
				pop = new PopupWindow(v1,
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT,true);
				// A background drawable is set so the popup reacts to outside touches and the back
				// key.
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.showAtLocation(icon, Gravity.BOTTOM, 0, 0);
				
				bu1=(Button)v1.findViewById(R.id.btn_popup_picture);
				bu2=(Button)v1.findViewById(R.id.btn_popup_photo);
				bu3=(Button)v1.findViewById(R.id.btn_popup_enter);
				// Each tap on the icon inflates fresh buttons, so the listeners are attached again
				// to that popup's buttons.
				bu1.setOnClickListener(l);
				bu2.setOnClickListener(l);
				bu3.setOnClickListener(l);
				break;

			case R.id.relativelayout_petrochina_usermessage_setpwd:
				Intent in1=new Intent(getActivity(),Change_PasswordActivity.class);
				SysApplication.addActivity(getActivity());
				// The extra "boolean" is passed as false to the password screen; what it controls
				// lives in that activity.
				in1.putExtra("boolean", false);
				startActivity(in1);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_petrochina_usermessage_wxlcx:
				startActivity(new Intent(getActivity(),Petrochina_project_entryActivity.class));
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_petrochina_usermessage_qllj:
				startActivity(new Intent(getActivity(),CleanFilewasteActivity.class));
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_petrochina_usermessage_aboutus:
				Intent in=new Intent(getActivity(),About_usActivity.class);
                startActivity(in);
                Myutil.set_activity_open(getActivity());
				break;
				
			case R.id.relativelayout_fragment_petrochina_usermessage_xszn:
				Intent in3=new Intent(getActivity(),Function_IntroduceActivity.class);
                startActivity(in3);
                Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_petrochina_usermessage_signature:
				Intent in2=new Intent(getActivity(),MySignatureActivity.class);
                startActivity(in2);
                Myutil.set_activity_open(getActivity());
				break;
			case R.id.textview_petrochina_usermessage_exit:
				exitBy2Click();
				break;

			case R.id.btn_popup_picture:
					try {
						Intent intent;
						// From KitKat on, the content picker with an openable image type is used;
						// older versions pick straight from the MediaStore external images table.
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
						// Request code 200 is the gallery branch in onActivityResult; any failure
						// to launch is ignored and the popup stays open.
						startActivityForResult(intent, 200);
					} catch (Exception e) {
					}
				break;
				
			case R.id.btn_popup_photo:
					// The same millisecond value is used here and later in onActivityResult, so
					// both paths refer to the same photo session.
					time = System.currentTimeMillis();
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							f_icon = new File(Environment.getExternalStorageDirectory()
									.getPath(), "image" +time + ".jpg");
							// Deleting then recreating leaves an empty file, so a length above
							// zero later proves the camera actually wrote an image.
							f_icon.delete();
							if(!f_icon.exists()){
							    try {  
							        f_icon.createNewFile();
							    } catch (IOException e) {  
							        e.printStackTrace();  
							        Toast.makeText(getActivity(), "对不起APP出现错误，请退出APP重新登录", Toast.LENGTH_LONG).show();
							        // Leaves the switch without launching the camera when the file
							        // cannot be created.
							        break;
							    }  
							}

							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							Uri originalUri = Uri.fromFile(f_icon);
							// With EXTRA_OUTPUT the camera writes the photo to f_icon, which is
							// why the code-100 branch reads that file instead of the returned
							// intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
							startActivityForResult(intent, 100);
						} catch (Exception e) {
						}
					} else {
						Toast.makeText(getActivity(), "对不清请插入SD卡", Toast.LENGTH_SHORT).show();
					}
				break;
				
			case R.id.btn_popup_enter:
				pop.dismiss();
				break;

			default:
				break;
			}
		}
	};
	private static Boolean isExit=false;
	private void exitBy2Click() {
		View v1=LayoutInflater.from(getActivity()).inflate(R.layout.popup_exit_app,null);				
		final PopupWindow pop_exit = new PopupWindow(v1,
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT,true);
		pop_exit.setBackgroundDrawable(new ColorDrawable());
		// The aboutus row only serves as the anchor supplying a window token; the full-screen
		// popup shows at the bottom.
		pop_exit.showAtLocation(aboutus, Gravity.BOTTOM, 0, 0);
		Button bu1=(Button)v1.findViewById(R.id.button_popup_exit_app_exit);
		Button bu2=(Button)v1.findViewById(R.id.button_popup_exit_app_cancel);
		bu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming goes straight to setappexit; only the cancel button dismisses this
				// popup.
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
	@Override
	@SuppressLint("ShowToast")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (pop != null) {
				pop.dismiss();
			}
			// Gallery result: the content URI is turned into a file path by Phoneutil before
			// decoding.
			if(requestCode==200&&resultCode==Activity.RESULT_OK){
				Uri uri=data.getData();
				String pathUrl=Phoneutil.getPath(getActivity(), uri);
				BitmapFactory.Options option=new BitmapFactory.Options();
				// A sample size of 2 halves each dimension, so a 4000x3000 photo decodes as
				// 2000x1500, a quarter of the pixels.
				option.inSampleSize=2;
				Bitmap bitmap=BitmapFactory.decodeFile(pathUrl,option);
				// A null bitmap means the path could not be decoded, so the user is told and
				// nothing is uploaded.
				if (bitmap != null) {
					Bitmap bitmap1 =Photograph_util.comp(bitmap);
					// The original is recycled once comp has produced its copy; only bitmap1 is
					// used after this.
					bitmap.recycle();
					// f_icon now points at the recompressed file under a fixed name, so the upload
					// sends the smaller image, not the original.
					f_icon=Photograph_util.yasuoimage(bitmap1,Environment.getExternalStorageDirectory()+"/imageusericon.jpg");
					icon.setImageBitmap(bitmap1);
					Mytask ta=new Mytask();
					ta.execute();
				} else {
					Toast.makeText(getActivity(), "对不起，没有获取到相册中的图片", Toast.LENGTH_SHORT).show();
				}
			}else if(requestCode==100&&resultCode==Activity.RESULT_OK){
				// The file was created empty before capture, so zero length means the camera saved
				// nothing and the step is skipped without a message.
				if (f_icon != null && f_icon.length() > 0) {
					BitmapFactory.Options option=new BitmapFactory.Options();
					option.inSampleSize=2;
					Bitmap bitmap=BitmapFactory.decodeFile(f_icon.getPath(),option);
					if (bitmap != null) {
						Bitmap bitmap1 =Photograph_util.comp(bitmap);
						bitmap.recycle();
						// The recompressed camera image reuses the capture name built from time.
						f_icon=Photograph_util.yasuoimage(bitmap1,Environment.getExternalStorageDirectory()+"/image"+time+".jpg");
						icon.setImageBitmap(bitmap1);
						Mytask ta=new Mytask();
						ta.execute();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while decoding, compressing or uploading ends here with a generic
			// message.
			Toast.makeText(getActivity(), "对不起，因为手机问题，请重新进入界面", Toast.LENGTH_SHORT).show();
		}
	}
	private void setappexit(){
		// Clears the stored registration flag and overwrites the saved password entry in the
		// "enterinto" preferences, saving with commit so it is written before the activity
		// finishes.
		SharedPreferences preferences=getActivity().getSharedPreferences("enterinto", Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putBoolean("initiative_register", false);
	    editor.putString("pwd", "请输入6-20位数字或字母的密码");
		editor.commit();
		// The token is replaced with a fixed string, so later requests carry an api_key the server
		// will not accept.
		SysApplication.getInstance().token="让token值失效";
		SysApplication.getInstance().token="让token值失效";
		EMChatManager.getInstance().logout();
		Intent sevice1=new Intent(getActivity(),ServiceOne.class);
		// ServiceOne receives operation code 101; what it does with it is handled in that service.
		sevice1.putExtra("operation", 101);
		getActivity().startService(sevice1);
		getActivity().finish();
	}
	/**
	 * Upload runs off the main thread in doInBackground; onPostExecute reports the outcome and, on
	 * success, reloads the profile so the server's avatar URL replaces the local preview.
	 */
	private class Mytask extends AsyncTask<Void, Void, String>{
		String uploadUrl=Constant_config.SERVER + "/mms/api/member/upload";
		@Override
		protected String doInBackground(Void... params) {
			// Set on every run so the upload always sends the latest f_icon.
			map.put("headimage",f_icon);
			return postFileToString(uploadUrl,map);
		}
		@Override
		protected void onPostExecute(String result) {
			// postFileToString returns an empty string for any non-200 status or I/O error, so
			// this is the single failure check.
			if(result.equals("")){
				Toast.makeText(SysApplication.getInstance(), "对不起，更新头像失败", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// The server's verdict is in response.type; any value except "success" shows
					// response.content to the user.
					JSONObject js1=new JSONObject(result).getJSONObject("response");
					if(js1.getString("type").equals("success")){
						Toast.makeText(SysApplication.getInstance(), "头像上传成功", Toast.LENGTH_SHORT).show();
						// The local file is removed only after a confirmed upload, so a failed
						// upload leaves it in place.
						f_icon.delete();
						laodingusermessage();
					}else{
						Toast.makeText(SysApplication.getInstance(), js1.getString("content"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Fetches the profile with an authenticated GET, updates both the cached SysApplication fields
	 * and the visible views, and loads the avatar from the returned relative path.
	 */
	private void laodingusermessage() {
		String url = Constant_config.SERVER + "/mms/api/member/profile";
		StringRequest re = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Fields are read from the "body" object; a missing field throws
							// JSONException, which is only logged, so the views keep their earlier
							// values.
							JSONObject js1=new JSONObject(response).getJSONObject("body");
							SysApplication.user_name=js1.getString("name");
							SysApplication.user_sn=js1.getString("username");
							SysApplication.user_phone=js1.getString("phone");
							name.setText("姓  名："+js1.getString("name"));
							sn.setText(js1.getString("username"));
							phone.setText(js1.getString("phone"));
							// headImage is relative, so SERVER plus "/mms/" is prefixed;
							// "img/a.jpg" becomes SERVER/mms/img/a.jpg.
							icon_url=Constant_config.SERVER + "/mms/"+js1.getString("headImage");
							icon.setImageUrl(icon_url);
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
                headers.put("accept","application/json");
                // The current token is read each time headers are built, so a token set by logout
                // is sent as is.
                headers.put("api_key",SysApplication.getInstance().token);
                return headers;
            }
		};
		// The request runs on the app-wide Volley queue, and onResponse comes back on the main
		// thread, so views can be touched directly.
		SysApplication.getHttpQueues().add(re);
	}
    // Sends the map's entries as a multipart upload; returns the body on HTTP 200, otherwise an empty string.
    public static String postFileToString(String urlStr,Map<String,Object> map) {  
        try {  
        	HttpClient httpClient=new DefaultHttpClient();
        	HttpPost request=new HttpPost(urlStr);
            request.addHeader("accept","application/json");
            request.addHeader("api_key",SysApplication.getInstance().token);

            // Each map entry becomes one part of a multipart body, built synchronously; callers
            // must stay off the main thread, as Mytask does.
            MultipartEntity multipartEntity=new MultipartEntity();
            Set<String> key_set=map.keySet();
            for (String key:key_set){
                Object value=map.get(key);
                if(value instanceof  File){
                    if(value!=null){
                    	// File values are always sent under the part name "headimage", whatever
                    	// their map key.
                    	multipartEntity.addPart("headimage", new FileBody((File)value));
                    }else{
                        Log.i("azy","文件是空的");
                    }
                }else{
                	// Any other value is sent as a UTF-8 text part under its own key.
                	multipartEntity.addPart(key,new StringBody(value.toString(), Charset.forName("UTF-8")));
                }
            }
            request.setEntity(multipartEntity);
            HttpResponse response=httpClient.execute(request);
            
            // Only status 200 returns the body; other statuses log the code and body and return an
            // empty string.
            if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
                HttpEntity httpEntity=response.getEntity();
                return EntityUtils.toString(httpEntity);
            }else{
                HttpEntity httpEntity=response.getEntity();
                System.out.println("上传失败："+response.getStatusLine().getStatusCode()+EntityUtils.toString(httpEntity));
                return "";
            }
        } catch (IOException e) {  
            e.printStackTrace();  
            return "";
        }  
    }

	/**
	 * Returns null because the layout is inflated in onCreateView; the remaining base-class hooks
	 * below are left empty for the same reason.
	 */
	@Override
	public View initLayout(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void initData() {
		
	}
}
