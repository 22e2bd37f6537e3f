/*
 * Shows a level badge and, for some level ranges, an animated frame beside it, with shared click
 * listeners that open the goddess or fan level intro screens. DispalyLeveVIew builds the badge URL
 * from the web server host and the level number, picks the goddess or fan path by flagNv, and sets
 * or clears the animation view. A level of 0 or below clears both views.
 */
package com.dalrotia.goddess.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LeveDisplay {
	public static View.OnClickListener onGoddessLevelClickListener = new View.OnClickListener() {
        @Override
         public void onClick(View v) {
       		 Intent intent = new Intent("com.dalrotia.goddess.goddessintroduction");
       		 v.getContext().startActivity(intent);
       		 
        }
	};
    public static View.OnClickListener onFansLevelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	 Intent intent = new Intent("com.dalrotia.goddess.fansintroduction");
            v.getContext().startActivity(intent);
        	
        	
        }
    };
	/**
	 * 显示加载等级
	 * @param flagNv true：女神 ；false：贵族
	 */
	public static void DispalyLeveVIew(ImageView imageView, ImageView animation,int leve,ImageLoader imageLoader,Context context,boolean flagNv){
		if(leve>0){
			// Badges are cached in memory and on disk, so repeat displays of a level need not
			// refetch it.
			DisplayImageOptions optionsleve = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true).build();
			if(flagNv){
				imageView.setOnClickListener(onGoddessLevelClickListener);
				imageLoader.displayImage("http://" + UILApplication.getWebServerHost()+"/s/icon/lg/"+String.valueOf(leve)+".png", imageView,optionsleve);
				// Goddess levels above 10 get the animation; levels 1 to 10 clear it.
				if (leve > 10) {
					AnimationDrawable animationDrawable=(AnimationDrawable)context.getResources().getDrawable(R.anim.nvshen_animation);
					animation.setImageDrawable(animationDrawable);
					animationDrawable.start();
				}else {
					animation.setImageDrawable(null);
				} 
			}else{
				imageView.setOnClickListener(onFansLevelClickListener);
				// Fan levels 1 to 3 get no animation, and each of the three ranges below has its
				// own; level 15, for example, loads lu/15.png and the middle animation.
				imageLoader.displayImage("http://" + UILApplication.getWebServerHost()+"/s/icon/lu/"+String.valueOf(leve)+".png", imageView,optionsleve);
				/*
				 *第4级国王：4~10
				 *第11级公爵：11~22
				 *第23级皇帝：23~过万
				 */
				if (leve>=4&&leve<11) {
					AnimationDrawable animationDrawable=(AnimationDrawable)context.getResources().getDrawable(R.anim.guowang_animation);
					animation.setImageDrawable(animationDrawable);
					animationDrawable.start();
				}else if (leve>=11&&leve<23) {
					AnimationDrawable animationDrawable=(AnimationDrawable)context.getResources().getDrawable(R.anim.gongjue_animation);
					animation.setImageDrawable(animationDrawable);
					animationDrawable.start();
				}else if (leve>=23) {
					AnimationDrawable animationDrawable=(AnimationDrawable)context.getResources().getDrawable(R.anim.huangguan);
					animation.setImageDrawable(animationDrawable);
					animationDrawable.start();
				}else{
					animation.setImageDrawable(null);
				} 
			}
			
		}else {
			// Clears both images but leaves any click listener set by an earlier call.
			imageView.setImageDrawable(null);
			animation.setImageDrawable(null);
		} 
	}
	
}
