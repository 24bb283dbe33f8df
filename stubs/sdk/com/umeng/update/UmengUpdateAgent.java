package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update SDK (not served by any registry): there is no update server here, so a check never finds an update. */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}
}
