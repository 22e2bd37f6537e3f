/*
 * Grid of photos waiting to be uploaded, drawn from local cache files, plus a picker cell after
 * them; getCount, getItem and getView all treat position list.size() as that extra cell.
 */
package com.dalrotia.goddess.photo.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.photo.R;

import java.util.ArrayList;

/**
 * 待上传照片网格：照片文件在externalCacheDir/md5(Thumb)；最后多一格“选择照片”
 */
public class CommantPhotoAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * EXACTLY scales each bitmap to the cell size and RGB_565 uses 2 bytes per pixel instead of 4,
	 * which keeps memory down for many local photos.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
	/**
	 * The cache file name is this generator's output for Thumb, so whatever writes the picked
	 * photo into externalCacheDir must use the same naming or the cell stays empty.
	 */
	private Md5FileNameGenerator md5 = new Md5FileNameGenerator();
	private ArrayList<Photo> list;

	public CommantPhotoAdapter(ArrayList<Photo> list) {
		this.list = list;
	}

	class ViewHold {
		ImageView image, plus;
	}

	@Override
	public int getCount() {
		// One more than the photos for the picker cell: an empty list gives 1 cell, three photos
		// give 4, with position 3 as the picker.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The picker cell has no item, so callers get null for position list.size().
		return position < list.size() ? list.get(position) : null;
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
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_comment_adapter, parent, false);
			viHold = new ViewHold();
			viHold.image = (ImageView) view.findViewById(R.id.photo_my_comment_user_adater_image);
			viHold.plus = (ImageView) view.findViewById(R.id.photo_my_comments_user_adater_plus);
			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}
		if (position == list.size()) {
			// 选择照片
			imageLoader.cancelDisplayTask(viHold.image);
			viHold.image.setVisibility(View.GONE);
			viHold.plus.setVisibility(View.VISIBLE);
		} else {
			viHold.plus.setVisibility(View.GONE);
			viHold.image.setVisibility(View.VISIBLE);
			String path = parent.getContext().getExternalCacheDir().getAbsolutePath() + "/" + md5.generate(list.get(position).Thumb);
			imageLoader.displayImage("file://" + path, viHold.image, options);
		}
		return view;
	}
}
