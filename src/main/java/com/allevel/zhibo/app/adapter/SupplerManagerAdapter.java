/*
 * Lists supplier manager contacts with an avatar, a name and a header for each sort letter, shown
 * only above the first row of that letter. The list is expected to be sorted by sort letter
 * already, so each group's rows are contiguous. updateListView replaces the data and redraws.
 * Finding a letter's first row scans from index 0 on every bind.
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

import java.util.List;

public class SupplerManagerAdapter extends BaseAdapter {
	private List<ContractsOneBody> supplerManagerContract;
	private Context context;

	public SupplerManagerAdapter(Context context,
			List<ContractsOneBody> supplerManagerContract) {
		this.context = context;
		this.supplerManagerContract = supplerManagerContract;
	}

	// Position of the first entry whose sort letter matches the section, or -1
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = supplerManagerContract.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	
	public int getSectionForPosition(int position) {
		// The raw first character is returned without uppercasing, so a lowercase letter never
		// matches the scan above and gets no header.
		return supplerManagerContract.get(position).getSortLetters().charAt(0);
	}

	public void updateListView(List<ContractsOneBody> supplerManagerContract) {
		// Replaces the list reference and notifies so the ListView rebinds its rows.
		this.supplerManagerContract = supplerManagerContract;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.supplerManagerContract.size();
	}

	@Override
	public Object getItem(int position) {
		return supplerManagerContract.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id names a slot, not a contact.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ContractsOneBody mContent = supplerManagerContract.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_suppler_manager, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_manager_title);
			viewHolder.tvTitleBar = (TextView) convertView
					.findViewById(R.id.tv_manager_catalog);
			viewHolder.ivIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_manager_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);

		// For letters "L", "W", "W": rows 0 and 1 are first of their letters and show a bar, while
		// row 2 finds row 1 first and hides it.
		if (position == getPositionForSection(section)) {
			viewHolder.tvTitleBar.setVisibility(View.VISIBLE);
			viewHolder.tvTitleBar.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvTitleBar.setVisibility(View.GONE);
		}
	
		if (mContent.getHeadeImage() != null) {
			// A non-null image path is joined to the server base under "/cnpcmms/"; a null path
			// shows the launcher icon.
			String imgUrl = Constant_config.SERVER + "/cnpcmms/" + mContent.getHeadeImage();
			
			viewHolder.ivIcon.setImageUrl(imgUrl);
		} else {
			viewHolder.ivIcon.setImageResource(R.drawable.ic_launcher);
		}
		
		viewHolder.tvTitle.setText(mContent.getName());
		
		return convertView;
	}

	class ViewHolder {
		public TextView tvTitle;
		public TextView tvTitleBar;
		public CircleImageView ivIcon;
	}
}
