/*
 * Shows private-message dialogues in a ViewPager whose pages are kept in step with a RadioGroup
 * tab strip. The page count comes from the login ticket. A goddess gets two pages: type 2 (VIP) at
 * index 0 and type 0 at index 1. Other users get one type 0 page, and the tabs are hidden. The
 * broadcast receiver is registered in onCreate and unregistered in onDestroy. It hands each
 * incoming MessageDialogue to the fragment at the matching page position.
 */
package com.dalrotia.goddess.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrotia.goddess.chat.fragment.PrivateDialogueFragment;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.MessageDialogue;
import com.dalrotia.goddess.main.Manifest;

/**
 * 私信聊天界面
 */
public class ChatPrivateAcitivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RadioButton rdo01;
	private RadioButton rdo02;

	private LinearLayout btnBack;
	/**
	 * The same instance is passed to registerReceiver and unregisterReceiver, so the activity must
	 * keep this reference.
	 */
	private DialogueReceiver DialogueReceiver;
	/**
	 * Senders must broadcast this exact action, and DialogueReceiver checks it again before
	 * reading the extra.
	 */
	public final static String MESSAGE_DIALOGUE_RECEIVED_ACTION = "com.dalrotia.goddess.chat.dialogue.MESSAGE_RECEIVED_ACTION";
	/**
	 * Extra key under which the broadcast carries a serialized MessageDialogue.
	 */
	public static final String KEY_MESSAGE = "message";

	ViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_private_chat);

		initView();
		registerMessageReceiver();
	}

	private void initView() {
		this.viewPager = (ViewPager) findViewById(R.id.ViewPager);
		this.radioGroup = (RadioGroup) findViewById(R.id.pnlTabs);
		this.radioGroup.setOnCheckedChangeListener(this);
		this.rdo01 = (RadioButton) findViewById(R.id.rdo01);
		this.rdo02 = (RadioButton) findViewById(R.id.rdo02);

		this.btnBack = (LinearLayout) findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(this);

		this.viewPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		this.viewPager.setAdapter(this.viewPagerAdapter);
		this.viewPager.setOnPageChangeListener(this);

		// Non-goddess users get a single page from getCount, so there is nothing for the tabs to
		// switch between.
		if (!UILApplication.getTicket().IsGoddess) {
			this.radioGroup.setVisibility(View.GONE);
		}
	}

	public void registerMessageReceiver() {
		this.DialogueReceiver = new DialogueReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only changes this receiver's place among receivers of an ordered broadcast.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_DIALOGUE_RECEIVED_ACTION);
		// Only broadcasts from this app reach the receiver, as in ChatPrivateToUserAcitivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(DialogueReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33, only senders that hold the JPUSH_MESSAGE permission can deliver to the
			// receiver.
			registerReceiver(DialogueReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(DialogueReceiver);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Checking a tab fires onCheckedChanged. That callback sees the pager already on this
		// index and does not move it again, so the two listeners don't loop.
		if (index == 0) {
			this.radioGroup.check(R.id.rdo01);
		} else {
			this.radioGroup.check(R.id.rdo02);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int radioid) {
		if (radioid == R.id.rdo01) {
			// The guard stops a tab check made by onPageSelected from calling setCurrentItem
			// again.
			if (this.viewPager.getCurrentItem() != 0) {
				this.viewPager.setCurrentItem(0);
			}
		} else if (radioid == R.id.rdo02) {
			if (this.viewPager.getCurrentItem() != 1) {
				this.viewPager.setCurrentItem(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btnBack == v.getId()) {
			finish();
		}
	}

	public class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment;
			// Examples: for a goddess, index 0 gets type 2 and index 1 gets type 0. For anyone
			// else getCount is 1, so index 0 gets type 0 with flag set to true.
			if (index == 1 || getCount() == 1) {
				fragment = new PrivateDialogueFragment();
				Bundle args = new Bundle();
				args.putInt("type", 0);
				if (!UILApplication.getTicket().IsGoddess) {
					args.putBoolean("flag", true);
				}
				fragment.setArguments(args);
			} else {
				fragment = new PrivateDialogueFragment();
				Bundle args = new Bundle();
				// 2 是VIP
				args.putInt("type", 2);
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			if (UILApplication.getTicket().IsGoddess) {
				return 2;
			}else{
				return 1;
			}
		}
	}

	public class DialogueReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_DIALOGUE_RECEIVED_ACTION.equals(intent.getAction())) {
				MessageDialogue message = (MessageDialogue) intent
						.getSerializableExtra(KEY_MESSAGE);

				// A non-VIP message for a goddess goes to page 1, the type 0 list. Everything else
				// goes to page 0, which is the VIP page for a goddess and the only page otherwise.
				// instantiateItem returns the fragment the adapter already holds for that
				// position, or builds one through getItem.
				if (message.Vip == 0 && UILApplication.getTicket().IsGoddess) {
					PrivateDialogueFragment fragment = (PrivateDialogueFragment) viewPagerAdapter
							.instantiateItem(viewPager, 1);
					fragment.PullMessageDialogue(message);
				} else {
					PrivateDialogueFragment fragment = (PrivateDialogueFragment) viewPagerAdapter
							.instantiateItem(viewPager, 0);
					fragment.PullMessageDialogue(message);
				}
			}
		}
	}

}
