/*
 * Collects user feedback and sends it through the Umeng feedback SDK. A submit with a non-blank
 * comment joins the comment with any contact text, appends device and app details, and adds the
 * result to the default conversation. Once the send callback reports success, the activity shows a
 * toast and closes. MobclickAgent is told of each resume and pause.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.util.NetworkUtil;
import com.dalrotia.goddess.library.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	
	private FeedbackAgent feedbackAgent;

	private ProgressBar progHeader;
	private EditText txtComment, txtContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		progHeader = (ProgressBar) findViewById(R.id.progHeader);
		
        txtComment = (EditText)findViewById(R.id.txtComment);
        txtContact = (EditText)findViewById(R.id.txtContact);

        LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        
        feedbackAgent = new FeedbackAgent(this);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
	    	case R.id.btnBack: finish(); break;
	    	case R.id.btnSubmit:
	    		// 先判断有没有填写反馈内容
	    		if (txtComment.getText().toString().trim().length() <= 0){
	    			txtComment.requestFocus();
	    			Utility.showToast(this, R.string.setting_feedback_miss, Toast.LENGTH_SHORT);
	    			break;
	    		}
				String content = txtComment.getText().toString();
				// A contact is added after a comma, so "slow" and "12345" give "slow,12345".
				if (txtContact.getText().length() > 0) {
					content = content + "," + txtContact.getText();
				}
				submitFeedback(content);
				break;
		}
	}
	
	/**
	 * Shows the header progress bar, builds a key=value list of device and app details, and sends
	 * it below the comment text.
	 */
	private void submitFeedback(String comment){
		progHeader.setVisibility(View.VISIBLE);
		
		Map<String,String> remarks = new HashMap<String,String>();
		remarks.put("DeviceId", UILApplication.getDeviceId_2());
		remarks.put("AppVersion", Utility.getVersionName());
		remarks.put("AppChannel", Utility.getMetaData(this, "UMENG_CHANNEL"));
		remarks.put("OS", "Android" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
		// User id and name are added only when a login ticket exists.
		if (UILApplication.getTicket() != null){
			remarks.put("UserId", String.valueOf(UILApplication.getTicket().UserId));
			remarks.put("UserName", UILApplication.getTicket().UserName);
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		remarks.put("Device", Build.BRAND + " " + Build.MODEL);
		remarks.put("IMEI", tm.getDeviceId());
		remarks.put("PhoneNumber", tm.getLine1Number());
		remarks.put("Screen", getWindowManager().getDefaultDisplay().getWidth() + "x" + getWindowManager().getDefaultDisplay().getHeight());
		remarks.put("Network", NetworkUtil.getNetworkTypeName(this));
		
		StringBuilder remarkTxt = new StringBuilder();
		// Entries with null or empty values are skipped and the rest joined by commas; HashMap
		// iteration order isn't fixed, so the entries may come out in a different order between
		// sends.
		for (String key : remarks.keySet()) {
			if (remarks.get(key) != null && remarks.get(key).length() > 0){
				if (remarkTxt.length() > 0) remarkTxt.append(",");
				remarkTxt.append(key).append("=").append(remarks.get(key));
			}
		}
		
		Conversation conversation = feedbackAgent.getDefaultConversation();
        // Comment and details go out as one reply, separated by a line break.
        conversation.addUserReply(comment + "\n" + remarkTxt);
        Conversation.SyncListener listener = new Conversation.SyncListener() {

            // Called once the reply has been sent; the screen then closes.
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            	Utility.showToast(FeedbackActivity.this, R.string.setting_feedback_success, Toast.LENGTH_SHORT);
            	finish();
            }

            @Override
            public void onReceiveDevReply(List<DevReply> replyList) {
            	Utility.println("onReceiveDevReply:" + replyList);
            }

        };
        conversation.sync(listener);
	}
	
}
