/*
 * Shows a walking route on a Baidu map from a start point taken from StaticData to a shop whose
 * coordinates arrive as Intent string extras, and can pass the same two points to the Baidu Maps
 * app for navigation. onCreate runs initComponent before routePlan because initComponent sets pt2
 * and baiduMap, which routePlan and its result listener read. The search result arrives later in a
 * listener that either draws the first walking line or closes the screen. The MapView's lifecycle
 * is forwarded from onResume, onPause and onDestroy.
 */
package com.JalsaZa.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.JalsaZa.R;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图显示商户位置及步行路线
 */
public class BaiduMapView extends Activity {
	/**
	 * Map controller taken from mv in initComponent; the route overlay draws onto it.
	 */
	private BaiduMap baiduMap;
	private MapView mv;
	/**
	 * Starts as an empty list in initComponent and is replaced by the search result's route list
	 * in the listener.
	 */
	private List<WalkingRouteLine> lines;
	
	/**
	 * Built when the activity object is constructed, so the start point is whatever StaticData
	 * held at that moment; later changes to StaticData do not move it.
	 */
	LatLng pt1 = new LatLng(StaticData.latitude,StaticData.longitude);
	/**
	 * Shop destination, set only in initComponent from the Intent extras.
	 */
	private LatLng pt2;
	private MapStatus.Builder builder;
	/**
	 * Created in routePlan and released in onDestroy.
	 */
	private RoutePlanSearch mSearch;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap_view);

		// 初始化组件,启动路线规划
		initComponent();
		// Must come after initComponent: the search needs pt2 and the listener draws onto
		// baiduMap.
		routePlan();
	}
	
	/**
	 * 路线规划
	 */
	public void routePlan() {
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// 设置监听
		OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
			// 获取步行线路
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
				// A failed search can give a null list, so both null and empty lists fall to the
				// else branch.
				lines = result.getRouteLines();
				if (lines != null && lines.size() > 0) {
					// 设置步行线路数据
					WalkingRouteLine routeLine = lines.get(0);
					// WalkingRouteOverlay来画轨迹
					WalkingRouteOverlay overlay = new WalkingRouteOverlay(
							baiduMap);
					// 设置数据
					overlay.setData(routeLine);
					// 添加覆盖物
					overlay.addToMap();
					// Fits the camera to the drawn route, replacing the zoom 15 set in
					// initComponent.
					overlay.zoomToSpan();
				} else {
					PublicMethod.toast(BaiduMapView.this, "暂无此路线规划！");
					// With no walking route the screen has nothing to show, so it closes right
					// after the toast.
					BaiduMapView.this.finish();
				}
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
			}
		};

		// Registered before walkingSearch so that the result has a receiver when it comes back.
		mSearch.setOnGetRoutePlanResultListener(listener);

		// 设置起点 终点 前置参数
		PlanNode startPn = PlanNode.withLocation(pt1);
		// pt2 was parsed from the Intent in initComponent.
		PlanNode endPn = PlanNode.withLocation(pt2);
		mSearch.walkingSearch(new WalkingRoutePlanOption().from(startPn)
				.to(endPn));

	}

	/**
	 * 启动百度地图进行导航
	 */
	public void startNavi() {
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "开始";
		para.endPoint = pt2;
		para.endName = "结束";
		
		try {
			// With no destination, nothing opens and no dialog is shown.
			if (pt2!=null) {
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			}			
		} catch (BaiduMapAppNotSupportNaviException e) {
			// Reached when the Baidu Maps app cannot navigate; the dialog tells the user, and each
			// of its buttons only dismisses it.
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}

	}

	/**
	 * 初始化组件,获取商户位置信息
	 */
	private void initComponent() {
		
		//接收传来的商户经纬度
		Intent intent=getIntent();
		// Coordinates come as strings; parseDouble throws NullPointerException for a missing extra
		// and NumberFormatException for non-numeric text, while "39.9" becomes 39.9.
		String shopLatitude=intent.getStringExtra("latitude");
		String shopLongitude=intent.getStringExtra("longitude");
		pt2 = new LatLng(Double.parseDouble(shopLatitude),Double.parseDouble(shopLongitude));
		
		// Gives lines a non-null value before any search result arrives.
		lines = new ArrayList<WalkingRouteLine>();
		mv = (MapView) findViewById(R.id.bmapView);
		baiduMap = mv.getMap();
		//普通地图
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 地图状态
		builder = new MapStatus.Builder();
		
		// Starting zoom level only; zoomToSpan in the route listener overrides it once a route is
		// drawn.
		builder.zoom(15.0f);
		
		MapStatus mapStatus = builder.build();
		
		//MapStatusUpdate对地图的缩放、平移等操作
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
		
		// The status carries only a zoom, no target, so only the zoom level changes.
		baiduMap.setMapStatus(update);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView must get the activity's lifecycle calls; destroying mSearch releases the
		// search module created in routePlan.
		mv.onDestroy();
		mSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume to the map view so it can restart drawing.
		mv.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause to the map view so it stops drawing while hidden.
		mv.onPause();
	}
}
