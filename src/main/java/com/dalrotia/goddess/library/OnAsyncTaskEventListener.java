/*
 * Callback base for AsyncTaskRequestAPI whose methods are all empty defaults, so subclasses
 * override only what they need; onDoneInBackground runs on the worker thread.
 */
package com.dalrotia.goddess.library;

import com.dalrotia.goddess.library.trans.ResponsePacket;

import java.util.EventListener;

public abstract  class OnAsyncTaskEventListener implements EventListener
{
	public void onProgressUpdate(int maxProgress, int progress) {}

	public void OnPostExecute(ResponsePacket result) {}

	public void onCancelled() {}

	public void onDoneInBackground(ResponsePacket result) {
		
	}
}
