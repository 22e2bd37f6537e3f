/*
 * A Toast subclass that adds nothing; its only constructor passes the Context straight to Toast.
 */
package com.dalrotia.goddess.library.view;

import android.content.Context;
import android.widget.Toast;

public class Mytaost extends Toast {

	public Mytaost(Context context) {
		super(context);
	}


}
