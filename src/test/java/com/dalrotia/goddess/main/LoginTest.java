/*
 * Exercises each login path against the stub server and reads the outcome from UILApplication's
 * ticket, the home drawer's panels and the latest toast. The drawer form validates name and
 * password on the client before the server is asked. The dialog raised by a gated action leads to
 * LoginActivity, which finishes with a result carrying the user id. QQ and Sina sign-ins create
 * server accounts tied to their platform. One test wraps the stub's /sns_login handler to return
 * an answer without a user id. The last tests cover the daily sign-in reward dialog and logging
 * out after confirmation.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.library.TaskLoginDialog;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.Data;
import stubserver.StubServer;

/** Logging in (drawer form, LoginHelper's dialog and LoginActivity, QQ and Sina), the daily sign-in reward and logging out. */
public class LoginTest extends AppTest {

	/**
	 * The cast assumes the id names an EditText; its text is replaced, not appended to.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Exact match against the latest toast; false when no toast has been shown yet, since
	 * equals(null) is false.
	 */
	static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDrawerFormLogsInAndTheDrawerShowsTheUser() throws Exception {
		// User 100 already follows goddess 2 and is her VIP on the server before logging in, so
		// the final wait can see both copied locally.
		server.data.follows.put(100, new java.util.LinkedHashSet<Integer>(java.util.List.of(2)));
		server.data.setVip(100, 2, 1);
		final HomeActivity home = launchToHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.pnlNoLogin).getVisibility());
		type(home, R.id.txtName, "fan100");
		type(home, R.id.txtPwd, "123456");
		home.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> UILApplication.getTicket() != null);
		assertEquals(100, (int) UILApplication.getTicket().UserId);
		assertEquals(View.VISIBLE, home.findViewById(R.id.pnlHasLogin).getVisibility());
		assertEquals("阿强", ((TextView) home.findViewById(R.id.labName)).getText().toString());
		assertEquals("500", ((TextView) home.findViewById(R.id.labMoney)).getText().toString());
		// After login the follow is stored as "flag2" in the Followed preferences and the VIP
		// level as "Goddessvip2vip:100" in Goddessvip, here 1.
		waitUntil(() -> home.getSharedPreferences("Followed", 0).getBoolean("flag2", false)
				&& home.getSharedPreferences("Goddessvip", 0).getInt("Goddessvip2vip:100", 0) == 1);
	}

	@Test
	public void theFormChecksTheNameAndPasswordAndTheServerRefusesAWrongOne() throws Exception {
		HomeActivity home = launchToHome();
		type(home, R.id.txtName, "fan1");
		type(home, R.id.txtPwd, "123456");
		home.findViewById(R.id.btnOK).performClick();
		// "fan1" is refused by the form itself, so the toast is asserted without waiting for a
		// server answer.
		assertTrue(toast(home.getString(R.string.user_miss_name)));
		type(home, R.id.txtName, "fan100");
		// A password of spaces is refused locally as missing.
		type(home, R.id.txtPwd, "  ");
		home.findViewById(R.id.btnOK).performClick();
		assertTrue(toast(home.getString(R.string.user_miss_pwd)));
		// A well-formed but wrong password passes the form and is refused by the server, so this
		// one is awaited and no ticket is set.
		type(home, R.id.txtPwd, "654321");
		home.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> toast("用户名或密码错误"));
		assertNull(UILApplication.getTicket());
		// a goddess's seed account passes the form by name
		type(home, R.id.txtName, "anna3");
		type(home, R.id.txtPwd, "123456");
		home.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> UILApplication.getTicket() != null);
		assertEquals(3, (int) UILApplication.getTicket().UserId);
	}

	@Test
	public void loginHelpersDialogOpensTheLoginScreenWhichAnswersItsCaller() throws Exception {
		// logged out, the goddess profile's gift button asks to log in first
		MainActivity main = openGoddess(1);
		withTag(main.getWindow().getDecorView(), "infomation").performClick();
		GoddessInfoActivity info = next(main);
		info.findViewById(R.id.btnGift).performClick();
		// OK on the login prompt opens LoginActivity on top of the profile.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		final LoginActivity login = next(info);
		// The login screen takes user 100's phone number as the name.
		type(login, R.id.txtName, "13900000100");
		type(login, R.id.txtPwd, "123456");
		login.findViewById(R.id.btnOK).performClick();
		// A successful login finishes the screen with RESULT_OK and "UserId", letting the calling
		// screen go on.
		waitUntil(() -> login.isFinishing());
		assertEquals(100, (int) UILApplication.getTicket().UserId);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(100, shadowOf(login).getResultIntent().getIntExtra("UserId", 0));
		// its links open registration and password recovery
		login.findViewById(R.id.btnReg).performClick();
		// next(login) returns the activity the link started, checked here by class.
		assertEquals(RegisterActivity.class, next(login).getClass());
		login.findViewById(R.id.btnResetPwd).performClick();
		assertEquals(GetPwdActivity.class, next(login).getClass());
	}

	@Test
	public void qqAndSinaSignInMakeAnAccountAndQqPostsItsOpenInfo() throws Exception {
		HomeActivity home = launchToHome();
		// QQ sign-in completes with no further input, makes a server account with Platform "qq",
		// and the drawer shows that account's name.
		home.findViewById(R.id.btnLoginByQQ).performClick();
		waitUntil(() -> UILApplication.getTicket() != null);
		UserInfo qq = UILApplication.getTicket();
		assertEquals("qq", qq.Platform);
		assertEquals("本机用户", ((TextView) home.findViewById(R.id.labName)).getText().toString());
		assertEquals("qq", Data.str(server.data.user(qq.UserId), "Platform"));

		// the next start posts the QQ profile for the logged-in user
		launchToHome();
		// A second launch with the QQ ticket posts the QQ profile after a delay; the idle covers
		// it before waiting.
		idleFor(1100);
		waitUntil(() -> AccountApi.of(server).qqOpenInfo.containsKey(qq.UserId));
		// The posted "uid" equals the account's UserName on the server.
		assertEquals(Data.str(server.data.user(qq.UserId), "UserName"), Data.str(AccountApi.of(server).qqOpenInfo.get(qq.UserId), "uid"));

		// the same identity signs in to the same account; Sina makes another one
		UILApplication.setTicket(null);
		// With the ticket cleared, the Sina button logs in afresh and gets an account of its own.
		home.findViewById(R.id.btnLoginBySina).performClick();
		waitUntil(() -> UILApplication.getTicket() != null && "sina".equals(UILApplication.getTicket().Platform));
		assertFalse(qq.UserId.equals(UILApplication.getTicket().UserId));
		home.findViewById(R.id.btnLoginByQQ).performClick();
		waitUntil(() -> "qq".equals(UILApplication.getTicket().Platform));
		// Signing in with QQ again returns the first QQ account's id, not a new one.
		assertEquals(qq.UserId, UILApplication.getTicket().UserId);
	}

	@Test
	public void aSocialSignInAnswerWithoutAUserIdLogsNobodyIn() throws Exception {
		// Keeps the /sns_login handler that server.api returns, then registers a wrapper that
		// delegates to it and strips UserId from the answer.
		final StubServer.Api snsLogin = server.api("/sns_login", null);
		server.api("/sns_login", call -> {
			JsonObject answer = (JsonObject) snsLogin.handle(call);
			answer.getAsJsonObject("UserInfo").remove("UserId");
			return answer;
		});
		HomeActivity home = launchToHome();
		home.findViewById(R.id.btnLoginByQQ).performClick();
		// The answer without UserId is rejected with a format-error toast and no ticket is set.
		waitUntil(() -> "数据格式错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(UILApplication.getTicket());
	}

	@Test
	public void theDailySignInDialogClaimsTodaysReward() throws Exception {
		// Logging in before launch lets home look for today's sign-in task.
		loginAs(100);
		launchToHome();
		// The idle lets home's check finish, after which the TaskLoginDialog is shown.
		idleFor(600);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TaskLoginDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog lists the daily rewards, from 5 coins on day 1 to 50 on day 7.
		assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(java.util.List.of("第1天", "5神币", "第7天", "50神币")));
		dialog.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> toast("领取成功"));
		assertFalse(dialog.isShowing());
		// Claiming day 1 adds 5 coins to user 100's 500, giving 505.
		assertEquals(505, Data.num(server.data.user(100), "Money"));
	}

	@Test
	public void loggingOutShowsTheLoginFormAgain() throws Exception {
		loginAs(101);
		HomeActivity home = launchToHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.pnlHasLogin).getVisibility());
		home.findViewById(R.id.btnLogout).performClick();
		// Logout asks first; only the positive button clears the ticket.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> UILApplication.getTicket() == null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.pnlNoLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.pnlHasLogin).getVisibility());
	}
}
