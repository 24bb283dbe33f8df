/*
 * Base for activities that build their views in initComponent, which onCreate calls right after
 * super.onCreate.
 */
package com.JalsaZa.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponent();
	}

	protected abstract void initComponent();

}
