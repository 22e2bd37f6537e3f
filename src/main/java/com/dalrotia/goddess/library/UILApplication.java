/*
 * Holds process-wide state for the app. At startup it creates the database service, stores the
 * application context in a static field, sets up push tags and the image loader, and asks for
 * fresh online parameters. Most helpers are static and read that context, so they work only after
 * onCreate has run. The current goddess, the login ticket, the gift set and the launch count are
 * each cached in a static field and kept in shared preferences: getters load them lazily from
 * storage and setters write them back. Two background requests copy the logged-in user's followed
 * goddesses and per-goddess VIP levels into preferences.
 */
package com.dalrotia.goddess.library;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.dalrotia.goddess.library.entity.Gift;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.OnlineConfig;
import com.dalrotia.goddess.library.entity.UmengConfig;
import com.dalrotia.goddess.library.entity.UserInfo;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UILApplication extends Application
{
	/**
	 * Set in onCreate and read by every static helper here, so those helpers need onCreate to have
	 * run first.
	 */
	public static Context instance;
	private DBSevice db;
	public JPushTags jPushTags;
	/**
	 * Created while the application object is constructed, so it is bound to that thread's looper;
	 * JPushTags receives it.
	 */
	public Handler mhHandler = new Handler();

	/**
	 * Both callbacks are empty, so passing this listener adds no behaviour when a load completes
	 * or fails.
	 */
	public static SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener()
	{
		public void onLoadingComplete(String s, View view, Bitmap bitmap)
		{
		}

		public void onLoadingFailed(String s, View view, FailReason failreason)
		{
		}
	};

	/**
	 * Options for small images: power-of-two downsampling and 16-bit RGB_565 pixels (half the
	 * bytes per pixel of ARGB_8888), with results kept in both the memory cache and the disk
	 * cache.
	 */
	public static DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();

	@TargetApi(9)
	@Override
	public void onCreate()
	{ 
		db = new DBSevice(getApplicationContext());
		// Must be assigned before initJpushTag, because tag setup calls static helpers (current
		// goddess, device id) that read it.
		instance = getApplicationContext();
		initJpushTag();
		super.onCreate();
		// The global loader is configured here, before any screen can request an image.
		initImageLoader(getApplicationContext());
		Utility.loadAppVersion(getApplicationContext());
		// Asks the analytics library to fetch fresh online parameters; getWebServerHost and
		// getWebServerImage read those parameters later.
		MobclickAgent.updateOnlineConfig(this);		
	}
	
	/**
	 * Initializes push only on the first call; later calls return the cached tags unchanged, even
	 * if the user or goddess has changed since. The tags take the user id only when someone is
	 * logged in, plus the current goddess id, the UMENG_CHANNEL manifest metadata, the fixed city
	 * code and the persistent device id as alias, and then Save is called.
	 */
	public JPushTags initJpushTag()
	{
		if (jPushTags == null)
		{
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
			jPushTags = new JPushTags(getApplicationContext(), mhHandler);
			if (getTicket() != null) jPushTags.UserId = String.valueOf(getTicket().UserId);
			jPushTags.Goddess = String.valueOf(getCurrentGoddess().GoddessId);
			jPushTags.Chenal = Utility.getMetaData(getApplicationContext(), "UMENG_CHANNEL");
			jPushTags.City = getCity();
			jPushTags.Alias = getDeviceId_2();
			jPushTags.Save();
		}
		return jPushTags;
	}

	public static UmengConfig umengConfig;

	/**
	 * Reads each online parameter once and caches the result in umengConfig; later calls return
	 * that same object even after the parameters are refreshed.
	 */
	public static UmengConfig GetUmengConfig(Context context)
	{
		if (umengConfig != null) return umengConfig;
		umengConfig = new UmengConfig();
		umengConfig.AppCover = MobclickAgent.getConfigParams(context, "AppCover");
		umengConfig.AppHome = MobclickAgent.getConfigParams(context, "AppHome");
		umengConfig.CustomerQQ = MobclickAgent.getConfigParams(context, "CustomerQQ");
		umengConfig.CustomerTel = MobclickAgent.getConfigParams(context, "CustomerTel");
		umengConfig.HelpPage = MobclickAgent.getConfigParams(context, "HelpPage");
		umengConfig.ShareApp = MobclickAgent.getConfigParams(context, "ShareApp");
		umengConfig.StartPagePic = MobclickAgent.getConfigParams(context, "StartPagePic");
		umengConfig.WebServerHost = MobclickAgent.getConfigParams(context, "WebServerHost");
		umengConfig.AudioLevel = MobclickAgent.getConfigParams(context, "AudioLevel");
		umengConfig.MobileStrategyName = MobclickAgent.getConfigParams(context, "MoblieStrategyName");
		return umengConfig;
	}
	public static OnlineConfig onlineConfig;
	/**
	 * Builds the config lazily from the JSON saved in preferences; if nothing was saved, a
	 * default-constructed OnlineConfig is cached and returned.
	 */
	public static OnlineConfig GetOnlineConfig()
	{
		if (onlineConfig != null) return onlineConfig;
		onlineConfig = new OnlineConfig();
		String sConfig=SharedPreferencesUtils.getOnline(instance);
		if (sConfig != null)
			onlineConfig=OnlineConfig.parseJson(sConfig);
		return onlineConfig;
	}
	
	/**
	 * Replaces the cached config in memory only; nothing is written to preferences here.
	 */
	public static void SetOnlineConfig(String sConfig)
	{ 
			onlineConfig = OnlineConfig.parseJson(sConfig); 
	}

	/**
	 * Always returns the same fixed code, which feeds the City push tag.
	 */
	public static String getCity()
	{
		return "010";
	}

	/**
	 * Three worker threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), tasks run first-in
	 * first-out, disk files named by the MD5 of the URI, a weak-reference memory cache, and only
	 * one decoded size per image kept in memory.
	 */
	public static void initImageLoader(Context context)
	{
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new WeakMemoryCache()).tasksProcessingOrder(QueueProcessingType.FIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns the service created in onCreate, or creates a new one if the field is null.
	 */
	public DBSevice geDbSevice()
	{
		if (db == null) db = new DBSevice(getApplicationContext());
		return db;
	}

	private static String deviceId = null;

	/**
	 * The online parameter is used only when present and longer than five characters; otherwise
	 * the built-in default host is used, so a value such as "abc" falls back.
	 */
	public static String getWebServerHost()
	{
		String host = MobclickAgent.getConfigParams(instance, "WebServerHost");
		if (host == null || host.length() <= 5) host = "ns.sample-host.example";
		return host;
	}
	
	/**
	 * Uses the same five-character rule, but a configured value gets the http scheme prefixed,
	 * while the default already carries it.
	 */
	public static String getWebServerImage()
	{
		String host = MobclickAgent.getConfigParams(instance, "WebServerImage");
		if (host == null || host.length() <= 5)
			host ="http://img.ns.sample-host.example";
		else
			host ="http://"+host;
		return host;
	}

	/**
	 * Reads DeviceId from the default preferences and, when it is absent, generates a 32-character
	 * hex id (a 36-character UUID minus its four dashes). The id is written back so later launches
	 * reuse it.
	 */
	public static String getDeviceId_2()
	{
		if (deviceId != null) return deviceId;

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(instance);
		String deviceId = settings.getString("DeviceId", null);
		if (deviceId == null) deviceId = UUID.randomUUID().toString().replace("-", "");
		SharedPreferences.Editor spe = settings.edit();
		spe.putString("DeviceId", deviceId);
		spe.commit();
		return deviceId;
	}

	private static Goddess currentGoddess = null;

	/**
	 * Loads lazily: first the stored goddess JSON, then GoddessBuilder's default. On that first
	 * load, a VideoIntro longer than five characters is checked against the URL saved for this
	 * goddess id. If none is saved, the URL is stored; if a different one is saved, the video-url
	 * flag is set; if the same one is saved, nothing happens.
	 */
	public static Goddess getCurrentGoddess()
	{
		if (currentGoddess == null)
		{
			currentGoddess = getNativeGoddess();
			if (currentGoddess == null) currentGoddess = GoddessBuilder.buildNativeGoddess(instance);

			if (currentGoddess.VideoIntro != null && currentGoddess.VideoIntro.length() > 5)
			{
				if (SharedPreferencesUtils.getVideoUrl(instance, String.valueOf(currentGoddess.GoddessId)) == null)
					SharedPreferencesUtils.PutVideoUrl(String.valueOf(currentGoddess.GoddessId), currentGoddess.VideoIntro, instance);
				else
					if (!SharedPreferencesUtils.getVideoUrl(instance, String.valueOf(currentGoddess.GoddessId)).equals(currentGoddess.VideoIntro))
						SharedPreferencesUtils.putVideoUrlFlag(instance);
			}

		}
		return currentGoddess;
	}

	/**
	 * Writes the goddess to memory, to the NativeGoddess JSON read by getNativeGoddess, and to a
	 * per-id copy. If someone is logged in, the ticket's Vip is then re-read for the new goddess;
	 * getCurrentGoddess already returns the new value because currentGoddess is non-null.
	 */
	public static void setCurrentGoddess(Goddess goddess)
	{
		currentGoddess = goddess;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(instance);
		SharedPreferences.Editor spe = settings.edit();
		spe.putString("NativeGoddess", goddess.toJson());
		spe.commit();
		SharedPreferencesUtils.PutGoddessInfor(instance, String.valueOf(goddess.GoddessId), goddess.toJson());
		if (getTicket() != null)
		{
			getTicket().Vip = SharedPreferencesUtils.GetUserIsGoddessVip(instance, "" + getCurrentGoddess().GoddessId, "" + getTicket().UserId);
		}
	}

	/**
	 * Returns null when no goddess has been saved, which lets getCurrentGoddess fall back to the
	 * built default.
	 */
	public static Goddess getNativeGoddess()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(instance);
		String json = settings.getString("NativeGoddess", null);
		if (json != null)
			return Goddess.parseJson(json);
		else
			return null;
	}

	private static UserInfo ticket = null;

	/**
	 * Passing null logs out by removing the stored ticket. For a non-null ticket, putString
	 * captures the JSON before Vip is refreshed from the per-goddess store, so the refreshed value
	 * is held in the in-memory object.
	 */
	public static void setTicket(UserInfo ticket)
	{
		UILApplication.ticket = ticket;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(instance);
		SharedPreferences.Editor spe = settings.edit();
		if (ticket == null)
		{
			spe.remove("Ticket");
		}
		else
		{
			spe.putString("Ticket", ticket.toJson());
		}

		if (ticket != null) getTicket().Vip = SharedPreferencesUtils.GetUserIsGoddessVip(instance, "" + getCurrentGoddess().GoddessId, "" + getTicket().UserId);

		spe.commit();
	}

	/**
	 * Restores the ticket from preferences on first access; returns null when nobody is logged in.
	 */
	public static UserInfo getTicket()
	{
		if (ticket == null)
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(instance);
			String json = settings.getString("Ticket", null);
			if (json != null) ticket = UserInfo.parseJson(json);
		}
		return ticket;
	}

	/**
	 * Gift lists keyed by string, kept in the separate Gift preferences file rather than the
	 * default one.
	 */
	private static Map<String, List<Gift>> giftSet = null;

	/**
	 * Returns null if no gift JSON has ever been saved.
	 */
	public static Map<String, List<Gift>> getGiftSet()
	{
		if (giftSet == null)
		{
			SharedPreferences settings = instance.getSharedPreferences("Gift", Context.MODE_PRIVATE);
			String json = settings.getString("GiftSet", null);
			if (json != null) giftSet = Gift.parseGiftSet(json);
		}

		return giftSet;
	}

	/**
	 * Parses the JSON first, then stores the raw string together with the current time in
	 * GiftModified.
	 */
	public static void setGiftSet(String json)
	{
		giftSet = Gift.parseGiftSet(json);
		SharedPreferences settings = instance.getSharedPreferences("Gift", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = settings.edit();
		spe.putString("GiftSet", json);
		spe.putLong("GiftModified", System.currentTimeMillis());
		spe.commit();
	}

	/**
	 * Returns 0 when no gift set has been saved yet.
	 */
	public static long getGiftModified()
	{
		SharedPreferences settings = instance.getSharedPreferences("Gift", Context.MODE_PRIVATE);
		return settings.getLong("GiftModified", 0);
	}

	/**
	 * Reads, increments and writes LaunchCount; it starts from 0, so the first call stores 1.
	 */
	public static void setLaunchApp()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(instance);
		int launchCount = settings.getInt("LaunchCount", 0);
		SharedPreferences.Editor spe = settings.edit();
		spe.putInt("LaunchCount", launchCount + 1);
		spe.commit();
	}

	/**
	 * Defaults to 1 when nothing is recorded, the same value setLaunchApp stores on its first
	 * call.
	 */
	public static int getLaunchCount()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(instance);
		return settings.getInt("LaunchCount", 1);
	}

	/**
	 * Kept across calls so loadGoddess can cancel an earlier request that is still running.
	 */
	private static AsyncTaskRequestAPI taskRequestGoddess;

	/**
	 * Does nothing when logged out. Otherwise asks the server for the ids of the goddesses the
	 * user follows and hands each one to putFollowedGoddesses.
	 */
	public static void loadGoddess()
	{
		if (UILApplication.getTicket() == null) return;
		if (taskRequestGoddess != null && taskRequestGoddess.getStatus().equals(AsyncTask.Status.RUNNING)) taskRequestGoddess.cancel(true);
		taskRequestGoddess = new AsyncTaskRequestAPI(instance, getWebServerHost());
		RequestPacket requestPacket = new RequestPacket();
		requestPacket.api = "/get_followed_goddesses";
		requestPacket.addArgument("fields", "GoddessId");
		requestPacket.addArgument("userId", UILApplication.getTicket().UserId);
		taskRequestGoddess.setOnAsyncTaskListener(new OnAsyncTaskEventListener()
		{
			@Override
			public void OnPostExecute(ResponsePacket responsePacket)
			{
				// Only a JSON object body is parsed. For example,
				// {"result":[{"GoddessId":"7"},{"GoddessId":"9"}]} calls putFollowedGoddesses with
				// "7" and then "9", while a null result adds nothing.
				if (responsePacket.Error == null && responsePacket.ResponseHTML.startsWith("{"))
				{
					List<Goddess> goddesses = new ArrayList<Goddess>();
					try
					{
						JSONObject jsonObjectResult = new JSONObject(responsePacket.ResponseHTML);
						if (!jsonObjectResult.isNull("result"))
						{
							JSONArray jsonArrayGoddesses = jsonObjectResult.getJSONArray("result");
							for (int i = 0; i < jsonArrayGoddesses.length(); i++)
							{
								JSONObject jsonObjectGoddess = jsonArrayGoddesses.getJSONObject(i);
								SharedPreferencesUtils.putFollowedGoddesses(instance, jsonObjectGoddess.getString("GoddessId"));
							}
						}
					}
					catch (JSONException e)
					{
						// Malformed JSON stops the loop; ids saved before the bad entry stay
						// stored.
						e.printStackTrace();
					}

				}
			}
		});
		taskRequestGoddess.execute(requestPacket);
	}

	/**
	 * Does nothing when logged out. Otherwise fetches the user's VIP level for each goddess and
	 * stores it per user and goddess.
	 */
	public static void loadUserVip()
	{
		if (UILApplication.getTicket() == null) return;
		AsyncTaskRequestAPI taskRequestVip = null;
		if (taskRequestVip != null && taskRequestVip.getStatus().equals(AsyncTask.Status.RUNNING)) taskRequestVip.cancel(true);
		taskRequestVip = new AsyncTaskRequestAPI(instance, getWebServerHost());
		RequestPacket requestPacket = new RequestPacket();
		requestPacket.api = "/get_vips";
		requestPacket.addArgument("userId", UILApplication.getTicket().UserId);
		taskRequestVip.setOnAsyncTaskListener(new OnAsyncTaskEventListener()
		{
			@Override
			public void OnPostExecute(ResponsePacket responsePacket)
			{
				// This endpoint's success body is a bare JSON array, so a body starting with "{"
				// is skipped.
				if (responsePacket.Error == null && !responsePacket.ResponseHTML.startsWith("{"))
				{
					try
					{
						JSONArray jsonArrayGoddesses = new JSONArray(responsePacket.ResponseHTML);
						for (int i = 0; i < jsonArrayGoddesses.length(); i++)
						{
							JSONObject jsonObjectGoddess = jsonArrayGoddesses.getJSONObject(i);
							SharedPreferencesUtils.PutUserIsGoddessVip(instance, "" + getTicket().UserId, jsonObjectGoddess.getString("GoddessId"), jsonObjectGoddess.getInt("Vip"));
							// Example: with current goddess 7, the body
							// [{"GoddessId":7,"Vip":2},{"GoddessId":9,"Vip":0}] stores both levels
							// and sets the ticket's Vip to 2.
							if (jsonObjectGoddess.getInt("GoddessId") == getCurrentGoddess().GoddessId) getTicket().Vip = jsonObjectGoddess.getInt("Vip");
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			}
		});
		taskRequestVip.execute(requestPacket);
	}
}
