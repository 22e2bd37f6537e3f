/*
 * Shows a confirmation dialog built from the lib_dialog_confirm layout, with a message and OK and
 * Cancel buttons. A constructor stores the message, the OK callback and any optional settings;
 * onCreate then inflates the layout and initView fills it in, so those fields must be set before
 * the dialog is first shown. OK runs the callback, if one was given, and then dismisses; Cancel
 * only dismisses.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.goddess.library.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Button btnCancel;
    private Button btnOK;
    private String message =null;
    private View.OnClickListener onOKClicked;
    /**
     * Only the second constructor sets this. When it is true, the message is rendered as HTML
     * markup instead of plain text.
     */
    private Boolean htmlflag=false;
    /**
     * OK and Cancle hold custom button labels and are set only by the third constructor; a null or
     * empty label leaves the layout's own text on the button.
     */
    private String OK;
    private String Cancle;
    public ConfirmDialog(Context context, String message, View.OnClickListener onOKClicked, int theme) {
        super(context, theme);
        this.message = message;
        this.onOKClicked = onOKClicked;
    }
    public ConfirmDialog(Context context, String message, View.OnClickListener onOKClicked, int theme,Boolean htmlflag) {
        super(context, theme);
        this.message = message;
        this.onOKClicked = onOKClicked;
        this.htmlflag=htmlflag;
    }
    public ConfirmDialog(Context context, String message, View.OnClickListener onOKClicked, int theme,String okString,String CancleString) {
        super(context, theme);
        this.message = message;
        this.OK=okString;
        this.Cancle=CancleString;
        this.onOKClicked = onOKClicked;
    }
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.lib_dialog_confirm);

        this.initView();
    }
    private void initView(){
        TextView labMessage = (TextView)this.findViewById(R.id.labMessage);
        if(htmlflag){
            labMessage.setText(Html.fromHtml(this.message));
        }
        else{
            labMessage.setText(this.message);
        }
        btnCancel = (Button)this.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOK = (Button)this.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        if(Cancle!=null &&!Cancle.equals("")) {
            btnCancel.setText(Cancle);
        }
        if(OK!=null&&!OK.equals("")) {
            btnOK.setText(OK);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel) {
            dismiss();
        }
        else if(v == btnOK) {
            // The callback runs before dismiss, so it still sees the dialog showing. With a null
            // callback, OK behaves like Cancel.
            if (onOKClicked!=null) {
                onOKClicked.onClick(v);
            }
            dismiss();
        }
    }
}
