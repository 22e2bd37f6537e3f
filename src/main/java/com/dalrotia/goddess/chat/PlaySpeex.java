/*
 * Plays a voice message from the local cache, or downloads it when the cached file is missing. The
 * cache path is sFileurl plus the MD5 file name of tempFileName. On a miss the row is marked Send
 * = 1, DownUrl is set, and the download runs on the thread pool. Its result is posted through the
 * handler, which clears Send and then plays the file, either through the adapter or directly when
 * there is no adapter. DownUrl is static and shared by every call.
 */
package com.dalrotia.goddess.chat;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.boyaa.speech.SpeechController;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.inteface.PlayListener;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PlaySpeex {
	/**
	 * Cleared at the start of each play call and set only on a cache miss. A download that
	 * finishes after a later call has found a cached file therefore does not auto-play.
	 */
	public static String DownUrl;

	public static void PLaySpeex(final String sFileurl, final String tempFileName, final SpeechController mSpeechController,
			final int mSampleRate, final ChatAdapter adapter, final int i, final ListView listView, final ThreadPool pool,
			final Handler mhHandler,final PlayListener paListener) {
		try {
			DownUrl = null;
			File f = new File(sFileurl + new Md5FileNameGenerator().generate(tempFileName));
			// With an empty name nothing is opened, so no exception is raised and no download
			// starts.
			if (!TextUtils.isEmpty(tempFileName)) {
				FileInputStream fileInputStream = new FileInputStream(f);
				mSpeechController.play(fileInputStream, mSampleRate,tempFileName);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// When the cached file is missing, playback is stopped, any file at the cache path is
			// removed, and the row is flagged Send = 1 so the adapter can show it as loading.
			paListener.setMessageStop();
			File f = new File(sFileurl + new Md5FileNameGenerator().generate(tempFileName));
			f.delete();
			if (adapter != null) {
				DownUrl = adapter.getItem(i).Content;
				adapter.getItem(i).Send = 1;
				adapter.notifyDataSetChanged();

			} else {
				DownUrl = tempFileName;
			}
			// The download source is tempFileName itself, and the target is the same hashed cache
			// path that playback reads.
			RunTaskDwonLoadSoundbase(tempFileName, sFileurl + new Md5FileNameGenerator().generate(tempFileName), "", i, adapter,
					listView, pool, mhHandler, mSpeechController, mSampleRate);
		}
	}

	public static void RunTaskDwonLoadSoundbase(final String s, final String filename, final String time, final int postion, final ChatAdapter chatAdapter, final ListView listView,
			final ThreadPool pool, final Handler mhHandler, final SpeechController mSpeechController, final int mSampleRate) {
		// The row object is captured now and looked up later with indexOf, because rows may move
		// meanwhile. If 20 older rows are prepended during the download, position 3 becomes 23 and
		// indexOf still finds the row.
		final Object item = chatAdapter != null ? chatAdapter.getItem(postion) : null;
		pool.run(new Runnable() {
			@Override
			public void run() {
				TransServer server = new TransServer();
				server.Download(s, filename, true, new ResponseHandler() {
					@Override
					public void onError(final Object tag, RequestPacket request,
							Exception error) {
							// On error the partial target file is deleted, the row's Send is reset
							// on the UI thread, and a toast asks the user to download again.
							File startPicFile = new File(filename);
							startPicFile.delete();
							mhHandler.post(new Runnable() {
								public void run() {
									if (chatAdapter != null) {
										int index = chatAdapter.indexOf(item);
										if (index >= 0) {
											chatAdapter.getItem(index).Send = 0;
										}
										chatAdapter.notifyDataSetChanged();
									}
									if (listView != null) {
										Toast.makeText(listView.getContext(), "下载错误 请重新下载", Toast.LENGTH_SHORT).show();
									}
								}
							});
					}
				});
				final File startPicFile = new File(filename);
				// Success is judged by the file existing at the target path after Download
				// returns.
				if (startPicFile.exists()) {
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							if (chatAdapter != null) {
								int index = chatAdapter.indexOf(item);
								// A row that has left the adapter is ignored.
								if (index < 0) {
									return;
								}
								chatAdapter.getItem(index).Send = 0;
								chatAdapter.notifyDataSetChanged();
								if (DownUrl != null) {
									chatAdapter.getDownEndPlay(listView, index,s);
								}
							} else {
								// With no adapter the downloaded file is played directly, without
								// checking DownUrl.
								try {
									FileInputStream fileInputStream = new FileInputStream(startPicFile);
									mSpeechController.play(fileInputStream, mSampleRate,s);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		}, false);
	}

}
