/*
 * Drives the Mine tab of Main and the account screens under Robolectric against StubServer, using
 * AppHarness to log in through the real login screen and to store a city. Each test builds
 * activities, clicks views, then reads the intent a click queued and launches that activity with
 * follow. List rows are checked by asking the adapter for a view, and waits go through await
 * because server replies arrive on the main looper. Login state changes are observed by pausing
 * and resuming the same Main controller.
 */
package com.JalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.activity.Main;
import com.JalsaZa.activity.account.MyActivities;
import com.JalsaZa.activity.account.MyCoupon;
import com.JalsaZa.activity.account.MyOrderList;
import com.JalsaZa.activity.account.MySet;
import com.JalsaZa.activity.account.PersonalSet;
import com.JalsaZa.activity.login.UserLogin;
import com.JalsaZa.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The Mine tab's entries, personal info, settings, orders, coupons and activities. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {
	/**
	 * Order matters: the first test pairs each id with the screen at the same index, and both
	 * ll_myorder and ll_my_orderform open MyOrderList.
	 */
	private static final int[] ENTRIES = {R.id.ll_personalset, R.id.ll_setting, R.id.ll_myorder, R.id.ll_mycoupon,
			R.id.ll_my_orderform, R.id.ll_myactivity};

	/** Main with the Mine tab open. */
	private Main mineTab(ActivityController<Main> controller) throws Exception {
		// setup() runs create, start and resume; the tab content is inflated only after the tab
		// click, so the wait is for ll_setting to exist.
		final Main main = controller.setup().get();
		click(main, R.id.mainMineLayout);
		await(() -> main.findViewById(R.id.ll_setting) != null);
		return main;
	}

	private String openedBy(Activity from, int id) {
		click(from, id);
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees
		// only what this click started; null means nothing was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Opens a Mine entry as the logged-in user. */
	private <T extends Activity> T open(int entry) throws Exception {
		// Logging in and storing the city come before Main is built, so Main starts with both.
		login();
		chooseCity();
		Main main = mineTab(Robolectric.buildActivity(Main.class));
		click(main, entry);
		return follow(shadowOf(main).getNextStartedActivity());
	}

	private ListAdapter awaitRows(final Activity activity, int id, final int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		// Waiting for an exact count also serves for removals: a count of 0 waits until the list
		// has emptied.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String time(String label, long seconds) {
		// Formats in the default time zone with the same pattern the screens show, so the expected
		// text follows whatever zone the sandbox uses.
		return label + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	@Test
	public void mineEntriesNeedLoginThenOpenTheirScreensWithTheHead() throws Exception {
		Main main = mineTab(Robolectric.buildActivity(Main.class));
		// Logged out, every entry leads to the login screen instead of its own screen.
		for (int id : ENTRIES) assertEquals(UserLogin.class.getName(), openedBy(main, id));

		login();
		main = mineTab(Robolectric.buildActivity(Main.class));
		Class<?>[] screens = {PersonalSet.class, MySet.class, MyOrderList.class, MyCoupon.class, MyOrderList.class, MyActivities.class};
		for (int i = 0; i < ENTRIES.length; i++) {
			click(main, ENTRIES[i]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The isOrder extra tells the two MyOrderList entries apart: true only for ll_myorder
			// (bookings), false for ll_my_orderform (orders).
			if (screens[i] == MyOrderList.class) assertEquals(ENTRIES[i] == R.id.ll_myorder, next.getBooleanExtra("isOrder", false));
		}
		final ImageView head = (ImageView) main.findViewById(R.id.iv_user_head);
		// The head starts as the default resource; the wait ends once a loaded image replaces it,
		// and the BitmapDrawable check confirms the replacement is a downloaded bitmap.
		await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_userhead);
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void personalInfoShowsTheUserAndSavesANewNickname() throws Exception {
		final PersonalSet set = open(R.id.ll_personalset);
		// The nickname fills in once the profile reply arrives; the other fields come from the
		// same reply, so they are read directly after it.
		await(() -> "小王".equals(((TextView) set.findViewById(R.id.tv_nickname)).getText().toString()));
		assertEquals(PHONE, ((TextView) set.findViewById(R.id.tv_userphone)).getText().toString());
		assertEquals("男", ((TextView) set.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("王小明", ((TextView) set.findViewById(R.id.tv_realName)).getText().toString());
		assertEquals("阳光花园", ((TextView) set.findViewById(R.id.tv_village)).getText().toString());

		click(set, R.id.rl_nickname);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_nick_name)).setText("老王");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("老王", ((TextView) set.findViewById(R.id.tv_nickname)).getText().toString());

		// A fresh PersonalSet fetches the profile again, so seeing the new name proves the server
		// stored it and not just the label.
		final PersonalSet again = launch(PersonalSet.class, null);
		await(() -> "老王".equals(((TextView) again.findViewById(R.id.tv_nickname)).getText().toString()));
	}

	@Test
	public void anEmptyNicknameIsRefusedWithoutARequest() throws Exception {
		final PersonalSet set = open(R.id.ll_personalset);
		await(() -> "小王".equals(((TextView) set.findViewById(R.id.tv_nickname)).getText().toString()));
		click(set, R.id.rl_nickname);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_nick_name)).setText("  ");
		int toasts = ShadowToast.shownToastCount();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// Sleeping and idling give any stray request time to answer; the count check then proves
		// only the refusal toast was shown.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		final PersonalSet again = launch(PersonalSet.class, null);
		await(() -> "小王".equals(((TextView) again.findViewById(R.id.tv_nickname)).getText().toString()));
	}

	@Test
	public void myBookingsCancelOneAfterConfirmAndMyOrdersList() throws Exception {
		MyOrderList bookings = open(R.id.ll_myorder);
		assertEquals("我的预定", ((TextView) bookings.findViewById(R.id.tv_title)).getText().toString());
		ListAdapter adapter = awaitRows(bookings, R.id.lv_myorderlist, 1);
		View row = adapter.getView(0, null, null);
		assertEquals("老街面馆", text(row, R.id.tv_seller));
		// The doubled "先生" is what the row builds from the server data, asserted as it is.
		assertEquals("预定人:王先生先生", text(row, R.id.tv_ordername));
		assertEquals("预定散桌:1桌", text(row, R.id.tv_ordercontent));
		assertEquals("预定成功！", text(row, R.id.tv_orderstatus));

		row.findViewById(R.id.tv_cancleorder).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list shrinking to zero rows shows the cancel reached the server and the list
		// reloaded.
		awaitRows(bookings, R.id.lv_myorderlist, 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

		// Launched directly with isOrder false, matching what the ll_my_orderform entry sends.
		MyOrderList orders = launch(MyOrderList.class, new Intent(context(), MyOrderList.class).putExtra("isOrder", false));
		assertEquals("我的订单", ((TextView) orders.findViewById(R.id.tv_title)).getText().toString());
		row = awaitRows(orders, R.id.lv_myorderlist, 1).getView(0, null, null);
		assertEquals("NO701", text(row, R.id.tv_order_number));
		assertEquals("¥42.00", text(row, R.id.tv_price));
		assertEquals("评价", text(row, R.id.tv_button));
	}

	@Test
	public void myCouponsSplitDiscountsAndVouchers() throws Exception {
		MyCoupon coupons = open(R.id.ll_mycoupon);
		View row = awaitRows(coupons, R.id.lv_mycoupon, 1).getView(0, null, null);
		assertEquals("老街面馆", text(row, R.id.tv_couponname));
		// Discounts show a "折" suffix and vouchers a "￥" prefix, which is how the two tabs are
		// told apart.
		assertTrue(text(row, R.id.tv_price).endsWith("折"));
		assertEquals("可使用", text(row, R.id.tv_couponstate));

		click(coupons, R.id.tv_myvoucher);
		row = awaitRows(coupons, R.id.lv_mycoupon, 1).getView(0, null, null);
		assertTrue(text(row, R.id.tv_price).startsWith("￥"));
		assertEquals("已使用", text(row, R.id.tv_couponstate));
		// The selected tab takes the text_tab_select colour.
		assertEquals(coupons.getResources().getColor(R.color.text_tab_select), ((TextView) coupons.findViewById(R.id.tv_myvoucher)).getCurrentTextColor());

		click(coupons, R.id.tv_mycoupon);
		assertEquals("可使用", text(awaitRows(coupons, R.id.lv_mycoupon, 1).getView(0, null, null), R.id.tv_couponstate));
	}

	@Test
	public void aUsedCouponInARecycledRowLosesTheUsableBackground() throws Exception {
		login("13800000003");
		MyCoupon coupons = launch(MyCoupon.class, null);
		ListAdapter list = awaitRows(coupons, R.id.lv_mycoupon, 2);
		// Passing row 0 as convertView makes the adapter reuse a row that showed a usable coupon;
		// the used coupon at index 1 must reset the background to white rather than keep the old
		// one.
		View row = list.getView(1, list.getView(0, null, null), null);
		assertEquals("已使用", text(row, R.id.tv_couponstate));
		assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.ll_bg_state).getBackground()).getColor());
	}

	@Test
	public void activitiesTabAndMyActivitiesListTimesAndPlaces() throws Exception {
		login();
		chooseCity();
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		click(main, R.id.mainActivitiesLayout);
		await(() -> main.findViewById(R.id.list_view) != null);
		ListAdapter all = awaitRows(main, R.id.list_view, 2);
		View row = all.getView(1, null, null);
		assertEquals("新年联欢会", text(row, R.id.tv_activityname));
		// Row 1 is checked, as its start and end times are known seconds values formatted through
		// time().
		assertEquals(time("活动时间:", 1767232800), text(row, R.id.tv_starttime));
		assertEquals(time("结束时间:", 1767247200), text(row, R.id.tv_endtime));
		assertEquals("地点:中心广场", text(row, R.id.tv_act_address));

		MyActivities mine = launch(MyActivities.class, null);
		row = awaitRows(mine, R.id.list_view, 1).getView(0, null, null);
		assertEquals("冬至包饺子", text(row, R.id.tv_activityname));
		assertEquals(time("活动时间:", 1766282400), text(row, R.id.tv_starttime));
		assertEquals("地点:小区活动中心", text(row, R.id.tv_act_address));
		// where the users live it ends at 14:00, which reads as such
		TimeZone zone = TimeZone.getDefault();
		// The zone is pinned only for this assertion and restored in finally, so later tests run
		// in the sandbox's own zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("结束时间:2025-12-21 14:00", text(awaitRows(mine, R.id.list_view, 1).getView(0, null, null), R.id.tv_endtime));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void logoutInSettingsLocksTheEntriesAgainButKeepsTheCity() throws Exception {
		login();
		chooseCity();
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		Main main = mineTab(controller);
		// The property tab is shown only while logged in; this is the baseline for the check after
		// logout.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainPropertyLayout).getVisibility());
		click(main, R.id.ll_setting);
		MySet set = follow(shadowOf(main).getNextStartedActivity());
		click(set, R.id.rl_exitlogin);
		// Logging out finishes the settings screen at once, without waiting for a server reply.
		assertTrue(set.isFinishing());
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());

		SharedPreferences sp = context().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals("", sp.getString("id", ""));
		assertEquals("", sp.getString("token", ""));
		// The city survives logout, so only the login keys in userinfo are cleared.
		assertEquals("示例市", sp.getString("city", ""));
		assertFalse(StaticData.isLogin);
		assertEquals("", StaticData.userId);

		// Pausing and resuming the same controller makes Main refresh its login-dependent views,
		// as returning from another screen would.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.mainPropertyLayout).getVisibility());
		for (int id : ENTRIES) assertEquals(UserLogin.class.getName(), openedBy(main, id));
	}

	@Test
	public void loggingInFromTheMineTabShowsTheHeadOnReturn() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		Main main = mineTab(controller);
		assertEquals(UserLogin.class.getName(), openedBy(main, R.id.ll_personalset));
		login();
		// The same Main instance is resumed after the login screen finished, as happens when
		// returning from it.
		controller.pause().resume();
		final ImageView head = (ImageView) main.findViewById(R.id.iv_user_head);
		await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_userhead);
	}
}
