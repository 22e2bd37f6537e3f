/*
 * Runs a queue of file downloads and a separate one-off download of an update package that is then
 * handed to the installer. Requests arrive as intents in onStart and are routed to addDownload,
 * removeDownload, stopDownload or clear. One AsyncTaskDownload at a time fetches the current task
 * into a .dwl file, renames it on success and calls downloadNext, which polls the queue. Queue and
 * task changes are broadcast to the static Handler listeners as Messages. The update path,
 * installUpdateApk with AsyncTaskInstallUpdateApk, leaves the queue alone and reports through one
 * system notification instead.
 */
package com.dalrotia.goddess.library.trans;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalrotia.goddess.library.EmptyService;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.entity.Download;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.util.FileUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 软件下载服务
 * 
 * 
 */
public class DownloadService extends Service {
	/**
	 * These are the intent actions read in onStart; the extras it uses are Url, SaveAs, Title and
	 * AppName.
	 */
	public static final String ACTION_ADD = "add";
	public static final String ACTION_CANCEL = "cancel";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_CANCEL_ALL = "cancelall";
	public static final String ACTION_UPDATE = "update";

	/**
	 * There is one notification id for the update package, so each showDownloadNotifycation call
	 * replaces the previous notice.
	 */
	public static final int DOWNLOAD_NOTIFYCATION_ID = 23512;
	/**
	 * This is the suffix of the temporary file a task writes to, renamed to the target only after
	 * success; for example, a.apk is written as a.apk.dwl first.
	 */
	public static final String CACHE_FILE_EXTENSION = ".dwl";

	/**
	 * 监听消息，通知开始下载
	 */
	public static final int ON_START = 0x01;

	/**
	 * 监听消息，通知停止下载
	 */
	public static final int ON_STOP = 0x02;

	/**
	 * 监听消息，列表已发生变化
	 */
	public static final int ON_QUEUE_CHANGED = 0x03;

	/**
	 * 监听消息，下载进度事件
	 */
	public static final int ON_DONWLOAD_PROGRESS = 0x04;

	/**
	 * 监听消息，下载成功事件
	 */
	public static final int ON_DONWLOAD_SUCCESSED = 0x05;

	/**
	 * 监听消息，下载失败事件
	 */
	public static final int ON_DONWLOAD_FAILED = 0x06;

	/**
	 * 监听消息，下载下一任务事件
	 */
	public static final int ON_DONWLOAD_NEXT = 0x07;

	/**
	 * 监听消息，任务被取消事件
	 */
	public static final int ON_DONWLOAD_CANCELED = 0x08;

	/**
	 * The map is static, so handlers registered before the service starts still get events. It is
	 * keyed by hashCode, so two handlers with equal hash codes replace each other. Each event goes
	 * out as a fresh Message with the event code in arg1 and a Download or the history map in obj.
	 */
	private static Map<Integer, Handler> listeners = new HashMap<Integer, Handler>();

	/**
	 * Holds tasks waiting to run; the running task sits in current and is not in this queue.
	 */
	private Queue<Download> queue = new LinkedList<Download>();

	/**
	 * The task being downloaded, set directly by addDownload or polled from queue; it becomes null
	 * once the queue runs dry.
	 */
	private Download current = null;

	/**
	 * Holds every added task by url, including finished ones, and is sent as obj with queue and
	 * next events; only removeDownload and onDestroy take entries out.
	 */
	private Map<String, Download> downloadHistorys = new HashMap<String, Download>();

	/**
	 * Only one download task runs at a time, because download cancels a running one before
	 * replacing it.
	 */
	AsyncTaskDownload asyncTask = null;
	AsyncTaskInstallUpdateApk asyncInstallUpdate = null;

	public DownloadService() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		// This is a started service only: clients talk to it through intents and the static
		// listeners.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("APP", "Download Service onCreate");
		queue.clear();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		Log.i("APP", "Download Service onStart, action:" + action);

		if (action == null) {
			return;
		} else if (action.equals(ACTION_ADD)) {
			// 添加下载任务
			Download d = new Download();
			d.url = intent.getStringExtra("Url");
			d.saveAs = intent.getStringExtra("SaveAs");
			d.title = intent.getStringExtra("Title");
			addDownload(d);
		} else if (action.equals(ACTION_CANCEL)) {
			// 取消下载任务
			String url = intent.getStringExtra("Url");
			// The running task is stopped and the next one started, while a queued task is just
			// taken out of the queue.
			if (this.current != null && this.current.url.equals(url))
				stopDownload(url, true);
			else
				removeDownload(url);
		} else if (action.equals(ACTION_STOP)) {
			// 停止下载任务
			String url = intent.getStringExtra("Url");
			stopDownload(url, true);
		} else if (action.equals(ACTION_CANCEL_ALL)) {
			// 取消所有下载任务
			if (this.current != null && this.current.status == 1) // 下载中
				stopDownload(this.current.url, true);

			// Queued tasks are marked 3 (cancelled) before clear empties the queue, and the
			// history map keeps them.
			for (Download d : queue) {
				d.status = 3; // 已取消
			}

			clear();
		} else if (action.equals(ACTION_UPDATE)) {
			// 更新版本
			String url = intent.getStringExtra("Url");
			String appName = intent.getStringExtra("AppName");
			installUpdateApk(appName, url);
		}
	}

	/**
	 * Searches only the waiting queue, so the current task is not found here.
	 */
	public Download find(String url) {
		for (Download d : this.queue) {
			if (d.url != null && d.url.equals(url))
				return d;
		}

		return null;
	}

	/**
	 * This runs the same search on a queue passed in; it returns null when nothing matches,
	 * including when url is null.
	 */
	public static Download find(Queue<Download> queue, String url) {
		for (Download d : queue) {
			if (d.url != null && d.url.equals(url))
				return d;
		}

		return null;
	}

	public boolean exist(String url) {
		for (Download d : queue) {
			if (d.url != null && d.url.equals(url))
				return true;
		}

		return false;
	}

	public boolean addDownload(Download d) {
		boolean result = false;

		// Duplicates are checked only against the waiting queue; a duplicate returns false and
		// sends no event.
		if (exist(d.url)) {
			return false;
		} else {
			this.downloadHistorys.put(d.url, d);
			Utility.println("addDownload:" + d.title + d.url);

			// 通知任务列表已更新
			for (Handler h : listeners.values()) {
				Message m = Message.obtain();
				m.arg1 = ON_QUEUE_CHANGED;
				m.obj = downloadHistorys;
				h.sendMessage(m);
			}
		}

		// 如果目前任务下载成功或失败，当前currory则为空，直接下载新任务
		// 否则加入队列等待下载
		if (current != null && current.status == 1) {
			// A running task (status 1) keeps going, so the new one waits in line.
			result = queue.add(d);
		} else {
			// Otherwise the new task becomes current at once, taking the place of a finished,
			// failed or idle one.
			this.current = d;
			result = true;
			download(d);
		}

		return result;
	}

	public boolean removeDownload(String url) {
		boolean result = false;
		// The history entry is dropped even when url is not in the queue.
		this.downloadHistorys.remove(url);

		Download d = find(url);
		if (d != null) {
			d.status = 3;

			// 通知任务已经取消
			for (Handler h : listeners.values()) {
				Message m = Message.obtain();
				m.arg1 = ON_DONWLOAD_CANCELED;
				m.obj = d;
				h.sendMessage(m);
			}

			// The result is true only when the task really was queued, and the queue-changed event
			// is sent only then.
			result = queue.remove(d);
			if (result) {
				// 通知任务列表已更新
				for (Handler h : listeners.values()) {
					Message m = Message.obtain();
					m.arg1 = ON_QUEUE_CHANGED;
					m.obj = downloadHistorys;
					h.sendMessage(m);
				}
			}
		}
		return result;
	}

	//
	// 开始下载
	//
	public boolean startDownload(String url) {
		boolean result = false;
		// The running task is stopped without auto-advance, so this method chooses what runs next.
		if (current != null)
			stopDownload(current.url, false);

		Download d = find(url);
		// Nothing starts when url is not waiting in the queue.
		if (d == null)
			return result;
		else {
			this.current = queue.poll();
			if (this.current == null)
				return result;
			else {
				download(this.current);
				result = true;
			}
		}
		return result;
	}

	private void download(Download d) {
		// Without writable external storage only a toast is shown: no task starts and current
		// still holds d.
		if (!FileUtils.isSDWriteable()) {
			Utility.showToast(this, R.string.error_SDCardInvalid, Toast.LENGTH_SHORT);
		} else {
			if (asyncTask != null && asyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				asyncTask.cancel(true);
			}

			// The url and saveAs go in as parameters, and the task adds the .dwl suffix itself.
			asyncTask = new AsyncTaskDownload(d);
			asyncTask.execute(d.url, d.saveAs);

			// ON_START goes out right after execute, before the background thread sets status 1.
			for (Handler h : listeners.values()) {
				Message m = Message.obtain();
				m.arg1 = ON_START;
				m.obj = d;
				h.sendMessage(m);
			}
		}
	}

	public boolean stopDownload(String url, boolean autoNext) {
		boolean result = false;
		// Acts only on the current task; any other url returns false with no effect.
		if (this.current != null && this.current.url.equals(url)) {
			this.current.status = 3;

			// 通知任务已经取消
			for (Handler h : listeners.values()) {
				Message m = Message.obtain();
				m.arg1 = ON_DONWLOAD_CANCELED;
				m.obj = this.current;
				h.sendMessage(m);
			}

			// The AsyncTask is cancelled only when it belongs to this task and is running, and
			// true is returned just in that case; the task's own onCancelled then sends another
			// cancel event.
			if (asyncTask != null && asyncTask.getDownload() == this.current) {
				if (asyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					asyncTask.cancel(true);
					if (autoNext)
						downloadNext();
					result = true;
				}
			}
		}

		return result;
	}

	public boolean downloadNext() {

		// 通知需要下载下一个任务
		for (Handler h : listeners.values()) {
			Message m = Message.obtain();
			m.arg1 = ON_DONWLOAD_NEXT;
			m.obj = this.downloadHistorys;
			h.sendMessage(m);
		}

		// An empty queue leaves current null, so the next addDownload starts at once.
		current = queue.poll();
		if (current != null) {
			download(current);
			return true;
		}
		return false;
	}

	public void clear() {
		queue.clear();

		// 通知任务列表已更新
		for (Handler h : listeners.values()) {
			Message m = Message.obtain();
			m.arg1 = ON_QUEUE_CHANGED;
			m.obj = downloadHistorys;
			h.sendMessage(m);
		}
	}

	@Override
	public void onDestroy() {
		// clear runs before the listeners are dropped, so they still get a last queue-changed
		// event; a task cancelled after that reaches no one.
		clear();
		listeners.clear();
		this.downloadHistorys.clear();
		if (asyncTask != null && asyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			asyncTask.cancel(true);
		}
	}

	//
	// 添加事件监听者
	//
	public static void addListener(Handler listener) {
		// Registering the same Handler twice keeps a single entry.
		listeners.put(listener.hashCode(), listener);
	}

	//
	// 删除事件监听者
	//
	public static void removeListener(Handler handler) {
		listeners.remove(handler.hashCode());
	}

	/**
	 * 安装更新包
	 * 
	 * @param url
	 */
	private void installUpdateApk(String appname, String url) {
		// Only one update download runs at a time, and a second request while it runs only gets a
		// toast.
		if (asyncInstallUpdate != null && asyncInstallUpdate.getStatus() == AsyncTask.Status.RUNNING) {
			Utility.showToast(this, R.string.setting_version_downloading, Toast.LENGTH_SHORT);
			return;
		}

		if (getExternalCacheDir() == null || !FileUtils.isSDWriteable()) {
			Utility.showToast(DownloadService.this, R.string.error_SDCardInvalid, Toast.LENGTH_SHORT);
		} else {
			// The target path is the external cache dir plus the file name taken from url.
			String saveAs = getExternalCacheDir() + "/" + FileUtils.getFileName(url);
			Utility.println("saveAs:" + saveAs);
			asyncInstallUpdate = new AsyncTaskInstallUpdateApk(appname, url, saveAs);
			asyncInstallUpdate.execute();
		}
	}

	class AsyncTaskInstallUpdateApk extends AsyncTask<Void, Integer, ResponseError> {
		private String url = null;
		private String saveAs = null;
		private String taskName = null;

		public AsyncTaskInstallUpdateApk(String taskName, String url, String saveAs) {
			this.taskName = taskName;
			this.url = url;
			this.saveAs = saveAs;
		}

		@Override
		protected ResponseError doInBackground(Void... arg0) {
			// The error stays empty unless onError or onStop fills in Code, and a null Code means
			// success, so null is returned.
			final ResponseError error = new ResponseError();
			TransServer server = new TransServer();
			server.Download(url, this.saveAs + CACHE_FILE_EXTENSION, true, new ResponseHandler() {

				@Override
				public void onArriveSlice(Object source, int total, int index, int completed, byte[] datas, int length) {
					AsyncTaskInstallUpdateApk.this.publishProgress(total, completed);
				}

				@Override
				public boolean isStop() {
					return AsyncTaskInstallUpdateApk.this.isCancelled();
				}

				@Override
				public void onError(Object sender, RequestPacket request, Exception exception) {
					// The check matches the exact class, so only a ServerException itself counts
					// as a server error; any other exception is reported as a network error.
					if (exception.getClass().equals(ServerException.class)) {
						error.Code = R.string.error_ServerErr;
						error.Message = DownloadService.this.getString(R.string.error_ServerErr);
					} else {
						error.Code = R.string.error_NetWorkErr;
						error.Message = DownloadService.this.getString(R.string.error_NetWorkErr);
					}
				}

				@Override
				public void onStop(Object sender, RequestPacket request) {
					error.Code = R.string.alert_action_cancel;
					error.Message = DownloadService.this.getString(R.string.alert_action_cancel);
				}
			});

			return error.Code != null ? error : null;
		}

		@Override
		protected void onProgressUpdate(Integer... value) {
			int total = value[0], downloadSize = value[1];
			int percent = 0;
			// A zero total (unknown length) leaves percent at 0; for example, 500 of 2000 bytes
			// gives 500*100/2000 = 25.
			if (total > 0)
				percent = (int) (downloadSize * 100.00f / total);
			showDownloadNotifycation(ON_DONWLOAD_PROGRESS, taskName, percent);
		}

		@Override
		protected void onPostExecute(ResponseError error) {
			if (isCancelled())
				return;

			if (error != null) {
				// 显示错误信息
				Utility.showToast(DownloadService.this, error.Message, Toast.LENGTH_LONG);
				showDownloadNotifycation(ON_DONWLOAD_FAILED,
						getString(R.string.setting_version_update_faild, error.Message), -1);
			} else {
				cancelDownloadNotifycation();

				// 文件缓存成功后，需要删除原始文件
				File oldFile = new File(saveAs);
				// Any old file is deleted first so that renaming the .dwl file can take its name.
				if (oldFile.exists())
					oldFile.delete();

				// 将cache文件重命名为目标文件
				File cacheFile = new File(saveAs + CACHE_FILE_EXTENSION);
				if (cacheFile.renameTo(oldFile)) {
					Utility.println("rename download cache to:" + oldFile.getName() + ",size=" + oldFile.length());
				}

				// 下载成功后，安装apk包
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This flag is needed because the activity is started from a Service context,
				// which has no task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The MIME type is looked up from the file extension, so an .apk opens in the
				// system package installer.
				intent.setDataAndType(
						Uri.fromFile(oldFile),
						MimeTypeMap.getSingleton().getMimeTypeFromExtension(
								MimeTypeMap.getFileExtensionFromUrl(oldFile.getPath())));
				startActivity(intent);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelDownloadNotifycation();
			Utility.println("AsyncTaskDownload.onCancelled:" + url);
		}
	};

	//
	// 任务执行异步类
	//
	class AsyncTaskDownload extends AsyncTask<String, Integer, ResponseError> {
		private Download download = null;

		public AsyncTaskDownload(Download d) {
			this.download = d;
		}

		public Download getDownload() {
			return this.download;
		}

		@Override
		protected ResponseError doInBackground(String... value) {
			final ResponseError error = new ResponseError();
			String url = value[0], saveAs = value[1] + CACHE_FILE_EXTENSION;
			// Status 1 (downloading) is set on the background thread when the work begins, not
			// when the task is queued.
			this.download.status = 1; // 下载中

			TransServer server = new TransServer();
			server.Download(url, saveAs, true, new ResponseHandler() {

				@Override
				public void onArriveSlice(Object sender, int total, int index, int completed, byte[] buffer, int length) {
					AsyncTaskDownload.this.publishProgress(total, completed);
				}

				@Override
				public boolean isStop() {
					return AsyncTaskDownload.this.isCancelled();
				}

				@Override
				public void onError(Object sender, RequestPacket request, Exception exception) {
					if (exception.getClass().equals(ServerException.class)) {
						error.Code = R.string.error_ServerErr;
						error.Message = DownloadService.this.getString(R.string.error_ServerErr);
					} else {
						error.Code = R.string.error_NetWorkErr;
						error.Message = DownloadService.this.getString(R.string.error_NetWorkErr);
					}
				}

				@Override
				public void onStop(Object sender, RequestPacket request) {
					error.Code = R.string.alert_action_cancel;
					error.Message = DownloadService.this.getString(R.string.alert_action_cancel);
				}
			});

			return error.Code != null ? error : null;
		}

		@Override
		protected void onProgressUpdate(Integer... value) {
			// Runs on the main thread with the values from publishProgress: total bytes first,
			// completed bytes second.
			this.download.totalBytes = value[0];
			this.download.downloadBytes = value[1];

			// 通知进度变化
			for (Handler h : listeners.values()) {
				Message m = Message.obtain();
				m.arg1 = ON_DONWLOAD_PROGRESS;
				m.obj = this.download;
				h.sendMessage(m);
			}
		}

		@Override
		protected void onPostExecute(ResponseError result) {
			if (isCancelled()) {
				return;
			}

			// Both failure and success fall through to downloadNext, so one failed task does not
			// halt the queue.
			if (result != null) {
				// 显示错误信息
				Utility.showToast(DownloadService.this, result.Message, Toast.LENGTH_LONG);
				// A failure uses status 3, the same value as a cancel.
				this.download.status = 3;

				// 通知任务已经执行失败
				for (Handler h : listeners.values()) {
					Message m = Message.obtain();
					m.arg1 = ON_DONWLOAD_FAILED;
					m.obj = this.download;
					h.sendMessage(m);
				}
			} else {
				// 文件缓存成功后，需要删除原始文件
				File oldFile = new File(this.download.saveAs);
				if (oldFile.exists())
					oldFile.delete();

				// 将cache文件重命名为目标文件
				File cacheFile = new File(this.download.saveAs + CACHE_FILE_EXTENSION);
				if (cacheFile.renameTo(oldFile)) {
					Utility.println("rename download cache to:" + oldFile.getName() + ",size=" + oldFile.length());
				}

				// Status 2 marks a finished task.
				this.download.status = 2; // 已完成

				// 通知任务已经执行完成
				for (Handler h : listeners.values()) {
					Message m = Message.obtain();
					m.arg1 = ON_DONWLOAD_SUCCESSED;
					m.obj = this.download;
					h.sendMessage(m);
				}
			}

			// 下载下一任务
			downloadNext();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Utility.println("AsyncTaskDownload.onCancelled:" + this.download.title);

			// 通知任务已经取消
			for (Handler h : listeners.values()) {
				Message m = Message.obtain();
				m.arg1 = ON_DONWLOAD_CANCELED;
				m.obj = this.download;
				h.sendMessage(m);
			}
		}
	};

	//
	// 下载通知
	//
	public void showDownloadNotifycation(int status, String infos, int progress) {
		Notification downloadNotifycation = new Notification();
		// The status picks the icon, and any other code leaves the icon unset.
		if (status == ON_DONWLOAD_PROGRESS) {
			downloadNotifycation.icon = android.R.drawable.stat_sys_download;
		} else if (status == ON_DONWLOAD_SUCCESSED) {
			downloadNotifycation.icon = android.R.drawable.stat_sys_download_done;
		} else if (status == ON_DONWLOAD_FAILED) {
			downloadNotifycation.icon = android.R.drawable.stat_notify_error;
		}
		downloadNotifycation.tickerText = infos;
		downloadNotifycation.defaults = Notification.DEFAULT_LIGHTS;

		// Finished or failed notices play a sound and close when tapped, while progress notices
		// are ongoing.
		if (status == ON_DONWLOAD_FAILED || status == ON_DONWLOAD_SUCCESSED) {
			downloadNotifycation.defaults |= Notification.DEFAULT_SOUND;
			downloadNotifycation.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			downloadNotifycation.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.lib_notification_download);
		contentView.setTextViewText(R.id.labInfo, infos);
		// A failure notice hides the bar, so its progress value is ignored.
		if (status == ON_DONWLOAD_FAILED)
			contentView.setViewVisibility(R.id.progressBar1, View.GONE);
		else {
			contentView.setProgressBar(R.id.progressBar1, 100, progress, false);
		}
		downloadNotifycation.contentView = contentView;
		Intent intentForGogo = new Intent(this, EmptyService.class);
		downloadNotifycation.contentIntent = PendingIntent.getService(this, 0, intentForGogo, 0);

		// Posting errors are only logged, so a notification failure never breaks the download.
		try {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(DOWNLOAD_NOTIFYCATION_ID, downloadNotifycation);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	//
	// 取消下载通知
	//
	private void cancelDownloadNotifycation() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(DOWNLOAD_NOTIFYCATION_ID);
	}

}
