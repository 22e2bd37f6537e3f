/*
 * Shows one month's earning records for the logged-in user as a paged list, with the month's total
 * in a header label. onCreate checks the "Month" extra, builds the views, then loadData fetches
 * the first page with Integer.MAX_VALUE as the start id. Later pages start from the LogId of the
 * last loaded record, and a pull-to-refresh starts again from Integer.MAX_VALUE. Each response is
 * appended to logList, which the LogAdapter holds by reference, so bindList only has to notify it.
 * The footer view's visibility works as the busy flag that stops scrolling from starting a second
 * page load.
 */
package com.dalrotia.goddess.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.BuyLog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningReportDetailActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Records requested per call; a page shorter than this is taken as the last one and clears
	 * hasMore.
	 */
	private final static int PAGE_SIZE = 20;
	
	private LinearLayout btnBack;
	private TextView labTotal;
	
	private LinearLayout pnlWaiting, pnlEmpty;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private List<BuyLog> logList;
	/**
	 * Set false once a page returns fewer than PAGE_SIZE records, and back to true on a refresh;
	 * while false, scrolling loads nothing more.
	 */
	private boolean hasMore = true;
	private View footerWaiting = null;
	
	/**
	 * Read from the "Month" extra; the header shows month / 100 and month % 100, so 201405 would
	 * show 2014 and 5.
	 */
	private int month;
	
	private LogAdapter adapter = null;
	/**
	 * The one request in flight; loadData cancels it if it is still running before starting
	 * another.
	 */
	private AsyncTaskRequestAPI taskRequestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is invalid, no layout is set and nothing is loaded; the dialog from
		// getParameters ends the activity.
		if (getParameters()) {
			setContentView(R.layout.earning_report_detail);
			initView();
			
			pnlWaiting.setVisibility(View.VISIBLE);
			loadData(Integer.MAX_VALUE);
		}
	}
	
	/**
	 * Returns true for a positive month; otherwise it shows a dialog whose OK button finishes the
	 * activity, and returns false.
	 */
	private boolean getParameters(){
		boolean success = false;
		month = getIntent().getIntExtra("Month", 0);
		if (month <= 0){
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle(getString(R.string.alert_title));
			dlgBuilder.setMessage(getString(R.string.error_ParameterErr));
			dlgBuilder.setNeutralButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					EarningReportDetailActivity.this.finish();
				}
			});
			dlgBuilder.create().show();
		}
		else success = true;
		return success;
	}
	
	private void initView(){
		btnBack = (LinearLayout)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		labTotal = (TextView)findViewById(R.id.labTotal);
		// The total starts at 0 and is replaced once a response carries "Money".
		labTotal.setText(getString(R.string.goddess_earning_month_total, (month / 100), (month % 100), 0));
		
		pnlWaiting = (LinearLayout)findViewById(R.id.pnlWaiting);
		pnlEmpty = (LinearLayout)findViewById(R.id.pnlEmpty);
		
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.main_refresh_list);
		pullToRefreshListView.setVisibility(View.GONE);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(Integer.MAX_VALUE);
			}});
			
		pullToRefreshListView.onRefreshComplete();
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);
		// This footer's visibility marks a page load in progress: onFooterRefresh shows it, every
		// response hides it, and onScroll does nothing while it is shown.
		footerWaiting = getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);
		listView.addFooterView(footerWaiting);
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs only after the first page has built the adapter, while more pages may exist
				// and no page load is showing.
				if (adapter != null && hasMore && footerWaiting.getVisibility() == View.GONE && visibleItemCount >= 1){
					// 最后一屏前4条，如果可以见了就刷新
					int lastItemPosition = firstVisibleItem + visibleItemCount;
					// This fires at or past that position, so a fling that jumps past it, or a list
					// short enough to fit on one screen, still loads more.
					if (lastItemPosition >= totalItemCount - 4){
						onFooterRefresh(footerWaiting);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}});
	}
	
	/**
	 * Loads the page after the last record held, passing its LogId as the start id; with an empty
	 * list the start falls back to Integer.MAX_VALUE, the same as the first page.
	 */
	protected void onFooterRefresh(View view){
		if (adapter != null && adapter.getCount() > 0 && hasMore) {
			int lastId = Integer.MAX_VALUE;
			if (logList.size() > 0){
				lastId = logList.get(logList.size() - 1).LogId;
			}
			
			footerWaiting.setVisibility(View.VISIBLE);
			loadData(lastId);
		}
	}
	
	/**
	 * Shows the list when logList has records, else the empty panel; the adapter is created once
	 * and later just notified, because it wraps this same list object.
	 */
	private void bindList(){
		if (logList != null){
			pnlWaiting.setVisibility(View.GONE);
			
			if (logList.size() > 0){
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pnlEmpty.setVisibility(View.GONE);
				if (adapter != null) adapter.notifyDataSetChanged();
				else {
					adapter = new LogAdapter(logList);
					listView.setAdapter(adapter);
				}
			}
			else {
				pullToRefreshListView.setVisibility(View.GONE);
				pnlEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void loadData(int start){
		// A new load replaces any request still running, so a refresh and a page load are not both
		// in flight.
		if (taskRequestData != null && taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)){
			taskRequestData.cancel(true);
		}
		
		taskRequestData = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_earningreport_detail";
		request.addArgument("goddessId", UILApplication.getTicket().UserId);
		request.addArgument("month", month);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", start);
		
		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener(){
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// Skips all view work once the activity is finishing.
				if (!isFinishing()){
					pnlWaiting.setVisibility(View.GONE);
					footerWaiting.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
	
					// Server errors and bodies that do not start with "{" each show a toast and
					// leave the list as it was.
					if (response.Error != null) {
						Utility.showToast(EarningReportDetailActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					} 
					else if (!response.ResponseHTML.startsWith("{")){
						Utility.showToast(EarningReportDetailActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
					}
					else {
						try {
							JSONObject obj = new JSONObject(response.ResponseHTML);
						
							// A missing or null "result" leaves the list untouched; only "Money"
							// may still update.
							if (!obj.isNull("result")){
								List<BuyLog> logs = BuyLog.parseJsonArray(obj.getJSONArray("result"));
								if (logs != null) {
									// The first page received creates the list; a later
									// Integer.MAX_VALUE start is a refresh and replaces the old
									// records instead of appending.
									if (logList == null) logList = new ArrayList<BuyLog>();
									else {
										if (start == Integer.MAX_VALUE) {
											logList.clear();
											hasMore = true;
										}
									}
									logList.addAll(logs);
									bindList();
									// Checked after binding: 20 records keep hasMore true and 13
									// set it false, so the next scroll near the end loads nothing.
									if (logs.size() < PAGE_SIZE) {
										hasMore = false;
									}
								}
							}
							
							if (!obj.isNull("Money")){
								int money = obj.getInt("Money");
								labTotal.setText(getString(R.string.goddess_earning_month_total, (month / 100), (month % 100), money));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}
			}});
		
		taskRequestData.execute(request);
	}
	
	/**
	 * Read-only row adapter over the activity's logList; its add, remove, reload and clear helpers
	 * change that list directly and do not notify the view.
	 */
	protected class LogAdapter extends BaseAdapter {
		private List<BuyLog> list;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;

		public LogAdapter(List<BuyLog> list) {
			this.imageLoader = ImageLoader.getInstance();
			inflater = getLayoutInflater();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public BuyLog getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void reload(List<BuyLog> list) {
			this.list = list;
		}

		public void addItem(BuyLog item) {
			list.add(item);
		}

		public void removeItem(int position) {
			list.remove(position);
		}

		public List<BuyLog> getAllItem() {
			return list;
		}
		
		public void clear(){
			list.clear();
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so rows take no clicks or selection.
			return false;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final BuyLog item = list.get(position);
			ViewHolder holder;

			// Rows are recycled: a new view is inflated and its child views cached once in a
			// ViewHolder tag, and reused views read the holder back.
			if (view == null) {
				view = inflater.inflate(R.layout.item_earning_log_, null);
				holder = new ViewHolder();
				holder.labDate = (TextView) view.findViewById(R.id.labDate);
				holder.labName = (TextView) view.findViewById(R.id.labName);
				holder.labIntro = (TextView) view.findViewById(R.id.labIntro);
				holder.labMoney = (TextView) view.findViewById(R.id.labMoney);
				holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			holder.labName.setText(item.UserNick);
			holder.labIntro.setText(item.Intro);
			holder.labDate.setText(StringUtils.formatSmartDateTime(item.PayTime, "M月d日 HH:mm"));
			holder.labMoney.setText(getString(R.string.goddess_earning_money, item.Money));
			
			// With no icon URL the image view is left as it is.
			if (item.UserIcon != null) {
				imageLoader.displayImage(item.UserIcon, holder.imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
			}
			
			return view;
		}

		private class ViewHolder {
			TextView labDate, labName, labIntro, labMoney;
			ImageView imgIcon;
		}
	}

}
