/*
 * Robolectric tests that drive the user-centre screens and check both what the screens show and
 * what the stub server stores for the user. Each test logs in, clicks through from HomeActivity
 * and types into fields. Child screens started for a result are handled by three helpers used in
 * order: started takes the request off the starting activity's queue, open builds that screen from
 * the request's intent, and answer hands the finished screen's result code and intent back.
 * Because started consumes every request it looks at, each expected start is picked up once, in
 * the order the app issued them.
 */
package com.dalrotia.goddess.main;

import static com.dalrotia.goddess.main.LoginTest.toast;
import static com.dalrotia.goddess.main.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.goddess.AppTest;
import com.dalrotia.goddess.library.SelectAreaActivity;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Area;
import com.dalrotia.goddess.library.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountApi;
import stubserver.Data;

/** The user centre: editing one's profile, changing mobile and email, and another user's profile page. */
public class ProfileTest extends AppTest {

	/** Waits until the activity has started this screen (class name or action) for a result; earlier starts are passed over. */
	static ShadowActivity.IntentForResult started(final Activity from, final String what) throws Exception {
		// The lambda can only capture effectively final locals, so a one-element array carries the
		// match out of the polling closure and across polls.
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitUntil(() -> {
			// The loop stops as soon as a match is stored, so any requests queued after it stay
			// for the next call to started.
			for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(from).getNextStartedActivityForResult()) != null;) {
				// Since && binds tighter than ||, the component null check guards only the
				// class-name test; action-only intents such as ACTION_PICK match on their action
				// alone.
				if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) found[0] = r;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(ShadowActivity.IntentForResult request) throws Exception {
		// The request must name an explicit component, because the class to build is loaded from
		// that component's class name; setup() then takes the new activity through its
		// create-to-resume lifecycle.
		return Robolectric.buildActivity((Class<T>) Class.forName(request.intent.getComponent().getClassName()), request.intent).setup().get();
	}

	/** Hands the finished screen's result back to the activity that started it. */
	static void answer(Activity to, ShadowActivity.IntentForResult request, Activity finished) {
		// The child must already have called finish, so that its result code and result intent are
		// the final ones handed back.
		assertTrue(finished.isFinishing());
		shadowOf(to).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Searches the adapter's rows for an Area with this Name and returns -1 when there is none,
	 * which is why callers wait for a row index of 0 or more before clicking.
	 */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Area) list.getAdapter().getItem(i)).Name)) return i;
		}
		return -1;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in, opens the drawer's "edit profile" and waits for its first page. */
	private UserModifyActivity openUserCentre(int userId) throws Exception {
		// Starts logged in as the given user, so the form is filled from that user's stored
		// profile.
		loginAs(userId);
		HomeActivity home = launchToHome();
		home.findViewById(R.id.btnEdit).performClick();
		final UserModifyActivity modify = next(home);
		// The form's fields come into existence only after the screen loads, so the nick field's
		// presence is the sign that it is ready.
		waitUntil(() -> modify.findViewById(R.id.txtNick) != null);
		return modify;
	}

	@Test
	public void editingTheProfileSavesItAndTheDrawerShowsIt() throws Exception {
		final UserModifyActivity modify = openUserCentre(100);
		assertEquals("fan100", text(modify, R.id.labName));
		// a fan has no goddess page to swipe to
		assertEquals(1, ((android.support.v4.view.ViewPager) modify.findViewById(R.id.viewPager1)).getAdapter().getCount());
		type(modify, R.id.txtNick, "强哥哥");
		((android.widget.RadioButton) modify.findViewById(R.id.rdoWoman)).setChecked(true);

		modify.findViewById(R.id.btnBirthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May and the label must read "1990-5-20";
		// the save below also expects the matching constellation.
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "1990-5-20".equals(text(modify, R.id.labBirthday)));

		// the city: a province, then one of its cities
		modify.findViewById(R.id.btnCity).performClick();
		ShadowActivity.IntentForResult request = started(modify, SelectAreaActivity.class.getName());
		final SelectAreaActivity area = open(request);
		final ListView list = (ListView) area.findViewById(R.id.ListView01);
		// Both the adapter and the province row must be present before the row index is used,
		// otherwise row would return -1.
		waitUntil(() -> list.getAdapter() != null && row(list, "广东") >= 0);
		list.performItemClick(null, row(list, "广东"), 0);
		// This lookup runs after the province click, so it searches the list as that click left
		// it.
		list.performItemClick(null, row(list, "深圳"), 0);
		answer(modify, request, area);
		// The chosen province and city are joined with a dot, and the same string is what the
		// server stores as City.
		assertEquals("广东.深圳", text(modify, R.id.labCity));

		// the avatar: a picked image, cropped
		modify.findViewById(R.id.btnIcon).performClick();
		Intent pick = started(modify, Intent.ACTION_PICK).intent;
		// This mimics the gallery returning a picked image's content URI; the app answers by
		// starting a crop request, which the next started call collects.
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = started(modify, "com.android.camera.action.CROP").intent;
		Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFE91E63);
		// The crop result carries the cropped picture as a Bitmap in the "data" extra; here it is
		// a 240×240 image filled with a single colour.
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		modify.findViewById(R.id.btnOK).performClick();
		// Saving goes through the server, so the success toast is awaited rather than asserted at
		// once.
		waitUntil(() -> toast(modify.getString(R.string.alert_save_success)));
		com.google.gson.JsonObject user = server.data.user(100);
		assertEquals("强哥哥", Data.str(user, "UserNick"));
		assertEquals("woman", Data.str(user, "Gender"));
		assertEquals("1990-5-20", Data.str(user, "Birthday"));
		assertEquals("金牛座", Data.str(user, "Constellation"));
		assertEquals("广东.深圳", Data.str(user, "City"));
		// The avatar was uploaded during the save, so the stored icon path begins with the stub
		// server's upload prefix.
		assertTrue(Data.str(user, "UserIcon").startsWith("/s/up/"));

		// the drawer reads the profile again (/get_userinfo) when home shows
		final HomeActivity home = launchToHome();
		waitUntil(() -> "强哥哥".equals(text(home, R.id.labName)));
		// The ticket's icon only has to end with the stored path, so any prefix in front of it
		// still passes.
		assertTrue(UILApplication.getTicket().GoddessIcon.endsWith(Data.str(user, "UserIcon")));
	}

	@Test
	public void theProfileFormChecksItsFieldsAndTheServerTheNick() throws Exception {
		// With no stored birthday, the form can reach its missing-birthday check once the nick
		// passes.
		server.data.user(101).remove("Birthday");
		final UserModifyActivity modify = openUserCentre(101);
		type(modify, R.id.txtNick, "小");
		modify.findViewById(R.id.btnOK).performClick();
		// The nick and birthday checks happen before any request, so their toasts are asserted
		// without waiting.
		assertTrue(toast(modify.getString(R.string.user_miss_nick)));
		type(modify, R.id.txtNick, "管理员");
		modify.findViewById(R.id.btnOK).performClick();
		assertTrue(toast(modify.getString(R.string.user_miss_birthday)));
		((TextView) modify.findViewById(R.id.labBirthday)).setText("1990-7-7");
		modify.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> toast("昵称已被使用"));
		// The server refused "管理员" as a nick, so the stored nick is still the seeded one.
		assertEquals("小明", Data.str(server.data.user(101), "UserNick"));
	}

	@Test
	public void theMobileAndTheEmailAreChangedFromTheUserCentre() throws Exception {
		final UserModifyActivity modify = openUserCentre(100);
		assertEquals("13900000100", text(modify, R.id.labMobile));

		modify.findViewById(R.id.btnMobile).performClick();
		ShadowActivity.IntentForResult request = started(modify, ResetMobileActivity.class.getName());
		final ResetMobileActivity mobile = open(request);
		type(mobile, R.id.txtMobile, "13900000101");
		mobile.findViewById(R.id.btnStep1).performClick();
		ShadowActivity.IntentForResult request2 = started(mobile, ResetMobileNextActivity.class.getName());
		final ResetMobileNextActivity mobileNext = open(request2);
		// Whatever code was sent, the code typed here differs from it: "111111" when the sent code
		// is "000000", otherwise "000000".
		type(mobileNext, R.id.txtVercode, "000000".equals(code("13900000101")) ? "111111" : "000000");
		mobileNext.findViewById(R.id.btnStep2).performClick();
		waitUntil(() -> toast("验证码错误"));
		type(mobileNext, R.id.txtVercode, code("13900000101"));
		mobileNext.findViewById(R.id.btnStep2).performClick();
		// The inner screen finishes itself once the server accepts the code, and the server
		// already holds the new mobile at that point.
		waitUntil(() -> mobileNext.isFinishing());
		assertEquals("13900000101", Data.str(server.data.user(100), "Mobile"));
		// Results are handed back innermost first, the same order in which the screens close.
		answer(mobile, request2, mobileNext);
		answer(modify, request, mobile);
		assertEquals("13900000101", text(modify, R.id.labMobile));

		modify.findViewById(R.id.btnEmail).performClick();
		request = started(modify, ResetEmailActivity.class.getName());
		final ResetEmailActivity email = open(request);
		// The email is typed into the field with the id txtMobile; this value is refused locally.
		type(email, R.id.txtMobile, "qiang.example");
		email.findViewById(R.id.btnStep1).performClick();
		assertTrue(toast(email.getString(R.string.reset_error_email)));
		type(email, R.id.txtMobile, "lili@mail.example");
		email.findViewById(R.id.btnStep1).performClick();
		// The server refuses an address that another user already has.
		waitUntil(() -> toast("该邮箱已被使用"));
		type(email, R.id.txtMobile, "qiang@mail.example");
		email.findViewById(R.id.btnStep1).performClick();
		waitUntil(() -> email.findViewById(R.id.pnlStep2).getVisibility() == View.VISIBLE);
		assertEquals("qiang@mail.example", text(email, R.id.labEmail));
		// Leaving with back after step 2 is enough for the user centre to show the new email,
		// which it reads asynchronously.
		email.onBackPressed();
		answer(modify, request, email);
		waitUntil(() -> "qiang@mail.example".equals(text(modify, R.id.labEmail)));
		assertEquals("qiang@mail.example", UILApplication.getTicket().Email);
	}

	private String code(String mobile) {
		// Sent codes are kept under the key "action:mobile", here with the action reset_mobile.
		return AccountApi.of(server).smsCodes.get("reset_mobile:" + mobile);
	}

	@Test
	public void anotherUsersProfileShowsHisGoddessesAndOnlyTheOwnerMayEditIt() throws Exception {
		// User 100 follows goddesses 1 and 3, so the profile should show two goddesses in its
		// gallery.
		server.data.follows.put(100, new java.util.LinkedHashSet<Integer>(java.util.List.of(1, 3)));
		HomeActivity home = launchToHome();
		// The profile screen is reached through an action intent carrying UserId, with nobody
		// logged in at this point.
		Intent show = new Intent("com.dalrotia.goddess.usershow").putExtra("UserId", 100);
		home.startActivity(show);
		final UserShowActivity user = next(home);
		waitUntil(() -> "阿强".equals(text(user, R.id.labName)));
		assertTrue(text(user, R.id.labShortInfo).endsWith("双鱼座 北京.海淀"));
		assertEquals(user.getString(R.string.gift_money, 500), text(user, R.id.labMoney));
		waitUntil(() -> ((HorizontalListView) user.findViewById(R.id.gallery1)).getAdapter() != null);
		assertEquals(user.getString(R.string.user_attention_goddess1, 2), text(user, R.id.labMyAttention));
		assertEquals(2, ((HorizontalListView) user.findViewById(R.id.gallery1)).getAdapter().getCount());
		// The viewer is not the profile's owner, so the edit button is hidden.
		assertEquals(View.GONE, user.findViewById(R.id.editInfomation).getVisibility());

		loginAs(100);
		home.startActivity(show);
		// The same intent opened after logging in as user 100 shows the viewer's own profile.
		UserShowActivity own = next(home);
		assertEquals(View.VISIBLE, own.findViewById(R.id.editInfomation).getVisibility());
		own.findViewById(R.id.editInfomation).performClick();
		// For the owner, the edit button leads to the profile form.
		assertEquals(UserModifyActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
	}
}
