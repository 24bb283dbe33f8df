package com.JalsaZa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The app's start under Robolectric (the README's start command): starts the stand-in server,
 * points the app at it, launches the manifest's launcher activity and walks the start path,
 * printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		System.out.println("stand-in server at " + StubServer.start());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity welcome = open(launch);
		Activity guide = open(shadowOf(welcome).getNextStartedActivity());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			show("Guide page " + (i + 1), guide);
		}
		guide.findViewById(R.id.tv_experience).performClick();
		Activity main = open(shadowOf(guide).getNextStartedActivity());
		main.findViewById(R.id.mainMineLayout).performClick();
		show("Main, Mine tab", main);
		main.findViewById(R.id.mainActivitiesLayout).performClick();
		Activity login = open(shadowOf(main).getNextStartedActivity());
		((EditText) login.findViewById(R.id.et_login_user)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_pass)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			idle();
			Thread.sleep(25);
		}
		System.out.println("login: " + ShadowToast.getTextOfLatestToast());
		main = open(new Intent(context, main.getClass()));
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		show(cls.getSimpleName(), activity);
		return activity;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(String title, Activity activity) throws Exception {
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(25);
		}
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("== " + title + " ==" + text);
	}

	private void collect(View view, StringBuilder text) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			CharSequence s = ((TextView) view).getText();
			if (s.length() == 0 && view instanceof EditText) s = ((EditText) view).getHint();
			if (s != null && s.length() > 0) text.append(" | ").append(s);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
		}
	}
}
