/*
 * Shows a help page in a WebView with JavaScript and zoom enabled, and offers a button that opens
 * the app's pay screen. The page address comes from a remote config value, with a built-in address
 * used when that value is unset.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class FansLevelIntroductionAcivitiy extends Activity implements View.OnClickListener {

	private LinearLayout btnBack;
	private WebView webView;
	private LinearLayout Buy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_level_introduction);
		initView();
	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.WebView);
		Buy = (LinearLayout) findViewById(R.id.buy);
		// The intent is matched by action but limited to this app's own package, so only a
		// component of this app can receive it.
		Buy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setPackage(FansLevelIntroductionAcivitiy.this.getPackageName());
				intent.setAction("com.dalrotia.goddess.pay");
				FansLevelIntroductionAcivitiy.this.startActivity(intent);
			}});
		WebSettings localWebSettings = webView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSupportZoom(true);
		localWebSettings.setBuiltInZoomControls(true);
		webView.setVerticalScrollBarEnabled(false);
		localWebSettings.setBlockNetworkImage(false);
		webView.requestFocus();

		String sUrl = MobclickAgent.getConfigParams(this, "FansLevelIntroduction"); // 链接
		// A null or short config value, five characters or fewer, is treated as unset.
		if (sUrl == null || sUrl.length() <= 5) sUrl = "http://app.example/help/yhjb.html";
		webView.loadUrl(sUrl);

	}
	

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the buy button has its own listener.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

}
