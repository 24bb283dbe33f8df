/*
 * Walks the ordering flows from the extras ShopDetail passes on for shop 1. These are the dish and
 * takeout menus, the cart, order confirmation with delivery addresses, table booking and bill
 * payment, most of them ending on PaymentDetail. Every test starts with fromShop, which logs in,
 * chooses a city and sets StaticData.shop_name, then launches the screen with those extras. Dish
 * counts persist in SharedPreferences ("orderdishlist", "takeoutlist"), and server-side results
 * are read back over HTTP with serverList. Lists fill from replies, so row and add poll for a
 * laid-out row by its text before touching it. The worked prices are 18.00 for the first dish and
 * 12.50 for the second.
 */
package com.JalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.activity.homepage.ConfirmOrderform;
import com.JalsaZa.activity.homepage.OrderDishesNew;
import com.JalsaZa.activity.homepage.OrderOnline;
import com.JalsaZa.activity.homepage.PaymentDetail;
import com.JalsaZa.activity.homepage.ShoppingCart;
import com.JalsaZa.activity.homepage.TakeoutNew;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** Ordering dishes, the cart, takeout, booking a table and paying, from ShopDetail's service menu. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppHarness {

	private static final String SHOP = "老街面馆";

	/** Logged in, city chosen, and the extras (and shop name) ShopDetail hands on for shop 1. */
	private Intent fromShop() throws Exception {
		login();
		chooseCity();
		// The name goes both into StaticData and into the extra, so screens get the same shop name
		// from either source.
		StaticData.shop_name = SHOP;
		return new Intent().putExtra("shopId", "1").putExtra("shopName", SHOP);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The laid-out row of the list whose view nameId shows name. */
	private View row(final ListView list, final int nameId, final String name) throws Exception {
		// The one-element array lets the polled lambda hand the row out. Only laid-out children
		// are scanned, so the row must be on screen, and if two rows match, the last one wins.
		final View[] found = new View[1];
		await(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View r = list.getChildAt(i);
				if (name.equals(((TextView) r.findViewById(nameId)).getText().toString())) found[0] = r;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private void add(Activity a, int listId, String dish) throws Exception {
		row((ListView) a.findViewById(listId), R.id.tv_dish_name, dish).findViewById(R.id.iv_add).performClick();
	}

	private int reduceIcon(Activity a, String dish) throws Exception {
		ImageView iv = (ImageView) row((ListView) a.findViewById(R.id.lv_dishes), R.id.tv_dish_name, dish).findViewById(R.id.iv_reduce);
		// getCreatedFromResId identifies which drawable resource the icon was set from, which is
		// how the enabled and forbidden states are told apart.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** The first dish's row, reused for the second as scrolling does, and back: +/- act on the dish shown. */
	private void recycledRowsCountTheirOwnDish(Activity a, String prefs) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.lv_dishes);
		await(() -> lv.getChildCount() > 0);
		// One row view is bound to dish 0, then to dish 1, then back, as scrolling does.
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.iv_add).performClick();
		// Reused for the second dish, the row must show that dish's own count of 0 and not the
		// first dish's 1.
		row = lv.getAdapter().getView(1, row, lv);
		assertEquals("葱油拌面", ((TextView) row.findViewById(R.id.tv_dish_name)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_takeout_mount)).getText().toString());
		row.findViewById(R.id.iv_add).performClick();
		// 18.00 for the first dish plus 12.50 for the second gives 30.50.
		assertEquals("30.50", text(a, R.id.tv_totle));
		row.findViewById(R.id.iv_reduce).performClick();
		// Removing the second dish's only portion brings its count to 0, and the reduce icon
		// switches to the forbidden drawable.
		assertEquals(R.drawable.icon_reduce_forbidden, shadowOf(((ImageView) row.findViewById(R.id.iv_reduce)).getDrawable()).getCreatedFromResId());
		row = lv.getAdapter().getView(0, row, lv);
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_takeout_mount)).getText().toString());
		assertEquals(R.drawable.reduce_btn_select, shadowOf(((ImageView) row.findViewById(R.id.iv_reduce)).getDrawable()).getCreatedFromResId());
		// Back on the first dish the row shows 1 with an active reduce icon, and the total is
		// 18.00 again.
		assertEquals("18.00", text(a, R.id.tv_totle));
		SharedPreferences counts = a.getSharedPreferences(prefs, Context.MODE_PRIVATE);
		// Counts are stored under the dish id. A dish brought back to 0 is removed from the file,
		// not stored as "0".
		assertEquals("1", counts.getString("1001", ""));
		assertFalse(counts.contains("1002"));
	}

	@Test
	public void recycledDishRowsCountTheirOwnDish() throws Exception {
		Intent shop = fromShop();
		// The same checks run on both menus with the same extras, each keeping counts in its own
		// file.
		recycledRowsCountTheirOwnDish(launch(OrderDishesNew.class, shop), "orderdishlist");
		recycledRowsCountTheirOwnDish(launch(TakeoutNew.class, shop), "takeoutlist");
	}

	private JSONArray serverList(String url) throws Exception {
		// The "\\A" delimiter makes next() return the whole response, whose "info" array holds the
		// server's records.
		Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		return JSON.parseObject(s.next()).getJSONArray("info");
	}

	private PaymentDetail followToPayment(Activity from) throws Exception {
		Intent pay = awaitStarted(from);
		assertEquals(PaymentDetail.class.getName(), pay.getComponent().getClassName());
		// A payment reached from a dish list carries style 0, and the bill payment test launches
		// with style 1.
		assertEquals(0, pay.getIntExtra("style", -1));
		return follow(pay);
	}

	@Test
	public void orderDishesSaveToCartEditAndSubmit() throws Exception {
		OrderDishesNew order = launch(OrderDishesNew.class, fromShop());
		// Before any portion is added, the reduce icon is forbidden.
		assertEquals(R.drawable.icon_reduce_forbidden, reduceIcon(order, "红烧牛肉面"));
		add(order, R.id.lv_dishes, "红烧牛肉面");
		add(order, R.id.lv_dishes, "葱油拌面");
		assertEquals("30.50", text(order, R.id.tv_totle));
		assertEquals(R.drawable.reduce_btn_select, reduceIcon(order, "红烧牛肉面"));

		click(order, R.id.tv_shopingcart);
		Intent toCart = awaitStarted(order);
		assertEquals(ShoppingCart.class.getName(), toCart.getComponent().getClassName());
		// Saving the order to the cart shows a toast as well as starting ShoppingCart.
		assertEquals("保存到购物车成功", ShadowToast.getTextOfLatestToast());
		ShoppingCart cart = follow(toCart);
		ListView lines = (ListView) cart.findViewById(R.id.lv_shoppingcart);
		View noodle = row(lines, R.id.tv_dishname, "葱油拌面");
		assertEquals(2, lines.getCount());
		assertEquals(SHOP, text(cart, R.id.tv_shopname));
		assertEquals("30.50", text(cart, R.id.tv_totleprice));

		// a quantity changed in the cart is what gets ordered
		noodle.findViewById(R.id.iv_add).performClick();
		// One more portion of the second dish: 30.50 + 12.50 = 43.00.
		assertEquals("43.00", text(cart, R.id.tv_totleprice));
		// bound again, as when it scrolls back, the row keeps the changed quantity
		lines.getAdapter().getView(lines.getPositionForView(noodle), noodle, lines);
		assertEquals("2", ((TextView) noodle.findViewById(R.id.tv_mount)).getText().toString());
		click(cart, R.id.btn_pay);
		PaymentDetail pay = followToPayment(cart);
		assertEquals(2, ((ListView) pay.findViewById(R.id.lv_payment_dishes)).getCount());
		// PaymentDetail shows the total with the ¥ sign and two decimals, and it is the cart's
		// edited total.
		assertEquals("￥43.00", text(pay, R.id.tv_totlePrice));
		assertEquals(SHOP, text(pay, R.id.tv_shopname));
		View line = row((ListView) pay.findViewById(R.id.lv_payment_dishes), R.id.tv_dishname, "葱油拌面");
		assertEquals("2份", ((TextView) line.findViewById(R.id.tv_num)).getText().toString());
	}

	@Test
	public void orderDishesSubmitDirectlyAndPayEitherWayStaysUnpaid() throws Exception {
		OrderDishesNew order = launch(OrderDishesNew.class, fromShop());
		await(() -> ((ListView) order.findViewById(R.id.lv_dishes)).getChildCount() > 0);
		click(order, R.id.tv_pay);
		// Submitting with nothing ordered shows a refusal toast and starts nothing.
		assertEquals("您还没有点菜，不能提交哦！", ShadowToast.getTextOfLatestToast());

		// the second category, from the category popup
		ListView cates = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The category popup is already showing, and position 1 switches the menu to the second
		// category.
		cates.performItemClick(null, 1, 1);
		add(order, R.id.lv_dishes, "拍黄瓜");
		add(order, R.id.lv_dishes, "拍黄瓜");
		row((ListView) order.findViewById(R.id.lv_dishes), R.id.tv_dish_name, "拍黄瓜").findViewById(R.id.iv_reduce).performClick();
		// Two portions added and one removed leave a single 8.00 dish.
		assertEquals("8.00", text(order, R.id.tv_totle));
		click(order, R.id.tv_pay);
		Intent toPay = awaitStarted(order);
		JSONObject info = JSON.parseObject(toPay.getStringExtra("info"));
		// An order from the dish menu carries type "1", takeout carries "2", and goodslist holds
		// dish id 1003.
		assertEquals("1", info.getString("type"));
		assertEquals("1003", info.getJSONArray("goodslist").getJSONObject(0).getString("id"));

		PaymentDetail alipay = follow(toPay);
		assertEquals("￥8.00", text(alipay, R.id.tv_totlePrice));
		// The order state is empty until a payment is tried. After that the reply shows the unpaid
		// text, and the server's order keeps status "0".
		assertEquals("", text(alipay, R.id.tv_orderstate));
		click(alipay, R.id.btn_pay);
		await(() -> "订单未支付".equals(text(alipay, R.id.tv_orderstate)));

		// A second PaymentDetail is opened from the same Intent to try the other method. Choosing
		// it shows its tick and hides the other.
		PaymentDetail epay = follow(toPay);
		click(epay, R.id.ll_epay);
		assertEquals(View.VISIBLE, epay.findViewById(R.id.iv_epayselect).getVisibility());
		assertEquals(View.INVISIBLE, epay.findViewById(R.id.iv_alipayselect).getVisibility());
		click(epay, R.id.btn_pay);
		await(() -> "订单未支付".equals(text(epay, R.id.tv_orderstate)));
		assertEquals("0", serverList(AppConstant.MYORDERFORM_LIST + "1").getJSONObject(0).getString("status"));
	}

	@Test
	public void takeoutConfirmWithNewAddressAndSubmit() throws Exception {
		TakeoutNew takeout = launch(TakeoutNew.class, fromShop());
		await(() -> ((ListView) takeout.findViewById(R.id.lv_dishes)).getChildCount() > 0);
		click(takeout, R.id.tv_pay);
		// Takeout has its own wording for the empty-order refusal.
		assertEquals("您没有点菜，不能提交哦！", ShadowToast.getTextOfLatestToast());
		add(takeout, R.id.lv_dishes, "红烧牛肉面");
		add(takeout, R.id.lv_dishes, "红烧牛肉面");
		add(takeout, R.id.lv_dishes, "葱油拌面");
		// Two portions of the first dish and one of the second: 2 × 18.00 + 12.50 = 48.50.
		assertEquals("48.50", text(takeout, R.id.tv_totle));
		click(takeout, R.id.tv_pay);
		Intent toConfirm = awaitStarted(takeout);
		assertEquals(ConfirmOrderform.class.getName(), toConfirm.getComponent().getClassName());

		ConfirmOrderform confirm = follow(toConfirm);
		View beef = row((ListView) confirm.findViewById(R.id.lv_mydishes), R.id.tv_dishname, "红烧牛肉面");
		assertEquals("2份", ((TextView) beef.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("￥48.50", text(confirm, R.id.tv_totlePrice));
		assertEquals(SHOP, text(confirm, R.id.tv_shopname));
		ListView addresses = (ListView) confirm.findViewById(R.id.lv_address);
		// An existing address is listed, but submitting without selecting one is refused.
		row(addresses, R.id.receiveName, "王小明");
		click(confirm, R.id.btn_submit);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		type(confirm, R.id.et_address_name, "李四");
		type(confirm, R.id.et_address_address, "阳光花园5幢101");
		type(confirm, R.id.et_address_phone, "13900000009");
		// Saving adds the new address to the list, making 2, and clears the form.
		click(confirm, R.id.tv_address_save);
		View mine = row(addresses, R.id.receiveName, "李四");
		assertEquals(2, addresses.getCount());
		assertEquals("", text(confirm, R.id.et_address_name));
		// Selecting the new address copies it into the delivery text.
		addresses.performItemClick(mine, addresses.getPositionForView(mine), 0);
		assertTrue(text(confirm, R.id.tv_useraddress).contains("阳光花园5幢101"));

		click(confirm, R.id.btn_submit);
		PaymentDetail pay = followToPayment(confirm);
		assertEquals("￥48.50", text(pay, R.id.tv_totlePrice));
		assertEquals(2, ((ListView) pay.findViewById(R.id.lv_payment_dishes)).getCount());
		assertEquals("2", JSON.parseObject(pay.getIntent().getStringExtra("info")).getString("type"));
	}

	@Test
	public void confirmOrderformEditsAndDeletesAddresses() throws Exception {
		// The order comes as a JSON "info" extra, so ConfirmOrderform can be launched without
		// going through a menu.
		Intent intent = fromShop().putExtra("info", "{\"store_id\":\"1\",\"shop_name\":\"" + SHOP + "\",\"pay\":\"3.00\","
				+ "\"goodslist\":[{\"id\":\"1004\",\"goods_name\":\"卤蛋\",\"num\":\"1\",\"price\":\"3.00\",\"image\":\"dish1004\"}]}");
		ConfirmOrderform confirm = launch(ConfirmOrderform.class, intent);
		ListView addresses = (ListView) confirm.findViewById(R.id.lv_address);
		row(addresses, R.id.receiveName, "王小明").findViewById(R.id.editAddress).performClick();
		// Idling the main looper runs the posted work that copies the address into the form.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("阳光花园3幢201", text(confirm, R.id.et_address_address));
		type(confirm, R.id.et_address_address, "阳光花园3幢202");
		click(confirm, R.id.tv_address_save);
		// Saving an edited address updates it in place, so the count stays 1.
		await(() -> "阳光花园3幢202".equals(((TextView) addresses.getChildAt(0).findViewById(R.id.address)).getText().toString()));
		assertEquals(1, addresses.getCount());

		// The form was cleared by the last save, so saving again is refused as incomplete.
		click(confirm, R.id.tv_address_save);
		await(() -> "请填写完整的地址信息".equals(ShadowToast.getTextOfLatestToast()));

		row(addresses, R.id.receiveName, "王小明").findViewById(R.id.deleteAddress).performClick();
		await(() -> addresses.getCount() == 0);
		// Deleting removes the address on the server too, leaving its list empty.
		assertEquals(0, serverList(AppConstant.ADDRESS_LIST + "1").size());
	}

	@Test
	public void bookTableIsStoredAndEmptyPhoneRefused() throws Exception {
		OrderOnline book = launch(OrderOnline.class, fromShop());
		assertEquals(SHOP, text(book, R.id.tv_shopname));
		type(book, R.id.et_name, "张三");
		click(book, R.id.btn_submit);
		assertEquals("请填写预订人和联系电话", ShadowToast.getTextOfLatestToast());
		// A missing phone is refused before any request, and the screen stays open.
		assertFalse(book.isFinishing());

		type(book, R.id.et_phone, "13900000008");
		type(book, R.id.et_personNum, "6");
		type(book, R.id.et_tableNum, "2");
		// These choices reach the server as sex "0" and type "2".
		click(book, R.id.tv_female);
		click(book, R.id.tv_room);
		click(book, R.id.tv_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 0 shows as "01" in the stored time.
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The time dialog appears only after the date dialog's callback has run, so the looper is
		// idled before reading the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-01-15 19:30", text(book, R.id.tv_time));

		click(book, R.id.btn_submit);
		// A booking that succeeds closes the screen, so the test waits for finishing and then
		// checks the toast.
		await(() -> book.isFinishing());
		assertEquals("预定成功", ShadowToast.getTextOfLatestToast());
		JSONObject booked = serverList(AppConstant.MYORDER_LIST + "1").getJSONObject(0);
		assertEquals("张三", booked.getString("username"));
		assertEquals("13900000008", booked.getString("mobile_phone"));
		assertEquals("0", booked.getString("sex"));
		assertEquals("2", booked.getString("type"));
		assertEquals("6", booked.getString("peoplenum"));
		assertEquals("2", booked.getString("desknum"));
		// The stored reservetime is formatted back with the app's own PublicMethod.formatDate1000
		// to compare with what the screen showed.
		assertEquals("2030-01-15 19:30", PublicMethod.formatDate1000(booked.getString("reservetime"), "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void payTheBillCreatesOrderAndStaysUnpaid() throws Exception {
		PaymentDetail pay = launch(PaymentDetail.class, fromShop().putExtra("style", 1));
		// Style 1 is the bill payment, which asks for an amount.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.et_money).getVisibility());
		click(pay, R.id.btn_pay);
		assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.et_money, "0");
		click(pay, R.id.btn_pay);
		// "0" passes the local check but is refused from the reply, so the test waits for the
		// toast.
		await(() -> "订单信息不完整".equals(ShadowToast.getTextOfLatestToast()));

		type(pay, R.id.et_money, "66.5");
		click(pay, R.id.btn_pay);
		await(() -> "订单未支付".equals(text(pay, R.id.tv_orderstate)));
		// The amount "66.5" is shown and stored with two decimals as 66.50, and the order stays
		// unpaid with status "0".
		assertEquals("￥66.50", text(pay, R.id.tv_totlePrice));
		JSONObject order = serverList(AppConstant.MYORDERFORM_LIST + "1").getJSONObject(0);
		assertEquals("66.50", order.getString("sum_price"));
		assertEquals("0", order.getString("status"));
		assertEquals(SHOP, order.getString("shop_name"));
	}

	@Test
	public void payingOfflineClosesTheProgressDialog() throws Exception {
		Intent shop = fromShop();
		OrderDishesNew order = launch(OrderDishesNew.class, shop);
		add(order, R.id.lv_dishes, "红烧牛肉面");
		TakeoutNew takeout = launch(TakeoutNew.class, shop);
		add(takeout, R.id.lv_dishes, "红烧牛肉面");
		// The network is cut only after both menus have loaded, so only the pay step runs offline.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Activity a : new Activity[] {order, takeout}) {
			click(a, R.id.tv_pay);
			assertEquals(StaticData.netConnectError, ShadowToast.getTextOfLatestToast());
			// The offline toast comes with the progress dialog already closed, so the screen is
			// not left behind a spinner.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void payingOnlyTheSavedCartPriceSendsAnEmptyDishList() throws Exception {
		Intent shop = fromShop();
		OrderDishesNew order = launch(OrderDishesNew.class, shop);
		// One portion is saved to the cart, and a new OrderDishesNew then shows the saved 18.00
		// total.
		add(order, R.id.lv_dishes, "红烧牛肉面");
		click(order, R.id.tv_shopingcart);
		awaitStarted(order);
		OrderDishesNew again = launch(OrderDishesNew.class, shop);
		assertEquals("18.00", text(again, R.id.tv_totle));
		click(again, R.id.tv_pay);
		String sent = "";
		// The sent body is taken from the "----->" log line that starts with "orderdish result =
		// ", whose 19 characters are cut off. If several lines match, the last one wins.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("----->")) if (l.msg.startsWith("orderdish result = ")) sent = l.msg.substring(19);
		// Only the saved price was restored, not the dishes, so the request's goodslist is empty
		// and the reply ends in the data-error toast.
		assertEquals(0, JSON.parseObject(sent).getJSONArray("goodslist").size());
		await(() -> StaticData.dataError.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cartRejectedByTheServerSaysSo() throws Exception {
		OrderDishesNew order = launch(OrderDishesNew.class, fromShop());
		add(order, R.id.lv_dishes, "葱油拌面");
		click(order, R.id.tv_shopingcart);
		ShoppingCart cart = follow(awaitStarted(order));
		row((ListView) cart.findViewById(R.id.lv_shoppingcart), R.id.tv_dishname, "葱油拌面").findViewById(R.id.iv_reduce).performClick();
		// Removing the only portion leaves a 0.00 cart.
		assertEquals("0.00", text(cart, R.id.tv_totleprice));
		click(cart, R.id.btn_pay);
		// The server rejects the empty cart, the failure toast shows, and the cart stays open.
		await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cart.isFinishing());
	}
}
