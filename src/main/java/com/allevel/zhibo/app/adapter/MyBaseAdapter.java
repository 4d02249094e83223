/*
 * Gives list screens a common base. data starts as an empty ArrayList owned by the adapter; counts
 * and items are read from it, item ids are positions, and getView just forwards to the subclass's
 * setView. Callers fill it through addDataBottom, or change the list from getData and then call
 * notifyDataSetChanged themselves.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one live data list; subclasses build the row in setView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<T> data;

	public MyBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		data = new ArrayList<T>();
	}

	public abstract View setView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are inserted or removed.
		return position;
	}

	/**
	 * The live list, not a copy: callers clear it and read it.
	 */
	public List<T> getData() {
		return data;
	}

	/**
	 * Appends the items and redraws.
	 */
	public void addDataBottom(List<T> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

}
