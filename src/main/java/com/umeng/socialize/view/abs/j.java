package com.umeng.socialize.view.abs;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Runnable that calls likeChange on this.a.a.b. It passes the context from this.a.a.getContext()
 * and the listener given to the constructor.
 */
class j implements Runnable {
	final i_2 a;
	private final SocializeListeners.SocializeClientListener b;

	j(i_2 h, SocializeListeners.SocializeClientListener l) {
		this.a = h;
		this.b = l;
	}

	@Override
	public void run() {
		this.a.a.b.likeChange(this.a.a.getContext(), this.b);
	}
}
