/*
 * Second step of changing the account's mobile number: shows the number handed over by the
 * previous screen, takes the verification code sent to it and submits it to the server. A
 * background thread wakes every second and counts down from lastTime, enabling the resend button
 * again once 60 seconds have passed. reVercode restarts that countdown and raises count on each
 * successful resend. Once count reaches 3 the button is locked for good. A successful
 * /reset_mobile call writes the new number into the application ticket and returns RESULT_OK to
 * the caller.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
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
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.RegexUtil;
import com.dalrotia.goddess.library.util.Utility;

/**
 * 修改手机号第二步
 */
public class ResetMobileNextActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the "Mobile" extra in onCreate; getExtras() returns null when the Intent has no
	 * extras, so the launching screen must supply it.
	 */
	private String mobile = null;

	private TextView labTitle;
	private TextView labMobile;
	private EditText txtVercode;
	private Button btnReVercode;
	private Button btnStep2;

	/**
	 * Wait between code sends, in milliseconds (60 000 ms, shown to the user as seconds).
	 */
	private static final long TIME_OUT = 60 * 1000;
	/**
	 * Start time of the current countdown in ms; 0 means no countdown is running, and the timer
	 * thread then leaves the button alone.
	 */
	private long lastTime = 0;
	/**
	 * Starts at 1 and rises by one on each successful resend; when the countdown ends with count
	 * at 3 or more, resending is disabled.
	 */
	private int count = 1;
	private LinearLayout pnlStep2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_mobile_next);

		mobile = getIntent().getExtras().getString("Mobile");

		initView();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Interrupting wakes the timer thread from its sleep; its catch block then returns, so the
		// loop stops with the screen.
		timerThread.interrupt();
		super.onDestroy();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		labTitle = (TextView) this.findViewById(R.id.labTitle);
		labMobile = (TextView) this.findViewById(R.id.labMobile);

		labMobile.setText(getString(R.string.reg_mobile, mobile));
		txtVercode = (EditText) this.findViewById(R.id.txtVercode);
		txtVercode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The step-two button is enabled only while the whole input matches the RegexUtil
				// pattern registered as "zipcode".
				if (RegexUtil.isMatch("zipcode", s.toString())) {
					btnStep2.setEnabled(true);
				} else {
					btnStep2.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnReVercode = (Button) this.findViewById(R.id.btnReVercode);
		btnReVercode.setOnClickListener(this);
		btnStep2 = (Button) this.findViewById(R.id.btnStep2);
		btnStep2.setOnClickListener(this);

		// The countdown starts as soon as the screen opens, so resending is blocked for the first
		// 60 seconds.
		lastTime = System.currentTimeMillis();
		// A Thread can be started only once, so initView must run exactly once per activity
		// instance.
		timerThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnReVercode:
			reVercode();
			break;
		case R.id.btnStep2:
			checkVercode();
			break;
		}
	}

	// 每秒刷新重新获取验证码按钮的倒计时
	private Thread timerThread = new Thread() {
		// The loop ends when the activity is finishing or the thread is interrupted; each pass
		// sleeps 1 s, then posts one label update.
		public void run() {
			while (!isFinishing()) {
				Utility.println("timerRunnable...");
				try {
					Thread.sleep(1000);
					if (lastTime > 0) {
						// Example: lastTime 10 000 and now 25 500 give remain 44 500, and the
						// label shows 44 because of integer division.
						final long remain = TIME_OUT
								- (System.currentTimeMillis() - lastTime);
						// Views may be changed only on the main thread, so the computed remain is
						// handed over in a Runnable.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isFinishing())
									return;

								if (remain > 0) {
									btnReVercode
											.setText(getString(
													R.string.reg_waitfor_vercode,
													remain / 1000));
									btnReVercode.setEnabled(false);
								} else {
									// count below 3 lets the user ask again; otherwise the
									// maximum-count text is shown and the button stays disabled.
									if (count < 3) {
										btnReVercode.setText(R.string.reg_revercode);
										btnReVercode.setEnabled(true);
									} else {
										btnReVercode.setText(R.string.reg_over_maxcount);
										btnReVercode.setEnabled(false);
										// Clearing lastTime stops further updates, so the
										// maximum-count text is not overwritten.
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

	/**
	 * 重新获取
	 */
	private AsyncTaskRequestAPI taskRequestVercode;

	private void reVercode() {
		// A request still in flight is cancelled before a new one is built, so only one resend
		// callback can act on count and lastTime.
		if (taskRequestVercode != null
				&& taskRequestVercode.getStatus()
						.equals(android.os.AsyncTask.Status.RUNNING)) {
			taskRequestVercode.cancel(true);
		}

		taskRequestVercode = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());

		Utility.showWaitDialog(this, R.string.alert_wait, taskRequestVercode);

		RequestPacket request = new RequestPacket();
		request.api = "/send_sms_vercode";
		request.addArgument("action", "reset_mobile");
		request.addArgument("mobile", mobile);
		taskRequestVercode.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (isFinishing())
					return;

				Utility.cancelWaitDialog();
				if (response.Error != null) {
					Utility.showToast(ResetMobileNextActivity.this,
							response.Error.Message, Toast.LENGTH_LONG);
				} else {
					// An empty response body means the code was sent: count goes up and the
					// 60-second countdown restarts from now. Any other body is treated as a
					// network error.
					if (response.ResponseHTML.trim().length() <= 0) {
						count++;
						lastTime = System.currentTimeMillis();
					} else {
						Utility.showToast(ResetMobileNextActivity.this,
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskRequestVercode.execute(request);
	}

	/**
	 * 验证手机验证码
	 */
	private AsyncTaskRequestAPI taskCheckVercode;

	private void checkVercode() {
		if (taskCheckVercode != null
				&& taskCheckVercode.getStatus().equals(
						android.os.AsyncTask.Status.RUNNING)) {
			taskCheckVercode.cancel(true);
		}

		taskCheckVercode = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());

		Utility.showWaitDialog(this, R.string.alert_wait, taskCheckVercode);

		RequestPacket request = new RequestPacket();
		request.api = "/reset_mobile";
		request.addArgument("mobile", mobile);
		request.addArgument("vercode", txtVercode.getText().toString().trim());
		// getTicket() must be non-null here, since a logged-in user is required to change the
		// number.
		request.addArgument("userId", UILApplication.getTicket().UserId);

		taskCheckVercode.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (isFinishing())
					return;

				Utility.cancelWaitDialog();
				if (response.Error != null) {
					Utility.showToast(ResetMobileNextActivity.this,
							response.Error.Message, Toast.LENGTH_LONG);
				} else {
					// An empty body means the code was accepted: the cached ticket gets the new
					// number and the caller receives RESULT_OK.
					if (response.ResponseHTML.trim().length() <= 0) {
						UILApplication.getTicket().Mobile = mobile;
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Utility.showToast(ResetMobileNextActivity.this,
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskCheckVercode.execute(request);
	}
}
