/*
 * Signs a user in either with a name and password posted to the server's /login API, or through QQ
 * or Sina authorization in the social SDK, whose profile data is then posted to /sns_login. Both
 * replies are parsed as JSON, and the UserInfo found there becomes the application-wide ticket and
 * the push-tag user id. After that, the activity either starts the action named by the "Callback"
 * extra, forwarding the launching intent's extras, or returns RESULT_OK carrying the user id. A
 * TaskGainTitle in the reply shows a reward dialog and sets the shared flag, so whenLoginSuccess
 * leaves finishing to the dialog's button. Platform logins only complete because onActivityResult
 * passes SSO results back to the matching handler.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.fragment.TaskDialogHelper;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Action name taken from the launching intent; when non-null, a successful login starts this
	 * action instead of returning a result to the caller.
	 */
	private String callbackAction = null;

	private EditText txtName, txtPwd;
	private AsyncTaskRequestAPI taskSubmit, taskSubmitLogin;
	private UMSocialService umController;
	/**
	 * Every extra of the launching intent, copied into the callback intent; values are read with
	 * getString, so an extra that is not a String arrives as null.
	 */
	private Bundle args = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		callbackAction = getIntent().getStringExtra("Callback");
		args = getIntent().getExtras();

		// The three SSO handlers registered below are looked up again by request code in
		// onActivityResult, so they must be set before any platform login starts.
		umController = UMServiceFactory.getUMSocialService("com.umeng.login",
				RequestType.SOCIAL);

		// 添加QQ平台
		umController.getConfig().supportQQPlatform(this,
				"http://ns.sample.example/about.html");

		umController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		umController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		umController.getConfig().setSsoHandler(new SinaSsoHandler());

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		txtName = (EditText) findViewById(R.id.txtName);
		txtPwd = (EditText) findViewById(R.id.txtPwd);

		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);

		Button btnReg = (Button) findViewById(R.id.btnReg);
		btnReg.setOnClickListener(this);

		RelativeLayout btnResetPwd = (RelativeLayout) findViewById(R.id.btnResetPwd);
		btnResetPwd.setOnClickListener(this);

		LinearLayout btnLoginByQQ = (LinearLayout) findViewById(R.id.btnLoginByQQ);
		btnLoginByQQ.setOnClickListener(this);

		LinearLayout btnLoginBySina = (LinearLayout) findViewById(R.id.btnLoginBySina);
		btnLoginBySina.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnOK:
			// The name must keep at least 5 characters after trimming, and the password at least
			// 1; for example, "  abc " trims to "abc" (length 3), which shows the missing-name
			// toast and focuses the name field.
			if (txtName.getText().toString().trim().length() < 5) {
				Utility.showToast(LoginActivity.this, R.string.user_miss_name,
						Toast.LENGTH_SHORT);
				txtName.requestFocus();
			} else if (txtPwd.getText().toString().trim().length() <= 0) {
				Utility.showToast(LoginActivity.this, R.string.user_miss_pwd,
						Toast.LENGTH_SHORT);
				txtPwd.requestFocus();
			} else {
				submit();
			}
			break;
		case R.id.btnResetPwd:
			intent = new Intent(LoginActivity.this, GetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.btnReg:
			intent = new Intent("com.dalrotia.goddess.Register");
			startActivity(intent);
			break;
		case R.id.btnLoginByQQ:
			// The QQ button authorizes through QZONE, which requestLoginInfoFromUmeng later maps
			// to the platform string "qq".
			loginFromUmeng(SHARE_MEDIA.QZONE);
			break;
		case R.id.btnLoginBySina:
			loginFromUmeng(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = umController.getConfig().getSsoHandler(
				requestCode);
		// Null when the request code belongs to none of the registered SSO handlers, for example a
		// result from GetPwdActivity, so only SSO results are forwarded.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void submit() {
		// A login that is still running is cancelled so that only the newest request's reply
		// updates the screen; the wait dialog is tied to the new task.
		if (taskSubmit != null
				&& taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmit.cancel(true);
		}
		taskSubmit = new AsyncTaskRequestAPI(LoginActivity.this,
				UILApplication.getWebServerHost());
		Utility.showWaitDialog(LoginActivity.this, R.string.alert_wait,
				taskSubmit);

		RequestPacket request = new RequestPacket();
		request.api = "/login";
		request.addArgument("userName", txtName.getText().toString().trim());
		// The server receives the MD5 string of the trimmed password, lowercased, never the typed
		// text.
		request.addArgument(
				"password",
				StringUtils.MD5Encode(txtPwd.getText().toString().trim())
						.toLowerCase());

		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

			@Override
			public void OnPostExecute(ResponsePacket response) {
				// The reply can arrive after the user has left; UI work is skipped once the
				// activity is finishing.
				if (LoginActivity.this.isFinishing())
					return;
				Utility.cancelWaitDialog();
				if (response.Error != null) {
					Utility.showToast(LoginActivity.this,
							response.Error.Message, Toast.LENGTH_LONG);
				} else {
					// A body that does not start with "{" is reported as a network error instead
					// of being parsed; a parse failure inside the try leaves jsonObj null, which
					// later gives the data-error toast.
					if (response.ResponseHTML.startsWith("{")) {
						UserInfo ticket = null;
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(response.ResponseHTML);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Setting flag here, before whenLoginSuccess runs below, keeps that method
						// from finishing the activity, so the reward dialog stays visible until
						// its button is pressed.
						if (jsonObj != null && !jsonObj.isNull("TaskGainTitle")) {
							flag = true;
							jsonObj.optString("TaskGainTitle");
							// optInt gives 0 when TaskGainMoney is absent, so the dialog then
							// shows "0".
							int TaskGainMoney = jsonObj
									.optInt("TaskGainMoney");

							TaskDialogHelper dialogHelper = new TaskDialogHelper(
									LoginActivity.this);
							dialogHelper.readyLogin("" + TaskGainMoney,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (callbackAction != null) {
												Intent intent = new Intent(
														callbackAction);
												intent.setPackage(getPackageName());
												for (String key : args.keySet()) {
													intent.putExtra(key, args
															.getString(key));
												}
												startActivity(intent);
												finish();
											} else {
												Intent intent = new Intent();
												intent.putExtra("UserId",
														UILApplication
																.getTicket().UserId);
												setResult(Activity.RESULT_OK,
														intent);
												finish();
											}
										}
									});
						}
						if (jsonObj != null && !jsonObj.isNull("UserInfo")) {
							// UserInfo is nested as its own JSON text and is parsed separately; an
							// absent or unparseable value leaves ticket null and shows the
							// data-error toast.
							String TicketStr = jsonObj.optString("UserInfo");
							ticket = UserInfo.parseJson(TicketStr);
						}

						if (ticket != null) {
							whenLoginSuccess(ticket);
						} else {
							Utility.showToast(LoginActivity.this,
									R.string.error_JsonDataError,
									Toast.LENGTH_LONG);
						}
					} else {
						Utility.showToast(LoginActivity.this,
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
				}
			}
		});
		taskSubmit.execute(request);
	}

	/**
	 * Order matters: the ticket is stored first, then the goddess and VIP data loads and the
	 * push-tag update run, and only after that does navigation start, so the next screen sees a
	 * logged-in user.
	 */
	private void whenLoginSuccess(UserInfo ticket) {

		// 设置当前用户登录
		UILApplication.setTicket(ticket);
		UILApplication.loadGoddess();
		UILApplication.loadUserVip();
		// The push tags get the new user id and are saved.
		JPushTags.getJpushTags(LoginActivity.this).UserId = ticket.UserId
				.toString();
		JPushTags.getJpushTags(LoginActivity.this).Save();

		Utility.println("login success");
		if (callbackAction != null) {
			Intent intent = new Intent(callbackAction);
			intent.setPackage(getPackageName());
			for (String key : args.keySet()) {
				intent.putExtra(key, args.getString(key));
			}
			startActivity(intent);
			// flag true means a reward dialog is showing, and its button calls finish instead.
			if (!flag) {
				finish();
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("UserId", ticket.UserId);
			setResult(Activity.RESULT_OK, intent);

			if (!flag) {
				finish();
			}
		}
	}

	/**
	 * Set to true only by the two reply handlers when a reward is present and never reset, so once
	 * set it stays true for this activity instance.
	 */
	private boolean flag = false;

	/**
	 * Runs OAuth for the chosen platform; a completed authorization that includes a "uid" goes on
	 * to fetch the profile, while an error, a cancel or a missing uid only closes the wait dialog,
	 * plus a toast for error or missing uid.
	 */
	private void loginFromUmeng(final SHARE_MEDIA platform) {
		Utility.showWaitDialog(LoginActivity.this, R.string.alert_wait);
		umController.doOauthVerify(LoginActivity.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (LoginActivity.this.isFinishing())
							return;
						Utility.cancelWaitDialog();
						// A missing bundle or uid counts as a failed authorization even though
						// onComplete was called.
						if (value != null && value.getString("uid") != null) {
							Utility.println("doOauthVerify.onComplete");
							// only key names are logged, values may hold tokens
							for (String key : value.keySet())
								Utility.println(key);

							requestLoginInfoFromUmeng(platform);
						} else {
							Toast.makeText(LoginActivity.this, "授权失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						e.printStackTrace();
						if (LoginActivity.this.isFinishing())
							return;
						Utility.cancelWaitDialog();
						Toast.makeText(LoginActivity.this,
								"授权失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						if (LoginActivity.this.isFinishing())
							return;
						Utility.cancelWaitDialog();
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}
				});
	}

	private void requestLoginInfoFromUmeng(final SHARE_MEDIA platform) {
		Utility.showWaitDialog(LoginActivity.this, R.string.alert_wait);
		// The profile request completes asynchronously; the log line after this call runs as soon
		// as the request is issued, before onComplete.
		umController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						Utility.println("获取平台数据开始...");
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (LoginActivity.this.isFinishing())
							return;
						Utility.cancelWaitDialog();
						// Anything other than status 200 with a map is only logged; the wait
						// dialog has already been dismissed above.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							// only key names are logged, values may hold tokens
							for (String key : keys) {
								sb.append(key
										+ "\r\n");
							}
							Utility.println(sb.toString());

							UserInfo userInfo = new UserInfo();
							// uid, screen_name and access_token are read without checks, so the
							// map must contain all three; profile_image_url is optional.
							userInfo.UserName = info.get("uid").toString();
							userInfo.UserNick = info.get("screen_name")
									.toString();
							String Token = info.get("access_token").toString();

							if (info.containsKey("profile_image_url")) {
								userInfo.UserIcon = info
										.get("profile_image_url").toString();
							}
							// QZONE becomes "qq" and every other platform becomes "sina", which
							// the server receives as the platform argument.
							if (platform.equals(SHARE_MEDIA.QZONE)) {
								userInfo.Platform = "qq";
							} else {
								userInfo.Platform = "sina";
							}

							postUserInfo(userInfo, Token);
						} else {
							Log.e("APP", "发生错误：" + status);
						}
					}
				});
		Utility.println("getPlatformInfo.finish");
	}

	/**
	 * Posts the platform profile and access token to /sns_login, then handles the reply like
	 * submit, with an extra check on the user id and a default platform.
	 */
	private void postUserInfo(final UserInfo user, String Token) {
		Utility.showWaitDialog(LoginActivity.this, R.string.alert_wait);
		// As in submit, a running platform login is cancelled so that only the latest reply is
		// handled.
		if (taskSubmitLogin != null
				&& taskSubmitLogin.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmitLogin.cancel(true);
		}
		taskSubmitLogin = new AsyncTaskRequestAPI(LoginActivity.this,
				UILApplication.getWebServerHost());

		RequestPacket request = new RequestPacket();
		request.api = "/sns_login";
		request.addArgument("userName", user.UserName);
		request.addArgument("platform", user.Platform);
		request.addArgument("userNick", user.UserNick);
		request.addArgument("userIcon", user.UserIcon);
		request.addArgument("token", Token);
		request.addArgument("gender", user.Gender);

		taskSubmitLogin
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (LoginActivity.this.isFinishing())
							return;
						Utility.cancelWaitDialog();
						if (response.Error != null) {
							Utility.showToast(LoginActivity.this,
									response.Error.Message, Toast.LENGTH_LONG);
						} else {
							if (response.ResponseHTML.startsWith("{")) {
								UserInfo ticket = null;
								JSONObject jsonObj = null;
								try {
									jsonObj = new JSONObject(
											response.ResponseHTML);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (jsonObj != null
										&& !jsonObj.isNull("TaskGainTitle")) {
									flag = true;
									jsonObj.optString("TaskGainTitle");
									int TaskGainMoney = jsonObj
											.optInt("TaskGainMoney");

									TaskDialogHelper dialogHelper = new TaskDialogHelper(
											LoginActivity.this);
									dialogHelper.readyLogin(TaskGainMoney + "",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if (callbackAction != null) {
														Intent intent = new Intent(
																callbackAction);
														intent.setPackage(getPackageName());
														for (String key : args
																.keySet()) {
															intent.putExtra(
																	key,
																	args.getString(key));
														}
														startActivity(intent);
														finish();
													} else {
														Intent intent = new Intent();
														intent.putExtra(
																"UserId",
																UILApplication
																		.getTicket().UserId);
														setResult(
																Activity.RESULT_OK,
																intent);
														finish();
													}
												}
											});
								}
								if (jsonObj != null
										&& !jsonObj.isNull("UserInfo")) {
									String TicketStr = jsonObj
											.optString("UserInfo");
									ticket = UserInfo.parseJson(TicketStr);
								}

								// Unlike the password login, a ticket without a UserId is also
								// rejected, because the user id goes into the push tags and the
								// result intent.
								if (ticket == null || ticket.UserId == null) {
									Utility.showToast(LoginActivity.this,
											R.string.error_JsonDataError,
											Toast.LENGTH_LONG);
									return;
								}
								// An empty or missing platform in the server's UserInfo falls back
								// to "qq".
								if (ticket.Platform == null
										|| ticket.Platform.length() <= 0)
									ticket.Platform = "qq";

								UILApplication.setTicket(ticket);
								whenLoginSuccess(ticket);
							} else {
								Utility.showToast(LoginActivity.this,
										R.string.error_NetWorkErr,
										Toast.LENGTH_LONG);
							}
						}
					}
				});
		taskSubmitLogin.execute(request);
	}
}
