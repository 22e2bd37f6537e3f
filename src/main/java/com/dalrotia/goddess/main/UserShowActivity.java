/*
 * Shows one user's profile page, with a header, followed goddesses, recent rewards, recent gifts
 * and an album thumbnail. onCreate reads the "UserId" extra and starts up to five independent
 * background requests; the user-info request is sent only when the id is positive. Each response
 * callback parses its JSON and fills its own section, so sections can appear in any order. Every
 * request is kept in its own task field, so starting a load again cancels a running copy and
 * onDestroy cancels them all. Callbacks do nothing once the activity is finishing, and they only
 * parse bodies that start with "{".
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.GiftGiving;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.Reward;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.ImageUtil;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.CircleBitmapDisplayer;
import com.dalrotia.goddess.library.view.HorizontalListView;
import com.dalrotia.goddess.main.adapter.GoddessAdapter;
import com.dalrotia.goddess.photo.OthersPhotoactivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShowActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned only by the user-info callback, so it stays null until that response arrives and
	 * whenever userId is 0; onClick checks for null before reading the nickname.
	 */
	private UserInfo user;
	/**
	 * Taken from the "UserId" extra, defaulting to 0; a value of 0 skips the user-info request,
	 * but the other four loads still send it.
	 */
	private int userId;

	private ScrollView scrollView1;
	private TextView labName;
	private TextView labShortInfo;
	private ImageView imgGoddessIcon;
	private ImageView imgGender;
	private TextView labMyAttention;
	private HorizontalListView gallery1;
	private TextView labReware;
	private LinearLayout pnlRewareEmpty;
	private LinearLayout pnlRewareBody;
	private ImageView Level;
	private ImageView Level_Animation;
	private TextView labGift;
	private LinearLayout pnlGiftEmpty;
	private LinearLayout pnlGiftBody;
	private TextView labMoney;
	private TextView btnMoreReware;
	private TextView btnMoreGift;

	private LinearLayout pnlAlbum1;
	private LinearLayout btnBack;
	private TextView editInfomation;

	/**
	 * One task per section; the field lets a repeated load cancel its own running request and lets
	 * onDestroy cancel every request that was started.
	 */
	private AsyncTaskRequestAPI taskRequestUserInfo;
	private AsyncTaskRequestAPI taskRequestGoddess;
	private AsyncTaskRequestAPI taskRequestReward;
	private AsyncTaskRequestAPI taskRequestGiftGiving;
	private AsyncTaskRequestAPI taskRequestPhoto;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_show);

		// A missing extra gives 0, which means no header data is ever loaded.
		userId = getIntent().getIntExtra("UserId", 0);
		if (userId > 0)
			requestUserInfo();
		// Runs after requestUserInfo has started, so the user-info callback depends on being
		// delivered later, after the views below have been looked up.
		initView();
		loadGoddess();
		loadReward();
		loadGiftGiving();
		loadPhotos();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		editInfomation = (TextView) findViewById(R.id.editInfomation);
		// The edit entry is shown only when a login ticket exists and its UserId equals the viewed
		// id; for example, ticket 42 with extra 42 shows it, and no ticket hides it.
		if (UILApplication.getTicket() != null
				&& UILApplication.getTicket().UserId.intValue() == userId) {
			editInfomation.setVisibility(View.VISIBLE);
			editInfomation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserShowActivity.this,
							UserModifyActivity.class);
					startActivity(intent);
				}
			});
		} else {
			editInfomation.setVisibility(View.GONE);
		}
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

		labName = (TextView) findViewById(R.id.labName);
		labShortInfo = (TextView) findViewById(R.id.labShortInfo);
		labMoney = (TextView) findViewById(R.id.labMoney);
		imgGoddessIcon = (ImageView) findViewById(R.id.imgGoddessIcon);
		imgGender = (ImageView) findViewById(R.id.imgGender);

		labMyAttention = (TextView) findViewById(R.id.labMyAttention);
		gallery1 = (HorizontalListView) findViewById(R.id.gallery1);

		// 打赏
		labReware = (TextView) findViewById(R.id.labReware);
		pnlRewareEmpty = (LinearLayout) findViewById(R.id.pnlRewareEmpty);
		pnlRewareBody = (LinearLayout) findViewById(R.id.pnlRewareBody);
		Level = (ImageView) findViewById(R.id.level);
		Level_Animation = (ImageView) findViewById(R.id.level_animation);
		// 礼物
		labGift = (TextView) findViewById(R.id.labGift);
		pnlGiftEmpty = (LinearLayout) findViewById(R.id.pnlGiftEmpty);
		pnlGiftBody = (LinearLayout) findViewById(R.id.pnlGiftBody);

		btnMoreReware = (TextView) findViewById(R.id.btnMoreReware);
		btnMoreReware.setOnClickListener(this);
		btnMoreGift = (TextView) findViewById(R.id.btnMoreGift);
		btnMoreGift.setOnClickListener(this);

		pnlAlbum1 = (LinearLayout) findViewById(R.id.pnlAlbum1);
		pnlAlbum1.setOnClickListener(this);
	}

	/**
	 * Fills the header from user, so it must run only after user has been set; the user-info
	 * callback is its only caller.
	 */
	private void bindGoddessIcon() {
		// Only values starting with "http" go to the image loader, and anything else, including
		// null, shows the bundled default icon.
		if (user.GoddessIcon != null
				&& user.GoddessIcon.startsWith("http")) {
			// Decodes with power-of-two downsampling, caches in memory and on disk, and passes
			// 80dp converted to pixels to CircleBitmapDisplayer.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new CircleBitmapDisplayer(ImageUtil.dip2px(
							this, 80))).build();
			imageLoader.displayImage(user.GoddessIcon, imgGoddessIcon,
					options, UILApplication.imageLoadingListener);
		} else {
			imgGoddessIcon.setImageResource(R.drawable.icon_user_default);
		}

		labName.setText(user.UserNick);
		Date birdate = StringUtils.parseDate(user.Birthday,
				new SimpleDateFormat("yyyy-MM-dd"));
		if (birdate==null) {
			StringUtils.parseDate(user.Birthday,
					new SimpleDateFormat("yyyy-M-d"));
		}
		// The age prefix is added only when the "yyyy-MM-dd" parse returned a date; for example,
		// an age of 25 gives "25岁 " followed by the constellation and the city.
		if (birdate != null) {
			labShortInfo.setText(Utility.getAge(birdate) + "岁 "
					+ user.Constellation + " " + user.City);
		} else {
			labShortInfo.setText(user.Constellation + " " + user.City);
		}

		// Only the exact string "woman" selects the girl icon, and any other value, null included,
		// selects the boy icon.
		if ("woman".equals(user.Gender)) {
			imgGender.setImageResource(R.drawable.icon_gender_girl);
		} else {
			imgGender.setImageResource(R.drawable.icon_gender_boy);
		}
		LeveDisplay.DispalyLeveVIew(Level, Level_Animation, user.Level,
				imageLoader, this, false);
		// The money value is formatted through the gift_money string resource.
		labMoney.setText(getString(R.string.gift_money, user.Money));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The header count is the size of the parsed list; three entries pass 3 to the format string.
	 */
	private void bindGoddess(List<Goddess> goddessList) {
		GoddessAdapter adapter = new GoddessAdapter(this, goddessList);
		gallery1.setAdapter(adapter);
		labMyAttention.setText(getString(R.string.user_attention_goddess1,
				goddessList.size()));
	}

	/**
	 * 最新打赏
	 * 
	 * @param rewards
	 */
	private void bindReware(List<Reward> rewards, int count) {

		if (rewards != null && rewards.size() > 0) {
			labReware.setText(getString(R.string.user_reward_new1, count));
			pnlRewareEmpty.setVisibility(View.GONE);
			pnlRewareBody.setVisibility(View.VISIBLE);
			// 线性高度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1);

			for (int i = 0; i < rewards.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.item_reware_other, null);
				// Each row gets 12dp of padding on all four sides, converted to pixels.
				view.setPadding(Utility.dip2px(this, 12),
						Utility.dip2px(this, 12), Utility.dip2px(this, 12),
						Utility.dip2px(this, 12));
				pnlRewareBody.addView(view);

				Reward reward = rewards.get(i);
				ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				ImageView imgGoddess = (ImageView) view
						.findViewById(R.id.imgGoddess);
				TextView labName = (TextView) view.findViewById(R.id.labName);
				TextView labNum = (TextView) view.findViewById(R.id.labNum);
				TextView labDate = (TextView) view.findViewById(R.id.labDate);

				if (reward.UserIcon != null
						&& reward.UserIcon.startsWith("http")) {
					imageLoader.displayImage(reward.UserIcon, imgIcon,
							UILApplication.iconOptions,
							UILApplication.imageLoadingListener);
				} else {
					imgIcon.setImageResource(R.drawable.icon_user_default_s);
				}
				// Unlike the user icon, the goddess icon URL goes to the loader without an "http"
				// check.
				imageLoader.displayImage(reward.GoddessIcon, imgGoddess,
						UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
				imgGoddess.setClickable(true);
				// Tagging the view with GoddessId lets onClick open that goddess; every row's view
				// has the id R.id.imgGoddess, so each one reaches the same switch case.
				imgGoddess.setTag(reward.GoddessId);
				imgGoddess.setOnClickListener(this);
				labName.setText(reward.GoddessNick);
				labNum.setText(getString(R.string.gift_money, reward.Money));
				labDate.setText(StringUtils.formatSmartDateTime(
						reward.CreateTime, "M月d日"));

				// The line is added only between rows, never after the last one, because i stops
				// one short of the size.
				if (i < rewards.size() - 1) {
					LinearLayout pnlLine = new LinearLayout(this);
					pnlLine.setLayoutParams(params);
					pnlLine.setBackgroundColor(Color.rgb(0xe3, 0xe3, 0xe3));
					pnlRewareBody.addView(pnlLine);
				}
			}
		} else {
			pnlRewareEmpty.setVisibility(View.VISIBLE);
			pnlRewareBody.setVisibility(View.GONE);
		}

	}

	/**
	 * 最新礼物
	 * 
	 * @param giftGivings
	 */
	private void bindGift(List<GiftGiving> giftGivings, int count) {
		// Unlike bindReware, the header count is set even when the list is empty.
		labGift.setText(getString(R.string.goddess_gift_new, count));
		if (giftGivings != null && giftGivings.size() > 0) {
			pnlGiftEmpty.setVisibility(View.GONE);
			pnlGiftBody.setVisibility(View.VISIBLE);
			// 线性高度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			for (int i = 0; i < giftGivings.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.item_gift_other, null);
				view.setPadding(Utility.dip2px(this, 12),
						Utility.dip2px(this, 12), Utility.dip2px(this, 12),
						Utility.dip2px(this, 12));
				pnlGiftBody.addView(view);

				GiftGiving gift = giftGivings.get(i);
				ImageView imgGoddess = (ImageView) view
						.findViewById(R.id.imgGoddess);
				TextView labName = (TextView) view.findViewById(R.id.labName);
				TextView labUnit = (TextView) view.findViewById(R.id.labUnit);
				TextView labGiftName = (TextView) view
						.findViewById(R.id.labGiftName);
				TextView labDate = (TextView) view.findViewById(R.id.labDate);
				ImageView imgGift = (ImageView) view.findViewById(R.id.imgGift);

				imageLoader.displayImage(gift.GoddessIcon, imgGoddess,
						UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
				imgGoddess.setClickable(true);
				imgGoddess.setTag(gift.GoddessId);
				imgGoddess.setOnClickListener(this);
				labName.setText(gift.GoddessNick);
				labUnit.setText(gift.Num + gift.Unit);
				labGiftName.setText(gift.GiftName);
				labDate.setText(StringUtils.formatSmartDateTime(
						gift.CreateTime, "M月d日"));
				imageLoader.displayImage(gift.GiftIcon, imgGift,
						UILApplication.iconOptions,
						UILApplication.imageLoadingListener);
				// Same rule as for rewards: a separator follows every row except the last.
				if (i < giftGivings.size() - 1) {
					LinearLayout pnlLine = new LinearLayout(this);
					pnlLine.setLayoutParams(params);
					pnlLine.setBackgroundColor(Color.rgb(0xe3, 0xe3, 0xe3));
					pnlGiftBody.addView(pnlLine);
				}
			}
		} else {
			pnlGiftEmpty.setVisibility(View.VISIBLE);
			pnlGiftBody.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the action by view id. Both "more" buttons open FansRankActivity with a "Rank"
	 * extra, 2 for rewards and 3 for gifts.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnMoreReware:
			intent = new Intent(this, FansRankActivity.class);
			intent.putExtra("Rank", 2);
			startActivity(intent);
			break;
		case R.id.btnMoreGift:
			intent = new Intent(this, FansRankActivity.class);
			intent.putExtra("Rank", 3);
			startActivity(intent);
			break;
		case R.id.pnlAlbum1:
			intent = new Intent(this, OthersPhotoactivity.class);
			// The id is sent under the lowercase key "userId"; the title is added only once the
			// user info has loaded.
			intent.putExtra("userId", userId);
			if (user!=null) {
				intent.putExtra("title", user.UserNick);
			}
			startActivity(intent);	
			break;
		case R.id.imgGoddess:
			// Only views that carry a tag open the detail page, and the tag is the GoddessId
			// stored by bindReware or bindGift.
			if (v.getTag() != null) {
				intent = new Intent(this, GoddessInfoActivity.class);
				intent.putExtra("GoddessId", (Integer) v.getTag());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels all five tasks; cancelTask skips null fields, which covers requests that were
		// never started, such as user info when userId is 0.
		cancelTask(taskRequestUserInfo);
		cancelTask(taskRequestGoddess);
		cancelTask(taskRequestReward);
		cancelTask(taskRequestGiftGiving);
		cancelTask(taskRequestPhoto);
		super.onDestroy();

	}

	private void cancelTask(AsyncTaskRequestAPI task) {
		if (task != null) {
			task.cancel(true);
		}
	}

	private void requestUserInfo() {

		// A task that is still running is cancelled before its field is replaced; tasks that are
		// pending or finished are simply replaced.
		if (taskRequestUserInfo != null
				&& taskRequestUserInfo.getStatus()
						.equals(AsyncTask.Status.RUNNING)) {
			taskRequestUserInfo.cancel(true);
		}
		taskRequestUserInfo = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_userinfo";
		request.addArgument("userId", userId);
		request.addArgument("screen", Utility.getScreenSize(this));

		taskRequestUserInfo
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						// The result is ignored once the activity is finishing, so views that are
						// being torn down are not updated.
						if (!isFinishing()) {
							// This is the only load that tells the user about an error; the other
							// four return without a message.
							if (response.Error != null) {
								Utility.showToast(UserShowActivity.this,
										response.Error.Message, Toast.LENGTH_LONG);
								return;
							}
							// Only bodies that look like a JSON object are parsed, and user is set
							// before bindGoddessIcon reads it.
							if (response.ResponseHTML.startsWith("{")) {
								user = UserInfo
										.parseJson(response.ResponseHTML);
								bindGoddessIcon();
							}
						}
					}
				});
		taskRequestUserInfo.execute(request);
	}

	private void loadGoddess() {
		if (taskRequestGoddess != null
				&& taskRequestGoddess.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			taskRequestGoddess.cancel(true);
		}
		taskRequestGoddess = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_followed_goddesses";
		// Asks the server for only the three fields that the parsing loop below reads.
		request.addArgument("fields",
				"GoddessId,UserInfo.UserIcon,UserInfo.UserNick");
		request.addArgument("userId", userId);

		taskRequestGoddess
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (!isFinishing()) {
							if (response.Error != null) {
								return;
							}
							if (response.ResponseHTML.startsWith("{")) {
								List<Goddess> goddess = new ArrayList<Goddess>();
								try {
									JSONObject obj = new JSONObject(
											response.ResponseHTML);
									// When "result" is missing or null the empty list is still
									// bound, so the header shows 0.
									if (!obj.isNull("result")) {
										JSONArray array = obj
												.getJSONArray("result");
										for (int i = 0; i < array.length(); i++) {
											// Each item must contain GoddessId and a UserInfo object
											// (UserIcon, UserNick). A missing key throws JSONException,
											// and then nothing is bound for the whole list.
											JSONObject itemJson = array
													.getJSONObject(i);
											Goddess item = new Goddess();
											item.GoddessId = itemJson
													.getInt("GoddessId");
											item.UserInfo = UserInfo.parseJson(itemJson
													.getJSONObject("UserInfo"));
											goddess.add(item);
										}
									}
									// Reached only when every item parsed; any JSONException skips
									// binding, and the section keeps its layout defaults.
									bindGoddess(goddess);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
		taskRequestGoddess.execute(request);
	}

	private void loadReward() {
		if (taskRequestReward != null
				&& taskRequestReward.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			taskRequestReward.cancel(true);
		}
		taskRequestReward = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_reward_list";
		request.addArgument("userId", userId);
		// Asks for a page of 6 entries; the separate "count" field supplies the total shown in the
		// header.
		request.addArgument("pageSize", 6);

		taskRequestReward
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (!isFinishing()) {
							if (response.Error != null) {
								return;
							}
							if (response.ResponseHTML.startsWith("{")) {
								List<Reward> rewards = new ArrayList<Reward>();
								try {
									JSONObject obj = new JSONObject(
											response.ResponseHTML);
									if (!obj.isNull("result")) {
										rewards = Reward.parseJsonArray(obj
												.getJSONArray("result"));
									}
									// Defaults to 0 when "count" is absent or null.
									int count = 0;
									if (!obj.isNull("count")) {
										count = obj.getInt("count");
									}
									bindReware(rewards, count);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
		taskRequestReward.execute(request);
	}

	private void loadGiftGiving() {
		if (taskRequestGiftGiving != null
				&& taskRequestGiftGiving.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			taskRequestGiftGiving.cancel(true);
		}
		taskRequestGiftGiving = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_giftgiving_list";
		request.addArgument("userId", userId);
		request.addArgument("pageSize", 6);

		taskRequestGiftGiving
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (!isFinishing()) {
							if (response.Error != null) {
								return;
							}
							if (response.ResponseHTML.startsWith("{")) {
								List<GiftGiving> giftGivings = new ArrayList<GiftGiving>();
								try {
									JSONObject obj = new JSONObject(
											response.ResponseHTML);
									if (!obj.isNull("result")) {
										giftGivings = GiftGiving
												.parseJsonArray(obj
														.getJSONArray("result"));
									}
									int count = 0;
									if (!obj.isNull("count")) {
										count = obj.getInt("count");
									}
									bindGift(giftGivings, count);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
		taskRequestGiftGiving.execute(request);
	}

	private void loadPhotos() {
		if (taskRequestPhoto != null
				&& taskRequestPhoto.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestPhoto.cancel(true);
		}
		taskRequestPhoto = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/category_photo_list";
		// Requests category 1 with a page size of 1, because only the first photo is used as the
		// album thumbnail.
		request.addArgument("categoryId", 1);
		request.addArgument("pageSize", 1);
		request.addArgument("userId", userId);
		request.addArgument("screen", Utility.getScreenSize(this));

		taskRequestPhoto
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (!isFinishing()) {
							if (response.Error != null) {
								return;
							}
							if (response.ResponseHTML.startsWith("{")) {
								try {
									Photo.Photos photos = Photo
											.parseJsonArrary(response.ResponseHTML);
									// Both views are nested inside pnlAlbum1, so they are looked
									// up there rather than across the whole activity.
									ImageView imgAlbum1 = (ImageView) pnlAlbum1
											.findViewById(R.id.imgAlbum1);
									TextView labAlbum1Num = (TextView) pnlAlbum1
											.findViewById(R.id.labAlbum1Num);
									if (photos.result != null
											&& photos.result.size() > 0) {
										// The suffix is appended to the raw URL; for example,
										// ".../a.jpg" becomes ".../a.jpg-240x240".
										imageLoader.displayImage(
												photos.result.get(0).Url
														+ "-240x240", imgAlbum1,
												UILApplication.iconOptions,
												UILApplication.imageLoadingListener);
									}
									// Shows the total in parentheses, so 12 becomes "(12)"; a null
									// count throws inside the try, and the exception is printed
									// while the label keeps its old text.
									labAlbum1Num.setText("("
											+ photos.count.toString() + ")");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
		taskRequestPhoto.execute(request);
	}

}
