/*
 * Runs an SMS top-up flow in the hosting PayActivity: the user picks an amount, confirms a mobile
 * number, and the server then either returns a text to send through the device's messaging app or
 * asks for a verification code typed into a fourth panel. Each server call has its own
 * AsyncTaskRequestAPI field, and starting a call cancels a still-running call of the same kind.
 * The orderid taken from the order-creation reply is shared by the code submission and the order
 * status query. When the order reports finished, the status query refreshes the cached user ticket
 * and the account labels; panels switch by visibility as each reply arrives.
 */
package com.dalrotia.goddess.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.RegexUtil;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.PayActivity;
import com.dalrotia.goddess.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySmsFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "SMSPAY";

	/**
	 * Hosting activity, cast in onCreate, so this fragment fails with a ClassCastException under
	 * any other activity.
	 */
	private PayActivity parent;

	private TextView MobileHide;

	/**
	 * The four amount choices, kept as a manual radio group by checkButton; currentButton mirrors
	 * the checked one and its tag holds the amount text.
	 */
	private RadioButton[] moneyButtons;
	private RadioButton currentButton = null;
	private Button btnSubmit1, btnSubmit2,btnSubmit4;
	private LinearLayout pnlStep1, pnlStep2, pnlStep3,pnlStep4,pnlAccount;
	private EditText txtMobile,txtMobile4;
	private LinearLayout pnlSuccess;
	private AsyncTaskRequestAPI taskRequestUserInfo, taskCreateOrder,taskRequestOrderMoblie,
			taskRequestOrder;

	private Button btnRefresh;
	private TextView labName, labMoney, labNick, labUserId;
	private TextView labPayMoney, labReturnSB, labPayTime, labOrderNo;
	private TextView labKF,labKFQQ,labKFMobile,txtHit04,txtHitMoney;

	/**
	 * money is parsed from the selected button's tag when btnSubmit1 is pressed and is sent as
	 * "amount" by createOrder.
	 */
	private int step = 1, money;
	/**
	 * Stays 0 until an order-creation reply arrives; requestOrder is only triggered when it is
	 * greater than 0.
	 */
	private int orderid;
	/**
	 * Request code used to recognise the return from the messaging app in onActivityResult.
	 */
	private static final int REQ_SEND_SMS = 1004;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (PayActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_sms, container, false);
		initView(view);

		return view;
	}

	/**
	 * 初始化UI
	 * 
	 * @param view
	 */
	private void initView(View view) {
		MobileHide = (TextView) view.findViewById(R.id.MobileHide);
		labKFMobile = (TextView) view.findViewById(R.id.labKFMobile);
		// The configured name fills the format placeholder only when it is longer than one
		// character; otherwise a fixed label is used.
		String name = UILApplication.GetUmengConfig(getActivity()).MobileStrategyName;
		if (name != null && name.length() > 1) {
			String sname = getString(R.string.sms_mobile_strategy_name);
			sname = String.format(sname,name);
			MobileHide.setText(sname);
		}
		else {
			String sname = getString(R.string.sms_mobile_strategy_name);
			sname = String.format(sname,"新浪支付");
			MobileHide.setText(sname);
		}

		// The customer-service phone is shown only when the configured CustomerTel is longer than
		// six characters, otherwise a QQ-only string; labKFQQ and labKF below follow the same
		// rule.
		if(MobclickAgent.getConfigParams(getActivity(), "CustomerTel")!=null && MobclickAgent.getConfigParams(getActivity(), "CustomerTel").length()>6){
			labKFMobile.setText(getString(R.string.user_pay_customer02, MobclickAgent.getConfigParams(getActivity(), "CustomerQQ"), MobclickAgent.getConfigParams(getActivity(), "CustomerTel")));
		}else{
			labKFMobile.setText(getString(R.string.user_pay_customer03, MobclickAgent.getConfigParams(getActivity(), "CustomerQQ")));
		}



		txtMobile4 = (EditText) view.findViewById(R.id.txtMobile4);
		txtHit04 = (TextView) view.findViewById(R.id.txtHit04);
		btnSubmit4 = (Button) view.findViewById(R.id.btnSubmit4);
		pnlStep4 = (LinearLayout) view.findViewById(R.id.pnlStep4);
		txtHitMoney = (TextView) view.findViewById(R.id.txtHitMoney);
		btnSubmit4.setOnClickListener(this);

		pnlAccount = (LinearLayout) view.findViewById(R.id.pnlAccount);
		labName = (TextView) view.findViewById(R.id.labName);
		labMoney = (TextView) view.findViewById(R.id.labMoney);
		labNick = (TextView) view.findViewById(R.id.labNick);
		labUserId = (TextView) view.findViewById(R.id.labUserId);

		btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		// Account labels start from the cached ticket only when logged in; btnRefresh or a
		// finished order updates them later.
		if (UILApplication.getTicket() != null) {
			labName.setText(UILApplication.getTicket().UserName);
			labMoney
					.setText(getString(R.string.gift_money,
							UILApplication.getTicket().Money));
			labNick.setText(UILApplication.getTicket().UserNick);
			labUserId.setText(UILApplication.getTicket().UserId + "");
		}

		pnlStep1 = (LinearLayout) view.findViewById(R.id.pnlStep1);
		RadioButton btnMoney5 = (RadioButton) view.findViewById(R.id.btnMoney5);
		btnMoney5.setOnClickListener(this);
		RadioButton btnMoney10 = (RadioButton) view
				.findViewById(R.id.btnMoney10);
		btnMoney10.setOnClickListener(this);
		RadioButton btnMoney20 = (RadioButton) view
				.findViewById(R.id.btnMoney20);
		btnMoney20.setOnClickListener(this);
		RadioButton btnMoney30 = (RadioButton) view
				.findViewById(R.id.btnMoney30);
		btnMoney30.setOnClickListener(this);

		moneyButtons = new RadioButton[] { btnMoney5, btnMoney10, btnMoney20,
				btnMoney30 };
		// Preselecting the second amount makes sure currentButton is set before btnSubmit1 can
		// read its tag.
		checkButton(btnMoney10);

		btnSubmit1 = (Button) view.findViewById(R.id.btnSubmit1);
		btnSubmit1.setOnClickListener(this);

		pnlStep2 = (LinearLayout) view.findViewById(R.id.pnlStep2);
		txtMobile = (EditText) view.findViewById(R.id.txtMobile);
		btnSubmit2 = (Button) view.findViewById(R.id.btnSubmit2);
		btnSubmit2.setOnClickListener(this);

		pnlStep3 = (LinearLayout) view.findViewById(R.id.pnlStep3);
		pnlSuccess = (LinearLayout) view.findViewById(R.id.pnlSuccess);
		labPayMoney = (TextView) view.findViewById(R.id.labPayMoney);
		labReturnSB = (TextView) view.findViewById(R.id.labReturnSB);
		labPayTime = (TextView) view.findViewById(R.id.labPayTime);
		labOrderNo = (TextView) view.findViewById(R.id.labOrderNo);


		labKFQQ = (TextView) view.findViewById(R.id.labKFQQ);
		labKFQQ.setText(getString(R.string.sms_prompt, MobclickAgent.getConfigParams(getActivity(), "CustomerQQ"), MobclickAgent.getConfigParams(getActivity(), "CustomerTel")));

		if(MobclickAgent.getConfigParams(getActivity(), "CustomerTel")!=null && MobclickAgent.getConfigParams(getActivity(), "CustomerTel").length()>6){
			labKFQQ.setText(getString(R.string.sms_prompt, MobclickAgent.getConfigParams(getActivity(), "CustomerQQ"), MobclickAgent.getConfigParams(getActivity(), "CustomerTel")));
		}else{
			labKFQQ.setText(getString(R.string.sms_prompt_no_phone,  MobclickAgent.getConfigParams(getActivity(), "CustomerQQ")));
		}


		labKF = (TextView) view.findViewById(R.id.labKF);
		if(MobclickAgent.getConfigParams(getActivity(), "CustomerTel")!=null && MobclickAgent.getConfigParams(getActivity(), "CustomerTel").length()>6){
			labKF.setText(getString(R.string.user_pay_customer, MobclickAgent.getConfigParams(getActivity(), "CustomerQQ"), MobclickAgent.getConfigParams(getActivity(), "CustomerTel")));
		}else{
			labKF.setText(getString(R.string.user_pay_customer_qq,  MobclickAgent.getConfigParams(getActivity(), "CustomerQQ")));
		}


	}

	/**
	 * Checks the matching button and unchecks the other three; a button outside moneyButtons
	 * unchecks all of them and leaves currentButton unchanged.
	 */
	private void checkButton(RadioButton check) {
		for (RadioButton btn : moneyButtons) {
			if (btn == check) {
				btn.setChecked(true);
				currentButton = btn;
			} else {
				btn.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			// Without a ticket, refresh starts the login flow instead, since requestUserInfo reads
			// the ticket's UserId.
			if (UILApplication.getTicket() == null) {
				LoginHelper helper = new LoginHelper(getActivity());
				helper.readyLogin();
				return;
			}
			requestUserInfo();
			break;
		case R.id.btnMoney5:
		case R.id.btnMoney10:
		case R.id.btnMoney20:
		case R.id.btnMoney30:
			checkButton((RadioButton) v);
			break;
		case R.id.btnSubmit1:
			// Parsed before the login check, so a non-numeric tag throws here; a tag of "20" gives
			// money 20.
			money = Integer.parseInt(currentButton.getTag().toString());
			if (UILApplication.getTicket() == null) {
				LoginHelper helper = new LoginHelper(getActivity());
				helper.readyLogin();
				return;
			}
			// Moves from the amount panel to the mobile panel and prefills the field with the
			// ticket's mobile.
			step = 2;
			pnlStep1.setVisibility(View.GONE);
			pnlAccount.setVisibility(View.GONE);
			pnlStep2.setVisibility(View.VISIBLE);
			txtMobile.setText(UILApplication.getTicket().Mobile);
			txtMobile.requestFocus();
			break;
		case R.id.btnSubmit2:
			// An empty or blank number and a number failing the "mobile" pattern both show the
			// same toast and return focus without creating an order.
			if(txtMobile.getText().toString().trim().length() <= 0){
				Utility.showToast(getActivity(), R.string.reg_miss_mobile, Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
				return;
			}else if(!RegexUtil.isMatch("mobile", txtMobile.getText().toString())){
				Utility.showToast(getActivity(), R.string.reg_miss_mobile,Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
				return;
			}
			createOrder();
			break;
		case R.id.btnSubmit4:
			// The code is only checked for being non-empty; its format is left to the server.
			if(txtMobile4.getText() == null || txtMobile4.getText().toString().equals("")){
				Utility.showToast(getActivity(), "验证码不能为空", Toast.LENGTH_LONG);
				return;
			}
			requestOrderMobile();
			break;
		default:
			
			break;
		}
	}

	/**
	 * 创建订单
	 */
	private void createOrder() {
		// Cancelling a running request keeps only one order creation in flight; the wait dialog is
		// then bound to the new task.
		if (taskCreateOrder != null
				&& taskCreateOrder.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			taskCreateOrder.cancel(true);
		}
		taskCreateOrder = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		Utility.showWaitDialog(getActivity(), R.string.alert_wait,
				taskCreateOrder);
		RequestPacket request = new RequestPacket();
		request.api = "/sms_charge/get_charge_method.php";
		// Needs a ticket; this is only reached through btnSubmit2, after btnSubmit1's login check.
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("mobile",txtMobile.getText().toString().trim());
		request.addArgument("amount", money);


		taskCreateOrder.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// A reply arriving after the fragment is detached is dropped before touching
				// dialogs or views.
				if (getActivity() == null)
					return;
				Utility.cancelWaitDialog();
				// Transport errors show the server message, and a body that does not start with
				// "{" shows the generic network error.
				if (response.Error != null) {
					Utility.showToast(getActivity(), response.Error.Message,
							Toast.LENGTH_LONG);
				} else if (!response.ResponseHTML.trim().startsWith("{")) {
					Utility.showToast(getActivity(),
							R.string.error_NetWorkErr, Toast.LENGTH_LONG);
				} else {
					try {
						JSONObject obj = new JSONObject(
								response.ResponseHTML.trim());
						// A missing client_action, or any value other than SUBMIT_VERIFYCODE,
						// takes the SMS path; only SUBMIT_VERIFYCODE switches to the
						// verification-code panel.
						if(obj.isNull("client_action")||!obj.opt("client_action").equals("SUBMIT_VERIFYCODE")){
						// An orderid of "57" in the reply is stored as 57, enabling the later
						// status query.
						orderid = Integer.parseInt(obj.getString("orderid"));
						String channel = obj.getString("channel");
						String context = obj.getString("smschargetext");
						// Opens the messaging app addressed to the returned channel with the
						// charge text prefilled as the body.
						Uri smsToUri = Uri.parse("smsto:" + channel);
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						intent.putExtra("sms_body", context);
						// Started for result so that returning from the messaging app triggers
						// onActivityResult and the order query.
						startActivityForResult(intent, REQ_SEND_SMS);
						step = 3;
                        pnlStep2.setVisibility(View.GONE);
                        pnlStep3.setVisibility(View.VISIBLE);
                        pnlAccount.setVisibility(View.VISIBLE);
						Utility.showToast(getActivity(),
								R.string.sms_please_send,Toast.LENGTH_LONG);
						}else{
							// Verification path: shows pnlStep4 with the amount suffixed by 元 (an
							// amount of "10" becomes "10元") and the mobile the code was sent to.
							orderid = Integer.parseInt(obj.getString("orderid"));
							String mobile = obj.optString("mobile");
							String amount = obj.optString("amount")+"元";
							pnlStep2.setVisibility(View.GONE);
							pnlStep3.setVisibility(View.GONE);
							pnlAccount.setVisibility(View.GONE);
							pnlStep4.setVisibility(View.VISIBLE);
							txtHitMoney.setText(amount);
							txtHit04.setText(mobile);
							Utility.showToast(getActivity(),
									"请输入短信验证码",Toast.LENGTH_LONG);
						}
					} catch (JSONException e) {
						// A missing key or bad JSON is only logged; the wait dialog is already
						// closed and the panels stay as they were, though orderid may already be
						// set.
						e.printStackTrace();
					}
				}
			}
		});
		taskCreateOrder.execute(request);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The query runs on any return from the messaging app, whatever resultCode it gives, as
		// long as an order id was stored.
		switch (requestCode) {
		case REQ_SEND_SMS:
			if (orderid > 0) requestOrder();
			break;
		default:
			break;
		}
	}


	/**
	 * 提交短信验证码
	 */
	private void requestOrderMobile() {

		// Same pattern as createOrder: cancel a running submission, then bind a new task to the
		// wait dialog.
		if (taskRequestOrderMoblie != null
				&& taskRequestOrderMoblie.getStatus().equals(
				AsyncTask.Status.RUNNING)) {
			taskRequestOrderMoblie.cancel(true);
		}
		taskRequestOrderMoblie = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		Utility.showWaitDialog(getActivity(), R.string.alert_wait,
				taskRequestOrderMoblie);
		RequestPacket request = new RequestPacket();
		request.api = "/sms_charge/submit_verifycode.php";
		// The code is sent untrimmed together with the orderid stored by createOrder.
		request.addArgument("verifycode", txtMobile4.getText().toString());
		request.addArgument("orderid", orderid);
		request.addArgument("userId", UILApplication.getTicket().UserId);
		taskRequestOrderMoblie.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (getActivity() == null)
					return;
				Utility.cancelWaitDialog();
				if (response.Error != null) {
					Utility.showToast(getActivity(), response.Error.Message,
							Toast.LENGTH_LONG);
				} else if (response.ResponseHTML.trim().startsWith("{")) {
					Utility.showToast(getActivity(),
							R.string.error_NetWorkErr, Toast.LENGTH_LONG);
				} else {
					try{
						// Parses the untrimmed body: "1" means success, any other number means
						// failure, and text that is not a number also shows the failure toast.
						int i = Integer.valueOf(response.ResponseHTML);
						if(i == 1){
							pnlStep2.setVisibility(View.GONE);
							pnlStep3.setVisibility(View.VISIBLE);
							pnlStep4.setVisibility(View.GONE);
							pnlAccount.setVisibility(View.VISIBLE);
							Utility.showToast(getActivity(), "充值成功，系统稍后会把神币打到你的帐号上", Toast.LENGTH_LONG);
							// After a successful code, the status query fills the success panel
							// once the order is finished.
							if (orderid > 0) requestOrder();
						}else{
							Utility.showToast(getActivity(), "充值失败", Toast.LENGTH_LONG);
						}
					}catch (Exception e){
						Utility.showToast(getActivity(), "充值失败", Toast.LENGTH_LONG);
					}

				}
			}
		});
		taskRequestOrderMoblie.execute(request);
	}


	/**
	 * 查询短信订单
	 */
	private void requestOrder() {

		// Cancels a running status query so that only the latest one updates the success panel.
		if (taskRequestOrder != null
				&& taskRequestOrder.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			taskRequestOrder.cancel(true);
		}
		taskRequestOrder = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		Utility.showWaitDialog(getActivity(), R.string.alert_wait,
				taskRequestOrder);
		RequestPacket request = new RequestPacket();
		request.api = "/sms_charge/get_smsorder.php";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("orderid", orderid);

		/**
		 * 充值完成
		 */
		taskRequestOrder.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (getActivity() == null)
					return;
				Utility.cancelWaitDialog();
				if (response.Error != null) {
					Utility.showToast(getActivity(), response.Error.Message,
							Toast.LENGTH_LONG);
				} else if (response.ResponseHTML.trim().startsWith("{")) {
					try {
						JSONObject obj = new JSONObject(
								response.ResponseHTML.trim());
						// Only a "finished" status fills and shows the success panel; any other
						// status leaves it hidden with no message.
						if ("finished".equals(obj.getString("status"))) {
							pnlSuccess.setVisibility(View.VISIBLE);
							labPayMoney.setText(getString(R.string.gift_ruan,
									obj.getString("amount")));
							labReturnSB.setText(getString(R.string.gift_money,
									obj.getString("shenbi")));
							labPayTime.setText(obj.getString("createdat"));
							labOrderNo.setText(obj.getString("id"));
							// Refreshes the account labels so that the new balance is shown after
							// the charge.
							requestUserInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Utility.showToast(getActivity(),
							R.string.error_NetWorkErr, Toast.LENGTH_LONG);
				}
			}
		});
		taskRequestOrder.execute(request);
	}

	/**
	 * 请求个人信息
	 */
	private void requestUserInfo() {
		if (taskRequestUserInfo != null
				&& taskRequestUserInfo.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			taskRequestUserInfo.cancel(true);
		}
		// The button stays disabled while the request runs and is re-enabled in the callback even
		// when the reply is an error.
		btnRefresh.setText(R.string.sms_btn_refreshing);
		btnRefresh.setEnabled(false);
		taskRequestUserInfo = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_userinfo";
		// Needs a ticket: btnRefresh checks for one, and the order paths are only reached after
		// login.
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("screen", Utility.getScreenSize(getActivity()));
		taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (getActivity() == null)
					return;
				btnRefresh.setText(R.string.sms_btn_refresh);
				btnRefresh.setEnabled(true);
				// An error or a non-JSON body leaves the labels unchanged without any message.
				if (response.Error != null
						|| !response.ResponseHTML.startsWith("{")) {
					return;
				}
				UserInfo user = UserInfo.parseJson(response.ResponseHTML);
				// Replaces the application-wide ticket, then the labels are read back from it.
				UILApplication.setTicket(user);
				labName.setText(UILApplication.getTicket().UserName);
				labMoney.setText(getString(R.string.gift_money,
						UILApplication.getTicket().Money));
				labNick.setText(UILApplication.getTicket().UserNick);
				labUserId.setText(UILApplication.getTicket().UserId + "");
			}
		});
		taskRequestUserInfo.execute(request);
	}


}
