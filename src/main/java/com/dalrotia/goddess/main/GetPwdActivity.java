/*
 * Starts password recovery from a single input that takes either a mobile number or an email
 * address. A btnStep1 click rejects blank input, treats any text containing '@' as an email and
 * anything else as a mobile number, and checks it against the matching RegexUtil pattern. On a
 * pass it calls submitWithMobile or submitWithEmail. Each of these sends one request through
 * AsyncTaskRequestAPI. When the reply has no Error and a blank body, it opens GetPwdMobileActivity
 * or GetPwdEmailActivity with the trimmed input and closes this screen.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

/**
 * 找回密码
 * 
 */
public class GetPwdActivity extends Activity implements View.OnClickListener {
	
	private Button btnStep1;
	private EditText txtMobile;
	/**
	 * Written by every btnStep1 click before it is read, so the initial true never decides the
	 * route; true sends an SMS code, false sends an email.
	 */
	private boolean useMobile = true;
	
	/**
	 * The mobile and email requests use separate task fields, so restarting one channel only
	 * cancels that channel's previous request.
	 */
	private AsyncTaskRequestAPI taskSubmitMobile;
	private AsyncTaskRequestAPI taskSubmitEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpwd);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		txtMobile = (EditText) findViewById(R.id.txtMobile);

		btnStep1 = (Button) findViewById(R.id.btnStep1);
		btnStep1.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnStep1:
			// The text is trimmed before the length test, so input of only spaces counts as empty
			// and focus returns to the field.
			if (txtMobile.getText().toString().trim().length() <= 0){
				Utility.showToast(this, R.string.user_miss_name, Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
			}else{
				// The '@' test and the pattern match use the untrimmed text, while the requests
				// send the trimmed text; "a@b" takes the email branch and "12345" the mobile
				// branch.
				if (txtMobile.getText().toString().indexOf("@") >= 0){
					useMobile = false;
					if (!RegexUtil.isMatch("email", txtMobile.getText().toString())) {
						Utility.showToast(this, R.string.getpwd_miss_email, Toast.LENGTH_SHORT);
						txtMobile.requestFocus();
						// Leaving the switch here skips the submit calls below, so no request is
						// sent for input that fails its pattern.
						break;
					}
				}else{
					useMobile = true;
					if (!RegexUtil.isMatch("mobile", txtMobile.getText().toString())) {
						Utility.showToast(this, R.string.reg_miss_mobile, Toast.LENGTH_SHORT);
						txtMobile.requestFocus();
						break;
					}
				}
				if (useMobile){
					this.submitWithMobile();
				}else{
					this.submitWithEmail();
				}
			}
			break;
		default:
			break;
		}
	}

	private void submitWithMobile(){

		// A still-running earlier request is cancelled before the field is overwritten, so its
		// callback is not left pointing at a task this screen no longer tracks.
		if (this.taskSubmitMobile != null && this.taskSubmitMobile.getStatus().equals(AsyncTask.Status.RUNNING))
			this.taskSubmitMobile.cancel(true);

		this.taskSubmitMobile = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		// The wait dialog is given the new task before the request is built and executed, so it is
		// up while the request runs.
		Utility.showWaitDialog(this, R.string.alert_wait, this.taskSubmitMobile);
		RequestPacket request = new RequestPacket();
		request.api = "/send_sms_vercode";
		request.addArgument("action", "retrieve_pwd");
		request.addArgument("mobile", txtMobile.getText().toString().trim());
		this.taskSubmitMobile.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket data) {
				// Once the activity is finishing, the callback returns before closing the dialog
				// or starting another screen.
				if (GetPwdActivity.this.isFinishing()) return;

				Utility.cancelWaitDialog();
				if (data.Error != null){
					Utility.showToast(GetPwdActivity.this, data.Error.Message, Toast.LENGTH_LONG);
				}else{
					// Success is a reply with no Error and a blank body; any non-blank text is
					// reported with the network error message.
					if (data.ResponseHTML.trim().length() <= 0){
						Intent intent = new Intent(GetPwdActivity.this, GetPwdMobileActivity.class);
						// The key "Mobile" must match the key GetPwdMobileActivity reads in
						// onCreate.
						intent.putExtra("Mobile", txtMobile.getText().toString().trim());
						startActivity(intent);
						// Finishing removes this screen, so going back from the code screen does
						// not return to the input step.
						GetPwdActivity.this.finish();
					}else{
						Utility.showToast(GetPwdActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		// The listener is attached before execute, so the result callback is in place when the
		// request completes.
		this.taskSubmitMobile.execute(request);

	}
	
	private void submitWithEmail(){

		if (this.taskSubmitEmail != null && this.taskSubmitEmail.getStatus().equals(AsyncTask.Status.RUNNING))
			this.taskSubmitEmail.cancel(true);

		this.taskSubmitEmail = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, this.taskSubmitEmail);
		RequestPacket request = new RequestPacket();
		request.api = "/send_reset_password_email";
		request.addArgument("email", txtMobile.getText().toString().trim());
		this.taskSubmitEmail.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket data) {
				if (GetPwdActivity.this.isFinishing()) return;

				Utility.cancelWaitDialog();
				if (data.Error != null){
					Utility.showToast(GetPwdActivity.this, data.Error.Message, Toast.LENGTH_LONG);
				}else{
					// Uses the same success rule as the mobile path: no Error and a blank reply
					// body.
					if (data.ResponseHTML.trim().length() <= 0){
						Intent intent = new Intent(GetPwdActivity.this, GetPwdEmailActivity.class);
						// The key "Email" must match the key GetPwdEmailActivity reads in
						// onCreate.
						intent.putExtra("Email", txtMobile.getText().toString().trim());
						startActivity(intent);
						GetPwdActivity.this.finish();
					}else{
						Utility.showToast(GetPwdActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		this.taskSubmitEmail.execute(request);

	}

}
