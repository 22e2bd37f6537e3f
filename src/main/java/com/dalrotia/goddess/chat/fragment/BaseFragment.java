/*
 * Base for the lobby and room chat pages. initView wires the list, the "more history" link and the
 * unread badge from the inflated view. Incoming room messages go through RoomCallBack into
 * chatAdapter. onScroll and SetCountRead share count and VisitItemFlag to decide between following
 * the newest message and showing an unread total. The remaining activity, room and task callbacks
 * are empty defaults. The order of setup matters: view must be set before initView, framentListner
 * before the first touch, and chatAdapter before a message arrives or the badge is clicked.
 */
package com.dalrotia.goddess.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.goddess.chat.LobbyChatLogAcivity;
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.entity.wordsEnty;
import com.dalrotia.goddess.chat.inteface.ActivityListener;
import com.dalrotia.goddess.chat.inteface.AdapterInterface;
import com.dalrotia.goddess.chat.inteface.FramentListner;
import com.dalrotia.goddess.chat.inteface.RoomLisentner;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Body;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.State;
import com.dalrotia.goddess.library.entity.TodayGift;

import java.util.ArrayList;

/**
 * 聊天页面(大厅/房间)的基类
 * 子类在 onCreateView 里给 view 赋值, 在 onAttach 里给 framentListner 赋值, 然后调用 initView()
 */
public class BaseFragment extends Fragment implements ActivityListener, RoomLisentner,
        ChatTaskAsy.TaskChatDateListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * initView finds every widget in this view, so it must be non-null before initView runs.
     */
    protected View view;
    protected FramentListner framentListner;
    /** 宿主 Activity 的 Adapter 回调 */
    protected AdapterInterface adapterInterface;
    /**
     * Not created here. RoomCallBack, the badge click, geAdapter and the list-end selection all
     * use it.
     */
    protected ChatAdapter chatAdapter;
    protected ListView listview;
    /** 列表顶部 "更多聊天记录" */
    protected TextView txtChatMore;
    /** 未读条数 */
    protected TextView ChatReadCount;
    /**
     * Unread messages shown on ChatReadCount. SetCountRead raises it; onScroll resets it or lowers
     * it.
     */
    protected int count;
    /** 列表是否停在底部 */
    protected boolean VisitItemFlag = true;
    /** 当前房间号, 大厅为 0 */
    protected int roomid;
    /** 房间标题栏(剩余时间) */
    protected RelativeLayout relativeLayout;
    protected TextView textViewTitle;

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity does not implement AdapterInterface.
        adapterInterface = (AdapterInterface) activity;
        super.onAttach(activity);
    }

    /**
     * 初始化 chat_chat 里的控件
     */
    protected void initView() {
        listview = (ListView) view.findViewById(R.id.chat_listview);
        txtChatMore = (TextView) view.findViewById(R.id.txtChatMore);
        ChatReadCount = (TextView) view.findViewById(R.id.txtReadCount);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.chat_chat_layout_title);
        textViewTitle = (TextView) view.findViewById(R.id.chat_chat_title_time);
        txtChatMore.setVisibility(View.GONE);
        txtChatMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看聊天记录
                Intent intent = new Intent(getActivity(), LobbyChatLogAcivity.class);
                // roomid is 0 in the lobby. It goes out as "ID" together with Type 0.
                intent.putExtra("ID", roomid);
                intent.putExtra("Type", 0);
                startActivity(intent);
            }
        });
        ChatReadCount.setVisibility(View.GONE);
        ChatReadCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting index getCount(), one past the last row, moves the list to its end.
                // When the last row is visible, onScroll clears the count and hides the badge.
                listview.setSelection(chatAdapter.getCount());
            }
        });
        listview.setOnScrollListener(this);
        // 点击列表 隐藏键盘和加号层, 返回 false 列表照常滚动
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // framentListner is read on every touch, so it must be assigned before the list
                // can be touched.
                framentListner.ontuchGone();
                OnBaseEvent(event);
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
    }

    /**
     * 列表触摸事件, 子类需要时重写
     */
    public void OnBaseEvent(MotionEvent event) {
    }

    /**
     * 获取当前女神的房间列表, 结果回调 ChatRoomList
     */
    protected void RequestRoomList() {
        // The result comes back through this fragment's TaskChatDateListener methods, which are
        // empty here.
        ChatTaskAsy.ChatRoomList bean = new ChatTaskAsy.ChatRoomList();
        bean.context = getActivity().getApplicationContext();
        bean.taskChatDateListener = this;
        // Needs a current goddess. A null getCurrentGoddess() would throw here.
        bean.goddessId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
        bean.Post();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动到底部把未读条数清空, 否则未读条数不超过底下没看到的条数
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            count = 0;
            ChatReadCount.setVisibility(View.GONE);
            VisitItemFlag = true;
        } else {
            // Example: total 20, first 10, visible 5 leaves 5 rows hidden below. A count of 8
            // drops to 5, so the badge claims no more unread than there are rows below.
            if (totalItemCount - firstVisibleItem - visibleItemCount < count) {
                count = totalItemCount - firstVisibleItem - visibleItemCount;
                ChatReadCount.setText("" + count);
            }
            // Away from the bottom, RoomCallBack raises the badge instead of jumping to the newest
            // message.
            VisitItemFlag = false;
        }
    }

    // <------------------ ActivityListener ------------------>

    @Override
    public void NotifyRoom(Body body) {
    }

    /** 没有房间列表的页面按列表隐藏处理 */
    @Override
    public int getvistviCreatlist() {
        // With this GONE default, requsetRoom sends no request. A page must return VISIBLE to get
        // room list refreshes.
        return View.GONE;
    }

    @Override
    public boolean IsVistvItemFlag() {
        return VisitItemFlag;
    }

    @Override
    public void GoneTime() {
    }

    @Override
    public void VisitiTime() {
    }

    /** 切到房间页时 房间列表在显示就刷新列表 */
    @Override
    public void requsetRoom() {
        if (getvistviCreatlist() == View.VISIBLE) {
            RequestRoomList();
        }
    }

    @Override
    public void SetCountRead() {
        ChatReadCount.setVisibility(View.VISIBLE);
        // Adds one to whatever onScroll last left, then shows the new total.
        count++;
        ChatReadCount.setText(count + "");
    }

    @Override
    public boolean chatGift(ChatLog chatDTO, int type) {
        return false;
    }

    @Override
    public String getRoomId() {
        // The lobby reports "0".
        return String.valueOf(roomid);
    }

    @Override
    public void CloseRoom() {
    }

    /** true 表示房间已关闭, 不能发消息 */
    @Override
    public boolean isRoomOpen() {
        return false;
    }

    @Override
    public void VisticreatRoom() {
    }

    @Override
    public void SetTadyGift(TodayGift gift) {
    }

    @Override
    public ChatAdapter geAdapter() {
        return chatAdapter;
    }

    @Override
    public TodayGift GetTodayGift() {
        return null;
    }

    @Override
    public ListView getListView() {
        return listview;
    }

    // <------------------ RoomLisentner ------------------>

    @Override
    public void GetVisitly() {
    }

    /**
     * 当前房间收到的消息加到列表: 停在底部就滚到最新, 否则显示未读条数
     */
    @Override
    public void RoomCallBack(ChatLog chatDTO) {
        // Messages with a null RoomId, or for another room, are dropped. intValue() compares the
        // number, not the Integer object.
        if (chatDTO.RoomId != null && chatDTO.RoomId.intValue() == roomid) {
            chatAdapter.add(chatDTO);
            chatAdapter.notifyDataSetChanged();
            if (VisitItemFlag) {
                // At the bottom, the list follows the newest message. Otherwise the message only
                // raises the badge.
                listview.setSelection(chatAdapter.getCount());
            } else {
                SetCountRead();
            }
        }
    }

    /**
     * 通知进入房间: 不是当前房间就重新取房间列表, 列表回调里进入自己所在的房间
     */
    @Override
    public void Roomid(int roomType) {
        // A notice for the room already shown causes no request.
        if (roomid != roomType) {
            RequestRoomList();
        }
    }

    // <------------------ TaskChatDateListener ------------------>

    @Override
    public void ChatRoomList(ArrayList<Room> arrayList) {
    }

    @Override
    public void ChatRoomListErro() {
    }

    @Override
    public void ChatRoomCreat(String roomId) {
    }

    @Override
    public void ChatEntyLobbyData(Lobby lobby) {
    }

    @Override
    public void ChatWords(ArrayList<wordsEnty> arrayList) {
    }

    @Override
    public void ChatWordsErro() {
    }

    @Override
    public void ChatStateFinsh(State state) {
    }

    @Override
    public void ChatStateError() {
    }

    @Override
    public void ChatDeleteWordsFinsh(int position) {
    }

    @Override
    public void ChatDeleteWordsEorro() {
    }

    @Override
    public void chatWordFinsh(wordsEnty wordsEnty) {
    }

    @Override
    public void AddRoomid(Room room) {
    }

    @Override
    public void ChatPrice(int textprice, int price, int price2) {
    }

    @Override
    public void SendError(int code, String message) {
    }

    @Override
    public void SendFinsh(int item, String Roomid, String String, Long PubTime, String Income,
            String Consume, String GiftPrivateChats) {
    }

    @Override
    public void SendErro(int item, String Roomid, Long PubTime) {
    }

    @Override
    public void OpenEntyRoom(Room room) {
    }

    @Override
    public void ChatTaskGift(String titla, int money) {
    }

    @Override
    public void SendBuyErro() {
    }

    @Override
    public void chatCloseRoom() {
    }

    @Override
    public void OpenEntyRoomError(String Message, int Code) {
    }

}
