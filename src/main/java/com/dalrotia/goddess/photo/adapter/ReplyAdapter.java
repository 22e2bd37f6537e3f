/*
 * List of photo comments with avatar, nickname, time and text; each row is rebuilt from its
 * Comment on every bind, so recycled rows carry nothing over.
 */
package com.dalrotia.goddess.photo.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.photo.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 照片评论列表：头像、昵称、时间、内容。列表可为null(没有数据)
 */
public class ReplyAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatars are cached in memory and on disk, scaled to the view, and drawn with corners rounded
	 * at a radius of 10.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();
	private ArrayList<Comment> list;

	public ReplyAdapter(ArrayList<Comment> list) {
		this.list = list;
	}

	class ViewHold {
		ImageView head;
		TextView name, time, content;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so the adapter can be set before any comments arrive.
		return list != null ? list.size() : 0;
	}

	@Override
	public Comment getItem(int position) {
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
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_reply_adapter, parent, false);
			viHold = new ViewHold();
			viHold.head = (ImageView) view.findViewById(R.id.reply_adapter_head_image);
			viHold.name = (TextView) view.findViewById(R.id.reply_adapter_username);
			viHold.time = (TextView) view.findViewById(R.id.reply_adapter_pubtime);
			viHold.content = (TextView) view.findViewById(R.id.reply_adapter_content);
			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}
		Comment comment = list.get(position);
		viHold.name.setText(comment.UserNick);
		// Pubtime is read as epoch milliseconds and shown as month-day hour:minute; a missing time
		// leaves the field empty instead of keeping a recycled row's text.
		viHold.time.setText(comment.Pubtime != null ? StringUtils.formatDateTime(new Date(comment.Pubtime), "MM-dd HH:mm") : "");
		viHold.content.setText(comment.Content);
		imageLoader.displayImage(comment.UserIcon, viHold.head, options);
		return view;
	}
}
