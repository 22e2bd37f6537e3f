/*
 * Shows the current goddess's chat rooms in a grid and, once the user has a room, swaps to a chat
 * view with a countdown. onAttach registers the fragment with the host activity. onCreateView
 * stacks the room grid and a hidden chat view in one RelativeLayout. onActivityCreated either
 * requests the room list or restores a saved room from SharedPreferencesUtil, then starts a
 * one-second Timer whose task posts message 1 to a Handler that drives the countdown. The room
 * callbacks and the handler share l, starttime, endtime, close and roomid, and persist them so a
 * later session can resume the same countdown.
 */
package com.dalrotia.goddess.chat.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalrotia.goddess.chat.ChatSendBrocast;
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.SharedPreferencesUtil;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.adapter.oepnRoomAdapter;
import com.dalrotia.goddess.chat.inteface.FramentListner;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.JPushTags;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.StringUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
@TargetApi(11)
public class ChatRoomOpenFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Room grid, backed by creatRoomAdapter over listCreat.
     */
    public GridView gridView;
    /**
     * The adapter is given this fragment so the card buttons report their clicks to onClick.
     */
    private oepnRoomAdapter creatRoomAdapter;
    private LinearLayout empty;
    /**
     * Rooms shown in the grid; the Integer tags on the card buttons index into this list, and
     * ChatRoomList refills it in place so the adapter keeps the same instance.
     */
    private ArrayList<Room> listCreat;
    /**
     * Chat view, shown while a room is entered and kept in the opposite visibility to roomMager.
     */
    public View view2;
    private ArrayList<ChatLog> chats;
    /**
     * End-of-room footer, inflated once and placed into linearLayoutend only when the countdown
     * runs out; its button returns to the grid.
     */
    public View RoomEnd;
    private TextView EndText;
    /**
     * Footer container added to listview in initData; it is emptied on entering a room and before
     * the end footer is added again.
     */
    private RelativeLayout linearLayoutend;
    /**
     * Room-grid layout; getvistviCreatlist reports its visibility.
     */
    public View roomMager;
    private TextView textViewLab;
    /**
     * Wall-clock millisecond at which the countdown ends, always starttime + l when set here.
     */
    private long endtime;
    private long starttime;

    /**
     * Room length in ms (EndTime - StartTime); 0 means no countdown is running, so the handler
     * ignores ticks and ChatRoomList starts a fresh countdown.
     */
    public Long l = 0l;
    /**
     * Set once the room is closed or timed out; it stops the countdown and is what isRoomOpen
     * returns.
     */
    private Boolean close = false;
    /**
     * The card flip accelerates into the edge-on position and decelerates out of it.
     */
    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement FramentListner, otherwise the cast throws
        // ClassCastException; onCreateView relies on this listener being set.
        framentListner = (FramentListner) activity;
        framentListner.setActivityListener(this, "ROOM");
        framentListner.setRoomlistener(this);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root holds both the grid and the chat view, and only one of them is made visible at
        // a time.
        view = new RelativeLayout(getActivity());
        roomMager = inflater.inflate(R.layout.gride_view_goodess, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The countdown widget stays hidden until the handler has a running room to show.
        framentListner.TimeWatch().setVisibility(View.GONE);
        ((RelativeLayout) view).addView(roomMager, layoutParams);
        view2 = inflater.inflate(R.layout.chat_chat, null, false);
        ((RelativeLayout) view).addView(view2);
        view2.setVisibility(View.GONE);
        RoomEnd = inflater.inflate(R.layout.room_end_foot, null, false);
        EndText = (TextView) RoomEnd.findViewById(R.id.chat_room_end_text);
        RoomEnd.findViewById(R.id.chat_room_end_button).setOnClickListener(this);
        textViewLab = (TextView) roomMager.findViewById(R.id.labStatus);
        // Container for the end footer, which sits centred below the chat rows.
        linearLayoutend = new RelativeLayout(getActivity());
        linearLayoutend.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initLayout looks up views built in onCreateView, so it must run after it.
        initLayout();
        // A daemon timer thread cannot touch views, so the task only posts to the handler.
        timer = new Timer(true);
        timer.schedule(task, 1000, 1000); // 延时1000ms后执行，1000ms执行一次
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initData must run before the adapter is built, because it creates listCreat. A saved room is
     * restored only when both its UserId and its GoddessId match the current user and goddess. For
     * example, a room saved for goddess 3 while goddess 4 is current falls through to
     * RequestRoomList.
     */
    private void initLayout() {
        gridView = (GridView) view.findViewById(R.id.gridView_goodess_create);
        empty = (LinearLayout) view.findViewById(R.id.grideview_goodessempty);
        ChatSendBrocast.flag = true;
        initView();
        initData();
        listview.setOnScrollListener(this);
        relativeLayout.setVisibility(View.VISIBLE);
        creatRoomAdapter = new oepnRoomAdapter(this, listCreat);
        gridView.setAdapter(creatRoomAdapter);
        if (!SharedPreferencesUtil.RoomStrings(getActivity())) {
            RequestRoomList();
        } else {
            if (SharedPreferencesUtil.getRoom(getActivity()).UserId.equals(String.valueOf(getUserId())) && SharedPreferencesUtil.getRoom(getActivity()).GoddessId.equals(String.valueOf(UILApplication.getCurrentGoddess().GoddessId))) {
                // OpenEntyRoom is called first. The fields are then overwritten from the stored
                // values, so the countdown resumes from the saved end time instead of restarting,
                // and a saved closed state is kept.
                OpenEntyRoom(SharedPreferencesUtil.getRoom(getActivity()));
                l = SharedPreferencesUtil.getlong(getActivity());
                endtime = SharedPreferencesUtil.getRoomEndTIme(getActivity());
                starttime = SharedPreferencesUtil.getRoomStartTIme(getActivity());
                close = SharedPreferencesUtil.CloseRoom(getActivity());
            } else {
                RequestRoomList();
            }
        }
    }

    /**
     * The footer is added before setAdapter, which older ListView versions require. The chat list
     * starts empty and is filled by ChatRoomData or OpenEntyRoom.
     */
    private void initData() {
        chats = new ArrayList<ChatLog>();
        listCreat = new ArrayList<Room>();

        listview.addFooterView(linearLayoutend);
        chatAdapter = new ChatAdapter(adapterInterface, getActivity(), listview, "ROOM", UILApplication.getCurrentGoddess().UserInfo.UserNick, true, null);
        chatAdapter.addAll(chats);
        listview.setAdapter(chatAdapter);
    }

    @Override
    public void onResume() {
        // Reloads the chat rows from the database on every resume, so messages stored while the
        // fragment was hidden appear.
        ChatRoomData();
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Every click needs a login ticket; without one the login flow starts instead. Branches are
     * chosen by view id, and the card buttons carry their listCreat position as an Integer tag.
     */
    @Override
    public void onClick(View v) {
        if (isLogin()) {

            if (v.getId() == R.id.open_btnOpen_enty) {

                int i = (Integer) v.getTag();

                // Only rooms whose Status is "0" flip to their open face.
                if (listCreat.get(i).Status.equals("0")) {
                    // The button sits two levels below the card view that holds both faces.
                    final View viewp = ((View) v.getParent().getParent());
                    final View viewEnty = viewp.findViewById(R.id.open_chat_room_open_adapter_enty);
                    final View viewOpen = viewp.findViewById(R.id.open_chat_room_open_adapter_open);
                    // The front face turns 0°→90° in 500 ms. At the edge-on point the listener
                    // hides it and turns the back face from -90°→0°, so the card appears to turn
                    // over.
                    ObjectAnimator visToInvis = ObjectAnimator.ofFloat(viewEnty, "rotationY", 0f, 90f);
                    visToInvis.setDuration(500);
                    visToInvis.setInterpolator(accelerator);
                    final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(viewOpen, "rotationY", -90f, 0f);
                    invisToVis.setDuration(500);
                    invisToVis.setInterpolator(decelerator);
                    visToInvis.addListener(new AnimatorListenerAdapter() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onAnimationEnd(Animator anim) {

                            viewEnty.setVisibility(View.GONE);
                            // Clickability follows the visible face, so the hidden face's buttons
                            // cannot be hit during or after the flip.
                            viewEnty.findViewById(R.id.open_btnOpen_enty).setClickable(false);
                            invisToVis.start();
                            viewOpen.setVisibility(View.VISIBLE);
                            viewOpen.findViewById(R.id.open_btnCancel).setClickable(true);
                            viewOpen.findViewById(R.id.open_btnOpen).setClickable(true);

                        }
                    });
                    visToInvis.start();
                }

            } else if (v.getId() == R.id.open_btnCancel) {

                final View viewp = ((View) v.getParent().getParent());
                final View viewEnty = viewp.findViewById(R.id.open_chat_room_open_adapter_enty);
                final View viewOpen = viewp.findViewById(R.id.open_chat_room_open_adapter_open);
                // Reverse flip: the open face turns 0°→-90° and the entry face comes back from
                // 90°→0°, with clickability restored to the entry button.
                ObjectAnimator visToInvis = ObjectAnimator.ofFloat(viewOpen, "rotationY", 0f, -90f);
                visToInvis.setDuration(500);
                visToInvis.setInterpolator(accelerator);
                final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(viewEnty, "rotationY", 90f, 0f);
                invisToVis.setDuration(500);
                invisToVis.setInterpolator(decelerator);
                visToInvis.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        viewOpen.setVisibility(View.GONE);
                        viewEnty.findViewById(R.id.open_btnOpen_enty).setClickable(true);
                        viewOpen.findViewById(R.id.open_btnCancel).setClickable(false);
                        viewOpen.findViewById(R.id.open_btnOpen).setClickable(false);
                        invisToVis.start();
                        viewEnty.setVisibility(View.VISIBLE);
                    }
                });
                visToInvis.start();

            } else if (v.getId() == R.id.open_btnOpen) {

                String sAgeFormat = getActivity().getResources().getString(R.string.chat_room_open_buy);
                // Fills the price of the tapped room into the confirm text; the same tag is read
                // again as an Integer below.
                String sFinalAge = String.format(sAgeFormat, listCreat.get(Integer.valueOf(v.getTag().toString())).Money);
                final int i = (Integer) v.getTag();
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), sFinalAge,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the chat and footer are cleared before the entry request
                            // is posted with this fragment as its listener.
                            chatAdapter.clear();
                            linearLayoutend.removeAllViews();
                            ChatTaskAsy.ChatEntyRoombean bean = new ChatTaskAsy.ChatEntyRoombean();
                            bean.context = getActivity().getApplicationContext();
                            bean.goddessId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
                            bean.roomId = listCreat.get(i).RoomId;
                            bean.userId = String.valueOf(getUserId());
                            bean.taskChatDateListener = ChatRoomOpenFragment.this;
                            bean.Post();
                        }
                    }, R.style.MyDialog);
                dialog.show();
                // Sizes the dialog to the screen width less Utility.dip2px of 40, with height
                // wrapping its content; it is set after show() so it applies to the window being
                // shown.
                dialog.getWindow().setLayout(getActivity().getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(getActivity(), 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            } else if (v.getId() == R.id.chat_room_end_button) {
                view2.setVisibility(View.GONE);
                roomMager.setVisibility(View.VISIBLE);
                if (framentListner.viewpagerPostion() == 1) {
                    framentListner.setVisitiBottom(View.GONE);
                }
                SharedPreferencesUtil.clearRoom(getActivity());
                RequestRoomList();
            }

        } else {
            showlogin();
        }
    }

    /**
     * When detached, it only delegates to super. Otherwise it replaces the grid contents and
     * toggles the empty view, then scans for a room owned by the current user. If one is found, it
     * switches to the chat view, saves JPush tags and, when no countdown is running, starts one.
     * It also counts the rooms whose Status is not "0" for the label.
     */
    @Override
    public void ChatRoomList(ArrayList<Room> rooms) {
        if (getActivity() == null) {
            super.ChatRoomList(rooms);
            return;
        }
        if (rooms != null && rooms.size() > 0) {
            listCreat.clear();
            listCreat.addAll(rooms);
            creatRoomAdapter.notifyDataSetChanged();
            empty.setVisibility(View.GONE);
        } else {
            listCreat.clear();
            creatRoomAdapter.notifyDataSetChanged();
            empty.setVisibility(View.VISIBLE);

        }
        int stauts = 0;
        if (rooms != null) {
            for (Room room : rooms) {

                if (room.UserId.equals(String.valueOf(getUserId()))) {
                    view2.setVisibility(View.VISIBLE);
                    roomMager.setVisibility(View.GONE);
                    if (framentListner.viewpagerPostion() == 1) {
                        framentListner.setVisitiBottom(View.VISIBLE);
                    }

                    JPushTags jPushTags = JPushTags.getJpushTags(getActivity());
                    jPushTags.LobbyId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
                    jPushTags.Goddess = room.GoddessId;
                    roomid = Integer.valueOf(room.RoomId);
                    jPushTags.RoomId.add(room.RoomId);
                    jPushTags.Save();
                    // The countdown starts at this device's current time, not at room.StartTime.
                    // For example, StartTime 1000 and EndTime 1801000 give l = 1800000 ms, so
                    // endtime is now + 30 min. Non-numeric times throw NumberFormatException.
                    if (l == 0l) {
                        starttime = System.currentTimeMillis();
                        l = Long.valueOf(room.EndTime) - Long.valueOf(room.StartTime);
                        endtime = starttime + l;
                        SharedPreferencesUtil.RoomStringput(getActivity(), l, room.toJson(), starttime, endtime);
                        SharedPreferencesUtil.putCLOSERoom(getActivity(), false);
                    }
                    close = false;
                    ChatRoomData();
                }
                if (!room.Status.equals("0")) {
                    stauts++;
                }
            }
        }
        // The status label shows the number of rooms counted above.
        textViewLab.setText("目前有" + stauts + "间房在进行中");

        super.ChatRoomList(rooms);
    }

    /**
     * Replaces the chat rows with the logs the database returns for roomid; it needs chatAdapter,
     * so it only works after initData.
     */
    public void ChatRoomData() {
        chatAdapter.clear();
        chatAdapter.addAll(DBUtil.getDbSevice(getActivity()).getchatLogList(30, roomid, Integer.MAX_VALUE));
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * When attached, it shows the chat view and narrows the JPush room tags to this room alone. If
     * no room is stored yet, this is a fresh entry: it adds and saves a local welcome message,
     * starts the countdown from now and persists the room. Either way, starttime and endtime are
     * then read back from storage, so fresh and restored rooms share the same stored values.
     */
    @Override
    public void OpenEntyRoom(Room room) {
        if (getActivity() != null) {
            view2.setVisibility(View.VISIBLE);
            roomMager.setVisibility(View.GONE);
            if (framentListner.viewpagerPostion() == 1) {
                framentListner.setVisitiBottom(View.VISIBLE);
            }
            JPushTags jPushTags = JPushTags.getJpushTags(getActivity());
            jPushTags.LobbyId = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
            jPushTags.Goddess = room.GoddessId;
            jPushTags.RoomId.clear();
            jPushTags.RoomId.add(room.RoomId);
            roomid = Integer.valueOf(room.RoomId);
            if (!SharedPreferencesUtil.RoomStrings(getActivity())) {
                ChatLog chatBean = new ChatLog();
                chatBean.Type = 1;
                chatBean.Content = "hi,欢迎来到我的房间， 现在可以和我对话啦";
                chatBean.UserId = UILApplication.getCurrentGoddess().GoddessId;
                chatBean.Pubtime = System.currentTimeMillis();
                chatBean.UserNick = UILApplication.getCurrentGoddess().UserInfo.UserNick;
                chatBean.RoomId = Integer.valueOf(room.RoomId);
                chatBean.UserIcon = UILApplication.getCurrentGoddess().UserInfo.UserIcon;
                chatBean.GoddessId = UILApplication.getCurrentGoddess().GoddessId;
                chatBean.Level = UILApplication.getCurrentGoddess().Level;
                chatBean.IsGoddess = true;
                // The welcome row takes LogId 1; chatGift later copies the last row's LogId onto
                // each new row.
                chatBean.LogId = 1;
                chatAdapter.add(chatBean);
                DBUtil.GetDBseviceChat(getActivity().getApplicationContext()).saveChatLogRoom(chatBean);
                starttime = System.currentTimeMillis();
                l = Long.valueOf(room.EndTime) - Long.valueOf(room.StartTime);
                endtime = starttime + l;
                SharedPreferencesUtil.putCLOSERoom(getActivity(), false);
                // close is read back after storing false, keeping the field and the stored flag in
                // step.
                close = SharedPreferencesUtil.CloseRoom(getActivity());
                SharedPreferencesUtil.RoomStringput(getActivity(), l, room.toJson(), starttime, endtime);
            }
          
            endtime = SharedPreferencesUtil.getRoomEndTIme(getActivity());
            starttime = SharedPreferencesUtil.getRoomStartTIme(getActivity());
            jPushTags.Save();
        }
        super.OpenEntyRoom(room);
    }

    public void AddMessageRoom() {
    }

    @Override
    public void CloseRoom() {

        // Persisting the flag keeps a restored session closed. On the next tick the handler takes
        // its timeout branch and shows the end footer.
        close = true;
        SharedPreferencesUtil.putCLOSERoom(getActivity(), true);
        super.CloseRoom();
    }

    @Override
    public void GoneTime() {
        // relativeLayout is shown or hidden on request from the host; initLayout starts it
        // visible.
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void VisitiTime() {
        relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getvistviCreatlist() {
        // Lets the host tell whether the grid (VISIBLE) or the chat view (GONE) is showing.
        return roomMager.getVisibility();
    }

    public static int getUserId() {
        // Returns -1 when there is no login ticket.
        return UILApplication.getTicket() != null ? UILApplication.getTicket().UserId : -1;
    }

    public void showlogin() {
        LoginHelper helper = new LoginHelper(getActivity());
        helper.readyLogin();
    }

    public boolean isLogin() {
        return UILApplication.getTicket() == null ? false : true;
    }

    @Override
    public boolean isRoomOpen() {
        return close;
    }

    /**
     * Constructed on the thread that creates the fragment, so tick handling runs there and can
     * update views. Ticks are ignored while l is 0.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (l != 0l) {
                        // Remaining ms. For example, 125000 is formatted as mm:ss to "02:05"; the
                        // hour is dropped, so 3725000 also shows "02:05".
                        long time = endtime - System.currentTimeMillis();
                        if (time > 0 && !close) {
                            if (framentListner.TimeWatch().getVisibility() == View.GONE) {
                                framentListner.TimeWatch().setVisibility(View.VISIBLE);
                            }

                            String times = StringUtils.formatDateTime(new Date(time), "mm:ss");
                            // The timer can still tick after the activity is gone, so views from
                            // the host are touched only while attached.
                            if (getActivity() != null) {
                                framentListner.TimeWatch().setText(times);
                                textViewTitle.setText("剩余时间：" + times);
                            }

                        } else {
                            // Timeout or close: l is reset to 0 so later ticks do nothing until a
                            // new room starts the countdown again.
                            close = true;
                            l = 0l;
                            linearLayoutend.removeAllViews();
                            if (getActivity() != null) {
                                framentListner.TimeWatch().setText("00:00");
                                textViewTitle.setText("剩余时间：" + "00:00");
                            }
                            if (getActivity() != null && SharedPreferencesUtil.RoomStrings(getActivity())) {
                                Room room = SharedPreferencesUtil.getRoom(getActivity());
                                String sAgeFormat1 = getActivity().getResources().getString(R.string.chat_room_end);

                                // Duration is divided by 60 for the end text; for example, "1800"
                                // gives 30.
                                int i = Integer.valueOf(room.Duration) / 60;
                                String sFinalAge1 = String.format(sAgeFormat1, String.valueOf(i), room.Money);
                                EndText.setText(sFinalAge1);
                                linearLayoutend.addView(RoomEnd);
                                // Scrolls to the last row so the newly added end footer comes into
                                // view.
                                listview.setSelection(chatAdapter.getCount() - 1);
                            }
                        }

                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only messages for the current roomid are kept. Each takes the last row's LogId, or 1 when
     * the list is empty, is saved to the database and appended, and the list scrolls to the end.
     * It always returns false.
     */
    @Override
    public boolean chatGift(ChatLog chatBean, int userid) {
        if (chatBean.RoomId.equals(roomid)) {
            if (chatAdapter.getCount() >= 1) {
                chatBean.LogId = chatAdapter.getItem((chatAdapter.getCount() - 1)).LogId;
            } else {
                chatBean.LogId = 1;
            }
            DBUtil.GetDBseviceChat(getActivity().getApplicationContext()).saveChatLogRoom(chatBean);
            chatAdapter.add(chatBean);
            listview.setSelection(chatAdapter.getCount());
        }
        return false;
    }

    /**
     * Created in onActivityCreated and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Runs on the timer thread and only forwards a what=1 message to the handler each second.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onDestroy() {

        // Stops the ticks so the handler no longer runs once the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            task.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    @Override
    public void OpenEntyRoomError(String s, int Code) {
        if (getActivity() == null)
            return;
        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
        if (Code == 600) {
            Intent localIntent = new Intent("com.dalrotia.goddess.pay");
            startActivity(localIntent);
        }

    }

}
