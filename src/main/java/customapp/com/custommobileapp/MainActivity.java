/*
 * Shows a zoomable map image and places the device's GPS position on it. Location updates run only
 * between onResume and onPause, and only once both location permissions are held. onCreate works
 * out how many degrees one bitmap pixel covers from two fixed reference coordinates.
 * onLocationChanged uses those steps to turn each fix into pixel coordinates for the view. The
 * activity is also the view's building callback: onInfo stores the tapped building's strings in a
 * shared field and shows them in a dialog through the inner adapter.
 */
package customapp.com.custommobileapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends AppCompatActivity implements TouchImageView.OnGetInfoByBuildings, LocationListener {

    private static final String TAG = "MainActivity";

    private TouchImageView imageView;

    /**
     * First reference pair: a fix exactly here maps to the bitmap's bottom-right corner (width,
     * height) in onLocationChanged.
     */
    private double locLat1 = -12.0608;
    private double locLng1 = -77.010697;

    private double locLat2 = -12.07295;
    private double locLng2 = -77.018743;

    /**
     * Zero until onCreate sets them. onLocationChanged divides by them, which is safe because
     * onResume, where updates start, always runs after onCreate.
     */
    private double step_h;
    private double step_w;

    /**
     * Evaluated once at construction from the constants above: ratioH = 0.008046 (a longitude
     * span) and ratioW = 0.01215 (a latitude span). Both are positive because the first pair has
     * the larger values.
     */
    private double ratioH = locLng1 - locLng2;
    private double ratioW = locLat1 - locLat2;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialogInfo;

    /**
     * Shared with AdapterBuilding and null until the first onInfo call.
     */
    private List<String> buildingListInfo;

    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private int CODE_PERMISSION = 9812;

    @Override
    protected void onResume() {
        super.onResume();
        // When a permission is missing, checkPermission starts the request and returns false, so
        // no updates begin on this resume.
        if (checkPermission()) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A minimum time and distance of zero deliver every GPS fix.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the screen is away; onResume asks for them again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }


    /**
     * On API 23 and above, both fine and coarse location must be granted, otherwise both are
     * requested. Older versions grant them at install time, so the method returns true.
     */
    private boolean checkPermission() {
        Log.d(TAG, "checkPermission: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "checkPermission: not granted");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, CODE_PERMISSION);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is inspected and only logged. Updates still begin only when
        // onResume next calls checkPermission.
        if (requestCode == CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: granted");
            } else {
                Log.d(TAG, "onRequestPermissionsResult: not granted");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imageView = findViewById(R.id.imageViewTouch);
        // Hands this activity to the view, which implements its OnGetInfoByBuildings callback.
        imageView.initDataBuildings(this);

        Log.d(TAG, "onCreate: size map:h " + imageView.getCurrentMapBitmap().getHeight()
                + " w:" + imageView.getCurrentMapBitmap().getWidth());
        Log.d(TAG, "onCreate: h ratio: " + ratioH);
        Log.d(TAG, "onCreate: w ratio: " + ratioW);
        Log.d(TAG, "onCreate: ___");
        // Degrees of coordinate per map pixel
        step_h = ratioH / imageView.getCurrentMapBitmap().getHeight();
        // For example, a bitmap 1215 px wide gives step_w = 0.01215 / 1215 = 0.00001 degrees per
        // pixel.
        step_w = ratioW / imageView.getCurrentMapBitmap().getWidth();
        Log.d(TAG, "onCreate: w : " + step_w);
        Log.d(TAG, "onCreate: h : " + step_h);
    }

    @Override
    public void onInfo(BuildingInfo buildingInfo) {

        // A new builder and dialog are made on every tap.
        dialogBuilder = new AlertDialog.Builder(this);
        // The adapter reads this field directly, so it must be set before the adapter is attached.
        buildingListInfo = buildingInfo.getListInfo();
        Log.d(TAG, "onInfo: size " + buildingListInfo.size());
        for (int i = 0; i < buildingListInfo.size(); i++) {
            Log.d(TAG, "onInfo: " + buildingListInfo.get(i).toString());
        }

        // A null root is passed because the dialog supplies the parent when setView attaches the
        // layout.
        View viewDialog = getLayoutInflater().inflate(R.layout.dialog_info_building, null);
        TextView buildingName = viewDialog.findViewById(R.id.dialog_name_building);
        RecyclerView listInfo = viewDialog.findViewById(R.id.dialog_list_info);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listInfo.setLayoutManager(mLayoutManager);
        listInfo.setAdapter(new AdapterBuilding());

        buildingName.setText(buildingInfo.getBuildingName());

        dialogBuilder.setView(viewDialog);
        dialogInfo = dialogBuilder.create();
        dialogInfo.show();

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: lat:" + location.getLatitude());
        Log.d(TAG, "onLocationChanged: lng:" + location.getLongitude());
        Log.d(TAG, "onLocationChanged: _---");

        Log.d(TAG, "onLocationChanged: pix W: " + (locLat1 - location.getLatitude()) * step_w);
        Log.d(TAG, "onLocationChanged: pix H: " + (locLng1 - location.getLongitude()) * step_h);
        Log.d(TAG, "onLocationChanged: __");

        // The distance from the first reference point in degrees, divided by the step, is
        // subtracted from the bitmap size. With step_w = 0.00001 and width 1215, latitude -12.0658
        // gives 0.005 / 0.00001 = 500, so x = 1215 - 500 = 715.
        imageView.drawPoint(imageView.getCurrentMapBitmap().getWidth() - (locLat1 - location.getLatitude()) / step_w,
                imageView.getCurrentMapBitmap().getHeight() - (locLng1 - location.getLongitude()) / step_h);
    }

    /**
     * The provider callbacks do nothing, so turning GPS off or on does not change what is drawn.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Holds no list of its own: item count and contents come from the activity's buildingListInfo,
     * as it stands at each call.
     */
    public class AdapterBuilding extends RecyclerView.Adapter<AdapterBuilding.ViewHolderBuilding> {

        @Override
        public ViewHolderBuilding onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View view = LayoutInflater
                    .from(getApplicationContext())
                    .inflate(R.layout.recycler_dialog_item, parent, false);
            return new ViewHolderBuilding(view);
        }

        @Override
        public void onBindViewHolder(ViewHolderBuilding holder, int position) {
            // The position is always below getItemCount, which reads the same list.
            holder.info.setText(buildingListInfo.get(position));
        }

        @Override
        public int getItemCount() {
            return buildingListInfo.size();
        }

        public class ViewHolderBuilding extends RecyclerView.ViewHolder {

            public TextView info;

            public ViewHolderBuilding(View itemView) {
                super(itemView);
                info = itemView.findViewById(R.id.item);
            }
        }
    }

}
