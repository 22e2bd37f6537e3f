/*
 * Finishes mobile password recovery with an SMS code and then a new password. Step two uses
 * pnlStep2: the user enters the code, and checkVercode asks the server to confirm it. On success
 * the screen switches to pnlStep3. There submit sends the mobile number, the code and the result
 * of StringUtils.MD5Encode on the new password, and stores the UserInfo parsed from the JSON reply
 * as the ticket. timerThread wakes once a second and works out the wait left since lastTime. It
 * updates btnReVercode on the UI thread. count caps how many codes can be sent. lastTime and count
 * are read by that thread and written by UI-thread callbacks.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.RegexUtil;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

/**
 * 找回密码(手机版)
 * 
 */
public class GetPwdMobileActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Wait in milliseconds before another code may be requested; 25 s after a send, the remaining
	 * time is 60000 - 25000 = 35000, shown as 35 seconds.
	 */
	private static final long TIME_OUT = 60000;
	private String mobile = null;
	private TextView labTitle;
	private LinearLayout pnlStep2;
	private LinearLayout pnlStep3;
	private TextView labMobile;
	private EditText txtVercode;
	private EditText txtPwd;
	private EditText txtPwdAgain;
	private Button btnReVercode;
	private Button btnStep2;
	private Button btnFinish;
	/**
	 * Time of the last successful code send; 0 stops the timer from touching the button.
	 */
	private long lastTime = 0;
	/**
	 * Starts at 1 to count the code sent before this screen opened; each successful resend adds
	 * one, and once it reaches 3 the expired countdown disables resending for good.
	 */
	private int count = 1;
	private AsyncTaskRequestAPI taskRequestVercode;
	private AsyncTaskRequestAPI taskCheckVercode;
	private AsyncTaskRequestAPI taskSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpwd_mobile);
		// Reads the "Mobile" extra set by GetPwdActivity; getExtras() must be non-null.
		this.mobile = this.getIntent().getExtras().getString("Mobile");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Interrupting the timer makes its sleep throw InterruptedException, which ends its run
		// loop.
		timerThread.interrupt();
		super.onDestroy();
	}

	private void initView() {

		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		labTitle = (TextView) findViewById(R.id.labTitle);

		pnlStep2 = (LinearLayout) findViewById(R.id.pnlStep2);
		labMobile = (TextView) findViewById(R.id.labMobile);
		// The mobile number is formatted into the reg_mobile string resource.
		labMobile.setText(this.getString(R.string.reg_mobile, mobile));
		txtVercode = (EditText) findViewById(R.id.txtVercode);
		txtVercode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// btnStep2 is enabled only while the whole code text matches RegexUtil's "zipcode"
				// pattern; the check reruns on every edit.
				if (RegexUtil.isMatch("zipcode", s.toString())){
					btnStep2.setEnabled(true);
				}else{
					btnStep2.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		txtPwdAgain = (EditText) findViewById(R.id.txtPwdAgain);
		btnReVercode = (Button) findViewById(R.id.btnReVercode);
		btnReVercode.setOnClickListener(this);
		btnStep2 = (Button) findViewById(R.id.btnStep2);
		btnStep2.setOnClickListener(this);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
		pnlStep3 = (LinearLayout) findViewById(R.id.pnlStep3);

		// The first countdown starts when the screen opens, because a code was already sent on the
		// previous screen; the thread is started only after btnReVercode is bound, since the
		// thread updates it.
		lastTime = System.currentTimeMillis();
		timerThread.start();
		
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
		case R.id.btnStep2:
			this.checkVercode();
			break;
		case R.id.btnFinish:
			// Both fields are trimmed before comparison, so "abc " and "abc" count as the same
			// password.
			if (txtPwd.getText().toString().trim().length() <= 0){
				Utility.showToast(this, R.string.user_miss_pwd, Toast.LENGTH_SHORT);
				txtPwd.requestFocus();
			}else if (!txtPwd.getText().toString().trim().equals(txtPwdAgain.getText().toString().trim())){
				Utility.showToast(this, R.string.reg_error_again_pwd, Toast.LENGTH_SHORT);
				txtPwdAgain.requestFocus();
			}else{
				this.submit();
			}
			break;
		default:
			break;
		}
	}

	private void reVercode(){
		
		if (this.taskRequestVercode != null && this.taskRequestVercode.getStatus().equals(AsyncTask.Status.RUNNING))
			this.taskRequestVercode.cancel(true);

		this.taskRequestVercode = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, this.taskRequestVercode);
		RequestPacket request = new RequestPacket();
		request.api = "/send_sms_vercode";
		request.addArgument("action", "retrieve_pwd");
		request.addArgument("mobile", mobile);
		this.taskRequestVercode.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket data) {
				if (GetPwdMobileActivity.this.isFinishing()) return;

				Utility.cancelWaitDialog();
				if (data.Error != null){
					Utility.showToast(GetPwdMobileActivity.this, data.Error.Message, Toast.LENGTH_LONG);
				}else{
					if (data.ResponseHTML.trim().length() <= 0){
						// Only a successful resend increments count and restarts the 60 s
						// countdown; a failed one leaves the button as the timer last set it.
						count += 1;
						lastTime = System.currentTimeMillis();
					}else{
						Utility.showToast(GetPwdMobileActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		this.taskRequestVercode.execute(request);

	}
	
	private void checkVercode(){

		if (this.taskCheckVercode != null && this.taskCheckVercode.getStatus().equals(AsyncTask.Status.RUNNING))
			this.taskCheckVercode.cancel(true);

		this.taskCheckVercode = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, this.taskCheckVercode);
		RequestPacket request = new RequestPacket();
		request.api = "/check_sms_vercode";
		request.addArgument("action", "retrieve_pwd");
		request.addArgument("mobile", mobile);
		// The trimmed code is checked together with the same mobile number and action used when it
		// was sent.
		request.addArgument("vercode", txtVercode.getText().toString().trim());
		this.taskCheckVercode.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket data) {
				if (GetPwdMobileActivity.this.isFinishing()) return;

				Utility.cancelWaitDialog();
				if (data.Error != null){
					Utility.showToast(GetPwdMobileActivity.this, data.Error.Message, Toast.LENGTH_LONG);
				}else{
					if (data.ResponseHTML.trim().length() <= 0){
						// Step three replaces step two in place: the title changes, the code panel
						// hides and the password panel shows, with focus on the first password
						// field.
						labTitle.setText(R.string.getpwd_resetpwd);
						pnlStep2.setVisibility(View.GONE);
						pnlStep3.setVisibility(View.VISIBLE);
						txtPwd.requestFocus();
					}else{
						Utility.showToast(GetPwdMobileActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		this.taskCheckVercode.execute(request);

	}
	
	private void submit(){

		if (this.taskSubmit != null && this.taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING))
			this.taskSubmit.cancel(true);

		this.taskSubmit = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, this.taskSubmit);
		RequestPacket request = new RequestPacket();
		request.api = "/reset_password";
		request.addArgument("mobile", this.mobile);
		// The code is sent again with the new password, so the reset request carries the verified
		// code along with the mobile number.
		request.addArgument("vercode", txtVercode.getText().toString().trim());
		// The password field sends the string returned by StringUtils.MD5Encode for the trimmed
		// input, not the typed text.
		request.addArgument("password", StringUtils.MD5Encode(txtPwd.getText().toString().trim()));
		this.taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket data) {
				if (GetPwdMobileActivity.this.isFinishing()) return;

				Utility.cancelWaitDialog();
				if (data.Error != null){
					Utility.showToast(GetPwdMobileActivity.this, data.Error.Message, Toast.LENGTH_LONG);
				}else{
					// Only a reply that starts with '{' is parsed; anything else gets the network
					// error message, and a null result from parseJson gets the JSON error message.
					if (data.ResponseHTML.startsWith("{")){
						UserInfo ticket = UserInfo.parseJson(data.ResponseHTML);
						if (ticket != null){
							// The ticket is stored before the screen finishes; the toast is shown
							// with this activity as its context.
							UILApplication.setTicket(ticket);
							GetPwdMobileActivity.this.finish();
							Utility.showToast(GetPwdMobileActivity.this, R.string.getpwd_success, Toast.LENGTH_LONG);
						}else{
							Utility.showToast(GetPwdMobileActivity.this, R.string.error_JsonDataError, Toast.LENGTH_LONG);
						}
					}else{
						Utility.showToast(GetPwdMobileActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		this.taskSubmit.execute(request);

	}

	// Updates the resend button once a second with the remaining wait time
	private Thread timerThread = new Thread() {
		@Override
		public void run() {
			// The loop stops once the activity is finishing, or when an interrupt breaks the
			// sleep.
			while (!isFinishing()) {
				Utility.println("timerRunnable...");
				try {
					Thread.sleep(1000);
					// lastTime is 0 after the send limit is reached, so no further updates are
					// posted and the limit text stays.
					if (lastTime > 0) {
						// The remaining time is computed on this thread and passed to the UI
						// runnable as a final copy; after expiry it is zero or negative.
						final long remain = TIME_OUT - (System.currentTimeMillis() - lastTime);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isFinishing()) return;

								if (remain > 0) {
									// Integer division shows whole seconds left; 35999 ms is shown
									// as 35.
									btnReVercode.setText(getString(R.string.reg_waitfor_vercode, remain / 1000));
									btnReVercode.setEnabled(false);
								} else {
									// When the wait has expired and fewer than 3 codes have been
									// sent, resending is allowed again.
									if (count < 3) {
										btnReVercode.setText(R.string.reg_revercode);
										btnReVercode.setEnabled(true);
									} else {
										btnReVercode.setText(R.string.reg_over_maxcount);
										btnReVercode.setEnabled(false);
										// Resetting lastTime makes the check above skip every
										// later tick, so the limit text stays and the button stays
										// disabled.
										lastTime = 0;
									}
								}
							}
						});
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};
}
