/*
 * Shows one fan ranking list for the current goddess, picked by the Rank argument, with
 * pull-to-refresh and paging as the user scrolls. loadData posts a request for one page starting
 * after a given rank number. Its callback merges the parsed entries into fansList, which the
 * adapter shares by reference, and then calls bindList to attach or refresh the adapter. Pulling
 * down reloads from start 0 and replaces the list; scrolling near the end calls onFooterRefresh,
 * which asks for the page after the last loaded rank. The hasMore flag and the visible footer keep
 * scrolling from starting another page load while one is pending.
 */
package com.dalrotia.goddess.library.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.FansRank;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansRankFragment extends Fragment {
    /**
     * These values select both the request path in loadData and the score text format in getView;
     * the Rank argument holds one of them.
     */
    public static final int RANK_CHARM = 0;//魅力值榜
    public static final int RANK_BUYED = 1;//多点值榜
    public static final int RANK_REWARE = 2;//打赏榜
    public static final int RANK_GIFT = 3;//礼物榜
    public static final int RANK_FLOWER = 4;//鲜花榜
    /**
     * Number of entries asked for per request. A page shorter than this ends paging by clearing
     * hasMore.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout pnlWaiting;
    private ListView listView;
    private AsyncTaskRequestAPI taskRequestData;

    /**
     * Stays at RANK_CHARM when the fragment has no arguments.
     */
    private int rank = 0;
    /**
     * Set to false when a page returns fewer than PAGE_SIZE entries, and back to true by
     * pull-to-refresh.
     */
    private boolean hasMore = true;
    private View footerWaiting = null;
    /**
     * Created on the first successful response and null until then. onActivityCreated uses that
     * null to tell a first load from a rebuilt view.
     */
    private List<FansRank> fansList = null;
    private FansAdapter adapter = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.rank = getArguments().getInt("Rank");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fans_rank_list, container, false);

        this.initView(view);

        return view;
    }
    private void initView(View view) {
        pnlWaiting = (LinearLayout)view.findViewById(R.id.pnlWaiting);

        pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.main_refresh_list);
        // Hidden until bindList has data to show; pnlWaiting covers the first load.
        pullToRefreshListView.setVisibility(View.GONE);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Start 0 asks for the first page and makes the response handler clear the old
                // entries before adding the new ones.
                loadData(0);
                hasMore = true;
            }
        });
        pullToRefreshListView.onRefreshComplete();
        listView = pullToRefreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(true);

        // Footer row with the loading indicator, shown only while a page request started by
        // scrolling is pending. Its visibility also serves as the in-flight flag for paging.
        this.footerWaiting =  this.getActivity().getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
        footerWaiting.setVisibility(View.GONE);
        listView.addFooterView(footerWaiting);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging happens before the first adapter exists, after the last page, or while
                // the footer shows a page load in progress.
                if(adapter != null && hasMore && footerWaiting.getVisibility() == View.GONE){
                    if(visibleItemCount >= 1){
                        //当滚动到倒数4的时候就开始拉较短 防止出现加载更多的时候突然显式FooterView
                        int lastItemPosition = firstVisibleItem + visibleItemCount;
                        // Fires once the last visible position is at most four short of the
                        // total. For example, with first=10 and visible=10, it fires at total 24 or less.
                        // A fling past that position still triggers a load.
                        if ( lastItemPosition >= totalItemCount - 4){
                            onFooterRefresh(footerWaiting);
                        }
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            	// The list position is shifted down by one before lookup. getItem returns null for
            	// an index at or past the list size instead of throwing.
            	final FansRank item = adapter.getItem(position - 1);
                // the loading footer has no item behind it
                if (item == null) {
                    return;
                }
                // Opens the user profile through an implicit intent action and passes the ranked
                // user's id as UserId.
                Intent intent = new Intent("com.dalrotia.goddess.usershow");
                intent.putExtra("UserId", item.UserId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null list means nothing has loaded yet. Otherwise this instance kept its data while
        // its view was rebuilt, so the list is rebound without a new request.
        if(this.fansList == null){
            pnlWaiting.setVisibility(View.VISIBLE);
            this.loadData(0);
        }
        else{
            this.bindList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void onFooterRefresh(View view) {
        if(this.adapter!=null&&adapter.getCount()>0&&hasMore){
            // The next page starts from the rank number of the last loaded entry; for example,
            // after ranks 1 to 20 the request sends startId 20. The adapter shares fansList, so a
            // nonzero count means the list has entries.
            int lastId = Integer.MAX_VALUE;
            if(fansList.size()>0){
                FansRank item =fansList.get(fansList.size()-1);
                lastId=item.RankNo;
            }
            // Showing the footer before the request blocks further onScroll loads until the
            // response hides it again.
            footerWaiting.setVisibility(View.VISIBLE);
            loadData(lastId);
        }
    }
    private void loadData(final int start) {
        // Only one request is tracked. A still-running request is cancelled before the new one
        // replaces it in taskRequestData.
        if(taskRequestData != null && taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING)) {
            taskRequestData.cancel(true);
        }
        taskRequestData = new AsyncTaskRequestAPI(this.getActivity(), UILApplication.getWebServerHost());
        RequestPacket request = new RequestPacket();

        // If rank matches no case, request.api is not assigned here.
        switch (rank){
            case RANK_CHARM://魅力值排行榜
                request.api = "/get_fans_charm_ranklist";
                break;
            case RANK_BUYED://多点值排行榜
                request.api = "/get_fans_buyed_ranklist";
                break;
            case RANK_REWARE:// 打赏排行榜
                request.api = "/get_reward_ranklist";
                break;
            case RANK_GIFT://礼物栏
                request.api = "/get_giftgiving_ranklist";
                break;
			case RANK_FLOWER://鲜花排行榜
				request.api = "/get_flowers_ranklist";
            default:
                break;
        } 
        request.addArgument("goddessId", UILApplication.getCurrentGoddess().GoddessId);
        request.addArgument("pageSize", PAGE_SIZE);
        // startId is 0 for the first page, or the last loaded RankNo for the next one.
        request.addArgument("startId", start);

        taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
            @Override
            public void OnPostExecute(ResponsePacket response) {
                // The response can arrive after the fragment has left its activity; in that case
                // it is dropped without touching any views.
                if(FansRankFragment.this.getActivity() != null) {
                    pnlWaiting.setVisibility(View.GONE);
                    // All loading indicators are reset first, whatever the outcome, so a failed
                    // page load lets a later scroll try again.
                    footerWaiting.setVisibility(View.GONE);
                    pullToRefreshListView.onRefreshComplete();
                    if(response.Error != null) {
                        Utility.showToast(FansRankFragment.this.getActivity(), response.Error.Message, Toast.LENGTH_LONG);
                    }
                    else if(!response.ResponseHTML.startsWith("{")) {
                        Utility.showToast(FansRankFragment.this.getActivity(), R.string.error_NetWorkErr, Toast.LENGTH_LONG);
                    }
                    else{
                        try {
                            JSONObject obj=new JSONObject(response.ResponseHTML);
                            if (!obj.isNull("result")) {
                                List<FansRank> fans = FansRank.parseJsonArray(obj.getJSONArray("result"));
                                if (fans != null) {
                                    // The first response creates the list. A later response with
                                    // start 0 is a refresh, so it clears the old entries and tells
                                    // the adapter the list is now empty.
                                    if (fansList == null) {
                                        fansList = new ArrayList<FansRank>();
                                    }
                                    else if (start == 0) {
                                        fansList.clear();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    fansList.addAll(fans);
                                    bindList();
                                    // Example: a full page of 20 keeps paging on, while a page of
                                    // 7 marks the end of the ranking.
                                    if (fans.size() < PAGE_SIZE) {
                                        hasMore = false;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed body is only logged, and the list stays as it was.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        taskRequestData.execute(request);
    }

    /**
     * Makes the list visible once data exists and then either attaches the adapter or refreshes
     * it. The adapter is built once around fansList itself, so later additions only need
     * notifyDataSetChanged. An empty list shows the list view without setting any adapter.
     */
    private void bindList(){
        if(fansList != null){
            pnlWaiting.setVisibility(View.GONE);
            this.pullToRefreshListView.setVisibility(View.VISIBLE);
            if(fansList.size() > 0) {
                if (adapter != null) {
                    // The adapter can exist while the current ListView has none, as after the view
                    // is rebuilt; in that case the adapter is attached to the new ListView.
                    if(listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    adapter = new FansAdapter(fansList);
                    listView.setAdapter(adapter);
                }
            }
        }
    }
    /**
     * Binds FansRank entries to item_fansrank rows and reuses row views through a ViewHolder
     * stored in each row's tag.
     */
    protected class FansAdapter extends BaseAdapter {

        private class ViewHolder {
            TextView labNo;
            ImageView imgIcon;
            TextView labName;
            TextView labScore;
            ImageView Level;
            ImageView LevelAnimation;
        }

        private List<FansRank> list;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public FansAdapter(List<FansRank> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public FansRank getItem(int position) {


            // Returns null for positions past the data instead of throwing, which lets the item
            // click handler skip rows that have no entry.
            return position < list.size() ? list.get(position) : null;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the backing list reference; after this call the adapter no longer sees changes
         * made to fansList.
         */
        public void reload(List<FansRank> list) {
            this.list = list;
        }

        public void addItem(FansRank item) {
            this.list.add(item);
        }

        public void removeItem(int position) {
            list.remove(position);
        }

        public List<FansRank> getAllItem() {
            return this.list;
        }

        public void clear() {
            this.list.clear();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FansRank item = list.get(position);

            ViewHolder holder;
            // A null view means there is no recycled row, so a new one is inflated and its child
            // views are looked up once.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(FansRankFragment.this.getActivity());
                view = inflater.inflate(R.layout.item_fansrank, null);

                holder = new ViewHolder();
                holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
                holder.labName = (TextView) view.findViewById(R.id.labName);
                holder.labScore = (TextView) view.findViewById(R.id.labScore);
                holder.labNo = (TextView) view.findViewById(R.id.labNo);
                holder.Level = (ImageView) view.findViewById(R.id.level);
                holder.LevelAnimation = (ImageView) view.findViewById(R.id.level_animation);



                view.setTag(holder);


            } else {
                holder = (ViewHolder) view.getTag();

            }

            // Shows the rank with two digits; for example, 5 shows as 05 and 12 stays 12.
            holder.labNo.setText(new DecimalFormat("00").format(item.RankNo));
            // Rows are recycled, so the name colour is reset on every bind. Only rank 1 turns it
            // red, and every branch below sets the number colour.
            holder.labName.setTextColor(Color.argb(255,34,34,34));
            if(item.RankNo<=1){
                holder.labName.setTextColor(Color.parseColor("#e53736"));
                holder.labNo.setTextColor(Color.parseColor("#e53736"));
            }
            else if(item.RankNo<=2) {
                holder.labNo.setTextColor(Color.parseColor("#e96363"));
            }
            else if(item.RankNo<=3) {
                holder.labNo.setTextColor(Color.parseColor("#ec7c7b"));
            }
            else {
                holder.labNo.setTextColor(getResources().getColor(R.color.color_gray));
            }
            // Only http URLs are loaded. The recycled row's old icon is cleared before the async
            // load starts.
            if(item.UserIcon != null && item.UserIcon.startsWith("http")) {
                holder.imgIcon.setImageDrawable(null);
                imageLoader.displayImage(item.UserIcon,holder.imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
            }
            else {
                holder.imgIcon.setImageResource(R.drawable.icon_user_default_s);
            }
            holder.labName.setText(item.UserNick);
            LeveDisplay.DispalyLeveVIew(holder.Level,holder.LevelAnimation,item.Level,imageLoader,parent.getContext(),item.IsGoddess);
            // The score text uses the format string for this fragment's rank type, filled with
            // item.Score. A rank value with no case leaves the score text the recycled row already
            // had.
            switch (rank){
                case RANK_CHARM://魅力值排行榜
                    holder.labScore.setText(getString(R.string.rank_fans_score_charm,item.Score));
                    break;
                case RANK_BUYED://多点值排行榜
                    holder.labScore.setText(getString(R.string.rank_fans_score_buy,item.Score));
                    break;
                case RANK_REWARE:// 打赏排行榜
                    holder.labScore.setText(getString(R.string.rank_fans_score_reward,item.Score));
                    break;
                case RANK_GIFT://礼物栏
                    holder.labScore.setText(getString(R.string.rank_fans_score_gift,item.Score));
                    break;
				case RANK_FLOWER://鲜花排行榜
					holder.labScore.setText(getString(R.string.rank_fans_score_flower,item.Score));
                default:
                    break;
            }

            return view;

        }
    }
}
