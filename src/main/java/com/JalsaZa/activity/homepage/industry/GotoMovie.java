/*
 * Opens a fixed web page in an embedded WebView with JavaScript on, and finishes when the back row
 * is tapped. initComponent runs once from onCreate, after the layout is set, and binds the back
 * click before starting the load.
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
 * 去看电影
 * 
 */
public class GotoMovie extends Activity implements OnClickListener{

	private WebView wvMovie;
	private LinearLayout llBackpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gotomovie);

		initComponent();
	}

	private void initComponent() {
		llBackpage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackpage.setOnClickListener(this);
		
		wvMovie = (WebView) findViewById(R.id.wv_movie);
		wvMovie.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links inside this WebView.
		wvMovie.setWebViewClient(new WebViewClient());

		wvMovie.loadUrl("http://www.gewara.com/");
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
