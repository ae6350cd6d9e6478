// Stand-in for the AMap SDK's map controller: zoom and centre of the stand-in MapView.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.requestLayout();
		mapView.invalidate();
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}
}
