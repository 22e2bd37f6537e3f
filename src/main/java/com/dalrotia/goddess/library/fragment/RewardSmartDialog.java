/*
 * Lets a logged-in user pick a reward amount from a grid of radio buttons, write a message and
 * send it through the server's /reward API to the user held in toUser. onCreate refreshes the
 * cached user ticket in the background when one exists, then inflates the layout, wires the radio
 * rows and shows either the login prompt or the panel with the current balance. Submitting asks
 * for confirmation before submit() posts the request. On success it marks the ticket as VIP, may
 * open a task-gain dialog, plays a shared sound and either passes the amount to the registered
 * callback or shows a toast.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.Random;

import org.json.JSONObject;

public class RewardSmartDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Lets the host show its own animation after a successful reward in place of the default gift
     * toast; it receives the amount that was sent.
     */
    public interface RewardSmartCallBack{
        void  ShowRewardAnimation(int money);
    }

    private RewardSmartCallBack back;
    public void setBack(RewardSmartCallBack back)
    {
        this.back = back;
    }

    /**
     * Amount sent when no radio button has been checked; each check replaces it with that button's
     * tag value.
     */
    private int money = 888;
    private int roomId;
    private TextView labMoney;
    private EditText txtMessage;
    private Button btnSubmit;

    private LinearLayout pnlNoLogin;
    private LinearLayout pnlIsLogin;
    private LinearLayout pnlButtons;
    private TextView btnLogin;
    private TextView btnPay;

    private String toUser;

    private FragmentActivity activity;
    private AsyncTaskRequestAPI taskRequestUserInfo;
    private AsyncTaskRequestAPI taskSubmit;

    /**
     * Passed to the server unchanged as the "type" argument of the reward request.
     */
    private int GiftType;

    SoundPool sp ;
    private int music;

    /**
     * Static, so the first dialog constructed creates the pool and loads the sample, and later
     * dialogs reuse both.
     */
    private static SoundPool sharedPool;
    private static int sharedMusic;

    public RewardSmartDialog(FragmentActivity context, int roomId, int theme, String to_user, int giftType) {

        super(context, theme);
        this.activity = context;
        this.roomId = roomId;

        this.toUser = to_user;
        this.GiftType = giftType;

        // load is asynchronous. The returned sample id is kept so the sound can be played after a
        // successful reward. One pool and sample are shared by all dialogs.
        if (sharedPool == null) {
            // Allows up to 10 simultaneous streams, played on the system audio stream.
            sharedPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            sharedMusic = sharedPool.load(context, R.raw.diaoluo_da, 1);
        }
        sp = sharedPool;
        music = sharedMusic;

    }

    /**
     * Fetches fresh user info for the ticket's user and replaces the application-wide ticket with
     * the parsed result. An earlier request that is still running is cancelled first, so only the
     * latest result is applied. Errors appear as a long toast. bindView and submit read the ticket
     * replaced here, but the labels already bound are not refreshed when it arrives.
     */
    private void requestUserInfo() {
        if (taskRequestUserInfo != null && taskRequestUserInfo.getStatus().equals(AsyncTask.Status.RUNNING)) {
            taskRequestUserInfo.cancel(true);
        }
        taskRequestUserInfo = new AsyncTaskRequestAPI(getContext(), UILApplication.getWebServerHost());
        RequestPacket request = new RequestPacket();
        request.api = "/get_userinfo";
        request.addArgument("userId", UILApplication.getTicket().UserId);
        request.addArgument("screen", Utility.getScreenSize(activity));
        taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

            @Override
            public void OnPostExecute(ResponsePacket response) {
                if (getContext() != null) {
                    if (response.Error != null) {
                        Utility.showToast(getContext(), response.Error.Message, Toast.LENGTH_LONG);
                    } else {
                        // Only a body starting with "{" is parsed; anything else is ignored and
                        // the old ticket kept.
                        if (response.ResponseHTML.startsWith("{")) {
                            UserInfo user = UserInfo.parseJson(response.ResponseHTML);

                            UILApplication.setTicket(user);
                        }
                    }
                }
            }

        });
        taskRequestUserInfo.execute(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh needs the ticket's UserId, so it runs only for a logged-in user.
        if (UILApplication.getTicket() != null) {
            requestUserInfo();
        }
        setContentView(R.layout.lib_dialog_smart_reward);
        initView();
        bindView();

    }

    private void initView() {
        labMoney = (TextView) findViewById(R.id.lib_labMoney);
        btnLogin = (TextView) findViewById(R.id.lib_btnLogin);
        btnLogin.setOnClickListener(this);
        btnPay = (TextView) findViewById(R.id.lib_btnPay);
        btnPay.setOnClickListener(this);
        txtMessage = (EditText) findViewById(R.id.txtMessage);
        btnSubmit = (Button) findViewById(R.id.lib_btnSubmit);
        btnSubmit.setOnClickListener(this);
        pnlButtons = (LinearLayout) findViewById(R.id.pnlButtons);
        pnlNoLogin = (LinearLayout) findViewById(R.id.lib_pnlNoLogin);
        pnlIsLogin = (LinearLayout) findViewById(R.id.lib_pnlIsLogin);

        // Expects pnlButtons to hold only LinearLayout rows whose children are all RadioButtons;
        // any other child fails the cast. The buttons sit in separate rows, so no single
        // RadioGroup makes them exclusive, and the listener does this by hand.
        for (int i = 0; i < pnlButtons.getChildCount(); ++i) {
            LinearLayout row = (LinearLayout) pnlButtons.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); ++j) {
                RadioButton rdo = (RadioButton) row.getChildAt(j);
                rdo.setOnCheckedChangeListener(onCheckedChangeListener);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The button's tag holds the amount as text; a tag of "100" sets money to 100, and
                // a non-numeric tag throws NumberFormatException.
                money = Integer.parseInt(buttonView.getTag().toString());
                for (int i = 0; i < pnlButtons.getChildCount(); ++i) {
                    LinearLayout row = (LinearLayout) pnlButtons.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); ++j) {
                        RadioButton rdo = (RadioButton) row.getChildAt(j);
                        // Unchecking the other buttons calls this listener again with isChecked
                        // false, which does nothing, so the loop does not recurse.
                        if (rdo != buttonView) {
                            rdo.setChecked(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * Picks the panel by whether a ticket exists, then prefills the message with a random entry
     * from RewardWords; an empty array would make nextInt throw.
     */
    private void bindView() {
        if (UILApplication.getTicket() == null) {
            pnlNoLogin.setVisibility(View.VISIBLE);
            pnlIsLogin.setVisibility(View.GONE);
        } else {
            pnlNoLogin.setVisibility(View.GONE);
            pnlIsLogin.setVisibility(View.VISIBLE);
            labMoney.setText(UILApplication.getTicket().Money.toString());
        }

        String[] words = activity.getResources().getStringArray(R.array.RewardWords);
        Random random = new Random();
        txtMessage.setText(words[random.nextInt(words.length)]);
    }

    @Override
    public void onClick(View v) {

        // Submitting needs a login; without one the user is sent to log in and this dialog closes.
        if (v == btnSubmit) {


            if (UILApplication.getTicket() != null) {
                ConfirmDialog confirmDialog;
                // The confirmation text is formatted with the current amount, and submit() runs
                // only when the user accepts.
                confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.gift_confirm, money), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submit();
                    }

                }, R.style.MyDialog);

                confirmDialog.show();
                Display d = activity.getWindowManager().getDefaultDisplay();

                // Sizes the confirmation to the screen width minus 40dp, with its height wrapping
                // the content.
                confirmDialog.getWindow().setLayout(d.getWidth() - Utility.dip2px(activity, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                LoginHelper loginHelper = new LoginHelper(activity);
                loginHelper.readyLogin();
                dismiss();
            }

        } else if (v == btnLogin) {
            // An implicit intent matched by action only, so any activity that declares this action
            // can handle the login.
            Intent intent = new Intent("com.dalrotia.goddess.login");
            activity.startActivity(intent);
            dismiss();
        } else if (v == btnPay) {



            if (UILApplication.getTicket() != null) {
                Intent intent = new Intent();
                // Restricting the pay intent to this app's package means only this app's own
                // handler for the action can open.
                intent.setPackage(activity.getPackageName());
                intent.setAction("com.dalrotia.goddess.pay");
                activity.startActivity(intent);
                dismiss();
            } else {
                LoginHelper loginHelper = new LoginHelper(activity);
                loginHelper.readyLogin();
                dismiss();
            }
        }
    }

    /**
     * Disables the submit button until a response arrives, cancels an earlier submit that is still
     * running, and posts the recipient, gift type, amount and message to /reward. Needs a non-null
     * ticket for the userId argument; onClick reaches this path only when a ticket existed at
     * click time.
     */
    private void submit() {
        btnSubmit.setEnabled(false);
        if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
            taskSubmit.cancel(true);
        }
        taskSubmit = new AsyncTaskRequestAPI(activity, UILApplication.getWebServerHost());
        RequestPacket request = new RequestPacket();
        request.api = "/reward";
        request.addArgument("userId", UILApplication.getTicket().UserId);
        request.addArgument("goddessId", toUser);
        request.addArgument("type", GiftType);
        request.addArgument("money", money);
        request.addArgument("message", txtMessage.getText().toString());
        // A negative roomId means no room, so the room argument is left out.
        if (roomId >= 0) {
            request.addArgument("room", roomId);
        }
        taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

            @Override
            public void OnPostExecute(ResponsePacket response) {
                if (activity != null) {
                    // Re-enabled before branching, so a failed reward can be retried.
                    btnSubmit.setEnabled(true);

                    if (response.Error != null) {
                        Utility.showToast(activity, response.Error.Message, Toast.LENGTH_LONG);
                        if (response.Error.Code == 600) {
                            // 账户余额不够，跳转到支付界面
                            activity.startActivity(new Intent("com.dalrotia.goddess.pay"));
                        }
                    } else {

                        // 升级VIP
                        if (UILApplication.getTicket() != null && UILApplication.getTicket().Vip <= 0) {
                            // Records locally that this user is now a VIP of the current goddess
                            // and updates the cached ticket, so later checks treat the user as VIP
                            // without another request.
                            SharedPreferencesUtils.PutUserIsGoddessVip(activity, "" + UILApplication.getTicket().UserId, "" + UILApplication.getCurrentGoddess().GoddessId, 1);
                            UILApplication.getTicket().Vip = 1;
                        }



                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(response.ResponseHTML);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A response carrying TaskGainTitle means a task reward was also earned;
                        // TaskGainMoney, which defaults to 0 when absent, is shown through
                        // TaskDialogHelper.
                        if (jsonObject != null && !jsonObject.isNull("TaskGainTitle")) {
                            jsonObject.optString("TaskGainTitle");
                            int TaskGainMoney = jsonObject.optInt("TaskGainMoney");

                            TaskDialogHelper TaskDialog = new TaskDialogHelper(activity);
                            TaskDialog.readyLogin("" + TaskGainMoney);
                        }

                       // Plays the shared sample at full left and right volume, with priority 0,
                       // no loop and normal rate.
                       sp.play(music, 1, 1, 0, 0, 1);

                        // A registered callback replaces the default gift toast.
                        if(back != null)
                        {
                            back.ShowRewardAnimation(money);
                        }else
                        {
                            Utility.showToastGift(activity);
                        }

                        dismiss();

                    }
                }
            }
        });
        taskSubmit.execute(request);
    }
}
