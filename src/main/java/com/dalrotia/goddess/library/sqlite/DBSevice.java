/*
 * Maps rows of a local SQLite database to and from the app's Album, Photo, ChatLog,
 * MessageDialogue and GoddessChatDatum objects. Every public method apart from the constructor is
 * synchronized on the instance, so calls through one DBSevice run one at a time, and each call
 * asks the helper for a database handle of its own. Readers page through rows by comparing against
 * a value the caller passes back from the previous page (PhotoId above, LogId below or LastTime
 * below) plus a row limit. Batch writers wrap their rows in one transaction, and the dialogue and
 * photo savers first select by id to choose between insert and update.
 */
package com.dalrotia.goddess.library.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalrotia.goddess.library.entity.Album;
import com.dalrotia.goddess.library.entity.ChatLog;
import com.dalrotia.goddess.library.entity.GoddessChatDatum;
import com.dalrotia.goddess.library.entity.MessageDialogue;
import com.dalrotia.goddess.library.entity.Photo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DBSevice
{
    public final static int ALBUM_BUYED =1; //已购
    public final static int ALBUM_FAVORITE =2; //收藏

    public final static int CategoryLife=1; //日常
    public final static int CategoryPrivate=2;  //私密
    public final static int CategoryBathingBeauty=3; //沐浴美女


    /**
     * Source of every database handle in this class; methods ask it for a readable or writable
     * database on each call instead of keeping one in a field.
     */
    private DBOpenHelper dbOpenHelper;
    //消息互动表
    private static final String TB_MESSAGE_DIALOGUE = "MessageDialogue";

    /**
     * Only builds the helper from the given context; all later queries go through it.
     */
    public DBSevice(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }


    /**
     * Returns the albums of one Type and user, highest AlbumId first, or an empty list when none
     * match. Thumb is stored as one comma-joined string (see saveAlbum) and split back into an
     * array here.
     */
    public synchronized ArrayList<Album> getAllAlbumData(int  Type,int userId) {
        ArrayList<Album> persons = new ArrayList<Album>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query("Album", null,"Type=? AND UserId=?",new String[]{String.valueOf(Type),String.valueOf(userId)} , null, null, "AlbumId desc",null);
        if (cursor!=null){
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.AlbumId = cursor.getInt(cursor.getColumnIndex("AlbumId"));
                album.Name = cursor.getString(cursor.getColumnIndex("Name"));
                album.Type = cursor.getInt(cursor.getColumnIndex("Type"));
                album.Total = cursor.getInt(cursor.getColumnIndex("Total"));
                String thumb = cursor.getString(cursor.getColumnIndex("Thumb"));
                // A null or empty Thumb column leaves album.Thumb as the entity's default.
                // String.split drops trailing empty pieces, so "a.jpg,b.jpg" gives two entries and
                // "a.jpg,," gives one.
                if (thumb != null && thumb.length() > 0) {
                    album.Thumb = thumb.split(",");

                }

                persons.add(album);
            }
            cursor.close();
        }
        return persons;

    }

    /**
     * Pages forward through one user's photos of one category and goddess: only PhotoId values
     * above beforePhotoId, ascending, at most limit rows. Example: beforePhotoId 0 and limit 20
     * give the 20 lowest ids; passing the last returned PhotoId fetches the next 20.
     */
    public synchronized ArrayList<Photo> getPhotoList(int beforePhotoId, int limit,int CategoryId,int UserId,int GoddessId) {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from photo where CategoryId="+CategoryId + " And UserId="+UserId+" And GoddessId=" +GoddessId+" AND PhotoId>" +
                ""+beforePhotoId+" order by PhotoId asc limit "+  limit, null);
        if (cursor!=null){
            while (cursor.moveToNext()) {
                Photo photo = new Photo();
                photo.PhotoId=cursor.getInt(cursor.getColumnIndex("PhotoId"));
                photo.CategoryId=cursor.getInt(cursor.getColumnIndex("CategoryId"));
                photo.HdImage=cursor.getString(cursor.getColumnIndex("HdImage"));
                photo.Intro=cursor.getString(cursor.getColumnIndex("Intro"));
                photo.Size=cursor.getInt(cursor.getColumnIndex("Size"));
                photo.Width=cursor.getInt(cursor.getColumnIndex("Width"));
                photo.Height=cursor.getInt(cursor.getColumnIndex("Height"));
                photo.Url=cursor.getString(cursor.getColumnIndex("Url"));
                photo.Thumb=cursor.getString(cursor.getColumnIndex("Thumb"));
                // The Name column holds the title, the same column savePhoto writes Title into.
                photo.Title=cursor.getString(cursor.getColumnIndex("Name"));
                photo.Pubtime=cursor.getLong(cursor.getColumnIndex("Pubtime"));
                // savePhoto stores photo.UserId in the GoddessId column and its userId argument in
                // UserId, so reading GoddessId here restores the field the caller originally set.
                photo.UserId = cursor.getInt(cursor.getColumnIndex("GoddessId"));
                photos.add(photo);
            }
            cursor.close();
        }
        return photos;
    }

    /**
     * Returns the Pubtime of the photo with the highest PhotoId whose UserId column equals
     * goddessId, or 0 when no row matches.
     */
    public synchronized long getLastPhotoPubtime(int goddessId,int categoryId)
    {
        long pubtime=0;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // A categoryId of 0 or below adds no category clause, so every category is searched;
        // categoryId 3 appends " and CategoryId=3".
        Cursor cursor = db.rawQuery("select Pubtime from Photo where " +
                " UserId="+goddessId+(categoryId>0?" and CategoryId="+categoryId:"")+" ORDER BY PhotoId DESC LIMIT 1",null);
        if (cursor!=null){
            if (cursor.moveToNext())
            {
                pubtime = cursor.getLong(cursor.getColumnIndex("Pubtime"));
            }
            cursor.close();
        }
        return pubtime;
    }



    /**
     * Inserts each photo not yet stored for userId, all in one transaction, and links every photo
     * to AlbumId when AlbumId is positive. A photo that is already stored is left as it is, not
     * updated.
     */
    public synchronized void savePhoto(ArrayList<Photo> photos,int AlbumId,int userId) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        for (Photo photo : photos) {
            // -1 stands for "not found"; any PhotoId read back that is 0 or below is also treated
            // as not found by the test below.
            long rowid = -1;
            // The existence check compares the userId argument with the UserId column, the same
            // value the insert below writes to that column.
            Cursor cursor = db.rawQuery("select PhotoId from Photo where PhotoId=? And UserId=?",new String[]{String.valueOf(photo.PhotoId),String.valueOf(userId)});
            if (cursor!=null){
                if (cursor.moveToNext())
                {
                    rowid = cursor.getInt(0);
                }
                cursor.close();
            }
            if (rowid <= 0) {
                ContentValues values = new ContentValues();
                values.put("PhotoId", photo.PhotoId);
                values.put("CategoryId", photo.CategoryId);
                values.put("HdImage", photo.HdImage);
                values.put("Height", photo.Height);
                values.put("Width", photo.Width);
                values.put("Intro", photo.Intro);
                values.put("Pubtime", photo.Pubtime);
                values.put("Size", photo.Size);
                values.put("Thumb", photo.Thumb);
                values.put("Url", photo.Url);
                values.put("UserId", userId);
                values.put("GoddessId", photo.UserId);
                values.put("Name",photo.Title);
                // A failing insert is printed and the loop goes on to the next photo, so one bad
                // row does not stop the rest of the batch.
                try {
                    db.insert("Photo", null, values);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            // The album link is written for photos that were already stored as well as for new
            // ones, because this test does not look at rowid.
            if (AlbumId>0)
            {
                createPhotoInAlbum(db,AlbumId,photo.PhotoId);
            }

        }
        // Marking the transaction successful before endTransaction is what commits the batch;
        // endTransaction without it rolls every insert back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    /**
     * count(*) always yields exactly one row, so moveToFirst lands on it and getLong(0) reads the
     * count, 0 when nothing matches.
     */
    public synchronized long getCountPhoto(int userId, int CategoryId, int goddessId) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from Photo where UserId="+userId + " And GoddessId="+goddessId+ " And CategoryId="+CategoryId, null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }



    /**
     * Takes the caller's database handle so the link insert joins the transaction savePhoto
     * already opened. Calling it from savePhoto re-enters the instance monitor the caller holds,
     * which Java allows.
     */
    private synchronized void createPhotoInAlbum(SQLiteDatabase db,int albumId,Integer photoId)
    {
        ContentValues values = new ContentValues();
        values.put("PhotoId", photoId);
        values.put("AlbumId",albumId);
        try {
            db.insert("PhotoInAlbum", null, values);
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }
    public synchronized int clearPhoto(int goodessId)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        return 0;
    }
    /**
     * Replaces stored albums: deletes every row whose Type equals the first album's Type, then
     * inserts the whole list in one transaction. The list must not be empty, since albums.get(0)
     * chooses the Type and throws on an empty list; the delete matches on Type alone.
     */
    public synchronized void saveAlbum(ArrayList<Album> albums)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from Album where Type="+albums.get(0).Type);
        for (Album album : albums) {
            ContentValues values = new ContentValues();
            values.put("Name", album.Name);
            values.put("Total", album.Total);
            values.put("Type", album.Type);
            // Joins Thumb with commas, the inverse of the split in getAllAlbumData: {"a","b"}
            // becomes "a,b". A null array stores an empty string, which reads back as no thumbs.
            StringBuilder thum = new StringBuilder();
            if (album.Thumb != null) {
                for (int i = 0; i < album.Thumb.length; i++) {
                    if (thum.length() > 0) {
                        thum.append(",");
                    }
                    thum.append(album.Thumb[i]);
                }
            }
            values.put("Thumb", thum.toString());
            values.put("UserId", album.UserId);
            values.put("GoddessId",album.GoddessId);
            values.put("AlbumId", album.AlbumId);
            // Insert failures are printed and skipped so the remaining albums are still written
            // and the delete is still committed.
            try {
                db.insert("Album", null, values);
            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Appends each log as a new ChatLog row in one transaction, with no check for an existing
     * LogId. Unlike saveChatLogRoom it leaves timeCount and IsGoddess out of the insert.
     */
    public synchronized void saveChatLog( List<ChatLog> chatLogs)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        for (ChatLog chatLog : chatLogs) {
            ContentValues values = new ContentValues();
            values.put("GoddessId",chatLog.GoddessId);
            values.put("UserId",chatLog.UserId);
            values.put("UserNick",chatLog.UserNick);
            values.put("UserIcon",chatLog.UserIcon);

            values.put("RoomId",chatLog.RoomId);
            values.put("Type",chatLog.Type);
            values.put("Content",chatLog.Content);
            values.put("Pubtime",chatLog.Pubtime);
            values.put("News",chatLog.News);
            values.put("LogId",chatLog.LogId);

            values.put("Money",chatLog.Money);
            values.put("GifIcon", chatLog.GifIcon);
            values.put("Num",  chatLog.Num);
            // The Level field is kept in the Vip column; both chat log readers map Vip back into
            // Level.
            values.put("Vip",  chatLog.Level);

            try{
                db.insert("ChatLog", null, values);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

    }
    /**
     * Inserts a single chat log, including timeCount and IsGoddess, inside a transaction of its
     * own.
     */
    public synchronized void saveChatLogRoom(ChatLog  chatLog) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("GoddessId", chatLog.GoddessId);
        values.put("UserId", chatLog.UserId);
        values.put("UserNick", chatLog.UserNick);
        values.put("UserIcon", chatLog.UserIcon);
        values.put("RoomId", chatLog.RoomId);
        values.put("Type", chatLog.Type);
        values.put("Content", chatLog.Content);
        values.put("Pubtime", chatLog.Pubtime);
        values.put("LogId", chatLog.LogId);
        values.put("timeCount", chatLog.timeCount);
        values.put("News", chatLog.News);
        values.put("Money", chatLog.Money);
        values.put("GifIcon", chatLog.GifIcon);
        values.put("Num", chatLog.Num);
        values.put("Vip",  chatLog.Level);
        // IsGoddess is stored as 1 or 0, the same encoding the readers turn back into a boolean.
        if(chatLog.IsGoddess==true)
            values.put("IsGoddess", 1);
        else
        values.put("IsGoddess", 0);
            db.insert("ChatLog", null, values);



        db.setTransactionSuccessful();
        db.endTransaction();

    }
    /**
     * Pages backwards through one room's history: LogId below beforechatlog, newest first, at most
     * limit rows. Each row is added at index 0, so the result runs oldest to newest. Example:
     * stored LogIds 1 to 50, beforechatlog 40, limit 3 queries 39, 38, 37 and returns [37, 38,
     * 39]; the first element's LogId then fetches the next older page.
     */
    public synchronized ArrayList<ChatLog> getchatLogList(int limit, int  id,int beforechatlog) {
        ArrayList<ChatLog> photos = new ArrayList<ChatLog>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from ChatLog where RoomId="+id + " AND LogId<"+beforechatlog+" order by LogId desc limit "+ limit,null);

        if (cursor!=null){
            while (cursor.moveToNext()) {
                ChatLog chatlog = new ChatLog();
                chatlog.Content=cursor.getString(cursor.getColumnIndex("Content"));
                chatlog.GoddessId = cursor.getInt(cursor.getColumnIndex("GoddessId"));
                chatlog.UserNick=cursor.getString(cursor.getColumnIndex("UserNick"));
                chatlog.UserIcon =cursor.getString(cursor.getColumnIndex("UserIcon"));
                chatlog.timeCount =cursor.getInt(cursor.getColumnIndex("timeCount"));
                chatlog.LogId = cursor.getInt(cursor.getColumnIndex("LogId"));
                chatlog.UserId= cursor.getInt(cursor.getColumnIndex("UserId"));
                chatlog.Type= cursor.getInt(cursor.getColumnIndex("Type"));
                chatlog.Pubtime= cursor.getLong(cursor.getColumnIndex("Pubtime"));
                chatlog.News=cursor.getInt(cursor.getColumnIndex("News"));
                chatlog.Money = cursor.getString(cursor.getColumnIndex("Money"));
                chatlog.GifIcon = cursor.getString(cursor.getColumnIndex("GifIcon"));
                chatlog.Num = cursor.getString(cursor.getColumnIndex("Num"));
                chatlog.Level = cursor.getInt(cursor.getColumnIndex("Vip"));
                int isgoddess=cursor.getInt(cursor.getColumnIndex("IsGoddess"));
                // Only a stored 1 maps to true; every other value gives false.
                if(isgoddess==1)
                    chatlog.IsGoddess=true;
                else
                    chatlog.IsGoddess=false;
                photos.add(0,chatlog);
            }
            cursor.close();
        }

        return photos;

    }

    /**
     * Pages backwards through the private conversation between two users: a row matches when
     * (GoddessId, UserId) is (FromUser, toUser) or (toUser, FromUser), so FromUser 5 and toUser 9
     * match both (5, 9) and (9, 5). RoomId -1 limits the match to these rows, and the list is
     * reversed to oldest first as in getchatLogList.
     */
    public synchronized ArrayList<ChatLog> getPrivatechatLogList(int limit,long FromUser,long toUser,int logId) {
        ArrayList<ChatLog> photos = new ArrayList<ChatLog>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from ChatLog"
               +" where (( GoddessId="+ FromUser +" AND UserId=" +toUser  +")"
               +" or (GoddessId="  + toUser + " AND UserId="+ FromUser + "))"
               +" AND LogId < "+ logId + " AND RoomId=-1"
               +" order by LogId desc limit "+ limit,null);
        if (cursor!=null){
            while (cursor.moveToNext()) {
                ChatLog chatlog = new ChatLog();
                chatlog.Content = cursor.getString(cursor.getColumnIndex("Content"));
                chatlog.GoddessId = cursor.getInt(cursor.getColumnIndex("GoddessId"));
                chatlog.UserNick = cursor.getString(cursor.getColumnIndex("UserNick"));
                chatlog.UserIcon = cursor.getString(cursor.getColumnIndex("UserIcon"));
                chatlog.timeCount = cursor.getInt(cursor.getColumnIndex("timeCount"));
                chatlog.LogId = cursor.getInt(cursor.getColumnIndex("LogId"));
                chatlog.UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
                chatlog.Type = cursor.getInt(cursor.getColumnIndex("Type"));
                chatlog.Pubtime = cursor.getLong(cursor.getColumnIndex("Pubtime"));
                chatlog.News = cursor.getInt(cursor.getColumnIndex("News"));
                chatlog.Money = cursor.getString(cursor.getColumnIndex("Money"));
                chatlog.GifIcon = cursor.getString(cursor.getColumnIndex("GifIcon"));
                chatlog.Num = cursor.getString(cursor.getColumnIndex("Num"));
                chatlog.Level = cursor.getInt(cursor.getColumnIndex("Vip"));
                int isgoddess = cursor.getInt(cursor.getColumnIndex("IsGoddess"));
                if (isgoddess == 1)
                    chatlog.IsGoddess = true;
                else
                    chatlog.IsGoddess = false;
                photos.add(0, chatlog);
            }
            cursor.close();
        }
        return photos;
    }
    /**
     * Sets News to 1 on every ChatLog row with this LogId.
     */
    public synchronized void updateLogNews(int Id)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        final String where = "LogId=?";
        values.put("News", 1);
        db.update("ChatLog", values, where, new String[]{String.valueOf(Id)});
    }

    /**
     * Writes type straight into IsReaded for the dialogue with this DialogueId.
     */
    public synchronized void updateLogDialogueNews(long Id,int type)
    {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        final String where = "DialogueId=?";
        values.put("IsReaded", type);
        db.update(TB_MESSAGE_DIALOGUE, values, where, new String[]{String.valueOf(Id)});
    }


    /**
     * Returns up to requestCount dialogues of UserId whose LastTime is below beforeTime, newest
     * first, with no Vip filter and with Vip read into each entry. Passing the last entry's
     * LastTime fetches the next older page. A caught exception returns the entries gathered before
     * it, possibly none.
     */
    public synchronized ArrayList<MessageDialogue> getDialogueListUser(int UserId,long beforeTime,int requestCount,int type)
    {
        ArrayList<MessageDialogue> lists = new ArrayList<MessageDialogue>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try{
            // UserId and beforeTime are bound as strings, while requestCount is written into the
            // SQL text because it is the LIMIT value.
            Cursor cursor = db.rawQuery("select * from " +TB_MESSAGE_DIALOGUE+" where "+ "UserId=? and LastTime<? order by LastTime DESC limit "+requestCount ,new String[]{String.valueOf(UserId),String.valueOf(beforeTime)});
            if (cursor!=null){
                while (cursor.moveToNext()) {
                    MessageDialogue message=new MessageDialogue();
                    message.DialogueId=cursor.getLong(cursor.getColumnIndex("DialogueId"));
                    message.UserId=cursor.getLong(cursor.getColumnIndex("UserId"));
                    message.OppositeId=cursor.getLong(cursor.getColumnIndex("OppositeId"));
                    message.OppositeNick=cursor.getString(cursor.getColumnIndex("OppositeNick"));
                    message.OppositeIcon=cursor.getString(cursor.getColumnIndex("OppositeIcon"));
                    message.Content=cursor.getString(cursor.getColumnIndex("Content"));
                    message.LastTime=cursor.getLong(cursor.getColumnIndex("LastTime"));
                    message.IsReaded=(cursor.getInt(cursor.getColumnIndex("IsReaded")));
                    message.LastUserId=cursor.getLong(cursor.getColumnIndex("LastUserId"));
                    message.UserLevel=cursor.getInt(cursor.getColumnIndex("UserLevel"));
                    message.ContentType=(cursor.getInt(cursor.getColumnIndex("ContentType")));
                    message.Vip=cursor.getInt(cursor.getColumnIndex("Vip"));
                    lists.add(message);
                }
                cursor.close();
            }

        }catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  lists;
    }
    /**
     * Deletes the ChatLog rows that match both goddessId and roomId; values are bound through
     * execSQL's argument array, and errors are printed and not passed on.
     */
    public synchronized void clearChatLog(int goddessId,int roomId)
    {
        SQLiteDatabase db= dbOpenHelper.getWritableDatabase();

        try{
            db.execSQL("Delete From ChatLog Where GoddessId=? And RoomId=?",new Object[]{goddessId,roomId});
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Inserts or updates each dialogue by DialogueId inside one transaction and returns how many
     * rows it inserted or updated. New rows take the vip argument; an existing row only takes it
     * while its stored Vip is 0. Both paths store IsReaded as 1.
     */
    public synchronized int saveDialogueList(Collection<MessageDialogue> dialogues,int vip) {
        Log.d("DB", "saveList MessageDialogue Count="+ dialogues.size());
        int count =0;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            for (MessageDialogue entity : dialogues) {
                long  rowid = -1;
                // Stored Vip of an existing row; stays 0 when the dialogue is new.
                int cuvip=0;
                // DialogueId is read with getLong, so the full id reaches the > 0 test below.
                Cursor cursor = db.rawQuery("select DialogueId , Vip from MessageDialogue where DialogueId=?", new String[]{String.valueOf(entity.DialogueId)});
                if (cursor!=null){
                    if (cursor.moveToNext()) {
                        rowid = cursor.getLong(0);
                        cuvip=cursor.getInt(1);
                    }
                    cursor.close();
                }
                if (rowid<=0) {
                    // InsertHelper binds values by column index; prepareForInsert clears the
                    // previous bindings, so any column left unbound is inserted as NULL.
                    DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, TB_MESSAGE_DIALOGUE);
                    inserter.prepareForInsert();
                    inserter.bind(inserter.getColumnIndex("DialogueId"),entity.DialogueId);
                    inserter.bind(inserter.getColumnIndex("UserId"),entity.UserId);
                    inserter.bind(inserter.getColumnIndex("OppositeId"),entity.OppositeId);
                    inserter.bind(inserter.getColumnIndex("OppositeNick"),entity.OppositeNick);
                    inserter.bind(inserter.getColumnIndex("OppositeIcon"),entity.OppositeIcon);
                    inserter.bind(inserter.getColumnIndex("Content"),entity.Content);
                    inserter.bind(inserter.getColumnIndex("LastTime"),entity.LastTime);
                    // A missing LastUserId is stored as 0 on insert.
                    if (entity.LastUserId!=null)
                       inserter.bind(inserter.getColumnIndex("LastUserId"),entity.LastUserId);
                    else
                       inserter.bind(inserter.getColumnIndex("LastUserId"),0);
                    inserter.bind(inserter.getColumnIndex("IsReaded"),1);
                    inserter.bind(inserter.getColumnIndex("UserLevel"),entity.UserLevel);
                    inserter.bind(inserter.getColumnIndex("Vip"),vip);
                    inserter.bind(inserter.getColumnIndex("ContentType"),entity.ContentType);
                    long rowId = inserter.execute();
                    inserter.close();
                    Log.d("DB", "created MessageDialogue("+ entity.DialogueId +","+entity.OppositeNick+") rowid="+rowId);
                    // execute returns -1 when the insert fails, so only rows with a positive row
                    // id are counted.
                    if (rowId > 0) {
                        count ++;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("Content", entity.Content);
                    values.put("LastTime", entity.LastTime);
                    values.put("UserId", entity.UserId);
                    values.put("OppositeNick", entity.OppositeNick);
                    values.put("OppositeIcon", entity.OppositeIcon);
                    values.put("LastUserId",entity.LastUserId);
                    values.put("ContentType",entity.ContentType);
                    values.put("OppositeId",entity.OppositeId);
                    values.put("IsReaded", 1);
                    // Keeps a Vip that is already set: stored 2 with vip 1 stays 2, while stored 0
                    // with vip 1 becomes 1.
                    if (cuvip==0)
                    {
                        values.put("Vip",vip);
                    }
                    int ret = db.update(TB_MESSAGE_DIALOGUE, values, "DialogueId=?", new String[]{String.valueOf(entity.DialogueId)});
                    // This branch is only reached with rowid above 0, so every updated dialogue
                    // adds one to count, whatever ret reports.
                    if (rowid>0){
                        count ++;
                    }
                    Log.d("DB","modifyed MessageDialogue("+entity.DialogueId+") "+(ret > 0?"success":"faild"));
                }
            }
            // Reached only when no exception escaped the loop; otherwise endTransaction in finally
            // rolls back every row this call wrote.
            db.setTransactionSuccessful();
        }catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally{
            db.endTransaction();
            try {
                // Each call ends with a 100 ms pause while still holding the instance monitor, so
                // other synchronized calls on this object wait that long too.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return  count;
    }

    /**
     * Counts this user's dialogues with IsReaded 0; count(*) always returns one row.
     */
    public synchronized long getCountPrivateChat(int Userid) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*)from MessageDialogue where IsReaded=0 AND UserId = "+Userid, null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }

    /**
     * Like getCountPrivateChat, but only counts unread dialogues whose LastUserId equals LastUser.
     */
    public synchronized long getCountPrivateChatGooddess(int Userid,int LastUser) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*)from MessageDialogue where IsReaded=0 AND UserId = "+Userid+" AND LastUserId = "+LastUser, null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }

    /**
     * Sets IsReaded to 1 for one DialogueId. Returns true whenever execSQL does not throw,
     * including when no row has that id, because execSQL reports no row count.
     */
    public synchronized boolean setHasReaded(long Id)
    {
        boolean result=false;
        SQLiteDatabase db= dbOpenHelper.getReadableDatabase();

        try
        {
            db.execSQL("update  MessageDialogue  set IsReaded=1 where  DialogueId=" +Id);
            result=true;
        }
        catch (SQLiteException e)
        {
          e.printStackTrace();
        }
        catch (SQLException e)
        {
           e.printStackTrace();
        }
    return  result;
    }

    /**
     * Marks as read every dialogue of userid whose OppositeId matches, not just the latest one.
     */
    public synchronized boolean setHasReadedLast(int userid,long OppositeId)
    {
        boolean result=false;
        SQLiteDatabase db= dbOpenHelper.getReadableDatabase();

        try
        {
            db.execSQL("update  MessageDialogue  set IsReaded=1 where  UserId = "+userid+" AND OppositeId ="
            +OppositeId);
            result=true;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return  result;
    }
    /**
     * Inserts one dialogue with no existence check, binding every field including GroupName and
     * the entity's own IsReaded and Vip. Returns the new row id, -1 from execute on failure, or 0
     * when an exception is caught before execute assigns it.
     */
    public synchronized  long  createDialogue(MessageDialogue entity) {
        long rowId=0;
        SQLiteDatabase db= dbOpenHelper.getWritableDatabase();

        try{
            DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, TB_MESSAGE_DIALOGUE);
            inserter.prepareForInsert();
            inserter.bind(inserter.getColumnIndex("DialogueId"),entity.DialogueId);
            inserter.bind(inserter.getColumnIndex("UserId"),entity.UserId);
            inserter.bind(inserter.getColumnIndex("OppositeId"),entity.OppositeId);
            inserter.bind(inserter.getColumnIndex("OppositeNick"),entity.OppositeNick);
            inserter.bind(inserter.getColumnIndex("OppositeIcon"),entity.OppositeIcon);
            inserter.bind(inserter.getColumnIndex("Content"),entity.Content);
            inserter.bind(inserter.getColumnIndex("LastTime"),entity.LastTime);
            inserter.bind(inserter.getColumnIndex("LastUserId"),entity.LastUserId);
            inserter.bind(inserter.getColumnIndex("IsReaded"),entity.IsReaded);
            inserter.bind(inserter.getColumnIndex("UserLevel"),entity.UserLevel);
            inserter.bind(inserter.getColumnIndex("Vip"),entity.Vip);
            inserter.bind(inserter.getColumnIndex("ContentType"),entity.ContentType);
            inserter.bind(inserter.getColumnIndex("GroupName"),entity.GroupName);
            rowId= inserter.execute();
            inserter.close();
            Log.d("DB","created MessageDialogue("+entity.DialogueId+","+entity.OppositeNick+") rowid="+rowId);

        }catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        catch (SQLException e)
        {
           e.printStackTrace();
        }

        return rowId;
    }

    /**
     * Same paging as getDialogueListUser, plus a match on Vip; the vip value is bound as its
     * decimal string.
     */
    public synchronized ArrayList<MessageDialogue> getDialogueList(int UserId,long beforeTime,int requestCount,int vip)
        {
            ArrayList<MessageDialogue> lists = new ArrayList<MessageDialogue>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            try{
                Cursor cursor = db.rawQuery("select * from " +TB_MESSAGE_DIALOGUE+" where "+ "UserId=? and LastTime<? and Vip=? order by LastTime DESC limit "+requestCount ,new String[]{String.valueOf(UserId),String.valueOf(beforeTime),""+vip});
                if (cursor!=null){
                    while (cursor.moveToNext()) {
                        MessageDialogue message=new MessageDialogue();
                        message.DialogueId=cursor.getLong(cursor.getColumnIndex("DialogueId"));
                        message.UserId=cursor.getLong(cursor.getColumnIndex("UserId"));
                        message.OppositeId=cursor.getLong(cursor.getColumnIndex("OppositeId"));
                        message.OppositeNick=cursor.getString(cursor.getColumnIndex("OppositeNick"));
                        message.OppositeIcon=cursor.getString(cursor.getColumnIndex("OppositeIcon"));
                        message.Content=cursor.getString(cursor.getColumnIndex("Content"));
                        message.LastTime=cursor.getLong(cursor.getColumnIndex("LastTime"));
                        message.IsReaded=(cursor.getInt(cursor.getColumnIndex("IsReaded")));
                        message.LastUserId=cursor.getLong(cursor.getColumnIndex("LastUserId"));
                        message.UserLevel=cursor.getInt(cursor.getColumnIndex("UserLevel"));
                        message.ContentType=(cursor.getInt(cursor.getColumnIndex("ContentType")));
                        lists.add(message);
                    }
                    cursor.close();
                }

            }catch (SQLiteException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return  lists;
        }

    /**
     * Never returns null: when no row matches, the caller gets the freshly built object with its
     * default field values. If several rows shared the id, the last one read would fill the
     * object.
     */
    public synchronized  MessageDialogue getDialogue(long Dialogue)
    {
        MessageDialogue message=new MessageDialogue();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try{
            Cursor cursor = db.rawQuery("select * from " +TB_MESSAGE_DIALOGUE+" where "+ "DialogueId=?  " ,new String[]{String.valueOf(Dialogue)});
            if (cursor!=null){
                while (cursor.moveToNext()) {
                    message.DialogueId=cursor.getLong(cursor.getColumnIndex("DialogueId"));
                    message.UserId=cursor.getLong(cursor.getColumnIndex("UserId"));
                    message.OppositeId=cursor.getLong(cursor.getColumnIndex("OppositeId"));
                    message.OppositeNick=cursor.getString(cursor.getColumnIndex("OppositeNick"));
                    message.OppositeIcon=cursor.getString(cursor.getColumnIndex("OppositeIcon"));
                    message.Content=cursor.getString(cursor.getColumnIndex("Content"));
                    message.LastTime=cursor.getLong(cursor.getColumnIndex("LastTime"));
                    message.IsReaded=cursor.getInt(cursor.getColumnIndex("IsReaded"));
                    message.LastUserId=cursor.getLong(cursor.getColumnIndex("LastUserId"));
                    message.UserLevel=cursor.getInt(cursor.getColumnIndex("UserLevel"));
                    message.ContentType=cursor.getInt(cursor.getColumnIndex("ContentType"));
                }
                cursor.close();
            }

        }catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Inserts or updates the dialogue DialogueId from a chat log. The log's UserId becomes UserId,
     * GoddessId becomes OppositeId, UserNick becomes OppositeNick, Pubtime becomes LastTime and
     * Type becomes ContentType, while userId is recorded as LastUserId. Unlike saveDialogueList,
     * this runs without a transaction and stores the caller's isRead on both paths.
     */
    public synchronized void  SaveDialogue(ChatLog chatLog,int Vip, long DialogueId,int isRead,String GroupName,long userId,String UserIcon)
    {
        //判断是否存在记录
        long  rowid = -1;
        int cuvip=0;
        Cursor cursor = dbOpenHelper.getWritableDatabase().rawQuery("select DialogueId , Vip from MessageDialogue where DialogueId=?", new String[]{String.valueOf(DialogueId)});
        if (cursor!=null){
            if (cursor.moveToNext()) {
                rowid = cursor.getLong(0);
                cuvip=cursor.getInt(1);
            }
            cursor.close();
        }


        // A row with DialogueId 0 or below counts as missing, so it is inserted again rather than
        // updated.
        if (rowid<=0)
        {
            SQLiteDatabase db= dbOpenHelper.getWritableDatabase();
            try{
                DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, TB_MESSAGE_DIALOGUE);
                inserter.prepareForInsert();
                inserter.bind(inserter.getColumnIndex("DialogueId"),DialogueId); //ID
                inserter.bind(inserter.getColumnIndex("UserId"),chatLog.UserId);
                inserter.bind(inserter.getColumnIndex("OppositeId"),chatLog.GoddessId);
                inserter.bind(inserter.getColumnIndex("OppositeNick"),chatLog.UserNick);
                inserter.bind(inserter.getColumnIndex("OppositeIcon"), UserIcon);
                inserter.bind(inserter.getColumnIndex("Content"),chatLog.Content);
                inserter.bind(inserter.getColumnIndex("LastTime"),chatLog.Pubtime);
                inserter.bind(inserter.getColumnIndex("LastUserId"),userId);  //最后 一条消息 发送者Id
                inserter.bind(inserter.getColumnIndex("IsReaded"),isRead);     //0 未读 1已读
                // A null Level leaves UserLevel unbound, which stores NULL.
                if (chatLog.Level!=null)
                     inserter.bind(inserter.getColumnIndex("UserLevel"),chatLog.Level);
                inserter.bind(inserter.getColumnIndex("Vip"),Vip);
                inserter.bind(inserter.getColumnIndex("ContentType"),chatLog.Type);
                // GroupName is only bound when it has text; null or "" leaves the column NULL.
                if (GroupName!=null&& !GroupName.equals(""))
                    inserter.bind(inserter.getColumnIndex("GroupName"),GroupName);

                inserter.execute();
                inserter.close();
            }catch (SQLiteException e)
            {
                e.printStackTrace();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // The update path leaves GroupName and UserLevel as stored and only changes the
            // columns listed here.
            ContentValues values = new ContentValues();
            values.put("Content", chatLog.Content);
            values.put("LastTime",chatLog.Pubtime);
            values.put("LastUserId",userId);
            values.put("OppositeIcon",UserIcon);
            System.out.println(chatLog.GoddessId+"           "+chatLog.UserId);
            values.put("OppositeId",chatLog.GoddessId);
            values.put("OppositeNick",chatLog.UserNick);
            values.put("UserId",chatLog.UserId);
            values.put("IsReaded",isRead);
            values.put("ContentType",chatLog.Type);
            // As in saveDialogueList, an existing nonzero Vip is kept and a stored 0 is replaced
            // by the Vip argument.
            if (cuvip==0)
            {
                values.put("Vip",Vip);
            }
            dbOpenHelper.getWritableDatabase().update(TB_MESSAGE_DIALOGUE, values, "DialogueId=?", new String[]{String.valueOf(DialogueId)});
        }

    }

    /**
     * 女神聊天素材: 取 userId(女神)在 key(lobby/ROOM)下 IsRead=flag 的最多 limit 条, 新的在前。
     * flag 为 false 时取的是还没读出的, 取出后标为已读出, 下次不再返回。
     */
    public synchronized ArrayList<GoddessChatDatum> getGoddessChatDatumListKey(int userId, int limit, boolean flag, String key) {
        ArrayList<GoddessChatDatum> datums = new ArrayList<GoddessChatDatum>();
        // DatumId values are collected while reading so the rows can be marked after the cursor is
        // closed.
        ArrayList<String> ids = new ArrayList<String>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // MessageDate desc puts the newest rows first, and limit is handed to query as a string
        // because that is the type its limit argument takes.
        Cursor cursor = db.query("GoddessChatDatum", null, "GoddessId=? AND ChatKey=? AND IsRead=?",
                new String[]{String.valueOf(userId), key, flag ? "1" : "0"}, null, null, "MessageDate desc", String.valueOf(limit));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GoddessChatDatum datum = new GoddessChatDatum();
                datum.Role = cursor.getInt(cursor.getColumnIndex("Role"));
                datum.UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
                datum.PublishLogId = cursor.getInt(cursor.getColumnIndex("PublishLogId"));
                datum.MessageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                datum.UserNick = cursor.getString(cursor.getColumnIndex("UserNick"));
                datum.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
                datum.MessageDate = cursor.getLong(cursor.getColumnIndex("MessageDate"));
                datum.MessageUrl = cursor.getString(cursor.getColumnIndex("MessageUrl"));
                datum.GoddessId = cursor.getInt(cursor.getColumnIndex("GoddessId"));
                datum.RoomID = cursor.getInt(cursor.getColumnIndex("RoomID"));
                datum.LogId = cursor.getInt(cursor.getColumnIndex("LogId"));
                datums.add(datum);
                ids.add(cursor.getString(cursor.getColumnIndex("DatumId")));
            }
            cursor.close();
        }
        // Each returned row is updated on its own by DatumId, outside any transaction. Example:
        // flag false, limit 5 and three unread rows sets those three to IsRead 1, so the next call
        // with flag false no longer returns them.
        if (!flag) {
            ContentValues values = new ContentValues();
            values.put("IsRead", 1);
            for (String id : ids) {
                db.update("GoddessChatDatum", values, "DatumId=?", new String[]{id});
            }
        }
        return datums;
    }

}
