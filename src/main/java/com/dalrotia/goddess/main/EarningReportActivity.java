/*
 * Shows a paged list of monthly earning reports with the current balance and a total, plays a
 * falling-flakes animation and a sound on open, and lets the user apply to withdraw the balance.
 * onCreate builds the views and calls loadData with Integer.MAX_VALUE to fetch the first page.
 * Pull-to-refresh repeats that call, while scrolling near the end goes through onFooterRefresh,
 * which passes the last loaded ReportId as the start cursor. Each response is merged into logList,
 * the same list instance LogAdapter holds, so notifyDataSetChanged is enough to show appended
 * rows. The withdraw button checks the displayed balance, confirms through a dialog, posts the
 * request, then reloads the first page.
 */
package com.dalrotia.goddess.main;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.EarningReport;
import com.dalrotia.goddess.library.fragment.MessageDialog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.view.FlakeView;
import com.dalrotia.goddess.main.fragment.WithdrawCashDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningReportActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Sent as pageSize on every list request; a page with fewer reports than this ends paging.
	 */
	private static final int PAGE_SIZE = 12;

	private LinearLayout btnBack;
	private TextView labMoney;
	private TextView labTotalShenDou;
	private Button   btnWithdrawCash;
	private TextView btnAgreement;
	private ListView listView;
	private LinearLayout pnlWaiting;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Stays null until the first response carrying a result array; afterwards it is cleared or
	 * appended in place, never replaced, because the adapter shares this exact list.
	 */
	private List<EarningReport> logList;
	private AsyncTaskRequestAPI taskRequestData;
	private AsyncTaskRequestAPI taskRequestVip;
	/**
	 * Gates scroll-triggered loading: set false when a page comes back short, set true again only
	 * when a full reload clears the list.
	 */
	private boolean hasMore = true;
	/**
	 * Its visibility also marks a page request in flight: onScroll does nothing while it is shown,
	 * and every list response hides it again.
	 */
	private View footerWaiting = null;
	private LogAdapter adapter = null;
	
	 WithdrawCashDialog withdrawCashDialog;
	 /**
	  * False from confirming a withdrawal until that request's response arrives; while false the
	  * button shows a toast instead of opening another dialog.
	  */
	 private boolean ReportFlag = true; // 体现一次
	 FlakeView flakeView;
	 SoundPool sp;
	 private int music;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earning_report);
		
		// The sound id from load is played by the delayed runnable below, and the pool is released
		// in onDestroy.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(this, R.raw.diaoluo_da, 1);

		initView();
		
		// 放小礼物
		LinearLayout v=(LinearLayout)findViewById(R.id.earning_report_flact);
		flakeView = new FlakeView(this);
		v.addView(flakeView);
		
		// Half a second after creation, drops 150 flakes and plays the loaded sound once at full
		// volume, with no loop.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
					flakeView.addFlakes(150);
					sp.play(music, 1, 1, 0, 0, 1);
			}
		}, 500);
		// The waiting panel stays until the first response. Integer.MAX_VALUE as startId requests
		// the first page and makes the response replace the list rather than append to it.
		pnlWaiting.setVisibility(View.VISIBLE);
		loadData(Integer.MAX_VALUE);
	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnWithdrawCash = (Button)findViewById(R.id.btnWithdrawCash);
		btnWithdrawCash.setOnClickListener(this);
		labMoney = (TextView) findViewById(R.id.labMoney);
		labTotalShenDou = (TextView) findViewById(R.id.labTotalShenDou);
		btnAgreement = (TextView)findViewById(R.id.btnAgreement);
		btnAgreement.setOnClickListener(this);
		pnlWaiting = (LinearLayout) findViewById(R.id.pnlWaiting);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_refresh_list);
		// Kept hidden until bindList has at least one report to show.
		pullToRefreshListView.setVisibility(View.GONE);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData(Integer.MAX_VALUE);
					}
				});
		pullToRefreshListView.onRefreshComplete();
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);

		// Inflated without a parent and added before any adapter is set. It stays hidden except
		// while a further page loads.
		footerWaiting = getLayoutInflater().inflate(
				R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);
		listView.addFooterView(footerWaiting);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Before the first non-empty response there is no adapter, so scrolling cannot
				// trigger paging.
				if (adapter == null)
					return;
				if (hasMore) {
					if (footerWaiting.getVisibility() != View.GONE)
						return;
					if (visibleItemCount < 1)
						return;
					int pos = firstVisibleItem + visibleItemCount;
					// Loading triggers once the visible end reaches four rows before
					// totalItemCount, which also counts the header and footer rows. With 12
					// reports plus header and footer, that happens when firstVisibleItem +
					// visibleItemCount is 10 or more.
					if (pos >= totalItemCount - 4) {
						onFooterRefresh(footerWaiting);
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// Positions are shifted by one for the header row. A click on the footer maps past
				// the end of the list, where getItem returns null, so it is ignored.
				EarningReport report = adapter.getItem(position - 1);
				if (report == null)
					return;
				Intent i = new Intent(EarningReportActivity.this,
						EarningReportDetailActivity.class);
				i.putExtra("Month", report.Month);
				startActivity(i);
			}
		});

	}

	/**
	 * Pages by cursor: the last loaded ReportId becomes startId. For example, if the last row has
	 * ReportId 205, the next request asks for up to 12 reports starting from 205.
	 */
	protected void onFooterRefresh(View view) {
		if (adapter == null || adapter.getCount() <= 0)
			return;
		if (!hasMore)
			return;

		int logId = Integer.MAX_VALUE;
		if (logList.size() > 0) {
			logId = logList.get(logList.size() - 1).ReportId;
		}
		footerWaiting.setVisibility(View.VISIBLE);
		loadData(logId);
	}

	private void loadData(final int logId) {
		// A running request is cancelled, so a refresh supersedes a page load that is still in
		// flight and only the newer task's result is applied.
		if (taskRequestData != null
				&& taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestData.cancel(true);
		}
		taskRequestData = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_earningreport_list";
		request.addArgument("goddessId", UILApplication.getTicket().UserId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", logId);
		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing()) {
					pnlWaiting.setVisibility(View.GONE);
					footerWaiting.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					// Server errors are checked first; a body that does not start with "{" is then
					// reported as a network error instead of being parsed.
					if (response.Error != null) {
						Utility.showToast(EarningReportActivity.this,
								response.Error.Message, Toast.LENGTH_LONG);
					} else if (!response.ResponseHTML.startsWith("{")) {
						Utility.showToast(EarningReportActivity.this,
								R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					} else {
						JSONObject json;
						try {
							json = new JSONObject(response.ResponseHTML);
							if (!json.isNull("result")) {
								List<EarningReport> list = EarningReport
										.parseJsonArray(json
												.getJSONArray("result"));
								if (list != null) {
									// The first result creates the list even when it is a later
									// page. After that, only a startId of Integer.MAX_VALUE clears
									// the list and re-enables paging.
									if (logList == null) {
										logList = new ArrayList<EarningReport>();
									} else if (logId == Integer.MAX_VALUE) {
										logList.clear();
										hasMore = true;
									}
									logList.addAll(list);
									bindList();
									// Checked after binding. For example, 7 reports against a page
									// size of 12 stop any further loading.
									if (list.size() < PAGE_SIZE)
										hasMore = false;
								}
							}
							if (!json.isNull("Money")) {
								double Money = json.getDouble("Money");
								// This label text is also the balance that onClick parses back for
								// the withdrawal check.
								labMoney.setText(String.valueOf(Money));
							}
							if (!json.isNull("ShenDou")) {
								labTotalShenDou.setText(getString(R.string.goddess_earning_total_shendou
																,  json.getInt("ShenDou")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		taskRequestData.execute(request);
	}

	/**
	 * Creates the adapter once, on the first non-empty list, and only notifies it afterwards. An
	 * empty list leaves the pull-to-refresh list hidden.
	 */
	private void bindList() {
		if (logList != null) {
			pnlWaiting.setVisibility(View.GONE);
			if (logList.size() > 0) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new LogAdapter(logList);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	protected void onResume() {
		super.onResume();

	}

	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnWithdrawCash) {
			// The balance comes from the label text set in loadData, not from a stored field.
			double money = Double.parseDouble(labMoney.getText().toString());
			// A balance of 100 or more opens the withdraw dialog; anything less shows a message
			// dialog instead.
			if(money >= 100) {
				if(ReportFlag) {
					withdrawCashDialog = new WithdrawCashDialog(this, money, R.style.MyDialog
																			, new View.OnClickListener() {
																					@Override
																					public void onClick(View v) {
																						// The flag is cleared before the request is sent, so
																						// repeated taps are blocked until loadUserReport's
																						// callback sets it back.
																						ReportFlag = false;
																						withdrawCashDialog.dismiss();
																						loadUserReport();
																					}
																				});
					withdrawCashDialog.show();
					// Both dialogs are sized to the screen width minus 40dp, with height fitted to
					// their content.
					withdrawCashDialog.getWindow().setLayout(
							getWindowManager().getDefaultDisplay().getWidth()
									- Utility.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT); 
				} else {
					Utility.showToast(getApplicationContext(), "提交中", Toast.LENGTH_LONG);
				}
			} else {
				MessageDialog dialog = new MessageDialog(
						this, getString(R.string.goddess_earning_lessthen100),R.style.MyDialog);
				dialog.show();
				dialog.getWindow().setLayout(
						getWindowManager().getDefaultDisplay().getWidth()
								- Utility.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else if(v == btnAgreement) {
			Intent intent = new Intent(EarningReportActivity.this, EarningAgreementActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 最后申请提现
	 */
	private void loadUserReport() {
		// Without a ticket no request is made.
		if (UILApplication.getTicket() == null)
			return;
		if (taskRequestVip != null
				&& taskRequestVip.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestVip.cancel(true);
		}
		taskRequestVip = new AsyncTaskRequestAPI(this,
				UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/apply_withdraw";
		request.addArgument("userId", UILApplication.getTicket().UserId);
		taskRequestVip.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			public void OnPostExecute(ResponsePacket response) {
				// Reset first, whatever the outcome, even when the activity is finishing.
				ReportFlag = true;
				if (!isFinishing()) {
					if (response.Error != null) {
						Utility.showToast(EarningReportActivity.this,
								response.Error.Message, Toast.LENGTH_LONG);
					} else {
						// Success is assumed only when the body starts with "{"; the first page is
						// then reloaded to refresh the balance and the statuses.
						if (response.ResponseHTML.startsWith("{")) {
							Utility.showToast(getApplicationContext(), "体现成功", Toast.LENGTH_LONG);
							loadData(Integer.MAX_VALUE);
						}
					}
				}
			}
		});
		taskRequestVip.execute(request);
	}

	protected void onDestroy() {
		// Releases the SoundPool created in onCreate when the activity is destroyed.
		if (sp != null) {
			sp.release();
		}
		super.onDestroy();
	}

	/**
	 * Renders each report as a month label, a "+" amount and a coloured status. It works on the
	 * list reference it was given, so changes to logList show after notifyDataSetChanged.
	 */
	protected class LogAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<EarningReport> list;

		public LogAdapter(List<EarningReport> list) {
			this.inflater = getLayoutInflater();
			this.list = list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public EarningReport getItem(int position) {
			// Returns null for positions at or past the end, such as the footer row, instead of
			// throwing.
			return position < list.size() ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public void reload(List<EarningReport> list) {
			this.list = list;
		}

		public void addItem(EarningReport item) {
			this.list.add(item);
		}

		public void removeItem(int index) {
			this.list.remove(index);
		}

		public List<EarningReport> getAllItem() {
			return this.list;
		}

		public void clear() {
			this.list.clear();
		}
		

		private class ViewHolder {
			public TextView labMonth;
			TextView labMoney;
			TextView labStatus;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder itemHolder = null;
			EarningReport report = list.get(position);
			// Views are recycled through ViewHolder tags, so every branch below must set the text
			// it needs.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_earning_report, null);
				itemHolder = new ViewHolder();
				itemHolder.labMonth = (TextView)convertView.findViewById(R.id.labMonth);
				itemHolder.labMoney = (TextView)convertView.findViewById(R.id.labMoney);
				itemHolder.labStatus = (TextView)convertView.findViewById(R.id.labStatus);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ViewHolder) convertView.getTag();
			}
			
			// Month is compared as text with the current year and month in yyyyMM form. For
			// example, "201703" shows as "本月" during that month, and otherwise as "2017年03月",
			// split after the fourth character.
			if(report.Month.toString().equals(StringUtils.formatDateTime(new Date(System.currentTimeMillis()), "yyyyMM"))) {
				itemHolder.labMonth.setText("本月");
			} else {
				itemHolder.labMonth.setText(report.Month.toString().substring(0,4)+"年"+report.Month.toString().substring(4)+"月");
			}
			itemHolder.labMoney.setText("+"+report.Money);
			// Status 0 to 3 each set a label and a colour; any other value leaves whatever text
			// and colour the recycled view last had.
			switch(report.Status) {
				case 0: 
					itemHolder.labStatus.setText("未结算");
					itemHolder.labStatus.setTextColor(Color.rgb(3, 174, 43));
					break;
				case 1: 
					itemHolder.labStatus.setText("待提现");
					itemHolder.labStatus.setTextColor(getResources().getColor(R.color.color_red));
					break;
				case 2: 
					// WithdrawTime is taken as epoch milliseconds and shown as month and day
					// inside the parentheses.
					if(report.WithdrawTime != null) {
						itemHolder.labStatus.setText("已提现("+StringUtils.formatDateTime(new Date(report.WithdrawTime),
																								"M月d日)"));
					} else {
						itemHolder.labStatus.setText("已提现");
					}
					itemHolder.labStatus.setTextColor(getResources().getColor(R.color.color_gray));
					break;
				case 3:
					itemHolder.labStatus.setText("提现处理中");
					itemHolder.labStatus.setTextColor(getResources().getColor(R.color.color_gray));
					break;
			}
				
			return convertView;
		}
		
	}
}
