/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * a single sign-on handler, found again by its request code in onActivityResult.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	/** No platform app is called on this machine, so there is no answer to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
