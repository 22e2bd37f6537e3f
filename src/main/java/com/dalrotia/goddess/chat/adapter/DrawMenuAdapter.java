/*
 * Shows rooms as rows, one per Room. Each row shows the user's nick, the time left until the room
 * ends, a preview of the last message and an icon whose URL is built here from the user id.
 * getView fills a recycled row through its ViewHold tag, and text messages pass through textSmile
 * so smiley tags become images. insertIntoEdit is a separate helper that shows a single image in a
 * TextView.
 */
package com.dalrotia.goddess.chat.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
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
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawMenuAdapter extends BaseAdapter {
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ArrayList<Room> rooms;

	DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(10))
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).cacheInMemory(true).resetViewBeforeLoading(false).build();

	public DrawMenuAdapter(ArrayList<Room> rooms) {

		this.rooms = rooms;

	}

	public class ViewHold {
		public ImageView head;
		public TextView name, content, time;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHold viHold;
		if (view == null) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_menu_adapter, null, false);
			viHold = new ViewHold();
			viHold.content = (TextView) view.findViewById(R.id.chat_draw_menu_adapter_content);
			viHold.head = (ImageView) view.findViewById(R.id.chat_draw_menu_adapter_headimage);
			viHold.name = (TextView) view.findViewById(R.id.chat_draw_menu_adapter_headname);
			viHold.time = (TextView) view.findViewById(R.id.chat_draw_menu_adapter_times);
			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}

		viHold.name.setText(rooms.get(position).UserNick);
		// time stays 0 without an EndTime, so both a missing and an expired end time leave the
		// field blank.
		long time = 0;
		if (rooms.get(position).EndTime != null) {
			time = Long.valueOf(rooms.get(position).EndTime) - System.currentTimeMillis();
		}

		if (time > 0) {
			String times = StringUtils.formatDateTime(new Date(time), "mm:ss");
			viHold.time.setText(times);
		} else {
			viHold.time.setText("");
		}

		// Reset for recycled rows; only stateflag 1 with text, or stateflag 3 with its voice-clip
		// label, fills it.
		viHold.content.setText("");
		if (rooms.get(position).messageContent != null && rooms.get(position).stateflag == 1) {
			textSmile(viHold.content, position);
		}

		if (rooms.get(position).stateflag == 3) {
			viHold.content.setText("一段声音");
		}

		// icon directory on the image server is chosen from the low bits of the user id
		int user = Integer.valueOf(rooms.get(position).UserId);
		// Masking with 0x1FFF keeps the low 13 bits, a value from 0 to 8191. For example, UserId
		// 10000 gives 1808, so the URL is the server root plus /s/icon/u/1808/10000_ and the
		// suffix. UserId must parse as an int, or Integer.valueOf throws NumberFormatException.
		user = (user & 0x1FFF);

		String str = UILApplication.getWebServerImage() + "/s/icon/u/" + user + "/" + rooms.get(position).UserId + "_" + rooms.get(position).UserIconSuffix;
		imageLoader.displayImage(str, viHold.head, options);

		return view;
	}

	/**
	 * Each /:name/ tag in messageContent that is found in SmileData.smileMap is covered by an
	 * ImageSpan at two thirds of the drawable's size; other tags stay text.
	 */
	private void textSmile(TextView view, int po) {
		Pattern p;
		String s = "/:(.+?)/";
		p = Pattern.compile(s);
		Matcher m;
		m = p.matcher(rooms.get(po).messageContent);
		SpannableStringBuilder builder = new SpannableStringBuilder(rooms.get(po).messageContent);
		while (m.find()) {
			String str = m.group(0);
			if (SmileData.getInstance().smileMap.get(str) != null) {
				Drawable drawable = view.getResources().getDrawable((int) (SmileData.getInstance().smileMap.get(str)));
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / 1.5), (int) (drawable.getIntrinsicHeight() / 1.5));
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				builder.setSpan(imageSpan, m.start(0), m.start(0) + str.length(), 17);
			}
		}
		view.setText(builder);
	}

	/**
	 * Replaces the view's text with memo plus a trailing space, all under one ImageSpan. The whole
	 * string is therefore drawn as the single drawable id, scaled to two thirds of its intrinsic
	 * size.
	 */
	public void insertIntoEdit(int id, String memo, TextView v) {
		String temp = memo + " ";
		SpannableString spanText = new SpannableString(temp);
		Drawable drawable = v.getResources().getDrawable(id);
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / 1.5), (int) (drawable.getIntrinsicHeight() / 1.5));
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		spanText.setSpan(imageSpan, 0, temp.length(), 17);
		v.setText(spanText);
	}
}
