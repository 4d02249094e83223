package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.Petrochina_project_entryActivity;
import com.allevel.zhibo.app.Petrochina_sendallActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.Item_petrochina_notice_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.parser.Centre_parser_util;
import com.allevel.zhibo.app.util.Myutil;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户首页：标题、轮播图、发布公告、项目、已发公告列表、系统消息红点
 */
public class Fragment_petrochina_home extends Fragment {
	private static ImageView right_message;
	private ImageView im_xtxx;
	private TextView titlebar, fbgg, xmgl;
	private ViewPager mPager;
	private Handler bannerHandler = new Handler();
	private PopupWindow pop;
	private Item_petrochina_notice_adapter adapter;
	private int[] bImages = new int[] { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_petrochina_home, container,
				false);
		setview(v);
		bannerHandler.postDelayed(bannerScroller, 3000);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		get_notice_sended();
	}

	private void setview(View v) {
		mPager = (ViewPager) v.findViewById(R.id.viewPager);
		mPager.setAdapter(new BannerAdapter());
		titlebar = (TextView) v.findViewById(R.id.textView_myactity_titlebar);
		if (SysApplication.organiztionName.equals("null")) {
			titlebar.setText("客户端");
		} else {
			titlebar.setText(SysApplication.organiztionName);
		}
		im_xtxx = (ImageView) v.findViewById(R.id.imageView_myactity_you);
		im_xtxx.setVisibility(View.VISIBLE);
		im_xtxx.setImageResource(R.drawable.xitongxiaoxi);
		right_message = (ImageView) v.findViewById(R.id.right_message);
		// 发布公告
		fbgg = (TextView) v.findViewById(R.id.textView_fragment_petrochina_home_wysp);
		// 项目
		xmgl = (TextView) v.findViewById(R.id.textview_petrochina_project_entry_select);
		// 已发公告
		ListView listView = (ListView) v.findViewById(R.id.listview);
		adapter = new Item_petrochina_notice_adapter(getActivity());
		listView.setAdapter(adapter);

		im_xtxx.setOnClickListener(clickListener);
		fbgg.setOnClickListener(clickListener);
		xmgl.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = null;
			switch (v.getId()) {
			case R.id.textView_fragment_petrochina_home_wysp:
				// 选择公告对象：加油站 / 供应商
				View popview = LayoutInflater.from(getActivity()).inflate(
						R.layout.popup_petrochina_select_user, null);
				pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(fbgg);
				popview.findViewById(R.id.textView_popup_petrochina_select_user_station)
						.setOnClickListener(clickListener);
				popview.findViewById(R.id.textView_popup_petrochina_select_user_supplier)
						.setOnClickListener(clickListener);
				return;
			case R.id.textView_popup_petrochina_select_user_station:
				pop.dismiss();
				in = new Intent(getActivity(), Petrochina_sendallActivity.class);
				in.putExtra("type", "station");
				break;
			case R.id.textView_popup_petrochina_select_user_supplier:
				pop.dismiss();
				in = new Intent(getActivity(), Petrochina_sendallActivity.class);
				in.putExtra("type", "provider");
				break;
			case R.id.textview_petrochina_project_entry_select:
				in = new Intent(getActivity(), Petrochina_project_entryActivity.class);
				break;
			case R.id.imageView_myactity_you:
				// 系统消息
				in = new Intent(getActivity(), ChatActivity.class);
				in.putExtra("userId", "admin");
				break;
			default:
				return;
			}
			startActivity(in);
			Myutil.set_activity_open(getActivity());
		}
	};

	// 获取最近一个月已发送的公告
	private void get_notice_sended() {
		String url = Constant_config.SERVER + "/cnpcmms/api/notice/member/page/notice?pageNumber=0&pageSize=8&beginDate="
				+ Myutil.get_month_time() + "&endDate=" + Myutil.get_time_ymd();
		StringRequest re = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							JSONObject obj1 = obj.getJSONObject("response");
							if (obj1.getString("type").equals("success")) {
								adapter.getData().clear();
								adapter.setattrs();
								adapter.addDataBottom(Centre_parser_util.Parser_noticesend(
										obj.getJSONObject("body").getJSONArray("content")));
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(titlebar.getContext(), obj1.getString("content"),
										Toast.LENGTH_SHORT).show();
							}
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
				headers.put("api_key", SysApplication.token);
				return headers;
			}
		};
		SysApplication.getHttpQueues().add(re);
	}

	// 轮播图适配器
	class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setImageResource(bImages[position % bImages.length]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			return imageView;
		}
	}

	// 轮播图每3秒翻页，视图销毁时停止
	private Runnable bannerScroller = new Runnable() {
		public void run() {
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			bannerHandler.postDelayed(this, 3000);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bannerHandler.removeCallbacks(bannerScroller);
	}

	// 系统消息红点
	public static void refresh() {
		if (right_message == null) {
			return;
		}
		int xitongcount = EMChatManager.getInstance().getConversation("admin")
				.getUnreadMsgCount();
		if (xitongcount > 0) {
			right_message.setVisibility(View.VISIBLE);
		} else {
			right_message.setVisibility(View.GONE);
		}
	}
}
