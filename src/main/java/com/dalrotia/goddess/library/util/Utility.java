/*
 * Static helpers shared across the app's screens: rounded-corner bitmaps, animated overlay toasts
 * attached to an activity's decor view, alert, confirm and wait dialogs, a reused toast, lookups
 * for app version, manifest meta-data, IMEI and channel, keyboard control, age calculation and a
 * Wi-Fi check. Several helpers keep class-level state. loadAppVersion fills versionName and
 * versionCode. showToast reuses one Toast and clearToast cancels it. Each showWaitDialog overload
 * replaces the one ProgressDialog that cancelWaitDialog dismisses. println and printStackTrace
 * write to standard output and, when debug is set, also to a log file under FileUtils.SDPATH.
 */
package com.dalrotia.goddess.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.fragment.ConfirmDialogTwo;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utility {
	/**
	 * Read on every call to println and printStackTrace, so setting it at runtime switches file
	 * logging on or off immediately.
	 */
	public static boolean debug = false;

	public static String getSystemVersionName(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * SDK_INT is the numeric API level, while getSystemVersionName returns the user-visible
	 * release string.
	 */
	public static int getSystemVersionCode(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Filled only by loadAppVersion; until it succeeds, getVersionName returns null and
	 * getVersionCode returns 0.
	 */
	private static String versionName;
	private static int versionCode;
	/**
	 * Holds only the most recently created wait dialog, because every showWaitDialog overload
	 * overwrites it; cancelWaitDialog acts on this reference alone.
	 */
	private static ProgressDialog progressDialog = null;
	/**
	 * Lazily cached by getIMEI and getChannel; a null result is looked up again on the next call.
	 */
	private static String imei = null;
	private static String channel = null;
	public static int getVersionCode(){
		return versionCode;
	}
	/**
	 * 获取圆角位图的方法
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		// Returns a new same-sized ARGB_8888 bitmap whose corners are cut with a 14 px radius; the
		// source is left untouched on success, but on any exception it is recycled and null is
		// returned, so callers must not draw the source after a null result.
		try {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xff000000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			final float roundPx = 14;
			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent so pixels outside the rounded rectangle keep
			// alpha 0 and stay empty after the SRC_IN pass.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			// The transfer mode is set only after the mask is drawn: the mask uses normal
			// blending, and the second draw keeps source pixels only where the mask has alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// src and rect both span the full bitmap, so the copy is pixel for pixel with no
			// scaling.
			canvas.drawBitmap(bitmap, src, rect, paint);
			return output;
		} catch (Exception e) {
			
			bitmap.recycle();
		}
		return null;
	}

	public static void showToastEamingUser(final Activity context,
			String money, final AnimationListener animationListener) {

		// Inflates toast_money, sets a fixed coin label and the prefixed amount, and animates the
		// panel as an overlay; showToastMoney, showToastTopAnimation and showToastEaming repeat
		// the same animation and differ only in the label texts.
		final ViewGroup rootView = (ViewGroup) context.getWindow()
				.getDecorView();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflate.inflate(R.layout.toast_money, null);
		LinearLayout pnlBody = (LinearLayout) view.findViewById(R.id.pnlBody);
		TextView txtMoney = (TextView) pnlBody.findViewById(R.id.labMoney);

		TextView txtlabCoin = (TextView) pnlBody.findViewById(R.id.labCoin);
		txtlabCoin.setText("神币");
		txtMoney.setText("白捡" + money);
		// Added straight to the decor view so it floats above the whole window content; it is
		// removed only by the fade listener below.
		rootView.addView(view);
		AnimationSet animationSet = new AnimationSet(true);
		// A linear interpolator; the AnimationSet was built with shareInterpolator true, so this
		// curve applies to both child animations.
		animationSet.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return input;
			}
		});
		// fillAfter keeps the final alpha of 0 after the fade, so the panel does not flash back
		// into view before the delayed removal runs.
		animationSet.setFillAfter(true);
		// The panel starts half the display height below its laid-out position and rises to it; on
		// a 1920 px tall display it starts 960 px lower.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				display.getHeight() / 2.0f, 0);

		animation.setDuration(500);
		animationSet.addAnimation(animation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(1000);
		// Timeline: slide 0 to 500 ms, hold 500 to 1000 ms, fade 1000 to 2000 ms.
		alphaAnimation.setStartOffset(1000);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The caller sees the start of the fade, about 1000 ms in, not the start of the
				// slide.
				if (animationListener != null) {
					animationListener.onAnimationStart(animation);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(final Animation animation) {
				// The view is removed in a runnable posted 10 ms later, outside the animation
				// callback; the caller's onAnimationEnd runs only after the view is gone.
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(view);
						if (animationListener != null) {
							animationListener.onAnimationEnd(animation);
						}
					}
				}, 10);
			}
		});
		animationSet.addAnimation(alphaAnimation);
		pnlBody.startAnimation(animationSet);
	}

	public static void loadAppVersion(Context context) {
		// Queries PackageManager only while the cache is empty, so repeat calls cost nothing; on
		// NameNotFoundException the fields stay unset.
		if (versionName == null || versionCode <= 0) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				versionCode = info.versionCode;
				println("app_version_Code:"+versionCode);
				versionName = info.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getVersionName() {
		return versionName;
	}

	public static void println(String msg) {
		System.out.println(msg);
		if (debug) {
			// Appends (third argument true) one timestamped, tab-separated line ending in CRLF to
			// emotion_debug.log.
			FileUtils.writeTextToFile(FileUtils.SDPATH + "emotion_debug.log",
					new Date().toString() + "\t" + msg + "\r\n", true);
		}
	}

	public static void printStackTrace(Throwable e) {
		e.printStackTrace();
		if (debug) {
			PrintStream logStream = null;
			try {
				// PrintStream(String) opens the file from the start rather than appending, so
				// after this the debug log holds this stack trace instead of earlier println
				// lines.
				logStream = new PrintStream(FileUtils.SDPATH
						+ "emotion_debug.log");
				e.printStackTrace(logStream);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally {
				// Closed in finally so the file handle is released even if writing the trace
				// throws.
				if (logStream != null)
					logStream.close();
			}
		}
	}

	// 检测某包名应用是否已经安装
	public static boolean hasApp(Context context, String packageName) {
		// Linear, case-insensitive scan over every installed package that stops at the first
		// match; an empty list or a null packageName gives false.
		boolean result = false;
		PackageManager manager = context.getPackageManager();

		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase(packageName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static void showMessageDialog(Context context, String message,
			OnClickListener onOkClicked) {
		// A cancelable single-button alert: pressing back dismisses it without calling
		// onOkClicked.
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setTitle(R.string.alert_title);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(context.getString(R.string.btn_ok),
				onOkClicked);

		AlertDialog dlg = dlgBuilder.create();
		dlg.show();
	}

	public static void showToastMoney(final Activity context, String money,
			final AnimationListener animationListener) {

		final ViewGroup rootView = (ViewGroup) context.getWindow()
				.getDecorView();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflate.inflate(R.layout.toast_money, null);
		LinearLayout pnlBody = (LinearLayout) view.findViewById(R.id.pnlBody);
		TextView txtMoney = (TextView) pnlBody.findViewById(R.id.labMoney);
		// Only the amount label is set here; labCoin keeps whatever text the layout defines.
		txtMoney.setText("消费" + money);
		rootView.addView(view);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return input;
			}
		});
		animationSet.setFillAfter(true);
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				display.getHeight() / 2.0f, 0);

		animation.setDuration(500);
		animationSet.addAnimation(animation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(1000);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (animationListener != null) {
					animationListener.onAnimationStart(animation);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(final Animation animation) {
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(view);
						if (animationListener != null) {
							animationListener.onAnimationEnd(animation);
						}
					}
				}, 10);
			}
		});
		animationSet.addAnimation(alphaAnimation);
		pnlBody.startAnimation(animationSet);
	}

	public static void showToastTopAnimation(final Activity context,
			String money, final AnimationListener animationListener,
			String title, String titlelow) {
		final ViewGroup rootView = (ViewGroup) context.getWindow()
				.getDecorView();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflate.inflate(R.layout.toast_money, null);
		LinearLayout pnlBody = (LinearLayout) view.findViewById(R.id.pnlBody);
		TextView txtMoney = (TextView) pnlBody.findViewById(R.id.labMoney);

		TextView txtlabCoin = (TextView) pnlBody.findViewById(R.id.labCoin);
		// Caller-supplied texts: labCoin gets titlelow and the amount label gets title followed by
		// money, so a null title is concatenated as "null".
		txtlabCoin.setText(titlelow);

		txtMoney.setText(title + money);
		rootView.addView(view);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return input;
			}
		});
		animationSet.setFillAfter(true);
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				display.getHeight() / 2.0f, 0);

		animation.setDuration(500);
		animationSet.addAnimation(animation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(1000);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (animationListener != null) {
					animationListener.onAnimationStart(animation);
				}

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(final Animation animation) {
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(view);
						if (animationListener != null) {
							animationListener.onAnimationEnd(animation);
						}
					}
				}, 10);
			}
		});
		animationSet.addAnimation(alphaAnimation);
		pnlBody.startAnimation(animationSet);
	}
	
	public static void showToastEaming(final Activity context, String money,
			final AnimationListener animationListener) {
		final ViewGroup rootView = (ViewGroup) context.getWindow()
				.getDecorView();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflate.inflate(R.layout.toast_money, null);
		LinearLayout pnlBody = (LinearLayout) view.findViewById(R.id.pnlBody);
		TextView txtMoney = (TextView) pnlBody.findViewById(R.id.labMoney);

		TextView txtlabCoin = (TextView) pnlBody.findViewById(R.id.labCoin);
		// Identical to showToastEamingUser apart from this fixed coin label.
		txtlabCoin.setText("神豆");
		txtMoney.setText("白捡" + money);
		rootView.addView(view);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return input;
			}
		});
		animationSet.setFillAfter(true);
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				display.getHeight() / 2.0f, 0);

		animation.setDuration(500);
		animationSet.addAnimation(animation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(1000);
		alphaAnimation.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				if (animationListener != null) {
					animationListener.onAnimationStart(animation);
				}

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(final Animation animation) {
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(view);
						if (animationListener != null) {
							animationListener.onAnimationEnd(animation);
						}
					}
				}, 10);
			}
		});
		animationSet.addAnimation(alphaAnimation);
		pnlBody.startAnimation(animationSet);
	}

	public static void showMessageDialog(final Activity context, String message) {
		// Custom dialog with the MyDialog style; after show its window is set to screen width
		// minus 40 dp, e.g. 1080 px at density 3 gives 1080 − 120 = 960 px, with height wrapping
		// content.
		ConfirmDialogTwo dialog = new ConfirmDialogTwo(context, message, null,
				R.style.MyDialog);
		dialog.show();
		dialog.getWindow().setLayout(
				context.getWindowManager().getDefaultDisplay().getWidth()
						- dip2px(context, 40), LayoutParams.WRAP_CONTENT);
	}

	public static void showConfirmDialog(final Context context, String message,
			OnClickListener onOkClicked,// 传值点击事件
			OnClickListener onCancelClicked) {
		// Cancelable OK/Cancel alert; dismissing with back calls neither listener.
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setTitle(R.string.alert_title);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(context.getString(R.string.btn_ok),
				onOkClicked);
		dlgBuilder.setNegativeButton(context.getString(R.string.btn_cancel),
				onCancelClicked);
		AlertDialog dlg = dlgBuilder.create();
		dlg.show();
	}

	public static void showConfirmDialog(final Activity context,
			String message, android.view.View.OnClickListener onOkClicked) {
		// Takes a View.OnClickListener rather than a DialogInterface listener, and sizes its
		// window the same way as the ConfirmDialogTwo variant.
		ConfirmDialog dialog = new ConfirmDialog(context, message,
				onOkClicked, R.style.MyDialog);
		dialog.show();
		dialog.getWindow().setLayout(
				context.getWindowManager().getDefaultDisplay().getWidth()
						- dip2px(context, 40), LayoutParams.WRAP_CONTENT);
	}

	public static void showQuestionDialog(Context context, String message,
			OnClickListener onOkClicked, OnClickListener onCancelClicked) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setTitle(R.string.alert_title);
		dlgBuilder.setMessage(message);
		// Same as the OK/Cancel confirm dialog except for the Yes/No button labels.
		dlgBuilder.setPositiveButton(context.getString(R.string.btn_yes),
				onOkClicked);
		dlgBuilder.setNegativeButton(context.getString(R.string.btn_no),
				onCancelClicked);

		AlertDialog dlg = dlgBuilder.create();
		dlg.show();
	}

	/**
	 * Created from the first caller's context and then kept; later showToast calls only change its
	 * text and duration, so rapid calls update one toast instead of stacking several.
	 */
	private static Toast toast;

	public static void showToast(Context context, CharSequence text,
			int duration) {
		// Any RuntimeException from creating or showing the toast is logged through
		// printStackTrace and swallowed.
		try {
			if (toast == null)
				toast = Toast.makeText(context, text, duration);
			else {
				toast.setText(text);
				toast.setDuration(duration);
			}
			toast.show();
		} catch (RuntimeException e) {
			printStackTrace(e);
		}
	}

	public static void showToastGift(Context context) {
		// Shows lib_toast_gift stretched to the display width, centred with 12 px and 40 px
		// offsets, then scales its progress bar from 3x down to 1x about its centre over 500 ms.
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Toast result = new Toast(context);
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflate.inflate(R.layout.lib_toast_gift, null);
			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.toast_gift_layout);
			layout.setLayoutParams(new LinearLayout.LayoutParams(display
					.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
			ProgressBar progressBar = (ProgressBar) v
					.findViewById(R.id.toast_gift_progress);
			result.setGravity(Gravity.CENTER, 12, 40);
			result.setView(v);
			result.setDuration(600);
			result.show();
			// Arguments 1 and 0.5f mean a pivot relative to the view itself, at half its width and
			// half its height.
			ScaleAnimation mLitteAnimation = new ScaleAnimation(3, 1, 3, 1, 1,
					0.5f, 1, 0.5f);
			mLitteAnimation.setDuration(500);
			progressBar.startAnimation(mLitteAnimation);
		} catch (RuntimeException e) {
			printStackTrace(e);
		}
	}

	public static void showToastGiftRound(final Context context, String s) {
		// Loads the image at s with memory and disk caching, exact scaling and RGB_565; a toast
		// appears only if loading completes, and failure or cancellation shows nothing.
		DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		ImageLoader.getInstance().loadImage(s, options2,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						WindowManager wm = (WindowManager) context
								.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						Toast result = new Toast(context);
						LayoutInflater inflate = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = inflate.inflate(R.layout.lib_toast_round, null);
						ImageView imageView = (ImageView) v
								.findViewById(R.id.lib_toast_round_image);
						// Random top-anchored offset: with width 1080, 1080/50 is 21 in integer
						// division, so a random value of 0.5 gives 540 − 21 = 519 px; the height
						// offset is computed the same way.
						int wight = (int) (Math.random() * display.getWidth()
								- display.getWidth() / 50);
						int height = (int) (Math.random() * display.getHeight()
								- display.getHeight() / 50);
						result.setGravity(Gravity.TOP, wight, height);
						imageView.setImageBitmap(loadedImage);
						result.setView(v);
						result.setDuration(600);
						result.show();
						ScaleAnimation mLitteAnimation = new ScaleAnimation(2,
								1, 2, 1, 1, 0.5f, 1, 0.5f);
						// Three repeats in REVERSE mode give four 500 ms passes that alternate
						// shrinking and growing, about 2 seconds in total.
						mLitteAnimation.setRepeatCount(3);
						mLitteAnimation.setRepeatMode(Animation.REVERSE);
						mLitteAnimation.setDuration(500);
						imageView.startAnimation(mLitteAnimation);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

	public static void showToast(Context context, int resId, int duration) {
		// Resolves the string resource and delegates, so it shares the same cached Toast.
		showToast(context, context.getString(resId), duration);
	}

	public static void clearToast() {
		// Cancels without clearing the reference, so the next showToast reuses the same object.
		if (toast != null)
			toast.cancel();
	}

	public static void showWaitDialog(Context context, CharSequence text,
			boolean cancelable) {
		// Indeterminate spinner; cancelable controls whether back or an outside touch can dismiss
		// it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(text);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/**
	 * The only overload that returns the dialog; it is always cancelable.
	 */
	public static ProgressDialog showWaitDialog(Context context, int resId) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(resId));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	public static void showWaitDialog(Context context, int resId,
			boolean cancelable) {
		showWaitDialog(context, context.getString(resId), cancelable);
		
	}

	public static void showWaitDialog(Context context, int resId,
			final AsyncTask asyncTask) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(resId));
		progressDialog.setIndeterminate(true);
		// Cancelable only when a task is supplied; cancelling then interrupts the task if it is
		// RUNNING, while PENDING or FINISHED tasks are left alone.
		progressDialog.setCancelable(asyncTask != null);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (asyncTask != null
						&& asyncTask.getStatus().equals(Status.RUNNING)) {
					asyncTask.cancel(true);
					println("asyncTask cancel");
				}
			}
		});
		progressDialog.show();
	}

	public static void cancelWaitDialog() {
		// The reference is not cleared, so a later call dismisses the same dialog again;
		// IllegalArgumentException from dismissing is printed and swallowed.
		if (progressDialog != null)
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
	}

	public static String getMetaData(Context context, String name) {
		// Reads a manifest meta-data value and returns its toString, so numbers come back as
		// strings; a null context, a missing key or a missing bundle all end with null.
		String result = null;
		if (context != null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
				result = appInfo.metaData.get(name).toString();

			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int dip2px(Context context, float dpValue) {
		// Converts dp to pixels by multiplying by density and rounding half up through the +0.5
		// truncation: 13 dp at density 1.5 is 19.5, plus 0.5 is 20 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getScreenSize(Activity context) {
		// Pixel size as "widthxheight", e.g. "1080x1920".
		return context.getWindowManager().getDefaultDisplay().getWidth() + "x"
				+ context.getWindowManager().getDefaultDisplay().getHeight();
	}

	public static void closeKeyboard(Activity context, EditText editText) {
		// Does nothing when editText is null; any exception is printed and swallowed.
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (editText != null)
				if (imm.hideSoftInputFromWindow(editText.getWindowToken(), 0)) {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openKeybord(Activity context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests an implicit keyboard only when the input method manager reports itself active;
		// otherwise nothing happens.
		if (imm.isActive())
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int getAge(Date birthDay) {
		Calendar cal = Calendar.getInstance();
		// A birth date after the current moment yields 0.
		if (cal.getTime().before(birthDay)) {
			return 0;
		} else {
			int yearNow = cal.get(Calendar.YEAR);
			int monthNow = cal.get(Calendar.MONTH);
			int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
			// Today's fields are captured before the same Calendar is reused for the birth date.
			cal.setTime(birthDay);
			int yearBirth = cal.get(Calendar.YEAR);
			int monthBirth = cal.get(Calendar.MONTH);
			int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
			int age = yearNow - yearBirth;
			// Subtracts a year when this year's birthday has not yet come: with a year difference
			// of 24, today in month 3 day 10 and a birthday in month 3 day 15, the result is 23.
			if (monthNow <= monthBirth) {
				if (monthNow == monthBirth) {
					if (dayOfMonthNow < dayOfMonthBirth)
						age--;
				} else
					age--;
			}
			return age;
		}
	}

	public static String getIMEI() {
		// Returns null while UILApplication.instance is unset; otherwise the device id is cached
		// after the first non-null lookup.
		String result = null;
		if (UILApplication.instance != null) {
			if (imei == null) {
				TelephonyManager tm = (TelephonyManager) UILApplication.instance
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
			}
			result = imei;
		}
		return result;
	}

	public static String getChannel() {
		// Reads UMENG_CHANNEL through getMetaData once; a null result is retried on the next call.
		String result = null;
		if (UILApplication.instance != null) {
			if (channel == null)
				channel = getMetaData(UILApplication.instance, "UMENG_CHANNEL");
			result = channel;
		}
		return result;
	}
	
	/**
	 * 返回当前wi-fi的连接状态
	 * @param context
	 * @return true: 网络连接状态  false:未连接
	 */
	public static boolean isWifiConnected(Context context){
		//获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取wi-fi网络信息
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// True only when the Wi-Fi network reports a connected state, not merely an available one.
		return wifiInfo.isConnected();
	}
}
