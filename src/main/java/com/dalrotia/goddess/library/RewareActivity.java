/*
 * Screen for rewarding the current goddess with a chosen amount. It shows her icon, nickname, age,
 * constellation and city, and offers eight amount buttons. checkButton keeps exactly one button
 * selected and records it in currentButton. Submit parses that button's tag as the amount and
 * opens RewareDialog when a login ticket exists; otherwise it starts the login flow.
 */
package com.dalrotia.goddess.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.fragment.RewareDialog;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewareActivity extends Activity implements View.OnClickListener  {
	private LinearLayout btnBack;
	
	private RadioButton btnReware66;
	private RadioButton btnReware99;
	private RadioButton btnReware555;
	private RadioButton btnReware888;
	private RadioButton btnReware1888;
	private RadioButton btnReware2888;
	private RadioButton btnReware8888;
	private RadioButton btnReware8888t;
	/**
	 * Holds all eight amount buttons so checkButton can update them together.
	 */
	private RadioButton[] moneyButtons;
	private Button btnSubmit;
	private Goddess goddess;
	private ImageView imgIcon;
	private TextView labName;
	private TextView labShortInfo;
	/**
	 * Set by checkButton. onCreate selects a default, so this is non-null whenever submit can be
	 * clicked.
	 */
	private RadioButton currentButton=null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout btnToPay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_reware);
		
		// The current goddess must be set, with non-null UserInfo, before this screen opens,
		// because onCreate reads her fields.
		goddess =UILApplication.getCurrentGoddess();
		
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		
		btnToPay = (RelativeLayout) findViewById(R.id.btnToPay);
		btnToPay.setOnClickListener(this);
		
		
		btnReware66 = (RadioButton) findViewById(R.id.btnReware66);
		btnReware66.setOnClickListener(this);
		
		btnReware99 = (RadioButton) findViewById(R.id.btnReware99);
		btnReware99.setOnClickListener(this);
		
		btnReware555 = (RadioButton) findViewById(R.id.btnReware555);
		btnReware555.setOnClickListener(this);
		
		btnReware888 = (RadioButton) findViewById(R.id.btnReware888);
		btnReware888.setOnClickListener(this);
		
		btnReware1888 = (RadioButton) findViewById(R.id.btnReware1888);
		btnReware1888.setOnClickListener(this);
		
		btnReware2888 = (RadioButton) findViewById(R.id.btnReware2888);
		btnReware2888.setOnClickListener(this);
		
		btnReware8888 = (RadioButton) findViewById(R.id.btnReware8888);
		btnReware8888.setOnClickListener(this);
		
		btnReware8888t = (RadioButton) findViewById(R.id.btnReware8888t);
		btnReware8888t.setOnClickListener(this);
		// The array must be filled before the first checkButton call, because checkButton loops
		// over it.
		moneyButtons=new RadioButton[]{btnReware66,btnReware99,btnReware555,btnReware888,btnReware1888,btnReware2888,btnReware8888,btnReware8888t};
		// The 888 button is the default selection.
		checkButton(btnReware888);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		labName = (TextView) findViewById(R.id.labName);
		labShortInfo = (TextView) findViewById(R.id.labShortInfo);

		// The icon is loaded only for values starting with "http". Otherwise the image view keeps
		// the layout's image.
		if (goddess.UserInfo.GoddessIcon != null
				&& goddess.UserInfo.GoddessIcon.startsWith("http")) {
			imageLoader.displayImage(goddess.UserInfo.GoddessIcon, imgIcon,
					UILApplication.iconOptions, UILApplication.imageLoadingListener);
		}
		labName.setText(goddess.UserInfo.UserNick);
		// The birthday is parsed with the "yyyy-MM-dd" pattern, and the age shown comes from
		// birdate.
		Date birdate=StringUtils.parseDate(goddess.UserInfo.Birthday, new SimpleDateFormat("yyyy-MM-dd"));
		if(birdate==null){
			StringUtils.parseDate(goddess.UserInfo.Birthday, new SimpleDateFormat("yyyy-M-d"));
		}
		// The label joins age, the suffix "岁", constellation and city with spaces; for example,
		// age 22 gives "22岁 <constellation> <city>".
		labShortInfo.setText(Utility.getAge(birdate)+"岁 "+goddess.UserInfo.Constellation+" "+goddess.UserInfo.City);
	}
	/**
	 * Selects check and clears every other button by identity comparison. Selection is handled
	 * here, not by a RadioGroup.
	 */
	private void checkButton(RadioButton check)
	{
		for(RadioButton ra:moneyButtons)
		{
			if(ra==check)
			{
				ra.setChecked(true);
				currentButton=ra;
			}else{
				ra.setChecked(false);
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if(v == btnReware66
				||v == btnReware99
				||v == btnReware555
				||v == btnReware888
				||v == btnReware1888
				||v == btnReware2888
				||v == btnReware8888
				||v == btnReware8888t){
			 // Each amount button click goes to checkButton, which enforces single selection.
			 checkButton((RadioButton)v);
		}
		
		else if(v ==btnSubmit){
			if(UILApplication.getTicket()!=null){
				// Each amount button's tag must be a decimal integer string; for example, tag
				// "888" gives money 888. Any other text throws NumberFormatException.
				int money=Integer.parseInt(currentButton.getTag().toString());
				RewareDialog dialog=new RewareDialog(this, UILApplication.getCurrentGoddess(), money, -1, R.style.MyDialog);
				dialog.show();
				// The dialog's width is the screen width minus Utility.dip2px(this, 40). Its
				// height wraps its content.
				dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()-Utility.dip2px(this, 40),LayoutParams.WRAP_CONTENT);
			} else {
				// With no ticket, the login flow starts and no dialog is shown.
				LoginHelper loginHelper = new LoginHelper(this);
				loginHelper.readyLogin();
			}
			
		}
		else if(v ==btnToPay){
			Intent intent = new Intent("com.dalrotia.goddess.pay");
			startActivity(intent);
			}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
