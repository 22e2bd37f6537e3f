/*
 * Second screen of mobile-number registration. It takes the number from the launching Intent's
 * "Mobile" extra, checks an SMS code, then collects a password and nickname and creates the
 * account. The user moves from pnlStep2 (code entry) to pnlStep3 (password and nickname) only
 * after the server accepts the code. A successful registration stores the returned UserInfo as the
 * application ticket and closes the screen. A background thread is started in initView and
 * interrupted in onDestroy; it ticks once a second and drives the resend button's countdown from
 * lastTime and count, which the resend callback updates.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.RegexUtil;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

public class RegisterNextActivity extends Activity implements
		OnClickListener {
	/**
	 * Countdown between code requests in milliseconds: 1000 * 60 = 60000, one minute.
	 */
	private static final long TIME_OUT = 1000 * 60;
	private LinearLayout pnlStep2;
	private LinearLayout pnlStep3;
	private TextView labMobile;
	private EditText txtNick, txtVercode, txtPwd, txtPwdAgain;
	private Button btnReVercode, btnStep2, btnFinish;
	
	/**
	 * Set once in onCreate and sent with every request made from this screen.
	 */
	private String mobile = null;
	private AsyncTaskRequestAPI taskRequestVercode;
	private AsyncTaskRequestAPI taskCheckVercode;
	private AsyncTaskRequestAPI taskSubmit;
	/**
	 * Moment in ms the countdown started; while it is 0 the timer loop stops touching the resend
	 * button.
	 */
	private long lastTime = 0;
	/**
	 * Starts at 1 and grows by one per successful resend; the timer only unlocks the button while
	 * it is below 3, so at most two resends are possible.
	 */
	private int count = 1;
	/**
	 * Runs until the activity is finishing, sleeping one second per pass; button changes are
	 * posted with runOnUiThread because views may only be touched on the main thread.
	 */
	private Thread timerThread = new Thread() {
		@Override
		public void run() {
			while (!RegisterNextActivity.this.isFinishing()) {
				Utility.println("timerRunnable...");
				try {
					Thread.sleep(1000);
					if (lastTime > 0) {
						// Example: 15500 ms after lastTime, remain is 44500 and the button shows
						// 44 seconds, because remain / 1000 is integer division.
						final long remain = TIME_OUT - (System.currentTimeMillis() - lastTime);
						RegisterNextActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checked again on the UI thread, since the activity may start
								// finishing between posting and running.
								if (!RegisterNextActivity.this.isFinishing()) {
									if (remain > 0) {
										btnReVercode.setText(getString(
												R.string.reg_waitfor_vercode, remain / 1000));
										btnReVercode.setEnabled(false);
									} else {
										if (count < 3) {
											btnReVercode.setText(R.string.reg_revercode);
											btnReVercode.setEnabled(true);
											
										} 
										else {
											// Limit reached: the button stays disabled, and
											// resetting lastTime to 0 makes later ticks skip the
											// update so this text stays.
											btnReVercode.setText(R.string.reg_over_maxcount);
											btnReVercode.setEnabled(false);
										    lastTime = 0;
										}
									}
								}
							}
						});
					} 
				} catch (InterruptedException e) {
					// The interrupt from onDestroy lands here while sleeping, and returning ends
					// the thread.
					return;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Wakes the timer thread out of its sleep so it exits now rather than on its next
		// isFinishing check.
		timerThread.interrupt();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reg1);
		// Requires the launcher to supply extras with a "Mobile" string; getExtras() returns null
		// when no extras were put.
		mobile = this.getIntent().getExtras().getString("Mobile");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		pnlStep2 = (LinearLayout) this.findViewById(R.id.pnlStep2);
		labMobile = (TextView) this.findViewById(R.id.labMobile);
		labMobile.setText(this.getString(R.string.reg_mobile, mobile));
		txtVercode = (EditText) this.findViewById(R.id.txtVercode);
		txtVercode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int oldStart, int count) {
					// btnStep2 is enabled only while the code text matches RegexUtil's "zipcode"
					// pattern; the field is assigned later in initView but before the user can
					// type.
					if (RegexUtil.isMatch("zipcode", s.toString())) {
						btnStep2.setEnabled(true);
					} else {
						btnStep2.setEnabled(false);
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s){
			}
		});
		txtPwd = (EditText) this.findViewById(R.id.txtPwd);
		txtPwdAgain = (EditText) this.findViewById(R.id.txtPwdAgain);
		txtNick = (EditText) this.findViewById(R.id.txtNick);
		btnReVercode = (Button) this.findViewById(R.id.btnReVercode);
		btnReVercode.setOnClickListener(this);
		btnStep2 = (Button) this.findViewById(R.id.btnStep2);
		btnStep2.setOnClickListener(this);
		
		btnFinish = (Button) this.findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
		pnlStep3 = (LinearLayout) this.findViewById(R.id.pnlStep3);
		// The first countdown starts at once, so resend is disabled for the first minute. The
		// thread is started here, and initView is only called from onCreate, because a Thread may
		// be started only once.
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
			reVercode();
			break;
		case R.id.btnStep2:
			checkVercode();
			break;
		case R.id.btnFinish:
			// Checks run in order: the password is not blank, both password entries are equal
			// after trimming, and the nickname is at least 2 characters. The first failure shows a
			// toast and focuses that field.
			if (txtPwd.getText().toString().trim().length() <= 0) {
				Utility.showToast(this, R.string.user_miss_pwd,
						Toast.LENGTH_SHORT);
				txtPwd.requestFocus();
			} else if (!txtPwd.getText().toString().trim()
					.equals(txtPwdAgain.getText().toString().trim())) {
				Utility.showToast(this, R.string.reg_error_again_pwd,
						Toast.LENGTH_SHORT);
				txtPwdAgain.requestFocus();
			} else if (txtNick.getText().toString().trim().length() < 2) {
				Utility.showToast(this, R.string.user_miss_nick,
						Toast.LENGTH_SHORT);
				txtNick.requestFocus();
			} else {
				submit();
			}
			break;
		}
	}

	private void reVercode() {
		// A still-running earlier request is cancelled before the field is replaced by a fresh
		// task, since an AsyncTask can be executed only once.
		if (taskRequestVercode != null && (taskRequestVercode
				.getStatus().equals(AsyncTask.Status.RUNNING))) {
			taskRequestVercode.cancel(true);
		}
		taskRequestVercode = new AsyncTaskRequestAPI(
				this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait,
				taskRequestVercode);
		RequestPacket request = new RequestPacket();
		request.api = "/send_sms_vercode";
		request.addArgument("action", "reg_user");
		request.addArgument("mobile", mobile);
		taskRequestVercode
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					public void OnPostExecute(ResponsePacket response) {
						if (!RegisterNextActivity.this.isFinishing()) {
							Utility.cancelWaitDialog();
							if (response.Error != null) {
								Utility.showToast(RegisterNextActivity.this,
										response.Error.Message,
										Toast.LENGTH_LONG);
							} else if (response.ResponseHTML.trim().length() <= 0) {
								count += 1;
								lastTime = System.currentTimeMillis();
							} else {
								Utility.showToast(RegisterNextActivity.this,
										R.string.error_NetWorkErr,
										Toast.LENGTH_LONG);
							}
						}
					}
				});
		taskRequestVercode.execute(request);
	}

	private void checkVercode() {
		if (taskCheckVercode != null && (taskCheckVercode
				.getStatus().equals(AsyncTask.Status.RUNNING))) {
			taskCheckVercode.cancel(true);
		}
		taskCheckVercode = new AsyncTaskRequestAPI(
				this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait,
				taskCheckVercode);
		RequestPacket request = new RequestPacket();
		request.api = "/check_sms_vercode";
		request.addArgument("action", "reg_user");
		request.addArgument("mobile", mobile);
		request.addArgument("vercode", txtVercode.getText()
				.toString().trim());
		taskCheckVercode
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					public void OnPostExecute(ResponsePacket response) {
						if (!RegisterNextActivity.this.isFinishing()) {
							Utility.cancelWaitDialog();
							if (response.Error != null) {
								Utility.showToast(RegisterNextActivity.this,
										response.Error.Message,
										Toast.LENGTH_LONG);
							} else if (response.ResponseHTML.trim().length() <= 0) {
								pnlStep2.setVisibility(View.GONE);
								pnlStep3.setVisibility(View.VISIBLE);
								txtPwd.requestFocus();
							} else {
								Utility.showToast(RegisterNextActivity.this,
										R.string.error_NetWorkErr,
										Toast.LENGTH_LONG);
							}
						}
					}
				});
		taskCheckVercode.execute(request);
	}

	private void submit() {
		if (taskSubmit != null
				&& (taskSubmit.getStatus().equals(
						AsyncTask.Status.RUNNING))) {
			taskSubmit.cancel(true);
		}
		taskSubmit = new AsyncTaskRequestAPI(
				this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait,
				taskSubmit);
		RequestPacket request = new RequestPacket();
		request.api = "/quick_reg_user";
		request.addArgument("mobile", mobile);
		request.addArgument("vercode", txtVercode.getText()
				.toString().trim());
		// The trimmed password is sent as the output of StringUtils.MD5Encode, not as typed.
		request.addArgument("password",
				StringUtils.MD5Encode(txtPwd.getText().toString()
				.trim()));
		request.addArgument("userNick", txtNick.getText()
				.toString().trim());
		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				if (!RegisterNextActivity.this.isFinishing()) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(RegisterNextActivity.this,
								response.Error.Message, Toast.LENGTH_LONG);
					} else if (response.ResponseHTML.startsWith("{")) {
						UserInfo ticket = UserInfo
								.parseJson(response.ResponseHTML);
						if (ticket != null) {
							// The new user becomes the application's ticket before the screen
							// closes.
							UILApplication.setTicket(ticket);
							RegisterNextActivity.this.finish();
						} else {
							Utility.showToast(RegisterNextActivity.this,
									R.string.error_JsonDataError,
									Toast.LENGTH_LONG);
						}
					} else {
						Utility.showToast(RegisterNextActivity.this,
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskSubmit.execute(request);
	}
}
