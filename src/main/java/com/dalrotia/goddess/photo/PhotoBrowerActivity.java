/*
 * Browses a photo list full screen in a pager, starting from a given page and showing a caption
 * panel for photos that have a title. onCreate reads the serialized ArraryPhoto and start position
 * from the intent, fills the "n / total" counter, and installs fragmentadapter, which creates one
 * fragmentImage per page from the photo's url. A page-change listener keeps the counter and
 * caption in step with the visible page. The two base-class hooks at the end close the screen only
 * when SingleFlag was requested and toggle the caption panel.
 */
package com.dalrotia.goddess.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.goddess.library.entity.ArraryPhoto;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.photo.viewpager.HackyViewPager;
import com.dalrotia.goddess.photo.viewpager.JazzyViewPager;
import com.dalrotia.goddess.photo.viewpager.fragmentImage;

import java.util.ArrayList;
import java.util.Date;

/**
 * 图片浏览页面，从指定位置开始显示图片集
 **/
public class PhotoBrowerActivity extends BaseAcitvity implements
		View.OnClickListener {
	public static final String BROWER_INTENT_PUT = "arrary_photo";// 传入的图片集
	public static final String BROWER_INTENT_POSTION = "postion";// 需显示的图片位置
	HackyViewPager viewPager;// 滑动类
	ArrayList<Photo> photos;// 传入的图片集数据
	private TextView textView;// 页码显示
	private LinearLayout BtnBack;// 返回按钮

	private LinearLayout linearLayout_Bottom_text;// 包含图片信息的表格视图
	private TextView textView_title;// 图片发布时间
	private TextView teView_content;// 图片信息

	/**
	 * Read from the intent extra "SingleFlag" with a default of false; OthersPhotoactivity does
	 * not set it, so it stays false when launched from there.
	 */
	private Boolean TapSingleFlag = false;// 单击退出风格锁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TapSingleFlag = getIntent().getBooleanExtra("SingleFlag", false);
		setContentView(R.layout.photo_brower);
		ArraryPhoto arraryPhoto = (ArraryPhoto) this.getIntent()
				.getSerializableExtra(BROWER_INTENT_PUT);
		int postion = this.getIntent().getIntExtra(BROWER_INTENT_POSTION, 0);
		// Assumes the intent carried an ArraryPhoto; the list inside it is used directly as the
		// pager's data.
		photos = arraryPhoto.arrayList;
		viewPager = (HackyViewPager) findViewById(R.id.photo_brower_jazzy_pager);
		textView = (TextView) findViewById(R.id.brower_count_text);
		BtnBack = (LinearLayout) findViewById(R.id.btnBack);
		BtnBack.setOnClickListener(this);
		linearLayout_Bottom_text = (LinearLayout) findViewById(R.id.photo_brower_layout);
		textView_title = (TextView) findViewById(R.id.photo_brower_textview_title);
		teView_content = (TextView) findViewById(R.id.photo_brower_photo_textview_title_content);
		// Shows a 1-based page counter: a start position of 2 in a list of 10 reads "3 / 10".
		textView.setText((postion + 1) + " / " + photos.size());
		viewPager.setPageMargin(30);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		viewPager.setAdapter(new fragmentadapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(postion);
		// The caption is shown only if the start position is inside the list and its photo has a
		// non-empty Title. Pubtime is turned into a Date and formatted as month-day hour:minute.
		if (photos!=null&&photos.size() > postion
				&& photos.get(postion).Title != null
				&& photos.get(postion).Title.length() > 0) {
			textView_title.setText(StringUtils.formatDateTime(new Date(photos
					.get(postion).Pubtime), "MM-dd HH:mm"));
			teView_content.setText(photos.get(postion).Title);
			linearLayout_Bottom_text.setVisibility(View.VISIBLE);
		} else {
			linearLayout_Bottom_text.setVisibility(View.GONE);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				textView.setText((position + 1) + " / " + photos.size());
				// The position comes from the pager, so it lies within getCount and needs no range
				// check here.
				if (photos.get(position).Title != null
						&& photos.get(position).Title.length() > 0) {
					textView_title
							.setText(StringUtils.formatDateTime(
									new Date(photos.get(position).Pubtime),
									"MM-dd HH:mm"));
					teView_content.setText(photos.get(position).Title);
					linearLayout_Bottom_text.setVisibility(View.VISIBLE);
				} else {
					linearLayout_Bottom_text.setVisibility(View.GONE);
				}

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
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	public class fragmentadapter extends FragmentStatePagerAdapter {

		public fragmentadapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			fragmentImage fargment = new fragmentImage();
			Bundle bundle = new Bundle();
			// Each page fragment receives only its photo's url, under the argument key "url".
			bundle.putString("url", photos.get(position).Url);
			fargment.setArguments(bundle);
			// Registers the photo url against this position with the pager.
			viewPager.setObjectForPosition(photos.get(position).Url, position);
			return fargment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the fragment's view from the container before the superclass handles its
			// own cleanup.
			container.removeView(((Fragment) object).getView());

			getSupportFragmentManager()
					.beginTransaction()
					.remove(((Fragment) object));
			super.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page object can be either a String or a Fragment. A String is matched against the
			// view's tag text; a Fragment is matched by its root view.
			if (object instanceof String) {
				return view.getTag().toString().equals(object.toString());
			} else {
				return view.equals(((Fragment) object).getView());
			}
		}

		@Override
		public int getCount() {
			// A null list yields zero pages instead of an exception.
			return photos != null ? photos.size() : 0;
		}

	}

	@Override
	public void AcitvityFinsh() {
		// Closes only when the screen was opened with SingleFlag set to true.
		if (TapSingleFlag)
			finish();
	}

	@Override
	public void PhotoVisivitly() {
		// Toggles the caption only for a photo with a non-empty Title; for untitled photos the
		// panel stays hidden, as the page listener set it.
		if (photos.get(viewPager.getCurrentItem()).Title != null
				&& photos.get(viewPager.getCurrentItem()).Title.length() > 0) {
			if (linearLayout_Bottom_text.getVisibility() == View.VISIBLE) {
				linearLayout_Bottom_text.setVisibility(View.GONE);
			} else {
				linearLayout_Bottom_text.setVisibility(View.VISIBLE);
			}
		}
	}
}
