package com.dalrotia.goddess.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 保存声音: 输入文件名。点确定时把文件名放进确定按钮的 tag 再交给 listener, 由 listener 关闭对话框。
 * 布局 chat_edit_sound_dialog 不在 R 里, 按名字取。
 */
public class EditeSoundDialog extends Dialog implements android.view.View.OnClickListener {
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
		this.setContentView(getContext().getResources().getIdentifier("chat_edit_sound_dialog", "layout",
				getContext().getPackageName()));
		editText = (EditText) this.findViewById(android.R.id.edit);
		cancle = (Button) this.findViewById(android.R.id.button2);
		cancle.setOnClickListener(this);
		okbtn = (Button) this.findViewById(android.R.id.button1);
		okbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == cancle) {
			this.cancel();
		} else if (v == okbtn) {
			// 文件名
			okbtn.setTag(editText.getText().toString().trim());
			onClickListener.onClick(okbtn);
		}
	}

}
