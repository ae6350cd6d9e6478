// Stand-in for the AMap SDK's my-location overlay: follows the device's location through Android's
// LocationManager and draws a dot there.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.mapapi.core.GeoPoint;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager manager;
	private Location location;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		try {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
			Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				onLocationChanged(last);
			}
			return true;
		} catch (SecurityException | IllegalArgumentException e) {
			return false;
		}
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	/**
	 * Always false in this stub, which never reads a compass. The real overlay starts one and
	 * reports whether that worked.
	 */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || location == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(
				new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 10, paint);
	}
}
