package com.umeng.socialize.view.abs;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows touches on this.a.l: ACTION_DOWN (0) sets it pressed and ACTION_UP (1) clears it. It
 * returns false, so the event is never consumed and normal handling goes on.
 */
class m implements View.OnTouchListener {
	final g_2 a;

	m(g_2 h) {
		this.a = h;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case 0:
			this.a.l.setPressed(true);
			break;
		case 1:
			this.a.l.setPressed(false);
			break;
		}
		return false;
	}
}
