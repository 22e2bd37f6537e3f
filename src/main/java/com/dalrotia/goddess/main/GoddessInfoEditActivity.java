/*
 * Shows the current goddess's profile as a form of text fields and sends the edited values to the
 * server's /modify_goddessinfo API. onCreate takes the goddess from UILApplication, wires the
 * views in initView and copies the profile into the fields in bindData, so a goddess must be set
 * before this screen opens. The OK button runs submit, which sends every field and, on a JSON
 * reply, replaces the shared current goddess with the parsed one. A shared focus listener centers
 * a field's text while it is edited and right-aligns it otherwise.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;

public class GoddessInfoEditActivity extends Activity implements View.OnClickListener {
	private LinearLayout btnBack;
	private ProgressBar progHeader;
	private Button btnOK;
	
	private AsyncTaskRequestAPI taskSubmit;
	
	private EditText txtTemp, txtHeight, txtThreed, txtWeight, txtWeibo;
	private EditText txtHometown, txtSign, txtLoveStatus, txtSchool;
	private EditText txtHobby, txtIdol, txtHappy, txtSad, txtHubby, txtIdeal;
	
	private Goddess goddess=null;
	private EditText currentEditText = null;
	
	/**
	 * Shared by the profile fields: a field gaining focus gets centered text and is kept in
	 * currentEditText, and a field losing focus goes back to right-aligned, vertically centered
	 * text.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText txt = (EditText) v;			
			if (hasFocus) {
				txt.setGravity(Gravity.CENTER_HORIZONTAL);	
				currentEditText = txt;
			}
			else{				
				txt.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);	
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goddess_info_edit);
		goddess = UILApplication.getCurrentGoddess();
		initView();
		bindData();
	}

	@Override
	protected void onResume() {		
		super.onResume();
		
	}
	
	private void initView(){		
		btnBack = (LinearLayout)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		progHeader = (ProgressBar)findViewById(R.id.progHeader);
		btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		// txtTemp gets no focus listener; onClick moves focus to it after each button press, so
		// the field being edited loses focus and returns to right alignment.
		txtTemp = (EditText)findViewById(R.id.txtTemp);
		txtHeight = (EditText)findViewById(R.id.txtHeight);
		txtHeight.setOnFocusChangeListener(onFocusChangeListener);
		txtThreed = (EditText)findViewById(R.id.txtThreed);
		txtThreed.setOnFocusChangeListener(onFocusChangeListener);
		txtWeight = (EditText)findViewById(R.id.txtWeight);
		txtWeight.setOnFocusChangeListener(onFocusChangeListener);
		txtHometown = (EditText)findViewById(R.id.txtHometown);
		txtHometown.setOnFocusChangeListener(onFocusChangeListener);
		txtSign = (EditText)findViewById(R.id.txtSign);
		txtSign.setOnFocusChangeListener(onFocusChangeListener);
		txtLoveStatus = (EditText)findViewById(R.id.txtLoveStatus);
		txtLoveStatus.setOnFocusChangeListener(onFocusChangeListener);
		txtSchool = (EditText)findViewById(R.id.txtSchool);
		txtSchool.setOnFocusChangeListener(onFocusChangeListener);
		txtWeibo = (EditText)findViewById(R.id.txtWeibo);
		txtWeibo.setOnFocusChangeListener(onFocusChangeListener);
		txtHobby = (EditText)findViewById(R.id.txtHobby);
		txtHobby.setOnFocusChangeListener(onFocusChangeListener);
		txtIdol = (EditText)findViewById(R.id.txtIdol);
		txtIdol.setOnFocusChangeListener(onFocusChangeListener);
		txtHappy = (EditText)findViewById(R.id.txtHappy);
		txtHappy.setOnFocusChangeListener(onFocusChangeListener);
		txtSad = (EditText)findViewById(R.id.txtSad);
		txtSad.setOnFocusChangeListener(onFocusChangeListener);
		txtHubby = (EditText)findViewById(R.id.txtHubby);
		txtHubby.setOnFocusChangeListener(onFocusChangeListener);
		txtIdeal = (EditText)findViewById(R.id.txtIdeal);
		txtIdeal.setOnFocusChangeListener(onFocusChangeListener);
		
	}
	
	private void bindData(){
		// Requires goddess to be non-null, and the signature comes from the nested UserInfo, so
		// that must be set too.
		txtHeight.setText(goddess.Height);
		txtThreed.setText(goddess.Threed);
		txtWeight.setText(goddess.Weight);
		txtHometown.setText(goddess.Hometown);
		txtSign.setText(goddess.UserInfo.Sign);
		txtLoveStatus.setText(goddess.LoveStatus);
		txtSchool.setText(goddess.School);
		txtWeibo.setText(goddess.Weibo);
		txtHobby.setText(goddess.Hobby);
		txtIdol.setText(goddess.Idol);
		txtHappy.setText(goddess.Happy);
		txtSad.setText(goddess.Sad);
		txtHubby.setText(goddess.Hubby);
		txtIdeal.setText(goddess.Ideal);
	}
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnOK:
			System.out.println("ooooooooooooooo");
			submit();
			break;
		default:
			break;
		}
		
		txtTemp.requestFocus();		
	}
		
	private void submit() {	
		// The progress bar stays visible until the reply arrives; a still-running earlier submit
		// is cancelled, and a new task is built each time because an AsyncTask can run only once.
		progHeader.setVisibility(View.VISIBLE);
		if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING))
			taskSubmit.cancel(true);
		taskSubmit = new AsyncTaskRequestAPI(this,UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/modify_goddessinfo";
		// The signature goes out as userSign, and each field value is passed as the Editable from
		// getText rather than a String.
		request.addArgument("goddessId",goddess.GoddessId);
		request.addArgument("height",txtHeight.getText());
		request.addArgument("threed",txtThreed.getText());
		request.addArgument("weight",txtWeight.getText());
		request.addArgument("hometown", txtHometown.getText());
		request.addArgument("userSign",txtSign.getText());
		request.addArgument("loveStatus",txtLoveStatus.getText());
		request.addArgument("school",txtSchool.getText());
		request.addArgument("weibo",txtWeibo.getText());
		request.addArgument("hobby",txtHobby.getText());
		request.addArgument("idol",txtIdol.getText());
		request.addArgument("happy",txtHappy.getText());
		request.addArgument("sad",txtSad.getText());
		request.addArgument("hubby",txtHubby.getText());
		request.addArgument("ideal",txtIdeal.getText());
		
		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {			
			@Override
			public void OnPostExecute(ResponsePacket response) {		
				// Skips all view updates once the activity is finishing, so a reply arriving after
				// Back leaves the screen untouched, including the progress bar.
				if (!isFinishing()){
					progHeader.setVisibility(View.GONE);
					if (response.Error != null) { //服务器错误
						Utility.showToast(GoddessInfoEditActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} else {
						// A reply without a server error must still start with '{' to count as
						// JSON; for example, an HTML error page starting with '<' shows the
						// network error message.
						if (!response.ResponseHTML.startsWith("{")) { //响应的不是json数据
							Utility.showToast(GoddessInfoEditActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
						} else { //正确返回
							// Storing the parsed goddess in UILApplication lets other screens see
							// the saved profile; the fields here are not re-bound from it.
							goddess = Goddess.parseJson(response.ResponseHTML);
							UILApplication.setCurrentGoddess(goddess);	
							Utility.showToast(GoddessInfoEditActivity.this, R.string.alert_save_success, Toast.LENGTH_LONG);							
						}
					}
				}
			}
		});
		taskSubmit.execute(request);		
	}
}
