/*
 * Shows the app name and the version as "V" plus Utility.getVersionName, and closes when the back
 * button is tapped.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.goddess.library.util.Utility;

/**
 * 关于我们：应用名称和版本
 */
public class AboutmeActivity extends Activity implements View.OnClickListener {

	private LinearLayout btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutme);

		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		TextView labName = (TextView) findViewById(R.id.labName);
		labName.setText(R.string.app_name);
		TextView labInfo = (TextView) findViewById(R.id.labInfo);
		labInfo.setText("V" + Utility.getVersionName());
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so other views never reach here.
		if (v == btnBack) {
			finish();
		}
	}
}
