/*
 * Shows three rank lists as swipeable pages under a row of radio tabs. Each page is a
 * GoddessRankFragment whose Rank argument is its index 0 to 2, matching RANK_CHARM, RANK_BUYED and
 * RANK_FLOWER. Tabs and pager follow each other: checking a tab moves the pager to the tab's child
 * position, and selecting a page checks the radio at that position. The level label opens
 * GoddessLevelIntroductionActivity.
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

import com.dalrotia.goddess.library.fragment.MyFragmentPagerAdapter;
import com.dalrotia.goddess.main.fragment.GoddessRankFragment;

import java.util.ArrayList;

public class GoddessRankActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Page indexes of the rank pages; they are also the Rank argument each fragment receives.
	 */
	public static final int RANK_CHARM = 0; 
	public static final int RANK_BUYED = 1;
	public static final int RANK_FLOWER = 2;
	
	private LinearLayout btnBack;
	private TextView LabLevel;
	private ViewPager viewPager1;
	private RadioGroup pnlTabs;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goddess_rank);		
		initView();	
		bindView();
	}
	
	private void initView(){		
		btnBack = (LinearLayout)findViewById(R.id.btnBack);
		LabLevel = (TextView)findViewById(R.id.labLevel);
		LabLevel.setOnClickListener(this);
		btnBack.setOnClickListener(this);
				
		pnlTabs = (RadioGroup)findViewById(R.id.pnlTabs);
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {				
				// Tabs are matched by child position, so the radio order in the layout must match
				// the page order.
				for (int i = 0; i < pnlTabs.getChildCount(); i++) {
					if (pnlTabs.getChildAt(i).getId() == checkedId) {
						viewPager1.setCurrentItem(i,true);
						break;
					}
				}
			}
		});
		viewPager1 = (ViewPager)findViewById(R.id.viewPager1);	
		// A limit of 3 exceeds the two pages beside any current one, so all three rank fragments
		// stay created while swiping.
		viewPager1.setOffscreenPageLimit(3);	
		// Hidden here and shown again in bindView once the adapter is attached.
		viewPager1.setVisibility(View.GONE);		
	}
	
	private void bindView() {
		viewPager1.setVisibility(View.VISIBLE);		
		ArrayList<Fragment> tabPages = new ArrayList<Fragment>();
		for (int i=0;i<3;i++){
			Fragment fragment = new GoddessRankFragment();
			Bundle args = new Bundle();
			args.putInt("Rank", i);
			fragment.setArguments(args);
			tabPages.add(fragment);
		}		
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), tabPages);
		viewPager1.setAdapter(adapter);
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				// Checking a radio fires onCheckedChanged, which asks the pager for the page it is
				// already on.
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
		viewPager1.setCurrentItem(0);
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
	
	/**
	 * Moves the pager to a tab by index; a position outside 0 to childCount-1, such as 3 with
	 * three tabs, does nothing.
	 */
	public void selectTabPage(int position) {	
		for (int i = 0; i < pnlTabs.getChildCount(); i++) {
			if (i == position) {
				viewPager1.setCurrentItem(i,true);
				break;
			}
		}		
	}   	
    	
	@Override
	public void onClick(View v) {	
		if (v == btnBack){
            finish();              
		} else if (v.getId() == R.id.labLevel){
            Intent intent = new Intent(this, GoddessLevelIntroductionActivity.class);               
            startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		
	}	
}
