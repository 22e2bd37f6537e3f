/*
 * Shows an editable profile form for the current user and keeps it in step with the web server. If
 * the ticket marks the user as a goddess, a delayed load calls the get_goddessinfo API, parses the
 * JSON reply into a Goddess and copies each field into its EditText. Pressing OK sends every
 * field's current text to the modify_goddessinfo API, keyed by the loaded GoddessId, and stores
 * the returned Goddess app-wide. Both requests toggle the host activity's header progress bar, so
 * the fragment must be hosted by UserModifyActivity. A shared focus listener realigns whichever
 * field is being edited.
 */
package com.dalrotia.goddess.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.R;
import com.dalrotia.goddess.main.UserModifyActivity;

public class GoddessInfoFragment extends Fragment implements OnClickListener {

	/**
	 * Host activity, set in onCreate; both response handlers and submit call its
	 * showHeaderProgressBar.
	 */
	private UserModifyActivity parent;
	/**
	 * At most one load and one submit task are tracked; a new call cancels the matching task if it
	 * is still running.
	 */
	private AsyncTaskRequestAPI taskRequestGoddessInfo;
	private AsyncTaskRequestAPI taskSubmit;

	/**
	 * Stays null until a load or submit reply parses; submit does nothing while it is null, so it
	 * also guards against posting an empty form.
	 */
	private Goddess goddess = null;
	/**
	 * The field that last gained focus, set by the focus listener.
	 */
	private EditText currentEditText = null;

	/**
	 * Focus sink with no focus listener; onClick moves focus here so the field being edited loses
	 * focus.
	 */
	private EditText txtTemp;
	private EditText txtHeight;
	private EditText txtThreed;
	private EditText txtWeight;
	private EditText txtHometown;
	private EditText txtSign;
	private EditText txtLoveStatus;
	private EditText txtSchool;
	private EditText txtWeibo;
	private EditText txtHobby;
	private EditText txtIdol;
	private EditText txtHappy;
	private EditText txtSad;
	private EditText txtHubby;
	private EditText txtIdeal;
	private EditText txtAfraid;
	private EditText txtRomantic;
	private EditText txtToCook;
	private EditText txtLoveFood;
	private EditText txtHonor;
	private EditText txtSexuality;
	private EditText txtIsLoveSleepNaked;
	private EditText txtLovePerfume;
	private EditText txtDressStyle;
	private EditText txtIsLoveDingBants;
	private EditText txtLoveBraColor;
	private EditText txtBraSize;
	private EditText txtLoveCities;
	private EditText txtBeenCities;
	private EditText txtActivityRange;
	private EditText txtFirstLove;
	private EditText txtLoveTimes;
	private EditText txtProfession;

	private Button btnOK;

	/**
	 * The cast throws ClassCastException if the fragment is attached to any other activity, so the
	 * host type is a precondition for every later network call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (UserModifyActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.goddess_info_edit, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * Looks up the OK button and every form field; all fields except txtTemp share one focus
	 * listener, so a new field needs both a lookup here and a line in bindData and submit.
	 */
	private void initView(View view) {
		btnOK = (Button) view.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		txtTemp = (EditText) view.findViewById(R.id.txtTemp);
		txtHeight = (EditText) view.findViewById(R.id.txtHeight);
		txtHeight.setOnFocusChangeListener(onFocusChangeListener);
		txtThreed = (EditText) view.findViewById(R.id.txtThreed);
		txtThreed.setOnFocusChangeListener(onFocusChangeListener);
		txtWeight = (EditText) view.findViewById(R.id.txtWeight);
		txtWeight.setOnFocusChangeListener(onFocusChangeListener);
		txtHometown = (EditText) view.findViewById(R.id.txtHometown);
		txtHometown.setOnFocusChangeListener(onFocusChangeListener);
		txtSign = (EditText) view.findViewById(R.id.txtSign);
		txtSign.setOnFocusChangeListener(onFocusChangeListener);
		txtLoveStatus = (EditText) view.findViewById(R.id.txtLoveStatus);
		txtLoveStatus.setOnFocusChangeListener(onFocusChangeListener);
		txtSchool = (EditText) view.findViewById(R.id.txtSchool);
		txtSchool.setOnFocusChangeListener(onFocusChangeListener);
		txtWeibo = (EditText) view.findViewById(R.id.txtWeibo);
		txtWeibo.setOnFocusChangeListener(onFocusChangeListener);
		txtHobby = (EditText) view.findViewById(R.id.txtHobby);
		txtHobby.setOnFocusChangeListener(onFocusChangeListener);
		txtIdol = (EditText) view.findViewById(R.id.txtIdol);
		txtIdol.setOnFocusChangeListener(onFocusChangeListener);
		txtHappy = (EditText) view.findViewById(R.id.txtHappy);
		txtHappy.setOnFocusChangeListener(onFocusChangeListener);
		txtSad = (EditText) view.findViewById(R.id.txtSad);
		txtSad.setOnFocusChangeListener(onFocusChangeListener);
		txtHubby = (EditText) view.findViewById(R.id.txtHubby);
		txtHubby.setOnFocusChangeListener(onFocusChangeListener);
		txtIdeal = (EditText) view.findViewById(R.id.txtIdeal);
		txtIdeal.setOnFocusChangeListener(onFocusChangeListener);
		txtRomantic = (EditText) view.findViewById(R.id.txtRomantic);
		txtRomantic.setOnFocusChangeListener(onFocusChangeListener);
		txtAfraid = (EditText) view.findViewById(R.id.txtAfraid);
		txtAfraid.setOnFocusChangeListener(onFocusChangeListener);
		txtToCook = (EditText) view.findViewById(R.id.txtToCook);
		txtToCook.setOnFocusChangeListener(onFocusChangeListener);
		txtLoveFood = (EditText) view.findViewById(R.id.txtLoveFood);
		txtLoveFood.setOnFocusChangeListener(onFocusChangeListener);
		txtHonor = (EditText) view.findViewById(R.id.txtHonor);
		txtHonor.setOnFocusChangeListener(onFocusChangeListener);
		txtSexuality = (EditText) view.findViewById(R.id.txtSexuality);
		txtSexuality.setOnFocusChangeListener(onFocusChangeListener);
		txtIsLoveSleepNaked = (EditText) view
				.findViewById(R.id.txtIsLoveSleepNaked);
		txtIsLoveSleepNaked.setOnFocusChangeListener(onFocusChangeListener);
		txtLovePerfume = (EditText) view.findViewById(R.id.txtLovePerfume);
		txtLovePerfume.setOnFocusChangeListener(onFocusChangeListener);
		txtDressStyle = (EditText) view.findViewById(R.id.txtDressStyle);
		txtDressStyle.setOnFocusChangeListener(onFocusChangeListener);
		txtIsLoveDingBants = (EditText) view
				.findViewById(R.id.txtIsLoveDingBants);
		txtIsLoveDingBants.setOnFocusChangeListener(onFocusChangeListener);
		txtLoveBraColor = (EditText) view.findViewById(R.id.txtLoveBraColor);
		txtLoveBraColor.setOnFocusChangeListener(onFocusChangeListener);
		txtBraSize = (EditText) view.findViewById(R.id.txtBraSize);
		txtBraSize.setOnFocusChangeListener(onFocusChangeListener);
		txtLoveCities = (EditText) view.findViewById(R.id.txtLoveCities);
		txtLoveCities.setOnFocusChangeListener(onFocusChangeListener);
		txtBeenCities = (EditText) view.findViewById(R.id.txtBeenCities);
		txtBeenCities.setOnFocusChangeListener(onFocusChangeListener);
		txtActivityRange = (EditText) view.findViewById(R.id.txtActivityRange);
		txtActivityRange.setOnFocusChangeListener(onFocusChangeListener);
		txtFirstLove = (EditText) view.findViewById(R.id.txtFirstLove);
		txtFirstLove.setOnFocusChangeListener(onFocusChangeListener);
		txtLoveTimes = (EditText) view.findViewById(R.id.txtLoveTimes);
		txtLoveTimes.setOnFocusChangeListener(onFocusChangeListener);
		txtProfession = (EditText) view.findViewById(R.id.txtProfession);
		txtProfession.setOnFocusChangeListener(onFocusChangeListener);
	}

	/**
	 * The view already exists here, so txtHeight can be used to post work onto the UI thread.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Users who are not goddesses get no load, so goddess stays null and OK does nothing for
		// them.
		if (UILApplication.getTicket().IsGoddess) {
			// The load starts 500 ms later, on the main thread, through the view's message queue
			// rather than right away.
			txtHeight.postDelayed(new Runnable() {
				public void run() {
					loadGoddessInfo();
				}
			}, 500);
		}
	}

	/**
	 * Precondition: goddess is non-null, which the only caller guarantees. The signature text is
	 * read from the nested UserInfo object, while every other field comes straight from Goddess.
	 */
	private void bindData() {
		txtHeight.setText(goddess.Height);
		txtThreed.setText(goddess.Threed);
		txtWeight.setText(goddess.Weight);
		txtHometown.setText(goddess.Hometown);
		txtSign.setText(goddess.UserInfo.Sign);
		txtLoveStatus.setText(goddess.LoveStatus);
		txtSchool.setText(goddess.School);
		txtWeibo.setText(goddess.Weibo);
		txtHobby.setText(goddess.Hobby);
		txtIdol.setText(goddess.Idol);
		txtHappy.setText(goddess.Happy);
		txtSad.setText(goddess.Sad);
		txtHubby.setText(goddess.Hubby);
		txtIdeal.setText(goddess.Ideal);
		txtRomantic.setText(goddess.Romantic);
		txtAfraid.setText(goddess.Afraid);
		txtToCook.setText(goddess.ToCook);
		txtLoveFood.setText(goddess.LoveFood);
		txtHonor.setText(goddess.Honor);
		txtSexuality.setText(goddess.Sexuality);
		txtIsLoveSleepNaked.setText(goddess.IsLoveSleepNaked);
		txtLovePerfume.setText(goddess.LovePerfume);
		txtDressStyle.setText(goddess.DressStyle);
		txtIsLoveDingBants.setText(goddess.IsLoveDingBants);
		txtLoveBraColor.setText(goddess.LoveBraColor);
		txtBraSize.setText(goddess.BraSize);
		txtLoveCities.setText(goddess.LoveCities);
		txtBeenCities.setText(goddess.BeenCities);
		txtActivityRange.setText(goddess.ActivityRange);
		txtFirstLove.setText(goddess.FirstLove);
		txtLoveTimes.setText(goddess.LoveTimes);
		txtProfession.setText(goddess.Profession);
	}

	/**
	 * Focus moves to txtTemp on every click, after submit has read the fields, so the edited field
	 * loses focus and its alignment is reset.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			submit();
			break;
		}
		// move focus off the edited field
		txtTemp.requestFocus();
	}

	/**
	 * Fetches the profile for the ticket's user. The same UserId is sent as both goddessId and
	 * userId.
	 */
	private void loadGoddessInfo() {
		if (taskRequestGoddessInfo != null
				&& taskRequestGoddessInfo.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			// Cancelling a running earlier load before starting a new one leaves only one load
			// tracked.
			taskRequestGoddessInfo.cancel(true);
		}
		parent.showHeaderProgressBar(true);
		taskRequestGoddessInfo = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_goddessinfo";
		request.addArgument("goddessId", UILApplication.getTicket().UserId);
		if (UILApplication.getTicket() != null)
			request.addArgument("userId", UILApplication.getTicket().UserId);

		taskRequestGoddessInfo
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					public void OnPostExecute(ResponsePacket response) {
						// A null activity means the fragment has been detached while the request
						// ran, so the handler returns before touching views or the parent, and the
						// progress bar is left as it was.
						if (getActivity() == null)
							return;
						parent.showHeaderProgressBar(false);
						if (response.Error != null) {
							Utility.showToast(getActivity(),
									response.Error.Message, Toast.LENGTH_LONG);
						} else if (!response.ResponseHTML.startsWith("{")) {
							Utility.showToast(getActivity(),
									R.string.error_NetWorkErr,
									Toast.LENGTH_LONG);
						} else {
							Goddess result = Goddess
									.parseJson(response.ResponseHTML);
							// If parsing yields null, the previous goddess and the form contents
							// are kept unchanged.
							if (result != null) {
								goddess = result;
								bindData();
							}
						}
					}
				});
		taskRequestGoddessInfo.execute(request);
	}

	/**
	 * Sends the whole form, not just the changed fields, so each server column is overwritten with
	 * whatever text is currently shown, including empty strings.
	 */
	private void submit() {
		if (goddess == null)
			return;
		// The progress bar is switched on before any earlier running submit is cancelled and the
		// new one is built.
		parent.showHeaderProgressBar(true);
		if (taskSubmit != null
				&& taskSubmit.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskSubmit.cancel(true);
		}

		taskSubmit = new AsyncTaskRequestAPI(getActivity(),
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/modify_goddessinfo";
		// The id comes from the last parsed Goddess, not from the ticket, so a submit is only
		// possible after a successful load or submit.
		request.addArgument("goddessId", goddess.GoddessId);
		// getText() returns the Editable itself; addArgument receives that object, not a String
		// copy.
		request.addArgument("height", txtHeight.getText());
		request.addArgument("threed", txtThreed.getText());
		request.addArgument("weight", txtWeight.getText());
		request.addArgument("hometown", txtHometown.getText());
		// The signature is sent under the key userSign, matching its read from UserInfo in
		// bindData.
		request.addArgument("userSign", txtSign.getText());
		request.addArgument("loveStatus", txtLoveStatus.getText());
		request.addArgument("school", txtSchool.getText());
		request.addArgument("weibo", txtWeibo.getText());
		request.addArgument("hobby", txtHobby.getText());
		request.addArgument("idol", txtIdol.getText());
		request.addArgument("happy", txtHappy.getText());
		request.addArgument("sad", txtSad.getText());
		request.addArgument("hubby", txtHubby.getText());
		request.addArgument("ideal", txtIdeal.getText());
		request.addArgument("profession", txtProfession.getText());
		request.addArgument("loveTimes", txtLoveTimes.getText());
		request.addArgument("firstLove", txtFirstLove.getText());
		request.addArgument("activityRange", txtActivityRange.getText());
		request.addArgument("beenCities", txtBeenCities.getText());
		request.addArgument("loveCities", txtLoveCities.getText());
		request.addArgument("braSize", txtBraSize.getText());
		request.addArgument("isLoveDingBants", txtIsLoveDingBants.getText());
		request.addArgument("dressStyle", txtDressStyle.getText());
		request.addArgument("lovePerfume", txtLovePerfume.getText());
		request.addArgument("isLoveSleepNaked", txtIsLoveSleepNaked.getText());
		request.addArgument("sexuality", txtSexuality.getText());
		request.addArgument("honor", txtHonor.getText());
		request.addArgument("loveFood", txtLoveFood.getText());
		request.addArgument("toCook", txtToCook.getText());
		request.addArgument("afraid", txtAfraid.getText());
		request.addArgument("romantic", txtRomantic.getText());
		request.addArgument("loveBraColor", txtLoveBraColor.getText());

		taskSubmit.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				if (getActivity() == null)
					return;
				parent.showHeaderProgressBar(false);
				if (response.Error != null) {
					Utility.showToast(getActivity(), response.Error.Message,
							Toast.LENGTH_LONG);
				} else if (!response.ResponseHTML.startsWith("{")) {
					Utility.showToast(getActivity(),
							R.string.error_NetWorkErr, Toast.LENGTH_LONG);
				} else {
					// On success the server's reply replaces the local copy and is also stored
					// app-wide through setCurrentGoddess, so other screens see the saved values.
					// The form itself is not rebound here.
					goddess = Goddess.parseJson(response.ResponseHTML);
					UILApplication.setCurrentGoddess(goddess);
					Utility.showToast(getActivity(), R.string.alert_save_success, Toast.LENGTH_LONG);
				}
			}
		});
		taskSubmit.execute(request);
	}

	/**
	 * A field that gains focus is centred horizontally while it is edited. A field that loses
	 * focus goes back to right-aligned and vertically centred. The cast assumes the listener is
	 * only attached to EditText views, as initView does.
	 */
	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText txt = (EditText) v;
			if (hasFocus) {
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				currentEditText = txt;
			} else
				txt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
	};
}
