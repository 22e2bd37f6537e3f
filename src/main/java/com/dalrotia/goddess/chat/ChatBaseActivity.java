/*
 * Runs the bottom input bar of a chat screen. It wires the text box, the hold-to-record voice
 * button, the smiley pager and the more-panel (smile, photo, gift, reward, private) to click and
 * touch handlers, and leaves the actual sending of sound, text and pictures to subclasses. A voice
 * press goes through PressTuch and creatSpeech into the speech controller, and the
 * MainSpeechListener callbacks then drive the volume icon and, on recordOver, setMessageplay.
 * Text, voice and photo sends share one per-user consume count in shared preferences. When that
 * count is zero, a ConfirmDialog with the price is shown, and confirming stores -1 before the send
 * goes ahead. The handlers read view fields that initViews fills, so it has to run after the
 * layout is set.
 */
package com.dalrotia.goddess.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boyaa.speech.SpeechController;
import com.boyaa.speech.SpeechListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.chat.fragment.ChatSmileFragment;
import com.dalrotia.goddess.chat.inteface.PlayListener;
import com.dalrotia.goddess.chat.inteface.SmileFragmentInterface;
import com.dalrotia.goddess.chat.inteface.SmileInterface;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.fragment.GiftSmartDialog;
import com.dalrotia.goddess.library.fragment.GiftSmartDialog.GiftSmartCallBack;
import com.dalrotia.goddess.library.fragment.RewardSmartDialog;
import com.dalrotia.goddess.library.fragment.RewardSmartDialog.RewardSmartCallBack;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This activity serves as its own click and touch listener, gift and reward callback, smiley sink
 * and play listener; the gift and reward animation hooks and setSmileInterface have empty bodies
 * here.
 */
public abstract class ChatBaseActivity extends FragmentActivity implements
		OnClickListener, OnTouchListener, RewardSmartCallBack,
		GiftSmartCallBack, SmileInterface, PlayListener {

	/**
	 * Request code for the gallery pick; onActivityResult hands its result to SubumitDialog.
	 */
	private static final int PhotoSelete = 5002;
	/**
	 * These three keys are passed to SharedPreferencesUtils.getPrice to fetch the price shown in
	 * the confirm dialog for picture, text and voice sends.
	 */
	public static final String PicturePrice = "PicturePrice";
	public static final String TextPrice = "TextPrice";
	public static final String VoicePrice = "VoicePrice";

	protected RelativeLayout Morelayout, ChatID;
	protected SpeechController mSpeechController;
	protected LinearLayout ChatMaking, ChatPressOff, ChatPressON;
	protected int mSampleRate;
	protected int time;
	protected String toUserId;
	protected TextView txtMenuPrivateCount, privateText, Photo, Gift, Smile,
			Rewards, ChatPlayText;
	protected LinearLayout chatBottom, ChatSend;
	protected ImageView ChatPlus, ChatChat, ImageCount;
	protected EditText ChatEdit;
	protected LinearLayout ChatPlay;
	/**
	 * recordOverFlag is set when a press has started a recording and cleared in
	 * setMessageplay(false). StopOverRecord says whether the finger is still within the button's
	 * margin.
	 */
	protected boolean recordOverFlag, StopOverRecord = false;
	/**
	 * Created with the activity, so posted work runs on the activity's thread; it carries the
	 * volume updates and the delayed stops.
	 */
	protected Handler mhHandler = new Handler();

	/**
	 * fileName holds the base name of the current recording and is null after creatSpeech fails;
	 * textChage is the editor text captured just before the latest edit.
	 */
	protected String fileName = null, textChage;
	protected ThreadPool pool = new ThreadPool(1, 1, 1, 5);
	protected ViewPager viewPagerSmile;
	private LinearLayout soundAnimationLayout;
	/**
	 * Disk cache directory of the image loader, with a trailing slash; creatSpeech writes
	 * recordings under it.
	 */
	public String sFileurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The image loader and its disk cache must already be set up, because the directory is
		// read here.
		sFileurl = ImageLoader.getInstance().getDiskCache().getDirectory()
				.getAbsolutePath()
				+ "/";
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		// The controller and listener are set up again on every resume, so a recording left
		// running is stopped and callbacks go to this instance.
		initSpeek();
		super.onResume();
	}

	protected void initSpeek() {
		mSpeechController = SpeechController.getInstance();
		// Sets the controller's recording limit to 60 and stops any recording still in progress.
		mSpeechController.setRecordingMaxTime(60);
		mSpeechController.stopRecord();
		// 8000 is only a starting value; once recordOver has stored a real rate, later resumes
		// keep it.
		if (mSampleRate == 0) {
			mSampleRate = 8000;
		}

		mSpeechController.setSpeechListener(new MainSpeechListener());
	}

	/**
	 * Runs when playback ends: on the UI thread it clears the adapter's static play flags and then
	 * goes through setMessageStop, which posts WeekStopPlay for the subclass.
	 */
	protected void setMessage() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ChatAdapter.isStop = true;
				ChatAdapter.FlagSound = false;
				setMessageStop();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10021 is the request code used when opening ChatWordsActivity; the chosen phrase comes
		// back in the "okdata" extra and replaces the editor text.
		if (requestCode == 10021 && resultCode == RESULT_OK) {
			ChatEdit.setText(data.getStringExtra("okdata"));
		} else if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case PhotoSelete:
				SubumitDialog(data);
				break;
			}
		}
	}

	@Override
	public void setMessageStop() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WeekStopPlay();
			}
		});

	}

	/**
	 * Takes the speech controller's callbacks; each one that touches views goes through mhHandler
	 * or runOnUiThread first.
	 */
	public class MainSpeechListener implements SpeechListener {

		@Override
		public void recordingVolume(int volume) {
			setMessageImageCount(volume);

		}

		protected void setMessageImageCount(final int message) {
			mhHandler.post(new Runnable() {

				@Override
				public void run() {
					// Maps the volume level to five meter images: 0 and 1 share the lowest, 5 and
					// 6 share the highest, and any other value leaves the current image in place.
					switch (message) {
					case 1:
					case 0:
						ImageCount.setBackgroundResource(R.drawable.chat_01);
						break;
					case 2:
						ImageCount.setBackgroundResource(R.drawable.chat_02);

						break;
					case 3:
						ImageCount.setBackgroundResource(R.drawable.chat_03);

						break;
					case 4:
						ImageCount.setBackgroundResource(R.drawable.chat_04);

						break;
					case 5:
					case 6:
						ImageCount.setBackgroundResource(R.drawable.chat_05);

						break;

					}

				}
			});

		}

		@Override
		public void timeConsuming(int type, int secondCount, Object tag) {
			// 1 = recording, 2 = playing
			if (type == 1) {

				// Each recording tick shows the pressed overlay again and keeps the elapsed second
				// count in time.
				setMessageplay(true);
				time = secondCount;
			} else if (type == 2) {

				// During playback FlagSound marks the adapter as playing; playOver clears it again
				// through setMessage.
				if (!ChatAdapter.FlagSound) {
					ChatAdapter.FlagSound = true;
				}
			}

		}

		@Override
		public void playOver(Object tag) {
			setMessage();
		}

		ResponseHandler responseHandle = new ResponseHandler() {

			@Override
			public void onError(Object source, RequestPacket request,
					Exception e) {
			}
		};

		@Override
		public void recordOver(int sampleRate) {
			Log.d("CDH", "SpeechListener recordOver(" + sampleRate + ")");

			// The reported rate replaces the 8000 default from initSpeek.
			mSampleRate = sampleRate;

			setMessageplay(false);
		}

	}

	protected void setMessageplay(final boolean flag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (flag) {
					// flag true means a recording is running, so the pressed overlay is shown.
					PressVisibility(BaseAcitivity.PressVi.Pon);
				} else {
					// Recording finished: the button goes back to its idle label and colours, the
					// send or payment prompt follows, and the overlay is hidden last.
					recordOverFlag = false;
					ChatPlayText.setText(getResources().getString(
							R.string.play));
					ChatPlayText.setTextColor(Color.parseColor("#222222"));
					ChatPlay.setBackgroundResource(R.drawable.chat_bottom_play_unchecked);
					// A non-zero consume count sends straight away. At zero, the voice price is
					// shown, and creatSound runs only from the confirm listener, after -1 has been
					// stored.
					if (SharedPreferencesUtils.getConsumeCount(
							ChatBaseActivity.this, getLoginUserId()) != 0) {
						creatSound();
					} else {
						ConfirmDialog dialog = new ConfirmDialog(
								ChatBaseActivity.this,
								String.format(
										getString(R.string.chat_private_price),
										SharedPreferencesUtils.getPrice(
												ChatBaseActivity.this,
												VoicePrice)),
								new OnClickListener() {
									@Override
									public void onClick(View v) {

										SharedPreferencesUtils
												.putConsumeCount(
														ChatBaseActivity.this,
														-1, getLoginUserId());

										creatSound();

									}
								}, R.style.MyDialog);
						dialog.show();
						// Dialog width is the screen width less 40 dp, as converted by
						// Utility.dip2px, with height wrapping its content.
						dialog.getWindow()
								.setLayout(
										getWindowManager().getDefaultDisplay()
												.getWidth()
												- Utility.dip2px(
														ChatBaseActivity.this,
														40), LayoutParams.WRAP_CONTENT);
					}
					PressVisibility(BaseAcitivity.PressVi.Pgone);
				}
			}
		});

	}

	/**
	 * Looks up every view this class uses and registers the listeners. All these ids must exist in
	 * the subclass's layout, or findViewById returns null and the listener calls that follow fail.
	 */
	protected void initViews() {
		ChatChat = (ImageView) findViewById(R.id.chat_bottom_cat);
		if (!UILApplication.getCurrentGoddess().IsSound) {
		}
		ChatEdit = (EditText) findViewById(R.id.chat_bottom_editext);
		chatBottom = (LinearLayout) findViewById(R.id.chat_bottom);
		ChatPlus = (ImageView) findViewById(R.id.chat_bottom_plus);
		ChatSend = (LinearLayout) findViewById(R.id.chat_send);
		ChatPlay = (LinearLayout) findViewById(R.id.chat_bottom_Play);
		ChatPlayText = (TextView) findViewById(R.id.chat_bottom_paly_text);
		ChatPressOff = (LinearLayout) findViewById(R.id.chat_press_off);
		ChatPressON = (LinearLayout) findViewById(R.id.chat_press_on);
		ChatMaking = (LinearLayout) findViewById(R.id.chat_making);
		ImageCount = (ImageView) findViewById(R.id.chat_image_count_id);
		privateText = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_private);
		txtMenuPrivateCount = (TextView) findViewById(R.id.txtMenuPrivateCount);
		ChatID = (RelativeLayout) findViewById(R.id.chat_chat_id);
		Smile = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_smile);
		Gift = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_gift);
		Photo = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_photo);
		Rewards = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_rewards);
		viewPagerSmile = (ViewPager) findViewById(R.id.chat_bottom_viewpager);
		Morelayout = (RelativeLayout) findViewById(R.id.chat_bottom_more_layout);
		Smile.setOnClickListener(this);
		Gift.setOnClickListener(this);
		privateText.setOnClickListener(this);
		Photo.setOnClickListener(this);
		Rewards.setOnClickListener(this);
		ChatEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Send replaces the plus button as soon as there is one character, and plus comes
				// back once the box is empty.
				if (ChatEdit.getText().toString().length() >= 1) {

					ChatSend.setVisibility(View.VISIBLE);
					ChatPlus.setVisibility(View.GONE);

				} else {
					ChatSend.setVisibility(View.GONE);
					ChatPlus.setVisibility(View.VISIBLE);

				}

				// textSmile calls setText, which fires this watcher again. Comparing with the text
				// captured in beforeTextChanged skips that second pass, because the content is
				// unchanged, and so stops an endless loop.
				if (!s.toString().equals(textChage)) {

					textSmile(s.toString(), start, count);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				textChage = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ChatChat.setOnClickListener(this);
		ChatEdit.setOnTouchListener(this);
		ChatEdit.setOnClickListener(this);
		ChatPlus.setOnClickListener(this);
		ChatSend.setOnClickListener(this);
		Photo.setOnClickListener(this);
		ChatPlay.setOnClickListener(this);
		ChatPlay.setOnTouchListener(this);
		ChatMaking.setOnTouchListener(this);
		viewPagerSmile.setAdapter(new SmileFragmentAdapter(
				getSupportFragmentManager()));
	}

	// Replaces smiley codes of the form /:name/ with their images
	protected void textSmile(String charSequence, int start, int count) {

		String text = charSequence;
		// The lazy group stops at the first closing slash, so "/:a/b/:c/" yields the matches
		// "/:a/" and "/:c/" rather than one long match.
		String patternString = "/:(.+?)/";

		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(text);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String matchesText;
		Boolean b = false;

		while (matcher.find()) {
			matchesText = matcher.group(0);
			// Only codes found in SmileData's map get an image. Unknown codes stay plain text, and
			// if none match, the editor is not touched.
			if (SmileData.getInstance().smileMap.get(matchesText) != null) {
				b = true;
				Drawable drawable = getResources().getDrawable(
						SmileData.getInstance().smileMap.get(matchesText));
				// Images are drawn at two thirds of their intrinsic size, so 60x60 becomes 40x40.
				drawable.setBounds(0, 0,
						(int) (drawable.getIntrinsicWidth() / 1.5),
						(int) (drawable.getIntrinsicHeight() / 1.5));

				ImageSpan imageSpan = new ImageSpan(drawable,
						ImageSpan.ALIGN_BOTTOM);
				// The span covers the whole code, so its characters stay in the text and only the
				// image is drawn.
				builder.setSpan(imageSpan, matcher.start(0),
						matcher.start(0) + matchesText.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

		}

		if (b) {
			// Replacing the text moves the cursor, so it is set again just past the inserted
			// characters, at start plus count from the watcher.
			ChatEdit.setText(builder);
			ChatEdit.setSelection(start + count);
		}
	}

	/**
	 * Hides both the more-panel and the smiley pager; returns true only if either one was showing.
	 */
	boolean GonePlusAll() {
		if (Morelayout.getVisibility() == View.VISIBLE
				|| viewPagerSmile.getVisibility() == View.VISIBLE) {
			Morelayout.setVisibility(View.GONE);
			viewPagerSmile.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Builds a fresh output file under sFileurl, named by the MD5 name generator from a
	 * timestamped base name, and starts recording into it. PressTuch then checks fileName to see
	 * whether this worked.
	 */
	protected void creatSpeech() {

		File file;
		try {
			fileName = "dalrotiaGoodees" + System.currentTimeMillis();
			file = new File(sFileurl + "/"
					+ new Md5FileNameGenerator().generate(fileName));
			if (!file.exists()) {
				file.mkdirs();
			}

			// An existing file is deleted and created again, so each recording starts empty.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}

			// The open stream is handed to the controller, which writes the recording into it.
			FileOutputStream fOut = new FileOutputStream(file);

			mSpeechController.startRecord(fOut);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing output file aborts with an IllegalStateException. Other IOExceptions are
			// printed, fileName is cleared, and no recording starts.
			throw new IllegalStateException("output file not found", e);
		} catch (IOException e) {
			e.printStackTrace();
			fileName = null;
		}

	}

	/**
	 * Drives recording from the play button's touch events: down starts it, up or cancel stops it,
	 * and move switches between the two press overlays.
	 */
	public void PressTuch(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			GonePlusAll();
			creatSpeech();
			// After an IOException creatSpeech leaves fileName null, so the press is dropped
			// before any flag or button state changes.
			if (fileName == null) {
				break;
			}
			recordOverFlag = true;
			StopOverRecord = true;

			// Any playback in progress is stopped before the button switches to its recording
			// look.
			mSpeechController.stopPlay();

			ChatPlayText.setText(getResources().getString(R.string.stop_record));

			ChatPlayText.setTextColor(android.graphics.Color.parseColor("#ffffffff"));

			ChatPlay.setBackgroundResource(R.drawable.chat_bottom_play_checked);

			break;
		}
		case MotionEvent.ACTION_UP:

			// StopOverRecord is true while the finger is still within the button area. In that
			// case the stop runs 500 ms after release. After dragging off, it stops at once.
			if (StopOverRecord) {
				mhHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mSpeechController.stopRecord();

					}
				}, 500);
			} else {
				mSpeechController.stopRecord();
			}

			break;

		case MotionEvent.ACTION_CANCEL:

			if (StopOverRecord) {
				mhHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mSpeechController.stopRecord();

					}
				}, 500);
			} else {
				mSpeechController.stopRecord();
			}

			break;
		case MotionEvent.ACTION_MOVE:

			// Move events matter only while this press has started a recording.
			if (recordOverFlag) {

				// dragging beyond the top or left edge of the button
				if ((event.getY() < -10) || event.getX() < -10) {
					StopOverRecord = false;
					// The visibility checks keep every move event from applying the same overlay
					// again.
					if (ChatPressOff.getVisibility() == View.GONE) {
						PressVisibility(BaseAcitivity.PressVi.Poff);
					}
				} else {
					StopOverRecord = true;
					if (ChatPressOff.getVisibility() == View.VISIBLE) {
						PressVisibility(BaseAcitivity.PressVi.Pon);
					}
				}
			}
			break;
		}

	}

	/**
	 * Pon shows ChatPressON and Poff shows ChatPressOff, each together with ChatMaking; Pgone
	 * hides all three.
	 */
	public void PressVisibility(final BaseAcitivity.PressVi vi) {

		switch (vi) {
		case Pon:
			ChatPressOff.setVisibility(View.GONE);
			ChatPressON.setVisibility(View.VISIBLE);
			ChatMaking.setVisibility(View.VISIBLE);

			break;
		case Poff:
			ChatPressOff.setVisibility(View.VISIBLE);
			ChatPressON.setVisibility(View.GONE);
			ChatMaking.setVisibility(View.VISIBLE);
			break;
		case Pgone:
			ChatPressOff.setVisibility(View.GONE);
			ChatPressON.setVisibility(View.GONE);
			ChatMaking.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true consumes touches on the recording overlay, so they do not reach the views
		// beneath it.
		if (v.getId() == R.id.chat_making) {

			return true;
		} else if (v.getId() == R.id.chat_bottom_Play) {

			// The method still returns false after this, so the button also gets its normal touch
			// handling and click.
			PressTuch(event);

		} else if (v.getId() == R.id.chat_bottom_editext) {

			GonePlusAll();

			mhHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

				}
			}, 200);

		} else if (v.getId() == R.id.chat_listview) {
			// Touching the message list closes the panels and the keyboard.
			GonePlusAll();
			hideChateditToken();

		}

		return false;
	}

	/**
	 * Returns true only if the first hide call reports that the keyboard was hidden.
	 */
	protected boolean hideChateditToken() {
		boolean b = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.hideSoftInputFromWindow(ChatEdit.getWindowToken(), 0)) {
			imm.hideSoftInputFromWindow(ChatEdit.getWindowToken(), 0);
			b = true;

		}
		return b;

	}

	void VisibilityMore() {
		Morelayout.setVisibility(View.VISIBLE);
		viewPagerSmile.setVisibility(View.GONE);
	}

	void GoneMore() {
		Morelayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the smiley pager and puts the bar into text mode: the editor is shown, while the
	 * keyboard and voice button are hidden.
	 */
	void VisibilitySimlePager() {
		viewPagerSmile.setVisibility(View.VISIBLE);
		ChatEdit.setVisibility(View.VISIBLE);
		hideChateditToken();
		ChatPlay.setVisibility(View.GONE);
		ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
	}

	@Override
	public void onClick(View v) {

		// Toggles between voice mode, which shows the play button, and text mode, which shows the
		// editor, and swaps the icon to match.
		if (R.id.chat_bottom_cat == v.getId()) {

			hideChateditToken();
			if (ChatPlay.getVisibility() == View.GONE) {
				ChatPlay.setVisibility(View.VISIBLE);
				ChatEdit.setVisibility(View.GONE);
				ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_text_background);
			} else {
				ChatEdit.setVisibility(View.VISIBLE);
				ChatPlay.setVisibility(View.GONE);
				ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
			}
		} else if (v.getId() == R.id.chat_bottom_plus) {
			if (Morelayout.getVisibility() == View.GONE) {

				hideChateditToken();

				VisibilityMore();

			} else {
				GoneMore();
			}
		} else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_smile) {

			GoneMore();
			VisibilitySimlePager();

		} else if (v.getId() == R.id.chat_send) {

			if (ChatEdit.getText() != null
					&& !ChatEdit.getText().toString().equals("")) {
				// Same consume-count check as for voice, but using the text price.
				if (SharedPreferencesUtils.getConsumeCount(this, getLoginUserId()) != 0) {
					creatText();
				} else {
					ConfirmDialog dialog = new ConfirmDialog(
							this,
							String.format(
									getString(R.string.chat_private_price),
									SharedPreferencesUtils.getPrice(this,
											TextPrice)),
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									SharedPreferencesUtils.putConsumeCount(
											ChatBaseActivity.this, -1,
											getLoginUserId());

									creatText();

								}
							}, R.style.MyDialog);
					dialog.show();
					dialog.getWindow().setLayout(
							getWindowManager().getDefaultDisplay().getWidth()
									- Utility.dip2px(this, 40),
							LayoutParams.WRAP_CONTENT);
				}
			} else {
				// With nothing typed, send opens ChatWordsActivity only when the current goddess
				// is the logged-in user. getLoginUserId returns -1 with no ticket.
				if (UILApplication.getCurrentGoddess().GoddessId == getLoginUserId()) {
					Intent Intent = new Intent(ChatBaseActivity.this,
							ChatWordsActivity.class);
					startActivityForResult(Intent, 10021);
				}

			}

		} else if (v.getId() == R.id.chat_bottom_editext) {

		} else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_photo) {
			// Photo uses the picture price; the gallery result comes back through onActivityResult
			// to SubumitDialog.
			if (SharedPreferencesUtils.getConsumeCount(this, getLoginUserId()) != 0) {
				Intent CIntent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(CIntent, PhotoSelete);
			} else {
				ConfirmDialog dialog = new ConfirmDialog(
						this,
						String.format(
								getString(R.string.chat_private_price),
								SharedPreferencesUtils.getPrice(this,
										PicturePrice)),
						new OnClickListener() {
							@Override
							public void onClick(View v) {

								SharedPreferencesUtils.putConsumeCount(
										ChatBaseActivity.this, -1, getLoginUserId());

								Intent CIntent = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(CIntent, PhotoSelete);

							}
						}, R.style.MyDialog);
				dialog.show();
				dialog.getWindow().setLayout(
						getWindowManager().getDefaultDisplay().getWidth()
								- Utility.dip2px(this, 40),
						LayoutParams.WRAP_CONTENT);
			}

		} else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_gift) {

			// This activity is passed as the callback; its ShowGiftAnimation and
			// ShowRewardAnimation bodies are empty here.
			GiftSmartDialog giftDialog = new GiftSmartDialog(this, 0,
					R.style.MyDialog, 1, toUserId);
			giftDialog.setBack(this);
			giftDialog.show();
			// The gift dialog spans the full width at a fixed 253 dp height, pinned to the bottom
			// of the screen.
			giftDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					Utility.dip2px(this, 253));
			giftDialog.getWindow().setGravity(Gravity.BOTTOM);
		} else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_rewards) {
			RewardSmartDialog rewardDialog = new RewardSmartDialog(this, 0,
					R.style.MyDialog, toUserId, 1);
			rewardDialog.setBack(this);
			rewardDialog.show();
			rewardDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rewardDialog.getWindow().setGravity(Gravity.BOTTOM);
		} else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_private) {
			// Private chat needs a login ticket; without one the login flow starts instead.
			if (isLogin()) {
				Intent intent = new Intent(ChatBaseActivity.this,
						ChatPrivateAcitivity.class);
				startActivity(intent);
			} else {
				showlogin();
			}
		}

	}

	/**
	 * Logged in means UILApplication currently holds a ticket.
	 */
	public boolean isLogin() {
		if (UILApplication.getTicket() != null) {
			return true;
		}
		return false;
	}

	public void showlogin() {

		LoginHelper loginHelper = new LoginHelper(this);
		loginHelper.readyLogin();

	}

	public abstract void SubumitDialog(Intent picdata);

	/**
	 * Returns -1 when no one is logged in; that value is also the user key for the consume count.
	 */
	public int getLoginUserId() {
		return UILApplication.getTicket() != null ? UILApplication.getTicket().UserId
				: -1;
	}

	/**
	 * Only trims leading and trailing whitespace, leaving inner blanks as they are; a null
	 * argument throws.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		dest = str.trim();
		return dest;
	}

	/**
	 * creatSound and creatText run once the consume-count check passes or the price dialog is
	 * confirmed; WeekStopPlay runs on the UI thread from setMessageStop.
	 */
	public abstract void creatSound();

	public abstract void creatText();

	public abstract void StopPlaySound();

	public abstract void WeekStopPlay();

	@Override
	public void ShowGiftAnimation(int rewardCount, int price, String pic,
			int typeid) {

	}

	@Override
	public void ShowRewardAnimation(int rewardCount) {

	}

	/**
	 * Three smiley pages, each a new ChatSmileFragment that is told its index through the
	 * "position" argument.
	 */
	public class SmileFragmentAdapter extends FragmentStatePagerAdapter {

		public SmileFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			ChatSmileFragment smile = new ChatSmileFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			smile.setArguments(bundle);
			return smile;
		}

	}

	/**
	 * A smiley picked while in voice mode switches the bar back to text mode before inserting.
	 */
	@Override
	public void SimleDrableEditext(int smile, String smileText) {

		if (ChatPlay.getVisibility() == View.VISIBLE) {
			ChatEdit.setVisibility(View.VISIBLE);
			ChatPlay.setVisibility(View.GONE);
			ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
		}
		SmileFragmentEditext(smile, smileText);

	}

	public void SmileFragmentEditext(int smile, String smileText) {

		insertIntoEdit(smile, smileText);

	}

	@Override
	public void setSmileInterface(SmileFragmentInterface inter) {

	}

	/**
	 * Inserts the smiley code with its image at the cursor, or appends it when there is no cursor
	 * or the cursor sits at the end.
	 */
	public void insertIntoEdit(int smile, String smileText) {
		String str = smileText;
		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		Drawable drawable = getResources().getDrawable(smile);
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / 1.5),
				(int) (drawable.getIntrinsicHeight() / 1.5));

		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		builder.setSpan(imageSpan, 0, str.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		int index = ChatEdit.getSelectionStart();
		Editable edit_text = ChatEdit.getEditableText();
		// An index equal to the length means the cursor is at the end, where appending gives the
		// same text as inserting.
		if (index < 0 || index >= edit_text.length()) {

			edit_text.append(builder);

		} else {

			edit_text.insert(index, builder);

		}

		// Setting the text again moves the cursor, so the selection is placed again below.
		ChatEdit.setText(edit_text);

		// The cursor moves only while the new position is under 140. For example, index 10 plus a
		// 5-character code puts it at 15.
		if ((index + builder.length()) < 140) {

			ChatEdit.setSelection(index + builder.length());

		}

	}

}
