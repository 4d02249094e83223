/*
 * Shows a swipeable guide of three full-size images and leaves for EnterintoActivity when the user
 * taps the enter image or the last page. initview builds one ImageView per drawable in images and
 * hands them to a PagerAdapter that adds and removes those same views. A page listener shows the
 * enter image only on the last page. Both tap targets share clickListener, which starts the next
 * screen, calls Myutil.set_activity_open and finishes this activity so Back does not return to the
 * guide.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次使用的引导页面，最后一页进入登录
 */
public class WelcomeActivity extends MyActivity {
	private ViewPager vp;
	private ImageView im_enter;// 立即体验
	private List<ImageView> pages;
	private int[] images = { R.drawable.welcome1, R.drawable.welcome2,
			R.drawable.welcome3 };

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(WelcomeActivity.this,
					EnterintoActivity.class));
			Myutil.set_activity_open(WelcomeActivity.this);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initview();
	}

	private void initview() {
		vp = (ViewPager) findViewById(R.id.vpid);
		im_enter = (ImageView) findViewById(R.id.activity_welcome_imageView);
		im_enter.setOnClickListener(clickListener);
		pages = new ArrayList<ImageView>();
		for (int i = 0; i < images.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(images[i]);
			pages.add(iv);
		}
		// 最后一页点击也进入登录
		pages.get(pages.size() - 1).setOnClickListener(clickListener);
		// instantiateItem returns the page view itself as its key, so isViewFromObject only needs
		// an identity check. The three views are built once and re-added whenever the pager asks
		// for them.
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(pages.get(position));
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// ViewPager does not call this for the first page, so until the first swipe
				// im_enter keeps the visibility set in the layout.
				im_enter.setVisibility(position == pages.size() - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
	}
}
