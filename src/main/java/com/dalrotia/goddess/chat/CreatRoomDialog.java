/*
 * Dialog for pricing a new chat room sold as a package of priace × 10 minutes. It offers three
 * coin amounts that are multiples of priace and posts a ChatCreateRoom request on confirm. The
 * checked radio button's tag carries its amount into PriaceCount. onClick sends that amount with a
 * duration of priace × 600 and the current goddess's id. The reply goes to the listener passed to
 * the constructor, because the dialog dismisses itself right after posting.
 */
package com.dalrotia.goddess.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.UILApplication;

public class CreatRoomDialog extends Dialog implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private Context context;
	/**
	 * The unit count from the caller, from which the title, the three amounts and the duration are
	 * all derived.
	 */
	private int priace;
	RadioButton radioButton01;
	RadioButton radioButton02;
	RadioButton radioButton03;
	RadioGroup radioGroup;
	/**
	 * The amount sent on confirm. It starts at the first option's value, so confirming without
	 * touching any button sends priace × 1000.
	 */
	private int PriaceCount;
	Button buttonCommant;
	Button buttonDiss;
	TextView textTitle;
	private ChatTaskAsy.TaskChatDateListener taskChatDateListener;

	public CreatRoomDialog(Context context, int theme, int priace,
			ChatTaskAsy.TaskChatDateListener taskChatDateListener) {
		super(context, theme);
		this.priace = priace;
		this.context = context;
		this.taskChatDateListener = taskChatDateListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_newroom_dialog);
		textTitle = (TextView) findViewById(R.id.chat_creat_lib_labTitle);
		// With priace 3 the title reads "30分钟包单定价".
		textTitle.setText(priace * 10 + "分钟包单定价");
		// Matches the first option, radioButton01, so the default sent and the cheapest option
		// shown agree.
		PriaceCount = priace * 1000;
		buttonCommant = (Button) findViewById(R.id.chat_creat__btnOK);
		buttonDiss = (Button) findViewById(R.id.chat_creat__btnCancel);
		radioButton01 = (RadioButton) findViewById(R.id.chat_creat__btnMoney1);
		radioButton01.setText(priace * 1000 + "神币");
		// Each tag holds the Integer amount, so onCheckedChanged reads it without parsing the
		// label: priace 3 gives 3000, 6000 and 9000.
		radioButton01.setTag(priace * 1000);
		radioButton02 = (RadioButton) findViewById(R.id.chat_creat__btnMoney2);
		radioButton02.setText(priace * 2000 + "神币");
		radioButton02.setTag(priace * 2000);
		radioButton03 = (RadioButton) findViewById(R.id.chat_creat__btnMoney3);
		radioButton03.setText(priace * 3000 + "神币");
		radioButton03.setTag(priace * 3000);
		radioGroup = (RadioGroup) findViewById(R.id.chat_creat_chat_radioGroup1);
		radioButton01.setOnCheckedChangeListener(this);
		radioButton02.setOnCheckedChangeListener(this);
		radioButton03.setOnCheckedChangeListener(this);
		buttonCommant.setOnClickListener(this);
		buttonDiss.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#
	 * onCheckedChanged (android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked updates the amount; the event for a button becoming
		// unchecked is ignored.
		if (isChecked) {
			PriaceCount = (Integer) buttonView.getTag();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v == buttonDiss) {
			dismiss();
		} else if (v == buttonCommant) {
			ChatTaskAsy.ChatCreateRoom creat = new ChatTaskAsy.ChatCreateRoom();
			creat.context = context.getApplicationContext();
			// Equals the title's minutes times 60: priace 3 gives "1800" for the 30-minute
			// package.
			creat.duration = String.valueOf(priace * 600);
			// Requires a current goddess, because the result of getCurrentGoddess is dereferenced
			// directly.
			creat.goddessId = String
					.valueOf(UILApplication.getCurrentGoddess().GoddessId);
			creat.money = String.valueOf(PriaceCount);
			creat.taskChatDateListener = taskChatDateListener;
			creat.Post();
			// Dismisses without waiting for the reply; success or failure reaches only the
			// listener passed in.
			dismiss();
		}
	}

}
