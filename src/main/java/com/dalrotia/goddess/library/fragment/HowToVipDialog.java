/*
 * Asks the user to choose between the reward screen and sending a gift, opens the chosen one when
 * OK is pressed and then closes itself; Cancel only closes.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.RewareActivity;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.util.Utility;

public class HowToVipDialog extends AlertDialog implements View.OnClickListener {

	private Context mContext = null;
	private RadioButton rdoReward;
	private RadioButton rdoGift;
	private Button btnCancel;
	private Button btnOK;
	private String title;
	private TextView lib_labMessage;
	public HowToVipDialog(Context context)
	{
		super(context);
		this.mContext=context;
	}
	//设置提示文字
	public HowToVipDialog(Context context,String title)
	{
		super(context);
		this.mContext=context;
		this.title=title;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_dialog_tovip);
		lib_labMessage = (TextView) findViewById(R.id.lib_labMessage);
		// Without a title, the layout's own message text stays.
		if(title!=null)
			lib_labMessage.setText(title);
		rdoReward = (RadioButton) findViewById(R.id.lib_rdoReward);
		rdoGift = (RadioButton) findViewById(R.id.lib_rdoGift);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		
	}
	public void onClick(View v) {
		
		if (v == btnCancel) {
			dismiss();
		}else if (v == btnOK) {
			// Each radio button is checked separately, so if neither is checked, OK just closes
			// the dialog.
			if (rdoReward.isChecked()) {
				Intent intent = new Intent(mContext, RewareActivity.class);
				mContext.startActivity(intent);
			}
			if (rdoGift.isChecked()) {
				// The context must be a FragmentActivity; room -1 keeps the room argument out of
				// the /gift request, 0 is sent as its type, and the gift goes to the current
				// goddess.
				GiftSmartDialog giftDialog = new GiftSmartDialog(
						(FragmentActivity) mContext, -1, R.style.MyDialog, 0, "" + UILApplication.getCurrentGoddess().GoddessId);
				giftDialog.show();
				// Sized after show, at full width and 250dp tall, and pinned to the bottom of the
				// screen.
				giftDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, Utility.dip2px(v.getContext(), 250f));
				giftDialog.getWindow().setGravity(Gravity.BOTTOM);
			}
			dismiss();
		}
	}

}
