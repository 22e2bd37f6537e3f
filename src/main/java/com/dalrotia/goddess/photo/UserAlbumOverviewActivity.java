/*
 * Shows the photos a user bought or favorited in one album as a grid, loading them from the web
 * API 20 at a time. onCreate checks the AlbumId and Type intent extras, then loads the first page
 * with Integer.MAX_VALUE as the start id. Scrolling near the end calls onFooterRefresh, which
 * passes the last photo's OrderId as the next start id. AsyncTaskLoad fetches a page in the
 * background and onPostExecute merges it into dataList. The visible progress bar marks a load in
 * flight, and hasMore stops paging after a short page. Tapping a photo opens the browser screen
 * with the whole list.
 */
package com.dalrotia.goddess.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ArraryPhoto;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.photo.adapter.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumOverviewActivity extends BaseAcitvity implements View.OnClickListener {
	// 返回和标题
	private LinearLayout btnBack;
	private TextView labTitle;
	private ProgressBar progHeader; // 刷新之类的
	private String albumName;

	// 列表
	private static final int PAGE_SIZE = 20;
	private PullToRefreshListView pullToRefreshListView;
	private PhotoGridAdapter adapter;
	private List<Photo> dataList;
	private GridView listView;

	private AsyncTaskLoad taskLoadData; // 获得相册列表

	/**
	 * Stays 0 when no user is logged in, and 0 is still sent to the server.
	 */
	private int userId = 0;
	private int type = 0;
	private int albumId = 0;
	/**
	 * Cleared in onPostExecute when a page returns fewer than PAGE_SIZE photos; loadData sets it
	 * back to true.
	 */
	private boolean hasMore=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_user_album_overview);
		if(UILApplication.getTicket()!=null){
			userId=UILApplication.getTicket().UserId;
		}
		// Nothing is loaded for bad parameters; the dialog's button finishes the activity.
		if (getParameters()) {
			// 初始列表
			initView();
			// 显示刷新状态
			progHeader.setVisibility(View.VISIBLE);
			// 执行读取
			loadData(Integer.MAX_VALUE);
		}
	}

	// 获得参数
	private boolean getParameters() {
		boolean isOk = false;

		// 获得当前传过来的type:2为收藏，其它为购买
		Intent intent = getIntent();
		type = intent.getIntExtra("Type", 0);
		albumId = intent.getIntExtra("AlbumId", 0);
		albumName = intent.getStringExtra("AlbumName");

		// Both AlbumId and Type must be positive; Type 2 selects favorites and any other positive
		// value selects purchases.
		if (albumId > 0 && type > 0) {
			// 有适应的parameters
			isOk = true;
		} else {
			// 参数错误，提示后退出
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			bd.setTitle(getString(R.string.alert_title));
			bd.setMessage(getString(R.string.error_ParameterErr));
			bd.setNeutralButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			bd.create().show();
		}

		return isOk;
	}

	// 初始view
	private void initView() {
		// 标题
		labTitle = (TextView) findViewById(R.id.libary_labTitle);

		labTitle.setText(albumName);

		// 返回
		btnBack = (LinearLayout) findViewById(R.id.libary_btnBack);
		btnBack.setOnClickListener(this);

		// 刷新进度条
		progHeader = (ProgressBar) findViewById(R.id.libary_progHeader);

		// 刷新的List
		listView = (GridView) findViewById(R.id.photo_gridView1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The progress bar doubles as the in-flight flag, so no second page is requested
				// while one is loading.
				if (adapter != null && hasMore && progHeader.getVisibility() == View.GONE && visibleItemCount >= 1) {
					int lastItemPosition = firstVisibleItem + visibleItemCount - 1;
					Utility.println("onScroll totalItemCount=" + totalItemCount + " lastItemPosition="
							+ lastItemPosition);
					// Fires once the last visible item reaches third from the end. With 20
					// items, that is position 17 or later.
					if (lastItemPosition >= totalItemCount - 3) {
						onFooterRefresh();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入大图浏览
				 Intent intent = new Intent(UserAlbumOverviewActivity.this,PhotoBrowerActivity.class);
					// The cast holds because onPostExecute always creates dataList as an
					// ArrayList.
					ArraryPhoto arraryPhoto=new ArraryPhoto();
					arraryPhoto.arrayList=(ArrayList<Photo>)dataList;
					intent.putExtra("arrary_photo", arraryPhoto);
					intent.putExtra("postion", position);
					startActivity(intent);
			}
		});
	}

	/**
	 * Requests the page after the last loaded photo; it does nothing until at least one photo is
	 * shown.
	 */
	protected void onFooterRefresh() {
		if (adapter != null && adapter.getCount() > 0 && hasMore) {
			progHeader.setVisibility(View.VISIBLE);

			// 当前id
			int theStartId = Integer.MAX_VALUE;

			// 从最后一条的OrderId开始读取
			if (dataList.size() > 0) {
				// The last item's OrderId is the cursor for the next page.
				Photo item = dataList.get(dataList.size() - 1);
				theStartId = item.OrderId;
			}

			// 执行读取
			loadData(theStartId);
		}
	}

	/**
	 * Creates the adapter on the first non-empty load and only notifies it afterwards, since it
	 * shares the same dataList; imageLoader and options come from the base class.
	 */
	private void bindList() {
		Utility.println("bindData:" + dataList.size());

		// 没有数据则返回
		if (dataList == null || dataList.size() <= 0) {
			return;
		}

		if (adapter == null) {
			adapter = new PhotoGridAdapter(this, dataList, imageLoader, options);
			listView.setAdapter(adapter);
		}

		else {
			adapter.notifyDataSetChanged();
		}
	}

	// 获得数据
	private void loadData(int startId) {
		// Reset on every request; the result of this request decides whether paging continues.
		hasMore=true;
		// 先取消上次没完成的task
		if (taskLoadData != null && taskLoadData.getStatus().equals(AsyncTask.Status.RUNNING)) {
			// A running earlier task is cancelled so only the newest request updates the list.
			taskLoadData.cancel(true);
		}

		taskLoadData = new AsyncTaskLoad(startId);
		taskLoadData.execute();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			this.finish();
		}
	}

	
	// 读取数据Task
	class AsyncTaskLoad extends AsyncTask<Void, Void, Object[]> {

		// 参数：开始的id
		private int startId;

		public AsyncTaskLoad(int startId) {
			this.startId = startId;
		}

		@Override
		protected Object[] doInBackground(Void... params) {

			// 没显示或已经退出 不操作
			if (UserAlbumOverviewActivity.this.isFinishing()) {
				// The null result is never read, because onPostExecute makes the same isFinishing
				// check first.
				return null;
			}

			// Slot 0 holds the photo list and slot 1 the error message; exactly one of them is
			// non-null on a normal result.
			Object[] objs = new Object[2];
			List<Photo> dataList = null;
			String errorMsg = null;

			Log.d("APP", "AsyncTaskLoad startId=" + startId);
			boolean success = false;// 在本地没有找到图片

			DBUtil.getDbSevice(UserAlbumOverviewActivity.this);
			if (startId < Integer.MAX_VALUE) {
			}

			// 读数据库没成功，从Web读
			if (!success || dataList.size() == 0) {
				// success stays false, so this branch always runs and dataList.size() is never
				// evaluated while dataList is null.
				RequestPacket request = new RequestPacket();
				// Type 2 reads favorites; every other type reads purchases.
				if (type == 2) {
					request.api = "/get_favorited_photos";
				} else {
					request.api = "/get_buy_photos";
				}
				request.addArgument("userId", userId);
				request.addArgument("albumId", albumId);
				request.addArgument("startId", startId);
				request.addArgument("pageSize", PAGE_SIZE);
				request.addArgument("screen", Utility.getScreenSize(UserAlbumOverviewActivity.this));

				final ResponsePacket response = new ResponsePacket();
				TransServer server = new TransServer(UILApplication.getWebServerHost());

				// 打包参数
				ApiUtils.packagingArgument(request);

				// The response is read right after this call, so the handler fills the shared
				// response object.
				server.request(request, new ResponseHandler() {

					@Override
					public void onError(Object sender, RequestPacket request, Exception ex) {
						response.Error = new ResponseError();
						// Only an exact ServerException counts as a server error; any other
						// exception, subclasses included, is reported as a network error.
						if (ex.getClass().equals(ServerException.class)) {
							response.Error.Code = R.string.error_ServerErr;
							response.Error.Message = getString(R.string.error_ServerErr);
						} else {
							response.Error.Code = R.string.error_NetWorkErr;
							response.Error.Message = getString(R.string.error_NetWorkErr);
						}
					}

					@Override
					public void onReceive(Object sender, RequestPacket request, String html) {
						// A body that parses as an error object is kept as the error; otherwise
						// the raw text is stored for parsing.
						response.Error = ResponseError.parseJson(html);
						if (response.Error == null) {
							response.ResponseHTML = html;
						}
					}
				});

				// A body that does not start with "{" is not treated as JSON and is reported as a
				// network error.
				if (response.Error == null) {
					// 成功获得数据后
					if (response.ResponseHTML.startsWith("{")) {
						// 不是XML，则是JSON

						Photo.Photos arrary = Photo.parseJsonArrary(response.ResponseHTML);
						// The page may be empty; onPostExecute still adds it and then stops
						// paging.
						dataList = arrary.result;

						if (dataList != null && dataList.size() > 0) {
						}
					}

					else {
						errorMsg = getString(R.string.error_NetWorkErr);
					}
				}

				else {
					errorMsg = response.Error.Message;
				}
			}

			objs[0] = dataList;
			objs[1] = errorMsg;

			return objs;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			// 没显示或已经退出 不操作
			if (UserAlbumOverviewActivity.this.isFinishing()) {
				return;
			}

			// 记录已刷新
			progHeader.setVisibility(View.GONE);

			// Shadows the activity's dataList; the outer list is reached through
			// UserAlbumOverviewActivity.this.
			List<Photo> dataList = (List<Photo>) result[0];
			String errorMsg = (String) result[1];

			// 显示该list
			if (errorMsg == null && dataList != null) {
				// The first result creates the list; a later load with Integer.MAX_VALUE clears
				// it, and any other start id appends.
				if (UserAlbumOverviewActivity.this.dataList == null) {
					UserAlbumOverviewActivity.this.dataList = new ArrayList<Photo>();
				} else if (startId == Integer.MAX_VALUE) {
					// 底部刷新时不清除
					UserAlbumOverviewActivity.this.dataList.clear();

				}
				// Example: 13 photos returned against a page size of 20 means this was the last
				// page, so scrolling stops requesting more.
				if (dataList.size() < PAGE_SIZE) {
					hasMore = false;
				}
				UserAlbumOverviewActivity.this.dataList.addAll(dataList);
				bindList();
			}

			else if (errorMsg != null) {
				// Errors only show a toast; the photos already shown are kept.
				Utility.showToast(UserAlbumOverviewActivity.this, errorMsg, Toast.LENGTH_SHORT);
			}
		}

		@Override
		protected void onCancelled() {
			// Cancellation is only logged; onPostExecute does not run for a cancelled task, so the
			// progress bar stays as the replacing task set it.
			super.onCancelled();

			Utility.println(this + " Canceled");
		}
	}
}
