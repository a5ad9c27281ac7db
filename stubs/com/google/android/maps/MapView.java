// Stand-in for the Google Maps add-on's MapView: a plain box with no map tiles and no network. It
// draws its overlays (a shadow pass, then a normal pass) and hands a tap to each overlay as the map
// point under the finger. Written from this app's callers; not the real library.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	/** Redraws when an overlay is added or the overlays are cleared, from any thread. */
	private final List<Overlay> overlays = new ArrayList<Overlay>() {
		@Override
		public boolean add(Overlay overlay) {
			postInvalidate();
			return super.add(overlay);
		}

		@Override
		public void clear() {
			postInvalidate();
			super.clear();
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSatellite(false);
	}

	/** There are no tiles: a satellite view is a darker background. */
	public void setSatellite(boolean on) {
		setBackgroundColor(on ? Color.rgb(60, 70, 60) : Color.rgb(230, 228, 220));
	}

	/** The stand-in draws no zoom controls; the zoom is set through the controller. */
	public void setBuiltInZoomControls(boolean on) {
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Overlay[] drawn = overlays.toArray(new Overlay[0]);
		for (Overlay overlay : drawn)
			overlay.draw(canvas, this, true);
		for (Overlay overlay : drawn)
			overlay.draw(canvas, this, false);
	}

	/** A finger lifted on a clickable map is a tap on the map point under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable())
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (Overlay overlay : overlays.toArray(new Overlay[0]))
				overlay.onTap(point, this);
			invalidate();
		}
		return true;
	}
}
