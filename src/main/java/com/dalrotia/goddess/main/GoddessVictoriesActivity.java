/*
 * Shows a goddess's rewards and gifts as two swipeable pages, a GoddessRewardListFragment at index
 * 0 and a GoddessGiftListFragment at index 1. Radio tabs above the pages follow the pager both
 * ways. The Type intent extra picks the page shown first, and Back closes the screen.
 */
package com.dalrotia.goddess.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrotia.goddess.library.fragment.MyFragmentPagerAdapter;
import com.dalrotia.goddess.main.fragment.GoddessGiftListFragment;
import com.dalrotia.goddess.main.fragment.GoddessRewardListFragment;

import java.util.ArrayList;

public class GoddessVictoriesActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Page indexes that callers can pass as the Type extra: 0 for rewards, 1 for gifts.
	 */
	public static final int REWARE = 0;
	public static final int GIFT = 1;
	
	private LinearLayout btnBack;
	private ViewPager viewPager1;
	private RadioGroup pnlTabs;
	private int type = 0; //默认奖励

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goddess_victories);		
		// Read before bindView, which uses it as the starting page; without the extra it is 0, the
		// reward page.
		type = getIntent().getIntExtra("Type", 0);
		initView();	
		bindView();
	}
	
	private void initView() {		
		btnBack = (LinearLayout)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		pnlTabs = (RadioGroup) findViewById(R.id.pnlTabs);
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {				
				// Tabs map to pages by child position, so the first radio must stand for rewards
				// and the second for gifts.
				for (int i = 0; i < pnlTabs.getChildCount(); i++) {
					if (pnlTabs.getChildAt(i).getId() == checkedId) {
						viewPager1.setCurrentItem(i,true);
						break;
					}
				}
			}
		});
		viewPager1 = (ViewPager)findViewById(R.id.viewPager1);		
	}
	
	private void bindView() {
		ArrayList<Fragment> tabPages = new ArrayList<Fragment>();				
		Fragment fragment1 = new GoddessRewardListFragment();
		tabPages.add(fragment1);			
		Fragment fragment2 = new GoddessGiftListFragment();
		tabPages.add(fragment2);
		
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), tabPages);
		viewPager1.setAdapter(adapter);
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step when the user swipes; the resulting onCheckedChanged asks
				// for the page already shown.
				checkRadio(position);			
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});							
		// ViewPager clamps the index to the pages it has, so for example a Type of 5 shows the
		// gift page.
		viewPager1.setCurrentItem(type);	
	}
	
	@Override
	protected void onResume() {		
		super.onResume();	
		
	}

	private void checkRadio(int position){
		for (int i = 0; i < pnlTabs.getChildCount(); i++) {
			if (i == position) {
				((RadioButton) pnlTabs.getChildAt(i)).setChecked(true);
				break;
			}
		}
	}    	
	
	@Override
	public void onClick(View v) {	
		if (v == btnBack){
			finish();              
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		
	}
}
