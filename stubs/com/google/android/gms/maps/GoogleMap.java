/*
 * Holds the camera state (target, zoom) that camera updates, finger pans and the projection
 * delegate all read and write, and redraws its Surface after each change. A tap is routed to the
 * open info window first, then the topmost marker, then the map, and each listener setter wraps
 * the app's listener in an app.map2 relay. Unlike the real GoogleMap, it draws no map tiles, plays
 * no camera animation and has no multi-touch gestures.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IInfoWindowAdapter;
import com.google.android.gms.maps.internal.IOnCameraIdleListener;
import com.google.android.gms.maps.internal.IOnCameraMoveListener;
import com.google.android.gms.maps.internal.IOnMapClickListener;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.maps.model.internal.MarkerDelegate;

import java.util.ArrayList;
import java.util.List;

import app.map2.CameraUpdate;
import app.map2.CameraUpdateFactory;
import app.map2.FinishCallbackAdapter;
import app.map2.LatLngCallbackAdapter;
import app.map2.Projection;
import app.map2.ReadyCallbackAdapter;
import app.map2.InfoWindowCallbackAdapter;

/**
 * Stand-in for Google Maps' GoogleMap (a renderer that cannot run here). It keeps markers, polylines and a
 * camera (target and zoom), projects with Web Mercator (256 dp tiles scaled by 2^zoom) and draws them plainly on
 * its own View, which also takes taps and drags. Camera moves run through app.map2.CameraUpdateFactory and
 * CameraUpdate, screen points through app.map2.Projection, and the listeners through the app.map2 relays.
 */
public class GoogleMap {
    /**
     * The values match the real constants, but MAP_TYPE_NONE (0) and MAP_TYPE_SATELLITE (2) are
     * not declared in this stub.
     */
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface InfoWindowAdapter {
        /** The contents, framed by the map; used when getInfoWindow gives null. */
        View getInfoContents(Marker marker);

        /** The whole window, or null. */
        View getInfoWindow(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled; otherwise the map opens the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    /** A camera move carried by a CameraUpdate: a new target and zoom, or a zoom step. */
    private static final class Move {
        final LatLng target;
        final float zoom;

        Move(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    private static final ICameraUpdateFactoryDelegate MOVES = new ICameraUpdateFactoryDelegate() {
        public IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
            return ObjectWrapper.wrap(new Move(latLng, zoom));
        }

        public IObjectWrapper zoomIn() {
            return ObjectWrapper.wrap(new Move(null, 1));
        }

        public IObjectWrapper zoomOut() {
            return ObjectWrapper.wrap(new Move(null, -1));
        }
    };

    private static final float MIN_ZOOM = 2;
    /**
     * This is a fixed range, whereas the real map's maximum zoom depends on the map type and the
     * camera location.
     */
    private static final float MAX_ZOOM = 19;

    private final Surface view;
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerDelegate> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private IOnCameraIdleListener idleRelay;
    private IOnCameraMoveListener moveRelay;
    private IOnMapClickListener clickRelay;
    private IInfoWindowAdapter infoRelay;
    private OnMarkerDragListener dragListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private MarkerDelegate infoMarker;
    private View infoView;

    private final IProjectionDelegate projection = new IProjectionDelegate() {
        public LatLng fromScreenLocation(IObjectWrapper point) {
            Point p = (Point) ObjectWrapper.unwrap(point);
            return fromScreen(p.x, p.y);
        }

        public VisibleRegion getVisibleRegion() {
            return new VisibleRegion(new LatLngBounds(fromScreen(0, view.getHeight()), fromScreen(view.getWidth(), 0)));
        }

        public IObjectWrapper toScreenLocation(LatLng latLng) {
            PointF p = toScreen(latLng);
            return ObjectWrapper.wrap(new Point(Math.round(p.x), Math.round(p.y)));
        }
    };

    public GoogleMap(Context context) {
        view = new Surface(context);
        density = context.getResources().getDisplayMetrics().density;
        CameraUpdateFactory.initialize(MOVES);
    }

    // region Calls made by the app

    public final Marker addMarker(MarkerOptions options) {
        MarkerDelegate marker = new MarkerDelegate(this, options);
        markers.add(marker);
        redraw();
        return new Marker(marker);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        redraw();
        return line;
    }

    /** Moves the camera; the move and idle listeners follow on the main thread. */
    public final void animateCamera(CameraUpdate update) {
        // The camera jumps at once to the clamped zoom, and a single move and idle pair is posted;
        // the real map animates over time and reports moves during the animation.
        Move move = (Move) ObjectWrapper.unwrap(update.getRemote());
        if (move.target != null) {
            target = move.target;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, move.target != null ? move.zoom : zoom + move.zoom));
        handler.post(() -> cameraMoved(true));
    }

    public final CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** The projection of the current camera and view size. */
    public final Projection getProjection() {
        // The delegate reads the live target, zoom and view size, so this Projection follows later
        // camera moves, unlike the real one, which is a snapshot.
        return new Projection(projection);
    }

    /** No buildings are drawn here. */
    public final void setBuildingsEnabled(boolean enabled) {
    }

    /** No indoor maps are drawn here. */
    public final void setIndoorEnabled(boolean enabled) {
    }

    /** Map type (kept only: every type is drawn the same). */
    public final void setMapType(int type) {
        mapType = type;
    }

    /** My-location layer: not drawn, since the map is not told the location. */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleRelay = new FinishCallbackAdapter(this, listener);
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveRelay = new ReadyCallbackAdapter(this, listener);
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        clickRelay = new LatLngCallbackAdapter(this, listener);
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoRelay = new InfoWindowCallbackAdapter(this, adapter);
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // endregion

    // region What is drawn (also for Marker, Polyline and tests)

    public final View getView() {
        return view;
    }

    public final List<Marker> getMarkers() {
        List<Marker> list = new ArrayList<>();
        for (MarkerDelegate marker : markers) {
            list.add(new Marker(marker));
        }
        return list;
    }

    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public final int getMapType() {
        return mapType;
    }

    public final MarkerDelegate getInfoWindowMarker() {
        return infoMarker;
    }

    /** Opens the info window of the marker (built afresh), or closes it for null. */
    public final void showInfoWindow(MarkerDelegate marker) {
        if (infoMarker != null && infoMarker != marker && infoWindowCloseListener != null) {
            infoWindowCloseListener.onInfoWindowClose(new Marker(infoMarker));
        }
        infoMarker = marker;
        infoView = marker != null ? infoWindowView(marker) : null;
        redraw();
    }

    /** Removes a marker delegate or a polyline. */
    public final void remove(Object overlay) {
        if (overlay == infoMarker) {
            showInfoWindow(null);
        }
        markers.remove(overlay);
        polylines.remove(overlay);
        redraw();
    }

    public final void redraw() {
        view.postInvalidate();
    }

    // endregion

    private void cameraMoved(boolean idle) {
        view.invalidate();
        if (moveRelay != null) {
            moveRelay.onCameraMove();
        }
        if (idle && idleRelay != null) {
            idleRelay.onCameraIdle();
        }
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, zoom);
    }

    /** World pixel x, y of a point at the current zoom. */
    private double[] world(LatLng latLng) {
        double size = worldSize();
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        return new double[] {(latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private PointF toScreen(LatLng latLng) {
        double size = worldSize();
        double[] p = world(latLng);
        double[] c = world(target);
        double dx = p[0] - c[0];
        // the nearer copy of the world across the date line
        dx -= size * Math.round(dx / size);
        return new PointF((float) (dx + view.getWidth() / 2.0), (float) (p[1] - c[1] + view.getHeight() / 2.0));
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double[] c = world(target);
        double wx = c[0] + x - view.getWidth() / 2.0;
        double wy = c[1] + y - view.getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))), wx / size * 360 - 180);
    }

    private Bitmap bitmapOf(MarkerDelegate marker) {
        return (marker.icon != null ? marker.icon : BitmapDescriptorFactory.defaultMarker()).getBitmap();
    }

    /** Places the icon with its anchor on the marker's point, rotated about that point. */
    private Matrix matrixOf(MarkerDelegate marker, Bitmap bitmap) {
        PointF p = toScreen(marker.position);
        Matrix matrix = new Matrix();
        matrix.setTranslate(p.x - marker.anchorU * bitmap.getWidth(), p.y - marker.anchorV * bitmap.getHeight());
        matrix.postRotate(marker.rotation, p.x, p.y);
        return matrix;
    }

    private RectF boundsOf(MarkerDelegate marker) {
        Bitmap bitmap = bitmapOf(marker);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrixOf(marker, bitmap).mapRect(rect);
        return rect;
    }

    /** Markers from bottom to top: by zIndex, then in the order added. */
    private List<MarkerDelegate> drawOrder() {
        List<MarkerDelegate> list = new ArrayList<>(markers);
        list.sort((m1, m2) -> Float.compare(m1.zIndex, m2.zIndex));
        return list;
    }

    private MarkerDelegate markerAt(float x, float y) {
        List<MarkerDelegate> list = drawOrder();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (boundsOf(list.get(i)).contains(x, y)) {
                return list.get(i);
            }
        }
        return null;
    }

    /** The adapter's window, or its contents (or else the title and snippet) in a white frame. */
    private View infoWindowView(MarkerDelegate marker) {
        Context context = view.getContext();
        View window = infoRelay != null ? (View) ObjectWrapper.unwrap(infoRelay.getInfoWindow(marker)) : null;
        View contents = window == null && infoRelay != null ? (View) ObjectWrapper.unwrap(infoRelay.getInfoContents(marker)) : null;
        if (window == null && contents == null && marker.title != null) {
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setText(marker.snippet != null ? marker.title + "\n" + marker.snippet : marker.title);
            contents = text;
        }
        if (contents != null) {
            FrameLayout frame = new FrameLayout(context);
            int pad = (int) (8 * density);
            frame.setPadding(pad, pad, pad, pad);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        if (window != null) {
            window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        return window;
    }

    /** The info window sits centred above the marker's icon. */
    private RectF infoWindowBounds() {
        if (infoView == null) {
            return null;
        }
        float x = toScreen(infoMarker.position).x - infoView.getWidth() / 2f;
        float top = boundsOf(infoMarker).top - infoView.getHeight();
        return new RectF(x, top, x + infoView.getWidth(), top + infoView.getHeight());
    }

    /** Taps go to the open info window, then the topmost marker, then the map. */
    private void tap(float x, float y) {
        RectF window = infoWindowBounds();
        if (window != null && window.contains(x, y)) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(new Marker(infoMarker));
            }
            return;
        }
        MarkerDelegate hit = markerAt(x, y);
        if (hit != null) {
            // With no listener, or one that returns false, the real map also moves the camera to
            // the marker; this stub only opens the info window.
            if (markerClickListener == null || !markerClickListener.onMarkerClick(new Marker(hit))) {
                showInfoWindow(hit);
            }
            return;
        }
        showInfoWindow(null);
        if (clickRelay != null) {
            clickRelay.onMapClick(fromScreen(x, y));
        }
    }

    /** The map's view: draws the sea, the lines, the markers and the info window; pans and drags. */
    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean moving;
        private MarkerDelegate pressed;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            handler.post(() -> cameraMoved(true));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A single flat colour stands in for map tiles, whatever the map type.
            canvas.drawColor(0xFFAAD3DF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for (Polyline line : polylines) {
                paint.setColor(line.options.color);
                paint.setStrokeWidth(line.options.width);
                PointF from = null;
                for (LatLng point : line.options.points) {
                    PointF to = toScreen(point);
                    if (from != null) {
                        canvas.drawLine(from.x, from.y, to.x, to.y, paint);
                    }
                    from = to;
                }
            }
            for (MarkerDelegate marker : drawOrder()) {
                Bitmap bitmap = bitmapOf(marker);
                canvas.drawBitmap(bitmap, matrixOf(marker, bitmap), paint);
            }
            RectF window = infoWindowBounds();
            if (window != null) {
                canvas.save();
                canvas.translate(window.left, window.top);
                infoView.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            boolean dragging = pressed != null && pressed.draggable;
            // Only single-pointer actions are handled, and pointer-down events fall to default, so
            // there is no pinch zoom, rotation, tilt or fling as the real map has.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = lastY = y;
                    moving = false;
                    pressed = markerAt(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A marker drag starts as soon as the finger passes the touch slop, whereas
                    // the real map starts one only after a long press on a draggable marker.
                    if (!moving && Math.hypot(x - downX, y - downY) < touchSlop) {
                        break;
                    }
                    if (!moving && dragging && dragListener != null) {
                        dragListener.onMarkerDragStart(new Marker(pressed));
                    }
                    moving = true;
                    if (dragging) {
                        PointF p = toScreen(pressed.position);
                        pressed.position = fromScreen(p.x + x - lastX, p.y + y - lastY);
                        invalidate();
                        if (dragListener != null) {
                            dragListener.onMarkerDrag(new Marker(pressed));
                        }
                    } else {
                        target = fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
                        cameraMoved(false);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!moving) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            tap(x, y);
                        }
                    } else if (dragging) {
                        if (dragListener != null) {
                            dragListener.onMarkerDragEnd(new Marker(pressed));
                        }
                    } else if (idleRelay != null) {
                        idleRelay.onCameraIdle();
                    }
                    pressed = null;
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
