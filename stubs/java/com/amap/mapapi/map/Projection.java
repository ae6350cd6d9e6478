// Stand-in for the AMap SDK's projection: a plain equirectangular projection around the map's centre,
// 256 pixels for the whole world at zoom 0, doubling with each zoom level.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerMicroDegree() {
		return 256 * Math.pow(2, mapView.zoom) / 360e6;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.getMapCenter();
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (point.getLongitudeE6() - c.getLongitudeE6()) * pixelsPerMicroDegree());
		// Linear in latitude, unlike AMap's Mercator map.
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (point.getLatitudeE6() - c.getLatitudeE6()) * pixelsPerMicroDegree());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / pixelsPerMicroDegree()),
				(int) Math.round(c.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / pixelsPerMicroDegree()));
	}
}
