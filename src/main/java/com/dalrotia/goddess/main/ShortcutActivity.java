/*
 * Opens when an intent's data URI starts with "goddess:", decodes the goddess carried in it and
 * restarts MainActivity in a new, cleared task. If the signed-in user is a goddess and the link
 * names a different goddess, the choice waits on RoomSate.IsGoodessInRoom, which answers through
 * InRoomGoodess. Otherwise isUserInRoom is checked directly. The current goddess is replaced only
 * when the user is not in a room. A missing URI, another scheme, a failed parse or any exception
 * just finishes the activity.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrotia.goddess.chat.RoomSate;
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.util.ZipUtils;

public class ShortcutActivity extends Activity implements RoomSate.GoodessInRoomCallBack {

	/**
	 * Parsed goddess from the URI, kept in a field so the InRoomGoodess callback can install it
	 * later.
	 */
	Goddess goddess;

	RoomSate roomSate = new RoomSate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent intent = this.getIntent();
			if (intent.getData() != null) {

				String data = intent.getData().toString();
				// substring(8) drops exactly the eight characters of "goddess:", e.g.
				// "goddess:abc" becomes "abc".
				if (data.startsWith("goddess:")) {
					// the payload after the "goddess:" prefix is gzip-compressed JSON
					goddess = Goddess
							.parseJson(ZipUtils
									.gzipDecompress(data.substring(8,
											data.length())));
					if (goddess != null) {
						// Reached only with a non-null ticket for a goddess user and a different
						// GoddessId, so getCurrentGoddess must be non-null here or the catch block
						// handles the exception.
						if (UILApplication.getTicket() != null&&UILApplication.getTicket().IsGoddess
								&& !UILApplication.getCurrentGoddess().GoddessId
										.equals(goddess.GoddessId)) {
							roomSate.IsGoodessInRoom(
									UILApplication.getTicket().UserId, this,
									this);
						} else {
							// Covers a null ticket, non-goddess users and links to the goddess
							// already current. While in a room, the app relaunches without
							// switching and a long toast names the current goddess's nick.
							if (UILApplication.getTicket() != null&&roomSate.isUserInRoom(
									UILApplication.getTicket().UserId, this)) {
								Intent i = new Intent(this, MainActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(i);
								Toast.makeText(
										this,
										"你现在正在和"
												+ UILApplication
														.getCurrentGoddess().UserInfo.UserNick
												+ "包间聊天中请聊天关闭以后在操作",
										Toast.LENGTH_LONG).show();
								finish();
							} else {

								// The current goddess is set before MainActivity starts so it
								// opens on the linked goddess. The push tags are then cleared.
								UILApplication.setCurrentGoddess(goddess);
								Intent i = new Intent(this, MainActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(i);
								JPushTags.getJpushTags(this).clearALL();
								finish();
							}
						}
					} else {
						// A null parse result shows the parameter-error toast.
						finish();
						Utility.showToast(this, R.string.error_ParameterErr, Toast.LENGTH_SHORT);
					}
				} else
					finish();
			} else
				finish();

		} catch (Exception e) {
			// Failures in decompression, parsing or null lookups all end here, and the exception
			// message is shown as a toast.
			e.printStackTrace();
			Utility.showToast(this, e.getMessage(), Toast.LENGTH_SHORT);
			finish();
		}

	}

	@Override
	public void InRoomGoodess(boolean isinroom) {
		// In a room, the app relaunches without changing the current goddess. Otherwise it
		// switches exactly as onCreate does.
		if (isinroom) {
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);

		} else {

			UILApplication.setCurrentGoddess(goddess);
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			JPushTags.getJpushTags(this).clearALL();
		}

		finish();
	}

	@Override
	public void InRoomGoodessErro() {
	}
}
