/*
 * Shows lib_dialog_message with the text given to the constructor, and closes when OK is clicked.
 * onCreate sets the content view before initView, because findViewById finds nothing until a
 * content view exists.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.goddess.library.R;

/**
 * Dialog with a message and a single OK button, which closes it.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private Button btnOK;
    /**
     * Kept until onCreate, because the views do not exist when the constructor runs.
     */
    private String message = null;

    public MessageDialog(Context context, String message, int theme) {
        super(context, theme);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.lib_dialog_message);

        this.initView();
    }

    private void initView() {
        TextView labMessage = (TextView) this.findViewById(R.id.labMessage);
        labMessage.setText(this.message);

        btnOK = (Button) this.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btnOK is the only view this listener is registered on. The identity check still ignores
        // any other view.
        if (v == btnOK) {
            dismiss();
        }
    }
}
