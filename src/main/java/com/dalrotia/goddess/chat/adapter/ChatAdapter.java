/*
 * Binds a list of ChatLog entries to chat rows. Each row shows one of three things: a bubble for
 * the logged-in user, a bubble for another sender, or a centred notice line. The choice comes from
 * comparing the entry's UserId and Type with the application ticket. Click and long-click handlers
 * read the row position back from view tags. From there they start voice playback, open a photo
 * browser whose list StartPhoto builds, or show a moderation popup whose buttons send warn,
 * disable or delete requests. Voice playback state lives in the fields view, animation, postionid
 * and threadflag, which paly, stop, stopThread and NextPlay share. Images come from the shared
 * ImageLoader, whose listener writes a measured height back into the entry for later binds.
 */
package com.dalrotia.goddess.chat.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.haarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrotia.goddess.chat.BaseAcitivity;
import com.dalrotia.goddess.chat.ChatPrivateToUserAcitivity;
import com.dalrotia.goddess.chat.EditeSoundDialog;
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.chat.inteface.AdapterInterface;
import com.dalrotia.goddess.chat.inteface.PlayLobbyAnimation;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ArraryPhoto;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.fragment.HowToVipDialog;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.FileUtils;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends ArrayAdapter<ChatLog> implements
		OnClickListener, OnLongClickListener {

	/**
	 * Set to false when the user taps a voice row in their own bubble and to true when they tap
	 * someone else's; stopThread moves on to NextPlay only while it is true.
	 */
	public boolean MySoundFlag = true;
	/**
	 * When true, other senders' photos are masked for users without VIP, goddess senders get the
	 * private-chat head, and StartPhoto applies the VIP rules to Type 2 photos.
	 */
	private Boolean flag;
	private String UserNick;// 如果flag 为True 取该参数为女神UserNick
	/**
	 * Trumpet animation started by paly or re-created by getView for the playing row; stop reads
	 * it together with view to decide whether anything is running.
	 */
	private AnimationDrawable animation;
	/**
	 * The long-click popup; its button listeners dismiss it through this field, so it holds the
	 * most recently built popup.
	 */
	private PopupWindow menuPushPopup;
	private AdapterInterface adapterInterface;
	/**
	 * Trumpet ImageView whose animation paly started; stop resets its background and sets it back
	 * to null.
	 */
	private View view;
	/**
	 * Shared by all instances; it must be true for a row sent by someone else to show the running
	 * animation, and for a tap on such a row to clear isStop.
	 */
	public static Boolean FlagSound = true;
	private int position;
	/**
	 * Display width minus 150 dp, used as the base for voice bubble widths.
	 */
	private int screenWidth;
	/**
	 * 150 dp in pixels: the default side of photo thumbnails and of the VIP mask, and a fifth of
	 * the largest stored photo height that is accepted.
	 */
	private int heighDefault;
	/**
	 * Index of the voice entry being played, or -1 when none; getView compares each row position
	 * with it, and NextPlay starts its search from it.
	 */
	public int postionid = -1;
	/**
	 * Set to false by stop when it actually halted a running animation. The next stopThread or
	 * StopPlay then only resets it to true instead of stopping again.
	 */
	private boolean threadflag = true;
	/**
	 * Shared by all instances; tapping another sender's voice row sets it to false while FlagSound
	 * is true.
	 */
	public static Boolean isStop = true;
	/**
	 * Screen key given at construction; stopThread continues playback only when its argument
	 * equals this key, and the long-click menus compare it with "lobby".
	 */
	private String Key;
	private PlayLobbyAnimation playLobbyAnimation;
	/**
	 * Options for avatars and gift icons: corners rounded with radius 10, scaled exactly, cached
	 * in memory and on disc, decoded as RGB_565.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Options for chat photos: the same cache settings, with the default photo icon shown while
	 * loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions imageOptions2;
	/**
	 * Counts entries added through the add overloads; addAll replaces the count with the batch
	 * size, while add increments it.
	 */
	private int addsize = 0;
	/**
	 * Each request field keeps the last task of its kind, so that sending a new one first cancels
	 * one still running.
	 */
	private AsyncTaskRequestAPI taskRequestGaty;
	private AsyncTaskRequestAPI taskRequestDelete;
	private AsyncTaskRequestAPI taskRequestGoddess;
	/**
	 * Kept in a field so that the save listener can dismiss the dialog after copying.
	 */
	EditeSoundDialog editeSoundDialog;
	private ListView listView;
	private Context context;

	/**
	 * Works out pixel sizes once. For example, if Utility.dip2px turns 150 dp into 450 px on a
	 * 1080-px-wide display, screenWidth is 630 and heighDefault is 450. Other methods cast the
	 * stored context to Activity for dialogs and the request callbacks, so an Activity is expected
	 * here.
	 */
	public ChatAdapter(AdapterInterface adaterface, Context context,
			ListView listview, String key, String UserNick, Boolean flag,
			PlayLobbyAnimation lobbyAnimation) {
		this.adapterInterface = adaterface;
		this.flag = flag;
		this.UserNick = UserNick;
		this.playLobbyAnimation = lobbyAnimation;
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
		screenWidth = mWindowManager.getDefaultDisplay().getWidth()
				- Utility.dip2px(context, 150);
		heighDefault = Utility.dip2px(context, 150);
		this.Key = key;
		this.listView = listview;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true).build();
		imageOptions2 = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.icon_photo_default)
				.showImageOnFail(R.drawable.icon_photo_default)
				.showImageOnLoading(R.drawable.icon_photo_default)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true).build();

	}

	/**
	 * Inserts the batch at location and records its length in addsize, dropping any earlier count.
	 */
	public void addAll(int location, ChatLog... args) {
		addsize = args.length;
		super.addAll(location, args);
	}

	/**
	 * Inserts one entry at location and adds one to addsize.
	 */
	public void add(int location, ChatLog object) {
		addsize++;
		super.add(location, object);
	}

	public ChatLog getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Caches the findViewById results of one inflated chat_adapter row. Every row contains both
	 * the own and the other layout, and getView picks one by toggling visibility, so the holder
	 * carries the views of both.
	 */
	public class ViewHold {
		// <---------------- me_Layout------------------------>
		// <----------------------start-------------------------->
		public RelativeLayout me_layout;
		// 语音布局
		public LinearLayout Chat_me_Layout;
		public ImageView palyImageRight; // 语音图标
		public ImageView photoImage; // 图片

		public TextView textCountRight; // 语音右时间长度
		// 文字布局
		public TextView textContent; // 文字
		public ProgressBar loder_me; // 进度
		public ImageView head_Right; // 头像
		public ImageView Me_Vip; // Vip图标
		public ImageView Me_Vip_Animation; // Vip等级动画
		public RelativeLayout LayoutMe;
		public ImageView image_erro_right;

		// -------------------------------end----------------------------->

		// <-----------------other_layout--------------------------->
		// <-------------------Start--------------------------------->
		public TextView OtherNick;
		public RelativeLayout LayoutOther;
		public ImageView image_erro_left;
		public ProgressBar loder_other; // 进度
		public ImageView Other_Vip; // Vip等级图标
		public ImageView Other_Vip_Animation; // Vip等级动画
		public ImageView Ohter_News;

		// 图片
		public ImageView Photo_Other_image;
		// 礼物
		public ImageView OtherGfi;

		// other 头像Layout
		public ImageView head_left; // 头像
		public RelativeLayout other_layout;

		// other 语音Layout
		public LinearLayout chat_other_layout; // 语音布局
		public ImageView playImageLeft; // 语音图标
		public TextView other_textCountLeft; // 语音左时间长度

		// other 文字Layout
		public TextView other_textContent; // 文字
		// 私房照蒙版
		public TextView txtMengban;
		// 时间布局
		public TextView time_send; // 发送时间

		public ImageView privateImagHead;

		// <-----------图片信息(others_Layout)-------------->
		public TextView other_image_txt;
		public TextView otherExclusve;

	}

	/**
	 * Reuses the holder stored in the row's tag, then clears the photo images and hides the mask,
	 * title and exclusive texts, because a recycled row may still show another entry's picture. It
	 * then branches on Type 6, on own versus other sender, and on Type. Each branch writes the row
	 * position into view tags so the shared click handlers can find the entry again.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHold viewHold;
		// Inflates without a parent and attaches this adapter as the click and long-click listener
		// once per inflated row; later binds only change the tags those listeners read.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.chat_adapter, null, false);
			viewHold = new ViewHold();
			// Me_layout
			viewHold.Chat_me_Layout = (LinearLayout) view
					.findViewById(R.id.chat_adapter_me_text_tlayout);
			viewHold.me_layout = (RelativeLayout) view
					.findViewById(R.id.chat_adapter_me_layout);
			viewHold.palyImageRight = (ImageView) view
					.findViewById(R.id.chat_adapter_trumpet);
			viewHold.textCountRight = (TextView) view
					.findViewById(R.id.chat_adapter_chat_me_trumpet_right_count);
			viewHold.textContent = (TextView) view
					.findViewById(R.id.chat_adapter_me_text_content);
			viewHold.head_Right = (ImageView) view
					.findViewById(R.id.chat_adapter_me_image);
			viewHold.loder_me = (ProgressBar) view
					.findViewById(R.id.chat_adapter_me_loder);
			viewHold.photoImage = (ImageView) view
					.findViewById(R.id.chat_adapter_photo_image);
			viewHold.LayoutMe = (RelativeLayout) view
					.findViewById(R.id.chat_adapter_me_content_layout);

			viewHold.image_erro_right = (ImageView) view
					.findViewById(R.id.chat_adapter_erro_right);
			viewHold.Me_Vip = (ImageView) view
					.findViewById(R.id.chat_adapter_me_vip);
			viewHold.Me_Vip_Animation = (ImageView) view
					.findViewById(R.id.chat_adapter_me_vip_animation);

			// othe_layout
			viewHold.OtherNick = (TextView) view
					.findViewById(R.id.chat_adapter_ohter_usernick);
			viewHold.LayoutOther = (RelativeLayout) view
					.findViewById(R.id.chat_adapter_other_content_layout);
			viewHold.image_erro_left = (ImageView) view
					.findViewById(R.id.chat_adapter_erro_left);
			viewHold.Other_Vip = (ImageView) view
					.findViewById(R.id.chat_adapter_other_vip);
			viewHold.Other_Vip_Animation = (ImageView) view
					.findViewById(R.id.chat_adapter_other_vip_animation);
			viewHold.Photo_Other_image = (ImageView) view
					.findViewById(R.id.chat_adapter_photoo_ther_image);
			viewHold.loder_other = (ProgressBar) view
					.findViewById(R.id.chat_adapter_other_loder);

			// time layout
			viewHold.time_send = (TextView) view
					.findViewById(R.id.chat_adapter_me_time_send);

			// other 头像Layout
			viewHold.head_left = (ImageView) view
					.findViewById(R.id.chat_adapter_ohter_image);
			viewHold.other_layout = (RelativeLayout) view
					.findViewById(R.id.chat_adapter_ohter_layout);
			viewHold.other_image_txt = (TextView) view
					.findViewById(R.id.chat_adapter_photo_other_image_txt);
			viewHold.otherExclusve = (TextView) view
					.findViewById(R.id.chat_adapter_photo_other_image_exclusive_txt);
			// other 语音Layout
			viewHold.chat_other_layout = (LinearLayout) view
					.findViewById(R.id.chat_adapter_ohter_text_tlayout);
			viewHold.playImageLeft = (ImageView) view
					.findViewById(R.id.chat_adapter_ohter_trumpet);
			// other 文字Layout
			viewHold.other_textContent = (TextView) view
					.findViewById(R.id.chat_adapter_ohter_text_content);
			viewHold.other_textCountLeft = (TextView) view
					.findViewById(R.id.chat_adapter_chat_ohter_trumpet_right_count);
			// gift
			viewHold.OtherGfi = (ImageView) view
					.findViewById(R.id.chat_adapter_ohter_gift);
			viewHold.Ohter_News = (ImageView) view
					.findViewById(R.id.chat_adapter_sound_news);
			viewHold.txtMengban = (TextView) view
					.findViewById(R.id.other_mengban_txt);
			viewHold.privateImagHead = (ImageView) view
					.findViewById(R.id.privateHead);
			viewHold.privateImagHead.setOnClickListener(this);
			viewHold.LayoutOther.setOnClickListener(this);
			viewHold.LayoutOther.setOnLongClickListener(this);
			viewHold.LayoutMe.setOnLongClickListener(this);
			viewHold.LayoutMe.setOnClickListener(this);
			viewHold.head_Right.setOnClickListener(this);
			viewHold.head_left.setOnClickListener(this);
			viewHold.image_erro_right.setOnClickListener(this);
			viewHold.head_left.setOnLongClickListener(this);
			view.setTag(viewHold); // 存入ViewHolder
		} else {
			viewHold = (ViewHold) view.getTag();
		}
		// These resets must come before the branches, which only switch the mask and title views
		// on when their conditions hold.
		viewHold.Photo_Other_image.setImageDrawable(null);
		viewHold.photoImage.setImageDrawable(null);
		viewHold.txtMengban.setVisibility(View.GONE);
		viewHold.other_image_txt.setVisibility(View.GONE);
		viewHold.otherExclusve.setVisibility(View.GONE);
		// Type 6 hides both bubbles and reuses the time line to show the entry's nick with a fixed
		// suffix on its own background; rows of this type get no timestamp.
		if (getItem(position).Type == 6) {
			viewHold.me_layout.setVisibility(View.GONE);
			viewHold.other_layout.setVisibility(View.GONE);
			viewHold.time_send.setVisibility(View.VISIBLE);
			viewHold.time_send.setText(getItem(position).UserNick + " 进入房间");
			viewHold.time_send.setBackgroundResource(R.drawable.enty_background_adapter);
		} else {
			// Puts back the normal time background, which a recycled Type 6 row may have replaced.
			viewHold.time_send.setBackgroundResource(R.drawable.time_send);
			// The right-hand layout is used only when the entry's UserId equals the ticket user
			// and the type is not 4, 5, 7, 10, 11 or 66. Entries of those types always go to the
			// left layout, even when the user sent them. With no ticket, getUserId returns -1.
			if (getItem(position).UserId != null
					&& getItem(position).UserId.equals(getUserId())
					&& (getItem(position).Type != 4
							&& getItem(position).Type != 5
							&& getItem(position).Type != 7
							&& getItem(position).Type != 10
							&& getItem(position).Type != 11 && getItem(position).Type != 66))
			{
				// Tags the error icon and the avatar with the position, so onClick can resend the
				// entry or open the sender's profile.
				viewHold.image_erro_right.setTag(position);
				// Me
				viewHold.head_Right.setTag(position);
				viewHold.head_Right.setOnClickListener(this);
				viewHold.me_layout.setVisibility(View.VISIBLE);
				viewHold.other_layout.setVisibility(View.GONE);

				// The badge for the user's own rows comes from the ticket, not from the entry: the
				// goddess level when the ticket has IsGoddess set, otherwise Level. It is hidden
				// only when both levels are null.
				if (UILApplication.getTicket().Level == null
						&& UILApplication.getTicket().GoddessLevel == null) {
					viewHold.Me_Vip.setVisibility(View.GONE);
					viewHold.Me_Vip_Animation.setImageDrawable(null);
				} else {
					viewHold.Me_Vip.setVisibility(View.VISIBLE);
					if (UILApplication.getTicket().IsGoddess)
						LeveDisplay.DispalyLeveVIew(viewHold.Me_Vip,
								viewHold.Me_Vip_Animation, UILApplication
										.getTicket().GoddessLevel, imageLoader,
								context, UILApplication.getTicket().IsGoddess);
					else
						LeveDisplay.DispalyLeveVIew(viewHold.Me_Vip,
								viewHold.Me_Vip_Animation, UILApplication
										.getTicket().Level, imageLoader,
								context, UILApplication.getTicket().IsGoddess);
				}
				// Type 3 is a voice entry: the text view is hidden, and the bubble is tagged with
				// the position, which onClick and the auto-play methods read back.
				if (getItem(position).Type == 3)// 语音
				{
					viewHold.textContent.setVisibility(View.GONE);
					viewHold.Chat_me_Layout.setVisibility(View.VISIBLE);
					viewHold.Chat_me_Layout.setTag(position);
					// Longer clips get wider bubbles. The width is half of screenWidth minus
					// screenWidth divided by timeCount. With screenWidth 630 this gives 315 - 105
					// = 210 px for 6 seconds and 315 - 21 = 294 px for 30 seconds, so the width
					// approaches 315. The test for more than 5 also keeps the divisor above zero.
					if (getItem(position).timeCount > 5) {
						RelativeLayout.LayoutParams params = (LayoutParams) viewHold.Chat_me_Layout
								.getLayoutParams();
						params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						params.width = screenWidth
								/ 2
								- (screenWidth / getItem(position).timeCount);
						viewHold.Chat_me_Layout.setLayoutParams(params);
					} else {
						// Short clips wrap their content; this branch changes the existing params
						// object in place and does not call setLayoutParams.
						RelativeLayout.LayoutParams params = (LayoutParams) viewHold.Chat_me_Layout
								.getLayoutParams();
						params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					}
					viewHold.textCountRight.setText(getItem(position).timeCount
							+ "\"");
					viewHold.photoImage.setVisibility(View.GONE);
					// When this row is the entry being played and no stop has just happened, a new
					// AnimationDrawable is started. It replaces the field animation, so a later
					// stop halts this instance and not the one paly started.
					if (position == postionid && threadflag)// 正在播放动画
					{
						// Inside the own branch the UserId always equals the user, so the
						// right-facing trumpet is the one chosen here.
						if (getItem(position).UserId.equals(getUserId())) {
							animation = (AnimationDrawable) view.getContext()
									.getResources()
									.getDrawable(R.anim.chat_right_trumpet);
						} else {
							animation = (AnimationDrawable) view.getContext()
									.getResources()
									.getDrawable(R.anim.chat_left_trumpet);
						}
						viewHold.palyImageRight.setBackgroundDrawable(animation);
						animation.start();
					} else {
						if (getItem(position).UserId.equals(getUserId())) {
							viewHold.palyImageRight
									.setBackgroundResource(R.drawable.chat_adapter_chat_me_trumpet_right);
						} else {
							viewHold.palyImageRight
									.setBackgroundResource(R.drawable.chat_adapter_chat_me_trumpet_left);
						}
					}

				} else if (getItem(position).Type == 1) {
					// Type 1 text is laid out by textSmile, which adds smiley images and, for high
					// levels, red brackets.
					viewHold.Chat_me_Layout.setVisibility(View.GONE);
					viewHold.textContent.setVisibility(View.VISIBLE);
					textSmile(viewHold.textContent, position);
					viewHold.photoImage.setVisibility(View.GONE);
				} else if (getItem(position).Type == 2) {
					// Type 2 photo: a stored height above 10 and below five times heighDefault is
					// used with the default width. Otherwise the image is square. With
					// heighDefault 450, a stored 600 gives 450x600, and an unmeasured 0 gives
					// 450x450.
					viewHold.textContent.setText("");
					viewHold.Chat_me_Layout.setVisibility(View.GONE);
					viewHold.textContent.setVisibility(View.VISIBLE);
					viewHold.photoImage.setVisibility(View.VISIBLE);
					if (getItem(position).height > 10
							&& getItem(position).height < heighDefault * 5)
						viewHold.photoImage
								.setLayoutParams(new LayoutParams(heighDefault,
										getItem(position).height));
					else
						viewHold.photoImage.setLayoutParams(new LayoutParams(
								heighDefault, heighDefault));
					// The photo URL doubles as the view's tag. onClick reads it to pick the start
					// photo, and photoRowPosition finds the row by it.
					viewHold.photoImage.setTag(getItem(position).Content);
					imageLoader.displayImage(getItem(position).Content,
							viewHold.photoImage, imageOptions2,
							new ImageLoaderLi(position));
				}

				// Send 1 shows the progress bar, 0 shows neither, and 2 shows the error icon that
				// resends on tap. Any other value leaves the views as the recycled row had them.
				if (getItem(position).Send == 1) {
					viewHold.image_erro_right.setVisibility(View.GONE);
					viewHold.loder_me.setVisibility(View.VISIBLE);
				} else if (getItem(position).Send == 0) {
					viewHold.image_erro_right.setVisibility(View.GONE);
					viewHold.loder_me.setVisibility(View.GONE);
				} else if (getItem(position).Send == 2) {
					viewHold.image_erro_right.setVisibility(View.VISIBLE);
					viewHold.loder_me.setVisibility(View.GONE);
				}
				viewHold.loder_me.setTag(position);
				// The user's own avatar always comes from the ticket's UserIcon, whatever the
				// entry holds.
				imageLoader.displayImage(UILApplication.getTicket().UserIcon,
						viewHold.head_Right, options);
				viewHold.LayoutMe.setTag(position);
			} else {
				// The private-chat head appears only on goddess entries from other users, and only
				// when flag is set.
				if (getItem(position).IsGoddess
						&& !getItem(position).UserId.equals(getUserId())
						&& flag) {
					viewHold.privateImagHead.setVisibility(View.VISIBLE);
				} else {
					viewHold.privateImagHead.setVisibility(View.GONE);
				}
				// Tags the head and the avatar with the position for onClick and the @-mention
				// long click.
				viewHold.privateImagHead.setTag(position);
				viewHold.head_left.setTag(position); // 记录该行position
				viewHold.me_layout.setVisibility(View.GONE);
				viewHold.other_layout.setVisibility(View.VISIBLE);
				viewHold.OtherGfi.setVisibility(View.GONE);
				viewHold.Ohter_News.setVisibility(View.GONE);

				// The badge is considered when the entry has a non-zero Level or comes from the
				// current goddess. Even then it is shown only when Level is not null, so a goddess
				// entry with a null Level stays without a badge.
				if ((getItem(position).Level != null && getItem(position).Level != 0)
						|| (getItem(position).UserId != null && getItem(
								position).UserId
								.equals(UILApplication.getCurrentGoddess().GoddessId))) {
					if (getItem(position).Level != null) {
						viewHold.Other_Vip.setVisibility(View.VISIBLE);
						LeveDisplay.DispalyLeveVIew(viewHold.Other_Vip,
								viewHold.Other_Vip_Animation, getItem(position).Level,
								imageLoader, context, getItem(position).IsGoddess);
					} else {
						viewHold.Other_Vip.setVisibility(View.GONE);
						viewHold.Other_Vip_Animation.setImageDrawable(null);
					}
				} else {
					viewHold.Other_Vip.setVisibility(View.GONE);
					viewHold.Other_Vip_Animation.setImageDrawable(null);
				}
				if (getItem(position).Type == 3)// 语音
				{
					viewHold.other_textContent.setVisibility(View.GONE);
					viewHold.chat_other_layout.setVisibility(View.VISIBLE);
					viewHold.chat_other_layout.setTag(position);
					// The progress bar's tag is set to the voice content here.
					viewHold.loder_other.setTag(getItem(position).Content);
					if (getItem(position).timeCount > 5) {
						RelativeLayout.LayoutParams params = (LayoutParams) viewHold.chat_other_layout
								.getLayoutParams();
						params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						params.width = screenWidth
								/ 2
								- (screenWidth / getItem(position).timeCount);
						viewHold.chat_other_layout.setLayoutParams(params);
					} else {
						RelativeLayout.LayoutParams params = (LayoutParams) viewHold.chat_other_layout
								.getLayoutParams();
						params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					}

					// News 0 marks an unheard voice entry and shows the new-message dot; the dot
					// was hidden above, so heard entries keep it hidden.
					if (getItem(position).News == 0)
						viewHold.Ohter_News.setVisibility(View.VISIBLE);
					
					viewHold.Photo_Other_image.setVisibility(View.GONE);
					viewHold.other_textCountLeft
							.setText(getItem(position).timeCount + "\"");
					// Unlike the own branch, this one also needs FlagSound before it shows the
					// running animation.
					if (position == postionid && threadflag && FlagSound)// 正在播放动画
					{

						if (getItem(position).UserId.equals(getUserId())) {
							animation = (AnimationDrawable) view.getContext()
									.getResources()
									.getDrawable(R.anim.chat_right_trumpet);
						} else {
							animation = (AnimationDrawable) view.getContext()
									.getResources()
									.getDrawable(R.anim.chat_left_trumpet);
						}
						viewHold.playImageLeft.setBackgroundDrawable(animation);
						animation.start();
					} else {
						if (getItem(position).UserId.equals(getUserId())) {
							viewHold.playImageLeft
									.setBackgroundResource(R.drawable.chat_adapter_chat_me_trumpet_right);
						} else {
							viewHold.playImageLeft
									.setBackgroundResource(R.drawable.chat_adapter_chat_me_trumpet_left);
						}
					}

				} else if (getItem(position).Type == 1) {
					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					textSmile(viewHold.other_textContent, position);
					viewHold.Photo_Other_image.setVisibility(View.GONE);
				} else if (getItem(position).Type == 2) {
					// Other senders' photos accept any stored height above 0, where the own branch
					// needs more than 10, and resize the current params in place.
					viewHold.other_textContent.setText("");
					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					viewHold.Photo_Other_image.setVisibility(View.VISIBLE);
					if (getItem(position).height > 0
							&& getItem(position).height < heighDefault * 5) {
						viewHold.Photo_Other_image.getLayoutParams().width = heighDefault;
						viewHold.Photo_Other_image.getLayoutParams().height = getItem(
								position).height;

						// The mask covers the photo when there is no ticket or the ticket has no
						// VIP, flag is set, and the current goddess is absent or is not the user.
						// The mask takes the same size as the photo.
						if ((UILApplication.getTicket() == null || UILApplication
								.getTicket().Vip <= 0)
								&& flag
								&& (UILApplication.getCurrentGoddess() == null || UILApplication
										.getCurrentGoddess().GoddessId != getUserId())) {
							viewHold.txtMengban.setVisibility(View.VISIBLE);
							viewHold.txtMengban.getLayoutParams().width = heighDefault;
							viewHold.txtMengban.getLayoutParams().height = getItem(
									position).height;
						}
					} else {
						viewHold.Photo_Other_image.getLayoutParams().width = heighDefault;
						viewHold.Photo_Other_image.getLayoutParams().height = heighDefault;
						if ((UILApplication.getTicket() == null || UILApplication
								.getTicket().Vip <= 0)
								&& flag
								&& (UILApplication.getCurrentGoddess() == null || UILApplication
										.getCurrentGoddess().GoddessId != getUserId())) {
							viewHold.txtMengban.setVisibility(View.VISIBLE);
							viewHold.txtMengban.getLayoutParams().width = heighDefault;
							viewHold.txtMengban.getLayoutParams().height = heighDefault;
						}
					}
					// Background and text are set on every bind, but the mask becomes visible only
					// through the conditions above. Otherwise the reset at the top of getView
					// keeps it hidden.
					viewHold.txtMengban
							.setBackgroundResource(R.drawable.chat_other_meng_ban);
					viewHold.txtMengban.setText("仅供VIP\n粉丝专属");

					imageLoader.displayImage(getItem(position).Content,
							viewHold.Photo_Other_image, imageOptions2,
							new ImageLoaderLi(position));
					viewHold.Photo_Other_image.setTag(getItem(position).Content);
				} else if (getItem(position).Type == 4) {
					// Type 4 builds one string from the sender's nick, a fixed phrase, UserNick, a
					// second phrase, the amount in Content and a suffix. Three red spans cover the
					// two nicks and the amount. With 3-character nicks and the two 3-character
					// phrases, the spans are [0,3), [6,9) and [12,12+amount length).
					String nicnameToUser = getItem(position).UserNick;
					String notice = "刚刚给";
					String nicneToGoddess = UserNick;
					String nicknamefrom = "打赏了";
					String nocieCount = getItem(position).Content;
					SpannableStringBuilder builder = new SpannableStringBuilder(
							nicnameToUser + notice + nicneToGoddess
									+ nicknamefrom + nocieCount + "个神币");
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					ForegroundColorSpan redSpan1 = new ForegroundColorSpan(
							Color.RED);
					ForegroundColorSpan redSpan2 = new ForegroundColorSpan(
							Color.RED);
					builder.setSpan(redSpan, 0, nicnameToUser.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan1,
							nicnameToUser.length() + notice.length(),
							nicnameToUser.length() + notice.length()
									+ nicneToGoddess.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(
							redSpan2,
							nicnameToUser.length() + notice.length()
									+ nicneToGoddess.length()
									+ nicknamefrom.length(),
							nicnameToUser.length() + notice.length()
									+ nicneToGoddess.length()
									+ nicknamefrom.length()
									+ nocieCount.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					viewHold.other_textContent.setText(builder);
					viewHold.Photo_Other_image.setVisibility(View.GONE);
				} else if (getItem(position).Type == 5) {
					// Type 5 joins the sender, a fixed phrase, UserNick, Num, and Content with
					// Money into one line. Only the two nicks are red, and the gift icon from
					// GifIcon is shown beside the text with the rounded options.
					String nicnameToUser = getItem(position).UserNick;
					String notice = "送给";
					String nicneToGoddess = UserNick;
					String giftCount = getItem(position).Num;
					String nicknamefrom = getItem(position).Content + "，价值"
							+ getItem(position).Money + "神币";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							nicnameToUser + notice + nicneToGoddess
									+ giftCount + nicknamefrom);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					ForegroundColorSpan redSpan1 = new ForegroundColorSpan(
							Color.RED);

					builder.setSpan(redSpan, 0, nicnameToUser.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan1,
							nicnameToUser.length() + notice.length(),
							nicnameToUser.length() + notice.length()
									+ nicneToGoddess.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					viewHold.other_textContent.setText(builder);
					viewHold.OtherGfi.setVisibility(View.VISIBLE);
					viewHold.Photo_Other_image.setVisibility(View.GONE);
					imageLoader.displayImage(getItem(position).GifIcon,
							viewHold.OtherGfi, options);
				} else if (getItem(position).Type == 7) {
					// Type 7 parses Content as an integer: 1, 2 and 3 pick one of three photo-type
					// labels, and any other number leaves the label empty. Content that is not a
					// number makes Integer.valueOf throw NumberFormatException.
					String nicnameToUser = getItem(position).UserNick;
					String notice = "刚刚购买了";
					String nicneToGoddess = UserNick;
					String giftCount = getItem(position).Num + "张";
					String nicknamefrom = "";
					int itype = Integer.valueOf(getItem(position).Content);
					if (itype == 1)
						nicknamefrom = "生活照";
					else if (itype == 2)
						nicknamefrom = "私房照";
					else if (itype == 3)
						nicknamefrom = "出浴照";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							nicnameToUser + notice + nicneToGoddess
									+ giftCount + nicknamefrom);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					ForegroundColorSpan redSpan1 = new ForegroundColorSpan(
							Color.RED);

					builder.setSpan(redSpan, 0, nicnameToUser.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan1,
							nicnameToUser.length() + notice.length(),
							nicnameToUser.length() + notice.length()
									+ nicneToGoddess.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					viewHold.other_textContent.setText(builder);
					viewHold.Photo_Other_image.setVisibility(View.GONE);
				} else if (getItem(position).Type == 10) {
					// Type 10 shows a photo from ContentObj.PhotoUrl with its PhotoTitle above it,
					// sized and masked by the same rules as other senders' Type 2 photos.
					viewHold.other_textContent.setText("");
					viewHold.other_image_txt
							.setVisibility(View.VISIBLE);
					viewHold.other_image_txt.setText(getItem(position).ContentObj.PhotoTitle);
					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					viewHold.Photo_Other_image.setVisibility(View.VISIBLE);
					if (getItem(position).height > 0
							&& getItem(position).height < heighDefault * 5) {
						viewHold.Photo_Other_image.getLayoutParams().width = heighDefault;
						viewHold.Photo_Other_image.getLayoutParams().height = getItem(
								position).height;

						if ((UILApplication.getTicket() == null || UILApplication
								.getTicket().Vip <= 0)
								&& flag
								&& (UILApplication.getCurrentGoddess() == null || UILApplication
										.getCurrentGoddess().GoddessId != getUserId())) {
							viewHold.txtMengban.setVisibility(View.VISIBLE);
							viewHold.txtMengban.getLayoutParams().width = heighDefault;
							viewHold.txtMengban.getLayoutParams().height = getItem(
									position).height;
						}
					} else {
						viewHold.Photo_Other_image.getLayoutParams().width = heighDefault;
						viewHold.Photo_Other_image.getLayoutParams().height = heighDefault;
						if ((UILApplication.getTicket() == null || UILApplication
								.getTicket().Vip <= 0)
								&& flag
								&& (UILApplication.getCurrentGoddess() == null || UILApplication
										.getCurrentGoddess().GoddessId != getUserId())) {
							viewHold.txtMengban.setVisibility(View.VISIBLE);
							viewHold.txtMengban.getLayoutParams().width = heighDefault;
							viewHold.txtMengban.getLayoutParams().height = heighDefault;
						}
					}
					viewHold.txtMengban
							.setBackgroundResource(R.drawable.chat_other_meng_ban);
					viewHold.txtMengban.setText("仅供VIP\n粉丝专属");
					imageLoader.displayImage(
							getItem(position).ContentObj.PhotoUrl,
							viewHold.Photo_Other_image, imageOptions2,
							new ImageLoaderLi(position));
					viewHold.Photo_Other_image
							.setTag(getItem(position).ContentObj.PhotoUrl);
				} else if (getItem(position).Type == 11) {// 私密
					viewHold.other_textContent.setText("");
					viewHold.otherExclusve.setVisibility(View.VISIBLE);
					viewHold.txtMengban
							.setBackgroundResource(R.drawable.chat_other_meng_ban_02);
					String retxt = "照片属于大土豪";
					String nick = getItem(position).ContentObj.ToNick;
					String msg = "想要就和女神私聊~";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							retxt + nick + msg);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					builder.setSpan(redSpan, retxt.length(), retxt.length()
							+ nick.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					viewHold.otherExclusve.setText(builder);
					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					viewHold.Photo_Other_image.setVisibility(View.VISIBLE);

					if (getItem(position).height > 0
							&& getItem(position).height < heighDefault * 5) {
						viewHold.Photo_Other_image.getLayoutParams().width = heighDefault;
						viewHold.Photo_Other_image.getLayoutParams().height = getItem(
								position).height;

						// The mask covers the photo unless the user is ContentObj.ToId or the
						// current goddess is the user. It also covers it whenever there is no
						// ticket.
						if ((UILApplication.getTicket() == null || getUserId() != getItem(
								position).ContentObj.ToId)
								&& (UILApplication.getCurrentGoddess() == null || UILApplication
										.getCurrentGoddess().GoddessId != getUserId())) {
							viewHold.txtMengban.setVisibility(View.VISIBLE);
							viewHold.txtMengban.getLayoutParams().width = heighDefault;
							viewHold.txtMengban.getLayoutParams().height = getItem(
									position).height;
						}
					} else {
						viewHold.Photo_Other_image.getLayoutParams().width = heighDefault;
						viewHold.Photo_Other_image.getLayoutParams().height = heighDefault;
						if ((UILApplication.getTicket() == null || getUserId() != getItem(
								position).ContentObj.ToId)
								&& (UILApplication.getCurrentGoddess() == null || UILApplication
										.getCurrentGoddess().GoddessId != getUserId())) {

							viewHold.txtMengban.setVisibility(View.VISIBLE);
							viewHold.txtMengban.getLayoutParams().width = heighDefault;
							viewHold.txtMengban.getLayoutParams().height = heighDefault;
						}
					}
					// For this type the mask's text is ToNick instead of the VIP text set for
					// Types 2 and 10.
					viewHold.txtMengban.setText(getItem(position).ContentObj.ToNick);
					imageLoader.displayImage(
							getItem(position).ContentObj.PhotoUrl,
							viewHold.Photo_Other_image, imageOptions2,
							new ImageLoaderLi(position));
					viewHold.Photo_Other_image
							.setTag(getItem(position).ContentObj.PhotoUrl);
				} else if (getItem(position).Type == 66) {
					// Type 66 puts Content in quotes inside a fixed greeting and makes the middle
					// phrase red; tapping it opens the main photo screen.
					viewHold.chat_other_layout.setVisibility(View.GONE);
					viewHold.other_textContent.setVisibility(View.VISIBLE);
					String retxt = "hi，\"" + getItem(position).Content
							+ "\"，欢迎来到我的聊天大厅，先去看看我的";
					String nick = "私房照，出浴照";
					String msg = "吧~>>";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							retxt + nick + msg);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					builder.setSpan(redSpan, retxt.length(), retxt.length()
							+ nick.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHold.other_textContent.setText(builder);
					viewHold.Photo_Other_image.setVisibility(View.GONE);
				}

				// Same Send states as the own branch, shown with the left progress bar and error
				// icon.
				if (getItem(position).Send == 1) {
					viewHold.image_erro_left.setVisibility(View.GONE);
					viewHold.loder_other.setVisibility(View.VISIBLE);
				} else if (getItem(position).Send == 0) {
					viewHold.image_erro_left.setVisibility(View.GONE);
					viewHold.loder_other.setVisibility(View.GONE);
				} else if (getItem(position).Send == 2) {
					viewHold.image_erro_left.setVisibility(View.VISIBLE);
					viewHold.loder_other.setVisibility(View.GONE);
				}
				viewHold.OtherNick.setText(getItem(position).UserNick);// 对方昵称
				// Notice, gift and photo types get the gift-text background. Other entries are
				// styled by whether the sender is a goddess.
				if (getItem(position).Type == 4
						|| getItem(position).Type == 5
						|| getItem(position).Type == 7
						|| getItem(position).Type == 10
						|| getItem(position).Type == 11)
					viewHold.LayoutOther
							.setBackgroundResource(R.drawable.chat_adapter_gif_text__background);
				else {
					if (getItem(position).IsGoddess)
						viewHold.LayoutOther
								.setBackgroundResource(R.drawable.chat_adapter_chat_other_background);
					else
						viewHold.LayoutOther
								.setBackgroundResource(R.drawable.other_user_chat_adapter_background);
				}
				imageLoader.displayImage(getItem(position).UserIcon,
						viewHold.head_left, options);
				viewHold.LayoutOther.setTag(position);
			}
			// A time label is shown on the first row, and on any row at least two minutes (120000
			// ms) after the previous entry. With the previous row at 10:00:00, a row at 10:01:59
			// shows none and one at 10:02:00 shows one. The previous entry counts even if it is a
			// Type 6 notice.
			if (position != 0) {

				if (getItem(position).Pubtime - getItem(position - 1).Pubtime >= (60l * 1000 * 2)) {
					viewHold.time_send.setVisibility(View.VISIBLE);
					String timelist = StringUtils
							.formatSmartDateTimeChat(new Date(getItem(position).Pubtime),
									" yyyy-MM-dd HH:mm");
					viewHold.time_send.setText(timelist);
				} else
					viewHold.time_send.setVisibility(View.GONE);
			} else {

				viewHold.time_send.setVisibility(View.VISIBLE);
				viewHold.time_send.setText(StringUtils
						.formatSmartDateTimeChat(new Date(getItem(position).Pubtime),
								" yyyy-MM-dd HH:mm"));

			}

		}
		// The tag "idadapter" plus the position is how getCountEndPlay, getDownEndPlay and
		// NextPlay find a row on screen with findViewWithTag. The parent of this view holds the
		// bubble views they look up.
		viewHold.time_send.setTag("idadapter" + position);

		return view;
	}

	/**
	 * Walks every entry in list order and collects the photos the user may view. Each entry's URL
	 * goes into HdImage, Url and Thumb. The start index is that of the last collected photo whose
	 * URL equals conString, and it stays 0 when none matches. The list and index are then sent to
	 * the photo browser action.
	 */
	public void StartPhoto(String conString, View v) {
		ArraryPhoto photo = new ArraryPhoto();
		ArrayList<Photo> photos = new ArrayList<Photo>();
		int positonHD = 0;
		for (int i = 0; i < getCount(); i++) {
			// Type 2 from the user, or any Type 2 when the current goddess is the user, is always
			// included.
			if (getItem(i).Type == 2
					&& (getItem(i).UserId.equals(getUserId()) || (UILApplication
							.getCurrentGoddess() != null && UILApplication
							.getCurrentGoddess().GoddessId == getUserId()))) {
				// 你自己的生活照
				Photo photohd = new Photo();
				photohd.HdImage = getItem(i).Content;
				photohd.Url = getItem(i).Content;
				photohd.Thumb = getItem(i).Content;
				photos.add(photohd);
				if (getItem(i).Content.equals(conString))
					positonHD = photos.size() - 1;
			} else if (getItem(i).Type == 2
					&& (!flag || (!getItem(i).UserId.equals(getUserId())
							&& UILApplication.getTicket() != null && UILApplication
							.getTicket().Vip > 0)
					|| (UILApplication.getCurrentGoddess() != null && UILApplication
							.getCurrentGoddess().GoddessId == getUserId()))) {// 不是大厅或者是Vip用户或者是女神
				Photo photohd = new Photo();
				photohd.HdImage = getItem(i).Content;
				photohd.Url = getItem(i).Content;
				photohd.Thumb = getItem(i).Content;
				photos.add(photohd);
				if (getItem(i).Content.equals(conString))
					positonHD = photos.size() - 1;
			} else if (getItem(i).Type == 10
					&& ((UILApplication.getTicket() != null && UILApplication
							.getTicket().Vip > 0)
					|| (UILApplication.getCurrentGoddess() != null && UILApplication
							.getCurrentGoddess().GoddessId == getUserId()))) {// VIP 或女神
				Photo photohd = new Photo();
				photohd.HdImage = getItem(i).ContentObj.PhotoUrl;
				photohd.Url = getItem(i).ContentObj.PhotoUrl;
				photohd.Thumb = getItem(i).ContentObj.PhotoUrl;
				photohd.Title=getItem(i).ContentObj.PhotoTitle;
				photohd.Pubtime= getItem(i).Pubtime;
				photos.add(photohd);
				if (getItem(i).ContentObj.PhotoUrl.equals(conString))
					positonHD = photos.size() - 1;
			} else if (getItem(i).Type == 11
					&& (getUserId() == getItem(i).ContentObj.ToId || (UILApplication
							.getCurrentGoddess() != null && UILApplication
							.getCurrentGoddess().GoddessId == getUserId()))) {
				Photo photohd = new Photo();
				photohd.HdImage = getItem(i).ContentObj.PhotoUrl;
				photohd.Url = getItem(i).ContentObj.PhotoUrl;
				photohd.Thumb = getItem(i).ContentObj.PhotoUrl;
				photos.add(photohd);
				if (getItem(i).ContentObj.PhotoUrl.equals(conString))
					positonHD = photos.size() - 1;
			}
		}

		photo.arrayList = photos;
		Intent intent = new Intent("com.dalrotia.goddess.photobrower");
		intent.putExtra("arrary_photo", photo);
		intent.putExtra("SingleFlag", true);
		intent.putExtra("postion", positonHD);
		v.getContext().startActivity(intent);
	}

	/**
	 * Dispatches on the id of the tapped view. Every handler reads the row position from the
	 * Integer tag that getView set, so a view bound without a tag would fail the cast.
	 */
	@Override
	public void onClick(View v) {
		// A tap on the user's own bubble sets MySoundFlag to false before playing, so finishing
		// this clip does not auto-play the next one. For a photo it reads the URL from the image's
		// tag.
		if (R.id.chat_adapter_me_content_layout == v.getId())// 右边(自己发的语音)
		{
			ImageView view = (ImageView) v
					.findViewById(R.id.chat_adapter_trumpet);
			int ipositon = (Integer) v.getTag();
			// 播放语音
			if (getItem(ipositon).Type == 3)// 语音播放
			{
				MySoundFlag = false;
				paly(ipositon, view);
			} else if (getItem(ipositon).Type == 2) {
				ImageView imageView = (ImageView) v
						.findViewById(R.id.chat_adapter_photo_image);
				String content = (String) imageView.getTag();
				StartPhoto(content, v);
			}
		} else if (R.id.chat_adapter_other_content_layout == v.getId())// 左边语音
		{
			// A tap on another sender's voice persists the heard state when the entry has a LogId,
			// hides the dot through the row's grandparent, and sets News to 1. It also enables
			// continuation and notifies AdaoterStop before paly.
			ImageView view = (ImageView) v
					.findViewById(R.id.chat_adapter_ohter_trumpet);
			int ipositon = (Integer) v.getTag();
			if (getItem(ipositon).Type == 3)// 语音播放
			{
				BaseAcitivity.VoicesFlag = false;
				if(getItem(ipositon).News==0&&getItem(ipositon).LogId!=null)
				{
					DBSevice db=DBUtil.GetDBseviceChat(v.getContext().getApplicationContext());
					db.updateLogNews(getItem(ipositon).LogId);
				}
				((View) v.getParent().getParent()).findViewById(
						R.id.chat_adapter_sound_news).setVisibility(View.GONE);
				getItem(ipositon).News = 1;
				MySoundFlag = true;
				if (FlagSound)
					isStop = false;
				adapterInterface.AdaoterStop();
				paly(ipositon, view);
			} else if (getItem(ipositon).Type == 2
					|| getItem(ipositon).Type == 10) {

				// When flag is set and the user has no VIP and is not the current goddess, a photo
				// tap opens the VIP dialog for logged-in users and the login flow for guests.
				// Otherwise it opens the browser at this photo.
				if (flag
						&& (UILApplication.getTicket() == null || UILApplication
								.getTicket().Vip <= 0)
						&& !(UILApplication.getCurrentGoddess() != null && UILApplication
								.getCurrentGoddess().GoddessId == getUserId())) {
					if (UILApplication.getTicket() != null) {
						HowToVipDialog dialog = new HowToVipDialog(
								v.getContext(),
								"打赏或送礼，即可查看女神的照片");
						dialog.show();
						dialog.getWindow().setLayout(
								((Activity) v.getContext())
										.getWindowManager().getDefaultDisplay()
										.getWidth()
										- Utility.dip2px(v.getContext(), 40),
								LayoutParams.WRAP_CONTENT);
					} else {
						LoginHelper helper = new LoginHelper((Activity) v
								.getContext());
						helper.readyLogin();
					}
				} else {
					ImageView imageView = (ImageView) v
							.findViewById(R.id.chat_adapter_photoo_ther_image);
					String content = (String) imageView.getTag();
					StartPhoto(content, v);
				}

			} else if (getItem(ipositon).Type == 11) {// 私密
				// The recipient named in ContentObj.ToId, or the current goddess, can open an
				// exclusive photo. Anyone else gets a confirm dialog that starts a private chat
				// with the current goddess; guests are sent to login first.
				if (getUserId() == getItem(ipositon).ContentObj.ToId|| (UILApplication.getCurrentGoddess() != null&& UILApplication.getCurrentGoddess().GoddessId == getUserId())) {
					ImageView imageView = (ImageView) v.findViewById(R.id.chat_adapter_photoo_ther_image);
					String content = (String) imageView.getTag();
					StartPhoto(content, v);
				} else {
					if (UILApplication.getTicket() != null) {
						
						
						ConfirmDialog dialog=new ConfirmDialog(context, "照片属于大土豪"+getItem(ipositon).ContentObj.ToNick+"\n想要就和女神私聊~", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,ChatPrivateToUserAcitivity.class);
								// The id is turned into a string and parsed as Long because the
								// private chat screen reads toUser as a Long extra.
								intent.putExtra("toUser", Long.valueOf(""+UILApplication.getCurrentGoddess().GoddessId));
								intent.putExtra("toUserNick",UILApplication.getCurrentGoddess().UserInfo.UserNick);
								intent.putExtra("toUserIcon", UILApplication.getCurrentGoddess().UserInfo.UserIcon);
								context.startActivity(intent);
							}
						}, R.style.MyDialog, "我要！我要！", "俺不要...!");
						dialog.show();
						dialog.getWindow()
								.setLayout(
										((Activity) v.getContext())
												.getWindowManager()
												.getDefaultDisplay().getWidth()
												- Utility.dip2px(context, 40),
										LayoutParams.WRAP_CONTENT);
					} else {
						LoginHelper helper = new LoginHelper((Activity) v
								.getContext());
						helper.readyLogin();
					}
				}
			} else if (getItem(ipositon).Type == 4
					|| getItem(ipositon).Type == 5) {
				// Gift and tip rows replay the lobby animation for this position only when a
				// callback was given and the user is the current goddess or has the "sa" role.
				if (playLobbyAnimation != null
						&& (UILApplication.getCurrentGoddess().GoddessId
								.equals(getUserId()) || (UILApplication
								.getTicket() != null
								&& UILApplication.getTicket().Role != null && UILApplication
									.getTicket().Role.equals("sa"))))
				{
					playLobbyAnimation.PlayLobbyAnimation(ipositon);
				}
			} else if (getItem(ipositon).Type == 66) {
				Intent intent = new Intent("com.dalrotia.goddess.photo_mainphoto");
				v.getContext().startActivity(intent);
			}

		} else if (v.getId() == R.id.chat_adapter_me_image
				|| v.getId() == R.id.chat_adapter_ohter_image)// 我的或对方头像
		{
			// Avatar taps open the goddess page with GoddessId or the user page with UserId,
			// chosen by the entry's IsGoddess.
			int postion = (Integer) v.getTag();
			int userid = getItem(postion).UserId;
			if (getItem(postion).IsGoddess) {
				Intent intent = new Intent("com.dalrotia.goddess.goddessshow");
				intent.putExtra("GoddessId", userid);
				v.getContext().startActivity(intent);
			} else {
				Intent intent = new Intent("com.dalrotia.goddess.usershow");
				intent.putExtra("UserId", userid);
				v.getContext().startActivity(intent);
			}
		} else if (v.getId() == R.id.chat_adapter_erro_right) {
			// The error icon carries the position and hands the failed entry and this adapter to
			// SendArefresh for resending.
			int ipostion = (Integer) v.getTag();
			adapterInterface.SendArefresh(ipostion, getItem(ipostion), this);

		} else if (v.getId() == R.id.privateHead) {
			// The private-chat head opens a private chat with the entry's sender; guests are sent
			// to login instead.
			if (UILApplication.getTicket() != null) {
				int pipostion = (Integer) v.getTag();
				Intent intent = new Intent(v.getContext(),
						ChatPrivateToUserAcitivity.class);
				intent.putExtra("toUser",
						Long.valueOf("" + getItem(pipostion).UserId));
				intent.putExtra("toUserNick", getItem(pipostion).UserNick);
				intent.putExtra("toUserIcon", getItem(pipostion).UserIcon);
				v.getContext().startActivity(intent);
			} else {
				LoginHelper helper = new LoginHelper((Activity) v.getContext());
				helper.readyLogin();
			}
		}
	}

	// 停止这条语音
	public void stopThread(String s) {
		// When the last stop left threadflag true, any running animation is stopped. Playback then
		// continues with NextPlay only if a position is recorded, s equals Key and MySoundFlag is
		// set; otherwise postionid is cleared. When threadflag was false, it is only reset to true
		// and postionid is kept.
		if (threadflag) {
			stop();
			if (postionid >= 0 && s.equals(Key) && MySoundFlag == true) {

				NextPlay();
			} else {
				postionid = -1;
			}
		} else
			threadflag = true;

	}

	// 停止这条语音
	public void StopPlay() {
		// Same threadflag handshake as stopThread, but it never continues to another entry or
		// clears postionid.
		if (threadflag) {
			stop();
		} else
			threadflag = true;

	}

	// 播放
	private void paly(int po, ImageView view) {

		// Tapping the trumpet whose animation is running acts as a toggle: it stops the animation
		// and tells the interface to stop.
		if (view == this.view && animation != null && animation.isRunning()) {
			BaseAcitivity.VoicesFlag = false;
			stop();
			adapterInterface.AdaoterStop();
		} else {
			// Any earlier animation is stopped first. The new one faces right for the user's
			// entries and left for others. The view and position are recorded before the interface
			// receives the voice content and position.
			if (animation != null) {
				stop();
			}
			if (getItem(po).UserId.equals(getUserId())) {
				animation = (AnimationDrawable) view.getContext()
						.getResources().getDrawable(R.anim.chat_right_trumpet);
			} else {
				animation = (AnimationDrawable) view.getContext()
						.getResources().getDrawable(R.anim.chat_left_trumpet);
			}
			view.setBackgroundDrawable(animation);
			animation.start();
			this.view = view;
			postionid = po;
			adapterInterface.Adapterplay(getItem(po).Content, po);
		}
	}

	// 停止上一个播放
	private void stop() {
		// Only acts while a trumpet view is recorded and its animation is running. The count check
		// keeps getItem within the list if entries were removed after playback began. The icon
		// goes back to the right or left trumpet according to the sender of the playing entry.
		if (view != null) {
			if (animation.isRunning()) {
				threadflag = false;
				animation.stop();
				if (getCount() > postionid
						&& (getItem(postionid).UserId.equals(getUserId()))) {
					view.setBackgroundResource(R.drawable.chat_adapter_chat_me_trumpet_right);
				} else {
					view.setBackgroundResource(R.drawable.chat_adapter_chat_me_trumpet_left);
				}
				view = null;
			} else {
				// No running animation means no stop happened, so threadflag is set to true and
				// the next stopThread call acts normally.
				threadflag = true;

			}
		} else {
			threadflag = true;

		}

	}

	// 文字表情处理
	private void textSmile(TextView view, int po) {
		// For entries with Level of 10000 or more, square brackets become spaces. Each bracket is
		// swapped for one character, so offsets matched on the original Content still line up with
		// the builder.
		String content = getItem(po).Content;
		if (getItem(po).Level != null && getItem(po).Level >= 10000) {
			content = content.replace("[", " ").replace("]", " ");
		}

		// The lazy pattern matches from "/:" up to the next "/". A token such as "/:ab/" at index
		// 2 is looked up by its whole text in smileMap. Unknown tokens stay as text.
		String s = "/:(.+?)/";

		Pattern p = Pattern.compile(s);
		Matcher m = p.matcher(getItem(po).Content);
		SpannableStringBuilder builder = new SpannableStringBuilder(content);

		while (m.find()) {
			String s1 = m.group(0);
			if (SmileData.getInstance().smileMap.get(s1) == null)
				continue;
			Drawable drawable = view.getResources().getDrawable(
					SmileData.getInstance().smileMap.get(s1));
			// Smileys are drawn at two thirds of their intrinsic size, bottom-aligned with the
			// text.
			drawable.setBounds(0, 0,
					(int) (drawable.getIntrinsicWidth() / 1.5),
					(int) (drawable.getIntrinsicHeight() / 1.5));
			ImageSpan imageSpan = new ImageSpan(drawable,
					ImageSpan.ALIGN_BOTTOM);
			builder.setSpan(imageSpan, m.start(0), m.start(0) + s1.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}
		if (getItem(po).Level != null && getItem(po).Level >= 10000) {
			System.out.println("正则．．．．．．．．．．．．．．");

			// For high levels every bracketed run found in the original Content is coloured red.
			// Text "[ab]cd" becomes " ab cd" with red over [0,4).
			String sLevel = "\\[.+?\\]";
			Pattern pLevel = Pattern.compile(sLevel);
			Matcher mLevel = pLevel.matcher(getItem(po).Content);
			while (mLevel.find()) {
				String s1 = mLevel.group(0);
				ForegroundColorSpan redSpan2 = new ForegroundColorSpan(
						Color.RED);
				builder.setSpan(redSpan2, mLevel.start(0), mLevel.start(0)
						+ s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

		}
		view.setText(builder);
	}

	/**
	 * Appends a space to s and lays one image span over the whole result, space included, then
	 * replaces the view's text with it.
	 */
	public void insertIntoEdit(int id, String s, TextView v) {
		String s1 = s + " ";
		SpannableString builder = new SpannableString(s1);
		Drawable drawable = v.getResources().getDrawable(id);
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / 1.5),
				(int) (drawable.getIntrinsicHeight() / 1.5));
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		builder.setSpan(imageSpan, 0, s1.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		v.setText(builder);
	}

	/**
	 * Scans voice entries from newest to oldest and sets News to 1 on each one it passes, whether
	 * it plays or not. It plays the first entry sent by the current goddess: through its on-screen
	 * trumpet when the row is visible, or directly through the interface with no animation. It
	 * then refreshes and returns. If no such entry exists, every voice entry is marked heard and
	 * nothing plays.
	 */
	public void getCountEndPlay(ListView listView) {

		for (int i = getCount() - 1; i >= 0; i--) {
			if (getItem(i).Type == 3) {
				getItem(i).News = 1;
				View v = listView.findViewWithTag("idadapter" + i);
				// When the current goddess is the user, her entries sit in the right-hand layout,
				// so the own bubble and trumpet are looked up instead of the left ones.
				if (getItem(i).UserId != null
						&& getItem(i).UserId.equals(getUserId())
						&& getItem(i).UserId.equals(UILApplication
								.getCurrentGoddess().GoddessId)) {
					if (v != null) {
						View vp = (View) v.getParent();
						View sound = (View) vp
								.findViewById(R.id.chat_adapter_me_text_tlayout);
						ImageView viewsound = (ImageView) vp
								.findViewById(R.id.chat_adapter_trumpet);
						// The bubble's tag is the position getView stored, so paly gets the index
						// of the row actually bound to that view.
						int io = (Integer) sound.getTag();
						paly(io, viewsound);
					} else
						adapterInterface.Adapterplay(getItem(i).Content, i);
					notifyDataSetChanged();
					return;
				} else {
					if (getItem(i).UserId.equals(UILApplication
							.getCurrentGoddess().GoddessId)) {
						if (v != null) {
							View vp = (View) v.getParent();
							View sound = (View) vp
									.findViewById(R.id.chat_adapter_ohter_text_tlayout);
							ImageView viewsound = (ImageView) vp
									.findViewById(R.id.chat_adapter_ohter_trumpet);
							int io = (Integer) sound.getTag();
							paly(io, viewsound);
						} else
							adapterInterface.Adapterplay(getItem(i).Content, i);

						notifyDataSetChanged();
						return;
					}
				}

			}
		}
	}

	/**
	 * The position of the photo row named surl. On screen, the view tagged surl has a grandparent
	 * holding chat_adapter_me_loder, whose tag is the position; a row off screen is found by its
	 * Content. A row that is gone gives the count.
	 */
	public int photoRowPosition(String surl) {
		View view = listView.findViewWithTag(surl);
		if (view != null) {
			View viewp = (View) view.getParent().getParent();
			return (Integer) viewp.findViewById(R.id.chat_adapter_me_loder).getTag();
		}
		// Off screen, the search runs from the end, so the newest row with this URL is the one
		// returned.
		for (int i = getCount() - 1; i >= 0; i--) {
			if (surl.equals(getItem(i).Content)) {
				return i;
			}
		}
		return getCount();
	}

	/**
	 * Plays entry i only if it is a voice entry whose Content equals s. The sender picks the right
	 * or left views on screen. Off screen it goes to the interface directly, without changing
	 * postionid or the animation.
	 */
	public void getDownEndPlay(ListView listView, int i, String s) {
		if (getItem(i).Type == 3 && getItem(i).Content.equals(s)) {
			View v = listView.findViewWithTag("idadapter" + i);
			if (getItem(i).UserId != null
					&& getItem(i).UserId.equals(getUserId())) {
				if (v != null) {
					View vp = (View) v.getParent();
					View sound = (View) vp
							.findViewById(R.id.chat_adapter_me_text_tlayout);
					ImageView viewsound = (ImageView) vp
							.findViewById(R.id.chat_adapter_trumpet);
					int io = (Integer) sound.getTag();
					paly(io, viewsound);
				} else
					adapterInterface.Adapterplay(getItem(i).Content, i);

			} else {
				if (!getItem(i).UserId.equals(getUserId())) {
					if (v != null) {
						View vp = (View) v.getParent();
						View sound = (View) vp
								.findViewById(R.id.chat_adapter_ohter_text_tlayout);
						ImageView viewsound = (ImageView) vp
								.findViewById(R.id.chat_adapter_ohter_trumpet);
						int io = (Integer) sound.getTag();
						paly(io, viewsound);
					} else
						adapterInterface.Adapterplay(getItem(i).Content, i);

				}
			}
		}

	}

	/**
	 * Returns true in every case, so a long press never also fires the click handler.
	 */
	@Override
	public boolean onLongClick(View v) {
		// A long press on the user's own bubble hands the entry to DialogMenuUploder; one on
		// another sender's avatar sends "@nick :" with the sender's id to EditeText.
		if (v.getId() == R.id.chat_adapter_me_content_layout) {
			int i = (Integer) v.getTag();
			adapterInterface.DialogMenuUploder(i, getItem(i), this);
		} else if (v.getId() == R.id.chat_adapter_ohter_image) {
			int postion = (Integer) v.getTag();
			adapterInterface.EditeText("@" + getItem(postion).UserNick + " :",
					getItem(postion).UserId);
		} else if (v.getId() == R.id.chat_adapter_other_content_layout) {
			final int ipositon = (Integer) v.getTag();
			// The popup opens for text entries, for the current goddess on any type when Key is
			// "lobby", and for "sa" users on any type. It is placed at the bubble's screen
			// position, raised by 50 dp.
			if ((UILApplication.getCurrentGoddess().GoddessId.equals(getUserId())// 是女神，或者文字聊天
					|| getItem(ipositon).Type == 1 || (UILApplication
					.getTicket() != null
					&& UILApplication.getTicket().Role != null && UILApplication
					.getTicket().Role.equals("sa")))
					&& (Key == "lobby" || getItem(ipositon).Type == 1 || (UILApplication
							.getTicket() != null
							&& UILApplication.getTicket().Role != null && UILApplication
							.getTicket().Role.equals("sa")))) {
				menuPushPopup = makeDownPopupMenu(getItem(ipositon), ipositon);

				int[] location = new int[2];
				v.getLocationOnScreen(location);

				menuPushPopup.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0], location[1] - Utility.dip2px(context, 50));
			}
		}
		return true;
	}

	/**
	 * Returns the ticket's UserId, or -1 when no ticket is held; every own-versus-other test in
	 * this class goes through it.
	 */
	public static int getUserId() {
		return (UILApplication.getTicket() != null) ? UILApplication
				.getTicket().UserId : -1;
	}

	/**
	 * Searches from postionid to the end for the first voice entry that is unheard and not from
	 * the user. It marks that entry heard, plays it, saves the heard flag when a LogId exists, and
	 * refreshes. The entry just tapped already has News 1, so it is skipped. stopThread calls this
	 * only with postionid at 0 or more.
	 */
	public void NextPlay() {// 继续播放下一条

		for (int i = postionid; i < getCount(); i++) {
			if (getItem(i).Type == 3

					&& getItem(i).News == 0
					&& !getItem(i).UserId.equals(getUserId())) {
				View v = listView.findViewWithTag("idadapter" + i);

				getItem(i).News = 1;
				if (v != null) {
					View vp = (View) v.getParent();
					View sound = (View) vp
							.findViewById(R.id.chat_adapter_ohter_text_tlayout);
					ImageView viewsound = (ImageView) vp
							.findViewById(R.id.chat_adapter_ohter_trumpet);
					int io = (Integer) sound.getTag();
					paly(io, viewsound);
				} else {
					// With the row off screen, the running animation is stopped and postionid is
					// set directly, so the row shows the animation when getView binds it.
					stop();
					this.postionid = i;
					adapterInterface.Adapterplay(getItem(i).Content, i);
				}
				if (getItem(i).LogId != null) {
					DBSevice db = DBUtil.GetDBseviceChat(context
							.getApplicationContext());
					db.updateLogNews(getItem(i).LogId);
				}
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Puts content on the clipboard through the text-only android.text.ClipboardManager.
	 */
	public void textCpy(String content) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
	}

	/**
	 * Builds the long-click menu for one entry. Copy is shown only for text entries. Copy, report,
	 * delete and mute each dismiss the popup through menuPushPopup; save opens its own dialog and
	 * leaves the popup open.
	 */
	private PopupWindow makeDownPopupMenu(final ChatLog comment, final int ipo) {
		PopupWindow window = new PopupWindow(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.menu_comment_pop, null);
		window.setContentView(contentView);
		LinearLayout copyLayout = (LinearLayout) contentView
				.findViewById(R.id.pnlCopyLayout);

		if (comment.Type == 1)
			copyLayout.setVisibility(View.VISIBLE);
		else
			copyLayout.setVisibility(View.GONE);

		Button btnReply = (Button) contentView.findViewById(R.id.btnCopy);
		btnReply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				textCpy(comment.Content);
				menuPushPopup.dismiss();
			}
		});
		btnReply.setTag(comment);

		Button btnReportComment = (Button) contentView
				.findViewById(R.id.btnReportComment); 
		btnReportComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogWarringUser(comment);
				menuPushPopup.dismiss();
			}
		});
		btnReportComment.setTag(comment);

		LinearLayout lineDete = (LinearLayout) contentView
				.findViewById(R.id.deleteLine);
		Button btnDelete = (Button) contentView.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PostDelete(comment, ipo);
				menuPushPopup.dismiss();
			}
		});
		btnDelete.setTag(comment);

		LinearLayout SaveLayout = (LinearLayout) contentView
				.findViewById(R.id.pnlSaveLayout);
		Button SaveButton = (Button) contentView
				.findViewById(R.id.btnSaveSound);
		SaveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveSond(comment);
			}
		});
		SaveButton.setTag(comment);

		Button btnShutup = (Button) contentView.findViewById(R.id.btnShutup);
		btnShutup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PostGaty(comment);
				menuPushPopup.dismiss();
			}
		});
		btnShutup.setTag(comment);

		// For the current goddess or "sa" users, the delete panel appears in the lobby. The delete
		// line and button and the save panel are shown only to "sa" users and hidden for the
		// goddess.
		if (UILApplication.getCurrentGoddess().GoddessId.equals(getUserId())
				|| (UILApplication.getTicket() != null
						&& UILApplication.getTicket().Role != null && UILApplication
						.getTicket().Role.equals("sa"))) {
			if (Key == "lobby") {
				LinearLayout pnlDelete = (LinearLayout) contentView
						.findViewById(R.id.pnlDelete);
				pnlDelete.setVisibility(View.VISIBLE);
			}
			if (UILApplication.getTicket() != null
					&& UILApplication.getTicket().Role != null
					&& UILApplication.getTicket().Role.equals("sa")) {
				lineDete.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
				SaveLayout.setVisibility(View.VISIBLE);
			} else {
				lineDete.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
				SaveLayout.setVisibility(View.GONE);
			}
		}
		// The transparent background together with focusable and outside-touchable settings lets a
		// touch outside the popup close it.
		window.setAnimationStyle(android.R.style.Animation_Dialog);
		window.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.color.transparent));
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);

		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	// 保存声音
	public void saveSond(final ChatLog chatLog) {
		// On confirm, the voice file is looked up in the ImageLoader disk cache by the entry's
		// Content. It is copied to the NSSOUND folder under the SD path, named by the tag of the
		// clicked view. An IOException shows a failure toast, and the dialog is dismissed in both
		// cases.
		editeSoundDialog = new EditeSoundDialog(context,
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							File file = imageLoader.getDiskCache().get(
									chatLog.Content);
							FileUtils.createDir(FileUtils.getSDPATH()
									+ "NSSOUND/");
							FileUtils.createSDFile("NSSOUND/"
									+ arg0.getTag().toString());
							FileUtils.copyFile(file.getAbsolutePath(),
									FileUtils.getSDPATH() + "NSSOUND/"
											+ arg0.getTag().toString());

						} catch (IOException e) {
							e.printStackTrace();
							Utility.showToast(context, "保存失败", Toast.LENGTH_LONG);
						}
						editeSoundDialog.dismiss();

					}

				}, R.style.MyDialog);

		editeSoundDialog.show();
		editeSoundDialog.getWindow().setLayout(
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getWidth()
						- Utility.dip2px(context, 40),
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the warning choices from chat_dialog_Waning_menu; the chosen index plus one is sent as
	 * the warning type, so the first item sends type 1.
	 */
	public void DialogWarringUser(final ChatLog chatLog) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setTitle("操作提示");
		dlgBuilder.setItems(R.array.chat_dialog_Waning_menu,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PostWarring(chatLog, which + 1);
					}
				}).show();
	}

	/**
	 * Requires a ticket and cancels a warn request still running. It posts operator, target user,
	 * log id, type and current goddess id to the warn endpoint. The result toast is skipped once
	 * the activity is finishing, and a duration of 1 equals Toast.LENGTH_LONG.
	 */
	private void PostWarring(final ChatLog chatLog, final int type) {

		if (UILApplication.getTicket() != null) {
			if (taskRequestGoddess != null
					&& taskRequestGoddess.getStatus().equals(
							AsyncTask.Status.RUNNING)) {
				taskRequestGoddess.cancel(true);
			}

			taskRequestGoddess = new AsyncTaskRequestAPI(context,
					UILApplication.getWebServerHost());

			RequestPacket request = new RequestPacket();
			request.api = "/api/c/chat/warn";
			request.addArgument("operatorId", UILApplication.getTicket().UserId);
			request.addArgument("userId", chatLog.UserId);
			request.addArgument("logId", chatLog.LogId);
			request.addArgument("type", type);
			request.addArgument("goddessId",
					UILApplication.getCurrentGoddess().GoddessId);

			taskRequestGoddess
					.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
						public void OnPostExecute(ResponsePacket responsePacket) {
							if (!((Activity) context).isFinishing()) {
								if (responsePacket.Error != null) {
									Utility.showToast(context,
											responsePacket.Error.Message, 1);
								} else
									Utility.showToast(context, "操作成功", Toast.LENGTH_SHORT);
							}
						}
					});
			taskRequestGoddess.execute(request);
		}
	}

	/**
	 * Same request pattern on the disable endpoint, without a type. A success toast names the
	 * muted user's nick with duration 0, Toast.LENGTH_SHORT.
	 */
	private void PostGaty(final ChatLog chatLog) {

		if (UILApplication.getTicket() != null) {
			if (taskRequestGaty != null
					&& taskRequestGaty.getStatus().equals(
							AsyncTask.Status.RUNNING)) {
				taskRequestGaty.cancel(true);
			}

			taskRequestGaty = new AsyncTaskRequestAPI(context,
					UILApplication.getWebServerHost());

			RequestPacket request = new RequestPacket();
			request.api = "/api/c/chat/disable";
			request.addArgument("operatorId", UILApplication.getTicket().UserId);
			request.addArgument("userId", chatLog.UserId);
			request.addArgument("logId", chatLog.LogId);
			request.addArgument("goddessId",
					UILApplication.getCurrentGoddess().GoddessId);
			taskRequestGaty
					.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
						public void OnPostExecute(ResponsePacket responsePacket) {
							if (!((Activity) context).isFinishing()) {
								if (responsePacket.Error != null) {
									Utility.showToast(context,
											responsePacket.Error.Message, 1);
								} else
									Utility.showToast(context,
											"禁言\"" + chatLog.UserNick + "\"成功", 0);
							}
						}
					});
			taskRequestGaty.execute(request);
		}
	}

	/**
	 * Same request pattern on the delete endpoint. On success the entry is removed by object
	 * identity, not by the position po given here.
	 */
	private void PostDelete(final ChatLog chatLog, final int po) {

		if (UILApplication.getTicket() != null) {
			if (taskRequestDelete != null
					&& taskRequestDelete.getStatus().equals(
							AsyncTask.Status.RUNNING)) {
				taskRequestDelete.cancel(true);
			}

			taskRequestDelete = new AsyncTaskRequestAPI(context,
					UILApplication.getWebServerHost());

			RequestPacket request = new RequestPacket();
			request.api = "/api/c/chat/delete";
			request.addArgument("operatorId", UILApplication.getTicket().UserId);
			request.addArgument("userId", chatLog.UserId);
			request.addArgument("logId", chatLog.LogId);
			request.addArgument("goddessId",
					UILApplication.getCurrentGoddess().GoddessId);
			taskRequestDelete
					.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
						public void OnPostExecute(ResponsePacket responsePacket) {
							if (!((Activity) context).isFinishing()) {
								if (responsePacket.Error != null) {
									Utility.showToast(context,
											responsePacket.Error.Message, 1);
								} else {
									// Removes the deleted item wherever it is when the response
									// arrives.
									remove(chatLog);
									notifyDataSetChanged();
									Utility.showToast(context, "删除成功", Toast.LENGTH_SHORT);
								}
							}
						}
					});
			taskRequestDelete.execute(request);
		}
	}

	/**
	 * Image listener that keeps the row position from bind time, so a finished load can store the
	 * measured height on that entry.
	 */
	public class ImageLoaderLi implements ImageLoadingListener {
		public int positon;

		public ImageLoaderLi(int positon) {
			this.positon = positon;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View arg1,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Runs only while the entry has no stored height. Height is the view width times the
			// bitmap height over the bitmap width: a 450-px-wide view and an 800x1200 bitmap give
			// 675. The view itself is set square now, and the stored height takes effect on the
			// next bind. If the view has no width yet, 0 is stored and the height is measured
			// again on a later load.
			if (loadedImage != null && getItem(positon).height == 0) {
				int heiht = view.getWidth() * loadedImage.getHeight()
						/ loadedImage.getWidth();
				getItem(positon).height = heiht;
				view.getLayoutParams().height = heighDefault;
				view.getLayoutParams().width = heighDefault;
				view.requestLayout();
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

}
