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

/**
 * Shows contacts as rows with an avatar and name, and shows a letter header only on the first row
 * of each sort letter. The list should already be sorted by sort letter so each letter's rows sit
 * together. updateListView swaps in a new list and redraws. Each header check scans the list from
 * the start, so the cost grows with the list length.
 */
public class MaintainContactAdapter extends BaseAdapter {
	private List<ContractsOneBody> maintainContract;
	private Context context;

	public MaintainContactAdapter(Context context,
			List<ContractsOneBody> maintainContract) {
		this.context = context;
		this.maintainContract = maintainContract;
	}

	// Position of the first entry whose sort letter matches the section, or -1
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = maintainContract.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// Returns the first character without uppercasing, so a lowercase letter such as 'b' (98)
		// is never matched by the uppercase scan, which returns -1.
		return maintainContract.get(position).getSortLetters().charAt(0);
	}

	public void updateListView(List<ContractsOneBody> maintainContract) {
		// Replaces the list reference, then notifies so the ListView rebinds every row.
		this.maintainContract = maintainContract;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.maintainContract.size();
	}

	@Override
	public Object getItem(int position) {
		return maintainContract.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow the current order and not the contact.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ContractsOneBody mContent = maintainContract.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_maintain_contacts, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_maintain_title);
			viewHolder.tvTitleBar = (TextView) convertView
					.findViewById(R.id.tv_maintain_catalog);
			viewHolder.ivIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_maintain_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);

		// For sort letters "A", "A", "B": row 1 has section 65, whose first row is 0, so its
		// header is hidden; row 2 has section 66, whose first row is 2, so its header shows "B".
		if (position == getPositionForSection(section)) {
			viewHolder.tvTitleBar.setVisibility(View.VISIBLE);
			viewHolder.tvTitleBar.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvTitleBar.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		
		if (mContent.getHeadeImage() != null) {
			// The avatar path is joined to the server base under "/cnpcmms/"; a null path falls
			// back to the launcher icon.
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
