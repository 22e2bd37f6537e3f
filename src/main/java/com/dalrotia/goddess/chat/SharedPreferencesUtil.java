/*
 * Keeps the state of one open room in the private "RoomOpen" preferences: a saved flag, the room's
 * JSON, its id, its start and end times, and a separate close flag. RoomStringput writes all of
 * these at once, and the getters each read one value back. clearRoom resets only the saved flag,
 * so callers should check RoomStrings before relying on the other values.
 */
package com.dalrotia.goddess.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrotia.goddess.library.entity.Room;

public class SharedPreferencesUtil {
	
	public static  class RoomSave{
		public Long Endtime;
		public long  l ;
	}
	
	 /**
	  * Returns true only between a RoomStringput and the next clearRoom, and false if nothing was
	  * ever saved.
	  */
	 public static boolean RoomStrings(Context context) {
			SharedPreferences localSharedPreferences = context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE);
			boolean i =localSharedPreferences.getBoolean("saveflag", false);
			return i;

		}


    public static void   RoomStringput(Context context,Long roomId ,String room, long Starttime,  long EndTime){
        SharedPreferences.Editor localEditor =context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE).edit();

        localEditor.putBoolean("saveflag", true);
        localEditor.putString("room",room);
        // roomId is unboxed here, so a null id throws NullPointerException; commit writes
        // synchronously.
        localEditor.putLong("long", roomId);
        localEditor.putLong("start", Starttime);
        localEditor.putLong("end", EndTime);
        localEditor.commit();


    }

    /**
     * Reads the JSON stored by RoomStringput; the stored value survives clearRoom.
     */
    public static Room getRoom(Context context) {
        SharedPreferences localSharedPreferences = context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE);
        String string =localSharedPreferences.getString("room", "");
        Room room = Room.parseJson(string);
        return room;
    }
    
    
    /**
     * Start and end times read 0 when never saved, and keep their last values after clearRoom.
     */
    public static long  getRoomStartTIme(Context context){
        SharedPreferences localSharedPreferences = context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE);
        long  Str=localSharedPreferences.getLong("start", 0);
        return Str;
    }
    
    public static long  getRoomEndTIme(Context context){
        SharedPreferences localSharedPreferences = context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE);
        long  Str=localSharedPreferences.getLong("end", 0);
        return Str; }
    
    public static long getlong(Context context) {
         SharedPreferences localSharedPreferences = context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE);
         long  Str=localSharedPreferences.getLong("long", 0);
		return Str;
     }

	 /**
	  * Leaves the room JSON, id and times in place; only the flag read by RoomStrings is reset.
	  */
	 public static void clearRoom(Context context) {
		 SharedPreferences.Editor localEditor =context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE).edit();
			
		 localEditor.putBoolean("saveflag", false);
	       
		 localEditor.commit();
		 
		 
		 
	}
	 
	 /**
	  * The close flag is independent of the saved flag: only putCLOSERoom writes it, and it
	  * defaults to false.
	  */
	 public static boolean CloseRoom(Context context) {
			SharedPreferences localSharedPreferences = context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE);
			boolean i =localSharedPreferences.getBoolean("close", false);
			
			return i;
		}

	public static void putCLOSERoom(Context context,boolean flag){
		SharedPreferences.Editor localEditor =context.getSharedPreferences("RoomOpen", Context.MODE_PRIVATE).edit();
		localEditor.putBoolean("close", flag);
		localEditor.commit();
		
	}

}
