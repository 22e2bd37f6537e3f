/*
 * Shows the amount that can be withdrawn and an OK/cancel pair; the constructor keeps the amount
 * and the confirm listener, onCreate builds the views, and onClick routes the two taps.
 */
package com.dalrotia.goddess.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.goddess.main.R;

import java.text.DecimalFormat;

/**
 * 提现确认：显示可提现金额，确定后交给调用者（调用者负责关闭对话框并提交申请）
 */
public class WithdrawCashDialog extends Dialog implements View.OnClickListener {

	private double money;
	private View.OnClickListener onConfirm;
	private Button btnOK;
	private Button btnCancel;

	public WithdrawCashDialog(Context context, double money, int theme, View.OnClickListener onConfirm) {
		super(context, theme);
		this.money = money;
		this.onConfirm = onConfirm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_withdraw_cash);

		TextView labMoney = (TextView) findViewById(R.id.labMoney);
		// "0.##" drops trailing zeros and keeps at most two decimals: 12.5 shows as "12.5元" and
		// 3.0 as "3元".
		labMoney.setText(new DecimalFormat("0.##").format(money) + "元");

		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With a confirm listener the dialog stays open after OK and the listener gets the OK
		// button; without one, OK only closes it.
		if (v == btnOK) {
			if (onConfirm != null)
				onConfirm.onClick(v);
			else
				dismiss();
		} else if (v == btnCancel) {
			dismiss();
		}
	}
}
