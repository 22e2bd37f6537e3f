/*
 * Lists the new-user coin tasks from "/market/get_newuser_task_list" and shows the signed-in
 * user's coin balance. Tasks are appended to arrayList, which ClaimCoinAdapter was built around,
 * and the list redraws through notifyDataSetChanged. The adapter reports claimed coins back
 * through SetCoinMoney, which adds them to the ticket's Money and refreshes the balance text.
 */
package com.dalrotia.goddess.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.CoinTask;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.adapter.ClaimCoinAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimCoinAcivity extends Activity implements ClaimCoinAdapter.ClaimCoinLiener, View.OnClickListener{

	private LinearLayout btnBack;
	private ListView listView;
	private TextView txtCoin;
	
	/**
	 * Shared with the adapter; responses append to it and never replace it.
	 */
	private ArrayList<CoinTask> arrayList;
	private ClaimCoinAdapter adapter;
	private AsyncTaskRequestAPI taskRequestClaim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.main_claim_coin);
		
		InitView();
		GetClaimCoin();
		
	}
	
	private void InitView()
	{
		listView = (ListView)findViewById(R.id.listview);
		txtCoin = (TextView)findViewById(R.id.txtCoin);
		// With no ticket the balance text is left as it is in the layout.
		if(UILApplication.getTicket() != null)
			txtCoin.setText(""+UILApplication.getTicket().Money);
		arrayList = new ArrayList<>();
		btnBack= (LinearLayout)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		adapter = new ClaimCoinAdapter(arrayList, this);
		listView.setAdapter(adapter);

	}
	
	private void GetClaimCoin()
	{
		// Without a ticket no request is sent and the list stays empty.
		if(UILApplication.getTicket() != null)
		{
			// A request still running is cancelled before a new one starts.
			if (taskRequestClaim != null && taskRequestClaim.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskRequestClaim.cancel(true);
			}
			taskRequestClaim = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());

			RequestPacket request = new RequestPacket();
			request.api = "/market/get_newuser_task_list";
			request.addArgument("userId", UILApplication.getTicket().UserId);

			taskRequestClaim.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

				@Override
				public void OnPostExecute(ResponsePacket response) {
					if (!isFinishing()) 
					{
						if (response.Error != null) {
							Utility.showToast(ClaimCoinAcivity.this, response.Error.Message, Toast.LENGTH_LONG);
						} else {
							// A body that is not a JSON object is ignored without a toast, unlike
							// server errors.
							if (response.ResponseHTML.startsWith("{")) {
								try {
									JSONObject jsonObject = new JSONObject(response.ResponseHTML);				
									if (!jsonObject.isNull("result")) 
									{
										// "result" is read as a string for CoinTask to parse; a
										// JSONException is only logged.
										ArrayList<CoinTask> Cointasks= CoinTask.parseJsonArrary(jsonObject.getString("result"));
										if (Cointasks != null) 
										{
											arrayList.addAll(Cointasks);
											adapter.notifyDataSetChanged();
										}
									}
								} 
								catch (JSONException e) 
								{
									e.printStackTrace();
								}

							}
						}
					}
				}
			});
			taskRequestClaim.execute(request);
		}
	}

	/**
	 * Called by ClaimCoinAdapter through ClaimCoinLiener; the amount is added to the shared
	 * ticket, e.g. a balance of 50 plus 10 shows 60.
	 */
	@Override
	public void SetCoinMoney(int money) 
	{
		UILApplication.getTicket().Money+= money;
		txtCoin.setText(""+UILApplication.getTicket().Money);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		}		
	}
}
