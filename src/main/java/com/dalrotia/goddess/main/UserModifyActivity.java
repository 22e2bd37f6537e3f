/*
 * Profile-editing screen that always shows a basic user-info page and adds a goddess-info page
 * only when the ticket marks the user as a goddess. A RadioGroup of tabs and the ViewPager stay in
 * step both ways. The tab listener maps a child position to a page, and page selection checks the
 * tab at that index. showHeaderProgressBar is public so other code can toggle the header spinner.
 * getTicket must be non-null when the screen is created.
 */
package com.dalrotia.goddess.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.fragment.MyFragmentPagerAdapter;
import com.dalrotia.goddess.main.fragment.GoddessInfoFragment;
import com.dalrotia.goddess.main.fragment.UserInfoFragment;

import java.util.ArrayList;

public class UserModifyActivity extends FragmentActivity implements
		View.OnClickListener {

	private LinearLayout btnBack;
	private ProgressBar progHeader;
	private RadioGroup pnlTabs;
	private ViewPager viewPager1;

	private RadioButton rdoBasic;
	private RadioButton rdoGoddess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.user_modify);

		initView();

		bindView();

	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		progHeader = (ProgressBar) findViewById(R.id.progHeader);

		pnlTabs = (RadioGroup) findViewById(R.id.pnlTabs);
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < pnlTabs.getChildCount(); i++) {
					if (pnlTabs.getChildAt(i).getId() == checkedId) {
						viewPager1.setCurrentItem(i, true);
						break;
					}
				}

			}
		});

		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);

		rdoBasic = (RadioButton) findViewById(R.id.rdoBasic);

		rdoGoddess = (RadioButton) findViewById(R.id.rdoGoddess);
		
		// For non-goddess users, the goddess tab is hidden and the basic tab is unchecked and
		// disabled. This matches bindView, which then builds only one page.
		if (!UILApplication.getTicket().IsGoddess) {
			rdoGoddess.setVisibility(View.GONE);
			rdoBasic.setChecked(false);
			rdoBasic.setEnabled(false);
		}

	}

	private void bindView() {
		ArrayList<Fragment> fragements = new ArrayList<Fragment>();

		Fragment userInfoFragment = new UserInfoFragment();
		fragements.add(userInfoFragment);

		// The page count is 1 or 2, matching the number of tabs the user can see.
		if (UILApplication.getTicket().IsGoddess) {
			Fragment goddessInfoFragment = new GoddessInfoFragment();
			fragements.add(goddessInfoFragment);
		}

		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragements);

		viewPager1.setAdapter(fragmentPagerAdapter);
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

	}

	/**
	 * Shows the header spinner for true and removes it from the layout for false.
	 */
	public void showHeaderProgressBar(boolean visible) {
		if (visible) {
			progHeader.setVisibility(View.VISIBLE);
		} else {
			progHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * With one page, only index 0 can arrive here. With two pages, index i checks the i-th child
	 * of pnlTabs.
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
