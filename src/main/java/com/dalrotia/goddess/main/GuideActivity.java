/*
 * Builds one GuideFragment page per entry of SELETE_IMAGES and shows the pages in a ViewPager.
 * Whenever a page is selected, it swaps the indicator image to that page's drawable.
 */
package com.dalrotia.goddess.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dalrotia.goddess.library.fragment.MyFragmentPagerAdapter;
import com.dalrotia.goddess.main.fragment.GuideFragment;

import java.util.ArrayList;

/**
 * First-launch guide: three GuideFragment pages; the last page's button returns to WelcomeActivity.
 */
public class GuideActivity extends FragmentActivity {
	/**
	 * One indicator drawable per page; the array's length also sets the page count, so a new page
	 * needs a new drawable here.
	 */
	private static final int[] SELETE_IMAGES = { R.drawable.guide_selete_01, R.drawable.guide_selete_02,
			R.drawable.guide_selete_03 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_guide);
		final ImageView seleteImage = (ImageView) findViewById(R.id.guide_selete_image);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		for (int i = 0; i < SELETE_IMAGES.length; i++) {
			pages.add(GuideFragment.newInstance(i));
		}
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is always below SELETE_IMAGES.length because the pager holds exactly
				// that many pages; the image changes only on selection, so at start the layout's
				// own image stands for page 0.
				seleteImage.setImageResource(SELETE_IMAGES[position]);
			}
		});
	}
}
