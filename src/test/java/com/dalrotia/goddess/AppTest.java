package com.dalrotia.goddess;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stub API server: a fresh server on a free port
 * for each test, the app's process-wide statics cleared, and helpers to start screens the way the
 * app does and to wait for its background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class) // on the base class, so that every test shares one sandbox
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		for (String name : new String[] { "currentGoddess", "ticket", "giftSet", "umengConfig", "onlineConfig", "deviceId" }) {
			Field field = UILApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		server = new StubServer(Integer.getInteger("stub.port", 0)).begin();
	}

	@After
	public void stopServer() throws Exception {
		// the app's requests still running finish in this test, not in the next one's
		java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 300 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		// nineoldandroids keeps running animations (the screens' endless ones) in statics of the main thread
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the screen that the activity started last, as the system would (implicit intents resolved through the manifest). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
			assertTrue("nothing handles " + intent, info != null);
			name = info.activityInfo.name;
		}
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
	}

	/** Launches the app from its launcher (guide already seen) and returns the screen the splash opens. */
	protected static <T extends Activity> T launchToHome() throws Exception {
		app().getSharedPreferences("main_guide", 0).edit().putBoolean("guide_flag", false).commit();
		// what earlier screens started and nobody followed is not the splash's next screen
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		@SuppressWarnings("unchecked")
		Activity welcome = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		for (int i = 0; i < 200 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			idleFor(100);
		}
		return next(welcome);
	}

	/** Launches the app, waits for the home list, taps the goddess with this id and returns her page (MainActivity). */
	protected static <T extends Activity> T openGoddess(final int goddessId) throws Exception {
		final Activity home = launchToHome();
		waitUntil(() -> position(home, goddessId) >= 0);
		ListView list = homeList(home);
		int position = position(home, goddessId);
		list.performItemClick(null, position, position);
		return next(home);
	}

	protected static ListView homeList(Activity home) {
		return ((PullToRefreshListView) home.findViewById(com.dalrotia.goddess.main.R.id.main_refresh_list)).getRefreshableView();
	}

	/** The goddesses the home list shows, in order. */
	protected static List<Goddess> shown(Activity home) {
		List<Goddess> result = new ArrayList<Goddess>();
		ListView list = homeList(home);
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) result.add((Goddess) list.getAdapter().getItem(i));
		return result;
	}

	private static int position(Activity home, int goddessId) {
		ListView list = homeList(home);
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((Goddess) list.getAdapter().getItem(i)).GoddessId == goddessId) return i;
		}
		return -1;
	}

	/** The first view below this one whose tag is the given string. */
	public static View withTag(View view, String tag) {
		if (tag.equals(view.getTag())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withTag(((ViewGroup) view).getChildAt(i), tag);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Logs the user in as the app stores a login: the ticket from the server's /get_userinfo. */
	protected void loginAs(int userId) throws Exception {
		UILApplication.setTicket(UserInfo.parseJson(server.data.info(userId).toString()));
	}

	/** The texts of the visible TextViews below a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> result = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) return result;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) result.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return result;
	}
}
