/*
 * Exercises shop 1's coupon screen and the screens it opens, under Robolectric against StubServer.
 * Each test logs in, stores a city and launches OnSale, waits for both lists, then clicks through
 * to the discount, voucher and image-text pages by following the intents they start. Results are
 * checked on screen, in toasts, and by reading the server's coupon and order lists directly over
 * HTTP. Payments are confirmed by counting a log line the app writes after each pay reply.
 */
package com.JalsaZa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.activity.homepage.CouponDetail;
import com.JalsaZa.activity.homepage.CouponImgWord;
import com.JalsaZa.activity.homepage.DiscountDetailActivity;
import com.JalsaZa.activity.homepage.OnSale;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Coupons of a shop: the list, a discount's and a voucher's details, downloading and buying. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends AppHarness {

	/** Leaves no login behind in StaticData for the classes run after this one (StartApp). */
	/** Logged in, city chosen, the coupon screen of shop 1 as ShopDetail opens it, with both lists in. */
	private OnSale openShop1() throws Exception {
		// Login and city come first so OnSale's requests carry the user and go to the server's
		// entry.
		login();
		chooseCity();
		final OnSale onSale = launch(OnSale.class, new Intent().putExtra("shopId", "1"));
		// The second inline discount and voucher rows appear only once both lists have loaded.
		await(() -> shown(onSale, R.id.ll_discount2) && shown(onSale, R.id.ll_vouncher2));
		return onSale;
	}

	private boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View row(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds a fresh row view from the adapter, so it reflects the data even while the list is
		// hidden.
		return lv.getAdapter().getView(i, null, lv);
	}

	private int arrow(Activity a, int id) {
		// Gives the resource id the arrow image was loaded from, which tells the open and closed
		// states apart.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private <T extends Activity> T open(Activity from, int id, Class<T> expected, String couponId) throws Exception {
		click(from, id);
		Intent next = awaitStarted(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Passing null skips the extra check, for screens not opened with a coupon_id.
		if (couponId != null) assertEquals(couponId, next.getStringExtra("coupon_id"));
		return follow(next);
	}

	private JSONArray serverList(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// "\\A" as delimiter makes Scanner return the whole body in one token; the list sits
			// under "info".
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("info");
		}
	}

	private long paidLogs() {
		// Each pay reply logs this message once, so the count rises by one per completed payment.
		return ShadowLog.getLogsForTag("----->").stream().filter(l -> "支付结果=unpaid".equals(l.msg)).count();
	}

	/** Picks a pay type in the dialog the buy answer opened, and waits for the stand-in's answer. */
	private void pay(int which) throws Exception {
		AlertDialog payDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(payDialog.isShowing());
		// Item 0 and item 1 of the dialog select the two pay types, in this order.
		assertArrayEquals(new CharSequence[] {"翼支付", "支付宝支付"}, shadowOf(payDialog).getItems());
		long before = paidLogs();
		shadowOf(payDialog).clickOnItem(which);
		// The count is read before the click, so the wait ends only when this payment's reply has
		// been logged.
		await(() -> paidLogs() == before + 1);
	}

	@Test
	public void listsTwoOfEachAndMoreOpensAndClosesTheRest() throws Exception {
		OnSale onSale = openShop1();
		assertEquals("全场八折", text(onSale, R.id.tv_dishname1));
		assertEquals("面食类九折", text(onSale, R.id.tv_dishcontent2));
		assertEquals("8折", text(onSale, R.id.tv_numDiscount1));
		assertEquals("50元代金券", text(onSale, R.id.tv_dishname3));
		assertEquals("20元代金券", text(onSale, R.id.tv_dishname4));
		assertEquals("￥45.00", text(onSale, R.id.tv_price1));
		assertEquals("￥20.00", text(onSale, R.id.tv_prePrice2));
		// The original price is drawn with a strike-through.
		assertTrue((((TextView) onSale.findViewById(R.id.tv_prePrice1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		// Each triple is the more button, the hidden list and its arrow, for discounts and then
		// for vouchers.
		for (int[] ids : new int[][] {{R.id.ll_discount_more, R.id.lv_dicount_list, R.id.iv_discount_arraw},
				{R.id.ll_vouncher_more, R.id.lv_vouncher_list, R.id.iv_vouncher_arraw}}) {
			assertTrue(shown(onSale, ids[0]));
			assertEquals(View.GONE, onSale.findViewById(ids[1]).getVisibility());
			click(onSale, ids[0]);
			assertTrue(shown(onSale, ids[1]));
			assertEquals(R.drawable.icon_dropup, arrow(onSale, ids[2]));
			// Two items show inline, so the hidden list holds the remaining one.
			assertEquals(1, ((ListView) onSale.findViewById(ids[1])).getCount());
			click(onSale, ids[0]);
			assertEquals(View.GONE, onSale.findViewById(ids[1]).getVisibility());
			assertEquals(R.drawable.icon_drowpdown, arrow(onSale, ids[2]));
		}
		View discount = row(onSale, R.id.lv_dicount_list, 0);
		assertEquals("小菜七折", text(discount, R.id.tv_dishname));
		assertEquals("7折", text(discount, R.id.tv_numDiscount));
		View voucher = row(onSale, R.id.lv_vouncher_list, 0);
		assertEquals("100元代金券", text(voucher, R.id.tv_dishname3));
		assertEquals("原价:￥100.00", text(voucher, R.id.tv_prePrice1));

		ListView more = (ListView) onSale.findViewById(R.id.lv_vouncher_list);
		// A click on a row of the hidden list opens CouponDetail directly, so the intent is read
		// at once without waiting.
		more.performItemClick(null, 0, 0);
		Intent next = shadowOf(onSale).getNextStartedActivity();
		assertEquals(CouponDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("513", next.getStringExtra("coupon_id"));
	}

	@Test
	public void discountShowsItsDetailsAndDownloadsOnce() throws Exception {
		OnSale onSale = openShop1();
		final DiscountDetailActivity detail = open(onSale, R.id.ll_discount1, DiscountDetailActivity.class, "501");
		await(() -> "全场八折".equals(text(detail, R.id.tv_shopname)));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_discount)).getAdapter().getCount());
		assertEquals("店内消费享八折", text(detail, R.id.tv_explain));
		assertTrue(shown(detail, R.id.tv_orderstate));
		assertEquals("红烧牛肉面", ((ListView) detail.findViewById(R.id.lv_menu)).getAdapter().getItem(0));
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_menu)).getCount());
		assertEquals("领取后30天内有效", text(detail, R.id.tv_life));
		assertTrue(text(detail, R.id.tv_information).startsWith("老街面馆"));

		click(detail, R.id.tv_buy);
		await(() -> "下载成功，可在我的优惠券里查看！".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray mine = serverList(AppConstant.MYCOUPON_LIST + "uid=1");
		// The user's list now holds three coupons, and the new one is last.
		assertEquals(3, mine.size());
		assertEquals("全场八折 店内消费享八折", mine.getJSONObject(mine.size() - 1).getString("description"));
		click(detail, R.id.tv_buy);
		// A second download of the same coupon is answered with the data error, and the user's
		// list keeps its size.
		await(() -> StaticData.dataError.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(mine.size(), serverList(AppConstant.MYCOUPON_LIST + "uid=1").size());
	}

	@Test
	public void downloadingFromTheListAnswersHeldCouponsWithDataError() throws Exception {
		OnSale onSale = openShop1();
		click(onSale, R.id.tv_down2);
		// tv_down2 belongs to a discount the user already holds, so the server refuses it.
		await(() -> StaticData.dataError.equals(ShadowToast.getTextOfLatestToast()));
		click(onSale, R.id.ll_discount_more);
		row(onSale, R.id.lv_dicount_list, 0).findViewById(R.id.tv_down).performClick();
		await(() -> "下载成功，可在我的优惠券里查看！".equals(ShadowToast.getTextOfLatestToast()));
		// The discount from the hidden list is added and becomes index 2 of the user's coupons.
		assertEquals("小菜七折 小菜七折优惠", serverList(AppConstant.MYCOUPON_LIST + "uid=1").getJSONObject(2).getString("description"));
	}

	@Test
	public void discountImageAndTextLinkHandsOnItsDetails() throws Exception {
		OnSale onSale = openShop1();
		final DiscountDetailActivity detail = open(onSale, R.id.ll_discount1, DiscountDetailActivity.class, "501");
		await(() -> "全场八折".equals(text(detail, R.id.tv_shopname)));
		final CouponImgWord imgWord = open(detail, R.id.ll_getdetail, CouponImgWord.class, null);
		assertEquals("每人限领一张，不与其他优惠同享", text(imgWord, R.id.tv_notice));
		await(() -> ((ListView) imgWord.findViewById(R.id.lv_wordandimg)).getAdapter() != null);
		assertEquals("全场菜品均享八折", text(row(imgWord, R.id.lv_wordandimg, 0), R.id.tv));
	}

	@Test
	public void voucherDetailImageTextAndBuyingEndsUnpaidEitherWay() throws Exception {
		OnSale onSale = openShop1();
		final CouponDetail detail = open(onSale, R.id.ll_vouncher1, CouponDetail.class, "511");
		await(() -> "50元代金券".equals(text(detail, R.id.tv_shopname)));
		assertEquals("￥45.00", text(detail, R.id.tv_price));
		assertTrue(shown(detail, R.id.tv_menuall));
		// This voucher covers the whole menu, so the label shows and the dish list stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.lv_menu).getVisibility());
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_vouncher)).getAdapter().getCount());

		final CouponImgWord imgWord = open(detail, R.id.ll_getdetail, CouponImgWord.class, null);
		assertEquals("原价:￥ 50.00", text(imgWord, R.id.tv_prePrice));
		await(() -> ((ListView) imgWord.findViewById(R.id.lv_wordandimg)).getAdapter() != null);
		assertEquals(2, ((ListView) imgWord.findViewById(R.id.lv_wordandimg)).getCount());
		assertEquals("每桌限用一张", text(row(imgWord, R.id.lv_wordandimg, 1), R.id.tv));

		// One purchase per pay type: 0 then 1.
		for (int which = 0; which < 2; which++) {
			final int orders = serverList(AppConstant.MYORDERFORM_LIST + "1").size();
			click(detail, R.id.tv_buy);
			// Buying first creates the order on the server, then opens the pay dialog; both must
			// happen before paying.
			await(() -> serverList(AppConstant.MYORDERFORM_LIST + "1").size() == orders + 1 && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			pay(which);
			// Index 0 holds the newest order; status "0" means it stays unpaid after the pay
			// reply.
			com.alibaba.fastjson.JSONObject order = serverList(AppConstant.MYORDERFORM_LIST + "1").getJSONObject(0);
			assertEquals("45.00", order.getString("sum_price"));
			assertEquals("0", order.getString("status"));
		}
	}

	@Test
	public void voucherForSomeDishesListsThemOnBothPages() throws Exception {
		OnSale onSale = openShop1();
		final CouponDetail detail = open(onSale, R.id.ll_vouncher2, CouponDetail.class, "512");
		await(() -> ((ListView) detail.findViewById(R.id.lv_menu)).getAdapter() != null);
		// Unlike voucher 511, this one covers some dishes only, so the dish list shows instead of
		// the whole-menu label.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_menuall).getVisibility());
		assertTrue(shown(detail, R.id.lv_menu));
		View dish = row(detail, R.id.lv_menu, 1);
		assertEquals("葱油拌面", text(dish, R.id.tv_dishname));
		assertEquals("1份", text(dish, R.id.tv_dishnum));

		CouponImgWord imgWord = open(detail, R.id.ll_getdetail, CouponImgWord.class, null);
		// The image-text page lists the same two dishes as the detail page.
		assertEquals(2, ((ListView) imgWord.findViewById(R.id.lv_menu)).getCount());
		assertEquals("红烧牛肉面", text(row(imgWord, R.id.lv_menu, 0), R.id.tv_dishname));
		assertEquals("葱油拌面", text(row(imgWord, R.id.lv_menu, 1), R.id.tv_dishname));
	}

	@Test
	public void buyingFromTheShopListAsksForThePayTypeFirst() throws Exception {
		OnSale onSale = openShop1();
		click(onSale, R.id.tv_down3);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		pay(1);
		click(onSale, R.id.ll_vouncher_more);
		// Clearing the shadow's record makes the next wait see only a dialog opened by the
		// following click, not the one already used.
		ShadowAlertDialog.reset();
		row(onSale, R.id.lv_vouncher_list, 0).findViewById(R.id.tv_down3).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		pay(0);
		JSONArray orders = serverList(AppConstant.MYORDERFORM_LIST + "1");
		// Newest first: the 88.00 voucher bought second is at index 0, ahead of the 45.00 one.
		assertEquals("88.00", orders.getJSONObject(0).getString("sum_price"));
		assertEquals("45.00", orders.getJSONObject(1).getString("sum_price"));
		assertEquals("0", orders.getJSONObject(1).getString("status"));
	}

	@Test
	public void offlineNoProgressDialogStaysUp() throws Exception {
		OnSale onSale = openShop1();
		final CouponDetail detail = open(onSale, R.id.ll_vouncher1, CouponDetail.class, "511");
		await(() -> "50元代金券".equals(text(detail, R.id.tv_shopname)));
		// With no active network, PublicMethod.checkNetwork returns false.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(detail, R.id.tv_buy);
		// The offline toast appears at once on the click, with no wait, and no progress dialog is
		// left showing.
		assertEquals(StaticData.netConnectError, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Opening the shop screen offline shows the same toast and likewise leaves no progress
		// dialog up.
		launch(OnSale.class, new Intent().putExtra("shopId", "1"));
		assertEquals(StaticData.netConnectError, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
