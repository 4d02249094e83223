package com.allevel.zhibo.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带缓存的圆形网络图片，加载中显示默认图，失败显示错误图。
 */
public class Myroundcacheimageview extends CircleImageView {

	private int defaultImageResId;
	private int errorImageResId;

	public Myroundcacheimageview(Context context) {
		super(context);
	}

	public Myroundcacheimageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResId(int resId) {
		defaultImageResId = resId;
	}

	public void setErrorImageResId(int resId) {
		errorImageResId = resId;
	}

	@Override
	public void setImageUrl(String url) {
		loadImage(this, url, defaultImageResId, errorImageResId);
	}
}
