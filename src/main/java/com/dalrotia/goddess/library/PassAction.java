/*
 * Turns a message-center entry into navigation inside the app, and fetches goddess profiles for
 * the screens that need one. StartAction compares the entry's Action string with the constants
 * below and starts an activity by intent action. For the Main, Lobby, GoddessPhoto and
 * GoddessInfor branches it first calls GetUserInfor. GetUserInfor answers from the
 * SharedPreferences cache when it can. Otherwise it queries the web server on a shared single pool
 * and caches the result. GoddessCallBack then receives the profile, either on the caller's thread
 * (cache hit) or on the pool thread (fetch).
 */
package com.dalrotia.goddess.library;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.library.entity.MessageCenter;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.trans.RequestPacket;
import com.dalrotia.goddess.library.trans.ResponseHandler;
import com.dalrotia.goddess.library.trans.ResponsePacket;
import com.dalrotia.goddess.library.trans.ServerException;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.library.trans.TransServer;
import com.dalrotia.goddess.library.util.ApiUtils;
import com.dalrotia.goddess.library.util.SharedPreferencesUtils;

public class PassAction {
	/**
	 * Action names compared with MessageCenter.Action by StartAction. Matching uses equals, so it
	 * is case-sensitive and exact.
	 */
	public final static String ACTYION_MAIN="Main";
	public final static String ACTYION_PRIVATE="Private";
	public final static String ACTYION_LOBBY="Lobby";
	public final static String ACTYION_GIFT="Gift";
	public final static String ACTYION_COIN="Coin";
	public final static String ACTYION_TASK="Task";
	public final static String ACTYION_RECHARGE="Recharge";
	public final static String ACTYION_CONSUME="Consume";
	public final static String ACTYION_HOME="Home";
	public final static String ACTYION_RECHARGE_BROWER="RechargeBrower";
	public final static String ACTYION_MODIFY_USER_INFOR="ModifyUserInfor";
	public final static String ACTYION_GODDESS_RANK="GoddessRank";
	public final static String ACTYION_GODDESS_PHOTO="GoddessPhoto";
	public final static String ACTYION_GODDESS_INFOR="GoddessInfor";
	public final static String ACTYION_SYSTEM_SETTING="SystemSetting";
	public final static String ACTYION_WEB="Web";
	public final static String ACTYION_FANS_RANK="FansRank";
	public final static String ACTYION_MESSAGE_CENTER="MessageCenter";
	
	
	/**
	 * Shared by every uncached GetUserInfor call, so all profile fetches go through this one pool
	 * object.
	 */
	private static ThreadPool pool = new ThreadPool(1, 1, 1, 5);
	/**
	 * temp.Action must be non-null, because equals is called on it. Branches that need a profile
	 * also read temp.Data.GoddessId. An action that matches no constant starts nothing.
	 */
	public static void StartAction(final Context context,MessageCenter temp){
		String Action=temp.Action;
		if(Action.equals(ACTYION_MAIN)){
			// Main, Lobby and GoddessPhoto all open the same main activity with NEW_TASK,
			// CLEAR_TOP and CLEAR_TASK. That flag set lets the intent start from a non-activity
			// context and replaces any existing task. Only the extra key differs between them, and
			// it carries the profile as data.toString().
			GetUserInfor(context, temp.Data.GoddessId, new GoddessCallBack() {

				@Override
				public void CallGoddess(Goddess data) {
					Intent it = new Intent("com.dalrotia.goddess.main.main");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					it.putExtra("Chat_Goddess", data.toString());
					context.startActivity(it);
				}
			});
			
		}else if(Action.equals(ACTYION_PRIVATE)){
			
		}
		else if(Action.equals(ACTYION_LOBBY)){
			GetUserInfor(context, temp.Data.GoddessId, new GoddessCallBack() {

				@Override
				public void CallGoddess(Goddess data) {
					Intent it = new Intent("com.dalrotia.goddess.main.main");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					it.putExtra("Chat_lobby_Goddess", data.toString());
					context.startActivity(it);
				}
			});
			
		}
		else if(Action.equals(ACTYION_GIFT)){
			
			  // Gift and Coin pick the target screen by whether the logged-in ticket belongs to a
			  // goddess. With no ticket, the contribute screen opens. The "Type" extra is 1 for
			  // Gift and 0 for Coin.
			  if(UILApplication.getTicket()!=null&&UILApplication.getTicket().IsGoddess)
			  {
			   
			   Intent intent = new Intent("com.dalrotia.goddess.victories");
			   intent.putExtra("Type", 1);
			   context.startActivity(intent);
			   
			  }else{
			   Intent intent = new Intent("com.dalrotia.goddess.contribute");
			   intent.putExtra("Type", 1);
			   context.startActivity(intent);
			   
			  }
		}
		else if(Action.equals(ACTYION_COIN)){
			
			 if(UILApplication.getTicket()!=null&&UILApplication.getTicket().IsGoddess)
			  {
			   
			   Intent intent = new Intent("com.dalrotia.goddess.victories");
			   intent.putExtra("Type", 0);
			   context.startActivity(intent);
			   
			  }else{
			   Intent intent = new Intent("com.dalrotia.goddess.contribute");
			   intent.putExtra("Type", 0);
			   context.startActivity(intent);
			   
			  }
		}
		else if(Action.equals(ACTYION_TASK)){
			
			Intent intent = new Intent("com.dalrotia.goddess.main.ClaimCoin");
			context.startActivity(intent);
			
			
		}else if(Action.equals(ACTYION_RECHARGE)){
			
			Intent intent = new Intent("com.dalrotia.goddess.pay");
			context.startActivity(intent);
		
		}else if(Action.equals(ACTYION_CONSUME)){
			
			Intent intent = new Intent("com.dalrotia.goddess.BuyLog");
			context.startActivity(intent);
		}
		else if(Action.equals(ACTYION_HOME)){
			
			Intent intent = new Intent("com.dalrotia.goddess.main.home");
			context.startActivity(intent);
		}else if(Action.equals(ACTYION_RECHARGE_BROWER)){
			
			Intent intent = new Intent("com.dalrotia.goddess.PayLog");
			context.startActivity(intent);
		}
		else if(Action.equals(ACTYION_MODIFY_USER_INFOR)){
			
		}else if(Action.equals(ACTYION_GODDESS_RANK)){
			
		}else if(Action.equals(ACTYION_GODDESS_PHOTO)){
			
			GetUserInfor(context, temp.Data.GoddessId, new GoddessCallBack() {

				@Override
				public void CallGoddess(Goddess data) {
					Intent it = new Intent("com.dalrotia.goddess.main.main");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					it.putExtra("Photo_Goddess", data.toString());
					context.startActivity(it);
				}
			});
		}else if(Action.equals(ACTYION_GODDESS_INFOR)){
			
			// The profile is fetched here only to take its GoddessId. The show screen receives
			// that id rather than the serialized profile.
			GetUserInfor(context, temp.Data.GoddessId, new GoddessCallBack() {

				@Override
				public void CallGoddess(Goddess data) {
				
					Intent intent = new Intent("com.dalrotia.goddess.goddessshow");
					intent.putExtra("GoddessId",data.GoddessId);
					context.startActivity(intent);
				}
			});
					
		}else if(Action.equals(ACTYION_SYSTEM_SETTING)){
			
		}else if(Action.equals(ACTYION_WEB)){
			
		}
		else if(Action.equals(ACTYION_FANS_RANK)){
			
		}
		else if(Action.equals(ACTYION_MESSAGE_CENTER)){
			Intent intent = new Intent("com.dalrotia.goddess.messageCenter");
			context.startActivity(intent);
			
		}
	}
	/**
	 * 获取女神基本信息
	 * @param context
	 * @param GoddessId 女神Id
	 * @param callback  回调函数
	 */
	public static void GetUserInfor(final Context context,final int GoddessId,final GoddessCallBack callback){
		
		// The cache key is the id as a decimal string; for example, id 42 uses key "42". A
		// non-null value is treated as cached profile JSON.
		String sGoddes=SharedPreferencesUtils.IsGoddessInfor(context, GoddessId+"");
		
		if(sGoddes!=null){
			Goddess mGoddess=Goddess.parseJson(sGoddes);
			System.out.print("aaaaa");
			// On a cache hit the callback runs synchronously, before GetUserInfor returns, on the
			// caller's thread.
			callback.CallGoddess(mGoddess);
		}else{
		
		pool.run(new Runnable() {

			@Override
			public void run() {

				// response is final so the anonymous handler below can fill it. The code reads it
				// only after server.request returns, so it relies on the handler having run by
				// then.
				final ResponsePacket response = new ResponsePacket();
				TransServer server = new TransServer(
						UILApplication.getWebServerHost());
				RequestPacket request = new RequestPacket();
				request.api = "/get_goddessinfo";
				request.addArgument("goddessId", GoddessId);
				// Adds the shared arguments after goddessId, so the packaged request includes the
				// id.
				ApiUtils.packagingArgument(request);
				server.request(request, new ResponseHandler() {
					@Override
					public void onError(Object source, RequestPacket request, Exception ex) {
						response.Error = new ResponseError();
						// getClass().equals matches ServerException exactly. A subclass of it
						// falls to the network-error branch. Code holds the string resource id,
						// and Message holds its text.
						if (ex.getClass().equals(ServerException.class)) {
							response.Error.Code = R.string.error_ServerErr;
							response.Error.Message = context.getString(R.string.error_ServerErr);
						} else if (response != null && response.Error != null
								&& context != null) {
							response.Error.Code = R.string.error_NetWorkErr;
							response.Error.Message = context.getString(R.string.error_NetWorkErr);
						}
					}
					@Override
					public void onReceive(Object source, RequestPacket request, String responseHTML) {
						// A null result from ResponseError.parseJson means the body is not an
						// error. Only then is the raw body kept for parsing.
						response.Error = ResponseError.parseJson(responseHTML);
						if (response.Error == null) {
							response.ResponseHTML = responseHTML;
						}
					}
				});

				if (response.Error == null) {
					Goddess result=Goddess.parseJson(response.ResponseHTML);
					// The parsed profile is re-serialized with toJson and stored under the same
					// key the cache lookup uses. Later calls for this id are then answered from
					// the cache.
					SharedPreferencesUtils.PutGoddessInfor(context, String.valueOf(GoddessId), result.toJson());
					// On a fetch the callback runs on the pool thread. Callers that touch views
					// must switch to the main thread themselves.
					callback.CallGoddess(result);		
				} else {
					final String message = response.Error.Message;
					// The pool thread has no Looper of its own, so the Toast is posted to the main
					// looper. The message is copied into a final local for the posted Runnable.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, false);
	}
	}
	/**
	 * 女神回调
	 */
	public interface GoddessCallBack{
		 
	      /**
	       * Receives the profile from the cache or the server. On a failed fetch it is not called
	       * at all; a Toast is shown instead.
	       */
	      public void CallGoddess(Goddess data);
	 
	 }
	
}
