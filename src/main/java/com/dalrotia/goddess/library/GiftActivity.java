/*
 * Shows the gift catalog as swipeable pages, one GiftFragment per category of the static gifts
 * map, which onCreate loads from UILApplication.getGiftSet. The RadioGroup tabs and the ViewPager
 * drive each other: checking a tab moves the pager to the same index, and selecting a page checks
 * that tab through checkRadio, which also scrolls the tab strip. A waiting panel stays visible
 * until bindView runs, and bindView runs only when the map is non-null. The pay button opens the
 * pay screen for a logged-in user and the login prompt otherwise.
 */
package com.dalrotia.goddess.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dalrotia.goddess.library.entity.Gift;
import com.dalrotia.goddess.library.fragment.GiftFragment;
import com.dalrotia.goddess.library.fragment.MyFragmentPagerAdapter;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftActivity extends FragmentActivity implements View.OnClickListener{

	private HorizontalScrollView horizontalScrollView1;
	private LinearLayout btnBack;
	private RelativeLayout btnToPay;
	
	private LinearLayout pnlWaiting;
	private ViewPager viewPager1;
	private RadioGroup pnlTabs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_gift);
		initView();
		
		// gifts is static, so every instance of this activity shares the last loaded map.
		gifts = UILApplication.getGiftSet();
		//初始化Gifts
		if(gifts != null){
			bindView();
		}
	}
	private void initView(){
		btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnToPay = (RelativeLayout) this.findViewById(R.id.btnToPay);
		btnToPay.setOnClickListener(this);
		
		horizontalScrollView1= (HorizontalScrollView) this.findViewById(R.id.horizontalScrollView1);
		
		//Tabs
		pnlTabs = (RadioGroup)this.findViewById(R.id.pnlTabs);
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tabs map to pages by child index, so the RadioButton order in the layout must
				// match the page order.
				for(int i=0;i<pnlTabs.getChildCount();i++){
					View w = pnlTabs.getChildAt(i);
					if(w.getId() == checkedId){
						viewPager1.setCurrentItem(i, true);
						break;
					}
				}
			}
		});
		
		pnlWaiting = (LinearLayout)this.findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.VISIBLE);
		
		viewPager1 = (ViewPager)this.findViewById(R.id.viewPager1);
		viewPager1.setVisibility(View.GONE);
	}
	
	/**
	 * 将礼物列表按照分类显示
	 */
	private  void bindView(){
		pnlWaiting.setVisibility(View.GONE);
		viewPager1.setVisibility(View.VISIBLE);
		
		
		ArrayList<Fragment> tabPages=new ArrayList<Fragment>();
		String category;
		// Pages follow the map's key iteration order. When there are more categories than
		// RadioButtons, the extra pages get no tab; buttons beyond the category count keep the
		// visibility the layout gave them.
		int i=0;
		//把所有礼物按分类绑定到viewpager中
		for(Iterator<String> iter = gifts.keySet().iterator();iter.hasNext();){
			category = iter.next();

            GiftFragment fragment = new GiftFragment();
            Bundle bd = new Bundle();
            bd.putString("Category", category);
            fragment.setArguments(bd);
            tabPages.add( fragment);
            if(i<pnlTabs.getChildCount()){
				RadioButton rdo = (RadioButton) pnlTabs.getChildAt(i);
	            rdo.setText(category);
	            rdo.setVisibility(View.VISIBLE);
            }
            i++;
		}
		
		//page
        MyFragmentPagerAdapter pagerAdapter=new MyFragmentPagerAdapter( this.getSupportFragmentManager(),tabPages);
		viewPager1.setAdapter(pagerAdapter);

		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				//如果需要自动滚动radiobutton
				checkRadio(position);
			}
			
		});
		
		viewPager1.setCurrentItem(0);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		
	}
	
	//选择RadioButton
	private void checkRadio(int position){
		// Only the tab at position is handled; for position 3 the loop skips 0 to 2, checks tab 3
		// and stops.
		for(int i=0;i<pnlTabs.getChildCount();i++){
			if(i!=position){
				continue;
			}
			RadioButton rdo = (RadioButton) pnlTabs.getChildAt(i);
			rdo.setChecked(true);

			//如果rdo越界，自动滚动
			int left = rdo.getLeft();
			// If the tab's right edge plus the group's left padding reaches the scroll view's
			// width, the strip scrolls so the tab starts half a width in: left 500, width 120,
			// padding 10 and view width 480 give 630 >= 480, so scrollTo(260). Otherwise a tab
			// starting left of the current scroll offset is scrolled to its left edge.
			int screenWidth = horizontalScrollView1.getWidth();
			Utility.println( "1:left=" + left + ",screenWidth=" +screenWidth + ",rdo.getWidth()=" +rdo.getWidth() + ",pnlTabs.getPaddingLeft()=" + pnlTabs.getPaddingLeft());
			//如果按钮超过屏幕，置中
			if(rdo.getWidth()+left+pnlTabs.getPaddingLeft() >= screenWidth){
				Utility.println("2:left=" + left + ",screenWidth=" +screenWidth + ",rdo.getWidth()=" +rdo.getWidth() + ",pnlTabs.getPaddingLeft()=" + pnlTabs.getPaddingLeft());
				horizontalScrollView1.scrollTo(rdo.getLeft() - (screenWidth/2), 0);
			}
			//如果在不显示的左侧
			else if(left < horizontalScrollView1.getScrollX()){
				horizontalScrollView1.scrollTo(rdo.getLeft(), 0);
			}
			break;
		}
	}
	
	//选择标签页
	public void selectTabPage(String name){

		// Matches the tab's shown text, which bindView set to the category name; an unknown name
		// changes nothing.
		for(int i=0;i<pnlTabs.getChildCount();i++){
			RadioButton rdo = (RadioButton) pnlTabs.getChildAt(i);
			if(rdo.getText().equals(name)){
				viewPager1.setCurrentItem(i,true);
				break;
			}
		}
	}
	
	/**
	 * Category name to its gifts; null until onCreate fills it.
	 */
	public static Map<String, List<Gift>> gifts = null;

	@Override
	public void onClick(View v) {

		if(v == btnBack){
			this.finish();
		}

		else if(v == btnToPay){
			// A null ticket means no logged-in user; LoginHelper then shows a dialog that leads to
			// the login screen.
			if(UILApplication.getTicket() == null){
				LoginHelper loginHelper = new LoginHelper(this);
				loginHelper.readyLogin();
			}
			else{
				// Implicit action intent, resolved to whichever activity declares this action.
				Intent intent = new Intent("com.dalrotia.goddess.pay");

				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
