/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the like button's click listener of action bar g_2. It runs j, which calls likeChange, and shows
 * the new like count when the service answers.
 */
package com.umeng.socialize.view.abs;

import android.view.View;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class i_2 implements View.OnClickListener {
	final g_2 a;

	i_2(g_2 bar) {
		this.a = bar;
	}

	@Override
	public void onClick(View v) {
		a.post(new j(this, new SocializeListeners.SocializeClientListener() {
			public void onStart() {
			}

			public void onComplete(int status, SocializeEntity entity) {
				if (status == 200) {
					a.c.setText("喜欢 " + entity.likeCount);
				}
			}
		}));
	}
}
