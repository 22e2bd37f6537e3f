/*
 * Builds one page whose content depends on a state code from the host activity, which must
 * implement both ViewPagerloderInterface and ActivityListener. onCreateView picks a layout for one
 * of five states: loading (1), error with a retry control (2), finished (3), a purchase prompt
 * (4), or a private header showing the current goddess's icon and nickname (5). On the purchase
 * prompt, btnBuy runs the login check and then GetFinance. GetFinance posts a buy request and, on
 * success, marks the shared OnlineConfig as bought and calls MoreViewpagerloderListener. Every
 * other click goes straight to MoreViewpagerloderListener, and the button's tag carries the
 * in-flight state between onClick and the request callback.
 */
package com.dalrotia.goddess.photo.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.OnlineConfig;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.fragment.ConfirmDialogTitleMesage;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.photo.Listener.ActivityListener;
import com.dalrotia.goddess.photo.R;

public class viewPageLoder extends Fragment implements OnClickListener{
   /**
    * Set in onAttach; it supplies the state code, next category and OnlineConfig that drive every
    * branch here.
    */
   public ViewPagerloderInterface viewPagerloderInterface;
	ConfirmDialog DialogFinance;
	/**
	 * Kept in a field so the dialog's own OK listener can dismiss it.
	 */
	ConfirmDialogTitleMesage confirmDialogTitleMesage;
	private  ActivityListener listener;
	@Override
	public void onAttach(Activity activity) {
		// Both casts throw ClassCastException unless the activity implements both interfaces.
		viewPagerloderInterface=(ViewPagerloderInterface) activity;
		listener=(ActivityListener) activity;
		super.onAttach(activity);
	}
	
	
	@Override
	public void onResume() {
		// Without a "url" argument the root view keeps its tag; with one, the view is tagged with
		// that url on every resume.
		if (getArguments().getString("url")!=null) {
			getView().setTag(getArguments().getString("url"));
		}
		
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v=null;
		// stateLoder() is asked again at each branch. A value outside 1 to 5 leaves v null, so the
		// fragment has no view.
		if (viewPagerloderInterface.stateLoder()==1) {
			v=inflater.inflate(R.layout.photo_viewpager_loder, null, false);
		}else if (viewPagerloderInterface.stateLoder()==2) {
			v=inflater.inflate(R.layout.photo_viewpager_erro, null, false);
			// Clicks on the retry control fall to the else branch of onClick, which calls
			// MoreViewpagerloderListener.
			v.findViewById(R.id.photo_viewpager_erro_progressbar_id).setOnClickListener(this);
		}else if (viewPagerloderInterface.stateLoder()==3) {
			v=inflater.inflate(R.layout.viewpager_finish, null, false);
		}else if (viewPagerloderInterface.stateLoder()==4) {
			// Categories 2 and 3 follow the same decision and differ only in Item101 or Item102
			// and the strings used; any other category gets the plain buy page.
			if(viewPagerloderInterface.getNext()==2){
				// The privilege page needs a non-null config, HasBuyPhoto false, and either no
				// PrivateChat or PrivilegeBegin equal to 0; with a null config the whole test is
				// false.
				if (((viewPagerloderInterface.GetOnlineConfig()!=null && viewPagerloderInterface.GetOnlineConfig().PrivateChat==null) || (viewPagerloderInterface.GetOnlineConfig()!=null && viewPagerloderInterface.GetOnlineConfig().PrivateChat!=null && viewPagerloderInterface.GetOnlineConfig().PrivateChat.PrivilegeBegin==0))
						&& viewPagerloderInterface.GetOnlineConfig()!=null && !viewPagerloderInterface.GetOnlineConfig().HasBuyPhoto) {
					v=inflater.inflate(R.layout.photo_privilege, null, false); 
					TextView  txtHideContent=(TextView) v.findViewById(R.id.txtHideContent);
					// Item101 supplies the price, the gift amount shown struck through, and the
					// photo count for category 2.
					String NeedMoney = String.format(getString(R.string.libs_string_need_money), viewPagerloderInterface.GetOnlineConfig().Item101.Price);
					txtHideContent.setText(NeedMoney);
					
					TextView txtDeleteLine = (TextView)v.findViewById(R.id.txtDeleteLine); 
					String OriginalMoney = String.format(getString(R.string.libs_string_original_money), viewPagerloderInterface.GetOnlineConfig().Item101.GiftOrignMoney);
					txtDeleteLine.setText(OriginalMoney);
					TextView  ImgPhotoBuy= (TextView)v.findViewById(R.id.ImgPhotoBuy);
					String OriginalNum = String.format(getString(R.string.buy_private_photo), viewPagerloderInterface.GetOnlineConfig().Item101.PhotoNums);
					// Strike-through is added to the paint's existing flags, so earlier flags on
					// this paint are kept.
					txtDeleteLine.getPaint().setFlags(txtDeleteLine.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					TextView txtHideOriginalMoney=(TextView) v.findViewById(R.id.txtHideOriginalMoney);
					txtHideOriginalMoney.getPaint().setFlags(txtHideOriginalMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					// The combined old price is Price plus GiftOrignMoney through Integer.valueOf,
					// so 30 and 20 give 50, which is shown struck through.
					int p = Integer.valueOf(viewPagerloderInterface.GetOnlineConfig().Item101.Price)+Integer.valueOf(viewPagerloderInterface.GetOnlineConfig().Item101.GiftOrignMoney);
					txtHideOriginalMoney.setText(String.format(getString(R.string.libs_string_original_money02),p));
	
					ImgPhotoBuy.setText(OriginalNum);
					Button btnBuy =(Button) v.findViewById(R.id.btnBuy);
					// Only btnBuy leads to the purchase path in onClick.
					btnBuy.setOnClickListener(this);
				}else {
					// Reached when the config is null, privilege has begun, or photos are already
					// bought; its button only goes to MoreViewpagerloderListener.
					v=inflater.inflate(R.layout.photo_viewpager_buy_loder, null, false);
					TextView textView=(TextView) v.findViewById(R.id.photo_viewpager_buy_text); 
					if(viewPagerloderInterface.getNext()==2){
						textView.setText(  getResources().getString(R.string.buy_private));
					}else if (viewPagerloderInterface.getNext()==3) {
						textView.setText(getResources().getString(R.string.buy_bathingbeauty));
					}else if (viewPagerloderInterface.getNext()==1) {
						textView.setText(getResources().getString(R.string.buy_life));
					}
					v.findViewById(R.id.photo_viewpgaer_buy_button_id).setOnClickListener(this);
				}
		       

			}else if (viewPagerloderInterface.getNext()==3) {
				// Same test as for category 2, but using Item102 for the prices and the photo
				// count.
				if (((viewPagerloderInterface.GetOnlineConfig()!=null && viewPagerloderInterface.GetOnlineConfig().PrivateChat==null) || (viewPagerloderInterface.GetOnlineConfig()!=null && viewPagerloderInterface.GetOnlineConfig().PrivateChat!=null && viewPagerloderInterface.GetOnlineConfig().PrivateChat.PrivilegeBegin==0))
						&& viewPagerloderInterface.GetOnlineConfig()!=null && !viewPagerloderInterface.GetOnlineConfig().HasBuyPhoto) {
						v=inflater.inflate(R.layout.photo_privilege, null, false); 
						TextView  txtHideContent=(TextView) v.findViewById(R.id.txtHideContent);
						String NeedMoney = String.format(getString(R.string.libs_string_need_money), viewPagerloderInterface.GetOnlineConfig().Item102.Price);
						txtHideContent.setText(NeedMoney);
				        TextView txtDeleteLine = (TextView)v.findViewById(R.id.txtDeleteLine); 
						String OriginalMoney = String.format(getString(R.string.libs_string_original_money), viewPagerloderInterface.GetOnlineConfig().Item102.GiftOrignMoney);
						txtDeleteLine.setText(OriginalMoney);
						
						TextView  ImgPhotoBuy= (TextView)v.findViewById(R.id.ImgPhotoBuy);
				        String OriginalNum = String.format(getString(R.string.buy_bathingbeauty_photo), viewPagerloderInterface.GetOnlineConfig().Item102.PhotoNums);
						ImgPhotoBuy.setText(OriginalNum);
						txtDeleteLine.getPaint().setFlags(txtDeleteLine.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
						Button btnBuy =(Button) v.findViewById(R.id.btnBuy); 
						TextView txtHideOriginalMoney=(TextView) v.findViewById(R.id.txtHideOriginalMoney);
						txtHideOriginalMoney.getPaint().setFlags(txtHideOriginalMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						btnBuy.setOnClickListener(this);
						int p = Integer.valueOf(viewPagerloderInterface.GetOnlineConfig().Item102.Price)+Integer.valueOf(viewPagerloderInterface.GetOnlineConfig().Item102.GiftOrignMoney);
						txtHideOriginalMoney.setText(String.format(getString(R.string.libs_string_original_money02),p));
		   
						ImgPhotoBuy.setText(OriginalNum);
					}else {
						v=inflater.inflate(R.layout.photo_viewpager_buy_loder, null, false);
						TextView textView=(TextView) v.findViewById(R.id.photo_viewpager_buy_text); 
						if(viewPagerloderInterface.getNext()==2){
							textView.setText(  getResources().getString(R.string.buy_private));
						}else if (viewPagerloderInterface.getNext()==3) {
							textView.setText(getResources().getString(R.string.buy_bathingbeauty));
						}else if (viewPagerloderInterface.getNext()==1) {
							textView.setText(getResources().getString(R.string.buy_life));
						}
						v.findViewById(R.id.photo_viewpgaer_buy_button_id).setOnClickListener(this);
					}
			       

			}else {
				// Category 1 gets the buy_life text; any other category leaves the layout's own
				// text.
				v=inflater.inflate(R.layout.photo_viewpager_buy_loder, null, false);
				TextView textView=(TextView) v.findViewById(R.id.photo_viewpager_buy_text); 
				if(viewPagerloderInterface.getNext()==2){
					textView.setText(  getResources().getString(R.string.buy_private));
				}else if (viewPagerloderInterface.getNext()==3) {
					textView.setText(getResources().getString(R.string.buy_bathingbeauty));
				}else if (viewPagerloderInterface.getNext()==1) {
					textView.setText(getResources().getString(R.string.buy_life));
				}
				v.findViewById(R.id.photo_viewpgaer_buy_button_id).setOnClickListener(this);
			}
		}else if (viewPagerloderInterface.stateLoder()==5) {
		
			v=inflater.inflate(R.layout.photo_viewpager_loder_private, null, false);
			ImageView imageView = (ImageView)v.findViewById(R.id.photo_viewpager_image_private_head); 
			TextView textView =(TextView) v.findViewById(R.id.photo_viewpager_text_private_head);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The header icon is stretched to the view, decoded as RGB_565, and cached both in
			// memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisk(true).build();
			
			// Assumes UILApplication has a current goddess with UserInfo set.
			imageLoader.displayImage(
					UILApplication.getCurrentGoddess().UserInfo.UserIcon,
					imageView, options);
			textView.setText(UILApplication.getCurrentGoddess().UserInfo.UserNick);
		}
		
		return v;
	}
    
  
	
	/**
	 * 是否已經登錄
	 */
	public boolean isLogin() {
		return UILApplication.getTicket() != null;
	}

	/**
	 * Starts the LoginHelper flow for the hosting activity; onClick calls it when btnBuy is tapped
	 * without a login ticket.
	 */
	public void showlogin() {
		LoginHelper loginHelper = new LoginHelper(getActivity());
		loginHelper.readyLogin();
	}

			@Override
			public void onClick(View vok) {
				int id = vok.getId();
				if (id == R.id.btnBuy) {
					if (isLogin()) {
						// A tag of "true" marks a request in flight, so a second tap only shows a
						// wait toast; a null tag or "false" means idle.
						if (vok.getTag() != null && !vok.getTag().equals("false")) {
							Utility.showToast(getActivity(), "提交中，请稍后", Toast.LENGTH_LONG);
						} else {
							String Message ="";
							if(viewPagerloderInterface.getNext()==2){
								Message = String.format(getString(R.string.private_buy_confirm), viewPagerloderInterface.GetOnlineConfig().Item101.Price);
							}else if (viewPagerloderInterface.getNext()==3) {
								Message =String.format(getString(R.string.private_buy_confirm), viewPagerloderInterface.GetOnlineConfig().Item102.Price);
							}
									// The button text and tag change here, and the request's
									// OnPostExecute sets both back.
									Button btnBuyGift100 = ((Button) vok);
									btnBuyGift100.setText("提交中...");
									GetFinance(btnBuyGift100);
				
									vok.setTag("true");
						}
					} else {
						showlogin();
					}
				} else {
					// Both the retry control and the plain buy button land here.
					viewPagerloderInterface.MoreViewpagerloderListener();
				}

			}
			
		
			/**
			 * Holds the one outstanding buy request; starting a new one cancels a previous task
			 * that is still running.
			 */
			private AsyncTaskRequestAPI taskRequestFinance;
			/**
			 * 购买照片
			 */
			
			private void GetFinance(final Button b) {
				if (UILApplication.getTicket() != null ) {
					if (taskRequestFinance != null
							&& taskRequestFinance.getStatus().equals(
									AsyncTask.Status.RUNNING)) {
						taskRequestFinance.cancel(true);
					}
					taskRequestFinance = new AsyncTaskRequestAPI(getActivity(),
							UILApplication.getWebServerHost());

					RequestPacket request = new RequestPacket();
					request.api = "/finance/buy_item";
					request.addArgument("userId", UILApplication.getTicket().UserId);
					request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
					if(viewPagerloderInterface.getNext()==2){
			
						request.addArgument("itemId", 101);
					}else if (viewPagerloderInterface.getNext()==3) {
						request.addArgument("itemId", 102);
					}
					taskRequestFinance.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
						
						@Override
						public void OnPostExecute(ResponsePacket response) {
							// Resets the button first, so it is idle again whatever the outcome.
							b.setTag("false");
							b.setText("立即购买");
							if (response.Error != null) {
								Utility.showToast(getActivity(),
										response.Error.Message, Toast.LENGTH_LONG);

								// After the error toast, code 600 also starts an implicit Intent
								// with the "com.dalrotia.goddess.pay" action.
								if (response.Error.Code == 600) {
									Intent intent = new Intent(
											"com.dalrotia.goddess.pay");
									startActivity(intent);
								}
							} else {
								// Success is a body starting with "{"; any other body without an
								// error only resets the button.
								if (response.ResponseHTML.startsWith("{")) {
									Utility.showToast(getActivity(),
											"购买成功",
											Toast.LENGTH_LONG);
									
									
									
									// Setting this on the shared OnlineConfig makes later
									// onCreateView calls skip the privilege page.
									viewPagerloderInterface.GetOnlineConfig().HasBuyPhoto=true;
									
									if(viewPagerloderInterface.getNext()==3){
										
										confirmDialogTitleMesage = new ConfirmDialogTitleMesage(
												getActivity(), "购买照片提示", 
												  String.format(getString(R.string.buy_bathingbeauty_photo_hint), viewPagerloderInterface.GetOnlineConfig().Item102.PhotoNums),
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														confirmDialogTitleMesage.dismiss();
													}
												}, R.style.MyDialog, false, false,
												true);
										confirmDialogTitleMesage.show();
										// The dialog width is the screen width less Utility.dip2px
										// of 40, with height wrapped to its content.
										confirmDialogTitleMesage.getWindow().setLayout(
												getActivity().getWindowManager()
														.getDefaultDisplay().getWidth()
														- Utility.dip2px(getActivity(), 40),
												LayoutParams.WRAP_CONTENT);
									}else if(viewPagerloderInterface.getNext()==2){
										confirmDialogTitleMesage = new ConfirmDialogTitleMesage(
												getActivity(), "购买照片提示", 
												  String.format(getString(R.string.buy_private_photo_hint),viewPagerloderInterface.GetOnlineConfig().Item101.PhotoNums),
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														confirmDialogTitleMesage.dismiss();
													}
												}, R.style.MyDialog, false, false,
												true);
										confirmDialogTitleMesage.show();
										confirmDialogTitleMesage.getWindow().setLayout(
												getActivity().getWindowManager()
														.getDefaultDisplay().getWidth()
														- Utility.dip2px(getActivity(), 40),
												LayoutParams.WRAP_CONTENT);
									}
									// Runs for whichever category was bought, after any hint
									// dialog is shown.
									viewPagerloderInterface.MoreViewpagerloderListener();
								}
							}

						}
					});
					taskRequestFinance.execute(request);
				}
			}
	/**
	 * Contract the host activity fulfils for this fragment: stateLoder picks the page (1 to 5),
	 * getNext gives the category (1, 2 or 3 are handled), GetOnlineConfig gives the prices and
	 * purchase flag, and MoreViewpagerloderListener answers retries, plain buy taps and successful
	 * purchases.
	 */
	public interface ViewPagerloderInterface{
		public int stateLoder();
		public void MoreViewpagerloderListener();
		public int getNext();
		public OnlineConfig GetOnlineConfig();
		
	}
}
