/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the screen WeChat calls back after a share or sign-in. No WeChat runs on this machine, so there
 * is no answer to read: it closes at once.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
