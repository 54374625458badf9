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

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import app.map2.CameraUpdate;
import app.map2.CameraUpdateFactory;
import app.map2.FinishCallbackAdapter;
import app.map2.LatLngCallbackAdapter;
import app.map2.Projection;
import app.map2.ReadyCallbackAdapter;
import app.map2.TileProviderAdapter;
import icon.IconFactory;

/**
 * Stand-in for Google Maps' GoogleMap (a renderer that cannot run here). It keeps markers, polylines and a
 * camera (target and zoom), projects with Web Mercator (256 dp tiles scaled by 2^zoom) and draws them plainly on
 * its own View, which also takes taps and drags. Camera moves run through app.map2.CameraUpdateFactory and
 * CameraUpdate, screen points through app.map2.Projection, and the listeners through the app.map2 relays.
 */
public class GoogleMap {
    /** Camera-idle listener. */
    public interface b_2 {
        void a();
    }

    /** Map-click listener. */
    public interface e_2 {
        void a(LatLng latLng);
    }

    /** Camera-move listener. */
    public interface f_2 {
        void a();
    }

    public interface InfoWindowAdapter {
        /** The contents, framed by the map; used when b gives null. */
        View a(Marker marker);

        /** The whole window, or null. */
        View b(Marker marker);
    }

    public interface OnMarkerDragListener {
        /** Drag end. */
        void a(Marker marker);

        /** Drag start. */
        void b(Marker marker);

        /** Dragging. */
        void c(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled; otherwise the map opens the info window. */
        boolean a(Marker marker);
    }

    public interface OnInfoWindowListener {
        void a(Marker marker);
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

    private static final o4.a_2 MOVES = new o4.a_2() {
        public c4.b_2 h6(LatLng latLng, float zoom) {
            return c4.d_2.G2(new Move(latLng, zoom));
        }

        public c4.b_2 i3() {
            return c4.d_2.G2(new Move(null, 1));
        }

        public c4.b_2 n5() {
            return c4.d_2.G2(new Move(null, -1));
        }
    };

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 19;

    private final Surface view;
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<k4.d_2> markers = new ArrayList<>();
    private final List<p4.j_2> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = 1;
    private o4.l0_2 idleRelay;
    private o4.o_2 moveRelay;
    private o4.m_2 clickRelay;
    private o4.i0_2 infoRelay;
    private OnMarkerDragListener dragListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowListener infoWindowClickListener;
    private OnInfoWindowListener infoWindowCloseListener;
    private k4.d_2 infoMarker;
    private View infoView;

    private final o4.d_2 projection = new o4.d_2() {
        public LatLng W5(c4.b_2 point) {
            Point p = (Point) c4.d_2.E0(point);
            return fromScreen(p.x, p.y);
        }

        public p4.s_2 p3() {
            return new p4.s_2(new LatLngBounds(fromScreen(0, view.getHeight()), fromScreen(view.getWidth(), 0)));
        }

        public c4.b_2 I2(LatLng latLng) {
            PointF p = toScreen(latLng);
            return c4.d_2.G2(new Point(Math.round(p.x), Math.round(p.y)));
        }
    };

    public GoogleMap(Context context) {
        view = new Surface(context);
        density = context.getResources().getDisplayMetrics().density;
        CameraUpdateFactory.initialize(MOVES);
    }

    // region Calls made by the app

    /** Adds a marker. */
    public final Marker a(p4.h_2 options) {
        k4.d_2 marker = new k4.d_2(this, options);
        markers.add(marker);
        redraw();
        return new Marker(marker);
    }

    /** Adds a polyline. */
    public final p4.j_2 b(p4.k_2 options) {
        p4.j_2 line = new p4.j_2(this, options);
        polylines.add(line);
        redraw();
        return line;
    }

    /** Moves the camera; the move and idle listeners follow on the main thread. */
    public final void c(CameraUpdate update) {
        Move move = (Move) c4.d_2.E0(update.getRemote());
        if (move.target != null) {
            target = move.target;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, move.target != null ? move.zoom : zoom + move.zoom));
        handler.post(() -> cameraMoved(true));
    }

    public final CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /** Max zoom. */
    public final float e() {
        return MAX_ZOOM;
    }

    /** Min zoom. */
    public final float f() {
        return MIN_ZOOM;
    }

    /** The projection of the current camera and view size. */
    public final Projection g() {
        return new Projection(projection);
    }

    /** Map layer toggle: no layers are drawn here. */
    public final void i(boolean enabled) {
    }

    /** Map layer toggle: no layers are drawn here. */
    public final void j(boolean enabled) {
    }

    /** Map type (kept only: every type is drawn the same). */
    public final void l(int type) {
        mapType = type;
    }

    /** My-location layer: not drawn, since the map is not told the location. */
    public final void m(boolean enabled) {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Camera-idle listener. */
    public final void r(b_2 listener) {
        idleRelay = new FinishCallbackAdapter(this, listener);
    }

    /** Camera-move listener. */
    public final void n(f_2 listener) {
        moveRelay = new ReadyCallbackAdapter(this, listener);
    }

    /** Map-click listener. */
    public final void q(e_2 listener) {
        clickRelay = new LatLngCallbackAdapter(this, listener);
    }

    /** Info-window click listener. */
    public final void o(OnInfoWindowListener listener) {
        infoWindowClickListener = listener;
    }

    /** Info-window close listener. */
    public final void p(OnInfoWindowListener listener) {
        infoWindowCloseListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoRelay = new TileProviderAdapter(this, adapter);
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
        for (k4.d_2 marker : markers) {
            list.add(new Marker(marker));
        }
        return list;
    }

    public final List<p4.j_2> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public final int getMapType() {
        return mapType;
    }

    public final k4.d_2 getInfoWindowMarker() {
        return infoMarker;
    }

    /** Opens the info window of the marker (built afresh), or closes it for null. */
    public final void showInfoWindow(k4.d_2 marker) {
        if (infoMarker != null && infoMarker != marker && infoWindowCloseListener != null) {
            infoWindowCloseListener.a(new Marker(infoMarker));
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
            moveRelay.zzb();
        }
        if (idle && idleRelay != null) {
            idleRelay.zzb();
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

    private Bitmap bitmapOf(k4.d_2 marker) {
        return (marker.icon != null ? marker.icon : IconFactory.defaultIcon()).getBitmap();
    }

    /** Places the icon with its anchor on the marker's point, rotated about that point. */
    private Matrix matrixOf(k4.d_2 marker, Bitmap bitmap) {
        PointF p = toScreen(marker.position);
        Matrix matrix = new Matrix();
        matrix.setTranslate(p.x - marker.anchorU * bitmap.getWidth(), p.y - marker.anchorV * bitmap.getHeight());
        matrix.postRotate(marker.rotation, p.x, p.y);
        return matrix;
    }

    private RectF boundsOf(k4.d_2 marker) {
        Bitmap bitmap = bitmapOf(marker);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrixOf(marker, bitmap).mapRect(rect);
        return rect;
    }

    /** Markers from bottom to top: by zIndex, then in the order added. */
    private List<k4.d_2> drawOrder() {
        List<k4.d_2> list = new ArrayList<>(markers);
        list.sort((m1, m2) -> Float.compare(m1.zIndex, m2.zIndex));
        return list;
    }

    private k4.d_2 markerAt(float x, float y) {
        List<k4.d_2> list = drawOrder();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (boundsOf(list.get(i)).contains(x, y)) {
                return list.get(i);
            }
        }
        return null;
    }

    /** The adapter's window, or its contents (or else the title and snippet) in a white frame. */
    private View infoWindowView(k4.d_2 marker) {
        Context context = view.getContext();
        View window = infoRelay != null ? (View) c4.d_2.E0(infoRelay.D0(marker)) : null;
        View contents = window == null && infoRelay != null ? (View) c4.d_2.E0(infoRelay.q(marker)) : null;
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
                infoWindowClickListener.a(new Marker(infoMarker));
            }
            return;
        }
        k4.d_2 hit = markerAt(x, y);
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.a(new Marker(hit))) {
                showInfoWindow(hit);
            }
            return;
        }
        showInfoWindow(null);
        if (clickRelay != null) {
            clickRelay.P4(fromScreen(x, y));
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
        private k4.d_2 pressed;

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
            canvas.drawColor(0xFFAAD3DF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for (p4.j_2 line : polylines) {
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
            for (k4.d_2 marker : drawOrder()) {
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
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = lastY = y;
                    moving = false;
                    pressed = markerAt(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moving && Math.hypot(x - downX, y - downY) < touchSlop) {
                        break;
                    }
                    if (!moving && dragging && dragListener != null) {
                        dragListener.b(new Marker(pressed));
                    }
                    moving = true;
                    if (dragging) {
                        PointF p = toScreen(pressed.position);
                        pressed.position = fromScreen(p.x + x - lastX, p.y + y - lastY);
                        invalidate();
                        if (dragListener != null) {
                            dragListener.c(new Marker(pressed));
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
                            dragListener.a(new Marker(pressed));
                        }
                    } else if (idleRelay != null) {
                        idleRelay.zzb();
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
