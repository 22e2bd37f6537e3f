/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * posted by k one second after a share click; it clears the share button's pressed state.
 */
package com.umeng.socialize.view.abs;

class l implements Runnable {
	final k a;

	l(k click) {
		this.a = click;
	}

	@Override
	public void run() {
		a.a.l.setPressed(false);
	}
}
