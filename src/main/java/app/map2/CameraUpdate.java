package app.map2;

/**
 * Holds the value returned by v3.p_2.l, and getRemote returns that same field.
 */
public final class CameraUpdate {
   public final c4.b_2 remote;

   public CameraUpdate(c4.b_2 iCameraUpdate) {
      remote = (c4.b_2) v3.p_2.l(iCameraUpdate);
   }

   public final c4.b_2 getRemote() {
      return remote;
   }
}
