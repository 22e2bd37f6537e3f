/*
 * Bare Service that allows no binding, since onBind returns null.
 */
package com.dalrotia.goddess.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
