/*
 * Activity with an empty body that inherits all of its behaviour from WXCallbackActivity.
 */
package com.dalrotia.goddess.library.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
