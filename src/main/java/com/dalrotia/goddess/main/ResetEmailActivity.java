/*
 * Changes the email on the signed-in account. The address typed into txtMobile is checked against
 * RegexUtil's "email" pattern, then sent to /reset_email together with the UserId of
 * UILApplication's current ticket. When the server replies with an empty body, the input panel is
 * replaced by a second panel that shows the submitted address. btnStep1 validates before sending,
 * while btnReVercode sends the current field contents again without checking them. Pressing back
 * always returns RESULT_OK to the caller.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.RegexUtil;
import com.dalrotia.goddess.library.util.Utility;

public class ResetEmailActivity extends Activity implements OnClickListener {
	private EditText txtMobile;
	private LinearLayout pnlStep1, pnlStep2;
	private Button btnStep1;
	private TextView labEmail;
	private Button btnReVercode;
	/**
	 * Holds the latest request; reused by both buttons through submit.
	 */
	private AsyncTaskRequestAPI taskSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reset_email);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		pnlStep1 = (LinearLayout) this.findViewById(R.id.pnlStep1);
		pnlStep2 = (LinearLayout) this.findViewById(R.id.pnlStep2);
		txtMobile = (EditText) this.findViewById(R.id.txtMobile);
		btnStep1 = (Button) this.findViewById(R.id.btnStep1);
		btnStep1.setOnClickListener(this);
		labEmail = (TextView) this.findViewById(R.id.labEmail);
		btnReVercode = (Button) this.findViewById(R.id.btnReVercode);
		btnReVercode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnStep1:
			// Blank input and an address that fails the "email" pattern each show their own toast
			// and return focus to the field.
			if (txtMobile.getText().toString().trim().length() <= 0) {
				Utility.showToast(this, R.string.reset_miss_email,
						Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
			} else if (!RegexUtil.isMatch("email", txtMobile.getText()
					.toString())) {
				Utility.showToast(this, R.string.reset_error_email,
						Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
			} else {
				submit();
			}
			break;
		case R.id.btnReVercode:
			// Sends again with whatever the field holds now, without the checks done for btnStep1.
			submit();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// The caller gets RESULT_OK with an empty Intent, whether or not an email was sent.
		setResult(RESULT_OK, data);
		this.finish();
		super.onBackPressed();
	}

	private void submit() {
		// Cancels a still-running request before a new task replaces it, since an AsyncTask can be
		// executed only once.
		if (taskSubmit != null
				&& (taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING))) {
			taskSubmit.cancel(true);
		}
		taskSubmit = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, taskSubmit);
		RequestPacket request = new RequestPacket();
		request.api = "/reset_email";
		request.addArgument("email", txtMobile.getText().toString().trim());
		request.addArgument("userId", UILApplication.getTicket().UserId);
		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				if (!ResetEmailActivity.this.isFinishing()) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(ResetEmailActivity.this,
								response.Error.Message, Toast.LENGTH_LONG);
					} else if (response.ResponseHTML.trim().length() <= 0) {
						pnlStep2.setVisibility(View.VISIBLE);
						pnlStep1.setVisibility(View.GONE);
						labEmail.setText(txtMobile.getText().toString().trim());
					} else {
						Utility.showToast(ResetEmailActivity.this,
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskSubmit.execute(request);
	}
}
