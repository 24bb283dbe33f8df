/*
 * Hosts the main screen's four tabs (home, property, activities and mine), each shown as a
 * fragment in ll_container. onCreate starts an update check, reads the login state and calls
 * switchFragment(1), which places the home fragment with a replace. Later tab taps go through
 * onClick to switchFragments, which hides every existing fragment and then adds or shows the
 * chosen one, so each tab's fragment is created once and reused. switchImage highlights the chosen
 * tab's icon and label, and currentPage records the shown tab so repeat taps do nothing. The
 * property tab is visible only while PublicMethod.isLoad reports a login.
 */
package com.JalsaZa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JalsaZa.R;
import com.JalsaZa.activity.fragment.ActivitiesFragment;
import com.JalsaZa.activity.fragment.HomePageFragment;
import com.JalsaZa.activity.fragment.MineFragment;
import com.JalsaZa.activity.fragment.PropertyFragment;
import com.JalsaZa.activity.login.UserLogin;
import com.JalsaZa.service.NotificationService;
import com.JalsaZa.utils.HttpUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Main extends FragmentActivity implements View.OnClickListener {

	private ImageView ivHomePage, ivProperty, ivMine, ivSetting;

	private TextView tvMainHome, tvProperty, tvMine, tvSetting;

	private LinearLayout mainHomeLayout, mainPropertyLayout, mainMineLayout,
			mainActivitiesLayout;

	private HomePageFragment homeFragment;
	private MineFragment mineFragment;
	private ActivitiesFragment activitiesFragment;
	private PropertyFragment propertyFragment;

	private FragmentManager manager;

	private List<ImageView> ivList;

	private List<TextView> tvList;

	/**
	 * Holds 0 until the first switch; afterwards it holds the tab number 1..4 that onClick
	 * compares against to ignore taps on the tab already shown.
	 */
	private int currentPage = 0;

	/**
	 * Time of the last back press that showed the exit prompt; waitTime is the 2000 ms window in
	 * which a second press finishes the activity.
	 */
	long touchTime = 0;
	long waitTime = 2000;
	/**
	 * Login state as read once in initComponent; onResume calls PublicMethod.isLoad directly
	 * instead of reading this field.
	 */
	private boolean isLogin = false;
	private String fileUrl;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag_main);
		// UmengUpdateAgent
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);

		// initComponent must run first because it fills ivList and tvList and sets manager, which
		// switchFragment(1) uses immediately.
		initComponent();
		getLoginState();
		switchFragment(1);
	}

	private void initComponent() {
		isLogin = PublicMethod.isLoad(this);
		mainHomeLayout = (LinearLayout) findViewById(R.id.mainHomeLayout);
		mainPropertyLayout = (LinearLayout) findViewById(R.id.mainPropertyLayout);
		mainMineLayout = (LinearLayout) findViewById(R.id.mainMineLayout);
		mainActivitiesLayout = (LinearLayout) findViewById(R.id.mainActivitiesLayout);
		mainHomeLayout.setOnClickListener(this);
		mainMineLayout.setOnClickListener(this);
		mainActivitiesLayout.setOnClickListener(this);
		mainPropertyLayout.setOnClickListener(this);

		ivList = new ArrayList<ImageView>();
		tvList = new ArrayList<TextView>();

		// GONE removes the property tab from the bar entirely while no user is logged in.
		if (isLogin) {
			mainPropertyLayout.setVisibility(View.VISIBLE);
		} else {
			mainPropertyLayout.setVisibility(View.GONE);
		}

		manager = getSupportFragmentManager();

		ivHomePage = (ImageView) findViewById(R.id.iv_homepage);
		ivProperty = (ImageView) findViewById(R.id.iv_property);
		ivMine = (ImageView) findViewById(R.id.iv_mine);
		ivSetting = (ImageView) findViewById(R.id.iv_setting);

		// Order matters because switchImage addresses these lists by position: 0 home, 1 property,
		// 2 setting (drawn with the activities icons), 3 mine.
		ivList.add(ivHomePage);
		ivList.add(ivProperty);
		ivList.add(ivSetting);
		ivList.add(ivMine);

		tvMainHome = (TextView) findViewById(R.id.mainHome);
		tvProperty = (TextView) findViewById(R.id.tv_property);
		tvMine = (TextView) findViewById(R.id.tv_mine);
		tvSetting = (TextView) findViewById(R.id.tv_setting);

		tvList.add(tvMainHome);
		tvList.add(tvProperty);
		tvList.add(tvSetting);
		tvList.add(tvMine);

		// The service is started each time this activity is created; if it is already running,
		// startService only delivers another start request.
		Intent intent = new Intent(this, NotificationService.class);
		startService(intent);
		// Creates the shequ114 folder at the external storage root when it is absent; mkdir makes
		// only this one directory.
		fileUrl = Environment.getExternalStorageDirectory() + File.separator
				+ "shequ114";
		file = new File(fileUrl);
		if (!file.exists()) {
			file.mkdir();
		}

	}

	/**
	 * Copies the saved user id from the userinfo preferences into StaticData. An empty or missing
	 * id leaves StaticData as it was rather than clearing it.
	 */
	private void getLoginState() {
		SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		String id = preferences.getString("id", "");
		if (!"".equals(id) && id != null) {
			StaticData.userId = id;
			StaticData.isLogin = true;
		}

	}

	/**
	 * Hide/show switching: each fragment is added to ll_container the first time its tab is chosen
	 * and only shown afterwards, so it is kept rather than recreated. All existing fragments are
	 * hidden first so that only the chosen one is visible, and the whole change is committed as
	 * one transaction at the end.
	 */
	private void switchFragments(int page) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		switch (page) {
		case 1:
			hideFragments(transaction);
			switchImage(0);
			if (homeFragment == null) {
				homeFragment = new HomePageFragment();
				transaction.add(R.id.ll_container, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			currentPage = 1;
			break;

		case 2:
			hideFragments(transaction);
			switchImage(1);
			if (propertyFragment == null) {
				propertyFragment = new PropertyFragment();
				transaction.add(R.id.ll_container, propertyFragment);
			} else {
				transaction.show(propertyFragment);
			}
			currentPage = 2;
			break;

		case 3:
			// The activities tab needs a login. Without one, the user is sent to UserLogin,
			// nothing is hidden or highlighted, currentPage keeps its old value, and the empty
			// transaction is still committed.
			if (PublicMethod.isLoad(this)) {
				hideFragments(transaction);
				switchImage(2);
				if (activitiesFragment == null) {
					activitiesFragment = new ActivitiesFragment();
					transaction.add(R.id.ll_container, activitiesFragment);
				} else {
					transaction.show(activitiesFragment);
				}
				currentPage = 3;
			} else {
				Intent intent = new Intent(Main.this, UserLogin.class);
				startActivity(intent);
			}
			break;

		case 4:
			hideFragments(transaction);
			switchImage(3);
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.ll_container, mineFragment);
			} else {
				transaction.show(mineFragment);
			}
			currentPage = 4;
			break;

		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Replace-based switching, called at start-up with page 1: it always builds a new fragment and
	 * replaces whatever is in ll_container. Because the new fragment is stored in the same field,
	 * a later switchFragments(1) finds homeFragment set and shows it instead of adding a second
	 * copy.
	 */
	private void switchFragment(int page) {
		if (1 == page) {
			switchImage(0);
			homeFragment = new HomePageFragment();
			FragmentTransaction transaction = manager.beginTransaction();
			// Only the home replace is recorded on the back stack, under the name "a"; the other
			// branches are not.
			transaction.replace(R.id.ll_container, homeFragment)
					.addToBackStack("a");
			transaction.commit();
			currentPage = 1;
		} else if (2 == page) {
			switchImage(1);
			propertyFragment = new PropertyFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.ll_container, propertyFragment);
			transaction.commit();

			currentPage = 4;
		} else if (3 == page) {
			switchImage(2);
			activitiesFragment = new ActivitiesFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.ll_container, activitiesFragment);
			transaction.commit();
			currentPage = 3;
		} else if (4 == page) {
			switchImage(3);
			mineFragment = new MineFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.ll_container, mineFragment);
			transaction.commit();
			currentPage = 2;
		}

	}

	/**
	 * Gives the tab at index its pressed drawable and the text_tab_select colour, and resets every
	 * other tab; an index outside 0..3 changes nothing. Example: switchImage(1) marks property as
	 * pressed and resets home, setting and mine.
	 */
	private void switchImage(int index) {
		switch (index) {
		case 0:
			ivList.get(0).setImageResource(R.drawable.shouye_press);
			ivList.get(1).setImageResource(R.drawable.wuye);
			ivList.get(2).setImageResource(R.drawable.huodong);
			ivList.get(3).setImageResource(R.drawable.mine);
			tvList.get(0).setTextColor(
					getResources().getColor(R.color.text_tab_select));
			tvList.get(3).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(2).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			break;
		case 1:
			ivList.get(0).setImageResource(R.drawable.shouye);
			ivList.get(1).setImageResource(R.drawable.wuye_press);
			ivList.get(2).setImageResource(R.drawable.huodong);
			ivList.get(3).setImageResource(R.drawable.mine);
			tvList.get(0).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1).setTextColor(
					getResources().getColor(R.color.text_tab_select));
			tvList.get(2).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(3).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			break;
		case 2:
			ivList.get(0).setImageResource(R.drawable.shouye);
			ivList.get(1).setImageResource(R.drawable.wuye);
			ivList.get(2).setImageResource(R.drawable.huodong_press);
			ivList.get(3).setImageResource(R.drawable.mine);
			tvList.get(0).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(2).setTextColor(
					getResources().getColor(R.color.text_tab_select));
			tvList.get(3).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			break;
		case 3:
			ivList.get(0).setImageResource(R.drawable.shouye);
			ivList.get(1).setImageResource(R.drawable.wuye);
			ivList.get(2).setImageResource(R.drawable.huodong);
			ivList.get(3).setImageResource(R.drawable.mine_press);
			tvList.get(0).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(2).setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(3).setTextColor(
					getResources().getColor(R.color.text_tab_select));
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainHomeLayout:
			// Tapping the tab already shown does nothing, so no hide/show transaction is built for
			// it.
			if (currentPage != 1) {
				switchFragments(1);
			}
			break;
		case R.id.mainPropertyLayout:
			if (currentPage != 2) {
				switchFragments(2);
			}
			break;
		case R.id.mainActivitiesLayout:
			if (currentPage != 3) {
				switchFragments(3);
			}
			break;
		case R.id.mainMineLayout:
			if (currentPage != 4) {
				switchFragments(4);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The null checks skip tabs whose fragment has not been created yet.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}

		if (propertyFragment != null) {
			transaction.hide(propertyFragment);
		}

		if (activitiesFragment != null) {
			transaction.hide(activitiesFragment);
		}

		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so a login made in another activity shows the property tab
		// once this activity comes back to the front.
		if (PublicMethod.isLoad(this)) {
			mainPropertyLayout.setVisibility(View.VISIBLE);
		} else {
			mainPropertyLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;

		// Example: touchTime starts at 0, so the first back press at time t always shows the exit
		// prompt and sets touchTime = t. A second press at t+1500 is under 2000 ms and finishes
		// the activity, while a press at t+2500 prompts again and restarts the window. Back
		// presses are consumed here by returning true; other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - touchTime >= waitTime) {
				Toast.makeText(Main.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				finish();
			}
			isDown = true;

		} else {
			isDown = super.onKeyDown(keyCode, event);
		}

		return isDown;

	}
	
	
	/**
	 * Posts to the URL in param[0] through HttpUtil off the main thread, then logs the response
	 * text on the main thread when the task is done.
	 */
	class MyTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			return HttpUtil.getString(param[0], "post");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogMsg.i("result = " + result);

		}
	}

}
