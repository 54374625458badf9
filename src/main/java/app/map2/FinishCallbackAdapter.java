package app.map2;

/**
 * Relays zzb to the callback; the first constructor argument is not kept.
 */
public final class FinishCallbackAdapter extends o4.l0_2 {
   public final n4.c_2.b_2 callback;

   public FinishCallbackAdapter(n4.c_2 cameraPosition, n4.c_2.b_2 cb) {
      callback = cb;
   }

   public final void zzb() {
      callback.a();
   }
}
