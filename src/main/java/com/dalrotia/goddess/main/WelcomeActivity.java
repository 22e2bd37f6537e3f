/*
 * Runs the launch screen that decides between the first-run guide and the welcome page, then moves
 * on to the home screen. On first run it opens GuideActivity, clears the stored flag and finishes.
 * Otherwise a worker thread loads a cached background bitmap and hands it back through the
 * handler. The main thread then shows either that image or a shimmering text block, and both paths
 * open HomeActivity after 2000 ms. Meanwhile imageStart refreshes the cached start-page picture in
 * the background, and onDestroy cancels any navigation still pending.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.util.FileUtils;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

public class WelcomeActivity extends Activity {
	private LinearLayout layoutitem;
	private ImageView imageView;
	/**
	 * Created when the activity is built on the main thread, so every runnable posted here runs on
	 * the UI thread.
	 */
	Handler handler = new Handler();
	private Bitmap localBitmap;
	private ShimmerTextView tv;
	Shimmer shimmer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag reads true until saveguide has written false, so only the first launch takes
		// the guide branch.
		if (Isguide()) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			// Written right after starting the guide, so the next launch shows the welcome page
			// instead.
			saveguide();
			finish();
		} else {
			setContentView(R.layout.welcome);
			imageView = (ImageView) findViewById(R.id.welcome_image);
			tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);
			layoutitem = (LinearLayout) findViewById(R.id.welcome_layout_item);
			background();
			imageStart(getApplicationContext());
		}
	}

	void initcentent() {
		layoutitem.setVisibility(View.VISIBLE);
		shimmer = new Shimmer();
		shimmer.start(tv);
		handler.postDelayed(new Runnable() {
			public void run() {

				Intent intent = new Intent(WelcomeActivity.this,
						HomeActivity.class);
				startActivity(intent);

				finish();

			}
		}, 2000);
	}

	public void saveguide() {
		SharedPreferences.Editor localEditor = getSharedPreferences("main_guide", 0).edit();
		localEditor.putBoolean("guide_flag", false);
		localEditor.commit();
	}

	public boolean Isguide() {
		return getSharedPreferences("main_guide", 0).getBoolean("guide_flag",
				true);
	}

	public static void imageStart(final Context context) {
		final String url = UILApplication.GetUmengConfig(context).StartPagePic;
		if (url != null) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Passes the picture url and the length stored last time; only a nonzero
						// result is saved with the url through SharedPreferencesUtils, and an
						// IOException leaves the stored values unchanged.
						int leng = FileUtils.GetBackground(url,SharedPreferencesUtils.getStartBackgroundLeng(context));
						if(leng!=0){
							SharedPreferencesUtils.PutStartBackground(context, url,leng);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void background() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Decoding happens off the UI thread, and the result is null when the file is
				// missing or unreadable, which selects the fallback below.
				localBitmap = BitmapFactory.decodeFile(new File(
						FileUtils.SDPATH + "nvshenBg/background").toString());
				final String url = UILApplication.GetUmengConfig(
						getApplicationContext()).StartPagePic;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The cached image is shown only if it decoded and a start-page url of at
						// least 5 characters is configured; a 4-character url or a null url shows
						// the shimmer layout instead.
						if (localBitmap != null && url != null
								&& url.length() >= 5) {
							initContent2();
							imageView.setImageBitmap(localBitmap);
						} else {
							initcentent();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending 2000 ms navigation, so a destroyed activity never starts HomeActivity
		// or calls finish afterwards.
		handler.removeCallbacksAndMessages(null);
		if (shimmer != null) {
			shimmer.cancel();
		}
		if (localBitmap != null)
			localBitmap.recycle();
		super.onDestroy();
	}

	void initContent2() {
		layoutitem.setVisibility(View.GONE);
		// Hides the shimmer block so only the background image shows, then leaves after the same
		// 2000 ms delay as initcentent.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this,
						HomeActivity.class);
				startActivity(intent);

				finish();

			}
		}, 2000);
	}
}
