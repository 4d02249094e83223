/*
 * Shows the signed-in user's profile page: name and phone come first from the SysApplication
 * globals and are then refreshed, with the avatar, from the profile endpoint. One shared click
 * listener handles every tap on the page and in the avatar popup, opening other screens, starting
 * the gallery or camera, or logging out. A picked or captured image comes back through
 * onActivityResult, which downsamples and compresses it into f_icon and starts Mytask. Mytask
 * posts f_icon as multipart data through postFileToString and, on success, deletes the file and
 * reloads the profile. Every request sends the SysApplication token as the api_key header.
 */
package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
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
import com.allevel.zhibo.app.Centre_Select_DeviceitemActivity;
import com.allevel.zhibo.app.Centre_credential_entryActivity;
import com.allevel.zhibo.app.Centre_my_accountActivity;
import com.allevel.zhibo.app.CleanFilewasteActivity;
import com.allevel.zhibo.app.EnterintoActivity;
import com.allevel.zhibo.app.FeedbackActivity;
import com.allevel.zhibo.app.Function_IntroduceActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.MySignatureActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.service.ServiceOne;
import com.allevel.zhibo.app.util.CornerUtil;
import com.allevel.zhibo.app.util.GlobalConsts;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Phoneutil;
import com.allevel.zhibo.app.util.Photograph_util;
import com.allevel.zhibo.app.util.PreferencesUtil;
import com.allevel.zhibo.app.view.BadgeView;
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

public class Fragment_centre_usercenter extends BaseFragment{
	private TextView zjgl,sbgl,wdzh,signature,exit,name,phone;
	private RelativeLayout gywm,yjfk,qllj,aboutus,xszn;
	private CircleImageView icon;
	private String icon_url="";
	/**
	 * Set when the camera is launched. onActivityResult uses it again to rebuild the same
	 * image<time>.jpg name, so the compressed copy overwrites the capture file.
	 */
	private long time;
	private PopupWindow pop;
	private Button bu1,bu2,bu3;
	/**
	 * Upload fields for postFileToString. Mytask puts the current f_icon under "headimage" before
	 * each post, so a repeat upload replaces the entry instead of adding one.
	 */
	private Map<String, Object> map;
	/**
	 * Shared by the camera launch, onActivityResult and Mytask. It first holds the capture target
	 * and then the compressed copy, and it is deleted after a successful upload.
	 */
	private File f_icon;
	private SwitchButton cotrlSound;//声音消息开关
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework adds it to
		// the container.
		View v=inflater.inflate(R.layout.fragment_centre_usercenter, container, false);
		setview(v);
		return v;
	}
	private void setview(View v){
		zjgl=(TextView) v.findViewById(R.id.textview_fragment_centre_usercenter_zjgl);
		sbgl=(TextView) v.findViewById(R.id.textview_fragment_centre_usercenter_sblr);
		gywm=(RelativeLayout) v.findViewById(R.id.relativelayout_fragment_centre_usercenter_gywm);
		yjfk=(RelativeLayout) v.findViewById(R.id.relativelayout_fragment_centre_usercenter_yjfk);
		qllj=(RelativeLayout) v.findViewById(R.id.relativelayout_fragment_centre_usercenter_qlljwj);
		wdzh=(TextView) v.findViewById(R.id.textview_fragment_centre_usercenter_wdzh);
		aboutus=(RelativeLayout) v.findViewById(R.id.relativelayout_fragment_centre_usercenter_gywm);
		signature=(TextView) v.findViewById(R.id.textview_fragment_centre_usercenter_signature);
		xszn=(RelativeLayout) v.findViewById(R.id.relativelayout_fragment_centre_usercenter_xinshouzhidao);
		exit=(TextView) v.findViewById(R.id.textview_fragment_centre_usercenter_exit);
		name=(TextView) v.findViewById(R.id.textView_fragment_centre_usercenter_name);
		phone=(TextView) v.findViewById(R.id.textView_fragment_centre_usercentre_phone);
		icon=(CircleImageView) v.findViewById(R.id.circleImageView_fragment_centre_usercenter_icon);
		
		((MyActivity) getActivity()).setBadgerView(zjgl, "site-certificate", zjgl_helper);
		
		cotrlSound = (SwitchButton) v.findViewById(R.id.switchbutton_centre_sound);
		
		// Reads the stored sound setting, defaulting to true, and writes it back through
		// setChecked, so the key exists in the config after the first launch.
		setChecked(cotrlSound, GlobalConsts.CONFIG_GOAL_SOUND,PreferencesUtil.getConfig(getActivity(), GlobalConsts.CONFIG_GOAL_SOUND, true));
		cotrlSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state comes from the stored value, not from the button. A stored true
				// becomes false, and that value is both saved and shown.
				setChecked(cotrlSound, GlobalConsts.CONFIG_GOAL_SOUND,!PreferencesUtil.getConfig(getActivity(), GlobalConsts.CONFIG_GOAL_SOUND, true));
			}
		});
		
		icon.setOnClickListener(clickListener);
		zjgl.setOnClickListener(clickListener);
		sbgl.setOnClickListener(clickListener);
		yjfk.setOnClickListener(clickListener);
		exit.setOnClickListener(clickListener);
		qllj.setOnClickListener(clickListener);
		wdzh.setOnClickListener(clickListener);
		signature.setOnClickListener(clickListener);
		xszn.setOnClickListener(clickListener);
		// aboutus was looked up with the same id as gywm, so this sets the listener again on that
		// one view.
		aboutus.setOnClickListener(clickListener);
		map=new HashMap<String, Object>();
		// Shows the cached globals right away. laodingusermessage overwrites them when the server
		// replies.
		name.setText(SysApplication.user_name);
		phone.setText(SysApplication.user_phone);
		laodingusermessage();
	}
	//证件管理的角标
	private CornerUtil.OrderNumsHelper zjgl_helper=new CornerUtil.OrderNumsHelper() {
		@Override
		public void setViewNums(BadgeView badgeView) {
			// Gets the certificate count for the badge each time the helper is asked for numbers.
			String url=Constant_config.SERVER + "/service/api/site/certificate/count/progress";
			get_untreated_repairsnumber(badgeView, url);
		}
	};
	/**
	 * 获取证件管理未处理条数
	 */
	private void get_untreated_repairsnumber(final BadgeView badgeView,String url ){
		StringRequest re=new StringRequest(Request.Method.GET,url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				try {
					JSONObject js=new JSONObject(response);
					JSONObject js1=js.getJSONObject("response");
					// Success is read from response.type, but the count is read from the top-level
					// body field. "0" hides the badge, and any other string, such as "3", is shown
					// as its text.
					if(js1.getString("type").equals("success")){
						String number=js.getString("body");
						if("0".equals(number)){
							badgeView.hide();
						}else{
							badgeView.setText(number);
							badgeView.show();
						}
					}else{
						// On a non-success type, the server's own content message is shown and the
						// badge is left as it was.
						Toast.makeText(SysApplication.getInstance(), js1.getString("content"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only printed, so the badge keeps its previous state.
				System.out.println(error);
			}
		}){
			@Override
			public Map<String ,String> getHeaders() throws AuthFailureError{
				Map<String, String> headers=new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
		};
		// The request runs on the shared Volley queue, and its listeners are called on the main
		// thread, so views can be touched directly.
		SysApplication.getHttpQueues().add(re);
	}
	/**
	 * 设置switchbutton的选中状态
	 */
	private void setChecked(SwitchButton switchBtn, String key, boolean value) {
		// Saves the value before updating the button, so the stored config and the UI stay in
		// step.
		PreferencesUtil.putConfig(getActivity(), key, value);
		switchBtn.setChecked(value);
	}
	/**
	 * Dispatches by view id for the page's own views and for the avatar popup buttons, which are
	 * given this same listener when the popup is built.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v){
			Intent in;
			switch (v.getId()) {
			case R.id.btn_popup_picture:
				try{
					Intent intent;
					// On KitKat and later, the picker uses GET_CONTENT limited to openable images.
					// Older versions use ACTION_PICK on the media store's external images.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
					}else{
						intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
					}
					// Request code 200 selects the gallery branch in onActivityResult.
					startActivityForResult(intent, 200);
     			}catch (Exception e) {
				}
				break;
			case R.id.btn_popup_photo:
				time=System.currentTimeMillis();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
					try {
						// Builds the file image<time>.jpg in the root of external storage. The
						// delete followed by create makes sure the camera starts from an empty
						// file.
						f_icon=new File(Environment.getExternalStorageDirectory().getPath(),"image"+time+".jpg");
						f_icon.delete();
						if(!f_icon.exists()){
							try {
								f_icon.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "文件创建失败", Toast.LENGTH_LONG).show();
								// Leaves the switch without launching the camera when the file
								// cannot be created.
								break;
							}
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						Uri imageUri = Uri.fromFile(f_icon);
						// EXTRA_OUTPUT makes the camera write the full image into f_icon. Request
						// code 100 selects the camera branch in onActivityResult.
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
				// pop is only assigned when the avatar is tapped, which is also the only time this
				// button is wired up.
				pop.dismiss();
				break;
			case R.id.textview_fragment_centre_usercenter_exit:
				setappexit();
				break;
			case R.id.relativelayout_fragment_centre_usercenter_qlljwj:
				in=new Intent(getActivity(), CleanFilewasteActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.textview_fragment_centre_usercenter_zjgl:
				in=new Intent(getActivity(), Centre_credential_entryActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.textview_fragment_centre_usercenter_sblr:
				in=new Intent(getActivity(), Centre_Select_DeviceitemActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_centre_usercenter_gywm:
				in=new Intent(getActivity(), About_usActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_centre_usercenter_yjfk:
				in=new Intent(getActivity(), FeedbackActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.textview_fragment_centre_usercenter_wdzh:
				in=new Intent(getActivity(), Centre_my_accountActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.textview_fragment_centre_usercenter_signature://个性签名
				in=new Intent(getActivity(), MySignatureActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.relativelayout_fragment_centre_usercenter_xinshouzhidao://新手指导
				in=new Intent(getActivity(), Function_IntroduceActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.circleImageView_fragment_centre_usercenter_icon:
				View v1=LayoutInflater.from(getActivity()).inflate(R.layout.popup_phone_select, null);
				// Shows a full-screen, focusable popup anchored at the bottom, with the gallery,
				// camera and close buttons.
				pop=new PopupWindow(v1,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.showAtLocation(icon, Gravity.BOTTOM, 0, 0);
				
				bu1=(Button) v1.findViewById(R.id.btn_popup_picture);
				bu2=(Button) v1.findViewById(R.id.btn_popup_photo);
				bu3=(Button) v1.findViewById(R.id.btn_popup_enter);
				bu1.setOnClickListener(clickListener);
				bu2.setOnClickListener(clickListener);
				bu3.setOnClickListener(clickListener);
				
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void initView() {
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {

	}
	/**
	 * Static, so its value is shared by every instance of this fragment.
	 */
	private static Boolean isExit = false;
    /**
     * Shows an exit confirmation popup over the page. Its exit button calls setappexit, and its
     * cancel button only closes the popup.
     */
    private void exitBy2Click() {
		View v1=LayoutInflater.from(getActivity()).inflate(R.layout.popup_exit_app, null);
		final PopupWindow pop_exit=new PopupWindow(v1,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop_exit.setBackgroundDrawable(new ColorDrawable());
		pop_exit.showAtLocation(aboutus, Gravity.BOTTOM, 0, 0);
		Button bu1=(Button) v1.findViewById(R.id.button_popup_exit_app_exit);
		Button bu2=(Button) v1.findViewById(R.id.button_popup_exit_app_cancel);
		bu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setappexit();
			}
		});
		bu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_exit.dismiss();
			}
		});
    }
    @SuppressLint("ShowToast")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// The picker popup is closed whatever the request code or result, before the image is
			// handled.
			if(pop!=null){
				pop.dismiss();
			}
			// Gallery path: the returned URI is turned into a file path by Phoneutil. inSampleSize
			// 2 halves each dimension, so a 4000×3000 image decodes to 2000×1500, a quarter of the
			// pixels.
			if(requestCode==200){
				if(resultCode==getActivity().RESULT_OK){
					Uri uri=data.getData();
					String path=Phoneutil.getPath(getActivity(), uri);
					BitmapFactory.Options option=new BitmapFactory.Options();
					option.inSampleSize=2;
					Bitmap bitmap=BitmapFactory.decodeFile(path, option);
					if(bitmap!=null){
						Bitmap bitmap1=Photograph_util.comp(bitmap);
						// Only the compressed bitmap is used after this point, so the decoded
						// original is recycled to free its memory.
						bitmap.recycle();
						// The compressed image is written to the fixed name imageusericon.jpg, and
						// f_icon now points at that file for the upload.
						f_icon=Photograph_util.yasuoimage(bitmap1,Environment.getExternalStorageDirectory()+"/"+"imageusericon"+".jpg");
						icon.setImageBitmap(bitmap1);
						Mytask ta=new Mytask();
						ta.execute();
					}else{
						Toast.makeText(getActivity(), "对不起，没有获取到相册中的图片", Toast.LENGTH_SHORT).show();
					}
				}
				// Returns early so the camera branch below is not also tested.
				return ;
			}
			if(requestCode == 100){
				if(resultCode==getActivity().RESULT_OK){
					// A null or zero-length f_icon means nothing was written into the file made
					// before the camera opened, so there is nothing to decode.
					if(f_icon == null ||f_icon.length()==0){
						return ;
					}
					BitmapFactory.Options option=new BitmapFactory.Options();
					option.inSampleSize=2;
					Bitmap bitmap=BitmapFactory.decodeFile(f_icon.getPath(), option);
					if(bitmap!=null){
						Bitmap bitmap1=Photograph_util.comp(bitmap);
						bitmap.recycle();
						f_icon=Photograph_util.yasuoimage(bitmap1,Environment.getExternalStorageDirectory()+"/"+"image"+time+".jpg");
						icon.setImageBitmap(bitmap1);
						Mytask ta=new Mytask();
						ta.execute();
					}
				}
				return ;
			}
		}catch (Exception e) {
			Toast.makeText(getActivity(), "对不起，因为手机问题，请重新进入界面", Toast.LENGTH_SHORT).show();
		}
	
	}
	/**
	 * 用户退出登陆
	 */
	private void setappexit() {
		// Clears the login flag and puts a fixed string in place of the saved password in the
		// "enterinto" preferences. commit writes them synchronously, before the login screen
		// opens.
		SharedPreferences sp=getActivity().getSharedPreferences("enterinto", getActivity().MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		ed.putBoolean("initiative_register", false);
		ed.putString("pwd", "请输入6-20位数字或字母的密码");
		ed.commit();
		
		// Replaces the in-memory token with a fixed string, so later requests send that string as
		// api_key.
		SysApplication.getInstance().token="让token值失效";
		EMChatManager.getInstance().logout();
		Intent serviceOne=new Intent();
		serviceOne.setClass(getActivity(), ServiceOne.class);
		// Starts ServiceOne with operation 101. The service reads this extra to choose what to do.
		serviceOne.putExtra("operation", 101);
		getActivity().startService(serviceOne);
		
		startActivity(new Intent(getActivity(), EnterintoActivity.class));
		// The login screen is started first and the host activity is then finished, so Back does
		// not return to this page.
		getActivity().finish();
	}
   /**
    * Fetches the profile and saves name, username and phone into the SysApplication globals before
    * updating the views, so other screens see the new values too.
    */
   private void laodingusermessage() {
	    String url=Constant_config.SERVER + "/service/api/member/profile";
		StringRequest re=new StringRequest(Request.Method.GET,url, new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					JSONObject js=new JSONObject(response);
					JSONObject js1=js.getJSONObject("body");
					SysApplication.user_name=js1.getString("name");//赋值给全局变量
					SysApplication.user_sn=js1.getString("username");//赋值给全局变量
					SysApplication.user_phone=js1.getString("phone");
					
					name.setText(js1.getString("name"));
					phone.setText(js1.getString("phone"));
					// The avatar URL is SERVER + "/service/" + headImage. For example, a headImage
					// of "upload/a.jpg" gives SERVER + "/service/upload/a.jpg".
					icon_url=Constant_config.SERVER + "/service/"+js1.getString("headImage");
					icon.setImageUrl(icon_url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error);
			}
			
		}){
			@Override
			public Map<String ,String> getHeaders() throws AuthFailureError{
				Map<String, String> headers=new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
		};
		SysApplication.getHttpQueues().add(re);
	}
   /**
    * Runs the blocking multipart upload away from the main thread and reports the result back on
    * it.
    */
   private class Mytask extends AsyncTask<Void, Void , String>{
	   private String url=Constant_config.SERVER + "/service/api/member/upload";
		@Override
		protected String doInBackground(Void... params) {
			// Sets the shared map's file entry on the worker thread, right before posting.
			map.put("headimage", f_icon);
			return postFileToString(url, map);
		}
		@Override
		protected void onPostExecute(String result) {
			// An empty string is what postFileToString returns on a non-200 status or an
			// IOException, so it is treated as failure.
			if(result.equals("")){
				Toast.makeText(SysApplication.getInstance(), "对不起，更新头像失败", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject js=new JSONObject(result);
					JSONObject js1=js.getJSONObject("response");
					if(js1.getString("type").equals("success")){
						Toast.makeText(SysApplication.getInstance(), "头像上传成功", Toast.LENGTH_SHORT).show();
						// After a successful upload, the local file is deleted and the profile is
						// reloaded to pick up the new headImage URL.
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
    * Blocks until the server responds, so it must be called from a background thread. It returns
    * the response body on HTTP 200 and "" otherwise.
    */
   public static String postFileToString(String urlStr, Map<String ,Object> map){
		try{
			HttpClient client=new DefaultHttpClient();
			HttpPost request=new HttpPost(urlStr);
			request.addHeader("accept", "application/json");
			request.addHeader("api_key", SysApplication.getInstance().token);
			MultipartEntity entity=new MultipartEntity();
			Set<String> keys=map.keySet();
			for(String key : keys){
				Object value=map.get(key);
				if(value instanceof File){
					 if(value!=null){
						FileBody fileBody=new FileBody((File)value);
						// Every File value goes under the part name "headimage", whatever its map
						// key is.
						entity.addPart("headimage",fileBody);
					}else{
						Log.i("azy", "文件是空的");
					}
				}else{
					// Non-file values are sent as UTF-8 text parts under their own keys.
					entity.addPart(key, new StringBody(value.toString(),Charset.forName("UTF-8")));				
				}
			}
			request.setEntity(entity);
			HttpResponse response=client.execute(request);
			// Only HTTP 200 counts as success. Any other status is printed with its body, and the
			// method returns "".
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity responseentity = response.getEntity();
				return EntityUtils.toString(responseentity);
			}else{
				HttpEntity responseentity = response.getEntity();
				System.out.println("上传失败：" +response.getStatusLine().getStatusCode()+EntityUtils.toString(responseentity));
				 return "";
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
