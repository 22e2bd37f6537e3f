package com.dalrotia.goddess.chat;

import com.boyaa.speech.SpeechController;
import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.trans.UploadFile;
import com.dalrotia.goddess.library.util.ApiUtils;

import org.junit.Before;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.ChatApi;

/** Helpers of the chat tests: the chat screen opened from a goddess's page, its lists, and another user's requests. */
public abstract class ChatAppTest extends AppTest {

	/** The chat's process-wide statics as a new process has them. */
	@Before
	public void freshChatStatics() throws InterruptedException {
		SpeechController.getInstance().setSpeechListener(null); // nothing of an earlier test plays on
		SpeechController.getInstance().stopPlay();
		SpeechController.getInstance().stopRecord();
		Thread.sleep(100);
		BaseAcitivity.VoicesFlag = true;
		CatMainFragmentActivity.FristFlagMessageGoddess = true;
		CatMainFragmentActivity.LobbyFlag = false;
		ChatSendBrocast.flag = false;
		SendPrivateSendBrocast.flag = false;
		ChatPrivateToUserAcitivity.PrivatetoUser = "";
	}

	/** The stub server's chat state. */
	protected ChatApi chat() {
		return ChatApi.of(server);
	}

	/** Opens goddess goddessId's page, logs userId in (0: nobody) and taps the arc menu's "聊天". */
	protected CatMainFragmentActivity openChat(int goddessId, int userId) throws Exception {
		app().getSharedPreferences("GuideLgoin", 0).edit().putInt("Type", 3).commit();
		Activity main = openGoddess(goddessId);
		idleFor(600); // the home screen's login task check runs before the login
		if (userId > 0) loginAs(userId);
		withTag(main.getWindow().getDecorView(), "chat").performClick();
		return next(main);
	}

	/** The contents of a chat list's rows. */
	protected static List<String> contents(ChatAdapter adapter) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) result.add(adapter.getItem(i).Content);
		return result;
	}

	/** The view the list's adapter makes for a row, with its listeners. */
	protected static View row(android.widget.AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static ChatLog last(ChatAdapter adapter) {
		return adapter.getItem(adapter.getCount() - 1);
	}

	/** A signed multipart upload as the app makes it, for what another user sends; returns the body. */
	protected static String upload(String api, String field, File file, Object... arguments) {
		RequestPacket request = packet(api, arguments);
		request.uploadFile = new UploadFile(file.getAbsolutePath(), field, "application/octet-stream");
		final String[] body = new String[1];
		new TransServer(UILApplication.getWebServerHost()).uploadWidthSocket(request, answer(body));
		return body[0];
	}

	private static RequestPacket packet(String api, Object... arguments) {
		RequestPacket request = new RequestPacket();
		request.api = api;
		for (int i = 0; i < arguments.length; i += 2) request.addArgument((String) arguments[i], arguments[i + 1]);
		ApiUtils.packagingArgument(request);
		return request;
	}

	private static ResponseHandler answer(final String[] body) {
		return new ResponseHandler() {
			@Override
			public void onReceive(Object sender, RequestPacket request, String response) {
				body[0] = response;
			}

			@Override
			public void onError(Object sender, RequestPacket request, Exception exception) {
				throw new IllegalStateException(exception);
			}
		};
	}

	/** A signed request to the server as the app makes it, for what another user does; returns the body. */
	protected static String call(String api, Object... arguments) {
		final String[] body = new String[1];
		new TransServer(UILApplication.getWebServerHost()).request(packet(api, arguments), answer(body));
		return body[0];
	}
}
