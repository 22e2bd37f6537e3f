package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import stubserver.Data;

/** Helpers of the pay and earning tests: the drawer's entries and the paged lists of their screens. */
abstract class PayBase extends AppTest {

	/** Opens goddess 1's page, logs in there and taps this button of the drawer menu; returns the screen it opens. */
	<T extends Activity> T fromDrawer(int userId, int button) throws Exception {
		MainActivity main = openGoddess(1);
		idleFor(600); // the home screen has looked for today's login task (logged out: none)
		loginAs(userId);
		main.findViewById(button).performClick();
		return next(main);
	}

	static View page(PayActivity pay, int position) {
		return pay.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + position).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	int money(int userId) {
		return Data.num(server.data.users.get(userId), "Money");
	}

	static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.main_refresh_list)).getRefreshableView();
	}

	static int rowCount(Activity screen) {
		ListView list = list(screen);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts the list shows (after a layout pass). */
	static List<String> shownRows(Activity screen) {
		idleFor(50);
		return texts(screen.findViewById(R.id.main_refresh_list));
	}

	/** Scrolls the list up to its top and pulls it down with a finger, far enough to refresh it. */
	static void pull(Activity screen) {
		ListView list = list(screen);
		for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
			list.scrollListBy(-list.getHeight());
			idleFor(20);
		}
		View view = screen.findViewById(R.id.main_refresh_list);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 10, 40, 400, 400 };
		for (int i = 0; i < actions.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
	}

	/** Scrolls the list down row by row until it asks for its next page. */
	static void scrollToLoadMore(Activity screen) {
		ListView list = list(screen);
		for (int i = 0; i < list.getAdapter().getCount() && rowCount(screen) <= 20; i++) {
			list.setSelection(i);
			idleFor(20);
		}
	}
}
