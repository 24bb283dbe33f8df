package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. A plain view: no tiles, it draws the routes put on its map as lines. */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xe8, 0xf0, 0xe0));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6);
		for (List<LatLng> route : map.routes) {
			double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
			for (LatLng p : route) {
				minLat = Math.min(minLat, p.latitude); maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude); maxLng = Math.max(maxLng, p.longitude);
			}
			double spanLat = Math.max(maxLat - minLat, 1e-9), spanLng = Math.max(maxLng - minLng, 1e-9);
			for (int i = 1; i < route.size(); i++) {
				LatLng a = route.get(i - 1), b = route.get(i);
				canvas.drawLine((float) ((a.longitude - minLng) / spanLng * getWidth()), (float) ((maxLat - a.latitude) / spanLat * getHeight()),
						(float) ((b.longitude - minLng) / spanLng * getWidth()), (float) ((maxLat - b.latitude) / spanLat * getHeight()), paint);
			}
		}
	}
}
