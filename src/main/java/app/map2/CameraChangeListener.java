/*
 * Single-method callback interface; implementers receive a GoogleMap argument.
 */
package app.map2;

import com.google.android.gms.maps.GoogleMap;

public interface CameraChangeListener {
   void onCameraChange(GoogleMap position);
}
