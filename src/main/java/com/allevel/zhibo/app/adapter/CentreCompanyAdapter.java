/*
 * Renders a flat list of ContractsOneBody rows, showing a letter header only above the first row
 * of each letter group. getView takes the row's first sort-letter character from
 * getSectionForPosition and shows the header only when getPositionForSection returns that same
 * row. getPositionForSection scans linearly for the first item whose upper-cased sort letter
 * equals that character. Each row's icon is loaded from the server path built from the item's head
 * image, or falls back to the launcher icon.
 */
package com.allevel.zhibo.app.adapter;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.entity.contracts.Group;
import com.allevel.zhibo.app.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CentreCompanyAdapter extends BaseAdapter {

	private Context context;
	private List<ContractsOneBody> centreCompanyContract;

	public CentreCompanyAdapter(Context context,
			List<ContractsOneBody> centreCompanyContract) {
		this.context = context;
		this.centreCompanyContract = centreCompanyContract;
	}

	/**
	 * Linear scan that returns -1 when nothing matches; every scanned item needs a non-empty
	 * sort-letter string, or charAt(0) throws. Example: sort letters "A", "A", "B" give 2 for
	 * section 'B'.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = centreCompanyContract.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	/**
	 * Returns the char as an int. For row 1 of "A", "A", "B", this gives 'A', whose first position
	 * is 0, so row 1 hides its header.
	 */
	public int getSectionForPosition(int position) {
		return centreCompanyContract.get(position).getSortLetters().charAt(0);
	}

	public void updateListView(ArrayList<Group> listGroup) {
		this.centreCompanyContract = this.centreCompanyContract;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return centreCompanyContract.size();
	}

	@Override
	public Object getItem(int position) {
		return centreCompanyContract.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ContractsOneBody mContent = centreCompanyContract.get(position);
		// Inflates and looks up child views only when there is no recycled row; otherwise it
		// reuses the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_centre_company, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_company_title);
			holder.tvTitleBar = (TextView) convertView
					.findViewById(R.id.tv_company_catalog);
			holder.ivIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_company_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.tvTitleBar.setVisibility(View.VISIBLE);
			holder.tvTitleBar.setText(mContent.getSortLetters());
		} else {
			holder.tvTitleBar.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(mContent.getName());
		// A null head image shows the launcher icon; otherwise the URL is SERVER followed by
		// "/mms/" and the image value.
		if (mContent.getHeadeImage() != null) {
			holder.ivIcon.setImageUrl(Constant_config.SERVER + "/mms/"
					+ mContent.getHeadeImage());

		} else {
			holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tvTitle;
		public CircleImageView ivIcon;
		public TextView tvTitleBar;
	}
}
