/*
 * Draws each non-null entry of the static FullMap.people array as a bubble marker on a Google
 * MapView, with a separate bubble for donors and one for FullMap.selectedPerson, whose label is
 * drawn in a rounded box above its marker. Tapping picks the first person whose marker covers the
 * tap and stores it in FullMap.selectedPerson, which the next draw reads. It then posts a task
 * half a second later to open or close the map menu. Both methods read and write this static state
 * shared with FullMap directly.
 */
package fr.MileRix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

final class FullMapOverlay extends Overlay {      

	/**
	 * Package-visible, so classes in this package that hold the overlay, such as the posted menu
	 * tasks, can reach the owning screen.
	 */
	final FullMap map;

    /**
     * The view given at construction; draw and onTap use its projection rather than the MapView
     * passed to them.
     */
    private MapView mapView;
    
    private Bitmap bubbleBitmap;
    private Bitmap donateBubbleBitmap;
    private Bitmap selectedBubbleBitmap;
    private Paint labelBackgroundPaint;
    private Paint labelBorderPaint;
    private Paint circlePaint;
    private Paint linePaint;
    private Paint labelTextPaint;

    public FullMapOverlay(FullMap map, MapView mapView) {
    	super();

    	this.map = map;
    	this.mapView = mapView;
        // Marker images are decoded once here and reused on every draw.
        bubbleBitmap = BitmapFactory.decodeResource(this.mapView.getResources(), R.drawable.bubble);
        donateBubbleBitmap = BitmapFactory.decodeResource(this.mapView.getResources(), R.drawable.bubble_donate);
        selectedBubbleBitmap = BitmapFactory.decodeResource(this.mapView.getResources(), R.drawable.bubble_selected);
        
        linePaint = new Paint();
        linePaint.setARGB(255, 0, 0, 255);
        circlePaint = new Paint();
        circlePaint.setARGB(30, 0, 0, 255);
        // Label box: a mostly opaque grey fill (alpha 225 of 255), then a 2 px white outline over
        // it, then white text.
        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setARGB(225, 75, 75, 75);
        labelBackgroundPaint.setAntiAlias(true);
        labelBorderPaint = new Paint();
        labelBorderPaint.setARGB(255, 255, 255, 255);
        labelBorderPaint.setAntiAlias(true);
        labelBorderPaint.setStyle(Paint.Style.STROKE);
        labelBorderPaint.setStrokeWidth(2);
        labelTextPaint = new Paint();
        labelTextPaint.setARGB(255, 255, 255, 255);
        labelTextPaint.setAntiAlias(true);
    }

    /**
     * Projects the point to pixels and draws the bitmap 11 px left and 33 px up from it, so the
     * point lands 11 px in from the image's left and 33 px down from its top; onTap's hit box and
     * the label position assume the same offset.
     */
    private void drawMarker(Canvas canvas, Bitmap bm, GeoPoint gp){
            Point p = mapView.getProjection().toPixels(gp, null);
            canvas.drawBitmap(bm, p.x-11, p.y-33, null);
    }

    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {

            super.draw(canvas, mapView, shadow);
            
            // The two screen corners give the visible window in microdegrees: top and left come
            // from pixel (0,0), bottom and right from the canvas size.
            GeoPoint topLeft = this.mapView.getProjection().fromPixels(0,0);
            GeoPoint bottomRight = this.mapView.getProjection().fromPixels(canvas.getWidth(),canvas.getHeight());

            int top = topLeft.getLatitudeE6();
            int bottom = bottomRight.getLatitudeE6();
            int left = topLeft.getLongitudeE6();
            int right = bottomRight.getLongitudeE6();
            // Set once a person falls inside the visible longitude range; it lets the scan stop
            // early.
            boolean entered = false;

            // Drawing happens only in the non-shadow pass, so markers are not drawn twice.
            if(!shadow){
                    if (FullMap.people != null)
                    {
                    	for (int i = 0; i < FullMap.people.length; i++)
                    		if (FullMap.people[i] != null)
                    		{
                    			GeoPoint geoPoint = new GeoPoint(FullMap.people[i].getLatitudeE6(), FullMap.people[i].getLongitudeE6());
                    			{
                    				int currentLat = geoPoint.getLatitudeE6();
                    				int currentLon = geoPoint.getLongitudeE6();
                    				// Longitude test: a normal window needs left < lon < right;
                    				// when the view crosses the 180th meridian, left > right and a
                    				// point passes if it is above left or below right. Example:
                    				// left = 170000000, right = -170000000 accepts 175000000 and
                    				// -175000000.
                    				if ((currentLon > left && currentLon < right) || (left > right && (currentLon > left || currentLon < right))) {
                    					// After a visible longitude has been seen, the first later
                    					// person outside the range ends the loop when the window
                    					// does not wrap, so every visible person is drawn only if
                    					// people is ordered by longitude.
                    					entered = true;
                    					// Accepts a latitude strictly between top and bottom, in
                    					// either order.
                    					if ((currentLat < top && currentLat > bottom)||(currentLat > top && currentLat < bottom)) {
                    						if (FullMap.people[i].isDonor() == true)
                    							drawMarker(canvas, donateBubbleBitmap, geoPoint);
                    						else
                    							drawMarker(canvas, bubbleBitmap, geoPoint);
                    					}
                    				} else if (entered && left < right)
                    					break;
                    			}
                    		}
                    }

                    // The selected person is drawn after the others, so its marker and label paint
                    // over them, and it skips the visibility test.
                    if (FullMap.selectedPerson != null)
                    {
                    	GeoPoint geo = new GeoPoint(FullMap.selectedPerson.getLatitudeE6(), FullMap.selectedPerson.getLongitudeE6());

                    	drawMarker(canvas, selectedBubbleBitmap, geo);

                    	// paint the label
                    	String radarLabel = FullMap.selectedPerson.getLabel();

                    	Point p = this.mapView.getProjection().toPixels(geo, null);
                    	int x = p.x;
                    	int y = p.y - 33;
                    	// About 8 px per character plus 5, with a 35 px minimum: a 10-character
                    	// label gives 85 px, while a 3-character one gives 29, raised to 35.
                    	int boxWidth = radarLabel.length() * 8 + 5;
                    	if (boxWidth < 35)
                    		boxWidth = 35;
                    	int boxHeight = 27;                    	
                    	RectF r = new RectF(0, 0, boxWidth, boxHeight);
                    	// Centres the box on the marker; y starts at p.y - 33 and loses the 27 px
                    	// height, so the box's bottom edge sits at the top of the marker image.
                    	x = x - (boxWidth / 2);
                    	y = y - 27;
                    	r.offset(x, y);
                    	// Fill first, then outline, so the fill doesn't cover the border.
                    	canvas.drawRoundRect(r, 5, 5, labelBackgroundPaint);
                    	canvas.drawRoundRect(r, 5, 5, labelBorderPaint);

                    	// The text starts 10 px in from the box's left edge, with its baseline 15
                    	// px below the box top.
                    	canvas.drawText(radarLabel, x + 10, y + 15, labelTextPaint);
                    }
            }
    }

    public final boolean onTap(GeoPoint p, MapView mapView) {
    	Point aim = this.mapView.getProjection().toPixels(p, null);

    	// Cleared before the search, so a tap away from every marker deselects.
    	FullMap.selectedPerson = null;

    	if (FullMap.people != null)
    	{
    		for (int i = 0; i < FullMap.people.length; i++)
    		{
    			if (FullMap.people[i] != null)
    			{
    				GeoPoint geo = new GeoPoint(FullMap.people[i].getLatitudeE6(), FullMap.people[i].getLongitudeE6());

    				Point pointA = this.mapView.getProjection().toPixels(geo, null);
    				// The hit box matches the bubble drawn by drawMarker: 15 px either side of the
    				// point, and from 37 px above it down to the point. Example: a person at (100,
    				// 200) is hit by a tap at (110, 170) but not by one at (100, 205).
    				if ((pointA.x - 15 > aim.x) || (pointA.x + 15 < aim.x) || (pointA.y - 37 > aim.y) || (pointA.y < aim.y)) continue;

    				FullMap.selectedPerson = FullMap.people[i];
    				break;
    			}
    		}

    		// The task runs half a second later on a Handler bound to the calling thread; neither
    		// task is posted when the people array is null.
    		if (FullMap.selectedPerson != null)
    			new Handler().postDelayed(new OpenMapMenuTask(this),500);
    		else
    			new Handler().postDelayed(new CloseMapMenuTask(this),500);
    	}

    	return super.onTap(p,mapView);
    }
}
