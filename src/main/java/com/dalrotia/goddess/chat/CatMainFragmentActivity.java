/*
 * Runs the chat screen for the current goddess: a three-page ViewPager (lobby chat, rooms, fans
 * rank) under a header that a SlidingLayer collapses and expands. Server pushes arrive as
 * broadcasts in MessageReceiver, which turns each command into a ChatLog, appends it to the lobby
 * adapter through AddMessage or routes it to the open room, and fires coin flakes, gift
 * animations, a crossing gift banner and sounds. When the logged-in user is the goddess herself, a
 * right-side MenuDrawer lists her rooms and a repeating runnable reads new lobby items from the
 * local database; for everyone else a runnable polls the unread private-chat count instead.
 * onCreate must bind the layout, views and pager before entering the lobby, onPause stops both
 * polls, and onDestroy leaves the lobby, unregisters the receiver and releases the sound pool.
 */
package com.dalrotia.goddess.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.slidinglayer.SlidingLayer;
import com.umeng.analytics.MobclickAgent;
import com.dalrotia.goddess.chat.adapter.DrawMenuAdapter;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.chat.entity.wordsEnty;
import com.dalrotia.goddess.chat.fragment.ChatFragment;
import com.dalrotia.goddess.chat.fragment.ChatRoomOpenFragment;
import com.dalrotia.goddess.chat.fragment.GoodessChatFragment;
import com.dalrotia.goddess.chat.inteface.RoomLisentner;
import com.dalrotia.goddess.chat.inteface.SmileFragmentInterface;
import com.dalrotia.goddess.chat.inteface.SmileInterface;
import com.dalrotia.goddess.chat.showview.AnimationGiftView;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.BodyMesage;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.ChatLogContent;
import com.dalrotia.goddess.library.entity.ChatReceiverBody;
import com.dalrotia.goddess.library.entity.GoddessChatDatum;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.State;
import com.dalrotia.goddess.library.entity.TodayGift;
import com.dalrotia.goddess.library.fragment.FansRankFragment;
import com.dalrotia.goddess.library.fragment.GiftSmartDialog;
import com.dalrotia.goddess.library.fragment.TaskDialogHelper;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.FlakeView;
import com.dalrotia.goddess.library.view.ScrollingTextView;
import com.dalrotia.goddess.main.Manifest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 猫的聊天界面
 */
@SuppressLint("NewApi")
public  class CatMainFragmentActivity extends BaseAcitivity implements
		View.OnClickListener, SmileInterface, RadioGroup.OnCheckedChangeListener,
		SlidingLayer.SlidingLayerListener, ViewPager.OnPageChangeListener, ChatTaskAsy.TaskChatDateListener,
		SlidingLayer.OnInteractListener, SateDialog.StateCallBack {

	/**
	 * View references bound in init(); layout_2 is the content area whose topMargin follows the
	 * sliding header through SlidingScrollTo and ViewAnimation.
	 */
	private RelativeLayout layout_2;
	private ListView DrawListview;
	private ImageView UpIcon;
	private RelativeLayout ChatPnlTitle;
	private LinearLayout radioGroup;
	private RelativeLayout radiaoLayout;
	private SlidingLayer mSlidingLayer;
	private ImageView imageLeftRadio01;
	private ImageView imageLeftRadio02;
	private ImageView imageLeftRadio03;
	private LinearLayout radioButton1;
	private RelativeLayout radioButton2;
	private LinearLayout radioButton3;

	private RelativeLayout MainLayout;
	private ImageView imageView_head;
	private TextView textSelte1, textSelte2, textSelte3;
	private TextView HeadGoodessMessage;
	private TextView HeadName;
	private ImageView Image_Level;
	private ImageView Image_Level_Animation;
	private ScrollingTextView StateText;
	private ProgressBar lines;
	private ImageView Unlines;
	/**
	 * Becomes true on the first window-focus callback, so the header measurement and the initial
	 * openLayer happen exactly once, after views have real heights.
	 */
	private boolean LayoutFirst;
	private ImageView imageHeadBackground;
	private ImageView imageFinsh;

	private ImageView imgPrivate;
	private ImageView chat_main_news;

	private boolean image_head_flag;
	/**
	 * Lobby visitor count shown on the first tab; seeded from lobby.Fans in ChatEntyLobbyData and
	 * incremented for each new nickname in a cmd 23 broadcast.
	 */
	private int countPerson;
	private DrawMenuAdapter drawMenuAdapter;

	private LinearLayout drawmenu_empty;
	
	/**
	 * Stays null unless the viewer is the current goddess, so code reachable by other viewers has
	 * to check it, as onBackPressed does.
	 */
	private MenuDrawer mDrawer; // 只在女神显示 菜单的地方

	/**
	 * Public static holding the goddess id of the lobby this screen last opened; written in
	 * onCreate.
	 */
	public static int LobbyGoddessId;

	/**
	 * Set true in onPause and false in onResume; the poll runnables, voice auto-play and
	 * LeaveLobby read it to know whether the screen is in the foreground.
	 */
	public static boolean DISPLY = false;  // 界面不在前台
	public static boolean FristFlagMessageGoddess = true;
	/**
	 * Set true in both onCreate and onResume; nothing in this class sets it back to false.
	 */
	public static Boolean LobbyFlag = false;
	public static int NotifiroomId = 0;

	private Button buttonDraw;

	private ArrayList<Room> rooms;

	/**
	 * Sound ids come from SoundPool.load in onCreate and are passed to play(); the pool is
	 * released in onDestroy.
	 */
	private SoundPool sp;
	private int music,music_coin,music_gift;
	public static final String KEY_BODY = "BODY";
	public static final String KEY_MESSAGE = "message";
	/**
	 * Actions matched by MessageReceiver: the first carries a ChatReceiverBody under KEY_MESSAGE
	 * (text, emoji, voice), the second a BodyMesage under KEY_BODY (gifts, entries, photo, follow
	 * and room-state commands).
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.dalrotia.goddess.chat.MESSAGE_RECEIVED_ACTION";
	public static final String MESSAGE_RECEIVER_ACTION_BODY = "com.dalrotia.goddess.chat.MESSAGE_RECEIVED_ACTION_BODY";

	/**
	 * Coin-rain overlay added in onCreate; addFlakes counts come from money tiers, and
	 * pause/resume follow onPause and onResume.
	 */
	FlakeView flakeView;
	/**
	 * Built in initDisplayOption: options rounds images (avatars, gift icons, banner icons),
	 * options2 shows them unrounded (the header banner).
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	/**
	 * Turns true once a status reply has arrived in ChatStateFinsh; reported through
	 * RequstStateFlag().
	 */
	private boolean RequstStateFlag = false;
	/**
	 * Signature text and online state (0 offline, 1 online) from the last ChatStateFinsh or
	 * SateRequese; stateOnclick passes both to SateDialog so it opens with the current values.
	 */
	String StateString = "";
	private int flagcount = 0;
	int State = 0;
	private SmileData SmileDataChat = SmileData.getInstance();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int GoodessId = 6;
	/**
	 * Queue driving the gift banner: each prop broadcast worth 100 or more appends 1, 5 or 10
	 * references to the same ChatLog, and GiftTankAnimation shows and removes one entry per pass
	 * from index 0.
	 */
	private ArrayList<ChatLog> GiftChatLogs = new ArrayList<ChatLog>();

	// 点击个签/在线状态
	View.OnClickListener stateOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the status editor only when no status request is in flight (ChatStateFlag) and
			// the viewer is the goddess herself; taps by anyone else do nothing.
			if (ChatStateFlag && UILApplication.getCurrentGoddess().GoddessId.intValue() == getLoginUserId()) {
				SateDialog dialog = new SateDialog(CatMainFragmentActivity.this, R.style.MyDialog, State, CatMainFragmentActivity.this, StateString);
				dialog.show();
			}
		}
	};

	/**
	 * Order matters here: the drawer branch must choose how the layout is installed before any
	 * findViewById, initDisplayOption must run before init loads images with its options, and
	 * init/initViews/initdata must bind the pager and lobby fragment before initEntyLobby's reply
	 * fills the lobby adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 聊天界面信息推送打开
		CatMainFragmentActivity.LobbyFlag = true;  //这个界面聊天
		CatMainFragmentActivity.LobbyGoddessId = UILApplication.getCurrentGoddess().GoddessId;

		//聲音資源加載
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(this, R.raw.zhangsheng, 1); // 掌声.mp3
		music_gift = sp.load(this, R.raw.woo, 1); // 嗡嗡的音.mp3
		music_coin = sp.load(this, R.raw.diaoluo_da, 1); // 掉落音乐.mp3

		// Only the goddess viewing her own lobby gets the right-side overlay drawer with her room
		// list; MenuDrawer.attach wraps the content, so the layout is installed through mDrawer
		// instead of setContentView.
		if (UILApplication.getTicket() != null && String.valueOf(UILApplication.getTicket().UserId).equals(String.valueOf(UILApplication.getCurrentGoddess().GoddessId))) {
			mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT);
			mDrawer.setContentView(R.layout.chat_main);
			mDrawer.setMenuView(R.layout.drawmenu);
			intDrawer();
		} else {
			setContentView(R.layout.chat_main);
		}

		animtionGifLayout = (AbsoluteLayout) findViewById(R.id.chat_main_animation_gift);  //礼物动画
		LinearLayout container = (LinearLayout)findViewById(R.id.chat_main_flake_container);  // 金币的动画层的  容器
		flakeView = new FlakeView(this);
		container.addView(flakeView);  // 金币的动画层
		initRoom();
		initDisplayOption(); //显示参数  下面都用
		init();  // 主要控件初始化
		initViews();  // 滑动切换的 的初始化  聊天界面
		initdata();  // 设置字界面 FragmentManager
		initEntyLobby();// 进入大厅

		// Asynchronous: the goddess's status and signature reach the header later through
		// ChatStateFinsh or ChatStateError.
		GetState();
		registerMessageReceiver();  // 注册接收  服务器 结果

		IntGiftTankAnimation(); // 礼物动画

		// 以下新手引导
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 1.5 s after creation so the layout has been measured, because GuideView
				// copies chatEditeLayout's width and height, which are zero before layout. The
				// stored step picks where the guide resumes: 0 starts at step one, 1 and 2 resume
				// later steps, and any other value (3 is stored when the guide ends) shows no
				// guide.
				chat_main_guide = (AbsoluteLayout) findViewById(R.id.chat_main_guide);
				chat_main_guide.setOnTouchListener(new GuideOntuch());

				int type = SharedPreferencesUtils.GetGuideLogin(getApplicationContext());
				if (type == 0) {
					GuideView();
				} else if (type == 1) {
					GuideViewtwo();
				} else if (type == 2) {
					GuideViewThree();
				}
			}
		}, 1500);

		// Build.VERSION.SDK is the API level as a string; from level 11 the flake view is set to
		// LAYER_TYPE_NONE so it draws without an offscreen layer.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) { // 版本判断
			flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	/**
	 * Consumes every touch that reaches the guide overlay itself and shows a hint toast, so the
	 * screen beneath cannot be used while the guide is up; only the guide's own child views, which
	 * receive touches first, react to taps.
	 */
	public class GuideOntuch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Utility.showToast(getApplicationContext(), "请按照提示操作", Toast.LENGTH_SHORT);
			return true;
		}
	}

	/**
	 * 界面顶部  一开始的提示界面    引导view
	 */
	AbsoluteLayout chat_main_guide;

	/**
	 * Returns whether the soft keyboard for v's window was showing and got hidden;
	 * hideSoftInputFromWindow returns false when there was nothing to hide.
	 */
	private boolean hideChateditToken(EditText v) {
		boolean flag = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	// 房间邀请 通过开始 消息进来  例如 发私聊消息， 打开APP
	private void initRoom(){
		// 房间 邀请进来
		if(getIntent().getStringExtra("roomid_id") != null){
			// Waits 1.5 s because viewPager is bound later in onCreate and roomLisentner is only
			// set when the room fragment calls setRoomlistener. The extra is a room id string;
			// Integer.valueOf throws NumberFormatException if it is not numeric.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(1);   // 直接打开 房间
					roomLisentner.Roomid(Integer.valueOf(getIntent().getStringExtra("roomid_id")));  //直接进入房间
				}
			}, 1500);
		}
	}

	/**
	 * First guide step: overlays a copy of the bottom chat bar whose send button posts the typed
	 * text, hides the keyboard and advances to step two; a viewer who is not logged in gets the
	 * login prompt instead. The hint text has GainChatLoby from the online config formatted into
	 * it.
	 */
	public void GuideView() {
		chat_main_guide.setVisibility(View.VISIBLE);
		chat_main_guide = (AbsoluteLayout) findViewById(R.id.chat_main_guide);
		View view = LayoutInflater.from(this).inflate(R.layout.chat_main_guide_first, null);

		final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.GuideBottom);
		final TextView txtGuide = (TextView) view.findViewById(R.id.txtGuide);

		String tet = getResources().getString(R.string.guide_editext_send);
		tet = String.format(tet, UILApplication.GetOnlineConfig().GainChatLoby);

		txtGuide.setText(tet);

		final LinearLayout layoutSend = (LinearLayout) view.findViewById(R.id.chat_send);
		final EditText editText = (EditText) linearLayout.findViewById(R.id.chat_bottom_editext);
		layoutSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					creatText(editText.getText().toString());
					hideChateditToken(editText);
					GuideViewtwo();
				} else {
					showlogin();
				}
			}
		});

		// Sizes the guide's bar to the real chat bar so the overlay sits exactly on top of it.
		linearLayout.getLayoutParams().width = chatEditeLayout.getWidth();
		linearLayout.getLayoutParams().height = chatEditeLayout.getHeight();
		linearLayout.requestLayout();
		chat_main_guide.addView(view,	new android.widget.AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, 0));

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The send button appears once at least one character is typed and hides again
				// when the field is emptied.
				if (editText.getText().toString().length() >= 1) {
					layoutSend.setVisibility(View.VISIBLE);
				} else {
					layoutSend.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Second guide step: stores step 1 so a restart resumes here, then shows the plus button;
	 * tapping it or the title swaps to the gift layout and opens the real plus panel with
	 * VisibilityMore, and the gift icon or the gift text opens GiftSmartDialog for the open room,
	 * whose finish callback moves to step three.
	 */
	public void GuideViewtwo() {
		chat_main_guide.setVisibility(View.VISIBLE);
		SharedPreferencesUtils.PutGuideLogin(getApplicationContext(), 1);
		chat_main_guide = (AbsoluteLayout) findViewById(R.id.chat_main_guide);
		chat_main_guide.removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.guide_login_two, null);
		chat_main_guide.addView(view, new android.widget.AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, 0));

		final LinearLayout Layout1 = (LinearLayout) view.findViewById(R.id.Layout01);
		final TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);

		final LinearLayout Layout2 = (LinearLayout) view.findViewById(R.id.Layout02);
		final ImageView imgChatBacrt = (ImageView) view.findViewById(R.id.chat_bottom_plus);
		final ImageView Imggift = (ImageView) view.findViewById(R.id.ImgGitf);
		final TextView txtTitleGift = (TextView) view.findViewById(R.id.txtTitleGift);

		txtTitleGift.setVisibility(View.GONE);

		String tet = getResources().getString(R.string.guide04_gift_send);
		tet = String.format(tet, UILApplication.GetOnlineConfig().GainGift);
		txtTitleGift.setText(tet);
		txtTitleGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftSmartDialog.GiftGuideCallBack giftGuide = new GiftSmartDialog.GiftGuideCallBack() {  // 创建个 Gift 回调
					@Override
					public void ShowGiftFinsh() {
						GuideViewThree();   // 发送Gift 成功后
					}
				};

				// Uses the room id of the ROOM listener, parsed with Integer.valueOf. The dialog
				// is not cancelable, so the guide advances only through the gift callback, and it
				// is pinned to the bottom at 253 dp high.
				GiftSmartDialog giftDialog = new GiftSmartDialog(CatMainFragmentActivity.this,
						Integer.valueOf(ListenerMap.get("ROOM").getRoomId()), R.style.MyDialog, 0,
						"" + UILApplication.getCurrentGoddess().GoddessId, true, giftGuide); // 显示女神礼物
				giftDialog.setBack(CatMainFragmentActivity.this);
				giftDialog.show();
				giftDialog.setCancelable(false);
				giftDialog.getWindow().setLayout(
						ViewGroup.LayoutParams.MATCH_PARENT,
						Utility.dip2px(CatMainFragmentActivity.this, 253));
				giftDialog.getWindow().setGravity(Gravity.BOTTOM);
			}
		});

		Imggift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftSmartDialog.GiftGuideCallBack giftGuide=new GiftSmartDialog.GiftGuideCallBack() {

					@Override
					public void ShowGiftFinsh() {
						GuideViewThree();
					}
				};
				GiftSmartDialog giftDialog=new GiftSmartDialog(CatMainFragmentActivity.this,
						Integer.valueOf(ListenerMap.get("ROOM").getRoomId()), R.style.MyDialog, 0, 
						""+UILApplication.getCurrentGoddess().GoddessId,true, giftGuide);  // 显示女神礼物
				giftDialog.setBack(CatMainFragmentActivity.this);
				giftDialog.show();
				giftDialog.setCancelable(false);
				giftDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(CatMainFragmentActivity.this, 253));
				giftDialog.getWindow().setGravity(Gravity.BOTTOM);
			}
		});

		imgChatBacrt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Layout1.setVisibility(View.GONE);
				Layout2.setVisibility(View.VISIBLE);
				txtTitle.setVisibility(View.GONE);
				txtTitleGift.setVisibility(View.VISIBLE);
				VisibilityMore();
			}
		});
		imgChatBacrt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Layout1.setVisibility(View.GONE);
				Layout2.setVisibility(View.VISIBLE);
				txtTitle.setVisibility(View.GONE);
				txtTitleGift.setVisibility(View.VISIBLE);
				VisibilityMore();
			}
		});
		txtTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Layout1.setVisibility(View.GONE);
				Layout2.setVisibility(View.VISIBLE);
				txtTitle.setVisibility(View.GONE);
				txtTitleGift.setVisibility(View.VISIBLE);
				VisibilityMore();
			}
		});
	}

	/**
	 * Third guide step: stores step 2, then a tap on the title or the head image stores 3 (so
	 * onCreate shows no guide next time), opens the photo screen by its action with guide=true and
	 * removes the overlay.
	 */
	public void GuideViewThree() {
		chat_main_guide.setVisibility(View.VISIBLE);
		SharedPreferencesUtils.PutGuideLogin(getApplicationContext(), 2);
		chat_main_guide = (AbsoluteLayout) findViewById(R.id.chat_main_guide);
		chat_main_guide.removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.guide_login_three, null);
		chat_main_guide.addView(view, new android.widget.AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, 0, 0));

		final ImageView imageView = (ImageView) view.findViewById(R.id.chat_main_photo_head);
		final TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		String tet = getResources().getString(R.string.guide03_photo_send);
		tet = String.format(tet, UILApplication.GetOnlineConfig().GainPhoto);

		txtTitle.setText(tet);
		txtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.PutGuideLogin(getApplicationContext(), 3);
				Intent intent = new Intent(
						"com.dalrotia.goddess.photo_mainphoto");
				intent.putExtra("guide", true);
				startActivity(intent);
				chat_main_guide.removeAllViews();
				chat_main_guide.setVisibility(View.GONE);
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.PutGuideLogin(getApplicationContext(), 3);
				Intent intent = new Intent(
						"com.dalrotia.goddess.photo_mainphoto");
				intent.putExtra("guide", true);
				startActivity(intent);
				chat_main_guide.removeAllViews();
				chat_main_guide.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * header Banner 图片的title图片优化
	 */
	void initDisplayOption() {
		// RoundedBitmapDisplayer with a 1000 px corner radius makes avatars and icons circular;
		// RGB_565 halves bitmap memory compared with ARGB_8888 at the cost of transparency.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(1000))
				.cacheInMemory(true).cacheOnDisk(true).build();

		options2 = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Subtracts dip2px of (20 - 20) = 0 dp from the display width in pixels; GiftTankAnimation
		// uses screenWidth as the banner's start offset and to size it.
		screenWidth = mWindowManager.getDefaultDisplay().getWidth() - Utility.dip2px(this, (20 - 20));
	}

	private void intDrawer() {
		// rooms is created only here, on the goddess path; AddDrawMenuList, RoomCallBack and the
		// item click below all read this list.
		rooms = new ArrayList<Room>();
		
		// 创建个  Drawer adapter
		drawMenuAdapter = new DrawMenuAdapter(rooms);
		DrawListview = (ListView) mDrawer.getMenuView().findViewById(R.id.chat_draw_menu_listview);
		
		drawmenu_empty = (LinearLayout) mDrawer.getMenuView().findViewById(R.id.drawmenu_emtpy); //drawer 的 背景
		
		buttonDraw = (Button) mDrawer.findViewById(R.id.drawmenu_back);
		buttonDraw.setOnClickListener(this);
		DrawListview.setAdapter(drawMenuAdapter);
		DrawListview.setEmptyView(drawmenu_empty);

		// 点击了 抽屉
		DrawListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos,	long id) {
				// If the rooms page is already showing, the drawer just closes and the tapped room
				// is entered; otherwise the rooms tab is highlighted and page 1 selected first.
				if (viewPager.getCurrentItem() == 1) {
					mDrawer.closeMenu();
					// 发送进入房间
					roomLisentner.Roomid(Integer.valueOf(rooms.get(pos).RoomId));
				} else {
					SetSeletradioButton1();
					viewPager.setCurrentItem(1);
					mDrawer.closeMenu();
					roomLisentner.Roomid(Integer.valueOf(rooms.get(pos).RoomId));
				}
			}
		});
	}

	/**
	 * Handles push broadcasts. Chat messages from other users become ChatLog rows, types 1 and 2
	 * directly and type 3 after the voice file is downloaded; body messages switch on Cmd: 27 room
	 * live state, 11 coin gift, 12 prop gift, 23 user entered, 13 category gift, 32 new photo, 33
	 * follow, 34 gift animation only, 35 coin rain only.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				ChatReceiverBody body = (ChatReceiverBody) intent.getSerializableExtra(KEY_MESSAGE);
				// Drops bodies without a sender and echoes of the viewer's own messages.
				if (body != null && body.From != null	&& !body.From.equals(String.valueOf(getLoginUserId()))) {
					if (body.Type.equals("1") || body.Type.equals("2")) {  // 1: 文本  2：表情
						ChatLog bean = new ChatLog();
						bean.Type = Integer.valueOf(body.Type);
						bean.Content = body.Content;
						bean.Vip = body.Vip;
						bean.News = 0;
						bean.UserId = Integer.valueOf(body.From);
						bean.Pubtime = body.Pubtime;
						bean.UserNick = body.User;
						bean.LogId = body.ChatId;
						bean.Level = body.Level;
						bean.IsGoddess = body.IsGoddess;

						// The avatar directory is the sender id masked with 8191, its low 13 bits;
						// e.g. sender 10000 gives 10000 & 8191 = 1808, so the URL is the image
						// server plus /s/icon/u/1808/10000 followed by IconSuf.
						int modthumb = (Integer.valueOf(body.From) & 8191);
						String thumb_url = UILApplication.getWebServerImage() + "/s/icon/u/" + modthumb + "/"
								+ Integer.valueOf(body.From) + body.IconSuf;
						bean.UserIcon = thumb_url;
						bean.RoomId = Integer.valueOf(body.Room); // 房间id

						// 女神发送的消息含掌声时 播放掌声
						if (bean.UserId.equals(UILApplication.getCurrentGoddess().GoddessId)) {
							int index = bean.Content.indexOf("掌声");
							if (index != -1) {
								sp.play(music, 1, 1, 0, 0, 1);
							}
						}

						// 已经生成的大厅信息 lobby  和 房间信息 Room 2 个集合类  里面 放 adpater
						if (body.Room == null || body.Room.equals("0")) {
							AddMessage(bean);
							ListenerMap.get("lobby").geAdapter().notifyDataSetChanged();

							// 刷新UI
							if (ListenerMap.get("lobby").IsVistvItemFlag()) {
								ListenerMap.get("lobby").getListView().setSelection(ListenerMap.get("lobby").geAdapter().getCount());
							} else {
								ListenerMap.get("lobby").SetCountRead();
							}
						} else {   //房间消息 在房间层  和 猫大厅 未读 信息处理
							// Messages for the room currently open go to the room fragment; others
							// update that room's drawer row. Either way DbMessage stores them and,
							// while the lobby tab is showing, the red dot on the rooms tab lights
							// up.
							if (ListenerMap.get("ROOM").getRoomId().equals(body.Room)) {
								roomLisentner.RoomCallBack(bean);
							} else {
								/** 此处接收房间消息 处理房间列表 显示的内容 **/
								RoomCallBack(bean);
							}
							
							ChatSendBrocast.DbMessage(context , body);
							
							if (CurrentKey.equals("lobby")) {
								chat_main_news.setVisibility(View.VISIBLE);
							}
						}
					} else if (body.Type.equals("3")) {   // 3： 声音
						// 下载声音
						RunTaskDwonLoadSound(body,	ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath()+ "/" + 
								new Md5FileNameGenerator().generate(body.Content),body.T);
					}
				}
			} else if (MESSAGE_RECEIVER_ACTION_BODY.equals(intent.getAction())) {
				BodyMesage bodyMesage = (BodyMesage) intent.getSerializableExtra(KEY_BODY);
				if (bodyMesage.Cmd.equals("27")) {    //  - 女神请求聊天室 直播/录播状态
					ListenerMap.get("ROOM").NotifyRoom(bodyMesage.Data);
				} else {
					if (bodyMesage.Cmd.equals("11")) {  // 11::送礼
						ChatLog chatLog = new ChatLog();
						chatLog.Type = 4;  //  4:送礼  5:送道具
						chatLog.Content = String.valueOf(bodyMesage.Data.Money);
						chatLog.UserId = Integer.valueOf(bodyMesage.Data.UserId);
						chatLog.RoomId = Integer.valueOf(bodyMesage.Data.RoomId);
						chatLog.Pubtime = System.currentTimeMillis();
						chatLog.UserNick = bodyMesage.Data.UserNick;
						chatLog.GoddessId = Integer.valueOf(bodyMesage.Data.GoddessId);
						chatLog.Level = bodyMesage.Data.Level;
						chatLog.Vip = bodyMesage.Data.Vip;
						chatLog.IsGoddess = bodyMesage.Data.IsGoddess;

						// 从大厅获取，不是0；
						if (ListenerMap.get("lobby").geAdapter().getCount() != 0) {
							chatLog.LogId = ListenerMap.get("lobby").geAdapter().getItem(ListenerMap.get("lobby").geAdapter().getCount() - 1).LogId;
						} else {
							chatLog.LogId = 0;
						}

						ChatLogContent logContent = new ChatLogContent();
						logContent.Money = bodyMesage.Data.Money;
						chatLog.ContentObj = logContent;
						chatLog.UserIcon = bodyMesage.Data.UserIcon;
						chatLog.RoomId = Integer.valueOf(bodyMesage.Data.RoomId);
						AddMessage(chatLog); // 放入大厅
						
						// Coin-rain tiers use strict greater-than, first match wins: e.g. 1500
						// fails > 2000 and matches > 1000, adding 40 flakes; 60 or less adds none.
						// The viewer's own gifts get no rain.
						if (BaseAcitivity.getLoginUserId() != chatLog.UserId) {  //不是自己发的  显示金币动画
							if (bodyMesage.Data.Money > 10000) {
								flakeView.addFlakes(100);
							}else if (bodyMesage.Data.Money > 8000) {
								flakeView.addFlakes(80);
							}else if (bodyMesage.Data.Money > 2000) {
								flakeView.addFlakes(60);
							}else if (bodyMesage.Data.Money > 1000) {
								flakeView.addFlakes(40);
							}else if (bodyMesage.Data.Money > 800) {
								flakeView.addFlakes(20);
							}else if (bodyMesage.Data.Money > 500) {
								flakeView.addFlakes(15);
							}else if (bodyMesage.Data.Money > 90) {
								flakeView.addFlakes(10);
							}else if (bodyMesage.Data.Money > 60) {
								flakeView.addFlakes(6);
							}
						}
						// 首页礼物排行
						if (ListenerMap.get("lobby").GetTodayGift() == null || ListenerMap.get("lobby").GetTodayGift() != null
								&& Integer.valueOf(ListenerMap.get("lobby").GetTodayGift().Money) < bodyMesage.Data.Money) {
							
							TodayGift todayGift = new TodayGift();
							todayGift.Money = "" + bodyMesage.Data.Money;
							todayGift.Type = "1"; // 1. 钱, 2.礼物
							todayGift.Num = "" + bodyMesage.Data.Num;
							todayGift.UserIcon = bodyMesage.Data.UserIcon;
							todayGift.UserNick = bodyMesage.Data.UserNick;
							todayGift.UserId = ""+ bodyMesage.Data.UserId;
							todayGift.IsGoddess = "" + bodyMesage.Data.IsGoddess;
							ListenerMap.get("lobby").SetTadyGift(todayGift);
						}
						
						if (BaseAcitivity.getLoginUserId() != chatLog.UserId) {
							sp.play(music_coin, 1, 1, 0, 0, 1);
						}
						
						// 是否不可见
						if (ListenerMap.get("lobby").geAdapter().getCount() != 0 && ListenerMap.get("lobby").IsVistvItemFlag()) {
							ListenerMap.get("lobby").getListView().setSelection(ListenerMap.get("lobby").geAdapter().getCount() - 1);
						}

						// 房间礼物 活动
						ListenerMap.get("ROOM").chatGift(chatLog, Integer.valueOf(bodyMesage.Data.UserId));

					} else if (bodyMesage.Cmd.equals("12")) {    // 12:道具
						ChatLog chatLog = new ChatLog();
						chatLog.Type = 5; // 4:送礼 5:送道具
						chatLog.Content = bodyMesage.Data.Unit + bodyMesage.Data.Name;
						chatLog.Money = String.valueOf(bodyMesage.Data.Money);
						chatLog.Num = String.valueOf(bodyMesage.Data.Num);
						chatLog.RoomId = Integer.valueOf(bodyMesage.Data.RoomId);
						chatLog.UserId = Integer.valueOf(bodyMesage.Data.UserId);
						chatLog.GoddessId = Integer.valueOf(bodyMesage.Data.GoddessId);
						chatLog.Pubtime = System.currentTimeMillis();
						chatLog.Level = bodyMesage.Data.Level;
						chatLog.Vip = bodyMesage.Data.Vip;
						chatLog.UserNick = bodyMesage.Data.UserNick;
						chatLog.IsGoddess = bodyMesage.Data.IsGoddess;
						if (ListenerMap.get("lobby").geAdapter().getCount() != 0) {
							chatLog.LogId = ListenerMap.get("lobby").geAdapter().getItem(ListenerMap.get("lobby").geAdapter().getCount() - 1).LogId;
						} else {
							chatLog.LogId = 0;
						}
						chatLog.GifIcon = bodyMesage.Data.GiftIcon;
						chatLog.UserIcon = bodyMesage.Data.UserIcon;
						ChatLogContent chatLogContent = new ChatLogContent();
						chatLogContent.GiftId = Integer.valueOf(bodyMesage.Data.GiftId);
						chatLogContent.Num = bodyMesage.Data.Num;
						chatLog.ContentObj = chatLogContent;

						// Per-unit price for the animation: e.g. Money 300 for Num 3 gives 100;
						// integer division drops any remainder.
						int Num = Integer.valueOf(chatLog.Money) / Integer.valueOf(chatLog.Num);
						AddMessage(chatLog);
						
						if (BaseAcitivity.getLoginUserId() != chatLog.UserId) {   // 是自己发送的GIF  就不执行
							AnimationGiftView.GifVIewRound(animtionGifLayout,	CatMainFragmentActivity.this,
									chatLog.GifIcon, Integer.valueOf(chatLog.Num), mhHandler, Num, bodyMesage.Data.AnimType);
						}

						if (ListenerMap.get("lobby").GetTodayGift() == null || ListenerMap.get("lobby").GetTodayGift() != null
								&& Integer.valueOf(ListenerMap.get("lobby").GetTodayGift().Money) < bodyMesage.Data.Money) {
							TodayGift todayGift = new TodayGift();
							todayGift.Money = "" + bodyMesage.Data.Money;
							todayGift.Type = "2"; // "1". 钱, "2".礼物
							todayGift.GiftName = bodyMesage.Data.Name;
							todayGift.GiftIcon = bodyMesage.Data.GiftIcon;
							todayGift.Num = "" + bodyMesage.Data.Num;
							todayGift.UserIcon = bodyMesage.Data.UserIcon;
							todayGift.UserNick = bodyMesage.Data.UserNick;
							todayGift.UserId = ""+ bodyMesage.Data.UserId;
							todayGift.IsGoddess = "" + bodyMesage.Data.IsGoddess;
							todayGift.AnimType = ""+bodyMesage.Data.AnimType;
							ListenerMap.get("lobby").SetTadyGift(todayGift);
						}

						if (BaseAcitivity.getLoginUserId() != chatLog.UserId) {
							sp.play(music_gift, 1, 1, 0, 0, 1);
						}
						
						// 礼物飘天
						if (Integer.valueOf(chatLog.Money) >= 5000) {
							for (int i = 0; i < 10; i++) {
								GiftChatLogs.add(chatLog);
							}
						} else if (Integer.valueOf(chatLog.Money) >= 1000) {
							for (int i = 0; i < 5; i++) {
								GiftChatLogs.add(chatLog);
							}
						} else if (Integer.valueOf(chatLog.Money) >= 500) {
							for (int i = 0; i < 5; i++) {
								GiftChatLogs.add(chatLog);
							}
						} else if (Integer.valueOf(chatLog.Money) >= 100) {
							for (int i = 0; i < 1; i++) {
								GiftChatLogs.add(chatLog);
							}
						}

						// Starts the banner only when it is idle; while it runs, its
						// onAnimationEnd keeps draining the queue, so a running banner picks up
						// the new entries by itself.
						if (LayoutTank.getVisibility() == View.GONE	&& GiftChatLogs.size() > 0) {
							GiftTankAnimation();  // 跑车的 动画 根据 位置 变长
						}

						// 是否不可见
						if (ListenerMap.get("lobby").IsVistvItemFlag()) {
							ListenerMap.get("lobby").getListView().setSelection(ListenerMap.get("lobby").geAdapter().getCount());
						}

						// 房间 礼物效果  这里
						ListenerMap.get("ROOM").chatGift(chatLog, Integer.valueOf(bodyMesage.Data.UserId));

					} else if (bodyMesage.Cmd.equals("23")) {  // 进人通知
						// Entries by the goddess herself are ignored; mapEntyMap keys on nickname,
						// so each nickname is announced and counted once per activity instance.
						if (!bodyMesage.Data.UserId.equals(String.valueOf(UILApplication.getCurrentGoddess().GoddessId))) {   // 不是女神的 聊天室进人
							if (!mapEntyMap.containsKey(bodyMesage.Data.UserNick)) {
								ChatLog chatBean = new ChatLog();
								chatBean.Type = 6; // 4:送礼 5:送道具 6:进人

								// 从大厅获取，不是0；
								if (ListenerMap.get("lobby").geAdapter().getCount() != 0) {
									chatBean.LogId = ListenerMap.get("lobby").geAdapter().getItem(ListenerMap.get("lobby").geAdapter().getCount() - 1).LogId;
								} else {
									chatBean.LogId = 0;
								}
								chatBean.UserId = Integer.valueOf(bodyMesage.Data.UserId);
								chatBean.UserIcon = bodyMesage.Data.UserIcon;
								chatBean.GoddessId = Integer.valueOf(bodyMesage.Data.GoddessId);
								chatBean.UserNick = bodyMesage.Data.UserNick;
								chatBean.Pubtime = bodyMesage.Data.Time;
								chatBean.Level = bodyMesage.Data.Level;
								chatBean.IsGoddess = bodyMesage.Data.IsGoddess;
								countPerson++;

								textSelte1.setText("大厅(" + countPerson + ")");

								// Label scaling: e.g. 123456 is at least 100000, so it shows
								// 123456 / 100000 = 1 with the 十万＋ suffix; below 10000 the exact
								// count is shown.
								if (countPerson >= 10000000) {
									int postion = countPerson / 10000000;
									textSelte1.setText("大厅(" + postion	+ "千万＋)");
								} else if (countPerson >= 1000000) {
									int postion = countPerson / 1000000;
									textSelte1.setText("大厅(" + postion	+ "百万＋)");
								} else if (countPerson >= 100000) {
									int postion = countPerson / 100000;
									textSelte1.setText("大厅(" + postion	+ "十万＋)");
								} else if (countPerson >= 10000) {
									int postion = countPerson / 10000;
									textSelte1.setText("大厅(" + postion	+ "万＋)");
								} else {
									textSelte1.setText("大厅(" + countPerson	+ ")");
								}
								
								AddMessage(chatBean);
								// 是否不可见
								if (ListenerMap.get("lobby").geAdapter().getCount() != 0	&& ListenerMap.get("lobby").IsVistvItemFlag()) {
									ListenerMap.get("lobby").getListView().setSelection(ListenerMap.get("lobby").geAdapter().getCount() - 1);
								}
								mapEntyMap.put(bodyMesage.Data.UserNick,bodyMesage.Data.UserNick);
							}
						}
						
					} else if (bodyMesage.Cmd.equals("13")) {  //  - 闪魅生活.礼物
						// CategoryId and Num are boxed values rendered with toString; RoomId is
						// forced to 0 so the row belongs to the lobby.
						ChatLog chatLog = new ChatLog();
						chatLog.Type = 7; // 4:送礼 5:送道具 6:进人 7:闪魅
											// 生活礼物
						chatLog.Content = bodyMesage.Data.CategoryId.toString();
						chatLog.Num = bodyMesage.Data.Num.toString();
						chatLog.RoomId = 0;
						chatLog.UserId = 	Integer.valueOf(bodyMesage.Data.UserId);
						chatLog.GoddessId = 	Integer.valueOf(bodyMesage.Data.GoddessId);
						chatLog.Pubtime = 	System.currentTimeMillis();
						chatLog.UserNick = bodyMesage.Data.UserNick;
						chatLog.Level = bodyMesage.Data.Level;
						chatLog.IsGoddess = bodyMesage.Data.IsGoddess;
						if (ListenerMap.get("lobby").geAdapter().getCount() != 0) {
							chatLog.LogId = ListenerMap.get("lobby").geAdapter().getItem(ListenerMap.get("lobby").geAdapter().getCount() - 1).LogId;
						} else {
							chatLog.LogId = 0;
						}
						chatLog.UserIcon = bodyMesage.Data.UserIcon;
						AddMessage(chatLog);
						if (ListenerMap.get("lobby").geAdapter().getCount() != 0
								&& ListenerMap.get("lobby").IsVistvItemFlag()) {
							ListenerMap.get("lobby").getListView().setSelection(
									ListenerMap.get("lobby").geAdapter().getCount() - 1);
						}
					}else if (bodyMesage.Cmd.equals("32")) {  //  - 女神有新的照片
						// New-photo notice: both UserId and GoddessId come from Data.UserId, and
						// the photo title and URL travel in ContentObj.
						ChatLog chatLog = new ChatLog();
						chatLog.Type = 10; // 4:送礼 5:送道具 6:进人 7:闪魅 10女神有新的相册

						chatLog.RoomId = 0;
						chatLog.UserId = 	Integer.valueOf(bodyMesage.Data.UserId);
						chatLog.GoddessId = 	Integer.valueOf(bodyMesage.Data.UserId);
						chatLog.Pubtime = 	System.currentTimeMillis();
						chatLog.UserNick = bodyMesage.Data.UserNick;
						chatLog.Level = bodyMesage.Data.Level;
						chatLog.IsGoddess = bodyMesage.Data.IsGoddess;	
						ChatLogContent chatLogContent=new ChatLogContent();
						chatLogContent.PhotoTitle=bodyMesage.Data.PTitle;
						chatLogContent.PhotoUrl=bodyMesage.Data.PUrl;
						chatLog.ContentObj=chatLogContent;
						chatLog.UserIcon = bodyMesage.Data.UserIcon;
						AddMessage(chatLog);
						if (ListenerMap.get("lobby").geAdapter().getCount() != 0
								&& ListenerMap.get("lobby").IsVistvItemFlag()) {
							ListenerMap.get("lobby").getListView().setSelection(
									ListenerMap.get("lobby").geAdapter().getCount() - 1);
						}
					}else if (bodyMesage.Cmd.equals("33")) { //  - 关注
						// Follow notice: the target's id and nickname plus a photo URL travel in
						// ContentObj; GoddessId again comes from Data.UserId.
						ChatLog chatLog = new ChatLog();
						chatLog.Type = 11; // 4:送礼 5:送道具 6:进人 7:闪魅 11:关注  
						chatLog.RoomId = 0;
						chatLog.UserId = 	Integer.valueOf(bodyMesage.Data.UserId);
						chatLog.GoddessId = 	Integer.valueOf(bodyMesage.Data.UserId);
						chatLog.Pubtime = 	System.currentTimeMillis();
						chatLog.UserNick = bodyMesage.Data.UserNick;
						chatLog.Level = bodyMesage.Data.Level;
						chatLog.IsGoddess = bodyMesage.Data.IsGoddess;	
						ChatLogContent chatLogContent=new ChatLogContent();
						chatLogContent.PhotoUrl=bodyMesage.Data.PUrl;
						chatLogContent.ToId=bodyMesage.Data.ToId;
						chatLogContent.ToNick=bodyMesage.Data.ToNick;
						chatLog.ContentObj=chatLogContent;
						chatLog.UserIcon = bodyMesage.Data.UserIcon;
						AddMessage(chatLog);
						if (ListenerMap.get("lobby").geAdapter().getCount() != 0
								&& ListenerMap.get("lobby").IsVistvItemFlag()) {
							ListenerMap.get("lobby").getListView().setSelection(
									ListenerMap.get("lobby").geAdapter().getCount() - 1);
						}
					}else if (bodyMesage.Cmd.equals("34")) { //  - 执行动画 (参考:12)
						// Plays the gift animation and sound without adding a lobby row, for every
						// sender including the viewer; Money is passed straight through where cmd
						// 12 passes a per-unit price.
						AnimationGiftView.GifVIewRound(animtionGifLayout,	CatMainFragmentActivity.this,
								bodyMesage.Data.GiftIcon,
								Integer.valueOf(bodyMesage.Data.Num), mhHandler, bodyMesage.Data.Money,bodyMesage.Data.AnimType);
						
						sp.play(music_gift, 1, 1, 0, 0, 1);  // 执行动画，礼物音效
					}else if (bodyMesage.Cmd.equals("35")) { //  - 跪搓板

						// Same eight money tiers as cmd 11, but applied for every sender, the
						// viewer included, and with no lobby row.
						if (bodyMesage.Data.Money > 10000) {
							flakeView.addFlakes(100);
						}else if (bodyMesage.Data.Money > 8000) {
							flakeView.addFlakes(80);
						}else if (bodyMesage.Data.Money > 2000) {
							flakeView.addFlakes(60);
						}else if (bodyMesage.Data.Money > 1000) {
							flakeView.addFlakes(40);
						}else if (bodyMesage.Data.Money > 800) {
							flakeView.addFlakes(20);
						}else if (bodyMesage.Data.Money > 500) {
							flakeView.addFlakes(15);
						}else if (bodyMesage.Data.Money > 90) {
							flakeView.addFlakes(10);
						}else if (bodyMesage.Data.Money > 60) {
							flakeView.addFlakes(6);
						}
						sp.play(music_coin, 1, 1, 0, 0, 1);  // 金币掉落音效
					}
				}
			}
		}
	}

	/**
	 * Listens for both push actions; the receiver stays registered until onDestroy unregisters it.
	 * Priority only affects delivery order of ordered broadcasts.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction(MESSAGE_RECEIVER_ACTION_BODY);
		// Only broadcasts from this app reach the receiver, as in ChatPrivateToUserAcitivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33 the registration is guarded by the app's push message permission, so
			// only senders holding that permission are delivered.
			registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		}
	}

	/**
	 * Asks the server to enter this goddess's lobby with inrecord 100 for the logged-in user; the
	 * reply comes back to this activity as listener through ChatEntyLobbyData.
	 */
	private void initEntyLobby() {
		ChatTaskAsy.ChatRequsetLobbybean bean = new ChatTaskAsy.ChatRequsetLobbybean();
		bean.context = getApplicationContext();
		bean.deviceId = UILApplication.getDeviceId_2();
		bean.inrecord = String.valueOf(100);
		bean.lobbyId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
		bean.userId = String.valueOf(getLoginUserId());
		bean.taskChatDateListener = this;
		bean.enterLobby();
	}

	/**
	 * Must run after init, which binds viewPager; the adapter decides which fragment each page
	 * gets.
	 */
	private void initdata() {
		viewPager.setAdapter(new ChatMainPagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * 主要控件初始化
	 */
	private void init() {
		layout_2 = (RelativeLayout) findViewById(R.id.chat_main_relative);
		UpIcon = (ImageView) findViewById(R.id.chat_main_icon);
		ChatPnlTitle = (RelativeLayout) findViewById(R.id.chat_pnlTitle_layout);
		radioGroup = (LinearLayout) findViewById(R.id.chat_main_radiaogroup);
		radiaoLayout = (RelativeLayout) findViewById(R.id.chat_main_layout_radiao);
		viewPager = (ViewPager) findViewById(R.id.chat_main_viewpager);
		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
		imageLeftRadio01 = (ImageView) findViewById(R.id.chat_radiobutton1_left_image);
		imageLeftRadio02 = (ImageView) findViewById(R.id.chat_radiobutton2_left_image);
		imageLeftRadio03 = (ImageView) findViewById(R.id.chat_radiobutton3_left_image);
		radioButton1 = (LinearLayout) findViewById(R.id.chat_radiobutton1);
		radioButton2 = (RelativeLayout) findViewById(R.id.chat_radiobutton2);
		radioButton3 = (LinearLayout) findViewById(R.id.chat_radiobutton3);
		MainLayout = (RelativeLayout) findViewById(R.id.chat_main_id);
		imageView_head = (ImageView) findViewById(R.id.main_chat_title_head);  // 头像 小的
		textSelte1 = (TextView) findViewById(R.id.chat_radiobutton1_left_text);
		textSelte2 = (TextView) findViewById(R.id.chat_radiobutton2_left_text);
		textSelte3 = (TextView) findViewById(R.id.chat_radiobutton3_left_text);
		HeadGoodessMessage = (TextView) findViewById(R.id.chat_main_head_message);
		HeadName = (TextView) findViewById(R.id.chat_main_head_name);
		Image_Level = (ImageView) findViewById(R.id.chat_main_head_level);
		Image_Level_Animation = (ImageView) findViewById(R.id.chat_main_head_level_animation);
		StateText = (ScrollingTextView) findViewById(R.id.chat_main_state); // 个签
		StateText.setText("");
		StateText.setOnClickListener(stateOnclick);
		lines = (ProgressBar) findViewById(R.id.lines);
		lines.setOnClickListener(stateOnclick);
		Unlines = (ImageView) findViewById(R.id.unlines);
		Unlines.setOnClickListener(stateOnclick);

		imgPrivate = (ImageView) findViewById(R.id.imgPrivate);  //左上角信 图标
		txtprivateCont = (TextView) findViewById(R.id.txtprivateCont);
		txtMenuPrivateCount = (TextView) findViewById(R.id.txtMenuPrivateCount);
		imgPrivateLayout=(RelativeLayout) findViewById(R.id.imgPrivateLayout);
		imgPrivate.setOnClickListener(this);

		lines.setVisibility(View.VISIBLE);
		Unlines.setVisibility(View.GONE);

		chat_main_news = (ImageView) findViewById(R.id.chat_main_news); // 大厅 新消息显示红点
		chat_main_news.setVisibility(View.GONE);

		imageHeadBackground = (ImageView) findViewById(R.id.chat_main_iamge_crop_background);   // 头像 大的
		imageHeadBackground.setOnClickListener(this);
		// The banner loads unrounded through options2 and the head avatar rounded through options,
		// so initDisplayOption must already have run.
		imageLoader.displayImage(UILApplication.getCurrentGoddess().Banner, imageHeadBackground, options2);
		imageFinsh = (ImageView) findViewById(R.id.chat_main_back);  // 头部 左上角  返回
		// Tries the zero-padded yyyy-MM-dd pattern first and, when that yields null, the unpadded
		// yyyy-M-d pattern, so both birthday formats give an age.
		Date date = StringUtils.parseDate(UILApplication.getCurrentGoddess().UserInfo.Birthday,
				new SimpleDateFormat("yyyy-MM-dd"));
		if (date == null) {
			date = StringUtils.parseDate(UILApplication.getCurrentGoddess().UserInfo.Birthday, new SimpleDateFormat("yyyy-M-d"));
		}
		int age = Utility.getAge(date);
		String Message = age + "岁  " + UILApplication.getCurrentGoddess().UserInfo.Constellation + "  "
				+ UILApplication.getCurrentGoddess().UserInfo.City;
		HeadGoodessMessage.setText(Message);
		HeadName.setText(UILApplication.getCurrentGoddess().UserInfo.UserNick);
		LeveDisplay.DispalyLeveVIew(Image_Level, Image_Level_Animation,	UILApplication.getCurrentGoddess().Level, imageLoader, this, true);
		imageLoader.displayImage(UILApplication.getCurrentGoddess().UserInfo.UserIcon, imageView_head, options);

		viewPager.setOnPageChangeListener(this);
		// An offscreen limit of 3 pages on each side keeps all three pages alive, so the lobby
		// adapter and room fragment keep their state while another tab shows.
		viewPager.setOffscreenPageLimit(3);
		imageFinsh.setOnClickListener(this);
		imageView_head.setOnClickListener(this);
		// Tabs take touch listeners rather than click listeners so that a drag starting on a tab
		// moves the sliding header instead of switching pages.
		radioButton1.setOnTouchListener(new Radiontuch());
		radioButton2.setOnTouchListener(new Radiontuch());
		radioButton3.setOnTouchListener(new Radiontuch());

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mSlidingLayer
				.getLayoutParams();
		mSlidingLayer.setStickTo(-4);
		// This activity is both listener and interact listener: scroll callbacks move layout_2,
		// and open/close callbacks hide or show the room timer.
		mSlidingLayer.setSlidingLayerListener(this);
		mSlidingLayer.setOnInteractListener(this);

		SetSeletradioButton0();
		
		//左上角信照动画
		ImgPrivateAnimator(1000);
	}

	/**
	 * Main-thread handler shared by all delayed UI work: the two polls, voice playback callbacks,
	 * gift animations and the envelope animation loop; onPause and onDestroy remove specific
	 * runnables from it.
	 */
	Handler mhHandler = new Handler();

	/**
	 * Tells a tap from a drag on a tab: DOWN goes to the sliding layer and marks a tap, a MOVE of
	 * more than 3 px on either axis goes to the layer and cancels the tap, and UP either switches
	 * tabs (tap) or finishes the layer drag. Returning true keeps the whole gesture on this tab.
	 */
	public class Radiontuch implements View.OnTouchListener {
		private long time;
		private int mx, my;
		private Boolean falgev;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mx = Math.abs((int) event.getX());
				my = Math.abs((int) event.getY());
				time = System.currentTimeMillis();
				mSlidingLayer.onTouchEvent(event);
				falgev = true;
				break;
			case MotionEvent.ACTION_UP:
				if (falgev) {
					buttonOnclick(v);
				} else {
					mSlidingLayer.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// e.g. down at x 50 and a move to x 54 gives dx = 4, which is over 3, so the
				// gesture becomes a drag.
				int dx = (int) (mx - Math.abs(event.getX()));
				int dy = (int) (my - Math.abs(event.getY()));
				dx = Math.abs(dx);
				dy = Math.abs(dy);
				if (dx > 3 || dy > 3) {
					mSlidingLayer.onTouchEvent(event);
					falgev = false;
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Each tab maps to page 0, 1 or 2 and restyles the tabs at once; onPageSelected restyles them
	 * again when the pager reports the selection.
	 */
	void buttonOnclick(View v) {
		if (v.getId() == R.id.chat_radiobutton1) {
			viewPager.setCurrentItem(0);
			SetSeletradioButton0();
		} else if (v.getId() == R.id.chat_radiobutton2) {
			viewPager.setCurrentItem(1);
			SetSeletradioButton1();
		} else if (v.getId() == R.id.chat_radiobutton3) {
			viewPager.setCurrentItem(2);
			SetSeletradioButton3();
		}
	}

	/**
	 * Highlights the rooms tab: the selected tab's text is opaque white, the others use #c0ffffff,
	 * white at alpha 0xc0.
	 */
	void SetSeletradioButton1() {
		radioButton1
				.setBackgroundResource(R.drawable.chat_button_color_unchecked);
		imageLeftRadio01
				.setBackgroundResource(R.drawable.chat_top_button_hall_unchecked);
		textSelte1.setTextColor(Color.parseColor("#c0ffffff"));

		radioButton2.setBackgroundResource(R.drawable.chat_button_color);
		imageLeftRadio02
				.setBackgroundResource(R.drawable.chat_top_button_parlor_unchecked);
		textSelte2.setTextColor(Color.parseColor("#ffffffff"));

		radioButton3
				.setBackgroundResource(R.drawable.chat_button_color_unchecked);
		imageLeftRadio03
				.setBackgroundResource(R.drawable.chat_top_button_fans_unchecked);
		textSelte3.setTextColor(Color.parseColor("#c0ffffff"));
	}

	/**
	 * Collapses the header first, then highlights the fans tab.
	 */
	void SetSeletradioButton3() {
		mSlidingLayer.closeLayer(true);
		radioButton1
				.setBackgroundResource(R.drawable.chat_button_color_unchecked);
		imageLeftRadio01
				.setBackgroundResource(R.drawable.chat_top_button_hall_unchecked);
		textSelte1.setTextColor(Color.parseColor("#c0ffffff"));

		radioButton2
				.setBackgroundResource(R.drawable.chat_button_color_unchecked);
		imageLeftRadio02
				.setBackgroundResource(R.drawable.chat_top_button_parlor_checked);
		textSelte2.setTextColor(Color.parseColor("#c0ffffff"));

		radioButton3.setBackgroundResource(R.drawable.chat_button_color);
		imageLeftRadio03
				.setBackgroundResource(R.drawable.chat_top_button_fans_checked);
		textSelte3.setTextColor(Color.parseColor("#ffffffff"));
	}

	void SetSeletradioButton0() {
		radioButton1.setBackgroundResource(R.drawable.chat_button_color);
		imageLeftRadio01.setBackgroundResource(R.drawable.chat_top_button_hall_checked);
		
		radioButton2.setBackgroundResource(R.drawable.chat_button_color_unchecked);
		imageLeftRadio02.setBackgroundResource(R.drawable.chat_top_button_parlor_checked);
		textSelte1.setTextColor(Color.parseColor("#ffffffff"));
		textSelte2.setTextColor(Color.parseColor("#c0ffffff"));

		radioButton3.setBackgroundResource(R.drawable.chat_button_color_unchecked);
		imageLeftRadio03.setBackgroundResource(R.drawable.chat_top_button_fans_unchecked);
		textSelte3.setTextColor(Color.parseColor("#c0ffffff"));
	}

	/**
	 * Marks the screen as foreground, saves this goddess as the push lobby tag, reloads the
	 * viewer's VIP flag for this goddess from preferences, and starts the poll that fits the
	 * viewer: the lobby database poll for the goddess, the private-count poll for everyone else.
	 * onPause removes both.
	 */
	@Override
	protected void onResume() {
		ChatSendBrocast.flag = true;   // 前台界面显示了
		DISPLY = false;  // 程序显示了
		MobclickAgent.onResume(this);
		
		//手机的 消息推送
		JPushTags jPushTags=JPushTags.getJpushTags(this);
		Log.i("tag_push", "Save");
		jPushTags.LobbyId=String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
		jPushTags.Save();

		// 聊天界面信息推送打开
		CatMainFragmentActivity.LobbyFlag = true;  //  这个界面 聊天
		// 开始动画
		flakeView.resume();
		
		if(UILApplication.getTicket()!=null){
			UILApplication.getTicket().Vip=SharedPreferencesUtils.GetUserIsGoddessVip(this, ""+UILApplication.getCurrentGoddess().GoddessId,""+UILApplication.getTicket().UserId);
		}
		
		// 女神进来定时器 获取新消息
		if (UILApplication.getCurrentGoddess().GoddessId.intValue() == getLoginUserId()) {
			mhHandler.postDelayed(SelcetNewChatRunable, 2000); // 加载聊天 数据库信息
		} else {
			mhHandler.postDelayed(SelcetNewGoddessChatRunable, 2000); // 加载聊天 数据库信息
		}
		
		super.onResume();
	}

	public void CallFragmentSwitch(Fragment fragment, String tage) {
	}

	// 点击 标题下面的 Pager 菜单点击切换
	@Override
	public void onClick(View v) {
		// Ids not matched below fall through to BaseAcitivity.onClick.
		if (v.getId() == R.id.chat_main_iamge_crop_background) {
			Intent intent = new Intent("com.dalrotia.goddess.photo_mainphoto");
			v.getContext().startActivity(intent);
		} else if (v.getId() == R.id.chat_main_icon) {
			if (mSlidingLayer.isOpened()) {
				mSlidingLayer.closeLayer(true);
			} else {
				mSlidingLayer.openLayer(true);
			}
		} else if (v.getId() == R.id.drawmenu_back) {
			// Drawer back button, present only on the goddess path: calls VisticreatRoom on the
			// room listener, closes the drawer and lets the base class handle the click too.
			ListenerMap.get("ROOM").VisticreatRoom();
			mDrawer.closeMenu();
			super.onClick(v);
		} else if (v.getId() == R.id.chat_main_back) {
			finish();
		} else if (v.getId() == R.id.main_chat_title_head) {
			Intent intent = new Intent("com.dalrotia.goddess.goddessshow");
			intent.putExtra("UserId", UILApplication.getCurrentGoddess().GoddessId);
			startActivity(intent);
		} else if (v.getId() == R.id.imgPrivate) {
			if (isLogin()) {
				if(UILApplication.getCurrentGoddess().GoddessId.intValue()!=getLoginUserId()){  //不是女神本人  进与女神的私聊界面
					Intent intent=new Intent(this, ChatPrivateToUserAcitivity.class);
					intent.putExtra("toUser", Long.valueOf("" + UILApplication.getCurrentGoddess().GoddessId));
					intent.putExtra("toUserNick", UILApplication.getCurrentGoddess().UserInfo.UserNick);
					intent.putExtra("toUserIcon", UILApplication.getCurrentGoddess().UserInfo.UserIcon);
					startActivity(intent);
				}else{  // 女神本人 进私聊列表
					Intent intent = new Intent(CatMainFragmentActivity.this,ChatPrivateAcitivity.class);
					startActivity(intent);
				}
			}else{
				showlogin();
			}
		} else {
			super.onClick(v);
		}
	}

	/**
	 * header head
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus is the first point where header heights are known: the content is pushed
		// below the title and tab bar, the layer's offset width becomes the tab bar height, and
		// the layer opens. Later focus changes do nothing.
		if (!LayoutFirst) {
			LayoutFirst = true;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_2.getLayoutParams();
			layoutParams.topMargin = ChatPnlTitle.getHeight()+ radioGroup.getHeight();
			layout_2.setLayoutParams(layoutParams);
			mSlidingLayer.setOffsetWidth(radiaoLayout.getHeight());
			mSlidingLayer.openLayer(true);
		}
	}

	/**
	 * 表情  在底部
	 */
	@Override
	public void SimleDrableEditext(int postion, String smiles) {
		// If voice input is showing, switches back to text input before the emoji is inserted.
		if (ChatPlay.getVisibility() == View.VISIBLE) {
			ChatEdit.setVisibility(View.VISIBLE);
			ChatPlay.setVisibility(View.GONE);
			ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
		}
		SmileFragmentEditext(postion, smiles);
	}

	@Override
	public void setSmileInterface(SmileFragmentInterface smileFragmentInterface) {
		this.smileFragmentInterface = smileFragmentInterface;
	}

	/**
	 * 返回键先关闭加号层/表情层或键盘
	 */
	public boolean FlagBack() {
		// || short-circuits, so the keyboard is only hidden when GonePlusAll found no panel to
		// close; either result counts as a consumed back press.
		if (GonePlusAll() || hideChateditToken()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		// Back unwinds in order: open panel or keyboard, then for the goddess on the rooms tab
		// with the room list GONE (8) the room's VisticreatRoom view, then an open or opening
		// drawer, and only then the activity finishes.
		if (FlagBack()) {
		} else if (CurrentKey.equals("ROOM")&& UILApplication.getCurrentGoddess().GoddessId.equals(getLoginUserId())
				&& ListenerMap.get("ROOM").getvistviCreatlist() == 8) {
			ListenerMap.get("ROOM").VisticreatRoom();
		} else if (mDrawer != null) {
			final int drawerState = mDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mDrawer.closeMenu();
				return;
			}
			finish();
			super.onBackPressed();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * 左右滑动中
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Page 0 forces text input for logged-out viewers and for viewers below level 10 who are
		// not the goddess, unless the goddess has IsSound set and the pager is not on page 0; it
		// also restores the white background and the bottom bar.
		if (arg0 == 0) {
			int AudioLevel = 10;
			if (UILApplication.getTicket() != null) {
				// 是否 收费开
				if (UILApplication.getCurrentGoddess().IsSound && viewPager.getCurrentItem() != 0) {
				} else {
					if (UILApplication.getTicket().Level < AudioLevel) {
						if (!UILApplication.getCurrentGoddess().GoddessId.equals(UILApplication.getTicket().UserId)) {
							ChatEdit.setVisibility(View.VISIBLE);
							ChatPlay.setVisibility(View.GONE);
							ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
						}
					}
				}
			} else {
				ChatEdit.setVisibility(View.VISIBLE);
				ChatPlay.setVisibility(View.GONE);
				ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
			}
			CurrentKey = "lobby";  //猫的大厅
			MainLayout.setBackgroundColor(Color.WHITE);  //设置背景默认为白色

			if (chatBottom.getVisibility() == View.GONE) {
				chatBottom.setVisibility(View.VISIBLE);
			}
			SetSeletradioButton0();
		} else if (arg0 == 1) {
			// Page 1 clears the red dot, requests the room list and hides the bottom bar while
			// getvistviCreatlist() returns 0 (View.VISIBLE); page 2 hides the bar and leaves
			// CurrentKey as it was.
			SetSeletradioButton1();
			chat_main_news.setVisibility(View.GONE);
			CurrentKey = "ROOM";  // 房间
			MainLayout.setBackgroundResource(R.drawable.chat_background_room);
			ListenerMap.get("ROOM").requsetRoom();

			if (ListenerMap.get("ROOM").getvistviCreatlist() == 0) {
				chatBottom.setVisibility(View.GONE);
			} else {
				chatBottom.setVisibility(View.VISIBLE);
			}
		} else {
			MainLayout.setBackgroundColor(Color.WHITE);
			chatBottom.setVisibility(View.GONE);
			SetSeletradioButton3();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// D-pad left and right are swallowed, returning false without dispatch, so they cannot
		// page the ViewPager; all other keys get the default dispatch.
		boolean flag = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		default:
			flag = super.dispatchKeyEvent(event);
			break;
		}
		return flag;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps an odd id to page 1 % 2 - 1 = 0 and an even id to 0 + 1 = 1; e.g. id 7 selects page
		// 0 and id 8 selects page 1.
		if ((checkedId % 2) == 1) {
			viewPager.setCurrentItem(checkedId % 2 - 1, true);
		} else {
			viewPager.setCurrentItem(checkedId % 2 + 1, true);
		}
	}

	/**
	 * 上下滑动 阻止滑动列表
	 */
	@Override
	public void SlidingScrollTo(int x, int y) {
		// Follows the layer while dragging: top margin = title height + tab bar height - y; e.g.
		// 120 + 48 - 60 = 108 px.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_2.getLayoutParams();
		layoutParams.topMargin = ChatPnlTitle.getHeight()+ radioGroup.getHeight() - y;
		layout_2.requestLayout();
	}

	/**
	 * Animation state captured by SlidingSommtScroolto for ViewAnimation; mtop, mdy and dutime
	 * drive the motion.
	 */
	int mCenterX;
	int mCenterY;
	int mdx;
	int mdy;
	public int dutime;
	int mtop;

	/**
	 * 上下滑动 导致列表移动　　　里面调用 ViewAnimation()
	 */
	class ViewAnimation extends Animation {
		public ViewAnimation() {
		}

		@Override
		public void initialize(int width, int height, int parentWidth,	int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setInterpolator(new AccelerateDecelerateInterpolator());
			setDuration(dutime);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_2.getLayoutParams();
			int dy = ChatPnlTitle.getHeight() + radioGroup.getHeight()	- layoutParams.topMargin;
			layoutParams.topMargin = (int) (mtop - mdy * interpolatedTime);
			layout_2.requestLayout();
		}
	}

	/**
	 * Records the target and duration, captures the current margin as the start, and runs a fresh
	 * ViewAnimation on layout_2.
	 */
	@Override
	public void SlidingSommtScroolto(int centerX, int centerY, int x, int y,
			int du) {
		mCenterX = centerX;
		mCenterY = centerY;
		mdx = x;
		mdy = y;
		System.out.println(centerY + "p" + mdy);
		dutime = du;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_2.getLayoutParams();
		mtop = layoutParams.topMargin;

		ViewAnimation animation = new ViewAnimation();
		layout_2.startAnimation(animation);
	}

	/**
	 * Keeps the lobby adapter at 500 rows or fewer by removing the oldest rows from index 0 before
	 * adding: at 500 rows, cont = 500 + 1 - 500 = 1, one row is removed and the new one brings the
	 * count back to 500. Callers refresh or scroll the list afterwards.
	 */
	public void AddMessage(ChatLog body) {
		if (ListenerMap.get("lobby").geAdapter().getCount() >= 500) {
			int cont = ListenerMap.get("lobby").geAdapter().getCount() + 1 - 500;
			for (int i = cont; i > 0; i--) {
				ListenerMap.get("lobby").geAdapter().remove(0);
			}
		}
		ListenerMap.get("lobby").geAdapter().add(body);
	}

	/**
	 * Pressed and released visuals for the lobby tab only; the other tabs are left as they are.
	 */
	public void buttondown() {

		radioButton1.setBackgroundResource(R.drawable.chat_button_color);
		imageLeftRadio01.setBackgroundResource(R.drawable.chat_top_button_hall_checked);
	}

	public void buttonCealer() {
		radioButton1.setBackgroundResource(R.drawable.chat_button_color_unchecked);
		imageLeftRadio01.setBackgroundResource(R.drawable.chat_top_button_hall_unchecked);
	}

	/**
	 * Nicknames already announced by cmd 23; entries are never removed while the activity lives.
	 */
	private Map<String, String> mapEntyMap = new HashMap<String, String>();
	private SmileFragmentInterface smileFragmentInterface;
	private ThreadPool pool = new ThreadPool(1, 1, 1, 5);

	// 大厅进大程序
	@Override
	public void ChatEntyLobbyData(final Lobby lobby) {

		mhHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				String key = SharedPreferencesUtils.GetGoddessChatPlayId(
						getApplicationContext(), ""
								+ UILApplication.getCurrentGoddess().GoddessId);
				FlagEntyLobby = true;
				int i = 0;
				int postion = 0;
				countPerson = lobby.Fans;

				if (lobby.Fans >= 10000000) {
					postion = lobby.Fans / 10000000;
					textSelte1.setText("大厅(" + postion + "千万＋)");
				} else if (lobby.Fans >= 1000000) {
					postion = lobby.Fans / 1000000;
					textSelte1.setText("大厅(" + postion + "百万＋)");
				} else if (lobby.Fans >= 100000) {
					postion = lobby.Fans / 100000;
					textSelte1.setText("大厅(" + postion + "十万＋)");
				} else if (lobby.Fans >= 10000) {
					postion = lobby.Fans / 10000;
					textSelte1.setText("大厅(" + postion + "万＋)");
				} else {
					textSelte1.setText("大厅(" + lobby.Fans + ")");
				}
				int index = 0;
				// Inserting each log at index 0 reverses the server order: logs A, B, C end up as
				// C, B, A in the adapter, before any rows already there.
				while (i <= lobby.ChatLog.size() - 1) {
					lobby.ChatLog.get(i).News = 0;

					if (lobby.ChatLog.get(i).Type == 4) {
						lobby.ChatLog.get(i).Content = String
								.valueOf(lobby.ChatLog.get(i).ContentObj.Money);
					} else if (lobby.ChatLog.get(i).Type == 5) {
						lobby.ChatLog.get(i).Content = lobby.ChatLog.get(i).ContentObj.Unit
								+ lobby.ChatLog.get(i).ContentObj.Name;
						lobby.ChatLog.get(i).GifIcon = lobby.ChatLog.get(i).ContentObj.Icon;
						lobby.ChatLog.get(i).Money = String
								.valueOf(lobby.ChatLog.get(i).ContentObj.Money);
						lobby.ChatLog.get(i).Num = String
								.valueOf(lobby.ChatLog.get(i).ContentObj.Num);
					} else if (lobby.ChatLog.get(i).Type == 7) {
						lobby.ChatLog.get(i).Content = String.valueOf(lobby.ChatLog
								.get(i).ContentObj.CategoryId);
						lobby.ChatLog.get(i).Num = String
								.valueOf(lobby.ChatLog.get(i).ContentObj.Num);
					} else if (lobby.ChatLog.get(i).Type == 3
							&& !lobby.ChatLog.get(i).UserId
									.equals(BaseAcitivity.getLoginUserId())
							&& lobby.ChatLog.get(i).UserId
									.equals(UILApplication.getCurrentGoddess().GoddessId)) {
						// For voice logs by the goddess seen by another viewer, counts up to 10
						// whose LogId differs from the stored last-played id and stores the LogId
						// of the first one; meeting the stored id, or reaching 10, pins index at
						// 10 so later logs are not counted.
						if (index < 10
								&& !("" + lobby.ChatLog.get(i).LogId)
										.equals(key)) {
							int posticon = lobby.ChatLog.size() - i - 1;
							if (index == 0) {
								SharedPreferencesUtils.PutGoddessChatPlayId(
										getApplicationContext(),
										""
												+ lobby.ChatLog.get(i).LogId,
										""
												+ UILApplication
														.getCurrentGoddess().GoddessId);
							}
							index++;
						} else {
							index = 10;
						}

					} else if (lobby.ChatLog.get(i).Type == 10) {

					}

					ListenerMap.get("lobby").geAdapter()
							.add(0, lobby.ChatLog.get(i));
					i++;
				}
				ListenerMap.get("lobby").SetTadyGift(lobby.TodayMax);

				// The scroll waits 500 ms so the list has laid out the rows added above.
				mhHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ListenerMap.get("lobby")
								.getListView()
								.setSelection(
										ListenerMap.get("lobby").geAdapter()
												.getCount());
						mhHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// BaseAcitivity.VoicesFlag picks the starting voice: the last
								// entry when set, the first otherwise.
								Voices = lobby.Voices;
								if (ChatSendBrocast.flag && Voices != null	&& Voices.size() >= 1) {
									VoicesPostion = Voices.size() - 1;
									if (BaseAcitivity.VoicesFlag) {
										PlaySpeex.PLaySpeex(sFileurl,
												Voices.get(VoicesPostion).Content, mSpeechController,
												mSampleRate, null, 0, null, pool, mhHandler, CatMainFragmentActivity.this);
									} else {
										PlaySpeex.PLaySpeex(sFileurl,
												Voices.get(0).Content, mSpeechController,
												mSampleRate, null, 0, null, pool, mhHandler, CatMainFragmentActivity.this);
									}
								}
							}

						}, 500);
					}
				}, 500);

				// FlagEntyLobby is true only while this runnable fills the adapter; the nested
				// playback runnables run after it is false again.
				FlagEntyLobby = false;
			}
		}, 10);
	}

	/**
	 * 点击了 退出 等
	 */
	@Override
	protected void onDestroy() { 
		// Unregisters first so no broadcast reaches views being torn down; then frees the image
		// memory cache, leaves the lobby, clears the foreground flag, stops the envelope loop and
		// releases the sound pool.
		unregisterReceiver(mMessageReceiver);  // 注册接收  服务器数据  在这停止
		imageLoader.getMemoryCache().clear();
		ImageLoader.getInstance().clearMemoryCache();
		LeaveLobby();
		ChatSendBrocast.flag=false;
		mhHandler.removeCallbacks(imgPrivateRunnable);
		sp.release();
		super.onDestroy();

		FragmentManager manager = getSupportFragmentManager();
		for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
			manager.getBackStackEntryAt(i);
		}
		System.gc();

	}

	/**
	 * Clears the push lobby tag only when finishing while already in the background (DISPLY is
	 * true after onPause), then always tells the server this user left the goddess's lobby.
	 */
	public void LeaveLobby() {
		if (isFinishing() && DISPLY) {
			JPushTags jPushTags=JPushTags.getJpushTags(this);
			jPushTags.LobbyClear();
			Log.i("tag_push", "Clear");
		}

		ChatTaskAsy.ChatRequsetLobbybean bean = new ChatTaskAsy.ChatRequsetLobbybean();
		bean.context = getApplicationContext();
		bean.deviceId = UILApplication.getDeviceId_2();
		bean.lobbyId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
		bean.userId = String.valueOf(getLoginUserId());
		bean.taskChatDateListener = this;
		bean.LeaveLobby();
	}

	// 下载声音
	public void RunTaskDwonLoadSound(final ChatReceiverBody bean, final String filename,final String time) {
		pool.run(new Runnable() {
			@Override
			public void run() {
				TransServer server = new TransServer();
				server.Download(bean.Content, filename, true,
						new ResponseHandler() {
							@Override
							public void onError(Object arg0, RequestPacket arg1, Exception arg2) {
							}
						});
				File startPicFile = new File(filename);
				if (startPicFile.exists()) {
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							ChatLog bean1 = new ChatLog();
							bean1.Type = Integer.valueOf(bean.Type);
							bean1.Level = bean.Level;
							bean1.Content = bean.Content;
							bean1.Pubtime = bean.Pubtime;
							bean1.RoomId = Integer.valueOf(bean.Room);
							bean1.UserId = Integer.valueOf(bean.From);
							bean1.UserNick = bean.User;
							bean1.LogId = bean.ChatId;
							bean1.IsGoddess = bean.IsGoddess;
							bean1.News = 0;
							int modthumb = (Integer.valueOf(bean.From) & 8191);
							String thumb_url = UILApplication.getWebServerImage() + "/s/icon/u/" + modthumb + "/"
									+ Integer.valueOf(bean.From) + bean.IconSuf;
							bean1.UserIcon = thumb_url;
							// time is the T field of the push, parsed here as the clip length; a
							// non-numeric value throws on the main thread.
							bean1.timeCount = Integer.valueOf(time);

							// 已经生成的大厅信息 lobby 和 房间信息 Room 2 个集合类

							if (bean.Room == null || bean.Room.equals("0")) {
								AddMessage(bean1);
								ListenerMap.get("lobby").geAdapter().notifyDataSetChanged();
								if (ListenerMap.get("lobby").IsVistvItemFlag()) {
									ListenerMap.get("lobby").getListView().setSelection(ListenerMap.get("lobby").geAdapter().getCount());
								} else {
									ListenerMap.get("lobby").SetCountRead();
								}
								mhHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!runVoices && !CatMainFragmentActivity.DISPLY && CurrentKey.equals("lobby")) {
											ListenerMap.get(CurrentKey).geAdapter().getCountEndPlay(
													ListenerMap.get(CurrentKey).getListView());
										}
									}
								}, 500);
							} else {
								bean1.News = 0;
								if (ListenerMap.get("ROOM").getRoomId().equals(bean.Room)) {
									roomLisentner.RoomCallBack(bean1);
									if (!runVoices && !CatMainFragmentActivity.DISPLY && CurrentKey.equals("ROOM")) {
										mhHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												ListenerMap.get(CurrentKey).geAdapter().getCountEndPlay(
														ListenerMap.get(CurrentKey).getListView());
											}
										}, 500);
									}
								} else {
									RoomCallBack(bean1);
								}
								ChatSendBrocast.DbMessage(CatMainFragmentActivity.this, bean);
								if (CurrentKey.equals("lobby")) {
									chat_main_news.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				}
			}
		}, false);
	}

	@Override
	public void ChatRoomCreat(String TemId) {

	}

	@Override
	public void ChatRoomList(ArrayList<Room> room) {

	}

	// 菜单点击了 去进入房间
	@Override
	public void OpenEntyRoom(Room room) {

	}

	@Override
	public void setRoomlistener(RoomLisentner roomLisentner) {
		this.roomLisentner = roomLisentner;
	}

	// 创建了房间往 侧边栏添加
	@Override
	public void AddDrawMenuList(Room room) {
		boolean flag = false;
		for (int i = 0; i < rooms.size(); i++) {
			if (room.RoomId.equals(rooms.get(i).RoomId)) {
				flag = true;
			}
		}
		if (!flag) {
			rooms.add(room);
			drawMenuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public ArrayList<Room> getArrayList() {
		return rooms;
	}

	@Override
	public void Notifiy() {
		drawMenuAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		ChatSendBrocast.flag = false;
		MobclickAgent.onPause(this);
		DISPLY = true;
		flakeView.pause();
		mhHandler.removeCallbacks(SelcetNewChatRunable);
		mhHandler.removeCallbacks(SelcetNewGoddessChatRunable);
		super.onPause();
	}

	/***
	 * 房间消息的处理
	 */
	@Override
	public void RoomCallBack(ChatLog bean) {
		int i = 0;
		while (i < rooms.size()) {
			if (!rooms.get(i).RoomId.equals(String.valueOf(bean.RoomId))) {
				i++;
			} else {
				rooms.get(i).messageContent = bean.Content;
				rooms.get(i).messageTime = bean.Pubtime;
				rooms.get(i).stateflag = bean.Type;
				rooms.get(i).UserNick = bean.UserNick;
				Notifiy();
				return;
			}
		}
	}

	
	// 侧边打开把时间传过去
	@Override
	public void onOpen() {
		ListenerMap.get("ROOM").GoneTime();
	}

	// 侧边关闭把时间传过去
	@Override
	public void onClose() {
		ListenerMap.get("ROOM").VisitiTime();
	}

	@Override
	public void onOpened() {
	}

	@Override
	public void onClosed() {
	}

	// 侧边消失了
	@Override
	public void GoneSliding() {
		if (mSlidingLayer.isOpened()) {
			mSlidingLayer.closeLayer(true);
		}
	}

	// 房间列表 错误
	@Override
	public void ChatRoomListErro() {

	}

	@Override
	public void ChatWords(ArrayList<wordsEnty> WordsList) {

	}

	@Override
	public void ChatWordsErro() {

	}

	@Override
	public void chatWordFinsh(wordsEnty words) {

	}

	@Override
	public void ChatDeleteWordsEorro() {

	}

	@Override
	public void ChatDeleteWordsFinsh(int postion) {

	}

	@Override
	public void ShowGiftBack(String content, int number, int moeny) {

	}

	@Override
	public void ShowRewardAnimation(int animationTile) {
		// Same eight strict tiers as gift broadcasts: e.g. 900 fails > 1000 and matches > 800,
		// adding 20 flakes.
		if (animationTile > 10000) {
			flakeView.addFlakes(100);
		}else if (animationTile > 8000) {
			flakeView.addFlakes(80);
		}else if (animationTile > 2000) {
			flakeView.addFlakes(60);
		}else if (animationTile > 1000) {
			flakeView.addFlakes(40);
		}else if (animationTile > 800) {
			flakeView.addFlakes(20);
		}else if (animationTile > 500) {
			flakeView.addFlakes(15);
		}else if (animationTile > 90) {
			flakeView.addFlakes(10);
		}else if (animationTile > 60) {
			flakeView.addFlakes(6);
		}
	}

	private AbsoluteLayout animtionGifLayout;
	
	/**
	 * TimeName is passed in the money slot that cmd 12 fills with the per-unit price.
	 */
	@Override
	public void ShowGiftAnimation(final int num,final int TimeName,
			final String URl,final int type) {
		AnimationGiftView.GifVIewRound(animtionGifLayout,CatMainFragmentActivity.this,
				URl , num,mhHandler, TimeName,type);
	}

	@Override
	public void ChatStateError() {
		// Re-enables the status dialog after a failed post and reports the failure in a long
		// toast.
		ChatStateFlag = true;
		Utility.showToast(getApplicationContext(), "状态提交失败", Toast.LENGTH_LONG);
	}

	/**
	 * False while a status GET or POST is in flight, which blocks stateOnclick; either reply sets
	 * it back to true.
	 */
	Boolean ChatStateFlag = true;

	/**
	 * OnlineStatus 0 stores State 0 and shows the offline icon; any other value stores 1 and shows
	 * the progress-bar indicator. Null or empty text becomes the empty string.
	 */
	@Override
	public void ChatStateFinsh(State state) {
		ChatStateFlag = true;
		RequstStateFlag = true;
		if (state.OnlineStatus == 0) {
			State = 0;
			if (state.StatusText != null && state.StatusText.length() > 0) {
				StateString = state.StatusText;
				StateText.setText(StateString);
			} else {
				StateString = "";
				StateText.setText(StateString);
			}
			lines.setVisibility(View.GONE);
			Unlines.setVisibility(View.VISIBLE);
		} else {
			State = 1;
			if (state.StatusText != null && state.StatusText.length() > 0) {
				StateString = state.StatusText;
				StateText.setText(state.StatusText);
			} else {
				StateString = "";
				StateText.setText(StateString);
			}
			lines.setVisibility(View.VISIBLE);
			Unlines.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the new text and state and records State at once; the header itself only changes when
	 * ChatStateFinsh or ChatStateError answers.
	 */
	@Override
	public void SateRequese(String content, int state) {
		ChatStateFlag = false;
		State = state;

		ChatTaskAsy.ChatRequsetPostState Postbean = new ChatTaskAsy.ChatRequsetPostState();
		Postbean.context = getApplicationContext();
		Postbean.text = content;
		Postbean.state = String.valueOf(state);
		State stateenty = new State();
		stateenty.StatusText = content;
		stateenty.OnlineStatus = state;
		Postbean.stateEnty = stateenty;
		Postbean.UserId = String.valueOf(getLoginUserId());
		Postbean.taskChatDateListener = this;
		Postbean.Post();
	}

	/**
	 * Reads the current goddess's status, not the viewer's, and blocks the status dialog until the
	 * reply.
	 */
	public void GetState() {
		ChatStateFlag = false;
		ChatTaskAsy.ChatRequsetState bean = new ChatTaskAsy.ChatRequsetState();
		bean.context = getApplicationContext();
		bean.UserId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
		bean.taskChatDateListener = this;
		bean.Post();
	}

	@Override
	public void OpenEntyRoomError(String content, int postion) {

	}

	@Override
	public void SendBuyErro() {

	}

	@Override
	public int getState() {
		return State;
	}

	@Override
	public boolean RequstStateFlag() {
		return RequstStateFlag;
	}

	@Override
	public void ConsumeToast(final String Money) {
		// After 1 s shows the spend animation and adds as many flakes as the amount; e.g. "30"
		// adds 30 flakes, and a non-numeric string throws on the main thread.
		mhHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Consume(Money);
				flakeView.addFlakes(Integer.valueOf(Money));
			}
		}, 1000);
	}

	@Override
	public void IncomeToast(final String Money) {
		// Same as ConsumeToast but with the earning animation.
		mhHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Income(Money);
				flakeView.addFlakes(Integer.valueOf(Money));
			}
		}, 1000);
	}

	// 操作币动画
	public void Consume(final String Money) {
		Utility.showToastMoney(CatMainFragmentActivity.this, Money,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
	}

	public void Income(final String Money) {
		Utility.showToastEaming(CatMainFragmentActivity.this, Money,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
	}

	@Override
	public void ChatPrice(int callPrice, int photoPrice, int voicePrice) {
	}

	@Override
	public void ChatTaskGift(String TaskId, int success) {
		TaskDialogHelper helper = new TaskDialogHelper(this);
		helper.readyLogin(""+success);
	}

	@Override
	public void SendError(int type, String mag) {

	}

	@Override
	public void PlayMaxGift(TodayGift max) {
		// Replays the top gift: type "2" (prop) plays the gift animation and gift sound, anything
		// else uses the coin tiers and coin sound; the base class then handles it as well.
		if(max.Type.equals("2")){
			AnimationGiftView.GifVIewRound(animtionGifLayout,
					CatMainFragmentActivity.this, max.GiftIcon,
					Integer.valueOf(max.Num), mhHandler,
					Integer.valueOf(max.Money),Integer.valueOf(max.AnimType));
			
			sp.play(music_gift, 1, 1, 0, 0, 1);
		}else{
			if (Integer.valueOf(max.Money) > 10000) {
				flakeView.addFlakes(100);
			}else if (Integer.valueOf(max.Money) > 8000) {
				flakeView.addFlakes(80);
			}else if (Integer.valueOf(max.Money) > 2000) {
				flakeView.addFlakes(60);
			}else if (Integer.valueOf(max.Money) > 1000) {
				flakeView.addFlakes(40);
			}else if (Integer.valueOf(max.Money) > 800) {
				flakeView.addFlakes(20);
			}else if (Integer.valueOf(max.Money) > 500) {
				flakeView.addFlakes(15);
			}else if (Integer.valueOf(max.Money) > 90) {
				flakeView.addFlakes(10);
			}else if (Integer.valueOf(max.Money) > 60) {
				flakeView.addFlakes(6);
			}
			sp.play(music_coin, 1, 1, 0, 0, 1);  // 金币掉落音乐 .mp3
		}
		super.PlayMaxGift(max);
	}

	public ImageView GiftTankImageHead;
	public LinearLayout LayoutTank;
	public TextView GiftTankTxtName, GiftTankGiftTxtContent, GiftTankTxtNick;
	public ImageView GiftTankImageLeve, GiftTankImageContent,GiftTankImageLeveLayout;
	private RelativeLayout imgPrivateLayout;
	private YoYo.YoYoString rope;

	/**
	 * Binds the banner views that GiftTankAnimation fills; called from onCreate before any
	 * broadcast is handled.
	 */
	public void IntGiftTankAnimation() {
		GiftTankImageHead = (ImageView) findViewById(R.id.GiftTankImageHead);
		LayoutTank = (LinearLayout) findViewById(R.id.LayoutTank);
		GiftTankTxtName = (TextView) findViewById(R.id.GiftTankTxtName);
		GiftTankImageLeve = (ImageView) findViewById(R.id.GiftTankImageLeve);
		GiftTankGiftTxtContent = (TextView) findViewById(R.id.GiftTankGiftTxtContent);
		GiftTankImageContent = (ImageView) findViewById(R.id.GiftTankImageContent);
		GiftTankTxtNick = (TextView) findViewById(R.id.GiftTankTxtNick);
		GiftTankImageLeveLayout=(ImageView) findViewById(R.id.GiftTankImageLeveLayout);
	}

	/**
	 * Shows GiftChatLogs[0] as a banner sliding from the right edge until fully past the left in
	 * 10 s; its width is half the screen plus the measured icon and text widths. Needs a non-empty
	 * queue; on end it removes the head and runs again until the queue is empty, then hides.
	 */
	public void GiftTankAnimation() {
		LayoutTank.setVisibility(View.VISIBLE);

		int lenght = GiftTankImageHead.getWidth() + GiftTankImageLeve.getWidth()
				+ GiftTankImageContent.getWidth();

		// 动态设置长度
		String msg = GiftChatLogs.get(0).UserNick;
		GiftTankTxtName.setText(msg);
		TextPaint paintSep = GiftTankTxtName.getPaint();
		int len = (int) paintSep.measureText(msg);
		lenght += len;

		msg = "送给";
		msg += UILApplication.getCurrentGoddess().UserInfo.UserNick;
		msg += GiftChatLogs.get(0).Num;
		msg += GiftChatLogs.get(0).Content;
		TextPaint paintSep2 = GiftTankGiftTxtContent.getPaint();
		int len2 = (int) paintSep2.measureText(msg);
		lenght += len2;

		GiftTankGiftTxtContent.setText(msg);

		msg = "价值" + GiftChatLogs.get(0).Money + "神币";
		GiftTankTxtNick.setText(msg);
		TextPaint paintSep3 = GiftTankTxtNick.getPaint();
		int len3 = (int) paintSep3.measureText(msg);
		lenght += len3;

		imageLoader.displayImage(GiftChatLogs.get(0).GifIcon,
				GiftTankImageContent, options);
		imageLoader.displayImage(GiftChatLogs.get(0).UserIcon,
				GiftTankImageHead, options);
		
		if(GiftChatLogs.get(0).Level!=null){
			GiftTankImageLeveLayout.setVisibility(View.VISIBLE);
			LeveDisplay.DispalyLeveVIew(GiftTankImageLeve, GiftTankImageLeveLayout,
					GiftChatLogs.get(0).Level, imageLoader, this,GiftChatLogs.get(0).IsGoddess);
		}else{
			GiftTankImageLeve.setVisibility(View.GONE);
			GiftTankImageLeveLayout.setImageDrawable(null);
		}

		// e.g. a 1080 px screen and 600 px of content give a width of 1140 and a slide from x 1080
		// to -1140, so the banner fully enters and leaves.
		LayoutTank.getLayoutParams().width = screenWidth / 2 + lenght; // 屏幕的一半
																		// 保证在外面走完
		LayoutTank.requestLayout();

		TranslateAnimation translateAnimation = new TranslateAnimation(
				screenWidth, -(screenWidth / 2 + lenght), 0, 0);
		translateAnimation.setDuration(10000);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The head is removed only after its pass ends, so duplicate entries for one gift
				// show one after another.
				if (GiftChatLogs.size() == 1) {
					GiftChatLogs.remove(0);
					LayoutTank.setVisibility(View.GONE);
				} else {
					GiftChatLogs.remove(0);
					GiftTankAnimation();
				}
			}
		});
		LayoutTank.startAnimation(translateAnimation);
	}

	private int screenWidth;

	/**
	 * Page 0 is the lobby chat, page 1 is GoodessChatFragment for the goddess herself and
	 * ChatRoomOpenFragment for other viewers, page 2 is the fans ranking with Rank 0.
	 */
	public class ChatMainPagerAdapter extends FragmentStatePagerAdapter {
		public ChatMainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {

			Fragment fragment = null;

			if (pos == 0) {
				fragment = new ChatFragment();
			} else if (pos == 1) {
				if (String.valueOf(BaseAcitivity.getLoginUserId()).equals(
						String.valueOf(UILApplication.getCurrentGoddess().GoddessId))) {
					fragment = new GoodessChatFragment();
				} else {
					fragment = new ChatRoomOpenFragment();
				}
			} else {
				fragment = new FansRankFragment();

				// 带参数
				Bundle bundle = new Bundle();
				bundle.putInt("Rank", 0);
				fragment.setArguments(bundle);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * 女神本地聊天素材
	 */
	private ArrayList<GoddessChatDatum> GoddessChatDatumlist;

	/**
	 * 定时从数据库读取新的聊天消息，放入大厅
	 */
	public Runnable SelcetNewChatRunable = new Runnable() {
		// Starts at 0, so the first run always passes the 8 s check.
		private long time; // 上次读取的时间 ms

		@Override
		public void run() {

			if (!runVoices && !DISPLY) { // 没有在播放声音
				boolean flag = false;
				DBSevice db = DBUtil.getDbSevice(CatMainFragmentActivity.this);

				if ((System.currentTimeMillis() - time) >= (8000)) {
					runVoices = true;
					time = System.currentTimeMillis();

					GoddessChatDatumlist = db.getGoddessChatDatumListKey(getLoginUserId(),
							30, flag, CurrentKey);
					VoicesPostion = GoddessChatDatumlist.size() - 1;

					if ((GoddessChatDatumlist != null) && !GoddessChatDatumlist.isEmpty()) {
						Collections.reverse(GoddessChatDatumlist);
					}

					int index = 0;
					while (index < GoddessChatDatumlist.size()) {  // 加入显示 界面
						ChatLog chatLog1 = new ChatLog();
						// Role 1 rows use PublishLogId with News 1: the viewer's own become text
						// (type 1), others voice (type 3) from MessageUrl. Other roles use LogId
						// with News 0: rows by the goddess become type 2, others voice.
						if (GoddessChatDatumlist.get(index).Role == 1) {
							if (GoddessChatDatumlist.get(index).UserId == getLoginUserId()) {
								chatLog1.Type = 1;
								chatLog1.LogId = GoddessChatDatumlist.get(index).PublishLogId;
								chatLog1.Content = GoddessChatDatumlist
										.get(index).MessageContent;
								chatLog1.UserId = GoddessChatDatumlist
										.get(index).UserId;
								chatLog1.UserNick = GoddessChatDatumlist
										.get(index).UserNick;
								chatLog1.UserIcon = GoddessChatDatumlist
										.get(index).Icon;
								chatLog1.Pubtime = GoddessChatDatumlist
										.get(index).MessageDate;
								chatLog1.News = 1;
							} else {
								chatLog1.Type = 3;
								chatLog1.LogId = GoddessChatDatumlist.get(index).PublishLogId;
								chatLog1.Content = GoddessChatDatumlist
										.get(index).MessageUrl;
								chatLog1.UserId = GoddessChatDatumlist
										.get(index).UserId;
								chatLog1.UserNick = GoddessChatDatumlist
										.get(index).UserNick;
								chatLog1.UserIcon = GoddessChatDatumlist
										.get(index).Icon;
								chatLog1.Pubtime = GoddessChatDatumlist
										.get(index).MessageDate;
								chatLog1.News = 1;
							}
							chatLog1.GoddessId = GoddessChatDatumlist
									.get(index).GoddessId;
							chatLog1.RoomId = GoddessChatDatumlist.get(index).RoomID;
							AddMessage(chatLog1);
						} else {
							if (GoddessChatDatumlist.get(index).UserId == GoddessChatDatumlist
									.get(index).GoddessId) {
								chatLog1.Type = 2;
								chatLog1.LogId = GoddessChatDatumlist.get(index).LogId;
								chatLog1.Content = GoddessChatDatumlist
										.get(index).MessageContent;
								chatLog1.UserId = GoddessChatDatumlist
										.get(index).UserId;
								chatLog1.UserNick = GoddessChatDatumlist
										.get(index).UserNick;
								chatLog1.UserIcon = GoddessChatDatumlist
										.get(index).Icon;
								chatLog1.Pubtime = GoddessChatDatumlist
										.get(index).MessageDate;
								chatLog1.News = 0;
							} else {
								chatLog1.Type = 3;
								chatLog1.LogId = GoddessChatDatumlist.get(index).LogId;
								chatLog1.Content = GoddessChatDatumlist
										.get(index).MessageUrl;
								chatLog1.UserId = GoddessChatDatumlist
										.get(index).UserId;
								chatLog1.UserNick = GoddessChatDatumlist
										.get(index).UserNick;
								chatLog1.UserIcon = GoddessChatDatumlist
										.get(index).Icon;
								chatLog1.Pubtime = GoddessChatDatumlist
										.get(index).MessageDate;
								chatLog1.News = 0;
							}
							chatLog1.GoddessId = GoddessChatDatumlist
									.get(index).GoddessId;
							chatLog1.RoomId = GoddessChatDatumlist.get(index).RoomID;
							AddMessage(chatLog1);
						}

						index++;
					}

					if ((GoddessChatDatumlist != null) && !GoddessChatDatumlist.isEmpty()) {
						ListenerMap.get("lobby").geAdapter()
								.notifyDataSetChanged();

						// 刷新UI
						if (ListenerMap.get("lobby").IsVistvItemFlag()) {
							ListenerMap.get("lobby")
									.getListView()
									.setSelection(
											ListenerMap.get("lobby").geAdapter()
													.getCount());
						} else {
							ListenerMap.get("lobby").SetCountRead();
						}
					}

					if (Voices != null && Voices.size() >= 1 && ChatSendBrocast.flag) {

						VoicesPostion = Voices.size() - 1;

						if (BaseAcitivity.VoicesFlag) {
							PlaySpeex.PLaySpeex(sFileurl,
									Voices.get(VoicesPostion).Content, mSpeechController,
									mSampleRate, null, 0, null, pool, mhHandler, CatMainFragmentActivity.this);
						} else {
							PlaySpeex.PLaySpeex(sFileurl,
									Voices.get(0).Content, mSpeechController,
									mSampleRate, null, 0, null, pool, mhHandler, CatMainFragmentActivity.this);
						}
					}
					// 2秒后允许再次读取
					mhHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							runVoices = false;
						}
					}, 2000);
					// Every branch reposts this runnable after 2 s; only onPause removes it.
					mhHandler.postDelayed(this, (2000));
				} else {
					mhHandler.postDelayed(this, (2000));
				}
			} else {
				mhHandler.postDelayed(this, (2000));
			}
			
			// Runs on every tick, even outside the 8 s window, so the lobby adapter is nudged to
			// play its next voice whenever nothing is playing.
			if (!runVoices && !CatMainFragmentActivity.DISPLY	&& CurrentKey.equals("lobby")) {
				ListenerMap.get(CurrentKey).geAdapter().getCountEndPlay(ListenerMap.get(CurrentKey).getListView()); //播放第一个
			}
		}
	};

	
	// 加载聊天 数据库信息
	public Runnable SelcetNewGoddessChatRunable = new Runnable() {

		@Override
		public void run() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final DBSevice db = DBUtil
							.getDbSevice(CatMainFragmentActivity.this);

					final long count = db.getCountPrivateChatGooddess(
							BaseAcitivity.getLoginUserId(),
							UILApplication.getCurrentGoddess().GoddessId); // 主要聊天

					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							if (count >= 1) {
								txtprivateCont.setVisibility(View.VISIBLE);
								txtMenuPrivateCount.setVisibility(View.VISIBLE);								
								if(count>99){
									txtMenuPrivateCount.setText("99+");
									txtprivateCont.setText("99+");									
								}else{
									txtMenuPrivateCount.setText(""+count);
									txtprivateCont.setText(""+count);
								}
							} else {
								txtMenuPrivateCount.setVisibility(View.GONE);
								txtprivateCont.setVisibility(View.GONE);
							}
							if (!DISPLY && !isFinishing()) {
								// Removing before posting keeps at most one pending copy, even
								// when onResume has posted one too.
								mhHandler.removeCallbacks(SelcetNewGoddessChatRunable);
								mhHandler.postDelayed(SelcetNewGoddessChatRunable, 2000);
							}
						}
					});
				}
			}).start();
		}
	};

	// 服务器广播
	private MessageReceiver mMessageReceiver;
	
	
	/**
	 * 当前 未查看的 人未读信息数
	 */
	TextView txtMenuPrivateCount,	txtprivateCont;
	/**
	 * Envelope attention loop: starts a 2 s bounce and a 2 s shake on the envelope layout
	 * together; when the shake ends it schedules itself again after 3 s, and onDestroy removes the
	 * pending post.
	 */
	Runnable imgPrivateRunnable = new Runnable() { // 信封图标动画
		@Override
		public void run() {
			rope = YoYo.with(Techniques.Bounce).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {}
                        @Override
                        public void onAnimationCancel(Animator animation) {}
                                        }).playOn(imgPrivateLayout);
			
			rope=YoYo.with(Techniques.Shake).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).	withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        	ImgPrivateAnimator(3000);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {}
                                        }).playOn(imgPrivateLayout);
		}
	};

	/**
	 * First called from init with a 1 s delay, then by the shake's end listener with 3 s.
	 */
	public void ImgPrivateAnimator(int time){
		mhHandler.postDelayed(imgPrivateRunnable, time);
	}
}
