/*
 * Tests the settings screen opened from a goddess page's arc menu, and the screens, dialogs,
 * services and server calls it starts. Most tests open it through settingsOf, which clicks the
 * view tagged "setting" and takes the started activity. Confirmation dialogs are answered with
 * confirm, which presses the positive button and lets posted work run. The results are read from
 * Robolectric shadows (toasts, dialogs, started intents, notifications) and from the stub server's
 * records of feedback, version data and device logs.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.library.EmptyService;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.trans.DownloadService;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.wxapi.WXEntryActivity;
import com.umeng.socialize.controller.UMSocialService;

import me.imid.view.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.SettingApi;

/** The settings screen (MainActivity's arc menu "设置") and what it opens: feedback, update, help, about. */
public class SettingTest extends AppTest {

	/** From the start to the goddess's page, then its arc menu's settings button. */
	private SettingActivity openSettings() throws Exception {
		// Opens the page of goddess 1 with nobody logged in, then its settings.
		return settingsOf(openGoddess(1));
	}

	private static SettingActivity settingsOf(MainActivity main) throws Exception {
		withTag(main.getWindow().getDecorView(), "setting").performClick();
		return next(main);
	}

	private static void confirm() {
		// The positive button's handler can post work to the main looper, so idleFor(0) runs it
		// before the caller checks the results.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
	}

	private static String label(SettingActivity setting, int id) {
		return ((TextView) setting.findViewById(id)).getText().toString();
	}

	@Test
	public void clearingTheCacheEmptiesItAfterConfirming() throws Exception {
		// A 50 000-byte file makes the cache non-empty, and the label must show the whole
		// directory's size formatted the same way as the expected text.
		File cached = new File(app().getExternalCacheDir(), "set_cached.bin");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[50000]);
		out.close();
		final SettingActivity setting = openSettings();
		waitUntil(() -> label(setting, R.id.btnClearCache).equals(setting.getString(R.string.setting_clear_cache,
				StringUtils.formatFileSize(com.dalrotia.goddess.library.util.FileUtils.getDirSize(app().getExternalCacheDir())))));
		setting.findViewById(R.id.btnClearCache).performClick();
		assertEquals(setting.getString(R.string.setting_clear_cache_comfirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		waitUntil(() -> label(setting, R.id.btnClearCache).equals(setting.getString(R.string.setting_clear_cache_nodata)));
		assertFalse(cached.exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已清除缓存"));
		// nothing cached: the button asks nothing
		ShadowAlertDialog.reset();
		setting.findViewById(R.id.btnClearCache).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theEarpieceSwitchIsKept() throws Exception {
		MainActivity main = openGoddess(1);
		SettingActivity setting = settingsOf(main);
		SwitchButton receiver = (SwitchButton) setting.findViewById(R.id.isReceiver);
		assertFalse(receiver.isChecked());
		receiver.performClick();
		// The switch's state is saved as a preference, so a reopened settings screen starts
		// checked.
		assertTrue(SharedPreferencesUtils.IsResver(app()));
		setting.finish();
		SettingActivity again = settingsOf(main);
		assertTrue(((SwitchButton) again.findViewById(R.id.isReceiver)).isChecked());
	}

	@Test
	public void sharingTheAppPostsItsTextAndWeChatCallsBack() throws Exception {
		SettingActivity setting = openSettings();
		// The count is taken first, so the new share is read at that index and is not confused
		// with earlier entries.
		int before = UMSocialService.shared.size();
		setting.findViewById(R.id.btnShare).performClick();
		waitUntil(() -> setting.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
		String share = UMSocialService.shared.get(before);
		// The share is posted to WEIXIN with the share text built from the app's name.
		assertTrue(share, share.startsWith("WEIXIN ") && share.contains(setting.getString(R.string.setting_shareto_msg, setting.getString(R.string.app_name))));
		// WeChat then opens the app's callback screen, which closes itself
		Intent callback = new Intent().setClassName(app(), WXEntryActivity.class.getName());
		// The WeChat callback screen finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get().isFinishing());
	}

	@Test
	public void rateHelpAndAboutOpenTheirPages() throws Exception {
		// the stub server points the online parameter HelpPage at its help page
		SettingActivity setting = openSettings();
		setting.findViewById(R.id.btnGiveGood).performClick();
		// Rating opens the market details page for this package.
		assertEquals("market://details?id=" + setting.getPackageName(), shadowOf(setting).getNextStartedActivity().getDataString());

		setting.findViewById(R.id.btnAboutme).performClick();
		AboutmeActivity about = next(setting);
		assertEquals(setting.getString(R.string.app_name), ((TextView) about.findViewById(R.id.labName)).getText().toString());
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.labInfo)).getText().toString());

		setting.findViewById(R.id.btnHelp).performClick();
		HelpActivity help = next(setting);
		// The help page loads the URL the online parameter HelpPage points to, a page the stub
		// server serves from its files.
		assertEquals(server.url("/s/help/index.html"), shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(new File("stubs/server/files/help/index.html").isFile());
	}

	@Test
	public void loggingOutClearsTheLoginAndRevokesAThirdPartyOne() throws Exception {
		MainActivity main = openGoddess(1);
		// Advances the scheduler by 1.1 seconds before logging in.
		idleFor(1100);
		loginAs(100);
		SettingActivity setting = settingsOf(main);
		assertTrue(setting.findViewById(R.id.btnLogout).isShown());
		setting.findViewById(R.id.btnLogout).performClick();
		// Logging out asks for confirmation first, then clears the ticket and hides the logout
		// button.
		confirm();
		assertNull(UILApplication.getTicket());
		assertFalse(setting.findViewById(R.id.btnLogout).isShown());
		assertEquals(setting.getString(R.string.user_logout_success), ShadowToast.getTextOfLatestToast());

		loginAs(101);
		// A ticket with a third-party platform makes logout also revoke that login, which
		// completes asynchronously, hence the wait below.
		UILApplication.getTicket().Platform = "qq";
		setting.finish();
		final SettingActivity again = settingsOf(main);
		again.findViewById(R.id.btnLogout).performClick();
		confirm();
		waitUntil(() -> UILApplication.getTicket() == null);
		assertFalse(again.findViewById(R.id.btnLogout).isShown());
	}

	@Test
	public void feedbackReachesTheServerAndTheDevelopersReplyComesBack() throws Exception {
		SettingActivity setting = openSettings();
		setting.findViewById(R.id.btnFeedback).performClick();
		final FeedbackActivity feedback = next(setting);
		feedback.findViewById(R.id.btnSubmit).performClick();
		// An empty comment is refused locally with a toast.
		assertEquals(feedback.getString(R.string.setting_feedback_miss), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.txtComment)).setText("聊天室语音有杂音");
		((EditText) feedback.findViewById(R.id.txtContact)).setText("13900000100");
		feedback.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.setting_feedback_success), ShadowToast.getTextOfLatestToast());
		SettingApi fb = SettingApi.of(server);
		assertEquals(1, fb.feedbacks.size());
		String uid = fb.feedbacks.keySet().iterator().next();
		// The stored feedback begins with the comment and the contact, joined by a comma, on the
		// first line.
		assertTrue(fb.feedbacks.get(uid).get(0).startsWith("聊天室语音有杂音,13900000100\n"));
		// the device details follow, comma-separated, the unknown ones left out
		String details = fb.feedbacks.get(uid).get(0).split("\n")[1];
		// The second line must be key=value pairs separated by commas, where no value is empty or
		// contains a comma or an equals sign.
		assertTrue(details, details.matches("\\w+=[^,=]+(,\\w+=[^,=]+)*"));

		// A developer reply is queued on the server for this feedback's user id and is fetched
		// when feedback is next sent.
		fb.reply(uid, "已修复，请更新");
		setting.findViewById(R.id.btnFeedback).performClick();
		final FeedbackActivity second = next(setting);
		((EditText) second.findViewById(R.id.txtComment)).setText("好的");
		second.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> second.isFinishing());
		assertEquals(2, fb.feedbacks.get(uid).size());
		String kept = app().getSharedPreferences("umeng_fb", Context.MODE_PRIVATE).getString("conversation_" + uid, null);
		// The conversation is saved in the umeng_fb preferences as JSON, with the developer's
		// replies in the "dev" array.
		assertEquals("已修复，请更新", new JSONObject(kept).getJSONArray("dev").getJSONObject(0).getString("content"));
	}

	@Test
	public void aNewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Storage is marked as mounted, because the download is written to the external cache
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final SettingActivity setting = openSettings();
		assertEquals(setting.getString(R.string.setting_version, "1.0"), label(setting, R.id.btnVersion));
		setting.findViewById(R.id.btnVersion).performClick();
		// When the server's version matches the installed one, the button only reports that the
		// app is up to date.
		waitUntil(() -> setting.getString(R.string.setting_version_updated).equals(ShadowToast.getTextOfLatestToast()));

		server.data.seed.getAsJsonObject("version").addProperty("VersionCode", "2");
		// Raising the server's version code to 2, above the installed 1, makes the check offer an
		// update named 1.1.
		server.data.seed.getAsJsonObject("version").addProperty("VersionName", "1.1");
		setting.findViewById(R.id.btnVersion).performClick();
		// the wait dialog (a ProgressDialog) comes first; the update dialog replaces it when the answer is in
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& (setting.getString(R.string.setting_version_foundnew) + "1.1").equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		confirm();
		Intent update = shadowOf(setting).getNextStartedService();
		assertEquals(DownloadService.ACTION_UPDATE, update.getAction());
		// The service is started with the download URL in the "Url" extra, and that value must
		// match the server's apk file.
		assertEquals(server.url("/s/apk/goddess-1.0.apk"), update.getStringExtra("Url"));

		final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric only records started services, so the download service is built and run here
		// by hand with start id 1.
		Robolectric.buildService(DownloadService.class, update).create().startCommand(0, 1);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File apk = new File(app().getExternalCacheDir(), "goddess-1.0.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The downloaded file must match the stub file in size, and success leaves no notification
		// behind.
		assertEquals(new File("stubs/server/files/apk/goddess-1.0.apk").length(), apk.length());
		assertEquals(0, shadowOf(nm).size());

		// a package the server doesn't have: the failure stays in the notification
		update.putExtra("Url", server.url("/s/apk/none.apk"));
		// A URL the server cannot serve makes the download fail, and that failure is shown as a
		// notification.
		Robolectric.buildService(DownloadService.class, update).create().startCommand(0, 2);
		waitUntil(() -> shadowOf(nm).size() == 1);
		Notification failed = shadowOf(nm).getNotification(DownloadService.DOWNLOAD_NOTIFYCATION_ID);
		assertEquals(setting.getString(R.string.setting_version_update_faild, setting.getString(R.string.error_ServerErr)), failed.tickerText.toString());
		// The failure notification's content intent points to EmptyService.
		assertEquals(EmptyService.class.getName(), shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theGoddessPagePostsTheDeviceLog() throws Exception {
		openGoddess(3);
		// The device log is posted only after a delay, so the clock is advanced past it before
		// waiting for the server's record.
		idleFor(1100);
		waitUntil(() -> !server.data.deviceLogs.isEmpty());
		JSONObject log = new JSONObject(server.data.deviceLogs.get(0));
		assertEquals(3, log.getInt("GoddessId"));
		// The log holds the current goddess and the app version written as name/code.
		assertEquals("1.0/1", log.getString("AppVersion"));
	}
}
