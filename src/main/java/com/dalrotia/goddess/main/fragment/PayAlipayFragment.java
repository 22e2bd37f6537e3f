/*
 * Lets a logged-in user pick a top-up amount and pay it through the Alipay SDK or a web payment
 * screen, and shows and refreshes the account's name, nickname, id and balance. initView fills the
 * account panel from the shared ticket in UILApplication, wires every button to onClick and
 * preselects the 50 amount. On submit, onClick reads the amount from the checked button's tag and
 * then does one of three things: sends the user to login, builds and signs an order in payAlipay
 * and runs the SDK on a background thread, or starts PayWebAlipayAcivity when the PayWebFlag
 * argument is set. The pay thread hands its result string to mHandler, which on code 9000
 * refreshes the account through requestUserInfo.
 */
package com.dalrotia.goddess.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.PayActivity;
import com.dalrotia.goddess.main.PayWebAlipayAcivity;
import com.dalrotia.goddess.main.R;
import com.dalrotia.goddess.main.alipay.Keys;
import com.dalrotia.goddess.main.alipay.Result;
import com.dalrotia.goddess.main.alipay.Rsa;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PayAlipayFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "ALIPAY";
    public static final int PayWebResault = 100051;

    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = RQF_PAY + 1;

    /**
     * The amount button currently checked; checkButton sets it and submit reads it, so it must be
     * non-null before btnSubmit is clicked, which initView ensures by checking the 50 button.
     */
    private RadioButton currentButton = null;
    private TextView labKF;
    private RadioButton[] moneyButtons;// 选择金额
    private Button btnSubmit;// 提交按钮
    private TextView labName, labMoney, labNick, labUserId;
    private LinearLayout pnlAccount;
    private Button btnRefresh;
    /**
     * Holds the latest account refresh task so requestUserInfo can cancel it if it is still
     * running when a new refresh starts.
     */
    private AsyncTaskRequestAPI taskRequestUserInfo;
    private PayActivity parent;
    /**
     * Set from the "PayWebFlag" fragment argument in onCreateView; when true, submit opens the web
     * payment activity instead of calling the SDK directly.
     */
    private boolean WebFlag = false;
    private boolean IsRecharge = false;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    parent = (PayActivity)getActivity();
};

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(getArguments()!=null){
        WebFlag = getArguments().getBoolean("PayWebFlag", false);
    }

      View view =inflater.inflate(R.layout.pay_alipay, container, false);
      initView(view);
      return view;
}

	private void initView(View view){
		pnlAccount = (LinearLayout) view.findViewById(R.id.pnlAccount);
		labName = (TextView) view.findViewById(R.id.labName);
		labMoney = (TextView) view.findViewById(R.id.labMoney);
		labNick = (TextView) view.findViewById(R.id.labNick);
		labUserId = (TextView) view.findViewById(R.id.labUserId);
		btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		// The account labels are filled only when a ticket exists; without login they keep their
		// layout text until a refresh succeeds.
		if (UILApplication.getTicket() != null) {
			labName.setText(UILApplication.getTicket().UserName);
			labMoney.setText(getString(R.string.gift_money, UILApplication.getTicket().Money));
			labNick.setText(UILApplication.getTicket().UserNick);
            labUserId.setText(UILApplication.getTicket().UserId + "");
		}

		RadioButton btnMoney10 = (RadioButton) view.findViewById(R.id.btnMoney10);
		btnMoney10.setOnClickListener(this);
		RadioButton btnMoney20 = (RadioButton) view.findViewById(R.id.btnMoney20);
		btnMoney20.setOnClickListener(this);
		RadioButton btnMoney30 = (RadioButton) view.findViewById(R.id.btnMoney30);
		btnMoney30.setOnClickListener(this);
		RadioButton btnMoney50 = (RadioButton) view.findViewById(R.id.btnMoney50);
		btnMoney50.setOnClickListener(this);
		RadioButton btnMoney100 = (RadioButton) view.findViewById(R.id.btnMoney100);
		btnMoney100.setOnClickListener(this);
		RadioButton btnMoney500 = (RadioButton) view.findViewById(R.id.btnMoney500);
		btnMoney500.setOnClickListener(this);
		RadioButton btnMoney1000 = (RadioButton) view.findViewById(R.id.btnMoney1000);
		btnMoney1000.setOnClickListener(this);
		RadioButton btnMoney5000 = (RadioButton) view.findViewById(R.id.btnMoney5000);
		btnMoney5000.setOnClickListener(this);
		moneyButtons = new RadioButton[] { btnMoney10, btnMoney20, btnMoney30, btnMoney50, btnMoney100, btnMoney500, btnMoney1000, btnMoney5000 };

		checkButton(btnMoney50);

		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		labKF = (TextView) view.findViewById(R.id.labKF);
		// The message with both contacts is used only when the remote "CustomerTel" config value
		// is longer than 6 characters; otherwise only the QQ value is shown.
		if (MobclickAgent.getConfigParams(getActivity(), "CustomerTel") != null && MobclickAgent.getConfigParams(getActivity(), "CustomerTel").length() > 6) {
			labKF.setText(getString(R.string.user_pay_customer, MobclickAgent.getConfigParams(getActivity(), "CustomerQQ"), MobclickAgent.getConfigParams(getActivity(), "CustomerTel")));
		} else {
			labKF.setText(getString(R.string.user_pay_customer_qq, MobclickAgent.getConfigParams(getActivity(), "CustomerQQ")));
		}
	}
	/**
	 * Keeps exactly one amount button checked by walking all of moneyButtons, checking the given
	 * one and unchecking the rest, and records it in currentButton; a button not in the array
	 * unchecks all and leaves currentButton unchanged.
	 */
	private void checkButton(RadioButton check) {
		for (RadioButton btn : moneyButtons) {
			if (btn == check) {
				btn.setChecked(true);
				currentButton = btn;
			} else
				btn.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:// 提交按钮
            // Each amount button's tag must be an integer string; e.g. a tag "50" gives 50, which
            // payAlipay receives widened to 50.0f.
            int money = Integer.parseInt(currentButton.getTag().toString());
            // Without a ticket the user is sent to login and no payment starts.
            if (UILApplication.getTicket() == null) {
                LoginHelper helper = new LoginHelper(getActivity());
                helper.readyLogin();
            } else if (WebFlag != true) {
                payAlipay(money);
            } else {
                Intent intent = new Intent(getActivity(), PayWebAlipayAcivity.class);
                intent.putExtra("money", money);
                startActivity(intent);
            }
            break;
        case R.id.btnRefresh:
            if (UILApplication.getTicket() == null) {
                LoginHelper helper = new LoginHelper(getActivity());
                helper.readyLogin();
            } else {
                requestUserInfo();
            }
            break;
		case R.id.btnMoney10:
		case R.id.btnMoney20:
		case R.id.btnMoney30:
		case R.id.btnMoney50:
		case R.id.btnMoney100:
		case R.id.btnMoney500:
		case R.id.btnMoney1000:
		case R.id.btnMoney5000:
			checkButton((RadioButton) v);
			break;
		}
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void payAlipay(float money) {
		// Anything thrown while building, signing or encoding the order shows the failure dialog;
		// errors inside payThread are not caught by this try.
		String info = null;
		try {
			// 完整的符合支付宝参数规范的订单信息
			info = getNewOrderInfo(money);
			// 对订单做RSA 签名
			String sign = Rsa.sign(info, Keys.PRIVATE);
			sign = URLEncoder.encode(sign, "UTF-8");
			// The signature is URL-encoded before it is appended, and the sign and sign_type pairs
			// follow the signed string, so they are not part of what was signed.
			info += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
			Log.i("ExternalPartner", "start pay");
			Log.i(TAG, "info = " + info);
			// start the pay.
			final String orderInfo = info;
			Thread payThread = new Thread() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(getActivity());
					String result = alipay.pay(orderInfo);

					Log.i(TAG, "result = " + result);
					// The result goes to mHandler instead of being shown here because run executes
					// on the worker thread; handleMessage does the UI work.
					Message msg = mHandler.obtainMessage();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 必须异步调用
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Utility.showMessageDialog(getActivity(), getString(R.string.alipay_remote_call_failed));
		}
	}

	/**
	 * create complete order info. 创建完整的订单信息.
	 * 
	 * @param -Float
	 *            money.
	 * @return String.
	 */
	private String getNewOrderInfo(float money) {
		// Each field is written as key="value" joined by &; each append after the first closes the
		// previous value's quote before opening the next key.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(Keys.DEFAULT_PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append(getString(R.string.user_pay_subject, getString(R.string.app_name)));
		sb.append("\"&body=\"");
		// The body text gets the amount times 100, e.g. 50.0 becomes 5000.0, while total_fee on
		// the next lines gets the amount itself, written as 50.0.
		sb.append(getString(R.string.user_pay_body, money * 100));
		sb.append("\"&total_fee=\"");
		sb.append(money);
		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		sb.append(URLEncoder.encode(Keys.NOTIFY_URL + UILApplication.getTicket().UserId));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Keys.DEFAULT_SELLER);

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 * @return -String.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getOutTradeNo() {
		// Builds the order number from a 10-digit month-to-second timestamp followed by the
		// decimal text of a random int.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// Keeps the first 15 characters, so only the first 5 characters of the random part
		// survive; e.g. timestamp digits followed by "-12345678" keep "-1234".
		key = key.substring(0, 15);
		Log.d(TAG, "outTradeNo: " + key);
		return key;
	}

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // A refresh still running is cancelled before a new one starts, so taskRequestUserInfo
        // always holds the latest task.
        if(taskRequestUserInfo!=null && taskRequestUserInfo.getStatus().equals(AsyncTask.Status.RUNNING)){
            taskRequestUserInfo.cancel(true);
        }
        // The button stays disabled with the refreshing text until OnPostExecute restores it.
        btnRefresh.setText(R.string.sms_btn_refreshing);
        btnRefresh.setEnabled(false);

        taskRequestUserInfo = new AsyncTaskRequestAPI(getActivity(), UILApplication.getWebServerHost());
        RequestPacket request = new RequestPacket();
        request.api = "/get_userinfo";
        request.addArgument("userId", UILApplication.getTicket().UserId);
        request.addArgument("screen", Utility.getScreenSize(getActivity()));
        taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
            @Override
            public void OnPostExecute(ResponsePacket response) {
                // getActivity() is null once the fragment is detached; the response is then
                // dropped and no view is touched.
                if(getActivity()!=null){
                    btnRefresh.setText(R.string.sms_btn_refresh);
                    btnRefresh.setEnabled(true);
                    // 如果请求失败，直接返回
                    if (response.Error != null || !response.ResponseHTML.startsWith("{"))
                        return;
                    // 解析用户信息
                    UILApplication.setTicket(UserInfo.parseJson(response.ResponseHTML));
                    labName.setText(UILApplication.getTicket().UserName);
                    labMoney.setText(PayAlipayFragment.this.getString(R.string.gift_money, UILApplication.getTicket().Money));
                    labNick.setText(UILApplication.getTicket().UserNick);
                    labUserId.setText(UILApplication.getTicket().UserId + "");
                    }
            }
        });
        taskRequestUserInfo.execute(request);
    }

	/**
	 * the handler use to deal with the alipay's return. 用于支付结果回调的handler
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// The no-argument Handler is tied to the looper of the thread that constructs the
		// fragment, so this runs there rather than on the pay thread; only RQF_PAY messages are
		// acted on.
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			Log.d(TAG, "result: " + msg.obj);
			switch (msg.what) {
			case RQF_PAY: {
				result.parseResult();
				// Only the result code "9000" counts as success and triggers requestUserInfo,
				// which refills the balance label; any other code shows the text from
				// result.getResult().
				if (result.GetResultCode().equals("9000")) {
					Utility.showMessageDialog(getActivity(), "支付成功");
					requestUserInfo();
				} else {
					Utility.showMessageDialog(getActivity(), result.getResult());
				}
			}
				break;
			}
		}
	};
}
