/*
 * Wraps Request_util.send in the server's reply envelope. Every reply is parsed for response.type:
 * only "success" reaches Reply.ok, while any other type shows response.content as a toast and then
 * calls Reply.failed. Latest and Pager drop replies from superseded requests by comparing each
 * request's sequence number with the newest one. Pager adds pageNumber and pageSize to the list
 * url and tracks pageNumber and totalPages from the reply body. rows turns each page's content
 * array into adapter rows, and refreshBadges recomputes badge counts through the helpers
 * registered in SysApplication.
 */
package com.allevel.zhibo.app.util;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.azy.app.news.view.pullrefresh.PullToRefreshBase;
import com.azy.app.news.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.MyBaseAdapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Maintain_startList_item;
import com.allevel.zhibo.app.view.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求共用：带token的请求（检查回复的type，失败时提示content）；维修单列表共用：分页加载（下拉刷新第一页，上拉加载下一页）、维修单行数据、刷新角标
 */
public class Order_util {
	/**
	 * Page size sent with every Pager request.
	 */
	public static final int PAGE_SIZE = 5;

	/** 请求成功（type为success）时的处理；失败时已提示，再调用failed */
	public static abstract class Reply {
		/**
		 * Receives the whole raw reply, not just the response object, so implementations can read
		 * body. A JSONException thrown here is caught in request and ends in failed.
		 */
		public abstract void ok(String json) throws JSONException;

		/**
		 * Does nothing by default; it is called after a non-success type, a malformed reply or a
		 * network error.
		 */
		public void failed() {
		}
	}

	/** 一页的content，first为true时先清空原有数据 */
	public interface Rows {
		void add(JSONArray content, boolean first) throws JSONException;
	}

	/**
	 * 带token的请求：params为null时GET，否则表单POST（成功时提示content）；网络出错时提示
	 */
	public static void request(String url, Map<String, String> params, Activity activity, Reply reply) {
		// Only POSTs get the toast wrapper, so a successful GET shows nothing while a successful
		// POST shows response.content.
		request(url, params, true, activity, "请求数据失败", params == null ? reply : toast(activity, reply));
	}

	/** 带token的GET：成功时交给reply.ok，否则提示content；网络出错时只打印 */
	public static void get(String url, Activity activity, Reply reply) {
		request(url, null, true, activity, null, reply);
	}

	/** 带token的表单POST：提示content，成功时再交给reply.ok；网络出错时只打印 */
	public static void post(String url, Map<String, String> params, Activity activity, Reply reply) {
		request(url, params, true, activity, null, toast(activity, reply));
	}

	/**
	 * 请求：params为null时GET，否则表单POST，token为true时带token头。type为success时交给reply.ok，否则提示content；
	 * 网络出错时提示fail（为null时只打印）
	 */
	public static void request(String url, Map<String, String> params, boolean token, final Activity activity,
			final String fail, final Reply reply) {
		// The method depends only on whether params is null, so an empty map still sends a POST.
		Request_util.send(params == null ? Method.GET : Method.POST, url, params, token, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// A reply without a response object or a type throws JSONException, which
					// skips the toast and goes straight to failed.
					JSONObject js = new JSONObject(response).getJSONObject("response");
					if (js.getString("type").equals("success")) {
						reply.ok(response);
						return;
					}
					Toast.makeText(activity, js.getString("content"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached both after the failure toast and after a parse error.
				reply.failed();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (fail == null) {
					System.out.println("请求失败:" + error);
				} else {
					Toast.makeText(activity, fail, Toast.LENGTH_SHORT).show();
				}
				reply.failed();
			}
		});
	}

	/** 成功时先提示content，再交给reply */
	private static Reply toast(final Activity activity, final Reply reply) {
		return new Reply() {
			@Override
			public void ok(String json) throws JSONException {
				Toast.makeText(activity, new JSONObject(json).getJSONObject("response").getString("content"),
						Toast.LENGTH_SHORT).show();
				reply.ok(json);
			}

			@Override
			public void failed() {
				reply.failed();
			}
		};
	}

	/** 同一列表（或详情）的请求：只交给最后发出的那次的回复，先发后到的旧回复作废 */
	public static class Latest {
		private int seq;

		public Reply of(final Reply reply) {
			// Each call raises seq, and the wrapper keeps its own number, so once of is called
			// again every earlier wrapper ignores both ok and failed. Example: requests 1 and 2
			// are pending and seq is 2, so reply 1 is dropped whenever it arrives.
			final int s = ++seq;
			return new Reply() {
				@Override
				public void ok(String json) throws JSONException {
					if (s == seq) {
						reply.ok(json);
					}
				}

				@Override
				public void failed() {
					if (s == seq) {
						reply.failed();
					}
				}
			};
		}
	}

	/** 表单参数：键、值、键、值… */
	public static Map<String, String> form(String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		// Reads the arguments two at a time, so an odd count throws ArrayIndexOutOfBoundsException
		// on the last key, and a repeated key keeps its later value.
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/**
	 * 分页列表：load换成一个列表并加载第一页；下拉刷新第一页，上拉加载下一页，返回的pageNumber等于totalPages时不再加载。
	 * 后发的第一页请求作废之前未回的请求，加载中不再加载下一页。
	 */
	public static class Pager implements OnRefreshListener<ListView> {
		private final Activity activity;
		private final PullToRefreshListView view;
		private String url;
		private Rows rows;
		/**
		 * pageNumber and totalPages come from the last accepted reply and both start at 0, so
		 * pull-up reports the end until a page arrives. seq plays the same role as in Latest.
		 */
		private int pageNumber, totalPages, seq;
		/**
		 * Set when a request starts and cleared by done for the current request only. It blocks
		 * pull-up but not pull-down.
		 */
		private boolean loading;

		public Pager(Activity activity, PullToRefreshListView view) {
			this.activity = activity;
			this.view = view;
			view.setPullLoadEnabled(true);
			view.setLastUpdatedLabel(Myutil.get_current_time());
			view.setOnRefreshListener(this);
		}

		/**
		 * Must be called before any pull, because get reads url and rows. Raising seq for the new
		 * page 1 discards any reply still due for the previous list.
		 */
		public void load(String url, Rows rows) {
			this.url = url;
			this.rows = rows;
			get(1);
		}

		public void reload() {
			get(1);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			get(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Ignores pull-up while a request is pending, so two requests for the same next page
			// cannot both append.
			if (loading) {
				return;
			}
			// Example: pageNumber 3 of totalPages 3 shows the toast and closes the footer without
			// sending a request.
			if (pageNumber >= totalPages) {
				Toast.makeText(activity, "数据已经加载完了", Toast.LENGTH_SHORT).show();
				done();
			} else {
				get(pageNumber + 1);
			}
		}

		/**
		 * Clears both the header and the footer, whichever gesture started the load.
		 */
		private void done() {
			loading = false;
			view.onPullDownRefreshComplete();
			view.onPullUpRefreshComplete();
		}

		private void get(final int page) {
			final int s = ++seq;
			// Captures rows now, so an accepted reply adds to the list it was requested for.
			final Rows r = rows;
			loading = true;
			// Uses & when the url already has a query: "list?state=wait" for page 2 becomes
			// "list?state=wait&pageNumber=2&pageSize=5".
			request(url + (url.contains("?") ? "&" : "?") + "pageNumber=" + page + "&pageSize=" + PAGE_SIZE, null, activity,
					new Reply() {
						@Override
						public void ok(String json) throws JSONException {
							// A stale reply leaves loading and the refresh indicators to the newer
							// request.
							if (s != seq) {
								return;
							}
							// done runs before parsing, so a malformed body still ends the
							// refresh. The exception then reaches failed, whose second done has no
							// further effect.
							done();
							JSONObject body = new JSONObject(json).getJSONObject("body");
							pageNumber = Integer.parseInt(body.getString("pageNumber"));
							totalPages = Integer.parseInt(body.getString("totalPages"));
							// Page 1 replaces the existing rows; later pages append to them.
							r.add(body.getJSONArray("content"), page == 1);
						}

						@Override
						public void failed() {
							if (s == seq) {
								done();
							}
						}
					});
		}
	}

	/** 维修单行（Maintain_startList_item）加入适配器；报销中、已报销的问题后面带上报销金额和说明 */
	public static Rows rows(final MyBaseAdapter<Maintain_startList_item> adapter) {
		return new Rows() {
			@Override
			public void add(JSONArray content, boolean first) throws JSONException {
				if (first) {
					adapter.getData().clear();
				}
				List<Maintain_startList_item> data = new ArrayList<Maintain_startList_item>();
				for (int i = 0; i < content.length(); i++) {
					JSONObject js = content.getJSONObject(i);
					String problem = js.getString("title");
					// States beginning with "expense" (expenseing, expensed) get two spaces, 报销￥,
					// the amount, a colon and the description appended to the title.
					if (js.getString("state").startsWith("expense")) {
						problem += "  报销￥" + js.getString("amount") + "：" + js.getString("description");
					}
					data.add(new Maintain_startList_item(js.getString("id"), js.getString("number"), js.getString("workerName"),
							js.getString("stationName"), null, problem, js.getString("time"), js.getString("state"), null,
							js.getString("description"), js.getString("workerMobile")));
				}
				adapter.addDataBottom(data);
			}
		};
	}

	/** 标签页：第一个为选中 */
	public static void tab(TextView selected, TextView... others) {
		selected.setTextColor(selected.getResources().getColor(R.color.lanse));
		for (TextView tv : others) {
			tv.setTextColor(tv.getResources().getColor(R.color.zitiyanse5));
		}
	}

	/** 本人的操作改变了数量时，重新获取这些类型的角标（同收到该类型的系统消息） */
	public static void refreshBadges(String... types) {
		// A type is refreshed only if it has both registered badges and a helper; any other type
		// is skipped without notice.
		SysApplication app = SysApplication.getInstance();
		for (String type : types) {
			List<BadgeView> list = app.getMap().get(type);
			CornerUtil.OrderNumsHelper helper = app.getSettings().get(type);
			if (list != null && helper != null) {
				for (BadgeView badge : list) {
					helper.setViewNums(badge);
				}
			}
		}
	}
}
