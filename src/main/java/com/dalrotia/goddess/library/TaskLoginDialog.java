/*
 * Shows a daily login reward dialog with one cell per CoinTask, laid out in two rows and styled by
 * day and claim state. On OK it posts today's task to the server's reward endpoint through
 * AsyncTaskRequestAPI. On a JSON-object reply it shows a success toast and closes; on a server
 * error it shows the error message and stays open. InitView fills both rows through CreatItem,
 * which shares the postion cursor across calls.
 */
package com.dalrotia.goddess.library;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.library.entity.CoinTask;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskLoginDialog extends Dialog implements View.OnClickListener {
	private LinearLayout layout01, layout02;
	/**
	 * Index of today's task; it picks the highlighted cell and the taskId that is claimed.
	 */
	private int todayIndex = 0;
	/**
	 * Cursor shared by both CreatItem calls, so the second row continues from where the first
	 * stopped; it is never reset.
	 */
	private int postion = 0;
	private ArrayList<CoinTask> arrayList;
	private TextView Title, Content;
	private Button btnOk;
	private AsyncTaskRequestAPI taskRequestTaskid;
	private Boolean allExpired;

	public TaskLoginDialog(Context context, int theme, ArrayList<CoinTask> arrayList, Boolean AllExpired, int todayindex) {
		super(context, theme);
		this.arrayList = arrayList;
		this.allExpired = AllExpired;
		this.todayIndex = todayindex;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_dialog_tasklogin);
		InitView();
	}

	private void InitView() {
		layout01 = (LinearLayout) findViewById(R.id.Layout01);
		layout02 = (LinearLayout) findViewById(R.id.Layout02);
		btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);
		CreatItem(layout01, 4);
		// A list of 7 gives 4 + 3 cells (indices 0–3, then 4–6); any other size asks for 4 + 4
		// cells.
		if ((arrayList.size() - 4) == 3) {
			CreatItem(layout02, 3);
		} else {
			CreatItem(layout02, 4);
		}

	}

	private void CreatItem(LinearLayout linearLayout, int m) {
		for (int i = 0; i < m; i++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_login_task_item, null);
			TextView txttitle = (TextView) view.findViewById(R.id.txtTitle);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
			ImageView imgclaim0 = (ImageView) view.findViewById(R.id.imgclaim0);
			ImageView imgclaim1 = (ImageView) view.findViewById(R.id.imgclaim1);
			ImageView task_coin = (ImageView) view.findViewById(R.id.task_coin);
			TextView coin = (TextView) view.findViewById(R.id.coin);
			txttitle.setText(arrayList.get(postion).TaskName);
			// The coin amount is shown with a currency suffix appended.
			coin.setText(arrayList.get(postion).Money + "神币");
			// Today's cell takes precedence over its Isclaim value: checked background, coin icon,
			// both claim marks hidden.
			if (postion == todayIndex) {
				imgclaim0.setVisibility(View.INVISIBLE);
				imgclaim1.setVisibility(View.INVISIBLE);
				task_coin.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(R.drawable.lgoin_task_item_background_check);
			} else {
				// Isclaim 1 shows imgclaim1 on the checked background, 2 shows imgclaim0 on the
				// unchecked one, and any other value shows the coin icon unchecked.
				if (arrayList.get(postion).Isclaim == 1) {
					imgclaim0.setVisibility(View.INVISIBLE);
					imgclaim1.setVisibility(View.VISIBLE);
					task_coin.setVisibility(View.INVISIBLE);
					layout.setBackgroundResource(R.drawable.lgoin_task_item_background_check);
				} else if (arrayList.get(postion).Isclaim == 2) {
					layout.setBackgroundResource(R.drawable.lgoin_task_item_background_uncheck);
					imgclaim0.setVisibility(View.VISIBLE);
					imgclaim1.setVisibility(View.INVISIBLE);
					task_coin.setVisibility(View.INVISIBLE);
				} else {
					layout.setBackgroundResource(R.drawable.lgoin_task_item_background_uncheck);
					imgclaim0.setVisibility(View.INVISIBLE);
					imgclaim1.setVisibility(View.INVISIBLE);
					task_coin.setVisibility(View.VISIBLE);
				}
			}

			linearLayout.addView(view);
			postion++;
		}

	}

	private void PostTask(final Context context) {
		// Without a ticket no request is sent and the user gets no feedback.
		if (UILApplication.getTicket() != null) {
			// A still-running earlier claim is cancelled before a new one is created, so the field
			// tracks only the latest request.
			if (taskRequestTaskid != null && taskRequestTaskid.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestTaskid.cancel(true);
			}
			taskRequestTaskid = new AsyncTaskRequestAPI(context, UILApplication.getWebServerHost());
			RequestPacket request = new RequestPacket();
			request.api = "/market/receive_task_reward";
			request.addArgument("userId", UILApplication.getTicket().UserId);
			request.addArgument("taskId", arrayList.get(todayIndex).TaskId);
			taskRequestTaskid.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
				@Override
				public void OnPostExecute(ResponsePacket response) {
					if (context != null) {
						if (response.Error != null) {
							// On a server error, today's TaskProgress is set to 1, the message is
							// toasted and the dialog stays open.
							arrayList.get(todayIndex).TaskProgress = 1;
							Utility.showToast(context, response.Error.Message, Toast.LENGTH_LONG);
						} else if (response.ResponseHTML.startsWith("{")) {
							ArrayList<CoinTask> list = new ArrayList<CoinTask>();
							try {
								JSONObject obj = new JSONObject(response.ResponseHTML);
								int claimMoney = 0;
								if (!obj.isNull("claimMoney")) {
									claimMoney = obj.getInt("claimMoney");
								}
								// A JSONException skips the toast and the dismiss, leaving the
								// dialog open.
								Utility.showToast(getContext(), "领取成功", Toast.LENGTH_LONG);
								TaskLoginDialog.this.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			taskRequestTaskid.execute(request);
		}
	}

	@Override
	public void onClick(View v) {
		// OK claims today's reward; the dialog closes once the server grants it.
		if (v.getId() == R.id.btnOK) {
			PostTask(getContext());
		}

	}
	

	
}
