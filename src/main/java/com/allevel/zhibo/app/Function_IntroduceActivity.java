/*
 * Shows the beginner's guide screen as a single image chosen from SysApplication.user_type.
 * "site", "worker" and "provider" each get their own drawable, and any other value falls back to a
 * default guide image.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ImageView;

import com.allevel.zhibo.app.application.SysApplication;

public class Function_IntroduceActivity extends MyActivity
{
private ImageView icon;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduce);
		setview();
	}
/**
 * Runs after setContentView, so the image view lookup finds the view in
 * activity_function_introduce.
 */
private void setview()
{
	set_title_text("新手指南");
	set_backfunction(this);
	icon=(ImageView) findViewById(R.id.imageView_function_introduce);
	
	// 按用户身份显示对应的指南图片
	if (SysApplication.user_type.equals("site"))
	{
		icon.setImageResource(R.drawable.centre_xszn);
	}else if (SysApplication.user_type.equals("worker"))
	{
		icon.setImageResource(R.drawable.maintain_xszn);
	}else if (SysApplication.user_type.equals("provider"))
	{
		icon.setImageResource(R.drawable.supplier_xszn);
	}
	else
	{
		// Fallback for every user_type that matches none of the three values above.
		icon.setImageResource(R.drawable.petrochina_xszn);
	}
}
}
