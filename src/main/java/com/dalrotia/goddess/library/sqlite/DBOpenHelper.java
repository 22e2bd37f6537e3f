/*
 * Creates and upgrades the app's SQLite database at schema version 4, with tables for albums,
 * photos, photo-in-album links, chat logs, message dialogues and chat material, each with its
 * indexes. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
 * lower. onCreate builds the whole version 4 schema at once, while onUpgrade applies each missing
 * step in order. The two private table builders are shared by both paths, so a fresh install and
 * an upgraded one get the same dialogue and chat-material tables.
 */
package com.dalrotia.goddess.library.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		// The version 4 passed here must be raised whenever a new onUpgrade step is added, or
		// existing databases never run that step.
		super(context, "ZbGoddess.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//
		// 时光相册表
		//
		String sql = "CREATE TABLE Album(AlbumId integer primary key, Type INTEGER,Pubtime timestamp,"
										+ "Name varchar(128),Total INTEGER,Thumb varchar(512),GoddessId INTEGER,UserId INTEGER )";
		db.execSQL(sql);
		sql = "CREATE INDEX Index_Album_1 on Album(Type, UserId)";
		db.execSQL(sql);
		
		//
		// 相片表
		//
		sql = "CREATE TABLE Photo(_Id integer primary key autoincrement ,PhotoId INTEGER, CategoryId INTEGER,"
							 + "UserId INTEGER,GoddessId INTEGER,Intro varchar(128),Size INTEGER,Width INTEGER,Height INTEGER,"
							 + "Url varchar(128),Thumb varchar(128),HdImage varchar(128),Pubtime timestamp,"
							 + "Name varchar(128))";
		db.execSQL(sql);
		sql = "CREATE INDEX Index_Photo_1 on Photo(UserId,GoddessId,CategoryId)";
		db.execSQL(sql);
		sql = "CREATE INDEX Index_Photo_2 on Photo(UserId,GoddessId)";
		db.execSQL(sql);
		
		//
		// 相册相片表
		//
		sql = "CREATE TABLE PhotoInAlbum(RecordId integer primary key autoincrement,"
						+ "AlbumId int not null,PhotoId int not null)";
		db.execSQL(sql);
		sql = "CREATE INDEX Index_PhotoInAlbum_1 on PhotoInAlbum(AlbumId)";
		db.execSQL(sql);

		//
		// 聊天记录表
		//
		sql = "create table ChatLog(" +
			"LogId            integer not null," +
			"GoddessId        int not null, " +
			"UserId           int not null, " +
			"UserNick         varchar(128), " +
			"UserIcon         varchar(128)," +
			"RoomId           int ," +
			"Type 			  int ," +
			"Content          varchar(512)," +
			"Vip 			  int," +
			"Pubtime          timestamp , " +
			"IsGoddess  	  varchar(20)  , " +
			"timeCount        int ," +
			"News             int, " +
			"GifIcon          varchar(128)," + //图文混排表情
			"Num 			  varchar(128)," +
			"Money 			  varchar(128))";
		db.execSQL(sql);
		
		// This must run after ChatLog exists, because CreatDialogueId also builds an index on
		// ChatLog.
		CreatDialogueId(db);
		
		sql = "CREATE INDEX Index_ChatLog_1 on ChatLog(GoddessId,RoomId,Pubtime)";
		db.execSQL(sql);
		
		sql = "CREATE INDEX Index_ChatLog_2 on ChatLog(LogId)";
		db.execSQL(sql);
		
		CreatGoddessChatDatum(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// The steps add up rather than exclude each other: a database at version 1 runs all three
		// blocks in order, and one at version 3 runs only the last.
		if(oldVersion <2)
		{
			//增加字段
			addChatLogColumnsIsGoddess(database);
		}
		if(oldVersion <3)
		{
			CreatDialogueId(database);
		}
		if(oldVersion <4)
		{
			CreatGoddessChatDatum(database);
		}
	}

	//
	// 女神聊天素材表, ChatKey: lobby/ROOM, IsRead: 0 未读出 1 已读出
	//
	private void CreatGoddessChatDatum(SQLiteDatabase database)
	{
		// IsRead defaults to 0, so rows inserted without it count as unread.
		String sql = "CREATE TABLE GoddessChatDatum (DatumId INTEGER PRIMARY KEY AUTOINCREMENT, Role INTEGER, UserId INTEGER, PublishLogId INTEGER, MessageContent NVARCHAR(512), UserNick NVARCHAR(128), Icon NVARCHAR(128), MessageDate TIMESTAMP, MessageUrl NVARCHAR(512), GoddessId INTEGER, RoomID INTEGER, LogId INTEGER, ChatKey NVARCHAR(20), IsRead INTEGER DEFAULT 0)";
		database.execSQL(sql);
		sql = "CREATE INDEX Index_GoddessChatDatum_1 on GoddessChatDatum(GoddessId,ChatKey,IsRead,MessageDate)";
		database.execSQL(sql);
	}

	private void CreatDialogueId(SQLiteDatabase database)
	{
		String sql = "CREATE TABLE MessageDialogue (DialogueId INTEGER PRIMARY KEY, UserId INTEGER, OppositeId NVARCHAR(64), OppositeNick NVARCHAR(64), OppositeIcon NVARCHAR(128), Content NVARCHAR(512), LastTime TIMESTAMP, LastUserId LONG, IsReaded INTEGER, ContentType INTEGER, Vip INTEGER, UserLevel INTEGER, GroupName NVARCHAR(512))";
		database.execSQL(sql);
		sql = "CREATE INDEX Index_MessageDialogue_1 on MessageDialogue(UserId,LastTime DESC);";
		database.execSQL(sql);
		// Index_ChatLog_3 arrives together with the version 3 step, so ChatLog must already exist
		// when this runs.
		sql = "CREATE INDEX Index_ChatLog_3 on ChatLog(GoddessId,UserId)";
		database.execSQL(sql);
	}
	
	//增加ChatLog字段"IsGoddess"
	private void addChatLogColumnsIsGoddess(SQLiteDatabase db)
	{
		try
		{
			// The ALTER is wrapped so that a failure, such as the column already being present, is
			// only logged and the rest of the upgrade still runs; the fresh schema in onCreate
			// already has IsGoddess, which is why onCreate does not call this.
			db.execSQL("ALTER TABLE ChatLog ADD IsGoddess varchar(20) NULL;");
		}
		catch(Exception ex) {ex.printStackTrace();}
	}
	
}
