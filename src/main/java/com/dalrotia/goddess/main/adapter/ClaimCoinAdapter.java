/*
 * Binds a list of coin-reward tasks to rows, each showing the task name, the reward amount and
 * either a progress text or a claim button. TaskProgress drives the row: 1 with Isclaim 0 shows
 * the button, 2 marks a claim in flight and 0 means claimed. A button tap reads the row position
 * from the button's tag and sends a reward request for that task. The response then sets the row's
 * state again and passes any claimed amount to the ClaimCoinLiener given at construction.
 */
package com.dalrotia.goddess.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.CoinTask;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimCoinAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<CoinTask> arrayList;
	private ClaimCoinLiener claimCoinLiener;

	public ClaimCoinAdapter(ArrayList<CoinTask> arrayList,
			ClaimCoinLiener claimCoinLiener) {
		this.arrayList = arrayList;
		this.claimCoinLiener = claimCoinLiener;
	}

	@Override
	public int getCount() {

		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.claim_listview_item, null);
			viewHold = new ViewHold();
			viewHold.txtinfo = (TextView) convertView
					.findViewById(R.id.txtinfo);
			viewHold.btnClaim = (Button) convertView
					.findViewById(R.id.btnClaim);

			viewHold.Name = (TextView) convertView.findViewById(R.id.txtName);
			viewHold.Content = (TextView) convertView
					.findViewById(R.id.txtContent);
			// The adapter itself is the listener, attached once when the row is inflated, because
			// the position is read from the button's tag rather than captured here.
			viewHold.btnClaim.setOnClickListener(this);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.Name.setText(arrayList.get(position).TaskName);
		String values = parent.getContext().getString(R.string.claim_coin);
		viewHold.Content
				.setText(String.format(values, "" + arrayList.get(position).Money));
		// Set on every bind because recycled row views move between positions, and onClick relies
		// on this tag being current.
		viewHold.btnClaim.setTag(position);
		// 任务已完成，并且可以领取奠币
		if (arrayList.get(position).TaskProgress == 1
				&& arrayList.get(position).Isclaim == 0) {
			viewHold.Content.setTextColor(Color.rgb(153, 153, 153));
			viewHold.btnClaim.setClickable(true);
			viewHold.btnClaim.setVisibility(View.VISIBLE);
			viewHold.txtinfo.setVisibility(View.GONE);
		} else {
			viewHold.txtinfo.setVisibility(View.VISIBLE);
			viewHold.btnClaim.setVisibility(View.GONE);
		}
		if (arrayList.get(position).Isclaim == 2) {
			viewHold.txtinfo.setTextColor(Color.rgb(153, 153, 153));
			viewHold.txtinfo.setText("" + arrayList.get(position).ProgressInfo);
		}
		else {
			viewHold.txtinfo.setTextColor(Color.rgb(153, 153, 153));
			viewHold.txtinfo.setText("" + arrayList.get(position).ProgressInfo);
		}
		return convertView;
	}

	/**
	 * Receives the amount from the server's claimMoney field after a successful claim.
	 */
	public interface ClaimCoinLiener {
		void SetCoinMoney(int money);
	}

	class ViewHold {
		public TextView Name;
		public TextView Content;
		public TextView txtinfo;
		public Button btnClaim;
	}

	/**
	 * The latest claim request. Each request's callback updates its own row.
	 */
	private AsyncTaskRequestAPI taskRequestTaskid;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClaim:
			int postion = (Integer) v.getTag();
			PostTask(v.getContext(), postion);
			break;
		}
	}

	private void PostTask(final Context context, final int positon) {
		// With no login ticket the tap does nothing: the row keeps its button and no request is
		// sent.
		if (UILApplication.getTicket() == null)
			return;
		// Setting 2 makes the row fail the TaskProgress == 1 test, so the next bind hides the
		// button and a second tap on the same task is not possible.
		arrayList.get(positon).TaskProgress = 2;
		notifyDataSetChanged();
		taskRequestTaskid = new AsyncTaskRequestAPI(context,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/market/receive_task_reward";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("taskId", arrayList.get(positon).TaskId);
		OnAsyncTaskEventListener taskRequestTaskidListener = new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (context == null)
					return;
				if (response.Error != null) {
					// Restoring 1 brings the claim button back so the user can retry, and the
					// server's message is shown as a toast.
					arrayList.get(positon).TaskProgress = 1;
					notifyDataSetChanged();
					Utility.showToast(context, response.Error.Message,
							Toast.LENGTH_LONG);
				} else if (response.ResponseHTML.startsWith("{")) {
					try {
						JSONObject obj = new JSONObject(response.ResponseHTML);
						// claimMoney may be missing or null; the row is still marked claimed, but
						// the listener is not called.
						if (!obj.isNull("claimMoney")) {
							int money = obj.getInt("claimMoney");
							claimCoinLiener.SetCoinMoney(money);
						}
						// Set only after the JSON parsed; a response with no error that does not
						// start with "{" leaves the row at 2 with its button hidden.
						arrayList.get(positon).TaskProgress=0;
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		taskRequestTaskid.setOnAsyncTaskListener(taskRequestTaskidListener);
		taskRequestTaskid.execute(request);

	}

}
