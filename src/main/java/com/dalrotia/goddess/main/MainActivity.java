/*
 * MainActivity is the main screen for the current goddess. It shows her images in a ViewPager with
 * animated text panels, a right-side drawer holding either a login form or the user panel, and a
 * floating button menu built in layoutAck. onCreate reads launch extras that can replace the
 * current goddess, builds the drawer, pager and menu in that order, and starts background
 * requests, with more requests a second later. Shared state lives in UILApplication's static
 * ticket (the logged-in user) and current goddess, and most methods expect the current goddess to
 * be non-null. Password login (submit) and social login (loginFromUmeng, then
 * requestLoginInfoFromUmeng, then postUserInfo) both end in whenLoginSuccess. onResume starts
 * unread-chat polling and onPause stops it.
 */
package com.dalrotia.goddess.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.dalrotia.goddess.chat.CatMainFragmentActivity;
import com.dalrotia.goddess.chat.ChatPrivateAcitivity;
import com.dalrotia.goddess.chat.ChatRoomLogAcitivity;
import com.dalrotia.goddess.chat.RoomSate;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.GiftActivity;
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.TaskLoginDialog;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.CoinTask;
import com.dalrotia.goddess.library.entity.DeviceLog;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.entity.Version;
import com.dalrotia.goddess.library.fragment.ConfirmDialogTitleMesage;
import com.dalrotia.goddess.library.fragment.MyFragmentPagerAdapter;
import com.dalrotia.goddess.library.fragment.TaskDialogHelper;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.DownloadService;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.ImageUtil;
import com.dalrotia.goddess.library.util.NetworkUtil;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.CircleBitmapDisplayer;
import com.dalrotia.goddess.main.fragment.MainCoverFragment;
import com.dalrotia.goddess.main.fragment.PhotoActionDialog;
import com.dalrotia.goddess.photo.MainPhotoActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch handles every button registered with
 * `this` in initView and initLoginView.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Returns the logged-in user's id, or -1 when there is no ticket. The unread-chat poll passes
	 * this value to the database count, so a logged-out user is counted under -1.
	 */
	public static int getLoginUserId() {
		return UILApplication.getTicket() != null ? UILApplication.getTicket().UserId : -1;
	}

	/**
	 * Each AsyncTaskRequestAPI field holds the latest request of one kind, so the next call can
	 * cancel that request if it is still RUNNING before replacing it.
	 */
	private AsyncTaskRequestAPI taskRequestGoddess;

	private MyFragmentPagerAdapter adapter;
	private LinearLayout EndLayout;
	public boolean VideoFlag = true;
	private ViewPager viewPager1;
	private RelativeLayout pnlMain;
	private LinearLayout pnlHasLogin;
	private TextView txtPrivateCount, txtMenuPrivateCount;

	/**
	 * Only delegates to super. Because setIntent is not called, getIntent() keeps returning the
	 * launching intent, and the extras handled in onCreate are not re-read for a new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Empties the image loader's memory cache and stops all running ObjectAnimators before the
		// screen is built.
		imageLoader.clearMemoryCache();
		imageLoader.getMemoryCache().clear();
		ObjectAnimator.clearAllAnimations();
		// "Chat_Goddess" carries a goddess as JSON. It becomes the current goddess when nobody is
		// logged in, or when the user is neither in a room (per RoomSate) nor a goddess. No
		// activity is started for this extra.
		String GoddessChat = getIntent().getStringExtra("Chat_Goddess");
		if (null != GoddessChat) {
			RoomSate roomSate = new RoomSate();
			if ((UILApplication.getTicket() != null && !roomSate.isUserInRoom(UILApplication.getTicket().UserId, this) && !UILApplication.getTicket().IsGoddess) || UILApplication.getTicket() == null) {
				UILApplication.setCurrentGoddess(Goddess.parseJson(GoddessChat));
			}
		}
		// "Chat_lobby_Goddess" is honoured only for a logged-in user who is not in a room: the
		// goddess is set and the chat screen opens. Without a ticket this extra is ignored.
		String Chat_lobby_Goddess = getIntent().getStringExtra("Chat_lobby_Goddess");
		if (null != Chat_lobby_Goddess) {
			RoomSate roomSate = new RoomSate();
			if ((UILApplication.getTicket() != null && !roomSate.isUserInRoom(UILApplication.getTicket().UserId, this))) {
				UILApplication.setCurrentGoddess(Goddess.parseJson(Chat_lobby_Goddess));
				Intent intent = new Intent(this, CatMainFragmentActivity.class);
				startActivity(intent);
			}
		}
		// Same rule as the lobby extra, but it opens the photo screen. These extras are handled
		// before super.onCreate so that initView below already sees the replaced current goddess.
		String Photo_Goddess = getIntent().getStringExtra("Photo_Goddess");
		if (null != Photo_Goddess) {
			RoomSate roomSate = new RoomSate();
			if ((UILApplication.getTicket() != null && !roomSate.isUserInRoom(UILApplication.getTicket().UserId, this))) {
				UILApplication.setCurrentGoddess(Goddess.parseJson(Photo_Goddess));
				Intent intent = new Intent(this, MainPhotoActivity.class);
				startActivity(intent);
			}
		}
		super.onCreate(savedInstanceState);

		// Order matters: initDrawView installs R.layout.main as the drawer content, so every
		// findViewById in initView and layoutAck depends on it running first. ackLayout is set by
		// layoutAck, and the drawer's drag listener reads it only once touches arrive.
		initDrawView();
		initView();
		layoutAck();
		requestGift();
		// Posts the follow request only when a ticket and a current goddess both exist and the
		// ticket's UserId and the goddess's GoddessId differ under !=.
		if (UILApplication.getTicket() != null && UILApplication.getCurrentGoddess() != null && UILApplication.getTicket().UserId != UILApplication.getCurrentGoddess().GoddessId) {
			requestPostFans();
		}

		// Work deferred by 1000 ms. The isFinishing check skips all of it when the activity is
		// closed within that second. Each request it starts delivers its result through its own
		// callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					postDeviceLog();
					// App settings are fetched only while none are stored in preferences. Once
					// requestOnlineConfig has saved a JSON object, later launches skip this
					// request.
					if (SharedPreferencesUtils.getOnline(MainActivity.this.getApplicationContext()) == null) {
						requestOnlineConfig();
					}
					UILApplication.setLaunchApp();
					ackLayout.MakeAnimation();
					loadGoddessInfo();

					if (UILApplication.getTicket() != null) {
						loadGoddess();
						// The VIP level is first read from preferences, keyed by the current
						// goddess id and the user id. Only a cached value of zero or less triggers
						// a server fetch through loadUserVip.
						UILApplication.getTicket().Vip = SharedPreferencesUtils.GetUserIsGoddessVip(MainActivity.this, UILApplication.getCurrentGoddess().GoddessId + "", UILApplication.getTicket().UserId + "");
						if (UILApplication.getTicket().Vip <= 0)
							loadUserVip();
					}
				}
			}
		}, 1000);
	}

	/**
	 * Sends a /follow request for the logged-in user and the current goddess. Any earlier follow
	 * request still RUNNING is cancelled first. The callback checks the response but takes no
	 * action in any branch. Requires a ticket and a current goddess, as guarded in onCreate.
	 */
	private void requestPostFans() {
		if (taskPostFans != null && taskPostFans.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskPostFans.cancel(true);
		}
		taskPostFans = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/follow";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
		taskPostFans.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (!response.ResponseHTML.startsWith("{")) {
						}
					}
				}
			}
		});
		taskPostFans.execute(request);
	}

	@SuppressWarnings("deprecation")
	void initDrawView() {
		// Attaches a MenuDrawer behind the content, opening from the right. login_menu becomes the
		// menu and main becomes the activity content, which is why views from both layouts are
		// found through the activity.
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.RIGHT, MenuDrawer.MENU_DRAG_CONTENT);
		mDrawer.setMenuView(R.layout.login_menu);
		mDrawer.setContentView(R.layout.main);
		// Fullscreen touch mode lets a drag anywhere on the content reach the drawer, so the
		// listener below decides which drags the pager keeps.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		// The drawer asks this listener about each drag. A true result leaves the drag to the view
		// (the pager pages), and false lets the drawer take it and open.
		mDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				boolean isDraggable = false;
				// On the first page, a rightward drag of more than 10 px calls MakeAnimation when
				// ackLayout reports state 1. This side effect does not change the returned value.
				if (viewPager1.getCurrentItem() == 0) {
					if (dx > 10) {
						if (ackLayout.getIsState() == 1)
							ackLayout.MakeAnimation();
					}
				}
				// Leftward drags of more than 10 px on the pager. Before the last page (index
				// Images.length - 1, e.g. 4 for five images), the pager keeps the drag. On the
				// last page, the first such drag shows the end layout and keeps the drag, while a
				// further drag with the end layout already visible returns false, so the drawer
				// can open.
				if (v == viewPager1 && dx < -10) {
					if (viewPager1.getCurrentItem() == UILApplication.getCurrentGoddess().Images.length - 1) {
						if (EndLayout.getVisibility() != View.VISIBLE) {
							// When ackLayout reports state 2, it is closed: immediately if isRun
							// is nonzero, otherwise after 700 ms.
							if (ackLayout.getIsState() == 2) {
								if (ackLayout.isRun == 0) {
									new Handler().postDelayed(new Runnable() {
										public void run() {
											ackLayout.QuitAnimation();
										}
									}, 700);
								} else
									ackLayout.QuitAnimation();
							}
							EndLayout.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
							animation.setDuration(600);
							endchat.startAnimation(animation);
							Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
							animation2.setDuration(600);
							endPhoto.startAnimation(animation2);
							// The same right-in Animation instance drives both the photo and the
							// ranking labels, so they move together over 600 ms.
							endpaihang.startAnimation(animation2);
							// Scales the title from 0 to full size around its own centre (pivot
							// 0.5, 0.5 relative to itself).
							ScaleAnimation mLitteAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
							mLitteAnimation.setDuration(600);
							endtite.startAnimation(mLitteAnimation);
							isDraggable = true;
						} else {
							isDraggable = false;
						}
					} else {
						isDraggable = true;
					}
				}
				return isDraggable;
			}
		});
	}

	/**
	 * Floating menu container, assigned in layoutAck. The drawer listener, the page listener, the
	 * touch listener and the menu click handler all drive it through getIsState(), MakeAnimation()
	 * and QuitAnimation().
	 */
	private AckLayout ackLayout;
	/**
	 * Created with the activity on the main thread. The unread poll uses it to post view updates
	 * back from its worker thread and to schedule its next run.
	 */
	protected Handler mhHandler = new Handler();

	private UMSocialService umController;

	private MenuDrawer mDrawer;

	private LinearLayout pnlNoLogin;
	private EditText txtName;
	private EditText txtPwd;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView imgVip;
	private ImageView animationVip;
	private TextView endtite;
	private TextView endPhoto;
	private TextView endchat;
	private TextView endpaihang;
	private AsyncTaskRequestAPI taskSubmit;
	private ImageView imgGoddessIcon;
	private TextView labName;
	private TextView labShortInfo;
	private ImageView imgGender;
	private AsyncTaskRequestAPI taskSubmitLogin;
	private LinearLayout pnlReport;
	private AsyncTaskRequestAPI taskRequestUserInfo;
	private AsyncTaskRequestAPI taskPostFans;
	private AsyncTaskRequestAPI taskRequestGoddessInfo;
	private AsyncTaskRequestAPI taskRequestOnlineConfig;
	private AsyncTaskRequestAPI taskRequestVip;
	/**
	 * True from onResume until onPause. Each poll cycle checks it at the end to decide whether to
	 * schedule the next cycle.
	 */
	private boolean pollUnread;

	/**
	 * Unread private-chat poll. The count query runs on a new worker thread, and the badge update
	 * is posted back to the main thread through mhHandler.
	 */
	public Runnable SelcetNewChatRunable = new Runnable() {
		@Override
		public void run() {

			new Thread(new Runnable() {
				@Override
				public void run() {
					DBSevice db = DBUtil.getDbSevice(MainActivity.this);
					final long count = db.getCountPrivateChat(getLoginUserId());
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							// Any unread count shows both badges. The menu badge gets empty text,
							// and the main badge shows the number capped at "99+" (e.g. 7 shows
							// "7", 150 shows "99+"). Zero hides both.
							if (count >= 1) {
								txtPrivateCount.setVisibility(View.VISIBLE);
								txtMenuPrivateCount.setVisibility(View.VISIBLE);
								txtMenuPrivateCount.setText("");
								if (count > 99)
									txtPrivateCount.setText("99+");
								else
									txtPrivateCount.setText(count + "");
							} else {
								txtMenuPrivateCount.setVisibility(View.GONE);
								txtPrivateCount.setVisibility(View.GONE);
							}
							if (pollUnread) {
								// Removing pending copies before reposting keeps at most one
								// scheduled run, even though onResume also posts this runnable.
								mhHandler.removeCallbacks(SelcetNewChatRunable);
								mhHandler.postDelayed(SelcetNewChatRunable, 2000);// 每两秒执行一次
							}
						}
					});
				}
			}).start();

		}
	};
	private LinearLayout pnlClaim;
	private AsyncTaskRequestAPI taskRequestClaim;

	/**
	 * Builds one MainCoverFragment per goddess image, each given its index as the "Page" argument
	 * (three images give pages 0, 1 and 2). It then wires the page listener, the rank label, the
	 * login views and the first text panel.
	 */
	private void initView() {
		pnlMain = (RelativeLayout) findViewById(R.id.pnlMain);
		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
		EndLayout = (LinearLayout) findViewById(R.id.main_end_layout);
		endpaihang = (TextView) findViewById(R.id.main_end_layout_paihang);
		endPhoto = (TextView) findViewById(R.id.main_end_layout_photo);
		endchat = (TextView) findViewById(R.id.main_end_layout_chat);
		endtite = (TextView) findViewById(R.id.main_end_layout_title);
		endpaihang.setOnClickListener(this);
		endPhoto.setOnClickListener(this);
		endchat.setOnClickListener(this);
		ArrayList<Fragment> tabPages = new ArrayList<Fragment>();
		for (int i = 0; i < UILApplication.getCurrentGoddess().Images.length; i++) {
			Fragment fragment = new MainCoverFragment();
			Bundle args = new Bundle();
			args.putInt("Page", i);
			fragment.setArguments(args);
			tabPages.add(fragment);
		}
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), tabPages);
		viewPager1.setAdapter(adapter);

		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// On each page change: close an open floating menu after 200 ms, slide the end layout
			// away if it is showing, then animate the text panel for the new page.
			public void onPageSelected(int position) {
				if (ackLayout.getIsState() == 2) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							ackLayout.QuitAnimation();
						}
					}, 200);
				}
				if (position == 0) {

					MainCoverFragment m = (MainCoverFragment) adapter.instantiateItem(viewPager1, 0);
				}
				if (EndLayout.getVisibility() == View.VISIBLE) {
					EndAnimationGone();
				}
				if (position <= UILApplication.getCurrentGoddess().Images.length)
					showText(position);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		TextView labChat = (TextView) findViewById(R.id.labChat);
		labChat.setOnClickListener(this);

		TextView labRank = (TextView) findViewById(R.id.labRank);
		// DecimalFormat("00") pads the rank to at least two digits: 3 becomes "03", 12 stays "12"
		// and 123 stays "123".
		labRank.setText(" 排名\n  " + new DecimalFormat("00").format(UILApplication.getCurrentGoddess().RankNo));

		Button btnUserCenter = (Button) findViewById(R.id.btnUserCenter);
		btnUserCenter.setOnClickListener(this);
		initLoginView();

		// The profile labels are filled before the first page's panel is shown, so the panel's
		// children already hold text when they slide in.
		bindText();
		showText(0);

	}

	/**
	 * Reverses the end-layout entrance. Only endchat's animation has a listener, and the layout is
	 * set GONE when it ends, so the layout stays visible for the full 600 ms while all three
	 * labels and the title animate out.
	 */
	public void EndAnimationGone() {
		if (EndLayout.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right);

			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					EndLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			animation.setDuration(600);
			endchat.startAnimation(animation);
			Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
			animation2.setDuration(600);
			endPhoto.startAnimation(animation2);
			endpaihang.startAnimation(animation2);
			// Shrinks the title from full size to 0 around its centre, the inverse of the entrance
			// scale.
			ScaleAnimation mLitteAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			mLitteAnimation.setDuration(600);
			endtite.startAnimation(mLitteAnimation);
		}
	}

	/**
	 * Toggles the floating menu: state 1 runs MakeAnimation, and any other state runs
	 * QuitAnimation. Called when onTouchListener detects a tap.
	 */
	public void showAnimationAck() {
		if (ackLayout.getIsState() == 1)
			ackLayout.MakeAnimation();
		else
			ackLayout.QuitAnimation();
	}

	/**
	 * Copies the current goddess's nickname, signature, age and constellation, hometown, hobby and
	 * ideal into the text panels in pnlMain.
	 */
	private void bindText() {
		TextView labNick = (TextView) findViewById(R.id.labNick);
		TextView labSign = (TextView) findViewById(R.id.labSign);
		TextView labConstellation = (TextView) findViewById(R.id.labConstellation);
		TextView labHometown = (TextView) findViewById(R.id.labHometown);
		TextView labHobby = (TextView) findViewById(R.id.labHobby);
		TextView labIdeal = (TextView) findViewById(R.id.labIdeal);
		Goddess goddess = UILApplication.getCurrentGoddess();
		labNick.setText(goddess.UserInfo.UserNick);
		labSign.setText(goddess.UserInfo.Sign);
		// The birthday string is parsed with the yyyy-MM-dd pattern, and Utility.getAge turns that
		// date into the number shown before the constellation.
		Date birdate = StringUtils.parseDate(goddess.UserInfo.Birthday, new java.text.SimpleDateFormat("yyyy-MM-dd"));
		if (birdate == null) {
			StringUtils.parseDate(goddess.UserInfo.Birthday, new java.text.SimpleDateFormat("yyyy-M-d"));
		}
		labConstellation.setText(Utility.getAge(birdate) + "岁，" + goddess.UserInfo.Constellation);
		labHometown.setText(goddess.Hometown);
		labHobby.setText(goddess.Hobby);
		labIdeal.setText(goddess.Ideal);
	}

	/**
	 * Shows the text panel for one pager page. pnlMain children 1 to 6 are the panels and are all
	 * hidden first. The panel used is child pagePostion + 1, where pagePostion is the page index
	 * plus one when the goddess has five or fewer images (four images, page 0: child 2) and the
	 * plain index otherwise (six images, page 0: child 1). That child must exist and be a
	 * LinearLayout.
	 */
	private void showText(int Page) {
		for (int i = 1; i <= 6; i++) {
			pnlMain.getChildAt(i).setVisibility(View.GONE);
		}
		int pagePostion = Page;
		if (UILApplication.getCurrentGoddess().Images.length <= 5) {
			pagePostion += 1;
		}
		final LinearLayout pnlText = (LinearLayout) pnlMain.getChildAt(pagePostion + 1);
		// Panels at positions 0, 1 and 4 slide in from the left, and all others slide in from the
		// right.
		if (pagePostion == 0 || pagePostion == 4 || pagePostion == 1) {
			pnlText.postDelayed(new Runnable() {

				@Override
				public void run() {
					// After 200 ms the panel's tag, an integer string, is mapped back to a page
					// index: minus one when there are five or fewer images. The panel is shown
					// only if that index is still the current page, so fast swipes do not leave a
					// stale panel visible. A non-integer tag makes parseInt throw.
					int postion = 0;
					if (UILApplication.getCurrentGoddess().Images.length <= 5) {
						postion = Integer.parseInt(pnlText.getTag().toString()) - 1;
					} else {
						postion = Integer.parseInt(pnlText.getTag().toString());
					}
					if (postion == viewPager1.getCurrentItem()) {
						pnlText.setVisibility(View.VISIBLE);
						AnimationX anim = new AnimationX();
						anim.StartFromLeft(pnlText.getChildAt(0), pnlText.getChildAt(1), pnlText.getChildAt(2));
					}
				}
			}, 200);
		} else {
			pnlText.postDelayed(new Runnable() {
				@Override
				public void run() {
					int postion = 0;
					if (UILApplication.getCurrentGoddess().Images.length <= 5) {
						postion = Integer.parseInt(pnlText.getTag().toString()) - 1;
					} else {
						postion = Integer.parseInt(pnlText.getTag().toString());
					}
					if (postion == viewPager1.getCurrentItem()) {
						pnlText.setVisibility(View.VISIBLE);
						AnimationX anim = new AnimationX();
						anim.StartFromRight(pnlText.getChildAt(0), pnlText.getChildAt(1), pnlText.getChildAt(2));
					}
				}
			}, 200);
		}

	}

	/**
	 * Configures the Umeng social service for social login: QQ platform support and SSO handlers
	 * for Tencent Weibo, QZone and Sina. umController is set only here, and onActivityResult and
	 * loginFromUmeng both use it.
	 */
	private void initLoginView() {
		umController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		umController.getConfig().supportQQPlatform(this, "http://app.example/about.html");
		umController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		umController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		umController.getConfig().setSsoHandler(new SinaSsoHandler());

		pnlNoLogin = (LinearLayout) findViewById(R.id.pnlNoLogin);
		txtName = (EditText) findViewById(R.id.txtName);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		Button btnReg = (Button) findViewById(R.id.btnReg);
		btnReg.setOnClickListener(this);
		RelativeLayout btnResetPwd = (RelativeLayout) findViewById(R.id.btnResetPwd);
		btnResetPwd.setOnClickListener(this);
		LinearLayout btnLoginByQQ = (LinearLayout) findViewById(R.id.btnLoginByQQ);
		btnLoginByQQ.setOnClickListener(this);
		LinearLayout btnLoginBySina = (LinearLayout) findViewById(R.id.btnLoginBySina);
		btnLoginBySina.setOnClickListener(this);

		pnlHasLogin = (LinearLayout) findViewById(R.id.pnlHasLogin);
		labName = (TextView) findViewById(R.id.labName);
		labShortInfo = (TextView) findViewById(R.id.labShortInfo);
		labMoney = (TextView) findViewById(R.id.labMoney);
		imgGoddessIcon = (ImageView) findViewById(R.id.imgGoddessIcon);
		imgGender = (ImageView) findViewById(R.id.imgGender);
		imgVip = (ImageView) findViewById(R.id.imgVip);
		animationVip = (ImageView) findViewById(R.id.imgVipAnimation);
		pnlReport = (LinearLayout) findViewById(R.id.pnlReport);
		pnlClaim = (LinearLayout) findViewById(R.id.pnlClaim);

		Button btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);

		Button btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		Button btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);

		Button btnReport = (Button) findViewById(R.id.btnReport);
		btnReport.setOnClickListener(this);

		Button btnClaim = (Button) findViewById(R.id.btnClaim);
		btnClaim.setOnClickListener(this);

		Button btnPaylog = (Button) findViewById(R.id.btnPaylog);
		btnPaylog.setOnClickListener(this);

		Button btnBuylog = (Button) findViewById(R.id.btnBuylog);
		btnBuylog.setOnClickListener(this);

		Button btnPhoto = (Button) findViewById(R.id.btnPhoto);
		btnPhoto.setOnClickListener(this);
		Button btnReward = (Button) findViewById(R.id.btnReward);
		btnReward.setOnClickListener(this);

		Button btnGift = (Button) findViewById(R.id.btnGift);
		btnGift.setOnClickListener(this);

		// The poll started in onResume writes to these two badges, so they must be found here
		// before onResume runs.
		txtPrivateCount = (TextView) findViewById(R.id.txtPrivateCount);
		txtMenuPrivateCount = (TextView) findViewById(R.id.txtMenuPrivateCount);

		Button btnPrivateChat = (Button) findViewById(R.id.btnPrivateChat);// 私聊
		btnPrivateChat.setOnClickListener(this);
		Button btnParior = (Button) findViewById(R.id.btnParior);// 进房记录
		btnParior.setOnClickListener(this);

		Button btnMessage = (Button) findViewById(R.id.btnMessage);// 消息中心
		btnMessage.setOnClickListener(this);

		Button btnNoLoginGoddess = (Button) findViewById(R.id.btnNoLoginGoddess);
		btnNoLoginGoddess.setOnClickListener(this);

		Button btnNoLoginPhoto = (Button) findViewById(R.id.btnNoLoginPhoto);
		btnNoLoginPhoto.setOnClickListener(this);

		Button btnNoLoginChat = (Button) findViewById(R.id.btnNoLoginChat);
		btnNoLoginChat.setOnClickListener(this);

	}

	/**
	 * Switches the drawer to the logged-in panel before checking the ticket, then fills it from
	 * the ticket: avatar, money, nickname, age, constellation and city, gender icon, level badge
	 * and the report/claim panels.
	 */
	@SuppressWarnings("deprecation")
	private void bindUserInfo() {
		pnlNoLogin.setVisibility(View.GONE);
		pnlHasLogin.setVisibility(View.VISIBLE);
		if (UILApplication.getTicket() != null) {
			UserInfo user = UILApplication.getTicket();

			// The avatar is scaled exactly, decoded as RGB_565, cached in memory and on disk, and
			// drawn as a circle 80 dp across converted to pixels.
			DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer(ImageUtil.dip2px(this, 80))).build();

			// Only values starting with "http" are loaded from the network. A null or other value
			// falls back to the bundled default icon.
			if (user.GoddessIcon != null && user.GoddessIcon.startsWith("http")) {
				imageLoader.displayImage(user.GoddessIcon, imgGoddessIcon, options, UILApplication.imageLoadingListener);
			} else {
				imgGoddessIcon.setImageResource(R.drawable.icon_user_default);
			}
			imgGoddessIcon.setOnClickListener(this);
			labMoney.setText("" + user.Money);
			labName.setText(user.UserNick);
			Date birdate = StringUtils.parseDate(user.Birthday, new java.text.SimpleDateFormat("yyyy-MM-dd"));
			if (birdate == null) {
				StringUtils.parseDate(user.Birthday, new java.text.SimpleDateFormat("yyyy-M-d"));
			}
			// The short line includes the age only when the birthday parsed. Otherwise it shows
			// just the constellation and city.
			if (birdate != null) {
				labShortInfo.setText(Utility.getAge(birdate) + "岁 " + user.Constellation + " " + user.City);
			} else {
				labShortInfo.setText(user.Constellation + " " + user.City);
			}
			// Only the exact string "woman" selects the girl icon. Null or any other value shows
			// the boy icon, and calling equals on the literal avoids a null dereference.
			if ("woman".equals(user.Gender)) {
				imgGender.setImageResource(R.drawable.icon_gender_girl);
			} else {
				imgGender.setImageResource(R.drawable.icon_gender_boy);
			}

			// Goddess accounts show their GoddessLevel and other users show Level. The IsGoddess
			// flag is also passed on to the display helper.
			if (UILApplication.getTicket().IsGoddess)
				LeveDisplay.DispalyLeveVIew(imgVip, animationVip, user.GoddessLevel, imageLoader, this, UILApplication.getTicket().IsGoddess);
			else
				LeveDisplay.DispalyLeveVIew(imgVip, animationVip, user.Level, imageLoader, this, UILApplication.getTicket().IsGoddess);
			// Goddesses get the earnings-report panel, and everyone else gets the claim panel.
			if (user.IsGoddess) {

				pnlReport.setVisibility(View.VISIBLE);
				pnlClaim.setVisibility(View.GONE);
			} else {

				pnlReport.setVisibility(View.GONE);
				pnlClaim.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Logged out: shows the login form and clears the push tag's UserId. Logged in: rebinds the
	 * panel, refreshes the user from the server and updates the push tag's UserId only when it
	 * differs. Either way, the unread poll is then started.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); // 友盟统计
		if (UILApplication.getTicket() == null) {
			pnlNoLogin.setVisibility(View.VISIBLE);
			pnlHasLogin.setVisibility(View.GONE);
			JPushTags.getJpushTags(this).UserId = null;
			JPushTags.getJpushTags(this).Save();
		} else {
			bindUserInfo();
			requestUserInfo();

			// Compares ids as strings: UserId 42 becomes "42", which matches a stored "42" and
			// skips the save.
			if (!("" + UILApplication.getTicket().UserId).equals(JPushTags.getJpushTags(this).UserId)) {
				JPushTags.getJpushTags(this).UserId = UILApplication.getTicket().UserId.toString();
				JPushTags.getJpushTags(this).Save();
			}

		}
		if (UILApplication.getTicket() != null) {
			// Same cache-then-fetch VIP rule as the delayed block in onCreate. If both fire,
			// loadUserVip cancels the earlier request while it is still RUNNING.
			UILApplication.getTicket().Vip = SharedPreferencesUtils.GetUserIsGoddessVip(this, (UILApplication.getCurrentGoddess().GoddessId + ""), (UILApplication.getTicket().UserId + ""));
			if (UILApplication.getTicket().Vip <= 0)
				loadUserVip();
		}
		// The flag is set before the first post so that the first run schedules its successor.
		pollUnread = true;
		mhHandler.postDelayed(SelcetNewChatRunable, 2000);// 启动开关
		super.onResume();
	}

	/**
	 * Clearing the flag stops a cycle whose worker thread is already running from rescheduling
	 * itself. removeCallbacks drops any run that is already queued.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
		pollUnread = false;
		mhHandler.removeCallbacks(SelcetNewChatRunable);
	}

	/**
	 * Dispatches every button registered with `this` by view id. Most cases simply open an
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnClaim: {
			Intent intent = new Intent(this, ClaimCoinAcivity.class);
			startActivity(intent);
			break;
		}

		case R.id.btnOK:
			// Local checks before the network login: the trimmed name needs at least 5 characters
			// ("abcd" is rejected), and the trimmed password must not be empty. Focus moves to the
			// failing field.
			if (txtName.getText().toString().trim().length() < 5) {
				Utility.showToast(this, R.string.user_miss_name, Toast.LENGTH_SHORT);
				txtName.requestFocus();
				return;
			}
			if (txtPwd.getText().toString().trim().length() <= 0) {
				Utility.showToast(this, R.string.user_miss_pwd, Toast.LENGTH_SHORT);
				txtPwd.requestFocus();
				return;
			}
			submit();
			break;
		case R.id.imgGoddessIcon:
		case R.id.btnEdit: {
			Intent intent = new Intent(this, UserModifyActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnGift: {
			// Gift and reward open the same pair of screens and differ only in the Type extra (1
			// here, 0 for reward). Goddess accounts get GoddessVictoriesActivity and other users
			// get UserContributeActivity.
			if (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess) {
				Intent intent = new Intent(this, GoddessVictoriesActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, UserContributeActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			}
			break;
		}

		case R.id.btnUserCenter:
			mDrawer.openMenu();
			break;
		case R.id.btnResetPwd: {
			Intent intent = new Intent(this, GetPwdActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnReg: {
			// Registration is opened through an implicit action string rather than a class
			// reference.
			Intent intent = new Intent("com.dalrotia.goddess.Register");
			startActivity(intent);
			break;
		}
		case R.id.btnLoginByQQ:
			// The QQ button logs in through the QZONE platform. postUserInfo later maps QZONE to
			// the platform name "qq".
			loginFromUmeng(SHARE_MEDIA.QZONE);
			break;
		case R.id.btnLoginBySina:
			loginFromUmeng(SHARE_MEDIA.SINA);
			break;
		case R.id.btnNoLoginGoddess: {
			Intent intent = new Intent(this, GoddessInfoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnNoLoginPhoto: {
			Intent intent = new Intent(this, MainPhotoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnNoLoginChat:
		case R.id.labChat: {
			Intent intent = new Intent(this, CatMainFragmentActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.btnLogout:
			// The positive button clears the ticket, if there is one, and resets the login panel
			// through logoutSuccess. The negative button only closes the dialog.
			Utility.showConfirmDialog(this, getString(R.string.user_logout_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					if (UILApplication.getTicket() != null) {
						if (UILApplication.getTicket().Platform != null && UILApplication.getTicket().Platform.trim().length() > 0) {
							UILApplication.setTicket(null);
							logoutSuccess();
						} else {
							UILApplication.setTicket(null);
							logoutSuccess();
						}
					}
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});

			break;
		case R.id.btnPay: {
			Intent intent = new Intent(this, PayActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnReport: {
			Intent intent = new Intent(this, EarningReportActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.btnPaylog: {
			Intent intent = new Intent(this, PayLogActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.btnBuylog: {
			Intent intent = new Intent(this, BuyLogActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.btnPhoto: {
			PhotoActionDialog dialog = new PhotoActionDialog(this);
			dialog.show();
			// The window width is set after show(), when the dialog window exists: screen width
			// minus 40 dp, with wrap-content height.
			dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), LayoutParams.WRAP_CONTENT);
			break;
		}

		case R.id.btnReward: {
			if (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess) {
				Intent intent = new Intent(this, GoddessVictoriesActivity.class);
				intent.putExtra("Type", 0);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, UserContributeActivity.class);
				intent.putExtra("Type", 0);
				startActivity(intent);
			}
			break;
		}
		case R.id.btnPrivateChat: {
			Intent intent = new Intent(this, ChatPrivateAcitivity.class);
			startActivity(intent);

			break;
		}
		case R.id.btnParior: {
			Intent intent = new Intent(this, ChatRoomLogAcitivity.class);
			startActivity(intent);

			break;
		}

		case R.id.btnMessage: {
			Intent intent = new Intent(this, MessageCenterActivity.class);
			startActivity(intent);

			break;
		}

		case R.id.main_end_layout_photo: {
			Intent intent = new Intent(this, MainPhotoActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.main_end_layout_chat: {
			Intent intent = new Intent(this, CatMainFragmentActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.main_end_layout_paihang: {
			Intent intent = new Intent(this, GoddessRankActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	private TextView labMoney;

	/**
	 * Returns the drawer to the login form with blank fields and clears all push tags. Setting the
	 * ticket to null again has no further effect when the caller already did so.
	 */
	protected void logoutSuccess() {
		UILApplication.setTicket(null);
		pnlNoLogin.setVisibility(View.VISIBLE);
		pnlHasLogin.setVisibility(View.GONE);
		txtName.setText(null);
		txtPwd.setText(null);
		JPushTags.getJpushTags(this).clearALL();
	}

	/**
	 * Refreshes the logged-in user from /get_userinfo, sending the screen size as well. A JSON
	 * object response replaces the whole ticket with the parsed user and rebinds the panel. Errors
	 * and non-object replies leave the current ticket in place. Requires a ticket, as onResume
	 * guarantees.
	 */
	private void requestUserInfo() {
		if (taskRequestUserInfo != null && taskRequestUserInfo.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestUserInfo.cancel(true);
		}
		taskRequestUserInfo = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_userinfo";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("screen", Utility.getScreenSize(this));
		taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (!response.ResponseHTML.startsWith("{")) {
						} else {
							UILApplication.setTicket(UserInfo.parseJson(response.ResponseHTML));
							bindUserInfo();
						}
					}
				}
			}
		});
		taskRequestUserInfo.execute(request);
	}

	/**
	 * Removes the QZone OAuth grant behind a wait dialog. The ticket is cleared only when the
	 * service reports status 200 with an entity. Any other status is shown in a toast and the user
	 * stays logged in.
	 */
	private void logout() {

		Utility.showWaitDialog(this, R.string.alert_wait);
		UMSocialService umController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		umController.deleteOauth(getApplicationContext(), SHARE_MEDIA.QZONE, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (status == 200 && entity != null) {
						UILApplication.setTicket(null);
						logoutSuccess();
					} else {
						Utility.showToast(MainActivity.this, getString(R.string.user_logout_fiald, status), Toast.LENGTH_SHORT);
					}
				}
			}
		});

	}

	/**
	 * Starts at 0, so the first back press always shows the "press again" toast instead of
	 * exiting.
	 */
	private long lastClickBackTime = 0;

	/**
	 * Only back-key releases are consumed here; every other event, including the back press-down,
	 * goes to super. A release closes the drawer if it is open. Otherwise two releases within
	 * 10000 ms exit: a release at t=0 shows the toast, one at t=4000 exits, and one at t=12000
	 * would show the toast again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean r = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

			if (mDrawer.isMenuVisible()) {
				mDrawer.closeMenu();
			} else {
				Utility.println("System.currentTimeMillis() - lastClickBackTime=" + (System.currentTimeMillis() - lastClickBackTime));
				if (System.currentTimeMillis() - lastClickBackTime > 10000) {
					lastClickBackTime = System.currentTimeMillis();
					Utility.showToast(this, R.string.alert_clickback_again, Toast.LENGTH_SHORT);
				} else {
					// Before finishing, opens HomeActivity with a slide transition unless its
					// static visiAcitivity flag is already true.
					if (!HomeActivity.visiAcitivity) {
						Intent intent = new Intent(this, HomeActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
					finish();
				}
			}
		} else {
			r = super.dispatchKeyEvent(event);
		}
		return r;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from SSO login screens are routed to the handler registered for that request
		// code in initLoginView. Codes without a handler are ignored.
		UMSsoHandler ssoHandler = umController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Password login against /login. A still-running earlier attempt is cancelled, and the wait
	 * dialog is tied to the new task. A JSON object reply may award a login task and must contain
	 * UserInfo to log the user in.
	 */
	private void submit() {
		if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmit.cancel(true);
		}
		taskSubmit = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(this, R.string.alert_wait, taskSubmit);
		RequestPacket request = new RequestPacket();
		request.api = "/login";
		request.addArgument("userName", txtName.getText().toString().trim());
		// The trimmed password is sent as an MD5 digest in lowercase, never as plain text.
		request.addArgument("password", StringUtils.MD5Encode(txtPwd.getText().toString().trim()).toLowerCase());
		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(MainActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} else {
						if (response.ResponseHTML.startsWith("{")) {
							UserInfo ticket = null;
							JSONObject object = null;
							try {
								object = new JSONObject(response.ResponseHTML);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (null != object) {
								// The presence of TaskGainTitle triggers the reward dialog. Only
								// TaskGainMoney, as a string, is passed to it.
								if (!object.isNull("TaskGainTitle")) {
									String TaskGainTitle = object.optString("TaskGainTitle");
									int TaskGainMoney = object.optInt("TaskGainMoney");
									TaskDialogHelper t = new TaskDialogHelper(MainActivity.this);
									t.readyLogin(TaskGainMoney + "");
								}

								if (!object.isNull("UserInfo")) {
									String info = object.optString("UserInfo");
									ticket = UserInfo.parseJson(info);
								}
							}
							// A reply that is an object but lacks a parsable UserInfo shows a data
							// error. A reply that is not an object at all shows a network error
							// instead.
							if (ticket != null) {
								whenLoginSuccess(ticket);
							} else {
								Utility.showToast(MainActivity.this, R.string.error_JsonDataError, Toast.LENGTH_LONG);
							}
						} else {
							Utility.showToast(MainActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
						}
					}
				}
			}
		});
		taskSubmit.execute(request);
	}

	/**
	 * Common end of both login paths. The ticket is stored first because
	 * UILApplication.loadGoddess, UILApplication.loadUserVip and bindUserInfo all read it. The
	 * push tag's UserId is then saved and the keyboard is hidden for both login fields.
	 */
	private void whenLoginSuccess(UserInfo ticket) {
		UILApplication.setTicket(ticket);
		UILApplication.loadGoddess();
		UILApplication.loadUserVip();
		bindUserInfo();
		JPushTags.getJpushTags(this).UserId = ticket.UserId.toString();
		JPushTags.getJpushTags(this).Save();
		Utility.println("login success");
		hideChateditToken(txtName);
		hideChateditToken(txtPwd);
	}

	/**
	 * Returns whether the input method manager reported that it hid the keyboard for this field's
	 * window.
	 */
	private boolean hideChateditToken(EditText txtMessage) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0)) {
			imm.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	/**
	 * First step of social login: OAuth verification with the chosen platform. Success needs a
	 * result bundle with a "uid" entry before the profile is requested. Errors and missing uid
	 * show a toast, and a cancel only dismisses the wait dialog.
	 */
	private void loginFromUmeng(SHARE_MEDIA platform) {
		Utility.showWaitDialog(this, R.string.alert_wait);
		umController.doOauthVerify(MainActivity.this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				e.printStackTrace();
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					Toast.makeText(MainActivity.this, "授权失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (value != null && value.getString("uid") != null) {
						Utility.println("doOauthVerify.onComplete");
						// Logs each key of the OAuth bundle.
						for (String key : value.keySet()) {
							Utility.println(key);
						}
						requestLoginInfoFromUmeng(platform);
					} else {
						Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
				}
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}
		});
	}

	/**
	 * Second step of social login: fetches the platform profile. On status 200 it builds a
	 * UserInfo from uid, screen_name, the optional profile_image_url and access_token, then posts
	 * it to the server. uid, screen_name and access_token must be present, because toString() is
	 * called on each lookup.
	 */
	private void requestLoginInfoFromUmeng(final SHARE_MEDIA platform) {
		Utility.showWaitDialog(this, R.string.alert_wait);
		umController.getPlatformInfo(MainActivity.this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Utility.println("获取平台数据开始...");
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (status == 200 && info != null) {
						StringBuilder sb = new StringBuilder();
						Set<String> keys = info.keySet();
						for (String key : keys) {
							sb.append(key + "\r\n");
						}
						Utility.println(sb.toString());
						// UserName,UserNick,UserIcon,Token
						UserInfo userInfo = new UserInfo();
						userInfo.UserName = info.get("uid").toString();
						userInfo.UserNick = info.get("screen_name").toString();
						if (info.containsKey("profile_image_url")) {
							userInfo.UserIcon = info.get("profile_image_url").toString();
						}
						String Token = info.get("access_token").toString();
						// QZONE maps to "qq" and any other platform maps to "sina", matching the
						// two login buttons.
						if (platform.equals(SHARE_MEDIA.QZONE)) {
							userInfo.Platform = "qq";
						} else {
							userInfo.Platform = "sina";
						}
						postUserInfo(userInfo, Token);
					} else {
						Log.e("APP", "发生错误：" + status);
					}
				}
			}
		});
		// Printed as soon as the request is issued, before the asynchronous profile callback runs.
		Utility.println("getPlatformInfo.finish");
	}

	/**
	 * Third step of social login: registers or logs in the social account through /sns_login,
	 * cancelling a still-running earlier attempt. The reply is handled like the password login,
	 * but it also needs a non-null UserId, and an empty Platform defaults to "qq".
	 */
	private void postUserInfo(UserInfo user, String Token) {
		Utility.showWaitDialog(MainActivity.this, R.string.alert_wait);
		if (taskSubmitLogin != null && taskSubmitLogin.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmitLogin.cancel(true);
		}
		taskSubmitLogin = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/sns_login";
		request.addArgument("userName", user.UserName);
		request.addArgument("platform", user.Platform);
		request.addArgument("userNick", user.UserNick);
		request.addArgument("userIcon", user.UserIcon);
		request.addArgument("token", Token);
		request.addArgument("gender", user.Gender);
		taskSubmitLogin.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(MainActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} else {
						if (response.ResponseHTML.startsWith("{")) {
							UserInfo ticket = null;
							JSONObject object = null;
							try {
								object = new JSONObject(response.ResponseHTML);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (null != object) {
								if (!object.isNull("TaskGainTitle")) {
									String TaskGainTitle = object.optString("TaskGainTitle");
									int TaskGainMoney = object.optInt("TaskGainMoney");
									TaskDialogHelper t = new TaskDialogHelper(MainActivity.this);
									t.readyLogin(TaskGainMoney + "");
								}

								if (!object.isNull("UserInfo")) {
									String info = object.optString("UserInfo");
									ticket = UserInfo.parseJson(info);
								}
							}
							if (ticket == null || ticket.UserId == null) {
								Utility.showToast(MainActivity.this, R.string.error_JsonDataError, Toast.LENGTH_LONG);
								return;
							}
							if (ticket.Platform == null || ticket.Platform.length() <= 0)
								ticket.Platform = "qq";
							UILApplication.setTicket(ticket);
							whenLoginSuccess(ticket);
						} else {
							Utility.showToast(MainActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
						}
					}
				}
			}
		});
		taskSubmitLogin.execute(request);
	}

	/**
	 * Refreshes the shared gift list. "modified" is sent only when a non-empty gift set is already
	 * cached. A reply is stored only if it is a JSON array longer than 100 characters, so a short
	 * array such as "[]" leaves the cached set untouched. The callback writes only application
	 * state, not views.
	 */
	private void requestGift() {
		final AsyncTaskRequestAPI taskRequestGift = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_gifts";
		if (UILApplication.getGiftSet() != null && UILApplication.getGiftSet().size() > 0)
			request.addArgument("modified", UILApplication.getGiftModified());
		taskRequestGift.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (response.Error == null) {
					if (response.ResponseHTML.startsWith("[") && response.ResponseHTML.length() > 100) {
						UILApplication.setGiftSet(response.ResponseHTML);
					}
				}
			}
		});
		taskRequestGift.execute(request);
	}

	/**
	 * Slides three views in from one side while fading them from transparent to opaque. Durations
	 * of 800, 1000 and 1200 ms stagger their arrival, and the repeated 0 keyframes hold each view
	 * at rest for the last part of its run.
	 */
	class AnimationX {

		public void StartFromRight(final View view, final View view2, final View view3) {

			// The start offset is the view's right edge plus 1000 px, so a view whose right edge
			// is 300 starts 1300 px to the right.
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", view.getRight() + 1000, 0, 0, 0).setDuration(800);
			anim.start();
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1).setDuration(800);
			anim2.start();

			ObjectAnimator anim4 = ObjectAnimator.ofFloat(view2, "translationX", view2.getRight() + 1000, 0, 0, 0).setDuration(1000);
			anim4.start();
			ObjectAnimator anim5 = ObjectAnimator.ofFloat(view2, "alpha", 0, 1, 1).setDuration(1000);
			anim5.start();

			ObjectAnimator anim6 = ObjectAnimator.ofFloat(view3, "translationX", view3.getRight() + 1000, 0, 0, 0).setDuration(1200);
			anim6.start();
			ObjectAnimator anim7 = ObjectAnimator.ofFloat(view3, "alpha", 0, 1, 1).setDuration(1200);
			anim7.start();

		}

		public void StartFromLeft(final View view, final View view2, final View view3) {

			// Mirror of StartFromRight, starting 1000 px beyond the left side of the view's
			// right-edge distance (right edge 300 starts at -1300 px).
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", (float) -view.getRight() - 1000, 0, 0, 0).setDuration(800);
			anim.start();
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1).setDuration(800);
			anim2.start();

			ObjectAnimator anim4 = ObjectAnimator.ofFloat(view2, "translationX", -view2.getRight() - 1000, 0, 0, 0).setDuration(1000);
			anim4.start();
			ObjectAnimator anim5 = ObjectAnimator.ofFloat(view2, "alpha", 0, 1, 1).setDuration(1000);
			anim5.start();

			ObjectAnimator anim6 = ObjectAnimator.ofFloat(view3, "translationX", -view3.getRight() - 1000, 0, 0, 0).setDuration(1200);
			anim6.start();
			ObjectAnimator anim7 = ObjectAnimator.ofFloat(view3, "alpha", 0, 1, 1).setDuration(1200);
			anim7.start();
		}
	}

	/**
	 * Tells taps from drags. Down is always forwarded to the pager so it has a start point. Moves
	 * beyond 3 px in either axis mark the gesture as a drag and are forwarded. On release, a tap
	 * toggles the floating menu and a drag's release goes to the pager. Every event is consumed.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		private boolean flag;
		private int x;
		private int y;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				flag = false;
				x = (int) event.getX();
				y = (int) event.getY();
				viewPager1.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_UP:
				if (!flag) {
					showAnimationAck();
				} else {
					viewPager1.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Distance from the press point on each axis: pressing at x=100 and moving to 102
				// gives 2 and is ignored, while moving to 110 gives 10 and marks a drag.
				int newX = (int) (x - Math.abs(event.getX()));
				int newY = (int) (y - Math.abs(event.getY()));
				newX = Math.abs(newX);
				newY = Math.abs(newY);
				View view = (View) v.getParent();
				if (newX <= 3 && newY <= 3) {
					// small movements are ignored
				} else {
					flag = true;
					viewPager1.onTouchEvent(event);
				}
				break;

			default:
				break;
			}
			return true;
		}
	};
	/**
	 * Routes floating-menu buttons by the tag string given to each button in layoutAck. Gift,
	 * user, setting and the goddess ranking first collapse the expanded menu, "more" expands it
	 * and "back" collapses it.
	 */
	View.OnClickListener onClickAck = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null) {
				if (v.getTag().toString().equals("chat")) {
					Intent intent = new Intent(MainActivity.this, CatMainFragmentActivity.class);
					startActivity(intent);
				} else if (v.getTag().toString().equals("infomation")) {
					Intent intent = new Intent(MainActivity.this, GoddessInfoActivity.class);
					startActivity(intent);
				} else if (v.getTag().toString().equals("photo")) {
					Intent intent = new Intent(MainActivity.this, MainPhotoActivity.class);
					startActivity(intent);
				} else if (v.getTag().toString().equals("fans")) {
					Intent intent = new Intent(MainActivity.this, FansRankActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

				} else if (v.getTag().toString().equals("gift")) {
					ackLayout.MoreGoneAnimation();
					Intent intent = new Intent(MainActivity.this, GiftActivity.class);
					startActivity(intent);

				} else if (v.getTag().toString().equals("user")) {
					ackLayout.MoreGoneAnimation();
					mDrawer.openMenu();

				} else if (v.getTag().toString().equals("setting")) {
					ackLayout.MoreGoneAnimation();
					Intent intent = new Intent(MainActivity.this, SettingActivity.class);
					startActivity(intent);

				} else if (v.getTag().toString().equals("goodess")) {
					ackLayout.MoreGoneAnimation();
					Intent intent = new Intent(MainActivity.this, GoddessRankActivity.class);
					startActivity(intent);

				} else if (v.getTag().toString().equals("more")) {
					ackLayout.MoreAnimation();
				} else if (v.getTag().toString().equals("back")) {
					ackLayout.MoreGoneAnimation();
				}
			}
		}
	};

	/**
	 * Fills ackLayout with a pulsing head label at index 0 followed by ten buttons, in this order:
	 * info, photo, chat, goddess ranking, more, fans, gift, user, setting, back. All ten buttons
	 * start hidden. Each button gets a label, background, icon, colour, the shared onClickAck
	 * handler and its routing tag.
	 */
	public View layoutAck() {
		ackLayout = (AckLayout) findViewById(R.id.ackId);
		final TextView imageViewhead = new TextView(this);
		imageViewhead.setBackgroundResource(R.drawable.bg_goddess_banner_rank);
		imageViewhead.setTextColor(Color.parseColor("#ffffffff"));
		imageViewhead.setText(" ");
		imageViewhead.setGravity(Gravity.CENTER_VERTICAL);
		// The head pulses in a 1500 ms cycle: alpha 1 to 0.3 to 1 and scale 1 to 1.2 to 1 on both
		// axes. The repeat count of Integer.MAX_VALUE keeps the cycle going while the activity
		// lives.
		ObjectAnimator anim = ObjectAnimator.ofFloat(imageViewhead, "alpha", 1.0f, 0.3f, 1.0f);
		anim.setDuration(1500);
		anim.setRepeatCount(Integer.MAX_VALUE);
		anim.setRepeatMode(-1);
		anim.start();
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(imageViewhead, "scaleY", 1.0f, 1.2f, 1.0f);
		anim2.setDuration(1500);
		anim2.setRepeatCount(Integer.MAX_VALUE);
		anim2.start();
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(imageViewhead, "scaleX", 1.0f, 1.2f, 1.0f);
		anim3.setDuration(1500);
		anim3.setRepeatCount(Integer.MAX_VALUE);
		anim3.start();
		ViewImageButton imageView = new ViewImageButton(this, "资料", R.drawable.yellow_background, R.drawable.main_infomation_background, R.color.yellow_button, onClickAck, "infomation");

		ViewImageButton imageView1 = new ViewImageButton(this, "私房照", R.drawable.pink_background, R.drawable.main_photo_background, R.color.pink_button, onClickAck, "photo");

		ViewImageButton imageView2 = new ViewImageButton(this, "聊天", R.drawable.ride_background, R.drawable.main_chat_background, R.color.ride_button, onClickAck, "chat");

		ViewImageButton imageView3 = new ViewImageButton(this, "女神榜", R.drawable.blue_background, R.drawable.main_goodess_background, R.color.blue_button, onClickAck, "goodess");
		ViewImageButton imageView4 = new ViewImageButton(this, "更多", R.drawable.greed_background, R.drawable.main_more_background, R.color.greed_button, onClickAck, "more");
		ViewImageButton imageView5 = new ViewImageButton(this, "粉丝榜", R.drawable.blue_background, R.drawable.main_fans_background, R.color.blue_button, onClickAck, "fans");
		imageView5.setVisibility(View.GONE);
		ViewImageButton imageView6 = new ViewImageButton(this, "送礼物", R.drawable.yellow_background, R.drawable.main_gift_background, R.color.yellow_button, onClickAck, "gift");
		ViewImageButton imageView7 = new ViewImageButton(this, "用户", R.drawable.pink_background, R.drawable.main_user_background, R.color.pink_button, onClickAck, "user");
		ViewImageButton imageView8 = new ViewImageButton(this, "设置", R.drawable.ride_background, R.drawable.main_setting_background, R.color.ride_button, onClickAck, "setting");
		ViewImageButton imageView9 = new ViewImageButton(this, "返回", R.drawable.greed_background_gone, R.drawable.main_back_background, R.color.greed_button_02, onClickAck, "back");
		imageView.setVisibility(View.GONE);
		imageView1.setVisibility(View.GONE);
		imageView2.setVisibility(View.GONE);
		imageView3.setVisibility(View.GONE);
		imageView4.setVisibility(View.GONE);
		imageView5.setVisibility(View.GONE);
		imageView6.setVisibility(View.GONE);
		imageView7.setVisibility(View.GONE);
		imageView8.setVisibility(View.GONE);
		imageView9.setVisibility(View.GONE);
		ackLayout.addView(imageViewhead);
		ackLayout.addView(imageView);
		ackLayout.addView(imageView1);
		ackLayout.addView(imageView2);
		ackLayout.addView(imageView3);
		ackLayout.addView(imageView4);
		ackLayout.addView(imageView5);
		ackLayout.addView(imageView6);
		ackLayout.addView(imageView7);
		ackLayout.addView(imageView8);
		ackLayout.addView(imageView9);
		imageViewhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the head closes the menu in state 2. In any other state it hides the end
				// layout before opening the menu.
				if (ackLayout.getIsState() == 2) {
					ackLayout.QuitAnimation();
				} else {
					EndAnimationGone();
					ackLayout.MakeAnimation();
				}
			}
		});
		return ackLayout;
	}

	private AsyncTaskRequestAPI taskRequestUpdate = null;

	/**
	 * Asks /check_version about this client, sending the version code, channel and OS version. Any
	 * non-blank reply is parsed as a Version and offered in a dialog. Confirming starts
	 * DownloadService with action "update", the download Url and an app name that includes the
	 * version name.
	 */
	public void checkUpdate() {
		if (taskRequestUpdate != null && taskRequestUpdate.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestUpdate.cancel(true);
		}
		taskRequestUpdate = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());

		RequestPacket request = new RequestPacket();
		request.api = "/check_version";
		request.addArgument("client", "android");
		request.addArgument("versionCode", Utility.getVersionCode());
		request.addArgument("channel", Utility.getMetaData(this, "UMENG_CHANNEL"));
		request.addArgument("osVersion", Utility.getSystemVersionCode());
		taskRequestUpdate.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (response.ResponseHTML.trim().length() > 0) {
							final Version version = Version.parseJson(response.ResponseHTML.trim());
							ConfirmDialogTitleMesage dialog = new ConfirmDialogTitleMesage(MainActivity.this, getString(R.string.setting_version_foundnew) + version.VersionName, version.UpdateLog, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utility.showToast(MainActivity.this, R.string.setting_version_downloading, Toast.LENGTH_SHORT);
									Intent intent = new Intent(MainActivity.this, DownloadService.class);
									intent.setAction("update");
									intent.putExtra("Url", version.Url);
									intent.putExtra("AppName", getString(R.string.app_name) + " " + version.VersionName);
									startService(intent);
								}
							}, R.style.MyDialog, !version.Necessary, true);
							dialog.show();
							// A version marked Necessary makes the dialog non-cancelable, and the
							// same flag is passed negated to the dialog's constructor.
							dialog.setCancelable(version.Necessary ? false : true);
							dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(MainActivity.this, 40), LayoutParams.WRAP_CONTENT);
						}
					}
				}
			}
		});
		taskRequestUpdate.execute(request);
	}

	/**
	 * Builds a DeviceLog on a worker thread and posts it as JSON to /post_device_log. It holds the
	 * user and goddess ids when available, brand and model, device ids, OS and app versions,
	 * telephony values, screen size, network type with Wi-Fi MAC, and channel. The only callback
	 * action is a log line on success.
	 */
	private void postDeviceLog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceLog log = new DeviceLog();
				if (UILApplication.getTicket() != null) {
					log.UserId = UILApplication.getTicket().UserId;
					log.UserName = UILApplication.getTicket().UserName;
				}
				if (UILApplication.getCurrentGoddess() != null) {
					log.GoddessId = UILApplication.getCurrentGoddess().GoddessId;
				}
				// 获取 IMEI：
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

				// Device, OS and app-version strings join two parts with a space or slash, for
				// example brand then model.
				log.Device = Build.BRAND + " " + Build.MODEL;
				log.IMEI = tm.getDeviceId() + "/" + UILApplication.getDeviceId_2();
				log.OSVersion = "Android" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
				log.AppVersion = Utility.getVersionName() + "/" + Utility.getVersionCode();
				log.IMSI = tm.getSubscriberId();
				log.ICCID = tm.getNetworkOperator();
				log.PhoneNumber = tm.getLine1Number();
				log.MCCMNC = tm.getNetworkOperator();
				log.Screen = getWindowManager().getDefaultDisplay().getWidth() + "x" + getWindowManager().getDefaultDisplay().getHeight();
				log.Network = NetworkUtil.getNetworkTypeName(MainActivity.this) + ",mac:" + NetworkUtil.getWifiMacAddress(MainActivity.this);
				log.AppChannel = Utility.getMetaData(MainActivity.this, "UMENG_CHANNEL");
				AsyncTaskRequestAPI taskSubmitLog = new AsyncTaskRequestAPI(MainActivity.this, UILApplication.getWebServerHost());
				RequestPacket request = new RequestPacket();
				request.api = "/post_device_log";
				request.addArgument("deviceLog", log.toJson());
				taskSubmitLog.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (response.Error == null) {
							Utility.println("postDeviceLog ok.");
						}
					}
				});
				taskSubmitLog.execute(request);
			}

		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets a static flag on the chat activity so its first-message handling can run again
		// after this screen is gone.
		CatMainFragmentActivity.FristFlagMessageGoddess = true;

		// Only requests a collection; the VM may ignore it.
		System.gc();
	}

	/**
	 * Fetches fresh details for the current goddess. The result replaces the current goddess only
	 * if its GoddessId equals the current one, so a reply that arrives after the goddess changed
	 * is dropped. Views already bound are not refreshed here.
	 */
	private void loadGoddessInfo() {
		if (taskRequestGoddessInfo != null && taskRequestGoddessInfo.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestGoddessInfo.cancel(true);
		}
		taskRequestGoddessInfo = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_goddessinfo";
		request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
		if (UILApplication.getTicket() != null)
			request.addArgument("userId", UILApplication.getTicket().UserId);
		taskRequestGoddessInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (response.ResponseHTML.startsWith("{")) {
							Goddess result = Goddess.parseJson(response.ResponseHTML);
							if (result != null && result.GoddessId.equals(UILApplication.getCurrentGoddess().GoddessId)) {
								UILApplication.setCurrentGoddess(result);
							}
						}
					}
				}
			}
		});
		taskRequestGoddessInfo.execute(request);
	}

	/**
	 * Fetches the ids of goddesses the user follows and adds each one to preferences through
	 * putFollowedGoddesses. This method only adds ids and removes none. Malformed JSON is logged
	 * and ignored.
	 */
	private void loadGoddess() {
		if (UILApplication.getTicket() != null) {
			if (taskRequestGoddess != null && taskRequestGoddess.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestGoddess.cancel(true);
			}
			taskRequestGoddess = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/get_followed_goddesses";
			request.addArgument("fields", "GoddessId");
			request.addArgument("userId", UILApplication.getTicket().UserId);
			taskRequestGoddess.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
				@Override
				public void OnPostExecute(ResponsePacket response) {
					if (!isFinishing()) {
						if (response.Error == null) {
							if (response.ResponseHTML.startsWith("{")) {
								ArrayList<String> arr = new ArrayList<String>();
								JSONObject obj;
								try {
									obj = new JSONObject(response.ResponseHTML);
									if (!obj.isNull("result")) {
										JSONArray array = obj.getJSONArray("result");
										for (int i = 0; i < array.length(); i++) {
											JSONObject itemJson = array.getJSONObject(i);
											SharedPreferencesUtils.putFollowedGoddesses(UILApplication.instance, itemJson.getString("GoddessId"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			});
			taskRequestGoddess.execute(request);
		}
	}

	/**
	 * Fetches the user's VIP levels. Any reply not starting with "{" is parsed as an array, and
	 * each entry is cached per user and goddess. For example, [{"GoddessId":5,"Vip":2}] with
	 * current goddess 5 stores 2 under user and "5" and sets ticket.Vip to 2. Entries for other
	 * goddesses only update the cache.
	 */
	private void loadUserVip() {
		if (UILApplication.getTicket() != null) {
			if (taskRequestVip != null && taskRequestVip.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestVip.cancel(true);
			}
			taskRequestVip = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/get_vips";
			request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
			request.addArgument("userId", UILApplication.getTicket().UserId);
			taskRequestVip.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
				@Override
				public void OnPostExecute(ResponsePacket response) {
					if (!isFinishing()) {
						if (response.Error == null) {
							if (!response.ResponseHTML.startsWith("{")) {
								try {
									JSONArray array = new JSONArray(response.ResponseHTML);
									for (int i = 0; i < array.length(); i++) {
										JSONObject itemJson = array.getJSONObject(i);
										SharedPreferencesUtils.PutUserIsGoddessVip(getApplicationContext(), UILApplication.getTicket().UserId + "", itemJson.getString("GoddessId"), itemJson.getInt("Vip"));
										if (itemJson.getInt("GoddessId") == UILApplication.getCurrentGoddess().GoddessId) {
											UILApplication.getTicket().Vip = itemJson.getInt("Vip");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			});
			taskRequestVip.execute(request);
		}
	}

	/**
	 * Fetches app settings and stores the raw JSON object in preferences. User and goddess ids are
	 * sent only when logged in. A non-object reply stores nothing, so the next launch asks again.
	 */
	private void requestOnlineConfig() {
		if (taskRequestOnlineConfig != null && taskRequestOnlineConfig.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestOnlineConfig.cancel(true);
		}
		taskRequestOnlineConfig = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_app_settings";
		if (UILApplication.getTicket() != null) {
			request.addArgument("userId", UILApplication.getTicket().UserId);
			request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
		}
		taskRequestOnlineConfig.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (response.ResponseHTML.startsWith("{")) {
							SharedPreferencesUtils.putOnline(MainActivity.this.getApplicationContext(), response.ResponseHTML);
						}
					}
				}
			}
		});
		taskRequestOnlineConfig.execute(request);
	}

	/**
	 * Runs GetClaimCoin after a 500 ms delay on a new main-thread Handler.
	 */
	private void InitLoginTask() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				GetClaimCoin();
			}
		}, 500);
	}

	/**
	 * Fetches the login-days reward list. A dialog appears only when "result" holds at least one
	 * task, "allExpired" is false and "todayIndex" is not -1. A missing allExpired defaults to
	 * true, so no dialog; a missing todayIndex defaults to 0. For example,
	 * {"result":[…],"allExpired":false,"todayIndex":2} shows the dialog with day 2. Errors are
	 * shown in a toast, and bad JSON is logged.
	 */
	private void GetClaimCoin() {
		if (UILApplication.getTicket() != null) {
			if (taskRequestClaim != null && taskRequestClaim.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestClaim.cancel(true);
			}
			taskRequestClaim = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/market/get_logindays_task_list";
			request.addArgument("userId", UILApplication.getTicket().UserId);
			taskRequestClaim.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
				@Override
				public void OnPostExecute(ResponsePacket response) {
					if (!isFinishing()) {
						if (response.Error != null) {

							Utility.showToast(MainActivity.this, response.Error.Message, Toast.LENGTH_LONG);
						} else {
							if (response.ResponseHTML.startsWith("{")) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response.ResponseHTML);
									if (!jsonObject.isNull("result")) {
										ArrayList<CoinTask> Cointasks;
										Cointasks = CoinTask.parseJsonArrary(jsonObject.getString("result"));
										if (Cointasks != null && Cointasks.size() > 0) {
											boolean allExpired = true;
											if (!jsonObject.isNull("allExpired")) {
												allExpired = jsonObject.getBoolean("allExpired");
											}
											int todayIndex = 0;
											if (!jsonObject.isNull("todayIndex")) {
												todayIndex = jsonObject.getInt("todayIndex");
											}
											if (!allExpired && todayIndex != -1)
												ShowTaskDialog(Cointasks, allExpired, todayIndex);
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}
					}
				}
			});
			taskRequestClaim.execute(request);
		}
	}

	/**
	 * Shows the login-days dialog. Its width is set after show(): screen width minus 20 dp, with
	 * wrap-content height.
	 */
	private void ShowTaskDialog(ArrayList<CoinTask> Coins, Boolean allExpired, int todayIndex) {
		TaskLoginDialog dialog = new TaskLoginDialog(MainActivity.this, R.style.MyDialog, Coins, allExpired, todayIndex);
		dialog.show();
		dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(MainActivity.this, 20), LayoutParams.WRAP_CONTENT);
	}
}
