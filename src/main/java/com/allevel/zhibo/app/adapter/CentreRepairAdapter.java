/*
 * Renders a flat list of ContractsOneBody repair contacts with a letter header shown only above
 * the first row of each letter group. Each bind takes the row's first sort character and asks
 * getPositionForSection for the first index with that upper-cased letter. The header is visible
 * only when that index is the row itself. updateListView swaps in a new list and redraws, and
 * icons come from the server path or fall back to the launcher icon.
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
import com.allevel.zhibo.app.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CentreRepairAdapter extends BaseAdapter {
	ImageLoader loader = ImageLoader.getInstance();

	private Context context;
	private List<ContractsOneBody> centreRepaireContract;

	public CentreRepairAdapter(Context context,
			List<ContractsOneBody> centreRepaireContract) {
		this.context = context;
		this.centreRepaireContract = centreRepaireContract;
	}

	/**
	 * Scans from index 0 and returns the first match, or -1 if none; an empty sort-letter string
	 * makes charAt(0) throw.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = centreRepaireContract.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Example: with sort letters "B", "C", "C", row 2 yields 'C', whose first position is 1, so
	 * row 2 hides its header.
	 */
	public int getSectionForPosition(int position) {
		return centreRepaireContract.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Replaces the list reference and notifies the view, so later getCount and getView calls read
	 * the new list.
	 */
	public void updateListView(List<ContractsOneBody> centreRepaireContract) {
		this.centreRepaireContract = centreRepaireContract;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return centreRepaireContract.size();
	}

	@Override
	public Object getItem(int position) {
		return centreRepaireContract.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ContractsOneBody mContent =centreRepaireContract.get(position);
		// Inflates only when no recycled row is given, and reuses the holder from the tag
		// otherwise.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_centre_repaire, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_repaire_title);
			holder.ivIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_repaire_icon);
			holder.tvTitleBar = (TextView) convertView
					.findViewById(R.id.tv_repaire_catalog);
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
		holder.tvTitle.setText(centreRepaireContract.get(position).getName());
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
