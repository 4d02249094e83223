/*
 * Binds notices to list rows with a read or unread icon, and puts a header above the first row
 * bound that is under seven days old and the first bound that is over seven days old. Which rows
 * get a header depends on the order of binding and is kept in the ck and tag fields.
 * setinitializedata clears those fields for a fresh pass.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Commonality_notice;
import com.allevel.zhibo.app.util.Myutil;

public class Item_supplier_recived_notice_adapter extends MyBaseAdapter<Commonality_notice>{

	private Context context;
	/**
	 * ck1 and ck2 record that the week header and the month header have each been given out; tag1
	 * and tag2 hold the positions that received them.
	 */
	private boolean ck1=false,ck2=false;
	private int tag1=0,tag2=0;
	public Item_supplier_recived_notice_adapter(Context context) {
		super(context);
		this.context=context;
	}
	
	/**
	 * Resets the header bookkeeping so the next binding pass picks new header rows.
	 */
	public void setinitializedata(){
		tag1=0;
		tag2=0;
		ck1=false;
		ck2=false;
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		Hoderview hoderview=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_supplier_ewcived_notice, null);
			hoderview=new Hoderview(convertView);
			convertView.setTag(hoderview);
		}else{
			hoderview=(Hoderview) convertView.getTag();
			// The header is hidden only on reuse; a freshly inflated row keeps its layout's
			// visibility until a branch below changes it.
			hoderview.title1.setVisibility(View.GONE);
		}
		Commonality_notice commonality_notice=(Commonality_notice) getItem(position);
		hoderview.time.setText(commonality_notice.time);
		hoderview.content.setText(commonality_notice.content);
		hoderview.title.setText(commonality_notice.title);
		
		// state must be non-null; any value other than "yes" shows the unread icon.
		if(commonality_notice.state.equals("yes")){
			hoderview.select.setImageResource(R.drawable.readed);
		}else{
			hoderview.select.setImageResource(R.drawable.no_readed);
		}
		
		// The first item of each time group (last week / last month) carries the group header
		if(Myutil.get_delta_t_data(Myutil.get_current_time(),commonality_notice.time)<7&&!ck1){
			hoderview.title1.setVisibility(View.VISIBLE);
			hoderview.title1.setText("最近一周的公告");
			ck1=true;
			tag1=position;
		}else if(ck1&&position==tag1){
			hoderview.title1.setVisibility(View.VISIBLE);
			hoderview.title1.setText("最近一周的公告");
		}else if(Myutil.get_delta_t_data(Myutil.get_current_time(),commonality_notice.time)>7&&!ck2){
			hoderview.title1.setVisibility(View.VISIBLE);
			hoderview.title1.setText("最近一个月的公告");
			ck2=true;
			tag2=position;	
		}else if(ck2&&position==tag2){
			hoderview.title1.setVisibility(View.VISIBLE);
			hoderview.title1.setText("最近一个月的公告");
		}
		return convertView;
	}

	private class Hoderview{
		private TextView time ,title,content,title1;
		private ImageView select;
		public Hoderview(View view){
			title1=(TextView)view.findViewById(R.id.textView_item_supplier_page_approve_item_title5);
			title=(TextView) view.findViewById(R.id.recived_notice_title);
			content=(TextView) view.findViewById(R.id.recived_notice_content);
			time=(TextView) view.findViewById(R.id.recived_notice_time);
			select=(ImageView) view.findViewById(R.id.imageview_item_commonality_supplier_imageView1);
		}
	}
}
