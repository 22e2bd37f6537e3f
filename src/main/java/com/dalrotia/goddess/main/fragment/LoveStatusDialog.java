/*
 * Lets the user pick a relationship status from a radio group in a dialog. On creation it checks
 * the first radio button whose label text equals the given status, checking none if there is no
 * match or status is null. After that, each change of selection is passed to the caller's
 * listener, if one was given, and then the dialog dismisses itself. The preselection happens
 * before the listener is attached, so it neither calls back nor closes the dialog.
 */
package com.dalrotia.goddess.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrotia.goddess.main.R;

public class LoveStatusDialog extends AlertDialog {

    private RadioGroup radioGroup1;
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
    private String status;

    public LoveStatusDialog(Context context, String status, RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        super(context);
        this.status = status;
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lovestatus);
        this.radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        // Every child of the group is cast to RadioButton, so any other child type throws
        // ClassCastException here.
        for (int i = 0; i < radioGroup1.getChildCount(); i++) {
            RadioButton rdo = (RadioButton) radioGroup1.getChildAt(i);
            if (rdo.getText().toString().equals(status)) {
                rdo.setChecked(true);
                break;
            }
        }
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(group, checkedId);
                }
                dismiss();
            }
        });

    }
}
