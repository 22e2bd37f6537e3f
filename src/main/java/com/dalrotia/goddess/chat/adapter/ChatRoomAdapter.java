/*
 * Binds a list of Room records to chat-list rows, one per entry, in the draw_menu_adapter layout.
 * getView reuses a recycled row through its ViewHold tag and picks which side of the room to show
 * by comparing GoddessId with the signed-in user's id. It then fills the start time and a preview
 * of the last message. Text previews go through textSmile, which draws smiley tags as images;
 * voice and picture messages get fixed labels instead.
 */
package com.dalrotia.goddess.chat.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class ChatRoomAdapter extends BaseAdapter {
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ArrayList<Room> arrayList;

	/**
	 * Shared by every row: stretched to the view, corners rounded with radius 10, decoded as
	 * RGB_565 and cached in memory and on disk. resetViewBeforeLoading(false) leaves a recycled
	 * view's old image in place until the new one loads.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(10))
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).cacheInMemory(true).resetViewBeforeLoading(false).build();

	public ChatRoomAdapter(ArrayList<Room> arrayList) {

		this.arrayList = arrayList;
	}

	public class ViewHold {
		public ImageView dian, head;
		public TextView name, content, time;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, and getItemId always 0; rows read arrayList directly by position.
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
		// Only a fresh row is inflated and wired; a recycled convertView already carries its
		// ViewHold in its tag.
		if (view == null) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_menu_adapter, null, false);
			viHold = new ViewHold();
			viHold.content = (TextView) view.findViewById(R.id.chat_draw_menu_adapter_content);
			viHold.head = (ImageView) view.findViewById(R.id.chat_draw_menu_adapter_headimage);
			viHold.name = (TextView) view.findViewById(R.id.chat_draw_menu_adapter_headname);
			viHold.time = (TextView) view.findViewById(R.id.chat_draw_menu_adapter_times);
			viHold.dian = (ImageView) view.findViewById(R.id.dian);

			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}
		// UserId is made a string so it can be compared with GoddessId as text. If the signed-in
		// user is this room's goddess, the row shows the user's nick and icon, otherwise the
		// goddess's.
		if (arrayList.get(position).GoddessId.equals(UILApplication.getTicket().UserId + "")) {
			viHold.name.setText(arrayList.get(position).UserNick);
			String str = arrayList.get(position).UserIcon;
			imageLoader.displayImage(str, viHold.head, options);
		} else {
			viHold.name.setText(arrayList.get(position).GoddessNick);
			String str = arrayList.get(position).GoddessIcon;
			imageLoader.displayImage(str, viHold.head, options);
		}

		viHold.dian.setVisibility(View.GONE);
		// StartTime is a string of epoch milliseconds. Without it the field is cleared, so a
		// recycled row keeps no old time.
		if (arrayList.get(position).StartTime != null) {
			String timelist = StringUtils.formatSmartDateTimeChat(new Date(Long.valueOf(arrayList.get(position).StartTime)), " yyyy-MM-dd HH:mm");
			viHold.time.setText(timelist);
		} else {
			viHold.time.setText("");
		}

		// Cleared first because rows are recycled: a null text or any type other than 1, 2 or 3
		// leaves the preview empty. Type 3 shows a voice-clip label and type 2 a picture label.
		viHold.content.setText("");
		if (arrayList.get(position).LastContent != null && arrayList.get(position).LastContentType == 1) {
			textSmile(viHold.content, position);
		}

		if (arrayList.get(position).LastContentType == 3) {
			viHold.content.setText("一段声音");
		}
		if (arrayList.get(position).LastContentType == 2) {
			viHold.content.setText("图片");
		}

		return view;
	}

	/**
	 * Scans the last message for tags of the form /:name/ and lays an ImageSpan over each tag
	 * found in SmileData.smileMap; tags not in the map stay plain text. The regex is lazy, so
	 * "a/:x/b/:y/" yields two matches, /:x/ and /:y/.
	 */
	private void textSmile(TextView view, int po) {
		Pattern p;
		String s = "/:(.+?)/";
		p = Pattern.compile(s);
		Matcher m;
		m = p.matcher(arrayList.get(po).LastContent);
		SpannableStringBuilder builder = new SpannableStringBuilder(arrayList.get(po).LastContent);
		while (m.find()) {
			String str = m.group(0);
			if (SmileData.getInstance().smileMap.get(str) != null) {
				Drawable drawable = view.getResources().getDrawable((int) (SmileData.getInstance().smileMap.get(str)));
				// Drawn at two thirds of the intrinsic size, e.g. a 48x48 drawable at 32x32.
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / 1.5), (int) (drawable.getIntrinsicHeight() / 1.5));
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				builder.setSpan(imageSpan, m.start(0), m.start(0) + str.length(), 17);
			}
		}
		view.setText(builder);
	}

}
