package com.dalrotia.goddess.main;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.library.entity.Goddess;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import stubserver.Data;

/** Base of the goddess area's tests: rows for the stub server's reward and gift ledgers (as the gifts' paths write them), list helpers. */
abstract class GoddessAreaTest extends AppTest {

	static JsonObject reward(Data d, int rewardId, int userId, int goddessId, int money, String message) {
		JsonObject row = given(d, userId, goddessId, money, message);
		row.addProperty("RewardId", rewardId);
		d.rewards.add(0, row);
		return row;
	}

	static JsonObject gift(Data d, int givingId, int userId, int goddessId, int num, String name, String unit, int money) {
		JsonObject row = given(d, userId, goddessId, money, null);
		row.addProperty("GiftGivingId", givingId);
		row.addProperty("GiftId", 1);
		row.addProperty("GiftName", name);
		row.addProperty("Unit", unit);
		row.addProperty("Num", num);
		row.addProperty("GiftIcon", "/s/gift/1.png");
		d.giftGivings.add(0, row);
		return row;
	}

	private static JsonObject given(Data d, int userId, int goddessId, int money, String message) {
		JsonObject row = new JsonObject();
		row.addProperty("UserId", userId);
		row.addProperty("UserNick", Data.str(d.users.get(userId), "UserNick"));
		row.addProperty("UserIcon", Data.str(d.users.get(userId), "UserIcon"));
		row.addProperty("GoddessId", goddessId);
		row.addProperty("GoddessNick", Data.str(d.users.get(goddessId), "UserNick"));
		row.addProperty("GoddessIcon", Data.str(d.users.get(goddessId), "UserIcon"));
		row.addProperty("Money", money);
		row.addProperty("Message", message);
		row.addProperty("CreateTime", System.currentTimeMillis());
		return row;
	}

	/** The goddess's page opened from the home list by a user who logs in on the home screen (after its daily-task check). */
	MainActivity openAs(int userId, final int goddessId) throws Exception {
		final HomeActivity home = launchToHome();
		idleFor(600);
		loginAs(userId);
		waitUntil(() -> position(home, goddessId) >= 0);
		homeList(home).performItemClick(null, position(home, goddessId), position(home, goddessId));
		return next(home);
	}

	private static int position(HomeActivity home, int goddessId) {
		List<Goddess> shown = shown(home);
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).GoddessId == goddessId) return i + homeList(home).getHeaderViewsCount();
		}
		return -1;
	}

	/** The pull-to-refresh list of a tabbed screen's page (null until the pager has made that page). */
	static PullToRefreshListView pageList(Activity activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager1);
		View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		return root == null ? null : (PullToRefreshListView) root.findViewById(R.id.main_refresh_list);
	}

	/** The pull-to-refresh lists below a view, in layout order. */
	static List<PullToRefreshListView> lists(View view) {
		List<PullToRefreshListView> result = new ArrayList<PullToRefreshListView>();
		if (view instanceof PullToRefreshListView) result.add((PullToRefreshListView) view);
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(lists(((ViewGroup) view).getChildAt(i)));
		}
		return result;
	}

	/** The data rows a list shows (its adapter's items between the header and the footers). */
	static int rows(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** The row view of a data row (0 = first), laid out by the list's adapter. */
	static View row(PullToRefreshListView list, int index) {
		ListView view = list.getRefreshableView();
		return view.getAdapter().getView(index + view.getHeaderViewsCount(), null, view);
	}

	/** Pulls the list down past its threshold and lets go, as a finger does to refresh it. */
	static void pull(PullToRefreshListView list) {
		float[] ys = { 0, 40, 200, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent event = MotionEvent.obtain(0, i * 50, actions[i], 10, ys[i], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
