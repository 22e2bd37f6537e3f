/*
 * Shows a given message with a single OK button, which runs the caller's optional listener and
 * then dismisses the dialog.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.goddess.library.R;

public class TaskGainDIalog extends Dialog implements android.view.View.OnClickListener {
    private String Cancle, OK;
    private String message = null;
    private Button btnOK, btnCancel;
    private View.OnClickListener onOKClicked;
    private Boolean htmlflag = false;

    public TaskGainDIalog(Context context, String message, View.OnClickListener onOKClicked, int dialogStyle) {
        super(context, dialogStyle);
        this.message = message;
        this.onOKClicked = onOKClicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_dialog_task);
        initView();
    }

    private void initView() {
        TextView labMessage = (TextView) findViewById(R.id.labMessage);
        labMessage.setText(message);

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss(), so the dialog is still open while it runs.
        if (v == btnOK) {
            if (onOKClicked != null) {
                onOKClicked.onClick(v);
            }
            dismiss();
        }
    }
}
