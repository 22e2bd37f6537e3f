/*
 * Collects the server request paths and argument names the client uses, as plain string constants.
 * Each commented block pairs an API_ path, which starts with a slash, with the argument names sent
 * along with it. Several constants hold the same text, such as userId or goddessId, so editing one
 * leaves the others unchanged. When arguments go into a RequestPacket, ApiUtils.packagingArgument
 * signs them by lowercased key, so two names that differ only in case sign as one key.
 */
package com.dalrotia.goddess.library.util;

public class ApiUrl {
	/**
	 * 分页
	 */
	public static final String PHOTO_PAGESIZE="pageSize";
	/**
	 * Same text as PHOTO_BUY_LOWERID and PHOTO_BUY_UPPERID below; each pair is a separate
	 * constant, so renaming one pair does not rename the other.
	 */
	public static final String PHOTO_LOWERID ="lowerId";
	public static final String PHOTO_UPPERID="upperId";
	/**
     * 提交图片浏览记录
     */
	public static final String API_PHOTO_HISTORY="/post_photo_view_history";
    /**
     * Argument name paired with API_PHOTO_HISTORY above.
     */
    public static final String PHOTO_HISTORY="history";
	/**
	 * 女神图片状态
	 */
    public static final String API_PHOTO_STAUSES="/get_goddess_photo_statuses";
    public static final String PHOTO_STAUSES_USERID="userId";
    /**
     * PHOTO_STAUSES_GODDESSID and PHTO_GODDESSID hold identical text, so either yields the same
     * key.
     */
    public static final String PHOTO_STAUSES_GODDESSID="goddessId";
    public static final String PHTO_GODDESSID="goddessId";
    
    /**
     * Generic userId key not tied to one path; the same text appears under many path-specific
     * names below.
     */
    public static final String PHOTO_USERID="userId";

    /**
     * 我的通知
     */
    public static final String API_GET_NOTICES_MY="/notices/my";
    
    
    /**
     * 收藏图片
     */
    public static final String API_FAVORITE="/favorite_photo";
    public static final String FAVORITE_USERID="userId";
    /**
     * Favoriting takes both the user and the photo; the path itself is API_FAVORITE above.
     */
    public static final String FAVORITE_PHOTOID="photoId";
 	/**
     * 检查是否有新图片
     */
    public static final String API_PHOTO_CHECK="/check_new_photo";
	 public static final String PHOTO_CHECK_GODDESSID="goddessId";
	 public static final String PHOTO_CHECK_CATEGORYID="categoryId";
	 /**
	  * The goddess, category and lastTime arguments travel together with API_PHOTO_CHECK.
	  */
	 public static final String PHOTO_CHECK_LASTTIME="lastTime";
   
	/**
	 * 图片上传
	 */
     public static final String API_PHOTO_UPLODER="/upload_photo";
     public static final String PHOTO_UPLODER_USERID="userId";
     /**
      * Argument name for the photo itself, sent alongside the uploader id and title.
      */
     public static final String PHOTO_UPLODER_PHOTOFILE ="photoFile";
     public static final String PHOTO_UPLODER_TITLE="title";
     
     
    /**
    * 分类列表
    */
    public static final String API_PHOTO_CATEGORY="/category_photo_list"; 
    /**
     * The only argument listed for the category list path.
     */
    public static final String PHOTO_CATEGORY_ID ="categoryId"; 
   
  
    
    /**
     * 购买图片
     */
    public static final String API_PHOTO_BUY="/buy_photos";
    public static final String PHOTO_BUY_SUERID="userId";
    public static final String PHOTO_BUY_GODDESSID="goddessId";
    public static final String PHOTO_BUY_CATEGORYID="categoryId";
    public static final String PHOTO_BUY_LOWERID ="lowerId"; 
	public static final String PHOTO_BUY_UPPERID="upperId"; 
   	/**
   	 * Buying takes user, goddess and category ids, bounds named lowerId and upperId, and a count.
   	 */
   	public static final String PHOTO_BUY_COUNT="count";
   	
   
    
    
  	 /**
     * 回复图片
     */
    public static final String API_PHOTO_REPLY_SUBMIT="/post_photo_comment";
    public static final String PHOTO_REPLY_SUBMIT_USERID="userId";
    public static final String PHOTO_REPLY_SUBMIT_PHOTOID="photoId";
    public static final String PHOTO_REPLY_SUBMIT_MESSAGE="message";
    
    
   /**
    * 评论列表
    */
    public static final String API_PHOTO_REPLY_LIST="/get_photo_comments";
    public static final String PHOTO_REPLY_LIST_PHOTOID="photoId";
    /**
     * Its text is startId, not a comment name; the comment list path takes photoId, startId and
     * PageSize.
     */
    public static final String PHOTO_REPLY_LIST_COMMENT ="startId";
    /**
     * Text is PageSize with a capital P, unlike PHOTO_PAGESIZE; ApiUtils lowercases keys only
     * while signing, so both sign as pagesize.
     */
    public static final String PHOTO_REPLY_LIST_PAGESIZE ="PageSize";
   	 
   
    
     /**
      * 获取VIP
      */
    
    public static final String API_USERISGODDESS_VIP="/get_vips";
    public static final String USERISGODDESS_USERID="userId";
    /**
     * The vip path takes the user and goddess ids.
     */
    public static final String USERISGODDESS_GODDESSID="goddessId";
    
    
    
   
    
    
   /**
    * 快捷短语
    */
    public static final String API_CHAT_WORDS="/get_shortcutwords";
    public static final String CHAT_WORDS_USERID="userId";
    
   
    /**
     * 添加快捷短语
     */
    public static final String API_CHAT_CREAT_WORDS="/create_shortcutword";
    public static final String CHAT_CREAT_WORDS_USERID="userId";
    public static final String CHAT_CREAT_WORDS_CONTENT="content";
    /**
     * Creating a shortcut word takes user, content and orderNum; modifying and deleting identify
     * the entry by recordId instead.
     */
    public static final String CHAT_CREAT_WORDS_ORDERNUM="orderNum";
    
    
    /**
     * 修改快捷短语
     */
    public static final String API_CHAT_MODIFY_WORDS="/modify_shortcutword";
    public static final String CHAT_MODIFY_CONTENT="content";
    public static final String CHAT_MODIFY_RECORDID="recordId";
    
    
    
    
    /**
     * 删除快捷短语
     */
    public static final String API_CHAT_DELETE_WORDS="/delete_shortcutword";
    public static final String CHAT_DELETE_WORDS_RECORDID="recordId";
    
    
    /**
     * 进入大厅
     */
    public static final String API_CHAT_ENTER_LOBBY="/enter_lobby";
    public static final String CHAT_ENTER_USERID="userId";
    public static final String CHAT_ENTER_LOBBYID="lobbyId";
    public static final String CHAT_ENTER_DEVICEID="deviceId";
    /**
     * Entering the lobby takes four arguments, leaving it only the first three; inrecord is
     * all-lowercase text.
     */
    public static final String CHAT_ENTER_INRECORD="inrecord";
    
   
    /**
     * 离开大厅
     */
    public static final String API_CHAT_LEAVE_LOBBY="/leave_lobby";
    public static final String CHAT_LEAVE_USERID="userId";
    public static final String CHAT_LEAVE_LOBBYID="lobbyId";
    public static final String CHAT_LEAVE_DEVICEID="deviceId";
    
    
    /**
     * 创建聊天房间
     */
    public static final String API_CHAT_CREAT_ROOM_="/create_room";
    public static final String CHAT_CREAT_ROOM_GODDESSID="goddessId";
    public static final String CHAT_CREAT_ROOM_DURATION="duration";
    /**
     * Creating a room sends goddess, duration and money; no user argument is listed for it.
     */
    public static final String CHAT_CREAT_ROOM_MONEY="money";
    
    
    /**
     * 获取 房间列表
     */
    public static final String API_CHAT_ROOM_LIST="/get_room_list";
    public static final String CHAT_ROOM_LIST_GODDESSID="goddessId";

    
    /**
     * 获取所在房间
     */
    public static final String API_CHAT_GET_ROOM="/get_room";
    public static final String CHAT_GET_ROOM_USERID="userId";
    public static final String CHAT_GET_ROOM_GODDESSID="goddessId";
    /**
     * Getting and opening a room each send user, goddess and room ids; closing sends only goddess
     * and room ids.
     */
    public static final String CHAT_GET_ROOM_ROOMID="roomId";
    
    
    /**
     * 开启聊天房间
     */
    public static final String API_CHAT_OPEN_ROOM="/open_room";
    public static final String CHAT_OPEN_ROOM_USERID="userId";
    public static final String CHAT_OPEN_ROOM_GODDESSID="goddessId";
    public static final String CHAT_OPEN_ROOM_ROOMID="roomId";
    
    
    /**
     * 关闭聊天房间
     */
    public static final String API_CHAT_CLOSE_ROOM="/close_room";
    public static final String CHAT_CLOSE_ROOM_GODDESSID="goddessId";
    public static final String CHAT_CLOSE_ROOM_ROOMID="roomId";
    
    
    /**
     * 发送文字聊天消息
     */
    public static final String API_CHAT_SEND_MESSAGE="/send_message";
    public static final String CHAT_SEND_MESSAGE_USERID="userId";
    public static final String CHAT_SEND_MESSAGE_TYPE="type";
    public static final String CHAT_SEND_MESSAGE_TO="to";
    public static final String CHAT_SEND_MESSAGE_ATID="atId";
    /**
     * Message sends name the room argument room, not roomId as the room paths above do; the
     * picture and voice sends keep room too.
     */
    public static final String CHAT_SEND_MESSAGE_ROOMID="room";
    public static final String CHAT_SEND_MESSAGE_MESSAGE="message";
    
    
    /**
     * 发送图片聊天消息
     */
    public static final String API_CHAT_SEND_PHOTO="/send_picture_message";
    public static final String CHAT_SEND_PHOTO_USERID="userId";
    public static final String CHAT_SEND_PHOTO_TYPE="type";
    public static final String CHAT_SEND_PHOTO_TO="to";
    public static final String CHAT_SEND_PHOTO_PICFILE="picFile";
    public static final String CHAT_SEND_PHOTO_ROOM="room";
    
    
    
    /**
     * 发送语音聊天消息
     */
    public static final String API_CHAT_SEND_SOUND="/send_voice_message";
    public static final String CHAT_SEND_SOUND_USERID="userId";
    public static final String CHAT_SEND_SOUND_TYPE="type";
    public static final String CHAT_SEND_SOUND_TO="to";
    public static final String CHAT_SEND_SOUND_VOICEFILE="voiceFile";
    /**
     * Same duration text as CHAT_CREAT_ROOM_DURATION, but used for a different path.
     */
    public static final String CHAT_SEND_SOUND_DURATION="duration";
    public static final String CHAT_SEND_SOUND_ROOM="room";
    
    
    
  	/**
  	 * 购买物品
  	 */
  	public static final String API_GET_FINANCE = "/finance/buy_item";

  	/**
  	 * 新手任务列表
  	 */
  	public static final String API_MARKET_GET_NEWUSER_TASK_LIST = "/market/get_newuser_task_list";

  	/**
  	 * 登录天数任务列表
  	 */
  	public static final String API_GET_LOGINDAYS_TASK_LIST = "/market/get_logindays_task_list";

  	/**
  	 * 领取奖励
  	 */
  	public static final String API_RECEIVE_TASK_REWARD = "/market/receive_task_reward";
  	
  	/**
  	 * taskId参数
  	 */
  	public static final String TASKID ="taskId";
    	   
	public static final String ManagerUser="sa";  	
	
	/**
	 * A standalone argument name not grouped with any path in this class.
	 */
	public static final String PHOTO_REVERSE="reverse";
	
	/**
	 * 状态指令
	 */
	public static final String API_STATE_ONLINESTATUS="/get_onlinestatus";
	/**
	 * Reading the status needs only userId; setting it at the path below adds statusText and
	 * onlineStatus.
	 */
	public static final String API_STATE_ONLINESTATUS_USERID="userId";
	 
	public static final String API_STATE_COMMANT_ONLINESTATUS="/set_onlinestatus";
	
	public static final String API_STATE_COMMANT_ONLINESTATUS_USERID="userId";
	public static final String API_STATE_COMMANT_ONLINESTATUS_STATUSTEXT="statusText";
	public static final String API_STATE_COMMANT_ONLINESTATUS_ONLINESTATUS="onlineStatus";
	
	/**
	 * These two paths end with a slash, unlike the request paths, so text appended to them forms
	 * the last segment without an extra separator.
	 */
	public static final String API_LEVE_GODDESS="/s/icon/lg/";
	
	public static final String API_LEVE_USER="/s/icon/lu/";
}
