/*
 * Shows one goddess's profile page: a header with banner, avatar, rank and a short
 * age/constellation/city line, summary counts, basic details, VIP-only private details, a reward
 * board and a gift-income list. onCreate reads the "GoddessId" and "Reload" extras, finds all
 * views, and binds the app's cached current goddess at once when she is the one requested. It then
 * starts async requests for the full profile, the reward list, the gift list and, for a logged-in
 * viewer who is not the goddess, a follow call. Each reply is dropped if the activity is
 * finishing; otherwise it is parsed and handed to the matching bind method, which builds rows in
 * code. A single onClick routes every button, plus the icons and gift rows created at runtime, by
 * view id.
 */
package com.dalrotia.goddess.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.chat.ChatPrivateToUserAcitivity;
import com.dalrotia.goddess.chat.RoomSate;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.GiftGiving;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.Reward;
import com.dalrotia.goddess.library.fragment.GiftSmartDialog;
import com.dalrotia.goddess.library.fragment.HowToVipDialog;
import com.dalrotia.goddess.library.fragment.RewardSmartDialog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.ImageUtil;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.CircleBitmapDisplayer;
import com.dalrotia.goddess.photo.MainPhotoActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick serves the layout's buttons and the icons and
 * rows built at runtime, dispatched by view id.
 */
public class GoddessInfoActivity extends FragmentActivity implements View.OnClickListener {
	// UI控件
	// 头顶区
	private LinearLayout btnBack;
	/**
	 * Level and LevelAnimation are always passed together to LeveDisplay.DispalyLeveVIew in
	 * bindGoddessInfo.
	 */
	private ImageView imgGoddessIcon, imgBanner, Level, LevelAnimation;
	/**
	 * btnRewareMore and btnGiftMore are TextViews used as clickable links that open
	 * FansRankActivity.
	 */
	private TextView labName, labRank, labShortInfo,
			labPhotoNum, labShenDou, labFans, labGiftNum, btnRewareMore, btnGiftMore;
	private LinearLayout btnFans, btnPhotoNum, btnShenDou, btnGiftNum;
	/**
	 * Filled at runtime by bindReware and bindGift; those methods only append views and never
	 * remove any, so a second bind would add rows below the first.
	 */
	private LinearLayout pnlRewareBody, pnlGiftBody;
	private Button btnAttention, btnGift, btnReware;
	/**
	 * Scroll view that drives imgBanner, wired up in initView via setImageViewToParallax.
	 */
	private ParallaxScrollView parallax;
	// body
	// > 打赏榜
	private TextView labReware,btnToVip;
	// > 礼物收入
	private TextView labGift;
	// > 基本资料
	private TextView labNick, labBirthday, labHometown, labHeight, labThreed,
			labWeight, labSign;
	private LinearLayout pnlPrivacy;
	// VIP私密资料
	private TextView labLoveStatus, labSchool, labWeibo, labHobby,
			labIdol, labHappy, labSad, labHubby, labIdeal, labRomantic,
			labAfraid, labToCook, labLoveFood, labHonor;
	private TextView labSexuality, labIsLoveSleepNaked, labLovePerfume,
			labDressStyle, labIsLoveDingBants, labLoveBraColor, labBraSize,
			labtLoveCities, labBeenCities, labActivityRange, labFirstLove,
			labLoveTimes, labProfession;
	// 变量
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 0 means the intent gave no id; onCreate then replaces it with the current goddess's id so
	 * every request uses a real id.
	 */
	private int goddessId = 0;// 众女神Id
	/**
	 * Null until either the cached current goddess or a parsed server reply is assigned; the
	 * btnAttention case checks for null because a goddess other than the current one stays unset
	 * until the info request returns.
	 */
	private Goddess goddess = null;
	// 异步请求
	private AsyncTaskRequestAPI taskRequestGoddessInfo, taskRequestReward,
			taskRequestGiftGiving, taskPostFans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.goddess_info);
		this.goddessId = getIntent().getIntExtra("GoddessId", 0);
		// 界面初始化
		initView();
		// When the requested goddess is the cached current one, or no id was given, she is bound
		// straight away so the page is filled before any network reply. Example: extra missing
		// gives goddessId 0, which becomes the current goddess's id.
		if (goddessId == UILApplication.getCurrentGoddess().GoddessId
				|| goddessId == 0) {
			this.goddess = UILApplication.getCurrentGoddess();
			this.goddessId = goddess.GoddessId;
			// 绑定界面
			bindGoddessInfo();
		}
		// 加载众女神信息
		if (getIntent().getBooleanExtra("Reload", true)) {
			// "Reload" defaults to true, so the profile request runs unless a caller passes false;
			// with false and a non-current id the header stays unbound.
			loadGoddessInfo();
		}
		// 加载打赏榜
		loadReward();
		// 加载礼物收入
		loadGiftGiving();
		// 关注（非本人时）
		if (UILApplication.getTicket() != null && UILApplication.getTicket().UserId != this.goddessId) {
			// Following happens automatically on opening the page, only when logged in and when
			// the viewer's UserId differs from goddessId.
			requestPostFans();
		}
	}

	// 页面初始化
	private void initView() {
		// Every view used later is looked up once here; bindGoddessInfo and onClick dereference
		// these fields without null checks.
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		imgGoddessIcon = (ImageView) findViewById(R.id.imgGoddessIcon);
		parallax = (ParallaxScrollView) findViewById(R.id.scrollView1);
		imgBanner = (ImageView) findViewById(R.id.imgBanner);
		// Header
		labName = (TextView) findViewById(R.id.labName);
		labShortInfo = (TextView) findViewById(R.id.labShortInfo);
		labRank = (TextView) findViewById(R.id.labRank);
		labReware = (TextView) findViewById(R.id.labReware);
		btnRewareMore = (TextView) findViewById(R.id.btnRewareMore);
		btnRewareMore.setOnClickListener(this);
		pnlRewareBody = (LinearLayout) findViewById(R.id.pnlRewareBody);
		labGift = (TextView) findViewById(R.id.labGift);
		btnAttention = (Button) findViewById(R.id.btnAttention);
		btnAttention.setOnClickListener(this);
		btnGiftMore = (TextView) findViewById(R.id.btnGiftMore);
		btnGiftMore.setOnClickListener(this);
		pnlGiftBody = (LinearLayout) findViewById(R.id.pnlGiftBody);
		Level = (ImageView) findViewById(R.id.level);
		LevelAnimation = (ImageView) findViewById(R.id.level_animation);
		// Must run after both parallax and imgBanner have been found.
		parallax.setImageViewToParallax(imgBanner);
		btnToVip = (TextView) findViewById(R.id.btnToVip);
		btnToVip.setOnClickListener(this);
		btnReware = (Button) findViewById(R.id.btnReware);
		btnReware.setOnClickListener(this);
		btnGift = (Button) findViewById(R.id.btnGift);
		btnGift.setOnClickListener(this);
		// Body > Summary
		labPhotoNum = (TextView) findViewById(R.id.labPhotoNum);
		labShenDou = (TextView) findViewById(R.id.labShenDou);
		labFans = (TextView) findViewById(R.id.labFans);
		labGiftNum = (TextView) findViewById(R.id.labGiftNum);
		btnGiftNum = (LinearLayout) findViewById(R.id.btnGiftNum);
		btnGiftNum.setOnClickListener(this);
		btnFans = (LinearLayout) findViewById(R.id.btnFans);
		btnFans.setOnClickListener(this);
		btnShenDou = (LinearLayout) findViewById(R.id.btnShenDou);
		btnShenDou.setOnClickListener(this);
		btnPhotoNum = (LinearLayout) findViewById(R.id.btnPhotoNum);
		btnPhotoNum.setOnClickListener(this);
		// Body > Info
		labNick = (TextView) findViewById(R.id.labNick);
		labBirthday = (TextView) findViewById(R.id.labBirthday);
		labHometown = (TextView) findViewById(R.id.labHometown);
		labHeight = (TextView) findViewById(R.id.labHeight);
		labThreed = (TextView) findViewById(R.id.labThreed);
		labWeight = (TextView) findViewById(R.id.labWeight);
		labSign = (TextView) findViewById(R.id.labSign);
		pnlPrivacy = (LinearLayout) findViewById(R.id.pnlPrivacy);
		// 私有资料
		labLoveStatus = (TextView) findViewById(R.id.labLoveStatus);
		labSchool = (TextView) findViewById(R.id.labSchool);
		labWeibo = (TextView) findViewById(R.id.labWeibo);
		labHobby = (TextView) findViewById(R.id.labHobby);
		labIdol = (TextView) findViewById(R.id.labIdol);
		labHappy = (TextView) findViewById(R.id.labHappy);
		labSad = (TextView) findViewById(R.id.labSad);
		labHubby = (TextView) findViewById(R.id.labHubby);
		labIdeal = (TextView) findViewById(R.id.labIdeal);
		labRomantic = (TextView) findViewById(R.id.labRomantic);
		labAfraid = (TextView) findViewById(R.id.labAfraid);
		labToCook = (TextView) findViewById(R.id.labToCook);
		labLoveFood = (TextView) findViewById(R.id.labLoveFood);
		labHonor = (TextView) findViewById(R.id.labHonor);
		labSexuality = (TextView) findViewById(R.id.labSexuality);
		labIsLoveSleepNaked = (TextView) findViewById(R.id.labIsLoveSleepNaked);
		labLovePerfume = (TextView) findViewById(R.id.labLovePerfume);
		labDressStyle = (TextView) findViewById(R.id.labDressStyle);
		labIsLoveDingBants = (TextView) findViewById(R.id.labIsLoveDingBants);
		labLoveBraColor = (TextView) findViewById(R.id.labLoveBraColor);
		labBraSize = (TextView) findViewById(R.id.labBraSize);
		// The field labtLoveCities is bound to the view R.id.labLoveCities.
		labtLoveCities = (TextView) findViewById(R.id.labLoveCities);
		labBeenCities = (TextView) findViewById(R.id.labBeenCities);
		labActivityRange = (TextView) findViewById(R.id.labActivityRange);
		labFirstLove = (TextView) findViewById(R.id.labFirstLove);
		labLoveTimes = (TextView) findViewById(R.id.labLoveTimes);
		labProfession = (TextView) findViewById(R.id.labProfession);
	}

	// 绑定众女神信息
	private void bindGoddessInfo() {
		// Header
		if (goddess.Banner != null && goddess.Banner.startsWith("http")) {
			// The banner is only loaded when Banner starts with "http"; otherwise the view keeps
			// what the layout gives it. Memory and disk caching let a rebind after the network
			// reply reuse the same image.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.cacheInMemory(true).cacheOnDisc(true).build();
			imageLoader.displayImage(goddess.Banner, imgBanner, options,
					UILApplication.imageLoadingListener);
		}
		// 头像
		if (goddess.UserInfo.GoddessIcon != null
				&& goddess.UserInfo.GoddessIcon.startsWith("http")) {
			// The avatar uses the same sampling and caching, drawn through CircleBitmapDisplayer
			// with an argument computed from 80 dp.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new CircleBitmapDisplayer(ImageUtil.dip2px(this, 80))).build();
			imageLoader.displayImage(goddess.UserInfo.GoddessIcon,
					imgGoddessIcon, options,
					UILApplication.imageLoadingListener);
		}
		// The "00" pattern pads to at least two digits: rank 3 shows "03", rank 12 stays "12",
		// rank 123 shows "123".
		DecimalFormat df = new DecimalFormat("00");
		labRank.setText(df.format(goddess.RankNo));
		labName.setText(goddess.UserInfo.UserNick);
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
		// The first parse expects "yyyy-MM-dd", e.g. "1995-03-07"; birdate is the value handed to
		// Utility.getAge below.
		Date birdate = StringUtils.parseDate(goddess.UserInfo.Birthday, fm);
		if (birdate == null) {
			fm = new SimpleDateFormat("yyyy-M-d");
			StringUtils.parseDate(goddess.UserInfo.Birthday, fm);
		}
		// The short line is the age followed by 岁, then constellation and city, separated by
		// spaces.
		labShortInfo.setText(Utility.getAge(birdate) + "岁 "
				+ goddess.UserInfo.Constellation + " " + goddess.UserInfo.City);
		// body >> summary
		labPhotoNum.setText(String.valueOf(goddess.PhotoNum));
		labShenDou.setText(String.valueOf(goddess.ShenDou));
		labFans.setText(String.valueOf(goddess.Fans));
		labGiftNum.setText(String.valueOf(goddess.GiftNum));
		// 资料信息
		labNick.setText(String.valueOf(goddess.UserInfo.UserNick));
		// String.valueOf on an object field turns a null value into the text "null" instead of
		// throwing.
		labBirthday.setText(String.valueOf(goddess.UserInfo.Birthday));
		labHometown.setText(String.valueOf(goddess.Hometown));
		labHeight.setText(String.valueOf(goddess.Height));
		labThreed.setText(String.valueOf(goddess.Threed));
		labWeight.setText(String.valueOf(goddess.Weight));
		labSign.setText(String.valueOf(goddess.UserInfo.Sign));
		// 等级显示
		LeveDisplay.DispalyLeveVIew(Level, LevelAnimation,goddess.Level,
				imageLoader, this, true);
		// VIP私密资料
		if (goddess.IsVip > 0) {
			// Private fields are only written when IsVip > 0; otherwise those labels keep their
			// layout text and btnToVip stays visible.
			labLoveStatus.setText(String.valueOf(goddess.LoveStatus));
			labSchool.setText(String.valueOf(goddess.School));
			labWeibo.setText(String.valueOf(goddess.Weibo));
			labHobby.setText(String.valueOf(goddess.Hobby));
			labIdol.setText(String.valueOf(goddess.Idol));
			labHappy.setText(String.valueOf(goddess.Happy));
			labSad.setText(String.valueOf(goddess.Sad));
			labHubby.setText(String.valueOf(goddess.Hubby));
			labIdeal.setText(String.valueOf(goddess.Ideal));
			labRomantic.setText(String.valueOf(goddess.Romantic));
			labAfraid.setText(String.valueOf(goddess.Afraid));
			labToCook.setText(String.valueOf(goddess.ToCook));
			labLoveFood.setText(String.valueOf(goddess.LoveFood));
			labHonor.setText(String.valueOf(goddess.Honor));
			labSexuality.setText(String.valueOf(goddess.Sexuality));
			labIsLoveSleepNaked
					.setText(String.valueOf(goddess.IsLoveSleepNaked));
			labLovePerfume.setText(String.valueOf(goddess.LovePerfume));
			labDressStyle.setText(String.valueOf(goddess.DressStyle));
			labIsLoveDingBants
					.setText(String.valueOf(goddess.IsLoveDingBants));
			labLoveBraColor.setText(String.valueOf(goddess.LoveBraColor));
			labBraSize.setText(String.valueOf(goddess.BraSize));
			labtLoveCities.setText(String.valueOf(goddess.LoveCities));
			labBeenCities.setText(String.valueOf(goddess.BeenCities));
			labActivityRange.setText(String.valueOf(goddess.ActivityRange));
			labFirstLove.setText(String.valueOf(goddess.FirstLove));
			labLoveTimes.setText(String.valueOf(goddess.LoveTimes));
			labProfession.setText(String.valueOf(goddess.Profession));
			// The VIP prompt is hidden once the private details have been filled in.
			btnToVip.setVisibility(View.GONE);
		}
	}

	// 绑定打赏榜
	private void bindReware(List<Reward> rewards, int count) {
		// The header uses count, the server's total, while the rows come from the list, which
		// holds at most the requested page size.
		labReware.setText(getString(R.string.goddess_reward_new, count));
		// Ceiling division into rows of three: 6 rewards give 5/3+1 = 2 rows, 4 give 2 rows, 1
		// gives 1 row. An empty list gives -1/3 = 0 (Java truncates toward zero) + 1 = 1 row of
		// three invisible cells.
		int pageNum = (rewards.size() - 1) / 3 + 1;
		// counter runs across all rows, so rewards is indexed as one flat sequence, three per row.
		int counter = 0;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each cell gets weight 1, so the three cells in a row share its spare width; one params
		// object is reused for all cells.
		param.weight = 1;
		for (int page = 0; page < pageNum; page++) {
			// 添加一行
			LinearLayout pnl = new LinearLayout(this);
			// Adds 15 dp of space above each row except the first.
			if (page > 0) {
				pnl.setPadding(0,Utility.dip2px(this, 15),0,0);
			}
			pnlRewareBody.addView(pnl);
			for (int i = 0; i < 3; i++) {
				View view = getLayoutInflater().inflate(R.layout.item_reware,
						null);
				view.setLayoutParams(param);
				pnl.addView(view);
				// Cells past the end of the list are made INVISIBLE rather than GONE, so they
				// still take up their share and the last row lines up with the others. Example: 4
				// rewards leave two invisible cells in row two.
				if (counter >= rewards.size()) {
					view.setVisibility(View.INVISIBLE);
				} else {
					Reward entity = rewards.get(counter);
					// 绑定数据
					ImageView imgIcon = (ImageView) view
							.findViewById(R.id.imgIcon);
					TextView labNum = (TextView) view.findViewById(R.id.labNum);
					TextView labDate = (TextView) view
							.findViewById(R.id.labDate);
					if (entity.UserIcon != null
							&& entity.UserIcon.startsWith("http")) {
						imageLoader.displayImage(entity.UserIcon, imgIcon,
								UILApplication.iconOptions,
								UILApplication.imageLoadingListener);
					} else {
						imgIcon.setImageResource(R.drawable.icon_user_default_s);
					}
					imgIcon.setClickable(true);
					// onClick's R.id.imgIcon case reads this UserId tag to open UserShowActivity
					// for the rewarding user.
					imgIcon.setTag(entity.UserId);
					imgIcon.setOnClickListener(this);
					labNum.setText(getString(R.string.gift_money, entity.Money));
					// The reward time is formatted through StringUtils.formatSmartDateTime with
					// the pattern M月d日.
					labDate.setText(StringUtils.formatSmartDateTime(
							entity.CreateTime, "M月d日"));
				}
				counter++;
			}
		}
	}

	// 绑定礼物收入
	private void bindGift(List<GiftGiving> gifts, int count) {
		labGift.setText(getString(R.string.goddess_gift_new, count));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		for (int size = 0; size < gifts.size(); size++) {
			View view = getLayoutInflater().inflate(R.layout.item_got_gift,
					null);
			// Adds 12 dp of padding above and below each gift row.
			view.setPadding(0, Utility.dip2px(this, 12), 0, Utility.dip2px(this, 12));
			pnlGiftBody.addView(view);
			// 绑定数据
			GiftGiving entity = gifts.get(size);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			TextView labTitle = (TextView) view.findViewById(R.id.labTitle);
			TextView labDate = (TextView) view.findViewById(R.id.labDate);
			ImageView imgGift = (ImageView) view.findViewById(R.id.imgGift);
			if (entity.UserIcon != null && entity.UserIcon.startsWith("http")) {
				imageLoader.displayImage(entity.UserIcon, imgIcon,
						UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
			} else {
				imgIcon.setImageResource(R.drawable.icon_user_default_s);
			}
			imgIcon.setClickable(true);
			imgIcon.setTag(entity.UserId);
			imgIcon.setOnClickListener(this);
			// 整行点击与头像点击同样处理
			view.setClickable(true);
			// Giving the whole row the icon's id sends row taps into onClick's R.id.imgIcon case,
			// which reads the same UserId tag set on the next line.
			view.setId(imgIcon.getId());
			view.setTag(entity.UserId);
			view.setOnClickListener(this);
			labTitle.setText(getString(R.string.goddess_gift_title,
					entity.Num + entity.Unit, entity.GiftName));
			labDate.setText(StringUtils.formatSmartDateTime(entity.CreateTime,
					"M月d日"));
			// The gift icon is loaded without the http check used for the sender's avatar.
			imageLoader.displayImage(entity.GiftIcon, imgGift,
					UILApplication.iconOptions,
					UILApplication.imageLoadingListener);
			// Dividers go only between rows: n gifts give n-1 dividers and none after the last
			// one.
			if (size < gifts.size() - 1) {
				// 分隔线
				LinearLayout pnl = new LinearLayout(this);
				pnl.setLayoutParams(param);
				pnl.setBackgroundColor(Color.rgb(227, 227, 227));
				pnlGiftBody.addView(pnl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The icons and gift rows built at runtime all carry R.id.imgIcon, so they share one case.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.imgIcon: {
			// Views without a tag are ignored; rows from bindReware and bindGift always set one.
			if (v.getTag() == null)
				break;
			Intent intent = new Intent(this, UserShowActivity.class);
			// The tag is cast to Integer, so the UserId stored by the bind methods must box to an
			// Integer.
			intent.putExtra("UserId", (Integer) v.getTag());
			startActivity(intent);
			break;
		}
		case R.id.btnReware: {// 打赏（女神）
			// Rewarding requires a login ticket; without one, LoginHelper.readyLogin is called
			// instead.
			if(UILApplication.getTicket() != null){
				// 打赏
				int userid = UILApplication.getTicket().UserId;
				// RoomSate.GetUserInRoom is called with the viewer's id, and its result becomes
				// the dialog's second argument.
				RoomSate roomSate = new RoomSate();
				// The dialog is opened for the goddess shown on this page, and her id is passed
				// as a string.
				RewardSmartDialog dialog = new RewardSmartDialog(this, roomSate.GetUserInRoom(userid, GoddessInfoActivity.this),R.style.MyDialog, goddessId + "", 0);
				// The dialog is sized after show to full width and content height, and pinned to
				// the bottom of the screen.
				dialog.show();
				dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
			}else{
				//提示登录
				LoginHelper loginHelper = new LoginHelper(GoddessInfoActivity.this);
				loginHelper.readyLogin();
			}
			break;
		}
		case R.id.btnGift: {// 送礼（女神）
			if(UILApplication.getTicket() != null){
				// 送礼
				int userid = UILApplication.getTicket().UserId;
				RoomSate roomSate = new RoomSate();
				// The argument order differs from RewardSmartDialog: 0 comes before the goddess id
				// string. The window is fixed at 253 dp high.
				GiftSmartDialog dialog = new GiftSmartDialog(this, roomSate.GetUserInRoom(userid, GoddessInfoActivity.this),R.style.MyDialog, 0, goddessId + "");
				dialog.show();
				dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
						Utility.dip2px(GoddessInfoActivity.this, 253));
				dialog.getWindow().setGravity(Gravity.BOTTOM);
			}else{
				//提示登录
				LoginHelper loginHelper = new LoginHelper(GoddessInfoActivity.this);
				loginHelper.readyLogin();
			}
			break;
		}
		case R.id.btnAttention: {// 私聊
			if(UILApplication.getTicket() != null){
				// Chat needs goddess.UserInfo, so the tap does nothing until a goddess has been
				// bound.
				if (goddess == null)
					break;
				Intent intent = new Intent(v.getContext(), ChatPrivateToUserAcitivity.class);
				// The user id is turned into a string and parsed with Long.valueOf, so the extra
				// is always a long, whatever UserId's numeric type is.
				intent.putExtra("toUser", Long.valueOf(""+goddess.UserInfo.UserId));
				intent.putExtra("toUserNick", goddess.UserInfo.UserNick);
				intent.putExtra("toUserIcon", goddess.UserInfo.UserIcon);
				v.getContext().startActivity(intent);
			}else{
				//提示登录
				LoginHelper loginHelper = new LoginHelper(GoddessInfoActivity.this);
				loginHelper.readyLogin();
			}
			break;
		}
		case R.id.btnPhotoNum: {// 写真
			// Opens the photo page without passing any goddess id.
			Intent intent = new Intent(this, MainPhotoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnShenDou: {// 神豆
			Intent intent = new Intent(this, FansRankActivity.class);
			// The "Rank" extra picks the FansRankActivity list: 1 from the ShenDou count, 0 from
			// fans, 2 from more rewards, 3 from both the gift count and more gifts.
			intent.putExtra("Rank", 1);
			startActivity(intent);
			break;
		}
		case R.id.btnFans: {
			// 粉丝榜
			Intent intent = new Intent(this, FansRankActivity.class);
			intent.putExtra("Rank", 0);
			startActivity(intent);
			break;
		}
		case R.id.btnGiftNum: {
			// 礼物数
			Intent intent = new Intent(this, FansRankActivity.class);
			intent.putExtra("Rank", 3);
			startActivity(intent);
			break;
		}
		case R.id.btnToVip:{//成为对应的VIP
			// 弹出VIP介绍
			HowToVipDialog dlg = new HowToVipDialog(this);
			dlg.show();
			// The dialog is the display width minus 40 dp; if dip2px turns 40 dp into 120 px, a
			// 1080 px display gives 960 px.
			dlg.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()- Utility.dip2px(GoddessInfoActivity.this, 40),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		}
		case R.id.btnRewareMore: {// 更多打赏
			Intent intent = new Intent(this, FansRankActivity.class);
			intent.putExtra("Rank", 2);
			startActivity(intent);
			break;
		}
		case R.id.btnGiftMore: {// 更多送礼
			Intent intent = new Intent(this, FansRankActivity.class);
			intent.putExtra("Rank", 3);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Replies that arrive after this point are caught by the isFinishing check in each
		// listener.
		super.onDestroy();
	}

	/*———————————————————— 异步加载————————————————*/
	// 加载众女神信息
	private void loadGoddessInfo() {
		// A previous request that is still RUNNING is cancelled with interrupt before the field is
		// replaced, so only the newest reply binds.
		if (taskRequestGoddessInfo != null) {
			if (taskRequestGoddessInfo.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestGoddessInfo.cancel(true);
			}
		}
		this.taskRequestGoddessInfo = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_goddessinfo";
		request.addArgument("goddessId", goddessId);
		// userId is only sent when logged in; otherwise the request carries just goddessId.
		if(UILApplication.getTicket() != null){
			request.addArgument("userId", UILApplication.getTicket().UserId);
		}
		this.taskRequestGoddessInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// Once the activity is finishing, the reply is dropped so no views of a closing
				// page are touched.
				if (isFinishing())
					return;
				// Only error-free replies that start with "{" are parsed; anything else leaves the
				// current binding as it is.
				if (response.Error == null&& response.ResponseHTML.startsWith("{")) {
					Goddess entity = Goddess.parseJson(response.ResponseHTML);
					if (entity != null) {
						goddess = entity;
						// If the fetched goddess is the app's current one, the cached copy is
						// replaced so other screens see the fresh data.
						if(goddess.GoddessId.equals(UILApplication.getCurrentGoddess().GoddessId))
						{
							UILApplication.setCurrentGoddess(goddess);
						}
						bindGoddessInfo();
					}
				}
			}
		});
		this.taskRequestGoddessInfo.execute(request);
	}

	// 读取打赏榜
	private void loadReward() {
		if (taskRequestReward != null) {
			if (taskRequestReward.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestReward.cancel(true);
			}
		}
		this.taskRequestReward = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_reward_list";
		request.addArgument("goddessId", goddessId);
		// A page size of 6 fills at most two rows of three in bindReware.
		request.addArgument("pageSize", 6);
		this.taskRequestReward
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (isFinishing())
							return;
						if (response.Error == null
								&& response.ResponseHTML.startsWith("{")) {
							List<Reward> list = new ArrayList<Reward>();
							int count = 0;
							try {
								JSONObject object = new JSONObject(response.ResponseHTML);
								// A missing or null "result" leaves an empty list and a missing
								// "count" leaves 0; bindReware still runs, adding one row of
								// invisible cells.
								if (!object.isNull("result")) {
									list = Reward.parseJsonArray(object
											.getJSONArray("result"));
								}
								if (!object.isNull("count")) {
									count = object.getInt("count");
								}
								// 绑定打赏榜
								bindReware(list, count);
							} catch (JSONException e) {
								// A JSON error skips binding entirely, so the board stays empty.
								e.printStackTrace();
							}
						}
					}
				});
		this.taskRequestReward.execute(request);
	}

	// 读取礼物收入榜
	private void loadGiftGiving() {
		if (taskRequestGiftGiving != null) {
			if (taskRequestGiftGiving.getStatus().equals(
					AsyncTask.Status.RUNNING)) {
				taskRequestGiftGiving.cancel(true);
			}
		}
		this.taskRequestGiftGiving = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_giftgiving_list";
		request.addArgument("goddessId", goddessId);
		// At most 6 gift rows, which means at most 5 dividers.
		request.addArgument("pageSize", 6);
		this.taskRequestGiftGiving
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (isFinishing())
							return;
						if (response.Error == null
								&& response.ResponseHTML.startsWith("{")) {
							List<GiftGiving> list = new ArrayList<GiftGiving>();
							int count = 0;
							try {
								JSONObject object = new JSONObject(
										response.ResponseHTML);
								// As with rewards, a null "result" binds an empty list with count
								// 0, so only the header text changes.
								if (!object.isNull("result")) {
									list = GiftGiving
											.parseJsonArray(object
													.getJSONArray("result"));
								}
								if (!object.isNull("count")) {
									count = object.getInt("count");
								}
								// 绑定礼物收入
								bindGift(list, count);
							} catch (JSONException e) {
								// On a parse error bindGift is never reached and pnlGiftBody stays
								// empty.
								e.printStackTrace();
							}
						}
					}
				});
		this.taskRequestGiftGiving.execute(request);
	}

	// 关注众女神
	private void requestPostFans() {
		if (taskPostFans != null) {
			if (taskPostFans.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskPostFans.cancel(true);
			}
		}
		this.taskPostFans = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/follow";
		// getTicket() is dereferenced without a check, so callers must confirm the viewer is
		// logged in first, as onCreate does.
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("goddessId", goddessId);
		this.taskPostFans.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (isFinishing())
					return;
				// The reply has no effect on the page; apart from the finishing check, the follow
				// call is fire-and-forget.
				if (response.Error == null
						&& !response.ResponseHTML.startsWith("{")) {
					// 返回结果不做处理
				}
			}
		});
		this.taskPostFans.execute(request);
	}
}
