/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the state of one service descriptor handed to the listeners; it keeps the like count.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;
	public int likeCount;
	public boolean liked;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
