/*
 * Builds a default Goddess profile without calling the server, in one of two independent ways.
 * buildNativeGoddess() fills every field from constants written in code, while
 * buildNativeGoddess(Context) reads the asset gooddess.json and hands its text to
 * Goddess.parseJson, so the asset's content alone decides what the second returns.
 */
package com.dalrotia.goddess.library;

import android.content.Context;

import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GoddessBuilder {
	/**
	 * Negative id marking the built-in profile; the code-built goddess uses it as both GoddessId
	 * and UserInfo.UserId.
	 */
	public static final int NATIVE_GODDESS_ID = -111;
	public static String BuiderGoddess="";
	/**
	 * 生成默认女神
	 */
	public static Goddess buildNativeGoddess(){
	    // UserInfo is created here, before any of its fields are written.
	    Goddess CurrentGoddess=new Goddess();
	    CurrentGoddess.UserInfo =new UserInfo() ;
	    CurrentGoddess.GoddessId=NATIVE_GODDESS_ID;
	    CurrentGoddess. UserInfo.UserId = CurrentGoddess.GoddessId;
	    CurrentGoddess. UserInfo.UserName="goddess1";
	    CurrentGoddess. UserInfo.UserNick="Anna晶晶";
	    CurrentGoddess. UserInfo.UserIcon="http://img.media.example/s/icon/u/2/2_jeylba";
	    CurrentGoddess. UserInfo.GoddessIcon ="http://img.media.example/s/icon/u/2/2_jeylba";
	    CurrentGoddess. UserInfo.Sign = "乐观开心每一天";
	    CurrentGoddess. UserInfo.Birthday = "1990-03-18";
	    CurrentGoddess. UserInfo.Constellation= "双鱼座";
	    CurrentGoddess. UserInfo.City= "北京.朝阳";
	    CurrentGoddess. Height = "170cm";
	    CurrentGoddess. Threed = "86 62 88";
	    CurrentGoddess. Weight = "45 公斤";
	    CurrentGoddess. LoveStatus = "单身";
	    CurrentGoddess. School="剑桥";
	    CurrentGoddess. Weibo = "user@mail.example";
	    
	    CurrentGoddess. Hobby = "唱歌,购物,逛街,上网,聊天,打游戏";
	    CurrentGoddess. Idol = "李敏镐";
	    CurrentGoddess. Happy = "忘了";
	    CurrentGoddess. Sad = "忘了";
	    CurrentGoddess. Hubby = "成熟，稳重，帅气，迷人";
	    CurrentGoddess. Ideal = "做一个全能艺人";
	    CurrentGoddess. Hometown = "广州";
	    
	    // Counters start at zero, while rank and level start at 1.
	    CurrentGoddess. GiftNum=0;
	    CurrentGoddess. GiftFee=0;
	    CurrentGoddess. Reward=0;
	    CurrentGoddess. Expenditure=0;
	    CurrentGoddess. Fans=0;
	    CurrentGoddess. PhotoNum=0;
	    CurrentGoddess. ShenDou=0;
	    CurrentGoddess. RankNo=1;
	    CurrentGoddess. Level=1;
	    CurrentGoddess. Images= new String[]{
	    		"http://media.example/s/pub/20140401/1620008532_2052_527477165" ,
	    		"http://media.example/s/pub/20140401/2039483032_2056_108002669" ,
	    		"http://media.example/s/pub/20140401/1934182813_2055_213302887" ,
	    		"http://media.example/s/pub/20140401/854295432_2054_1293186163" ,
	    		"http://media.example/s/pub/20140401/1437871730_2053_709613962" 
	    };
	    CurrentGoddess. Banner="http://media.example/s/pub/20140401/1975505556_2040_171977361";
	    CurrentGoddess. RankImage="http://media.example/s/pub/20140401/351713197_2041_1795772329";
	    return CurrentGoddess;
	}
	
	
	public static Goddess buildNativeGoddess(Context context){
		// Lines are concatenated without separators, so line breaks are dropped; for JSON they are
		// only whitespace between tokens.
		String Result="";
		BufferedReader bufReader = null;
		try{   
			InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open("gooddess.json" )); 
			bufReader = new BufferedReader(inputReader); 
			String line="";
			while((line = bufReader.readLine()) != null) 
			  Result += line;
		}   
		catch(Exception e){  
			// A read failure is only logged, and parsing then runs on whatever text was read
			// before it.
			e.printStackTrace();  
		}
		finally{
			// Closing in finally releases the asset stream on failure too; closing the
			// BufferedReader also closes the reader and stream it wraps.
			if (bufReader != null) {
				try { bufReader.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
		return Goddess.parseJson(Result);
	}
	
	
	
}
