package app.map2;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IInfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.internal.MarkerDelegate;

/**
 * Both methods wrap the delegate, hand it to the callback and pass the result through
 * ObjectWrapper.wrap.
 * The first constructor argument is ignored.
 */
public final class InfoWindowCallbackAdapter extends IInfoWindowAdapter {
   public final GoogleMap.InfoWindowAdapter callback;

   public InfoWindowCallbackAdapter(GoogleMap map, GoogleMap.InfoWindowAdapter cb) {
      callback = cb;
   }

   @Override
   public final IObjectWrapper getInfoContents(MarkerDelegate delegate) {
      Marker wrapped = new Marker(delegate);
      return ObjectWrapper.wrap(callback.getInfoContents(wrapped));
   }

   @Override
   public final IObjectWrapper getInfoWindow(MarkerDelegate delegate) {
      Marker wrapped = new Marker(delegate);
      return ObjectWrapper.wrap(callback.getInfoWindow(wrapped));
   }
}
