/*
 * Feeds a grid in which position 0 is a fixed create panel and every later position is a room
 * card. getView inflates each cell once and attaches the caller's OnClickListener to the close
 * button, the open button and the four duration choices. It tags the card controls with their
 * position so that listener can tell which room was tapped. Each card shows the room state, a
 * duration icon, the time left, the owner's icon and the price. When a room's end time has passed,
 * getView marks that Room closed in the shared list.
 */
package com.dalrotia.goddess.chat.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class CreatRoomAdapter extends BaseAdapter implements OnClickListener {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayList<Room> creatlist;

	private OnClickListener onClickListener;

	private ChatTaskAsy.TaskChatDateListener taskChatDateListener;

	private DisplayImageOptions options;

	/**
	 * onClickListener receives every click in the grid. The options show the chat_usericon
	 * drawable while loading, on failure and for an empty URI.
	 */
	public CreatRoomAdapter(OnClickListener onClickListener, ArrayList<Room> creArrayList, ChatTaskAsy.TaskChatDateListener taskChatDateListener) {

		this.onClickListener = onClickListener;

		this.creatlist = creArrayList;

		this.taskChatDateListener = taskChatDateListener;

		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).showImageForEmptyUri(R.drawable.chat_usericon)
				.showImageOnFail(R.drawable.chat_usericon).showImageOnLoading(R.drawable.chat_usericon).cacheOnDisk(true).cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		return creatlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHold viewHold;

		// Listeners are attached only at inflation; a recycled cell keeps them, and only its tags
		// change per position.
		if (view == null) {
			viewHold = new ViewHold();

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gride_view_dapter_goodess_create, null, false);

			viewHold.CardLayout = (RelativeLayout) view.findViewById(R.id.create_dapter_card_layout);
			viewHold.oPenRoom = (TextView) view.findViewById(R.id.chat_manager_btnOpen_room);
			viewHold.imagehead = (ImageView) view.findViewById(R.id.chat_creat_roome_imgIcon);
			viewHold.createTime = (TextView) view.findViewById(R.id.chat_creat_labRemain);

			viewHold.CreatLayout = (LinearLayout) view.findViewById(R.id.create_dapter_layout);
			viewHold.create10 = (LinearLayout) view.findViewById(R.id.creat_open_10);
			viewHold.create20 = (LinearLayout) view.findViewById(R.id.creat_open_20);
			viewHold.create30 = (LinearLayout) view.findViewById(R.id.creat_open_30);
			viewHold.create60 = (LinearLayout) view.findViewById(R.id.creat_open_60);
			viewHold.close = (ImageView) view.findViewById(R.id.chat_creat_close);
			viewHold.linearLayoutRoomOpen = (LinearLayout) view.findViewById(R.id.chat_manager_btnOpen_room_linearlayout);
			viewHold.imageTime = (ImageView) view.findViewById(R.id.chat_manager_imgMin);
			viewHold.Price = (TextView) view.findViewById(R.id.chat_manager_labMoney);

			viewHold.close.setOnClickListener(onClickListener);
			viewHold.linearLayoutRoomOpen.setOnClickListener(onClickListener);
			viewHold.create10.setOnClickListener(onClickListener);
			viewHold.create20.setOnClickListener(onClickListener);
			viewHold.create30.setOnClickListener(onClickListener);
			viewHold.create60.setOnClickListener(onClickListener);

			view.setTag(viewHold);

		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// Position 0 never reads creatlist, so the entry at index 0 is not shown; cards start at
		// index 1.
		if (position == 0) {
			viewHold.CardLayout.setVisibility(View.GONE);
			viewHold.CreatLayout.setVisibility(View.VISIBLE);

		} else {
			viewHold.close.setVisibility(View.VISIBLE);
			viewHold.CardLayout.setVisibility(View.VISIBLE);
			viewHold.CreatLayout.setVisibility(View.GONE);
			// Status is compared as text. "0" shows a gray waiting button, "1" a red enter-room
			// button with the close icon hidden, and "2" a gray closed button.
			if (creatlist.get(position).Status.equals("0")) {
				viewHold.linearLayoutRoomOpen.setBackgroundResource(R.drawable.btn_gray);
				viewHold.oPenRoom.setText("等待中");
			} else if (creatlist.get(position).Status.equals("1")) {
				viewHold.close.setVisibility(View.GONE);
				viewHold.oPenRoom.setText("进入房间");
				viewHold.linearLayoutRoomOpen.setBackgroundResource(R.drawable.btn_red);
			} else if (creatlist.get(position).Status.equals("2")) {
				viewHold.linearLayoutRoomOpen.setBackgroundResource(R.drawable.btn_gray);
				viewHold.oPenRoom.setText("已关闭");
			}

			// Duration is in seconds and picks the smallest icon bucket that holds it. For
			// example, 1500 is above 1200 and at most 1800, so it gets the 30-minute icon. Values
			// above 3600 match no branch and set no icon.
			int i = Integer.valueOf(creatlist.get(position).Duration);
			if (i <= 600) {
				viewHold.imageTime.setImageResource(R.drawable.chat_icon_10min);
			} else if (i <= 1200) {
				viewHold.imageTime.setImageResource(R.drawable.chat_icon_20min);
			} else if (i <= 1800) {
				viewHold.imageTime.setImageResource(R.drawable.chat_icon_30min);
			} else if (i <= 3600) {
				viewHold.imageTime.setImageResource(R.drawable.chat_icon_60min);
			}

			// EndTime holds epoch milliseconds; the difference from now is the time left,
			// formatted with the pattern mm:ss.
			if (creatlist.get(position).EndTime != null) {
				Long time = Long.valueOf(creatlist.get(position).EndTime) - System.currentTimeMillis();
				if (time > 0) {
					String times = StringUtils.formatDateTime(new Date(time), "mm:ss");
					viewHold.createTime.setText("剩余时间 :" + times);
				} else {
					// When time runs out, the Room itself becomes closed with no end time, so the
					// next bind of this cell takes the closed path. The button text set above
					// keeps the old state until that bind.
					creatlist.get(position).Status = "2";
					creatlist.get(position).EndTime = null;
					viewHold.createTime.setText("剩余时间 :00:00");
				}

			} else {
				// Without an end time, a closed room shows zero and any other room shows its full
				// length in whole minutes, e.g. Duration 1500 gives 1500/60 = 25.
				if(creatlist.get(position).Status.equals("2")){
					viewHold.createTime.setText("剩余时间 :00:00");
				}else{
					viewHold.createTime.setText("剩余时间 :" + Integer.valueOf(creatlist.get(position).Duration) / 60 + "分钟");
				}
			}

			imageLoader.displayImage(creatlist.get(position).UserIcon, viewHold.imagehead, options);
			viewHold.Price.setText("此房神币定价为" + creatlist.get(position).Money);

			// The position tag lets the shared listener map a clicked view back to its creatlist
			// entry.
			viewHold.oPenRoom.setTag(position);
			viewHold.linearLayoutRoomOpen.setTag(position);
			viewHold.close.setTag(position);

		}
		return view;
	}

	public class ViewHold {

		public ImageView imagehead, imageTime, close;
		public TextView createTime, oPenRoom, Price;
		public LinearLayout create10, create20, create30, create60, linearLayoutRoomOpen, CreatLayout;
		public RelativeLayout CardLayout;
	}

	/**
	 * Empty; cell clicks go to the listener passed to the constructor, not to this adapter.
	 */
	@Override
	public void onClick(View v) {

	}
}
