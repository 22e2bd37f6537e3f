/*
 * Hosts a three-page payment screen whose pages and radio tabs are kept in step. bindView fills
 * the ViewPager with two Alipay fragments, the second given a PayWebFlag argument, and then an SMS
 * fragment. Checking a tab moves the pager to the page at that tab's child index, and swiping to a
 * page checks the radio at the same index. The mapping is purely positional, so the order of the
 * RadioGroup children in the layout must match the order in which pages are added.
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
import com.dalrotia.goddess.main.fragment.PayAlipayFragment;
import com.dalrotia.goddess.main.fragment.PaySmsFragment;

import java.util.ArrayList;

public class PayActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * These values equal the indexes 0, 1 and 2 of the three pages that bindView adds, in that
	 * order.
	 */
	public static final int PAY_ALIPAY = 0;
	public static final int PAY_BANK = 1;
	public static final int PAY_SMS = 2;
	
	private LinearLayout btnBack;
	private RadioGroup pnlTabs;						//支付方式选项卡
	
    private ViewPager viewPager1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay);
		
		initView();

		bindView();
	}

	
	/**初始化界面**/
	private void initView() {

		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		//绑定tab按钮组
		pnlTabs = (RadioGroup) findViewById(R.id.pnlTabs);
		// viewPager1 is assigned further down; this listener only touches it when a tab is
		// checked, which happens after both setup steps have run.
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//按选中的按钮切换到对应页面
				for (int i = 0; i < pnlTabs.getChildCount(); i++) {
					if (pnlTabs.getChildAt(i).getId() == checkedId) {
						viewPager1.setCurrentItem(i, true);
						break;
					}
				}
			}
		});

		
		viewPager1 = (ViewPager)findViewById(R.id.viewPager1);
		// Kept hidden until bindView has attached its pages.
		viewPager1.setVisibility(View.GONE);
	}
	
	private void bindView(){
		
		viewPager1.setVisibility(View.VISIBLE);
		
		ArrayList<Fragment> tabPages = new ArrayList<Fragment>();
		
		Fragment zhifubao = new PayAlipayFragment();
		tabPages.add(zhifubao);
		
		Fragment zhifubao1 = new PayAlipayFragment();
		Bundle b = new Bundle();
		// This flag in the fragment arguments is the only difference from the first page.
		b.putBoolean("PayWebFlag",true);
		zhifubao1.setArguments(b);
		tabPages.add(zhifubao1);
		
		Fragment sms = new PaySmsFragment();
		tabPages.add(sms);
		
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), tabPages);
        viewPager1.setAdapter(pagerAdapter);
        viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override public void onPageScrollStateChanged(int state) { }
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageSelected(int position) {
				//根据页面选中相应的按钮
				checkRadio(position);
			}
        });
        viewPager1.setCurrentItem(0);
	}
    
    /**重写onResume事件**/
    protected void onResume(){
        super.onResume();
    }

	/**根据页面选中相应的按钮**/
	private void checkRadio(int position) {
		// Every child up to position is cast to RadioButton. Checking it fires the tab listener,
		// which points the pager at the page already shown.
		for (int i = 0; i < pnlTabs.getChildCount(); i++) {
			if (i == position) {
				RadioButton newCheckedView = (RadioButton) ((RadioButton) pnlTabs.getChildAt(i));
				newCheckedView.setChecked(true);
				break;
			}
		}
	}
	
	/**直接选中某一个选项卡**/
	public void selectTabPage(int position) {
		// A position outside 0 to childCount - 1 matches no child, so the call does nothing.
		for (int i = 0; i < pnlTabs.getChildCount(); i++) {
			if (i == position) {
				viewPager1.setCurrentItem(i, true);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v==btnBack){
			PayActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
