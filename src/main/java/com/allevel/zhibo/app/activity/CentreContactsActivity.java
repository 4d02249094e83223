/*
 * Hosts four contact lists, one fragment per category, in a pager that the tabs along the top
 * drive. A tab click recolours the labels, records the matching category in current_tab and moves
 * the pager. The search icon then uses current_tab to pick which shared ContractsDataUtils list to
 * serialise into a bundle and which search screen to open. onCreate must keep its order: views are
 * looked up first, then listeners attach, then initData builds the fragments and the adapter,
 * which both need those views.
 */
package com.allevel.zhibo.app.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.centre.CentreCompanyFragment;
import com.allevel.zhibo.app.fragment.centre.CentreGasFragment;
import com.allevel.zhibo.app.fragment.centre.CentreRepairFragment;
import com.allevel.zhibo.app.fragment.centre.CentreSupplerFragment;
import com.allevel.zhibo.app.util.ContractsDataUtils;
import com.allevel.zhibo.app.util.viewpager.FragmentPagerAdapter;
import com.allevel.zhibo.app.view.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CentreContactsActivity extends MyActivity implements View.OnClickListener {

	private ImageView ivSearch;

	private LinearLayout llGas, llSuppler, llRepair, llCompany;
	private TextView tvGas, tvSuppler, tvRepair, tvCompany, titlebar;

	private CentreGasFragment gas;
	private CentreSupplerFragment suppler;
	private CentreRepairFragment repaire;
	private CentreCompanyFragment company;

	private NoScrollViewPager vpContent;
	private FragmentPagerAdapter adapter;
	private List<Fragment> fragments;

	/**
	 * Set to the selected page index whenever the pager reports a page change.
	 */
	private int mCurrentPageIndex;

	/**
	 * onClick compares current_tab with these fields by reference (==), so current_tab must only
	 * ever be assigned one of these same field values, never an equal string built elsewhere.
	 */
	private String CENTRE_GAS = "1", CENTRE_SUPPLER = "2", CENTRE_REPAIRE = "3", CENTRE_COMPANY = "4";
	/**
	 * Starts on the gas tab, matching pager page 0 and the label colour that initData sets.
	 */
	private String current_tab = CENTRE_GAS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_contacts);
		initView();
		setListener();
		initData();
		SysApplication.addActivity(this);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		ivSearch = (ImageView) findViewById(R.id.im_search);
		llGas = (LinearLayout) findViewById(R.id.ll_gas);
		llSuppler = (LinearLayout) findViewById(R.id.ll_suppler);
		llRepair = (LinearLayout) findViewById(R.id.ll_repair);
		llCompany = (LinearLayout) findViewById(R.id.ll_company);

		tvGas = (TextView) findViewById(R.id.tv_gas);
		tvSuppler = (TextView) findViewById(R.id.tv_suppler);
		tvRepair = (TextView) findViewById(R.id.tv_repair);
		tvCompany = (TextView) findViewById(R.id.tv_company);

		vpContent = (NoScrollViewPager) findViewById(R.id.vp_content);
		vpContent.setOffscreenPageLimit(0);

		titlebar = (TextView) findViewById(R.id.textView_myactity_titlebar);
		titlebar.setText("联系人");
		set_backfunction(this);
	}

	private void setListener() {
		llGas.setOnClickListener(this);
		llSuppler.setOnClickListener(this);
		llRepair.setOnClickListener(this);
		llCompany.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	private void initData() {
		suppler = new CentreSupplerFragment();
		gas = new CentreGasFragment();
		repaire = new CentreRepairFragment();
		company = new CentreCompanyFragment();
		fragments = new ArrayList<>();
		// Insertion order fixes each category's page index: gas 0, suppler 1, repair 2, company 3.
		// The tab clicks, the resetTextColor cases and the page-change switch all assume this
		// order.
		fragments.add(gas);
		fragments.add(suppler);
		fragments.add(repaire);
		fragments.add(company);
		// The adapter reads from fragments on each call, so getCount is 4 and getItem returns the
		// same four instances every time instead of creating new ones.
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
		// Highlights the gas label before the first page is shown, because the page-change
		// listener is attached only afterwards and cannot do it for page 0.
		resetTextColor(0);
		vpContent.setAdapter(adapter);
		vpContent.setNoScroll(true);
		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each selection first resets to the gas highlight, then the switch repaints for
				// the real position. For example, position 2 leaves only the repair label in the
				// selected colour, and a position outside 0..3 keeps the gas highlight.
				resetTextColor(0);
				switch (position) {
				case 0:
					resetTextColor(0);
					break;
				case 1:
					resetTextColor(1);
					break;
				case 2:
					resetTextColor(2);
					break;
				case 3:
					resetTextColor(3);
					break;
				default:
					break;
				}
				mCurrentPageIndex = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_search:
			// The four branches differ only in the list they send and the target screen: gas and
			// suppler open SearchTwoActivity, while repair and company open SearchOneActivity. The
			// list travels under key "data" inside a Bundle stored as extra "bundle", so the
			// receiver must read both keys. The Serializable cast throws if the list's runtime
			// type does not implement it.
			if(current_tab==CENTRE_GAS){
				Intent intent = new Intent(this,SearchTwoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("data",(Serializable)ContractsDataUtils.centreGasContract);
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}else if(current_tab==CENTRE_SUPPLER){
				Intent intent = new Intent(this,SearchTwoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("data",(Serializable)ContractsDataUtils.centreSupplerContract);
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}else if(current_tab==CENTRE_REPAIRE){
				Intent intent = new Intent(this,SearchOneActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("data",(Serializable)ContractsDataUtils.centreRepaireContract);
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}else if(current_tab==CENTRE_COMPANY){
				Intent intent = new Intent(this,SearchOneActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("data",(Serializable)ContractsDataUtils.centreCompanyContract);
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}
			
			break;
		case R.id.ll_gas:
			// Each tab case does the same three steps: highlight its label, record the category
			// that search will use, and animate the pager to that index.
			resetTextColor(0);
			current_tab = CENTRE_GAS;
			vpContent.setCurrentItem(0, true);
			break;
		case R.id.ll_suppler:
			resetTextColor(1);
			current_tab = CENTRE_SUPPLER;
			vpContent.setCurrentItem(1, true);
			break;
		case R.id.ll_repair:
			resetTextColor(2);
			current_tab = CENTRE_REPAIRE;
			vpContent.setCurrentItem(2, true);
			break;
		case R.id.ll_company:
			resetTextColor(3);
			current_tab = CENTRE_COMPANY;
			vpContent.setCurrentItem(3, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Paints exactly one label in colorTextSelect and the other three in colorText. id is a page
	 * index from 0 to 3; any other value leaves every colour unchanged.
	 */
	private void resetTextColor(int id) {
		switch (id) {
		case 0:
			tvGas.setTextColor(getResources().getColor(R.color.colorTextSelect));
			tvSuppler.setTextColor(getResources().getColor(R.color.colorText));
			tvRepair.setTextColor(getResources().getColor(R.color.colorText));
			tvCompany.setTextColor(getResources().getColor(R.color.colorText));
			break;
		case 1:
			tvGas.setTextColor(getResources().getColor(R.color.colorText));
			tvSuppler.setTextColor(getResources().getColor(R.color.colorTextSelect));
			tvRepair.setTextColor(getResources().getColor(R.color.colorText));
			tvCompany.setTextColor(getResources().getColor(R.color.colorText));
			break;
		case 2:
			tvGas.setTextColor(getResources().getColor(R.color.colorText));
			tvSuppler.setTextColor(getResources().getColor(R.color.colorText));
			tvRepair.setTextColor(getResources().getColor(R.color.colorTextSelect));
			tvCompany.setTextColor(getResources().getColor(R.color.colorText));
			break;
		case 3:
			tvGas.setTextColor(getResources().getColor(R.color.colorText));
			tvSuppler.setTextColor(getResources().getColor(R.color.colorText));
			tvRepair.setTextColor(getResources().getColor(R.color.colorText));
			tvCompany.setTextColor(getResources().getColor(R.color.colorTextSelect));
			break;
		default:
			break;
		}
	}

}
