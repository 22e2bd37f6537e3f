/*
 * Runs the chat screen shared by a lobby and a room. It wires the bottom bar (text input, emoji
 * pager, plus menu and hold-to-talk button), records and plays voice clips through
 * SpeechController and PlaySpeex, and uploads voice and picture messages with TransServer on the
 * pool. Fragments register in ListenerMap under LOBBY_KEY and ROOM_KEY, and the send, playback and
 * pause paths read the adapter, list view and room id of these entries, so both must be registered
 * before those paths run. A voice or photo message is added to the current list with Send 1 and
 * uploaded on the pool. The reply is posted back through mhHandler, and SendFinsh or SendErro then
 * sets the row's Send to 0 or 2. Subclasses supply the abstract hooks.
 */
package com.dalrotia.goddess.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boyaa.speech.SpeechController;
import com.boyaa.speech.SpeechListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dalrotia.goddess.chat.adapter.ChatAdapter;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.chat.fragment.ChatSmileFragment;
import com.dalrotia.goddess.chat.inteface.ActivityListener;
import com.dalrotia.goddess.chat.inteface.AdapterInterface;
import com.dalrotia.goddess.chat.inteface.FramentListner;
import com.dalrotia.goddess.chat.inteface.PlayListener;
import com.dalrotia.goddess.chat.inteface.RoomLisentner;
import com.dalrotia.goddess.chat.inteface.SmileInterface;
import com.dalrotia.goddess.chat.task.ChatTaskAsy;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.Lobby;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.entity.Room;
import com.dalrotia.goddess.library.entity.TodayGift;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.fragment.GiftSmartDialog;
import com.dalrotia.goddess.library.fragment.RewardSmartDialog;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.trans.UploadFile;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.DBUtil;
import com.dalrotia.goddess.library.util.ImageUrlPath;
import com.dalrotia.goddess.library.util.ImageUtil;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;
import com.dalrotia.goddess.library.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室的基类(这个封装了 聊天室所有功能)
 * 之类只要负责不同业务逻辑
 */
public abstract class BaseAcitivity extends FragmentActivity implements View.OnTouchListener, View.OnClickListener, ChatTaskAsy.TaskChatDateListener,
        AdapterInterface, FramentListner, RewardSmartDialog.RewardSmartCallBack, GiftSmartDialog.GiftSmartCallBack, SensorEventListener, PlayListener {
    /**
     * 开启 关闭喇叭
     */
    public static Boolean VoicesFlag = true;
    /**
     * Keys of the two ListenerMap entries. Room id "0" is handled as the lobby by the send and
     * error callbacks, and any other id goes through the ROOM_KEY entry.
     */
    public final static String LOBBY_KEY = "lobby";
    public final static String ROOM_KEY = "ROOM";
    /**
     * Request code of the gallery pick started from the photo item; onActivityResult sends its
     * result to SubumitDialog.
     */
    private final static int PhotoSelete = 5001;
    /**
     * 剩余时间
     */
    protected TextView TextViewWatch;
    /**
     * Whole bottom bar, shown or hidden by fragments through setVisitiBottom.
     */
    protected LinearLayout chatBottom;
    /**
     * Head sound animation loaded in initViews. onPause, onDestroy and the playback callbacks call
     * isRunning on it, so initViews must run before any of them.
     */
    private AnimationDrawable animation;
    // 图像─头像
    private ImageView chat_main_photo_head;
    private LinearLayout soundAnimationLayout;
    private ImageView soundHeadAnimation;
    protected RelativeLayout chatEditeLayout;
    /**
     * Fetched again in initSpeek on each onResume, which also installs a new MainSpeechListener.
     */
    protected SpeechController mSpeechController;
    /**
     * 采样参数
     */
    protected int mSampleRate;
    /**
     * Readable name of the current recording, built in creatSpeech from a millisecond stamp. The
     * file on disk uses its MD5 form under sFileurl. It is set to null when the file cannot be
     * created, and PressTuch checks for that.
     */
    protected String fileName = null;
    /**
     * Index into Voices of the header clip now playing. setMessage lowers it after each finished
     * clip while VoicesFlag is on, so the queue plays from this index down to 0.
     */
    public int VoicesPostion = 0;
    /**
     * True while the speech controller reports timing, and false again after playOver or
     * recordOver.
     */
    protected boolean runVoices = false;
    private String DownUrl = null;
    /**
     * True while the finger stays on or near the talk button. If it is false when the recording
     * ends, creatSound deletes the file instead of sending it.
     */
    protected boolean StopOverRecord = false;
    /**
     * Single pool that runs each voice upload, photo upload and voice download started here, and
     * is also handed to PlaySpeex.
     */
    protected ThreadPool pool = new ThreadPool(1, 1, 1, 5);
    protected SmileInterface smileInterface;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    private AudioManager audioManager;
    /**
     * Text just before the latest edit, captured in beforeTextChanged. When textSmile calls
     * setText with the same characters, onTextChanged sees no change and does not run the emoji
     * pass again.
     */
    protected String textChage;
    /**
     * UiHandle
     */
    protected Handler mhHandler = new Handler();
    /**
     * 声音的集合
     */
    protected ArrayList<ChatLog> Voices;
    protected RelativeLayout ChatID;
    /**
     * 语音编辑
     */
    protected TextView ChatPlayText;
    /**
     * 玫瑰花
     */
    protected RelativeLayout rose_layout;
    /**
     * 玫瑰上榜标题
     */
    protected TextView rose_title_content;
    /**
     * 玫瑰不上榜标题
     */
    protected TextView rose_no_title_content;
    /**
     * 输入框
     */
    protected EditText ChatEdit;
    /**
     * 加号
     */
    protected ImageView ChatPlus;
    /**
     * 聊天编辑
     */
    protected ImageView ChatChat;
    /**
     * 聊天
     */
    protected LinearLayout ChatSend;
    /**
     * 语音
     */
    protected LinearLayout ChatPlay;
    /**
     * 存储路径
     */
    public String sFileurl;
    /**
     * 监听器的集合
     */
    protected Map<String, ActivityListener> ListenerMap = new HashMap<String, ActivityListener>();
    /**
     * 小加号的回调
     */
    protected RoomLisentner roomLisentner;
    /**
     * 更多 点加层布局
     */
    protected RelativeLayout Morelayout;
    /**
     * Pager whose current page gates voice input in onClick. PressTuch also stops it from
     * intercepting touches while recording, so it must be assigned before either runs.
     */
    protected ViewPager viewPager;
    protected ViewPager viewPagerSmile;
    /**
     * Selects which ListenerMap entry receives new messages, scrolling and playback. It starts at
     * the lobby.
     */
    protected String CurrentKey = LOBBY_KEY;
    protected ImageView ImageCount;
    protected TextView Gift;
    protected TextView Smile;
    protected TextView Photo;
    protected TextView privateText;
    protected TextView Rewards;
    /**
     * 按住说话的动画操作
     */
    protected LinearLayout ChatPressOff;
    protected LinearLayout ChatPressON;
    /**
     * Set by a successful ACTION_DOWN and cleared when the recording finishes. ACTION_MOVE tracks
     * the finger only while it is set.
     */
    protected boolean recordOverFlag;
    protected LinearLayout ChatMaking;
    /**
     * @ target set by EditeText. creatText sends atId only if the message text still contains
     * atName.
     */
    protected Integer atId;
    protected String atName;
    /**
     * Recorded length in seconds, copied from timeConsuming type 1. creatSound resets it to 0 on
     * every path.
     */
    protected int time;
    /**
     * Copy of the earpiece preference, read once in initSenor.
     */
    private Boolean flagResver = false;
    protected boolean FlagEntyLobby = false;
    /**
     * Removes only leading and trailing whitespace, so "  hi there  " becomes "hi there".
     * creatText uses it so that a message made only of spaces becomes empty and is not sent.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        dest = str.trim();
        return dest;
    }

    /**
     * Adapter callback that stops whatever the shared speech controller is playing.
     */
    @Override
    public void AdaoterStop() {
        mSpeechController.stopPlay();
    }

    /**
     * Puts the mentioned name into the input and keeps it, with postion, as the @ target for the
     * next creatText. The cursor goes to the end, so a 5-character name gives selection 5.
     */
    @Override
    public void EditeText(String Text, int postion) {
        atName = Text;
        atId = postion;
        ChatEdit.setText(Text);
        ChatEdit.setSelection(Text.length());
    }

    /**
     * Clearing VoicesFlag makes the next playOver stop the adapters instead of stepping through
     * the header queue. Both map entries are read here, so both must be registered, and the sensor
     * listener is removed to match onResume.
     */
    @Override
    protected void onPause() {
        VoicesFlag = false;
        mSensorManager.unregisterListener(BaseAcitivity.this);
        ListenerMap.get(ROOM_KEY).geAdapter().StopPlay();
        ListenerMap.get(LOBBY_KEY).geAdapter().StopPlay();
        mSpeechController.stopPlay();
        if (animation.isRunning()) {
            animation.stop();
        }
        super.onPause();
    }

    /**
     * Registers proximity updates again and re-initialises the speech controller each time the
     * screen returns.
     */
    @Override
    protected void onResume() {
        mSensorManager.registerListener(BaseAcitivity.this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        initSpeek();
        super.onResume();
    }

    /**
     * Starts on the loudspeaker in normal mode. When the stored preference is set, it switches to
     * the earpiece with in-call mode and keeps the flag in flagResver.
     */
    private void initSenor() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (SharedPreferencesUtils.IsResver(getApplicationContext())) {
            flagResver = SharedPreferencesUtils.IsResver(getApplicationContext());
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);

        }
    }

    /**
     * sFileurl is the image loader's disk-cache directory with a trailing slash. Voice file paths
     * in this class are built on it, so it is set before anything else.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sFileurl = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() + "/";
        super.onCreate(savedInstanceState);
        initSenor();
    }

    /**
     * 说话播放结束
     */
    protected void setMessage() {
        // Runs on the UI thread when a clip finishes. With VoicesFlag off, the adapters stop:
        // stopThread when ChatAdapter flags a running sequence, StopPlay otherwise, and the flags
        // are reset. With it on, the header queue steps back one: VoicesPostion 2 plays clip 1,
        // then 0, and at -1 nothing more starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!VoicesFlag) {
                    if (ChatAdapter.FlagSound && ChatAdapter.isStop) {
                        ListenerMap.get(ROOM_KEY).geAdapter().stopThread(CurrentKey);
                        ListenerMap.get(LOBBY_KEY).geAdapter().stopThread(CurrentKey);
                    } else {
                        ListenerMap.get(ROOM_KEY).geAdapter().StopPlay();
                        ListenerMap.get(LOBBY_KEY).geAdapter().StopPlay();
                    }
                    ChatAdapter.isStop = true;
                    ChatAdapter.FlagSound = false;
                } else {
                    VoicesPostion--;
                    if (VoicesPostion >= 0) {
                        PlaySpeex.PLaySpeex(sFileurl, Voices.get(VoicesPostion).Content, mSpeechController, mSampleRate, null, 0, null, pool, mhHandler, BaseAcitivity.this);
                    }
                }
                if (animation.isRunning()) {
                    animation.stop();
                }
            }
        });
    }

    /**
     * 开始播入
     */
    public void setMessagePlay() {
        // Posted through mhHandler so the head animation is attached and started on the main
        // thread, whichever thread the speech callback uses.
        mhHandler.post(new Runnable() {
            @Override
            public void run() {
                soundHeadAnimation.setBackgroundDrawable(animation);
                animation.start();
            }
        });
    }

    @Override
    public void setMessageStop() {
        // Stops both adapters' playback and the head animation on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ListenerMap.get(ROOM_KEY).geAdapter().StopPlay();
                ListenerMap.get(LOBBY_KEY).geAdapter().StopPlay();
                if (animation.isRunning()) {
                    animation.stop();
                }
            }
        });
    }

    /**
     * 录制成功
     *
     * @param flag
     */
    protected void setMessageplay(final boolean flag) {
        // flag true means recording is in progress, so the pressed overlay is shown. flag false
        // means recording ended: the talk button is reset, creatSound keeps or drops the file, and
        // the overlay is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    PressVisibility(PressVi.Pon);
                } else {
                    recordOverFlag = false;
                    ChatPlayText.setText(getResources().getString(R.string.play));
                    ChatPlayText.setTextColor(Color.parseColor("#222222"));
                    ChatPlay.setBackgroundResource(R.drawable.chat_bottom_play_unchecked);
                    creatSound();
                    PressVisibility(PressVi.Pgone);
                }
            }
        });
    }


    /**
     * Decides what happens to a finished recording. Under one second it shows a toast and deletes
     * the file. If the finger was released away from the button, the file is deleted silently.
     * Otherwise a voice row (Type 3, Send 1) is added to the current list and uploaded. For
     * example, time 4 with StopOverRecord true sends a 4-second clip.
     */
    private void creatSound() {
        if (time >= 1) {
            if (StopOverRecord) {
                ChatLog bean = new ChatLog();
                bean.Content = fileName;
                bean.timeCount = time;
                bean.UserId = getLoginUserId();
                bean.Pubtime = System.currentTimeMillis();
                bean.UserIcon = UILApplication.getTicket().UserIcon;
                bean.UserNick = UILApplication.getTicket().UserNick;
                bean.Type = 3;
                bean.Send = 1;
                // getRoomId returns a string and is parsed here, so a non-numeric id throws.
                bean.RoomId = Integer.valueOf(ListenerMap.get(CurrentKey).getRoomId());
                ListenerMap.get(CurrentKey).geAdapter().add(bean);
                ListenerMap.get(CurrentKey).geAdapter().notifyDataSetChanged();
                // Scrolls to the end so the new row is visible.
                ListenerMap.get(CurrentKey).getListView().setSelection(ListenerMap.get(CurrentKey).geAdapter().getCount());
                // The row index passed is the last one, which is the row just added. SendFinsh and
                // SendErro later use that index, together with bean.Pubtime, to find the row
                // again.
                PoolSound(sFileurl + new Md5FileNameGenerator().generate(fileName), String.valueOf(time), ListenerMap.get(CurrentKey).getRoomId(),
                        ListenerMap.get(CurrentKey).geAdapter().getCount() - 1, fileName, bean.Pubtime);
                time = 0;
            } else {
                time = 0;
                File f = new File(sFileurl + new Md5FileNameGenerator().generate(fileName));
                f.delete();
            }
        } else {
            Toast.makeText(this, "少于一秒钟", Toast.LENGTH_LONG).show();
            time = 0;
            File f = new File(sFileurl + new Md5FileNameGenerator().generate(fileName));
            f.delete();
        }
    }

    /**
     * 初始化语音
     */
    protected void initSpeek() {
        // Caps recordings at 60 seconds and stops any recording left running. The sample rate
        // stays 8000 until recordOver reports the real one.
        mSpeechController = SpeechController.getInstance();
        // 设置最长录制时间，单位为秒
        mSpeechController.setRecordingMaxTime(60);
        // 停止录音
        mSpeechController.stopRecord();
        if (mSampleRate == 0) {
            mSampleRate = 8000;
        }
        mSpeechController.setSpeechListener(new MainSpeechListener());
    }

    /**
     * 创建语音
     */
    protected void creatSpeech() {
        // Opens a new output file and starts recording into it. The fileName value stays set as
        // long as the file was created.
        try {
            // The readable name is what the server receives and what rows store. Only its MD5 form
            // names the local file.
            fileName = "dalrotiaGoodees" + System.currentTimeMillis();
            // sFileurl already ends in a slash. The doubled separator resolves to the same file
            // that creatSound deletes or uploads.
            File f = new File(sFileurl + "/" + new Md5FileNameGenerator().generate(fileName));
            // Whatever stood at the path before, these steps end with an empty regular file there
            // before the stream opens.
            if (!f.exists()) {
                f.mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            } else {
                f.delete();
                f.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(f);
            mSpeechController.startRecord(fileOutputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing output file is rethrown as an IllegalStateException. Other IO errors only
            // clear fileName, which makes PressTuch abandon the press.
            throw new IllegalStateException("output file not found", e);
        } catch (IOException e) {
            e.printStackTrace();
            fileName = null;
        }
    }

    /**
     * 播放
     *
     * @param tempFileName
     * @param postion
     */
    protected void PlaySpeech(String tempFileName, int postion) {
        // Plays a row's clip with the current entry's adapter, row index and list view, so the
        // adapter can update that row while it plays.
        PlaySpeex.PLaySpeex(sFileurl, tempFileName, mSpeechController, mSampleRate, ListenerMap.get(CurrentKey).geAdapter(), postion, ListenerMap.get(CurrentKey).getListView(),
                pool, mhHandler, BaseAcitivity.this);
    }

    /**
     * 初始化View
     */
    @SuppressLint("NewApi")
    protected void initViews() {
        // Looks up the chat layout's views, loads the head animation and makes this activity the
        // click and touch listener. It must run after that layout is the content view.
        ChatChat = (ImageView) findViewById(R.id.chat_bottom_cat);
        if (!UILApplication.getCurrentGoddess().IsSound) {
        }
        ChatEdit = (EditText) findViewById(R.id.chat_bottom_editext);
        chatBottom = (LinearLayout) findViewById(R.id.chat_bottom);
        ChatPlus = (ImageView) findViewById(R.id.chat_bottom_plus);
        ChatSend = (LinearLayout) findViewById(R.id.chat_send);
        chatEditeLayout = (RelativeLayout) findViewById(R.id.chat_edite_layout);
        ChatPlay = (LinearLayout) findViewById(R.id.chat_bottom_Play);
        ChatPlayText = (TextView) findViewById(R.id.chat_bottom_paly_text);
        ChatPressOff = (LinearLayout) findViewById(R.id.chat_press_off);
        ChatPressON = (LinearLayout) findViewById(R.id.chat_press_on);
        ChatMaking = (LinearLayout) findViewById(R.id.chat_making);
        ImageCount = (ImageView) findViewById(R.id.chat_image_count_id);
        soundHeadAnimation = (ImageView) findViewById(R.id.chat_main_sound_animation);
        soundAnimationLayout = (LinearLayout) findViewById(R.id.chat_main_sound_animation_layout);
        chat_main_photo_head = (ImageView) findViewById(R.id.chat_main_photo_head);

        rose_layout = (RelativeLayout) findViewById(R.id.rose_layout);
        rose_title_content = (TextView) findViewById(R.id.rose_title_content);
        rose_no_title_content = (TextView) findViewById(R.id.rose_no_title_content);
        ChatID = (RelativeLayout) findViewById(R.id.chat_chat_id);
        Smile = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_smile);
        Gift = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_gift);
        Photo = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_photo);
        privateText = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_private);
        Rewards = (TextView) findViewById(R.id.chat_chat_bottom_more_plus_text_rewards);
        viewPagerSmile = (ViewPager) findViewById(R.id.chat_bottom_viewpager);
        Morelayout = (RelativeLayout) findViewById(R.id.chat_bottom_more_layout);
        TextViewWatch = (TextView) findViewById(R.id.chat_main_time_watch);

        // The head animation is kept as one instance; setMessagePlay attaches it to
        // soundHeadAnimation when playback starts.
        animation = (AnimationDrawable) getResources().getDrawable(R.anim.head_sound_animation);
        Smile.setOnClickListener(this);
        Gift.setOnClickListener(this);
        privateText.setOnClickListener(this);
        Photo.setOnClickListener(this);
        Rewards.setOnClickListener(this);

        // Shows the send button once the input holds any text and the plus button when it is
        // empty. It then turns emoji codes into images whenever the text really changed.
        ChatEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ChatEdit.getText().toString().length() >= 1) {
                    ChatSend.setVisibility(View.VISIBLE);
                    ChatPlus.setVisibility(View.GONE);
                } else {
                    ChatSend.setVisibility(View.GONE);
                    ChatPlus.setVisibility(View.VISIBLE);
                }
                if (!s.toString().equals(textChage)) {
                    textSmile(s.toString(), start, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textChage = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rose_layout.setOnClickListener(this);
        ChatChat.setOnClickListener(this);
        ChatEdit.setOnTouchListener(this);
        ChatEdit.setOnClickListener(this);
        ChatPlus.setOnClickListener(this);
        ChatSend.setOnClickListener(this);
        Photo.setOnClickListener(this);
        ChatPlay.setOnClickListener(this);
        ChatPlay.setOnTouchListener(this);
        ChatMaking.setOnTouchListener(this);
        soundAnimationLayout.setOnClickListener(this);
        chat_main_photo_head.setOnClickListener(this);
        // 进行设置表情的自定义类
        viewPagerSmile.setAdapter(new SmileFragmentAdapter(getSupportFragmentManager()));

        // 设置是否上玫瑰榜
        if (UILApplication.getCurrentGoddess().Flowers != null && !UILApplication.getCurrentGoddess().Flowers.equals("") &&
                !UILApplication.getCurrentGoddess().Flowers.equals("0")) {
            // The rose layout appears when either the count or the rank value is set; otherwise it
            // keeps its layout visibility.
            rose_layout.setVisibility(View.VISIBLE);
            // Values 1 to 9 get a leading zero, so "7" shows as "07" and "12" stays "12". Null,
            // empty and "0" skip this block, and a non-numeric value throws.
            if (Integer.valueOf(UILApplication.getCurrentGoddess().Flowers) <= 9) {
                rose_title_content.setText("0" + UILApplication.getCurrentGoddess().Flowers);
            } else {
                rose_title_content.setText(UILApplication.getCurrentGoddess().Flowers);
            }
        }
        if (UILApplication.getCurrentGoddess().FlowersRankNo != null && !UILApplication.getCurrentGoddess().FlowersRankNo.equals("") &&
                !UILApplication.getCurrentGoddess().FlowersRankNo.equals("0")) {
            rose_layout.setVisibility(View.VISIBLE);
            // Same zero padding for the rank number shown in the other title.
            if (Integer.valueOf(UILApplication.getCurrentGoddess().FlowersRankNo) <= 9) {
                rose_no_title_content.setText("0" + UILApplication.getCurrentGoddess().FlowersRankNo);
            } else {
                rose_no_title_content.setText(UILApplication.getCurrentGoddess().FlowersRankNo);
            }
        }
    }

    /**
     * Returns whether the soft keyboard was showing and got hidden, since hideSoftInputFromWindow
     * reports true only when it actually hid it.
     */
    protected boolean hideChateditToken() {
        boolean z = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.hideSoftInputFromWindow(ChatEdit.getWindowToken(), 0)) {
            imm.hideSoftInputFromWindow(ChatEdit.getWindowToken(), 0);
            z = true;
        }
        return z;
    }

    /**
     * Stops the head animation if it is still running when the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (animation.isRunning()) {
            animation.stop();
        }
        super.onDestroy();
    }

    /**
     * Overlay states for PressVisibility. Pon means recording with the finger on the button, Poff
     * means the finger slid away and release will discard the clip, and Pgone hides the overlay.
     */
    public enum PressVi {
        Poff, Pon, Pgone,
    }

    /**
     * 语音的动画
     *
     * @param message
     */
    protected void setMessageImageCount(final int message) {
        // Maps the recorder's volume level to one of five meter images on the UI thread. Levels 0
        // and 1 share the first image and 5 and 6 share the last. Any other value leaves the image
        // as it was.
        runOnUiThread(new Runnable() {
            public void run() {
                switch (message) {
                    case 0:
                    case 1:
                        ImageCount.setBackgroundResource(R.drawable.chat_01);
                        break;
                    case 2:
                        ImageCount.setBackgroundResource(R.drawable.chat_02);
                        break;
                    case 3:
                        ImageCount.setBackgroundResource(R.drawable.chat_03);
                        break;
                    case 4:
                        ImageCount.setBackgroundResource(R.drawable.chat_04);
                        break;
                    case 5:
                    case 6:
                        ImageCount.setBackgroundResource(R.drawable.chat_05);
                        break;
                }
            }
        });
    }

    /**
     * 匹配文本中的表情代码
     *
     * @param text
     * @param start
     * @param count
     */
    protected void textSmile(String text, int start, int count) {
        // The lazy pattern matches the shortest run from "/:" to the next "/", so "hi /:ab/ and
        // /:cd/" yields "/:ab/" and "/:cd/". Only codes found in smileMap get an image span. The
        // input is reset only when at least one span was made.
        String s = "/:(.+?)/";
        Pattern p = Pattern.compile(s);
        Matcher m = p.matcher(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        boolean flag = false;
        while (m.find()) {
            String smileKey = m.group(0);
            if (SmileData.getInstance().smileMap.get(smileKey) != null) {
                Drawable drawable = getResources().getDrawable(SmileData.getInstance().smileMap.get(smileKey));
                // Shown at two-thirds of the drawable's size; a 60 by 60 image becomes 40 by 40.
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / 1.5), (int) (drawable.getIntrinsicHeight() / 1.5));
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                builder.setSpan(imageSpan, m.start(0), m.start(0) + smileKey.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                flag = true;
            }
        }

        if (flag) {
            ChatEdit.setText(builder);
            // start + count is the end of the text just inserted, so the cursor stays after what
            // was typed.
            ChatEdit.setSelection(start + count);
        }
    }

    /**
     * Dispatches clicks by view id. The voice header, avatar, rose, plus, emoji, gift and reward
     * items act without a login check. Voice mode, send, photo and private chat need a ticket and
     * otherwise open the login flow.
     */
    @Override
    public void onClick(View v) {
        // 语音
        if (v.getId() == R.id.chat_main_sound_animation_layout) {
            // Clearing VoicesFlag first means the header clip plays once and setMessage does not
            // step to older clips.
            VoicesFlag = false;
            if (!animation.isRunning()) {
                if (Voices != null && Voices.size() >= 1) {
                    // Plays only the newest entry of Voices. A second tap while the animation runs
                    // stops all playback instead.
                    PlaySpeex.PLaySpeex(sFileurl, Voices.get(Voices.size() - 1).Content, mSpeechController, mSampleRate, null, 0, null, pool, mhHandler, BaseAcitivity.this);
                }
            } else {
                animation.stop();
                mSpeechController.stopPlay();
                ListenerMap.get(ROOM_KEY).geAdapter().StopPlay();
                ListenerMap.get(LOBBY_KEY).geAdapter().StopPlay();
            }
        }
        // 跳转大图
        else if (v.getId() == R.id.chat_main_photo_head) {
            Intent intent = new Intent("com.dalrotia.goddess.photo_mainphoto");
            startActivity(intent);
        }
        // 玫瑰
        else if (v.getId() == R.id.rose_layout) {
            Intent intent = new Intent("com.dalrotia.goddess.main.rank");
            intent.putExtra("Rank", 4);
            startActivity(intent);
        }
        // 加号
        else if (v.getId() == R.id.chat_bottom_plus) {
            // The plus button toggles the more panel and hides the keyboard when opening it.
            if (Morelayout.getVisibility() == View.GONE) {
                hideChateditToken();
                VisibilityMore();
            } else {
                GoneMore();
            }
            // 表情
        } else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_smile) {
            GoneMore();
            VisibilitySimlePager();
            // 礼物
        } else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_gift) {
            // The gift dialog uses the room entry's id whatever CurrentKey is. It spans the width,
            // is 253 dp high and is pinned to the bottom.
            GiftSmartDialog giftDialog = new GiftSmartDialog(this, Integer.valueOf(ListenerMap.get(ROOM_KEY).getRoomId()), R.style.MyDialog, 0,
                    UILApplication.getCurrentGoddess().GoddessId + "");
            giftDialog.setBack(this);
            giftDialog.show();
            giftDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Utility.dip2px(this, 253));
            giftDialog.getWindow().setGravity(Gravity.BOTTOM);
            // 打赏
        } else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_rewards) {
            // The reward dialog gets the same room id and goddess id, but wraps its content
            // height.
            RewardSmartDialog rewardDialog = new RewardSmartDialog(this, Integer.valueOf(ListenerMap.get(ROOM_KEY).getRoomId()), R.style.MyDialog,
                    UILApplication.getCurrentGoddess().GoddessId + "", 0);
            rewardDialog.setBack(this);
            rewardDialog.show();
            rewardDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            rewardDialog.getWindow().setGravity(Gravity.BOTTOM);
        } else {
            if (isLogin()) {
                if (R.id.chat_bottom_cat == v.getId()) {
                    /**
                     * 取得当前等级
                     */
                    int AudioLevel = 10;
                    // The level needed for voice defaults to 10 and is replaced by the AudioLevel
                    // online parameter from MobclickAgent when that is non-empty. A non-numeric
                    // value throws.
                    if (MobclickAgent.getConfigParams(this, "AudioLevel") != null && !MobclickAgent.getConfigParams(this, "AudioLevel").equals("")) {
                        AudioLevel = Integer.valueOf(MobclickAgent.getConfigParams(this, "AudioLevel"));
                    }

                    // Voice input is allowed when the goddess has sound on and the pager is off
                    // page 0, when the user's level reaches AudioLevel, or when the user is the
                    // goddess. For example, level 12 against 10 passes on any page, and level 3 on
                    // page 0 gets the upgrade dialog.
                    if ((UILApplication.getCurrentGoddess().IsSound && viewPager.getCurrentItem() != 0) ||
                            UILApplication.getTicket().Level >= AudioLevel || UILApplication.getCurrentGoddess().GoddessId.equals(UILApplication.getTicket().UserId)) {
                        hideChateditToken();
                        // Toggles between the talk button and the text input and swaps the toggle
                        // icon to match.
                        if (ChatPlay.getVisibility() == View.GONE) {
                            ChatPlay.setVisibility(View.VISIBLE);
                            ChatEdit.setVisibility(View.GONE);
                            ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_text_background);
                        } else {
                            ChatEdit.setVisibility(View.VISIBLE);
                            ChatPlay.setVisibility(View.GONE);
                            ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
                        }
                    } else {

                        // The dialog is kept in the field so its own listener can dismiss it. The
                        // button opens the upgrade page when a ticket exists and the login flow
                        // otherwise.
                        dialog = new ConfirmDialog(
                                this,
                                "大厅语音功能只为" + AudioLevel + "富以上会员开放，包间私聊也可以语音噢！",
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (UILApplication.getTicket() != null) {
                                            Intent intent = new Intent("com.dalrotia.goddess.fansintroduction");
                                            v.getContext().startActivity(intent);
                                            dialog.dismiss();
                                        } else {
                                            LoginHelper helper = new LoginHelper(BaseAcitivity.this);
                                            helper.readyLogin();
                                            dialog.dismiss();
                                        }
                                    }
                                }, R.style.MyDialog, "如何升级", "知道了");
                        dialog.show();
                        // Dialog width is the screen width minus 40 dp.
                        dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), WindowManager.LayoutParams.WRAP_CONTENT);

                    }
                } else if (v.getId() == R.id.chat_send) {
                    // While isRoomOpen returns true, sending is refused with a toast. Otherwise
                    // non-empty text is sent. When the input is empty and the user is the goddess,
                    // ChatWordsActivity is opened for a result under request code 10021.
                    if (!ListenerMap.get(CurrentKey).isRoomOpen()) {
                        if (ChatEdit.getText() != null && !ChatEdit.getText().toString().equals("")) {
                            creatText(ChatEdit.getText().toString());
                        } else {
                            if (UILApplication.getCurrentGoddess().GoddessId == getLoginUserId()) {
                                Intent intent = new Intent(this, ChatWordsActivity.class);
                                startActivityForResult(intent, 10021);
                            }
                        }
                    } else {
                        Toast.makeText(this, "房间已关闭", Toast.LENGTH_LONG).show();
                    }
                } else if (v.getId() == R.id.chat_bottom_editext) {

                } else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_photo) {
                    // Picking a photo needs a ticket with level 1 or more, or a goddess account.
                    if (UILApplication.getTicket() != null && UILApplication.getTicket().Level >= 1 || UILApplication.getTicket() != null && UILApplication.getTicket().IsGoddess) {
                        Intent camera = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(camera, PhotoSelete);
                    } else {
                        Toast.makeText(getApplicationContext(), "等级到达一富才可以发图票哦", Toast.LENGTH_SHORT).show();
                    }
                } else if (v.getId() == R.id.chat_chat_bottom_more_plus_text_private) {
                    if (isLogin()) {
                        // Other users open a private chat with the current goddess and pass her
                        // id, nick and icon. The goddess herself opens ChatPrivateAcitivity.
                        if (UILApplication.getCurrentGoddess().GoddessId != getLoginUserId()) {
                            Intent intent = new Intent(this, ChatPrivateToUserAcitivity.class);
                            intent.putExtra("toUser", Long.valueOf("" + UILApplication.getCurrentGoddess().GoddessId));
                            intent.putExtra("toUserNick", UILApplication.getCurrentGoddess().UserInfo.UserNick);
                            intent.putExtra("toUserIcon", UILApplication.getCurrentGoddess().UserInfo.UserIcon);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, ChatPrivateAcitivity.class);
                            startActivity(intent);
                        }
                    } else {
                        showlogin();
                    }
                }
            } else {
                showlogin();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the recording overlay returns true and swallows its touches. The talk button
        // forwards events to PressTuch but returns false, so its click handling still runs.
        boolean flag = false;
        if (v.getId() == R.id.chat_making) {
            flag = true;
        } else if (v.getId() == R.id.chat_bottom_Play) {
            PressTuch(event);
        } else if (v.getId() == R.id.chat_bottom_editext) {
            GoneSliding();
            GonePlusAll();
            // Closes the panels and scrolls the current list to its last row 200 ms later.
            mhHandler.postDelayed(new Runnable() {
                public void run() {
                    ListenerMap.get(CurrentKey).getListView().setSelection(ListenerMap.get(CurrentKey).geAdapter().getCount() - 1);
                }
            }, 200);

        } else if (v.getId() == R.id.chat_listview) {
            GonePlusAll();
            hideChateditToken();
        }
        return flag;

    }

    /**
     * Hook called when the input is touched, before the panels close.
     */
    abstract public void GoneSliding();

    /**
     * 发送文本消息
     *
     * @param Text
     */
    void creatText(String Text) {
        // Appends a text row (Type 1, Send 1) to the current list and clears the input before the
        // network call. beantask.postion is that row's index, so ChatTaskAsy can report back
        // through this activity as TaskChatDateListener. Whitespace-only input is dropped.
        String text = replaceBlank(Text);
        if (text != null && !text.equals("")) {
            ChatLog bean = new ChatLog();
            bean.Content = text;
            bean.UserId = getLoginUserId();
            bean.UserIcon = UILApplication.getTicket().UserIcon;
            bean.UserNick = UILApplication.getTicket().UserNick;
            bean.Pubtime = System.currentTimeMillis();
            bean.Type = 1;
            bean.Send = 1;
            bean.Level = UILApplication.getTicket().Level;
            bean.RoomId = Integer.valueOf(ListenerMap.get(CurrentKey).getRoomId());
            // Clearing the input triggers the watcher, which shows the plus button again.
            ChatEdit.setText("");
            ListenerMap.get(CurrentKey).geAdapter().add(bean);
            // Scrolls to the new last row after 50 ms.
            mhHandler.postDelayed(new Runnable() {
                public void run() {
                    ListenerMap.get(CurrentKey).getListView().setSelection(ListenerMap.get(CurrentKey).geAdapter().getCount() - 1);
                }
            }, 50);
            ChatTaskAsy.ChatSendbean beantask = new ChatTaskAsy.ChatSendbean();
            beantask.context = getApplicationContext();
            beantask.userId = "" + getLoginUserId();
            beantask.room = ListenerMap.get(CurrentKey).getRoomId();
            beantask.PubTime = bean.Pubtime;
            beantask.to = UILApplication.getCurrentGoddess().GoddessId + "";
            // The @ target goes out only if the sent text still contains the chosen name.
            if (atName != null && !atName.equals("")) {
                if (bean.Content.contains(atName)) {
                    beantask.atId = atId + "";
                }
            }
            beantask.message = bean.Content;
            beantask.postion = ListenerMap.get(CurrentKey).geAdapter().getCount() - 1;
            beantask.taskChatDateListener = this;
            beantask.sendLobby();
        }
    }

    /**
     * Hides both the more panel and the emoji pager, and returns whether either was visible.
     */
    boolean GonePlusAll() {
        boolean flag = false;
        if (Morelayout.getVisibility() == View.VISIBLE || viewPagerSmile.getVisibility() == View.VISIBLE) {
            Morelayout.setVisibility(View.GONE);
            viewPagerSmile.setVisibility(View.GONE);
            flag = true;
        }
        return flag;
    }

    /**
     * 录音通道
     */
    public void PressTuch(MotionEvent event) {
        // Hold-to-talk handling. DOWN creates the file and starts recording, MOVE tracks whether
        // the finger left the button, and UP or CANCEL stops the recorder. Stopping leads to
        // recordOver, and creatSound then keeps or drops the clip according to StopOverRecord.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                GonePlusAll();
                creatSpeech();
                // creatSpeech clears fileName when the file could not be created; the press then
                // does nothing more.
                if (fileName == null) {
                    break;
                }
                recordOverFlag = true;
                StopOverRecord = true;
                // Keeps the pager from treating the hold as a swipe while recording.
                viewPager.requestDisallowInterceptTouchEvent(true);
                // Any playing clip is stopped so playback does not overlap the recording.
                ListenerMap.get(ROOM_KEY).geAdapter().StopPlay();
                ListenerMap.get(LOBBY_KEY).geAdapter().StopPlay();
                mSpeechController.stopPlay();
                ChatPlayText.setText(getResources().getString(R.string.stop_record));
                ChatPlayText.setTextColor(Color.parseColor("#ffffffff"));
                ChatPlay.setBackgroundResource(R.drawable.chat_bottom_play_checked);
                break;
            case MotionEvent.ACTION_MOVE:
                if (recordOverFlag) {
                    // Coordinates are relative to the button, so dragging more than 10 px above or
                    // to the left arms cancel. A y of -25 sets StopOverRecord false and shows the
                    // cancel overlay, and moving back inside restores it.
                    if (event.getY() < -10 || event.getX() < -10) {
                        StopOverRecord = false;
                        if (ChatPressOff.getVisibility() == View.GONE) {
                            PressVisibility(PressVi.Poff);
                        }
                    } else {
                        StopOverRecord = true;
                        if (ChatPressOff.getVisibility() == View.VISIBLE) {
                            PressVisibility(PressVi.Pon);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A normal release keeps recording for another 500 ms before stopping. A cancelled
                // release stops at once.
                if (StopOverRecord) {
                    mhHandler.postDelayed(new Runnable() {
                        public void run() {
                            mSpeechController.stopRecord();
                            viewPager.requestDisallowInterceptTouchEvent(false);
                        }
                    }, 500);
                } else {
                    mSpeechController.stopRecord();
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                // A cancelled gesture is handled the same way as a release.
                if (StopOverRecord) {
                    mhHandler.postDelayed(new Runnable() {
                        public void run() {
                            mSpeechController.stopRecord();
                            viewPager.requestDisallowInterceptTouchEvent(false);
                        }
                    }, 500);
                } else {
                    mSpeechController.stopRecord();
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }

                break;
        }
    }

    /**
     * 上传语音
     *
     * @param filename
     * @param PoolTime
     * @param roomid
     * @param postion
     * @param name
     * @param Pubtime
     */
    // 主语音部分
    public void PoolSound(String filename, String PoolTime, String roomid, int postion, final String name, Long Pubtime) {
        // Queues a voice upload on the pool. postion and Pubtime identify the list row to mark,
        // and name is the readable name stored with the row.
        pool.run(new PooLRunable(filename, PoolTime, roomid, postion, name, Pubtime), false);
    }

    // 主语音部分
    public class PooLRunable implements Runnable {

        /**
         * fileNameRun is the local MD5 path that is uploaded. name is the readable name saved in
         * the database row.
         */
        public String fileNameRun;
        public String PoolTime;
        public String roomid;
        public int postion;
        public String name;
        public Long Pubtime;

        public PooLRunable(String filename, String PoolTime, String roomid, int postion, String name, Long Pubtime) {
            super();
            this.fileNameRun = filename;
            this.PoolTime = PoolTime;
            this.roomid = roomid;
            this.postion = postion;
            this.name = name;
            this.Pubtime = Pubtime;
        }

        @Override
        public void run() {
            // Uploads to /send_voice_message with user, room, goddess and duration, with the file
            // in the voiceFile part. Both outcomes are handled on the UI thread through mhHandler.
            TransServer server = new TransServer(UILApplication.getWebServerHost());

            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/send_voice_message";
            requestPacket.addArgument("userId", String.valueOf(getLoginUserId()));
            requestPacket.addArgument("room", roomid);
            requestPacket.addArgument("to", String.valueOf(UILApplication.getCurrentGoddess().GoddessId));
            requestPacket.addArgument("duration", PoolTime);
            ApiUtils.packagingArgument(requestPacket);
            requestPacket.uploadFile = new UploadFile(fileNameRun, "voiceFile", "application/octet-stream");
            final ResponsePacket responsePhoto = new ResponsePacket();
            server.uploadWidthSocket(requestPacket, new ResponseHandler() {

                @Override
                public void onError(Object source, RequestPacket request, final Exception e) {
                    // Any failure marks the row failed (Send 2). The toast is skipped for
                    // ServerException.
                    mhHandler.post(new Runnable() {
                        public void run() {
                            SendErro(postion, roomid, Pubtime);
                            responsePhoto.Error = new ResponseError();
                            if (!e.getClass().equals(ServerException.class)) {
                                Toast.makeText(BaseAcitivity.this, getResources().getString(R.string.chat_chat_sound_error_message), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onArriveSlice(Object source, int totalSize, int sliceIndex, int completedRate) {
                    super.onArriveSlice(source, totalSize, sliceIndex, completedRate);
                }

                @Override
                public void onReceive(Object source, RequestPacket request, final String response) {
                    mhHandler.post(new Runnable() {
                        public void run() {
                            // A non-null parse result means the server answered with an error, so
                            // the row is marked failed.
                            responsePhoto.Error = ResponseError.parseJson(response);

                            if (responsePhoto.Error != null) {
                                SendErro(postion, roomid, Pubtime);
                                // Code 501 shows the server's own message and closes the room
                                // entry. Other codes show the generic voice error.
                                if (responsePhoto.Error.Code == 501) {
                                    Toast.makeText(getApplicationContext(), responsePhoto.Error.Message, Toast.LENGTH_SHORT).show();
                                    ListenerMap.get(ROOM_KEY).CloseRoom();
                                } else {
                                    Toast.makeText(BaseAcitivity.this, getResources().getString(R.string.chat_chat_sound_error_message), Toast.LENGTH_LONG)
                                            .show();
                                }
                            } else {
                                // logId is read from the LogId field of a JSON reply, so
                                // {"LogId":57} gives 57. Replies that yield no number leave it at
                                // 0.
                                int logId = 0;
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(response);
                                    if (object != null && !object.isNull("LogId")) {
                                        logId = object.optInt("LogId");
                                    } else {
                                        logId = Integer.valueOf(response);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // Consume and Income are optional. When present, SendFinsh passes
                                // them to the subclass toasts.
                                String Consume = null;
                                if (object != null && !object.isNull("Consume")) {
                                    Consume = object.optString("Consume");
                                }
                                String Income = null;
                                if (object != null && !object.isNull("Income")) {
                                    Income = object.optString("Income");
                                }
                                SendFinsh(postion, roomid, name, Pubtime, Income, Consume, null);
                                // Only room messages (id other than "0") are saved to the local
                                // database; lobby voice messages are not.
                                if (!roomid.equals("0")) {
                                    ChatLog chatlog = new ChatLog();
                                    chatlog.Content = name;
                                    chatlog.RoomId = Integer.valueOf(roomid);
                                    chatlog.LogId = logId;
                                    chatlog.GoddessId = UILApplication.getCurrentGoddess().GoddessId;
                                    chatlog.timeCount = Integer.valueOf(PoolTime);
                                    chatlog.Type = 3;
                                    chatlog.Pubtime = Pubtime;
                                    chatlog.UserId = getLoginUserId();
                                    chatlog.UserNick = UILApplication.getTicket().UserNick;
                                    chatlog.UserIcon = UILApplication.getTicket().UserIcon;
                                    DBUtil.getDbSevice(BaseAcitivity.this).saveChatLogRoom(chatlog);
                                }

                            }
                        }
                    });
                    super.onReceive(source, request, response);
                }

            });
        }
    }

    /**
     * 在光标处插入表情
     *
     * @param id
     * @param imageText
     */
    public void insertIntoEdit(int id, String imageText) {
        // Wraps imageText in an image span and inserts it at the cursor, or appends it when the
        // cursor is unset or at the end. The cursor moves past it only while the new position is
        // under 140. For example, cursor 5 and the 5-character code "/:ab/" put it at 10.
        SpannableStringBuilder builder = new SpannableStringBuilder(imageText);
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / 1.5), (int) (drawable.getIntrinsicHeight() / 1.5));
        ImageSpan ims = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        builder.setSpan(ims, 0, imageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int index = ChatEdit.getSelectionStart(); // 获取光标所在位置
        Editable edit_text = ChatEdit.getEditableText();
        if (index < 0 || index >= edit_text.length()) {
            edit_text.append(builder);
        } else {
            edit_text.insert(index, builder); // 光标所在位置插入文字
        }
        // setText runs the watcher again, so textSmile also sees the inserted code.
        ChatEdit.setText(edit_text);
        if (builder.length() + index < 140) {
            ChatEdit.setSelection(builder.length() + index);
        }

    }

    /**
     * 设置语言的View
     *
     * @param vi
     */
    public void PressVisibility(PressVi vi) {
        // Sets the press overlays for one PressVi state. Pon and Poff both keep ChatMaking
        // visible, and Pgone hides all three views.
        switch (vi) {
            case Pon:
                ChatPressOff.setVisibility(View.GONE);
                ChatPressON.setVisibility(View.VISIBLE);
                ChatMaking.setVisibility(View.VISIBLE);
                break;
            case Poff:
                ChatPressOff.setVisibility(View.VISIBLE);
                ChatPressON.setVisibility(View.GONE);
                ChatMaking.setVisibility(View.VISIBLE);
                break;
            case Pgone:
                ChatPressOff.setVisibility(View.GONE);
                ChatPressON.setVisibility(View.GONE);
                ChatMaking.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示加号画面
     */
    void VisibilityMore() {
        // The more panel and the emoji pager are shown one at a time.
        Morelayout.setVisibility(View.VISIBLE);
        viewPagerSmile.setVisibility(View.GONE);

    }

    /**
     * 隐藏加号画面
     */
    void GoneMore() {
        Morelayout.setVisibility(View.GONE);
    }

    /**
     * 显示表情面板
     */
    void VisibilitySimlePager() {
        // Showing emojis also switches the bar back to text mode and hides the keyboard.
        viewPagerSmile.setVisibility(View.VISIBLE);

        ChatEdit.setVisibility(View.VISIBLE);
        hideChateditToken();
        ChatPlay.setVisibility(View.GONE);
        ChatChat.setBackgroundResource(R.drawable.chat_bottom_chat_background);
    }

    /**
     * Supplies the emoji pager with fragments built on demand; each one gets its page index under
     * "position".
     */
    public class SmileFragmentAdapter extends FragmentStatePagerAdapter {
        public SmileFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ChatSmileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The emoji pager has three pages.
            return 3;
        }
    }

    /**
     * Row play requests from ChatAdapter end up in PlaySpeech for the current list.
     */
    @Override
    public void Adapterplay(String s, int postion) {// ChatAdapter->BaseAcitivity
        PlaySpeech(s, postion);
    }

    /**
     * An emoji picked in a ChatSmileFragment is inserted at the cursor.
     */
    public void SmileFragmentEditext(int id, String rename) {
        insertIntoEdit(id, rename);

    }

    /**
     * 下载语音文件
     *
     * @param url
     * @param filename
     * @param time
     * @param postion
     * @param adapter
     * @param listView
     */
    public void RunTaskDwonLoadSoundbase(final String url, final String filename, final String time, final int postion, final ChatAdapter adapter,
                                         final ListView listView) {
        // Downloads a voice file on the pool thread. A failed download deletes any partial file
        // and toasts on the UI thread. Once Download returns and the file exists, the row is set
        // to Send 0 and redrawn on the UI thread.
        pool.run(new Runnable() {
            public void run() {
                TransServer server = new TransServer();
                server.Download(url, filename, true, new ResponseHandler() {
                    @Override
                    public void onError(Object source, RequestPacket request, Exception e) {
                        File startPicFile = new File(filename);
                        startPicFile.delete();
                        mhHandler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(BaseAcitivity.this, "下载错误 请重新下载", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

                File startPicFile = new File(filename);
                if (startPicFile.exists()) {
                    mhHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.getItem(postion).Send = 0;
                            adapter.notifyDataSetChanged();
                            if (DownUrl != null) {
                                adapter.getDownEndPlay(listView, postion, url);
                            }

                        }
                    });
                }
            }
        }, false);
    }

    /**
     * 聊天框菜单 长安回调
     *
     * @param i
     * @param chatLog
     * @param adapter
     */
    @Override
    public void DialogMenuUploder(final int i, final ChatLog chatLog, final ChatAdapter adapter) {
        // Long-press menu. A failed text (Type 1, Send 2) offers resend and copy, a failed photo
        // or voice offers resend, and any other text offers copy. Other rows show no menu.
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setCancelable(true);
        dlgBuilder.setTitle("操作提示");
        if (chatLog.Type == 1 && chatLog.Send == 2) {
            dlgBuilder.setItems(R.array.chat_dialog_menu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            RestSendText(i, chatLog, adapter);
                            break;
                        case 1:
                            textCpy(chatLog.Content);
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } else if ((chatLog.Type == 2 && chatLog.Send == 2) || (chatLog.Type == 3 && chatLog.Send == 2)) {
            dlgBuilder.setItems(R.array.chat_dialog_menu_sound_photo, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (chatLog.Type == 2) {
                                RestSendPhoto(i, chatLog, adapter);
                            } else if (chatLog.Type == 3) {
                                RestSendSound(i, chatLog, adapter);
                            }
                            break;
                    }
                }
            }).show();
        } else if (chatLog.Type == 1) {
            dlgBuilder.setItems(R.array.chat_dialog_menu_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            textCpy(chatLog.Content);
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * 复制
     *
     * @param s
     */
    public void textCpy(String s) {
        // Puts the plain text of a row on the clipboard.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(s);
    }

    /**
     * 重新发送
     *
     * @param i
     * @param chatLog
     * @param adapter
     */
    public void RestSendText(int i, final ChatLog chatLog, final ChatAdapter adapter) {
        // Resends the text at index i with its original Pubtime and room. The row is marked
        // sending and redrawn before the request goes out. No @ target is passed on a resend.
        ChatTaskAsy.ChatSendbean beantask = new ChatTaskAsy.ChatSendbean();
        beantask.context = getApplicationContext();
        beantask.userId = "" + getLoginUserId();
        beantask.room = String.valueOf(chatLog.RoomId);
        beantask.to = UILApplication.getCurrentGoddess().GoddessId + "";
        beantask.PubTime = chatLog.Pubtime;
        beantask.message = chatLog.Content;
        beantask.postion = i;
        adapter.getItem(i).Send = 1;
        beantask.taskChatDateListener = this;
        adapter.notifyDataSetChanged();
        beantask.sendLobby();
    }

    @Override
    public void SendArefresh(int i, final ChatLog chatLog, final ChatAdapter adapter) {
        if (chatLog.Type == 1) {
            textCpy(chatLog.Content);
        } else if (chatLog.Type == 2) {
            RestSendPhoto(i, chatLog, adapter);
        } else if (chatLog.Type == 3) {
            RestSendSound(i, chatLog, adapter);
        }
    }

    /**
     * Rebuilds the local path from the stored readable name, so the clip must still be in the
     * cache directory. The row is marked sending first.
     */
    public void RestSendSound(final int i, final ChatLog chatLog, final ChatAdapter chatAdapter) {
        chatAdapter.getItem(i).Send = 1;
        chatAdapter.notifyDataSetChanged();
        PoolSound(sFileurl + new Md5FileNameGenerator().generate(chatLog.Content), String.valueOf(chatLog.timeCount), String.valueOf(chatLog.RoomId), i,
                chatLog.Content, chatAdapter.getItem(i).Pubtime);
    }

    /**
     * Same for a photo: the cached file under the MD5 of the row's name is uploaded again on the
     * pool.
     */
    public void RestSendPhoto(final int i, final ChatLog chatLog, final ChatAdapter chatAdapter) {
        chatAdapter.getItem(i).Send = 1;
        chatAdapter.notifyDataSetChanged();
        pool.run(
                new SendPhotoRunable(ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() + "/" + new Md5FileNameGenerator().generate(chatLog.Content),
                        String.valueOf(chatLog.RoomId), chatLog.Content), false);
    }

    /**
     * 发送图片
     */
    public class SendPhotoRunable implements Runnable {
        /**
         * file is the local path that is uploaded. surl is the readable name used to find the row
         * with photoRowPosition and stored in the database.
         */
        private String file, surl;
        private String room;

        public SendPhotoRunable(String file, String room, String surl) {
            super();
            this.file = file;
            this.room = room;
            this.surl = surl;
        }

        @Override
        public void run() {
            // Uploads to /send_picture_message with user, goddess and room, with the image in the
            // picFile part.
            TransServer server = new TransServer(UILApplication.getWebServerHost());
            RequestPacket requestPacket = new RequestPacket();
            requestPacket.api = "/send_picture_message";
            requestPacket.addArgument("userId", getLoginUserId());
            requestPacket.addArgument("to", UILApplication.getCurrentGoddess().GoddessId);
            requestPacket.addArgument("room", room);
            ApiUtils.packagingArgument(requestPacket);
            requestPacket.uploadFile = new UploadFile(file, "picFile", "application/octet-stream");
            final ResponsePacket responsePhoto = new ResponsePacket();

            server.uploadWidthSocket(requestPacket, new ResponseHandler() {
                @Override
                public void onError(Object source, RequestPacket request, Exception e) {
                    // the upload answers on its own thread; the list is the UI thread's
                    mhHandler.post(new Runnable() {
                        @Override
                        public void run() {
                    // Room "0" is the lobby. Room replies update the list only when the id matches
                    // the room entry's current room.
                    if (!room.equals("0")) {
                        if (room.equals(ListenerMap.get(ROOM_KEY).getRoomId())) {
                            int postion = ListenerMap.get(ROOM_KEY).geAdapter().photoRowPosition(surl);
                            // The count check keeps the found index inside the list before the row
                            // is marked failed (Send 2).
                            if (ListenerMap.get(ROOM_KEY).geAdapter().getCount() > postion) {
                                ListenerMap.get(ROOM_KEY).geAdapter().getItem(postion).Send = 2;
                                mhHandler.post(new Runnable() {
                                    public void run() {
                                        ListenerMap.get(ROOM_KEY).geAdapter().notifyDataSetChanged();
                                    }
                                });
                            }

                        }
                    } else {
                        int postion = ListenerMap.get(LOBBY_KEY).geAdapter().photoRowPosition(surl);
                        if (ListenerMap.get(LOBBY_KEY).geAdapter().getCount() > postion) {
                            ListenerMap.get(LOBBY_KEY).geAdapter().getItem(postion).Send = 2;
                            mhHandler.post(new Runnable() {
                                public void run() {
                                    ListenerMap.get(LOBBY_KEY).geAdapter().notifyDataSetChanged();
                                }
                            });
                        }

                    }
                        }
                    });
                }

                @Override
                public void onReceive(Object source, RequestPacket request, String response) {
                    mhHandler.post(new Runnable() {
                        @Override
                        public void run() {
                    // A parsed error shows the server message and marks the photo row failed in
                    // the matching list.
                    responsePhoto.Error = ResponseError.parseJson(response);
                    if (responsePhoto.Error != null) {
                        Toast.makeText(getApplicationContext(), responsePhoto.Error.Message, Toast.LENGTH_SHORT).show();
                        if (!room.equals("0")) {
                            if (room.equals(ListenerMap.get(ROOM_KEY).getRoomId())) {

                                int postion = ListenerMap.get(ROOM_KEY).geAdapter().photoRowPosition(surl);
                                if (ListenerMap.get(ROOM_KEY).geAdapter().getCount() > postion) {
                                    ListenerMap.get(ROOM_KEY).geAdapter().getItem(postion).Send = 2;
                                    mhHandler.post(new Runnable() {
                                        public void run() {
                                            ListenerMap.get(ROOM_KEY).geAdapter().notifyDataSetChanged();
                                        }
                                    });
                                }

                            }
                        } else {
                            int postion = ListenerMap.get(LOBBY_KEY).geAdapter().photoRowPosition(surl);
                            if (ListenerMap.get(LOBBY_KEY).geAdapter().getCount() > postion) {
                                ListenerMap.get(LOBBY_KEY).geAdapter().getItem(postion).Send = 2;
                                mhHandler.post(new Runnable() {
                                    public void run() {
                                        ListenerMap.get(LOBBY_KEY).geAdapter().notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    } else {
                        // Same LogId rule as voice: only a JSON reply with LogId gives a non-zero
                        // id.
                        int logId = 0;
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            if (object != null && !object.isNull("LogId")) {
                                logId = object.optInt("LogId");
                            } else {
                                logId = Integer.valueOf(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Consume and Income, when present, go straight to the subclass toasts.
                        if (object != null && !object.isNull("Consume")) {
                            String Money = object.optString("Consume");
                            ConsumeToast(Money);
                        }
                        if (object != null && !object.isNull("Income")) {
                            String Money = object.optString("Income");
                            IncomeToast(Money);
                        }

                        // On success the row is marked sent (Send 0). A room photo is also saved
                        // to the database for any non-lobby room, whether or not it is the one
                        // shown, stamped with the time of the reply.
                        if (!room.equals("0")) {
                            if (room.equals(ListenerMap.get(ROOM_KEY).getRoomId())) {

                                int postion = ListenerMap.get(ROOM_KEY).geAdapter().photoRowPosition(surl);
                                if (ListenerMap.get(ROOM_KEY).geAdapter().getCount() > postion) {
                                    ListenerMap.get(ROOM_KEY).geAdapter().getItem(postion).Send = 0;
                                    mhHandler.post(new Runnable() {
                                        public void run() {
                                            ListenerMap.get(ROOM_KEY).geAdapter().notifyDataSetChanged();
                                        }
                                    });

                                }
                            }
                            ChatLog chatlog = new ChatLog();
                            chatlog.Content = surl;
                            chatlog.RoomId = Integer.valueOf(room);
                            chatlog.LogId = logId;
                            chatlog.GoddessId = 0;
                            chatlog.timeCount = 0;
                            chatlog.Type = 2;
                            chatlog.Level = UILApplication.getTicket().Level;
                            chatlog.Pubtime = System.currentTimeMillis();
                            chatlog.UserId = UILApplication.getTicket().UserId;
                            chatlog.UserNick = UILApplication.getTicket().UserNick;
                            chatlog.UserIcon= UILApplication.getTicket().UserIcon;
                            DBUtil.getDbSevice(BaseAcitivity.this).saveChatLogRoom(chatlog);
                        } else {
                            int postion = ListenerMap.get(LOBBY_KEY).geAdapter().photoRowPosition(surl);
                            if (ListenerMap.get(LOBBY_KEY).geAdapter().getCount() > postion) {
                                ListenerMap.get(LOBBY_KEY).geAdapter().getItem(postion).Send = 0;
                                mhHandler.post(new Runnable() {
                                    public void run() {
                                        ListenerMap.get(LOBBY_KEY).geAdapter().notifyDataSetChanged();
                                    }
                                });

                            }
                        }
                    }
                        }
                    });
                    super.onReceive(source, request, response);
                }
            });
        }
    }

    @Override
    public void setActivityListener(ActivityListener framentListner, String key) {
        // Fragments register here. A second registration under the same key replaces the first.
        ListenerMap.put(key, framentListner);
    }

    @Override
    public void setRoomlistener(RoomLisentner roomLisentner) {

    }

    // 房间列表回调
    @Override
    public void ChatRoomList(ArrayList<Room> list) {
    }

    @Override
    public void OpenEntyRoom(Room room) {

    }

    @Override
    public void ChatEntyLobbyData(final Lobby lobby) {

    }

    // 【创建房间】
    @Override
    public void ChatRoomCreat(String room) {

    }

    @Override
    public void chatCloseRoom() {
        // Closes the room entry through its listener.
        ListenerMap.get(ROOM_KEY).CloseRoom();
    }

    // 从房间列表/房间加入房间
    @Override
    public void AddDrawMenuList(final Room room) {

    }

    @Override
    public ArrayList<Room> getArrayList() {
        // Returns null to callers.
        return null;
    }

    @Override
    public void Notifiy() {

    }

    public abstract void RoomCallBack(ChatLog Model);

    /**
     * Called with the Consume and Income strings taken from upload replies; the subclass decides
     * how to show them.
     */
    public abstract void ConsumeToast(String Consume);

    public abstract void IncomeToast(String Income);

    @Override
    public void AddRoomid(Room room) {

    }

    @Override
    public TextView TimeWatch() {
        // Gives fragments the remaining-time view so they can update it.
        return this.TextViewWatch;
    }

    @Override
    public void ontuchGone() {
        // Closes the panels and the keyboard when a fragment reports a touch outside the bar.
        GonePlusAll();
        hideChateditToken();
    }

    /**
     * Marks a sent row delivered (Send 0) and shows income or consume through the subclass. For
     * the lobby, the row at postion is first checked against Putime. If newer rows shifted it, the
     * list is searched from the end for the matching time: with postion 9 and three rows arrived
     * since, the scan finds it at 12. Room rows are marked at postion only when roomid matches the
     * room entry.
     */
    @Override
    public void SendFinsh(int postion, String roomid, String Message, Long Putime, String income, String consume, String mainfei) {
        if (income != null) {
            IncomeToast(income);
        }
        if (consume != null) {
            ConsumeToast(consume);
        }

        if (roomid.equals("0")) {
            if (ListenerMap.get(LOBBY_KEY).geAdapter().getCount() > postion) {
                if (!ListenerMap.get(LOBBY_KEY).geAdapter().getItem(postion).Pubtime.equals(Putime)) {
                    for (int i = ListenerMap.get(LOBBY_KEY).geAdapter().getCount() - 1; i > 0; i--) {
                        if (ListenerMap.get(LOBBY_KEY).geAdapter().getItem(i).Pubtime.equals(Putime)) {
                            ListenerMap.get(LOBBY_KEY).geAdapter().getItem(i).Send = 0;
                            break;
                        }
                    }
                } else {
                    ListenerMap.get(LOBBY_KEY).geAdapter().getItem(postion).Send = 0;
                }
                ListenerMap.get(LOBBY_KEY).geAdapter().notifyDataSetChanged();
            }

        } else {
            if (roomid.equals(ListenerMap.get(ROOM_KEY).getRoomId())) {
                if (ListenerMap.get(ROOM_KEY).geAdapter().getCount() > postion) {
                    ListenerMap.get(ROOM_KEY).geAdapter().getItem(postion).Send = 0;
                    ListenerMap.get(ROOM_KEY).geAdapter().notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void SendErro(int postion, String roomid, Long Pubtime) {
        // Mirror of SendFinsh that marks the row failed (Send 2), using the same lobby time search
        // and room id check.
        if (roomid.equals("0")) {
            if (ListenerMap.get(LOBBY_KEY).geAdapter().getCount() > postion) {
                if (!ListenerMap.get(LOBBY_KEY).geAdapter().getItem(postion).Pubtime.equals(Pubtime)) {
                    for (int i = ListenerMap.get(LOBBY_KEY).geAdapter().getCount() - 1; i > 0; i--) {
                        if (ListenerMap.get(LOBBY_KEY).geAdapter().getItem(i).Pubtime.equals(Pubtime)) {
                            ListenerMap.get(LOBBY_KEY).geAdapter().getItem(i).Send = 2;
                            break;
                        }
                    }
                } else {
                    ListenerMap.get(LOBBY_KEY).geAdapter().getItem(postion).Send = 2;
                }
                ListenerMap.get(LOBBY_KEY).geAdapter().notifyDataSetChanged();
            }

        } else {
            if (roomid.equals(ListenerMap.get(ROOM_KEY).getRoomId())) {
                if (ListenerMap.get(ROOM_KEY).geAdapter().getCount() > postion) {
                    ListenerMap.get(ROOM_KEY).geAdapter().getItem(postion).Send = 2;
                    ListenerMap.get(ROOM_KEY).geAdapter().notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * 回调
     */
    public class MainSpeechListener implements SpeechListener {
        ResponseHandler responseHandle = new ResponseHandler() {
            @Override
            public void onError(Object source, RequestPacket request, Exception e) {

            }

        };

        /**
         * Each finished clip goes to setMessage, which decides whether the header queue plays on.
         */
        @Override
        public void playOver(Object par) {
            runVoices = false;
            setMessage();
        }

        @Override
        public void recordOver(int samplerate) {
            Log.d("CDH", "SpeechListener recordOver(" + samplerate + ")");
            runVoices = false;
            mSampleRate = samplerate;
            setMessageplay(false);

        }

        @Override
        public void recordingVolume(int volume) {
            setMessageImageCount(volume);
        }


        @Override
        public void timeConsuming(int type, int timecount, Object ob) {
            runVoices = true;
            if (type == 1) {
                setMessageplay(true);
                time = timecount;
            } else if (type == 2) {
                setMessagePlay();
                if (!ChatAdapter.FlagSound) {
                    ChatAdapter.FlagSound = true;
                }
            }
        }
    }

    @Override
    public int viewpagerPostion() {
        // Current page of viewPager, asked for by fragments.
        return viewPager.getCurrentItem();
    }

    @Override
    public void setVisitiBottom(int visiti) {
        // Lets fragments show or hide the whole bottom bar.
        chatBottom.setVisibility(visiti);
    }

    public void showlogin() {
        // Starts the login flow from this activity.
        LoginHelper helper = new LoginHelper(this);
        helper.readyLogin();
    }

    public boolean isLogin() {
        // Logged in means UILApplication holds a ticket.
        if (UILApplication.getTicket() != null) {
            return true;
        } else {
            return false;
        }
    }

    public static int getLoginUserId() {
        // Returns -1 when no ticket exists, so rows built while logged out carry that id.
        return UILApplication.getTicket() != null ? UILApplication.getTicket().UserId : -1;
    }

    /**
     * 确认后压缩并上传选中的图片
     */
    public void SubumitDialog(final Intent data) {
        // After confirmation, scales the picked image with ImageUtil.zoomBitmap at 1024 by 1024
        // and writes it as JPEG at quality 90 under its MD5 name in the cache directory. It adds a
        // photo row (Type 2, Send 1) 2 s later and queues the upload 1 s after that. An image that
        // cannot be decoded ends the click silently.
        ConfirmDialog dialog = new ConfirmDialog(BaseAcitivity.this, "是否要上传这张图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContentResolver();
                final Uri uri = data.getData();
                String path = ImageUrlPath.getPath(getApplicationContext(), uri);
                // The readable name goes into the row and to the server; md5Name names the local
                // file.
                final String name = "dalrotia" + System.currentTimeMillis();
                Md5FileNameGenerator md5 = new Md5FileNameGenerator();
                final String md5Name = md5.generate(name);
                Bitmap bitmap = ImageUtil.zoomBitmap(path, 1024, 1024);
                if (bitmap == null) {
                    return;
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() + "/" + md5Name);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                    bitmap.recycle();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final ChatLog bean = new ChatLog();
                bean.Content = name;
                bean.UserId = getLoginUserId();
                bean.UserIcon = UILApplication.getTicket().UserIcon;
                bean.UserNick = UILApplication.getTicket().UserNick;
                bean.Type = 2;
                bean.Pubtime = System.currentTimeMillis();
                bean.Send = 1;
                // The row's room comes from CurrentKey at confirm time. The upload reads
                // CurrentKey's room again when it is queued, about three seconds later.
                bean.RoomId = Integer.valueOf(ListenerMap.get(CurrentKey).getRoomId());
                mhHandler.postDelayed(new Runnable() {
                    public void run() {
                        ListenerMap.get(CurrentKey).geAdapter().add(bean);
                        ListenerMap.get(CurrentKey).geAdapter().notifyDataSetChanged();
                        ListenerMap.get(CurrentKey).getListView().setSelection(ListenerMap.get(CurrentKey).geAdapter().getCount());
                        mhHandler.postDelayed(new Runnable() {
                            public void run() {
                                pool.run(new SendPhotoRunable(ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() + "/" + md5Name,
                                        ListenerMap.get(CurrentKey).getRoomId(), name), false);
                            }
                        }, 1000);

                    }
                }, 2000);

            }
        }, R.style.MyDialog);
        dialog.show();
        dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10021 returns a chosen text under "okdata", which replaces the input. A
        // successful gallery pick goes to the upload confirmation.
        if (requestCode == 10021 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("okdata");
            ChatEdit.setText(result);
        } else if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case PhotoSelete:
                    SubumitDialog(data);
                    break;
            }
        }
    }

    @Override
    public int getState() {
        // Always reports state 0.
        return 0;
    }

    /**
     * Held as a field so the voice-permission dialog's listener can dismiss it.
     */
    ConfirmDialog dialog;

    /**
     * Hook for showing a gift result with the sender name, level and row position.
     */
    public abstract void ShowGiftBack(String name, int FamousLevel,int position);

    @Override
    public void ChatTaskGift(String message,int postion) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!flagResver) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void PlayMaxGift(TodayGift liveGift) {

    }
}
