/*
 * Settings screen. It shows and clears the size of the external cache directory, stores a receive
 * on/off preference, shares the app through Umeng, asks the server for a newer version and offers
 * the download, opens feedback, help, about and store pages, and logs the user out. The measured
 * cache size is kept as a Long tag on btnClearCache. onClick reads that tag to decide whether
 * clearing is allowed, and AsyncTaskClearCache reads it for the freed-size message, so
 * setClearCacheText must keep tag and label in step. bindView runs from both onCreate and
 * onResume, so cache size, version text and logout visibility are refreshed each time the screen
 * comes to the front.
 */
package com.dalrotia.goddess.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.UmengShare;
import com.dalrotia.goddess.library.entity.Version;
import com.dalrotia.goddess.library.trans.DownloadService;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.FileUtils;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.io.File;
import java.io.IOException;

import me.imid.view.SwitchButton;

public class SettingActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout btnBack;
	private TextView btnClearCache;
	private TextView btnFeedback;
	private TextView btnVersion;
	private TextView btnAboutme;
	private TextView btnGiveGood;
	private TextView btnHelp;
	private TextView btnShare;
	private Button btnLogout;
	private ProgressBar progHeader;
	/**
	 * Toggle bound to the stored receive flag read and written through SharedPreferencesUtils.
	 */
	private SwitchButton SwitchButton;

	/**
	 * True while AsyncTaskClearCache runs; the clear-cache click ignores taps until onPostExecute
	 * resets it.
	 */
	private boolean clearCacheing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// Used only to register and unregister snsPostListener around a share.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);

		// initView must come first because bindView writes into the views it looks up.
		initView();
		bindView();
	}

	private void initView() {
		btnBack = (LinearLayout) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		progHeader = (ProgressBar) this.findViewById(R.id.progHeader);

		btnShare = (TextView) this.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		btnClearCache = (TextView) this.findViewById(R.id.btnClearCache);
		btnClearCache.setOnClickListener(this);
		btnFeedback = (TextView) this.findViewById(R.id.btnFeedback);
		btnFeedback.setOnClickListener(this);
		btnHelp = (TextView) this.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		btnVersion = (TextView) this.findViewById(R.id.btnVersion);
		btnVersion.setOnClickListener(this);
		btnAboutme = (TextView) this.findViewById(R.id.btnAboutme);
		btnAboutme.setOnClickListener(this);
		btnGiveGood = (TextView) this.findViewById(R.id.btnGiveGood);
		btnGiveGood.setOnClickListener(this);
		btnLogout = (Button) this.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);
		SwitchButton = (SwitchButton) this.findViewById(R.id.isReceiver);
		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not write the preference back.
		SwitchButton.setChecked(SharedPreferencesUtils
				.IsResver(getApplicationContext()));
		SwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferencesUtils.PutResver(getApplicationContext(),
						isChecked);

			}
		});

	}

	@Override
	protected void onResume() {
		// Refreshing on each resume picks up changes made on other screens, such as a login that
		// makes the logout button visible.
		bindView();

		super.onResume();
	}

	private void bindView() {
		// Resetting the tag to 0 makes clear-cache taps do nothing until a fresh size has been
		// measured.
		btnClearCache.setTag(Long.valueOf(0));
		readCacheSize();
		btnVersion.setText(getString(R.string.setting_version,
				Utility.getVersionName()));
		if (UILApplication.getTicket() != null) {
			btnLogout.setVisibility(View.VISIBLE);
		} else {
			btnLogout.setVisibility(View.GONE);
		}
	}

	/**
	 * 读取缓存大小
	 */
	private void readCacheSize() {
		// getExternalCacheDir() returns null when external storage is unavailable; the label then
		// shows the no-data text and the tag stays 0.
		if (getExternalCacheDir() != null) {
			AsyncTaskReadCache task = new AsyncTaskReadCache();
			task.execute(getExternalCacheDir().getAbsolutePath());
			// The loading text stays until onPostExecute replaces it with the measured size.
			btnClearCache.setText(R.string.setting_clear_cache_loading);
		} else {
			setClearCacheText(0);
		}
	}

	class AsyncTaskReadCache extends AsyncTask<String, Void, Long> {

		public AsyncTaskReadCache() {

		}

		@Override
		protected Long doInBackground(String... args) {
			// If getDirSize throws, len stays 0 and the screen reports no cached data.
			long len = 0;
			try {
				len = FileUtils.getDirSize(new File(args[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return len;
		}

		@Override
		protected void onPostExecute(Long result) {
			// A result arriving after the activity began finishing is dropped, so no views of a
			// closing screen are updated.
			if (isFinishing())
				return;

			setClearCacheText(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Utility.println("AsyncTaskLoadFromCache Canceled");
		}
	}

	public void setClearCacheText(long len) {
		// Sizes of 0 or below show the no-data text; in every case the tag is updated so clicks
		// and the clear task see the same value as the label.
		if (len > 0) {
			btnClearCache.setText(getString(R.string.setting_clear_cache,
					StringUtils.formatFileSize(len)));
		} else {
			btnClearCache.setText(R.string.setting_clear_cache_nodata);
		}
		btnClearCache.setTag(Long.valueOf(len));
	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		if (getExternalCacheDir() != null) {
			AsyncTaskClearCache task = new AsyncTaskClearCache();
			task.execute(getExternalCacheDir().getAbsolutePath());
			// Set once the task is queued and cleared in its onPostExecute, blocking a second
			// clear meanwhile.
			clearCacheing = true;
			btnClearCache.setText(R.string.setting_clear_cache_clearing);
		}
	}

	class AsyncTaskClearCache extends AsyncTask<String, Void, Boolean> {
		public AsyncTaskClearCache() {

		}

		@Override
		protected Boolean doInBackground(String... args) {
			// Stays false unless clearFiles returns without an IOException.
			Boolean b = false;
			try {
				FileUtils.clearFiles(args[0]);
				b = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing())
				return;

			clearCacheing = false;
			// The tag still holds the size measured before clearing, so it is reported as the
			// amount freed.
			final long len = (Long) btnClearCache.getTag();
			if (result) {
				Utility.showToast(SettingActivity.this, getString(
						R.string.setting_clear_cache_success,
						StringUtils.formatFileSize(len)), Toast.LENGTH_SHORT);
				// A success triggers a new measurement, so the label shows whatever remains,
				// usually the no-data text.
				readCacheSize();
			} else {
				Utility.showToast(SettingActivity.this,
						R.string.setting_clear_cache_faild, Toast.LENGTH_SHORT);
				// On failure the label returns to the size measured before the attempt.
				btnClearCache.setText(getString(R.string.setting_clear_cache,
						StringUtils.formatFileSize(len)));
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Utility.println("AsyncTaskLoadFromCache Canceled");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnLogout:
			Utility.showConfirmDialog(this,
					getString(R.string.user_logout_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// A non-blank Platform on the ticket means a third-party login, which
							// goes through logout(); otherwise the ticket is cleared locally at
							// once.
							if (UILApplication.getTicket() != null) {
								if (UILApplication.getTicket().Platform != null
										&& UILApplication.getTicket().Platform
												.trim().length() > 0) {
									logout();
								} else {
									UILApplication.setTicket(null);
									btnLogout.setVisibility(View.GONE);
									Utility.showToast(
											SettingActivity.this,
											getString(R.string.user_logout_success),
											Toast.LENGTH_SHORT);
								}
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			break;
		case R.id.btnShare:
			// Share text, cover image and link come from Umeng online configuration, each falling
			// back to a built-in value when missing or blank.
			String sharetxt = MobclickAgent.getConfigParams(this,
					"ShareApp");
			if (sharetxt == null || sharetxt.trim().length() <= 0)
				sharetxt = getString(R.string.setting_shareto_msg,
						getString(R.string.app_name));

			String appCover = MobclickAgent.getConfigParams(this,
					"AppCover");
			if (appCover == null || appCover.trim().length() <= 0)
				appCover = "http://share.example/share.jpg";

			String url = MobclickAgent.getConfigParams(this,
					"AppHome");
			if (url == null || url.trim().length() <= 0)
				url = "http://share.example/share.jpg";
			// Registered for each share; onComplete unregisters it, so repeated shares do not
			// stack listeners.
			mController.registerListener(snsPostListener);
			UmengShare share = new UmengShare(this);
			// The link is appended directly to the message text and is also passed separately.
			share.share(appCover, sharetxt + url, url, null);
			break;
		case R.id.btnClearCache:
			// The tag is always a Long, set by bindView or setClearCacheText.
			long len = (Long) btnClearCache.getTag();
			// Clearing is offered only when no clear is running and the last measured size is
			// above zero.
			if (!clearCacheing && len > 0) {
				Utility.showConfirmDialog(this,
						getString(R.string.setting_clear_cache_comfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								clearCache();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
			}
			break;
		case R.id.btnFeedback:
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.btnVersion:
			checkUpdate();
			break;
		case R.id.btnGiveGood:
			// With no app able to handle the market: URI, startActivity throws and the catch opens
			// a web page instead.
			try {

				Intent intent1 = new Intent("android.intent.action.VIEW");
				intent1.setData(Uri.parse("market://details?id="
						+ getPackageName()));
				startActivity(intent1);
			} catch (Exception e) {
				Intent intent1 = new Intent("android.intent.action.VIEW");
				intent1.setData(Uri.parse("http://m.app.xiaomi.com/detail/56388"));
				startActivity(intent1);
			}
			break;

		case R.id.btnHelp:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.btnAboutme:
			intent = new Intent(this, AboutmeActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 检查更新
	 */
	private AsyncTaskRequestAPI taskRequestUpdate = null;

	public void checkUpdate() {
		// A check still running is cancelled before a new one starts.
		if (taskRequestUpdate != null
				&& taskRequestUpdate.getStatus()
						.equals(android.os.AsyncTask.Status.RUNNING)) {
			taskRequestUpdate.cancel(true);
		}

		taskRequestUpdate = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());

		Utility.showWaitDialog(this, R.string.alert_wait, taskRequestUpdate);

		RequestPacket request = new RequestPacket();
		request.api = "/check_version";
		// The server compares the client type, version code, distribution channel and OS version
		// to decide whether an update exists.
		request.addArgument("client", "android");
		request.addArgument("versionCode", Utility.getVersionCode());
		request.addArgument("channel",
				Utility.getMetaData(this, "UMENG_CHANNEL"));
		request.addArgument("osVersion", Utility.getSystemVersionCode());

		taskRequestUpdate.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (isFinishing())
					return;

				Utility.cancelWaitDialog();
				if (response.Error != null) {
					Utility.showToast(SettingActivity.this,
							response.Error.Message, Toast.LENGTH_LONG);
				} else {
					// An empty body means the installed version is current.
					if (response.ResponseHTML.trim().length() <= 0) {
						Utility.showToast(SettingActivity.this,
								getString(R.string.setting_version_updated),
								Toast.LENGTH_LONG);

					} else {
						// A non-empty body is parsed as JSON into a Version that drives the dialog
						// below.
						final Version version = Version.parseJson(response.ResponseHTML
								.trim());

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SettingActivity.this)
								.setTitle(
										getString(R.string.setting_version_foundnew)
												+ version.VersionName)
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												// Cancelling the dialog for a mandatory update also
												// closes the settings screen; an optional update is
												// simply dismissed.
												if (version.Necessary) {
													dialog.dismiss();
													finish();
												}
											}
										})
								.setMessage(version.UpdateLog)
								.setPositiveButton(
										getString(R.string.btn_updatenow),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Utility.showToast(
														SettingActivity.this,
														R.string.setting_version_downloading,
														Toast.LENGTH_SHORT);
												// The download runs in DownloadService under the
												// "update" action, with the package URL and a
												// display name made from the app name plus the new
												// version name.
												Intent intent = new Intent(
														SettingActivity.this,
														DownloadService.class);
												intent.setAction("update");
												intent.putExtra("Url",
														version.Url);
												intent.putExtra(
														"AppName",
														getString(R.string.app_name)
																+ " "
																+ version.VersionName);
												startService(intent);
											}
										});
						// An Ignore button is added only for optional updates, so a mandatory
						// update can only be installed or cancelled.
						if (!version.Necessary) {
							builder.setNeutralButton(
									getString(R.string.btn_ignore),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									});
						}
						builder.create().show();
					}
				}
			}
		});
		taskRequestUpdate.execute(request);
	}

	private UMSocialService mController;
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (!isFinishing()) {
				// A code of 200 counts as success; any other code shows the failure toast.
				if (eCode == 200) {
					Utility.showToast(SettingActivity.this,
							R.string.share_success, Toast.LENGTH_SHORT);
				} else {
					Utility.showToast(SettingActivity.this,
							R.string.share_faild, Toast.LENGTH_SHORT);
				}
			}
			// The listener is removed even when the activity is finishing, so a later share starts
			// without it.
			if (mController != null) {
				mController.unregisterListener(snsPostListener);
			}
		}

	};

	private void logout() {
		// The button is disabled and the progress bar shown while the QZONE authorization is
		// deleted, which prevents a second logout request.
		btnLogout.setEnabled(false);
		progHeader.setVisibility(View.VISIBLE);

		UMSocialService umController = UMServiceFactory.getUMSocialService(
				"com.umeng.login", RequestType.SOCIAL);
		umController.deleteOauth(this, SHARE_MEDIA.QZONE,
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(final int status,
							SocializeEntity entity) {
						if (isFinishing())
							return;

						// Progress and button state are restored in both outcomes, and the logout
						// button is hidden even when the deletion failed.
						progHeader.setVisibility(View.GONE);
						btnLogout.setEnabled(true);
						btnLogout.setVisibility(View.GONE);

						// The ticket is cleared only when the callback reports status 200 with a
						// non-null entity; otherwise the failure toast includes the status code.
						if (status == 200 && entity != null) {
							UILApplication.setTicket(null);
							Utility.showToast(SettingActivity.this, getString(R.string.user_logout_success), Toast.LENGTH_SHORT);
						}else{
							Utility.showToast(SettingActivity.this, getString(R.string.user_logout_fiald, status), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
