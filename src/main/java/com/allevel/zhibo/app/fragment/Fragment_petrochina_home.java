/*
 * Customer-role home screen built on BannerHomeFragment. It adds a publish-notice button that
 * first asks whether the notice targets stations or providers, a project entry button, and a list
 * of recently sent notices. Each onResume refreshes the system-message red dot and reloads the
 * notice list, replacing its contents with the reply.
 */
package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevel.zhibo.app.Petrochina_project_entryActivity;
import com.allevel.zhibo.app.Petrochina_sendallActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.Item_petrochina_notice_adapter;
import com.allevel.zhibo.app.parser.Centre_parser_util;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户首页：标题、轮播图、发布公告、项目、已发公告列表、系统消息红点
 */
public class Fragment_petrochina_home extends BannerHomeFragment {
	/**
	 * Static so the static refresh can reach the dot of the most recently built screen; it stays
	 * null until setview runs.
	 */
	private static ImageView right_message;
	private TextView fbgg, xmgl;
	private PopupWindow pop;
	private Item_petrochina_notice_adapter adapter;
	private Order_util.Latest sended = new Order_util.Latest();// 每次显示都重新加载，只用最后一次的回复

	/**
	 * Fixed layout, banner pager id, and the title shown when no organisation name is set.
	 */
	public Fragment_petrochina_home() {
		super(R.layout.fragment_petrochina_home, R.id.viewPager, "客户端");
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		get_notice_sended();
	}

	@Override
	protected void setview(View v) {
		right_message = (ImageView) v.findViewById(R.id.right_message);
		// 发布公告
		fbgg = (TextView) v.findViewById(R.id.textView_fragment_petrochina_home_wysp);
		// 项目
		xmgl = (TextView) v.findViewById(R.id.textview_petrochina_project_entry_select);
		// 已发公告
		ListView listView = (ListView) v.findViewById(R.id.listview);
		adapter = new Item_petrochina_notice_adapter(getActivity());
		listView.setAdapter(adapter);

		fbgg.setOnClickListener(clickListener);
		xmgl.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = null;
			switch (v.getId()) {
			// Opening the popup returns early; its two entries reuse this listener and reach the
			// cases below.
			case R.id.textView_fragment_petrochina_home_wysp:
				// 选择公告对象：加油站 / 供应商
				View popview = LayoutInflater.from(getActivity()).inflate(
						R.layout.popup_petrochina_select_user, null);
				pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// A background drawable together with outside-touchable lets a touch outside the
				// popup dismiss it.
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(fbgg);
				popview.findViewById(R.id.textView_popup_petrochina_select_user_station)
						.setOnClickListener(clickListener);
				popview.findViewById(R.id.textView_popup_petrochina_select_user_supplier)
						.setOnClickListener(clickListener);
				return;
			case R.id.textView_popup_petrochina_select_user_station:
				// pop holds the popup opened by the latest tap on the publish button, so this
				// closes it before the new screen opens.
				pop.dismiss();
				in = new Intent(getActivity(), Petrochina_sendallActivity.class);
				// Both targets open the same screen; only the type extra, station or provider,
				// differs.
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
			// Unknown ids return before startActivity, so in is never null there.
			default:
				return;
			}
			startActivity(in);
			Myutil.set_activity_open(getActivity());
		}
	};

	// 获取最近一个月已发送的公告
	private void get_notice_sended() {
		// Asks for page 0 with at most 8 notices, dated from Myutil.get_month_time() up to today's
		// date.
		String url = Constant_config.SERVER + "/cnpcmms/api/notice/member/page/notice?pageNumber=0&pageSize=8&beginDate="
				+ Myutil.get_month_time() + "&endDate=" + Myutil.get_time_ymd();
		Order_util.get(url, getActivity(), sended.of(new Order_util.Reply() {
			@Override
			public void ok(String response) throws JSONException {
				// Clears before adding, so repeated resumes replace the list rather than append to
				// it; the rows are parsed from body.content of the reply.
				adapter.getData().clear();
				adapter.setattrs();
				adapter.addDataBottom(Centre_parser_util.Parser_noticesend(
						new JSONObject(response).getJSONObject("body").getJSONArray("content")));
				adapter.notifyDataSetChanged();
			}
		}));
	}

	// 系统消息红点
	public static void refresh() {
		refresh(right_message);
	}
}
