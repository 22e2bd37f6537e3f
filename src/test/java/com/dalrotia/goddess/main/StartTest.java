/*
 * Drives the app's launch under Robolectric and checks where it leads. `launch()` asks the package
 * manager for the launcher intent, loads the activity class it names and builds it through setup,
 * so every test starts the way the manifest says. The first test starts with no stored guide flag.
 * It expects the welcome screen to start the guide, finish itself and write `guide_flag` false,
 * and the guide's third page to lead back to welcome. The second test writes that flag first, then
 * expects the splash text and, once the looper has run 2 seconds on, the home screen.
 */
package com.dalrotia.goddess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dalrotia.goddess.library.UILApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's start: the manifest's launcher, the first-launch guide and the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// `setup()` takes the activity through creation and resume, so any activity it starts from
		// those callbacks is already recorded when this returns.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageReturnsToWelcome() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof UILApplication);
		Activity welcome = launch();
		assertTrue(welcome instanceof WelcomeActivity);
		Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The default passed is true, so the assertion passes only if the welcome screen actually
		// wrote false.
		assertFalse(welcome.getSharedPreferences("main_guide", 0).getBoolean("guide_flag", true));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps straight to index 2, the last of the 3 pages, with no animation; idling the looper
		// then lets the pager lay out that page.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		View open = null;
		// The pager also keeps neighbouring pages as children, so each child is searched and the
		// open button that is visible is taken.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guide_btnOpen);
			if (button.getVisibility() == View.VISIBLE) open = button;
		}
		open.performClick();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterLaunchShowsTheSplashThenHome() throws Exception {
		// `commit` writes synchronously, so the flag is stored before the welcome screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("main_guide", 0).edit()
				.putBoolean("guide_flag", false).commit();
		Activity welcome = launch();
		View text = welcome.findViewById(R.id.welcome_layout_item);
		// Sleeps real time as well as idling the looper, so work finishing off the main thread can
		// post back. It gives up after 100 rounds of 20 ms, about 2 seconds, and the assertion
		// below then fails.
		for (int i = 0; i < 100 && text.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, text.getVisibility());
		// Advances the paused looper's clock by 2000 ms, running every delayed post due by then,
		// among them the move to home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
