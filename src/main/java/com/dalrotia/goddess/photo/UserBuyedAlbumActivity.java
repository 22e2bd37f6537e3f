/*
 * Shows the signed-in user's bought albums in a pull-to-refresh list and opens an album's overview
 * screen when a row is tapped. onCreate builds the views, shows the header spinner and starts a
 * first load, which may be served from the local database. A pull gesture starts a load that goes
 * straight to the server. Each load runs in an AsyncTaskLoad: its background step returns the
 * albums and an error message, and onPostExecute either binds the list or shows a toast. A new
 * load cancels one that is still running, and cached rows are keyed by userId and type.
 */
package com.dalrotia.goddess.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Album;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.sqlite.DBSevice;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.photo.adapter.NSCollectAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserBuyedAlbumActivity extends BaseAcitvity implements View.OnClickListener {

    private LinearLayout btnBack;
    private TextView labTitle;
    private ProgressBar progHeader;
    private PullToRefreshListView pullToRefreshListView;
    private int userId = 0;
    /**
     * Written onto every album fetched here and used with userId to read the cache. It is also
     * passed as the "Type" extra to the overview screen; the favorites screen uses 2, so the two
     * lists keep separate cache rows.
     */
    private int type = 1;
    /**
     * Holds the most recent load, so that loadData can cancel it if it is still running.
     */
    private AsyncTaskLoad taskLoadData;
    private List<Album> dataList;
    private NSCollectAdapter adapter;
    private ListView listView;
    private LinearLayout empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_user_buyed_album);
        initView();
        // The spinner stays visible until onPostExecute hides it.
        progHeader.setVisibility(View.VISIBLE);
        // Passing false lets the first load use cached albums before asking the server.
        loadData(false);
    }

    private void initView() {
        btnBack = (LinearLayout) findViewById(R.id.libary_btnBack);
        btnBack.setOnClickListener(this);

        progHeader = (ProgressBar) findViewById(R.id.libary_progHeader);

        empty = (LinearLayout) findViewById(R.id.photo_buy_list_empty);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.photo_refresh_list);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing true skips the database and always asks the server.
                loadData(true);
            }
        });
        pullToRefreshListView.onRefreshComplete();
        listView = pullToRefreshListView.getRefreshableView();
        // The empty layout shows whenever the list has no adapter or no rows.
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The pull-to-refresh list puts its own header row at position 0, so positions are
                // shifted by one. For example, the first album arrives as position 1 and is read
                // as adapter item 0.
                Album album = adapter.getItem(position - 1);
                Intent intent = new Intent(UserBuyedAlbumActivity.this, UserAlbumOverviewActivity.class);
                intent.putExtra("Type", type);
                intent.putExtra("AlbumId", album.AlbumId);
                intent.putExtra("AlbumName", album.Name);
                startActivity(intent);
            }
        });

        // initView runs before the first loadData, so the first load already sees the real user id
        // rather than 0.
        userId = UILApplication.getTicket().UserId;
    }

    /**
     * The adapter is replaced only when there are albums. An empty result leaves the current
     * adapter and rows in place.
     */
    private void bindList(){
        Utility.println("bindData:" + dataList.size());
        if (dataList != null && dataList.size() > 0)
        {
            adapter = new NSCollectAdapter(this,dataList,imageLoader,options);
            listView.setAdapter(adapter);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(boolean refresh){
        // cancel(true) only asks the old task to stop. Its doInBackground may still finish, but a
        // cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the new task
        // updates the views.
        if (taskLoadData != null && taskLoadData.getStatus().equals(AsyncTask.Status.RUNNING)) {
            taskLoadData.cancel(true);
        }
        taskLoadData = new AsyncTaskLoad(refresh);
        taskLoadData.execute();
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack)
            finish();
    }

    class  AsyncTaskLoad extends AsyncTask<Void, Void, Object[]>{
        private boolean refresh;

        public AsyncTaskLoad(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected Object[] doInBackground(Void... voids) {
            // When the activity is finishing, this returns null without touching the database or
            // the network.
            if (!isFinishing()){
                List<Album> results = null;
                String errorMsg = null;
                Log.d("APP", "AsyncTaskLoad refresh=" + refresh);
                DBSevice dbSevice = DBUtil.getDbSevice(UserBuyedAlbumActivity.this);
                if (!refresh){ //如果不是下拉刷新，可以从数据库读取
                    // Reads the albums cached for this user and type.
                    results = dbSevice.getAllAlbumData(type, userId);
                    Log.d("APP", "AsyncTaskLoadFromCache from db type=" + type + " result=" + results.size());
                }

                // Falls through to the server when refreshing or when the cache had nothing.
                if (results == null || results.size() == 0){//如果无法从数据库读取，则需要请求后台服务
                    // 封包处理
                    RequestPacket request = new RequestPacket();
                    request.api = "/get_buy_albums";
                    request.addArgument("userId",userId);
                    request.addArgument("screen", Utility.getScreenSize(UserBuyedAlbumActivity.this));

                    //定义响应实例
                    final ResponsePacket response = new ResponsePacket();

                    //创建请求实例
                    TransServer server = new TransServer(UILApplication.getWebServerHost());
                    ApiUtils.packagingArgument(request);
                    // The result is read from response right after request returns, so this code
                    // relies on the handler having filled response by then.
                    server.request(request, new ResponseHandler() {
                        //请求时发生异常
                        @Override
                        public void onError(Object sender, RequestPacket requestPacket, Exception error) {
                            //request发生异常
                            response.Error = new ResponseError();
                            // Only an exact ServerException maps to the server error. Any other
                            // exception, subclasses included, is reported as a network error.
                            if (error.getClass().equals(ServerException.class)) {
                                response.Error.Code = R.string.error_ServerErr;
                                response.Error.Message = getString(R.string.error_ServerErr);
                            } else {
                                response.Error.Code = R.string.error_NetWorkErr;
                                response.Error.Message = getString(R.string.error_NetWorkErr);
                            }
                        }
                        //请求成功并有服务器返回信息时调用
                        @Override
                        public void onReceive(Object sender, RequestPacket requestPacket, String html) {
                            // A body that parses as an error fills Error; otherwise the body is
                            // kept as the raw response.
                            response.Error = ResponseError.parseJson(html);
                            if (response.Error == null) {
                                response.ResponseHTML = html;
                            }
                        }

                    });
                    //通过响应返回来数据处理
                    if (response.Error == null) {
                        // A body that does not begin with "{" is reported as a network error and
                        // leaves results null.
                        if (response.ResponseHTML.startsWith("{")){
                            results = Album.parseJsonArrary(response.ResponseHTML);
                            if (results != null && results.size() > 0){
                                for (Album album : results){
                                    // Stamps the user and type on each album, so saveAlbum stores
                                    // them under the same key that getAllAlbumData reads.
                                    album.UserId = userId;
                                    album.Type = type;
                                }
                                dbSevice.saveAlbum((ArrayList<Album>) results);
                            }
                        }
                        else{
                            errorMsg = getString(R.string.error_NetWorkErr);
                        }
                    } else {
                        errorMsg = response.Error.Message;
                    }
                }

                // Index 0 holds the album list, which may be null or empty; index 1 holds the
                // error message or null.
                return new Object[]{results, errorMsg};
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object[] objects) {
            // Skips all view updates once the activity is finishing, so the null array from
            // doInBackground is never indexed.
            if (!isFinishing()){
                progHeader.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
                List<Album> results = (List<Album>) objects[0];
                String errorMsg = (String) objects[1];
                // With no error and a list, the list is bound. With an error, a toast is shown.
                // When both are null, only the spinner and refresh state are cleared.
                if (errorMsg == null && results != null) {
                    dataList = results;
                    bindList();
                } else if (errorMsg != null) {
                    Utility.showToast(UserBuyedAlbumActivity.this, errorMsg, Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utility.println(this + " Canceled");
        }

    }
}
