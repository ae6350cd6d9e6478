// Stand-in for the AMap SDK's map view (a renderer that can't be had here): a plain grey canvas that draws
// its overlays and places its child views at their projected points; a tap goes to the marker overlays.
package com.amap.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

public class MapView extends ViewGroup {

	/** A child's size and the point it stands at. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
		}
	}

	int zoom = 10;
	GeoPoint center;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * The argument is ignored in this stub. The real view shows or hides its zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** The centre: where the controller moved it, else the first child's point, else 0,0. */
	GeoPoint getMapCenter() {
		if (center == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getLayoutParams() instanceof LayoutParams) {
					return ((LayoutParams) getChildAt(i).getLayoutParams()).point;
				}
			}
			return new GeoPoint(0, 0);
		}
		return center;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof LayoutParams)) {
				continue;
			}
			Point p = projection.toPixels(((LayoutParams) child.getLayoutParams()).point, null);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (Overlay overlay : overlays) {
				if (overlay instanceof ItemizedOverlay) {
					((ItemizedOverlay<?>) overlay).onTap((int) event.getX(), (int) event.getY(), this);
				}
			}
			invalidate();
		}
		return true;
	}
}
