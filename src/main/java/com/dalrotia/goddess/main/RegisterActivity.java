/*
 * First registration step. It checks the entered mobile number, asks the server to send an SMS
 * verification code for it, and on success hands the number to RegisterNextActivity. The Next
 * button runs the check and then submit, which sends one request at a time behind a wait dialog.
 * The server signals success with an empty response body; any other body that is not an error
 * packet is reported as a network error.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.RegexUtil;
import com.dalrotia.goddess.library.util.Utility;

/*****************************************************************
 * 注册界面一
 * @description 	填写手机号
 ******************************************************************/
public class RegisterActivity extends Activity implements View.OnClickListener{
	
	private EditText txtMobile;
	private Button btnStep1;
	
	/**
	 * Kept so that a second tap on Next can cancel the request still in progress.
	 */
	private AsyncTaskRequestAPI taskSubmit;		//提交注册异步任务对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reg);
		
		initView();
		
	}
	
	/**重写onResume事件**/
    protected void onResume(){
        super.onResume();
    }
	
	/**初始化界面**/
	private void initView() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		btnStep1 = (Button) findViewById(R.id.btnStep1);
		btnStep1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btnBack:
			RegisterActivity.this.finish();
			break;
		case R.id.btnStep1:
			// Both checks must pass: the text is not empty after trimming, and it matches the
			// mobile pattern. Otherwise a hint is shown and focus returns to the field.
			if (txtMobile.getText().toString().trim().length()>0 && RegexUtil.isMatch("mobile", txtMobile.getText().toString()))
				submit();
			else
			{
				Utility.showToast(this, R.string.reg_miss_mobile, Toast.LENGTH_SHORT);
				txtMobile.requestFocus();
			}
			break;
		}
	}

	/**根据手机号发送认证码，并转到第二页**/
	private void submit() {
		// A previous request that is still running is cancelled, so only one code request is
		// outstanding.
		if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmit.cancel(true);
		}
		
    	//创建AsyncTask对象与进度窗
		taskSubmit = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
    	// The wait dialog receives the task and is closed again in the response handler.
    	Utility.showWaitDialog(RegisterActivity.this, R.string.alert_wait, taskSubmit);
		
		RequestPacket request = new RequestPacket();
		request.api = "/send_sms_vercode";
		// The reg_user action and the trimmed number are the only arguments sent.
		request.addArgument("action", "reg_user");
		request.addArgument("mobile", txtMobile.getText().toString().trim());
		
		//设置当后台线程执行完时的处理事件
		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener(){
			@Override public void OnPostExecute(ResponsePacket response) {
				// No UI work is done once this screen is finishing.
				if (!isFinishing()){
					//关闭等待窗
					Utility.cancelWaitDialog();
					
					//通讯错误，后台验证错误，逻辑错误
					if (response.Error != null)
						Utility.showToast(RegisterActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					else if (response.ResponseHTML.trim().length()<=0) {
						//转到下一页注册
						Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
						// The trimmed number is passed on under the Mobile key, the same value
						// that was sent to the server.
						intent.putExtra("Mobile", txtMobile.getText().toString().trim());
						startActivity(intent);
						// This screen is closed so that going back from the next step does not
						// return to it.
						RegisterActivity.this.finish();
					}
					else
						Utility.showToast(RegisterActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);						
				}
			}
		});
		
		// The listener is set before execute so the response is never delivered without a handler.
		taskSubmit.execute(request);
	}
	
}
