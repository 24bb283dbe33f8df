/*
 * Robolectric tests follow the app from the welcome screen through the guide pager to Main, check
 * the tab icons and the double-back exit, and check logging in. Welcome sends the first launch to
 * the guide and a later launch straight to Main, so the order of steps in the first test matters.
 * A successful login is read back from the userinfo preferences and StaticData, a failed one from
 * toasts and the absence of a stored id.
 */
package com.JalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.activity.Guide;
import com.JalsaZa.activity.Main;
import com.JalsaZa.activity.Welcome;
import com.JalsaZa.activity.login.UserLogin;
import com.JalsaZa.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start path: welcome, guide, the main tabs and logging in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

	private int dotRes(LinearLayout dots, int i) {
		// Returns the resource id of the i-th dot's background: blue for the current page, grey
		// for the others.
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	private int iconRes(Main main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstStartShowsGuideThenMainAndSecondStartGoesToMain() throws Exception {
		// On a fresh app the welcome screen starts the guide and finishes itself.
		Welcome welcome = launch(Welcome.class, null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Guide.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		Guide guide = follow(next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_dots);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.icon_guide_blue, dotRes(dots, 0));
		pager.setCurrentItem(2);
		// The experience button sits on the last page and is only found once that page is built.
		await(() -> guide.findViewById(R.id.tv_experience) != null);
		assertEquals(R.drawable.icon_guide_grey, dotRes(dots, 0));
		assertEquals(R.drawable.icon_guide_grey, dotRes(dots, 1));
		assertEquals(R.drawable.icon_guide_blue, dotRes(dots, 2));

		// The button opens Main and closes the guide; after this a second Welcome goes straight to
		// Main.
		click(guide, R.id.tv_experience);
		assertEquals(Main.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		Welcome again = launch(Welcome.class, null);
		assertEquals(Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainTabsAndDoubleBackToExit() throws Exception {
		Main main = launch(Main.class, null);
		assertEquals(R.drawable.shouye_press, iconRes(main, R.id.iv_homepage));
		assertEquals(main.getResources().getColor(R.color.text_tab_select), ((TextView) main.findViewById(R.id.mainHome)).getCurrentTextColor());
		// The property tab is hidden while logged out.
		assertEquals(View.GONE, main.findViewById(R.id.mainPropertyLayout).getVisibility());

		click(main, R.id.mainMineLayout);
		assertEquals(R.drawable.mine_press, iconRes(main, R.id.iv_mine));
		assertEquals(R.drawable.shouye, iconRes(main, R.id.iv_homepage));

		click(main, R.id.mainActivitiesLayout);
		// The activities tab needs a login, so it opens the login screen and the selected icon
		// stays on mine.
		assertEquals(UserLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.drawable.mine_press, iconRes(main, R.id.iv_mine));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows a toast; a second back right after finishes Main.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void loginStoresTheUserAndShowsThePropertyTab() throws Exception {
		login();
		// login() leaves user id 1 in the userinfo preferences and sets the community name and
		// login flag in StaticData.
		assertEquals("1", context().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("id", ""));
		assertEquals("阳光花园", StaticData.villageName);
		assertTrue(StaticData.isLogin);
		Main main = launch(Main.class, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainPropertyLayout).getVisibility());
	}

	@Test
	public void wrongPasswordOrEmptyFieldDoesNotLogIn() throws Exception {
		UserLogin login = launch(UserLogin.class, null);
		type(login, R.id.et_login_user, PHONE);
		// With the password empty the screen toasts at once, before any request.
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_login_pass, "000000");
		click(login, R.id.btn_login);
		// The wrong-password toast arrives later, hence the wait; the screen stays open and no id
		// is stored.
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", context().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("id", ""));
	}
}
