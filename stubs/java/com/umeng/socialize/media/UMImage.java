/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * an image to share, given by its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url;
	}
}
