/*
 * Binds order records to list rows and puts a group header above two rows: the first one bound
 * whose time is within seven days of now, and the first one bound that is older. Which rows get a
 * header depends on the order in which rows are bound, so the choice is kept in four fields that
 * live as long as the adapter. The base adapter supplies the inflater and getItem. setattrs clears
 * the four fields so the next binding pass picks the header rows again.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Supplier_page_dingdanfenpei;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.view.Myroundcacheimageview;

public class Item_supplier_page_dingdanfenpei_adapter extends MyBaseAdapter<Supplier_page_dingdanfenpei>{

	/**
	 * Becomes true once a row within seven days has been given the week header, and stays true
	 * until setattrs; ck2 does the same for the older group.
	 */
	private boolean ck1=false;
	private boolean ck2=false;
	/**
	 * Positions of the rows that own each header, so the header comes back when the same row is
	 * bound again after scrolling.
	 */
	private int tag1=0,tag2=0;
	public Item_supplier_page_dingdanfenpei_adapter(Context context) {
		super(context);
	}

	
	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_supplier_dingdanfenpei,null);
			holder = new ViewHolder(convertView);
			// Stores the holder on the row so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Supplier_page_dingdanfenpei item = (Supplier_page_dingdanfenpei) getItem(position);
		holder.number.setText(item.number);
		holder.elapsedtime.setText(item.elapsedtime);
		holder.name_of_gas_station.setText(item.name_of_gas_station);
		// Title and problem text are joined with no separator between them.
		holder.problem.setText(item.title+item.problem);
		holder.time.setText(item.time);
		
		
		// isApproved must be non-null, and any value other than "true" shows the second label.
		if(item.isApproved.equals("true")){
			holder.isApproved.setText("已审批");
		}else{
			holder.isApproved.setText("未分配");
		}
		
		// Hide the header first, because a recycled row may still show the header from the
		// position it held before.
		holder.item_title.setVisibility(View.GONE);
	
		// The first item of each time group (last week / last month) carries the group header
		if(Myutil.get_delta_t_data(Myutil.get_current_time(),item.time)<=7){
			if(Myutil.get_delta_t_data(Myutil.get_current_time(),item.time)<=7&&!ck1){
				holder.item_title.setVisibility(View.VISIBLE);
				holder.item_title.setText("最近一周的报修单");
				ck1=true;
				tag1=position;
			}
			else{
				// Once ck1 is set, only the row that first claimed the header shows it again when
				// it is rebound.
				if(position==tag1){
					holder.item_title.setVisibility(View.VISIBLE);
					holder.item_title.setText("最近一周的报修单");
				}
			}
		}
		else if(Myutil.get_delta_t_data(Myutil.get_current_time(),item.time)>7){
			
			if(Myutil.get_delta_t_data(Myutil.get_current_time(),item.time)>7&&!ck2){
				holder.item_title.setVisibility(View.VISIBLE);
				holder.item_title.setText("最近一个月的报修单");
				ck2=true;
				tag2=position;
			}else{
				if(position==tag2){
					holder.item_title.setVisibility(View.VISIBLE);
					holder.item_title.setText("最近一个月的报修单");
				}
			}
		}
		// Sets the same drawable as both the default and the error image before the URL is set.
		holder.img.setDefaultImageResId(R.drawable.centre_maintenance_process);
		holder.img.setErrorImageResId(R.drawable.centre_maintenance_process);
		holder.img.setImageUrl(item.imgpath);
		return convertView;
	}

	public class ViewHolder {
		private TextView number,item_title;// 任务单编号，分组标题
		private TextView elapsedtime;// 逾期时长

		private TextView name_of_gas_station;// 加油站名称
		private TextView problem;// 问题描述

		private TextView time;// 提交时间
		private TextView isApproved;
		private Myroundcacheimageview img;

		public ViewHolder(View view) {
			number = (TextView) view.findViewById(R.id.textView_item_supplier_ddfp_number);
			elapsedtime = (TextView) view.findViewById(R.id.textView_item_supplier_ddfp_statetime);
			name_of_gas_station = (TextView) view.findViewById(R.id.textView_item_supplier_ddfp_stationname);
			problem = (TextView) view.findViewById(R.id.textView_item_supplier_ddfp_title);
			time = (TextView) view.findViewById(R.id.textView_item_supplier_ddfp_time);
			img = (Myroundcacheimageview) view.findViewById(R.id.imageview_item_supplier_ddfp_icon);
			isApproved=(TextView) view.findViewById(R.id.textView_item_supplier_ddfp_state);
			item_title=(TextView) view.findViewById(R.id.textView_item_supplier_ddfp_item_title);
		}
	}
	/**
	 * Call this before the list is rebound with new data; otherwise the old tag positions keep
	 * their headers and no new first rows are chosen.
	 */
	public void setattrs(){
		ck1=ck2=false;
		tag1=tag2=0;
	}
}
