/*
 * Common base for the screen tests. Before each test it starts StubServer, resets its data and
 * clears StaticData; after each test it clears StaticData again. await idles the main looper until
 * a condition holds, since server replies are delivered there. Helpers launch activities, follow
 * the intents they start, type and click, log in through UserLogin and store a city whose entry
 * points at the server root, so every request made by the app reaches StubServer.
 */
package com.JalsaZa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.JalsaZa.activity.login.UserLogin;
import com.JalsaZa.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** Shared set-up for the screen tests: the stand-in server, a clean StaticData and waiting for answers. */
public abstract class AppHarness {
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";
	/**
	 * Base URL returned by StubServer.start; chooseCity builds the entry from it.
	 */
	protected String root;

	@Before
	public void startServer() throws Exception {
		root = StubServer.start();
		// Reset on every test, so data changed by one test, such as downloaded coupons or new
		// orders, does not leak into the next.
		StubServer.reset();
		clearStaticData();
	}

	/** StaticData outlives a test in the shared sandbox; each test, and the start after them, begins logged out. */
	@After
	public void clearStaticData() throws Exception {
		// Reflection reaches every public field; final message constants are skipped, and each
		// other field goes back to "" or false or 0 according to its type.
		for (Field f : StaticData.class.getFields()) {
			if (Modifier.isFinal(f.getModifiers())) continue;
			if (f.getType() == String.class) f.set(null, "");
			else if (f.getType() == boolean.class) f.setBoolean(null, false);
			else if (f.getType() == float.class) f.setFloat(null, 0);
			else if (f.getType() == double.class) f.setDouble(null, 0);
		}
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (answers from the server arrive on it). */
	protected void await(Callable<Boolean> condition) throws Exception {
		// 400 rounds of 25 ms give roughly ten seconds before failing; idling first lets replies
		// that already arrived run before each check.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(25);
		}
		fail("condition not reached");
	}

	/** Waits until the activity has started another one and returns that intent. */
	protected Intent awaitStarted(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it consumed from
		// the shadow's queue.
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume before it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	/** Builds the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
		assertNotNull(intent);
		// The class named by the intent's component is loaded and launched with the same intent,
		// so its extras reach the new activity.
		return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// Fails with a clear assertion instead of a NullPointerException when the view is not in
		// the current layout.
		assertNotNull(v);
		v.performClick();
	}

	/** Logs in through the login screen as the stand-in's first user. */
	protected void login() throws Exception {
		login(PHONE);
	}

	/** Logs in through the login screen with this phone and the demo password. */
	protected void login(String phone) throws Exception {
		final UserLogin login = launch(UserLogin.class, null);
		type(login, R.id.et_login_user, phone);
		type(login, R.id.et_login_pass, PASSWORD);
		click(login, R.id.btn_login);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// UserLogin finishing is the sign that the login succeeded and its data was
				// stored.
				return login.isFinishing();
			}
		});
	}

	/** Stores the first city's entry, as choosing it on the home tab does. */
	protected void chooseCity() {
		// commit() writes synchronously, so the city is stored before the next activity reads it.
		context().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("city", "示例市").putString("city_id", "1").putString("entry", root + "entry/1").commit();
	}
}
