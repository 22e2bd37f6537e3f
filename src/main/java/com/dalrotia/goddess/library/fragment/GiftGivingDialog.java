/*
 * Confirms the sending of one gift and sends it: the dialog shows the gift's icon, name, price and
 * charm with a randomly chosen default message, and OK posts a "/gift" request. The constructor
 * stores the gift and room and prepares a shared sound. onCreate inflates and fills the views, and
 * onClick sends the two buttons to dismiss or submit. submit builds the request, and its listener
 * handles the response only while the dialog is still showing: it shows an error, or updates VIP
 * state, may open a task dialog, plays the sound and closes.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Gift;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.Random;

import org.json.JSONObject;

public class GiftGivingDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	private Gift gift;
	/**
	 * Only values of 0 or more are sent as the "room" argument.
	 */
	private int roomId;
	SoundPool sp;
	private int music;
	/**
	 * Static so every dialog shares one SoundPool and sample id; the first dialog created loads
	 * them.
	 */
	private static SoundPool sharedPool;
	private static int sharedMusic;
	private TextView labName;
	private TextView labMoney;
	private TextView labCharm;
	private EditText txtMessage;
	private ImageView imgIcon;
	private Button btnOK;
	private Button btnCancel;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	private AsyncTaskRequestAPI taskSubmit;
	

	public GiftGivingDialog(Context context, Gift gift,int roomId, int theme) {
		super(context, theme);
		this.context = context;
		this.gift = gift;
		this.roomId = roomId;
		// SoundPool loads asynchronously. The sound is played only after the request returns, by
		// which time loading has had time to finish. One pool and sample are shared by all dialogs.
		if (sharedPool == null) {
			// Up to 10 streams at once on the system audio stream, with sample-rate quality 5.
			sharedPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			sharedMusic = sharedPool.load(context, R.raw.woo, 1);
		}
		sp = sharedPool;
		music = sharedMusic;
		options = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_dialog_giftgiving);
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
		if (gift.Icon != null) {
			imgIcon.setImageDrawable(null);
			imageLoader.displayImage(gift.Icon, imgIcon,options, null);
		} else {
			imgIcon.setImageDrawable(null);
		}
		
		labName.setText(gift.Name);
		if(gift.Money <= 0){
			labMoney.setText(R.string.gift_money_free);
 
		}else{
			labMoney.setText(context.getString(R.string.gift_money,gift.Money));
			
		}
		// The charm is shown with a full-width plus sign, so Charm 10 reads "＋10".
		labCharm.setText("＋" + gift.Charm);

		String[] arr = context.getResources().getStringArray(R.array.GiftGivingWords);
		Random r = new Random();		
		// nextInt(arr.length) gives an index from 0 to length-1; an empty GiftGivingWords array
		// would make nextInt throw IllegalArgumentException.
		txtMessage.setText(arr[r.nextInt(arr.length)]);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			dismiss();
		} else if (v == btnOK) {
			submit();
		}
	}
	
	private void submit() {
		// Disabling OK blocks repeat taps while the request runs; the button is restored only in
		// the callback, and only if the dialog is still showing.
		btnOK.setEnabled(false);
		btnOK.setText(R.string.alert_wait);

		// Any earlier request that is still running is cancelled before its reference is replaced.
		if (taskSubmit != null&& taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {			
			taskSubmit.cancel(true);
		}

		taskSubmit = new AsyncTaskRequestAPI(context, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/gift";
		// Needs a non-null ticket and current goddess, or this throws NullPointerException;
		// GiftFragment opens the dialog only when a ticket exists.
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
		request.addArgument("giftId", gift.GiftId);
		request.addArgument("num", "1");
		request.addArgument("message", txtMessage.getText().toString());
		if (roomId >= 0) {
			request.addArgument("room", roomId);
		}
		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {

				// If the user closed the dialog before the response came back, the result is
				// dropped: no toast, no sound and no VIP change.
				if (isShowing()) {
					btnOK.setEnabled(true);
					btnOK.setText(R.string.btn_ok);
					if (response.Error != null) {
						Utility.showToast(context, response.Error.Message, Toast.LENGTH_LONG);
						// Error code 600 also starts the activity registered for the
						// "com.dalrotia.goddess.pay" action.
						if(response.Error.Code == 600){
							context.startActivity(new Intent("com.dalrotia.goddess.pay"));
						}
					} else {
						// A paid gift from a user who is not VIP marks that user as VIP both in
						// memory and in preferences keyed by user id and goddess id.
						if(UILApplication.getTicket() != null && gift.Money > 0 && UILApplication.getTicket().Vip <= 0){
							SharedPreferencesUtils.PutUserIsGoddessVip(context,UILApplication.getTicket().UserId+"",UILApplication.getCurrentGoddess().GoddessId+"",1);
							UILApplication.getTicket().Vip = 1;
						}
						JSONObject json = null;
						// If ResponseHTML is not valid JSON, json stays null and the task reward
						// step is skipped.
						try {
							json = new JSONObject(response.ResponseHTML);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A reward needs TaskGainTitle to be present; TaskGainMoney defaults to 0
						// when missing, and the cast below needs the dialog's context to be an
						// Activity.
						if(json != null && !json.isNull("TaskGainTitle")){
							json.optString("TaskGainTitle");
							int TaskGainMoney = json.optInt("TaskGainMoney");							
							TaskDialogHelper taskDialoghelper=new TaskDialogHelper((Activity) context);
							taskDialoghelper.readyLogin(TaskGainMoney+"");						
						}
						// Plays the shared sample at full left and right volume, priority 0, no
						// loop, normal rate.
						sp.play(music, 1, 1, 0, 0, 1);
						Utility.showToastGift(context);
						dismiss();						
					}
				}
			}
		});
		taskSubmit.execute(request);
	}
}
