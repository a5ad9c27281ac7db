/*
 * Map overlay that draws two markers on a MapView. The first is the meeting place, read from
 * MeetingMap's static bar fields and drawn with a shadow and an info box for name, street and
 * phone. The second is the user's own position, drawn as a plain icon. Bitmaps and paints are
 * built once in the constructor. Each draw pass calls drawMarker twice, and drawMarker projects
 * the geographic point to pixels, then draws either the shadow or the bubble depending on the
 * pass.
 */
package fr.MileRix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

final class MeetingMapOverlay
extends
  Overlay
{
  private Bitmap shadowBitmap;
  private Bitmap bubbleBitmap;
  private Bitmap myPosBitmap;
  private Paint linePaint;
  private Paint fillPaint;
  private Paint boxPaint;
  private Paint borderPaint;
  private Paint textPaint;
  private MapView mapView;
  private MeetingMap map;
  
  public MeetingMapOverlay(
    MeetingMap meetingMapRef,
    MapView mapViewRef) {
  	
    map = meetingMapRef;
    mapView = mapViewRef;
    bubbleBitmap = BitmapFactory
    .decodeResource(
      mapView.getResources(),
      R.drawable.bubble);
    myPosBitmap = BitmapFactory
    .decodeResource(
      mapView.getResources(),
      R.drawable.mypos);
    shadowBitmap = BitmapFactory
    .decodeResource(
      mapView.getResources(),
      R.drawable.shadow);
    linePaint =
        new Paint();
    linePaint
    .setARGB(255, 0, 0, 255);
    fillPaint =
        new Paint();
    fillPaint
    .setARGB(30, 0, 0, 255);
    // The box fill is dark gray at alpha 225 of 255, so the map shows faintly through it. The
    // white two-pixel stroke paint draws the box border, and the white text paint draws its lines.
    boxPaint =
        new Paint();
    boxPaint
    .setARGB(
        225,
        75, 75, 75);
    boxPaint.setAntiAlias(true);
    borderPaint =
        new Paint();
    borderPaint
    .setARGB(
        255,
        255, 255, 255);
    borderPaint
    .setAntiAlias(true);
    borderPaint
    .setStyle(
        Paint.Style.STROKE);
    borderPaint
    .setStrokeWidth(2);
    textPaint =
        new Paint();
    textPaint
    .setARGB(
        255,
        255, 255, 255);
    textPaint
    .setAntiAlias(true);
  }
  
  /**
   * Draws one marker at thePoint. On the shadow pass only theShadow is drawn, with its bottom-left
   * corner on the point. Otherwise theBubble is centered horizontally on the point, and when
   * bubbleSelected is true an info box is stacked above it.
   */
  private void drawMarker(
    Canvas canvas,
    boolean isShadow,
    Bitmap theBubble,
    Bitmap theShadow,
    GeoPoint thePoint,
    boolean bubbleSelected) {
  	
    // The projection maps the geographic point to screen pixels for the current zoom and pan, so
    // the position is recomputed on every draw.
    Point point =
        mapView
        .getProjection()
        .toPixels(
            thePoint, null);
    final int x = point.x;
    final int y = point.y;
    
    if (isShadow)
      canvas.drawBitmap(theShadow,
          x,
          y
          - theShadow
          .getHeight(), null);
    else {
      // An unselected bubble is centered on the point vertically, while a selected one has its
      // bottom edge on the point. Example: a 40×40 bubble at (100, 200) is drawn from (80, 180)
      // when unselected or from (80, 160) when selected.
      canvas
      .drawBitmap(
        theBubble,
        x
        - (theBubble
            .getWidth() / 2),
        y
        - (!bubbleSelected ? theBubble
            .getHeight() / 2
            : theBubble
            .getHeight()),
        null);
      if (bubbleSelected) {
        // Extra height for each optional text line
        int height = 0;
        if (!MeetingMap.barStreetAddress.equals(""))
          height += 25;
        if (!MeetingMap.barPhoneNumbers.equals(""))
          height += 25;
        // The box is 160 by 25 + height pixels, so it is 25, 50 or 75 tall depending on how many
        // optional lines are set.
        RectF theBox =
            new RectF(
                0, 0, 160,
                25 + height);
        // The offset centers the box on x (80 is half of 160) and puts its bottom edge on the top
        // of the bubble. Example: point (100, 200), 40-pixel bubble, both lines set: the box spans
        // x 20 to 180 and y 85 to 160.
        theBox
        .offset(
            x - 80,
            y
            - theBubble
            .getHeight()
            - (25 + height));
        // The fill is drawn first and the white stroke second, on the same rounded rectangle with
        // a 5-pixel corner radius, so the border stays on top.
        canvas.drawRoundRect(
            theBox, 5, 5,
            boxPaint);
        canvas.drawRoundRect(
            theBox, 5, 5,
            borderPaint);
        // Text starts 10 pixels inside the box's left edge, and the name baseline is 15 pixels
        // below the box top.
        canvas
        .drawText(
            MeetingMap.barName,
            x
            - 80
            + 10,
            y
            - theBubble
            .getHeight()
            - (25 + height)
            + 15,
            textPaint);
        // The street baseline is 25 pixels below the name's.
        if (!MeetingMap.barStreetAddress.equals(""))
          canvas
          .drawText(
              MeetingMap.barStreetAddress,
              x
              - 80
              + 10,
              y
              - theBubble
              .getHeight()
              - (25 + height)
              + 15
              + 25,
              textPaint);
        // The phone baseline is always 50 pixels below the name's, whether or not a street line is
        // present.
        if (!MeetingMap.barPhoneNumbers.equals(""))
          canvas
          .drawText(
              MeetingMap.barPhoneNumbers,
              x
              - 80
              + 10,
              y
              - theBubble
              .getHeight()
              - (25 + height)
              + 15
              + 50,
              textPaint);
      }
    }
  }
  
  @Override
  public void draw(
    Canvas canvas,
    MapView mapView,
    boolean isShadow) {
  	
    super.draw(
        canvas, mapView,
        isShadow);

    // The meeting marker follows the pass flag: the shadow pass draws its shadow, and the other
    // pass draws the selected bubble with its info box.
    drawMarker(canvas, isShadow,
        bubbleBitmap, shadowBitmap,
        new GeoPoint(
            MeetingMap.barLatitude,
            MeetingMap.barLongitude), true);
    // The user marker always passes false for isShadow, so its icon is drawn in both passes and
    // the null shadow bitmap is never reached. It is drawn after the meeting marker, so it lies on
    // top.
    drawMarker(canvas, false,
        myPosBitmap, null,
        new GeoPoint(
            MeetingMap.userLatitude,
            MeetingMap.userLongitude), false);
  }
}
