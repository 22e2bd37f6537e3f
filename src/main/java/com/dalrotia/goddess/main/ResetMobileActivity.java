/*
 * First step of changing the account's mobile number. The number typed in is checked against
 * RegexUtil's "mobile" pattern and sent to /send_sms_vercode with action "reset_mobile". When the
 * server replies with an empty body, the number is passed as the "Mobile" extra to
 * ResetMobileNextActivity, started for a result. An OK result from that screen is passed on to
 * this screen's caller, and this screen then closes.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.RegexUtil;
import com.dalrotia.goddess.library.util.Utility;

public class ResetMobileActivity extends Activity implements
		OnClickListener {
	private EditText txtMobile;
	private Button btnStep1;
	private boolean useMobile = true;
	private AsyncTaskRequestAPI taskSubmitMobile;
	/**
	 * Request code that ties the result in onActivityResult to the ResetMobileNextActivity launch.
	 */
	private static final int REQ_RESET_MOBILE = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reset_mobile);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		txtMobile = (EditText) this.findViewById(R.id.txtMobile);
		btnStep1 = (Button) this.findViewById(R.id.btnStep1);
		btnStep1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnStep1:
			// Blank input and a number failing the "mobile" pattern both show the same
			// reg_miss_mobile toast.
			if (txtMobile.getText().toString().trim().length() <= 0) {
				Utility.showToast(this, R.string.reg_miss_mobile,
						Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
			} else if (!RegexUtil.isMatch("mobile", txtMobile.getText()
					.toString())) {
				Utility.showToast(this, R.string.reg_miss_mobile,
						Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
			} else {
				submitWithMobile();
			}
			break;
		}
	}

	private void submitWithMobile() {
		// Cancels a still-running request before a new task replaces it, since an AsyncTask can be
		// executed only once.
		if (taskSubmitMobile != null
				&& (taskSubmitMobile.getStatus()
						.equals(AsyncTask.Status.RUNNING))) {
			taskSubmitMobile.cancel(true);
		}
		taskSubmitMobile = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, taskSubmitMobile);
		RequestPacket request = new RequestPacket();
		request.api = "/send_sms_vercode";
		request.addArgument("action", "reset_mobile");
		request.addArgument("mobile", txtMobile.getText().toString().trim());
		taskSubmitMobile.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				if (!ResetMobileActivity.this.isFinishing()) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(ResetMobileActivity.this,
								response.Error.Message, Toast.LENGTH_LONG);
					} else if (response.ResponseHTML.trim().length() <= 0) {
						Intent intent = new Intent(ResetMobileActivity.this,
								ResetMobileNextActivity.class);
						// The next screen reads the number from this "Mobile" extra, so the same
						// trimmed value sent to the server is passed on.
						intent.putExtra("Mobile", txtMobile.getText()
								.toString().trim());
						startActivityForResult(intent, REQ_RESET_MOBILE);
					} else {
						Utility.showToast(ResetMobileActivity.this,
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskSubmitMobile.execute(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for REQ_RESET_MOBILE closes this screen; a cancelled next step leaves
		// the user here to try again.
		if (REQ_RESET_MOBILE == requestCode && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
