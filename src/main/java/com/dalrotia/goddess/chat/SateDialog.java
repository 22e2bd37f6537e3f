/*
 * A dialog that lets the user pick an on or off state and edit a message, and hands both to
 * StateCallBack when OK is pressed. A constructor state of 1 preselects "on", and any other value
 * preselects "off". The radio listener rewrites the state field as 1 or 0 whenever the choice
 * changes.
 */
package com.dalrotia.goddess.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

public class SateDialog extends Dialog implements android.view.View.OnClickListener {
	private RadioGroup radioGroup;
	private Button cancle;
	private Button okbtn;
	private EditText editText;
	private String s;
	private int state = 0;
	private Context context;
	private String text;
	private StateCallBack stateCallBack;

	public SateDialog(Context context, int theme, int state, StateCallBack stateCallBack, String s) {
		super(context, theme);
		this.state = state;
		this.context = context;
		this.stateCallBack = stateCallBack;
		this.s = s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lib_chat_state_dialog);
		radioGroup = (RadioGroup) this.findViewById(R.id.lib_radioGroup1);
		cancle = (Button) this.findViewById(R.id.lib_btnCancel);
		cancle.setOnClickListener(this);
		okbtn = (Button) this.findViewById(R.id.lib_btnOK);
		okbtn.setOnClickListener(this);
		editText = (EditText) this.findViewById(R.id.txtMessage);
		// A null message leaves the field with the layout's own text.
		if (s != null) {
			editText.setText(s);
		}
		if (state == 1) {
			radioGroup.check(R.id.lib_radiostateon);
		} else {
			radioGroup.check(R.id.lib_radiostateoff);
		}

		// The listener is attached after the initial check, so setting the starting radio button
		// does not fire it. If the user never touches the radios, the constructor's state value
		// reaches the callback unchanged.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int cheakid) {
				if (cheakid == R.id.lib_radiostateon) {
					state = 1;

				} else {
					state = 0;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Cancel closes the dialog without calling back. OK sends the current text and state first
		// and then closes.
		if (v == cancle) {
			this.cancel();
		} else if (v == okbtn) {
			stateCallBack.SateRequese(editText.getText().toString(), state);
			this.cancel();
		}

	}

	public interface StateCallBack {
		public void SateRequese(String edittext, int Stateid);

	}

}
