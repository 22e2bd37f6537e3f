/*
 * Fills the message-dialogue list, one row per MessageDialogue, in the same draw_menu_adapter
 * layout as the room lists. Each row shows the other party's nick and icon, an unread dot, the
 * last message time, and a preview whose colour depends on who sent the last message. Text
 * previews pass through textSmile for smiley images; voice and gift messages get fixed labels.
 */
package com.dalrotia.goddess.chat.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.dalrotia.goddess.library.entity.MessageDialogue;
import com.dalrotia.goddess.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageDialogueAdapter extends BaseAdapter {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ArrayList<MessageDialogue> arrayList;
	DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(10))
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).cacheInMemory(true).resetViewBeforeLoading(false).build();

	public MessageDialogueAdapter(ArrayList<MessageDialogue> arrayList) {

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
			viHold.dian = (ImageView) view.findViewById(R.id.dian);
			view.setTag(viHold);
		} else {
			viHold = (ViewHold) view.getTag();
		}
		viHold.name.setText(arrayList.get(position).OppositeNick);

		// IsReaded 0 shows the dot; any other value hides it, which also clears a dot left on a
		// recycled row.
		if (arrayList.get(position).IsReaded == 0) {
			viHold.dian.setVisibility(View.VISIBLE);
		} else {
			viHold.dian.setVisibility(View.GONE);

		}

		// LastTime is epoch milliseconds and must be set on every entry, since it is unboxed
		// without a check.
		String timelist = StringUtils.formatSmartDateTimeChat(new Date(arrayList.get(position).LastTime.longValue()), " yyyy-MM-dd HH:mm");
		viHold.time.setText(timelist);
		// Cleared first for recycled rows. Text is filled only for ContentType 1 with Content, and
		// the labels below override it for 3 (a voice clip) and for 4 or 5 (a gift).
		viHold.content.setText("");
		if (arrayList.get(position).Content != null && arrayList.get(position).ContentType == 1) {
			textSmile(viHold.content, position);
		}

		// Both ids become strings through "" +, so a numeric id and a textual id compare equal.
		// When the signed-in user sent the last message the preview is red (229,55,54), otherwise
		// dark gray (51,51,51). The colour is set on every bind, so a recycled row drops its old
		// colour.
		if (arrayList.get(position).LastUserId != null && ("" + arrayList.get(position).LastUserId).equals("" + UILApplication.getTicket().UserId)) {
			viHold.content.setTextColor(Color.rgb(229, 55, 54));
		} else {
			viHold.content.setTextColor(Color.rgb(51, 51, 51));
		}

		if (arrayList.get(position).ContentType == 3) {
			viHold.content.setText("一段声音");
		}
		if (arrayList.get(position).ContentType == 4 || arrayList.get(position).ContentType == 5) {
			viHold.content.setText("[礼物]");
		}

		imageLoader.displayImage(arrayList.get(position).OppositeIcon, viHold.head, options);

		return view;
	}

	/**
	 * Finds /:name/ tags in Content and covers each one known to SmileData.smileMap with an
	 * ImageSpan of the smiley at two thirds of its size; unknown tags stay text.
	 */
	private void textSmile(TextView view, int po) {
		Pattern p;
		String s = "/:(.+?)/";
		p = Pattern.compile(s);
		Matcher m;
		m = p.matcher(arrayList.get(po).Content);
		SpannableStringBuilder builder = new SpannableStringBuilder(arrayList.get(po).Content);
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

}
