package com.dalrotia.goddess;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The wallpaper manager for SDK 35: Robolectric 4.18.1's own shadow declares fields of a class of
 * SDK 36 (WallpaperDescription) and can't load here. Keeps the bitmap the app sets.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
	public static Bitmap bitmap;

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		bitmap = fullImage;
		return 1;
	}
}
