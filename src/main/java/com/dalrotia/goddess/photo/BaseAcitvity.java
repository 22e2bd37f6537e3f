/*
 * Base activity that hands out one ImageLoader and one set of DisplayImageOptions through
 * ActivityListener and detects when a list has been scrolled to its end. onScroll records whether
 * the last visible row is within three rows of the end. When scrolling then stops while that flag
 * is set and isGetMore is false, onScrollStateChanged sets isGetMore and calls More(), which is
 * empty here. Nothing in this class clears isGetMore, so More() is not called again until
 * something else resets it.
 */
package com.dalrotia.goddess.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.photo.Listener.ActivityListener;

/**
 * Activity基类：提供图片加载配置，列表滚动到底部时调用More()加载更多
 */
public class BaseAcitvity extends FragmentActivity implements ActivityListener, AbsListView.OnScrollListener {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Set to true each time More() is triggered; only code outside this class resets it to allow
	 * the next load.
	 */
	protected boolean isGetMore;
	private boolean loadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Options are built before super.onCreate, so they already exist if fragments restored
		// during super.onCreate call getOptions.
		init_Loader();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getSupportFragmentManager() != null) {
			for (int index = 0; index < getSupportFragmentManager().getBackStackEntryCount(); index++) {
				getSupportFragmentManager().getBackStackEntryAt(index);
			}
			// support-v4 r7 has no getFragments(): its dispatchDestroy (in super.onDestroy) already drops every fragment from the active list
		}
		System.gc();
	}

	private void init_Loader() {
		// Exact scaling, memory and disk caching, and RGB_565 at 2 bytes per pixel instead of 4
		// for ARGB_8888.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
	}

	@Override
	public void PhotoVisivitly() {

	}

	@Override
	public void GoneVisivitly() {

	}

	@Override
	public ImageLoader getImageloader() {
		return imageLoader;
	}

	@Override
	public DisplayImageOptions getOptions() {
		return options;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with total 20, first 12 plus visible 6 gives 18, which is more than 17 and
		// sets the flag; 17 would not.
		if (firstVisibleItem + visibleItemCount > totalItemCount - 3) {
			loadingMore = true;
		} else {
			loadingMore = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acting only when scrolling goes idle means one fling triggers at most one More();
		// clearing loadingMore stops a later idle without movement from repeating it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadingMore && !isGetMore) {
			loadingMore = false;
			isGetMore = true;
			More();
		}
	}

	/**
	 * Hook that subclasses override to load the next page.
	 */
	public void More() {

	}

	@Override
	public void AcitvityFinsh() {
	}

	@Override
	public int getNextCategre() {
		return 0;
	}

	@Override
	public int GetCount() {
		return 1000;
	}
}
