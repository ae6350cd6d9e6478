// Stand-in for the AMap SDK's marker overlay: draws each item's marker at its projected point; a tap on a
// marker gives it the focus, a tap elsewhere clears it, and the focus listener hears of both.
package com.amap.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.OverlayItem;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener listener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** A tap at (x, y) on the map: focuses the marker there, or clears the focus. */
	boolean onTap(int x, int y, MapView mapView) {
		Item hit = null;
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			if (Math.abs(x - p.x) <= Math.max(24, defaultMarker.getIntrinsicWidth()) && y <= p.y + 8
					&& y >= p.y - Math.max(48, defaultMarker.getIntrinsicHeight())) {
				hit = item;
			}
		}
		if (hit != focus) {
			focus = hit;
			if (listener != null) {
				listener.onFocusChanged(this, hit);
			}
		}
		return hit != null;
	}
}
