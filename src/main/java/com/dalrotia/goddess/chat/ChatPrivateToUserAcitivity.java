/*
 * Runs a one-to-one chat screen with the user whose id arrives in the "toUser" intent extra. It
 * shows up to 20 stored logs from the local database, asks the server for newer ones, and pages
 * older history when the list is scrolled to its top. PrivateMessageReceiver turns incoming
 * broadcasts (messages, coin rewards, gifts) into ChatLog rows in the shared chatAdapter. Text is
 * sent through ChatTaskAsy, while pictures and voice clips are uploaded on the shared pool; each
 * reply sets the row's Send state (1 pending, 0 sent, 2 failed) and saves the log locally. Server
 * settings and error 601 decide whether the privilege purchase panel shows, and GetFinance buys
 * it.
 */
package com.dalrotia.goddess.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.entity.wordsEnty;
import com.dalrotia.goddess.chat.inteface.AdapterInterface;
import com.dalrotia.goddess.chat.showview.AnimationGiftView;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.BodyMesage;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.ChatReceiverBody;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.OnlineConfig;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.State;
import com.dalrotia.goddess.library.entity.TodayGift;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.fragment.ConfirmDialogTitleMesage;
import com.dalrotia.goddess.library.fragment.TaskDialogHelper;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.trans.UploadFile;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.ImageUrlPath;
import com.dalrotia.goddess.library.util.ImageUtil;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.FlakeView;
import com.dalrotia.goddess.main.Manifest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPrivateToUserAcitivity extends ChatBaseActivity implements
		AdapterInterface, ChatTaskAsy.TaskChatDateListener {
	/**
	 * Action for incoming chat messages; the ChatReceiverBody travels as a serializable extra
	 * under KEY_MESSAGE.
	 */
	public static final String MESSAGE_PRIVATE_RECEIVED_ACTION = "com.dalrotia.goddess.chat.private.MESSAGE_RECEIVED_ACTION";
	/**
	 * Action for reward and gift events; the BodyMesage travels under KEY_BODY and its Cmd field
	 * picks the row type.
	 */
	public static final String MESSAGE_PRIVATE_ACTION_BODY = "com.dalrotia.goddess.chat.private.MESSAGE_RECEIVED_ACTION_BODY";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_BODY = "BODY";
	/**
	 * Static copy of the partner id as text, set in onCreate and onResume and reset to an empty
	 * string in onDestroy.
	 */
	public static String PrivatetoUser = "";
	private PrivateMessageReceiver mMessageReceiver;
	/**
	 * Number of unread rows below the visible area, shown in ChatReadCount; SetCountRead raises
	 * it, and onScroll trims it or clears it at the bottom.
	 */
	protected int count = 0;
	/**
	 * True while an older-history load is running; onScrollStateChanged will not start another
	 * until it is cleared.
	 */
	protected boolean isGetMore;
	/**
	 * Set by onScroll while the first row is visible and the list holds at least 20 rows; consumed
	 * once the scroll comes to rest.
	 */
	private boolean loadingMore;
	private String toUserIcon;
	private String toUserNick;
	private long toUser;
	private TextView txtTitle;
	private LinearLayout BtnBack;
	protected TextView ChatReadCount;
	/**
	 * Tag passed to the adapter and to stopThread so it can tell this screen's playback apart.
	 */
	private String Key = "Private";
	/**
	 * True while the last row is visible. Incoming rows then scroll the list to the end; otherwise
	 * they raise the unread badge instead.
	 */
	public boolean VisitItemFlag = true;
	private DBSevice db;
	private View Hint;
	private TextView Empty;
	private LinearLayout PrivilegeLayout;
	private Button btnBuyGift100;
	private LinearLayout PrivilagePhoto;
	private ImageView PrivilagePlus;
	private TextView PrivilagePhotoTxt;
	private TextView txtDeleteLine;
	private TextView txtHideOriginalMoney;
	private AsyncTaskRequestAPI LogNewTask;
	private AsyncTaskRequestAPI LogBeforeTask;
	private TextView txtHideContent;
	private TextView ImgPhotoBuy;
	private OnlineConfig onlineConfig;
	private AsyncTaskRequestAPI taskRequestOnlineConfig;
	private AsyncTaskRequestAPI taskRequestFinance;
	ConfirmDialog DialogFinance;
	/**
	 * Once true, both the back key and the back button only hide the privilege panel instead of
	 * leaving the screen.
	 */
	private boolean PrivilegedVisten = false;
	/**
	 * Gates the 2-second unread poll: SelcetNewChatRunable reposts itself only while this is true.
	 */
	private boolean pollUnread;

	/**
	 * Returns true when an input panel was closed. Because of the short-circuit, hideChateditToken
	 * runs only when GonePlusAll returned false.
	 */
	public boolean FlagBack() {
		if (GonePlusAll() || hideChateditToken()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Order matters: a visible privilege panel that has been flagged is closed first, then any
		// open input panel, and only then is the screen finished.
		if (PrivilegeLayout.getVisibility() == View.VISIBLE
				&& PrivilegedVisten) {
			PrivilegeLayout.setVisibility(View.GONE);
		} else {
			if (!FlagBack()) {
				finish();
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For a goddess account the consume count is reset to -1 on each open, and ShowPrivate
		// only shows its dialog when that count is -2, so the dialog stays off here.
		if (UILApplication.getTicket() != null
				&& UILApplication.getTicket().IsGoddess) {
			SharedPreferencesUtils.putConsumeCount(this, -1, getLoginUserId());
		}
		setContentView(R.layout.chat_private_to_user);
		// A missing extra gives 0, which then becomes the partner id in every request.
		toUser = getIntent().getLongExtra("toUser", 0);
		toUserId = "" + toUser;
		PrivatetoUser = "" + toUser;
		toUserNick = getIntent().getStringExtra("toUserNick");
		toUserIcon = getIntent().getStringExtra("toUserIcon");
		txtTitle = (TextView) findViewById(R.id.labTitle);
		txtTitle.setText(toUserNick);
		// initData needs chatAdapter and listView from init and the views from initViews, so this
		// order of calls must be kept.
		initViews();
		initPrivilage();
		init();
		registerMessageReceiver();
		initData();
	}

	private void initPrivilage() {
		PrivilagePhoto = (LinearLayout) findViewById(R.id.PrivilagePhoto);
		PrivilagePlus = (ImageView) findViewById(R.id.PrivilagePlus);
		PrivilegeLayout = (LinearLayout) findViewById(R.id.PrivilegeLayout);
		PrivilegeLayout.setVisibility(View.GONE);
		btnBuyGift100 = (Button) findViewById(R.id.btnBuy);
		PrivilagePhotoTxt = (TextView) findViewById(R.id.PrivilagePhotoTxt);
		btnBuyGift100.setOnClickListener(onClickListenerPrivilege);
		txtDeleteLine = (TextView) findViewById(R.id.txtDeleteLine);
		// The strike-through bit is ORed into the existing paint flags so the other flags stay
		// set.
		txtDeleteLine.getPaint().setFlags(txtDeleteLine.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		txtHideOriginalMoney = (TextView) findViewById(R.id.txtHideOriginalMoney);
		txtHideOriginalMoney.getPaint().setFlags(txtHideOriginalMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		txtHideContent = (TextView) findViewById(R.id.txtHideContent);
		ImgPhotoBuy = (TextView) findViewById(R.id.ImgPhotoBuy);
	}

	/**
	 * Marks the conversation read, shows up to the 20 newest stored logs (Integer.MAX_VALUE puts
	 * no upper bound on LogId), then asks the server for what came after the last local LogId.
	 */
	private void initData() {
		db = DBUtil.getDbSevice(this);
		db.setHasReadedLast(UILApplication.getTicket().UserId, toUser);
		chatAdapter.addAll(db.getPrivatechatLogList(20, UILApplication
				.getTicket().UserId, toUser, Integer.MAX_VALUE));
		// Selecting the position equal to the count scrolls to the end of the list.
		listView.setSelection(chatAdapter.getCount());
		if (chatAdapter.getCount() > 0) {
			loadLogNew(
					chatAdapter.getItem(chatAdapter.getCount() - 1).LogId,
					"" + getLoginUserId(), toUserId);
		} else {
			// With nothing stored locally, logId 0 asks for the latest page, which loadLogNew
			// saves with SaveChatLog.
			loadLogNew(0, "" + getLoginUserId(), toUserId);
		}

	}

	@Override
	protected void onPause() {
		// Clearing the flag matters as well as removeCallbacks: a poll already running on its
		// background thread would otherwise repost itself after this point.
		pollUnread = false;
		mhHandler.removeCallbacks(SelcetNewChatRunable);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Repeats the extra reads from onCreate so the partner fields and the static PrivatetoUser
		// are set again each time the screen comes back.
		toUser = getIntent().getLongExtra("toUser", 0);
		toUserId = "" + toUser;
		PrivatetoUser = "" + toUser;
		toUserNick = getIntent().getStringExtra("toUserNick");
		toUserIcon = getIntent().getStringExtra("toUserIcon");
		SendPrivateSendBrocast.flag = true;
		pollUnread = true;
		mhHandler.postDelayed(SelcetNewChatRunable, 2000);
		// true keeps the privilege panel hidden in the branches of requestOnlineConfig that check
		// the flag.
		requestOnlineConfig(true);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes what onResume and init set up: the broadcast flag, the static partner id, the
		// receiver, the pending hint fade and the SoundPool, which cannot play after release.
		SendPrivateSendBrocast.flag = false;
		PrivatetoUser = "";
		unregisterReceiver(mMessageReceiver);
		mhHandler.removeCallbacks(alRunnable);
		sp.release();
		super.onDestroy();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new PrivateMessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority puts this receiver early among receivers of an ordered broadcast for these
		// actions.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_PRIVATE_RECEIVED_ACTION);
		filter.addAction(MESSAGE_PRIVATE_ACTION_BODY);
		// Only broadcasts from this app reach the receiver: from API 33 it is registered as not
		// exported, and before that a sender needs the app's own signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter,
					Manifest.permission.JPUSH_MESSAGE, null);
		}
	}

	/**
	 * Fetches a received voice clip on the pool thread into filename, then, on the main thread,
	 * builds a Type 3 row with timeCount parsed from time. Download errors are ignored, and the
	 * existence check below decides whether a row appears.
	 */
	public void RunTaskDwonLoadSound(final ChatReceiverBody bean,
			final String filename, final String time) {
		pool.run(new Runnable() {
			@Override
			public void run() {
				TransServer server = new TransServer();
				server.Download(bean.Content, filename, true,
						new ResponseHandler() {
							@Override
							public void onError(Object source,
									RequestPacket request, Exception e) {
							}
						});
				File startPicFile = new File(filename);
				// only show the voice message once the file has been downloaded
				if (startPicFile.exists()) {
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							ChatLog chatBean = new ChatLog();
							chatBean.Type = Integer.valueOf(bean.Type);
							chatBean.Level = bean.Level;
							chatBean.Content = bean.Content;
							chatBean.Pubtime = bean.Pubtime;
							chatBean.RoomId = Integer.valueOf(bean.Room);
							chatBean.UserId = Integer.valueOf(bean.From);
							chatBean.UserNick = bean.User;
							chatBean.LogId = bean.ChatId;
							chatBean.IsGoddess = bean.IsGoddess;
							chatBean.News = 0;
							int user = Integer.valueOf(bean.From);
							// The mask keeps the low 13 bits of the sender id. For example From
							// "10000" gives 10000 & 8191 = 1808, so the icon path ends in
							// /s/icon/u/1808/10000 followed by IconSuf.
							user = user & 0x1fff;
							String s = UILApplication.getWebServerImage()
									+ "/s/icon/u/" + user + "/"
									+ Integer.valueOf(bean.From) + bean.IconSuf;
							chatBean.UserIcon = s;
							// Integer.valueOf throws NumberFormatException when the duration text
							// is not a number.
							chatBean.timeCount = Integer.valueOf(time);
							chatAdapter.add(chatBean);
							chatAdapter.notifyDataSetChanged();
							// If the user is reading the end of the list, jump to the new row;
							// otherwise only count it as unread.
							if (VisitItemFlag) {
								listView.setSelection(chatAdapter.getCount());
							} else {
								SetCountRead();
							}
						}
					});
				}
			}
		}, false);
	}

	public class PrivateMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_PRIVATE_RECEIVED_ACTION.equals(intent.getAction())) {
				final ChatReceiverBody bean = (ChatReceiverBody) intent
						.getSerializableExtra(KEY_MESSAGE);
				// Types "1" and "2" become rows at once; "3" needs its audio file first and goes
				// through RunTaskDwonLoadSound; any other type is dropped.
				if (bean.Type.equals("1") || bean.Type.equals("2")) {
					ChatLog chatBean = new ChatLog();
					chatBean.Type = Integer.valueOf(bean.Type);
					chatBean.Content = bean.Content;
					chatBean.Vip = bean.Vip;
					chatBean.GoddessId = Integer.valueOf(bean.To);
					chatBean.UserId = Integer.valueOf(bean.From);
					chatBean.Pubtime = bean.Pubtime;
					chatBean.UserNick = bean.User;
					chatBean.LogId = bean.ChatId;
					chatBean.Level = bean.Level;
					chatBean.IsGoddess = bean.IsGoddess;
					chatBean.RoomId = -1;
					int user = Integer.valueOf(bean.From);
					user = user & 0x1fff;
					String s = "" + UILApplication.getWebServerImage()
							+ "/s/icon/u/" + user + "/"
							+ Integer.valueOf(bean.From) + bean.IconSuf;
					chatBean.UserIcon = s;
					// The row ends up with the room from the message; the -1 set above does not
					// last.
					chatBean.RoomId = Integer.valueOf(bean.Room);
					chatAdapter.add(chatBean);
					chatAdapter.notifyDataSetChanged();
					if (VisitItemFlag) {
						listView.setSelection(chatAdapter.getCount());
					} else {
						SetCountRead();
					}
				} else {
					if (bean.Type.equals("3")) {
						// The local path is the image-loader disk cache folder plus the MD5 name
						// of the content URL, the same naming used for cached photos.
						final String file = ImageLoader
								.getInstance()
								.getDiskCache()
								.getDirectory()
								.getAbsolutePath()
								+ "/"
								+ new Md5FileNameGenerator()
										.generate(bean.Content);
						RunTaskDwonLoadSound(bean, file, bean.T);
					}
				}
			}
			if (MESSAGE_PRIVATE_ACTION_BODY.equals(intent.getAction())) {
				BodyMesage body = (BodyMesage) intent
						.getSerializableExtra(KEY_BODY);
				// Cmd "11" becomes a Type 4 row whose Content is the coin amount; Cmd "12" becomes
				// a Type 5 gift row; other commands add nothing.
				if (body.Cmd.equals("11")) {
					ChatLog chatBean = new ChatLog();
					chatBean.Type = 4;
					chatBean.Content = String.valueOf(body.Data.Money);
					chatBean.UserId = Integer.valueOf(body.Data.UserId);
					chatBean.RoomId = Integer.valueOf(body.Data.RoomId);
					chatBean.Pubtime = System.currentTimeMillis();
					chatBean.UserNick = body.Data.UserNick;
					chatBean.GoddessId = Integer.valueOf(body.Data.GoddessId);
					chatBean.Level = body.Data.Level;
					chatBean.Vip = body.Data.Vip;
					chatBean.IsGoddess = body.Data.IsGoddess;
					// A missing LogId is stored as 0 so the row still has a number.
					if (body.Data.LogId == null) {
						chatBean.LogId = 0;
					} else {
						chatBean.LogId = body.Data.LogId;
					}
					chatBean.UserIcon = body.Data.UserIcon;
					chatBean.RoomId = Integer.valueOf(body.Data.RoomId);
					chatAdapter.add(chatBean);
					chatAdapter.notifyDataSetChanged();
					if (VisitItemFlag) {
						listView.setSelection(chatAdapter.getCount());
					} else {
						SetCountRead();
					}
					// Effects play only for rewards from another user. Flakes follow the amount,
					// e.g. 900 passes the 800 test and drops 20; 60 or less drops none, but the
					// coin sound still plays.
					if (getLoginUserId() != chatBean.UserId.intValue()) {
						if (body.Data.Money.intValue() > 10000) {
							flakeView.addFlakes(100);
						} else if (body.Data.Money.intValue() > 8000) {
							flakeView.addFlakes(80);
						} else if (body.Data.Money.intValue() > 2000) {
							flakeView.addFlakes(60);
						} else if (body.Data.Money.intValue() > 1000) {
							flakeView.addFlakes(40);
						} else if (body.Data.Money.intValue() > 800) {
							flakeView.addFlakes(20);
						} else if (body.Data.Money.intValue() > 500) {
							flakeView.addFlakes(15);
						} else if (body.Data.Money.intValue() > 90) {
							flakeView.addFlakes(10);
						} else if (body.Data.Money.intValue() > 60) {
							flakeView.addFlakes(6);
						}
						// SoundPool.play with full left and right volume, priority 0, no loop and
						// normal rate.
						sp.play(music_coin, 1, 1, 0, 0, 1);
					}
				} else if (body.Cmd.equals("12")) {
					ChatLog chatBean = new ChatLog();
					chatBean.Type = 5;
					chatBean.Content = body.Data.Unit + body.Data.Name;
					chatBean.Money = String.valueOf(body.Data.Money);
					chatBean.Num = String.valueOf(body.Data.Num);
					chatBean.RoomId = Integer.valueOf(body.Data.RoomId);
					chatBean.UserId = Integer.valueOf(body.Data.UserId);
					chatBean.GoddessId = Integer.valueOf(body.Data.GoddessId);
					chatBean.Pubtime = System.currentTimeMillis();
					chatBean.Level = body.Data.Level;
					chatBean.Vip = body.Data.Vip;
					chatBean.UserNick = body.Data.UserNick;
					chatBean.IsGoddess = body.Data.IsGoddess;
					if (body.Data.LogId == null) {
						chatBean.LogId = 0;
					} else {
						chatBean.LogId = body.Data.LogId;
					}
					chatBean.GifIcon = body.Data.GiftIcon;
					chatBean.UserIcon = body.Data.UserIcon;
					// Per-item value for the animation, e.g. Money 300 and Num 3 give 100; a Num
					// of 0 would make this division throw.
					int moneyNum = Integer.valueOf(chatBean.Money)
							/ Integer.valueOf(chatBean.Num);
					if (getLoginUserId() != chatBean.UserId.intValue()) {
						// The gift animation and sound are skipped for gifts sent by the logged-in
						// user.
						AnimationGiftView.GifVIewRound(animtionGifLayout,
								ChatPrivateToUserAcitivity.this,
								chatBean.GifIcon, Integer.valueOf(chatBean.Num),
								mhHandler, moneyNum, body.Data.AnimType);
						sp.play(music_gift, 1, 1, 0, 0, 1);
					}
					chatAdapter.add(chatBean);
					chatAdapter.notifyDataSetChanged();
					if (VisitItemFlag) {
						listView.setSelection(chatAdapter.getCount());
					} else {
						SetCountRead();
					}
				}
			}
		}
	}

	ListView listView;
	ChatAdapter chatAdapter;
	FlakeView flakeView;
	private AbsoluteLayout animtionGifLayout;

	SoundPool sp;
	private int music;
	private int music_gift;
	private int music_coin;
	/**
	 * One pool shared by voice downloads, photo and voice uploads, and saving history pages.
	 */
	private ThreadPool pool = new ThreadPool(1, 1, 1, 5);
	/**
	 * Polls the unread private-chat count: the database query runs on a new thread, and the badge
	 * is updated through the handler. For example 150 shows "99+" and 0 hides the badge.
	 */
	public Runnable SelcetNewChatRunable = new Runnable() {
		@Override
		public void run() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DBSevice db = DBUtil
							.getDbSevice(ChatPrivateToUserAcitivity.this);
					final long count = db.getCountPrivateChat(getLoginUserId());
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							if (count >= 1) {
								txtMenuPrivateCount.setVisibility(View.VISIBLE);
								if (count > 99) {
									txtMenuPrivateCount.setText("99+");
								} else {
									txtMenuPrivateCount.setText(count + "");
								}
							} else {
								txtMenuPrivateCount.setVisibility(View.GONE);
							}
							if (pollUnread) {
								// Removing before reposting keeps a single pending copy, even if
								// onResume has already queued one.
								mhHandler.removeCallbacks(SelcetNewChatRunable);
								mhHandler.postDelayed(SelcetNewChatRunable, 2000);
							}
						}
					});
				}
			}).start();
		}
	};

	private void init() {
		// At most 10 sounds at once on the system stream; the ids returned by load are what play
		// needs later.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(ChatPrivateToUserAcitivity.this, R.raw.zhangsheng, 1);
		music_gift = sp.load(ChatPrivateToUserAcitivity.this, R.raw.woo, 1);
		music_coin = sp.load(ChatPrivateToUserAcitivity.this, R.raw.diaoluo_da,
				1);
		// 获取页面组件
		listView = (ListView) findViewById(R.id.chat_listview);
		Hint = findViewById(R.id.HInt);

		Empty = (TextView) findViewById(R.id.txtEmpty);

		// The reward hint is built only until the first send is recorded by
		// putFistLoginSendPrivate; it includes GainChatPrivate from the app's online config.
		if (!SharedPreferencesUtils
				.FistLoginSendPrivate(ChatPrivateToUserAcitivity.this)) {
			String s = "给女神发私信，" + " <br/>马上和女神一对一私密聊天哦～ <br/>"
					+ "<font color=#e53736>" + "首次发送得"
					+ UILApplication.GetOnlineConfig().GainChatPrivate
					+ "神币</font> ";
			Empty.setText(Html.fromHtml(s));
		}
		// The list shows Empty in place of rows while the adapter is empty.
		listView.setEmptyView(Empty);

		animtionGifLayout = (AbsoluteLayout) findViewById(R.id.chat_main_animation_gift);
		LinearLayout container = (LinearLayout) findViewById(R.id.chat_main_flake_container);
		ChatReadCount = (TextView) findViewById(R.id.txtReadCount);
		ChatReadCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(chatAdapter.getCount());
			}
		});
		ChatReadCount.setVisibility(View.GONE);
		flakeView = new FlakeView(this);
		container.addView(flakeView);
		// The activity is passed as the adapter's callback, which is how resend, playback and menu
		// requests come back here.
		chatAdapter = new ChatAdapter(this, this, listView, Key, toUserNick,
				false, null);
		listView.setAdapter(chatAdapter);
		BtnBack = (LinearLayout) findViewById(R.id.btnBack);
		// Unlike onBackPressed, this button does not close input panels first; it either hides the
		// flagged privilege panel or finishes.
		BtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PrivilegeLayout.getVisibility() == View.VISIBLE
						&& PrivilegedVisten) {
					PrivilegeLayout.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
		});
		listView.setOnScrollListener(onScrollListener);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ontuchGone();
				// Returning false leaves the touch to the list so scrolling still works.
				return false;
			}
		});
		// The hint starts fading 5 seconds after the screen is built.
		mhHandler.postDelayed(alRunnable, 5000);
	}

	public void ontuchGone() {
		GonePlusAll();
		hideChateditToken();
	}

	/**
	 * Fades the hint from opaque to clear over 300 ms; the end listener sets it GONE because an
	 * AlphaAnimation without fillAfter would show the view again when it ends.
	 */
	Runnable alRunnable = new Runnable() {
		@Override
		public void run() {
			// 透明度动画
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(300);// 设置动画显示时间
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 动画结束后将控件设置为不可见的
					Hint.setVisibility(View.GONE);
				}
			});
			Hint.startAnimation(alphaAnimation);
		}
	};

	/**
	 * Paging is split in two: onScroll only notes that the top was reached, and the load starts
	 * when scrolling stops, so one fling triggers at most one load.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				if (loadingMore && !isGetMore) {
					loadingMore = false;
					// isGetMore is set before the load so a second idle event cannot start another
					// one.
					isGetMore = true;
					MoreRequset();
				}
			}
		}

		// Older history comes from the local database first: 20 logs before the top row's LogId.
		// Only when none are left is the server asked, and isGetMore then stays true until that
		// reply is saved or the request fails, which blocks repeat loads.
		private void MoreRequset() {
			// getItem(0) needs a non-empty adapter, which the 20-row test in onScroll ensures
			// before loadingMore can be true.
			ArrayList<ChatLog> arrayList = db.getPrivatechatLogList(20,
					UILApplication.getTicket().UserId, toUser, chatAdapter
							.getItem(0).LogId);
			chatAdapter.addAll(0, arrayList);
			if (arrayList.size() == 0) {
				loadBeforeNew(chatAdapter.getItem(0).LogId, "" + getLoginUserId(),
						toUserId);

			} else {
				isGetMore = false;
			}
			chatAdapter.notifyDataSetChanged();
			// Keeps the old top row in view: after 20 rows are prepended, row 20 is the row that
			// was first before.
			listView.setSelection(arrayList.size());
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The end is visible when the first visible index plus the visible count equals the
			// total, e.g. 0 + 10 == 10.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				// /如果滚动到底部把未滚动到底部的未检查消息的值清空
				count = 0;
				ChatReadCount.setVisibility(View.GONE);
				VisitItemFlag = true;
			} else {
				VisitItemFlag = false;
				// /如果第一个显示的索引，可见Item数，总Item数相减小于未看消息的条数
				// /把差值作为未读条数，显示未读消息
				if (((totalItemCount - firstVisibleItem - visibleItemCount) < count)) {
					// Example: total 50, first 30, visible 10 leaves 10 rows below; an unread
					// count of 15 drops to 10.
					count = (totalItemCount - firstVisibleItem - visibleItemCount);
					ChatReadCount.setText(count + "");
				}
			}
			// 滚动到最顶端了，自动加载下一页
			if (firstVisibleItem == 0 && chatAdapter.getCount() >= 20) {
				loadingMore = true;
			} else {
				loadingMore = false;
			}
		}
	};

	@Override
	public void StopPlaySound() {
		// Both static adapter flags must be set to stop the playback thread for Key; otherwise
		// only the current playback is stopped.
		if (ChatAdapter.FlagSound && ChatAdapter.isStop) {
			chatAdapter.stopThread(Key);
		} else {
			chatAdapter.StopPlay();
		}
	}

	@Override
	public void WeekStopPlay() {
		chatAdapter.StopPlay();
	}

	@Override
	public void creatSound() {
		// time is the recording length. One second or more that ended normally is sent; every
		// other case deletes the file. time returns to 0 on every path.
		if (time >= 1) {
			if (StopOverRecord) {
				SharedPreferencesUtils
						.putFistLoginSendPrivate(getApplicationContext());
				ChatLog bean = new ChatLog();
				bean.Content = fileName;
				bean.timeCount = time;
				bean.UserId = getLoginUserId();
				bean.Pubtime = System.currentTimeMillis();
				bean.Type = 3;
				bean.Send = 1;
				chatAdapter.add(bean);
				chatAdapter.notifyDataSetChanged();
				listView.setSelection(chatAdapter.getCount());
				// The file lives at sFileurl plus the MD5 of fileName, the same path RestSendSound
				// rebuilds from the row's Content; the position is the row added just above.
				PoolSound(sFileurl
						+ new Md5FileNameGenerator().generate(fileName), String
						.valueOf(time), "0", chatAdapter.getCount() - 1,
						fileName, bean.Pubtime);
				time = 0;
			} else {
				time = 0;
				File f = new File(sFileurl
						+ new Md5FileNameGenerator().generate(fileName));
				f.delete();
			}
		} else {
			Toast.makeText(ChatPrivateToUserAcitivity.this, "少于一秒钟", Toast.LENGTH_LONG).show();
			time = 0;
			File f = new File(sFileurl
					+ new Md5FileNameGenerator().generate(fileName));
			f.delete();
		}
	}

	/**
	 * Bundles the upload details into a PooLRunable and queues it on the shared pool.
	 */
	public void PoolSound(String filename, String time, String roomid,
			int postion, String name, Long Pubtime) {
		PooLRunable runnableDate = new PooLRunable(filename, time, roomid,
				postion, name, Pubtime);
		pool.run(runnableDate, false);
	}

	/**
	 * Uploads one voice file to /send_voice_message with its duration. postion and Pubtime
	 * identify the row so SendFinsh or SendErro can find it even if rows have shifted.
	 */
	public class PooLRunable implements Runnable {
		public String fileNameRun;
		public String PoolTime;
		public String roomid;
		public int postion;
		public String name;
		public Long Pubtime;

		public PooLRunable(String filename, String time, String roomid,
				int postion, String name, Long puLong) {
			fileNameRun = filename;
			PoolTime = time;
			this.roomid = roomid;
			this.postion = postion;
			this.name = name;
			Pubtime = puLong;
		}

		@Override
		public void run() {
			TransServer server = new TransServer(
					UILApplication.getWebServerHost());
			RequestPacket requestPacket = new RequestPacket();
			requestPacket.api = "/send_voice_message";
			requestPacket.addArgument("userId", String.valueOf(getLoginUserId()));
			requestPacket.addArgument("to", String.valueOf(toUser));
			requestPacket.addArgument("type", "1");
			requestPacket.addArgument("duration", PoolTime);
			ApiUtils.packagingArgument(requestPacket);
			requestPacket.uploadFile = new UploadFile(fileNameRun, "voiceFile",
					"application/octet-stream");
			final ResponsePacket responsePhoto = new ResponsePacket();
			server.uploadWidthSocket(requestPacket, new ResponseHandler() {
				@Override
				public void onError(Object source, RequestPacket request,
						final Exception e) {
					// Failures are handled on the main thread: the row is marked failed, and the
					// generic toast is skipped for ServerException.
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							SendErro(postion, roomid, Pubtime);
							responsePhoto.Error = new ResponseError();
							if (!e.getClass()
									.equals(ServerException.class)) {
								Toast.makeText(
										ChatPrivateToUserAcitivity.this,
										getResources()
												.getString(
														R.string.chat_chat_sound_error_message),
										1).show();
							}
						}
					});
				}

				@Override
				public void onArriveSlice(Object source, int totalSize,
						int sliceIndex, int completed) {
					super.onArriveSlice(source, totalSize, sliceIndex,
							completed);
				}

				@Override
				public void onReceive(Object source, RequestPacket request,
						final String response) {
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							// A parsed error means the server refused: 501 shows the server's
							// message, 600 opens the recharge dialog, and any other code goes to
							// SendError (which only acts on 601) plus a generic toast.
							responsePhoto.Error = ResponseError
									.parseJson(response);
							if (responsePhoto.Error != null) {
								SendErro(postion, roomid, Pubtime);
								if (responsePhoto.Error.Code.intValue() == 501) {
									Toast.makeText(
											getApplicationContext(),
											responsePhoto.Error.Message,
											Toast.LENGTH_SHORT).show();
								} else if (responsePhoto.Error.Code.intValue() == 600) {
									SendBuyErro();
								} else {
									SendError(responsePhoto.Error.Code,
											responsePhoto.Error.Message);
									Toast.makeText(
											ChatPrivateToUserAcitivity.this,
											getResources()
													.getString(
															R.string.chat_chat_sound_error_message),
											1).show();
								}
							} else {
								ChatLog chatlog = new ChatLog();
								chatlog.Content = name;
								chatlog.RoomId = -1;
								JSONObject object = null;
								try {
									object = new JSONObject(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String consume = null;
								String income = null;
								String GiftPrivateChats = null;
								if (object != null
										&& !object.isNull("Consume")) {
									consume = object.optString("Consume");
									ConsumeToast(consume);
								}
								if (object != null && !object.isNull("Income")) {
									income = object.optString("Income");
								}
								if (object != null
										&& !object
												.isNull("GiftPrivateChats")) {
									GiftPrivateChats = object
											.optString("GiftPrivateChats");
								}

								// Prices missing from the reply stay 0 and are still written by
								// ChatPrice.
								int tPrice = 0;
								int pPrice = 0;
								int vPrice = 0;
								if (object != null
										&& !object.isNull("TextPrice")) {
									tPrice = object.optInt("TextPrice");
								}
								if (object != null
										&& !object.isNull("PicturePrice")) {
									pPrice = object.optInt("PicturePrice");
								}
								if (object != null
										&& !object.isNull("VoicePrice")) {
									vPrice = object.optInt("VoicePrice");
								}
								ChatPrice(tPrice, pPrice, vPrice);
								SendFinsh(postion, roomid, name, Pubtime,
										income, consume, GiftPrivateChats);

								if (object != null && !object.isNull("LogId")) {
									chatlog.LogId = object.optInt("LogId");
								} else {
									// When the reply has no LogId field and is a bare number, the
									// whole reply is the id, e.g. "12345" becomes 12345.
									chatlog.LogId = Integer.valueOf(response);
								}
								chatlog.GoddessId = Integer
										.valueOf("" + toUser);
								chatlog.timeCount = Integer.valueOf(PoolTime);
								chatlog.Type = 3;
								chatlog.Pubtime = Pubtime;
								chatlog.UserId = getLoginUserId();
								chatlog.UserNick = UILApplication.getTicket().UserNick;
								chatlog.UserIcon = UILApplication.getTicket().UserIcon;
								// The log is saved with the sender's own nick and icon before the
								// null check, so a bare-number reply still stores the message but
								// no dialogue entry.
								DBUtil.getDbSevice(
										ChatPrivateToUserAcitivity.this)
										.saveChatLogRoom(chatlog);
								if (object == null) {
									return;
								}
								try {
									// The dialogue entry takes the partner's nick and icon
									// instead, along with DialogueId from the reply.
									chatlog.UserNick = toUserNick;
									chatlog.UserIcon = toUserIcon;
									DBUtil.getDbSevice(
											ChatPrivateToUserAcitivity.this)
											.SaveDialogue(
													chatlog,
													0,
													object.getLong("DialogueId"),
													1,
													"",
													UILApplication.getTicket().UserId,
													toUserIcon);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					// This runs on the upload's thread right away, before the posted runnable has
					// run.
					super.onReceive(source, request, response);
				}
			});
		}
	}

	@Override
	public void Adapterplay(String s, int i) {
		PlaySpeech(s, i);
	}

	/**
	 * Playback is handed to PlaySpeex along with the adapter, list, pool and handler it needs.
	 */
	protected void PlaySpeech(String tempFileName, int i) {
		PlaySpeex.PLaySpeex(sFileurl, tempFileName, mSpeechController,
				mSampleRate, chatAdapter, i, listView, pool, mhHandler,
				ChatPrivateToUserAcitivity.this);
	}

	@Override
	public void AdaoterStop() {

		mSpeechController.stopPlay();
	}

	/**
	 * Resends a failed text. The task reports back through this activity as TaskChatDateListener,
	 * which leads to SendFinsh or SendErro for row i.
	 */
	public void RestSendText(int i, ChatLog chatLog, ChatAdapter adapter) {

		ChatTaskAsy.ChatSendbean ChatsendbeanAsy = new ChatTaskAsy.ChatSendbean();
		ChatsendbeanAsy.context = getApplicationContext();
		ChatsendbeanAsy.userId = String.valueOf(getLoginUserId());
		ChatsendbeanAsy.room = String.valueOf("-1");
		ChatsendbeanAsy.to = String.valueOf(toUser);
		ChatsendbeanAsy.PubTime = chatLog.Pubtime;
		ChatsendbeanAsy.message = chatLog.Content;
		ChatsendbeanAsy.postion = chatAdapter.getCount() - 1;
		ChatsendbeanAsy.Icon = toUserIcon;
		ChatsendbeanAsy.Nick = toUserNick;
		ChatsendbeanAsy.type = 1;
		// This assignment replaces the one above, so the result is matched to row i.
		ChatsendbeanAsy.postion = i;
		adapter.getItem(i).Send = 1;
		ChatsendbeanAsy.userId = String.valueOf(getLoginUserId());
		ChatsendbeanAsy.taskChatDateListener = this;
		adapter.notifyDataSetChanged();
		ChatsendbeanAsy.sendLobby();
	}

	/**
	 * The cached file name is the MD5 of the row's Content, matching the name SubumitDialog gave
	 * the JPEG.
	 */
	public void RestSendPhoto(int i, ChatLog chatLog, ChatAdapter chatAdapter) {
		chatAdapter.getItem(i).Send = 1;
		chatAdapter.notifyDataSetChanged();
		pool.run(new SendPhotoRunable(ImageLoader.getInstance().getDiskCache()
				.getDirectory().getAbsolutePath()
				+ "/"
				+ new Md5FileNameGenerator().generate(chatLog.Content),
				String.valueOf(chatLog.RoomId), chatLog.Content), false);
	}

	/**
	 * Rebuilds the voice file path from Content the same way creatSound built it, and keeps the
	 * row's own Pubtime so the reply finds the row.
	 */
	public void RestSendSound(int i, ChatLog chatLog, ChatAdapter chatAdapter) {
		chatAdapter.getItem(i).Send = 1;
		chatAdapter.notifyDataSetChanged();
		PoolSound(
				sFileurl
						+ new Md5FileNameGenerator().generate(chatLog.Content),
				String.valueOf(chatLog.timeCount),
				String.valueOf(chatLog.RoomId), i, chatLog.Content,
				chatAdapter.getItem(i).Pubtime);
	}

	@Override
	public void DialogMenuUploder(final int i, final ChatLog chatLog,
			final ChatAdapter adapter) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setTitle("操作提示");

		// A failed text offers resend or copy; a failed picture or voice offers resend only; any
		// other text offers copy; other rows get no dialog.
		if (chatLog.Type.intValue() == 1
				&& chatLog.Send == 2) {
			dlgBuilder.setItems(R.array.chat_dialog_menu,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								RestSendText(i, chatLog, adapter);
								break;
							case 1:
								textCpy(chatLog.Content);
							}

						}
					}).show();
		} else if (chatLog.Type.intValue() == 2
				&& chatLog.Send == 2
				|| chatLog.Type.intValue() == 3
				&& chatLog.Send == 2) {
			dlgBuilder.setItems(R.array.chat_dialog_menu_sound_photo,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								if (chatLog.Type.intValue() == 2) {
									RestSendPhoto(i, chatLog, adapter);
								} else if (chatLog.Type.intValue() == 3) {
									RestSendSound(i, chatLog, adapter);
								}
								break;
							}

						}
					}).show();
		} else {
			if (chatLog.Type.intValue() == 1) {
				dlgBuilder.setItems(R.array.chat_dialog_menu_text,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									textCpy(chatLog.Content);
								}
							}
						}).show();
			}
		}
	}

	/**
	 * Copies plain text through the android.text ClipboardManager.
	 */
	public void textCpy(String s) {
		ClipboardManager cmb = (ClipboardManager) ChatPrivateToUserAcitivity.this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(s);
	}

	@Override
	public void SendArefresh(int i, ChatLog chatLog, ChatAdapter adapter) {
		// Text rows are copied, not resent; pictures and voice clips are resent.
		if (chatLog.Type.intValue() == 1) {
			textCpy(chatLog.Content);
		} else if (chatLog.Type.intValue() == 2) {
			RestSendPhoto(i, chatLog, adapter);
		} else if (chatLog.Type.intValue() == 3) {
			RestSendSound(i, chatLog, adapter);
		}
	}

	@Override
	public void EditeText(String s, int atId) {
	}

	@Override
	public void ChatEntyLobbyData(Lobby lobby) {
	}

	@Override
	public void OpenEntyRoom(Room room) {
	}

	@Override
	public void OpenEntyRoomError(String s, int code) {
	}

	@Override
	public void ChatRoomCreat(String s) {
	}

	@Override
	public void ChatRoomList(ArrayList<Room> rooms) {
	}

	@Override
	public void chatCloseRoom() {
	}

	@Override
	public void AddRoomid(Room room) {
	}

	@Override
	public void SendFinsh(int postion, String roomid, String message,
			Long Putime, String income, String consume, String meifei) {
		// Income shows a delayed toast, Consume may show the one-time dialog, and the free-message
		// count is stored one lower, e.g. "3" is saved as 2.
		if (income != null) {
			IncomeToast(income);
		}
		if (consume != null) {
			ShowPrivate(Integer.valueOf(consume));
		}

		if (meifei != null) {
			MianFei("" + (Integer.valueOf(meifei).intValue() - 1));
		}
		if (chatAdapter.getCount() > postion) {
			// Positions shift when older history is prepended, so Pubtime is compared. If the
			// stored position no longer matches, the list is searched from the end for the same
			// send time.
			if (!chatAdapter.getItem(postion).Pubtime.equals(Putime)) {
				for (int i = chatAdapter.getCount() - 1; i > 0; i--) {
					if (chatAdapter.getItem(i).Pubtime.equals(Putime)) {
						chatAdapter.getItem(i).Send = 0;
						break;
					}
				}
			} else {
				chatAdapter.getItem(postion).Send = 0;
			}
			chatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void SendErro(int postion, String roomid, Long putime) {
		if (chatAdapter.getCount() > postion) {
			if (!chatAdapter.getItem(postion).Pubtime.equals(putime)) {
				for (int i = chatAdapter.getCount() - 1; i > 0; i--) {
					if (chatAdapter.getItem(i).Pubtime.equals(putime)) {
						chatAdapter.getItem(i).Send = 2;
						break;
					}
				}

			} else {
				chatAdapter.getItem(postion).Send = 2;
			}
			chatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void ChatRoomListErro() {
	}

	@Override
	public void ChatWords(ArrayList<wordsEnty> worList) {
	}

	@Override
	public void ChatWordsErro() {
	}

	@Override
	public void ChatDeleteWordsEorro() {
	}

	@Override
	public void ChatDeleteWordsFinsh(int postion) {
	}

	@Override
	public void chatWordFinsh(wordsEnty wordsEnty) {
	}

	@Override
	public void ChatStateError() {
	}

	@Override
	public void ChatStateFinsh(State state) {
	}

	@Override
	public void creatText() {
		String s = ChatEdit.getText().toString();
		s = replaceBlank(s);
		// replaceBlank comes from the base class; text that is empty after it is not sent and the
		// field keeps its content.
		if (s != null && !s.equals("")) {
			SharedPreferencesUtils
					.putFistLoginSendPrivate(getApplicationContext());
			ChatLog bean = new ChatLog();
			bean.Content = s;
			bean.UserId = getLoginUserId();
			bean.Pubtime = System.currentTimeMillis();
			bean.Type = 1;
			bean.Send = 1;
			bean.Level = UILApplication.getTicket().Level;
			ChatEdit.setText("");
			chatAdapter.add(bean);
			// The redraw runs 50 ms later, but the row is already in the adapter, so count - 1
			// below is its position.
			mhHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(chatAdapter.getCount());
				}
			}, 50);
			ChatTaskAsy.ChatSendbean beantask = new ChatTaskAsy.ChatSendbean();
			beantask.context = getApplicationContext();
			beantask.userId = String.valueOf(getLoginUserId());
			beantask.room = "-1";
			beantask.PubTime = bean.Pubtime;
			beantask.to = String.valueOf(toUser);
			beantask.type = 1;
			beantask.message = bean.Content;
			beantask.postion = chatAdapter.getCount() - 1;
			beantask.Icon = toUserIcon;
			beantask.Nick = toUserNick;
			beantask.taskChatDateListener = this;
			beantask.sendLobby();
		}
	}

	@Override
	public void SubumitDialog(final Intent arg2) {
		// On confirm the picked image is scaled to fit 1024 by 1024, saved as JPEG quality 90 in
		// the image cache under the MD5 of "photo" plus the current millis, and that key becomes
		// the row's Content.
		ConfirmDialog dialog = new ConfirmDialog(this, "是否要上传这张图片",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferencesUtils
								.putFistLoginSendPrivate(getApplicationContext());
						getContentResolver();
						Uri uri = arg2.getData();
						String img_path = ImageUrlPath.getPath(
								getApplicationContext(), uri);
						final String s = "photo" + System.currentTimeMillis();
						Md5FileNameGenerator md5 = new Md5FileNameGenerator();
						final String s1 = md5.generate(s);
						Bitmap bitmap = ImageUtil.zoomBitmap(img_path, 1024, 1024);
						// An image that cannot be decoded ends the confirm handler with no row
						// added.
						if (bitmap == null) {
							return;
						}
						try {
							FileOutputStream out = new FileOutputStream(
									ImageLoader.getInstance().getDiskCache()
											.getDirectory().getAbsolutePath()
											+ "/" + s1);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
							out.flush();
							out.close();
							bitmap.recycle();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						final ChatLog bean = new ChatLog();
						bean.Content = s;
						bean.UserId = getLoginUserId();
						bean.Type = 2;
						bean.Pubtime = System.currentTimeMillis();
						bean.Send = 1;
						bean.RoomId = 0;
						// The row appears 2 seconds after confirm, and its upload is queued 1
						// second after that.
						mhHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								chatAdapter.add(bean);
								chatAdapter.notifyDataSetChanged();
								listView.setSelection(chatAdapter.getCount());
								mhHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										pool.run(new SendPhotoRunable(
												ImageLoader.getInstance()
														.getDiskCache()
														.getDirectory()
														.getAbsolutePath()
														+ "/" + s1, "0", s),
												false);
									}
								}, 1000);
							}
						}, 2000);
					}
				}, R.style.MyDialog);
		dialog.show();
		// The dialog is made 40 dp narrower than the screen.
		dialog.getWindow().setLayout(
				getWindowManager().getDefaultDisplay().getWidth()
						- Utility.dip2px(this, 40),
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Uploads one picture. The callbacks find the row by the tag surl, go two parents up and read
	 * the position from the tag of chat_adapter_me_loder; a row off screen is found by its Content.
	 */
	public class SendPhotoRunable implements Runnable {
		private String file;
		private String room;
		private String surl;

		public SendPhotoRunable(String filename, String room, String s) {
			this.file = filename;
			this.room = room;
			this.surl = s;
		}

		@Override
		public void run() {

			TransServer server = new TransServer(
					UILApplication.getWebServerHost());
			RequestPacket requestPacket = new RequestPacket();
			requestPacket.api = "/send_picture_message";
			requestPacket.addArgument("userId", getLoginUserId());
			requestPacket.addArgument("to", toUser);
			requestPacket.addArgument("type", "1");
			ApiUtils.packagingArgument(requestPacket);
			requestPacket.uploadFile = new UploadFile(file, "picFile",
					"application/octet-stream");
			final ResponsePacket responsePhoto = new ResponsePacket();
			server.uploadWidthSocket(requestPacket, new ResponseHandler() {
				@Override
				public void onError(Object source, RequestPacket request,
						Exception e) {
					// the upload answers on its own thread; the list is the UI thread's
					mhHandler.post(new Runnable() {
						@Override
						public void run() {

					// The row is looked up again at callback time, since rows may have moved while
					// the upload ran.
					int postion = chatAdapter.photoRowPosition(surl);
					if (chatAdapter.getCount() > postion) {
						chatAdapter.getItem(postion).Send = 2;
						mhHandler.post(new Runnable() {
							@Override
							public void run() {
								chatAdapter.notifyDataSetChanged();
							}
						});
					}
						}
					});
				}

				@Override
				public void onReceive(Object source, RequestPacket request,
						final String response) {
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
					responsePhoto.Error = ResponseError.parseJson(response);
					if (responsePhoto.Error != null) {
						// 600 opens the recharge dialog and other codes go to SendError; the
						// server's message is shown either way and the row is marked failed.
						if (responsePhoto.Error.Code.intValue() == 600) {
							SendBuyErro();
						} else {
							SendError(responsePhoto.Error.Code,
									responsePhoto.Error.Message);
						}
						Toast.makeText(getApplicationContext(),
								responsePhoto.Error.Message,
								Toast.LENGTH_SHORT).show();
						int postion = chatAdapter.photoRowPosition(surl);
						if (chatAdapter.getCount() > postion) {
							chatAdapter.getItem(postion).Send = 2;
							mhHandler.post(new Runnable() {
								@Override
								public void run() {
									chatAdapter.notifyDataSetChanged();
								}
							});
						}
					} else {
						int postion = chatAdapter.photoRowPosition(surl);

						if (chatAdapter.getCount() > postion) {
							chatAdapter.getItem(postion).Send = 0;
							mhHandler.post(new Runnable() {
								@Override
								public void run() {
									chatAdapter.notifyDataSetChanged();
								}
							});
						}
						// On success the sent picture is stored with the surl key as Content;
						// prices here are written only when present in the reply.
						ChatLog chatlog = new ChatLog();
						chatlog.Content = surl;
						chatlog.RoomId = -1;
						JSONObject object = null;
						try {
							object = new JSONObject(response);
						} catch (JSONException e) {

							e.printStackTrace();
						}
						String Money;
						int Price;
						if (object != null && !object.isNull("Consume")) {
							Money = object.optString("Consume");
							ConsumeToast(Money);
						}
						if (object != null && !object.isNull("TextPrice")) {
							Price = object.optInt("TextPrice");
							SharedPreferencesUtils.putPrice(
									ChatPrivateToUserAcitivity.this,
									"TextPrice", Price);
						}

						if (object != null && !object.isNull("PicturePrice")) {
							Price = object.optInt("PicturePrice");
							SharedPreferencesUtils.putPrice(
									ChatPrivateToUserAcitivity.this,
									"PicturePrice", Price);
						}

						if (object != null && !object.isNull("VoicePrice")) {
							Price = object.optInt("VoicePrice");
							SharedPreferencesUtils.putPrice(
									ChatPrivateToUserAcitivity.this,
									"VoicePrice", Price);
						}
						if (object != null && !object.isNull("Income")) {
							Money = object.optString("Income");
							IncomeToast(Money);
						}

						if (object != null
								&& !object.isNull("GiftPrivateChats")) {
							String GiftPrivateChats = object
									.optString("GiftPrivateChats");
							MianFei(""
									+ (Integer.valueOf(GiftPrivateChats)
											.intValue() - 1));
						}
						// Consume is used twice: as text for the delayed toast above and as an int
						// for the one-time dialog.
						if (object != null && !object.isNull("Consume")) {
							Price = object.optInt("Consume");
							ShowPrivate(Price);
						}

						if (object != null && !object.isNull("LogId")) {
							chatlog.LogId = object.optInt("LogId");
						} else {
							chatlog.LogId = Integer.valueOf(response);
						}
						chatlog.GoddessId = Integer.valueOf("" + toUser);
						chatlog.timeCount = 0;
						chatlog.Type = 2;
						chatlog.Level = UILApplication.getTicket().Level;
						chatlog.Pubtime = System.currentTimeMillis();
						chatlog.UserId = UILApplication.getTicket().UserId;
						chatlog.UserNick = UILApplication.getTicket().UserNick;
						chatlog.UserIcon = UILApplication.getTicket().UserIcon;
						DBUtil.getDbSevice(ChatPrivateToUserAcitivity.this)
								.saveChatLogRoom(chatlog);
						// Without a JSON reply the log is already saved but no dialogue entry is
						// written.
						if (object == null) {
							return;
						}
						try {
							chatlog.UserNick = toUserNick;
							chatlog.UserIcon = toUserIcon;
							DBUtil.getDbSevice(ChatPrivateToUserAcitivity.this)
									.SaveDialogue(
											chatlog,
											0,
											object.getLong("DialogueId"),
											1,
											"",
											UILApplication.getTicket().UserId,
											toUserIcon);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
						}
					});
					super.onReceive(source, request, response);
				}
			});
		}
	}

	/**
	 * Shows the consumption dialog only while the stored count is -2, then sets it to -1 so the
	 * dialog appears once.
	 */
	public void ShowPrivate(int money) {
		if (SharedPreferencesUtils.getConsumeCount(this, getLoginUserId()) == -2) {
			SharedPreferencesUtils.putConsumeCount(this, -1, getLoginUserId());
			Utility.showMessageDialog(this, "本条消息已消费" + money
					+ "神币\n" + "之后每条消费10神币");
		}
	}

	/**
	 * The coin toast is delayed by 1 second.
	 */
	public void ConsumeToast(final String Money) {
		mhHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Consume(Money);
			}
		}, 1000);
	}

	public void MeifeiToast(final String Money) {
		mhHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferencesUtils.putConsumeCount(
						ChatPrivateToUserAcitivity.this,
						Integer.valueOf(Money), getLoginUserId());
			}
		}, 1000);
	}

	/**
	 * Drops one flake per income unit, e.g. "30" drops 30; text that is not a number throws inside
	 * the delayed runnable.
	 */
	public void IncomeToast(final String Money) {
		mhHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Income(Money);
				flakeView.addFlakes(Integer.valueOf(Money));
			}
		}, 1000);
	}

	/**
	 * Runs on the pool thread and fills display fields from ContentObj for types 4, 5 and 7.
	 * GoddessId becomes the other party: the partner id for own messages, the own id for received
	 * ones.
	 */
	public void SaveChatLog(final ArrayList<ChatLog> logs) {
		for (int i = 0; i <= logs.size() - 1; i++) {
			logs.get(i).RoomId = -1;
			logs.get(i).News = 0;
			if (logs.get(i).Type.intValue() == 4) {
				logs.get(i).Content = String.valueOf(logs.get(i).ContentObj.Money);
			} else if (logs.get(i).Type.intValue() == 5) {
				logs.get(i).Content = logs.get(i).ContentObj.Unit
						+ logs.get(i).ContentObj.Name;
				logs.get(i).GifIcon = logs.get(i).ContentObj.Icon;
				logs.get(i).Money = String.valueOf(logs.get(i).ContentObj.Money);
				logs.get(i).Num = String.valueOf(logs.get(i).ContentObj.Num);
			} else if (logs.get(i).Type.intValue() == 7) {
				logs.get(i).Content = String.valueOf(logs.get(i).ContentObj.CategoryId);
				logs.get(i).Num = String.valueOf(logs.get(i).ContentObj.Num);
			}

			if (logs.get(i).UserId == getLoginUserId()) {
				logs.get(i).GoddessId = Integer.valueOf(toUserId);
			} else {
				logs.get(i).GoddessId = getLoginUserId();
			}
			// Each row is prepended through the handler, so the list's order is reversed: the last
			// element of logs ends up at the top.
			addMessage(logs.get(i));
			db.saveChatLogRoom(logs.get(i));
		}
		// Posted after all the inserts on the same handler, so it runs once they are in the
		// adapter.
		mhHandler.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(logs.size() - 1);
			}
		});

	}

	/**
	 * Same conversion as SaveChatLog, but rows are appended in order and the list then scrolls to
	 * its end.
	 */
	public void SaveAftersChatLog(final ArrayList<ChatLog> logs) {
		for (int i = 0; i <= logs.size() - 1; i++) {
			logs.get(i).RoomId = -1;
			logs.get(i).News = 0;
			if (logs.get(i).Type.intValue() == 4) {
				logs.get(i).Content = String.valueOf(logs.get(i).ContentObj.Money);
			} else if (logs.get(i).Type.intValue() == 5) {
				logs.get(i).Content = logs.get(i).ContentObj.Unit
						+ logs.get(i).ContentObj.Name;
				logs.get(i).GifIcon = logs.get(i).ContentObj.Icon;
				logs.get(i).Money = String.valueOf(logs.get(i).ContentObj.Money);
				logs.get(i).Num = String.valueOf(logs.get(i).ContentObj.Num);
			} else if (logs.get(i).Type.intValue() == 7) {
				logs.get(i).Content = String.valueOf(logs.get(i).ContentObj.CategoryId);
				logs.get(i).Num = String.valueOf(logs.get(i).ContentObj.Num);
			}

			if (logs.get(i).UserId == getLoginUserId()) {
				logs.get(i).GoddessId = Integer.valueOf(toUserId);
			} else {
				logs.get(i).GoddessId = getLoginUserId();
			}
			addafterMessage(logs.get(i));
			db.saveChatLogRoom(logs.get(i));
		}
		mhHandler.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(chatAdapter.getCount());
			}
		});

	}

	/**
	 * Adapter changes are posted so they happen on the main thread even when called from the pool.
	 */
	public void addMessage(final ChatLog chatLog) {
		mhHandler.post(new Runnable() {
			@Override
			public void run() {
				chatAdapter.add(0, chatLog);
			}
		});
	}

	public void addafterMessage(final ChatLog chatLog) {
		mhHandler.post(new Runnable() {
			@Override
			public void run() {
				chatAdapter.add(chatLog);
			}
		});
	}

	@Override
	public void ShowGiftAnimation(int num, int money, String s, int type) {
		AnimationGiftView.GifVIewRound(animtionGifLayout, this, s, num,
				mhHandler, money, type);
	}

	@Override
	public void ShowRewardAnimation(int price) {
		// Same thresholds as the Cmd "11" broadcast, e.g. price 1500 passes the 1000 test and
		// drops 40 flakes.
		if (price > 10000) {
			flakeView.addFlakes(100);
		} else if (price > 8000) {
			flakeView.addFlakes(80);
		} else if (price > 2000) {
			flakeView.addFlakes(60);
		} else if (price > 1000) {
			flakeView.addFlakes(40);
		} else if (price > 800) {
			flakeView.addFlakes(20);
		} else if (price > 500) {
			flakeView.addFlakes(15);
		} else if (price > 90) {
			flakeView.addFlakes(10);
		} else if (price > 60) {
			flakeView.addFlakes(6);
		}
	}

	/**
	 * This screen always reports state 0 and never asks for state requests.
	 */
	@Override
	public int getState() {
		return 0;
	}

	@Override
	public boolean RequstStateFlag() {
		return false;
	}

	@Override
	public void PlayMaxGift(TodayGift todayGift) {
	}

	public void Consume(String sum) {
		Utility.showToastMoney(this, sum, new Animation.AnimationListener() {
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


	public void Income(String sum) {
		Utility.showToastEaming(this, sum, new Animation.AnimationListener() {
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

	/**
	 * Stores the given number as the consume count; text that is not a number throws.
	 */
	public void MianFei(String sum) {
		SharedPreferencesUtils.putConsumeCount(this,
				Integer.valueOf(sum), getLoginUserId());
	}

	/**
	 * Adds one unread row to the badge count and makes the badge visible.
	 */
	public void SetCountRead() {
		ChatReadCount.setVisibility(View.VISIBLE);
		count++;
		ChatReadCount.setText(count + "");
	}

	/**
	 * Kept in a field so the button listener can dismiss the dialog it belongs to.
	 */
	ConfirmDialog dialog;

	@Override
	public void SendBuyErro() {
		// With a ticket, the confirm button opens the pay action inside this package; without one
		// it starts login.
		dialog = new ConfirmDialog(ChatPrivateToUserAcitivity.this,
				(String) getString(R.string.private_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UILApplication.getTicket() != null) {
							Intent intent = new Intent();
							intent.setPackage(getPackageName());
							intent.setAction("com.dalrotia.goddess.pay");
							startActivity(intent);
							dialog.dismiss();
						} else {
							LoginHelper helper = new LoginHelper(
									ChatPrivateToUserAcitivity.this);
							helper.readyLogin();
							dialog.dismiss();
						}
					}
				}, R.style.MyDialog, "马上充值", "等会再充");
		dialog.show();
		dialog.getWindow().setLayout(
				getWindowManager().getDefaultDisplay().getWidth()
						- Utility.dip2px(ChatPrivateToUserAcitivity.this, 40),
				LayoutParams.WRAP_CONTENT);
	}

	private void loadLogNew(final int logId, String UserId, String ToUserId) {
		if (UILApplication.getTicket() != null) {
			// A running fetch is cancelled first so only the newest request delivers rows.
			if (LogNewTask != null
					&& LogNewTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				LogNewTask.cancel(true);
			}
			LogNewTask = new AsyncTaskRequestAPI(
					ChatPrivateToUserAcitivity.this,
					UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/get_private_chatlogs";
			request.addArgument("userId", UserId);
			request.addArgument("toUserId", toUserId);
			request.addArgument("pageSize", 20);
			request.addArgument("logId", logId);
			// With a logId the "after" flag asks for logs newer than it; logId 0 asks for the
			// latest page.
			if (logId != 0) {
				request.addArgument("after", 1);
			}
			LogNewTask.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
				@Override
				public void OnPostExecute(ResponsePacket response) {
					// Only a reply that starts like a JSON object or array is parsed; others are
					// dropped.
					if (!isFinishing()
							&& response.Error == null
							&& (response.ResponseHTML.startsWith("{") || response.ResponseHTML
									.startsWith("["))) {
						final ArrayList<ChatLog> arrayList = ChatLog
								.parseJsonArrary(response.ResponseHTML);
						pool.run(new Runnable() {
							@Override
							public void run() {
								// The latest page is prepended with SaveChatLog, while newer logs
								// after a known id are appended with SaveAftersChatLog.
								if (logId == 0) {
									SaveChatLog(arrayList);
								} else {
									SaveAftersChatLog(arrayList);
								}
							}
						}, false);
					}
				}
			});
			LogNewTask.execute(request);
		}
	}

	/**
	 * Pages backwards from logId, without the "after" flag. isGetMore is cleared after the save,
	 * or when the reply is unusable, which lets the next scroll to the top load again.
	 */
	private void loadBeforeNew(int logId, String UserId, String ToUserId) {
		if (UILApplication.getTicket() != null) {
			if (LogBeforeTask != null
					&& LogBeforeTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				LogBeforeTask.cancel(true);
			}
			LogBeforeTask = new AsyncTaskRequestAPI(
					ChatPrivateToUserAcitivity.this,
					UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/get_private_chatlogs";
			request.addArgument("userId", UserId);
			request.addArgument("toUserId", toUserId);
			request.addArgument("pageSize", 20);
			request.addArgument("logId", logId);
			LogBeforeTask.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
				@Override
				public void OnPostExecute(ResponsePacket response) {
					if (!isFinishing()
							&& response.Error == null
							&& (response.ResponseHTML.startsWith("{") || response.ResponseHTML
									.startsWith("["))) {
						final ArrayList<ChatLog> arrayList = ChatLog
								.parseJsonArrary(response.ResponseHTML);
						pool.run(new Runnable() {
							@Override
							public void run() {
								SaveChatLog(arrayList);
								// Cleared on the pool thread after SaveChatLog has queued its
								// inserts, which reopens paging.
								isGetMore = false;
							}
						}, false);
					} else {
						isGetMore = false;
					}
				}
			});
			LogBeforeTask.execute(request);
		}
	}

	@Override
	public void ChatPrice(int Text, int Picture, int Voice) {
		SharedPreferencesUtils.putPrice(ChatPrivateToUserAcitivity.this,
				"TextPrice", Text);

		SharedPreferencesUtils.putPrice(ChatPrivateToUserAcitivity.this,
				"PicturePrice", Picture);

		SharedPreferencesUtils.putPrice(ChatPrivateToUserAcitivity.this,
				"VoicePrice", Voice);
	}

	@Override
	public void ChatTaskGift(String title, int Money) {
		// Only the money amount is passed on; title is not used.
		TaskDialogHelper dialogHelper = new TaskDialogHelper(
				ChatPrivateToUserAcitivity.this);
		dialogHelper.readyLogin("" + Money);
	}

	@Override
	public void SendError(int code, String Message) {

		// Only 601 is handled here. Without settings yet, they are fetched with flag false so the
		// panel can appear when they arrive.
		if (code == 601) {
			if (onlineConfig != null) {

				hideChateditToken();
				String NeedMoney = String
						.format(getString(R.string.libs_chat_string_need_money),
								onlineConfig.Item100.Price);
				txtHideContent.setText(NeedMoney);

				String OriginalMoney = String.format(
						getString(R.string.libs_string_original_money),
						onlineConfig.Item100.GiftOrignMoney);
				txtDeleteLine.setText(OriginalMoney);
				// The crossed-out total adds the two amounts, e.g. OrignPrice "200" and
				// GiftOrignMoney "100" give 300; the matching cases below show OrignPrice alone
				// and hide the photo bonus.
				String OriginalMoney02 = String.format(
						getString(R.string.libs_string_original_money02),
						Integer.valueOf(onlineConfig.Item100.OrignPrice) + Integer.valueOf(onlineConfig.Item100.GiftOrignMoney));
				if ((onlineConfig != null && onlineConfig.PrivateChat != null && onlineConfig.PrivateChat.IsAcitivity
						.intValue() == 0)
						|| (onlineConfig != null && onlineConfig.PrivateChat != null && onlineConfig.PrivateChat.PrivilegeBegin != null && onlineConfig.PrivateChat.PrivilegeBegin
								.longValue() != 0)
						|| (onlineConfig != null && onlineConfig.HasBuyPhoto)) {
					OriginalMoney02 = String.format(
							getString(R.string.libs_string_original_money02),
							Integer.valueOf(onlineConfig.Item100.OrignPrice));
					PrivilegedVisten = true;
					PrivilagePhoto.setVisibility(View.GONE);
					PrivilagePlus.setVisibility(View.GONE);
				}

				String GiftPhotoNum = String.format(
						getString(R.string.chat_present_photo),
						onlineConfig.Item100.PhotoNums);
				PrivilagePhotoTxt.setText(GiftPhotoNum);
				txtHideOriginalMoney.setText(OriginalMoney02);

				PrivilegeLayout.setVisibility(View.VISIBLE);
			} else {
				requestOnlineConfig(false);
			}
		}
	}

	View.OnClickListener onClickListenerPrivilege = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.btnBuy:
				// The tag marks a purchase in progress: "true" while the request runs, and
				// GetFinance's callback resets it to "false". A null tag on the first click counts
				// as idle.
				if (view.getTag() != null && !view.getTag().equals("false")) {
					Utility.showToast(ChatPrivateToUserAcitivity.this,
							"提交中，请稍后", 1);
				} else {
					view.setTag("true");
					btnBuyGift100.setText("提交中...");
					GetFinance();
				}
				break;
			}
		}
	};
	ConfirmDialogTitleMesage confirmDialogTitleMesage;

	private void requestOnlineConfig(final boolean flag) {
		if (taskRequestOnlineConfig != null
				&& taskRequestOnlineConfig.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestOnlineConfig.cancel(true);
		}

		taskRequestOnlineConfig = new AsyncTaskRequestAPI(
				ChatPrivateToUserAcitivity.this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_app_settings";

		// Without a ticket the request goes out with no user or goddess arguments.
		if (UILApplication.getTicket() != null) {
			request.addArgument("userId", UILApplication.getTicket().UserId);
			request.addArgument("goddessId", toUser);
		}
		taskRequestOnlineConfig
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (!isFinishing() && response.Error == null
								&& response.ResponseHTML.startsWith("{")) {
							onlineConfig = OnlineConfig
									.parseJson(response.ResponseHTML);
							// A valid private-chat privilege hides the panel and skips the rest.
							if (onlineConfig.PrivateChat != null
									&& onlineConfig.PrivateChat.Valid) {
								PrivilegeLayout.setVisibility(View.GONE);
							} else {
								hideChateditToken();
								String NeedMoney = String
										.format(getString(R.string.libs_chat_string_need_money),
												onlineConfig.Item100.Price);
								txtHideContent.setText(NeedMoney);

								String OriginalMoney = String
										.format(getString(R.string.libs_string_original_money),
												onlineConfig.Item100.GiftOrignMoney);
								txtDeleteLine.setText(OriginalMoney);
								String OriginalMoney02 = String
										.format(getString(R.string.libs_string_original_money02),
												Integer.valueOf(onlineConfig.Item100.OrignPrice)
														+ Integer.valueOf(onlineConfig.Item100.GiftOrignMoney));
								// Case for an active activity (IsAcitivity not 0) with a privilege
								// start or bought photos: prices show OrignPrice only, the bonus
								// is hidden, and the panel shows only when flag is false.
								if ((onlineConfig != null
										&& onlineConfig.PrivateChat != null 
										&& onlineConfig.PrivateChat.IsAcitivity != null 
										&& onlineConfig.PrivateChat.IsAcitivity
										.intValue() != 0)
										&& ((onlineConfig != null
												&& onlineConfig.PrivateChat != null &&
												onlineConfig.PrivateChat.PrivilegeBegin != null
												&& onlineConfig.PrivateChat.PrivilegeBegin
														.longValue() != 0) || (onlineConfig != null
												&& onlineConfig.HasBuyPhoto != null && onlineConfig.HasBuyPhoto))) {
									if (flag) {
										PrivilegeLayout
												.setVisibility(View.GONE);
									} else {
										PrivilegeLayout
												.setVisibility(View.VISIBLE);
									}
									OriginalMoney02 = String
											.format(getString(R.string.libs_string_original_money02),
													Integer.valueOf(onlineConfig.Item100.OrignPrice));
									PrivilagePhoto
											.setVisibility(View.GONE);
									PrivilagePlus
											.setVisibility(View.GONE);
									PrivilegedVisten = true;
								} else if (onlineConfig != null 
										&& onlineConfig.PrivateChat != null 
										&& onlineConfig.PrivateChat.IsAcitivity != null
										&& onlineConfig.PrivateChat.IsAcitivity
										.intValue() == 0) {
									// With IsAcitivity 0, a privilege start or bought photos shows
									// the reduced panel only when flag is false; without either,
									// the reduced panel shows whatever the flag is.
									if ((onlineConfig != null 
											&& onlineConfig.PrivateChat != null
											&& onlineConfig.PrivateChat.PrivilegeBegin != null
											&& onlineConfig.PrivateChat.PrivilegeBegin
													.longValue() != 0)
											|| (onlineConfig != null 
											&& onlineConfig.HasBuyPhoto != null 
											&& onlineConfig.HasBuyPhoto)) {
										if (!flag) {
											OriginalMoney02 = String
													.format(getString(R.string.libs_string_original_money02),
															Integer.valueOf(onlineConfig.Item100.OrignPrice));
											PrivilagePhoto
													.setVisibility(View.GONE);
											PrivilagePlus
													.setVisibility(View.GONE);
											PrivilegedVisten = true;
											PrivilegeLayout
													.setVisibility(View.VISIBLE);
										} else {
											PrivilegeLayout
													.setVisibility(View.GONE);
										}
									} else {
										OriginalMoney02 = String
												.format(getString(R.string.libs_string_original_money02),
														Integer.valueOf(onlineConfig.Item100.OrignPrice));
										PrivilagePhoto
												.setVisibility(View.GONE);
										PrivilagePlus
												.setVisibility(View.GONE);
										PrivilegedVisten = true;
										PrivilegeLayout
												.setVisibility(View.VISIBLE);
									}
								} else {
									 // Any other case, including no PrivateChat data, shows the
									 // panel with the summed original price and the photo bonus.
									 PrivilegeLayout.setVisibility(View.VISIBLE);
								}
								txtHideOriginalMoney.setText(OriginalMoney02);
								String GiftPhotoNum = String
										.format(getString(R.string.chat_present_photo),
												onlineConfig.Item100.PhotoNums);
								PrivilagePhotoTxt.setText(GiftPhotoNum);
							}
						}
					}
				});
		taskRequestOnlineConfig.execute(request);
	}

	/**
	 * Buys item 100 for this partner. The callback first re-enables the buy button; 600 opens the
	 * pay action, 601 shows the panel again, and a JSON success hides it and shows a notice.
	 */
	private void GetFinance() {
		if (UILApplication.getTicket() != null) {
			if (taskRequestFinance != null
					&& taskRequestFinance.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestFinance.cancel(true);
			}
			taskRequestFinance = new AsyncTaskRequestAPI(
					ChatPrivateToUserAcitivity.this,
					UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/finance/buy_item";
			request.addArgument("userId", UILApplication.getTicket().UserId);
			request.addArgument("goddessId", toUser);
			request.addArgument("itemId", 100);

			taskRequestFinance
					.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
						@Override
						public void OnPostExecute(ResponsePacket response) {
							btnBuyGift100.setTag("false");
							btnBuyGift100.setText("立即购买");
							if (response.Error != null) {
								Utility.showToast(
										ChatPrivateToUserAcitivity.this,
										response.Error.Message, 1);
								if (response.Error.Code.intValue() == 600) {
									Intent intent = new Intent(
											"com.dalrotia.goddess.pay");
									startActivity(intent);
								} else if (response.Error.Code.intValue() == 601) {
									PrivilegeLayout.setVisibility(View.VISIBLE);
								}
							} else if (response.ResponseHTML.startsWith("{")) {
								PrivilegeLayout.setVisibility(View.GONE);
								Utility.showToast(
										ChatPrivateToUserAcitivity.this, "购买特权成功", 0);
								// The notice text follows the same conditions as SendError: the
								// first text in the activity or privilege cases, otherwise one
								// formatted with PhotoNums.
								if ((onlineConfig != null && onlineConfig.PrivateChat != null && onlineConfig.PrivateChat.IsAcitivity
										.intValue() == 0)
										|| (onlineConfig != null && onlineConfig.PrivateChat != null && onlineConfig.PrivateChat.PrivilegeBegin
												.longValue() != 0)
										|| (onlineConfig != null && onlineConfig.HasBuyPhoto)) {
									confirmDialogTitleMesage = new ConfirmDialogTitleMesage(
											ChatPrivateToUserAcitivity.this,
											"购买私聊特权提示",
											getString(R.string.private_buy_chat_Privilege02),
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													confirmDialogTitleMesage
															.dismiss();
												}
											}, R.style.MyDialog, false, false,
											true);
									confirmDialogTitleMesage.show();
									confirmDialogTitleMesage
											.getWindow()
											.setLayout(
													getWindowManager()
															.getDefaultDisplay()
															.getWidth()
															- Utility
																	.dip2px(
																			ChatPrivateToUserAcitivity.this,
																			40),
													LayoutParams.WRAP_CONTENT);
								} else {
									confirmDialogTitleMesage = new ConfirmDialogTitleMesage(
											ChatPrivateToUserAcitivity.this,
											"购买私聊特权提示",
											String.format(
													getString(R.string.private_buy_chat_Privilege),
													onlineConfig.Item100.PhotoNums),
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													confirmDialogTitleMesage
															.dismiss();
												}
											}, R.style.MyDialog, false, false,
											true);
								}
								confirmDialogTitleMesage.show();
								confirmDialogTitleMesage
										.getWindow()
										.setLayout(
												getWindowManager()
														.getDefaultDisplay()
														.getWidth()
														- Utility
																.dip2px(
																		ChatPrivateToUserAcitivity.this,
																		40),
												LayoutParams.WRAP_CONTENT);
							}
						}
					});
			taskRequestFinance.execute(request);
		}
	}
}
