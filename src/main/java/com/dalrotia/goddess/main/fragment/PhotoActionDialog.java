/*
 * Shows a dialog with four buttons, each opening a different photo or album screen through the
 * context passed to the constructor and then dismissing the dialog. SetFlag must be called before
 * the dialog is first created, because onCreate reads the flag once to hide the fourth button.
 */
package com.dalrotia.goddess.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrotia.goddess.main.R;
import com.dalrotia.goddess.photo.MainPhotoActivity;
import com.dalrotia.goddess.photo.UserBuyedAlbumActivity;
import com.dalrotia.goddess.photo.UserFavoriteAlbumActivity;
import com.dalrotia.goddess.photo.UserMyPhotoActivity;

public class PhotoActionDialog extends AlertDialog implements View.OnClickListener {

	private Context mContext;
	/**
	 * When true, btnAlbum4 is hidden; it is only read in onCreate, so later changes have no effect
	 * on a created dialog.
	 */
	private boolean flag = false;

	public PhotoActionDialog(Context context) {
		super(context);
		mContext = context;
	}

	public void SetFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_action);
		Button btnAlbum1 = (Button) findViewById(R.id.btnAlbum1);
		btnAlbum1.setOnClickListener(this);
		Button btnAlbum2 = (Button) findViewById(R.id.btnAlbum2);
		btnAlbum2.setOnClickListener(this);
		Button btnAlbum3 = (Button) findViewById(R.id.btnAlbum3);
		btnAlbum3.setOnClickListener(this);
		Button btnAlbum4 = (Button) findViewById(R.id.btnAlbum4);
		if (flag) {
			btnAlbum4.setVisibility(View.GONE);
		}
		// The listener is attached even when the button is hidden; a GONE button receives no
		// clicks.
		btnAlbum4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAlbum1:
			// Each case launches its screen with the constructor's context and then dismisses the
			// dialog.
			Intent intent1 = new Intent(mContext, UserMyPhotoActivity.class);
			mContext.startActivity(intent1);
			this.dismiss();
			break;
		case R.id.btnAlbum2:
			Intent intent2 = new Intent(mContext,
					UserFavoriteAlbumActivity.class);
			mContext.startActivity(intent2);
			this.dismiss();
			break;
		case R.id.btnAlbum3:
			Intent intent3 = new Intent(mContext, UserBuyedAlbumActivity.class);
			mContext.startActivity(intent3);
			this.dismiss();
			break;
		case R.id.btnAlbum4:
			Intent intent4 = new Intent(mContext, MainPhotoActivity.class);
			mContext.startActivity(intent4);
			this.dismiss();
			break;
		}
	}
}
