package com.dalrotia.goddess;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): the stub API server and the app from its
 * launcher, run on until the home screen has the server's goddesses; prints the screen's texts and,
 * where the machine has Robolectric's native graphics, writes target/start.png.
 */
public class StartProgram extends AppTest {
	@Test
	public void start() throws Exception {
		System.out.println("stub API server: http://" + server.host());
		final Activity home = launchToHome();
		idleFor(1500);
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			idleFor(100);
		}
		View root = home.getWindow().getDecorView();
		System.out.println("screen: " + home.getClass().getSimpleName());
		for (String text : texts(root)) System.out.println("  " + text);
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("picture: " + png.getAbsolutePath());
		} else {
			System.out.println("picture skipped: Robolectric has no native graphics for " + System.getProperty("os.arch"));
		}
	}
}
