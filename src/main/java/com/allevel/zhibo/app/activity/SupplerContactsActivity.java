/*
 * Switches a pager between three contact fragments from tab rows, and opens a search screen for
 * whichever tab is current. current_tab holds the selected tab key ("1", "2" or "3"). It decides
 * which ContractsDataUtils list is serialized into the "data" entry of a "bundle" extra: the gas
 * list goes to SearchTwoActivity, and the company or manager list goes to SearchOneActivity.
 * resetTextColor keeps the three tab labels' colours in step with the page, and the activity
 * registers itself with SysApplication after setup.
 */
package com.allevel.zhibo.app.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.fragment.suppler.SupplerCompanyFragment;
import com.allevel.zhibo.app.fragment.suppler.SupplerGasFragment;
import com.allevel.zhibo.app.fragment.suppler.SupplerManagerFragment;
import com.allevel.zhibo.app.util.ContractsDataUtils;
import com.allevel.zhibo.app.util.viewpager.FragmentPagerAdapter;
import com.allevel.zhibo.app.view.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contacts screen with three pages, the gas fragment at index 0, the company fragment at index 1
 * and the manager fragment at index 2, chosen by tab clicks.
 */
public class SupplerContactsActivity extends MyActivity implements
		View.OnClickListener {
	private LinearLayout llGas;
	private LinearLayout llCompany;
	private LinearLayout llManager;
	private TextView tvGas;
	private TextView tvCompany;
	private TextView tvManager;
	private NoScrollViewPager vpContent;
	private int mCurrentPageIndex;
	private SupplerGasFragment gas;
	private SupplerCompanyFragment company;
	private SupplerManagerFragment manager;
	private List<Fragment> fragments;
	private FragmentPagerAdapter adapter;
	private List<ContractsTowBody> supplerGas;
	private List<ContractsOneBody> supplerCompany;
	private ImageView back;
	private TextView titlebar;
	/**
	 * Tab keys compared with equals in onClick; only tab clicks change current_tab, page selection
	 * does not.
	 */
	private String SUPPLER_GAS = "1";
	private String SUPPLER_COMPENY = "2";
	private String SUPPLER_MANAGER = "3";
	private ImageView ivSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suppler_contacts);
		initView();
		setListener();
		initData();
		SysApplication.addActivity(this);
	}

	private void initView() {
		ivSearch = (ImageView) findViewById(R.id.im_suppler_search);
		llGas = (LinearLayout) findViewById(R.id.ll_gas);
		llCompany = (LinearLayout) findViewById(R.id.ll_company);
		llManager = (LinearLayout) findViewById(R.id.ll_manager);
		tvGas = (TextView) findViewById(R.id.tv_gas);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvManager = (TextView) findViewById(R.id.tv_manager);
		vpContent = (NoScrollViewPager) findViewById(R.id.vp_content);
		titlebar = (TextView) findViewById(R.id.textView_myactity_titlebar);
		back = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
		back.setVisibility(View.VISIBLE);
		titlebar.setText("联系人");
	}

	/**
	 * Field initializers run in declaration order, so SUPPLER_GAS is already set here and the
	 * search starts on the gas tab, matching page 0.
	 */
	private String current_tab = SUPPLER_GAS;

	private void setListener() {
		llGas.setOnClickListener(this);
		llCompany.setOnClickListener(this);
		llManager.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initData() {
		gas = new SupplerGasFragment();
		company = new SupplerCompanyFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(gas);
		fragments.add(company);
		manager = new SupplerManagerFragment();
		fragments.add(manager);
		// Serves the fixed fragment instances, so a page index is a list position: 0 is gas, 1 is
		// company, 2 is manager.
		adapter = new FragmentPagerAdapter(getFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		// 默认页面颜色
		resetTextColor(0);
		vpContent.setAdapter(adapter);
		vpContent.setNoScroll(true);
		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, final int arg2) {
			}

			@Override
			public void onPageSelected(final int arg0) {
				// Resets to gas first, so any index outside 0 to 2 leaves gas highlighted.
				resetTextColor(0);
				switch (arg0) {
				case 0:
					resetTextColor(0);
					break;
				case 1:
					resetTextColor(1);
					break;
				case 2:
					resetTextColor(2);
					break;
				default:
					break;
				}
				mCurrentPageIndex = arg0;
			}

			@Override
			public void onPageScrollStateChanged(final int arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_gas:
			// The colour is set here as well as in onPageSelected, so the label changes as soon as
			// the tab is tapped.
			resetTextColor(0);
			current_tab = SUPPLER_GAS;
			vpContent.setCurrentItem(0, true);
			break;
		case R.id.ll_company:
			resetTextColor(1);
			current_tab = SUPPLER_COMPENY;
			vpContent.setCurrentItem(1, true);
			break;
		case R.id.ll_manager:
			resetTextColor(2);
			current_tab = SUPPLER_MANAGER;
			vpContent.setCurrentItem(2, true);
			break;
		case R.id.imageView_myacitity_zuo:
			finish();
			break;
		case R.id.im_suppler_search:
			if (current_tab.equals(SUPPLER_GAS)) {
				Intent intent = new Intent(SupplerContactsActivity.this,
						SearchTwoActivity.class);
				supplerGas = ContractsDataUtils.supplerGasContract;
				Bundle bundle = new Bundle();
				// The cast needs the list object to implement Serializable; otherwise it throws
				// ClassCastException.
				bundle.putSerializable("data", (Serializable) supplerGas);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			} else if (current_tab.equals(SUPPLER_COMPENY) || current_tab.equals(SUPPLER_MANAGER)) {
				Intent intent = new Intent(SupplerContactsActivity.this,
						SearchOneActivity.class);
				// The manager and company tabs share SearchOneActivity, and only the list passed
				// differs.
				supplerCompany = current_tab.equals(SUPPLER_MANAGER) ? ContractsDataUtils.supplerManagerContract
						: ContractsDataUtils.supplerCompanyContract;
				// Logs every name of the chosen list before the search screen opens.
				for (int i = 0; i < supplerCompany.size(); i++) {
					Log.i("baoyu", supplerCompany.get(i).getName() + "===========");
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) supplerCompany);
				intent.putExtra("bundle", bundle);

				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 0 highlights gas, 1 highlights company and 2 highlights manager. Any other id leaves all
	 * colours unchanged.
	 */
	private void resetTextColor(int id) {
		switch (id) {
		case 0:
			tvGas.setTextColor(getResources().getColor(
					R.color.colorTextSelect));
			tvCompany.setTextColor(getResources().getColor(R.color.colorText));
			tvManager.setTextColor(getResources().getColor(R.color.colorText));
			break;
		case 1:
			tvGas.setTextColor(getResources().getColor(R.color.colorText));
			tvCompany.setTextColor(getResources().getColor(
					R.color.colorTextSelect));
			tvManager.setTextColor(getResources().getColor(R.color.colorText));
			break;
		case 2:
			tvGas.setTextColor(getResources().getColor(R.color.colorText));
			tvCompany.setTextColor(getResources().getColor(R.color.colorText));
			tvManager.setTextColor(getResources().getColor(R.color.colorTextSelect));
			break;
		default:
			break;
		}
	}

}
