/*
 * Runs the room screen for the current goddess user: a grid of her rooms and a chat panel share
 * one RelativeLayout, and only one of the two is visible at a time. onCreateView builds both
 * panels, and initlayout seeds the grid with a blank Room before requesting the room list, which
 * comes back through ChatRoomList. Tapping an open room, or a Roomid call from the activity, sets
 * roomid, reloads the stored chat log and swaps to the chat panel. A one-second Timer posts
 * message 1 to a main-thread Handler, which refreshes both room lists and runs the countdown of
 * the current room, showing an end footer once its EndTime has passed. The drawer's room list is
 * shared with the host activity through the FramentListner it must implement.
 */
package com.dalrotia.goddess.chat.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.goddess.chat.ChatSendBrocast;
import com.dalrotia.goddess.chat.CreatRoomDialog;
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.adapter.CreatRoomAdapter;
import com.dalrotia.goddess.chat.inteface.FramentListner;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Body;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GoodessChatFragment extends BaseFragment {
    /**
     * Chat panel inflated from chat_chat; VISIBLE while a room is open and GONE while roomMager is
     * shown.
     */
    public View view2;
    /**
     * Empty list used only to seed chatAdapter in initData.
     */
    private ArrayList<ChatLog> chats;
    private CreatRoomAdapter creatRoomAdapter;
    public GridView gridView;
    /**
     * Room grid panel; getvistviCreatlist reports its visibility so the host can tell which panel
     * is showing.
     */
    public View roomMager;
    /**
     * Shows how many rooms are running, set at the end of ChatRoomList.
     */
    private TextView textViewLab;
    /**
     * Backing list of creatRoomAdapter; index 0 holds a blank Room added ahead of the real rooms,
     * which is why AddRoomid starts its search at 1.
     */
    private ArrayList<Room> listCreat;
    /**
     * Footer container of listview; kept empty and GONE while a room runs, and holds RoomEnd once
     * the handler finds the current room expired.
     */
    private android.widget.RelativeLayout linearLayoutend;
    private TextView EndText;
    /**
     * End-of-room footer whose button returns to the grid through onClick.
     */
    public View RoomEnd;
    /**
     * Timer started in onActivityCreated and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    public void onAttach(Activity activity) {
        // The cast means the host activity must implement FramentListner, or attaching throws
        // ClassCastException; the fragment then registers itself under "ROOM" and as room
        // listener.
        framentListner = (FramentListner) activity;
        framentListner.setActivityListener(this, "ROOM");
        framentListner.setRoomlistener(this);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reloads the current room before resuming so messages saved while the fragment was paused
        // show up.
        ChatRoomData();
        super.onResume();
    }

    /**
     * Replaces the adapter contents with the stored log of roomid, read with 30 and
     * Integer.MAX_VALUE as the first and third arguments; clearing first keeps one room's messages
     * from mixing with another's when roomid changes.
     */
    public void ChatRoomData() {
        chatAdapter.clear();
        chatAdapter.addAll(DBUtil.getDbSevice(getActivity()).getchatLogList(30, roomid, Integer.MAX_VALUE));
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * initView from the base class runs before initData, which uses listview and linearLayoutend;
     * onCreateView creates linearLayoutend before calling this.
     */
    private void initlayout() {
        gridView = (GridView) view.findViewById(R.id.gridView_goodess_create);
        ChatSendBrocast.flag = true;
        initView();
        initData();
        listCreat = new ArrayList<Room>();
        // Blank Room at index 0 so the grid has its leading cell before the room list arrives.
        Room room = new Room();
        listCreat.add(room);
        creatRoomAdapter = new CreatRoomAdapter(this, listCreat, this);
        gridView.setAdapter(creatRoomAdapter);
        // onActivityCreated runs after onCreateView and hides relativeLayout again, so it ends up
        // GONE until VisitiTime shows it.
        relativeLayout.setVisibility(View.VISIBLE);
        // The reply arrives in ChatRoomList, which rebuilds listCreat.
        RequestRoomList();
    }

    private void initData() {
        chats = new ArrayList<>();
        // The footer is added before setAdapter, which older ListView versions require.
        listview.addFooterView(linearLayoutend);
        chatAdapter = new ChatAdapter(adapterInterface, getActivity(), listview,
                "ROOM",
                UILApplication.getCurrentGoddess().UserInfo.UserNick, true, null);
        chatAdapter.addAll(chats);
        listview.setAdapter(chatAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The countdown view stays hidden until the handler finds the current room in the shared
        // list.
        framentListner.TimeWatch().setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);
        // true makes the timer thread a daemon; the first tick comes after 1000 ms, then one every
        // 1000 ms.
        timer = new Timer(true);
        timer.schedule(task, 1000, 1000);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The grid is added first, and the chat panel is added on top of it but starts GONE, so
        // the grid shows first.
        view = new RelativeLayout(getActivity());
        roomMager = inflater.inflate(R.layout.gride_view_goodess, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        ((RelativeLayout) view).addView(roomMager, layoutParams);
        view2 = inflater.inflate(R.layout.chat_chat, null, false);
        ((RelativeLayout) view).addView(view2);
        view2.setVisibility(View.GONE);

        textViewLab = (TextView) roomMager.findViewById(R.id.labStatus);
        RoomEnd = inflater.inflate(R.layout.room_end_foot, null, false);
        RoomEnd.findViewById(R.id.chat_room_end_button).setOnClickListener(this);

        EndText = (TextView) RoomEnd.findViewById(R.id.chat_room_end_text);
        linearLayoutend = new RelativeLayout(getActivity());
        linearLayoutend.setGravity(Gravity.CENTER);
        initlayout();
        return view;
    }

    @Override
    public void onClick(View v) {

        // Open-room cell: its tag holds the listCreat index as a string, and only rooms with
        // Status "1" open.
        if (v.getId() == R.id.chat_manager_btnOpen_room_linearlayout) {
            if (listCreat.get(Integer.valueOf(v.getTag().toString())).Status.equals("1")) {
                linearLayoutend.setVisibility(View.GONE);
                linearLayoutend.removeAllViews();
                view2.setVisibility(View.VISIBLE);
                roomMager.setVisibility(View.GONE);
                // The bottom bar is shown only when the host's pager is at position 1.
                if (framentListner.viewpagerPostion() == 1) framentListner.setVisitiBottom(View.VISIBLE);
                roomid = Integer.valueOf(listCreat.get(Integer.valueOf(v.getTag().toString())).RoomId);
                boolean flag = false;
                // If the room is already in the shared drawer list its chat is reloaded; otherwise
                // the room is handed to AddDrawMenuList.
                for (int i = 0; i < framentListner.getArrayList().size(); i++) {
                    if (framentListner.getArrayList().get(i).RoomId
                            .equals(String.valueOf(roomid))) {
                        flag = true;
                        ChatRoomData();
                        break;
                    }
                }
                if (flag == false) {
                    framentListner.AddDrawMenuList(listCreat.get(Integer.valueOf(v.getTag().toString())));
                }
            }
        } else if (v.getId() == R.id.creat_open_10 || v.getId() == R.id.creat_open_20
                || v.getId() == R.id.creat_open_30 || v.getId() == R.id.creat_open_60) {
            // The four duration buttons carry their value in the tag, which CreatRoomDialog
            // receives; the dialog is screen width minus 40dp wide, and -2 equals WRAP_CONTENT
            // height.
            CreatRoomDialog dialog = new CreatRoomDialog(getActivity(), R.style.MyDialog,
                    Integer.valueOf(v.getTag().toString()), GoodessChatFragment.this);
            dialog.show();
            dialog.getWindow().setLayout(getActivity().getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(getActivity(), 40.0F), -2);
        } else if (v.getId() == R.id.chat_creat_close) {
            // The close button's tag is the listCreat index of the room to close.
            dialog(Integer.valueOf(v.getTag().toString()), v.getContext());
        } else if (v.getId() == R.id.chat_room_end_button) {
            // End-footer button: back to the grid, with the footer emptied so a later room starts
            // without it.
            view2.setVisibility(View.GONE);
            roomMager.setVisibility(View.VISIBLE);
            if (framentListner.viewpagerPostion() == 1) framentListner.setVisitiBottom(View.GONE);
            linearLayoutend.setVisibility(View.GONE);
            linearLayoutend.removeAllViews();
        }
        super.onClick(v);
    }

    @Override
    public void ChatRoomCreat(String str) {
        super.ChatRoomCreat(str);
    }

    @Override
    public void ChatRoomList(ArrayList<Room> arrayList) {
        // Skipped when detached, since the loop needs getActivity().
        if (getActivity() != null) {
            int stauts = 0;
            // Only a non-empty reply rebuilds the grid, blank cell first; a null or empty reply
            // keeps the grid and still sets the label, with a count of 0.
            if (arrayList != null && arrayList.size() > 0) {
                listCreat.clear();
                Room room = new Room();
                listCreat.add(room);
                listCreat.addAll(arrayList);
                creatRoomAdapter.notifyDataSetChanged();
                // Each room's id goes into the saved JPushTags under the current goddess id, rooms
                // with Status "1" go to the drawer, and every status other than "0" is counted.
                // Statuses 1, 1, 0, 2 give a count of 3.
                for (Room room2 : arrayList) {
                    JPushTags jPushTags = JPushTags.getJpushTags(getActivity());
                    jPushTags.LobbyId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
                    jPushTags.Goddess = room2.GoddessId;
                    jPushTags.RoomId.add(room2.RoomId);
                    jPushTags.Save();
                    if (room2.Status.equals("1"))
                        framentListner.AddDrawMenuList(room2);
                    if (!room2.Status.equals("0")) {
                        stauts += 1;
                    }
                }
            }
            textViewLab.setText("目前有" + stauts + "间房在进行中，同时只能开5间房");
        }
        super.ChatRoomList(arrayList);
    }

    @Override
    public void OpenEntyRoom(Room baseBean) {
        // A reply for a detached fragment is dropped.
        if (getActivity() == null)
            return;
        JPushTags jPushTags = JPushTags.getJpushTags(getActivity());
        jPushTags.LobbyId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
        jPushTags.Goddess = baseBean.GoddessId;
        jPushTags.RoomId.add(baseBean.RoomId);
        jPushTags.Save();
        // New rooms are appended after the existing entries, keeping the blank cell first.
        listCreat.add(baseBean);
        creatRoomAdapter.notifyDataSetChanged();
    }


    @Override
    public void Roomid(int Id) {
        // The end footer is cleared before any switch so it doesn't carry over to another room.
        linearLayoutend.setVisibility(View.GONE);
        linearLayoutend.removeAllViews();
        // A different room is reloaded from storage, while the same room that is only hidden is
        // shown again without a reload.
        if (roomid != Id) {
            roomid = Id;
            ChatRoomData();
            if (framentListner.viewpagerPostion() == 1) framentListner.setVisitiBottom(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            roomMager.setVisibility(View.GONE);
        } else if (view2.getVisibility() == View.GONE) {
            if (framentListner.viewpagerPostion() == 1) framentListner.setVisitiBottom(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            roomMager.setVisibility(View.GONE);
        }

    }

    @Override
    public void GetVisitly() {
    }

    @Override
    public void chatCloseRoom() {
        // Callback after the close request; the room was already removed locally in dialog.
        if (getActivity() != null)
            Toast.makeText(getActivity(), "关闭成功", Toast.LENGTH_LONG).show();
        super.chatCloseRoom();
    }

    /**
     * Handler created with the Looper of the thread that builds the fragment, so timer ticks reach
     * the views on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    creatRoomAdapter.notifyDataSetChanged();
                    framentListner.Notifiy();
                    // Only the drawer entry whose RoomId matches roomid drives the countdown; with
                    // no match nothing more happens this tick.
                    for (int i = 0; i < framentListner.getArrayList().size(); i++) {
                        if (framentListner.getArrayList().get(i).RoomId.equals(String.valueOf(roomid))) {
                            if (framentListner.TimeWatch().getVisibility() == View.GONE) {
                                framentListner.TimeWatch().setVisibility(View.VISIBLE);
                            }
                            long timestamp = System.currentTimeMillis();
                            // Milliseconds left: an EndTime of 1000000 read at 875000 leaves
                            // 125000, passed as a Date to formatDateTime with pattern mm:ss.
                            long time = Long.valueOf(framentListner.getArrayList().get(i).EndTime) - timestamp;
                            if (time > 0) {
                                String times = StringUtils.formatDateTime(new Date(time), "mm:ss");

                                if (getActivity() != null) {
                                    framentListner.TimeWatch().setText(times);
                                    textViewTitle.setText("剩余时间：" + times);
                                }
                            } else {
                                // The GONE check builds the footer only on the first expired tick;
                                // adding RoomEnd again while it has a parent would throw
                                // IllegalStateException.
                                if (linearLayoutend.getVisibility() == View.GONE) {
                                    for (int j = 0; j < listCreat.size(); j++) {
                                        if (framentListner.getArrayList() == null || framentListner.getArrayList().get(i).RoomId == null)
                                            break;
                                        if (framentListner.getArrayList().get(i).RoomId
                                                .equals(String.valueOf(roomid))) {
                                            String sAgeFormat = getActivity().getResources().getString(R.string.chat_room_end_goddess);
                                            // room duration in minutes
                                            int itime = Integer.valueOf(framentListner.getArrayList().get(i)
                                                    .Duration) / 60;
                                            // Fills the chat_room_end_goddess format with the
                                            // minutes and the room's Money.
                                            String sFinalAge = String.format(sAgeFormat, String.valueOf(itime), framentListner.getArrayList().get(i)
                                                    .Money);
                                            EndText.setText(sFinalAge);
                                            break;
                                        }
                                    }
                                    linearLayoutend.setVisibility(View.VISIBLE);
                                    linearLayoutend.addView(RoomEnd);
                                    framentListner.TimeWatch().setText("00:00");
                                    textViewTitle.setText("剩余时间：00:00");
                                    // Scrolls to the last chat message so the footer below it
                                    // comes into view.
                                    listview.setSelection(chatAdapter.getCount() - 1);
                                }
                            }
                            break;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the timer thread, so it only posts message 1 and leaves all view work to handler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Copies the incoming message into the matching drawer entry as its preview; only the first
     * matching entry is updated.
     */
    @Override
    public void RoomCallBack(ChatLog chatLog) {
        for (int i = 0; i < framentListner.getArrayList().size(); i++) {
            if (framentListner.getArrayList().get(i).RoomId.equals(String
                    .valueOf(chatLog.RoomId))) {
                framentListner.getArrayList().get(i).messageContent = chatLog.Content;
                framentListner.getArrayList().get(i).messageTime = chatLog.Pubtime;
                framentListner.getArrayList().get(i).stateflag = chatLog.Type;
                framentListner.getArrayList().get(i).UserNick = chatLog.UserNick;
                framentListner.Notifiy();
                break;
            }
        }
        super.RoomCallBack(chatLog);

    }

    @Override
    public void NotifyRoom(Body body) {
        // Requests the room named in the push body; the reply returns to this fragment as
        // taskChatDateListener.
        ChatTaskAsy.ChatRequsetRoomIdbean chatRequsetRoomIdbean = new ChatTaskAsy.ChatRequsetRoomIdbean();
        chatRequsetRoomIdbean.context = getActivity().getApplicationContext();
        chatRequsetRoomIdbean.taskChatDateListener = this;
        chatRequsetRoomIdbean.Goddessid = body.GoddessId;
        chatRequsetRoomIdbean.RoomId = body.RoomId;
        chatRequsetRoomIdbean.userId = body.UserId;
        chatRequsetRoomIdbean.Post();
    }

    @Override
    public void AddRoomid(Room Room) {
        // Starts at 1 to skip the blank cell; a match is replaced at the same index so its grid
        // position stays put and is also appended to the drawer list, while no match changes
        // nothing.
        for (int i = 1; i < listCreat.size(); i++) {
            System.out.println(Room.RoomId + "ooooo");
            System.out.print(listCreat.get(i).RoomId + "pppp");
            if (listCreat.get(i).RoomId.equals(Room.RoomId)) {
                listCreat.remove(i);
                listCreat.add(i, Room);
                framentListner.getArrayList().add(Room);
                framentListner.Notifiy();
                creatRoomAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * postion is the listCreat index from the close button's tag.
     */
    protected void dialog(final int postion, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认关闭房间么吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatTaskAsy.ChatCloseRoom chatCloseRoom = new ChatTaskAsy.ChatCloseRoom();
                chatCloseRoom.goodessid = listCreat.get(postion).GoddessId;
                chatCloseRoom.roomid = listCreat.get(postion).RoomId;
                chatCloseRoom.context = context.getApplicationContext();
                chatCloseRoom.taskChatDateListener = GoodessChatFragment.this;
                chatCloseRoom.Post();
                for (int i = 0; i < framentListner.getArrayList().size(); i++) {
                    // The drawer entry is found through listCreat.get(postion), so
                    // listCreat.remove(postion) must come after this loop.
                    if (framentListner.getArrayList().get(i).RoomId.equals(listCreat.get(postion).RoomId)) {
                        framentListner.getArrayList().remove(i);
                        framentListner.Notifiy();
                        break;
                    }
                }
                dialog.dismiss();
                // Local lists are updated right away without waiting for the close reply.
                listCreat.remove(postion);
                creatRoomAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Back to the grid, hiding the bottom bar when the pager is at position 1.
     */
    @Override
    public void VisticreatRoom() {
        view2.setVisibility(View.GONE);
        roomMager.setVisibility(View.VISIBLE);
        if (framentListner.viewpagerPostion() == 1) {
            framentListner.setVisitiBottom(View.GONE);
        }
    }

    @Override
    public void GoneTime() {
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void VisitiTime() {
        relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getvistviCreatlist() {
        // Returns the grid panel's View visibility constant, VISIBLE or GONE here.
        return roomMager.getVisibility();
    }

    @Override
    public boolean chatGift(ChatLog chatLog, int userid) {
        // A message for the open room takes the LogId of the adapter's last item, 1 if the list is
        // empty, is saved and shown; for another room the LogId comes from that room's stored log,
        // read with 1 as the first argument, and the message is only saved. Either way the result
        // is false.
        if (GoodessChatFragment.this.roomid == chatLog.RoomId) {
            if (chatAdapter.getCount() >= 1) {
                int id = chatAdapter.getItem(chatAdapter.getCount() - 1).LogId;
                chatLog.LogId = id;
            } else {
                chatLog.LogId = 1;
            }
            DBUtil.GetDBseviceChat(getActivity().getApplicationContext()).saveChatLogRoom(chatLog);
            chatAdapter.add(chatLog);
            listview.setSelection(chatAdapter.getCount() - 1);
        } else {
            ArrayList<ChatLog> chatLog2 = DBUtil.GetDBseviceChat(getActivity().getApplicationContext()).
                    getchatLogList(1, chatLog.RoomId, Integer.MAX_VALUE);
            if (chatLog2.size() >= 1) {
                int id = chatLog2.get(chatLog2.size() - 1).LogId;
                chatLog.LogId = id;
            } else {
                chatLog.LogId = 1;
            }
            DBUtil.GetDBseviceChat(getActivity().getApplicationContext()).saveChatLogRoom(chatLog);
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks that would touch destroyed views; setting timer to null makes a
        // second call skip this block.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            task.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
