package com.dalrotia.goddess.main.fragment;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.GiftGiving;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.main.GoddessVictoriesActivity;
import com.dalrotia.goddess.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 女神收到的礼物列表
 */
public class GoddessGiftListFragment extends Fragment
{

	private GoddessVictoriesActivity parent = null;
	private static final int PAGE_SIZE = 10;
	private boolean hasMore = true;
	private View footerWaiting = null;

	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private LinearLayout pnlWaiting = null;
	private LinearLayout pnlEmpty = null;
	private List<GiftGiving> dataList = null;

	private GiftGivingAdapter adapter = null;
	private AsyncTaskRequestAPI taskRequestGift = null;
	private int goddessId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parent = (GoddessVictoriesActivity) getActivity();
		// The gifts of the logged-in goddess (this screen is opened from her own menu).
		if (UILApplication.getTicket() != null)
			goddessId = UILApplication.getTicket().UserId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.goddess_gift_list, container, false);
		initView(v);

		return v;
	}

	private void initView(View v)
	{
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
				loadData(Integer.MAX_VALUE);
			}
		});
		pullToRefreshListView.onRefreshComplete();
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);

		footerWaiting = getActivity().getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);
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
					if (lastItemPosition == totalItemCount - 4)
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
			bindList();
		}
	}

	/**
	 * 加载更多: the next page starts after the GiftGivingId of the last loaded row.
	 */
	protected void onFooterRefresh(View view)
	{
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

	/**
	 * startId Integer.MAX_VALUE = first page (replaces the list), else the page after that id.
	 */
	private void loadData(final int startId)
	{
		hasMore = true;
		if (taskRequestGift != null && taskRequestGift.getStatus().equals(AsyncTask.Status.RUNNING))
			taskRequestGift.cancel(true);

		taskRequestGift = new AsyncTaskRequestAPI(getActivity(), UILApplication.getWebServerHost());
		RequestPacket request = new RequestPacket();
		request.api = "/get_giftgiving_list";
		request.addArgument("goddessId", goddessId);
		request.addArgument("startId", startId);
		request.addArgument("pageSize", PAGE_SIZE);
		taskRequestGift.setOnAsyncTaskListener(new OnAsyncTaskEventListener()
		{
			@Override
			public void OnPostExecute(ResponsePacket result)
			{
				if (getActivity() == null)
					return;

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
						if (!convert.isNull("result"))
							gift = GiftGiving.parseJsonArray(convert.getJSONArray("result"));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					if (gift != null)
					{
						if (dataList == null)
							dataList = new ArrayList<GiftGiving>();

						if (startId == Integer.MAX_VALUE)
							dataList.clear();

						dataList.addAll(gift);
						bindList();
						// a short page is the last one
						if (gift.size() < PAGE_SIZE)
							hasMore = false;
					}
				}
			}
		});
		taskRequestGift.execute(request);
	}

	/**
	 * 适配器: sender, gift and message of each gift received
	 */
	protected class GiftGivingAdapter extends BaseAdapter
	{

		private List<GiftGiving> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater inflater = parent.getLayoutInflater();

		public GiftGivingAdapter(List<GiftGiving> items)
		{
			super();
			list = items;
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

			if (contentView == null)
			{
				contentView = inflater.inflate(R.layout.item_gift_tome, null);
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
			else
				holder.imgGift.setImageDrawable(null);
			if (item.UserIcon != null && item.UserIcon.startsWith("http"))
				imageLoader.displayImage(item.UserIcon, holder.imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
			else
				holder.imgIcon.setImageResource(R.drawable.icon_user_default_s);

			holder.labName.setText(item.UserNick);
			holder.labUnit.setText(item.Num + item.Unit);
			holder.labGiftName.setText(item.GiftName + "价值" + item.Money + "神币");
			holder.labDate.setText(StringUtils.formatSmartDateTime(item.CreateTime, "M月d日"));
			// rows are recycled: set the visibility in both branches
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
