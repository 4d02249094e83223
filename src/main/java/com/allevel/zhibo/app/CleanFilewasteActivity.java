/*
 * Lists the app's cache, external cache, database and files directories with their sizes as
 * checkable rows, and clears the checked ones after an animated countdown. Tapping the icon, the
 * percentage or the hint text starts a rotation and a worker thread that posts 101 progress values
 * to the handler. The handler updates the percentage on the UI thread and, on the final value,
 * deletes the checked directories and resets the controls. The adapter's row list is the shared
 * state: the select-all box, the selection test and the delete step all read or write each row's
 * check flag.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.adapter.Item_clean_wastefile_adapter;
import com.allevel.zhibo.app.entity.Clean_wastefile;
import com.allevel.zhibo.app.util.Delete_file_Util;
import com.allevel.zhibo.app.util.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 文件处理活动 */
public class CleanFilewasteActivity extends MyActivity {

	private ListView list;
	/**
	 * Rows are built once in lodingdata and handed to the adapter; later code reads
	 * adapter.getData() rather than this list.
	 */
	private List<Clean_wastefile> data;
	private Item_clean_wastefile_adapter adapter;
	private CheckBox selec_ck;
	private ImageView icon;
	private TextView number;
	private TextView ts;

	private Animation animation;
	private Thread t;
	/**
	 * Last progress value received by the handler; it counts down from 100 to 0.
	 */
	private int time = 0;

	// 处理清理进度
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The label shows 100 minus msg.what, so a value of 100 shows 0%, 40 shows 60%, and 0
			// shows 100% before the done text replaces it.
			time = msg.what;
			number.setText((100 - time) + "%");
			// Deletion runs only on the final message, so files are removed at the end of the
			// countdown (about two seconds), not at the moment of the tap.
			if (time == 0) {
				number.setText("清理完毕");
				ts.setVisibility(View.VISIBLE);
				delete_file();
				icon.setImageResource(R.drawable.xuanzhuan_icon_no);
				// If the box was checked, unchecking it fires listener, which clears every row's
				// check flag; the callback runs only on a change of state.
				selec_ck.setChecked(false);
			}
		}
	};

	// 动画事件监听
	private AnimationListener animation_listener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Clicks are blocked while the rotation plays, so a second tap cannot start another
			// countdown thread on top of the running one.
			icon.setClickable(false);
			number.setClickable(false);
			ts.setClickable(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			icon.setClickable(true);
			number.setClickable(true);
			ts.setClickable(true);
		}
	};

	private OnCheckedChangeListener listener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The select-all state overrides every row's own choice; notifyDataSetChanged then
			// redraws the rows with the new flags.
			for (int i = 0; i < adapter.getData().size(); i++) {
				adapter.getData().get(i).check = isChecked;
			}
			adapter.notifyDataSetChanged();
		}
	};

	private OnClickListener l = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// All three views run the same branch: a cleanup starts only if at least one row is
			// checked; otherwise a toast asks the user to choose files first.
			switch (v.getId()) {
			case R.id.textView_clean_filewaste_number:
				if (test_select_file()) {
					ts.setVisibility(View.GONE);
					number.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.xuanzhuan_icon_yes);
					icon.startAnimation(animation);
					set_numberchang();
				} else {
					Toast.makeText(CleanFilewasteActivity.this,
							"请先选择要清理的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.textView_clean_filewaste_tishi:
				if (test_select_file()) {
					ts.setVisibility(View.GONE);
					number.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.xuanzhuan_icon_yes);
					icon.startAnimation(animation);
					set_numberchang();
				} else {
					Toast.makeText(CleanFilewasteActivity.this,
							"请先选择要清理的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.imageView_clean_filewaste_icon:
				if (test_select_file()) {
					ts.setVisibility(View.GONE);
					number.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.xuanzhuan_icon_yes);
					icon.startAnimation(animation);
					set_numberchang();
				} else {
					Toast.makeText(CleanFilewasteActivity.this,
							"请先选择要清理的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_filewaste);

		// 设置沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.lvse);
		setview();
	}

	private void setview() {
		set_title_text("文件处理", R.color.lvse);
		list = (ListView) findViewById(R.id.listView_clean_filewaste);
		adapter = new Item_clean_wastefile_adapter(this);
		list.setAdapter(adapter);
		data = new ArrayList<Clean_wastefile>();
		set_backfunction(this);
		// lodingdata uses the adapter and the data list created just above, so it must stay after
		// them.
		lodingdata();

		selec_ck = (CheckBox) findViewById(R.id.checkBox_clean_filewaste_quanxuan);
		selec_ck.setOnCheckedChangeListener(listener);
		number = (TextView) findViewById(R.id.textView_clean_filewaste_number);
		ts = (TextView) findViewById(R.id.textView_clean_filewaste_tishi);
		icon = (ImageView) findViewById(R.id.imageView_clean_filewaste_icon);
		icon.setOnClickListener(l);
		number.setOnClickListener(l);
		ts.setOnClickListener(l);
		// The rotation gets the listener that turns clicks off for as long as it plays.
		animation = AnimationUtils.loadAnimation(this, R.anim.clean_file_rotate);
		animation.setAnimationListener(animation_listener);
	}

	// 判断是否选择要删除的文件
	private boolean test_select_file() {
		// Returns at the first checked row; an empty list yields false.
		for (int i = 0; i < adapter.getData().size(); i++) {
			if (adapter.getData().get(i).check == true) {
				return true;
			}
		}
		return false;
	}

	// 删除文件
	private void delete_file() {
		List<Clean_wastefile> l = new ArrayList<Clean_wastefile>();
		// Each checked row's directory goes to Delete_file_Util.deleteFilesByDirectory, and its
		// size text is replaced with the done text; unchecked rows keep their size.
		for (int i = 0; i < adapter.getData().size(); i++) {
			if (adapter.getData().get(i).check == true) {
				Delete_file_Util.deleteFilesByDirectory(adapter.getData()
						.get(i).file);
				adapter.getData().get(i).size = "清理完毕";
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 设置进度的变化
	private void set_numberchang() {
		// The thread sends 100, 99, ... 0 with a 20 ms pause after each, 101 messages in all,
		// which takes about two seconds.
		time = 0;
		t = new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 100; i >= 0; i--) {
					Message msg = new Message();
					msg.what = i;
					// Messages go through the handler so that all view updates run on the main
					// thread, not on this worker.
					handler.sendMessage(msg);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		t.start();
	}

	// 加载数据 到adapter中
	private void lodingdata() {
		// Each row holds a label, a size formatted now, the directory to clear and an icon; sizes
		// are computed only here and are not refreshed later.
		data.add(new Clean_wastefile("缓存文件", Delete_file_Util
				.filesize_format(Delete_file_Util.getfileSize(getCacheDir())),
				getCacheDir(), R.drawable.waste_wcwj));
		// The external cache row is added only when external storage is mounted, so the list has
		// three or four rows.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			data.add(new Clean_wastefile("SD卡缓存文件", Delete_file_Util
					.filesize_format(Delete_file_Util
							.getfileSize(getExternalCacheDir())),
					getExternalCacheDir(), R.drawable.waste_sdk));
		}

		// The database directory is built from the fixed /data/data/<package>/databases path, not
		// from a Context getter.
		data.add(new Clean_wastefile("数据库文件", Delete_file_Util
				.filesize_format(Delete_file_Util.getfileSize(new File(
						"/data/data/" + getPackageName() + "/databases"))),
				new File("/data/data/" + getPackageName() + "/databases"),
				R.drawable.waste_sjkwj));
		data.add(new Clean_wastefile("其余文件", Delete_file_Util
				.filesize_format(Delete_file_Util.getfileSize(getFilesDir())),
				getFilesDir(), R.drawable.waste_qtwj));
		adapter.addDataBottom(data);
	}

	private void setviewkl() {
		Toast.makeText(this, "正在计算请等待", Toast.LENGTH_SHORT).show();
		long f1 = Delete_file_Util.getfileSize(getCacheDir());
		long f2 = Delete_file_Util.getfileSize(new File("/data/data/"
				+ getPackageName() + "/shared_prefs"));
		long f3 = Delete_file_Util.getfileSize(getFilesDir());
		long f4 = Delete_file_Util.getfileSize(getExternalCacheDir());
		long f5 = Delete_file_Util.getfileSize(new File("/data/data/"
				+ getPackageName() + "/databases"));
		long fall = f1 + f2 + f3 + f4 + f5;
		String fsize = Delete_file_Util.filesize_format(fall);
	}
}
