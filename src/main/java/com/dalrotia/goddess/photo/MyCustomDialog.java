/*
 * Asks how many photos to buy, either 50 or all count, shows the total price for the choice, and
 * on OK reports the chosen amount to the listener before closing. When count is below 50, the 50
 * option is made unclickable and "all" is checked up front. categoryid and startsize are only
 * carried through to CustomDialogBack.
 */
package com.dalrotia.goddess.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class MyCustomDialog  extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private String name;
	private int count;
	private String categoryid;
	/**
	 * Not used inside the dialog; returned unchanged through CustomDialogBack, like categoryid.
	 */
	private int startsize;
	private TextView textTitle;
	private Button okbtn,cancle;
	private RadioGroup radioGroup;
	private RadioButton radioButton01,radioButton02;
	private OnCustomDialogListener customDialogListener;
	private int price,buycount;

	public MyCustomDialog(Context context, int theme,int count,int price,OnCustomDialogListener customDialogListener,String categoryid,int startsize) {
		super(context, theme);
		this.context=context;
		this.count=count;
		this.price=price;
		this.categoryid=categoryid;
		this.customDialogListener=customDialogListener;
		this.startsize=startsize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_dialog_buyphoto);
		textTitle=(TextView)findViewById(R.id.lib_labMessage);
		radioGroup=(RadioGroup)findViewById(R.id.lib_radioGroup1);
		cancle=(Button)findViewById(R.id.lib_btnCancel);
		cancle.setOnClickListener(this);
		okbtn=(Button)findViewById(R.id.lib_btnOK);
		okbtn.setOnClickListener(this);
		// Recomputes the summary on each selection change; for example, price 2 with the 50 option
		// shows a total of 100.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String text;
				if (group.getCheckedRadioButtonId()==R.id.lib_radiobuy50){
					text="50*"+price+"神币/张 ="+price*50+"神币";
				}else{
					text=count+"*"+price+"神币/张 ="+count*price+"神币";
				}
				textTitle.setText(text);
			}
		});
		radioButton01=(RadioButton)findViewById(R.id.lib_radiobuy50);
		radioButton02=(RadioButton)findViewById(R.id.lib_radioall);
		String text;
		// Below 50 photos only "all" can be chosen; setChecked here also fires the listener above,
		// which writes the same text.
		if (count<50) {
			radioButton01.setClickable(false);
			radioButton02.setChecked(true);
			text=count+"*"+price+"神币/张 ="+count*price+"神币";

		}else{
			text="50*"+price+"神币/张 ="+price*50+"神币";
		}
		String countBuyRadio=context.getResources().getString(R.string.libs_dialog_buy_photo_radio1);
		// The "all" label is a string resource formatted with count.
		String SradioText=String.format(countBuyRadio, count);
		textTitle.setText(text);
		radioButton02.setText(SradioText);
	}

	@Override
	public void onClick(View v) {
		// Both buttons notify the listener and then close the dialog; the listener passed to the
		// constructor must not be null.
		if (v==cancle) {
			customDialogListener.CustomDialogCancle();
			this.cancel();
		}else if (v==okbtn) {
			// OK reports 50 for the 50 option and count for anything else, together with the
			// pass-through categoryid and startsize.
			if (radioGroup.getCheckedRadioButtonId()==R.id.lib_radiobuy50){
				customDialogListener.CustomDialogBack(50,categoryid,startsize);
			}else{
				customDialogListener.CustomDialogBack(count,categoryid,startsize);
			}
			this.cancel();
		}
	}

	public interface OnCustomDialogListener {
		public void CustomDialogBack(int buycount,String categoryid,int startsize);
		public void CustomDialogCancle();
	}
	
}
