/*
 * Shows two lists in a ViewPager, rewards on page 0 and gifts on page 1, with a RadioGroup of tabs
 * kept in step both ways. The "Type" intent extra picks the starting page. initView must run
 * before bindView, because the tab listener and bindView both use viewPager1 and pnlTabs.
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
import com.dalrotia.goddess.main.fragment.UserGiftListFragment;
import com.dalrotia.goddess.main.fragment.UserRewardListFragment;

import java.util.ArrayList;

public class UserContributeActivity extends FragmentActivity implements
		View.OnClickListener {

	private LinearLayout btnBack;

	private RadioGroup pnlTabs;
	private ViewPager viewPager1;

	/**
	 * These values also serve as page indexes and must match the order in which bindView adds the
	 * fragments.
	 */
	public static final int REWARE = 0;
	public static final int GIFT = 1;

	private int type = REWARE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.user_contribute);

		// With no extra, the screen opens on the reward page.
		type = this.getIntent().getIntExtra("Type", REWARE);

		initView();

		bindView();

	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		pnlTabs = (RadioGroup) findViewById(R.id.pnlTabs);
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Turns the checked button id into its child position, which is used as the page
				// index. This assumes the tab order matches the page order.
				for (int i = 0; i < pnlTabs.getChildCount(); i++) {
					if (pnlTabs.getChildAt(i).getId() == checkedId) {
						viewPager1.setCurrentItem(i, true);
						break;
					}
				}

			}
		});

		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);

	}

	private void bindView() {
		ArrayList<Fragment> fragements = new ArrayList<Fragment>();

		Fragment userRewardListFragment = new UserRewardListFragment();
		fragements.add(userRewardListFragment);

		Fragment userGiftListFragment = new UserGiftListFragment();
		fragements.add(userGiftListFragment);
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragements);

		viewPager1.setAdapter(fragmentPagerAdapter);
		// Swiping pages checks the matching tab, so both controls stay in step.
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				checkRadio(position);
			}
		});

		// Runs after the listener is attached, so starting on GIFT (1) moves from page 0, and
		// onPageSelected checks the second tab.
		viewPager1.setCurrentItem(type);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Checks the tab at the given child index. An index past the child count changes nothing.
	 */
	private void checkRadio(int index) {
		for (int i = 0; i < pnlTabs.getChildCount(); i++) {
			if (i == index) {
				((RadioButton) pnlTabs.getChildAt(i)).setChecked(true);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == btnBack) {
			// 返回
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
