/*
 * Shows a gift picker that lets a logged-in user choose a gift, a quantity and a message, and send
 * them to the user named by ToUser through the /gift request. onCreate refreshes the ticket
 * through /get_userinfo, copies the category map from UILApplication into the static gifts field
 * and sizes pages to the screen width before it builds the views, so bindPageView must run only
 * after gifts is set. The pager adapter and its item listener write the chosen gift into the
 * giftId, price, url and type fields, which submit and its success handler then read. On success
 * the dialog plays a shared sound, reports through the optional GiftSmartCallBack and
 * GiftGuideCallBack, and dismisses itself.
 */
package com.dalrotia.goddess.library.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Gift;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class GiftSmartDialog extends Dialog implements View.OnClickListener {
	/**
	 * Key of the gift map shown in the pager; bindView sets it to the first map key, and a tab
	 * change later sets it to the checked tab's text.
	 */
	private String category = null;
	/**
	 * Gifts per page; onCreate replaces this with how many 80dp cells fit across the screen.
	 */
	private int pageSize = 4;
	private int pageCount = 1;
	private TextView	btnLogin;
	private TextView	btnPay;
	private EditText	txtMessage;
	private Button		btnNum;
	private Button		btnSubmit;
	private RadioGroup	pnlTabs;
	private LinearLayout pnlPoint;
	private LinearLayout pnlNoLogin;
	private LinearLayout pnlIsLogin;
	private TextView	labMoney;
	private ViewPager	viewPager1;
	/**
	 * The quantity menu currently shown, kept so that the menu's item listener can dismiss it.
	 */
	private PopupWindow menuPushPopup;
	private FragmentActivity activity;
	private int roomId;
	/**
	 * Sent as the type argument of /gift and taken from the constructor; unlike the type field, it
	 * does not change with the selected gift.
	 */
	private int gitType;
	/**
	 * 打赏礼物用户
	 */
	private String ToUser;
	/**
	 * price, giftId, url and type describe the selected gift; a giftId of 0 or less means none is
	 * chosen yet, and the send button refuses that case with a toast.
	 */
	private int price;
	private int giftId;
	private String url;
	private int type;
	//音乐播放器
	SoundPool sp ;
	//得到一个音乐句柄
	private int music;
	/**
	 * Static, so the pool and its loaded sample outlive each dialog and are created once per
	 * process.
	 */
	private static SoundPool sharedPool;
	private static int sharedMusic;
	//礼物界面回调借口，将数据构建好，传入到动画界面
	private GiftSmartCallBack back;
	
	//礼物引导界面的礼物回调接口
	private GiftGuideCallBack giftGuideCallBack;
	private 	boolean Guide=false;
	
	public GiftSmartDialog(FragmentActivity activity, int roomId, int theme, int type,String ToUser) {
		super(activity, theme);
		this.activity = activity;
		this.roomId = roomId;
		this.gitType=type;
		this.ToUser=ToUser;
		loadSound(activity);
	}
	/**
	 * Guide-mode constructor: giftGuideCallBack is told when sending ends, after a failure as well
	 * as after a success.
	 */
	public GiftSmartDialog(FragmentActivity activity, int roomId, int theme, int type,String ToUser,boolean gudie,GiftGuideCallBack giftGuideCallBack) {
		super(activity, theme);
		this.activity = activity;
		this.roomId = roomId;
		this.gitType=type;
		this.Guide=gudie;
		this.ToUser=ToUser;
		this.giftGuideCallBack=giftGuideCallBack;
		loadSound(activity);
	}
	/** The send sound: one pool and sample are shared by all dialogs. */
	private void loadSound(FragmentActivity activity) {
		// Only the first call finds no pool, so R.raw.woo is loaded once; the returned sample id
		// is what play needs later.
		if (sharedPool == null) {
			sharedPool =  new SoundPool(10, AudioManager.STREAM_SYSTEM,5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量  
			sharedMusic =sharedPool.load(activity, R.raw.woo, 1); //第一个参数为context,第二个参数为资源Id，第三个为优先级  
		}
		sp = sharedPool;
		music = sharedMusic;
	}
	public void setBack(GiftSmartCallBack back) {
		this.back = back;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_dialog_gift);
		
		// The refresh runs only for a logged-in user; its result replaces the shared ticket, but
		// the balance label is filled in bindView from the ticket held now.
		if (UILApplication.getTicket() != null) {
			requestUserInfo();
		}
		
		gifts = UILApplication.getGiftSet();
		
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int f = Utility.dip2px(activity, 80f);
		// Example: a 1080px-wide screen at density 3 makes f 240px, so pageSize is 4.
		pageSize = width / f;
		
		// initView must come before bindView, which uses the views it looks up.
		initView();
		bindView();
		
		Utility.println("GiftSmartDialog, pageSize=" + pageSize);
	}
	private void initView() {
		labMoney = (TextView) findViewById(R.id.lib_labMoney);
		
		btnLogin = (TextView) findViewById(R.id.lib_btnLogin);
		btnLogin.setOnClickListener(this);
		
		btnPay = (TextView) findViewById(R.id.lib_btnPay);
		btnPay.setOnClickListener(this);
		
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		
		btnNum = (Button) findViewById(R.id.lib_btnNum);
		btnNum.setOnClickListener(this);
		
		btnSubmit = (Button) findViewById(R.id.lib_btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		pnlTabs = (RadioGroup) findViewById(R.id.lib_pnlTabs);
		pnlPoint = (LinearLayout) findViewById(R.id.lib_pnlPoint);
		pnlNoLogin = (LinearLayout) findViewById(R.id.lib_pnlNoLogin);
		pnlIsLogin = (LinearLayout) findViewById(R.id.lib_pnlIsLogin);

		viewPager1 = (ViewPager) findViewById(R.id.lib_viewPager1);
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			// Lights the dot whose index matches the page; bindPageView adds one dot per page, so
			// the indexes line up.
			public void onPageSelected(int position) {
				for (int i = 0; i < pnlPoint.getChildCount(); i++) {
					ImageView imgPoint = (ImageView) pnlPoint.getChildAt(i);
					if (i == position) {
						imgPoint.setImageResource(R.drawable.icon_point_1);
					}else {
						imgPoint.setImageResource(R.drawable.icon_point_0);
					}
				}
			}
		});
	}
	private void bindView() {
		// A null ticket means no login, so only the login panel shows and the balance is not read.
		if (UILApplication.getTicket() == null) {
			pnlNoLogin.setVisibility(View.VISIBLE);
			pnlIsLogin.setVisibility(View.GONE);
		}else {
			pnlNoLogin.setVisibility(View.GONE);
			pnlIsLogin.setVisibility(View.VISIBLE);
			labMoney.setText(UILApplication.getTicket().Money.toString());
		}
		
		String[] words = activity.getResources().getStringArray(R.array.GiftGivingWords);
		Random random = new Random();
		// Pre-fills the message with a random entry of the GiftGivingWords array.
		txtMessage.setText(words[random.nextInt(words.length)]);
		
		// Set before the tabs are filled, so each later tab change rebinds the pager for that
		// category.
		pnlTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				category = ((RadioButton)group.findViewById(checkedId)).getText().toString();
				bindPageView();
			}
		});
		
		// Tabs are the layout's existing radio buttons, matched to map keys by position; keys past
		// the last button get no tab, and the first key becomes the starting category.
		if (gifts != null) {
			int i = 0;
			for (String key : gifts.keySet()) {
				if (i == 0)
					category = key;
				if (i < pnlTabs.getChildCount()) {
					RadioButton rdo = (RadioButton) pnlTabs.getChildAt(i);
					rdo.setText(key);
					rdo.setVisibility(View.VISIBLE);
				}
				i++;
			}
			
			bindPageView();
		}
	}
	private void bindPageView() {
		// Splits the category's gifts into pages of pageSize and adds one indicator dot per page,
		// with the first dot lit.
		List<Gift> datas = gifts.get(category);
		// Ceiling division: 10 gifts with pageSize 4 give (9/4)+1 = 3 pages holding 4, 4 and 2
		// gifts, while an empty list gives no pages.
		pageCount = datas.isEmpty() ? 0 : ((datas.size() - 1) / pageSize) + 1;
		int i = 0;
		List<List<Gift>> pageData = new ArrayList<List<Gift>>();
		pnlPoint.removeAllViews();
		for (int p = 0; p < pageCount; p++) {
			List<Gift> list = new ArrayList<Gift>();
			for (int j = 0; j < pageSize; j++) {
				list.add(datas.get(i++));
				// Ends the last, shorter page as soon as every gift has been used.
				if (i >= datas.size())
					break;
			}
			pageData.add(list);
			
			ImageView imgPoint = new ImageView(activity);
			if (p == 0) {
				imgPoint.setImageResource(R.drawable.icon_point_1);
			}else {
				imgPoint.setImageResource(R.drawable.icon_point_0);
			}
			imgPoint.setPadding(Utility.dip2px(activity, 4f), 0, Utility.dip2px(activity, 4f), 0);
			pnlPoint.addView(imgPoint);
		}
		
		// A new adapter is set each time, so switching category starts again at the first page.
		GiftPagerAdapter adapter = new GiftPagerAdapter(pageData);
		viewPager1.setAdapter(adapter);
		viewPager1.setCurrentItem(0);
	}
	
	public void onClick(View v) {
		if (v == btnNum) {
			
			// A fresh quantity menu is built on every press and placed from the window's
			// bottom-left corner, 15dp across and the button height plus 12dp up.
			menuPushPopup = makeDownPopupMenu();
			int left = Utility.dip2px(activity, 15f);
			menuPushPopup.showAtLocation(btnNum, Gravity.LEFT | Gravity.BOTTOM, left, btnNum.getHeight() + Utility.dip2px(activity, 12f));
		
		}else if (v == btnSubmit) {
			
			if (UILApplication.getTicket() != null) {
				if (giftId <= 0) {
					Utility.showToast(activity, R.string.gift_miss_choice, Toast.LENGTH_SHORT);
				}else {
					// The button text holds the chosen quantity, so 3 of a gift priced 10 gives
					// 30; only a positive total asks for confirmation, and free gifts are sent at
					// once.
					int money = price * Integer.parseInt(btnNum.getText().toString());
					if (money > 0) {
						final ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.gift_confirm, money), new View.OnClickListener() {
							public void onClick(View v) {
								submit();
							}
						}, R.style.MyDialog);
						dialog.show();
						dialog.getWindow().setLayout(activity.getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(activity, 40f), LayoutParams.WRAP_CONTENT);
					}else {
						submit();
					}
				}
			}else {
				// Without a ticket the send button starts the login flow instead and closes the
				// dialog.
				LoginHelper helper = new LoginHelper(activity);
				helper.readyLogin();
				dismiss();
			}
			
		}else if (v == btnLogin) {
			Intent intent = new Intent("com.dalrotia.goddess.login");
			activity.startActivity(intent);
			
			dismiss();
		}else if (v == btnPay) {
			if (UILApplication.getTicket() != null) {
				// The pay action is resolved within the app's own package.
				Intent intent = new Intent();
				intent.setPackage(activity.getPackageName());
				intent.setAction("com.dalrotia.goddess.pay");
				activity.startActivity(intent);
				
				dismiss();
			}else {
				LoginHelper helper = new LoginHelper(activity);
				helper.readyLogin();
				dismiss();
			}
		}
	}
	/**
	 * 弹出礼物数量菜单
	 */
	private PopupWindow makeDownPopupMenu() {
		final PopupWindow menuPopup = new PopupWindow(activity);

		View contentView = LayoutInflater.from(activity).inflate(R.layout.lib_menu_giftnum, null);
		menuPopup.setContentView(contentView);

		Button btnNum1 = (Button) contentView.findViewById(R.id.btnNum1);
		btnNum1.setOnClickListener(onClickListener);
		Button btnNum6 = (Button) contentView.findViewById(R.id.btnNum6);
		btnNum6.setOnClickListener(onClickListener);
		Button btnNum10 = (Button) contentView.findViewById(R.id.btnNum10);
		btnNum10.setOnClickListener(onClickListener);
		Button btnNum66 = (Button) contentView.findViewById(R.id.btnNum66);
		btnNum66.setOnClickListener(onClickListener);
		Button btnNum360 = (Button) contentView.findViewById(R.id.btnNum360);
		btnNum360.setOnClickListener(onClickListener);
		Button btnNum520 = (Button) contentView.findViewById(R.id.btnNum520);
		btnNum520.setOnClickListener(onClickListener);
		Button btnNum1314 = (Button) contentView.findViewById(R.id.btnNum1314);
		btnNum1314.setOnClickListener(onClickListener);
		Button btnNum3399 = (Button) contentView.findViewById(R.id.btnNum3399);
		btnNum3399.setOnClickListener(onClickListener);

		menuPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_popmenu_bottom));

		menuPopup.setWidth(Utility.dip2px(activity, 80f));
		menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
		menuPopup.setFocusable(true);
		menuPopup.setTouchable(true);
		menuPopup.setOutsideTouchable(true);

		return menuPopup;
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each quantity button carries its number as a string tag, which becomes btnNum's text
			// and later the num argument.
			String num = (String) v.getTag();
			btnNum.setText(num);
			
			menuPushPopup.dismiss();
		}
	};
	
	private AsyncTaskRequestAPI taskSubmit;
	private void submit() {
		// The button stays disabled until the response arrives, and any earlier request still
		// running is cancelled first.
		btnSubmit.setEnabled(false);
		if (taskSubmit != null && taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmit.cancel(true);
		}
		taskSubmit = new AsyncTaskRequestAPI(activity, UILApplication.getWebServerHost());
		
		RequestPacket request = new RequestPacket();
		request.api = "/gift";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("goddessId", ToUser);
		request.addArgument("giftId", giftId);
		request.addArgument("type", gitType);
		request.addArgument("num", btnNum.getText());
		request.addArgument("message", txtMessage.getText().toString());
		// A negative roomId leaves out the room argument; HowToVipDialog passes -1.
		if (roomId >= 0)
			request.addArgument("room", roomId);
		
		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				// Errors are shown as a toast; code 600 also opens the pay action, and in guide
				// mode the dialog closes and the guide callback fires.
				if (activity != null) {
					btnSubmit.setEnabled(true);
					if (response.Error != null) {
						
						Utility.showToast(activity, response.Error.Message, Toast.LENGTH_LONG);
						if (response.Error.Code == 600) {
							activity.startActivity(new Intent("com.dalrotia.goddess.pay"));
						}
						if(giftGuideCallBack!=null)
						{
							dismiss();
							giftGuideCallBack.ShowGiftFinsh();
						}
					}else {
						// On success the shared send sound plays once, at full volume and normal
						// rate.
						sp.play(music, 1, 1, 0, 0, 1);
								
						// Sending a priced gift while the ticket shows no Vip stores a flag for
						// this user and recipient and sets Vip to 1 on the shared ticket.
						if (UILApplication.getTicket() != null && price > 0 && UILApplication.getTicket().Vip <= 0) {
							SharedPreferencesUtils.PutUserIsGoddessVip(activity, UILApplication.getTicket().UserId + "",ToUser,1);	
							UILApplication.getTicket().Vip =1;
						}
						// A reply that is not JSON leaves json null and skips the task reward; a
						// TaskGainTitle field opens the task dialog with TaskGainMoney.
						JSONObject 	json = null; 
						try {
							json = new JSONObject(response.ResponseHTML);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(json!=null&&json.isNull("TaskGainTitle")==false)
						{
							String Title = json.optString("TaskGainTitle");
							int GainMoney = json.optInt("TaskGainMoney");
							TaskDialogHelper helper = new TaskDialogHelper(activity);
							helper.readyLogin(GainMoney+"");
						}
						
						//多个界面显示礼物特效，如果这里显示就不会走到下面的提示Utility.showToastGift(activity);
						if(back!=null)
						{
							back.ShowGiftAnimation(Integer.valueOf(btnNum.getText().toString()), price, url, type);
						}
						else
						{
							Utility.showToastGift(activity);
						}
						// On success the guide callback runs before dismiss, whether or not back
						// is set.
						if(giftGuideCallBack!=null)
							giftGuideCallBack.ShowGiftFinsh();
						dismiss();
					}
				}
			}
		});
		taskSubmit.execute(request);
	}
	/**
	 * 礼物等宽分页
	 */
	public class GiftPagerAdapter extends PagerAdapter {
		/**
		 * Each page is a horizontal row of gift cells built from its pageData list; the adapter
		 * both reads and writes the dialog's selection fields.
		 */
		private LayoutInflater inflater;
		private List<List<Gift>> pageData = null;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		
		public GiftPagerAdapter(List<List<Gift>> pageData) {
			this.pageData = pageData;
			inflater = activity.getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			return pageData.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getView(container, pageData.get(position));
			container.addView(v);
			return v;
		}
		
		private View getView(ViewGroup container, List<Gift> data) {
			LinearLayout parent = new LinearLayout(activity);
			parent.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int i = 0; i < data.size(); i++) {
				View subv = inflater.inflate(R.layout.lib_item_smartgift, null);
				
				Gift item = data.get(i);
				// With no gift chosen yet, the first gift of the first page built becomes the
				// selection, which gives the send button a default.
				if (giftId <= 0 && i == 0) {
					giftId = item.GiftId;
					price = item.Money;
					url = item.Icon;
					type = item.AnimType;
				}
				
				ImageView imgIcon = (ImageView) subv.findViewById(R.id.imgIcon);
				TextView labName = (TextView) subv.findViewById(R.id.labName);
				TextView labMoney = (TextView) subv.findViewById(R.id.labMoney);
				View pnlIcon = subv.findViewById(R.id.lib_pnlIcon);
				
				// 图标地址为空时不加载图片
				if (item.Icon != null) {
					imgIcon.setImageDrawable(null);
					imageLoader.displayImage(item.Icon, imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
				}else {
					imgIcon.setImageDrawable(null);
				}
				// Only the cell of the selected gift shows its highlight panel.
				if (item.GiftId == giftId) {
					pnlIcon.setVisibility(View.VISIBLE);
				}else {
					pnlIcon.setVisibility(View.INVISIBLE);
				}
				labName.setText(item.Name);
				// A price of zero or less shows the free label instead of an amount.
				if (item.Money <= 0) {
					labMoney.setText(R.string.gift_money_free);
				}else {
					labMoney.setText(activity.getString(R.string.gift_money, item.Money));
				}
				
				subv.setTag(item);
				subv.setClickable(true);
				// Inside the adapter this name resolves to the adapter's own listener, which
				// selects a gift, not to the dialog's quantity listener of the same name.
				subv.setOnClickListener(onClickListener);
				
				parent.addView(subv);
				
				LayoutParams params = (LayoutParams) subv.getLayoutParams();
				// Weight 1 on every cell makes the cells share the row's spare width equally.
				params.weight = 1.0f;
			}

			return parent;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, which redraws the
			// highlight after a new selection.
			return POSITION_NONE;
		}
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}
		
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Gift item = (Gift) v.getTag();
				giftId = item.GiftId;
				price = item.Money;
				url = item.Icon;
				type = item.AnimType;
				
				Utility.println("subv.onClick:" + item);
				// Rebuilds the pages so the highlight moves to the tapped gift.
				notifyDataSetChanged();
			}
		};
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}
	}
	
	/**
	 * Static map from category name to its gifts, filled from UILApplication in onCreate and read
	 * by bindView and bindPageView.
	 */
	public static Map<String, List<Gift>> gifts;
	private AsyncTaskRequestAPI taskRequestUserInfo;
	private void requestUserInfo() {
		// Like submit, this cancels an earlier request that is still running before it builds a
		// new one.
		if (taskRequestUserInfo != null && taskRequestUserInfo.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestUserInfo.cancel(true);
		}
		taskRequestUserInfo = new AsyncTaskRequestAPI(getContext(), UILApplication.getWebServerHost());
		
		RequestPacket request = new RequestPacket();
		request.api = "/get_userinfo";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("screen", Utility.getScreenSize(activity));
		
		taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				if (getContext() != null) {
					if (response.Error != null) {
						
						Utility.showToast(getContext(), response.Error.Message, Toast.LENGTH_LONG);
						
					}else {
						// Only a body starting with '{' is parsed into a UserInfo, which replaces
						// the shared ticket; any other body is ignored.
						if (response.ResponseHTML.startsWith("{")) {
							UserInfo user = UserInfo.parseJson(response.ResponseHTML);
							UILApplication.setTicket(user);
						}
					}
				}
			}
		});
		taskRequestUserInfo.execute(request);
	}
	/**
	 * Called only after a successful send, with the quantity parsed from btnNum and the selected
	 * gift's price, icon and animation type.
	 */
	public interface GiftSmartCallBack
	{
		/**
		 * 显示礼物动画
		 * @param num 礼物数量
		 * @param price 礼物价格
		 * @param url 礼物图标路径
		 * @param type 礼物动画类型
		 */
		public void ShowGiftAnimation(int num,int price,String url,int type);
	}
	public interface GiftGuideCallBack
	{
		/**
		 * 礼物赠送结束时回调。
		 */
		public void ShowGiftFinsh();
	}
}
