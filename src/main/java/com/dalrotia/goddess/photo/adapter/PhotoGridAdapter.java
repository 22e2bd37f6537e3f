/*
 * Grid of photo thumbnails whose progress spinner and failure icon follow the image loader's
 * callbacks for each cell.
 */
package com.dalrotia.goddess.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.photo.R;

import java.util.List;

/**
 * 照片缩略图网格：每格显示Photo.Thumb，加载中显示进度圈，失败显示失败图标
 */
public class PhotoGridAdapter extends BaseAdapter {

	private Context context;
	private List<Photo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PhotoGridAdapter(Context context, List<Photo> list, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	class ViewHold {
		ImageView image;
		ProgressBar progressBar;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return list != null ? list.size() : 0;
	}

	@Override
	public Photo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Final so the anonymous listener below can reach the holder; the holder belongs to the
		// recycled view, so the callbacks always update the cell that made the request.
		final ViewHold viHold;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.photo_item_album_overview, parent, false);
			viHold = new ViewHold();
			viHold.image = (ImageView) view.findViewById(R.id.photo_imgPhoto);
			viHold.progressBar = (ProgressBar) view.findViewById(R.id.photo_adpater_image_fragment_progressbar);
			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}
		// A new listener is attached on each bind, so each display request shows and hides the
		// spinner of its own view.
		imageLoader.displayImage(list.get(position).Thumb, viHold.image, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				viHold.progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				viHold.progressBar.setVisibility(View.GONE);
				// On failure the spinner goes and the fail icon replaces whatever the view showed.
				viHold.image.setImageResource(R.drawable.icon_album_fail);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				viHold.progressBar.setVisibility(View.GONE);
			}
		});
		return view;
	}
}
