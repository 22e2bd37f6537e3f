/*
 * Asks the user to confirm sending a fixed amount to a given goddess. It shows her icon and name,
 * the amount, the charm it yields and a message prefilled with an @mention. Confirming calls
 * submit(), which posts the amount, the message and an optional room to /reward. On success it
 * marks the ticket as VIP, shows the gift toast, may open a task-gain dialog, and then closes.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import org.json.JSONObject;

public class RewareDialog extends Dialog implements android.view.View.OnClickListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Goddess goddess;
    private int money;
    private int roomId;
    private Context context;
    private ImageView imgIcon;
    private TextView labName;
    private TextView labMoney;
    private TextView labCharm;
    private EditText txtMessage;
    private Button btnCancel;
    private Button btnOK;

    private AsyncTaskRequestAPI taskSubmit;

    SoundPool sp ;
    private int music;

    public RewareDialog(Context context, Goddess goddess, int money, int roomId, int theme) {

        super(context, theme);
        this.context = context;
        this.goddess = goddess;
        this.money = money;
        this.roomId = roomId;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_dialog_reware);
        initView();
        bindView();
    }

    private void initView() {
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        labName = (TextView) findViewById(R.id.labName);
        labMoney = (TextView) findViewById(R.id.labMoney);
        labCharm = (TextView) findViewById(R.id.labCharm);
        txtMessage = (EditText) findViewById(R.id.txtMessage);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }


    private void bindView() {
        labMoney.setText(context.getString(R.string.gift_money, money));
        // Charm is one tenth of the amount by integer division; for example 888 gives 88 and 5
        // gives 0.
        labCharm.setText(context.getString(R.string.gift_charm, money / 10));
        txtMessage.setText("@" + goddess.UserInfo.UserNick + ":");
        // Places the cursor after the mention, so typed text follows it.
        txtMessage.setSelection(txtMessage.getText().length());
        // The icon loads asynchronously with the application's shared display options and loading
        // listener.
        imageLoader.displayImage(goddess.UserInfo.UserIcon, imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            dismiss();
        } else if (v == btnOK) {
            submit();
        }
    }

    /**
     * The OK button is disabled and shows a wait label until the response returns, and an earlier
     * request that is still running is cancelled first. Needs a non-null ticket for the userId
     * argument.
     */
    private void submit() {
        btnOK.setEnabled(false);
        btnOK.setText(R.string.alert_wait);
        if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
            taskSubmit.cancel(true);
        }
        taskSubmit = new AsyncTaskRequestAPI(context, UILApplication.getWebServerHost());
        RequestPacket request = new RequestPacket();
        request.api = "/reward";
        request.addArgument("userId", UILApplication.getTicket().UserId);
        request.addArgument("goddessId", goddess.GoddessId);
        request.addArgument("money", money);
        request.addArgument("message", txtMessage.getText().toString());
        // A negative roomId means no room, so the room argument is left out.
        if (roomId >= 0) {
            request.addArgument("room", roomId);
        }
        taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

            @Override
            public void OnPostExecute(ResponsePacket response) {
                // If the dialog was dismissed in the meantime, the whole response is ignored,
                // success handling included.
                if(isShowing()){
                    btnOK.setEnabled(true);
                    btnOK.setText(R.string.btn_ok);
                    if (response.Error != null) {
                        Utility.showToast(context, response.Error.Message, Toast.LENGTH_LONG);
                    } else {

                        // 升级VIP
                        if (UILApplication.getTicket() != null && UILApplication.getTicket().Vip <= 0) {
                            SharedPreferencesUtils.PutUserIsGoddessVip(context, ""+  UILApplication.getTicket().UserId, ""+UILApplication.getCurrentGoddess().GoddessId,1);
                            UILApplication.getTicket().Vip = 1;
                        }
                        Utility.showToastGift(context);
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(response.ResponseHTML);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(jsonObject != null && !jsonObject.isNull("TaskGainTitle"))
                        {
                            jsonObject.optString("TaskGainTitle");
                            int TaskGainMoney = jsonObject.optInt("TaskGainMoney");

                            // The cast requires the dialog to have been built with an Activity
                            // context; any other Context throws ClassCastException here.
                            TaskDialogHelper TaskDialog = new TaskDialogHelper((Activity) context);
                            TaskDialog.readyLogin(""+TaskGainMoney);
                        }


                        dismiss();
                    }
                }
            }
        });
        taskSubmit.execute(request);
    }
}
