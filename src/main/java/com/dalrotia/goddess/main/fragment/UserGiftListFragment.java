/*
 * Shows a paged, pull-to-refresh list of gift records for the user held in the application ticket,
 * fetched from the /get_giftgiving_list API. loadData sends the owner id, a startId cursor and the
 * page size, and its callback parses the JSON result into dataList, which the adapter shares by
 * reference. bindList then attaches or refreshes the adapter and switches between the list and the
 * empty panel. Pulling down reloads from Integer.MAX_VALUE and replaces the rows, while scrolling
 * near the end calls onFooterRefresh to append the page after the last loaded id. Subclasses can
 * change the layouts, the owner argument name and bindOtherSide.
 */
package com.dalrotia.goddess.main.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.GiftGiving;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGiftListFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Set in onCreate and read when the adapter is built, so the adapter can only be created after
	 * onCreate has run.
	 */
	private Activity parent = null;
	private static final int PAGE_SIZE = 10;
	/**
	 * Cleared when a response brings fewer than PAGE_SIZE rows; while false, scrolling and the
	 * footer load nothing more.
	 */
	private boolean hasMore = true;
	/**
	 * Its visibility also acts as the "page request in flight" flag that onScroll checks before
	 * asking for another page.
	 */
	private View footerWaiting = null;

	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private LinearLayout pnlWaiting = null;
	private LinearLayout pnlEmpty = null;
	/**
	 * Stays null until the first successful response, which onActivityCreated uses to decide
	 * between a fresh load and rebinding kept rows.
	 */
	private List<GiftGiving> dataList = null;

	private GiftGivingAdapter adapter = null;
	private AsyncTaskRequestAPI taskRequestReward = null;
	/**
	 * Remains 0 when no ticket exists at creation time, and that value is still sent as the owner
	 * argument.
	 */
	private int userId = 0;
	/** The list's layouts and the argument that names its owner; a goddess's own list sets others. */
	protected int listLayout = R.layout.user_gift_list, rowLayout = R.layout.item_gift_fromme;
	protected String ownerArgument = "userId";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parent = getActivity();
		if (UILApplication.getTicket() != null)
			userId = UILApplication.getTicket().UserId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(listLayout, container, false);
		initView(v);

		return v;
	}

	private void initView(View v)
	{
		// The waiting panel shows first and the list stays hidden until bindList has rows to show.
		pnlWaiting = (LinearLayout) v.findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.VISIBLE);

		pnlEmpty = (LinearLayout) v.findViewById(R.id.pnlEmpty);
		pnlEmpty.setVisibility(View.GONE);

		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.main_refresh_list);
		pullToRefreshListView.setVisibility(View.GONE);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Integer.MAX_VALUE marks a first-page request, so a successful reply clears the
				// old rows before adding the new ones.
				loadData(Integer.MAX_VALUE);
			}
		});
		pullToRefreshListView.onRefreshComplete();
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);

		footerWaiting = getActivity().getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);
		// The footer is added here, before bindList sets an adapter, because ListView on older
		// Android versions rejects addFooterView after setAdapter.
		listView.addFooterView(footerWaiting);

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// load the next page shortly before the end of the list is reached
				if (adapter != null && hasMore && footerWaiting.getVisibility() == View.GONE && visibleItemCount >= 1)
				{
					int lastItemPosition = firstVisibleItem + visibleItemCount;
					// totalItemCount includes the header and footer rows. With 10 items the total
					// is 12, so this fires once firstVisibleItem + visibleItemCount is 8 or more.
					// The GONE footer check above keeps it from firing again while a page is
					// loading.
					if (lastItemPosition >= totalItemCount - 4)
					{
						onFooterRefresh(footerWaiting);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (dataList == null)
		{
			pnlWaiting.setVisibility(View.VISIBLE);
			loadData(Integer.MAX_VALUE);
		}
		else
		{
			// When the view is rebuilt but this fragment still holds its rows, the new ListView
			// has no adapter yet, so bindList re-attaches the existing one without a request.
			bindList();
		}
	}

	protected void onFooterRefresh(View view)
	{
		// Paging only starts after a non-empty first page has created the adapter.
		if (adapter != null && adapter.getCount() > 0 && hasMore && dataList != null)
		{
			footerWaiting.setVisibility(View.VISIBLE);
			int lastId = Integer.MAX_VALUE;
			if (dataList.size() > 0)
				lastId = dataList.get(dataList.size() - 1).GiftGivingId;

			loadData(lastId);
		}
	}

	private void bindList()
	{
		// Because the adapter holds the same list object as dataList, notifyDataSetChanged is
		// enough to show rows appended by loadData.
		if (dataList != null)
		{
			if (adapter != null)
			{
				if (listView.getAdapter() == null)
					listView.setAdapter(adapter);
				else
					adapter.notifyDataSetChanged();
			}
			else
			{
				adapter = new GiftGivingAdapter(dataList);
				listView.setAdapter(adapter);
			}

			if (dataList.size() > 0)
			{
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pnlEmpty.setVisibility(View.GONE);
			}
			else
			{
				pullToRefreshListView.setVisibility(View.GONE);
				pnlEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;
		}
	}

	private void loadData(int startId)
	{
		// Reset on every request, so a pull-down refresh re-enables paging that an earlier short
		// page had turned off.
		hasMore = true;
		// A running request is cancelled before the next one starts, so at most one request is in
		// flight.
		if (taskRequestReward != null && taskRequestReward.getStatus().equals(AsyncTask.Status.RUNNING))
			taskRequestReward.cancel(true);

		taskRequestReward = new AsyncTaskRequestAPI(getActivity(), UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_giftgiving_list";
		request.addArgument(ownerArgument, userId);
		request.addArgument("startId", startId);
		request.addArgument("pageSize", PAGE_SIZE);
		taskRequestReward.setOnAsyncTaskListener(new OnAsyncTaskEventListener()
		{
			@Override
			public void OnPostExecute(ResponsePacket result)
			{
				// The fragment may be detached by the time the reply arrives; without this check
				// the view updates below would run without an activity.
				if (getActivity() == null)
					return;

				// Both spinners are hidden on every outcome, including errors, so a failed page
				// does not leave the footer blocking further scroll loads.
				pnlWaiting.setVisibility(View.GONE);
				footerWaiting.setVisibility(View.GONE);
				pullToRefreshListView.onRefreshComplete();
				if (result.Error != null)
				{
					Utility.showToast(getActivity(), result.Error.Message, Toast.LENGTH_LONG);
				}
				else if (!result.ResponseHTML.startsWith("{"))
				{
					Utility.showToast(getActivity(), R.string.error_NetWorkErr, Toast.LENGTH_LONG);
				}
				else
				{
					List<GiftGiving> gift = null;
					try
					{
						JSONObject convert = new JSONObject(result.ResponseHTML);
						// A missing or null "result" leaves gift null, and then the list and
						// hasMore stay unchanged.
						if (!convert.isNull("result"))
							gift = GiftGiving.parseJsonArray(convert.getJSONArray("result"));

						if (gift != null)
						{
							if (dataList == null)
								dataList = new ArrayList<GiftGiving>();

							if (startId == Integer.MAX_VALUE)
								dataList.clear();

							dataList.addAll(gift);
							bindList();
							// A short page ends paging: with PAGE_SIZE 10, a reply of 7 rows sets
							// hasMore false; a full page of 10 keeps it true, and the following
							// request then ends it if it returns fewer.
							if (gift.size() < PAGE_SIZE)
								hasMore = false;
						}
					}
					catch (JSONException e)
					{
						// A malformed body only logs the exception; the rows already shown stay as
						// they are.
						e.printStackTrace();
					}
				}
			}
		});
		taskRequestReward.execute(request);
	}

	/** The other side of a gift: here the goddess who received it. */
	protected void bindOtherSide(GiftGiving item, ImageView icon, TextView name)
	{
		if (item.GoddessIcon != null)
			ImageLoader.getInstance().displayImage(item.GoddessIcon, icon, UILApplication.iconOptions, UILApplication.imageLoadingListener);

		name.setText(item.GoddessNick);
	}

	protected class GiftGivingAdapter extends BaseAdapter
	{

		private List<GiftGiving> list;
		private DisplayImageOptions options;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater inflater = parent.getLayoutInflater();

		public GiftGivingAdapter(List<GiftGiving> items)
		{
			super();
			list = items;
			options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount()
		{
			return (list == null) ? 0 : list.size();
		}

		@Override
		public GiftGiving getItem(int position)
		{
			return (position < list.size()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent)
		{
			ViewHolder holder;
			GiftGiving item = list.get(position);

			// Rows are recycled, so the holder caches the child views once per inflated row and is
			// read back from the tag afterwards.
			if (contentView == null)
			{
				contentView = inflater.inflate(rowLayout, null);
				holder = new ViewHolder();
				holder.imgIcon = (ImageView) contentView.findViewById(R.id.imgIcon);
				holder.labName = (TextView) contentView.findViewById(R.id.labName);
				holder.labUnit = (TextView) contentView.findViewById(R.id.labUnit);
				holder.labGiftName = (TextView) contentView.findViewById(R.id.labGiftName);
				holder.labDate = (TextView) contentView.findViewById(R.id.labDate);
				holder.imgGift = (ImageView) contentView.findViewById(R.id.imgGift);
				holder.labMessage = (TextView) contentView.findViewById(R.id.labMessage);
				holder.labReply = (TextView) contentView.findViewById(R.id.labReply);
				contentView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) contentView.getTag();
			}

			if (item.GiftIcon != null)
				imageLoader.displayImage(item.GiftIcon, holder.imgGift, UILApplication.iconOptions, UILApplication.imageLoadingListener);
			// This goes through the overridable hook, so subclasses decide whose icon and name
			// fill the row.
			bindOtherSide(item, holder.imgIcon, holder.labName);
			holder.labUnit.setText(item.Num + item.Unit);
			// Shows the gift name, then its Money value followed by the currency word.
			holder.labGiftName.setText(item.GiftName + "价值" + item.Money + "神币");
			holder.labDate.setText(StringUtils.formatSmartDateTime(item.CreateTime, "M月d日"));
			// Both branches set visibility because a recycled row may still show the message of
			// the item it held before.
			if (item.Message != null && item.Message.length() > 0)
			{
				holder.labMessage.setVisibility(View.VISIBLE);
				holder.labMessage.setText(item.Message);
			}
			else
				holder.labMessage.setVisibility(View.GONE);

			if (item.Reply != null && item.Reply.length() > 0)
			{
				holder.labReply.setVisibility(View.VISIBLE);
				// The reply prefix is wrapped in a font tag so Html.fromHtml renders it in red
				// ahead of the reply text.
				holder.labReply.setText(Html.fromHtml("<font color=#e53736>回复：</font>" + item.Reply));
			}
			else
				holder.labReply.setVisibility(View.GONE);

			return contentView;
		}

		private class ViewHolder
		{
			ImageView imgIcon;
			TextView labName;
			TextView labUnit;
			TextView labGiftName;
			TextView labDate;
			ImageView imgGift;
			TextView labMessage;
			TextView labReply;
		}
	}

}
