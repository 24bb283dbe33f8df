/*
 * Shows a web page inside the activity in a WebView and closes when the back row is tapped.
 * onCreate sets the layout, then initComponent wires the back click, sets up the view and starts
 * the load.
 */
package com.JalsaZa.activity.homepage.industry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.JalsaZa.R;

/**
 * 汽车 服务
 * 
 */
public class CarService extends Activity implements OnClickListener{

	private WebView wvCar;
	private LinearLayout llBackPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carservice);
		initComponent();
		
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		
		wvCar = (WebView) findViewById(R.id.wv_car);
		// The page opens at 25 percent scale, zoomed out, and the built-in zoom controls let the
		// user enlarge it.
		wvCar.setInitialScale(25);
		wvCar.getSettings().setJavaScriptEnabled(true);
		wvCar.getSettings().setBuiltInZoomControls(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		wvCar.setWebViewClient(new WebViewClient());
		wvCar.loadUrl("http://www.kuanter.com/");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		}
	}

	
}
