/*
 * Asks a user who is not logged in to sign in: readyLogin shows a ConfirmDialog whose confirm
 * action opens the login screen by implicit intent.
 */
package com.dalrotia.goddess.library;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.util.Utility;

public class LoginHelper {
	private Activity context=null;
	public LoginHelper(Activity context){
		this.context=context;
	}
	
	/**
	 * 准备登录
	 */
	public void readyLogin(){
		
		String s="你还未登录，<font color=#e53736>注册领取600神币！</font> <br/>女神等你来哦～";

		ConfirmDialog dialog = new ConfirmDialog(context,
				s , new View.OnClickListener() { 
		            @Override
		            public void onClick(View v) {

		            	Intent intent = new Intent("com.dalrotia.goddess.login");
		            	context.startActivity(intent);

		            }
		        },R.style.MyDialog , true );

		dialog.show();
		// Width is the display width minus 40 dp, e.g. 1080 px less 120 px at 3x density gives 960
		// px; height wraps the content.
		dialog.getWindow().setLayout(context.getWindowManager().getDefaultDisplay().getWidth()-Utility.dip2px(context, 40f), WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
