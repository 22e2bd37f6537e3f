/*
 * Runs the Alipay WAP charge inside a WebView and closes when the loaded page reports success.
 * onCreate reads the amount from the money extra, enables JavaScript and registers a bridge object
 * under the name PayWebListener. It then loads the server's prepare_charge.php with the user id
 * and amount. The page calls the bridge's methods to report the outcome; those calls arrive off
 * the main thread, so each one is posted through a Handler created with the activity.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrotia.goddess.library.UILApplication;

public class PayWebAlipayAcivity extends Activity implements View.OnClickListener{

	private LinearLayout Back;
	private WebView webView;
	private int Money;
	
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run there.
	 */
	private Handler mhHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_web);
		
		Intent intent = getIntent();
		// Defaults to 10 when the caller sends no money extra.
		Money = intent.getIntExtra("money", 10);
		
		webView = (WebView) findViewById(R.id.webView);
		Back = (LinearLayout) findViewById(R.id.btnBack);
		Back.setOnClickListener(this);
		WebSettings localWebSettings = webView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSupportZoom(true);
		localWebSettings.setBuiltInZoomControls(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.addJavascriptInterface(new  PayWebJavaScriptInterface(), "PayWebListener");
		localWebSettings.setBlockNetworkImage(false);

		
		webView.setWebChromeClient(new  WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.requestFocus();
		webView.setWebViewClient(new  WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Every navigation the page starts is loaded in this same WebView. Returning true
				// stops the system from handling the URL elsewhere.
				view.loadUrl(url);
				return true;
			}
		});
		
		// getTicket() must be non-null here, since its UserId is read without a check.
		webView.loadUrl("http://" + UILApplication.getWebServerHost() + "/prepare_charge.php?method=alipaywap&userId="+UILApplication.getTicket().UserId+"&amount="+Money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	final class  PayWebJavaScriptInterface {  
		  
        @JavascriptInterface
        public void clickOnAndroidFinsh() {  
            // Shows the success message and closes the activity, both posted to the main thread
            // instead of run on the bridge thread.
            mhHandler.post(new Runnable() {  
                public void run() {
                	Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                	finish();
                }  
            });  
        }  
        
        @JavascriptInterface
        public void clickOnAndroidErro() {  
            mhHandler.post(new Runnable() {  
                public void run() {
                	// Failure only shows a message; the activity stays open on the payment page.
                	Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
                }  
            });  
        }  
	}  
}
