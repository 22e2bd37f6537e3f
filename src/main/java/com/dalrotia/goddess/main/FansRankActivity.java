/*
 * Hosts five rank lists as pages of a ViewPager under a radio-button tab strip, opening on the
 * page given by the "Rank" extra. Checking a tab moves the pager and a page change checks the
 * matching tab, so the two stay in step. The level label opens the fans-level help screen.
 */
package com.dalrotia.goddess.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrotia.goddess.library.fragment.FansRankFragment;
import com.dalrotia.goddess.library.fragment.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class FansRankActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Page indexes of the rank tabs; each fragment receives its index as the "Rank" argument.
	 */
	public static final int RANK_CHARM = 0;
	public static final int RANK_BUYED = 1;
	public static final int RANK_REWARE = 2;
	public static final int RANK_GIFT = 3;
	public static final int RANK_FLOWER = 4;
	
	private LinearLayout btnBack;
	private RadioGroup pnlTabs;
	private ViewPager viewPager1;
	private TextView LabLevel;
	
	/**
	 * Page shown first, from the "Rank" extra, default 0.
	 */
	private int initTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_rank);
		initTab = getIntent().getIntExtra("Rank", 0);
		initView();
		bindView();
	}
	
	private void initView() {
		btnBack = (LinearLayout)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		LabLevel=(TextView)findViewById(R.id.labLevel);
		LabLevel.setOnClickListener(this);
		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
		viewPager1.setVisibility(View.GONE);
		
		pnlTabs = (RadioGroup) findViewById(R.id.pnlTabs);
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tabs map to pages by child order, so the radio buttons must stay in the same
				// order as the pages.
				for (int i = 0; i < pnlTabs.getChildCount(); i++){
					if (pnlTabs.getChildAt(i).getId() == checkedId){
						viewPager1.setCurrentItem(i, true);
						break;
					}
				}
            }});

	}
	
	private void bindView() {
		viewPager1.setVisibility(View.VISIBLE);
		
		ArrayList<Fragment> tabPages = new ArrayList<Fragment>();
		// Five pages, one per RANK_ constant, each told its index through the "Rank" argument.
		for (int i = 0; i < 5; i++) {
			Fragment fragment = new FansRankFragment();
			Bundle args = new Bundle();
			args.putInt("Rank", i);
			fragment.setArguments(args);
			tabPages.add(fragment);
		}
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), tabPages);
		viewPager1.setAdapter(adapter);
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				checkRadio(position);
			}
		});
		
		// Set after the page listener is attached, so an initTab other than 0 also checks its tab.
		viewPager1.setCurrentItem(initTab);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Checking the button fires the group listener, which asks the pager for the page it already
	 * shows; a position with no matching child changes nothing.
	 */
	private void checkRadio(int position){
		for (int i = 0; i < pnlTabs.getChildCount(); i++){
			if (i == position) {
				((RadioButton) pnlTabs.getChildAt(i)).setChecked(true);
				break;
			}
		}
	}
	
	/**
	 * Switches pages from outside the activity; an index outside the tab count is ignored.
	 */
	public void selectTabPage(int position){
		for (int i = 0; i < pnlTabs.getChildCount(); i++){
			if (i == position) {
				viewPager1.setCurrentItem(i, true);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) finish();
		else if (v.getId()==R.id.labLevel) {
			Intent intent = new Intent(this,
					FansLevelIntroductionAcivitiy.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
