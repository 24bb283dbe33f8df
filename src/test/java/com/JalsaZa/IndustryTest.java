/*
 * Covers the category shop lists that IndustryListActivity opens by the cateId extra, the shop
 * page they lead to, and the movie and car web pages. open launches a list and waits for its
 * adapter, and row builds a fresh row from the list's own adapter, which counts the header as row
 * 0, so shops start at position 1. A city comes from the harness's chooseCity, and where distances
 * matter the location comes from HomeTest.setLocation, with Main launched so the location is
 * picked up first.
 */
package com.JalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JalsaZa.activity.Main;
import com.JalsaZa.activity.homepage.OnSale;
import com.JalsaZa.activity.homepage.industry.CarService;
import com.JalsaZa.activity.homepage.industry.GotoMovie;
import com.JalsaZa.activity.homepage.industry.IndustryListActivity;
import com.JalsaZa.activity.homepage.industry.IndustryShopdetail;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop lists of the other industries, their shop page and the movie and car pages. */
@RunWith(RobolectricTestRunner.class)
public class IndustryTest extends AppHarness {

	private IndustryListActivity open(int cateId) throws Exception {
		// Waiting for the adapter here lets callers read counts and rows at once.
		final IndustryListActivity list = launch(IndustryListActivity.class, new Intent().putExtra("cateId", cateId));
		await(() -> ((ListView) list.findViewById(R.id.lv_shoplists)).getAdapter() != null);
		return list;
	}

	private ListView list(IndustryListActivity a) {
		return (ListView) a.findViewById(R.id.lv_shoplists);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row at position, as the list shows it (its own header is row 0). */
	private View row(ListView lv, int position) {
		// A null convertView makes the adapter inflate a new row on every call, so no test sees
		// another test's leftover binding.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void movieListShowsShopsWithDistanceAndOpensShopCouponsAndTheMoviePage() throws Exception {
		chooseCity();
		HomeTest.setLocation(context(), 30.28, 120.16);
		// Main is launched only so that it records the location the list later measures distances
		// from.
		launch(Main.class, null);
		IndustryListActivity list = open(6);
		ListView lv = list(list);
		assertEquals("电影", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		// 4 rows are the header, the two cinemas and the footer.
		assertEquals(4, lv.getCount());
		assertEquals("格瓦拉电影", text(row(lv, 1), R.id.tv_shopname));
		View shop = row(lv, 2);
		assertEquals("星光影院", text(shop, R.id.tv_shopname));
		// The expected distance uses the same DistanceUtil from the shop's coordinates to the
		// device, cut to whole metres and turned into a string, so both sides round the same way.
		String metres = (int) DistanceUtil.getDistance(new LatLng(30.2830, 120.1630), new LatLng(30.28, 120.16)) + "";
		assertEquals(metres, text(shop, R.id.tv_length));

		// Position 2, the second shop, opens the shop page with id "21".
		lv.performItemClick(shop, 2, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("21", next.getStringExtra("id"));
		IndustryShopdetail detail = follow(next);
		View page = detail.getWindow().getDecorView();
		assertEquals("星光影院", text(page, R.id.tv_shopName));
		assertEquals(metres, text(page, R.id.tv_length));
		assertEquals("0571-880021", text(page, R.id.tv_shopphone));
		// The service popup's coupon entry opens OnSale with the same shop id that the detail page
		// was opened with.
		click(detail, R.id.tv_shopservice);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_coupon).performClick();
		Intent coupons = shadowOf(detail).getNextStartedActivity();
		assertEquals(OnSale.class.getName(), coupons.getComponent().getClassName());
		assertEquals("21", coupons.getStringExtra("shopId"));

		// Row 1 is clicked on the view itself, not through the list, so that row carries its own
		// listener that opens GotoMovie instead of the shop page.
		row(lv, 1).performClick();
		GotoMovie movie = follow(shadowOf(list).getNextStartedActivity());
		assertEquals("http://www.gewara.com/", shadowOf((WebView) movie.findViewById(R.id.wv_movie)).getLastLoadedUrl());
	}

	@Test
	public void carListOpensTheCarServicePage() throws Exception {
		chooseCity();
		IndustryListActivity list = open(9);
		ListView lv = list(list);
		assertEquals("汽车", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("宽途汽车", text(row(lv, 1), R.id.tv_shopname));
		assertEquals("快修汽车服务", text(row(lv, 2), R.id.tv_shopname));
		// Like the cinema row, the first car row opens its own web page, CarService.
		row(lv, 1).performClick();
		CarService car = follow(shadowOf(list).getNextStartedActivity());
		assertEquals("http://www.kuanter.com/", shadowOf((WebView) car.findViewById(R.id.wv_car)).getLastLoadedUrl());
	}

	@Test
	public void aRecycledRowShowsNeitherDistanceNorImageOfTheShopBefore() throws Exception {
		chooseCity();
		HomeTest.setLocation(context(), 30.28, 120.16);
		launch(Main.class, null);
		// The row is built for the cinema at position 2, which has a distance and an image.
		View row = row(list(open(6)), 2);
		assertEquals("星光影院", text(row, R.id.tv_shopname));
		// the cinema's row, with its distance and image, reused for the supermarket, which has neither
		ListView lv = list(open(3));
		// The cinema's row, passed as convertView, is bound to the supermarket. The adapter must
		// clear the distance to "" and the image URL to null, not leave the cinema's.
		row = lv.getAdapter().getView(1, row, lv);
		assertEquals("邻里超市", text(row, R.id.tv_shopname));
		assertEquals("", text(row, R.id.tv_length));
		assertNull(((NetworkImageView) row.findViewById(R.id.iv_shopimg)).getImageURL());
	}

	@Test
	public void eachCategoryHasItsTitleAndAShopWithoutCoordinatesHasNoDistance() throws Exception {
		chooseCity();
		String[] titles = {"超市", "便利店", "美发", "电影", "干洗", "家政", "汽车", "休闲"};
		// cateId runs from 3 to 10 and indexes titles as id - 3, so cateId 6 gives titles[3].
		// create() alone is enough, since the title does not wait for the list.
		for (int id = 3; id <= 10; id++) {
			IndustryListActivity a = Robolectric.buildActivity(IndustryListActivity.class,
					new Intent().putExtra("cateId", id)).create().get();
			assertEquals(titles[id - 3], ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		}
		ListView lv = list(open(3));
		// 3 rows are the header, the one supermarket and the footer.
		assertEquals(3, lv.getCount());
		View shop = row(lv, 1);
		assertEquals("邻里超市", text(shop, R.id.tv_shopname));
		assertEquals("", text(shop, R.id.tv_length));
	}

	@Test
	public void aShopWithoutAnImageOffersItsCouponsAndDialsTheNumberItShows() throws Exception {
		chooseCity();
		IndustryListActivity list = open(3);
		ListView lv = list(list);
		// Position 1 is the supermarket, shop 23, whose coupons and phone the detail page then
		// uses.
		lv.performItemClick(row(lv, 1), 1, 0);
		IndustryShopdetail detail = follow(shadowOf(list).getNextStartedActivity());
		click(detail, R.id.tv_shopservice);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.ll_coupon).performClick();
		Intent coupons = shadowOf(detail).getNextStartedActivity();
		assertEquals(OnSale.class.getName(), coupons.getComponent().getClassName());
		assertEquals("23", coupons.getStringExtra("shopId"));
		click(detail, R.id.ll_shopphone);
		// Dialing starts an Intent whose data is "tel:" followed by exactly the number on the
		// page.
		assertEquals("tel:0571-880023", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void aSecondPageGoesBelowTheFirstAndARefreshKeepsTheRowsUntilPageOneArrives() throws Exception {
		chooseCity();
		final IndustryListActivity list = open(8);
		final ListView lv = list(list);
		// Page one has 8 shops, plus header and footer, for 10 rows. Row 0 is the header and opens
		// nothing.
		assertEquals(10, lv.getCount());
		lv.performItemClick(null, 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());

		lv.performItemClick(null, lv.getCount() - 1, 0);
		// Page two adds one shop, making 9 shops and 11 rows, and the ninth appears at row 9.
		await(() -> lv.getCount() == 11);
		assertEquals("安心家政九店", text(row(lv, 9), R.id.tv_shopname));
		list.onRefresh();
		// Right after onRefresh the 9 rows are still there, and only when page one's reply arrives
		// does the list drop back to 10 rows.
		assertEquals(9, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		await(() -> lv.getCount() == 10);
		assertEquals("安心家政一店", text(row(lv, 1), R.id.tv_shopname));
	}
}
