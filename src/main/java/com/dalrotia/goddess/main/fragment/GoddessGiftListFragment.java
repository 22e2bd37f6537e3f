package com.dalrotia.goddess.main.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.GiftGiving;
import com.dalrotia.goddess.main.R;

/**
 * 女神收到的礼物列表: the gifts of the logged-in goddess (this screen is opened from her own menu),
 * each with its sender; the paging list is the user's gift list.
 */
public class GoddessGiftListFragment extends UserGiftListFragment
{
	public GoddessGiftListFragment()
	{
		listLayout = R.layout.goddess_gift_list;
		rowLayout = R.layout.item_gift_tome;
		ownerArgument = "goddessId";
	}

	@Override
	protected void bindOtherSide(GiftGiving item, ImageView icon, TextView name)
	{
		if (item.UserIcon != null && item.UserIcon.startsWith("http"))
			ImageLoader.getInstance().displayImage(item.UserIcon, icon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
		else
			icon.setImageResource(R.drawable.icon_user_default_s);
		name.setText(item.UserNick);
	}
}
