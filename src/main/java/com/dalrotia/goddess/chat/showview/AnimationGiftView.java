/*
 * Loads a gift image by URL through Universal Image Loader and scatters copies of it over an
 * AbsoluteLayout, each copy placed at a random spot and given an entry animation picked by a
 * numeric type and sized up when the money value is large. GifVIewRound fills the static screen
 * size and image options on its first call. The placement methods read those screen fields, so
 * until GifVIewRound has run, every random position works from a zero width and height. Each
 * animation ends by posting, through the caller's Handler, the removal of its view and a call to
 * StartResameAinmation.
 */
package com.dalrotia.goddess.chat.showview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrotia.goddess.chat.R;

import java.util.ArrayList;

/**
 * Every member is static, so the screen size, image options and held-back queue are shared by all
 * callers in the process.
 */
public class AnimationGiftView {
    
	/**
	 * Built lazily by GifVIewRound and reused for every later load through that method: exact
	 * scaling, RGB_565 bitmaps, memory and disk caching.
	 */
	public static  DisplayImageOptions options;
	/**
	 * Screen width and height in pixels, both zero until GifVIewRound first reads the default
	 * display; all position formulas below scale from these.
	 */
	public static int wight=0;
	public static int heght=0;
	
	/**
	 * Gift requests held back because the layout already had 50 or more children; each entry keeps
	 * the money, image URI and type needed to replay it.
	 */
	public static ArrayList<ItemAn> listcount= new ArrayList<AnimationGiftView.ItemAn>();
	
	/**
	 * 按类型选择动画：1 渐显渐隐，2 向下移动，3 向上移动，4 向左移动，5 向右移动，其余同 1
	 */
	public static void SelecetAnimaitonView(Context context,Bitmap bitmap,AbsoluteLayout layout,Handler mhandle ,int money,int type){
		if(type==2){
			AddViewGiftTansletion(context, bitmap, layout, mhandle,money);
		}else if(type==1){
			addViewGiftRound(context, bitmap, layout, mhandle,money);
		}else if(type==4){
			AddViewGiftTansletionLeft(context, bitmap, layout, mhandle,money);
		}else if(type==3){
			AddViewGiftTansletionTop(context, bitmap, layout, mhandle,money);
		}else if(type==5){
			AddViewGiftTansletionRight(context, bitmap, layout, mhandle,money);
		}else{
			addViewGiftRound(context, bitmap, layout, mhandle,money);
		}
	}
	
	/**
     * 获取图片
     * 
     * @param num   显示数量
     * @param urString   连接地址
     * @param mhandle
     */
    public static  void GifVIewRound(final AbsoluteLayout layout, 
    		final Context context, String urString,final int num,final Handler mhandle,final int money,final int type){
    	// Measured only while either value is still zero, so the first call fixes the size for the
    	// rest of the process.
    	if(wight==0||heght==0){
    	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        	Display display = wm.getDefaultDisplay();
        	wight=display.getWidth();
        	heght=display.getHeight();
    	 
    	}
    	if(options==null){
    		options = new DisplayImageOptions.Builder()
    		.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
    	}
    	// The load is asynchronous; if it fails or is cancelled, the empty callbacks mean nothing
    	// is drawn and nothing is queued.
    	ImageLoader.getInstance().loadImage(urString, options, new ImageLoadingListener() {
    		@Override
    		public void onLoadingStarted(String imageUri, View view) {
    		}
    		
    		@Override
    		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    		}
    		
    		@Override
    		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // One decoded bitmap is shared by all num copies; the child count is checked again
                // for each copy, so a batch can be split, part drawn and the rest queued.
                for (int i = 0; i < num; i++) {
    				// Caps the layout at 50 children; with 48 children and num = 5, two copies are
    				// drawn and three go into listcount.
    				if (layout.getChildCount() < 50) {
    					SelecetAnimaitonView(context, loadedImage, layout, mhandle,money,type);
    				} else {
    					ItemAn item= new ItemAn();
    					item.money=money;
    					item.url=imageUri;
    					item.Type=type;
    					listcount.add(item);
					}
    			}
    		}
    		
    		@Override
    		public void onLoadingCancelled(String imageUri, View view) {
    		}
    	});


    }
    
    public static void AddViewGiftTansletionTop(final Context context, Bitmap bitmap, final AbsoluteLayout layout, final Handler mHandler,final int money){
		// With a width of 1080, wight/10 is 108, so x falls in [0, 972), keeping the left edge off
		// the last tenth of the screen.
		int x = (int) (Math.random() * (wight - wight / 10));
		// With a height of 1920, the base is (int)(1920/1.4) = 1371 and the random span is 1920 -
		// 1476.9 ≈ 443, so y starts in [1371, 1814), near the bottom, before rising.
		int y=(int) (heght/1.4)+(int) (Math.random() * (heght- heght / 1.3));
		final ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		layout.addView(imageView, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
		// true makes both child animations share one interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation mLitteAnimation;
		// Gifts of 1000 or more pulse between 3x and 2x around the view's centre; smaller ones
		// pulse between 2x and 1x.
		if(money>=1000){
			mLitteAnimation = new ScaleAnimation(3.0f, 2.0f,3.0f,2.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}else{
			mLitteAnimation = new ScaleAnimation(2.0f, 1.0f,2.0f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		// Three repeats in REVERSE mode make the scale go out and back twice, 500 ms per pass.
		mLitteAnimation.setRepeatCount(3);
		mLitteAnimation.setRepeatMode(Animation.REVERSE);
		mLitteAnimation.setDuration(500);
		// Keeps the view at its end transform, so it does not jump back to its start position
		// during the 10 ms before it is removed.
		animationSet.setFillAfter(true);
		// Moves up by exactly y pixels, so the image ends at the layout's top edge over 5 seconds.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				0, -y);
		animation.setDuration(5000);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted to the Handler rather than done inside the animation callback;
				// the same end step is repeated by every placement method.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						layout.removeView(imageView);
						StartResameAinmation(context, layout, mHandler);
					}
				}, 10);
			}
		});
		animationSet.addAnimation(mLitteAnimation);
		animationSet.addAnimation(animation);
		imageView.startAnimation(animationSet);
    }
    
    
    public static void AddViewGiftTansletionRight(final Context context, Bitmap bitmap, final AbsoluteLayout layout, final Handler mHandler,final int money){
		// wight/1.3 is about 830.8 for a width of 1080, so x falls in [0, 249), the left part of
		// the screen, before the image slides right.
		int x = (int) (Math.random() * (wight - wight / 1.3));
		int y=(int) (Math.random() * (heght- heght / 10));
		final ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		layout.addView(imageView, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation mLitteAnimation;
		if(money>=1000){
			mLitteAnimation = new ScaleAnimation(3.0f, 2.0f,3.0f,2.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}else{
			mLitteAnimation = new ScaleAnimation(2.0f, 1.0f,2.0f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		mLitteAnimation.setRepeatCount(3);
		mLitteAnimation.setRepeatMode(Animation.REVERSE);
		mLitteAnimation.setDuration(500);
		animationSet.setFillAfter(true);
		// Moves right by a full screen width, so the image travels off the right edge whatever its
		// starting x.
		TranslateAnimation animation = new TranslateAnimation(0, wight,
				0, 0);
		animation.setDuration(5000);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						layout.removeView(imageView);
						StartResameAinmation(context, layout, mHandler);
					}
				}, 10);
			}
		});
		animationSet.addAnimation(mLitteAnimation);
		animationSet.addAnimation(animation);
		imageView.startAnimation(animationSet);
    }
    
    public static void AddViewGiftTansletionLeft(final Context context, Bitmap bitmap, final AbsoluteLayout layout, final Handler mHandler,final int money){
		// Starts in the right part of the screen: with a width of 1080 the base is 830 plus a
		// random [0, 249), so x is in [830, 1079).
		int x =(int) (wight/1.3)+ (int)(Math.random() * (wight - wight / 1.3));
		int y=(int) (Math.random() * (heght- heght / 10));
		final ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		layout.addView(imageView, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation mLitteAnimation;
		TranslateAnimation animation;
		// Large gifts travel only two thirds of x over 8 s, for example x = 900 moves 600 px left;
		// smaller ones travel all of x in 3 s and end at the left edge.
		if(money>=1000){
			animation = new TranslateAnimation(0, (float) -(x/1.5),
					0, 0);
			mLitteAnimation = new ScaleAnimation(3.0f, 2.0f,3.0f,2.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(8000);
		}else{
			animation = new TranslateAnimation(0, -x,
					0, 0);
			mLitteAnimation = new ScaleAnimation(2.0f, 1.0f,2.0f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(3000);
		}
		mLitteAnimation.setRepeatCount(3);
		mLitteAnimation.setRepeatMode(Animation.REVERSE);
		mLitteAnimation.setDuration(500);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						layout.removeView(imageView);
						StartResameAinmation(context, layout, mHandler);
					}
				}, 10);
			}
		});
		// Here the translation is added before the scale.
		animationSet.addAnimation(animation);
		animationSet.addAnimation(mLitteAnimation);
		imageView.startAnimation(animationSet);
    }
    
    public static  void AddViewGiftTansletion(final Context context, Bitmap bitmap, final AbsoluteLayout layout, final Handler mHandler,final int money){
		// y is drawn from [0, heght - heght/1.3), about [0, 443) on a 1920 screen, so falling
		// images start in the top part.
		int x = (int) (Math.random() * (wight - wight / 10));
		int y=(int) (Math.random() * (heght- heght / 1.3));
		final ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		layout.addView(imageView, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
		// false lets each child keep its own interpolator instead of sharing one.
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation mLitteAnimation;
		if(money>=1000){
			mLitteAnimation = new ScaleAnimation(3.0f, 2.0f,3.0f,2.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}else{
			mLitteAnimation = new ScaleAnimation(2.0f, 1.0f,2.0f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		mLitteAnimation.setRepeatCount(3);
		mLitteAnimation.setRepeatMode(Animation.REVERSE);
		mLitteAnimation.setDuration(500);
		mLitteAnimation.setFillAfter(true);
		// Moves down by heght - y, which puts the image's top at the layout's bottom edge when the
		// 5 second move ends.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				0, heght-y);
		animation.setFillAfter(true);
		animation.setDuration(5000);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(mLitteAnimation);
		animationSet.addAnimation(animation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						layout.removeView(imageView);
						StartResameAinmation(context, layout, mHandler);
					}
				}, 10);
			}
		});
		imageView.startAnimation(animationSet);
        
    }
    /**
     * 礼物图标渐显，停留后渐隐并移除
     * 
     * @param bitmap
     */
    public static void addViewGiftRound(Context context, Bitmap bitmap,final AbsoluteLayout layout1,
    		final Handler mHandler,int money) {
    	// Inflates a container holding the image, so the fade runs on the container while the
    	// pulse runs on the image inside it.
    	final LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View giftView = inflate.inflate(R.layout.lib_toast_round, null);
		LinearLayout laLinearLayout = (LinearLayout) giftView.findViewById(R.id.lib_toast_round_layout);
		final ImageView imageView =(ImageView) giftView.findViewById(R.id.lib_toast_round_image);
		imageView.setImageBitmap(bitmap);
		int x; 
		int y;
		// The threshold here is 500, lower than the 1000 used by the moving animations.
		if(money>=500){
			// Triples the container and image sizes taken from the inflated layout's own
			// parameters before the view is added.
			laLinearLayout.getLayoutParams().width=laLinearLayout.getLayoutParams().width*3;
			laLinearLayout.getLayoutParams().height=laLinearLayout.getLayoutParams().height*3;
			imageView.getLayoutParams().width=imageView.getLayoutParams().width*3;
			imageView.getLayoutParams().height=imageView.getLayoutParams().height*3;
			// The x span shrinks to two thirds of the width, [0, 720) on a 1080 screen, to leave
			// room for the tripled view.
			x = (int) (Math.random() * (wight - wight / 3));
			// While the layout has five or fewer children, y is 640 plus a random [0, 640) on a
			// 1920 screen, which keeps early gifts in the middle third; busier layouts spread them
			// higher or lower.
			if(layout1.getChildCount()<=5){
				y=(int) (Math.random() * (heght - heght / 1.5))+heght/3;
			}else{
				y=(int) (Math.random() * (heght - heght / 3));
			}
		}else{
			x = (int) (Math.random() * (wight - wight / 10));
			if(layout1.getChildCount()<=5){
				y=(int) (Math.random() * (heght - heght / 1.5))+heght/3;
			}else{
				y=(int) (Math.random() * (heght - heght / 10));
			}
		}
		layout1.addView(giftView, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
		// The pulse runs on the image alone with no fill, so when it ends the image returns to
		// normal size while the container may still be showing.
		ScaleAnimation	mLitteAnimation = new ScaleAnimation(2.0f, 1.0f,2.0f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Ten repeats in REVERSE mode give eleven passes of 500 ms, about 5.5 seconds of pulsing.
		mLitteAnimation.setRepeatCount(10);
		mLitteAnimation.setRepeatMode(Animation.REVERSE);
		mLitteAnimation.setDuration(500);
		imageView.startAnimation(mLitteAnimation);
		AnimationSet animationSet = new AnimationSet(true);
		// Fade-in over 3 s; its end callback starts the hold and fade-out chain.
		AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(3000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Holds the fully visible gift for 2 seconds before fading it out.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// Fade-out over 600 ms on the same container; removal happens only after
						// it ends.
						AlphaAnimation alphaAnimation=new AlphaAnimation(1, 0);
						alphaAnimation.setDuration(600);
						alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
									// Removal is posted without delay, as the moving animations
									// do, so it runs after the fade callback returns.
									mHandler.post(new Runnable() {
										public void run() {
											layout1.removeView(giftView);
											StartResameAinmation(context, layout1, mHandler);
										}
									});
							}
						});
						laLinearLayout.startAnimation(alphaAnimation);
					}
				}, 2000);;
			}
		});	
		laLinearLayout.startAnimation(alphaAnimation);

	}
    
    public static void StartResameAinmation(Context context,AbsoluteLayout layout,Handler mHandler){
	}

    
    /**
     * Draws one copy per call and skips the 50-child check, so it always adds a view; it does not
     * measure the screen, so positions depend on GifVIewRound having set wight and heght first.
     */
    public static void listCallAnimation(Context context, 
    		final AbsoluteLayout layout,String url,final Handler mhHandler,final int money,final int type){
    	// Built fresh on every call rather than reusing the static options; it adds
    	// resetViewBeforeLoading to the same settings.
    	DisplayImageOptions options2 = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.build();
		ImageLoader.getInstance().loadImage(url, options2, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				SelecetAnimaitonView(context, loadedImage, layout, mhHandler,money,type);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
    }
    
    
    
    /**
     * Plain holder for one deferred gift; url keeps the image URI from the load callback, so
     * replaying it means loading that URI again with the same money and Type.
     */
    public static class ItemAn{
     public int money;
     public String  url;
     public int Type;
    }

}
