package com.allevel.zhibo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 分组列表：当前最上方的分组展开时，把表头View固定画在顶部（显示该分组行的文字），点表头收起该组。
 */
public class IphoneTreeView extends ExpandableListView {

	private View headerView;
	private boolean headerVisible;
	private int headerGroup = -1;
	private int headerOffset;
	private boolean headerTouched;

	public IphoneTreeView(Context context) {
		super(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View view) {
		headerView = view;
		headerGroup = -1;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
	}

	private void updateHeader() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		headerVisible = headerView != null && adapter != null && group >= 0 && isGroupExpanded(group);
		if (!headerVisible) {
			return;
		}
		if (group != headerGroup) {
			headerGroup = group;
			TextView from = firstTextView(adapter.getGroupView(group, true, null, this));
			TextView to = firstTextView(headerView);
			if (from != null && to != null) {
				to.setText(from.getText());
				headerView.measure(MeasureSpec.makeMeasureSpec(headerView.getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(headerView.getHeight(), MeasureSpec.EXACTLY));
				headerView.layout(0, 0, headerView.getWidth(), headerView.getHeight());
			}
		}
		// 下一个分组行顶上来时把表头往上推
		headerOffset = 0;
		if (group + 1 < adapter.getGroupCount()) {
			int flat = getFlatListPosition(getPackedPositionForGroup(group + 1));
			View next = getChildAt(flat - getFirstVisiblePosition());
			if (next != null && next.getTop() < headerView.getHeight()) {
				headerOffset = next.getTop() - headerView.getHeight();
			}
		}
	}

	private static TextView firstTextView(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = firstTextView(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		updateHeader();
		if (headerVisible) {
			canvas.save();
			canvas.translate(getPaddingLeft(), headerOffset);
			headerView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			headerTouched = headerVisible && ev.getY() < headerOffset + headerView.getHeight();
		}
		if (!headerTouched) {
			return super.dispatchTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			headerTouched = false;
			if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() < headerOffset + headerView.getHeight()) {
				int group = headerGroup;
				performItemClick(headerView, getFlatListPosition(getPackedPositionForGroup(group)),
						getExpandableListAdapter().getGroupId(group));
				if (!isGroupExpanded(group)) {
					setSelectedGroup(group);
				}
			}
		}
		return true;
	}
}
