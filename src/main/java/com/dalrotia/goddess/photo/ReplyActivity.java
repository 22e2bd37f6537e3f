/*
 * Shows one photo with its comment thread and lets the logged-in user post a new comment. onCreate
 * fills a list header with the photo, the current goddess's avatar and nick, then initData
 * requests the first page of 10 comments. TaskRequest reports results through the
 * TaskMainDataListener callbacks: CallReplyDate appends pages, More requests the next page after
 * the last loaded CommentId, and CallMoreReplyData replaces the list on pull-to-refresh. SendReply
 * checks the text, posts it, and uses submitFlag to block a second post until CallReplyFinsh or
 * CallReplyErro clears it.
 */
package com.dalrotia.goddess.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.CheckPhoto;
import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.PhotoError;
import com.dalrotia.goddess.library.entity.PhotoStauses;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.photo.Listener.TaskMainDataListener;
import com.dalrotia.goddess.photo.adapter.ReplyAdapter;
import com.dalrotia.goddess.photo.util.TaskRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyActivity extends BaseAcitvity implements TaskMainDataListener {

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private EditText editText;
	private View viewHead;
	private ListView listView;
	private ProgressBar progressBar;
	private Photo photo;
	private TextView textviewTitle, textUser, textviewtime;
	private ImageView headImage, imagecrop;// 信息栏的图片
	private DisplayImageOptions options2;
	private ReplyAdapter adapter;
	private PullToRefreshListView pulllist;
	/**
	 * Null until the first page arrives; the adapter shows this same list, and the CommentId of
	 * its last element is the paging cursor used by More.
	 */
	private ArrayList<Comment> Comments;
	/**
	 * Set before a submit request and cleared by CallReplyFinsh, CallReplyErro and
	 * CallMoreReplyData; while set, CallBuyErro leaves the progress bar visible.
	 */
	private boolean submitFlag = false;// 是否在提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_reply);

		photo = (Photo) getIntent().getSerializableExtra("photo");// 得到当前传过来的photo对象

		initDisaplayLoder();

		LayoutInflater flater = LayoutInflater
				.from(getApplicationContext());

		// Inflated with a null parent because it is attached to the list through addHeaderView
		// rather than a layout.
		viewHead = (View) flater.inflate(
				R.layout.photo_reply_head, null, false);
		pulllist = (PullToRefreshListView) findViewById(R.id.photo_reply_listview);
		listView = pulllist.getRefreshableView();
		pulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

		});
		// The header is added before any adapter is set, which older Android versions require; it
		// takes list position 0, so comments start at position 1.
		listView.addHeaderView(viewHead);
		// Placeholder adapter with no data, replaced once CallReplyDate or CallReplyFinsh builds
		// the real one.
		listView.setAdapter(new ReplyAdapter(null));
		listView.setOnScrollListener(this);

		progressBar = (ProgressBar) findViewById(R.id.photo_repaly_libary_progHeader);

		textUser = (TextView) viewHead.findViewById(R.id.reply_username);
		textviewtime = (TextView) viewHead.findViewById(R.id.reply_pubtime);
		textviewTitle = (TextView) viewHead.findViewById(R.id.reply_content);
		headImage = (ImageView) viewHead.findViewById(R.id.reply_head_image);
		// Opens the profile screen through an implicit intent action, passing the current
		// goddess's id.
		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						"com.dalrotia.goddess.goddessshow");
				intent.putExtra("GoddessId",
						UILApplication.getCurrentGoddess().GoddessId);

				startActivity(intent);
			}
		});
		imagecrop = (ImageView) viewHead
				.findViewById(R.id.reply_image_crop);
		textUser.setText(UILApplication.getCurrentGoddess().UserInfo.UserNick);
		editText = (EditText) findViewById(R.id.photo_reply_bottom_editext);
		// 赋值
		imageLoader.displayImage(photo.Thumb, imagecrop, options);// 显示图片
		// The avatar uses options2, so it is drawn with rounded corners.
		imageLoader.displayImage(
				UILApplication.getCurrentGoddess().UserInfo.UserIcon, headImage,
				options2);// 显示图片
		// 设置时间
		textviewtime.setText(StringUtils
				.formatDateTime(new Date(photo.Pubtime), "MM-dd HH:mm"));

		// 如果标题不为空 显示 出来
		if (photo.Title != null && photo.Title.length() > 0) {
			textviewTitle.setText(photo.Title);// 设置标题
			textviewTitle.setVisibility(View.VISIBLE);
		} else {

			textviewTitle.setVisibility(View.GONE);
		}

		// Stays visible until a reply callback or CallBuyErro hides it.
		progressBar.setVisibility(View.VISIBLE);

		// 加载数据
		initData();

	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// First page request: no CoomentId is set, so paging starts from the newest comments.
		TaskRequest.RequsetPhotoReply requsetBean = new TaskRequest.RequsetPhotoReply();
		requsetBean.context = this;
		requsetBean.onAsyncTaskEventListener = this;
		// The true flag marks this as an initial or refresh load; More passes false.
		requsetBean.asyncTaskEventListener = new TaskRequest.OnReplyListenr(this, true);
		requsetBean.PhotoId = String.valueOf(photo.PhotoId);
		// Page size 10 matches the threshold CallReplyDate uses to decide whether a page was full.
		requsetBean.PageSize = "10";

		requsetBean.requsetBeanInterface = new TaskRequest.ReplyPhotoRequset();
		TaskRequest.InitAsyTask(requsetBean);
	}

	/**
	 * 显示图片
	 */
	private void initDisaplayLoder() {
		// RGB_565 drops the alpha channel and uses two bytes per pixel, halving memory against
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Same as options plus a 10-pixel corner radius, used only for the avatar.
		options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The photo-list callbacks of TaskMainDataListener have no use on this screen and are left
	 * empty.
	 */
	@Override
	public void CallBackData(ArrayList<Photo> Photos, int Count) {

	}

	@Override
	public void CallBackError(PhotoError Photoerror, String Error,
			int ImageCount, boolean isInitData) {

	}

	@Override
	public void CallBackCheckPhoto(ArrayList<CheckPhoto> checkphoto) {
	}

	@Override
	public void CallBackPhotoMore(ArrayList<Photo> Photos, int Count) {

	}

	@Override
	public void CallBackPhotoUpdate(ArrayList<Photo> Photos) {

	}

	@Override
	public void CallBakckFavorite() {

	}

	@Override
	public void CallBuyFinsh(int catid) {
		// Shows a fixed success toast; the catid argument is not used.
		Utility.showToast(this, "提交成功", Toast.LENGTH_LONG);
	}

	@Override
	public void CallPhotoErro() {

	}

	@Override
	public void CallBuyErro(String Error) {
		// 如果是提交评论的 就不要 隐藏轮子～～～
		if (!submitFlag) {
			progressBar.setVisibility(View.GONE);
		}
		Utility.showToast(this, Error, Toast.LENGTH_LONG);
	}

	@Override
	public void CallReplyDate(ArrayList<Comment> Comment) {
		// isGetMore becomes true when the page is empty or short, e.g. 7 comments, and false only
		// for a full page of 10.
		progressBar.setVisibility(View.GONE);
		isGetMore = false;
		if (Comment != null && Comment.size() > 0) {
			if (Comment.size() < 10) {
				isGetMore = true;
			}
		} else {
			isGetMore = true;
		}

		// The first page builds the adapter around the returned list itself; later pages are
		// appended. If the first page is null, Comments stays null and the adapter gets null.
		if (Comments == null) {
			Comments = Comment;
			adapter = new ReplyAdapter(Comments);
			listView.setAdapter(adapter);
		} else if (Comment != null) {
			Comments.addAll(Comment);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void More() {
		// Paging needs a last comment as the cursor; with none loaded, the spinner is hidden and
		// isGetMore reset instead.
		if (Comments != null && Comments.size() > 0) {
			progressBar.setVisibility(View.VISIBLE);

			TaskRequest.RequsetPhotoReply requsetBean = new TaskRequest.RequsetPhotoReply();
			requsetBean.context = this;
			requsetBean.onAsyncTaskEventListener = this;
			requsetBean.PhotoId = String.valueOf(photo.PhotoId);
			// False marks this as a follow-on page, unlike the true flag in initData.
			requsetBean.asyncTaskEventListener = new TaskRequest.OnReplyListenr(this, false);
			requsetBean.PageSize = "10";

			requsetBean.CoomentId = String.valueOf(Comments
					.get(Comments.size() - 1).CommentId);

			requsetBean.requsetBeanInterface = new TaskRequest.ReplyPhotoRequset();

			TaskRequest.InitAsyTask(requsetBean);
		} else {
			progressBar.setVisibility(View.GONE);
			isGetMore = false;
		}
	}

	/**
	 * Bound from the layout's send button; hides the keyboard first, then validates and posts.
	 */
	public void SendReply(View v) {
		this.hideChateditToken(editText);

		// 判断当前用户是否登陆
		if (UILApplication.getTicket() != null) {
			// 提交评论
			String splittxt = editText.getText().toString();
			// Whitespace is stripped before the length check, so only visible characters count: "a
			// b c d" becomes "abcd", 4 characters, and is rejected.
			splittxt = replaceBlank(splittxt);

			if (splittxt == null || splittxt.equals("")
					|| splittxt.length() < 5) {
				Utility.showToast(this, "亲，请发一些多于５个字的好玩评论呗",
						Toast.LENGTH_LONG);
				return;
			}

			// Rejects text with one character repeated four or more times in a row near its start.
			if (isUglyComment(splittxt)) {

				Utility.showToast(this, "亲，不要发这种重复字过多的评论",
						Toast.LENGTH_LONG);

				return;
			}

			// A second tap while a post is in flight only shows a toast, so the same comment is
			// not sent twice.
			if (!submitFlag) {
				submitFlag = true;
				progressBar.setVisibility(View.VISIBLE);

				TaskRequest.RequsetPhotoReplySubmit requsetBean = new TaskRequest.RequsetPhotoReplySubmit();
				requsetBean.context = this;
				requsetBean.onAsyncTaskEventListener = this;
				requsetBean.PhotoId = String.valueOf(photo.PhotoId);
				// The original text is sent, whitespace included; the stripped copy is used only
				// for checks.
				requsetBean.message = editText.getText().toString();
				requsetBean.userId = String.valueOf(UILApplication.getTicket().UserId);
				requsetBean.requsetBeanInterface = new TaskRequest.ReplySubmitPhotoRequset();
				requsetBean.asyncTaskEventListener = new TaskRequest.OnReplySubmitListenr(
						this);
				TaskRequest.InitAsyTask(requsetBean);

			} else {
				Utility.showToast(this, "提交中", Toast.LENGTH_LONG);
			}

		} else {
			// No ticket means the user is not logged in, so the login flow starts instead of
			// posting.
			LoginHelper helper = new LoginHelper(this);
			helper.readyLogin();
		}
	}

	@Override
	public void CallReplyFinsh(String json) {
		// Covers a post made before any page loaded, so the new comment has a list to join.
		if (Comments == null) {
			Comments = new ArrayList<Comment>();
			adapter = new ReplyAdapter(Comments);
			listView.setAdapter(adapter);
		}
		editText.setText("");
		progressBar.setVisibility(View.GONE);
		Comment comment = Comment.parseJson(json);
		// The parsed reply is given the poster's icon and nick from the current ticket before it
		// is shown.
		comment.UserIcon = UILApplication.getTicket().UserIcon;
		comment.UserNick = UILApplication.getTicket().UserNick;
		Comments.add(0, comment);
		adapter.notifyDataSetChanged();
		// Position 1 is the first comment because the header occupies position 0; the new comment
		// was inserted at index 0.
		listView.setSelection(1);// 展示最顶层的数据

		submitFlag = false;
	}

	@Override
	public void CallReplyErro(String Error) {
		submitFlag = false;
		progressBar.setVisibility(View.GONE);
		Utility.showToast(this, Error, Toast.LENGTH_LONG);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param et
	 * @return
	 */
	private boolean hideChateditToken(EditText et) {
		// Calls hideSoftInputFromWindow, repeats the call if the first one reported the keyboard
		// hidden, and returns the first call's result.
		boolean HideReturnsTransformationMethod = false;
		InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
		HideReturnsTransformationMethod = localInputMethodManager
				.hideSoftInputFromWindow(et.getWindowToken(), 0);
		if (HideReturnsTransformationMethod)
			localInputMethodManager.hideSoftInputFromWindow(et.getWindowToken(),
					0);
		return HideReturnsTransformationMethod;

	}

	public void BackView(View v) {
		this.finish();
	}

	@Override
	public void CallPhotoErroList(String Error) {

	}

	@Override
	public void CallMoreReplyData(ArrayList<Comment> Comment) {
		// Replaces the whole list with a new adapter instead of appending, and ends the
		// pull-to-refresh animation.
		submitFlag = false;
		progressBar.setVisibility(View.GONE);
		pulllist.onRefreshComplete();
		Comments = Comment;
		adapter = new ReplyAdapter(Comments);
		listView.setAdapter(adapter);
	}

	@Override
	public void CallPhotoErro(ResponseError Error) {

	}

	@Override
	public void CallPhotoStatuses(PhotoStauses.PhotoStausesList photoStausesList) {
	}

	/***
	 * 检测评论是否是厌恶评论
	 * 
	 * @param customTxt
	 * @return
	 */
	private boolean isUglyComment(String customTxt) {
		// Checks each distinct character among the first six; if three more copies follow it back
		// to back, the text is rejected. Example: "aaaabc", at index 0 'a' is followed by three
		// 'a', so it returns true; "abcabc" returns false.
		if (customTxt.length() < 5)
			return true;

		String[] testTxt = new String[6];

		String lastTxt = null; // 上一个字符

		for (int i = 0; i <= 5; i++) { // 检查前6个字

			// The last character is never used as a start, since no character follows it.
			if (i < customTxt.length() - 1) {
				testTxt[i] = customTxt.substring(i, i + 1);
			} else {
				// 已是最后一个
				break;
			}

			// A repeat of the previous start character is skipped because its run was already
			// counted from the earlier position.
			if (testTxt[i].equals(lastTxt))
				continue;

			if (hasSameChar(customTxt, testTxt[i], i + 1) >= 3) {
				return true;
			}
			lastTxt = testTxt[i];
		}

		return false;
	}

	/**
	 * 是否存在这么多相同字符
	 * 
	 * @param customTxt
	 *            //发表文字
	 * @param matchTxt
	 *            ///匹配文字
	 * @param start
	 * @return
	 */
	private int hasSameChar(String customTxt, String matchTxt, int start) {

		// Counts how many copies of matchTxt directly follow start; whitespace is skipped without
		// ending the run, and any other character stops the count.
		int j = 0;

		String lastTxt = null;

		for (int i = start; i < customTxt.length(); i++) {

			lastTxt = customTxt.substring(i, i + 1);

			if (lastTxt.trim().length() <= 0)
				continue;

			if (lastTxt.equals(matchTxt)) {
				j++;
			} else {

				break;
			}
		}

		return j;
	}
	
	/**
	 * Removes every whitespace character; null input yields an empty string.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
}
