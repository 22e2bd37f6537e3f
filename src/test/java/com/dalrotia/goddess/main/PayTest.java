/*
 * Tests the pay screen's three tabs and the pay and buy logs against the stub server, reaching
 * each screen through PayBase.fromDrawer. No charge completes: Alipay signing fails, the web page
 * creates an unpaid order, SMS pay leaves its order unpaid, and the verification-code path ends in
 * failure. Each pay test therefore ends by checking that user 100 still has 500 coins. The log
 * tests read charges and purchases seeded in server.data through the paged pull-to-refresh list
 * helpers.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.Data;

/** The pay screen and its three ways to pay (all left unpaid here), the pay and buy logs. */
public class PayTest extends PayBase {

	@Test
	public void payScreenShowsTheAccountAndItsThreeTabs() throws Exception {
		// page(pay, 0) finds the fragment by the tag FragmentPagerAdapter gives it, so it works
		// only for pages already created.
		PayActivity pay = fromDrawer(100, R.id.btnPay);
		ViewPager pager = (ViewPager) pay.findViewById(R.id.viewPager1);
		assertEquals(3, pager.getAdapter().getCount());
		final View alipay = page(pay, 0);
		assertEquals("fan100", text(alipay, R.id.labName));
		assertEquals("500神币", text(alipay, R.id.labMoney));
		// The balance changes only on the server; the refresh button reloads it from there.
		server.data.users.get(100).addProperty("Money", 800);
		alipay.findViewById(R.id.btnRefresh).performClick();
		waitUntil(() -> "800神币".equals(text(alipay, R.id.labMoney)));

		// Radio buttons and pager follow each other both ways: radio2 selects page 2, and moving
		// the pager to 1 checks radio1.
		pay.findViewById(R.id.radio2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) pay.findViewById(R.id.radio1)).isChecked());
	}

	@Test
	public void alipayCannotSignTheOrderSoNothingIsPaid() throws Exception {
		PayActivity pay = fromDrawer(100, R.id.btnPay);
		View alipay = page(pay, 0);
		// Choosing 100 and submitting shows a dialog with the remote-call failure message and no
		// coins are added.
		alipay.findViewById(R.id.btnMoney100).performClick();
		alipay.findViewById(R.id.btnSubmit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(pay.getString(R.string.alipay_remote_call_failed), text(dialog.getWindow().getDecorView(), R.id.labMessage));
		assertEquals(500, money(100));
	}

	@Test
	public void webPayOpensTheServersChargePageWhichLeavesTheOrderUnpaid() throws Exception {
		PayActivity pay = fromDrawer(100, R.id.btnPay);
		View web = page(pay, 1);
		web.findViewById(R.id.btnMoney30).performClick();
		web.findViewById(R.id.btnSubmit).performClick();
		PayWebAlipayAcivity page = next(pay);
		WebView view = (WebView) page.findViewById(R.id.webView);
		String url = shadowOf(view).getLastLoadedUrl();
		// The charge URL carries the method, the user id 100 and the chosen amount 30.
		assertEquals(server.url("/prepare_charge.php?method=alipaywap&userId=100&amount=30"), url);

		// what the WebView would show: the server takes the order, leaves it unpaid and calls the app's bridge
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The first stored order is the one for 30, credited as 3000 ShenBi, i.e. 100 per unit.
		JsonObject order = server.pay.orders.values().iterator().next();
		assertEquals("unpaid", Data.str(order, "Status"));
		assertEquals(3000, Data.num(order, "ShenBi"));
		assertTrue(html.contains("订单号：" + Data.num(order, "OrderId")) && html.contains("PayWebListener.clickOnAndroidErro()"));
		((PayWebAlipayAcivity.PayWebJavaScriptInterface) shadowOf(view).getJavascriptInterface("PayWebListener")).clickOnAndroidErro();
		// The error bridge call shows the failure toast once the looper idles, and leaves the page
		// open.
		idleFor(10);
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertEquals(500, money(100));
	}

	@Test
	public void smsPayWritesTheChargeSmsAndTheOrderStaysUnpaid() throws Exception {
		final PayActivity pay = fromDrawer(100, R.id.btnPay);
		pay.findViewById(R.id.radio2).performClick();
		final View sms = page(pay, 2);
		sms.findViewById(R.id.btnMoney20).performClick();
		// The first step prefills the phone field with user 100's number.
		sms.findViewById(R.id.btnSubmit1).performClick();
		EditText mobile = (EditText) sms.findViewById(R.id.txtMobile);
		assertEquals("13900000100", mobile.getText().toString());
		// A seven-digit number is refused locally with the missing-mobile toast.
		mobile.setText("1390000");
		sms.findViewById(R.id.btnSubmit2).performClick();
		assertEquals(pay.getString(R.string.reg_miss_mobile), ShadowToast.getTextOfLatestToast());

		mobile.setText("13900000100");
		sms.findViewById(R.id.btnSubmit2).performClick();
		waitUntil(() -> sms.findViewById(R.id.pnlStep3).getVisibility() == View.VISIBLE);
		// Other activities may have been started for result before the SMS app, so started intents
		// are skipped until the SENDTO one.
		Intent write = shadowOf(pay).getNextStartedActivityForResult().intent;
		while (!Intent.ACTION_SENDTO.equals(write.getAction())) write = shadowOf(pay).getNextStartedActivityForResult().intent;
		JsonObject order = server.pay.orders.values().iterator().next();
		assertEquals("smsto:1066916500", write.getDataString());
		// The SMS body is "NS", the order id, "#" and the amount, 20 here.
		assertEquals("NS" + Data.num(order, "OrderId") + "#20", write.getStringExtra("sms_body"));

		// back from the SMS app: the order is asked for; it is unpaid, so no success is shown
		shadowOf(pay).receiveResult(write, Activity.RESULT_OK, null);
		// A RESULT_OK from the SMS app makes the screen query the order behind a dialog that
		// closes when the answer arrives.
		final Dialog query = ShadowDialog.getLatestDialog();
		assertTrue(query.isShowing());
		waitUntil(() -> !query.isShowing());
		assertEquals(View.GONE, sms.findViewById(R.id.pnlSuccess).getVisibility());
		assertEquals("unpaid", Data.str(order, "Status"));
		assertEquals(500, money(100));
	}

	@Test
	public void smsPayByVerificationCodeFailsWithoutAnOperator() throws Exception {
		PayActivity pay = fromDrawer(100, R.id.btnPay);
		pay.findViewById(R.id.radio2).performClick();
		final View sms = page(pay, 2);
		// No amount is tapped here, and step 4 later shows 10 yuan.
		sms.findViewById(R.id.btnSubmit1).performClick();
		((EditText) sms.findViewById(R.id.txtMobile)).setText("18600000001");
		// This number leads to step 4, verification code, instead of the step 3 SMS path seen
		// above.
		sms.findViewById(R.id.btnSubmit2).performClick();
		waitUntil(() -> sms.findViewById(R.id.pnlStep4).getVisibility() == View.VISIBLE);
		assertEquals("18600000001", text(sms, R.id.txtHit04));
		assertEquals("10元", text(sms, R.id.txtHitMoney));

		// An empty code is refused locally, before any order lookup.
		sms.findViewById(R.id.btnSubmit4).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		JsonObject order = server.pay.orders.values().iterator().next();
		EditText code = (EditText) sms.findViewById(R.id.txtMobile4);
		// Appending a digit makes the code wrong, which the server refuses; the right code then
		// ends with the charge failing and the order marked failed.
		code.setText(Data.str(order, "VerifyCode") + "9");
		sms.findViewById(R.id.btnSubmit4).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(Data.str(order, "VerifyCode"));
		sms.findViewById(R.id.btnSubmit4).performClick();
		waitUntil(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("failed", Data.str(order, "Status"));
		assertEquals(500, money(100));
	}

	@Test
	public void payLogListsTheUsersChargesAndUnfoldsOne() throws Exception {
		final PayLogActivity log = fromDrawer(100, R.id.btnPaylog);
		// User 100 has two charges on the server, listed with 200 coins above 300.
		waitUntil(() -> rowCount(log) == 2);
		List<String> rows = shownRows(log);
		assertTrue(rows.toString(), rows.containsAll(List.of("短信充值", "200神币", "支付宝", "300神币")));
		assertTrue(rows.indexOf("200神币") < rows.indexOf("300神币"));

		// The first data row, after the headers, is the 200-coin charge; 200 coins at 100 per yuan
		// show as 2.0 yuan.
		View row = list(log).getChildAt(list(log).getHeaderViewsCount());
		row.findViewById(R.id.pnlLog).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.pnlLogDetail).getVisibility());
		assertTrue(texts(row).containsAll(List.of("订单号：502", "充值账号：13900000100", "充值金额：2.0元")));
	}

	@Test
	public void buyLogListsTheCoinPurchasesPagedAndRefreshed() throws Exception {
		// Seeds 25 purchases of 2 coins each, more than the 20 rows of the first page.
		for (int i = 1; i <= 25; i++) server.data.charge(100, 2, 2, 1, 7, "礼物" + i);
		MainActivity main = openGoddess(1);
		// Unlike fromDrawer, main is kept so a second user can open the log from it later.
		idleFor(600);
		loginAs(100);
		main.findViewById(R.id.btnBuylog).performClick();
		final BuyLogActivity log = next(main);
		waitUntil(() -> rowCount(log) == 20);
		// The first page of 20 includes 礼物25, the last purchase seeded.
		assertTrue(shownRows(log).containsAll(List.of("礼物25", "-2神币")));
		// Scrolling to the end asks for the next page, bringing the count to all 25.
		scrollToLoadMore(log);
		waitUntil(() -> rowCount(log) == 25);

		// A new 30-coin purchase appears only after the pull, which reloads the first page of 20
		// rows.
		server.data.charge(100, 30, 4, 1, null, "开启包间");
		pull(log);
		waitUntil(() -> rowCount(log) == 20 && shownRows(log).contains("开启包间"));
		// 500 minus 25 × 2 minus 30 leaves 420.
		assertEquals(500 - 25 * 2 - 30, money(100));

		// User 101 has no purchases, so the new log shows its empty panel.
		loginAs(101);
		main.findViewById(R.id.btnBuylog).performClick();
		final BuyLogActivity empty = next(main);
		waitUntil(() -> empty.findViewById(R.id.pnlEmpty).getVisibility() == View.VISIBLE);
	}
}
