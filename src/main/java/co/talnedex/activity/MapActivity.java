/*
 * Runs the main map screen. onCreate checks Play services, asks for fine location, builds the
 * search, ruler and track panels and requests the map asynchronously. onMapReady then sets up the
 * GoogleMap and attaches camera, marker, info-window and map-click listeners, which forward
 * positions and marker actions to sdk and mapController. The location permission goes through
 * MPermissions with request code 1, and a grant leads to startLocationUpdates, whose main-looper
 * callback keeps the location field and mapController current. Users who are not pro also get the
 * consent request, which sets adsAllowed once ads may be requested, and onDestroy releases the
 * controller and stops location updates.
 */
package co.talnedex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.app.ActivityCompat;

import co.findship.TalneDex.R;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.SDKMessage;
import co.talnedex.sdk.type.MarkerInfo;
import co.talnedex.sdk.type.SdkMenuList;
import co.talnedex.sdk.type.SdkPoint;
import co.talnedex.sdk.type.SdkShip;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import app.map2.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.zhy.m.permission.MPermissions;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.activity.AdBannerActivity;
import app.ui2.AdManager;
import app.ui2.RulerPanel;
import app.ui2.SearchPanel;
import app.ui2.TrackPanel;

public class MapActivity extends AdBannerActivity implements OnMapReadyCallback {
    private static final String TAG = "MapActivity";

    /**
     * Returning null from getInfoWindow keeps the default window frame. getInfoContents fills that
     * frame with the marker's title in bold black above its snippet in gray.
     */
    public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
            Context context = MapActivity.this;

            LinearLayout infoWindow = new LinearLayout(context);
            infoWindow.setOrientation(LinearLayout.VERTICAL);

            TextView titleView = new TextView(context);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.START);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setText(marker.getTitle());

            TextView snippetView = new TextView(context);
            snippetView.setTextColor(Color.GRAY);
            snippetView.setText(marker.getSnippet());

            infoWindow.addView(titleView);
            infoWindow.addView(snippetView);

            return infoWindow;
        }
    }

    /**
     * Only the end of a drag is handled. When the dropped marker maps to a RULERPOINT, its mapID
     * is passed to sdk.RulerDragMarker. Drag starts, intermediate moves and markers that
     * mapController cannot turn into a MarkerInfo are ignored.
     */
    public class MarkerDragListener implements GoogleMap.OnMarkerDragListener {
        @Override
        public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
            MarkerInfo markerInfo = mapController.toMarkerInfo(marker);
            if (markerInfo != null && markerInfo.type.equals("RULERPOINT")) {
                sdk.RulerDragMarker(markerInfo.mapID);
            }
        }

        @Override
        public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) { }

        @Override
        public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) { }
    }

    /**
     * Holds the last fix delivered by the location callback. It stays null until the first update,
     * and until then centerOnLocation does nothing.
     */
    public Location location;

    /**
     * Starts false, and in this class it is only ever set to true by allowAds.
     */
    public final AtomicBoolean adsAllowed = new AtomicBoolean(false);
    public ConsentInformation consentInformation;
    /**
     * Created lazily by startLocationUpdates, so a non-null value means updates were already
     * requested. onDestroy uses it to remove locationCallback.
     */
    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;
    public MapScaleView scaleView;
    public RulerPanel rulerPanel;
    public SearchPanel searchPanel;
    public TextView tipView;
    public TrackPanel trackPanel;

    /**
     * Null until onMapReady runs, so centerOnLocation and startLocationUpdates check it before
     * use.
     */
    public com.google.android.gms.maps.GoogleMap map;
    /**
     * Set by the camera-idle listener after the first idle and never cleared here.
     */
    public boolean cameraIdled = false;

    /**
     * Must run after setContentView, because it looks up the four buttons in the inflated layout.
     * The locate button centers the map only when the permission is already held. Otherwise
     * ensureLocationPermission starts a request and that tap does nothing more.
     */
    public final void setupButtons() {
        final View btnLocate = findViewById(R.id.locate);
        final View btnFleet = findViewById(R.id.fleet);
        final View btnRuler = findViewById(R.id.ruler);
        final View btnSettings = findViewById(R.id.settings);

        btnLocate.setOnClickListener(v -> {
            if (ensureLocationPermission()) {
                centerOnLocation();
            }
        });
        btnFleet.setOnClickListener(v -> startActivity(new Intent(this, FleetActivity.class)));
        btnRuler.setOnClickListener(v -> SDKInterface.GetInstance().RulerClick());
        btnSettings.setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    /**
     * getAndSet is used only to set the flag; the old value is dropped, so repeated calls just
     * leave it true.
     */
    public final void allowAds() {
        adsAllowed.getAndSet(true);
    }

    /**
     * Animates to the last known fix at zoom 12. Does nothing before the first location update or
     * before the map is ready.
     */
    public final void centerOnLocation() {
        if (location != null && map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12.0f));
        }
    }

    /**
     * The client and its callback are registered only while locationClient is null. Later calls
     * only repeat map.setMyLocationEnabled(true). The builder takes 8000 ms as its interval.
     */
    public final void startLocationUpdates() {
        try {
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
            if (locationClient == null) {
                locationClient = LocationServices.getFusedLocationProviderClient(this);
                LocationRequest locationRequest = new LocationRequest.Builder(8000L)
                        .setMinUpdateIntervalMillis(5000L)
                        .setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY).build();
                // Callbacks run on the main looper, so location and mapController.setLocation are
                // only touched on the UI thread.
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        location = locationResult.getLastLocation();
                        mapController.setLocation(location);
                    }
                };
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // location permission not granted
        }
    }

    /**
     * A denial is only logged. The locate button will ask for the permission again through
     * ensureLocationPermission.
     */
    public void onLocationDenied() {
        Log.d(TAG, "requestLocationFailed");
    }

    /**
     * Reached through the permission proxy for request code 1. Starts fused location updates once
     * access is granted.
     */
    public void onLocationGranted() {
        Log.d(TAG, "requestLocationSuccess");
        startLocationUpdates();
    }

    /**
     * Pops up the SDK's ship menu at the marker's screen point, with a rectangle of the marker's
     * width and height at the origin. The float px, py, width and height are cast to int, so a px
     * of 120.9 becomes 120. The callback dispatches on the item id, ignores ids other than 0 to 3,
     * and returns true for every choice.
     */
    public final void showMarkerMenu(final MarkerInfo mark) {
        Rect rect = new Rect(0, 0, (int)mark.width, (int)mark.height);
        Point pt = new Point((int)mark.px, (int)mark.py);
        SdkMenuList menu = sdk.GetShipMapMenu();
        showPopupMenuAtPoint(searchPanel.getView(), rect, pt, menu, (which, item) -> {
            int id = item.getId();
            switch (id) {
                case 2: { // ship history
                    startActivity(new Intent(this, ShipActivity.class));
                } break;
                case 3: { // ship web page
                    SdkShip shipInfo = sdk.GetShipInfo();
                    // Ships without a url get no web screen. Otherwise the display name, url and
                    // agent all go to WebActivity as extras.
                    if (shipInfo.url != null) {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("title", shipInfo.displayName).
                                putExtra("url", shipInfo.url).putExtra("urlAgent", shipInfo.urlAgent);
                        startActivity(intent);
                    }
                } break;
                case 1: { // toggle track
                    // The new visibility is the opposite of what the SDK reports now, so two taps
                    // restore the original state.
                    trackPanel.setTrackVisible(!sdk.ShipShowingTrack());
                } break;
                case 0: { // cancel
                    mapController.reset();
                } break;
            }
            return true;
        });
    }

    /**
     * Needs the three panels to exist first; onCreate calls it right after constructing them.
     */
    public void setupPanels() {
        searchPanel.updateHints();
        rulerPanel.refresh();
        trackPanel.update();
    }

    // region Check permission
    public final void requestLocationPermission() {
        // Asks only when the permission is missing. The answer comes back through
        // onRequestPermissionsResult and the proxy with request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MPermissions.requestPermissions(this, 1, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * When the permission is already held, starts updates and returns true. Otherwise requests it
     * with the same code 1 and returns false, leaving any later start to onLocationGranted.
     */
    public final boolean ensureLocationPermission() {
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
            return true;
        }
        MPermissions.requestPermissions(this, 1, Manifest.permission.ACCESS_FINE_LOCATION);
        return false;
    }

    /**
     * On any result other than SUCCESS, shows the Play services error dialog with request code 1
     * and finishes the activity when that dialog is dismissed. A false return therefore tells the
     * caller to stop setting up.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability av = GoogleApiAvailability.getInstance();
        int code = av.isGooglePlayServicesAvailable(this);
        if (code == ConnectionResult.SUCCESS) {
            return true;
        }
        Dialog dialog = av.getErrorDialog(this, code, 1);
        dialog.setOnDismissListener(dialog1 -> MapActivity.this.finish());
        dialog.show();
        return false;
    }
    // endregion

    public final void requestConsent() {
        // Asks the User Messaging Platform for fresh consent info. When it arrives, the consent
        // form is shown if one is required. After the form closes or fails, ads are allowed if
        // consent now permits them. Errors in either step are only logged in the form "code:
        // message".
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this,
                        loadAndShowError -> {
                            if (loadAndShowError != null) {
                                Log.w(
                                        TAG,
                                        String.format(
                                                "%s: %s",
                                                loadAndShowError.getErrorCode(),
                                                loadAndShowError.getMessage()));
                            }

                            if (consentInformation.canRequestAds()) {
                                allowAds();
                            }
                        }),
                requestConsentError -> Log.w(
                        TAG,
                        String.format(
                                "%s: %s",
                                requestConsentError.getErrorCode(),
                                requestConsentError.getMessage())));

        // Also checked right away, so consent stored from an earlier session can allow ads without
        // waiting for the asynchronous update.
        if (consentInformation.canRequestAds()) {
            allowAds();
        }
    }

    /**
     * Runs once the fragment's map is ready. It sets the map fields and options, then attaches the
     * listeners.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        map = googleMap;
        map.setBuildingsEnabled(false);
        map.setIndoorEnabled(false);
        map.getUiSettings().c(false);
        map.getUiSettings().a(false);
        map.getUiSettings().b(false);
        map.getUiSettings().e(true);
        map.getUiSettings().d(false);

        // The map can arrive after permission was granted, so updates start here too.
        // startLocationUpdates also calls map.setMyLocationEnabled(true), which needs map to be set.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }

        // Stays true after the first idle event.
        map.setOnCameraIdleListener(() -> cameraIdled = true);

        // Does nothing until the SDK reports its map ready. After that, the scale view gets the
        // zoom and center latitude. The visible bounds go to MAP_BOUNDS as southwest longitude,
        // southwest latitude, northeast longitude, northeast latitude, then zoom. For example:
        // 120.000000,30.000000,122.000000,32.000000,8.500000. Locale.ENGLISH keeps the dot as the
        // decimal separator on every device.
        map.setOnCameraMoveListener(() -> {
            if (!sdk.IsMapReady()) {
                // not ready
                return;
            }

            CameraPosition position = map.getCameraPosition();
            scaleView.update(position.zoom, position.target.latitude);
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            String body = String.format(
                    Locale.ENGLISH,
                    "%f,%f,%f,%f,%f",
                    bounds.southwest.longitude, bounds.southwest.latitude,
                    bounds.northeast.longitude, bounds.northeast.latitude, position.zoom);
            sdk.SetParam("MAP_BOUNDS", body);
        });

        map.setInfoWindowAdapter(new InfoWindowAdapter());

        map.setOnMarkerDragListener(new MarkerDragListener());

        // Classifies the marker first. isNoType holds when mapController returns no MarkerInfo or
        // its type is null. The ship types are SHIP, SHIPLABEL, CURRSHIPLABEL and FLEETSHIPLABEL.
        // Every path returns true, which stops the map's default marker click handling.
        map.setOnMarkerClickListener(marker -> {
            MarkerInfo markerInfo = mapController.toMarkerInfo(marker);
            boolean isNoType = !(markerInfo != null && markerInfo.type != null);
            boolean isShipType = !(isNoType) && (markerInfo.type.equals("SHIP") ||
                    markerInfo.type.equals("SHIPLABEL") ||
                    markerInfo.type.equals("CURRSHIPLABEL") || markerInfo.type.equals("FLEETSHIPLABEL"));
            Log.d(TAG, "OnMarkerClick:" + ((isNoType)? "noType" : markerInfo.type + "," + markerInfo.objID));
            LatLng pos = marker.getPosition();
            SdkPoint point = new SdkPoint();
            // x takes pos.longitude and y takes pos.latitude, the same order as the map-click handler below.
            point.x = (float)pos.longitude;
            point.y = (float)pos.latitude;

            // While the ruler is open, any marker except a ruler point acts as a map click at its
            // position. Ship markers pass their objID and others pass 0. Ruler points fall through
            // so their info window can open.
            if ((sdk.RulerIsOpen() && !(!isNoType && markerInfo.type.equals("RULERPOINT")))) {
                sdk.ClickMap(point, isShipType ? Integer.parseInt(markerInfo.objID) : 0);
                return true;
            }

            if (!isNoType) {
                if (isShipType) {
                    int objID = Integer.parseInt(markerInfo.objID);
                    // The ship is made current first. Labels for the current or a fleet ship
                    // always open the menu. SHIP and SHIPLABEL markers open it only when the ship
                    // info's timeDesc does not contain N/A.
                    sdk.SetCurrShip(objID, false);

                    if (markerInfo.type.equals("CURRSHIPLABEL") ||
                            markerInfo.type.equals("FLEETSHIPLABEL")) {
                        showMarkerMenu(markerInfo);
                    } else if ((markerInfo.type.equals("SHIP") || markerInfo.type.equals("SHIPLABEL"))
                            && !(sdk.GetShipInfo().timeDesc.contains("N/A"))) {
                        showMarkerMenu(markerInfo);
                    }
                } else {
                    boolean res = false;
                    // MILE, TRACK and RULERPOINT markers open their info window, drawn by
                    // InfoWindowAdapter; any other type does nothing.
                    switch (markerInfo.type) {
                        case "MILE":
                        case "TRACK":
                        case "RULERPOINT":
                            marker.showInfoWindow();
                            res = true;
                            break;
                        default:
                            break;
                    }

                    if (res) {
                        return true;
                    }
                }
            }

            return true;
        });

        // Tapping an open ruler-point info window closes it; windows of other markers stay open.
        map.setOnInfoWindowClickListener(marker -> {
            MarkerInfo markerInfo = mapController.toMarkerInfo(marker);
            if (markerInfo != null && markerInfo.type != null && markerInfo.type.equals("RULERPOINT")) {
                marker.hideInfoWindow();
            }
        });

        map.setOnInfoWindowCloseListener(marker -> {

        });
        // A tap on empty map turns off selection in mapController and forwards the position to the
        // SDK with object id 0.
        map.setOnMapClickListener(latLng -> {
            mapController.setSelectionEnabled(false);
            SdkPoint point = new SdkPoint();
            point.x = (float)latLng.longitude;
            point.y = (float)latLng.latitude;
            sdk.ClickMap(point, 0);
        });

        // The map is handed to mapController only after all listeners are attached.
        mapController.init(map, tipView, scaleView, trackPanel.getView());
    }

    /**
     * Order matters here. If checkPlayServices fails, setup stops because the activity is
     * finishing. setContentView must come before the view lookups and setupButtons, and the panels
     * must exist before setupPanels. getMapAsync delivers onMapReady later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        if (!checkPlayServices()) {
            return;
        }

        setContentView(R.layout.main);

        // A grant can arrive before onMapReady. In that case startLocationUpdates registers the
        // client but skips setMyLocationEnabled, and onMapReady's call enables it without
        // registering again.
        requestLocationPermission();

        tipView = findViewById(R.id.mapTip);
        scaleView = findViewById(R.id.scaleView);
        searchPanel = new SearchPanel(this);
        rulerPanel = new RulerPanel(this);
        trackPanel = new TrackPanel(this);

        setupButtons();
        setupPanels();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);

        mapController.setMapActivity(this);

        // consent
        if (!mapController.isPro()) {
            // The consent and ad setup below run only while the user is not pro.
            requestConsent();
            setAdAllowed(true);
            AdManager.createPopupManager(this);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the controller. If updates were ever requested, it also removes the callback so
        // the fused client stops delivering to this activity.
        super.onDestroy();
        mapController.release();
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions routes the result to the proxy, which calls onLocationGranted or
        // onLocationDenied for code 1.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Matches msg.what against SDKMessage ordinals. The two show messages carry a Boolean
     * visibility in msg.obj, and the ruler update message reloads the ruler info. Any other
     * message is ignored.
     */
    @Override
    public void onHandlerMessage(Message msg) {
        if (msg.what == SDKMessage.kSearchShowPanel.ordinal()) {
            searchPanel.setSearchVisible((Boolean)msg.obj);
        } else if (msg.what == SDKMessage.kRulerShowPanel.ordinal()) {
            rulerPanel.setLayoutVisible((Boolean)msg.obj);
        } else if (msg.what == SDKMessage.kRulerUpdatePanel.ordinal()) {
            rulerPanel.loadRulerInfo();
        }
    }
}
