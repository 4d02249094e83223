/*
 * A red rounded count badge placed over the top-right corner of a target view. The target
 * constructor styles the badge, hides it and inserts it into the target's parent, wrapping the
 * target in a FrameLayout when needed. The text is set through the usual TextView methods, and
 * show and hide only toggle visibility.
 */
package com.allevel.zhibo.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 红色圆形角标，贴在目标View的右上角。目标为null时不挂到界面上。
 */
public class BadgeView extends TextView {

	private static final String WRAPPER_TAG = "BadgeView_wrapper";

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		setVisibility(View.GONE);
		// Without a ViewGroup parent the badge is created but added nowhere.
		if (target != null && target.getParent() instanceof ViewGroup) {
			attach(target);
		}
	}

	private void init() {
		float dp = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A 10dp radius on an 18dp minimum height makes a single digit a circle and longer text a
		// pill.
		bg.setCornerRadius(10 * dp);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * dp));
		setMinHeight((int) (18 * dp));
		setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
	}

	// 父布局为RelativeLayout时作为兄弟View对齐目标右上角，否则把目标包进一个FrameLayout
	private void attach(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target already wrapped by an earlier badge gets the new badge in the same wrapper
		// instead of a second wrapper.
		if (parent instanceof FrameLayout && WRAPPER_TAG.equals(parent.getTag())) {
			parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		} else if (parent instanceof RelativeLayout) {
			if (target.getId() == View.NO_ID) {
				// The RelativeLayout rules need an id; View.generateViewId requires API 17.
				target.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			parent.addView(this, lp);
		} else {
			// The wrapper takes the target's index and layout params, so it is laid out where the
			// target was while the target fills it.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout wrapper = new FrameLayout(getContext());
			wrapper.setTag(WRAPPER_TAG);
			parent.addView(wrapper, index, targetParams);
			wrapper.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			wrapper.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
