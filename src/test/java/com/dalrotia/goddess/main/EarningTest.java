/*
 * Tests the goddess's earnings report. Rows are added through the stub server's earn, and
 * earnedLastMonth backdates some into the previous month, the settled month that can be withdrawn.
 * The report shows ShenDou as yuan at 100 to 1, so 4000 earned shows as 40.0. Withdrawing needs at
 * least 100 yuan, and the withdrawn amount is recorded with the pay stub.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dalrotia.goddess.library.fragment.MessageDialog;
import com.dalrotia.goddess.main.fragment.WithdrawCashDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import stubserver.Data;

/** A goddess's monthly earnings from the gifts, rewards and rooms she received, and withdrawal. */
public class EarningTest extends PayBase {

	/** What the goddess earned from this user in the month before this one (settled, so it can be withdrawn). */
	private Calendar earnedLastMonth(int goddessId, int userId, int shenDou, int type, String intro) throws Exception {
		// earn adds the row to the end of the list, and only that newest row is backdated.
		server.data.earn(goddessId, userId, shenDou, type, intro);
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		JsonObject earning = server.data.earnings.get(server.data.earnings.size() - 1);
		// Each row is set one month back, less its list size in milliseconds, so rows added in one
		// test get distinct times. With three rows, the 3000 row ends 2 ms and the 1000 row 3 ms
		// before that month-back moment.
		earning.addProperty("CreateTime", month.getTimeInMillis() - server.data.earnings.size());
		return month;
	}

	private EarningReportActivity openReport() throws Exception {
		return fromDrawer(1, R.id.btnReport);
	}

	@Test
	public void earningReportListsTheMonthsAndOneMonthsDetail() throws Exception {
		// This month's 500 stays 未结算 and shows as +5.0. Last month's 3000 + 1000 = 4000 shows as
		// +40.0 and 待提现, and is the withdrawable 40.0. The total ShenDou is her 1200 plus all
		// three earnings (4500).
		server.data.earn(1, 100, 500, 2, "礼物：玫瑰");
		earnedLastMonth(1, 100, 3000, 1, "打赏");
		Calendar last = earnedLastMonth(1, 101, 1000, 4, "开启包间");
		final EarningReportActivity report = openReport();
		waitUntil(() -> rowCount(report) == 2);
		assertEquals("40.0", text(report.getWindow().getDecorView(), R.id.labMoney));
		assertEquals(report.getString(R.string.goddess_earning_total_shendou, 1200 + 4500), text(report.getWindow().getDecorView(), R.id.labTotalShenDou));
		List<String> rows = shownRows(report);
		assertEquals(List.of("本月", "+5.0", "未结算", new SimpleDateFormat("yyyy年MM月").format(last.getTime()), "+40.0", "待提现"), rows);

		// Position 2 is last month's row. Its detail totals 4000 and lists each earning with the
		// giver's nick, the type text and the amount.
		list(report).performItemClick(null, 2, 2);
		final EarningReportDetailActivity detail = next(report);
		waitUntil(() -> rowCount(detail) == 2);
		assertEquals(detail.getString(R.string.goddess_earning_month_total, last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, 4000),
				text(detail.getWindow().getDecorView(), R.id.labTotal));
		rows = shownRows(detail);
		assertTrue(rows.toString(), rows.containsAll(List.of("小明", "开启包间", "+1000神豆", "阿强", "打赏", "+3000神豆")));
		assertTrue(rows.indexOf("小明") < rows.indexOf("阿强"));
	}

	@Test
	public void withdrawalNeedsABalanceOf100AndIsRecorded() throws Exception {
		// 6000 ShenDou is 60.0 yuan, below 100, so withdrawing shows the below-100 message rather
		// than the cash dialog.
		earnedLastMonth(1, 100, 6000, 2, "礼物：钻戒");
		final EarningReportActivity report = openReport();
		final View screen = report.getWindow().getDecorView();
		waitUntil(() -> "60.0".equals(text(screen, R.id.labMoney)));
		report.findViewById(R.id.btnWithdrawCash).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MessageDialog);
		assertEquals(report.getString(R.string.goddess_earning_lessthen100), text(dialog.getWindow().getDecorView(), R.id.labMessage));
		dialog.findViewById(R.id.btnOK).performClick();

		// A second 6000 makes 120.0. The cash dialog shows 120元, and confirming zeroes the
		// balance, adds a 提现处理中 row and records one withdrawal of 120.0.
		earnedLastMonth(1, 101, 6000, 1, "打赏");
		pull(report);
		waitUntil(() -> "120.0".equals(text(screen, R.id.labMoney)));
		report.findViewById(R.id.btnWithdrawCash).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WithdrawCashDialog);
		assertEquals("120元", text(dialog.getWindow().getDecorView(), R.id.labMoney));
		dialog.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> "0.0".equals(text(screen, R.id.labMoney)));
		assertEquals("体现成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shownRows(report).contains("提现处理中"));
		assertEquals(1, server.pay.withdrawals.size());
		assertEquals(120.0, server.pay.withdrawals.get(0).get("Money").getAsDouble(), 0);

		report.findViewById(R.id.btnAgreement).performClick();
		EarningAgreementActivity agreement = next(report);
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("提现协议"));
	}
}
