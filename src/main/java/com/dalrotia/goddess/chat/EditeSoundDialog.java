/*
 * Builds its layout in code: a single-line file-name field above a row of two equal-width buttons.
 * Cancel cancels the dialog. OK stores the trimmed text as the OK button's tag and hands that
 * button to the caller's listener, so the caller reads the name from getTag().
 */
package com.dalrotia.goddess.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 保存声音: 输入文件名。点确定时把文件名放进确定按钮的 tag 再交给 listener, 由 listener 关闭对话框。
 * R 里没有它的布局, 视图在这里建。
 */
public class EditeSoundDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Receives only okbtn, so it can take the file name from that view's tag.
	 */
	private View.OnClickListener onClickListener;
	private EditText editText;
	private Button cancle;
	private Button okbtn;

	public EditeSoundDialog(Context context, View.OnClickListener onClickListener, int theme) {
		super(context, theme);
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		editText = new EditText(getContext());
		editText.setHint("请输入文件名");
		editText.setSingleLine(true);
		layout.addView(editText);
		LinearLayout buttons = new LinearLayout(getContext());
		cancle = new Button(getContext());
		cancle.setText("取消");
		cancle.setOnClickListener(this);
		// Width 0 with weight 1 on both buttons splits the row in half.
		buttons.addView(cancle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		okbtn = new Button(getContext());
		okbtn.setText("确定");
		okbtn.setOnClickListener(this);
		buttons.addView(okbtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		this.setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view is told apart by identity.
		if (v == cancle) {
			this.cancel();
		} else if (v == okbtn) {
			// 文件名
			okbtn.setTag(editText.getText().toString().trim());
			// The tag is set just before the call, so the listener sees the current text. An empty
			// or blank entry arrives as "", and this dialog does not check it.
			onClickListener.onClick(okbtn);
		}
	}

}
