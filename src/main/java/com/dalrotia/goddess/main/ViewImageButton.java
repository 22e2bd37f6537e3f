/*
 * A LinearLayout that inflates the arc_menu layout into itself and sets up the control_button
 * inside it with a background, a text colour list, an icon above the text, a tag and a click
 * listener. Only the full constructor inflates and configures the button; the XML constructor
 * leaves the view empty.
 */
package com.dalrotia.goddess.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ViewImageButton extends LinearLayout {


	String text;
	public int imageBackgroundId;

	/**
	 * 
	 * @param context
	 * @param text 按钮文本
	 * @param imageBackgroundId 按钮背景图片
	 * @param image 按钮上方图标
	 * @param textR 按钮文本颜色ColorStateList
	 * @param onClickListener 按钮点击事件
	 * @param tag button.setTag
	 */
	public ViewImageButton(Context context,String text, int imageBackgroundId,int image,int textR, View.OnClickListener onClickListener,String tag) {
		super(context);
		InitLayout(context, text, imageBackgroundId, image, textR, onClickListener,tag);
	}

	public ViewImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * textR must be a colour state list resource id, because it is loaded with getColorStateList;
	 * image is placed in the top compound drawable slot.
	 */
	void InitLayout(Context context, String text, int imageBackgroundId,int image,int textR,View.OnClickListener onClickListener,String tag){
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.arc_menu, this);
	
		Button button = (Button)findViewById(R.id.control_button);
		button.setBackgroundResource(imageBackgroundId);
		ColorStateList csl = context.getResources().getColorStateList(textR);
		button.setTextColor(csl);
		button.setTag(tag);
		button.setOnClickListener(onClickListener);
		button.setText(text);
		button.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
	}
}
