/*
 * Shows the user's payment history as a paged, pull-to-refresh list whose rows expand to show
 * details. loadData asks for one page of up to 20 entries, keyed by startId. Integer.MAX_VALUE
 * asks for the first page and clears the list when the response arrives; any other value is the
 * LogId of the last entry already shown. Pages are appended to one shared logList that the adapter
 * reads directly, and hasMore turns false once a page comes back short. Scrolling near the end
 * loads the next page, and the visible footer spinner guards against requesting twice.
 */
package com.dalrotia.goddess.main;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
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
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.PayLog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLogActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Also the threshold for hasMore: a page with fewer than 20 entries is taken as the last one.
	 */
	private static final int PAGE_SIZE = 20; //每页加载20条
	
	private LinearLayout btnBack;
	private LinearLayout pnlWaiting; //正在加载
	private LinearLayout pnlEmpty;	//为空提示
	private PullToRefreshListView pullToRefreshListView;	//下拉刷新
	private ListView listView;				//数据显示列表
    /**
     * Its visibility doubles as a flag. While it is shown, a next-page load is in flight and the
     * scroll listener will not start another.
     */
    private View footerWaiting = null;		//下拉控件等待界面
    
	private AsyncTaskRequestAPI taskRequestData;	//异步数据传输对象
	
    /**
     * Reset to true on each first-page response and set to false after a short page. No next-page
     * load starts while it is false.
     */
    private boolean hasMore = true;
    /**
     * Stays null until the first successful response. After that the same list object is cleared
     * and refilled, never replaced, because the adapter holds this reference.
     */
    private List<PayLog> logList;
	private LogAdapter adapter = null;		//连接显示列表对象
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_log);
		
		initView();
		
		// Shown until the first response arrives, which hides it whatever the outcome.
		pnlWaiting.setVisibility(View.VISIBLE);
		
		//初始化载入列表
		loadData(Integer.MAX_VALUE);
		
	}
	
	/**初始化界面**/
	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		pnlWaiting = (LinearLayout) findViewById(R.id.pnlWaiting);
        pnlEmpty = (LinearLayout) findViewById(R.id.pnlEmpty);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_refresh_list);
        // Kept hidden until bindList has at least one entry to show.
        pullToRefreshListView.setVisibility(View.GONE);
        
		//绑定下拉刷新事件
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Pulling down reloads from the first page, which discards all loaded pages when the
			// response arrives.
			@Override	public void onRefresh(PullToRefreshBase<ListView> refreshView) { loadData(Integer.MAX_VALUE); }
			
		});
		pullToRefreshListView.onRefreshComplete();
		
		//获取内置的listview
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);

		//添加底部菜单进度条
		footerWaiting = this.getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		// The footer stays in the list at all times; only its visibility changes.
		footerWaiting.setVisibility(View.GONE);
		listView.addFooterView(footerWaiting);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
         	//当滑动状态改变时被调用
         	public void onScrollStateChanged(AbsListView view, int scrollState) {
         	}
         	//当滑动时被调用
         	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {             		
     			//数据适配器存在并还有更多内容
     			if (adapter!=null && hasMore && footerWaiting.getVisibility()==View.GONE && visibleItemCount>=1)
     			{
     				//当最后可见的Item接近列表末尾时，加载更多
     				int nEnd = firstVisibleItem + visibleItemCount;
     				// Example: with totalItemCount 21, loading starts once firstVisibleItem +
     				// visibleItemCount reaches 17, for example first item 11 with 6 visible, four
     				// rows before the end.
     				if (nEnd >= totalItemCount - 4) {         				
     					//加载更多
     					onFooterRefresh(footerWaiting);
     				}
     			}
         	}
        });
	}

	//footer被主动加载
	protected void onFooterRefresh(View view) {
		// Requires a bound adapter that has rows, so an empty first page never leads to paging.
		if (adapter!=null && adapter.getCount()>0 && hasMore) {
			//读取最后一条记录
			int lastid = Integer.MAX_VALUE;
			// The last entry's LogId becomes startId for the next request.
			if (logList.size()>0) lastid = logList.get(logList.size() - 1).LogId;

			// Set visible before the request so the scroll listener stops triggering until the
			// response hides it again.
			footerWaiting.setVisibility(View.VISIBLE);

			//调用异步任务类加载下一页数据
			loadData(lastid);
		}
	}

	/**绑定主列表**/
	private void bindList(){
		// Does nothing before the first response. After that it shows either the list or the empty
		// panel.
		if (logList!=null){
			pnlWaiting.setVisibility(View.GONE);
			if (logList.size()>0){
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pnlEmpty.setVisibility(View.GONE);
				//绑定列表内容
				if (adapter!=null)
					adapter.notifyDataSetChanged(); //数据更新，自动重绘Listview
				else {
					// Created once. Later pages reuse it through notifyDataSetChanged, which works
					// only because logList is changed in place.
					adapter = new LogAdapter(logList);
					listView.setAdapter(adapter);
				}
			}
			else{
				pullToRefreshListView.setVisibility(View.GONE);
				pnlEmpty.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**重写onResume事件**/
    protected void onResume(){
        super.onResume();
    }
	
	@Override
	public void onClick(View v) {
		if (v==btnBack){
			PayLogActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**加载Log列表数据**/
	private void loadData(final int lastId){
		//如果上次任务还在运行，则取消
		if (taskRequestData != null && taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)) {
    		taskRequestData.cancel(true);
    	}
    	
		//创建异步任务请求对象
		taskRequestData = new AsyncTaskRequestAPI(this, UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_paylog_list";
		// Without a ticket the request is sent with no userId argument.
		if (UILApplication.getTicket()!=null)
			request.addArgument("userId", UILApplication.getTicket().UserId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", lastId);
		
		//对等待后事件反应
		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener(){
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// Skips every view update once the activity is finishing.
				if (! isFinishing()){
					// Both spinners and the pull-to-refresh state are reset before any outcome,
					// errors included, so a failed load can be retried by scrolling or pulling
					// again.
					pnlWaiting.setVisibility(View.GONE);
					footerWaiting.setVisibility(View.GONE);
					pullToRefreshListView.onRefreshComplete();
					
					if (response.Error != null) {
						Utility.showToast(PayLogActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					}
					else {
						// Any body that does not begin with a JSON object brace is treated as a
						// network error.
						if (! response.ResponseHTML.startsWith("{")){
							Utility.showToast(PayLogActivity.this, R.string.error_NetWorkErr, Toast.LENGTH_LONG);
						}
						else {
							try{
								JSONObject obj = new JSONObject(response.ResponseHTML);
								// A missing or null result, or a null parsed list, leaves logList
								// and hasMore untouched.
								if (!obj.isNull("result")){
									List<PayLog> temp = PayLog.parseJsonArray(obj.getJSONArray("result"));
									if (temp != null){
										//载入原来列表
										if (logList==null)
											logList = new ArrayList<PayLog>();
										else if (lastId == Integer.MAX_VALUE) {
											// A first-page response replaces the old entries and
											// allows paging again.
											logList.clear();  //同步时清列表
											hasMore = true;
										}
										logList.addAll(temp); //加入最新列表
										bindList();
										
										// Example: a page of 7 entries ends paging until the next
										// refresh. Exactly 20 keeps it on; if nothing follows, the
										// next request returns an empty page, which turns it off.
										if (temp.size() < PAGE_SIZE)
											hasMore = false;
									}
									
								}
							}
							catch(JSONException e){
								// Parse failures are only logged. The spinners are already hidden,
								// so the screen keeps its previous content.
								e.printStackTrace();
							}
						}						
					}
				}
			}
		});
		//执行这个异步任务
		taskRequestData.execute(request);
	}
	
	
	//
	//数据显示列表对象
	//
	protected class LogAdapter extends BaseAdapter implements View.OnClickListener {

		/**
		 * This is the same object as logList, so entries appended by loadData appear after
		 * notifyDataSetChanged.
		 */
		private List<PayLog> list;
		/**
		 * Expanded state for each entry, keyed by LogId rather than row position, so it survives
		 * view recycling and refreshes. A missing key means collapsed.
		 */
		private Map<Integer, Boolean> expandMap = new HashMap<Integer, Boolean>();
		
		private LayoutInflater inflater = PayLogActivity.this.getLayoutInflater();
		private Drawable arrow_r;
		private Drawable arrow_d;
		
		public LogAdapter(List<PayLog> list){
			this.list = list;
			arrow_r = getResources().getDrawable(R.drawable.icon_arrow_r);
			arrow_d = getResources().getDrawable(R.drawable.icon_arrow_d);
		}

		@Override public int getCount() { return list==null ? 0 : list.size(); }
		/**
		 * A position past the end returns null instead of throwing.
		 */
		@Override public PayLog getItem(int position) { return position<list.size() ? list.get(position) : null; }
		@Override public long getItemId(int position) { return position; }

		/**
		 * Swaps the list the adapter reads but does not call notifyDataSetChanged.
		 */
		public void reload(List<PayLog> list){ this.list = list; }
		public void addItem(PayLog item) { list.add(item); }
		public void removeItem(int index){ list.remove(index); }
		public List<PayLog> getAllItem(){ return list; }
		public void clear(){ list.clear(); }

		/**
		 * Rows are never clickable as list items. Taps are handled by each row's pnlLog click
		 * listener instead.
		 */
		@Override public boolean isEnabled(int position){
			return false;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PayLog item = list.get(position);
			ViewHolder holder;

			//取得下拉列表节点
			if (convertView == null) {
				// A new row is inflated and its views are cached in a ViewHolder. A recycled row
				// takes the cached views from its tag.
				convertView = inflater.inflate(R.layout.item_pay_log, null);
				
				holder = new ViewHolder();
				holder.pnlLog = (LinearLayout) convertView.findViewById(R.id.pnlLog);
				
				holder.labDate = (TextView) convertView.findViewById(R.id.labDate);
				holder.labType = (TextView) convertView.findViewById(R.id.labType);
				holder.labMoney = (TextView) convertView.findViewById(R.id.labMoney);
				
				holder.labOrderNo = (TextView) convertView.findViewById(R.id.labOrderNo);
				holder.labTime = (TextView) convertView.findViewById(R.id.labTime);
				holder.labAccount = (TextView) convertView.findViewById(R.id.labAccount);
				holder.labRealMoney= (TextView) convertView.findViewById(R.id.labRealMoney);
				holder.pnlLogDetail = (LinearLayout) convertView.findViewById(R.id.pnlLogDetail);
				
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
				
				//设置标签
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			//设置节点中的内容
			holder.labDate.setText(StringUtils.formatDateTime(item.PayTime, "yyyy-MM-dd"));
			holder.labType.setText(item.Platform);
			// The coin amount is wrapped in a red font tag and rendered through Html.fromHtml.
			holder.labMoney.setText(Html.fromHtml("<font color=\"#e53736\">" + item.ShenBi + "</font>神币"));
			holder.labOrderNo.setText("订单号：" + item.LogId);
			holder.labAccount.setText("充值账号："+item.BuyerAccount);
			holder.labTime.setText("详细时间："+StringUtils.formatDateTime(item.PayTime, "yyyy-MM-dd HH:mm:ss"));
			holder.labRealMoney.setText(Html.fromHtml("充值金额：" + "<font color=\"#e53736\">" + item.Money + "</font>元"));
			
			// The entry is stored on pnlLog so the shared click handler can tell which LogId was
			// tapped.
			holder.pnlLog.setTag(item);
			holder.pnlLog.setOnClickListener(this);
			// containsKey guards the Boolean unboxing. Both branches set the detail visibility and
			// the arrow, because a recycled row may still show another entry's state.
			if (expandMap.containsKey(item.LogId) && expandMap.get(item.LogId) == true){
				holder.pnlLogDetail.setVisibility(View.VISIBLE);
				holder.imgArrow.setImageDrawable(arrow_d);
			}
			else{
				holder.pnlLogDetail.setVisibility(View.GONE);
				holder.imgArrow.setImageDrawable(arrow_r);
			}
			
			
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.pnlLog:
				// pnlLogDetail is looked up from pnlLog's parent, so it sits beside pnlLog in the
				// row, while the arrow is found inside pnlLog.
				View pnlLog = (View) v.getParent();
				ImageView imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
				LinearLayout pnlLogDetail = (LinearLayout) pnlLog.findViewById(R.id.pnlLogDetail);

				PayLog temp = (PayLog) v.getTag();
				// Flips the stored state and updates the visible row directly without rebinding.
				// getView reads the same map when the row is redrawn.
				if (expandMap.containsKey(temp.LogId) && expandMap.get(temp.LogId) == true){
					pnlLogDetail.setVisibility(View.GONE);
					imgArrow.setImageDrawable(arrow_r);
					expandMap.put(temp.LogId, false);
				}
				else{
					pnlLogDetail.setVisibility(View.VISIBLE);
					imgArrow.setImageDrawable(arrow_d);
					expandMap.put(temp.LogId, true);
				}
				break;
			}
			
		}

		/**
		 * Caches a row's views in the row's tag so getView avoids repeated findViewById calls.
		 */
		private class ViewHolder {
			LinearLayout pnlLog; //log
			LinearLayout pnlLogDetail;	//log展开
			TextView labDate;	//日期
			TextView labType;	//充值平台
			TextView labMoney;	//神币
			TextView labOrderNo;	//订单号
			TextView labAccount;	//充值账号
			TextView labTime;	//详细时间
			TextView labRealMoney;
			ImageView imgArrow; //箭头
		}
	}
	
	
}
