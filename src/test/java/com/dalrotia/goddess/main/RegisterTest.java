/*
 * Tests the registration and password-recovery flows against the stub server, reached from the
 * links on HomeActivity and on a goddess page. Each flow is a chain of screens: the first screen
 * finishes itself and the next one is taken with next(). Codes are read from the stub's record of
 * sent SMS codes, keyed by the action and the mobile. The results are checked through the app's
 * login ticket, the stored user's MD5 password, the push tags and the mails the stub recorded.
 * Local input checks are asserted at once; refusals from the server are waited for.
 */
package com.dalrotia.goddess.main;

import static com.dalrotia.goddess.main.LoginTest.toast;
import static com.dalrotia.goddess.main.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.UserInfo;

import org.junit.Test;

import stubserver.AccountApi;
import stubserver.Data;
import stubserver.StubServer;

/** Registering with a mobile number and recovering the password by mobile or email, from the drawer's links. */
public class RegisterTest extends AppTest {

	/**
	 * The key joins the flow's action, such as reg_user or retrieve_pwd, to the mobile, so each
	 * flow reads only its own code.
	 */
	private String code(String action, String mobile) {
		return AccountApi.of(server).smsCodes.get(action + ":" + mobile);
	}

	@Test
	public void registeringWithAMobileNumberLogsTheNewUserIn() throws Exception {
		HomeActivity home = launchToHome();
		home.findViewById(R.id.btnReg).performClick();
		final RegisterActivity reg = next(home);
		type(reg, R.id.txtMobile, "13912345678");
		reg.findViewById(R.id.btnStep1).performClick();
		// Step 1 finishes its screen once the code is sent, and only then is the next screen taken
		// from it.
		waitUntil(() -> reg.isFinishing());
		final RegisterNextActivity step = next(reg);
		assertEquals(reg.getString(R.string.reg_mobile, "13912345678"), ((TextView) step.findViewById(R.id.labMobile)).getText().toString());
		type(step, R.id.txtVercode, code("reg_user", "13912345678"));
		// Typing the code must be enough to enable the step 2 button.
		assertTrue(step.findViewById(R.id.btnStep2).isEnabled());
		step.findViewById(R.id.btnStep2).performClick();
		waitUntil(() -> step.findViewById(R.id.pnlStep3).getVisibility() == View.VISIBLE);
		type(step, R.id.txtNick, "新朋友");
		type(step, R.id.txtPwd, "secret1");
		type(step, R.id.txtPwdAgain, "secret1");
		step.findViewById(R.id.btnFinish).performClick();
		waitUntil(() -> step.isFinishing());
		UserInfo ticket = UILApplication.getTicket();
		assertEquals("新朋友", ticket.UserNick);
		assertEquals("13912345678", ticket.Mobile);
		// The server stores the MD5 of the password, not its plain text.
		assertEquals(StubServer.md5("secret1"), Data.str(server.data.user(ticket.UserId), "Password"));
	}

	@Test
	public void aGoddessPageLeftForRegisteringTagsPushesForTheNewUserWhenItComesBack() throws Exception {
		MainActivity main = openGoddess(1);
		main.findViewById(R.id.btnReg).performClick();
		loginAs(100); // as the registration screens do when they finish
		// Pausing and resuming the goddess page makes it pick up the login made meanwhile, and its
		// push tags then carry that user's id.
		main.onPause();
		main.onResume();
		assertEquals("100", com.dalrotia.goddess.library.JPushTags.getJpushTags(main).UserId);
	}

	@Test
	public void registrationChecksTheMobileTheCodeThePasswordsAndTheNick() throws Exception {
		HomeActivity home = launchToHome();
		home.findViewById(R.id.btnReg).performClick();
		final RegisterActivity reg = next(home);
		// A seven-digit number is refused locally, so its toast needs no wait.
		type(reg, R.id.txtMobile, "1391234");
		reg.findViewById(R.id.btnStep1).performClick();
		assertTrue(toast(reg.getString(R.string.reg_miss_mobile)));
		type(reg, R.id.txtMobile, "13900000100");
		reg.findViewById(R.id.btnStep1).performClick();
		// 13900000100 already belongs to a seeded user, so the server refuses it.
		waitUntil(() -> toast("该手机号已被注册"));
		type(reg, R.id.txtMobile, "13912345678");
		reg.findViewById(R.id.btnStep1).performClick();
		waitUntil(() -> reg.isFinishing());
		final RegisterNextActivity step = next(reg);
		String sent = code("reg_user", "13912345678");
		// The typed code is always wrong: "111111" when the sent code is "000000", otherwise
		// "000000".
		type(step, R.id.txtVercode, sent.equals("000000") ? "111111" : "000000");
		step.findViewById(R.id.btnStep2).performClick();
		waitUntil(() -> toast("验证码错误"));
		// After a wrong code the password and nick panel stays hidden.
		assertEquals(View.GONE, step.findViewById(R.id.pnlStep3).getVisibility());
		type(step, R.id.txtVercode, sent);
		step.findViewById(R.id.btnStep2).performClick();
		waitUntil(() -> step.findViewById(R.id.pnlStep3).getVisibility() == View.VISIBLE);
		type(step, R.id.txtNick, "小明");
		type(step, R.id.txtPwd, "secret1");
		type(step, R.id.txtPwdAgain, "secret2");
		step.findViewById(R.id.btnFinish).performClick();
		// The two different passwords are refused locally, before any request.
		assertTrue(toast(step.getString(R.string.reg_error_again_pwd)));
		type(step, R.id.txtPwdAgain, "secret1");
		step.findViewById(R.id.btnFinish).performClick();
		waitUntil(() -> toast("昵称已被使用"));
		assertFalse(step.isFinishing());
		assertTrue(UILApplication.getTicket() == null);
		// No user was created or logged in, so the test closes the last screen itself.
		step.finish();
	}

	@Test
	public void aForgottenPasswordIsResetByAMobileCode() throws Exception {
		HomeActivity home = launchToHome();
		home.findViewById(R.id.btnResetPwd).performClick();
		final GetPwdActivity getPwd = next(home);
		type(getPwd, R.id.txtMobile, "13900000100");
		getPwd.findViewById(R.id.btnStep1).performClick();
		waitUntil(() -> getPwd.isFinishing());
		final GetPwdMobileActivity step = next(getPwd);
		type(step, R.id.txtVercode, code("retrieve_pwd", "13900000100"));
		step.findViewById(R.id.btnStep2).performClick();
		waitUntil(() -> step.findViewById(R.id.pnlStep3).getVisibility() == View.VISIBLE);
		// The final panel's title switches to the reset-password text.
		assertEquals(step.getString(R.string.getpwd_resetpwd), ((TextView) step.findViewById(R.id.labTitle)).getText().toString());
		type(step, R.id.txtPwd, "newpass");
		type(step, R.id.txtPwdAgain, "newpass");
		step.findViewById(R.id.btnFinish).performClick();
		waitUntil(() -> step.isFinishing());
		assertTrue(toast(step.getString(R.string.getpwd_success)));
		// Resetting the password by mobile also logs that mobile's user in.
		assertEquals(100, (int) UILApplication.getTicket().UserId);
		assertEquals(StubServer.md5("newpass"), Data.str(server.data.user(100), "Password"));
	}

	@Test
	public void aForgottenPasswordMailIsSentToAKnownEmail() throws Exception {
		HomeActivity home = launchToHome();
		home.findViewById(R.id.btnResetPwd).performClick();
		final GetPwdActivity getPwd = next(home);
		// The recovery field takes an email or a mobile, and this incomplete address is refused
		// locally.
		type(getPwd, R.id.txtMobile, "fan100@mail");
		getPwd.findViewById(R.id.btnStep1).performClick();
		assertTrue(toast(getPwd.getString(R.string.getpwd_miss_email)));
		type(getPwd, R.id.txtMobile, "nobody@mail.example");
		getPwd.findViewById(R.id.btnStep1).performClick();
		waitUntil(() -> toast("该邮箱未绑定账号"));
		// An unregistered mobile is refused by the server with its own message.
		type(getPwd, R.id.txtMobile, "13900000999");
		getPwd.findViewById(R.id.btnStep1).performClick();
		waitUntil(() -> toast("该手机号未注册"));
		type(getPwd, R.id.txtMobile, "fan100@mail.example");
		getPwd.findViewById(R.id.btnStep1).performClick();
		waitUntil(() -> getPwd.isFinishing());
		final GetPwdEmailActivity sent = next(getPwd);
		assertEquals("fan100@mail.example", ((TextView) sent.findViewById(R.id.labEmail)).getText().toString());
		sent.findViewById(R.id.btnReVercode).performClick();
		waitUntil(() -> toast(sent.getString(R.string.getpwd_remail)));
		// The first request and the resend each record one mail, and each record begins with the
		// recipient's address followed by a space.
		assertEquals(2, AccountApi.of(server).mails.size());
		assertTrue(AccountApi.of(server).mails.get(0).startsWith("fan100@mail.example "));
	}
}
