/*
 * Turns an emoticon name into TextView text whose whole content is drawn as that emoticon's image.
 */
package com.dalrotia.goddess.chat;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class Smile {
	/**
	 * 
	 * 表情
	 * @param emot
	 * @param name
	 * @param editText
	 */

	public static void insertIntoEdit(int emot, String name, TextView editText) {
		StringBuilder sb = new StringBuilder(name);
		sb.append(" ");
		SpannableString ss = new SpannableString(sb.toString());
		Drawable d = editText.getResources().getDrawable(emot);
		// Scales the drawable to two thirds of its size, so a 48×48 image is drawn at 32×32.
		d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 1.5), (int) (d.getIntrinsicHeight() / 1.5));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);

		// The span covers the name and its trailing space, so the view shows a single image;
		// setText replaces any existing text rather than inserting at the cursor.
		ss.setSpan(span, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		editText.setText(ss);

	}
}
