/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the smallest action bar that the SDK classes j, k and m beside it need. View l is the share
 * button (click listener k, touch listener m); view c is the like button (click listener i_2)
 * showing the like count.
 */
package com.umeng.socialize.view.abs;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;

public class g_2 extends LinearLayout {
	final UMSocialService b;
	final Activity s;
	final TextView l;
	final TextView c;

	public g_2(Activity activity, UMSocialService service) {
		super(activity);
		this.s = activity;
		this.b = service;
		setOrientation(LinearLayout.HORIZONTAL);
		l = new TextView(activity);
		l.setText("分享");
		l.setOnClickListener(new k(this, new Handler()));
		l.setOnTouchListener(new m(this));
		addView(l);
		c = new TextView(activity);
		c.setText("喜欢 0");
		c.setOnClickListener(new i_2(this));
		addView(c);
	}
}
