/*
 * Robolectric tests drive the property screens: the property tab in Main, the notice list and
 * detail, the service evaluation page and the notification service. Most tests call login() and
 * chooseCity() first, then read views, toasts, captured logs and shadows to check what the screens
 * did with the server's data. The helpers launch a screen and wait until its data has shown, so
 * assertions never read a half-loaded page. Order matters within one test: the detail screen's
 * mark-read reply must be logged before the list is reopened, and the evaluation page is reopened
 * after each submit to see what was stored.
 */
package com.JalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.JalsaZa.activity.Main;
import com.JalsaZa.activity.property.NotificationDetail;
import com.JalsaZa.activity.property.ServerEvaluation;
import com.JalsaZa.activity.property.VillageNotification;
import com.JalsaZa.service.NotificationService;
import com.JalsaZa.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The property tab: notices, notice detail, service evaluation and the notification service. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest extends AppHarness {

	/**
	 * Reads the text of the TextView with this id under parent; used on list rows and on activity
	 * decor views alike.
	 */
	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Turns epoch seconds into the yyyy/MM/dd text the screens show, times 1000 because Date takes
	 * milliseconds; it uses the default time zone.
	 */
	private String day(long seconds) {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(seconds * 1000));
	}

	/** Opens the notice list and waits for its rows. */
	private ListView notices() throws Exception {
		VillageNotification list = launch(VillageNotification.class, null);
		final ListView lv = (ListView) list.findViewById(R.id.lv_notis);
		// A null adapter means the rows have not arrived, so callers always get a list that
		// already holds its data.
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	private View row(ListView lv, int i) {
		// Builds a fresh row for position i with no recycled view, so its fields show the
		// adapter's current data.
		return lv.getAdapter().getView(i, null, lv);
	}

	private boolean logged(String prefix) {
		// True if any captured log message starts with the prefix; the log is not cleared here, so
		// a match can come from any earlier step of the same test.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.startsWith(prefix)) return true;
		return false;
	}

	private NotificationDetail detail(String id, String status) throws Exception {
		// The detail screen takes the notice id and its read status as these two extras, the same
		// pair the list sends on a row click.
		Intent intent = new Intent(context(), NotificationDetail.class).putExtra("id", id).putExtra("status", status);
		final NotificationDetail d = launch(NotificationDetail.class, intent);
		// Waits for either outcome, a filled title for a known id or the data-error toast for an
		// unknown one, so the helper also returns for ids the server lacks.
		await(() -> !"".equals(text(d.getWindow().getDecorView(), R.id.tv_noti_name)) || StaticData.dataError.equals(ShadowToast.getTextOfLatestToast()));
		return d;
	}

	private int[] bars(ServerEvaluation eva) {
		// The five score bars in order; their layout widths show the average scores the page
		// loaded.
		int[] ids = {R.id.iv_choose, R.id.iv_choose2, R.id.iv_choose3, R.id.iv_choose4, R.id.iv_choose5};
		int[] w = new int[5];
		for (int i = 0; i < 5; i++) w[i] = eva.findViewById(ids[i]).getLayoutParams().width;
		return w;
	}

	private ServerEvaluation evaluation() throws Exception {
		final ServerEvaluation eva = launch(ServerEvaluation.class, null);
		// A positive width on the fifth bar is taken as the sign that the scores have been
		// applied.
		await(() -> bars(eva)[4] > 0);
		return eva;
	}

	@Test
	public void propertyTabShowsCommunityAndOpensBothEntries() throws Exception {
		login();
		chooseCity();
		Main main = launch(Main.class, null);
		// Launching Main while logged in starts the notification service.
		assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainPropertyLayout).getVisibility());
		click(main, R.id.mainPropertyLayout);
		// Runs queued main-thread work so the property tab shows the community name that came with
		// the login.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("阳光花园", text(main.getWindow().getDecorView(), R.id.tv_village));
		click(main, R.id.ll_notification);
		assertEquals(VillageNotification.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.ll_evaluation);
		assertEquals(ServerEvaluation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticesNewestFirstAndOpeningAnUnreadOneMarksItRead() throws Exception {
		login();
		chooseCity();
		ListView lv = notices();
		ListAdapter adapter = lv.getAdapter();
		assertEquals(3, adapter.getCount());
		String[] titles = {"物业费缴纳提醒", "停水通知", "电梯年检"};
		// Times 1765900000 > 1765800000 > 1765600000 show the rows are sorted newest first; only
		// the third starts read, with its dot hidden.
		long[] times = {1765900000L, 1765800000L, 1765600000L};
		int[] dots = {View.VISIBLE, View.VISIBLE, View.INVISIBLE};
		for (int i = 0; i < 3; i++) {
			View row = row(lv, i);
			assertEquals(titles[i], text(row, R.id.tv_noti_name));
			assertEquals(day(times[i]), text(row, R.id.tv_date));
			assertEquals(dots[i], row.findViewById(R.id.iv_dot).getVisibility());
		}

		// An unread row passes status 0, which is what leads the detail screen to send its
		// mark-read request.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent open = shadowOf((VillageNotification) lv.getContext()).getNextStartedActivity();
		assertEquals("303", open.getStringExtra("id"));
		assertEquals("0", open.getStringExtra("status"));
		final NotificationDetail d = follow(open);
		await(() -> "物业费缴纳提醒".equals(text(d.getWindow().getDecorView(), R.id.tv_noti_name)));
		assertEquals(day(1765900000L), text(d.getWindow().getDecorView(), R.id.tv_date));
		assertEquals("请于月底前缴纳本季度物业费。", text(d.getWindow().getDecorView(), R.id.tv_content));
		// The mark-read reply is only visible in the log, so the test waits for it; reopening the
		// list earlier could still show the dot.
		await(() -> logged("标记已读response"));

		// A new load now reports notice 303 as read, while 301, never opened, keeps its dot.
		ListView again = notices();
		assertEquals(View.INVISIBLE, row(again, 0).findViewById(R.id.iv_dot).getVisibility());
		assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.iv_dot).getVisibility());
		click(d, R.id.ll_backpage);
		assertTrue(d.isFinishing());
	}

	@Test
	public void readNoticeIsNotMarkedAgainAndUnknownNoticeToasts() throws Exception {
		login();
		// Status 1 says the notice is already read, so no mark-read request should go out.
		NotificationDetail d = detail("301", "1");
		assertEquals("停水通知", text(d.getWindow().getDecorView(), R.id.tv_noti_name));
		// Absence cannot be awaited, so the main looper is idled ten times with 30 ms pauses,
		// about 300 ms, giving a stray request time to log.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		assertFalse(logged("标记已读"));

		// Id 999 is unknown, so detail() returns on the data-error toast and nothing is marked
		// even with status 0.
		d = detail("999", "0");
		assertEquals(StaticData.dataError, ShadowToast.getTextOfLatestToast());
		assertFalse(logged("标记已读"));
	}

	@Test
	public void evaluationShowsScoresAndNeedsAllFiveRatings() throws Exception {
		login();
		chooseCity();
		ServerEvaluation eva = evaluation();
		// 平均分 3,3,4,4,3
		assertEquals("[151, 151, 202, 202, 151]", Arrays.toString(bars(eva)));

		int[] rbs = {R.id.rb_evaluation1, R.id.rb_evaluation2, R.id.rb_evaluation3, R.id.rb_evaluation4, R.id.rb_evaluation5};
		// Only the first four bars are rated, leaving the fifth at zero; the first count label
		// follows its rating bar at once.
		for (int i = 0; i < 4; i++) ((RatingBar) eva.findViewById(rbs[i])).setRating(5);
		assertEquals("5", text(eva.getWindow().getDecorView(), R.id.tv_num1));
		click(eva, R.id.btn_submit);
		assertEquals("请您评价完所有选项后再提交，谢谢！", ShadowToast.getTextOfLatestToast());
		assertFalse(eva.isFinishing());
		// A page opened after the refused submit still shows the old widths, so nothing was
		// stored.
		assertEquals("[151, 151, 202, 202, 151]", Arrays.toString(bars(evaluation())));

		((RatingBar) eva.findViewById(rbs[4])).setRating(5);
		click(eva, R.id.btn_submit);
		await(eva::isFinishing);
		assertEquals("评价成功，谢谢！", ShadowToast.getTextOfLatestToast());
		// Every bar is now 202, the width the averages of 4 had before, so the stored averages
		// moved after the successful submit.
		assertEquals("[202, 202, 202, 202, 202]", Arrays.toString(bars(evaluation())));
	}

	@Test
	public void servicePostsOneNotificationPerUnreadNotice() throws Exception {
		login();
		chooseCity();
		// The service is created but not started; onStartCommand is called directly with a null
		// intent and start id 1.
		final NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		service.onStartCommand(null, 0, 1);
		final NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The service stops itself when its work is done, which is when its notifications can be
		// read.
		await(() -> shadowOf(service).isStoppedBySelf());
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Notices 301 and 303 are unread, so two notifications are posted and the read notice gets
		// none.
		assertEquals(2, all.size());
		List<String> ids = new ArrayList<String>();
		for (Notification n : all) {
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(NotificationDetail.class.getName(), open.getComponent().getClassName());
			assertEquals("0", open.getStringExtra("status"));
			ids.add(open.getStringExtra("id"));
		}
		assertTrue(ids.contains("301") && ids.contains("303"));
	}

	@Test
	public void serviceOnlyStopsWhenNotLoggedIn() throws Exception {
		// No login here, so the service must stop within onStartCommand itself, before any
		// notification.
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void noticesOfflineToastAndCloseTheProgressDialog() throws Exception {
		// With no active network the list toasts the connection error, and the progress dialog it
		// opened must be closed again.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(VillageNotification.class, null);
		assertEquals(StaticData.netConnectError, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
