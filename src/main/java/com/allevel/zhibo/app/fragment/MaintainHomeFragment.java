/*
 * Worker-role home screen built on BannerHomeFragment. Below the banner it shows a three-tab order
 * list. The tab index picks both the server path in LISTS and what a row tap does: open the photo
 * upload for an assigned order, or file an expense claim for an evaluated one. A paging helper
 * loads the chosen list into one shared adapter, and messages for three push types reload it. The
 * notice entry and contacts icon get badges through the hosting MyActivity, which they require.
 * The notice count is fetched from the server, and only the newest reply is applied.
 */
package com.allevel.zhibo.app.fragment;

import com.allevel.zhibo.app.config.Constant_config;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.Maintain_home_uploading_phoneActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.Supplier_gonggaoActivity;
import com.allevel.zhibo.app.activity.MaintainContactsActivity;
import com.allevel.zhibo.app.adapter.Item_order_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Maintain_startList_item;
import com.allevel.zhibo.app.util.CornerUtil;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;
import com.allevel.zhibo.app.view.BadgeView;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修工首页：标题、轮播图、各模块入口、公告角标、系统消息红点
 */
public class MaintainHomeFragment extends BannerHomeFragment {
	/**
	 * Static so the static refresh reaches the dot of the most recently built screen; it is null
	 * until setview runs.
	 */
	private static ImageView right_message;
	private ImageView im_xxtz;
	private TextView wxgl, gggl;
	// 维修单列表：维修单（分配给我的）、未报销（已完成、已评价）、已报销（报销中、已报销）
	private TextView[] tabs;
	/**
	 * Index of the selected tab, 0 to 2, kept so row taps know which list the rows came from.
	 */
	private int tab;
	private Item_order_adapter adapter;
	private Order_util.Pager pager;
	/**
	 * Indexed like tabs: progress list for tab 0, history for tab 1, expense orders for tab 2.
	 */
	private static final String[] LISTS = { "/mms/api/worker/fixorder/page/progress",
			"/mms/api/worker/fixorder/page/history", "/mms/api/worker/expenseorder/page" };

	public MaintainHomeFragment() {
		super(R.layout.fragment_maintain_home, R.id.vPager, "维修端");
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void setview(View v) {
		right_message = (ImageView) v.findViewById(R.id.right_message);
		// 维修单（上传照片，确认完成）
		wxgl = (TextView) v.findViewById(R.id.tv_maintain_home_repairmanager);
		// 公告
		gggl = (TextView) v.findViewById(R.id.tv_maintain_home_noticemanager);
		// 联系人（显示未读聊天消息数）
		im_xxtz = (ImageView) v
				.findViewById(R.id.imageView_fragment_maintain_home_xiaoxitongzhi);

		wxgl.setOnClickListener(clickListener);
		gggl.setOnClickListener(clickListener);
		im_xxtz.setOnClickListener(clickListener);

		((MyActivity) getActivity()).setBadgerView(gggl, "notice", gggl_helper);
		((MyActivity) getActivity()).setBadgerView(im_xxtz);
		// Builds the tabs and list last, after the entry views and badges are wired.
		setlist(v);
	}

	private void setlist(View v) {
		tabs = new TextView[] { (TextView) v.findViewById(R.id.tv_maintain_order),
				(TextView) v.findViewById(R.id.textview_fragment_maintain_notapply),
				(TextView) v.findViewById(R.id.textview_fragment_maintain_alreadapply) };
		// All three tabs share clickListener, which maps each id to its tab index.
		for (TextView t : tabs) {
			t.setOnClickListener(clickListener);
		}
		PullToRefreshListView pull = (PullToRefreshListView) v.findViewById(R.id.listview);
		adapter = new Item_order_adapter(getActivity(), R.layout.item_maintain_startlist,
				R.id.textView_item_maintain_startlist_indentNumber, R.id.textView_item_maintain_startlist_name,
				R.id.textView_item_maintain_startlist_problem, R.id.textView_item_maintain_startlist_time,
				R.id.textView_item_maintain_startlist_days);
		pull.getRefreshableView().setAdapter(adapter);
		pull.getRefreshableView().setOnItemClickListener(itemClickListener);
		// pager must exist before load(0), which hands it the first URL; the assigned-orders tab
		// is what appears first.
		pager = new Order_util.Pager(getActivity(), pull);
		load(0);
		// 收到维修单、报销单的消息时刷新列表
		for (String type : new String[] { "worker-ordermanager", "worker-fixorder", "worker-expenseorder" }) {
			SysApplication.getInstance().setListHandler(type, listHandler);
		}
	}

	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's content and type are ignored.
			pager.reload();
		}
	};

	private void load(int index) {
		tab = index;
		// Passes the selected tab first and the other two after it, wrapping around: for index 2
		// that is tabs[2], tabs[0], tabs[1].
		Order_util.tab(tabs[index], tabs[(index + 1) % 3], tabs[(index + 2) % 3]);
		// The server address plus LISTS[index] is the list to load; the same adapter is reused for
		// every tab.
		pager.load(Constant_config.SERVER + LISTS[index], Order_util.rows(adapter));
	}

	// 维修单：上传照片确认完成；已评价的维修单：提交报销单
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Maintain_startList_item item = adapter.getData().get(position);
			// Tab 0 rows open the photo upload with the order id and its number; tab 1 rows react
			// only when serviceState is evaluated; tab 2 rows do nothing.
			if (tab == 0) {
				Intent in = new Intent(getActivity(), Maintain_home_uploading_phoneActivity.class);
				in.putExtra("id", item.id);
				in.putExtra("sn", item.indentNumber);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
			} else if (tab == 1 && "evaluated".equals(item.serviceState)) {
				claim(item.id);
			}
		}
	};

	// 报销单：金额和说明
	private void claim(final String id) {
		// v is kept final so the button listeners below can read its two input fields.
		final View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_maintainhome_servicenewlist, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).show();
		v.findViewById(R.id.button_popup_maintainhome_canle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				dialog.dismiss();
			}
		});
		v.findViewById(R.id.button_popup_maintainhome_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				String amount = ((EditText) v.findViewById(R.id.editText_popup_baoxiao_message)).getText().toString().trim();
				String content = ((EditText) v.findViewById(R.id.editText_popup_maintainhome_content)).getText().toString().trim();
				// Both fields are trimmed first, so input made only of spaces counts as empty and
				// nothing is sent.
				if (amount.isEmpty() || content.isEmpty()) {
					Toast.makeText(getActivity(), "请填写报销金额和说明", Toast.LENGTH_SHORT).show();
					return;
				}
				Order_util.request(Constant_config.SERVER + "/mms/api/worker/expenseorder/save",
						Order_util.form("id", id, "amount", amount, "description", content), getActivity(),
						new Order_util.Reply() {
							@Override
							public void ok(String json) {
								// Only the success callback closes the dialog and reloads the
								// list, so the typed values remain until a success reply arrives.
								dialog.dismiss();
								pager.reload();
							}
						});
			}
		});
	}

	private CornerUtil.OrderNumsHelper gggl_helper = new CornerUtil.OrderNumsHelper() {

		@Override
		public void setViewNums(BadgeView badgeView) {
			String url = Constant_config.SERVER + "/cnpcmms/api/notice/member/count/wait";
			get_untreated_number(badgeView, url);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = null;
			switch (v.getId()) {
			case R.id.tv_maintain_home_repairmanager:
			// The repair entry and the first tab both select tab 0.
			case R.id.tv_maintain_order:
				load(0);
				return;
			case R.id.textview_fragment_maintain_notapply:
				load(1);
				return;
			case R.id.textview_fragment_maintain_alreadapply:
				load(2);
				return;
			case R.id.tv_maintain_home_noticemanager:
				in = new Intent(getActivity(), Supplier_gonggaoActivity.class);
				break;
			case R.id.imageView_fragment_maintain_home_xiaoxitongzhi:
				in = new Intent(getActivity(), MaintainContactsActivity.class);
				break;
			default:
				// Tab cases and unknown ids return early, so startActivity only runs with an
				// intent set.
				return;
			}
			startActivity(in);
			Myutil.set_activity_open(getActivity());
		}
	};

	// 获取数量并显示在角标上（角标只用最后一次获取的数量，先发后到的旧回复作废）
	private void get_untreated_number(final BadgeView mBadgeView, String url) {
		// A fresh object per request is stored as the badge's tag, and a reply is applied only
		// while the tag is still that object. If request A is followed by request B, B replaces
		// the tag, so A's reply is dropped whenever it arrives.
		final Object request = new Object();
		mBadgeView.setTag(request);
		Order_util.get(url, getActivity(), new Order_util.Reply() {
			@Override
			public void ok(String jsonstring) throws JSONException {
				if (mBadgeView.getTag() != request) {
					return;
				}
				String number = new JSONObject(jsonstring).getString("body");
				// A body of 0, an empty string or the text null hides the badge; any other value
				// is shown as it is.
				if ("0".equals(number) || number.equals("") || number.equals("null")) {
					mBadgeView.hide();
				} else {
					mBadgeView.setText(number);
					mBadgeView.show();
				}
			}
		});
	}

	// 系统消息红点
	public static void refresh() {
		refresh(right_message);
	}
}
