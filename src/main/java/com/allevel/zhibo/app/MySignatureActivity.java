package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的签名：显示用户的签名，并可选择电子签名（HandwritingActivity）或纸质签名（拍照）来设置签名。
 * 选择签名方式和保存签名还没有做，点击会抛出 "not yet"。
 */
public class MySignatureActivity extends MyActivity {
	private ImageView signature;// 签名图片
	private TextView add;// 设置签名

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_myacitivity_you:// 设置签名：选择签名方式
				throw new UnsupportedOperationException("not yet");
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_signature);
		set_view();
	}

	private void set_view() {
		set_title_text("我的签名");
		set_backfunction(this);
		signature = (ImageView) findViewById(R.id.imageview_handwriting);
		add = (TextView) findViewById(R.id.textview_myacitivity_you);
		add.setText("设置签名");
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(clickListener);
	}
}
