/*
 * Shows the current goddess's photos full screen in a swipeable pager, split into three categories
 * picked by tab buttons, with a thumbnail grid mode and a popup menu for wallpaper, download,
 * share and view switching. initData loads the first page of the selected category and
 * CallBackData installs it. When the user reaches the last photo or the trailing loader page,
 * onPageSelected calls MoreData, and CallBackPhotoMore appends the next page or marks the list
 * finished. The shared field state is set by login checks, error callbacks and the buy dialog, and
 * the loader page reads it back through stateLoder; a purchase runs from CallBackError through
 * MyCustomDialog and CustomDialogBack to CallBuyFinsh, which loads more again. Per-category
 * positions and totals live in browseCount and count and are persisted through PhotoSaveCount, and
 * photos seen while logged in are sent as one history string when the activity is destroyed.
 */
package com.dalrotia.goddess.photo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.UmengShare;
import com.dalrotia.goddess.library.entity.CheckPhoto;
import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.entity.OnlineConfig;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.PhotoError;
import com.dalrotia.goddess.library.entity.PhotoStauses;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.fragment.GiftSmartDialog;
import com.dalrotia.goddess.library.fragment.RewardSmartDialog;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.photo.Listener.TaskMainDataListener;
import com.dalrotia.goddess.photo.adapter.PhotoGridAdapter;
import com.dalrotia.goddess.photo.task.TaskPhtoAsy;
import com.dalrotia.goddess.photo.util.PhotoSaveCount;
import com.dalrotia.goddess.photo.util.TaskRequest;
import com.dalrotia.goddess.photo.viewpager.HackyViewPager;
import com.dalrotia.goddess.photo.viewpager.JazzyViewPager;
import com.dalrotia.goddess.photo.viewpager.fragmentImage;
import com.dalrotia.goddess.photo.viewpager.viewPageLoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 描述:照片详情页面
 * <pre>
 * 包含照片的请求接口、购买接口及点击事件。
 * </pre>
 */

@SuppressLint("NewApi")
@TargetApi(9)
public class MainPhotoActivity extends BaseAcitvity implements ViewPager.OnPageChangeListener, View.OnClickListener, TaskMainDataListener, viewPageLoder.ViewPagerloderInterface, MyCustomDialog.OnCustomDialogListener {

	/**
	 * Pager adapter over list plus one trailing loader page; most load, error and login paths
	 * replace it with a new instance and set it on the pager again.
	 */
	private fragmentadapter adapter;

	/**
	 * Login user id captured in onCreate, -1 when logged out; onResume compares it with the
	 * current login and restarts the activity when they differ.
	 */
	private int userid;
	LinearLayout btnBack, btnCategory1, btnCategory2, btnCategory3, pnlTitle, pnlBottomBar;
	private ImageView FavoriteButton;
	Button btnHasNew;
	LinearLayout btnMore;
	ImageView btnReward;
	private ImageView imgHasNew1;
	private Animation buttom_title_down;
	private Animation buttom_title_up;
	private LinearLayout linearLayout_Bottom_text;
	private GridView gridView;
	private HackyViewPager viewpager;
	private PopupWindow menuDownPopup, menuPushPopup;
	private TextView textView, textView_title, teView_content;
	/**
	 * Denominator of the "n / total" counter: initcount loads it from the per-category cache, and
	 * callbacks raise it to a larger server total or to the list size.
	 */
	private int count; // 总量照片数量
	/**
	 * Task for the first page of a category; kept so the next initData can switch off its status
	 * flag before replacing it.
	 */
	TaskPhtoAsy taskPhtoAsyINit;
	/**
	 * Task for the following pages; both initData and MoreData switch off its flag before a new
	 * request replaces it.
	 */
	TaskPhtoAsy taskPhtoAsyMore;
	private Animation titlebar_down;
	private Animation titlebar_up;
	private SharedPreferences prefs;
	/**
	 * Replaced whole by CallBackData, appended to by CallBackPhotoMore and cleared on a tab
	 * switch; the adapter treats null as zero photos.
	 */
	private ArrayList<Photo> list;// 缓存的照片
	private ImageView imgHasNew2;
	private ImageView imgHasNew3;
	/**
	 * Handed with mhHandler to every photo page task started by initData and MoreData.
	 */
	private ThreadPool pool = new ThreadPool(1, 1, 1, 5);
	/**
	 * Built in a field initializer, so it is bound to the thread that creates the activity, the
	 * main thread; photo tasks receive it.
	 */
	private Handler mhHandler = new Handler();// 线程处理
	// 加载状态 1默认 2:错误 3:结束 4:购买 5:私聊
	private int state = 1;
	/**
	 * One listener shared by all four popup menu buttons; it tells them apart by their PoPuMenu
	 * tag.
	 */
	private OnclickPoPu poPuClick = new OnclickPoPu();// 控件监听
	/**
	 * Set false when a page change starts MoreData so further page events do not send a second
	 * request; CallBackPhotoMore, CallBackError and the error paths set it back to true.
	 */
	private boolean flagMore = true;// 控制多次点击更多按钮控制
	/**
	 * Key is the photo id, value a record "goddessId,userId,photoId,millis|"; a photo is recorded
	 * only on its first visit while logged in, and onDestroy joins the values into the history
	 * upload.
	 */
	private Map<String, String> mapSaveBrower = new HashMap<String, String>();// 用来存储所有浏览过的照片;
	AsyncTaskRequestAPI StatuseTask;
	/**
	 * Index is category id minus one, so category 1 uses index 0 and category 2 index 1; filled
	 * from the cache by initPostion and updated on every page selection.
	 */
	private int[] browseCount = { 0, 0, 0 };// 保存每个分类的浏览位置
	private boolean vip = false;
	/**
	 * Named values of state; stateLoder returns them so the loader page can show loading, error,
	 * end, buy or private chat.
	 */
	public final static int Loder = 1, ErroLoder = 2, Finsh = 3, Buy = 4, Private_live = 5;// 加载状态。
	private DBSevice db;
	private OnlineConfig onlineConfig;
	private RelativeLayout guideLayout;
	/**
	 * Read from the "guide" intent extra; while true, leaving the first page hides the guide
	 * overlay and shows the guide text, and RelpyOnclick clears it.
	 */
	private Boolean Guide = false;
	private LinearLayout huadong;
	private TextView photp_guide_txt;

	/**
	 * Stops all property animations and reports the pause to the analytics agent before the
	 * framework pause.
	 */
	@Override
	protected void onPause() {
		ObjectAnimator.clearAllAnimations();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Switches off both photo tasks' status flags before the views they would update go away.
		clearAsyTask();
		imageLoader.getMemoryCache().clear();// 清除内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		ObjectAnimator.clearAllAnimations();
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
			getSupportFragmentManager().getBackStackEntryAt(i);
		}
		super.onDestroy();
		// Joins every browse record into one string; with records for photos 7 and 9 it reads
		// "g,u,7,t1|g,u,9,t2|", and when nothing was browsed the string stays empty so the length
		// check skips the upload.
		String arry = "";
		Iterator it = mapSaveBrower.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = mapSaveBrower.get(key);
			arry += value;
		}
		if (arry != null && arry.length() > 2) {
			initHistroy(arry);
		}
		System.gc();// 通知java虚拟机释放资源
	}

	/**
	 * Order matters: initLayout finds the pager before the adapter is set on it, and initLayout
	 * tags the first tab, so the hard-coded initData(2) loads the same category that
	 * GetNextviewCategoryID reports.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_main);
		userid = getLoginUserId();
		initLayout();
		initPostion();
		adapter = new MainPhotoActivity.fragmentadapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		initData(2);
		initStatuses();
		// 根据intent参数决定是否显示引导界面
		Guide = getIntent().getBooleanExtra("guide", false);
		if (Guide) {
			guideLayout.setVisibility(View.VISIBLE);
			huadong.setVisibility(View.VISIBLE);// 显示出滑动界面
		} else {
			guideLayout.setVisibility(View.GONE);
		}
	}

	// 获取所有最新照片接口
	private void initStatuses() {
		// A statuses request still running is cancelled so only one is in flight when this is
		// called again.
		if (StatuseTask != null) {
			if (StatuseTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				StatuseTask.cancel(true);
			}
		}
		TaskRequest.RequsetStatusesPhoto request = new TaskRequest.RequsetStatusesPhoto();
		request.context = this;
		request.onAsyncTaskEventListener = this;
		request.requsetBeanInterface = new TaskRequest.PhotoStatusesRequset();
		request.userId = getLoginUserId();
		request.goddessId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
		request.asyncTaskEventListener = new TaskRequest.OnStatusesListenr(this);
		StatuseTask = TaskRequest.InitAsyTask(request);
	}

	/**
	 * Static and given no context or listener, so nothing comes back to the activity; onDestroy
	 * calls it with the joined browse records.
	 */
	private static void initHistroy(String string) {
		TaskRequest.RequsetHistoryPhoto request = new TaskRequest.RequsetHistoryPhoto();
		request.requsetBeanInterface = new TaskRequest.HistoryPhotoRequset();
		request.history = string;
		TaskRequest.InitAsyTask(request);
	}

	// 获取缓存数据 应该写到子线程去
	private void initPostion() {
		// Reads the saved positions of categories 1, 2 and 3 into indices 0, 1 and 2 for the
		// current goddess and user, which is -1 when logged out.
		browseCount[0] = PhotoSaveCount.getPostion(1, UILApplication.getCurrentGoddess().GoddessId, getLoginUserId(), this);
		browseCount[1] = PhotoSaveCount.getPostion(2, UILApplication.getCurrentGoddess().GoddessId, getLoginUserId(), this);
		browseCount[2] = PhotoSaveCount.getPostion(3, UILApplication.getCurrentGoddess().GoddessId, getLoginUserId(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A different login since onCreate means the cached list, positions and purchases belong
		// to another user, so the activity finishes and starts a fresh copy of itself.
		if (userid != getLoginUserId()) {
			// 重新加载Activity
			finish();
			Intent i = new Intent(this, MainPhotoActivity.class);
			startActivity(i);
		}
		// 配置信息
		if (onlineConfig == null || (onlineConfig != null && onlineConfig.PrivateChat != null && onlineConfig != null && !onlineConfig.PrivateChat.Valid)) {
			// Config is fetched when missing or when its private chat entry exists but is not
			// valid; a config with no private chat entry is not fetched again.
			requestOnlineConfig();
		}
	}

	private void initLayout() {
		btnMore = (LinearLayout) this.findViewById(R.id.photop_main_btnMore);
		guideLayout = (RelativeLayout) findViewById(R.id.photo_guide_layout);
		photp_guide_txt = (TextView) findViewById(R.id.photp_guide_txt);
		photp_guide_txt.setOnClickListener(this);
		huadong = (LinearLayout) findViewById(R.id.photo_guide_huadong);
		btnReward = (ImageView) this.findViewById(R.id.photop_main_btnReward);
		btnHasNew = (Button) this.findViewById(R.id.photop_main_btnHasNew);
		viewpager = (HackyViewPager) this.findViewById(R.id.photop_main_jazzy_pager);
		viewpager.setOnPageChangeListener(this);
		pnlTitle = (LinearLayout) this.findViewById(R.id.photop_main_pnlTitle);
		pnlBottomBar = (LinearLayout) this.findViewById(R.id.photop_main_pnlBottomBar);
		btnCategory1 = (LinearLayout) this.findViewById(R.id.photop_main_btnCategory1);
		btnCategory2 = (LinearLayout) this.findViewById(R.id.photop_main_btnCategory2);
		btnCategory3 = (LinearLayout) this.findViewById(R.id.photop_main_btnCategory3);
		btnBack = (LinearLayout) this.findViewById(R.id.photop_main_btnBack);
		imgHasNew1 = (ImageView) this.findViewById(R.id.photop_main_imgHasNew1);
		// The "true" tag is the selection marker that GetNextviewCategoryID reads; tagging the
		// first tab makes category 2 the starting one.
		btnCategory1.setTag("true");
		// 传递标题
		textView_title = (TextView) this.findViewById(R.id.photo_main_photo_textview_title_time);
		teView_content = (TextView) this.findViewById(R.id.photo_main_photo_textview_title_content);
		imgHasNew2 = (ImageView) this.findViewById(R.id.photop_main_imgHasNew2);
		imgHasNew3 = (ImageView) this.findViewById(R.id.photop_main_imgHasNew3);
		textView = (TextView) this.findViewById(R.id.photo_main_textcount_id); // 照片统计控件
		gridView = (GridView) findViewById(R.id.main_photo_grideview);
		FavoriteButton = (ImageView) this.findViewById(R.id.photop_main_favorites);
		linearLayout_Bottom_text = (LinearLayout) findViewById(R.id.photo_main_bottom_layout);
		// The grid and the pager show the same list, so a grid index is also a pager index; the
		// grid's adapter is dropped while it is hidden.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				viewpager.setVisibility(View.VISIBLE);// 设置缩略图
														// 不可见，viewPager可见
				gridView.setVisibility(View.GONE);// 跳转到viewPager
				gridView.setAdapter(null);
				viewpager.setCurrentItem(position);
			}
		});
		textView.setText("0/0");
		btnCategory1.setOnClickListener(this);
		btnCategory2.setOnClickListener(this);
		btnCategory3.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnReward.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnHasNew.setOnClickListener(this);
		titlebar_up = AnimationUtils.loadAnimation(this, R.anim.main_up_title);
		titlebar_down = AnimationUtils.loadAnimation(this, R.anim.main_down_title);
		buttom_title_up = AnimationUtils.loadAnimation(this, R.anim.up_in);
		buttom_title_down = AnimationUtils.loadAnimation(this, R.anim.down_out);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {// 控制照片请求的条件一定在之后
		// Guide mode ends on any page but the first: the overlay goes and the guide text stays
		// visible until RelpyOnclick hides it.
		if (position != 0 && Guide) {
			guideLayout.setVisibility(View.GONE);// 隐藏介绍界面
			photp_guide_txt.setVisibility(View.VISIBLE);// 之后一直显示知道后面值.
		}
		// Keeps the total at least as large as the loaded list, so the counter never shows a
		// position above its total.
		if (count < list.size()) {
			count = list.size();
		}
		textView_title.setText("");
		teView_content.setText("");
		// Only real photo pages set the favorite icon and caption; the trailing loader page, where
		// position equals list size, falls to the else branch with the empty icon.
		if (position < count && position < list.size()) { // 控制支持常见数据
			if (PhotoSaveCount.GetPostionFavorite(list.get(position).PhotoId.toString(), this)) {
				FavoriteButton.setBackgroundResource(R.drawable.btn_love_true);
			} else {
				FavoriteButton.setBackgroundResource(R.drawable.btn_love);
			}
			// Records a photo only once per activity while logged in; the millisecond stamp is the
			// time of the first visit.
			if (isLogin() && !mapSaveBrower.containsKey(String.valueOf(list.get(position).PhotoId))) {
				String url = UILApplication.getCurrentGoddess().GoddessId + "," + getLoginUserId() + "," + list.get(position).PhotoId + "," + System.currentTimeMillis() + "|";
				mapSaveBrower.put(String.valueOf(list.get(position).PhotoId), url);
			}
			// The caption bar is shown only for photos with a non-empty title, with the publish
			// time formatted as month-day.
			if (list.get(position).Title != null && list.get(position).Title.length() > 0) {
				textView_title.setText(StringUtils.formatDateTime(new Date(list.get(position).Pubtime), "MM-dd"));
				teView_content.setText(list.get(position).Title);
				linearLayout_Bottom_text.setVisibility(View.VISIBLE);
			} else {
				linearLayout_Bottom_text.setVisibility(View.GONE);
			}
		} else {
			FavoriteButton.setBackgroundResource(R.drawable.btn_love);
		}
		// Stores the page as the current category's position both in memory and in the persistent
		// cache, so a tab switch or a new launch returns here.
		browseCount[GetNextviewCategoryID() - 1] = position;
		PhotoSaveCount.savePostion(GetNextviewCategoryID(), UILApplication.getCurrentGoddess().GoddessId, getLoginUserId(), position, this);
		// Photo pages show "position+1 / count", for example page 0 of 35 reads "1 / 35"; the
		// loader page hides the counter.
		if (position < list.size()) {
			textView.setVisibility(View.VISIBLE);
			textView.setText((position + 1) + " / " + count);
		} else {
			textView.setVisibility(View.GONE);
			textView.setText((position) + " / " + count);
		}
		// 动态添加类别
		if (position == list.size() || position == list.size() - 1) {
			if (flagMore && state != ErroLoder && state != Finsh && state != Buy) {// 判断是否继续加载更多数据
				flagMore = false;
				MoreData(false);
			}
		}
		// 私信跳转条件，暂不处理
		if ((getNext() == 2 || getNext() == 3) && list != null && position == list.size() && state == Buy) {
			if (onlineConfig != null) {
				if (onlineConfig.PrivateChat != null && onlineConfig.PrivateChat != null && onlineConfig.PrivateChat.Valid) {
				}
			}
		}
	}

	/*
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photp_guide_txt) {
			RelpyOnclick(v);
		} else if (v == btnBack) {
			finish();
		} else if (v == btnCategory1 || v == btnCategory2 || v == btnCategory3) {
			// A tab that already carries the tag is the selected one, so clicking it again does
			// not reload.
			if (v.getTag() == null) {
				Photo_tab(v);
			}
		} else if (v == btnReward) {
			if (!isLogin()) {
				showlogin();
			} else {
				RewardSmartDialog rewardDialog = new RewardSmartDialog(this, -1, R.style.MyDialog, "" + UILApplication.getCurrentGoddess().GoddessId, 0);
				rewardDialog.show();
				rewardDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
				rewardDialog.getWindow().setGravity(Gravity.BOTTOM);
			}
		} else {
			if (!isLogin()) {
				showlogin();
			} else {
				if (v == btnMore) {
					menuDownPopup = makeDownPopupMenu();
					menuDownPopup.showAsDropDown(v);
				} else if (v == btnHasNew) {
					GoneBtnReward();
				}
			}
		}
	}

	// 通过系统下载管理器下载高清图
	@SuppressWarnings("deprecation")
	private void notifiDownloder(String url, int postion) {
		Uri resource = Uri.parse(url);
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// Allows Wi-Fi or mobile data but not roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		// set file type to download
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type comes from the file extension in the URL; MimeTypeMap returns null when
		// the extension is unknown.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		// 设置下载对列外观
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		// 图片路径
		// 创建下载文件夹
		if (MainPhotoActivity.getExternalStoragePath() != null) {
			File targetDir = new File(MainPhotoActivity.getExternalStoragePath() + "/WoBuShiNvShen");
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}
		}
		// The file name is the MD5 of the URL plus the current milliseconds, so saving the same
		// photo twice gives two files; the title uses the URL alone.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/WoBuShiNvShen/" + new Md5FileNameGenerator().generate(url + System.currentTimeMillis()) + ".jpg");
		request.setTitle(new Md5FileNameGenerator().generate(url));
		downloadManager.enqueue(request);
	}

	/**
	 * Returns the external storage root path, or null when storage is not mounted or its root
	 * cannot be written.
	 */
	public static String getExternalStoragePath() {
		String strExternalStorageState;
		String strExternalStoragePath;
		strExternalStorageState = Environment.getExternalStorageState();
		strExternalStoragePath = null;
		if (strExternalStorageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			if (externalStorageDirectory.canWrite()) {
				strExternalStoragePath = Environment.getExternalStorageDirectory().getPath();
			}
		}

		return strExternalStoragePath;
	}

	/**
	 * Logged in means the application holds a ticket; every action behind a login check uses this
	 * test.
	 */
	public boolean isLogin() {
		return (UILApplication.getTicket() != null);
	}

	/**
	 * 
	 * 方法描述:登录的状态拦截。记录账号的状态的功能。
	 */
	public void showlogin() {
		// Category 1 sets the private chat state and the other categories the buy state; the pager
		// is rebuilt so the loader page shows that state while the login flow starts.
		if (GetNextviewCategoryID() != 1) {
			state = Buy;
		} else {
			state = Private_live;
		}
		ViewPagerDateClear();
		LoginHelper loginHelper = new LoginHelper(this);
		loginHelper.readyLogin();
	}

	/**
	 * Used by CallBackError for a logged-in user: the loader page switches to the buy state
	 * without a login prompt.
	 */
	public void showloginError() {
		state = Buy;
		ViewPagerDateClear();
	}

	// 处理categoryID导致的ViewPage的加载错误(换类型的时候 不刷新)
	private void Photo_tab(View v) {
		// Every tab is reset to the unselected background and its tag cleared, then only the
		// clicked one gets the tag, so exactly one tab stays selected.
		btnHasNew.setVisibility(View.GONE);
		btnCategory1.setBackgroundResource(R.drawable.btn_hover_red);
		btnCategory1.setTag(null);
		btnCategory2.setBackgroundResource(R.drawable.btn_hover_red);
		btnCategory2.setTag(null);
		btnCategory3.setBackgroundResource(R.drawable.btn_hover_red);
		btnCategory3.setTag(null);
		v.setBackgroundResource(R.color.color_red);
		v.setTag("true");
		// The old category's photos are dropped before the new request, so the pager shows only
		// the loader page until CallBackData arrives.
		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			viewpager.removeAllViewsInLayout();
		} else {
			adapter = new fragmentadapter(getSupportFragmentManager());
		}
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
			getSupportFragmentManager().getBackStackEntryAt(i);
		}
		getSupportFragmentManager().executePendingTransactions();
		getSupportFragmentManager().beginTransaction();
		viewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// GetNextviewCategoryID now reads the new tag, so the request and the "has new" check both
		// use the category just chosen.
		initData(GetNextviewCategoryID());
		visitlyNews();
	}

	// 切换分类后显示当前分类的新照片提示
	public void visitlyNews() {
		if (btnCategory1.getTag() != null) {
			if (imgHasNew1.getVisibility() == View.VISIBLE) {
				btnHasNew.setVisibility(View.VISIBLE);
				btnHasNew.setText(R.string.new_private);
			}
		} else if (btnCategory2.getTag() != null) {
			if (imgHasNew2.getVisibility() == View.VISIBLE) {
				btnHasNew.setVisibility(View.VISIBLE);
				btnHasNew.setText(R.string.new_bathingbeauty);
			}
		} else if (btnCategory3.getTag() != null) {
			if (imgHasNew3.getVisibility() == View.VISIBLE) {
				btnHasNew.setVisibility(View.VISIBLE);
				btnHasNew.setText(R.string.new_life);

			}
		}
	}

	// 根据点击时候的Tag处理categoryID type=2 私房照|type=3 泡泡照|type=1 生活照
	public int GetNextviewCategoryID() {
		int type = 0;
		if (btnCategory1.getTag() != null) {
			type = 2;
		} else if (btnCategory2.getTag() != null) {
			type = 3;
		} else if (btnCategory3.getTag() != null) {
			type = 1;
		}
		return type;
	}

	// enum 申明
	private enum PoPuMenu {
		Ewallpaper, // 设置壁纸
		DownLoder, // 下载
		share, // 分享
		brower,
	}

	// 生成PopupWindow

	private PopupWindow makeDownPopupMenu() {
		final PopupWindow menu = new PopupWindow(this);
		final View contentView = LayoutInflater.from(this).inflate(R.layout.photo_menu_down, null);
		menu.setContentView(contentView);
		Button btnWarraper = (Button) contentView.findViewById(R.id.button1);
		btnWarraper.setTag(PoPuMenu.Ewallpaper);
		btnWarraper.setOnClickListener(poPuClick);
		Button btnDown = (Button) contentView.findViewById(R.id.Button02);
		btnDown.setTag(PoPuMenu.DownLoder);
		btnDown.setOnClickListener(poPuClick);
		Button shareButon = (Button) contentView.findViewById(R.id.Button03);
		shareButon.setTag(PoPuMenu.share);
		shareButon.setOnClickListener(poPuClick);
		Button browrButon = (Button) contentView.findViewById(R.id.Button04);
		browrButon.setTag(PoPuMenu.brower);
		browrButon.setOnClickListener(poPuClick);
		if (gridView.getVisibility() == View.GONE) {
			browrButon.setText("缩略图模式");
		} else {
			browrButon.setText("全屏模式");
		}
		menu.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_popmenu_top));
		menu.setWidth(Utility.dip2px(this, 146));
		menu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.setFocusable(true);
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);
		return menu;
	}

	/**
	 * Hides the "has new" button and clears only the selected tab's badge, using INVISIBLE so the
	 * tab layout keeps its size.
	 */
	private void GoneBtnReward() {
		btnHasNew.setVisibility(View.GONE);
		if (btnCategory1.getTag() != null) {
			if (imgHasNew1.getVisibility() == View.VISIBLE) {
				btnHasNew.setText(R.string.new_life);
				imgHasNew1.setVisibility(View.INVISIBLE);
			}
		} else if (btnCategory2.getTag() != null) {
			if (imgHasNew2.getVisibility() == View.VISIBLE) {
				btnHasNew.setText(R.string.new_private);
				imgHasNew2.setVisibility(View.INVISIBLE);
			}
		} else if (btnCategory3.getTag() != null) {
			if (imgHasNew3.getVisibility() == View.VISIBLE) {
				btnHasNew.setText(R.string.new_bathingbeauty);
				imgHasNew3.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 控件监听
	public class OnclickPoPu implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			PoPuMenu tag = (PoPuMenu) v.getTag();
			switch (tag) {
			case Ewallpaper:

				if (!isLogin()) {
					showlogin();
					return;
				} else {
					// Acts only on a real photo; on the loader page the current item equals the
					// list size and nothing happens.
					if (viewpager.getCurrentItem() < list.size()) {
						try {
							Bitmap bitmap = null;
							// loadImageSync blocks the calling thread until the image is loaded
							// from cache or network, and returns null when it cannot be loaded.
							bitmap = imageLoader.loadImageSync(list.get(viewpager.getCurrentItem()).Url);
							if (bitmap != null) {
								setWallpaper(bitmap);
								Utility.showToast(MainPhotoActivity.this, "设置背景以成功", Toast.LENGTH_LONG);
							} else {
								Utility.showToast(MainPhotoActivity.this, "图片加载成功才能设置为壁纸", Toast.LENGTH_LONG);
							}
						} catch (IOException e) {
							e.printStackTrace();
							Utility.showToast(MainPhotoActivity.this, "设置背景失败", Toast.LENGTH_LONG);
						}
					} else {
						return;
					}
				}
				break;

			case DownLoder:
				if (!isLogin()) {
					showlogin();
					return;
				} else {
					if (viewpager.getCurrentItem() < list.size()) {
						// In categories 2 and 3 a list shorter than six photos is treated as not
						// yet bought, and downloading is refused with a category-specific message.
						if (list.size() < 6 && GetNextviewCategoryID() != 1) {// 查看是否是错误状态或者ViewPage加载错误
							if (GetNextviewCategoryID() == 3) {
								Utility.showToast(getApplicationContext(), "请够买出浴照后下载", Toast.LENGTH_LONG);
							} else if (GetNextviewCategoryID() == 2) {
								Utility.showToast(getApplicationContext(), "请够买私房照后下载", Toast.LENGTH_LONG);
							}
							return;
						} else {
							notifiDownloder(list.get(viewpager.getCurrentItem()).HdImage, viewpager.getCurrentItem());
						}
					} else {
						return;
					}
				}
				break;
			case share:
				if (!isLogin()) {
					showlogin();
					return;
				} else {
					if (viewpager.getCurrentItem() < list.size()) {
						UmengShare shareshare = new UmengShare(MainPhotoActivity.this);
						// The logo falls back to the goddess's icon when the share config has
						// none, and the title to a string resource when the configured one is
						// empty.
						String slogo = UILApplication.getCurrentGoddess().UserInfo.UserIcon;// 使用半身像分
						if (UILApplication.GetUmengConfig(getApplicationContext()).AppLogo != null) {
							slogo = UILApplication.GetUmengConfig(getApplicationContext()).AppLogo;
						}
						String stite = UILApplication.GetUmengConfig(getApplicationContext()).ShareApp;
						if (stite == null || stite.length() <= 0) {
							stite = getResources().getString(R.string.libs_umeng_congif_share_app_title);
						}
						String surl = UILApplication.GetUmengConfig(getApplicationContext()).AppHome;
						// A configured home URL of five characters or fewer is replaced by the
						// built-in page.
						if (surl == null || surl.length() <= 5) {
							surl = "http://photo-share.example/about.html";
						}
						// The shared link carries goddessId and photoId as query parameters, and
						// the message text is the title followed by that link.
						surl += "?goddessId=" + UILApplication.getCurrentGoddess().GoddessId + "&photoId=" + list.get(viewpager.getCurrentItem()).PhotoId;
						shareshare.share(slogo, stite + surl, surl, null);
					} else {
						return;
					}
				}
				break;
			case brower:
				if (!isLogin()) {
					showlogin();
					return;
				} else {
					// Toggles between grid and pager over the same list; the grid gets a new
					// adapter each time it opens and loses it when closed, and the button label
					// names the mode a next click would switch to.
					if (list != null && list.size() > 0) {
						if (gridView.getVisibility() == View.GONE) {
							viewpager.setVisibility(View.GONE);// 设置缩略图不可见，viewPager可见
							gridView.setVisibility(View.VISIBLE);// 没有点击的话要设置adapter
							gridView.setAdapter(new PhotoGridAdapter(MainPhotoActivity.this, list, imageLoader, options));
							((Button) v).setText("全屏模式");
						} else {
							viewpager.setVisibility(View.VISIBLE);// 设置缩略图不可见，viewPager可见
							gridView.setVisibility(View.GONE);
							gridView.setAdapter(null);
							((Button) v).setText("缩略图模式");
						}
					} else {
						Utility.showToast(MainPhotoActivity.this, "暂时没有照片哦", Toast.LENGTH_LONG);
					}
				}
				break;
			}
			menuDownPopup.dismiss();

		}

	}

	// 照片更多外加控制每次点击只能发送一次请求。
	private void MoreData(boolean showflag) {
		if (taskPhtoAsyMore != null) {
			if (taskPhtoAsyMore.isStatuas()) {
				taskPhtoAsyMore.setStatuas(false);
			}
		}
		// Marks loading before the request so the loader page shows progress and onPageSelected
		// does not start another while the state is checked.
		state = Loder;
		TaskRequest.RequestPhoto request = new TaskRequest.RequestPhoto();
		request.context = this;
		request.onAsyncTaskEventListener = this;
		request.categoryID = String.valueOf(GetNextviewCategoryID());
		request.requsetBeanInterface = new TaskRequest.PhotoCategoryRequset();
		request.UserID = String.valueOf(getLoginUserId());
		request.showfla = showflag;
		request.pageSize = 10;
		if (list != null && list.size() > 0) {
			request.startSize = list.size();
			request.lowerId = String.valueOf(list.get(list.size() - 1).PhotoId);// 加载更多数据lowerID
			request.PhotoId = list.get(list.size() - 1).PhotoId;
		} else {
			request.startSize = 0;
			request.lowerId = String.valueOf(0);
			request.PhotoId = 0;
		}
		request.more = true;
		// 传点女神的ID
		request.goddessId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
		taskPhtoAsyMore = new TaskPhtoAsy(request);
		TaskRequest.InitPhotoTask(request, taskPhtoAsyMore, mhHandler, pool);
	}

	// 请求第一次网络数据；必须在UI线程执行
	private void initData(int categoryID) {
		if (taskPhtoAsyINit != null) {
			if (taskPhtoAsyINit.isStatuas()) {
				taskPhtoAsyINit.setStatuas(false);
			}
		}
		// A "more" page still on its way belongs to the list that this first page replaces.
		if (taskPhtoAsyMore != null) {
			if (taskPhtoAsyMore.isStatuas()) {
				taskPhtoAsyMore.setStatuas(false);
			}
		}
		viewpager.setVisibility(View.VISIBLE);// 关闭缩略图
		gridView.setVisibility(View.GONE);
		flagMore = true;
		state = Loder;
		initcount();
		TaskRequest.RequestPhoto request = new TaskRequest.RequestPhoto();
		request.context = this;
		request.onAsyncTaskEventListener = this;
		request.categoryID = String.valueOf(categoryID);
		request.requsetBeanInterface = new TaskRequest.PhotoCategoryRequset();
		request.UserID = String.valueOf(getLoginUserId());
		request.startSize = 0;
		request.goddessId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);// 传点女神的ID
		if (count > 10) {
			request.pageSize = count;
		} else {
			request.pageSize = 10;
		}
		request.PhotoId = 0;
		taskPhtoAsyINit = new TaskPhtoAsy(request);
		TaskRequest.InitPhotoTask(request, taskPhtoAsyINit, mhHandler, pool);
	}

	/**
	 * Static, so other classes can read the user id; -1 stands for logged out and is also the
	 * value sent in requests then.
	 */
	public static int getLoginUserId() {
		int userId = -1;
		if (UILApplication.getTicket() != null) {
			userId = UILApplication.getTicket().UserId;
		}
		return userId;
	}

	// 数量从缓存取
	private void initcount() {
		count = PhotoSaveCount.getcount(GetNextviewCategoryID(), UILApplication.getCurrentGoddess().GoddessId, this);
		textView.setText((browseCount[GetNextviewCategoryID() - 1] + 1) + " / " + count);
	}

	/**
	 * Installs a first page: a non-zero total above count is cached for the category of the first
	 * photo and raises count only when that category is still selected.
	 */
	@Override
	public void CallBackData(ArrayList<Photo> Photos, int chargetype) {// 基于UI线程
		if (isFinishing()) {
			return;
		} else {
			list = Photos;
			if (list != null && list.size() > 0) {
				if (chargetype != 0 && chargetype > count) {
					PhotoSaveCount.saveCount(list.get(0).CategoryId, UILApplication.getCurrentGoddess().GoddessId, chargetype, this);
					if (list.get(0).CategoryId == GetNextviewCategoryID()) {
						if (count < chargetype) {
							count = chargetype;
						}
					}
				}
			}
			textView.setText((browseCount[GetNextviewCategoryID() - 1] + 1) + " / " + count);
			viewpager.setPageMargin(30);
			viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
			adapter = new fragmentadapter(getSupportFragmentManager());
			viewpager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Restores the saved position, clamped to the last photo: position 15 with 10 photos
			// loaded opens page 9.
			if (browseCount[GetNextviewCategoryID() - 1] >= list.size()) {
				viewpager.setCurrentItem(list.size() - 1);
			} else {
				viewpager.setCurrentItem(browseCount[GetNextviewCategoryID() - 1]);
			}
		}
	}

	/**
	 * Pages are the photos followed by one loader page; the pager maps each position to its URL,
	 * or to "imagelaoder" for the loader, through setObjectForPosition.
	 */
	public class fragmentadapter extends FragmentStatePagerAdapter {

		public fragmentadapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Besides the base cleanup, detaches the fragment's view from the pager container.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView(((Fragment) object).getView());
			getSupportFragmentManager().beginTransaction().remove(((Fragment) object));
		}

		/**
		 * String keys are matched against view tags, which the pager uses for its URL-keyed
		 * lookups; any other object is a fragment matched by its view.
		 */
		@Override
		public boolean isViewFromObject(View view, Object o) {
			if (o instanceof String) { // 更新imageLoaderpager的调用
				return view != null && o != null && view.getTag() != null ? view.getTag().toString().equals(o.toString()) : false;
			} else {
				return view.equals(((Fragment) o).getView());
			}
		}

		/**
		 * Adapter state is neither saved nor restored, so every new adapter starts with fresh
		 * fragments.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		/**
		 * Any position other than list size is a photo page; the first photo of categories 2 and 3
		 * gets the "MengYes" flag.
		 */
		@Override
		public Fragment getItem(int arg0) {
			// 照片页，最后一页为加载页
			if (list != null && arg0 != list.size()) {
				Fragment fragment = new fragmentImage();
				Bundle args = new Bundle();
				if ((GetNextviewCategoryID() == 3 || GetNextviewCategoryID() == 2) && arg0 == 0) {
					args.putBoolean("MengYes", true);
				}
				args.putString("url", list.get(arg0).Url);
				fragment.setArguments(args);
				viewpager.setObjectForPosition(list.get(arg0).Url, arg0);// 记录位置对应的对象
				return fragment;
			} else {
				// 实现loder分页
				Fragment fragment2 = new viewPageLoder();
				Bundle args = new Bundle();
				args.putString("url", "imagelaoder");
				fragment2.setArguments(args);
				viewpager.setObjectForPosition("imagelaoder", arg0);
				return fragment2;
			}
		}

		/**
		 * One more than the photo count, so even an empty or null list has the loader page.
		 */
		@Override
		public int getCount() {
			return list != null ? list.size() + 1 : 1;
		}

	}

	/**
	 * Errors for a category the user has since left are ignored; for the current one, a failed
	 * "more" request opens the buy dialog with the remaining count and price, sized to the screen
	 * width minus 40 dp.
	 */
	@Override
	public void CallBackError(PhotoError photoError, String categoryID, int startsize, boolean more) {
		if (isLogin()) {
			if (Integer.valueOf(categoryID) == GetNextviewCategoryID()) { // 处理请求数据过程中改变的列表。
				if (more) { // 显示购买对话框
					flagMore = true;
					MyCustomDialog dialg = new MyCustomDialog(this, R.style.MyDialog, photoError.Remain, photoError.Price, this, categoryID, startsize);// 传递categoryID
					dialg.show();
					dialg.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
			// For a logged-in user the state ends as buy whether or not the dialog was shown.
			showloginError();// view pager加载错误
		} else {
			if (GetNextviewCategoryID() != 1) {
				state = Buy;
			} else {
				state = Private_live;
			}
			ViewPagerDateClear();
		}
	}

	@Override
	public void CallBackCheckPhoto(ArrayList<CheckPhoto> photos) {

	}

	// 更多数据
	@Override
	public void CallBackPhotoMore(ArrayList<Photo> Photos, int chargetype) {
		if (isFinishing()) {
			return;
		} else {
			flagMore = true;// 用户可以继续处理
			if (Photos != null && Photos.size() > 0) {
				if (chargetype != 0 && chargetype > count) {
					if (list != null && list.size() >= 1) {
						PhotoSaveCount.saveCount(list.get(0).CategoryId, UILApplication.getCurrentGoddess().GoddessId, chargetype, this);
						if (list.get(0).CategoryId == GetNextviewCategoryID()) {
							if (count < chargetype) {
								count = chargetype;
							}
						}
					}
				}
			}
			// New photos are appended and the pager is rebuilt at the saved position, so the user
			// stays on the page they were on while more pages are added after it.
			if (Photos != null && Photos.size() > 0) {
				adapter.notifyDataSetChanged();
				viewpager.removeAllViewsInLayout();
				for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
					getSupportFragmentManager().getBackStackEntryAt(i);
				}
				getSupportFragmentManager().executePendingTransactions();
				getSupportFragmentManager().beginTransaction();
				if (list == null) {
					list = new ArrayList<Photo>();
				}
				list.addAll(Photos);
				adapter = new MainPhotoActivity.fragmentadapter(getSupportFragmentManager());
				viewpager.setAdapter(adapter);
				viewpager.setCurrentItem(browseCount[GetNextviewCategoryID() - 1]);
				adapter.notifyDataSetChanged();
				textView.setText(viewpager.getCurrentItem() + 1 + " / " + count);
			} else {
				state = Finsh;
				flagMore = false;
				viewpager.removeAllViewsInLayout();
				for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
					getSupportFragmentManager().getBackStackEntryAt(i);
				}
				adapter = new MainPhotoActivity.fragmentadapter(getSupportFragmentManager());
				viewpager.setAdapter(adapter);
				viewpager.setCurrentItem(browseCount[GetNextviewCategoryID() - 1]);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void CallBackPhotoUpdate(ArrayList<Photo> photos) {
	}

	@Override
	public void CallBakckFavorite() {
	}

	// 支付交付完成，弹出回购数据提示框，确定购买刷新数据。
	@Override
	public void CallBuyFinsh(int pageid) {
		if (UILApplication.getTicket() != null) {
			if (UILApplication.getTicket().Vip <= 0) {
				SharedPreferencesUtils.PutUserIsGoddessVip(this, "" + UILApplication.getTicket().UserId, "" + UILApplication.getCurrentGoddess().GoddessId, 1);
				UILApplication.getTicket().Vip = 1;
			}
		}
		Toast toast = Toast.makeText(this, "购买成功", Toast.LENGTH_LONG);
		toast.show();
		if (isLogin()) {
			MoreData(false);
		} else {
			showlogin();
		}
	}

	@Override
	public void CallPhotoErro() {// 请求处理失败；回掉清空dialog和其他环境
		EorroDateViewPager();
	}

	// 处理viewPager清空失败的错误；
	public void EorroDateViewPager() {
		flagMore = true;
		state = ErroLoder;
		viewpager.removeAllViewsInLayout();
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
			getSupportFragmentManager().getBackStackEntryAt(i);
		}
		adapter = new MainPhotoActivity.fragmentadapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(browseCount[GetNextviewCategoryID() - 1]);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void CallPhotoErroList(String photoislistError) {
	}

	/**
	 * Same rebuild as the overload without arguments but with a caller-chosen state, for example
	 * private chat after a 501 response.
	 */
	public void EorroDateViewPager(int errotype) {
		flagMore = true;
		state = errotype;
		viewpager.removeAllViewsInLayout();
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
			getSupportFragmentManager().getBackStackEntryAt(i);
		}
		adapter = new MainPhotoActivity.fragmentadapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(browseCount[GetNextviewCategoryID() - 1]);
		adapter.notifyDataSetChanged();
	}

	// 提现私房照弹出框
	public void showBuyPrivate() {
		ConfirmDialog moreDialog = new ConfirmDialog(this, getString(R.string.libs_dialog_buy_private), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}, R.style.MyDialog);
		moreDialog.show();
		moreDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// 支付可是私聊处理
	@Override
	public void CallPhotoErro(ResponseError responseError) {
		if (responseError.Code != null && responseError.Code == 501) {
			EorroDateViewPager(Private_live);
		} else {
			state = ErroLoder;
			EorroDateViewPager();
		}
	}

	/**
	 * Opens the private chat screen through an intent action, passing the goddess's id, nickname
	 * and icon, and hides the guide text; guide mode ends only once the overlay has been hidden.
	 */
	public void RelpyOnclick(View v) {
		if (isLogin()) {
			// 开启私信提醒
			Intent i = new Intent("com.dalrotia.goddess.chat.private");
			i.putExtra("toUser", Long.valueOf(UILApplication.getCurrentGoddess().GoddessId + ""));
			i.putExtra("toUserNick", UILApplication.getCurrentGoddess().UserInfo.UserNick);
			i.putExtra("toUserIcon", UILApplication.getCurrentGoddess().UserInfo.UserIcon);
			v.getContext().startActivity(i);
			photp_guide_txt.setVisibility(View.GONE);
			if (guideLayout.getVisibility() == View.GONE) {
				Guide = false;
			}
		} else {
			showlogin();
		}

	}

	// 送礼物
	public void PhotoOnclickGift(View v) {
		// Gift dialog for the goddess, full width and 253 dp high at the bottom of the screen;
		// logged-out users are sent to login.
		if (isLogin()) {
			GiftSmartDialog giftDialog = new GiftSmartDialog(this, -1, R.style.MyDialog, 0, "" + UILApplication.getCurrentGoddess().GoddessId);
			giftDialog.show();
			giftDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, Utility.dip2px(this, 253));
			giftDialog.getWindow().setGravity(Gravity.BOTTOM);
		} else {
			showlogin();
		}
	}

	// 收藏
	public void PhotoOnClickFavorite(View v) {
		// Needs more than one loaded photo and a real photo page; the favorite is stored locally
		// and the icon set before the server request, so the icon changes even if the request
		// fails.
		if ((list != null) && list.size() > 1) {
			if (list.size() > viewpager.getCurrentItem()) {
				PhotoSaveCount.savePostionFavorite(list.get(viewpager.getCurrentItem()).PhotoId.toString(), this);
				FavoriteButton.setBackgroundResource(R.drawable.btn_love_true);
				// 提交到服务器
				TaskRequest.RequsetFavorite request = new TaskRequest.RequsetFavorite();
				request.context = this;
				request.onAsyncTaskEventListener = this;
				request.requsetBeanInterface = new TaskRequest.CheckFavoriteRequset();
				request.asyncTaskEventListener = new TaskRequest.OnFavoriteListenr(this);
				request.PhotoID = String.valueOf(list.get(viewpager.getCurrentItem()).PhotoId);
				request.userID = String.valueOf(getLoginUserId());
				TaskRequest.InitAsyTask(request);
			}
		}
	}

	// dialog消失界面,回调；提示没权限操作，需要及时刷新界面数据
	@Override
	public void CallBuyErro(String text) {
		Utility.showToast(this, text, Toast.LENGTH_LONG);
		ViewPagerDateClear();
		Intent i = new Intent("com.dalrotia.goddess.pay");
		startActivity(i);
	}

	// 私聊回调数据
	@Override
	public void CallReplyDate(ArrayList<Comment> Comments) {
	}

	@Override
	public void CallMoreReplyData(ArrayList<Comment> Comments) {
	}

	@Override
	public void CallReplyFinsh(String times) {
	}

	@Override
	public void CallReplyErro(String text) {

	}

	@Override
	public int stateLoder() {
		return state;
	}

	@Override
	public void MoreViewpagerloderListener() {
		// Retry from the loader page is allowed when logged in or after an error; it shows loading
		// at once and asks for more with the progress flag set, and otherwise starts login.
		if (isLogin() || state == ErroLoder) {
			state = Loder;
			ViewPagerDateClear();
			MoreData(true);
		} else {
			LoginHelper loginHelper = new LoginHelper(this);
			loginHelper.readyLogin();
		}
	}

	// 清空ViewPage处理加载中以及结束状态
	public void ViewPagerDateClear() {
		int ipsotion = viewpager.getCurrentItem();
		adapter.notifyDataSetChanged();
		viewpager.removeAllViewsInLayout();
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
			getSupportFragmentManager().getBackStackEntryAt(i);
		}
		getSupportFragmentManager().executePendingTransactions();
		getSupportFragmentManager().beginTransaction();
		viewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (isLogin()) {
			viewpager.setCurrentItem(browseCount[GetNextviewCategoryID() - 1]);
		} else {
			viewpager.setCurrentItem(ipsotion);
		}
	}

	// 购买对话框确认回调，发起照片购买
	@Override
	public void CustomDialogBack(int count, String categoryId, int startSize) {
		if (isFinishing()) {
			return;
		} else {
			TaskRequest.RequsetBuyPhoto request = new TaskRequest.RequsetBuyPhoto();
			request.context = this;
			request.onAsyncTaskEventListener = this;
			request.requsetBeanInterface = new TaskRequest.BuyPhotoRequset();
			request.count = count;
			request.userId = getLoginUserId();
			request.categoryId = categoryId;
			request.goddessId = UILApplication.getCurrentGoddess().GoddessId;
			request.upperId = list.get(startSize - 1).PhotoId;
			request.asyncTaskEventListener = new TaskRequest.OnBuyListenr(this, startSize, this);// 需要数据回传机制
			TaskRequest.InitAsyTask(request);
		}
	}

	// 取消购买，视频，私聊按钮状态
	@Override
	public void CustomDialogCancle() {
		if (GetNextviewCategoryID() != 1) {
			state = Buy;
			ViewPagerDateClear();
		}
	}

	/**
	 * For each category, new photos exist when the total exceeds both what was bought and the
	 * cached total; the total is then cached, so with 30 cached, 30 bought and 34 total the badge
	 * shows once and the next check finds 34 cached.
	 */
	@Override
	public void CallPhotoStatuses(PhotoStauses.PhotoStausesList photoStausesList) {
		if (isFinishing()) {
			return;
		} else {
			for (int i = 0; i < photoStausesList.Statuses.size(); i++) {
				// Category 2 belongs to the first tab, so its badge is imgHasNew1; category 3 uses
				// imgHasNew2 and category 1 uses imgHasNew3.
				if (photoStausesList.Statuses.get(i).CategoryId.equals(2)) {
					int categrayCout = PhotoSaveCount.getcount(photoStausesList.Statuses.get(i).CategoryId, UILApplication.getCurrentGoddess().GoddessId, this);
					if (photoStausesList.Statuses.get(i).BuyTotal < photoStausesList.Statuses.get(i).Total) { // 拍摄新
						if (categrayCout < photoStausesList.Statuses.get(i).Total) {
							imgHasNew1.setVisibility(View.VISIBLE);
							if (photoStausesList.Statuses.get(i).CategoryId == GetNextviewCategoryID()) {
								// 使能按钮
								btnHasNew.setText(R.string.new_private);
								btnHasNew.setVisibility(View.VISIBLE);
								count = photoStausesList.Statuses.get(i).Total;
							}
						}
					}
					PhotoSaveCount.saveCount(photoStausesList.Statuses.get(i).CategoryId, UILApplication.getCurrentGoddess().GoddessId, photoStausesList.Statuses.get(i).Total, this);
				} else if (photoStausesList.Statuses.get(i).CategoryId.equals(3)) {
					int categrayCount = PhotoSaveCount.getcount(photoStausesList.Statuses.get(i).CategoryId, UILApplication.getCurrentGoddess().GoddessId, this);
					if (photoStausesList.Statuses.get(i).BuyTotal < photoStausesList.Statuses.get(i).Total) { // 拍摄新
						if (categrayCount < photoStausesList.Statuses.get(i).Total) {
							imgHasNew2.setVisibility(View.VISIBLE);
							if (photoStausesList.Statuses.get(i).CategoryId == GetNextviewCategoryID()) {
								// 使能按钮
								btnHasNew.setText(R.string.new_bathingbeauty);
								btnHasNew.setVisibility(View.VISIBLE);
								count = photoStausesList.Statuses.get(i).Total;
							}
						}
					}
					PhotoSaveCount.saveCount(photoStausesList.Statuses.get(i).CategoryId, UILApplication.getCurrentGoddess().GoddessId, photoStausesList.Statuses.get(i).Total, this);
				} else if (photoStausesList.Statuses.get(i).CategoryId.equals(1)) {
					// Category 1 has no bought total, so the count of its photos stored in the
					// local database for this user and goddess takes its place.
					DBSevice dbsevice = DBUtil.getDbSevice(this);
					long countDb = dbsevice.getCountPhoto(getLoginUserId(), photoStausesList.Statuses.get(i).CategoryId, UILApplication.getCurrentGoddess().GoddessId);
					int count_Local = PhotoSaveCount.getcount(photoStausesList.Statuses.get(i).CategoryId, UILApplication.getCurrentGoddess().GoddessId, this);
					if (countDb < photoStausesList.Statuses.get(i).Total) {
						if (count_Local < photoStausesList.Statuses.get(i).Total) {
							imgHasNew3.setVisibility(View.VISIBLE);
							if (photoStausesList.Statuses.get(i).CategoryId == GetNextviewCategoryID()) {
								// 使能按钮
								btnHasNew.setText(R.string.new_life);
								btnHasNew.setVisibility(View.VISIBLE);
								count = photoStausesList.Statuses.get(i).Total;
							}
						}
					}
					PhotoSaveCount.saveCount(photoStausesList.Statuses.get(i).CategoryId, UILApplication.getCurrentGoddess().GoddessId, photoStausesList.Statuses.get(i).Total, this);
				}

			}
		}

	}

	// 显示隐藏图片,接口回传
	@Override
	public void PhotoVisivitly() {
		if (pnlTitle.getVisibility() == View.GONE) {
			pnlTitle.setVisibility(View.VISIBLE);
			pnlBottomBar.setVisibility(View.VISIBLE);
			pnlTitle.startAnimation(titlebar_down);
			pnlBottomBar.startAnimation(buttom_title_up);
		} else {
			pnlTitle.startAnimation(titlebar_up);
			pnlBottomBar.startAnimation(buttom_title_down);
			pnlTitle.setVisibility(View.GONE);
			pnlBottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void GoneVisivitly() {
		if (pnlTitle.getVisibility() == View.VISIBLE) {
			pnlTitle.startAnimation(titlebar_up);
			pnlBottomBar.startAnimation(buttom_title_down);
			pnlTitle.setVisibility(View.GONE);
			pnlBottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches off the status flag of both photo tasks without checking it, unlike initData and
	 * MoreData.
	 */
	void clearAsyTask() {
		if (taskPhtoAsyINit != null) {
			taskPhtoAsyINit.setStatuas(false);
		}
		if (taskPhtoAsyMore != null) {
			taskPhtoAsyMore.setStatuas(false);
		}
	}

	// 获取分类ID
	@Override
	public int getNext() {
		return GetNextviewCategoryID();
	}

	@Override
	public OnlineConfig GetOnlineConfig() {
		return onlineConfig;
	}

	/**
	 * Runs the settings request on a new thread; when logged in it sends the user and goddess ids,
	 * and onReceive stores the parsed config only when the body parses as no error.
	 */
	private void requestOnlineConfig() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponsePacket response = new ResponsePacket();
				TransServer tran = new TransServer(UILApplication.getWebServerHost());
				RequestPacket request = new RequestPacket();
				request.api = "/get_app_settings";
				if (UILApplication.getTicket() != null) {
					request.addArgument("userId", UILApplication.getTicket().UserId);
					request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
				}
				ApiUtils.packagingArgument(request);
				tran.request(request, new ResponseHandler() {

					@Override
					public void onError(Object sender, RequestPacket request, Exception exception) {
						response.Error = new ResponseError();
						if (exception.getClass().equals(ServerException.class)) {
						}
					}

					@Override
					public void onReceive(Object sender, RequestPacket request, String stringBuffer) {
						response.Error = ResponseError.parseJson(stringBuffer);
						if (response.Error == null) {
							response.ResponseHTML = stringBuffer;
							onlineConfig = OnlineConfig.parseJson(response.ResponseHTML);
						}
					}
				});
				if (response.Error == null) {
				}

			}
		}).start();

	}

	@Override
	public int getNextCategre() {// 第一次不加载数据：用户照片界面显示NO有无数据
		return getNext();
	}

	// 获取当前集合数量
	@Override
	public int GetCount() {
		return list != null ? list.size() : 0;
	}

}
