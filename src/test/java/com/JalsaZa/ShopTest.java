/*
 * Robolectric tests open the shop detail screen for fixed shop ids and check the shown details,
 * the comment list, the service popup, the phone dialog and the map route. open() launches a page
 * and waits for its comment adapter, so reads never race the load. Login and the device location
 * are set before a page opens; locate() sets the position through the home tab. The last test
 * holds the lock on StubServer's class while it builds and destroys a page, to check that a reply
 * arriving late leaves the closed page untouched.
 */
package com.JalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JalsaZa.activity.Main;
import com.JalsaZa.activity.homepage.OnSale;
import com.JalsaZa.activity.homepage.OrderDishesNew;
import com.JalsaZa.activity.homepage.OrderOnline;
import com.JalsaZa.activity.homepage.PaymentDetail;
import com.JalsaZa.activity.homepage.ShopDetail;
import com.JalsaZa.activity.homepage.TakeoutNew;
import com.JalsaZa.activity.login.UserLogin;
import com.JalsaZa.baidu.BaiduMapView;
import com.JalsaZa.utils.StaticData;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The shop detail page: details, comments, service menu, phone and map. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppHarness {
	/**
	 * Service-menu rows in the same order as the screens array in the logged-in test; the two must
	 * stay in step when either changes.
	 */
	private static final int[] ENTRIES = {R.id.ll_orderdishes, R.id.ll_orderonline, R.id.ll_paybill, R.id.ll_takeout, R.id.ll_coupon};

	private ShopDetail open(String id) throws Exception {
		final ShopDetail shop = launch(ShopDetail.class, new Intent().putExtra("id", id));
		// A non-null comment adapter is taken as the sign the page has loaded its data.
		await(() -> ((ListView) shop.findViewById(R.id.lv_comments)).getAdapter() != null);
		return shop;
	}

	/** The device is at (lat, lon) when the home tab opens. */
	private void locate(double lat, double lon) {
		// Stores the position through HomeTest's helper, then opens Main so the home tab takes it
		// up.
		HomeTest.setLocation(context(), lat, lon);
		launch(Main.class, null);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int icon(View v, int id) {
		// Returns the resource id the ImageView's drawable was made from, so icons compare against
		// R.drawable constants.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private View menu() {
		// No test opens the popup itself, so the shop page must show its service menu on load; its
		// content view holds the entry rows.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void detailShowsTheShopAndItsCommentsAndEntriesAskForLogin() throws Exception {
		chooseCity();
		ShopDetail shop = open("1");
		assertEquals("老街面馆", text(shop, R.id.tv_shopName));
		assertEquals("4.8", text(shop, R.id.tv_score_taste));
		assertEquals("4.1", text(shop, R.id.tv_score_speed));
		assertEquals("4.5", text(shop, R.id.tv_score_service));
		assertEquals("31", text(shop, R.id.tv_ave));
		assertEquals("营业时间：10:00-22:00", text(shop, R.id.tv_shoptime));
		assertEquals("0571-880001", text(shop, R.id.tv_shopphone));
		assertEquals("示例路1号", text(shop, R.id.tv_shopaddress));
		// A taste score of 4.8 gets the up arrow; compare shop 5 below, where two scores get the
		// down arrow.
		assertEquals(R.drawable.icon_score_up, icon(shop.getWindow().getDecorView(), R.id.iv_score_taste));

		ListView comments = (ListView) shop.findViewById(R.id.lv_comments);
		ListAdapter adapter = comments.getAdapter();
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, comments);
		assertEquals("小王", text(first, R.id.tv_userid));
		assertEquals("面很筋道，汤头浓", text(first, R.id.tv_content));
		assertEquals("谢谢惠顾", text(first, R.id.tv_reply));
		// Stars are checked per comment: in the second one star 2 is selected and star 3 is not,
		// and with no reply its reply row is gone.
		assertEquals(R.drawable.star, icon(first, R.id.iv_star1));
		View second = adapter.getView(1, null, comments);
		assertEquals(R.drawable.icon_star_select, icon(second, R.id.iv_star2));
		assertEquals(R.drawable.star, icon(second, R.id.iv_star3));
		assertEquals(View.GONE, second.findViewById(R.id.ll_reply).getVisibility());

		View menu = menu();
		// Logged out, every entry is shown and each click leads to the login screen instead of its
		// own page.
		for (int id : ENTRIES) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
			menu.findViewById(id).performClick();
			assertEquals(UserLogin.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInEntriesOpenTheirScreensAndOnlyOfferedOnesShow() throws Exception {
		login();
		chooseCity();
		ShopDetail shop = open("1");
		View menu = menu();
		Class<?>[] screens = {OrderDishesNew.class, OrderOnline.class, PaymentDetail.class, TakeoutNew.class, OnSale.class};
		for (int i = 0; i < ENTRIES.length; i++) {
			menu.findViewById(ENTRIES[i]).performClick();
			Intent next = shadowOf(shop).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each target screen gets the shop under the shopId extra, not the id extra the detail
			// page itself reads.
			assertEquals("1", next.getStringExtra("shopId"));
		}

		// Shop 5 offers bill payment but neither takeout nor coupons, so those two rows are
		// hidden.
		ShopDetail other = open("5");
		menu = menu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_paybill).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_takeout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_coupon).getVisibility());
		View page = other.getWindow().getDecorView();
		assertEquals(R.drawable.icon_score_down, icon(page, R.id.iv_score_taste));
		assertEquals(R.drawable.icon_score_down, icon(page, R.id.iv_score_speed));
		assertEquals(R.drawable.icon_score_up, icon(page, R.id.iv_score_service));
	}

	@Test
	public void phoneRowShowsTheDialDialog() throws Exception {
		chooseCity();
		ShopDetail shop = open("1");
		click(shop, R.id.ll_shopphone);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("0571-880001", text(dialog.getWindow().getDecorView(), R.id.tv_queryphone));
		// Cancel closes the dialog and starts no call activity.
		dialog.findViewById(R.id.tv_cancletel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(shop).getNextStartedActivity());

		click(shop, R.id.ll_shopphone);
		// Uses the dialog reference from the first tap, so this passes only while the page reuses
		// one dialog for every tap on the phone row.
		dialog.findViewById(R.id.tv_gototel).performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		// Confirming starts ACTION_CALL with a tel: URI built from the number shown in the dialog.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-880001", call.getDataString());
	}

	@Test
	public void locationRowOpensTheMapOnlyWithin10Km() throws Exception {
		chooseCity();
		ShopDetail shop = open("1");
		// No location has been set yet, so the page refuses with a toast and starts nothing.
		click(shop, R.id.ll_location);
		assertEquals("距离过长，无法定位！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shop).getNextStartedActivity());

		// The user at 30.28, 120.16 is about 0.001 degree from shop 1 on each axis, roughly 150 m,
		// well inside the 10 km limit.
		locate(30.28, 120.16);
		click(shop, R.id.ll_location);
		Intent map = shadowOf(shop).getNextStartedActivity();
		assertEquals(BaiduMapView.class.getName(), map.getComponent().getClassName());
		// The shop's coordinates reach the map as strings with four decimals.
		assertEquals("30.2810", map.getStringExtra("latitude"));
		assertEquals("120.1610", map.getStringExtra("longitude"));

		// Clears recorded toasts so the next check cannot pass on the earlier refusal.
		ShadowToast.reset();
		// Shop 10 lies beyond 10 km from the same position, so the refusal repeats.
		ShopDetail far = open("10");
		click(far, R.id.ll_location);
		assertEquals("距离过长，无法定位！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(far).getNextStartedActivity());
	}

	@Test
	public void mapDrawsTheWalkingRouteFromTheUserToTheShop() throws Exception {
		chooseCity();
		locate(30.28, 120.16);
		ShopDetail shop = open("1");
		click(shop, R.id.ll_location);
		final BaiduMapView map = follow(shadowOf(shop).getNextStartedActivity());
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// An offscreen 100 by 100 canvas is enough, since only the recorded line calls are
		// checked, not pixels.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		final ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		await(() -> {
			// History is cleared before every draw so only the latest frame counts; the draw
			// repeats until the route has produced at least one line.
			drawn.resetCanvasHistory();
			view.draw(canvas);
			return drawn.getLinePaintHistoryCount() > 0;
		});
		assertFalse(map.isFinishing());
		// the route goes north from the user (bottom left), then east to the shop (top right)
		assertEquals(2, drawn.getLinePaintHistoryCount());
		int w = view.getWidth(), h = view.getHeight();
		assertTrue(w > 0 && h > 0);
		// The route's ends sit on opposite corners of the view within half a pixel, so the route
		// is fitted to the full width and height.
		assertEquals(0, drawn.getDrawnLine(0).startX, 0.5);
		assertEquals(h, drawn.getDrawnLine(0).startY, 0.5);
		assertEquals(w, drawn.getDrawnLine(1).stopX, 0.5);
		assertEquals(0, drawn.getDrawnLine(1).stopY, 0.5);
	}

	@Test
	public void anOfflinePageDropsItsDialogAndAClosedPageTakesNoAnswer() throws Exception {
		chooseCity();
		ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored after the offline check.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		launch(ShopDetail.class, new Intent().putExtra("id", "1"));
		assertEquals(StaticData.netConnectError, ShadowToast.getTextOfLatestToast());
		// The page opened a progress dialog before finding no network and must close it again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(network).setActiveNetworkInfo(online);
		ActivityController<ShopDetail> closed;
		synchronized (StubServer.class) { // the stand-in answers once the page is closed
			// setup() sends the page's request while the lock is held; pause, stop and destroy all
			// run before the lock is released.
			closed = Robolectric.buildActivity(ShopDetail.class, new Intent().putExtra("id", "1")).setup();
			closed.pause().stop().destroy();
		}
		// Loading a live page lets time pass for the late reply to reach the destroyed one.
		open("1");
		// The destroyed page must not apply that reply, so its shop name is still empty.
		assertEquals("", text(closed.get(), R.id.tv_shopName));
	}
}
