/*
 * Fetches the shared DBSevice from UILApplication. getDbSevice needs an Activity and reaches the
 * application through it, while GetDBseviceChat needs the context to be the UILApplication itself;
 * any other type throws ClassCastException.
 */
package com.dalrotia.goddess.library.util;

import android.app.Activity;
import android.content.Context;

import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.sqlite.DBSevice;

public class DBUtil {
     
	public synchronized static DBSevice  getDbSevice(Context context){
		return	   ((UILApplication)((Activity) context).
                   getApplication()).geDbSevice();
		 
	}
	
	public synchronized static DBSevice  GetDBseviceChat(Context context){
		return	   ((UILApplication)context).
                   geDbSevice();
		 
	}
	
}
