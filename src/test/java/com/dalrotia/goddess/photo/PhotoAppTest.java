package com.dalrotia.goddess.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.main.MainActivity;
import com.dalrotia.goddess.photo.viewpager.HackyViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the photo tests: a fan on a goddess's page, and her photo screen opened from its arc menu. */
public abstract class PhotoAppTest extends AppTest {
	protected MainActivity main;

	/** The goddess's page, then the fan logs in (after the home's daily sign-in check has run). */
	protected MainActivity openAs(int goddessId, int userId) throws Exception {
		main = openGoddess(goddessId);
		idleFor(1000);
		loginAs(userId);
		return main;
	}

	/** Her photos, from the arc menu item "私房照" of her page. */
	protected ActivityController<MainPhotoActivity> photos() {
		withTag(main.getWindow().getDecorView(), "photo").performClick();
		return started(main, MainPhotoActivity.class);
	}

	/** The screen the activity started last, kept with its controller (so a test can close it). */
	protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static HackyViewPager pager(MainPhotoActivity photo) {
		return (HackyViewPager) photo.findViewById(R.id.photop_main_jazzy_pager);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
