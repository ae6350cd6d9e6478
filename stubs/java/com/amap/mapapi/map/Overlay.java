// Stand-in for the AMap SDK's map overlay.
package com.amap.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
