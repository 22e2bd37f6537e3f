/*
 * Stand-in for the Umeng feedback SDK (not served by any registry): one message of a feedback
 * conversation, the user's own unless it is a DevReply.
 */
package com.umeng.fb.model;

import java.util.Date;

public class Reply {
	private final String content;
	private final Date datetime;

	public Reply(String content, Date datetime) {
		this.content = content;
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public Date getDatetime() {
		return datetime;
	}

	@Override
	public String toString() {
		return content;
	}
}
