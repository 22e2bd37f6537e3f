/*
 * Shows a one-button notice: the shared confirm layout with its message and OK button, with Cancel
 * hidden as soon as the view is built. Tapping OK runs the optional callback and then dismisses
 * the dialog.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.goddess.library.R;

public class ConfirmDialogTwo extends Dialog implements View.OnClickListener {
    private Button btnCancel;
    private Button btnOK;
    private String message =null;
    private View.OnClickListener onOKClicked;
    public ConfirmDialogTwo(Context context, String message, View.OnClickListener onOKClicked, int theme) {
        super(context, theme);
        this.message = message;
        this.onOKClicked = onOKClicked;
    }

    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.lib_dialog_confirm);

        this.initView();
    }
    private void initView(){
        TextView labMessage = (TextView)this.findViewById(R.id.labMessage);

        labMessage.setText(this.message);

        btnCancel = (Button)this.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        // Cancel keeps its click listener, but GONE removes it from the layout, so a tap cannot
        // reach the cancel branch of onClick.
        btnCancel.setVisibility(View.GONE);
        btnOK = (Button)this.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel) {
            dismiss();
        }
        else if(v == btnOK) {
            if (onOKClicked!=null) {
                onOKClicked.onClick(v);
            }
            dismiss();
        }
    }
}
