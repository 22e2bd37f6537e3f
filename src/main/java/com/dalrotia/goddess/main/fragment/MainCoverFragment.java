/*
 * Shows one page of a cover pager: a photo for the page and, on page 0 when the current goddess
 * has an intro video URL, a floating video frame. onCreateView reads the page and inflates the
 * layout. onActivityCreated records the video URL, routes audio to the speaker and then calls
 * initView, which wires the views and loads the photo. onResume chooses whether to auto-play.
 * DispalyViewVideo picks the packaged URI, a disk-cached file or a download, and both
 * initializeVideoView overloads size the video to fill the frame once prepared. Double taps on the
 * video enlarge or shrink the frame, gated by the shared IsAnimation and AnimationMax flags.
 */
package com.dalrotia.goddess.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.util.FileUtils;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.ProgressWheel;
import com.dalrotia.goddess.main.MainActivity;
import com.dalrotia.goddess.main.R;

import java.io.File;

public class MainCoverFragment extends Fragment implements View.OnClickListener , GestureDetector.OnGestureListener{

	/**
	 * Pager index from the "Page" argument. It stays 0 when no arguments are given, and only page
	 * 0 ever auto-plays or pauses the video.
	 */
	private int page = 0;

	private ImageView imgPhoto;
	private ImageView BtnPlay;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MainActivity parent;
	private Handler mhHandler = new Handler(); 
	private FrameLayout frameLayout;
	private VideoView videoView;
	/**
	 * Maximum gap in milliseconds between two ACTION_DOWN events for them to count as a double
	 * tap.
	 */
	private int DoubleTime = 200;
	/**
	 * Time of the last unmatched tap; 0 means no tap is waiting for a partner.
	 */
	private Long Time = 0L;
	private ProgressWheel progressWheel;
	private View view;
	/**
	 * True while the frame is in its enlarged, centred state; the next double tap then shrinks it
	 * instead of growing it.
	 */
	private boolean AnimationMax = false;
	/**
	 * True while any frame animation runs; double taps are ignored until it clears, so two resize
	 * animations never overlap.
	 */
	private boolean IsAnimation = false;
	private GestureDetector gestureDetector;
	private DisplayImageOptions options = null;
	private DisplayImageOptions optionsVideo = null;
	/**
	 * Shared listener that keeps IsAnimation in step with the resize and scale-in animations.
	 */
	Animation.AnimationListener VideoAnimation = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			IsAnimation = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			IsAnimation = false;
		}

	};

	/**
	 * Builds the grow animation. Its end margins centre a frame of twice the current size: with a
	 * 1080 px wide screen and a 300 px wide frame, w = (1080 - 600) / 2 = 240. Its start margins
	 * are 10 dp right and 130 dp bottom. Frame and video sizes must already be laid out, or they
	 * read as 0.
	 */
	public void AnimationTanslationCenter() {
		ViewVideoAnimation videoAnimation = new ViewVideoAnimation();
		int h = (getActivity().getWindowManager().getDefaultDisplay().getHeight() - frameLayout.getHeight()*2) / 2;
		int w = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - frameLayout.getWidth()*2) / 2;
		videoAnimation.mLeft = w;
		videoAnimation.mBottom = h;
		videoAnimation.mdy = Utility.dip2px(getActivity(), 130);
		videoAnimation.mdx = Utility.dip2px(getActivity(), 10);
		videoAnimation.with = frameLayout.getWidth();
		videoAnimation.height = frameLayout.getHeight();
		videoAnimation.videoWidth = videoView.getWidth();
		videoAnimation.videoHeight = videoView.getHeight();
		videoAnimation.setAnimationListener(VideoAnimation);
		videoView.startAnimation(videoAnimation);
	}

	/**
	 * Resizes by rewriting layout params on every frame instead of using the Transformation, so
	 * the frame really takes more space. This requires frameLayout to sit in a RelativeLayout and
	 * videoView in a FrameLayout, otherwise the casts throw.
	 */
	class ViewVideoAnimation extends Animation {

		public int mLeft = 0;
		public int mBottom = 0;
		public int mdy = 10;
		public int mdx = 10;
		public int with;
		public int height;

		public int videoWidth;
		public int videoHeight;

		/**
		 * Duration and interpolator are set here rather than by the caller, so every instance runs
		 * for 500 ms with ease-in-out.
		 */
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setInterpolator(new AccelerateDecelerateInterpolator());
			setDuration(500);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
			System.out.println(interpolatedTime);
			// Margins move linearly from the start values (mdx, mdy) to the centred values (mLeft,
			// mBottom) as interpolatedTime goes from 0 to 1.
			param.rightMargin = (int) (mdx + (mLeft - mdx) * interpolatedTime);
			param.bottomMargin = (int) (mdy + (mBottom - mdy) * interpolatedTime);
			// Size grows from one to two times the start: with = 300 gives 450 at t = 0.5 and 600
			// at t = 1.
			param.width = (int) (with + with * interpolatedTime);
			param.height = (int) (height + height * interpolatedTime);
			FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) videoView.getLayoutParams();
			param2.width = (int) (videoWidth + videoWidth * interpolatedTime);
			param2.height = (int) (videoHeight + videoHeight * interpolatedTime);
			videoView.requestLayout();
			frameLayout.requestLayout();
		}
	};

	/**
	 * Builds the shrink animation from the enlarged state. The frame is already doubled here, so
	 * (screen - frame) / 2 gives the same centred margins that the grow animation ended on.
	 */
	public void AnimationTanslationRight() {
		ViewVideoAnimationRight videoAnimation = new ViewVideoAnimationRight();
		int h = (getActivity().getWindowManager().getDefaultDisplay().getHeight() - frameLayout.getHeight()) / 2;
		int w = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - frameLayout.getWidth()) / 2;
		videoAnimation.mLeft = w;
		videoAnimation.mBottom = h;
		videoAnimation.mdy = Utility.dip2px(getActivity(), 130);
		videoAnimation.mdx = Utility.dip2px(getActivity(), 10);
		videoAnimation.with = frameLayout.getWidth();
		videoAnimation.height = frameLayout.getHeight();
		videoAnimation.videoWidth = videoView.getWidth();
		videoAnimation.videoHeight = videoView.getHeight();
		videoAnimation.setAnimationListener(VideoAnimation);
		videoView.startAnimation(videoAnimation);

	}

	/**
	 * Mirror of ViewVideoAnimation: margins go from the centred values back to mdx/mdy, and sizes
	 * halve over the same 500 ms.
	 */
	class ViewVideoAnimationRight extends Animation {

		public int mLeft = 0;
		public int mBottom = 0;
		public int mdy = 10;
		public int mdx = 10;
		public int with;
		public int height;

		public int videoWidth;
		public int videoHeight;

		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setInterpolator(new AccelerateDecelerateInterpolator());
			setDuration(500);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
			System.out.println(interpolatedTime);
			// At t = 0 the margins equal mLeft/mBottom, where the grow animation stopped; at t = 1
			// they return to mdx/mdy.
			param.rightMargin = (int) (mLeft - (mLeft - mdx) * interpolatedTime);
			param.bottomMargin = (int) (mBottom - (mBottom - mdy) * interpolatedTime);
			// with / 2 is integer division before the multiply: with = 600 gives 600 - 300 * t,
			// ending at 300. An odd size loses one pixel.
			param.width = (int) (with - with / 2 * interpolatedTime);
			param.height = (int) (height - height / 2 * interpolatedTime);

			FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) videoView.getLayoutParams();
			param2.width = (int) (videoWidth - videoWidth / 2 * interpolatedTime);
			param2.height = (int) (videoHeight - videoHeight / 2 * interpolatedTime);
			videoView.requestLayout();
			frameLayout.requestLayout();

		}
	};

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity; any other activity makes this cast throw.
		parent = (MainActivity) getActivity();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// URLs of five characters or fewer count as "no video" here and in onResume, initView and
		// onPause. The first URL seen for a goddess is stored. If a later one differs, a flag is
		// raised that stops DispalyViewVideo from using the packaged video.
		if (UILApplication.getCurrentGoddess().VideoIntro != null && UILApplication.getCurrentGoddess().VideoIntro.length() > 5) {
			if (SharedPreferencesUtils.getVideoUrl(getActivity(), String.valueOf(UILApplication.getCurrentGoddess().GoddessId)) == null) {
				SharedPreferencesUtils.PutVideoUrl(String.valueOf(UILApplication.getCurrentGoddess().GoddessId), UILApplication.getCurrentGoddess().VideoIntro,
						getActivity());
			} else {
				if (!SharedPreferencesUtils.getVideoUrl(getActivity(), String.valueOf(UILApplication.getCurrentGoddess().GoddessId)).equals(
						UILApplication.getCurrentGoddess().VideoIntro)) {
					SharedPreferencesUtils.putVideoUrlFlag(getActivity());
				}
			}
		}
		// Normal mode with speakerphone on sends the video's sound through the loudspeaker.
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		// initView runs here and not in onCreateView because it needs both the inflated view and
		// parent for the screen size.
		initView(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			page = getArguments().getInt("Page");
		}
		 // Photo options: stretched to the view, RGB_565 to halve memory per pixel, cached in
		 // memory and on disk, and faded in over 300 ms. DispalyViewVideo also uses them for the
		 // video download, which relies on their disk caching.
		 options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		 optionsVideo= new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		view = inflater.inflate(R.layout.main_cover, container, false);
		return view;
	}

	@Override
	public void onResume() {
		// Auto-play happens at most once per goddess, and only on page 0 with a valid URL over
		// Wi-Fi. The flag is stored before playing, so later resumes fall to the else branch and
		// keep the video hidden.
		if (page == 0 && !SharedPreferencesUtils.IsVideoFlag(getActivity(), UILApplication.getCurrentGoddess().GoddessId)
				&& UILApplication.getCurrentGoddess().VideoIntro != null && UILApplication.getCurrentGoddess().VideoIntro.length() > 5
				&& Utility.isWifiConnected(getActivity())) {
			SharedPreferencesUtils.PutVideoFlag(getActivity(), true, UILApplication.getCurrentGoddess().GoddessId);
			DispalyViewVideo();
		} else {
			HIdeViewVideo();
		}
		super.onResume();
	}

	private void initView(final View view) {
		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		BtnPlay = (ImageView) view.findViewById(R.id.BtnPlay);
		// A video that is GONE, whether hidden by onPause, after completion, or never shown, goes
		// through DispalyViewVideo, which sets the source again and plays from the start. A video
		// that is visible but paused just resumes.
		BtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					BtnPlay.setImageResource(R.drawable.video_play);
				} else {
					if (videoView.getVisibility() == View.GONE) {
						DispalyViewVideo();
					} else {
						videoView.start();
						BtnPlay.setImageResource(R.drawable.video_puase);
					}
				}
			}
		});
		if (page == 0 && UILApplication.getCurrentGoddess().VideoIntro != null && UILApplication.getCurrentGoddess().VideoIntro.length() > 5)
			BtnPlay.setImageResource(R.drawable.video_play);
		View btnView = view.findViewById(R.id.btnView);
		// The click area covers two thirds of the screen width and one third of its height; on
		// 1080x1920 that is 720x640.
		btnView.getLayoutParams().width = (int) (parent.getWindowManager().getDefaultDisplay().getWidth() / 1.5);
		btnView.getLayoutParams().height = (parent.getWindowManager().getDefaultDisplay().getHeight() / 3);
		btnView.setOnClickListener(this);
		videoView = (VideoView) view.findViewById(R.id.video_view);
		progressWheel = ((ProgressWheel) view.findViewById(R.id.progressbar));
		frameLayout = (FrameLayout) view.findViewById(R.id.VideoFrame);
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Double tap detection: the first ACTION_DOWN stores its time. A second within
				// DoubleTime toggles the size and clears Time. A slower second tap becomes the new
				// first tap.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (Time == 0) {
						Time = System.currentTimeMillis();
					} else if ((System.currentTimeMillis() - Time) < DoubleTime) {
						Time = 0L;
						if (!IsAnimation) {
							// IsAnimation is set here, before the animation's start callback, so a
							// third quick tap cannot start a second animation in between.
							IsAnimation = true;
							if (AnimationMax) {
								AnimationMax = false;
								AnimationTanslationRight();
							} else {
								AnimationMax = true;
								AnimationTanslationCenter();
							}
						}
					} else {
						Time = System.currentTimeMillis();
					}

				}
				// Every touch is consumed, so the VideoView never sees it.
				return true;
			}
		});

		// For this id, the page image is shown directly only if a file named by the MD5 name
		// generator exists in the app cache directory. Otherwise displayLocalPhoto runs and the
		// image is fetched without a target view.
		if (UILApplication.getCurrentGoddess().GoddessId == -111) {
			if (page < UILApplication.getCurrentGoddess().Images.length) {
			String url = UILApplication.getCurrentGoddess().Images[page];
				String imgName=new Md5FileNameGenerator().generate(url);
				String imgPath=StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath()+"/"+imgName;
				Utility.println("exist:"+FileUtils.isFileExist(imgPath)+","+imgPath);
				if(FileUtils.isFileExist(imgPath)){
					imgPhoto.setImageBitmap(null);
					imageLoader.displayImage(url,imgPhoto, options,UILApplication.imageLoadingListener);
				}else{
					displayLocalPhoto();
					imageLoader.loadImage(url, options,UILApplication.imageLoadingListener);
				}
			} else {
				displayLocalPhoto();
			}
		} else {
			displayRemotePhoto();
		}
	}

	/**
	 * Playback source, in order: the packaged URI when the NV_CHANNEL meta-data equals this
	 * goddess id and the URL has not changed; else a copy of VideoIntro in the image loader's disk
	 * cache; else a download through the image loader that shows its progress.
	 */
	public void DispalyViewVideo() {

		if (videoView.isPlaying())
			return;
		if (UILApplication.getCurrentGoddess().VideoIntro == null)
			return;
		String id = Utility.getMetaData(getActivity(), "NV_CHANNEL");
		// The placeholder keeps equals from being called on null and can never equal a numeric id,
		// so a missing meta-data value always leads to the cached or downloaded file.
		if (id == null)
			id = "TureNull";
		if (id.equals(String.valueOf(UILApplication.getCurrentGoddess().GoddessId)) && !SharedPreferencesUtils.IsVideoUrlFlag(getActivity())) {
			initializeVideoView();
		} else {
			File file = DiskCacheUtils.findInCache(UILApplication.getCurrentGoddess().VideoIntro, ImageLoader.getInstance().getDiskCache());
			if (file != null) {
				initializeVideoView(file.getAbsolutePath());
			} else {

				// The video file is fetched with the image loader so it lands in that loader's
				// disk cache. Completion is then detected through that cache, not through the
				// returned bitmap.
				imageLoader.loadImage(UILApplication.getCurrentGoddess().VideoIntro, null, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressWheel.setVisibility(View.VISIBLE);
						// The video view stays hidden while the empty frame scales up from its
						// centre over one second as the download starts.
						HIdeViewVideo();
						frameLayout.setVisibility(View.VISIBLE);
						ScaleAnimation mLitteAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						mLitteAnimation.setDuration(1000);
						frameLayout.startAnimation(mLitteAnimation);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						// Callbacks can arrive after the fragment has left its activity, so each
						// one first checks getActivity().
						if (getActivity() != null) {
							progressWheel.setVisibility(View.GONE);
							// If the download reached the disk cache despite the failure report,
							// DispalyViewVideo runs again and now takes the cached-file branch.
							// Otherwise a toast reports the failure.
							File file = DiskCacheUtils.findInCache(UILApplication.getCurrentGoddess().VideoIntro, ImageLoader.getInstance().getDiskCache());
							if (file != null) {
								DispalyViewVideo();
							} else {
								Toast.makeText(getActivity(), "视频加载失败", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (getActivity() != null)
							progressWheel.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (getActivity() != null)
							progressWheel.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						if (getActivity() != null)
							progressWheel.setProgress(Math.round(360.0f * current / total));
					}
				});
			}
		}
	}

	public void HIdeViewVideo() {
		videoView.setVisibility(View.GONE);
		frameLayout.setVisibility(View.GONE);

	}

	/**
	 * Views are made visible but fully transparent so the frame gets laid out and has real sizes
	 * by the time onPrepared reads them, without showing a badly sized video first.
	 */
	private void initializeVideoView(String filename) {

		videoView.setVisibility(View.VISIBLE);
		frameLayout.setVisibility(View.VISIBLE);
		ViewHelper.setAlpha(videoView, 0);
		ViewHelper.setAlpha(frameLayout, 0);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				BtnPlay.setImageResource(R.drawable.video_puase);
				int videoWidth = mp.getVideoWidth();
				int videoHeight = mp.getVideoHeight();

				int windowWith = frameLayout.getWidth();
				// Fills the frame and crops the overflow. With a 400x300 frame and 640x360 video,
				// height 225 is too short, so height becomes 300 and width 300*640/360 = 533. The
				// left margin -(533-400)/2 = -66 centres it.
				int windowHeight = windowWith * videoHeight / videoWidth;
				if (windowHeight >= frameLayout.getHeight()) {

					videoView.setLayoutParams(new FrameLayout.LayoutParams(windowWith, windowHeight));

				} else {

					windowHeight = frameLayout.getHeight();
					windowWith = windowHeight * videoWidth / videoHeight;
					videoView.setLayoutParams(new FrameLayout.LayoutParams(windowWith, windowHeight));
					if (windowWith > frameLayout.getWidth()) {
						FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) videoView.getLayoutParams());
						layoutParams.leftMargin = -(windowWith - frameLayout.getWidth()) / 2;
						videoView.requestLayout();

					}
				}

				ViewHelper.setAlpha(videoView, 1);
				ViewHelper.setAlpha(frameLayout, 1);
				VideoSacle1();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On a playback error the frame shrinks away and a toast is shown.
				VideoScaleGONE();
				Toast.makeText(getActivity(), "播放错误", Toast.LENGTH_SHORT).show();
				return false;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end of the video the button returns to its play icon and the frame
				// shrinks away.
				BtnPlay.setImageResource(R.drawable.video_play);
				VideoScaleGONE();
			}
		});
		videoView.setVideoPath(filename);

		videoView.start();

	}

	public void VideoSacle1() {
		ScaleAnimation mLitteAnimation1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mLitteAnimation1.setDuration(1000);
		mLitteAnimation1.setAnimationListener(VideoAnimation);
		frameLayout.startAnimation(mLitteAnimation1);
	}

	// 缩小视频框
	public void VideoScaleGONE() {
		IsAnimation = true;
		ScaleAnimation mLitteAnimation1 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mLitteAnimation1.setDuration(1000);
		frameLayout.startAnimation(mLitteAnimation1);
		mLitteAnimation1.setAnimationListener(VideoAnimation);
		// An Animation holds a single listener, so this one replaces VideoAnimation. Hiding both
		// views at the end keeps the frame from springing back to full size, because a
		// ScaleAnimation does not keep its end state.
		mLitteAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				IsAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				IsAnimation = false;
				videoView.setVisibility(View.GONE);
				frameLayout.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Fades the frame in by 0.01 every 10 ms through the handler, about one second from 0. The
	 * last step sets exactly 1, because the float sum may stop just short of or past 1.
	 */
	public void AlpaVideoView(final Float alpha) {
		if (alpha < 1) {
			mhHandler.postDelayed(new Runnable() {
				@Override
				public void run() { // 执行延时后的动作
					ViewHelper.setAlpha(frameLayout, alpha);
					AlpaVideoView(alpha + 0.01f);
				}
			}, 10);
		} else {
			mhHandler.postDelayed(new Runnable() {
				@Override
				public void run() { // 执行延时后的动作
					ViewHelper.setAlpha(frameLayout, 1);
				}
			}, 10);
		}

	}

	/**
	 * Same sizing and completion handling as the file overload, but it plays the URI built from
	 * APPLICATION_RAW_PATH.
	 */
	private void initializeVideoView() {

		videoView.setVisibility(View.VISIBLE);
		frameLayout.setVisibility(View.VISIBLE);
		ViewHelper.setAlpha(videoView, 0);
		ViewHelper.setAlpha(frameLayout, 0);
		Uri path = Uri.parse(APPLICATION_RAW_PATH);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				BtnPlay.setImageResource(R.drawable.video_puase);
				int videoWidth = mp.getVideoWidth();
				int videoHeight = mp.getVideoHeight();

				int windowWith = frameLayout.getWidth();
				int windowHeight = windowWith * videoHeight / videoWidth;
				if (windowHeight >= frameLayout.getHeight()) {

					videoView.setLayoutParams(new FrameLayout.LayoutParams(windowWith, windowHeight));

				} else {

					windowHeight = frameLayout.getHeight();
					windowWith = windowHeight * videoWidth / videoHeight;
					videoView.setLayoutParams(new FrameLayout.LayoutParams(windowWith, windowHeight));
					if (windowWith > frameLayout.getWidth()) {
						FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) videoView.getLayoutParams());
						layoutParams.leftMargin = -(windowWith - frameLayout.getWidth()) / 2;
						videoView.requestLayout();
					}
				}

				ViewHelper.setAlpha(videoView, 1);
				ViewHelper.setAlpha(frameLayout, 1);
				VideoSacle1();
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				BtnPlay.setImageResource(R.drawable.video_play);
				VideoScaleGONE();
			}
		});
		videoView.setVideoURI(path);

		videoView.start();

	}

	/**
	 * android.resource base URI for this package.
	 */
	private static final String APPLICATION_RAW_PATH = "android.resource://com.dalrotia.goddess.main/";

	private void displayLocalPhoto() {
		switch (page) {
		

		default:
			break;
		}
	}

	protected void displayRemotePhoto() {
		// Checks for null and bounds, so a page past the end of Images leaves the photo as it is.
		// The old bitmap is cleared first so it does not show during the fade-in.
		if (UILApplication.getCurrentGoddess().Images != null&&page < UILApplication.getCurrentGoddess().Images.length) {
			String url = UILApplication.getCurrentGoddess().Images[page];
			imgPhoto.setImageBitmap(null);
			imageLoader.displayImage(url, imgPhoto, options,UILApplication.imageLoadingListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnView:
			// A tap on the large click area is passed to the host activity.
			parent.showAnimationAck();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Pausing and hiding the video means a return to the page starts with the frame GONE, so
		// the play button goes through DispalyViewVideo.
		if (page == 0 && UILApplication.getCurrentGoddess().VideoIntro != null && UILApplication.getCurrentGoddess().VideoIntro.length() > 5) {
			videoView.pause();
			BtnPlay.setImageResource(R.drawable.video_play);
			videoView.setVisibility(View.GONE);
			frameLayout.setVisibility(View.GONE);
		}
		super.onPause();
	}

	/**
	 * The gesture callbacks all decline their events; double taps are detected by the touch
	 * listener set in initView.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
