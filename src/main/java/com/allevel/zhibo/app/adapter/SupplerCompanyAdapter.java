/*
 * Lists supplier company contacts as rows with an avatar and name, and shows a letter header above
 * the first row of each sort letter. The list should already be sorted by sort letter so equal
 * letters sit together. updateListView swaps in a new list and triggers a redraw. Each header
 * check is a linear scan from the top.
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

import java.util.List;

public class SupplerCompanyAdapter extends BaseAdapter {
	private List<ContractsOneBody> supplerCompanyContract;
	private Context context;

	public SupplerCompanyAdapter(Context context,
			List<ContractsOneBody> supplerCompanyContract) {
		this.context = context;
		this.supplerCompanyContract = supplerCompanyContract;
	}

	// Position of the first entry whose sort letter matches the section, or -1
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = supplerCompanyContract.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	
	public int getSectionForPosition(int position) {
		// No uppercasing is done here, so a lowercase letter's code is never found by the scan
		// above, and its row shows no header.
		return supplerCompanyContract.get(position).getSortLetters().charAt(0);
	}

	public void updateListView(List<ContractsOneBody> supplerCompanyContract) {
		// Swaps the list reference and notifies the ListView so every row is rebound from the new
		// list.
		this.supplerCompanyContract = supplerCompanyContract;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.supplerCompanyContract.size();
	}

	@Override
	public Object getItem(int position) {
		return supplerCompanyContract.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ContractsOneBody mContent = supplerCompanyContract.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_suppler_company, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_company_title);
			viewHolder.tvTitleBar = (TextView) convertView
					.findViewById(R.id.tv_company_catalog);
			viewHolder.ivIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_company_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);

		// Only the first row of a letter shows the bar. With "K", "K", "M", rows 0 and 2 show it
		// and row 1 hides it, which also clears a bar left on a recycled view.
		if (position == getPositionForSection(section)) {
			viewHolder.tvTitleBar.setVisibility(View.VISIBLE);
			viewHolder.tvTitleBar.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvTitleBar.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		if (mContent.getHeadeImage() != null) {
			// A non-null image path is appended to the server base under "/cnpcmms/"; otherwise
			// the launcher icon is shown.
			String imgUrl = Constant_config.SERVER + "/cnpcmms/" + mContent.getHeadeImage();

			viewHolder.ivIcon.setImageUrl(imgUrl);
		} else {
			viewHolder.ivIcon.setImageResource(R.drawable.ic_launcher);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tvTitle;
		public TextView tvTitleBar;
		public CircleImageView ivIcon;
	}
}
