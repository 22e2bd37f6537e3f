/*
 * Adapts a list of Goddess entries to rows showing the user's icon and nickname. Rows are reused
 * through a ViewHolder kept in each view's tag. A null list counts as empty. An entry whose
 * UserInfo is null shows the default icon and no name.
 */
package com.dalrotia.goddess.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Goddess;
import com.dalrotia.goddess.main.R;

import java.util.List;

/**
 * 关注的女神（个人主页横向列表）：头像和昵称
 */
public class GoddessAdapter extends BaseAdapter {

	private List<Goddess> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GoddessAdapter(Context context, List<Goddess> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Goddess getItem(int position) {
		// Unlike getCount, this needs a non-null list and an in-range position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goddess item = list.get(position);

		ViewHolder holder;
		// New rows are inflated without attaching to the parent, and their child views are looked
		// up once and kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mygoddess, parent, false);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.labName = (TextView) convertView.findViewById(R.id.labName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the old picture, so the default icon is set when there is no URL.
		if (item.UserInfo != null && item.UserInfo.UserIcon != null && item.UserInfo.UserIcon.startsWith("http")) {
			// Only addresses starting with "http" are loaded; the shared display options and
			// listener come from UILApplication.
			imageLoader.displayImage(item.UserInfo.UserIcon, holder.imgIcon,
					UILApplication.iconOptions, UILApplication.imageLoadingListener);
		} else {
			holder.imgIcon.setImageResource(R.drawable.icon_user_default_s);
		}
		// A null nick also clears the text left over from a recycled row.
		holder.labName.setText(item.UserInfo != null ? item.UserInfo.UserNick : null);

		return convertView;
	}

	private class ViewHolder {
		ImageView imgIcon;
		TextView labName;
	}
}
