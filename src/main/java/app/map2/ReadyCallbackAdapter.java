package app.map2;

/**
 * Relays zzb to the callback; the first constructor argument is not kept.
 */
public final class ReadyCallbackAdapter extends o4.o_2 {
   public final n4.c_2.f_2 callback;

   public ReadyCallbackAdapter(n4.c_2 cameraPosition, n4.c_2.f_2 cb) {
      callback = cb;
   }

   public final void zzb() {
      callback.a();
   }
}
