/*
 * Shows the signed-in user's favorited albums in a pull-to-refresh list and opens an album's
 * overview screen when a row is tapped. onCreate builds the views, reads the user id, shows the
 * header spinner and starts a first load, which may be served from the local database. A pull
 * gesture starts a load that goes straight to the server. Each load runs in an AsyncTaskLoad: its
 * background step returns the albums and an error message, and onPostExecute either binds the list
 * or shows a toast. A new load cancels one still running, and cached rows are keyed by userId and
 * type.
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

public class UserFavoriteAlbumActivity extends BaseAcitvity implements View.OnClickListener {

    private LinearLayout btnBack;
    private TextView labTitle;
    private ProgressBar progHeader;
    private PullToRefreshListView pullToRefreshListView;
    private int userId = 0;
    /**
     * Stamped on every album fetched here and used with userId to read the cache. It is also sent
     * as the "Type" extra to the overview screen; the bought-albums screen uses 1, so the two
     * lists keep separate rows.
     */
    private int type = 2;
    /**
     * Holds the latest load, so that loadData can cancel it while it is still running.
     */
    private AsyncTaskLoad taskLoadData;
    private List<Album> dataList;
    private NSCollectAdapter adapter;
    private ListView listView;
    private LinearLayout empty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_user_favorite_album);
        initView();
        // Must be set before loadData below, because the background task reads userId for both the
        // cache lookup and the request.
        userId = UILApplication.getTicket().UserId;
        // The spinner stays visible until onPostExecute hides it.
        progHeader.setVisibility(View.VISIBLE);
        // Passing false allows cached albums to be shown without a server call.
        loadData(false);
    }

    private void initView() {
        btnBack = (LinearLayout) findViewById(R.id.libary_btnBack);
        btnBack.setOnClickListener(this);

        progHeader = (ProgressBar) findViewById(R.id.libary_progHeader);

        empty = (LinearLayout) findViewById(R.id.photo_favorite_list_empty);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.photo_refresh_list);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing true bypasses the database, so a pull always fetches from the server.
                loadData(true);
            }
        });
        pullToRefreshListView.onRefreshComplete();
        listView = pullToRefreshListView.getRefreshableView();
        // The empty layout is shown while the list has no adapter or no rows.
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The pull-to-refresh list adds a header row at position 0, so positions are
                // shifted by one. For example, a tap on the second album gives position 2, which
                // reads adapter item 1.
                Album album = adapter.getItem(position - 1);
                Intent intent = new Intent(UserFavoriteAlbumActivity.this, UserAlbumOverviewActivity.class);
                intent.putExtra("Type", type);
                intent.putExtra("AlbumId", album.AlbumId);
                intent.putExtra("AlbumName", album.Name);
                startActivity(intent);
            }
        });
    }

    /**
     * The adapter is swapped only for a non-empty list. An empty result keeps whatever was shown
     * before.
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
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so even if the old
        // background work completes, only the new task touches the views.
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
            // When the activity is finishing, this returns null without reading the database or
            // calling the server.
            if (!isFinishing()){
                List<Album> results = null;
                String errorMsg = null;
                Log.d("APP","AsyncTaskLoad refresh=" + refresh);
                DBSevice dbSevice = DBUtil.getDbSevice(UserFavoriteAlbumActivity.this);
                if (!refresh){ //如果不是下拉刷新，可以从数据库读取
                    // Loads the albums cached for this user under this type.
                    results = dbSevice.getAllAlbumData(type, userId);
                    Log.d("APP", "AsyncTaskLoadFromCache from db type=" + type + " result=" + results.size());
                }

                // The server is asked when refreshing or when the cache returned no albums.
                if (results == null || results.size() == 0){//如果无法从数据库读取，则需要请求后台服务
                    // 封包处理
                    RequestPacket request = new RequestPacket();
                    request.api = "/get_favorited_albums";
                    request.addArgument("userId", userId);
                    request.addArgument("screen", Utility.getScreenSize(UserFavoriteAlbumActivity.this));

                    //定义响应实例
                    final ResponsePacket response = new ResponsePacket();

                    //创建请求实例
                    TransServer server = new TransServer(UILApplication.getWebServerHost());
                    ApiUtils.packagingArgument(request);
                    // response is checked immediately after request returns, so this code relies
                    // on the handler having run by then.
                    server.request(request, new ResponseHandler() {
                        //请求时发生异常
                        @Override
                        public void onError(Object sender, RequestPacket requestPacket, Exception error) {
                            //request发生异常
                            response.Error = new ResponseError();
                            // The class must equal ServerException exactly; subclasses and every
                            // other exception become the network error.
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
                            // A body that parses as an error fills Error; otherwise it is kept as
                            // the raw response.
                            response.Error = ResponseError.parseJson(html);
                            if (response.Error == null) {
                                response.ResponseHTML = html;
                            }
                        }

                    });
                    //通过响应返回来数据处理
                    if (response.Error == null) {
                        // A body not starting with "{" yields the network error message and no
                        // results.
                        if (response.ResponseHTML.startsWith("{")){
                            results = Album.parseJsonArrary(response.ResponseHTML);
                            if (results != null && results.size() > 0){
                                for (Album album : results){
                                    // Tags each album so saveAlbum stores it under the user and
                                    // type that getAllAlbumData later queries.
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
            // Once the activity is finishing, nothing is updated, so the null array from
            // doInBackground is never indexed.
            if (!isFinishing()){
                progHeader.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
                List<Album> results = (List<Album>) objects[0];
                String errorMsg = (String) objects[1];
                // No error with a list binds it, and an error shows a toast. When both are null,
                // only the spinner and refresh state are reset.
                if (errorMsg == null && results != null) {
                    dataList = results;
                    bindList();
                } else if (errorMsg != null) {
                    Utility.showToast(UserFavoriteAlbumActivity.this, errorMsg, Toast.LENGTH_SHORT);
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
