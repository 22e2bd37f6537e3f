/*
 * Stand-in for the Umeng feedback SDK (not served by any registry): only the members the app calls.
 * The conversation belongs to this device; see Conversation for where it is kept and sent.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Conversation getDefaultConversation() {
		return Conversation.forDevice(context);
	}
}
