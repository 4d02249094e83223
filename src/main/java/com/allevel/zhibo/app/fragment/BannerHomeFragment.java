/*
 * Shared base for two role home screens. It inflates the subclass's layout, runs an endlessly
 * paging image banner, fills the title bar and wires a system-message button that opens the chat
 * with the user "admin". Subclasses pass the layout, pager id and fallback title to the
 * constructor and add their own views in setview. The banner advances every three seconds from a
 * Handler loop that starts in onCreateView and stops in onDestroyView.
 */
package com.allevel.zhibo.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.util.Myutil;
import com.easemob.chat.EMChatManager;

/**
 * 客户、维修工首页共用：标题栏（机构名，系统消息按钮打开与admin的聊天）、轮播图、系统消息红点
 */
public abstract class BannerHomeFragment extends Fragment {
	private ViewPager mPager;
	private Handler bannerHandler = new Handler();
	/**
	 * The three banner images; pages cycle through them in this order.
	 */
	private int[] bImages = new int[] { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3 };
	private int layout, pagerId;
	private String title;

	/** 布局、其中轮播图的id、无机构名时的标题 */
	protected BannerHomeFragment(int layout, int pagerId, String title) {
		this.layout = layout;
		this.pagerId = pagerId;
		this.title = title;
	}

	/** 设置本首页自己的视图 */
	protected abstract void setview(View v);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(layout, container, false);
		mPager = (ViewPager) v.findViewById(pagerId);
		mPager.setAdapter(new BannerAdapter());
		TextView titlebar = (TextView) v.findViewById(R.id.textView_myactity_titlebar);
		// The organisation name is compared with the literal text "null" to decide whether to fall
		// back to the constructor's title.
		if (SysApplication.organiztionName.equals("null")) {
			titlebar.setText(title);
		} else {
			titlebar.setText(SysApplication.organiztionName);
		}
		ImageView im_xtxx = (ImageView) v.findViewById(R.id.imageView_myactity_you);
		im_xtxx.setVisibility(View.VISIBLE);
		im_xtxx.setImageResource(R.drawable.xitongxiaoxi);
		im_xtxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				// 系统消息
				Intent in = new Intent(getActivity(), ChatActivity.class);
				in.putExtra("userId", "admin");
				startActivity(in);
				Myutil.set_activity_open(getActivity());
			}
		});
		// Called last, once the pager, title and button are wired, so the subclass sees the
		// finished common views.
		setview(v);
		// First page turn after three seconds; bannerScroller then reposts itself after each turn.
		bannerHandler.postDelayed(bannerScroller, 3000);
		return v;
	}

	// 轮播图适配器
	class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// An effectively endless page count lets the pager keep moving right; instantiateItem
			// maps any position back onto the three images.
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
			// Position modulo image count picks the picture: position 7 with three images shows
			// bImages[1].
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
		// Removes the pending scroll so the loop stops and no longer touches mPager after the view
		// is gone.
		bannerHandler.removeCallbacks(bannerScroller);
	}

	// 系统消息红点：有未读系统消息时显示
	protected static void refresh(ImageView right_message) {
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
