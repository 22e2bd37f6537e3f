/*
 * Grid of the user's own photos, where each cell is either the add button, a server photo, or a
 * local photo with its upload state; getView reads the shared states map on each bind, so after
 * the activity changes a state the grid shows it on the next redraw. The progress layout's tag is
 * rebound to the cell's current Thumb on every getView, which is what lets the upload callbacks
 * find the right cell even though rows are recycled.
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.view.ProgressWheel;
import com.dalrotia.goddess.photo.R;
import com.dalrotia.goddess.photo.UserMyPhotoActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的照片网格。第0格是“添加照片”；其余为照片：
 * 在states里有上传状态的是本地照片(文件在externalCacheDir/md5(Thumb))，显示上传进度；其它是服务器照片，显示Thumb地址。
 * 进度层的tag是Thumb，上传回调靠gridView.findViewWithTag(Thumb)找到它。
 */
public class MyPhotoGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Photo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Keyed by Thumb and owned by the activity; a Thumb with no entry counts as a server photo.
	 */
	private Map<String, UserMyPhotoActivity.itemLoderState> states;
	private Md5FileNameGenerator md5 = new Md5FileNameGenerator();

	public MyPhotoGridAdapter(Context context, ArrayList<Photo> list, ImageLoader imageLoader, DisplayImageOptions options, Map<String, UserMyPhotoActivity.itemLoderState> states) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.options = options;
		this.states = states;
	}

	class ViewHold {
		ImageView image, plus;
		LinearLayout progressLayout;
		ProgressWheel progressBar;
		TextView progressText;
	}

	@Override
	public int getCount() {
		// Includes index 0, whose element getView never reads because that cell is the add button,
		// so the list needs an entry there for the photos to start at position 1.
		return list.size();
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
		ViewHold viHold;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.photo_user_my_photo_adapter, parent, false);
			viHold = new ViewHold();
			viHold.image = (ImageView) view.findViewById(R.id.photo_my_user_adater_image);
			viHold.plus = (ImageView) view.findViewById(R.id.photo_my_user_adater_plus);
			viHold.progressLayout = (LinearLayout) view.findViewById(R.id.photo_my_user_adapter_progress_layout);
			viHold.progressBar = (ProgressWheel) view.findViewById(R.id.photo_my_user_adapter_progressbar);
			viHold.progressText = (TextView) view.findViewById(R.id.photo_my_user_adapter_progressbar_text);
			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}
		if (position == 0) {
			// 添加照片
			imageLoader.cancelDisplayTask(viHold.image);
			viHold.image.setVisibility(View.GONE);
			viHold.plus.setVisibility(View.VISIBLE);
			// Clears the tag a recycled view may still carry, so a lookup by that Thumb cannot
			// land on the add cell.
			viHold.progressLayout.setTag(null);
			viHold.progressLayout.setVisibility(View.GONE);
			return view;
		}
		Photo photo = list.get(position);
		viHold.image.setVisibility(View.VISIBLE);
		viHold.plus.setVisibility(View.GONE);
		// Set on every bind so the tag always names the photo now in this cell.
		viHold.progressLayout.setTag(photo.Thumb);
		UserMyPhotoActivity.itemLoderState state = states.get(photo.Thumb);
		if (state == null) {
			viHold.progressLayout.setVisibility(View.GONE);
			imageLoader.displayImage(photo.Thumb, viHold.image, options);
			return view;
		}
		// Local photos load from the cache file named by the md5 of Thumb rather than from Thumb
		// itself.
		imageLoader.displayImage("file://" + context.getExternalCacheDir().getAbsolutePath() + "/" + md5.generate(photo.Thumb), viHold.image, options);
		switch (state.flag) {
		case UserMyPhotoActivity.LOADER_WAIT:
			viHold.progressLayout.setVisibility(View.VISIBLE);
			viHold.progressBar.setVisibility(View.GONE);
			viHold.progressText.setText(R.string.photo_uploader_progress_wait);
			break;
		case UserMyPhotoActivity.LOADER_START:
			viHold.progressLayout.setVisibility(View.VISIBLE);
			viHold.progressBar.setVisibility(View.VISIBLE);
			// state.position is passed to the wheel as its progress value.
			viHold.progressBar.setProgress(state.position);
			viHold.progressText.setText("");
			break;
		case UserMyPhotoActivity.LOADER_ERROR:
			viHold.progressLayout.setVisibility(View.VISIBLE);
			viHold.progressBar.setVisibility(View.GONE);
			viHold.progressText.setText(R.string.photo_uploader_progress_error);
			break;
		// Any other flag hides the overlay; the image keeps loading from the local file because
		// state is non-null.
		default:
			// 上传完成或已取消
			viHold.progressLayout.setVisibility(View.GONE);
			break;
		}
		return view;
	}
}
