/*
 * Lets the signed-in user view and edit their profile (nickname, birthday, gender, city and
 * avatar) and send the changes to the server. The cached ticket from UILApplication fills the
 * views in bindData once the activity exists. Clicks either open pickers or launch other
 * activities, whose results come back through onActivityResult, routed by the REQ_ codes. A
 * cropped avatar bitmap is held in bmpIcon until submit compresses it into the request.
 * AsyncTaskUpload then sends that request off the main thread, switching the parent activity's
 * header progress bar on and off around it.
 */
package com.dalrotia.goddess.main.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.SelectAreaActivity;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Area;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.trans.UploadFile;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.R;
import com.dalrotia.goddess.main.ResetEmailActivity;
import com.dalrotia.goddess.main.ResetMobileActivity;
import com.dalrotia.goddess.main.UserModifyActivity;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class UserInfoFragment extends Fragment implements OnClickListener{
	/**
	 * Set by casting the host activity in onCreate, so this fragment can only be hosted by a
	 * UserModifyActivity; it is used to show and hide the header progress bar.
	 */
	private UserModifyActivity parent;
	/**
	 * Starts as the application's cached ticket and is replaced, along with that ticket, when
	 * requestUserInfo gets a fresh JSON profile.
	 */
	private UserInfo user = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the cropped avatar from the crop result; submit uploads it when it is non-null, and
	 * onDestroyView recycles it.
	 */
	private Bitmap bmpIcon = null;
	private EditText currentEditText = null;		//当前获取焦点的editText
	
	private TextView labName;
	private LinearLayout btnIcon;
	private ImageView imgIcon;
	/**
	 * Takes focus at the end of every onClick, which pulls focus away from txtNick so its focus
	 * listener sets it back to right alignment.
	 */
	private EditText txtTemp;
	private EditText txtNick;
	private LinearLayout btnBirthday;
	private TextView labBirthday;
	private RadioGroup grpGender;
	private LinearLayout btnCity;
	private TextView labCity;
	private LinearLayout btnMobile;
	private TextView labMobile;
	private LinearLayout btnEmail;
	private TextView labEmail;
	private LinearLayout btnBack;
	private Button btnOK;
	
	private AsyncTaskUpload taskSubmit;
	private AsyncTaskRequestAPI taskRequestUserInfo;
	
	/**
	 * The request codes must stay distinct because onActivityResult uses them alone to decide
	 * which result it is handling.
	 */
	private final static int REQ_SELECT_PHOTO	= 1001;	//本地导入图片
	private final static int REQ_CLIP_PHOTO		= 1002;	//裁剪图片
	private final static int REQ_SELECT_CITY	= 1003;	//选择城市
	private final static int REQ_RESET_MOBILE	= 1004;	//变更手机
	private final static int REQ_RESET_EMAIL	= 1005;	//变更邮箱
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A host of any other activity type throws ClassCastException here.
		parent = (UserModifyActivity) getActivity();
		user = UILApplication.getTicket();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_info, container, false);
		initView(view);
		return view;
	}
	
	/**
	 * Must run before bindData, which writes into these views; the fragment lifecycle calls
	 * onCreateView before onActivityCreated, so this order holds.
	 */
	private void initView(View v) {
		labName = (TextView) v.findViewById(R.id.labName);
		
		btnIcon = (LinearLayout) v.findViewById(R.id.btnIcon);
		btnIcon.setOnClickListener(this);
		imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
		txtTemp = (EditText) v.findViewById(R.id.txtTemp);
		txtNick = (EditText) v.findViewById(R.id.txtNick);
		txtNick.setOnFocusChangeListener(onFocusChangeListener);
		labBirthday = (TextView) v.findViewById(R.id.labBirthday);
		btnBirthday = (LinearLayout) v.findViewById(R.id.btnBirthday);
		btnBirthday.setOnClickListener(this);
		grpGender = (RadioGroup) v.findViewById(R.id.grpGender);
		labCity = (TextView) v.findViewById(R.id.labCity);
		btnCity = (LinearLayout) v.findViewById(R.id.btnCity);
		btnCity.setOnClickListener(this);
		labMobile = (TextView) v.findViewById(R.id.labMobile);
		btnMobile = (LinearLayout) v.findViewById(R.id.btnMobile);
		btnMobile.setOnClickListener(this);
		labEmail = (TextView) v.findViewById(R.id.labEmail);
		btnEmail = (LinearLayout) v.findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(this);
		btnOK = (Button) v.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindData();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void bindData() {
		// The avatar is loaded through ImageLoader only when UserIcon starts with "http"; a null
		// or other value shows the bundled default icon instead.
		labName.setText(user.UserName);
		//加载头像
		if(user.UserIcon == null || !user.UserIcon.startsWith("http")) {
			imgIcon.setImageResource(R.drawable.icon_user_default_s);
		} else {
			this.imageLoader.displayImage(user.UserIcon, imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
		}
		
		txtNick.setText(user.UserNick);
		labCity.setText(user.City);
		labEmail.setText(user.Email);
		labMobile.setText(user.Mobile);
		labBirthday.setText(user.Birthday);
		// Any gender value other than "man" or "woman" leaves the radio group in its layout
		// default.
		if ("man".equals(user.Gender)) {
			grpGender.check(R.id.rdoMan);
		}else if ("woman".equals(user.Gender)) {
			grpGender.check(R.id.rdoWoman);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The OK button submits only when checkData passes; the other buttons start an activity
		// for result or open a date dialog.
		switch(v.getId()) {
			case R.id.btnOK:		//提交
				if (checkData()) {
					submit();
				}
				break;
			case R.id.btnIcon:		//本地照片
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQ_SELECT_PHOTO);
				break;
			case R.id.btnBirthday:
				String[] birthdays = labBirthday.getText().toString().split("-");
				// A label that does not split into exactly three parts, such as an empty one,
				// falls back to 1990-02-01 as the dialog's start date. The month is reduced by one
				// because DatePickerDialog counts months from zero.
				if(birthdays.length != 3) {
					birthdays = new String[3];
					birthdays[0] = "1990";
					birthdays[1] = "02";
					birthdays[2] = "01";
				}
				DatePickerDialog datePicker = new DatePickerDialog(getActivity(),mDateSetListener,
						Integer.parseInt(birthdays[0]), Integer.parseInt(birthdays[1]) - 1, Integer.parseInt(birthdays[2]));
				datePicker.show();
				break;
			case R.id.btnCity:		//选择城市
				intent = new Intent(getActivity(), SelectAreaActivity.class);
				startActivityForResult(intent, REQ_SELECT_CITY);
				break;
			case R.id.btnEmail:		//修改邮箱
				intent = new Intent(getActivity(), ResetEmailActivity.class);
				startActivityForResult(intent, REQ_RESET_EMAIL);
				break;
			case R.id.btnMobile:	//修改手机
				intent = new Intent(getActivity(), ResetMobileActivity.class);
				startActivityForResult(intent, REQ_RESET_MOBILE);
				break;
		}
		// Runs after every click, whichever button it was.
		txtTemp.requestFocus();
	}
	
	//验证表单
	private boolean checkData() {
		// Checks run in order and only the first failure shows a toast. A two-character nickname
		// fails even if birthday and city are also empty, and focus then moves to the nickname
		// box.
		boolean result = false;
		if (txtNick.getText().length() < 3) {
			Utility.showToast(getActivity(), R.string.user_miss_nick, Toast.LENGTH_SHORT);
			txtNick.requestFocus();
		}else if (labBirthday.getText().length() <= 0) {
			Utility.showToast(getActivity(), R.string.user_miss_birthday, Toast.LENGTH_SHORT);
		}else if (labCity.getText().length() <= 0) {
			Utility.showToast(getActivity(), R.string.user_miss_city, Toast.LENGTH_SHORT);
		}else {
			result = true;
		}
		return result;
	}
	
	/*
	 * 输入框获取焦点改变字体显示位置
	 */
	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus centres the text and records the box in currentEditText; losing it
			// aligns the text right and vertically centred.
			EditText txt = (EditText) v;
			if(hasFocus) {
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				currentEditText = txt;
			}else {
				txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}
	};
	
	/**
	 * 处理选择照片、裁剪照片、选择城市、变更手机和邮箱的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo result feeds the crop request, and the crop result supplies bmpIcon. City,
		// mobile and email results update their labels.
		FragmentActivity me = getActivity();
		switch (requestCode) {
		case REQ_SELECT_PHOTO:
			if (resultCode == me.RESULT_OK && data != null) {
				// Asks the cropper for a 240 by 240 pixel square.
				clipPhoto(data.getData(), 240);
			}
			break;
		case REQ_CLIP_PHOTO:
			if (resultCode == me.RESULT_OK && data != null) {
				// 裁剪后的图片Bitmap
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The bitmap arrives in the "data" extra because clipPhoto sets return-data to
					// true.
					bmpIcon = (Bitmap) extras.getParcelable("data");
					imgIcon.setImageBitmap(bmpIcon);
				}
			}
			break;
		case REQ_SELECT_CITY:		//选择城市
			if(resultCode == me.RESULT_OK && data != null) {
				Area area = (Area) data.getSerializableExtra("City");
				// The label shows "Province.CityName" and the area code goes into the tag; submit
				// sends the label text, not the tag.
				labCity.setText(data.getStringExtra("Province") + "." + area.Name);
				labCity.setTag(area.Code);
			}
			break;
		case REQ_RESET_MOBILE:		//变更手机
			// Runs for any result code and simply reads the mobile number now stored in the
			// application ticket.
			labMobile.setText(UILApplication.getTicket().Mobile);
			break;
		case REQ_RESET_EMAIL:		//变更邮箱
			// Runs for any result code: the whole profile is fetched again and rebound rather than
			// reading a single field.
			requestUserInfo();		//重新获取用户信息
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪照片设置
	 */
	private void clipPhoto(Uri uri, int value) {
		// Sends a crop intent with a 1:1 aspect ratio and a square output of the given side
		// length, asking for the result to come back as bitmap data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");// 设置可裁减
		intent.putExtra("aspectX", 1); // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", value);// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputY", value);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQ_CLIP_PHOTO);
	}
	
	@Override
	public void onDestroyView() {
		// Frees the cropped avatar's pixels when the view goes away; the check avoids recycling a
		// bitmap twice.
		if(bmpIcon != null && !bmpIcon.isRecycled()) {
			bmpIcon.recycle();
		}
		super.onDestroyView();
	}
	
	
	/**
	 * 重新获取用户信息
	 */
	private void requestUserInfo() {
		// A request that is still running is cancelled so that only the newest one is tracked in
		// taskRequestUserInfo.
		if(taskRequestUserInfo != null && taskRequestUserInfo.getStatus().equals(Status.RUNNING)) {
			taskRequestUserInfo.cancel(true);
		}
		
		taskRequestUserInfo = new AsyncTaskRequestAPI(getActivity(), UILApplication.getWebServerHost());
		parent.showHeaderProgressBar(true);
		
		RequestPacket request = new RequestPacket();
		request.api = "/get_userinfo";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("screen", Utility.getScreenSize(getActivity()));
		
		taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// Returns early once the fragment has been detached, because the views and toast
				// need a live activity.
				if (getActivity() == null) return;
				
				parent.showHeaderProgressBar(false);
				// A server error shows its message. A body starting with "{" is parsed as the new
				// profile, stored as the ticket and rebound. Any other body only hides the
				// progress bar.
				if(response.Error != null) {
					Utility.showToast(getActivity(), response.Error.Message, Toast.LENGTH_LONG);
				}else if(response.ResponseHTML.startsWith("{")) {
					user = UserInfo.parseJson(response.ResponseHTML);
					UILApplication.setTicket(user);
					bindData();
				}
			}
		});
		taskRequestUserInfo.execute(request);
	}
	
	/**
	 * 提交数据到服务器
	 */
	private void submit() {
		// Shows progress, cancels any running submit, builds the modify request from the current
		// form values and starts a new AsyncTaskUpload.
		parent.showHeaderProgressBar(true);
		
		if(taskSubmit != null && taskSubmit.getStatus().equals(Status.RUNNING)) {
			taskSubmit.cancel(true);
		}
		
		RequestPacket request = new RequestPacket();
		request.api = "/modify_userinfo";
		request.addArgument("userId", user.UserId);
		request.addArgument("userNick", txtNick.getText().toString().trim());
		request.addArgument("city", labCity.getText().toString().trim());
		request.addArgument("birthday", labBirthday.getText().toString().trim());
		// The constellation is worked out from the birthday label, so it always matches the
		// birthday being sent.
		request.addArgument("constellation", GetConstellation(labBirthday.getText().toString().trim()));
		request.addArgument("gender", this.getGender());
		ApiUtils.packagingArgument(request);
		
		//上传图片
		if(bmpIcon != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compressed as JPEG at quality 80 and attached as "pic.jpg" under the form field
				// "userIcon". A failure here is printed, and the text fields are still submitted
				// without an image.
				bmpIcon.compress(CompressFormat.JPEG, 80, baos);
				request.uploadFile = new UploadFile(baos.toByteArray(), "pic.jpg", "userIcon",  "image/jpeg");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		taskSubmit = new AsyncTaskUpload(request);
		taskSubmit.execute();
	}
	
	//根据生日计算星座
	private String GetConstellation(String birthday) {
		// Expects a "year-month-day" string. Month and day are each padded to two digits and
		// compared as four-character strings, which sort the same way as the dates because the
		// width is fixed.
		String result = null;
		if (birthday != null) {
			String[] tempDateSplit = birthday.split("-");
			int month = Integer.parseInt(tempDateSplit[1]);
			int day = Integer.parseInt(tempDateSplit[2]);
			NumberFormat df = new DecimalFormat("00");
			// For example, "1990-4-21" (the form onDateSet writes) gives month 4 and day 21, so
			// theDay is "0421". That falls in the "0421" to "0521" range, the second branch.
			String theDay = df.format(month) + df.format(day);
			if (theDay.compareTo("0321") >= 0 && theDay.compareTo("0420") <= 0)
			{
				result = "白羊座";
			}else if (theDay.compareTo("0421") >= 0 && theDay.compareTo("0521") <= 0)
			{
				result = "金牛座";
			}else if (theDay.compareTo("0522") >= 0 && theDay.compareTo("0621") <= 0)
			{
				result = "双子座";
			}else if (theDay.compareTo("0622") >= 0 && theDay.compareTo("0722") <= 0)
			{
				result = "巨蟹座";
			}else
				if (theDay.compareTo("0723") >= 0 && theDay.compareTo("0823") <= 0)
				{
					result = "狮子座";
				}else if (theDay.compareTo("0824") >= 0 && theDay.compareTo("0923") <= 0)
				{
					result = "处女座";
				}else if (theDay.compareTo("0924") >= 0
						&& theDay.compareTo("1023") <= 0)
				{
					result = "天秤座";
				}else if (theDay.compareTo("1024") >= 0
						&& theDay.compareTo("1122") <= 0)
				{
					result = "天蝎座";
				}else if (theDay.compareTo("1123") >= 0
						&& theDay.compareTo("1221") <= 0)
				{
					result = "射手座";
				}else if (theDay.compareTo("1222") >= 0
						&& theDay.compareTo("1231") <= 0)
				{
					// Capricorn spans the turn of the year, so it needs two ranges: 1222 to 1231
					// here and 0101 to 0120 below.
					result = "魔羯座";
				}else if (theDay.compareTo("0101") >= 0
						&& theDay.compareTo("0120") <= 0)
				{
					result = "魔羯座";
				}else if (theDay.compareTo("0121") >= 0
						&& theDay.compareTo("0219") <= 0)
				{
					result = "水瓶座";
				}else if (theDay.compareTo("0220") >= 0
						&& theDay.compareTo("0320") <= 0)
				{
					result = "双鱼座";
				}else
				{
					// Reached only when the padded value lies outside every range, for example
					// "1232".
					result = "未知";
				}
		}
		return result;
	}
	
	/**
	 * 获取性别标识
	 */
	private String getGender() {
		// Returns "woman" only when that radio button is checked; otherwise, including when
		// nothing is checked, it returns "man".
		String result = "man";
		if(grpGender.getCheckedRadioButtonId() == R.id.rdoWoman) {
			result = "woman";
		}
		return result;
	}
	
	/**
	 * 获取日期
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// Month and day are written without zero padding, so 1 March 1990 appears as
			// "1990-3-1". Both the btnBirthday parser and GetConstellation accept this form.
			labBirthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
	};
	
	
	/**
	 * 提交文件
	 *
	 */
	public class AsyncTaskUpload extends AsyncTask<Void, Void, ResponsePacket> {
		private RequestPacket request = null;
		/**
		 * The application context is captured at construction on the main thread, so the
		 * background error handler can read string resources without touching the activity.
		 */
		private final Context appContext;
		
		public AsyncTaskUpload(RequestPacket request) {
			this.request = request;
			this.appContext = getActivity().getApplicationContext();
		}
		
		@Override
		protected void onPreExecute() {
			parent.showHeaderProgressBar(true);
		}
		
		@Override
		protected ResponsePacket doInBackground(Void... params) {
			// The handler below writes into this same object, and doInBackground returns it after
			// the server call, so the result is whatever the handler has set by then.
			final ResponsePacket response = new ResponsePacket();
			
			TransServer server = new TransServer(UILApplication.getWebServerHost());
			
			ResponseHandler uploadHandler = new ResponseHandler() {
				@Override
				public void onReceive(Object source, RequestPacket request, String html) {
					// A non-null parse result from ResponseError means the server reported an
					// error, and the body is then left unset. Only a body without an error is kept
					// in ResponseHTML.
					response.Error = ResponseError.parseJson(html);
					if(response.Error == null) {
						response.ResponseHTML = html;
					}
				}
				
				@Override
				public void onError(Object source, RequestPacket request, Exception ex) {
					response.Error = new ResponseError();
					// Compares the exact class, so only ServerException itself counts as a server
					// error. Any other exception, including a subclass, is reported as a network
					// error.
					if(ex.getClass().equals(ServerException.class)) {
						response.Error.Code = R.string.error_ServerErr;
						response.Error.Message = appContext.getString(R.string.error_ServerErr);
					}else {
						response.Error.Code = R.string.error_NetWorkErr;
						response.Error.Message = appContext.getString(R.string.error_NetWorkErr);
					}
				}
				
				@Override
				public void onArriveSlice(Object source, int total, int slice,
						int current) {
				}

				@Override
				public void onStop(Object source, RequestPacket request) {
					Utility.println("upload is stoped");
				}
			};
			// A request carrying an image goes through the socket upload; one without an image
			// uses the plain request call.
			if (request.uploadFile != null) {
				server.uploadWidthSocket(request, uploadHandler);
			}else {
				server.request(request, uploadHandler);
			}
			return response;
		}

		@Override
		protected void onPostExecute(final ResponsePacket response) {
			// Skips the UI work if the fragment is no longer attached to an activity.
			if (getActivity() == null) return;
			
			parent.showHeaderProgressBar(false);
			// There are three outcomes. An error shows its message, a body starting with "{" shows
			// the save-success toast, and any other body shows the network-error message.
			if (response.Error != null) {
				Utility.showToast(getActivity(), response.Error.Message, Toast.LENGTH_LONG);
			} else if (response.ResponseHTML.startsWith("{")) {
				Utility.showToast(getActivity(), R.string.alert_save_success, Toast.LENGTH_LONG);
			} else {
				Utility.showToast(getActivity(), R.string.error_NetWorkErr, Toast.LENGTH_LONG);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	


}
