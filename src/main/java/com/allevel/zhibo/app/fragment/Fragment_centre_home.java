package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.Centre_Examine_ManageActivity;
import com.allevel.zhibo.app.Centre_NoticeManager_EntryActivity;
import com.allevel.zhibo.app.Centre_Repairs_SelectProjectActivity;
import com.allevel.zhibo.app.Centre_lead_wait_itemlist_Activity;
import com.allevel.zhibo.app.Centre_repairs_manageActivity;
import com.allevel.zhibo.app.Centre_see_repairs_entryActivity;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.util.CornerUtil;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Request_util;
import com.allevel.zhibo.app.view.BadgeView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_centre_home extends BaseFragment {
	// 各模块角标图片与系统消息
	private ImageView im_wysp, im_bxjd, im_xtxx, im_gggl, im_bxgl, im_spgl;
	// 各模块布局
	private LinearLayout spgl, bxgl, bxjd, wybx, gggl, wysp;
	private static ImageView right_message;
	private TextView titlebar;
	/*
	 * 轮播图属性
	 */
	private int[] bImages = new int[] { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3 };
	private ViewPager mPager;
	private boolean isScroller;
	private final Handler h = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isScroller = true;
		// 设置viewpager定时器自动滚动
		setBannerScroller();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_centre_home, container,
				false);
		// 设置viewpager定时器自动滚动（视图销毁后重建时重新开始）
		if (!isScroller) {
			setBannerScroller();
		}
		isScroller = true;
		setview(v);
		return v;
	}

	// 刷新消息提示
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	// view 设置和点击
	private void setview(View v) {
		// 初始化轮播图
		mPager = (ViewPager) v
				.findViewById(R.id.fragment_centre_home_viewPager);
		mPager.setAdapter(new BannerAdapter());

		spgl = (LinearLayout) v
				.findViewById(R.id.linearlayout_fragment_centre_home_spgl);
		bxgl = (LinearLayout) v
				.findViewById(R.id.linearlayout_fragment_centre_home_bxgl);
		bxjd = (LinearLayout) v
				.findViewById(R.id.linearlayout_fragment_centre_home_bxjd);
		wybx = (LinearLayout) v
				.findViewById(R.id.linearlayout_fragment_centre_home_wybx);
		gggl = (LinearLayout) v
				.findViewById(R.id.linearlayout_fragment_centre_home_gggl);
		wysp = (LinearLayout) v
				.findViewById(R.id.linearlayout_fragment_centre_home_wysp);
		im_wysp = (ImageView) v
				.findViewById(R.id.imageview_fragment_centre_home_wysp);
		im_bxjd = (ImageView) v
				.findViewById(R.id.imageview_fragment_centre_home_bxjd);
		im_xtxx = (ImageView) v.findViewById(R.id.imageView_myactity_you);
		im_xtxx.setVisibility(View.VISIBLE);
		im_gggl = (ImageView) v
				.findViewById(R.id.imageview_fragment_centre_home_gggl);
		im_bxgl = (ImageView) v
				.findViewById(R.id.imageview_fragment_centre_home_bxgl);
		im_spgl = (ImageView) v
				.findViewById(R.id.imageview_fragment_centre_home_spgl);
		right_message = (ImageView) v.findViewById(R.id.right_message);
		// 待审批列表
		wysp.setOnClickListener(clickListener);
		// 报修进度查询
		bxjd.setOnClickListener(clickListener);
		// 系统消息
		im_xtxx.setOnClickListener(clickListener);
		im_xtxx.setImageResource(R.drawable.xitongxiaoxi);
		// 立即报修
		wybx.setOnClickListener(clickListener);
		// 报修管理
		bxgl.setOnClickListener(clickListener);
		// 审批管理
		spgl.setOnClickListener(clickListener);
		// 公告管理
		gggl.setOnClickListener(clickListener);

		titlebar = (TextView) v.findViewById(R.id.textView_myactity_titlebar);
		if (SysApplication.organiztionName.equals("null")) {
			titlebar.setText("报修端");
		} else {
			titlebar.setText(SysApplication.organiztionName);
		}
		((MyActivity) getActivity()).setBadgerView(im_bxjd,
				"site-repairorder", bxjd_helper);
		((MyActivity) getActivity()).setBadgerView(im_wysp,
				"site-approve", wysp_helper);
		((MyActivity) getActivity()).setBadgerView(im_gggl,
				"site-notice", gggl_helper);
		((MyActivity) getActivity()).setBadgerView(im_bxgl,
				"site-fixorder", bxgl_helper);
		((MyActivity) getActivity()).setBadgerView(im_spgl,
				"site-approveorder", spgl_helper);
	}

	private CornerUtil.OrderNumsHelper bxjd_helper = new CornerUtil.OrderNumsHelper() {

		@Override
		public void setViewNums(BadgeView badgeView) {
			String url = Constant_config.SERVER + "/mms/api/site/repairorder/count/progress";
			get_untreated_repairsnumber(badgeView, url);
		}
	};

	private CornerUtil.OrderNumsHelper wysp_helper = new CornerUtil.OrderNumsHelper() {

		@Override
		public void setViewNums(BadgeView badgeView) {
			String url = Constant_config.SERVER + "/mms/api/site/fixorder/count/approve";
			get_untreated_repairsnumber(badgeView, url);
		}
	};

	private CornerUtil.OrderNumsHelper gggl_helper = new CornerUtil.OrderNumsHelper() {

		@Override
		public void setViewNums(BadgeView badgeView) {
			String url = Constant_config.SERVER + "/mms/api/notice/member/count/wait";
			get_untreated_repairsnumber(badgeView, url);
		}
	};
	
	private CornerUtil.OrderNumsHelper bxgl_helper = new CornerUtil.OrderNumsHelper() {

		@Override
		public void setViewNums(BadgeView badgeView) {
			String url = Constant_config.SERVER + "/mms/api/site/fixorder/count/progress";
			get_untreated_repairsnumber(badgeView, url);
		}
	};
	private CornerUtil.OrderNumsHelper spgl_helper = new CornerUtil.OrderNumsHelper() {
		
		@Override
		public void setViewNums(BadgeView badgeView) {
			String url = Constant_config.SERVER + "/mms/api/site/approve/count/progress";
			get_untreated_repairsnumber(badgeView, url);
		}
	};
	
	

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = null;
			switch (v.getId()) {
			case R.id.linearlayout_fragment_centre_home_wybx:
				// 立即报修
				in = new Intent(getActivity(),
						Centre_Repairs_SelectProjectActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.linearlayout_fragment_centre_home_bxgl:
				// 报修管理
				in = new Intent(getActivity(), Centre_repairs_manageActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.linearlayout_fragment_centre_home_wysp:
				// 待审批列表
				in = new Intent(getActivity(),
						Centre_lead_wait_itemlist_Activity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.linearlayout_fragment_centre_home_bxjd:
				// 报修进度查询
				in = new Intent(getActivity(),
						Centre_see_repairs_entryActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.linearlayout_fragment_centre_home_spgl:
				// 审批管理
				in = new Intent(getActivity(),
						Centre_Examine_ManageActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.linearlayout_fragment_centre_home_gggl:
				// 公告管理
				in = new Intent(getActivity(), Centre_NoticeManager_EntryActivity.class);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.imageView_myactity_you:
				// 系统消息
				in = new Intent(getActivity(), ChatActivity.class);
				in.putExtra("userId", "admin");
				// 跳入 聊天界面
				startActivity(in);
				Myutil.set_activity_open(getActivity());
				break;
			default:
				break;
			}
		}
	};

	// 获取未处理的数量并显示在角标上
	private void get_untreated_repairsnumber(
			final BadgeView mBadgeView, String url) {
		Request_util.Get_data(url, getActivity(),
				new Request_util.Request_operation() {
					@Override
					public void setdata(String jsonstring) {
						JSONObject js;
						try {
							js = new JSONObject(jsonstring);
							JSONObject js1 = js.getJSONObject("response");
							String type = js1.getString("type");
							if (type.equals("success")) {
								String number = js.getString("body");
								if ("0".equals(number) || number == null
										|| number.equals("")
										|| number.equals("null")) {
									mBadgeView.hide();
								} else {
									mBadgeView.setText(number);
									mBadgeView.show();
								}
							} else {
								Toast.makeText(getActivity(),
										js1.getString("content"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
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
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(bImages[position % bImages.length]);
			container.addView(imageView);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}
	}

	// 设置viewpager定时器自动滚动
	private void setBannerScroller() {
		Runnable r = new Runnable() {
			public void run() {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				if (isScroller) {
					h.postDelayed(this, 3000);
				}
			}
		};
		h.postDelayed(r, 3000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图销毁时停止自动滚动
		isScroller = false;
		h.removeCallbacksAndMessages(null);
	}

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

	public static void refresh() {
		// 设置右上角 消息提示
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation("admin");
		int xitongcount = conversation.getUnreadMsgCount();
		if (xitongcount > 0) {
			right_message.setVisibility(View.VISIBLE);
		} else {
			right_message.setVisibility(View.GONE);
		}
	}
}
