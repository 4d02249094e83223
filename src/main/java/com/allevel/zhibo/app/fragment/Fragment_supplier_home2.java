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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.Supplier_ReimbursementActivity;
import com.allevel.zhibo.app.Supplier_RepairsActivity;
import com.allevel.zhibo.app.Supplier_dingdanfenpeiActivity;
import com.allevel.zhibo.app.Supplier_fenpeiguanliActivity;
import com.allevel.zhibo.app.Supplier_gonggaoActivity;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.util.CornerUtil;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.view.BadgeView;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: Fragment_supplier_home2
 * </p>
 * <p>
 * Description: 维修单位首页Fragment
 * </p>
 * 
 */
public class Fragment_supplier_home2 extends BaseFragment{
	private static ImageView right_message;
	private ViewPager mPager;// banner界面
	private boolean isScroller;
	private final Handler h = new Handler();
	private RelativeLayout order, baoxiaoshenpi, fenpeijilu, history;
	private ImageView ivOrder, iv_supplier_baoxiaoshenpi, iv_supplier_history;
	private ImageView img_xxhh;//消息还货
	private TextView tvFenpeijilu, tvHistoryr,tvBaoxiaoshenpi,tvNoticemanager;
	private RelativeLayout noticeManager;
	private ImageView ivNoticeManager;
	private TextView textView_myactity_titlebar;
	private String ddfp_url = Constant_config.SERVER + "/cnpcmms/api/repairorder/provider/count/wait";
	private String fpgl_url = Constant_config.SERVER + "/cnpcmms/api/provider/count/distributed";
	private String fbgg_url = Constant_config.SERVER + "/cnpcmms/api/notice/member/count/wait";
	private String repairs_url = Constant_config.SERVER + "/cnpcmms/api/provider/fixorder/count/progress";
	private String reimbursement_url = Constant_config.SERVER + "/cnpcmms/api/provider/expenseorder/count/progress";
	private CornerUtil.OrderNumsHelper ddfp_helper = new CornerUtil.OrderNumsHelper() {
		@Override
		public void setViewNums(BadgeView view) {
			get_untreated_servicenumber(view, ddfp_url);
		}};
		private CornerUtil.OrderNumsHelper fpgl_helper = new CornerUtil.OrderNumsHelper() {
			@Override
			public void setViewNums(BadgeView view) {
				get_untreated_servicenumber(view, fpgl_url);
			}};
			private CornerUtil.OrderNumsHelper fbgg_helper = new CornerUtil.OrderNumsHelper() {
				@Override
				public void setViewNums(BadgeView view) {
					get_untreated_servicenumber(view, fbgg_url);
				}};
				private CornerUtil.OrderNumsHelper repairs_helper = new CornerUtil.OrderNumsHelper() {
					@Override
					public void setViewNums(BadgeView view) {
						get_untreated_servicenumber(view, repairs_url);
					}};
					private CornerUtil.OrderNumsHelper reimbursement_helper =new CornerUtil.OrderNumsHelper() {
						@Override
						public void setViewNums(BadgeView view) {
							get_untreated_servicenumber(view, reimbursement_url);
						}};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_supplier_home_order:
				startActivity(new Intent(getActivity(),
						Supplier_dingdanfenpeiActivity.class));
				// 设置界面跳转动画
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.ll_supplier_home_baoxiaoshenpi:
				Intent in2 = new Intent(getActivity(),
						Supplier_ReimbursementActivity.class);
				startActivity(in2);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.ll_supplier_home_fenpeijilu:
				startActivity(new Intent(getActivity(),
						Supplier_fenpeiguanliActivity.class));
				// 设置界面跳转动画
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.ll_supplier_home_noticemanager:
				startActivity(new Intent(getActivity(),
						Supplier_gonggaoActivity.class));
				// 设置界面跳转动画
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.ll_supplier_home_history:
				Intent in3 = new Intent(getActivity(),
						Supplier_RepairsActivity.class);
				startActivity(in3);
				Myutil.set_activity_open(getActivity());
				break;
			case R.id.imageView_myactity_you:
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", "admin");
				startActivity(intent);
				Myutil.set_activity_open(context);
				break;
			default:
				break;
			}

		}
	};
	private int[] bImages = { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3 };

	/**
	 * 初始化View视图
	 */
	@Override
	public View initLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_supplier_home3, null);
		// 视图销毁后重建时重新开始自动滚动
		if (!isScroller) {
			setBannerScroller();
		}
		isScroller = true;
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isScroller = true;
		setBannerScroller();
	}

	@Override
	public void initView() {
		mPager = (ViewPager) view.findViewById(R.id.supplierhome3_viewPager);
		mPager.setAdapter(new BannerAdapter());
		order = (RelativeLayout) view.findViewById(R.id.ll_supplier_home_order);
		baoxiaoshenpi = (RelativeLayout) view
				.findViewById(R.id.ll_supplier_home_baoxiaoshenpi);
		noticeManager = (RelativeLayout) view
				.findViewById(R.id.ll_supplier_home_noticemanager);
		fenpeijilu = (RelativeLayout) view
				.findViewById(R.id.ll_supplier_home_fenpeijilu);
		history = (RelativeLayout) view.findViewById(R.id.ll_supplier_home_history);

		ivOrder = (ImageView) view.findViewById(R.id.iv_supplier_order);
		iv_supplier_baoxiaoshenpi = (ImageView) view
				.findViewById(R.id.iv_supplier_baoxiaoshenpi);
		iv_supplier_history = (ImageView) view
				.findViewById(R.id.iv_supplier_history);
		img_xxhh = (ImageView) view
				.findViewById(R.id.imageView_fragment_maintain_home_xiaoxitongzhi);
		ivNoticeManager = (ImageView) view
				.findViewById(R.id.iv_supplier_noticemanager);

		tvBaoxiaoshenpi = (TextView) view
				.findViewById(R.id.tv_supplier_baoxiaoshenpi);
		tvFenpeijilu = (TextView) view.findViewById(R.id.tv_supplier_fenpeijilu);
		tvNoticemanager = (TextView) view
				.findViewById(R.id.tv_supplier_noticemanager);
		tvHistoryr = (TextView) view.findViewById(R.id.tv_supplier_history);

		textView_myactity_titlebar = (TextView) view.findViewById(R.id.textView_myactity_titlebar);
		right_message = (ImageView) view.findViewById(R.id.right_message);	

		if (!SysApplication.organiztionName.equals("null")) {
			textView_myactity_titlebar.setText(SysApplication.organiztionName);
		}else {
			textView_myactity_titlebar.setText("分配端首页");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();

	}


	@Override
	public void setListener() {
		order.setOnClickListener(clickListener);
		baoxiaoshenpi.setOnClickListener(clickListener);
		noticeManager.setOnClickListener(clickListener);
		fenpeijilu.setOnClickListener(clickListener);
		history.setOnClickListener(clickListener);
		
		ivRight.setOnClickListener(clickListener);
	}

	/**
	 * 轮询滚动banner
	 */
	private void setBannerScroller() {
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				if (isScroller) {
					h.postDelayed(this, 3000);
				}
			}
		}, 3000);
	}

	class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 返回一个非常大的数字
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 销毁视图对象
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 实例化视图对象
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(getActivity());
			iv.setImageResource(bImages[position % bImages.length]);
			container.addView(iv);
			iv.setScaleType(ImageView.ScaleType.FIT_XY); // 图片大小占满整个imageview
			return iv;
		}
	}
	protected void get_untreated_servicenumber(final BadgeView view,String uris) {
		StringRequest re = new StringRequest(Request.Method.GET,uris, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject js = new JSONObject(response);
					JSONObject js1 = js.getJSONObject("response");
					if (js1.getString("type").equals("success")) {
						String number = js.getString("body");
						if ("0".equals(number)) {
							view.hide();
						}else{
							view.setText(number);
							view.show();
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
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				System.out.println(arg0);
			}
		}) {

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}

		};
		SysApplication.getHttpQueues().add(re);
	}
	@Override
	public void initData() {
		tvTitle.setTextColor(getResources().getColor(R.color.baise));
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setBackgroundResource(R.drawable.xitongxiaoxi);
		((MyActivity) getActivity()).setBadgerView(ivOrder,"provider-distribute",ddfp_helper);
		
		((MyActivity) getActivity()).setBadgerView(tvNoticemanager,"notice",fbgg_helper);
		((MyActivity) getActivity()).setBadgerView(img_xxhh);
		((MyActivity) getActivity()).setBadgerView(tvHistoryr,"provider-fixorder",repairs_helper);
		((MyActivity) getActivity()).setBadgerView(iv_supplier_baoxiaoshenpi,"provider-expenseorder",reimbursement_helper);
	}
	public static void refresh() {
		int xitongcount = EMChatManager.getInstance()
				.getConversation("admin").getUnreadMsgCount();
		if (xitongcount > 0) {
			right_message.setVisibility(View.VISIBLE);

		} else {
			right_message.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图销毁时停止自动滚动
		isScroller = false;
		h.removeCallbacksAndMessages(null);
	}
}
