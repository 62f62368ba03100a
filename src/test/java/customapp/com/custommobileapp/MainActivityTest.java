/*
 * Robolectric tests that run MainActivity and check startup, the location permission flow, the
 * point drawn for each GPS fix and the dialog a building tap opens. Every test calls start first,
 * which grants or withholds both location permissions, sets the activity up, drains the main
 * looper and finds the map view. gps, fix and tap all use the activity start made. fix and tap
 * feed a simulated location or a down/up touch pair, then drain the looper so the activity has
 * reacted before the asserts.
 */
package customapp.com.custommobileapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Native graphics make bitmaps hold real pixels, which the sameAs and getPixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * assertArrayEquals is order-sensitive, so the activity must request the permissions in this
     * order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TouchImageView map;

    private void start(boolean granted) {
        if (granted) {
            // Granting comes before the activity is built, so the permissions are already in place
            // while setup runs its lifecycle.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Drains work posted during setup before the test looks at the views.
        ShadowLooper.idleMainLooper();
        map = activity.findViewById(R.id.imageViewTouch);
    }

    private ShadowLocationManager gps() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void appStartsUnderGamarraAppAndShowsTheMap() {
        start(true);
        assertTrue(activity.getApplication() instanceof GamarraApp);
        assertTrue(activity.isResumed());
        // At startup, before any fix, the view must hold exactly the unmarked map resource, pixel
        // for pixel.
        assertTrue(map.getCurrentMapBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.map)));
    }

    @Test
    public void locationUpdatesStartOnlyWithBothPermissions() {
        start(false);
        assertEquals(9812, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(gps().getRequestLocationUpdateListeners().isEmpty());
        // Only the first permission is denied (0 is PERMISSION_GRANTED), and that alone must
        // produce the not-granted log line.
        activity.onRequestPermissionsResult(9812, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("onRequestPermissionsResult: not granted")));

        // A second start builds a new activity with permissions granted, and gps now reads that
        // activity's location manager.
        start(true);
        assertEquals(1, gps().getRequestLocationUpdateListeners().size());
        // Pausing must drop the listener, and resuming must add back exactly one, never a
        // duplicate.
        controller.pause();
        assertTrue(gps().getRequestLocationUpdateListeners().isEmpty());
        controller.resume();
        assertEquals(1, gps().getRequestLocationUpdateListeners().size());
    }

    @Test
    public void eachFixMovesThePoint() {
        start(true);
        Bitmap clean = map.getCurrentMapBitmap();
        int w = clean.getWidth(), h = clean.getHeight();
        // The midpoint of the two corner coordinates must land on the centre pixel, which the
        // point then paints pure red.
        fix(-12.066875, -77.01472); // the corners' midpoint
        assertEquals(Color.RED, map.getCurrentMapBitmap().getPixel(w / 2, h / 2));
        fix(-12.0608, -77.010697); // corner 1
        // The centre pixel going back to its clean value shows the earlier point was erased, not
        // kept.
        assertEquals(clean.getPixel(w / 2, h / 2), map.getCurrentMapBitmap().getPixel(w / 2, h / 2));
        // The corner fix puts the point near the bottom-right edge, close enough that its radius
        // covers pixel (w - 2, h - 2).
        assertEquals(Color.RED, map.getCurrentMapBitmap().getPixel(w - 2, h - 2));
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Delivers the fix to the listeners registered with this location manager.
        gps().simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapOnABuildingOpensItsInfoAndElsewhereNothing() {
        start(true);
        // (250, 100) lies right of Galería Central (x beyond 200) and above Centro Comercial Sur
        // (y under 220), so no dialog may open.
        tap(250, 100);
        assertNull(ShadowDialog.getLatestDialog());

        // (45, 45) falls inside Galería Central's 40–200 by 40–160 rectangle.
        tap(45, 45);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Galería Central", ((TextView) dialog.findViewById(R.id.dialog_name_building)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.dialog_list_info);
        // One list row per info line; row 1 holds the second entry.
        assertEquals(3, list.getChildCount());
        assertEquals("Tiendas: 120", ((TextView) list.getChildAt(1)).getText().toString());
    }

    // A tap at map pixel x, y, put on screen through the view's image matrix
    private void tap(float x, float y) {
        float[] point = {x, y};
        // Applies the image matrix forward, the reverse of onTouchEvent's inverse mapping, so the
        // tap lands on the intended map pixel however the map is scaled.
        map.getImageMatrix().mapPoints(point);
        // ACTION_DOWN comes first, as in a real gesture, even though only the UP triggers the
        // lookup.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
        ShadowLooper.idleMainLooper();
    }
}
