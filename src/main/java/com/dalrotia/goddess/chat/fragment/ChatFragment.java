package com.dalrotia.goddess.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.chat.CatMainFragmentActivity;
import com.dalrotia.goddess.chat.ChatSendBrocast;
import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.inteface.FramentListner;
import com.dalrotia.goddess.chat.inteface.PlayLobbyAnimation;
import com.dalrotia.goddess.library.AsyncTaskRequestAPI;
import com.dalrotia.goddess.library.OnAsyncTaskEventListener;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.TodayGift;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.util.ArrayList;
import java.util.Random;

public class ChatFragment extends BaseFragment implements PlayLobbyAnimation {

    private RelativeLayout layoutMax;

    private ImageView imageGiftName;

    private TextView txtGiftMoney;

    private TextView txtGiftName;

    private ImageView imageGiftIcon;

    private int SrState = 0;

    private Handler mhHandler = new Handler();

    private AsyncTaskRequestAPI taskRequestLobbyAnimation;

    private Boolean TuchFlag = false;

    private ArrayList<ChatLog> listBean;

    private TodayGift todayGift;

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. Images are cached
     * in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
            .cacheOnDisk(true).build();

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement FramentListner, or this cast throws ClassCastException.
        // The fragment registers itself under the "lobby" key.
        this.framentListner = (FramentListner) activity;
        this.framentListner.setActivityListener(this, "lobby");
        LocalBroadcastManager.getInstance(getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The flag is set before the views and adapter are created in the two calls below.
        // initView runs first because initData binds listview.
        ChatSendBrocast.flag = true;

        initView();
        initData();

        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        if (SharedPreferencesUtils.getfirstChat(getActivity())) {
            // The greeting is posted 3 s later and only while the static FristFlagMessageGoddess
            // is true. The runnable clears that flag, so later fragment instances in the same
            // process skip it.
            if (CatMainFragmentActivity.FristFlagMessageGoddess) {
                mhHandler.postDelayed(new Runnable() {
                    public void run() {
                        String Message = "";
                        if ((adapterInterface.getState() != 0)
                                && (adapterInterface.RequstStateFlag())) {
                            if (getActivity() != null) {
                                String initMessage = getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.chat_lobby_enty_user_chat);
                                Random rad = new Random();
                                // nextInt(4) gives 0 to 3. Values 1, 2 and 3 pick the matching
                                // string, and 0 falls to default and uses _04.
                                int ranPostion = rad.nextInt(4);

                                switch (ranPostion) {
                                case 1:
                                    initMessage = getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.chat_lobby_enty_user_chat);
                                    break;
                                case 2:
                                    initMessage = getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.chat_lobby_enty_user_chat＿02);
                                    break;
                                case 3:
                                    initMessage = getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.chat_lobby_enty_user_chat＿03);
                                    break;
                                default:
                                    initMessage = getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.chat_lobby_enty_user_chat＿04);
                                    break;
                                }
                                if (UILApplication.getTicket() != null) {
                                    Message = String.format(initMessage,
                                            UILApplication.getTicket().UserNick);
                                } else {
                                    Message = String.format(initMessage, "我是"
                                            + UILApplication.getCurrentGoddess().UserInfo.UserNick);// 我是当前女神
                                }
                            }
                        } else {
                            if (getActivity() != null) {
                                String initMessage = getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.chat_lobby_leving_user_chat);
                                Random rad = new Random();
                                rad.nextInt(2);
                                int ranPostion = 1;

                                switch (ranPostion) {

                                case 1:
                                    initMessage = getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.chat_lobby_leving_user_chat);
                                    if (UILApplication.getTicket() != null) {
                                        Message = String
                                                .format(initMessage,
                                                        UILApplication
                                                                .getTicket().UserNick);
                                    } else {
                                        Message = String
                                                .format(initMessage, "我是"
                                                        + UILApplication
                                                                .getCurrentGoddess().UserInfo.UserNick);// 我是当前女神
                                    }
                                    break;
                                default:
                                    Message = getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.chat_lobby_leving_user_chat_02);
                                    break;
                                }
                            }

                        }
                        ChatLog chatBean = new ChatLog();
                        chatBean.Type = 1;
                        chatBean.Content = Message;
                        chatBean.UserId = UILApplication.getCurrentGoddess().GoddessId;
                        chatBean.Pubtime = System.currentTimeMillis();
                        chatBean.UserNick = UILApplication.getCurrentGoddess().UserInfo.UserNick;
                        chatBean.UserIcon = UILApplication.getCurrentGoddess().UserInfo.UserIcon;
                        chatBean.Level = UILApplication.getCurrentGoddess().Level;
                        chatBean.IsGoddess = true;
                        chatBean.RoomId = 0;

                        chatAdapter.add(chatBean);
                        chatAdapter.notifyDataSetChanged();
                        // Selecting the position equal to the count scrolls to the newest item.
                        listview.setSelection(chatAdapter.getCount());
                        CatMainFragmentActivity.FristFlagMessageGoddess = false;
                    }
                }, 3000L);

            } else {
                // With no greeting pending, the shared ChatSendBrocast.beans list is emptied
                // before the new adapter is built.
                ChatSendBrocast.beans.clear();
            }
            listBean = new ArrayList<ChatLog>();

            chatAdapter = new ChatAdapter(adapterInterface, getActivity(),
                    listview, "lobby",
                    UILApplication.getCurrentGoddess().UserInfo.UserNick, true,this);
            listview.setOnScrollListener(onScrollListener);
            listview.setAdapter(chatAdapter);
            chatAdapter.addAll(listBean);
        } else {
            SharedPreferencesUtils.putfirstChat(getActivity());
            ChatLog chatBean = new ChatLog();
            chatBean.Type = 66;
            if (UILApplication.getTicket() != null) {
                chatBean.Content = UILApplication.getTicket().UserNick;
            } else {
                chatBean.Content = "宝贝";
            }
            chatBean.UserId = UILApplication.getCurrentGoddess().GoddessId;
            chatBean.Pubtime = System.currentTimeMillis();
            chatBean.UserNick = UILApplication.getCurrentGoddess().UserInfo.UserNick;
            chatBean.UserIcon = UILApplication.getCurrentGoddess().UserInfo.UserIcon;
            chatBean.Level = UILApplication.getCurrentGoddess().Level;
            chatBean.IsGoddess = true;
            chatBean.RoomId = 0;
            chatAdapter = new ChatAdapter(adapterInterface, getActivity(),
                    listview, "lobby",
                    UILApplication.getCurrentGoddess().UserInfo.UserNick, true,this);
            chatAdapter.add(chatBean);
            listBean = new ArrayList<ChatLog>();
            listview.setOnScrollListener(onScrollListener);
            listview.setAdapter(chatAdapter);
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating without a parent means the root's layout_* attributes are not applied against
        // the container.
        view = inflater.inflate(R.layout.chat_chat, null, false);
        imageGiftIcon = (ImageView) view.findViewById(R.id.imageGiftIcon);
        imageGiftName = (ImageView) view.findViewById(R.id.imageGiftName);
        imageGiftName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does nothing until a TodayGift has been set. Goddesses and ordinary users
                // open different screens through implicit actions, with different extra keys.
                if(todayGift != null){
                    if(Boolean.valueOf(todayGift.IsGoddess)){
                        Intent intent =  new Intent("com.dalrotia.goddess.goddessshow");
                        intent.putExtra("GoddessId", Integer.valueOf(todayGift.UserId));
                        v.getContext().startActivity(intent);
                    }else{
                        Intent intent =  new Intent("com.dalrotia.goddess.usershow");
                        intent.putExtra("UserId", Integer.valueOf(todayGift.UserId));
                        v.getContext().startActivity(intent);
                    }
                }
            }
        });
        txtGiftName = (TextView) view.findViewById(R.id.txtGiftName);
        txtGiftMoney = (TextView) view.findViewById(R.id.txtGiftMoney);
        layoutMax = (RelativeLayout) view.findViewById(R.id.layoutMax);
        imageGiftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // todayGift is passed as is, including null before SetTadyGift has run.
                adapterInterface.PlayMaxGift(todayGift);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnBaseEvent(MotionEvent event) {
         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN sets the flag, and nothing in this class clears it, so after
                // the first touch the top-of-list bar stays enabled.
                TuchFlag = true;
                break;
            default:
                break;
         }

    }

    @Override
    public void onDestroyView() {
        // A pending hide or greeting would call getActivity() and touch views after they are gone,
        // so both are dropped here.
        mhHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Slides txtChatMore up and sets it GONE only when the animation ends, so the view stays
     * visible while it animates out.
     */
    public Runnable runAnimtion = new Runnable() {

        @Override
        public void run() {
            if (!getActivity().isFinishing()) {
                Animation eoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.titlebar_up);
                eoutAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtChatMore.setVisibility(View.GONE);
                    }
                });
                txtChatMore.startAnimation(eoutAnimation);
            }
        }
    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // The bar only appears after a touch has set TuchFlag, so scroll events from filling
            // the list do not show it. A first visible row of 0 or 1 counts as the top.
            if (firstVisibleItem <= 1 && TuchFlag) {
                if (txtChatMore.getVisibility() == View.GONE) {
                    txtChatMore.setVisibility(View.VISIBLE);
                    Animation eoutAnimation = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.titlebar_down);
                    txtChatMore.startAnimation(eoutAnimation);

                } else {
                    // The bar is already showing, so any pending hide is cancelled to keep it on
                    // screen while the user stays at the top.
                    mhHandler.removeCallbacks(runAnimtion);
                }
            } else {
                // Removing before posting debounces the hide: a stream of scroll events leaves one
                // pending hide, which runs 500 ms after the last event away from the top.
                if (txtChatMore.getVisibility() == View.VISIBLE) {
                    mhHandler.removeCallbacks(runAnimtion);
                    mhHandler.postDelayed(runAnimtion, 500);
                }
            }

            // At the bottom of the list the unread count is cleared and the badge hidden.
            // Otherwise the count can only shrink, down to the number of rows below the viewport.
            // For example, with 50 rows, first visible 30 and 10 visible, 10 rows remain below, so
            // a count of 15 becomes 10 and a count of 4 stays 4.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                count = 0;
                ChatReadCount.setVisibility(View.GONE);
                VisitItemFlag = true;
            } else {
                if (totalItemCount - firstVisibleItem - visibleItemCount < count) {
                    count = totalItemCount - firstVisibleItem - visibleItemCount;
                    ChatReadCount.setText("" + count);
                }
                VisitItemFlag = false;
            }
        }
    };

    @Override
    public void PlayLobbyAnimation(int postion) {
        if (chatAdapter.getItem(postion).Type == 4) {
            sendPlayLobbyAnimation(
                    "" + chatAdapter.getItem(postion).ContentObj.Money, 0, 2);
        } else if (chatAdapter.getItem(postion).Type == 5) {
            sendPlayLobbyAnimation(
                    "" + chatAdapter.getItem(postion).ContentObj.Num,
                    chatAdapter.getItem(postion).ContentObj.GiftId, 1);
        }
    }

    private void sendPlayLobbyAnimation(String sum,Integer gifId,int type) {
        // Without a ticket no request is made.
        if (UILApplication.getTicket() != null) {
            // Only one replay request is kept in flight. A still-running earlier one is cancelled
            // before the new task replaces the field.
            if (taskRequestLobbyAnimation != null && taskRequestLobbyAnimation.getStatus().equals(AsyncTask.Status.RUNNING)) {
                taskRequestLobbyAnimation.cancel(true);
            }
            taskRequestLobbyAnimation = new AsyncTaskRequestAPI(getActivity(),UILApplication.getWebServerHost());

            RequestPacket request = new RequestPacket();
            request.api = "/replay";
            // userId and giftId are sent only for type 1 (gift replays). Type 2 (money) sends just
            // the sum, lobby and type.
            if(type == 1){
                request.addArgument("userId", UILApplication.getTicket().UserId);
                request.addArgument("giftId", gifId);
            }
            request.addArgument("giftSum", sum);
            request.addArgument("lobbyId", UILApplication.getCurrentGoddess().GoddessId);
            request.addArgument("type", type);
            taskRequestLobbyAnimation.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

                @Override
                public void OnPostExecute(ResponsePacket response) {
                    // The callback can arrive after the activity starts finishing, so UI work such
                    // as the toast is skipped then.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (response.Error != null) {
                            Utility.showToast(getActivity(), response.Error.Message, Toast.LENGTH_LONG);
                        } else {
                            if (!response.ResponseHTML.startsWith("{")) {
                            }
                        }
                    }
                }
            });
            taskRequestLobbyAnimation.execute(request);
        }
    }

    @Override
    public void SetTadyGift(TodayGift todayGift) {
        this.todayGift = todayGift;
        // A null gift hides the whole banner. Type "2" shows the gift's own icon and name, and any
        // other type shows the default drawable labelled 神币.
        if(todayGift != null){
            layoutMax.setVisibility(View.VISIBLE);
            //头像
            ImageLoader.getInstance().displayImage(todayGift.UserIcon, imageGiftName, options);
            //礼物
            if(todayGift.Type.equals("2")){
                ImageLoader.getInstance().displayImage(todayGift.GiftIcon, imageGiftIcon, options);
                txtGiftName.setText(todayGift.GiftName);
            }else{
                imageGiftIcon.setImageResource(R.drawable.droid);
                txtGiftName.setText("神币");
            }
            //金额 神币
            txtGiftMoney.setText(todayGift.Money+"神币");
        }else{
            layoutMax.setVisibility(View.GONE);
        }
    }

    @Override
    public TodayGift GetTodayGift() {
        return todayGift;
    }

}
