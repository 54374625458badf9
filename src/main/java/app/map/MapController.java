/*
 * Bridges a native map SDK (reached through SDKInterface) to a Google Map and the app's Android
 * activities: it adds, updates and removes markers, labels and polylines, converts between screen
 * and map coordinates, runs HTTP requests and shows dialogs, toasts and panels. Map overlays are
 * kept in two sparse arrays keyed by the SDK's mapID, and each marker carries its SDK drawable as
 * its tag, so later lookups can rebuild a MarkerInfo from it. init must run first: it fills the
 * message-code table, stores the map and views, builds the label paints and only then reports
 * OnMapReady. Most UI calls go through getActivity() and do nothing when no live activity is
 * registered; work handed back to the SDK is usually posted to the UI thread.
 */
package app.map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import co.talnedex.App;
import co.talnedex.activity.AccountActivity;
import co.talnedex.activity.FleetActivity;
import co.talnedex.activity.LoginActivity;
import co.talnedex.activity.MapActivity;
import co.talnedex.activity.ModifyPwdActivity;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.SDKMessage;
import co.talnedex.sdk.type.DrawableLabel;
import co.talnedex.sdk.type.DrawableLine;
import co.talnedex.sdk.type.DrawableMarker;
import co.talnedex.sdk.type.MarkerInfo;
import co.talnedex.sdk.type.SdkPoint;
import co.talnedex.sdk.type.SdkShip;
import co.talnedex.sdk.type.SdkSize;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.map2.CameraUpdateFactory;

import app.activity.BaseActivity;
import app.ui2.AdManager;
import app.util.AndroidUtils;
import app.util.ShipIcons;

public class MapController {
	// SDKMessage name to message code table
	public static final Map messageCodes = new HashMap<>();
	/**
	 * Single shared instance, created on first getInstance call.
	 */
	public static MapController instance = null;

	public WeakReference mapActivityRef;
	public WeakReference activityRef;
	public final OkHttpClient httpClient;
	public final Object lock = new Object();
	/**
	 * Markers (for both DrawableMarker and DrawableLabel) keyed by the SDK mapID; removeOverlay
	 * searches here before polylines.
	 */
	public final LongSparseArray markers;
	public final LongSparseArray polylines;
	/**
	 * Guarded by lock, since setLocation and getLastLocationPoint may run on different threads.
	 */
	public Location lastLocation;
	/**
	 * Views and activities are held weakly, so once one is collected it reads as null and the
	 * methods using it return early.
	 */
	public WeakReference titleViewRef;
	public WeakReference scaleViewRef;
	public WeakReference trackViewRef;
	public GoogleMap map;
	/**
	 * labelPaint and bubblePaint are shared by every label render, so measureLabel and
	 * renderLabelIcon change their state on each call.
	 */
	public Paint labelPaint;
	public Paint bubblePaint;
	public Rect labelRect;
	public RectF labelRectF;
	public AdManager popupAdManager;

	public MapController() {
		httpClient = new OkHttpClient.Builder()
			.connectTimeout(5L, TimeUnit.SECONDS)
			.readTimeout(10L, TimeUnit.SECONDS)
			.writeTimeout(10L, TimeUnit.SECONDS)
			.build();

		markers=new LongSparseArray<>();
		polylines=new LongSparseArray<>();
	}

	public static MapController getInstance() {
		if(null==instance) {
			instance=new MapController();
		}

		return instance;
	}

	/**
	 * Maps an SDKMessage's toString() to its ordinal, or -1 when the name is unknown or init has
	 * not run yet.
	 */
	public static int codeOf(String the_name) {
		Integer code;

		code=(Integer) messageCodes.get(the_name);
		if(null==code) {
			return -1;
		}

		return code;
	}

	public static void initMessageCodes() {
		SDKMessage[] msgs;

		msgs=SDKMessage.values();
		for(SDKMessage msg:msgs) {
			messageCodes.put(msg.toString(),msg.ordinal());
		}
	}

	public String getChannel() {
		return AndroidUtils.getPlaceholder();
	}

	public String getVersionName() {
		return AndroidUtils.getAppVersionName();
	}

	public String getAppKey() {
		return AndroidUtils.getUuid();
	}

	public String getLocaleTag() {
		// Language and country joined by an underscore, e.g. "en_US"; a locale with no country
		// gives "en_".
		return java.util.Locale.getDefault().getLanguage()+"_"+java.util.Locale.getDefault().getCountry();
	}

	public MarkerInfo getMarkerInfo(long the_id) {
		Marker marker;

		// Only entries created by addMarker or addLabel are here; polylines are in a separate
		// array and give null.
		marker=(Marker) markers.get(the_id);
		if(null==marker) {
			return null;
		}

		return toMarkerInfo(marker);
	}

	/**
	 * Rebuilds what the SDK knows about a marker from the drawable stored as its tag; a marker
	 * without a tag gives null.
	 */
	public MarkerInfo toMarkerInfo(Marker the_marker) {
		Object tag;
		LatLng pos;
		MarkerInfo info;
		DrawableMarker marker;
		DrawableLabel label;
		String parts[];

		tag=the_marker.getTag();
		if(null==tag) {
			return null;
		}

		pos=the_marker.getPosition();

		info=new MarkerInfo();
		// x holds longitude and y latitude, the same order used by SdkPoint and the Drawable
		// types.
		info.x=(float) pos.longitude;
		info.y=(float) pos.latitude;

		fillScreenPoint(info);

		// only interested in DrawableMarker or DrawableLabel
		if(tag instanceof DrawableMarker) {
			marker=(DrawableMarker) tag;

			// objID is split into type and id only when it has exactly one underscore: "ship_123"
			// gives type "ship" and objID "123", while "a_b_c" or "abc" leaves both unset.
			parts=marker.objID.split("_");
			if(2== parts.length) {
				info.type=parts[0];
				info.objID=parts[1];
			}

			info.tag=marker.tag;
			info.mapID=marker.mapID;
		} else if(tag instanceof DrawableLabel) {
			label=(DrawableLabel) tag;

			parts=label.objID.split("_");
			if(2== parts.length) {
				info.type=parts[0];
				info.objID=parts[1];
			}

			info.tag=label.tag;
			info.mapID=label.mapID;
			// Only labels report a size; width and height come from the last measureLabel call on
			// this label.
			info.width=label.width;
			info.height=label.height;
		}

		return info;
	}

	public SdkPoint getLastLocationPoint() {
		SdkPoint pt;

		pt=new SdkPoint();
		// With no location set yet, the point is returned as freshly constructed.
		synchronized(lock) {
			if(null!=lastLocation) {
				pt.x=(float) lastLocation.getLongitude();
				pt.y=(float) lastLocation.getLatitude();
			}
		}

		return pt;
	}

	public String getScreenSizeTag() {
		int width;
		int height;
		SdkSize screenSize;

		screenSize=AndroidUtils.getScreenSize();

		width=(int) screenSize.width;
		height=(int) screenSize.height;
		// Device info, a '*', then "WIDTHxHEIGHT", e.g. "…*1080x2340"; Locale.ENGLISH keeps the
		// digits ASCII whatever the device locale.
		return AndroidUtils.getDeviceInfo()+"*"+String.format(Locale.ENGLISH,"%dx%d",width,height);
	}

	public SdkSize getScreenSize() {
		return AndroidUtils.getScreenSize();
	}

	// asynchronously invoke a HTTP GET, and report the result to SDKInterface OnHttpSucc/OnHttpError later
	public void httpGet(final int code,final String url,final String extra,final String title) {
		Request request;

		request=new Request.Builder()
				.get()
				.url(url)
				.header("extra",extra)
				.build();

		// OkHttp runs these callbacks on its own worker threads, not the UI thread, so OnHttpSucc
		// and OnHttpError arrive off the main thread.
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call,IOException e) {
				SDKInterface.GetInstance().OnHttpError(code,url,title);
			}

			@Override
			public void onResponse(Call call,Response response) throws IOException {
				ResponseBody body;
				byte[] data;

				// A non-2xx status or a missing body both fall through to OnHttpError; only a 2xx
				// with a body reaches OnHttpSucc, with the full body read into memory.
				if(response.isSuccessful()) {
					body=response.body();
					if(null!=body) {
						data=body.bytes();
						SDKInterface.GetInstance().OnHttpSucc(code,url,title,data);
						return;
					}
				}

				response.close();
				SDKInterface.GetInstance().OnHttpError(code,url,title);
			}
		});
	}

	// asynchronously invoke a HTTP POST, and report the result to SDKInterface OnHttpSucc/OnHttpError later
	public void httpPost(final int code,final String url,final String text,final String extra,final String title) {
		MediaType mediaType;
		RequestBody body;
		Request request;

		// Form-encoded body; text is sent exactly as given, so the caller must already have
		// encoded it.
		mediaType=MediaType.parse("application/x-www-form-urlencoded");
		Objects.requireNonNull(mediaType);
		body=RequestBody.create(mediaType,text);

		request=new Request.Builder()
				.post(body)
				.url(url)
				.header("extra",extra)
				.build();

		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call,IOException e) {
				SDKInterface.GetInstance().OnHttpError(code,url,title);
			}

			@Override
			public void onResponse(Call call,Response response) throws IOException {
				ResponseBody body;
				byte[] data;

				if(response.isSuccessful()) {
					body=response.body();
					if(null!=body) {
						data=body.bytes();
						SDKInterface.GetInstance().OnHttpSucc(code,url,title,data);
						return;
					}
				}

				response.close();
				SDKInterface.GetInstance().OnHttpError(code,url,title);
			}
		});
	}

	public void hideLoading() {
		BaseActivity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		activity.hideProgress();
	}

	public boolean isActivityBusy() {
		BaseActivity activity;

		activity=getActivity();
		if(null==activity) {
			return false;
		}

		return activity.isProgressShowing();
	}

	/**
	 * Shows a progress indicator with the text, except on MapActivity, where the call does
	 * nothing.
	 */
	public void setActivityTitle(final String title) {
		BaseActivity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		if(activity instanceof MapActivity) {
			return;
		}

		activity.showProgress(title);
	}

	public void init(final GoogleMap the_map,TextView title,MapScaleView scaleView,View trackView) {
		Typeface font;

		// Order matters: the icons and message codes must be ready before OnMapReady lets the SDK
		// start adding markers and sending messages.
		ShipIcons.registerIcons();

		initMessageCodes();

		this.map=the_map;
		this.titleViewRef=new WeakReference<>(title);
		this.scaleViewRef=new WeakReference<>(scaleView);
		this.trackViewRef=new WeakReference<>(trackView);

		// fill label painters
		font=Typeface.create("Helvetica",Typeface.NORMAL);

		labelPaint=new Paint();
		labelPaint.setTypeface(font);
		labelPaint.setAntiAlias(true);
		labelPaint.setFilterBitmap(true);
		// Alpha set here can be replaced, because measureLabel sets a new colour on this paint
		// before each label is drawn.
		labelPaint.setAlpha(120);

		bubblePaint=new Paint();
		bubblePaint.setAntiAlias(true);
		labelRect=new Rect();
		labelRectF=new RectF();

		// map ready
		SDKInterface.GetInstance().OnMapReady();
	}

	public boolean is24HourFormat() {
		return android.text.format.DateFormat.is24HourFormat(App.getAppContext());
	}

	public boolean isPro() {
		// Counts as pro when the package name ends with "Pro" or the SDK reports the user as a
		// contributor.
		return App.getInstance().getPackageName().endsWith("Pro") || SDKInterface.GetInstance().IsContributor();
	}

	public void moveCamera(float lat,float lng,float zoom) {
		final Activity activity;
		final LatLng lla;
		final float finalZoom;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		if(null==map) {
			return;
		}

		// A zoom of 0 or below falls back to 10, e.g. moveCamera(lat, lng, 0) animates to zoom 10.
		if(zoom>0) {
			finalZoom=zoom;
		} else {
			finalZoom=10;
		}

		lla=new LatLng(lat,lng);
		activity.runOnUiThread(() -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(lla,finalZoom)));
	}

	public void sendMessage(int the_code,String the_str) {
		BaseActivity activity;

		activity=getActivity();

		if(null==activity) {
			return;
		}

		activity.postMessage(the_code,the_str);
	}

	public void sendMessageByName(String the_name,String the_str) {
		// An unknown name posts code -1.
		sendMessage(codeOf(the_name),the_str);
	}

	public void onTimerTick() {
		final Activity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		activity.runOnUiThread(() -> SDKInterface.GetInstance().OnTimer());
	}

	public SdkPoint screenToLatLng(float x,float y) {
		SdkPoint pt;
		Point point;
		LatLng lla;

		// Without a map or projection the caller gets a freshly constructed point rather than
		// null.
		if(null==this.map || this.map.getProjection()==null) {
			return new SdkPoint();
		}

		pt=new SdkPoint();
		// Screen coordinates are truncated to whole pixels, e.g. 10.9 becomes 10.
		point=new Point((int) x,(int) y);

		lla=this.map.getProjection().fromScreenLocation(point);
		if(lla!=null) {
			pt.x=(float) lla.longitude;
			pt.y=(float) lla.latitude;
		}

		return pt;
	}

	public void redraw(int type) {
		final Activity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		activity.runOnUiThread(() -> SDKInterface.GetInstance().Redraw(type));
	}

	public void redrawCurrShip() {
		final Activity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		activity.runOnUiThread(() -> SDKInterface.GetInstance().RedrawCurrShip());
	}

	public long removeOverlay(long the_map_id) {
		Marker marker;
		Polyline polyline;

		// The same mapID is looked up as a marker first; only if none exists is it tried as a
		// polyline. The result is 0 either way, including when nothing matches.
		marker=(Marker) markers.get(the_map_id);
		if(null!=marker) {
			marker.remove();
			markers.remove(the_map_id);
			return 0;
		}

		polyline=(Polyline) polylines.get(the_map_id);
		if(null!=polyline) {
			polyline.remove();
			polylines.remove(the_map_id);
		}

		return 0;
	}

	public void setRulerPanelVisible(boolean yes) {
		BaseActivity activity;

		activity=getActivity();

		// Only the map screen has ruler and search panels, so other activities ignore these calls.
		if(!(activity instanceof MapActivity)) {
			return;
		}

		activity.postMessage(SDKMessage.kRulerShowPanel.ordinal(),yes);
	}

	public void updateRulerPanel() {
		// Uses the dedicated map-activity reference, so the update reaches the map screen even
		// when another activity is the current one.
		if(null==mapActivityRef || null==mapActivityRef.get()) {
			return;
		}

		((MapActivity) mapActivityRef.get()).postMessage(SDKMessage.kRulerUpdatePanel.ordinal(),null);
	}

	public void setSearchPanelVisible(boolean yes) {
		BaseActivity activity;

		activity=getActivity();

		if(!(activity instanceof MapActivity)) {
			return;
		}

		activity.postMessage(SDKMessage.kSearchShowPanel.ordinal(),yes);
	}

	public void setActivity(BaseActivity activity) {
		activityRef=new WeakReference<>(activity);
	}

	public void setMapActivity(MapActivity activity) {
		mapActivityRef=new WeakReference<>(activity);
	}

	public void setTitleText(final String what) {
		final TextView title;

		if(null==getActivity()) {
			return;
		}

		if(null==this.titleViewRef) {
			return;
		}

		title=(TextView) this.titleViewRef.get();

		if(null==title) {
			return;
		}

		// The text is applied later on the view's UI thread, so this may be called from any
		// thread.
		title.post(() -> ((TextView) titleViewRef.get()).setText(what));
	}

	public void setMapType(int which) {
		if(null==getActivity()) {
			return;
		}

		if(null==map) {
			return;
		}

		// 1 is the normal map and 2 the hybrid one. Anything else falls back to the terrain map.
		switch(which) {
			case 1:
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;

			case 2:
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;

			default:
				map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
		}
	}

	public void setLocation(Location location) {
		synchronized(lock) {
			this.lastLocation=location;
		}
	}

	public void setScaleViewVisible(boolean yes) {
		final View scaleView;

		if(null==getActivity()) {
			return;
		}

		if(null==this.scaleViewRef) {
			return;
		}

		scaleView=(View) this.scaleViewRef.get();
		if(null==scaleView) {
			return;
		}

		// INVISIBLE keeps the scale view's space in the layout, unlike GONE.
		scaleView.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTitleVisible(boolean yes) {
		final TextView title;

		if(null==getActivity()) {
			return;
		}

		if(null==this.titleViewRef) {
			return;
		}

		title=(TextView) this.titleViewRef.get();
		if(null==title) {
			return;
		}

		title.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
	}

	public void showMessage(String text) {
		showMessageWithSub(text,"");
	}

	public void showMessageWithSub(String the_title,String the_sub) {
		BaseActivity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		activity.showToast(the_title,the_sub);
	}

	/**
	 * Draws the label as a bitmap icon on a marker and stores it under label.mapID; returns 0 if
	 * there is no map or the marker could not be added.
	 */
	public long addLabel(DrawableLabel label) {
		Marker marker;
		MarkerOptions options;

		if(null==map) {
			return 0;
		}

		options=new MarkerOptions()
				.position(new LatLng(label.y,label.x))
				.anchor(label.anchorX,label.anchorY)
				.icon(renderLabelIcon(label))
				.zIndex(label.zIndex);
		marker=map.addMarker(options);
		if(null==marker) {
			return 0;
		}

		// keep the label as the marker's tag
		marker.setTag(label);
		markers.put(label.mapID,marker);

		return label.mapID;
	}

	public void updateLabel(DrawableLabel label) {
		Marker marker;

		// Only a label added earlier is changed; an unknown mapID is ignored.
		marker=(Marker) markers.get(label.mapID);
		if(null==marker) {
			return;
		}

		// Re-rendering also re-measures the label, so the tag set after it carries the new width
		// and height.
		marker.setIcon(renderLabelIcon(label));
		marker.setPosition(new LatLng(label.y,label.x));
		marker.setTag(label);
	}

	public long addLine(DrawableLine the_line) {
		Polyline line;
		PolylineOptions options;
		LatLng ll;

		if(null==this.map) {
			return 0;
		}

		options=new PolylineOptions()
				.color(ShipIcons.rgbToColor(the_line.color))
				.width(the_line.width);

		// pts holds interleaved pairs, longitude at even indexes and latitude at the next, e.g.
		// {lng0, lat0, lng1, lat1} gives two points; the array must have even length.
		for(int i=0;i<the_line.pts.length;i+=2) {
			ll=new LatLng(the_line.pts[i+1],the_line.pts[i]);
			options.add(ll);
		}

		line=this.map.addPolyline(options);
		polylines.put(the_line.mapID,line);

		return the_line.mapID;
	}

	public void refreshActivity() {
		MapActivity activity;

		if(null!=mapActivityRef) {
			activity=(MapActivity) mapActivityRef.get();
			if(null!=activity) {
				activity.setupPanels();
			}
		}
	}

	public long addMarker(DrawableMarker the_marker) {
		Marker marker;
		MarkerOptions options;

		if(null==map) {
			return 0;
		}

		options=new MarkerOptions()
				.position(new LatLng(the_marker.y,the_marker.x))
				.title(the_marker.title)
				.draggable(the_marker.draggable)
				.anchor(the_marker.anchorX,the_marker.anchorY)
				.rotation(the_marker.course)
				.zIndex(the_marker.zIndex)
				.icon(ShipIcons.getShipIcon(the_marker.icon));
		marker=map.addMarker(options);
		if(null==marker) {
			return 0;
		}

		// An empty snippet is not set, so the marker keeps no snippet.
		if(!the_marker.snippet.isEmpty()) {
			marker.setSnippet(the_marker.snippet);
		}

		// keep the drawable as the marker's tag
		marker.setTag(the_marker);
		markers.put(the_marker.mapID,marker);

		return the_marker.mapID;
	}

	public void updateMarkerText(long the_map_id,String the_title,String the_snippet) {
		Marker marker;
		DrawableMarker tag;

		marker=(Marker) markers.get(the_map_id);
		// Changes both the stored drawable and the visible marker, keeping the tag in step with
		// what is shown.
		if(null==marker || null==marker.getTag()) {
			return;
		}

		tag=(DrawableMarker) marker.getTag();
		tag.title=the_title;
		tag.snippet=the_snippet;

		marker.setTitle(the_title);
		marker.setSnippet(the_snippet);

		// refresh an info window that is already open
		if(marker.isInfoWindowShown()) {
			marker.showInfoWindow();
		}
	}

	public void showAlert(String title,String msg) {
		final Activity activity;

		// Any progress indicator is closed first so it does not sit over the alert.
		hideLoading();

		activity=getActivity();
		if(null==activity) {
			return;
		}

		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(SDKInterface.GetString("COMMON_OK"),null)
				.create()
				.show());
	}

	public void updateMarker(DrawableMarker marker) {
		Marker m;

		m=(Marker) markers.get(marker.mapID);
		if(null==m) {
			return;
		}

		m.setTitle(marker.title);
		m.setSnippet(marker.snippet);
		m.setIcon(ShipIcons.getShipIcon(marker.icon));
		m.setPosition(new LatLng(marker.y,marker.x));
		m.setRotation(marker.course);
		m.setZIndex(marker.zIndex);
		m.setTag(marker);
	}

	public void confirmDeleteAccount() {
		// Builds a dialog directly on the calling thread, so it must be the main thread.
		checkMainThread();

		BaseActivity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		new AlertDialog.Builder(activity)
				.setTitle(SDKInterface.GetString("COMMON_ACCOUNT_DEL"))
				.setMessage(SDKInterface.GetString("COMMON_ACCOUNT_DEL_TIP"))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(SDKInterface.GetString("COMMON_CANCEL"),null)
				.setNegativeButton(SDKInterface.GetString("COMMON_OK"),(dlg,which) -> {
					SDKInterface.GetInstance().DeleteAccount();
					activity.finish();
				})
				.create()
				.show();
	}

	public void zoomIn() {
		if(null==this.map) {
			return;
		}

		// Stops at the map's zoom limit so no animation is started when it would have no effect.
		if(this.map.getCameraPosition().zoom>=this.map.getMaxZoomLevel()) {
			return;
		}

		this.map.animateCamera(CameraUpdateFactory.zoomIn());
	}

	public void handleTokenError(int code) {
		final Activity activity;

		hideLoading();

		activity=getActivity();
		if(null==activity) {
			return;
		}

		activity.runOnUiThread(() -> {
			// From the account or change-password screens, the screen is closed and the dialog is
			// shown 2 seconds later; showTokenDialog then calls getActivity() again, so it uses
			// whichever activity is registered at that moment, and does nothing if none is live.
			if(activity instanceof AccountActivity || activity instanceof ModifyPwdActivity) {
				activity.finish();
				// The Handler is created inside runOnUiThread, so it posts to the main looper.
				new android.os.Handler().postDelayed(() -> showTokenDialog(code),2000);
			} else {
				showTokenDialog(code);
			}
		});
	}

	public void zoomOut() {
		if(null==this.map) {
			return;
		}

		if(this.map.getCameraPosition().zoom<=this.map.getMinZoomLevel()) {
			return;
		}

		this.map.animateCamera(CameraUpdateFactory.zoomOut());
	}

	public void confirmLogout() {
		checkMainThread();

		BaseActivity activity;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		new AlertDialog.Builder(activity)
				.setTitle(SDKInterface.GetString("COMMON_LOGOUT"))
				.setMessage(SDKInterface.GetString("COMMON_LOGOUT_TIP"))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(SDKInterface.GetString("COMMON_CANCEL"),null)
				.setNegativeButton(SDKInterface.GetString("COMMON_OK"),(dlg,which) -> {
					SDKInterface.GetInstance().Logout();
					activity.finish();
				})
				.create()
				.show();
	}

	public final void showTokenDialog(int code) {
		BaseActivity activity;
		String[] title;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		// The SDK returns the dialog text as an array: index 0 is the title, index 1 the message.
		title=SDKInterface.GetInstance().GetTokenDesc(code);
		// code 4 only informs; the others offer to log in again
		if(code==4) {
			showAlert(title[0],title[1]);
		} else {
			new AlertDialog.Builder(activity)
					.setTitle(title[0])
					.setMessage(title[1])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(SDKInterface.GetString("COMMON_CANCEL"),null)
					.setNegativeButton(SDKInterface.GetString("COMMON_OK"),(dlg,which) -> activity.startActivity(new Intent(activity,LoginActivity.class)))
					.create()
					.show();
		}
	}

	public void clearOverlay(int what) {
		final Activity activity;
		final View trackView;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		// Clearing type 1 also hides the track view and turns SHIP_SHOW_TRACK off, but only if the
		// view is not already GONE, so repeated calls do not set the parameter again.
		if(1==what) {
			if(null!=this.trackViewRef) {
				trackView=(View) this.trackViewRef.get();

				if(null!=trackView && trackView.getVisibility()!=View.GONE) {
					trackView.setVisibility(View.GONE);
					SDKInterface.GetInstance().SetParam("SHIP_SHOW_TRACK","0");
				}
			}
		}

		activity.runOnUiThread(() -> SDKInterface.GetInstance().Clear(what));
	}

	public void checkMainThread() {
		if(Looper.myLooper()!=Looper.getMainLooper()) {
			// Guards methods that build dialogs directly rather than posting to the UI thread.
			throw new IllegalArgumentException("You must call this method on the main thread");
		}
	}

	public final BitmapDescriptor renderLabelIcon(DrawableLabel label) {
		Bitmap bitmap;
		Canvas canvas;

		// measure title & subtitle
		measureLabel(label);

		// init bitmap
		bitmap=Bitmap.createBitmap((int) label.width,(int) label.height,Bitmap.Config.RGB_565);
		canvas=new Canvas(bitmap);

		// Big labels are always white; other labels are grey when they have a non-zero colour and
		// white otherwise.
		if(label.bigLabel) {
			canvas.drawColor(Color.WHITE);
		} else {
			// set bubble color
			if(label.color!=0) {
				canvas.drawColor(Color.GRAY);
			} else {
				canvas.drawColor(Color.WHITE);
			}
		}

		// title & subtitle on top of the bubble
		float h;
		h=AndroidUtils.getFontHeight(labelPaint);

		// draw to center
		float x;
		// Centres each line horizontally: with width 108 and a 100px title, x is 4; a 60px
		// subtitle starts at 24. The title baseline is at one font height h, the subtitle at 2h+2.
		x=(label.width-label.titleLength)/2;
		canvas.drawText(label.title,x,h,labelPaint);

		if(!label.subtitle.isEmpty()) {
			x=(label.width-label.subtitleLength)/2;
			canvas.drawText(label.subtitle,x,h*2+2,labelPaint);
		}

		// round the bubble
		labelRect.set(0,0,(int) label.width,(int) label.height);
		labelRectF.set(labelRect);

		final Bitmap output;
		final Canvas outputCanvas;
		output=Bitmap.createBitmap((int) label.width,(int) label.height,Bitmap.Config.ARGB_8888);
		outputCanvas=new Canvas(output);
		// Starts fully transparent so anything outside the rounded rectangle stays clear.
		outputCanvas.drawARGB(0,0,0,0);

		// draw mask
		outputCanvas.drawRoundRect(labelRectF,15,15,bubblePaint);
		// SRC_IN keeps the content only where the rounded mask was drawn, cutting the corners to a
		// 15px radius.
		bubblePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// draw content
		outputCanvas.drawBitmap(bitmap,labelRect,labelRect,bubblePaint);
		// clean xfer mode
		bubblePaint.setXfermode(null);

		final BitmapDescriptor icon;
		icon=BitmapDescriptorFactory.fromBitmap(output);
		if(!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if(!output.isRecycled()) {
			output.recycle();
		}

		return icon;
	}

	/**
	 * Measures the label without drawing it, so its size and screen position can be known before
	 * it is added.
	 */
	public MarkerInfo getLabelInfo(DrawableLabel label) {
		MarkerInfo info;

		// measure title & subtitle
		measureLabel(label);

		info=new MarkerInfo();
		info.width=label.width;
		info.height=label.height;
		info.x=label.x;
		info.y=label.y;

		fillScreenPoint(info);

		return info;
	}

	public final void measureLabel(DrawableLabel label) {
		labelPaint.setTextSize(AndroidUtils.dpToPx(label.fontSize));
		labelPaint.setColor(ShipIcons.rgbToColor(label.color));

		label.titleLength=AndroidUtils.measureTextWidth(labelPaint,label.title);
		label.subtitleLength=AndroidUtils.measureTextWidth(labelPaint,label.subtitle);

		// label width from the wider of title and subtitle
		label.width=Math.max(label.titleLength,label.subtitleLength)+8;

		float h;
		h=AndroidUtils.getFontHeight(labelPaint);
		if(label.subtitle.isEmpty()) {
			label.height=h*1+10;
		} else {
			label.height=(h*2+10);
		}
	}

	/**
	 * Returns null when no activity was set, it was collected, or it is finishing; callers treat
	 * null as "do nothing".
	 */
	public final BaseActivity getActivity() {
		BaseActivity activity;

		if(null==activityRef) {
			return null;
		}

		activity=(BaseActivity) activityRef.get();
		if(null==activity || activity.isFinishing()) {
			return null;
		}

		return activity;
	}

	public final void fillScreenPoint(MarkerInfo the_info) {
		Point pt;

		// Without a map or projection, px and py keep whatever values they already had.
		if(null==map || map.getProjection()==null) {
			return;
		}

		pt=map.getProjection().toScreenLocation(new LatLng(the_info.y,the_info.x));

		if(pt!=null) {
			the_info.px=pt.x;
			the_info.py=pt.y;
		}
	}

	/**
	 * x is longitude and y latitude; the result holds pixel coordinates.
	 */
	public SdkPoint latLngToScreen(float x,float y) {
		SdkPoint pt;
		Point point;

		if(null==this.map || this.map.getProjection()==null) {
			return new SdkPoint();
		}

		pt=new SdkPoint();

		point=this.map.getProjection().toScreenLocation(new LatLng(y,x));
		if(point!=null) {
			pt.x=point.x;
			pt.y=point.y;
		}

		return pt;
	}

	/**
	 * Ends the current ship's selection: the sdk drops the current ship, its label and track.
	 */
	public void reset() {
		SDKInterface.GetInstance().SetCurrShip(0,false);
	}

	public void setSelectionEnabled(boolean enabled) {
		// Only disabling acts; enabling leaves the current selection as it is.
		if(!enabled) {
			reset();
		}
	}

	public void release() {
		if(null!=popupAdManager) {
			popupAdManager.destroy();
			// Cleared so a second release call does nothing.
			popupAdManager=null;
		}
	}

	public void addShipToFleet() {
		Activity activity;
		SDKInterface sdk;
		SdkShip ship;
		Intent intent;

		activity=getActivity();
		if(null==activity) {
			return;
		}

		sdk=SDKInterface.GetInstance();

		ship=sdk.GetShipInfo();
		// Toggles fleet membership: a ship already in the fleet is removed at once, while adding
		// goes through FleetActivity.
		if(ship.inFleet) {
			sdk.DeleteFleetShip(ship.mmsi);
			return;
		}

		// Adding stops here when the SDK reports no fleet slots left.
		if(!sdk.CheckLeftFleetShipCount()) {
			return;
		}

		intent=new Intent(activity,FleetActivity.class);
		intent.putExtra("from","ship_addto");
		intent.putExtra("fromMmsi",ship.mmsi);
		activity.startActivityForResult(intent,0);
	}
}
