/*
 * Searches a contact list passed in the starting intent's bundle under "data", filtering by name
 * substring or pinyin prefix as the user types, and opens ChatActivity for a tapped contact. Each
 * text change rebuilds filterDateList, sorts it with PinyinComparatorOne and gives it to the
 * adapter. The click handler reads the same list, so row positions match.
 */
package com.allevel.zhibo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.SearchOneAdapter;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.PinyinComparatorOne;
import com.allevel.zhibo.app.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 加油站联系人（一级）的搜索
 *
 */
public class SearchOneActivity extends MyActivity {

	private ClearEditText mClearEditText;
	private TextView tv_back;
	/**
	 * Stays null if the intent carries no bundle.
	 */
	private List<ContractsOneBody> oneContracts;
	private CharacterParser characterParser;
	private PinyinComparatorOne pinyinComparator;
	private SearchOneAdapter adapter;
	private ListView listView;
	private Context context;
	/**
	 * Null until the first non-empty query; after that it holds the rows the list shows.
	 */
	private List<ContractsOneBody> filterDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_one);
		context = this;
		initView();
		setListener();
		initData();
	}
	
	private void setListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表显示的是过滤结果时，按过滤结果取联系人
				List<ContractsOneBody> shown = filterDateList != null ? filterDateList : oneContracts;
				startActivity(new Intent(SearchOneActivity.this, ChatActivity.class).
						putExtra("userId",shown.get(position).getNo()));
			}
		});
	}
	
	

	private void initView() {
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		tv_back = (TextView) findViewById(R.id.tv_back);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorOne();
		// Unchecked cast: the extra is assumed to be a list of ContractsOneBody.
		if (getIntent() != null && getIntent().getBundleExtra("bundle") != null) {
			oneContracts = (List<ContractsOneBody>) getIntent()
					.getBundleExtra("bundle").getSerializable("data");
		}
		adapter = new SearchOneAdapter(context, oneContracts);
		listView.setAdapter(adapter);
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		search();
	}
	private void search(){
		mClearEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框中的值为空的时候，清空过滤结果并隐藏列表
				if (0 != mClearEditText.getText().toString().length()) {
					filterData(mClearEditText.getText().toString());
				} else {
					adapter.notifyDataSetChanged();
					filterDateList.clear();
					// Hides the list when the box is empty; filterData makes it visible again on
					// the next query.
					listView.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	/**
	 * A contact matches if its name contains the query or its pinyin starts with it. With "zh", a
	 * name whose pinyin is "zhangsan" matches, but "ZH" does not, because startsWith is
	 * case-sensitive.
	 */
	private void filterData(String filterStr) {
		filterDateList = new ArrayList<ContractsOneBody>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = oneContracts;
		} else {
			filterDateList.clear();
			for (ContractsOneBody sortModel : oneContracts) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		if (filterDateList != null) {
			listView.setVisibility(View.VISIBLE);
			adapter.updateListView(filterDateList);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

}
