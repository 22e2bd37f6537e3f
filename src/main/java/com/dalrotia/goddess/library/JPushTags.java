/*
 * Collects the device's push tags and alias and registers them with JPush. Callers set the public
 * fields, then call Save, which rebuilds the tag set from scratch and sends it; the user id and
 * goddess id are refreshed from UILApplication on each Save. When registration reports code 6002
 * or 6011, Save is queued again on the supplied Handler, so the retry runs on that Handler's
 * thread.
 */
package com.dalrotia.goddess.library;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class JPushTags {
	public String LobbyId;
	public ArrayList<String> RoomId = new ArrayList<String>();
	public String UserId;
	public String Alias;
	public String Chenal;
	public String Goddess;
	public String City;
	public Set<String> set;
	
	public Context context;
	public Handler mhHandler;

	public JPushTags(Context context, Handler mhHandler){
		this.context = context;
		this.mhHandler = mhHandler;
		this.set = new HashSet<String>();
	}
	
	public void Save(){
		// Clearing first means a field set to null loses its tag on the next Save. Tags get fixed
		// prefixes, so LobbyId 7 becomes Lobby7, while Chenal is added as it stands.
		set.clear();
		if(City != null){
			set.add("City" + City);
		}
		if(UILApplication.getTicket() != null){
			UserId = String.valueOf(UILApplication.getTicket().UserId);	
		}
		if(UserId != null){
			set.add("UserId" + UserId);
		}	
		if(Chenal != null){
			set.add(Chenal);
		}
		if(UILApplication.getCurrentGoddess() != null && UILApplication.getCurrentGoddess().GoddessId != null){
			String goddessID = String.valueOf(UILApplication.getCurrentGoddess().GoddessId);
			set.add("Goddess"+goddessID);
		}	
		if(LobbyId != null){
			set.add("Lobby" + LobbyId);
		}
		if(RoomId != null && RoomId.size() > 0){ 
			for(int i =0;i<RoomId.size();i++){
				set.add("Room" + RoomId.get(i));
			}
		}
		
		JPushInterface.setAliasAndTags(context, Alias, set, new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {System.out.println(arg0+"                                jpush tag");
					// Dropping pending retries first keeps at most one queued; 6002 retries after
					// 6 seconds, 6011 after 3, and any other code stops retrying.
					mhHandler.removeCallbacks(TimeScocket);
					if(arg0 == 6002){
						mhHandler.postDelayed(TimeScocket, 6000);
					}else if(arg0 == 6011){
						mhHandler.postDelayed(TimeScocket, 3000);
					}
				}
			}
		);

		// Push is resumed whenever the connection is down.
		if(!JPushInterface.getConnectionState(context)){
			JPushInterface.resumePush(context);
		}
	}
	
	Runnable TimeScocket = new Runnable(){
		@Override
		public void run() {
			Save();
		}
	};

	public void clearALL(){
		LobbyId = null;
		UserId = null;
		RoomId.clear();
		Save();
	}
	public void LobbyClear(){
		LobbyId = null;
		Save();
	}
	
	/**
	 * Requires an Activity whose application is UILApplication; any other Context fails a cast.
	 */
	public static JPushTags getJpushTags(Context context){
		return ((UILApplication)((Activity) context).getApplication()).initJpushTag();
	}
}
