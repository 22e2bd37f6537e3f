/*
 * Stand-in for the Umeng feedback SDK (not served by any registry): a developer's answer in a
 * feedback conversation.
 */
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {
	public DevReply(String content, Date datetime) {
		super(content, datetime);
	}
}
