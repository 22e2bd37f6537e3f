package com.dalrotia.goddess.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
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
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.PostToken;
import com.dalrotia.goddess.library.TaskLoginDialog;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.CoinTask;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.entity.Version;
import com.dalrotia.goddess.library.fragment.ConfirmDialogTitleMesage;
import com.dalrotia.goddess.library.fragment.TaskDialogHelper;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.DownloadService;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.ImageUtil;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.CircleBitmapDisplayer;
import com.dalrotia.goddess.main.fragment.PhotoActionDialog;
import com.dalrotia.goddess.photo.MainPhotoActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 12;
	public static Boolean visiAcitivity = false;

	private MenuDrawer mDrawer;
	private TextView txtPrivateCount;// 私信提醒数
	private TextView txtMenuPrivateCount;// 菜单私信提醒数

	private LinearLayout loginImageHInt;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private LinearLayout pnlWaiting;
	private View footerWaiting = null;
	private boolean hasMore = true;

	private List<Goddess> goddessList = null;
	private FansAdapter adapter = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private LinearLayout pnlNoLogin;
	private EditText txtName;
	private EditText txtPwd;
	private LinearLayout pnlHasLogin;

	private ImageView imgGoddessIcon;
	private ImageView imgGender;
	private ImageView imgVip;
	private ImageView animationVip;
	private TextView labName;
	private TextView labShortInfo;
	private TextView labMoney;

	private LinearLayout pnlReport;
	private LinearLayout pnlClaim;

	private AsyncTaskRequestAPI taskSubmit;
	private AsyncTaskRequestAPI taskSubmitLogin;
	private AsyncTaskRequestAPI taskRequestData;
	private AsyncTaskRequestAPI taskRequestUserInfo;
	private AsyncTaskRequestAPI taskRequestOnlineConfig;
	private UMSocialService umController;

	private AsyncTaskRequestAPI taskRequestClaim;

	private YoYo.YoYoString rope;

	public static int getLoginUserId() {
		return UILApplication.getTicket() != null ? UILApplication.getTicket().UserId : -1;
	}

	protected Handler mhHandler = new Handler();
	private boolean pollUnread;
	public Runnable SelcetNewChatRunable = new Runnable() {
		@Override
		public void run() {
			new Thread(new Runnable() {
				@Override
				public void run() {

					final DBSevice db = DBUtil.getDbSevice(HomeActivity.this);
					final long count = db.getCountPrivateChat(getLoginUserId());

					mhHandler.post(new Runnable() {
						@Override
						public void run() {

							if (count >= 1) {
								txtPrivateCount.setVisibility(View.VISIBLE);
								txtMenuPrivateCount.setVisibility(View.VISIBLE);
								txtMenuPrivateCount.setText("");
								if (count > 99) {
									txtPrivateCount.setText("99+");
								} else {
									txtPrivateCount.setText(count + "");
								}
							} else {
								txtMenuPrivateCount.setVisibility(View.GONE);
								txtPrivateCount.setVisibility(View.GONE);
							}
							if (pollUnread) {
								mhHandler.removeCallbacks(SelcetNewChatRunable);
								mhHandler.postDelayed(SelcetNewChatRunable, 2000);
							}

						}
					});
				}
			}).start();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		visiAcitivity = true;
		RoomSate roomSate = new RoomSate();
		// 判断 is user in room 用户如果在房间内启动房间界面
		if (UILApplication.getLaunchCount() >= 3 && UILApplication.getTicket() != null
				&& roomSate.isUserInRoom(UILApplication.getTicket().UserId, HomeActivity.this)) {
			Intent intent = new Intent(HomeActivity.this, MainActivity.class);
			startActivity(intent);
			HomeActivity.this.finish();
		} else {
			// 初始化自定义侧滑栏
			initDrawView();
			initLoginView();

			bindText();

			initView();
			String sData = getGoddessList();
			if (sData != null) {
				List<Goddess> logs = Goddess.parseJsonArrarytwo(sData);
				if (goddessList == null) {
					goddessList = new ArrayList<Goddess>();
				}
				goddessList.addAll(logs);
				bindList();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData(Integer.MAX_VALUE);
					}
				}, 1000);

			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (UILApplication.getTicket() != null) {
						if ("qq".equals(UILApplication.getTicket().Platform)) {
							PostToken.PostToken(HomeActivity.this);
						}
					}

					// 检查升级
					checkUpdate();
					// 获取配置
					if (SharedPreferencesUtils.getOnline(getApplicationContext()) == null) {
						requestOnlineConfig();
					}

				}
			}, 1000);

			loadData(0);

		}
	}

	// 签到任务
	private void InitLoginTask() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				GetClaimCoin();

			}
		}, 500);

	}

	private void GetClaimCoin() {
		if (UILApplication.getTicket() != null) {
			if (taskRequestClaim != null && taskRequestClaim.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestClaim.cancel(true);
			}
			taskRequestClaim = new AsyncTaskRequestAPI(HomeActivity.this, UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/market/get_logindays_task_list";
			request.addArgument("userId", UILApplication.getTicket().UserId);
			taskRequestClaim.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
				@Override
				public void OnPostExecute(ResponsePacket response) {
					if (!isFinishing()) {
						if (response.Error != null) {
							Utility.showToast(HomeActivity.this, response.Error.Message, Toast.LENGTH_LONG);
						} else {
							if (response.ResponseHTML.startsWith("{")) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response.ResponseHTML);
									if (!jsonObject.isNull("result")) {
										ArrayList<CoinTask> Cointasks = CoinTask.parseJsonArrary(jsonObject
												.getString("result"));

										if (Cointasks != null && Cointasks.size() > 0) {
											Boolean allExpired = true;
											if (!jsonObject.isNull("allExpired")) {
												allExpired = jsonObject.getBoolean("allExpired");

											}
											int todayIndex = 0;
											if (!jsonObject.isNull("todayIndex")) {
												todayIndex = jsonObject.getInt("todayIndex");
												if (todayIndex >= 0) {
													if (Cointasks.get(todayIndex).TaskProgress == 1
															&& Cointasks.get(todayIndex).Isclaim == 0) {
														allExpired = false;
													} else {
														allExpired = true;
													}
												} else {
													allExpired = true;
												}
											}
											if (!allExpired && todayIndex != -1) {
												ShowTaskDialog(Cointasks, allExpired, todayIndex);
											}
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

	private void ShowTaskDialog(ArrayList<CoinTask> coinTasks, Boolean allExpired, int todayIndex) {

		TaskLoginDialog dialog = new TaskLoginDialog(HomeActivity.this, R.style.MyDialog, coinTasks, allExpired, todayIndex);
		dialog.show();
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(HomeActivity.this, 20), ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	private void bindText() {

		TextView nick = (TextView) findViewById(R.id.labNick);
		TextView sign = (TextView) findViewById(R.id.labSign);
		TextView constellation = (TextView) findViewById(R.id.labConstellation);
		TextView hometown = (TextView) findViewById(R.id.labHometown);
		TextView hobby = (TextView) findViewById(R.id.labHobby);
		TextView ideal = (TextView) findViewById(R.id.labIdeal);

	}

	private void initLoginView() {
		umController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		umController.getConfig().supportQQPlatform(this, "http://app.example/about.html");
		// 设置微博登录
		umController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		umController.getConfig().setSsoHandler(new QZoneSsoHandler(HomeActivity.this));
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
		Button btnPrivateChat = (Button) findViewById(R.id.btnPrivateChat);
		btnPrivateChat.setOnClickListener(this);
		// 私信数提醒
		txtPrivateCount = (TextView) findViewById(R.id.txtPrivateCount);
		txtMenuPrivateCount = (TextView) findViewById(R.id.txtMenuPrivateCount);
		// Parior 消息
		Button btnParior = (Button) findViewById(R.id.btnParior);
		btnParior.setOnClickListener(this);
		// 消息中心按钮
		Button btnMessage = (Button) findViewById(R.id.btnMessage);
		btnMessage.setOnClickListener(this);

		// Label Button
		Button btnNoLoginGoddess = (Button) findViewById(R.id.btnNoLoginGoddess);
		btnNoLoginGoddess.setOnClickListener(this);
		btnNoLoginGoddess.setVisibility(View.GONE);

		Button btnNoLoginPhoto = (Button) findViewById(R.id.btnNoLoginPhoto);
		btnNoLoginPhoto.setVisibility(View.GONE);
		btnNoLoginPhoto.setOnClickListener(this);

		Button btnNoLoginChat = (Button) findViewById(R.id.btnNoLoginChat);
		btnNoLoginChat.setVisibility(View.GONE);
		btnNoLoginChat.setOnClickListener(this);
	}

	void initDrawView() {
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.RIGHT, 0);
		mDrawer.setMenuView(R.layout.login_menu);
		mDrawer.setContentView(R.layout.home);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		mDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				return false;
			}
		});
	}

	public void startLoginHintAnimation() {
		rope = YoYo.with(Techniques.Shake).duration(1000).interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						startLoginHintAnimation();
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				}).delay(1500).playOn(loginImageHInt);

	}

	// 初始化登录提示和主播列表控件
	private void initView() {
		loginImageHInt = (LinearLayout) findViewById(R.id.loginImageHInt);
		loginImageHInt.setOnClickListener(this);
		if (UILApplication.getTicket() == null) {
			loginImageHInt.setVisibility(View.VISIBLE);
			startLoginHintAnimation();
		} else {
			loginImageHInt.setVisibility(View.GONE);
		}

		pnlWaiting = (LinearLayout) findViewById(R.id.pnlWaiting);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_refresh_list);
		pullToRefreshListView.setVisibility(View.GONE);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(Integer.MAX_VALUE);
			}
		});
		pullToRefreshListView.onRefreshComplete();
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(false);

		footerWaiting = getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (adapter != null && hasMore && footerWaiting.getVisibility() == View.GONE) {
					if (visibleItemCount >= 1) {
						int lastItemPosition = firstVisibleItem + visibleItemCount;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				final Goddess item = adapter.getItem(position - 1);
				if (item.IsClosed == false) {

					if (UILApplication.getCurrentGoddess() != null && item.GoddessId.equals(UILApplication.getCurrentGoddess().GoddessId)) {
						Intent intent = new Intent(HomeActivity.this, MainActivity.class);
						HomeActivity.this.startActivity(intent);
					} else if (UILApplication.getTicket() != null && item.GoddessId.equals(UILApplication.getTicket().UserId)) {
						changeGoddess(item);

					} else if (UILApplication.getTicket() != null) {

						int userid = UILApplication.getTicket().UserId;
						RoomSate roomState = new RoomSate();
						if ((userid == UILApplication.getCurrentGoddess().GoddessId) || (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess)) {// 主播不能退出房间
							roomState.IsGoodessInRoom(userid, HomeActivity.this, new RoomSate.GoodessInRoomCallBack() {
								@Override
								public void InRoomGoodess(boolean isRoomGoodess) {
									if (isRoomGoodess) {
										Utility.showMessageDialog(HomeActivity.this, getString(R.string.goddess_cannot_change));
									} else {
										changeGoddess(item);

									}

								}

								@Override
								public void InRoomGoodessErro() {
									// 网络连接失败
									Utility.showToast(HomeActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_SHORT);
								}
							});

						} else {
							if (roomState.isUserInRoom(userid, HomeActivity.this)) {
								Utility.showMessageDialog(HomeActivity.this, getString(R.string.goddess_cannot_change));
							} else {
								changeGoddess(item);
							}

						}
					} else {
						changeGoddess(item);

					}

				} else {
					Utility.showToast(HomeActivity.this, "暂未开放，敬请期待", Toast.LENGTH_SHORT);
				}

			}
		});
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		if (UILApplication.getTicket() == null || UILApplication.getTicket().UserId == null) {
			pnlNoLogin.setVisibility(View.VISIBLE);
			pnlHasLogin.setVisibility(View.GONE);
			JPushTags.getJpushTags(this).UserId = null;
		} else {
			loginImageHInt.setVisibility(View.GONE);
			bindUserInfo();
			requestUserInfo();

			JPushTags.getJpushTags(this).UserId = UILApplication.getTicket().UserId.toString();
		}
		JPushTags.getJpushTags(this).Save();
		super.onResume();

		MobclickAgent.onResume(this);
		// 私信未读提醒
		pollUnread = true;
		mhHandler.postDelayed(SelcetNewChatRunable, 2000);

		InitLoginTask();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		pollUnread = false;
		mhHandler.removeCallbacks(SelcetNewChatRunable);
	}

	protected void onFooterRefresh(View view) {
		if (adapter != null && adapter.getCount() > 0 && hasMore) {
			int lastId = Integer.MAX_VALUE;
			if (goddessList.size() > 0) {
				lastId = goddessList.get(goddessList.size() - 1).RankNo;
			}
			footerWaiting.setVisibility(View.VISIBLE);
			loadData(lastId);
		}
	}

	protected void changeGoddess(Goddess item) {
		UILApplication.setCurrentGoddess(item);
		Intent intent = new Intent(HomeActivity.this, MainActivity.class);
		HomeActivity.this.startActivity(intent);

		JPushTags.getJpushTags(this).clearALL();

		ImageLoader.getInstance().clearMemoryCache();

	}

	private void loadData(final int start) {
		if (taskRequestData != null && taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestData.cancel(true);
		}

		taskRequestData = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_goddess_random_list";
		request.addArgument("screen", Utility.getScreenSize(HomeActivity.this));

		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					pnlWaiting.setVisibility(View.GONE);
					footerWaiting.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					if (response.Error != null) {
						Utility.showToast(HomeActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} else {
						if (!response.ResponseHTML.startsWith("{")) {
							Utility.showToast(HomeActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response.ResponseHTML);
								if (!jsonObject.isNull("result")) {
									ArrayList<Goddess> logs = Goddess.parseJsonArray(response.ResponseHTML);
									if (logs != null) {
										if (goddessList == null) {
											goddessList = new ArrayList<Goddess>();
										} else {
											if (start <= 0) {
												goddessList.clear();
											}
										}
										goddessList.clear();
										saveGoddessList(logs);
										goddessList.addAll(logs);
										bindList();

										if (logs.size() < PAGE_SIZE) {
											hasMore = false;
										}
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
		taskRequestData.execute(request);
	}

	private void bindList() {
		if (goddessList != null) {
			pnlWaiting.setVisibility(View.GONE);
			if (goddessList.size() > 0) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new FansAdapter(goddessList);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		visiAcitivity = false;
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:
			finish();
			return;
		case R.id.btnClaim: {
			Intent intent = new Intent(HomeActivity.this, ClaimCoinAcivity.class);
			startActivity(intent);
		}
			return;
		case R.id.btnOK:
			if (txtName.getText().toString().trim().length() < 5) {
				Utility.showToast(HomeActivity.this, R.string.user_miss_name, Toast.LENGTH_SHORT);
				txtName.requestFocus();
				return;
			}
			if (txtPwd.getText().toString().trim().length() <= 0) {
				Utility.showToast(HomeActivity.this, R.string.user_miss_pwd, Toast.LENGTH_SHORT);
				txtPwd.requestFocus();
				return;
			}
			submit();
			return;
		case R.id.imgGoddessIcon: // User Info btnEdit
		case R.id.btnEdit: {
			Intent intent = new Intent(HomeActivity.this, UserModifyActivity.class);
			startActivity(intent);
		}
			return;
		case R.id.btnGift: {
			if (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess) {
				Intent intent = new Intent(HomeActivity.this, GoddessVictoriesActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(HomeActivity.this, UserContributeActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			}

		}
			return;
		case R.id.btnUserCenter: // title menu
		{
			mDrawer.openMenu();
		}

			return;

		case R.id.loginImageHInt:
		{
			mDrawer.openMenu();
		}
			return;
		case R.id.btnResetPwd: // btnResetPwd
		{
			Intent intent = new Intent(HomeActivity.this, GetPwdActivity.class);
			startActivity(intent);
		}
			return;
		case R.id.btnReg: // btnReg
			Intent intent = new Intent("com.dalrotia.goddess.Register");
			startActivity(intent);
			return;

		case R.id.btnLoginByQQ:
			loginFromUmeng(SHARE_MEDIA.QZONE);
			return;
		case R.id.btnLoginBySina:
			loginFromUmeng(SHARE_MEDIA.SINA);
			return;

		case R.id.btnNoLoginGoddess:
		{
			Intent intentMain = new Intent(HomeActivity.this, GoddessInfoActivity.class);
			startActivity(intentMain);
		}
			return;
		case R.id.btnNoLoginPhoto: {
			Intent intentPhoto = new Intent(HomeActivity.this, MainPhotoActivity.class);
			startActivity(intentPhoto);
		}
			return;
		case R.id.btnNoLoginChat:
			// 新聊天界面
		case R.id.labChat: {
			Intent intentPhoto = new Intent(HomeActivity.this, CatMainFragmentActivity.class);
			startActivity(intentPhoto);

		}
			return;
		case R.id.btnLogout:
			Utility.showConfirmDialog(HomeActivity.this, getString(R.string.user_logout_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return;
		case R.id.btnPay: { // 充值
			Intent intentMain = new Intent(HomeActivity.this, PayActivity.class);
			startActivity(intentMain);
		}
			return;
		case R.id.btnReport: { // 收益
			Intent intentMain = new Intent(HomeActivity.this, EarningReportActivity.class);
			startActivity(intentMain);
		}
			return;
		case R.id.btnPaylog: {
			Intent intentMain = new Intent(HomeActivity.this, PayLogActivity.class);
			startActivity(intentMain);
		}
			return;
		case R.id.btnBuylog: {
			Intent intentMain = new Intent(HomeActivity.this, BuyLogActivity.class);
			startActivity(intentMain);
		}
			return;
		case R.id.btnPhoto: {
			PhotoActionDialog dialog = new PhotoActionDialog(this);
			dialog.SetFlag(true);
			dialog.show();
			dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
			return;
		}
		case R.id.btnReward: {
			if (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess) {
				Intent intentMain = new Intent(HomeActivity.this, GoddessVictoriesActivity.class);
				intentMain.putExtra("Type", 0);
				startActivity(intentMain);
			} else {
				Intent intentMain = new Intent(HomeActivity.this, UserContributeActivity.class);
				intentMain.putExtra("Type", 0);
				startActivity(intentMain);
			}
		}
			return;
		case R.id.btnPrivateChat: {// 跳转到私信
			Intent intentMain = new Intent(HomeActivity.this, ChatPrivateAcitivity.class);
			startActivity(intentMain);
		}
			return;
		case R.id.btnParior: {// Parlor Box 聊天消息
			Intent intent1 = new Intent(HomeActivity.this, ChatRoomLogAcitivity.class);
			startActivity(intent1);
		}
			return;
		case R.id.btnMessage: { // 消息中心
			Intent intent1 = new Intent(HomeActivity.this, MessageCenterActivity.class);
			startActivity(intent1);
		}
			return;
		default:
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = umController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loginFromUmeng(SHARE_MEDIA platform) {
		Utility.showWaitDialog(HomeActivity.this, R.string.alert_wait);
		umController.doOauthVerify(HomeActivity.this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				e.printStackTrace();
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					Toast.makeText(HomeActivity.this, "授权失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (value != null && value.getString("uid") != null) {
						Utility.println("doOauthVerify.onComplete");
						for (String key : value.keySet()) {
							// 不输出令牌
							if (!"access_token".equals(key)) {
								Utility.println(key + "=" + value.get(key));
							}
						}
						requestLoginInfoFromUmeng(platform);
					} else {
						Toast.makeText(HomeActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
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

	private void logout() {
		Utility.showWaitDialog(this, R.string.alert_wait);
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		controller.deleteOauth(HomeActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SocializeClientListener() {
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
						Utility.showToast(HomeActivity.this, getString(R.string.user_logout_fiald, status), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	private void requestLoginInfoFromUmeng(final SHARE_MEDIA platform) {
		Utility.showWaitDialog(HomeActivity.this, R.string.alert_wait);
		umController.getPlatformInfo(HomeActivity.this, platform, new SocializeListeners.UMDataListener() {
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
							// 不输出令牌
							if (!"access_token".equals(key)) {
								sb.append(key + "=" + info.get(key).toString() + "\r\n");
							}
						}
						Utility.println(sb.toString());
						UserInfo userinfo = new UserInfo();
						userinfo.UserName = info.get("uid").toString();
						userinfo.UserNick = info.get("screen_name").toString();
						if (info.containsKey("profile_image_url")) {
							userinfo.UserIcon = info.get("profile_image_url").toString();
						}
						String Token = info.get("access_token").toString();
						if (platform.equals(SHARE_MEDIA.QZONE)) {
							userinfo.Platform = "qq";
						} else {
							userinfo.Platform = "sina";
						}

						postUserInfo(userinfo, Token);
					} else {
						Log.e("APP", "发生错误：" + status);
					}

				}

			}
		});
		Utility.println("getPlatformInfo.finish");
	}

	private void postUserInfo(UserInfo userinfo, String Token) {
		Utility.showWaitDialog(HomeActivity.this, R.string.alert_wait);

		if (taskSubmitLogin != null && taskSubmitLogin.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmitLogin.cancel(true);
		}

		taskSubmitLogin = new AsyncTaskRequestAPI(HomeActivity.this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/sns_login";
		request.addArgument("userName", userinfo.UserName);
		request.addArgument("platform", userinfo.Platform);
		request.addArgument("userNick", userinfo.UserNick);
		request.addArgument("userIcon", userinfo.UserIcon);
		request.addArgument("token", Token);
		request.addArgument("gender", userinfo.Gender);

		taskSubmitLogin.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(HomeActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} else {
						if (!response.ResponseHTML.startsWith("{")) {
							Utility.showToast(HomeActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
						} else {
							UserInfo ticket = null;
							JSONObject obj = null;
							try {
								obj = new JSONObject(response.ResponseHTML);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (obj != null && !obj.isNull("TaskGainTitle")) {// TaskGainTitle
								obj.optString("TaskGainTitle");
								int taskMoney = obj.optInt("TaskGainMoney");
								TaskDialogHelper dialogHelper = new TaskDialogHelper(HomeActivity.this);
								dialogHelper.readyLogin(taskMoney + "");
							}

							if (obj != null && !obj.isNull("UserInfo")) {
								String result = obj.optString("UserInfo");
								ticket = UserInfo.parseJson(result);
							}

							if (ticket == null || ticket.UserId == null) {
								Utility.showToast(HomeActivity.this, R.string.error_JsonDataError, Toast.LENGTH_LONG);
								return;
							}
							if (ticket.Platform == null || ticket.Platform.length() <= 0) {
								ticket.Platform = "qq";
							}
							UILApplication.setTicket(ticket);
							whenLoginSuccess(ticket);
						}

					}
				}
			}
		});
		taskSubmitLogin.execute(request);
	}

	protected void logoutSuccess() {
		UILApplication.setTicket(null);
		pnlNoLogin.setVisibility(View.VISIBLE);
		pnlHasLogin.setVisibility(View.GONE);
		txtName.setText(null);
		txtPwd.setText(null);

		JPushTags.getJpushTags(this).clearALL();
	}

	private void submit() {
		if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmit.cancel(true);
		}

		taskSubmit = new AsyncTaskRequestAPI(HomeActivity.this, UILApplication.getWebServerHost());
		Utility.showWaitDialog(HomeActivity.this, R.string.alert_wait, taskSubmit);
		RequestPacket request = new RequestPacket();
		request.api = "/login";
		request.addArgument("userName", txtName.getText().toString().trim());
		request.addArgument("password", StringUtils.MD5Encode(txtPwd.getText().toString().trim()).toLowerCase());

		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					Utility.cancelWaitDialog();
					if (response.Error != null) {
						Utility.showToast(HomeActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} else {
						if (response.ResponseHTML.startsWith("{")) {
							UserInfo ticket = null;
							JSONObject obj = null;
							try {
								obj = new JSONObject(response.ResponseHTML);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (obj != null && !obj.isNull("TaskGainTitle")) {// TaskGainTitle
								obj.optString("TaskGainTitle");
								int taskMoney = obj.optInt("TaskGainMoney");
								TaskDialogHelper dialogHelper = new TaskDialogHelper(HomeActivity.this);

								dialogHelper.readyLogin(taskMoney + "");
							}

							if (obj != null && !obj.isNull("UserInfo")) {
								String result = obj.optString("UserInfo");
								ticket = UserInfo.parseJson(result);
							}

							if (ticket != null) {
								whenLoginSuccess(ticket);
							} else {
								Utility.showToast(HomeActivity.this, R.string.error_JsonDataError, Toast.LENGTH_LONG);
							}

						}
					}
				}
			}
		});
		taskSubmit.execute(request);
	}

	private void whenLoginSuccess(UserInfo ticket) {
		loginImageHInt.setVisibility(View.GONE);
		UILApplication.setTicket(ticket);

		// 加载主播信息
		UILApplication.loadGoddess();
		// 加载用户信息
		UILApplication.loadUserVip();
		bindUserInfo();

		JPushTags.getJpushTags(this).UserId = ticket.UserId.toString();
		JPushTags.getJpushTags(this).Save();

		Utility.println("login success");

		hideChateditToken(txtName);
		hideChateditToken(txtPwd);
	}

	private boolean hideChateditToken(EditText token) {// 隐藏输入玩默认登录信息后隐藏掉输入法
		boolean flag = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(token.getWindowToken(), 0)) {
			imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
			flag = true;
		}

		return flag;
	}

	private void bindUserInfo() {
		pnlNoLogin.setVisibility(View.GONE);
		pnlHasLogin.setVisibility(View.VISIBLE);

		if (UILApplication.getTicket() != null) {
			UserInfo userInfo = UILApplication.getTicket();
			DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new CircleBitmapDisplayer(ImageUtil.dip2px(this, 80))).build();

			if (userInfo.GoddessIcon != null && userInfo.GoddessIcon.startsWith("http")) {

				imageLoader.displayImage(userInfo.GoddessIcon, imgGoddessIcon, iconOptions, UILApplication.imageLoadingListener);

			} else {
				imgGoddessIcon.setImageResource(R.drawable.icon_user_default);
			}
			// Label User Info
			imgGoddessIcon.setOnClickListener(this);
			labName.setText(userInfo.UserNick);

			Date birdate = StringUtils.parseDate(userInfo.Birthday, new SimpleDateFormat("yyyy-MM-dd"));
			if (birdate == null) {
				StringUtils.parseDate(userInfo.Birthday, new SimpleDateFormat("yyyy-M-d"));
			}
			if (birdate != null) {
				labShortInfo.setText(Utility.getAge(birdate) + "岁 " + userInfo.Constellation + " " + userInfo.City);
			} else {
				labShortInfo.setText(userInfo.Constellation + " " + userInfo.City);
			}
			if ("woman".equals(userInfo.Gender)) {
				imgGender.setImageResource(R.drawable.icon_gender_girl);
			} else {
				imgGender.setImageResource(R.drawable.icon_gender_boy);
			}

			if (UILApplication.getTicket().IsGoddess) {
				LeveDisplay.DispalyLeveVIew(imgVip, animationVip, userInfo.GoddessLevel, imageLoader, HomeActivity.this, UILApplication.getTicket().IsGoddess);

			} else {
				LeveDisplay.DispalyLeveVIew(imgVip, animationVip, userInfo.Level, imageLoader, HomeActivity.this, UILApplication.getTicket().IsGoddess);
			}

			labMoney.setText(userInfo.Money.toString());

			if (userInfo.IsGoddess) {
				pnlReport.setVisibility(View.VISIBLE);
				pnlClaim.setVisibility(View.GONE);
			} else {
				pnlClaim.setVisibility(View.VISIBLE);
				pnlReport.setVisibility(View.GONE);
			}
		}
	}

	private void requestUserInfo() {
		if (taskRequestUserInfo != null && taskRequestUserInfo.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestUserInfo.cancel(true);
		}

		taskRequestUserInfo = new AsyncTaskRequestAPI(HomeActivity.this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_userinfo";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("screen", Utility.getScreenSize(HomeActivity.this));

		taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (!isFinishing()) {
							if (response.ResponseHTML.startsWith("{")) {
								UILApplication.setTicket(UserInfo.parseJson(response.ResponseHTML));
								bindUserInfo();
							}
						}
					}
				}
			}
		});
		taskRequestUserInfo.execute(request);
	}

	// 请求在线配置
	private void requestOnlineConfig() {
		if (taskRequestOnlineConfig != null && taskRequestOnlineConfig.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestOnlineConfig.cancel(true);
		}

		taskRequestOnlineConfig = new AsyncTaskRequestAPI(HomeActivity.this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_app_settings";

		if (UILApplication.getTicket() != null) {
			request.addArgument("userId", UILApplication.getTicket().UserId);
		}

		taskRequestOnlineConfig.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (response.ResponseHTML.startsWith("{")) {

							SharedPreferencesUtils.putOnline(getApplicationContext(), response.ResponseHTML);

						}
					}
				}
			}
		});

		taskRequestOnlineConfig.execute(request);

	}

	public void onpenUser(View v) {
		mDrawer.openMenu();
	}

	// 返回键：关闭菜单，或再按一次退出
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (mDrawer.isMenuVisible()) {
				mDrawer.closeMenu();

			} else {
				// 退出程序
				Utility.println("System.currentTimeMillis() - lastClickBackTime=" + (System.currentTimeMillis() - lastClickBackTime));
				if (System.currentTimeMillis() - lastClickBackTime > 10000) {
					lastClickBackTime = System.currentTimeMillis();
					Utility.showToast(this, R.string.alert_clickback_again, Toast.LENGTH_SHORT);
				} else {
					finish();
				}

			}

		} else {

			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	private long lastClickBackTime = 0;

	public void saveGoddessList(ArrayList<Goddess> arrayList) {
		SharedPreferences localSharedPreferences = getSharedPreferences("Goddess_home", 0);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.putString("Home_Arraylist", Goddess.toJson(arrayList));
		localEditor.commit();
	}

	public String getGoddessList() {
		SharedPreferences localSharedPreferences = getSharedPreferences("Goddess_home", 0);
		String Result = localSharedPreferences.getString("Home_Arraylist", null);
		if (Result == null) {
			Result = "";
			BufferedReader bufReader = null;
			try {
				InputStreamReader inputReader = new InputStreamReader(HomeActivity.this.getResources().getAssets().open("goddess_home.json"));
				bufReader = new BufferedReader(inputReader);
				String line = "";
				while ((line = bufReader.readLine()) != null)
					Result += line;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bufReader != null) {
					try { bufReader.close(); } catch (Exception e) { e.printStackTrace(); }
				}
			}

		}

		return Result;
	}

	protected class FansAdapter extends BaseAdapter {

		private class ViewHolder {
			RelativeLayout BannerLayout;
			ImageView imgBanner;
			ImageView imgBanner02;
			ImageView Level;
			ImageView LevelAnimation;
			TextView TextBanner;
			ImageView ImgBannerMask;
			TextView labRank;
			TextView labName;
			TextView labShortInfo;
			TextView labCharm;
			TextView labShenDou;
			TextView labFlower;
			TextView labFans;
			TextView labLocation;
			TextView ScroollText; // 主播滚动状态
			ProgressBar Lines;
			LinearLayout LyaoutLines;
			ImageView unLines;
		}

		private List<Goddess> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater inflater = getLayoutInflater();

		public FansAdapter(List<Goddess> list) {
			this.list = list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Goddess getItem(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public void reload(List<Goddess> newsList) {
			this.list = newsList;
		}

		public void addItem(Goddess entity) {
			list.add(entity);
		}

		public void removeItem(int position) {
			list.remove(position);
		}

		public List<Goddess> getAllItem() {
			return list;
		}

		public void clear() {
			list.clear();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Goddess goddess = list.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_goddess_rank, null);
				holder = new ViewHolder();
				holder.imgBanner = (ImageView) convertView.findViewById(R.id.imgBanner);
				holder.imgBanner02 = (ImageView) convertView.findViewById(R.id.imgBanner02);

				holder.BannerLayout = (RelativeLayout) convertView.findViewById(R.id.BannerLayout);
				holder.ImgBannerMask = (ImageView) convertView.findViewById(R.id.imgBannerMask);
				holder.TextBanner = (TextView) convertView.findViewById(R.id.TxtBanner);
				holder.labFlower = (TextView) convertView.findViewById(R.id.labFlower);
				holder.labName = (TextView) convertView.findViewById(R.id.labName);
				holder.labShortInfo = (TextView) convertView.findViewById(R.id.labShortInfo);
				holder.labLocation = (TextView) convertView.findViewById(R.id.labLocation);
				holder.labCharm = (TextView) convertView.findViewById(R.id.labCharm);
				holder.labShenDou = (TextView) convertView.findViewById(R.id.labShenDou);
				holder.labFans = (TextView) convertView.findViewById(R.id.labFans);
				holder.labRank = (TextView) convertView.findViewById(R.id.labRank);
				holder.Level = (ImageView) convertView.findViewById(R.id.level);
				holder.LevelAnimation = (ImageView) convertView.findViewById(R.id.level_animation);
				// 主播滚动状态
				holder.ScroollText = (TextView) convertView.findViewById(R.id.txtState);
				holder.Lines = (ProgressBar) convertView.findViewById(R.id.lines);
				holder.unLines = (ImageView) convertView.findViewById(R.id.unlines);
				holder.LyaoutLines = (LinearLayout) convertView.findViewById(R.id.statsLine);

				holder.labRank.setVisibility(View.GONE);

				holder.imgBanner.setOnClickListener(onClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imgBanner.setTag(position);

			holder.labRank.setText(new DecimalFormat("00").format(goddess.RankNo));

			holder.imgBanner.setImageDrawable(null);
			if (goddess.RankImage != null) {
				holder.imgBanner.setImageDrawable(null);
				imageLoader.displayImage(goddess.RankImage, holder.imgBanner, UILApplication.iconOptions, UILApplication.imageLoadingListener);
			} else {
				holder.imgBanner.setImageDrawable(null);
			}

			if (goddess.IsClosed == false) {// 不被关闭

				holder.LyaoutLines.setVisibility(View.VISIBLE);
				// 主播滚动状态
				if (goddess.UserInfo.OnlineStatus == 1) {// 在线

					holder.ScroollText.setText(goddess.UserInfo.StatusText);
					holder.Lines.setVisibility(View.VISIBLE);
					holder.unLines.setVisibility(View.GONE);
				} else {
					holder.ScroollText.setText(goddess.UserInfo.StatusText);
					holder.Lines.setVisibility(View.GONE);
					holder.unLines.setVisibility(View.VISIBLE);
				}

				holder.BannerLayout.setVisibility(View.VISIBLE);
				holder.TextBanner.setVisibility(View.GONE);
				holder.ImgBannerMask.setVisibility(View.GONE);
				holder.imgBanner02.setVisibility(View.GONE);

				holder.labName.setText(goddess.UserInfo.UserNick);
				holder.labCharm.setText(getString(R.string.goddess_rank_charm, goddess.UserInfo.Charm));
				holder.labShenDou.setText(getString(R.string.goddess_rank_shendou, goddess.ShenDou));
				holder.labFans.setText(getString(R.string.goddess_rank_fans, goddess.Fans));
				if (goddess.Flowers != null) {
					holder.labFlower.setText(goddess.Flowers);
				} else {
					holder.labFlower.setText("0");
				}

				Date birdate = StringUtils.parseDate(goddess.UserInfo.Birthday, new SimpleDateFormat("yyyy-MM-dd"));
				if (birdate == null) {
					StringUtils.parseDate(goddess.UserInfo.Birthday, new SimpleDateFormat("yyyy-M-d"));
					holder.labShortInfo.setText("");
				} else {
					holder.labShortInfo.setText(Utility.getAge(birdate) + "岁 " + goddess.UserInfo.Constellation);
				}
				if (goddess.Level != null) {
					LeveDisplay.DispalyLeveVIew(holder.Level, holder.LevelAnimation, goddess.Level, imageLoader, parent.getContext(), true);

				}

				holder.labLocation.setText(goddess.UserInfo.City);

			} else {// 被关闭
				holder.LyaoutLines.setVisibility(View.GONE);
				holder.BannerLayout.setVisibility(View.GONE);
				holder.TextBanner.setVisibility(View.VISIBLE);
				holder.ImgBannerMask.setVisibility(View.VISIBLE);
				holder.imgBanner02.setVisibility(View.VISIBLE);
				if (goddess.RankImage != null) {
					holder.imgBanner.setImageDrawable(null);
					imageLoader.displayImage(goddess.RankImage, holder.imgBanner02, UILApplication.iconOptions, UILApplication.imageLoadingListener);
				} else {
					holder.imgBanner02.setImageDrawable(null);
				}
			}

			return convertView;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				final Goddess item = adapter.getItem(position);
				if (item.IsClosed == false) {// 不被关闭

					if (UILApplication.getCurrentGoddess() != null && item.GoddessId.equals(UILApplication.getCurrentGoddess().GoddessId)) {
						Intent intent = new Intent(HomeActivity.this, MainActivity.class);
						HomeActivity.this.startActivity(intent);
					} else if (UILApplication.getTicket() != null && item.GoddessId.equals(UILApplication.getTicket().UserId)) {
						changeGoddess(item);
					} else if (UILApplication.getTicket() != null) {

						int userid = UILApplication.getTicket().UserId;
						RoomSate roomState = new RoomSate();
						if ((userid == UILApplication.getCurrentGoddess().GoddessId) || (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess)) {// 主播不能退出房间
							roomState.IsGoodessInRoom(userid, HomeActivity.this, new RoomSate.GoodessInRoomCallBack() {
								@Override
								public void InRoomGoodess(boolean isRoomGoodess) {
									if (isRoomGoodess) {
										Utility.showMessageDialog(HomeActivity.this, getString(R.string.goddess_cannot_change));
									} else {
										changeGoddess(item);

									}

								}

								@Override
								public void InRoomGoodessErro() {
									// 网络连接失败
									Utility.showToast(HomeActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_SHORT);
								}
							});

						} else {
							if (roomState.isUserInRoom(userid, HomeActivity.this)) {
								Utility.showMessageDialog(HomeActivity.this, getString(R.string.goddess_cannot_change));
							} else {
								changeGoddess(item);
							}

						}
					} else {
						changeGoddess(item);

					}

				} else {
					Utility.showToast(HomeActivity.this, "暂未开放，敬请期待", Toast.LENGTH_SHORT);
				}
			}
		};
	}

	// 版本更新
	private AsyncTaskRequestAPI taskRequestUpdate = null;

	public void checkUpdate() {
		if (taskRequestUpdate != null && taskRequestUpdate.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestUpdate.cancel(true);
		}

		taskRequestUpdate = new AsyncTaskRequestAPI(HomeActivity.this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/check_version";
		request.addArgument("client", "android");
		request.addArgument("versionCode", Utility.getVersionCode());
		request.addArgument("channel", Utility.getMetaData(HomeActivity.this, "UMENG_CHANNEL"));
		request.addArgument("osVersion", Utility.getSystemVersionCode());
		taskRequestUpdate.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					if (response.Error == null) {
						if (response.ResponseHTML.trim().length() > 0) {
							final Version version = Version.parseJson(response.ResponseHTML.trim());
							ConfirmDialogTitleMesage dialogTitleMesage = new ConfirmDialogTitleMesage(HomeActivity.this, getString(R.string.setting_version_foundnew)
									+ version.VersionName, version.UpdateLog, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utility.showToast(HomeActivity.this, R.string.setting_version_downloading, Toast.LENGTH_SHORT);

									Intent intent = new Intent(HomeActivity.this, DownloadService.class);
									intent.setAction("update");
									intent.putExtra("Url", version.Url);
									intent.putExtra("AppName", getString(R.string.app_name) + " " + version.VersionName);
									startService(intent);

								}
							}, R.style.MyDialog, !version.Necessary, true);
							dialogTitleMesage.show();
							dialogTitleMesage.setCancelable(version.Necessary ? false : true);
							dialogTitleMesage.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(HomeActivity.this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
						}
					}
				}
			}
		});
		taskRequestUpdate.execute(request);
	}

}
