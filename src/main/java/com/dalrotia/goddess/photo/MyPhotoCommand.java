/*
 * Lets the user pick gallery images one at a time, and collects each as a Photo in a grid after it
 * has been scaled down and saved as a PNG in the external cache directory. The grid cell at
 * position photos.size() opens the picker, and any other cell opens a menu whose first item
 * removes that photo. Sending needs at least one photo and a confirmation. The photos are then
 * returned to the caller as an ArraryPhoto under "okdata", with the typed message under "okTitle".
 */
package com.dalrotia.goddess.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.dalrotia.goddess.library.entity.ArraryPhoto;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.fragment.ConfirmDialog;
import com.dalrotia.goddess.library.util.ImageUtil;
import com.dalrotia.goddess.library.util.Utility;
import com.dalrotia.goddess.photo.adapter.CommantPhotoAdapter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyPhotoCommand extends Activity implements View.OnClickListener {
	private GridView gridView;
	private EditText editText;
	private RelativeLayout send;
	private LinearLayout back;
	private ArrayList<Photo> photos;
	private CommantPhotoAdapter adapter;
	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	private static final int PhotoSelete = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_my_photo_command);
		InitLayout();
	}

	private void InitLayout() {
		photos = new ArrayList<Photo>();
		// The adapter is given the same photos list, so adding or removing entries and calling
		// notifyDataSetChanged updates the grid.
		adapter = new CommantPhotoAdapter(photos);
		gridView = (GridView) findViewById(R.id.gridview_photo_command_grideview);
		gridView.setAdapter(adapter);
		editText = (EditText) findViewById(R.id.gridview_photo_Command_txtMessage);
		send = (RelativeLayout) findViewById(R.id.photo_comment_l_btnEdit);
		send.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.photo_comment_lbtnBack);
		back.setOnClickListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格用于从相册选择图片，其余格子弹出操作菜单
				if (position == photos.size()) {
					Intent camera = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(camera, PhotoSelete);
				} else {
					DialogMenuUploder(position);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data is ignored.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case PhotoSelete:
				SubumitDialog(data);
			}
		}
	}

	public void SubumitDialog(Intent data) {
		getContentResolver();
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		// Resolves the picked URI to a file path through the DATA column, reading only the first
		// row.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);

		// A timestamp-based name, and its MD5-based form from Md5FileNameGenerator, which becomes
		// the cache file name.
		String s = "photo" + System.currentTimeMillis();
		Md5FileNameGenerator md5 = new Md5FileNameGenerator();
		String s1 = md5.generate(s);

		int longside = 1024;
		int shortside = 1024;
		Bitmap bitmap = ImageUtil.zoomBitmap(img_path, longside, shortside);
		// If scaling returns no bitmap, no file is written and no photo is added.
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(getExternalCacheDir().getAbsolutePath() + "/" + s1);
			// PNG is lossless, so Android ignores the quality value 90. The bitmap is recycled
			// after writing because only the file is used from here on.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			bitmap.recycle();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		Photo photo = new Photo();
		// All three fields get the plain name s, while the file on disk is named with its hashed
		// form s1.
		photo.Thumb = s;
		photo.HdImage = s;
		photo.Url = s;
		photo.Pubtime = (System.currentTimeMillis());
		photos.add(photo);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_comment_lbtnBack) {
			finish();
		} else if (v.getId() == R.id.photo_comment_l_btnEdit) {
			if (photos != null && photos.size() > 0) {
				ConfirmDialog dialog = new ConfirmDialog(this, "是否要上传这些图片", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArraryPhoto arraryPhoto = new ArraryPhoto();
						// ArraryPhoto wraps the list so it can travel as one Serializable; the
						// bundle is put on the launching Intent and returned with RESULT_OK.
						arraryPhoto.arrayList = photos;
						Bundle bundle = new Bundle();
						bundle.putSerializable("okdata", arraryPhoto);
						bundle.putString("okTitle", editText.getText().toString());
						MyPhotoCommand.this.setResult(RESULT_OK, getIntent().putExtras(bundle));
						MyPhotoCommand.this.finish();
					}
				}, R.style.MyDialog);
				dialog.show();
				// Sets the dialog to the screen width minus 40dp, applied after show().
				dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(this, 40), WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				Utility.showToast(this, "最少上传一张照片哦亲", Toast.LENGTH_LONG);
			}
		}

	}

	public void DialogMenuUploder(final int position) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setTitle("操作提示");
		dlgBuilder.setItems(R.array.photo_dialog_menu_clear, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first menu item is handled; it removes the photo at the position
				// captured when its cell was clicked. Any other item just closes the menu.
				switch (which) {

				case 0:
					photos.remove(position);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}).show();

	}
}
