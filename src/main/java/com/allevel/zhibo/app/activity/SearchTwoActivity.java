/*
 * Shows a searchable expandable list of contact groups that the launching intent supplies as the
 * "data" entry of its "bundle" extra. onCreate looks up the views, wires the group and child click
 * handlers, then builds SearchTwoAdapter over the full list and attaches a text watcher. Each
 * non-empty edit filters the groups by name substring or pinyin prefix, sorts the matches with
 * PinyinComparatorTwo and hands them to the adapter, while empty text hides the list. Tapping a
 * contact opens ChatActivity with that contact's number as "userId", read from the filtered list
 * once a filter has run.
 */
package com.allevel.zhibo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.SearchTwoAdapter;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.PinyinComparatorTwo;
import com.allevel.zhibo.app.view.ClearEditText;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchTwoActivity extends MyActivity {

	private List<ContractsTowBody> twoContracts;
	private TextView back;
	private Context context;
	private ClearEditText mClearEditText;
	private IphoneTreeView expendListView;
	private SearchTwoAdapter searchAdapter;
	/**
	 * 汉字转换成拼音的类
	 */

	private CharacterParser characterParser;
	/**
	 * Stays null until the first non-empty query. After that it is the list last given to the
	 * adapter, so the child click handler indexes into it instead of twoContracts.
	 */
	private List<ContractsTowBody> filterDateList;
	private PinyinComparatorTwo pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_two);
		// initView must run before setListener and initData, because both dereference the views it
		// looks up.
		context = this;
		initView();
		setListener();
		initData();
	}

	private void setListener() {
		expendListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Toggles the group here and returns true, so ExpandableListView does not
						// apply its own toggle as well; passing false to expandGroup expands
						// without animation.
						if (parent.isGroupExpanded(groupPosition)) {
							parent.collapseGroup(groupPosition);
						} else {
							parent.expandGroup(groupPosition, false);
						}
						return true;
					}
				});
		expendListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Any exception while resolving the tapped contact or starting ChatActivity is
				// caught and ignored, so the tap then has no effect.
				try {
					startActivity(new Intent(SearchTwoActivity.this,
							ChatActivity.class).putExtra(
							"userId",
							(filterDateList != null ? filterDateList : twoContracts).get(groupPosition).getContacts()
									.get(childPosition).getNo()));
				} catch (Exception e) {
				}
				return true;
			}
		});

	}

	private void initView() {
		expendListView = (IphoneTreeView) findViewById(R.id.lv_search_two);
		expendListView.setGroupIndicator(null);
		mClearEditText = (ClearEditText) findViewById(R.id.et_search_two);
		back = (TextView) findViewById(R.id.tv_back);

	}

	private void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorTwo();
		// twoContracts stays null when the intent has no "bundle" extra, and the adapter is built
		// with that value.
		if (getIntent() != null && getIntent().getBundleExtra("bundle") != null) {
			twoContracts = (List<ContractsTowBody>) getIntent().getBundleExtra(
					"bundle").getSerializable("data");
		}

		searchAdapter = new SearchTwoAdapter(context, twoContracts,
				expendListView);
		expendListView.setAdapter(searchAdapter);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search();
	}

	private void search() {
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Non-empty text runs filterData; emptying the box hides the list view.
				if (mClearEditText.getText().toString().length() != 0) {
					filterData(mClearEditText.getText().toString());
				} else {
					searchAdapter.notifyDataSetChanged();
					filterDateList.clear();
					expendListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Each call builds a new list, so results from an earlier query that were handed to the
		// adapter are not modified by this pass.
		filterDateList = new ArrayList<ContractsTowBody>();

		if (TextUtils.isEmpty(filterStr)) {
			// With empty input the full list itself is used, so the sort below reorders
			// twoContracts in place.
			filterDateList = twoContracts;
		} else {
			filterDateList.clear();
			for (ContractsTowBody sortModel : twoContracts) {
				String name = sortModel.getName();
				// A name matches if it contains the query as typed, or if its converted spelling
				// from characterParser starts with it; both checks are case-sensitive. For
				// example, "zh" matches a name whose getSelling result begins with "zh" even
				// though the name itself has no "zh".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);

		// An empty result hides the list view rather than showing an empty one.
		if (filterDateList != null && filterDateList.size() > 0) {

			expendListView.setVisibility(View.VISIBLE);
		} else {
			expendListView.setVisibility(View.GONE);
		}
		searchAdapter.updateListView(filterDateList);
	}

}
