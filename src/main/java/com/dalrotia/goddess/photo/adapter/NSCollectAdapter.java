/*
 * List of albums showing name, photo count and thumbnails; each row picks one of two layouts from
 * the length of the Thumb array and hides the other, so a recycled row never shows both.
 */
package com.dalrotia.goddess.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.entity.Album;
import com.dalrotia.goddess.photo.R;

import java.util.List;

/**
 * 相册列表(已购买/收藏)：相册名、照片数，三张及以上缩略图并排显示前三张，否则显示第一张大图
 */
public class NSCollectAdapter extends BaseAdapter {

	private Context context;
	private List<Album> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public NSCollectAdapter(Context context, List<Album> list, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	class ViewHold {
		TextView name, num;
		LinearLayout bigLayout, threeLayout;
		ImageView big, one, two, three;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Album getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHold viHold;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.photo_collect_adapter, parent, false);
			viHold = new ViewHold();
			viHold.name = (TextView) view.findViewById(R.id.ns_collect_adapter_name);
			viHold.num = (TextView) view.findViewById(R.id.ns_collect_adapter_num);
			viHold.bigLayout = (LinearLayout) view.findViewById(R.id.ns_collect_adapter_biglayout);
			viHold.big = (ImageView) view.findViewById(R.id.ns_collect_adapter_bigimage);
			viHold.threeLayout = (LinearLayout) view.findViewById(R.id.ns_collect_adapter_threelayout);
			viHold.one = (ImageView) view.findViewById(R.id.ns_collect_adapter_one);
			viHold.two = (ImageView) view.findViewById(R.id.ns_collect_adapter_two);
			viHold.three = (ImageView) view.findViewById(R.id.ns_collect_adapter_three);
			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}
		Album album = list.get(position);
		viHold.name.setText(album.Name);
		// A missing Total is shown as 0, e.g. "0张".
		viHold.num.setText((album.Total != null ? album.Total : 0) + "张");
		String[] thumb = album.Thumb;
		// Three or more thumbnails use the row of three: with five, only the first three show;
		// with two, the big image shows the first.
		if (thumb != null && thumb.length >= 3) {
			viHold.bigLayout.setVisibility(View.GONE);
			viHold.threeLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(thumb[0], viHold.one, options);
			imageLoader.displayImage(thumb[1], viHold.two, options);
			imageLoader.displayImage(thumb[2], viHold.three, options);
		} else {
			viHold.threeLayout.setVisibility(View.GONE);
			viHold.bigLayout.setVisibility(View.VISIBLE);
			// With no thumbnails null is passed, which the loader handles as an empty URI and
			// which also cancels any load left on this recycled view.
			imageLoader.displayImage(thumb != null && thumb.length > 0 ? thumb[0] : null, viHold.big, options);
		}
		return view;
	}
}
