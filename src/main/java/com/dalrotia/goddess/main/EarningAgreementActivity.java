/*
 * Shows a fixed layout and closes when its back button is tapped.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 提现协议：协议文字在布局 earning_agreement 中
 */
public class EarningAgreementActivity extends Activity implements View.OnClickListener {

	private LinearLayout btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earning_agreement);

		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares the view instance itself, so only the btnBack found in onCreate finishes the
		// screen.
		if (v == btnBack) {
			finish();
		}
	}
}
