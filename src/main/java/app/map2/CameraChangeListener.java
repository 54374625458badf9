package app.map2;

/**
 * This interface has a single method, so it can be implemented with a lambda.
 */
public interface CameraChangeListener {
   void onCameraChange(n4.c_2 position);
}
