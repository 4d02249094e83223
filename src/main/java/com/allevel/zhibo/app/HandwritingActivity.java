/*
 * Captures a handwritten signature on a PaintView and returns it to the caller as JPEG bytes in
 * the "bitmap" result extra. A rotated hint image covers the pad until the user taps it or the pad
 * calls hideWords. Clear wipes the pad, and cancel closes without setting a result. A separate
 * path in onActivityResult forwards a file path under "file" when a request-code-102 result names
 * an existing file.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.signature.PaintView;
import com.allevel.zhibo.app.util.Bitmap_util;
import com.allevel.zhibo.app.util.Myutil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class HandwritingActivity extends MyActivity
{
private TextView finish,clear,quxiao;
private PaintView pain;
private Bitmap newbitmap;
private ImageView signature;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handwriting);
		setview();
		
	}
	
	/**
	 * Must run after setContentView so every findViewById call resolves against
	 * activity_handwriting.
	 */
	private void setview()
	{
		set_title_text("电子签名");
		set_backfunction(this);
		finish=(TextView) findViewById(R.id.textView_handwriting_queding);
		finish.setOnClickListener(clickListener);
		clear=(TextView) findViewById(R.id.textView_handwriting_qingchu);
		clear.setOnClickListener(clickListener);
		quxiao=(TextView) findViewById(R.id.textView_handwriting_quxiao);
		quxiao.setOnClickListener(clickListener);
		pain=(PaintView) findViewById(R.id.paintView_handwriting);
		signature=(ImageView) findViewById(R.id.imageview_handwriting);		
		Drawable draw1=this.getResources().getDrawable(R.drawable.title_qingzaiciqianming);
		
		//选择图片，加载后旋转90°		
		signature.setImageBitmap(Bitmap_util.rotateBitmap(90, Bitmap_util.drawableToBitmap(draw1)));
		signature.setOnClickListener(clickListener);
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenWidth = dm.widthPixels;  
        int screenHeight = dm.heightPixels;        
		// Sizes the pad to the full screen in pixels; the callback removes the hint image whenever
		// the PaintView invokes hideWords.
		pain.setSize(screenWidth, screenHeight, new PaintView.OnMoveLisener()
		{	
			@Override
			public void hideWords()
			{
				signature.setVisibility(View.GONE);
			}
		});
		// Starts the pad empty, so confirming before drawing anything is handled by the cached
		// bitmap check below.
		pain.clear();
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{			
			// Tapping the hint swaps it for the pad and starts from a blank pad.
			case R.id.imageview_handwriting:
				signature.setVisibility(View.GONE);
				pain.setVisibility(View.VISIBLE);
				pain.clear();							
				break;
			//确定
			case R.id.textView_handwriting_queding:
					// The result is set before finish(), so the caller receives RESULT_OK with the
					// JPEG bytes, encoded at quality 100, attached to the launching intent.
					newbitmap=pain.getCachebBitmap();
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					if (newbitmap!=null)
					{
						newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						
						byte[] bitmapByte=baos.toByteArray();
						setResult(RESULT_OK, getIntent().putExtra("bitmap", bitmapByte));
						finish();
						Myutil.set_activity_close(HandwritingActivity.this);

					}else {
						// With no cached bitmap the activity stays open and only shows this hint.
						Toast.makeText(HandwritingActivity.this, "请先在空白位置输入签名并且预览之后，再点击确认", Toast.LENGTH_SHORT).show();
					}
				
				break;
			//清除
			case R.id.textView_handwriting_qingchu:
				pain.clear();
				break;
			//取消
			case R.id.textView_handwriting_quxiao:
				// No setResult here, so the caller receives the default cancelled result.
				finish();
				Myutil.set_activity_close(HandwritingActivity.this);

				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Holds the path from the last accepted 102 result; it is null after any rejected or failed
	 * result.
	 */
	private File file;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		try
		{
			if (requestCode != 102 || resultCode != RESULT_OK) {
                file = null;
                return;
            }
			// A missing "file" extra makes new File(null) throw, which the catch below turns into
			// file = null.
			file = new File(data.getStringExtra("file"));
			if (file.exists()) {
                setResult(RESULT_OK, getIntent().putExtra("file", data.getStringExtra("file")));
                finish();
                Myutil.set_activity_close(HandwritingActivity.this);
            } else {
                Toast.makeText(this, "对不起，图片文件获取失败", Toast.LENGTH_SHORT).show();
            }
		} catch (Exception e)
		{
			// Any failure leaves the activity open with no message and no result set.
			file = null;
		}
	}
}
