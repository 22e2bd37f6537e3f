package com.umeng.socialize.view.abs;

import android.os.Handler;
import android.view.View;

/**
 * On click, posts a new l to the handler with a 1000 ms delay, then calls openShare(this.a.s,
 * false) on this.a.b.
 */
class k implements View.OnClickListener {
	final g_2 a;
	private final Handler b;

	k(g_2 h, Handler handler) {
		this.a = h;
		this.b = handler;
	}

	@Override
	public void onClick(View v) {
		this.b.postDelayed(new l(this), 1000);
		this.a.b.openShare(this.a.s, false);
	}
}
