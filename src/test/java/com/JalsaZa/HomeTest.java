/*
 * Drives the home tab and the food list under Robolectric, checking what each screen shows, stores
 * and starts. Each test sets up a device location or a chosen city, launches an activity through
 * the harness, and awaits the adapters that server replies fill. It then clicks views and reads
 * the next started Intent from the activity's shadow. The screens share state through the
 * "mylocation" and "userinfo" SharedPreferences files and the static fields of StaticData, which
 * the asserts read after the screens write them. setLocation is static so IndustryTest can give
 * the home tab the same fix.
 */
package com.JalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.JalsaZa.activity.Main;
import com.JalsaZa.activity.homepage.Food;
import com.JalsaZa.activity.homepage.ShopDetail;
import com.JalsaZa.activity.homepage.industry.IndustryListActivity;
import com.JalsaZa.bean.ShopItem;
import com.JalsaZa.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.maxwin.view.XListView;

import stub.server.StubServer;

/** The home tab (city, location, industries, recommended shops, search) and the food list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHarness {

	/** The device's last known location, as the home tab reads it. */
	static void setLocation(Context context, double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// The fix goes on the shadow of the system LocationManager, so it is what a later GPS
		// last-known-location lookup returns. It has to be set before Main launches, because the
		// first test expects Main to store it at startup.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Merchant ids of the list's rows. */
	static String ids(XListView lv) {
		// XListView wraps its rows in a HeaderViewListAdapter for the header and footer, so the
		// inner adapter is used to count only shop rows. A list that is not wrapped would fail
		// this cast.
		ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) b.append(((ShopItem) adapter.getItem(i)).getMerchant_id()).append(' ');
		// trim drops the trailing space, so two shops give "1 11" and an empty list gives "".
		return b.toString().trim();
	}

	private GridView grid(Main main, int id) {
		return (GridView) main.findViewById(id);
	}

	private SharedPreferences prefs(String name) {
		return context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void chooseCityShowsIndustriesAndRecommendedShopsAndSearchNarrowsFood() throws Exception {
		// Main keeps the coordinates twice, as strings in "mylocation" and as doubles in
		// StaticData, and both are checked.
		setLocation(context(), 30.28, 120.16);
		final Main main = launch(Main.class, null);
		assertEquals("30.28", prefs("mylocation").getString("latitude", ""));
		assertEquals("120.16", prefs("mylocation").getString("longitude", ""));
		assertEquals(30.28, StaticData.latitude, 1e-9);
		assertEquals(120.16, StaticData.longitude, 1e-9);
		// Until a city is chosen, no industries are loaded and the grid has no adapter.
		assertNull(grid(main, R.id.gv_function).getAdapter());

		click(main, R.id.tv_cityselect);
		// The hot-city panel is filled from a reply, so the test polls for it instead of asserting
		// at once.
		await(() -> main.findViewById(R.id.ll_hotcity).getVisibility() == View.VISIBLE);
		final GridView cities = grid(main, R.id.gv_hotcity);
		assertEquals(2, cities.getAdapter().getCount());
		View first = cities.getAdapter().getView(0, null, cities);
		assertEquals("示例市", ((TextView) first.findViewById(R.id.tv_cityname)).getText().toString());
		// Choosing the first city hides the panel, shows its name, and stores city_id "1" and an
		// entry URL built on the harness root, both in prefs and in StaticData.
		cities.performItemClick(first, 0, 0);
		assertEquals(View.GONE, main.findViewById(R.id.ll_hotcity).getVisibility());
		assertEquals("示例市", ((TextView) main.findViewById(R.id.tv_cityselect)).getText().toString());
		assertEquals("1", prefs("userinfo").getString("city_id", ""));
		assertEquals(root + "entry/1", prefs("userinfo").getString("entry", ""));
		assertEquals(root + "entry/1", StaticData.entry);

		// Both grids load after the city is chosen, so the test waits for both before reading
		// either.
		await(() -> grid(main, R.id.gv_function).getAdapter() != null && grid(main, R.id.gv_recommend).getAdapter() != null);
		GridView industries = grid(main, R.id.gv_function);
		assertEquals(9, industries.getAdapter().getCount());
		View cell = industries.getAdapter().getView(4, null, industries);
		assertEquals("电影", ((TextView) cell.findViewById(R.id.tv_industry_item)).getText().toString());
		// The cell at position 4 starts the list with cateId 6, so the category id comes from the
		// item's data and not from its index.
		industries.performItemClick(cell, 4, 4);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(IndustryListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(6, list.getIntExtra("cateId", 0));
		// Position 0 opens Food instead of an industry list, and a null view is enough, so the
		// handler uses only the position.
		industries.performItemClick(null, 0, 0);
		assertEquals(Food.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		GridView recommend = grid(main, R.id.gv_recommend);
		assertEquals(4, recommend.getAdapter().getCount());
		View shop = recommend.getAdapter().getView(0, null, recommend);
		assertEquals("老街面馆", ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString());
		recommend.performItemClick(shop, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));

		// The key is typed with spaces around it, and the started Intent carries it trimmed.
		type(main, R.id.et_search_key, " 面馆 ");
		click(main, R.id.iv_search);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals("面馆", search.getStringExtra("searchKey"));
		final Food food = follow(search);
		final XListView lv = (XListView) food.findViewById(R.id.lv_shoplist);
		await(() -> lv.getAdapter() != null);
		// Only shops 1 and 11 match the key, so Food starts with exactly those rows.
		assertEquals("1 11", ids(lv));
	}

	@Test
	public void aChosenCityIsKeptAndNoLocationLeavesNoneStored() throws Exception {
		// With a city stored and no location set, Main shows the city and loads both grids, but
		// writes no latitude and leaves StaticData.latitude at 0.
		chooseCity();
		final Main main = launch(Main.class, null);
		assertEquals("示例市", ((TextView) main.findViewById(R.id.tv_cityselect)).getText().toString());
		await(() -> grid(main, R.id.gv_function).getAdapter() != null && grid(main, R.id.gv_recommend).getAdapter() != null);
		assertFalse(prefs("mylocation").contains("latitude"));
		assertEquals(0, StaticData.latitude, 0);

		// tapping the city again shows the hot cities, a second tap hides them
		click(main, R.id.tv_cityselect);
		await(() -> main.findViewById(R.id.ll_hotcity).getVisibility() == View.VISIBLE);
		click(main, R.id.tv_cityselect);
		assertEquals(View.GONE, main.findViewById(R.id.ll_hotcity).getVisibility());
	}

	@Test
	public void recycledHomeCellsShowTheirOwnIndustryAndShop() throws Exception {
		chooseCity();
		final Main main = launch(Main.class, null);
		await(() -> grid(main, R.id.gv_function).getAdapter() != null && grid(main, R.id.gv_recommend).getAdapter() != null);
		// each grid hands the cell of its first item back for another, as scrolling does
		GridView industries = grid(main, R.id.gv_function);
		ListAdapter cells = industries.getAdapter();
		// The view built for position 0 is passed as convertView for position 4, so binding must
		// overwrite the first industry's text.
		View cell = cells.getView(4, cells.getView(0, null, industries), industries);
		assertEquals("电影", ((TextView) cell.findViewById(R.id.tv_industry_item)).getText().toString());
		GridView recommend = grid(main, R.id.gv_recommend);
		ListAdapter shops = recommend.getAdapter();
		// Shop 0's cell is reused for position 1, which must show that shop's own name.
		View shop = shops.getView(1, shops.getView(0, null, recommend), recommend);
		assertEquals("川味小厨", ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString());
	}

	@Test
	public void aRecycledFoodRowShowsItsOwnShopsTrendsAndServices() throws Exception {
		chooseCity();
		final Food food = launch(Food.class, null);
		final XListView lv = (XListView) food.findViewById(R.id.lv_shoplist);
		await(() -> lv.getAdapter() != null);
		click(food, R.id.rl_speed_filter);
		// The speed filter reorders rows from a new reply, so the test waits for shop 2 to lead.
		await(() -> ids(lv).startsWith("2 "));
		// the row of shop 9 (every score falling, only takeout offered) is reused for shop 1 (all rising, all offered)
		ListAdapter shops = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// In the speed order "2 4 11 7 3 1 8 9", position 7 is shop 9 and position 5 is shop 1.
		// Binding shop 1 into shop 9's row must reset every icon and text color, not only set the
		// ones that differ.
		View row = shops.getView(5, shops.getView(7, null, lv), lv);
		assertEquals("老街面馆", ((TextView) row.findViewById(R.id.tv_shopname)).getText().toString());
		for (int id : new int[] {R.id.iv_score_taste, R.id.iv_score_speed, R.id.iv_score_service})
			assertEquals(R.drawable.icon_score_up, shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
		for (int id : new int[] {R.id.tv_orderdish, R.id.tv_orderonline, R.id.tv_buy, R.id.tv_takeout, R.id.tv_coupon})
			assertEquals(food.getResources().getColor(R.color.text_black), ((TextView) row.findViewById(id)).getCurrentTextColor());
	}

	@Test
	public void foodSortsByTasteThenSpeedAndServeLoadsPageTwoAndOpensAShop() throws Exception {
		chooseCity();
		final Food food = launch(Food.class, null);
		final XListView lv = (XListView) food.findViewById(R.id.lv_shoplist);
		await(() -> lv.getAdapter() != null);
		// The default order is by taste and shows page one only, 8 shops.
		assertEquals("1 2 11 6 10 3 8 4", ids(lv));

		click(food, R.id.rl_speed_filter);
		await(() -> ids(lv).startsWith("2 "));
		assertEquals("2 4 11 7 3 1 8 9", ids(lv));
		click(food, R.id.rl_service_filter);
		await(() -> ids(lv).startsWith("3 "));
		// The service filter puts shop 3 first, so the await ends only when its reply has replaced
		// the speed order.
		assertEquals("3 5 1 11 10 6 8 2", ids(lv));

		// the footer row loads page 2 under page 1
		lv.performItemClick(null, lv.getCount() - 1, 0);
		// 13 rows are the 11 shops of both pages plus the header and the footer. Page one alone
		// gives 8 + 2 = 10.
		await(() -> lv.getCount() == 13);
		assertEquals("3 5 1 11 10 6 8 2 4 9 7", ids(lv));

		// Position 0 is the header, so position 2 is the second shop of "3 5 1 …", which is shop
		// 5.
		lv.performItemClick(null, 2, 0);
		Intent detail = shadowOf(food).getNextStartedActivity();
		assertEquals(ShopDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("id"));
	}

	@Test
	public void foodsOwnSearchReplacesTheListWithTheMatches() throws Exception {
		chooseCity();
		final Food food = launch(Food.class, null);
		final XListView lv = (XListView) food.findViewById(R.id.lv_shoplist);
		await(() -> lv.getAdapter() != null);
		lv.performItemClick(null, lv.getCount() - 1, 0);
		await(() -> lv.getCount() == 13);

		click(food, R.id.ll_search);
		// The search box opens as a popup, reached as the latest popup window on the application's
		// shadow.
		View popup = shadowOf(food.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_search_key)).setText("馆");
		popup.findViewById(R.id.ll_search_start).performClick();
		// 5 matches plus header and footer make 7, so the matches replace both loaded pages
		// instead of being appended.
		await(() -> lv.getCount() == 7);
		assertEquals("1 11 6 8 5", ids(lv));
	}

	@Test
	public void foodsHeaderRowOpensNothingAndPullToRefreshKeepsTheRowsUntilPageOneArrives() throws Exception {
		chooseCity();
		final Food food = launch(Food.class, null);
		final XListView lv = (XListView) food.findViewById(R.id.lv_shoplist);
		await(() -> lv.getAdapter() != null);
		// Position 0 is the header row, and clicking it starts nothing.
		lv.performItemClick(null, 0, 0);
		assertNull(shadowOf(food).getNextStartedActivity());

		lv.performItemClick(null, lv.getCount() - 1, 0);
		await(() -> lv.getCount() == 13);
		String bothPages = ids(lv);
		// A refresh keeps the two-page rows until page one arrives, then drops back to 10 rows in
		// taste order.
		food.onRefresh();
		assertEquals(bothPages, ids(lv));
		await(() -> lv.getCount() == 10);
		assertEquals("1 2 11 6 10 3 8 4", ids(lv));
	}

	@Test
	public void foodClosedBeforeItsListArrivesTakesNoAnswer() throws Exception {
		chooseCity();
		ActivityController<Food> closed;
		synchronized (StubServer.class) { // the stand-in answers once the screen is closed
			closed = Robolectric.buildActivity(Food.class).setup();
			closed.pause().stop().destroy();
		}
		// A second Food is launched only to show that the server is answering again. By then the
		// closed screen's reply has come, and its list must still have no adapter, so a destroyed
		// Food ignores late replies.
		final Food food = launch(Food.class, null);
		await(() -> ((XListView) food.findViewById(R.id.lv_shoplist)).getAdapter() != null);
		assertNull(((XListView) closed.get().findViewById(R.id.lv_shoplist)).getAdapter());
	}
}
