package com.dalrotia.goddess.library.fragment;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.util.Utility;

/**
 * 任务奖励提示: shows TaskGainDIalog with the coins a finished task gave.
 */
public class TaskDialogHelper {
	private Activity context = null;

	public TaskDialogHelper(Activity context) {
		this.context = context;
	}

	public void readyLogin(String money) {
		readyLogin(money, null);
	}

	/**
	 * onOk runs when OK is clicked, before the dialog closes; null just closes it.
	 */
	public void readyLogin(String money, View.OnClickListener onOk) {
		// lib_dialog_task's title tells of the finished task; the message is the coins it gave.
		String s = context.getString(R.string.gift_money, money);

		TaskGainDIalog dialog = new TaskGainDIalog(context, s, onOk, R.style.MyDialog);
		dialog.show();
		// The width is the screen width minus 40dp, and the height wraps the content.
		dialog.getWindow().setLayout(context.getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(context, 40f), WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
