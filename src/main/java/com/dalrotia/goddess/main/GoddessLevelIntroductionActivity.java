/*
 * Shows the goddess level introduction as a web page in a WebView with JavaScript and zoom
 * enabled, and closes on the Back button. The page address comes from the analytics library's
 * online parameter GoddessLevelIntroduction, with a built-in address as fallback.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class GoddessLevelIntroductionActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout btnBack;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goddess_level_introduction);		
		initView();		
	}

	private void initView(){
		btnBack = (LinearLayout)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.WebView);
		WebSettings localWebSettings = webView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSupportZoom(true);
		localWebSettings.setBuiltInZoomControls(true);
		webView.setVerticalScrollBarEnabled(false);
		localWebSettings.setBlockNetworkImage(false);		
		webView.requestFocus();	
		
		String sUrl = MobclickAgent.getConfigParams(this,"GoddessLevelIntroduction");
		// A missing parameter, or one of five characters or fewer such as "abc", falls back to the
		// built-in address.
		if (sUrl != null && sUrl.length() > 5) { //动态加载
			webView.loadUrl(sUrl); 
		} else { //默认地址
			webView.loadUrl("http://ns.site.example/help/nsjb.html"); 
		}
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
