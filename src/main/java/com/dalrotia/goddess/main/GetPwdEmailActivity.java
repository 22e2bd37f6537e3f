/*
 * Shows the email address passed in under "Email" and lets the user ask for the reset email again.
 * btnReVercode calls reVercode, which posts to the same endpoint GetPwdActivity uses for email.
 * The result appears only as a toast, and the screen stays open. btnBack closes the screen.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;

/**
 * 找回密码(Email)
 * 
 */
public class GetPwdEmailActivity extends Activity implements View.OnClickListener {
	
	private String email = null;
	private TextView labTitle;
	private TextView labEmail;
	private Button btnReVercode;
	
	private AsyncTaskRequestAPI taskRequestVercode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpwd_email);
		// getExtras() must be non-null here, so launching this screen without an "Email" extra
		// fails with a NullPointerException.
		this.email = this.getIntent().getExtras().getString("Email");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		labTitle = (TextView) findViewById(R.id.labTitle);

		labEmail = (TextView) findViewById(R.id.labEmail);
		// The address is displayed once at setup, and every resend uses the value stored from the
		// intent.
		labEmail.setText(this.email);

		btnReVercode = (Button) findViewById(R.id.btnReVercode);
		btnReVercode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnReVercode:
			this.reVercode();
			break;
		default:
			break;
		}
	}
	
	private void reVercode(){
		
		// Repeated taps cancel a still-running send before a new one is started.
		if (this.taskRequestVercode != null && this.taskRequestVercode.getStatus().equals(AsyncTask.Status.RUNNING))
			this.taskRequestVercode.cancel(true);

		this.taskRequestVercode = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, this.taskRequestVercode);
		RequestPacket request = new RequestPacket();
		request.api = "/send_reset_password_email";
		// Uses the address from the intent, not text typed by the user.
		request.addArgument("email", this.email);
		this.taskRequestVercode.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket data) {
				// Nothing in the UI is touched after the activity has started finishing.
				if (GetPwdEmailActivity.this.isFinishing()) return;

				Utility.cancelWaitDialog();
				if (data.Error != null){
					Utility.showToast(GetPwdEmailActivity.this, data.Error.Message, Toast.LENGTH_LONG);
				}else{
					// No Error and a blank body show the "email sent again" message; the screen
					// stays open so the user can send again.
					if (data.ResponseHTML.trim().length() <= 0){
						Utility.showToast(GetPwdEmailActivity.this, R.string.getpwd_remail, Toast.LENGTH_LONG);
					}else{
						Utility.showToast(GetPwdEmailActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		this.taskRequestVercode.execute(request);

	}

}
