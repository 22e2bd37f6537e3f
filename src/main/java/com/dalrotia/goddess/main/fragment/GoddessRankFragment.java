/*
 * Shows one ranking list of goddesses, picked by the "Rank" argument, as a pull-to-refresh list
 * that pages as the user scrolls. On start it shows any first page cached in SharedPreferences,
 * then asks the server for page one. Each response fills goddessList, which FansAdapter wraps by
 * reference, and is bound through bindList. Near the end of the list onFooterRefresh sends the
 * last loaded RankNo as the next startId. Tapping a row or its banner checks the user's room
 * state, then changeGoddess confirms the switch and restarts MainActivity; static helpers add,
 * query and remove launcher shortcuts.
 */
package com.dalrotia.goddess.main.fragment;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrotia.goddess.chat.RoomSate;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.LeveDisplay;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.library.util.ZipUtils;
import com.dalrotia.goddess.main.MainActivity;
import com.dalrotia.goddess.main.R;
import com.dalrotia.goddess.main.ShortcutActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoddessRankFragment extends Fragment {
	private LinearLayout pnlWaiting;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private AsyncTaskRequestAPI taskRequestData;
	/**
	 * Sent as pageSize; a reply with fewer entries than this marks the last page.
	 */
	private final static int PAGE_SIZE = 12;
	/**
	 * Picks both the endpoint in loadData and the cache key; stays 0 when no arguments are given.
	 */
	private int rank=0;
	/**
	 * Cleared after a short page, set again when page one is reloaded; while false, scrolling
	 * requests nothing.
	 */
	private boolean hasMore = true;
	/**
	 * Besides showing progress, its visibility acts as the in-flight flag for paging: VISIBLE
	 * blocks further scroll-triggered loads until OnPostExecute hides it.
	 */
	private View footerWaiting = null;
	/**
	 * Stays null until the first successful response. onActivityCreated uses null to decide
	 * whether to load, and bindList returns early while it is null.
	 */
	private List<Goddess> goddessList =null;
	private FansAdapter adapter=null;
	/**
	 * Cached first page read from preferences and shown through its own adapter before network
	 * data arrives; the click handlers read it while adapter is still null.
	 */
	private List<Goddess> GoddessList2=null;
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments() != null)
		{
			rank = getArguments().getInt("Rank");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself.
		View root = inflater.inflate(R.layout.goddess_rank_list, container, false);
		initView(root);
		return root;
	}

	private void initView(View root)
	{
		pnlWaiting = (LinearLayout)root.findViewById(R.id.pnlWaiting);
		pullToRefreshListView = (PullToRefreshListView)root.findViewById(R.id.main_refresh_list);
		// Kept hidden until there is something to show: cached data in onActivityCreated or a
		// non-empty list in bindList.
		pullToRefreshListView.setVisibility(View.GONE);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Start id 0 reloads the first page: OnPostExecute's lastId <= 0 path replaces the
				// list and its cache.
				loadData(0);
			}
		});
		pullToRefreshListView.onRefreshComplete();
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);
		footerWaiting = getActivity().getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);
		// Added here, before any setAdapter call in onActivityCreated or bindList, which older
		// ListView versions require for footer views.
		listView.addFooterView(footerWaiting);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Paging fires once the last visible row is within 4 rows of the end. For
				// example, with 16 rows and 5 visible, it fires from firstVisibleItem 7. The footer
				// check stops repeat requests while one is in flight, and hasMore stops them after
				// a short page.
				if (adapter != null && hasMore)
					if (footerWaiting.getVisibility() == View.GONE)
						if (visibleItemCount >= 1)
							if (firstVisibleItem + visibleItemCount >= totalItemCount - 4)
								onFooterRefresh(footerWaiting);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Goddess item;
				// The adapter index is taken as the list position minus one. A null item from an
				// existing adapter, such as a tap on the footer row, is ignored; with no adapter
				// yet the cached GoddessList2 is used.
				if (GoddessRankFragment.this.adapter != null && GoddessRankFragment.this.adapter.getItem(position - 1)!=null)
					item=GoddessRankFragment.this.adapter.getItem(position - 1);
				else if (GoddessRankFragment.this.adapter != null)
					return;
				else
					item=GoddessList2.get(position-1);
				// Closed entries can't be chosen; they only show a fixed toast.
				if(!item.IsClosed) {
					// Tapping the goddess that is already current opens her show screen through an
					// implicit action intent instead of switching.
					if (UILApplication.getCurrentGoddess() != null && item.GoddessId.equals(UILApplication.getCurrentGoddess().GoddessId)) {
						Intent intent = new Intent("com.dalrotia.goddess.goddessshow");
						startActivity(intent);
					} else if (UILApplication.getTicket() != null && item.GoddessId.equals(UILApplication.getTicket().UserId)) {
						changeGoddess(item);
					} else if (UILApplication.getTicket() != null) {
						// Any other logged-in user may not switch while in a room. The check is
						// asynchronous when the user is the current goddess or is a goddess, and
						// synchronous otherwise.
						final int userId = UILApplication.getTicket().UserId;
						final RoomSate roomState = new RoomSate();
						if (userId == UILApplication.getCurrentGoddess().GoddessId || (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess)) {
							// The callback shows a dialog when the user is in a room, switches
							// when not, and shows a network toast on error.
							roomState.IsGoodessInRoom(userId, GoddessRankFragment.this.getActivity(), new RoomSate.GoodessInRoomCallBack() {
								@Override
								public void InRoomGoodess(boolean GInRoom) {
									if (GInRoom) {
										Utility.showMessageDialog(GoddessRankFragment.this.getActivity(), getString(R.string.goddess_cannot_change));
									} else
										changeGoddess(item);
								}

								@Override
								public void InRoomGoodessErro() {
									Utility.showToast(GoddessRankFragment.this.getActivity(), R.string.error_NetWorkErr, Toast.LENGTH_SHORT);
								}
							});
						} else {
							if (roomState.isUserInRoom(userId, GoddessRankFragment.this.getActivity()))
								Utility.showMessageDialog(GoddessRankFragment.this.getActivity(), getString(R.string.goddess_cannot_change));
							else
								changeGoddess(item);
						}
					} else {
						// With no ticket there is no room to leave, so the switch is offered
						// directly.
						changeGoddess(item);
					}
				}
				else
				{
					Utility.showToast(GoddessRankFragment.this.getActivity(), "暂未开放，敬请期待", Toast.LENGTH_SHORT);
				}
			}
		});
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// goddessList is null on first creation. When the fragment instance keeps its loaded list
		// across a view rebuild, the list is bound again instead of reloaded.
		if (goddessList == null){
			// The cache is keyed by rank, so each ranking restores its own last first page and the
			// screen isn't empty while the request runs.
			String sjons=getGoddessRankList(rank);
			if(sjons!=null) {
				GoddessList2 = Goddess.parseJsonArrarytwo(sjons);
				listView.setAdapter(new FansAdapter(GoddessList2));
				pullToRefreshListView.setVisibility(View.VISIBLE);
			}
			loadData(0);
		}else {
			bindList();
		}
	}

	protected void onFooterRefresh(View view) {
		// The adapter wraps goddessList, so a count above zero means a last entry exists. For
		// example, after a first page ranked 1 to 12, lastId is 12 and the server is asked for
		// entries after it.
		if (adapter != null && adapter.getCount() > 0 && hasMore) {
			int lastId = Integer.MAX_VALUE;
			if (goddessList.size() > 0)
				lastId = goddessList.get(goddessList.size() - 1).RankNo;
			footerWaiting.setVisibility(View.VISIBLE);
			// The footer is added here and removed again in OnPostExecute once the page arrives or
			// fails.
			listView.addFooterView(footerWaiting);
			loadData(lastId);
		}
	}
	private void loadData(int lastId){
		// Cancels a request still running, for example when a pull refresh starts during paging,
		// so that only the newest request is left going.
		if(taskRequestData!=null && taskRequestData.getStatus().equals(AsyncTask.Status.RUNNING))
		{
			taskRequestData.cancel(true);
		}

		// A new task is made for each request because an AsyncTask can only be executed once.
		taskRequestData=new AsyncTaskRequestAPI(getActivity(), UILApplication.getWebServerHost());

		RequestPacket request=new RequestPacket();
		if(rank==0)
			request.api="/get_goddess_charm_ranklist";//魅力排行榜
		else if(rank==2)
			request.api="/get_goddess_flowers_ranklist";//鲜花排行榜
		else
			request.api="/get_goddess_treasure_ranklist"; //神豆排行榜
		request.addArgument("pageSize", PAGE_SIZE);
		// 0 asks for page one; any other value is the RankNo of the last entry already shown.
		request.addArgument("startId", lastId);
		request.addArgument("screen", Utility.getScreenSize(getActivity()));
		taskRequestData.setOnAsyncTaskListener(new OnAsyncTaskEventListener(){
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// A response that arrives after the fragment has left its activity is dropped,
				// since the steps below need the activity for toasts and preferences.
				if(getActivity()==null) return;

				pnlWaiting.setVisibility(View.GONE);
				footerWaiting.setVisibility(View.GONE);
				if (listView != null && footerWaiting != null)
					if (listView.getFooterViewsCount() > 0) {
						// removeFooterView may throw if the footer isn't attached; that case is
						// swallowed so the response is still handled.
						try {
							listView.removeFooterView(footerWaiting);
						}
						catch (Exception ex) {
						}
					}
				// Ends the pull indicator on every outcome, including errors, so the list never
				// stays stuck refreshing.
				pullToRefreshListView.onRefreshComplete();
				if(response.Error!=null){
					Utility.showToast(getActivity(), response.Error.Message, Toast.LENGTH_LONG);
				}else if(!response.ResponseHTML.startsWith("{")){
					Utility.showToast(getActivity(), R.string.error_NetWorkErr, Toast.LENGTH_LONG);
				}else{

					try {
						JSONObject object=new JSONObject(response.ResponseHTML);
						// Entries are parsed from the whole body only when "result" is present and
						// not null; otherwise nothing changes.
						if(!object.isNull("result")) {
							ArrayList<Goddess> logs = Goddess.parseJsonArray(response.ResponseHTML);
							if (logs != null) {
								// The first response creates the list and caches it. A later
								// response with lastId <= 0 is a refresh that recaches, clears and
								// reopens paging. Any other response is a next page that is only
								// appended.
								if (goddessList == null) {
									goddessList = new ArrayList<Goddess>();
									saveGoddessRankList(logs,rank);
								} else if (lastId <= 0) {
									saveGoddessRankList(logs, rank);
									goddessList.clear();
									hasMore = true;
								}
								goddessList.addAll(logs);
								GoddessRankFragment.this.bindList();
								// A page shorter than PAGE_SIZE marks the end. Reloading the first
								// page sets hasMore back to true above.
								if (logs.size() < PAGE_SIZE)
									hasMore = false;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		taskRequestData.execute(request);
	}
	/**
	 * An empty list leaves the list view hidden. The first non-empty list creates the adapter,
	 * replacing the cache adapter; after that a notify is enough because the adapter holds the
	 * same list object.
	 */
	private void bindList(){
		if(goddessList==null) return;
		pnlWaiting.setVisibility(View.GONE);
		if(goddessList.size()>0){
			pullToRefreshListView.setVisibility(View.VISIBLE);
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}else{
				adapter=new FansAdapter(goddessList);
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Holds the list by reference, so changes to goddessList appear after notifyDataSetChanged
	 * without rebinding.
	 */
	protected class FansAdapter extends BaseAdapter{
		private List<Goddess> list;
		/**
		 * Taken from the activity when the adapter is built, so an adapter can only be made while
		 * the fragment is attached.
		 */
		private LayoutInflater inflater=getActivity().getLayoutInflater();
		private ImageLoader imageLoader=ImageLoader.getInstance();
		public FansAdapter(List<Goddess> list){
			this.list=list;
		}
		public int getCount() {
			return list==null?0:list.size();
		}

		public Goddess getItem(int position) {
			// Returns null past the end instead of throwing; the click handlers rely on this to
			// skip footer rows.
			return position<list.size()?list.get(position):null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * These helpers change the wrapped list directly and don't notify, so the rows shown
		 * change only after a later notifyDataSetChanged.
		 */
		public void reload(List<Goddess> list){
			this.list=list;
		}
		public void addItem(Goddess item){
			this.list.add(item);
		}

		public void removeItem(int postion)
		{
			this.list.remove(postion);
		}

		public List<Goddess> getAllItem(){
			return this.list;
		}

		public void clear()
		{
			this.list.clear();
		}
		/**
		 * Rows are recycled through ViewHolder, so each branch below sets the visibility of every
		 * toggled view; otherwise a row last used for a closed entry would keep its mask on an
		 * open one.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final Goddess item=list.get(position);
			ViewHolder holder=null;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_goddess_rank, null);
				holder=new ViewHolder();
				holder.imgBanner=(ImageView)convertView.findViewById(R.id.imgBanner);
				holder.labFlower=(TextView)convertView.findViewById(R.id.labFlower);
				holder.imgBanner02=(ImageView)convertView.findViewById(R.id.imgBanner02);
				holder.BannerLayout=(RelativeLayout)convertView.findViewById(R.id.BannerLayout);
				holder.ImgBannerMask=(ImageView)convertView.findViewById(R.id.imgBannerMask);
				holder.TextBanner=(TextView)convertView.findViewById(R.id.TxtBanner);
				holder.labName=(TextView)convertView.findViewById(R.id.labName);
				holder.labShortInfo=(TextView)convertView.findViewById(R.id.labShortInfo);
				holder.labLocation=(TextView)convertView.findViewById(R.id.labLocation);
				holder.labCharm=(TextView)convertView.findViewById(R.id.labCharm);
				holder.labShenDou=(TextView)convertView.findViewById(R.id.labShenDou);
				holder.labFans=(TextView)convertView.findViewById(R.id.labFans);
				holder.labRank=(TextView)convertView.findViewById(R.id.labRank);
				holder.Level=(ImageView)convertView.findViewById(R.id.level);
				holder.LevelAnimation=(ImageView)convertView.findViewById(R.id.level_animation);
				holder.ScroollText=(TextView)convertView.findViewById(R.id.txtState);
				holder.Lines=(ProgressBar)convertView.findViewById(R.id.lines);
				holder.unLines=(ImageView)convertView.findViewById(R.id.unlines);
				holder.LyaoutLines=(LinearLayout)convertView.findViewById(R.id.statsLine);
				holder.imgBanner.setOnClickListener(onClickListener);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			// Pads to at least two digits: rank 3 shows "03", 12 shows "12" and 105 shows "105".
			holder.labRank.setText(new DecimalFormat("00").format(item.RankNo));

			// The position is stored on the banner so the shared onClickListener can find the
			// row's entry.
			holder.imgBanner.setTag(position);
			if (item.RankImage != null){
				// Clearing first keeps a recycled row from showing the previous entry's image
				// while the new one loads.
				holder.imgBanner.setImageDrawable(null);
				imageLoader.displayImage(item.RankImage, holder.imgBanner, UILApplication.iconOptions, UILApplication.imageLoadingListener);
			}
			else
				holder.imgBanner.setImageDrawable(null);
			if(!item.IsClosed) {
				holder.LyaoutLines.setVisibility(View.VISIBLE);
				holder.ScroollText.setText(item.UserInfo.StatusText);
				// Online status 1 shows the progress bar; any other value shows the static image
				// instead.
				if(item.UserInfo.OnlineStatus==1) {
					holder.ScroollText.setText(item.UserInfo.StatusText);
					holder.Lines.setVisibility(View.VISIBLE);
					holder.unLines.setVisibility(View.GONE);
				}else {
					holder.ScroollText.setText(item.UserInfo.StatusText);
					holder.Lines.setVisibility(View.GONE);
					holder.unLines.setVisibility(View.VISIBLE);
				}
				holder.BannerLayout.setVisibility(View.VISIBLE);
				holder.TextBanner.setVisibility(View.GONE);
				holder.ImgBannerMask.setVisibility(View.GONE);
				holder.imgBanner02.setVisibility(View.GONE);
				holder.labName.setText(item.UserInfo.UserNick);
				holder.labCharm.setText(getString(R.string.goddess_rank_charm, item.UserInfo.Charm));
				holder.labShenDou.setText(getString(R.string.goddess_rank_shendou, item.ShenDou));
				holder.labFans.setText(getString(R.string.goddess_rank_fans, item.Fans));
				// Flowers is text and may be missing; null shows "0".
				if (item.Flowers != null)
					holder.labFlower.setText(item.Flowers);
				else
					holder.labFlower.setText("0");

				// The age and constellation text is written when either date pattern parses, and
				// cleared otherwise.
				Date bir = StringUtils.parseDate(item.UserInfo.Birthday, new SimpleDateFormat("yyyy-MM-dd"));
				// A second, single-digit pattern is tried only when the first returns null.
				if (bir == null)
					bir = StringUtils.parseDate(item.UserInfo.Birthday, new SimpleDateFormat("yyyy-M-d"));
				holder.labShortInfo.setText(bir != null ? Utility.getAge(bir) + "岁 " + item.UserInfo.Constellation : "");
				// The level icon and its animation are drawn from item.Level by the shared level
				// display helper.
				LeveDisplay.DispalyLeveVIew(holder.Level, holder.LevelAnimation, item.Level, imageLoader, parent.getContext(), true);
				holder.labLocation.setText(item.UserInfo.City);
			} else {
				// Closed entries show only the flower count, the mask and the text banner; the
				// image goes to imgBanner02 and the info lines are hidden.
				if (item.Flowers != null)
					holder.labFlower.setText(item.Flowers);
				else
					holder.labFlower.setText("0");

				holder.LyaoutLines.setVisibility(View.GONE);
				holder.BannerLayout.setVisibility(View.GONE);
				holder.TextBanner.setVisibility(View.VISIBLE);
				holder.ImgBannerMask.setVisibility(View.VISIBLE);
				holder.imgBanner02.setVisibility(View.VISIBLE);
				if (item.RankImage != null) {
					holder.imgBanner.setImageDrawable(null);
					imageLoader.displayImage(item.RankImage, holder.imgBanner02, UILApplication.iconOptions, UILApplication.imageLoadingListener);
				} else
					holder.imgBanner02.setImageDrawable(null);
			}
			return convertView;
		}
		/**
		 * Caches the view lookups of one row so findViewById runs only when a row is first
		 * inflated.
		 */
		private class ViewHolder{
			ImageView Level;
			ImageView imgBanner;
			TextView labName;
			ImageView LevelAnimation;
			TextView labLocation;
			TextView labShortInfo;
			TextView labRank;
			TextView labFlower;
			ImageView imgBanner02;
			TextView TextBanner;
			RelativeLayout BannerLayout;
			ImageView ImgBannerMask;
			TextView labCharm;
			TextView labShenDou;
			TextView labFans;
			TextView ScroollText;
			ProgressBar Lines;
			ImageView unLines;
			LinearLayout LyaoutLines;
		}
		/**
		 * One listener shared by every row's banner. Unlike the row click, the tag already holds
		 * the adapter position, so no offset is applied; the switch rules match the row click.
		 */
		View.OnClickListener onClickListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Goddess item;
				int position= (Integer)v.getTag();
				if (GoddessRankFragment.this.adapter != null && GoddessRankFragment.this.adapter.getItem(position)!=null)
					item=GoddessRankFragment.this.adapter.getItem(position);
				else
					item=GoddessList2.get(position);
				if(!item.IsClosed) {
					if (UILApplication.getCurrentGoddess() != null && item.GoddessId.equals(UILApplication.getCurrentGoddess().GoddessId)) {
						Intent intent = new Intent("com.dalrotia.goddess.goddessshow");
						startActivity(intent);
					} else if (UILApplication.getTicket() != null && item.GoddessId.equals(UILApplication.getTicket().UserId)) {
						changeGoddess(item);
					} else if (UILApplication.getTicket() != null) {
						final int userId = UILApplication.getTicket().UserId;
						final RoomSate roomState = new RoomSate();
						if (userId == UILApplication.getCurrentGoddess().GoddessId || (UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess)) {
							roomState.IsGoodessInRoom(userId, GoddessRankFragment.this.getActivity(), new RoomSate.GoodessInRoomCallBack() {
								@Override
								public void InRoomGoodess(boolean GInRoom) {
									if (GInRoom) {
										Utility.showMessageDialog(GoddessRankFragment.this.getActivity(), getString(R.string.goddess_cannot_change));
									} else
										changeGoddess(item);
								}

								@Override
								public void InRoomGoodessErro() {
									Utility.showToast(GoddessRankFragment.this.getActivity(), R.string.error_NetWorkErr, Toast.LENGTH_SHORT);
								}
							});
						} else {
							if (roomState.isUserInRoom(userId, GoddessRankFragment.this.getActivity()))
								Utility.showMessageDialog(GoddessRankFragment.this.getActivity(), getString(R.string.goddess_cannot_change));
							else
								changeGoddess(item);
						}
					} else {
						changeGoddess(item);
					}
				}
				else
				{
					Utility.showToast(GoddessRankFragment.this.getActivity(), "暂未开放，敬请期待", Toast.LENGTH_SHORT);
				}
			}
		};

	}
	protected void changeGoddess(final Goddess item) {
		// The switch happens only after the user confirms the dialog, which names the goddess's
		// nickname.
		Utility.showConfirmDialog(getActivity(), getString(R.string.goddess_change_ask, item.UserInfo.UserNick), new View.OnClickListener() {
			public void onClick(View v) {
				UILApplication.setCurrentGoddess(item);
				Intent sta = new Intent(getActivity(), MainActivity.class);
				// CLEAR_TASK together with NEW_TASK drops the whole back stack, so MainActivity
				// starts fresh with the new current goddess.
				sta.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(sta);
				// Push tags are cleared, the old activity is finished and cached images are
				// dropped, so nothing of the previous goddess stays in memory.
				JPushTags.getJpushTags(getActivity()).clearALL();
				getActivity().finish();
				ImageLoader.getInstance().clearMemoryCache();
			}
		});
	}


	/**
	 * Loads the goddess icon asynchronously and, once it arrives, broadcasts a launcher install
	 * request. A failed load is only logged, and no shortcut is made.
	 */
	public static void createShortcut(final Goddess item,final Context context) {

		// get the bitmap
		final ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.loadImage(item.UserInfo.GoddessIcon, new ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				Utility.println("createShortcut.onLoadingComplete:"+arg0);
				if (bitmap != null)
				{
					// Only the rounded copy is recycled below; the loaded bitmap itself is left
					// with the image loader.
					Bitmap imagetempRaw=Utility.GetRoundedCornerBitmap(bitmap);
					try {
						Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.UserInfo.UserNick);
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, imagetempRaw);

						// Asks the launcher not to add a second shortcut with the same name.
						shortcut.putExtra("duplicate", false);

						Intent gotoDetailIntent = new Intent(Intent.ACTION_MAIN);
						gotoDetailIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						gotoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						gotoDetailIntent.addCategory(Intent.CATEGORY_LAUNCHER);

						gotoDetailIntent.setClass(context, ShortcutActivity.class);
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, gotoDetailIntent);


						// The goddess is carried inside the URI: her JSON is gzip-compressed by
						// ZipUtils and placed after "goddess:".
						Intent loadIntent = new Intent("com.dalrotia.goddess.shortcut", Uri.parse("goddess:"+ZipUtils.gzipCompress(item.toJson())));

						// putExtra with the same key replaces the value set above, so the shortcut
						// launches this broadcast-style intent.
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, loadIntent);
						context.sendBroadcast(shortcut);
						// Recycled on success and on exception alike, once the broadcast no longer
						// needs the bitmap.
						imagetempRaw.recycle();
					}catch (Exception ex){
						imagetempRaw.recycle();
					}
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
										FailReason arg2) {
				Utility.println("createShortcut.onLoadingFailed:"+arg0);
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

		});

	}
	/**
	 * Finds the launcher provider by the permission it declares and looks for a favorites row
	 * whose title matches. It returns true only when the query yields a row; query errors give
	 * false.
	 */
	public static boolean hasShortcut(Context context, String title) {
		String authority = getAuthorityFromPermission(context.getApplicationContext(), "com.android.launcher.permission.WRITE_SETTINGS");
		Utility.println("launcher authority=" + authority);
		// fall back to the launcher2 provider when no provider declares the permission
		if (authority == null)
			authority = "com.android.launcher2.settings";
		if (authority != null) {
			Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
			try {
				ContentResolver cr = context.getApplicationContext().getContentResolver();
				// The title is passed as a selection argument rather than joined into the SQL
				// text.
				Cursor c = cr.query(uri, new String[] { "_id" }, "title=?", new String[] { title }, null);
				if (c != null) {
					boolean found = c.moveToFirst();
					c.close();
					if (found)
						return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}
	private int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
	static
	String getAuthorityFromPermission(Context context, String permission){
		if (permission == null) return null;
		List<PackageInfo> packInfos = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {

						if (permission.equals(provider.readPermission))
							return provider.authority;
						if (permission.equals(provider.writePermission))
							return provider.authority;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Asks the launcher to remove a shortcut matched by its name and an intent aimed at
	 * ShortcutActivity.
	 */
	private static void delShortcut(Context context,String title) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		ComponentName comp = new ComponentName(context, ShortcutActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,  new Intent(Intent.ACTION_MAIN).setComponent(comp));
		context.sendBroadcast(shortcut);
	}

	/**
	 * Stores the list as JSON under "Rank_Arraylist" plus the rank, for example "Rank_Arraylist2"
	 * for rank 2, in the private "Goddess_Rank" file; commit writes synchronously.
	 */
	public void saveGoddessRankList(ArrayList<Goddess> arrayList,int rank)
	{
		String StrGoddessRankList=Goddess.toJson(arrayList);
		SharedPreferences localsharedpreferences = getActivity().getSharedPreferences("Goddess_Rank", 0);
		SharedPreferences.Editor localEditor = localsharedpreferences.edit();
		localEditor.putString("Rank_Arraylist" + rank, StrGoddessRankList);
		localEditor.commit();
	}
	/**
	 * Returns null when that rank has never been cached, and onActivityCreated then skips the
	 * cached display.
	 */
	public String getGoddessRankList(int rank)
	{
		SharedPreferences localsharedpreferences = getActivity().getSharedPreferences("Goddess_Rank", 0);
		String GoddessRankList = localsharedpreferences.getString("Rank_Arraylist" + rank, null);
		return GoddessRankList;
	}
}
