/*
 * Takes a group name from the user and hands it on to contact selection to create a new group. The
 * submit button rejects an empty name with a toast. Otherwise it starts SelectContactsActivity
 * with the name and a "new" flag, adds the incoming "usetName" extra only when that value is
 * present, and then closes this screen. The back image closes the screen without submitting.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.util.Myutil;

public class NewGroupActivity extends MyActivity {
	private ImageView fanhui;
	private Button tijiao;
	private TextView title;
	private EditText etgroupName;
	private String usetName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		// This is null when the launching intent has no "usetName" extra; the submit handler
		// checks for that before forwarding it.
		usetName=getIntent().getStringExtra("usetName");
		setViews();
		setListener();
		}
	private void setViews() {
		fanhui=(ImageView) findViewById(R.id.imageView_myacitity_zuo);
		fanhui.setVisibility(View.VISIBLE);
		title=(TextView) findViewById(R.id.textView_myactity_titlebar);
		tijiao=(Button) findViewById(R.id.newGroupBtn);
		etgroupName=(EditText) findViewById(R.id.et_groupName);
		title.setText("编辑群资料");
	}
	private void setListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				Myutil.set_activity_close(NewGroupActivity.this);
			}
		});
		tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String groupName= etgroupName.getText().toString();
				// Only an empty field is rejected; a name of spaces such as " " has length 1 and
				// is forwarded.
				if(groupName.length()==0||groupName==""){
					Toast.makeText(NewGroupActivity.this, "群名不可以为空", Toast.LENGTH_LONG).show();
				}
				else{
					// A null or empty usetName is not put into the intent, so
					// SelectContactsActivity then receives only groupName and new=true.
					if(usetName!=null&&!usetName.isEmpty())
					{startActivity(new Intent(NewGroupActivity.this,
							SelectContactsActivity.class).putExtra("groupName", groupName).putExtra("new",true).putExtra("usetName",usetName));}
					else{
						startActivity(new Intent(NewGroupActivity.this,
								SelectContactsActivity.class).putExtra("groupName", groupName).putExtra("new",true));
					}
					// Finishing after starting the next screen keeps this form out of the back
					// stack, so pressing back from contact selection does not return here.
					NewGroupActivity.this.finish();
					Myutil.set_activity_close(NewGroupActivity.this);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.new_group, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed and does nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
		
	}
}
