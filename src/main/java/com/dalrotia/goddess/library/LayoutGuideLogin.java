/*
 * Lays a guide overlay over the chat input bar. GuideSecont inflates the guide layout, sizes its
 * bottom panel to the real input bar and adds it at the top left of the guide AbsoluteLayout;
 * GuideFirst adds nothing. In the overlay the send button shows only while the text box holds
 * text.
 */
package com.dalrotia.goddess.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutGuideLogin {
	public static void GuideFirst(Context context,AbsoluteLayout chat_main_guide,RelativeLayout chatEditeLayout){
		return;
	}
	/**
	 * 在输入栏位置叠加引导层，有输入时显示发送按钮
	 */
	public static void GuideSecont(Context context,AbsoluteLayout chat_main_guide,RelativeLayout chatEditeLayout){
		View view=LayoutInflater.from(context).inflate(R.layout.chat_main_guide_first, null);;
		final LinearLayout layoutSend = (LinearLayout)view.findViewById(R.id.chat_send);
		layoutSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		LinearLayout linearLayout=(LinearLayout)view. findViewById(R.id.GuideBottom);
		// Copies the input bar's laid-out size, so call this after that bar has been measured;
		// before layout both values are 0.
		linearLayout.getLayoutParams().width=chatEditeLayout.getWidth();
		linearLayout.getLayoutParams().height=chatEditeLayout.getHeight();
		linearLayout.requestLayout();
		
		AbsoluteLayout.LayoutParams layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
		chat_main_guide.addView(view, layoutParams);
		final EditText editText=(EditText)linearLayout.findViewById(R.id.chat_bottom_editext);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// One character or more shows the send button; INVISIBLE rather than GONE keeps
				// its space so the bar does not shift.
				if(editText.getText().toString().length()>=1){
					layoutSend.setVisibility(View.VISIBLE);
				}else{
					layoutSend.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

}
