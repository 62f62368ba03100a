/*
 * Shows a map image, marks one position on it and reports which building a finished tap lands on.
 * The clean bitmap is captured once in the constructor, and drawPoint always draws on a fresh copy
 * of it, so only the latest point is visible. The building list starts empty and only
 * initDataBuildings fills it and sets the listener, so until it runs, taps report nothing.
 * onTouchEvent turns a released tap from view coordinates into map pixels by inverting the image
 * matrix, then tests the building rectangles in list order.
 */
package customapp.com.custommobileapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TouchImageView extends ImageView {

    /**
     * Receives the first building whose area holds a released tap.
     */
    public interface OnGetInfoByBuildings {
        void onInfo(BuildingInfo buildingInfo);
    }

    /**
     * Measured in map pixels, because the circle is drawn on the bitmap, not on the view.
     */
    private static final float POINT_RADIUS = 8;

    private OnGetInfoByBuildings onGetInfoByBuildings;
    private List<BuildingInfo> buildings = new ArrayList<>();
    // The clean map from the layout, which each drawn point starts from
    private Bitmap map;
    private Paint paintPoint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast in getCurrentMapBitmap needs a bitmap image to be set by this point; a null or
        // non-bitmap drawable makes it throw.
        map = getCurrentMapBitmap();
        paintPoint.setColor(Color.RED);
    }

    public void initDataBuildings(OnGetInfoByBuildings onGetInfoByBuildings) {
        this.onGetInfoByBuildings = onGetInfoByBuildings;
        // Rectangles are left, top, right, bottom in map pixels: this one spans x 40 to 200 and y
        // 40 to 160. Each call appends both buildings again, and lookups stop at the first match.
        buildings.add(new BuildingInfo("Galería Central", new Rect(40, 40, 200, 160),
                Arrays.asList("Pisos: 6", "Tiendas: 120", "Horario: 9:00 - 20:00")));
        buildings.add(new BuildingInfo("Centro Comercial Sur", new Rect(320, 220, 520, 360),
                Arrays.asList("Pisos: 4", "Tiendas: 80")));
    }

    public Bitmap getCurrentMapBitmap() {
        // Once drawPoint has run, this returns the marked copy, not the clean map.
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }

    /**
     * Shows the map with the user's point at x, y in map pixels; the previous point goes.
     */
    public void drawPoint(double x, double y) {
        // Copying the clean map erases the previous point; the copy must be mutable for a Canvas
        // to draw on it.
        Bitmap bitmap = map.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bitmap).drawCircle((float) x, (float) y, POINT_RADIUS, paintPoint);
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // From view coordinates to map pixels, however the map is scaled on screen
            float[] point = {event.getX(), event.getY()};
            Matrix toMap = new Matrix();
            // With the map drawn at scale 2 and no offset, a tap at view (90, 90) maps back to map
            // pixel (45, 45), inside Galería Central.
            getImageMatrix().invert(toMap);
            toMap.mapPoints(point);
            for (BuildingInfo building : buildings) {
                // Rect.contains counts the left and top edges but not the right and bottom ones;
                // the int casts drop the fraction.
                if (building.getArea().contains((int) point[0], (int) point[1])) {
                    onGetInfoByBuildings.onInfo(building);
                    // Only the first matching building is reported, even if rectangles overlap.
                    break;
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the view receiving the
        // gesture, so the ACTION_UP that does the lookup arrives.
        return true;
    }
}
