/*
 * Fills message-center rows with a sender avatar, nickname and a styled message text. Universal
 * Image Loader loads each avatar into the recycled image view, using one options object shared by
 * every row. textSmile builds the text: a red title prefix followed by the content, with each
 * known smiley code shown as an image. Codes are found with a regex and looked up in SmileData's
 * smileMap.
 */
package com.dalrotia.goddess.main.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.library.entity.MessageCenter;
import com.dalrotia.goddess.library.view.RoundedImageView;
import com.dalrotia.goddess.main.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageCenterAdapter extends BaseAdapter {

	public ArrayList<MessageCenter> arrayList;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private boolean hasMore = true;

	public MessageCenterAdapter(ArrayList<MessageCenter> arrayList) {
		this.arrayList = arrayList;
		// A default icon stands in while loading, on failure and for an empty url. Clearing the
		// view before each load keeps a recycled row from briefly showing the previous sender's
		// avatar. RGB_565 uses half the memory of ARGB_8888 but has no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_user_default_s)
				.showImageOnFail(R.drawable.icon_user_default_s)
				.showImageOnLoading(R.drawable.icon_user_default_s)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {

		return arrayList.size();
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
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.message_center_item, null);
			viewHold = new ViewHold();
			viewHold.ImageHead = (RoundedImageView) convertView
					.findViewById(R.id.ImgHead);
			viewHold.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			viewHold.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHold.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		imageLoader.displayImage(arrayList.get(position).UserIcon,
				viewHold.ImageHead, options);
		textSmile(viewHold.txtContent,position);
		viewHold.txtTitle.setText(arrayList.get(position).UserNick);
		return convertView;
	}

	private void textSmile(TextView view, int position) {
		String string=null;
		// The title is put in front of the content so both share one text; a null title leaves
		// just the content.
		if(arrayList.get(position).Title!=null){
			string=arrayList.get(position).Title+arrayList.get(position).Content;
		}else{
			string=arrayList.get(position).Content;
		}
		// The non-greedy group stops at the first closing slash: "/:a//:b/" gives two matches,
		// "/:a/" and "/:b/", rather than one.
		String reg = "/:(.+?)/";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(string);
		// The builder holds the same text the matcher scans, so match offsets can be used directly
		// as span ranges, title prefix included.
		SpannableStringBuilder ssb = new SpannableStringBuilder(string);
		if(arrayList.get(position).Title!=null){
			// Colours only the first Title.length() characters, the title part, opaque red.
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFFF0000);
			ssb.setSpan(foregroundColorSpan, 0, arrayList.get(position).Title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					
		}
		while (m.find()) {
			String k = m.group(0);
			Drawable d = null;
			// The whole match, slashes included, is the map key; codes not in the map stay as
			// plain text.
			if (SmileData.getInstance().smileMap.get(k) != null) {
				d = view.getResources().getDrawable(
						SmileData.getInstance().smileMap.get(k));
				// Scaled to two thirds of the intrinsic size, so a 48 by 48 drawable is drawn at
				// 32 by 32.
				d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 1.5),
						(int) (d.getIntrinsicHeight() / 1.5));
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				// The image span covers the code's characters, so the picture is drawn in place of
				// the code text.
				ssb.setSpan(span, m.start(0), m.start(0) + k.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

		}
		view.setText(ssb);
	}

	class ViewHold {
		public RoundedImageView ImageHead;
		public TextView txtContent, txtTitle;
		public TextView txtTime;
	}
}
