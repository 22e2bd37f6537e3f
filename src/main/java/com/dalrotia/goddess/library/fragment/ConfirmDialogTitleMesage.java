/*
 * Shows the shared confirm layout with a title label as well as the message. The boolean flag
 * decides whether Cancel may close the dialog. When flag is false, titleFlag or flagCenter hides
 * Cancel; titleFlag also left-aligns the message. OK runs the optional callback and then
 * dismisses.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.goddess.library.R;

public class ConfirmDialogTitleMesage extends Dialog implements View.OnClickListener {
    private Button btnCancel;
    private Button btnOK;
    private String message =null;
    private String Title =null;
    private View.OnClickListener onOKClicked;
    /**
     * When true, Cancel dismisses the dialog. When false, a Cancel click does nothing, and the
     * button is hidden if titleFlag or flagCenter is set.
     */
    private boolean flag;
    private boolean titleFlag;
    /**
     * Only the third constructor sets this. It hides Cancel under the same rule as titleFlag but
     * does not change the message alignment.
     */
    private boolean flagCenter = false;
    public ConfirmDialogTitleMesage(Context context,String Title, String message, View.OnClickListener onOKClicked, int theme,boolean flag) {
        super(context, theme);
        this.message = message;
        this.onOKClicked = onOKClicked;
        this.Title=Title;
        this.flag=flag;
    }
    public ConfirmDialogTitleMesage(Context context,String Title, String message, View.OnClickListener onOKClicked, int theme,boolean flag,Boolean titleFlag) {
        super(context, theme);
        this.message = message;
        this.onOKClicked = onOKClicked;
        this.Title=Title;
        this.flag=flag;
        this.titleFlag=titleFlag;
    }
    public ConfirmDialogTitleMesage(Context context,String Title, String message, View.OnClickListener onOKClicked, int theme,boolean flag,Boolean titleFlag,Boolean flagCenter) {
        super(context, theme);
        this.message = message;
        this.onOKClicked = onOKClicked;
        this.Title=Title;
        this.flag=flag;
        this.titleFlag=titleFlag;
        this.flagCenter = flagCenter;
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
        // Example: flag=false with titleFlag=true gives a left-aligned message and a lone OK
        // button. flag=false with both titleFlag and flagCenter off keeps Cancel visible, but
        // clicking it does nothing.
        if(titleFlag){
            labMessage.setGravity(Gravity.LEFT);
            if(!flag){
                btnCancel.setVisibility(View.GONE);
            }
        }
        if(flagCenter){
            if(!flag){
                btnCancel.setVisibility(View.GONE);
            }
        }
        TextView labTtitle = (TextView)this.findViewById(R.id.lib_labTitle);
       
        labTtitle.setText(this.Title);
        
        btnOK = (Button)this.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel) {
        	if(flag) {
        		dismiss();
        	}
        }
        else if(v == btnOK) {
            if (onOKClicked!=null) {
                onOKClicked.onClick(v);
            }
            dismiss();
        }
    }
}
