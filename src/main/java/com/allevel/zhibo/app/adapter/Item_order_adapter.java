/*
 * Binds a repair-order row into a layout the caller chooses. The ids varargs pick which TextView
 * receives which field, so one adapter serves screens that show different subsets of the order.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.zhibo.app.entity.Maintain_startList_item;
import com.allevel.zhibo.app.util.Myutil;

/**
 * 维修单行：ids依次为本行布局中 编号、加油站、问题、时间、状态（按状态着色）、维修员、电话 的控件，0为没有
 */
public class Item_order_adapter extends MyBaseAdapter<Maintain_startList_item> {
	private Context context;
	private int layout;
	private int[] ids;

	public Item_order_adapter(Context context, int layout, int... ids) {
		super(context);
		this.context = context;
		this.layout = layout;
		this.ids = ids;
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		Maintain_startList_item item = (Maintain_startList_item) getItem(position);
		// The order of texts must match the slot order in ids. An ids array longer than seven
		// would index past the end, and a shorter one simply leaves the later fields unshown.
		String[] texts = { item.indentNumber, item.gasStationname, item.problem, item.time, item.serviceState, item.userName,
				item.mobilephone };
		// Example: ids (a, 0, b) writes the number into a, skips the station and puts the problem
		// into b.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != 0) {
				TextView tv = (TextView) convertView.findViewById(ids[i]);
				// Slot 4 is the status. Myutil.getjudgestatuscolour receives the status, the text
				// view and the context, and its return value is what gets shown.
				tv.setText(i == 4 ? Myutil.getjudgestatuscolour(texts[i], tv, context) : texts[i]);
			}
		}
		return convertView;
	}
}
