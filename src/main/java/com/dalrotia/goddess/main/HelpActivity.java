/*
 * Shows a help page in a WebView with JavaScript and zoom enabled. The address comes from the
 * Umeng online configuration when present, and from a built-in default otherwise. The back button
 * closes the screen.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrotia.goddess.library.UILApplication;

/**
 * 帮助：网页，地址来自友盟在线参数 HelpPage
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	private LinearLayout btnBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initView();
	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings localWebSettings = webView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSupportZoom(true);
		localWebSettings.setBuiltInZoomControls(true);
		webView.setVerticalScrollBarEnabled(false);
		// Network images are allowed to load, so pictures in the page appear.
		localWebSettings.setBlockNetworkImage(false);
		webView.requestFocus();

		// A null value, or one of 5 characters or fewer, falls back to the built-in page.
		String sUrl = UILApplication.GetUmengConfig(this).HelpPage;
		if (sUrl != null && sUrl.length() > 5) { //动态加载
			webView.loadUrl(sUrl);
		} else { //默认地址
			webView.loadUrl("http://ns.site.example/help/index.html");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is given this listener.
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
