/*
 * Lets a worker attach one photo of a repaired device and then mark the repair order complete on
 * the server. Tapping the image opens a popup whose buttons start the gallery picker (request 200)
 * or the camera (request 100). onActivityResult downsamples the result, shows it and keeps the
 * file to send in iconFile. The finish control runs Mytask, which posts id and iconFile as
 * multipart on a background thread through postFileToString. Only a "success" reply deletes the
 * local file and calls confirmCompleted, which sends a second POST with the same id.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
 * 维修主页 上传照片页面
 */
public class Maintain_home_uploading_phoneActivity extends MyActivity {

    private ImageView back, icon;
    private TextView sn, finish;
    private PopupWindow pop;
    /**
     * Holds the photo to upload. It stays null until the camera button or a gallery result sets
     * it, and the finish handler refuses to upload while it is null or has length 0.
     */
    private File iconFile;
    private Button pictureButton, photoButton, enterButton;
    /**
     * Repair order id from the launching intent's "id" extra. It is sent as the "id" field in both
     * the image upload and the completion request.
     */
    private String id;
    // 记录拍照的时间
    private long captureTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_grade);
        setview();
    }

    /**
     * 初始化组件
     */
    private void setview() {
        set_title_text("上传照片");
        // Both extras are read once here and not refreshed if the activity is reused.
        id = getIntent().getStringExtra("id");
        icon = (ImageView) findViewById(R.id.imageView_maintain_home_uploading_phone_icon);
        icon.setOnClickListener(clickListener);
        sn = (TextView) findViewById(R.id.textView_miantain_home_uploading_phone_sn);
        sn.setText(getIntent().getStringExtra("sn"));

        back = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);

        finish = (TextView) findViewById(R.id.textView_miantain_home_uploading_phone_finsh);
        finish.setOnClickListener(clickListener);
    }

    /**
     * 页面和弹窗中各个控件的点击事件
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imageView_myacitity_zuo:// 返回键
                    finish();
                    Myutil.set_activity_close(Maintain_home_uploading_phoneActivity.this);
                    break;
                // 当点击用户图标的时候 出现PopuWindow
                case R.id.imageView_maintain_home_uploading_phone_icon:
                    View v1 = LayoutInflater.from(Maintain_home_uploading_phoneActivity.this).inflate(R.layout.popup_phone_select, null);
                    // The popup fills the screen and takes focus. A new PopupWindow with fresh
                    // button lookups is built on every tap, and pop always refers to the latest
                    // one, which is the one later dismissed.
                    pop = new PopupWindow(v1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                    pop.setBackgroundDrawable(new ColorDrawable());
                    // 弹窗的位置，可以改
                    pop.showAtLocation(icon, Gravity.BOTTOM, 0, 0);
                    pictureButton = (Button) v1.findViewById(R.id.btn_popup_picture);
                    photoButton = (Button) v1.findViewById(R.id.btn_popup_photo);
                    enterButton = (Button) v1.findViewById(R.id.btn_popup_enter);

                    // The popup buttons share clickListener, so their clicks are handled by the
                    // same switch as the page's own views.
                    pictureButton.setOnClickListener(clickListener);
                    photoButton.setOnClickListener(clickListener);
                    enterButton.setOnClickListener(clickListener);

                    break;
                case R.id.btn_popup_picture:
                    try {
                        // 从相册获取图片
                        Intent intent;
                        // Before KitKat the MediaStore ACTION_PICK intent is used. From KitKat on
                        // it is ACTION_GET_CONTENT with CATEGORY_OPENABLE, so the returned Uri may
                        // be a document Uri. Phoneutil.getPath in onActivityResult has to turn
                        // either kind into a file path.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                        }
                        // Request code 200 marks a gallery result in onActivityResult.
                        startActivityForResult(intent, 200);
                    } catch (Exception e) {
                    }
                    break;
                case R.id.btn_popup_photo:// 调用相机
                    // Stored in the field rather than a local because onActivityResult rebuilds
                    // the same name when it saves the compressed shot. For example, captureTime
                    // 12345 gives "image12345.jpg" here and again there.
                    captureTime = System.currentTimeMillis();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            // The timestamp makes each capture use a new file at the root of
                            // external storage. Deleting and recreating it leaves an empty file,
                            // which the camera app fills through EXTRA_OUTPUT.
                            iconFile = new File(Environment.getExternalStorageDirectory().getPath(), "image" + captureTime + ".jpg");
                            iconFile.delete();
                            if (!iconFile.exists()) {
                                try {
                                    iconFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Returning here skips starting the camera. iconFile then
                                    // names a file that does not exist, and its length of 0 makes
                                    // the finish check reject it.
                                    Toast.makeText(Maintain_home_uploading_phoneActivity.this, "对不起APP出现错误，请退出APP重新登录", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            Uri imageUri = Uri.fromFile(iconFile);
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Request code 100 marks a camera result. The camera writes to
                            // imageUri instead of returning the picture in the intent, so
                            // onActivityResult reads it back from iconFile.
                            startActivityForResult(intent1, 100);// 启动相机程序
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(Maintain_home_uploading_phoneActivity.this, "对不清请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_popup_enter:// 取消
                    pop.dismiss();
                    break;
                case R.id.textView_miantain_home_uploading_phone_finsh:

                    // Rejects both "nothing chosen" and an empty file. For example, if the camera
                    // is cancelled, iconFile still points at the empty placeholder created above,
                    // so length() is 0 and the toast is shown.
                    if (iconFile == null || iconFile.length() == 0) {
                        Toast.makeText(Maintain_home_uploading_phoneActivity.this, "请先将维修好的设备的照片上传", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 上传照片
                    Mytask ta = new Mytask();
                    // The upload runs off the main thread, and the completion request is only ever
                    // sent from Mytask.onPostExecute.
                    ta.execute();
                    break;
            }

        }
    };

    /***
     * 关于拍照和选图的活动的回调函数 取出照片之后显示在设置界面中，方便用户确认
     */
    @SuppressLint("ShowToast")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any exception from here down, including one from a missing Uri or an unreadable
            // path, ends in the generic toast in the catch below.
            pop.dismiss();
            if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String path = Phoneutil.getPath(this, uri);
                Options option = new Options();
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
                // For example, a 4000x3000 image arrives at Photograph_util.comp as 2000x1500.
                option.inSampleSize = 2;// 先把图片缩小
                Bitmap bitmap = BitmapFactory.decodeFile(path, option);
                if (bitmap != null) {
                    // The original bitmap is recycled once comp has returned, while newBitmap is
                    // kept because icon displays it. Gallery picks are saved under the fixed name
                    // imageusericon.jpg, and iconFile becomes whatever Photograph_util.yasuoimage
                    // returns.
                    Bitmap newBitmap = Photograph_util.comp(bitmap);
                    bitmap.recycle();
                    // 压缩图片并保存为要上传的文件
                    iconFile = Photograph_util.yasuoimage(newBitmap, Environment.getExternalStorageDirectory() + "/imageusericon.jpg");
                    // 显示图像
                    icon.setImageBitmap(newBitmap);
                } else {
                    Toast.makeText(this, "对不起，没有获取到相册中的图片", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK && iconFile != null) {
                // This branch also needs iconFile to be non-null and the file to exist. If
                // decoding returns null, iconFile is left pointing at the camera's uncompressed
                // file.
                if (iconFile.exists()) {
                    Options option = new Options();
                    option.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getPath(), option);
                    if (bitmap != null) {
                        Bitmap newBitmap = Photograph_util.comp(bitmap);
                        bitmap.recycle();
                        // Passing the capture's own path writes the compressed result under the
                        // name the camera used, tied together by captureTime from the button
                        // press.
                        iconFile = Photograph_util.yasuoimage(newBitmap, Environment.getExternalStorageDirectory() + "/image" + captureTime + ".jpg");
                        icon.setImageBitmap(newBitmap);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "对不起，因为手机问题，请重新进入界面", Toast.LENGTH_SHORT).show();
        }
    }

    // 网络操作，确认维修完成
    private void confirmCompleted() {
        // The id travels in the form body built by getParams, not in the query string.
        String url = Constant_config.SERVER + "/mms/api/worker/fixorder/completed?";
        StringRequest str = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    ob = ob.getJSONObject("response");
                    // Success is judged only by response.type equal to "success". Any other type
                    // shows the failure toast, and malformed JSON is only logged.
                    if (ob.getString("type").equals("success")) {
                        Toast.makeText(Maintain_home_uploading_phoneActivity.this, "确认完成维修成功", Toast.LENGTH_SHORT).show();
                        // On success it opens MaintainNHomeActivity, then calls
                        // Myutil.set_activity_close and finishes this page.
                        Intent intent = new Intent(Maintain_home_uploading_phoneActivity.this, MaintainNHomeActivity.class);
                        startActivity(intent);
                        Myutil.set_activity_close(Maintain_home_uploading_phoneActivity.this);
                        finish();
                    } else {
                        Toast.makeText(Maintain_home_uploading_phoneActivity.this, "失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Volley errors reach this empty handler, so no message is shown for network failures
            // of the completion request.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same two headers as postFileToString. api_key is read from SysApplication's
                // token each time the request is sent.
                Map<String, String> map = new HashMap<String, String>();
                map.put("accept", "application/json");
                map.put("api_key", SysApplication.getInstance().token);
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                return map;
            }
        };
        // Volley delivers the response on the main thread, so the toasts and startActivity above
        // run on the UI thread.
        SysApplication.getHttpQueues().add(str);
    }

    /**
     * 上传照片的异步任务，成功后确认维修完成
     */
    private class Mytask extends AsyncTask<Void, Void, String> {
        /**
         * Built when Mytask is constructed, from Constant_config.SERVER.
         */
        String url = Constant_config.SERVER + "/mms/api/worker/fixorder/complete/uploadimage";

        @Override
        protected String doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            // postFileToString recognises this entry by its File type and sends it as a FileBody.
            // id is sent as a UTF-8 text part.
            map.put("file", iconFile);
            return postFileToString(url, map);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // result is "" when postFileToString caught an IOException. new JSONObject then
                // throws, and the server-error toast appears instead of the completion step.
                JSONObject ob = new JSONObject(result);
                ob = ob.getJSONObject("response");
                if (ob.getString("type").equals("success")) {
                    // Deleted only after a successful upload and before the completion request. If
                    // finish is tapped again afterwards, the length check sees 0 and asks for a
                    // new photo.
                    iconFile.delete();// 文件已上传，删除之
                    confirmCompleted();
                } else {
                    Toast.makeText(Maintain_home_uploading_phoneActivity.this, "对不起上传图片，确认完成失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(Maintain_home_uploading_phoneActivity.this, "对不起上传图片失败，服务器错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends map as one multipart POST with the accept and api_key headers, and returns the
     * response body, or "" when an IOException occurs. It blocks on the network, which is why it
     * is called from doInBackground. Every File value goes out under the part name "file" whatever
     * its key. All other values are sent as UTF-8 string parts through toString.
     */
    public static String postFileToString(String url, Map<String, Object> map) {
        String value = "";
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.addHeader("accept", "application/json");
            httpRequest.addHeader("api_key", SysApplication.getInstance().token);
            MultipartEntity multipartEntity = new MultipartEntity();

            Set<String> set = map.keySet();

            for (String key : set) {
                Object value2 = map.get(key);
                if (value2 instanceof File) {
                    if (value2 != null) {
                        multipartEntity.addPart("file", new FileBody((File) value2));
                    } else {
                        Log.i("azy", "文件是空的");
                    }
                } else {
                    multipartEntity.addPart(key, new StringBody(value2.toString(), Charset.forName("UTF-8")));
                }
            }
            httpRequest.setEntity(multipartEntity);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            HttpEntity he = httpResponse.getEntity();
            // EntityUtils.toString reads the whole body, using the charset the response declares,
            // or ISO-8859-1 when it declares none.
            value = EntityUtils.toString(he);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
