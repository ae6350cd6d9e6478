/*
 * Shows an AMap map with four hard-coded work points as markers, follows the device location, and
 * shows a popup bubble above whichever marker gains focus. onCreate builds the OverlayItem list
 * from the parallel lists list, titles and contents and adds the popup into the MapView, hidden.
 * It then registers two overlays: AutoMyLocationOverlay pans the map to each new fix, and
 * MyItemizedOverlay draws the markers. focusChangeListener moves the popup to the focused item and
 * stores that item's index as the view's tag. A click on the popup opens TaskDescripeActivity.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.selvalia.taskmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位添加覆盖物
 */
public class WorkMapActivity extends MapActivity {
	private MapView mapView;// 地图View
	private AutoMyLocationOverlay autoMyLocationOverlay;
	/**
	 * titles and contents are read by the same index as list, so each array needs at least as many
	 * entries as list has points.
	 */
	private String[] titles = { "天坛", "中南海", "玉渊潭公园", "中关村" };
	private String[] contents = { "天坛1000金币", "1000金币行吗", "获得1000金币", "全是1000金币" };
	private List<GeoPoint> list;
	private MapController mapController;
	private List<OverlayItem> items;
	private Context mContext;
	private View popView;
	/**
	 * Last non-null fix, written by AutoMyLocationOverlay.onLocationChanged.
	 */
	private Location myLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmap);
		mContext = this;

		// 初始化地图
		mapView = (MapView) findViewById(R.id.mapView);
		// 初始化地图区域点,数据模拟
		list = new ArrayList<GeoPoint>();
		// GeoPoint takes coordinates in microdegrees (degrees × 1E6), the same scale
		// onLocationChanged converts to.
		list.add(new GeoPoint(39882079, 116411133));
		list.add(new GeoPoint(39912633, 116376801));
		list.add(new GeoPoint(39912896, 116319122));
		list.add(new GeoPoint(39977120, 116310883));
		// 将地图区域点保存
		items = new ArrayList<OverlayItem>();
		for (int i = 0; i < list.size(); i++) {
			items.add(new OverlayItem(list.get(i), titles[i], contents[i]));
		}
		// 初始化可点击PopupView
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// Inflated once and reused; focusChangeListener only repositions it and refills its text.
		popView = layoutInflater.inflate(R.layout.map_popupview, null);
		// 将PopupView加入MapView中（底部居中）
		mapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				new GeoPoint(39897079, 116411133),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// 初始化隐藏该View(为了以后再显示)
		popView.setVisibility(View.GONE);
		// 添加道路放大缩小设置
		mapView.setBuiltInZoomControls(true);
		// 获得地图控制器
		mapController = mapView.getController();
		// 设置初始化缩放级别
		mapController.setZoom(12);
		
		// 添加地图当前位置显示（自定义）
		autoMyLocationOverlay = new AutoMyLocationOverlay(mContext, mapView);
		// 启动地图当前位置显示
		autoMyLocationOverlay.enableMyLocation();
		// Both are disabled in onPause and enabled again in onResume.
		autoMyLocationOverlay.enableCompass();
		mapView.getOverlays().add(autoMyLocationOverlay);

		// 获取标记图标
		Drawable marker = getResources().getDrawable(R.drawable.marker);

		// 这是传递工作坐标点
		MyItemizedOverlay myItemizedOverlay = new MyItemizedOverlay(marker,
				items, mContext);
		// 添加到地图中
		mapView.getOverlays().add(myItemizedOverlay);

		// 添加焦点变化监听器
		myItemizedOverlay
				.setOnFocusChangeListener(focusChangeListener);
		
		// 添加PopupView的点击事件
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the focused item's index, set by focusChangeListener before the
				// popup is made visible, so a click is only possible after a marker has gained
				// focus.
				Toast.makeText(mContext, "点我了？" + popView.getTag().toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, TaskDescripeActivity.class);
				intent.putExtra("flag", 0);
				startActivity(intent);
			}
		});
	}

	private ItemizedOverlay.OnFocusChangeListener focusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

		@Override
		public void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem item) {

			Log.d("焦点改变了", "变了吧");
			// Hiding first means a focus change to no item (item null) leaves the popup hidden.
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (item != null) {
				Log.d("焦点改变了", "这里有吧");
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
						.getLayoutParams();
				GeoPoint gpt = item.getPoint();
				Point point = new Point();
				mapView.getProjection().toPixels(gpt, point);
				// Lifts the anchor 32 pixels up the screen; with bottom-center gravity the bubble
				// then sits above the marker, e.g. marker pixel (200, 300) gives anchor (200,
				// 268).
				Point newPoint = new Point(point.x, point.y - 32);
				geoLP.point = mapView.getProjection().fromPixels(newPoint.x,
						newPoint.y);
				TextView popupview_title = (TextView) popView
						.findViewById(R.id.popupview_title);
				TextView popupview_length = (TextView) popView
						.findViewById(R.id.popupview_length);
				TextView popupview_glod = (TextView) popView
						.findViewById(R.id.popupview_glod);
				popupview_title.setText(item.getTitle());
				popupview_glod.setText(item.getSnippet());
				// 为了实现单击PopupView弹出详细信息，设置View的Tag
				popView.setTag(items.indexOf(item));
				Log.d("焦点改变了", items.indexOf(item) + "");
				// The changed point in geoLP takes effect only once the layout params are applied
				// again here.
				mapView.updateViewLayout(popView, geoLP);
				popView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 显示自定义的 我的位置
	 * 
	 * 
	 */
	private class AutoMyLocationOverlay extends MyLocationOverlay {
		/**
		 * Same MapView instance the outer activity holds, passed in from onCreate.
		 */
		private MapView mapView;

		public AutoMyLocationOverlay(Context context, MapView mapView) {
			super(context, mapView);
			this.mapView = mapView;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Degrees are scaled to microdegrees and cast to int, which drops the fraction; e.g.
			// latitude 39.9123456 becomes 39912345.
			if (location != null) {
				// 移动视图到我的位置
				mapView.getController().animateTo(
						new GeoPoint((int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6)));
				myLocation = location;
			}
			// The base overlay is updated for every fix, including null ones that skip the pan.
			super.onLocationChanged(location);
		}
	}

	/**
	 * 显示工作坐标点
	 * 
	 * 
	 */
	private class MyItemizedOverlay extends ItemizedOverlay {
		private List<OverlayItem> items;
		private Drawable marker;
		private Context context;

		public MyItemizedOverlay(Drawable defaultMarker,
				List<OverlayItem> items, Context context) {
			super(defaultMarker);
			this.context = context;
			marker = defaultMarker;
			this.items = items;
			// populate() reads size() and createItem(), so it must run after items is assigned.
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// 第一个参数 Drawable（你的覆盖板）
			boundCenterBottom(marker);
			super.draw(canvas, mapView, shadow);
		}

		// 返回所在item的位置
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		// 返回item的总数
		public int size() {
			return items.size();
		}
	}

	/**
	 * 返回Button的处理事件
	 * **/
	public void back(View view) {
		// Closes the map screen and returns to the previous activity.
		finish();
	}

	@Override
	protected void onPause() {
		// 注销当前 我的位置
		autoMyLocationOverlay.disableMyLocation();
		// 注消当前 罗盘
		autoMyLocationOverlay.disableCompass();
		// Location and compass updates are stopped before the activity pauses, so no sensor or
		// location updates arrive while it is in the background.
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	public void onResume() {
		super.onResume();
		// Restarts what onPause stopped; on first start this repeats the enable calls made in
		// onCreate.
		autoMyLocationOverlay.enableMyLocation();
		autoMyLocationOverlay.enableCompass();
		MobclickAgent.onResume(mContext);
	}
}
