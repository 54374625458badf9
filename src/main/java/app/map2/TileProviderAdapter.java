package app.map2;

import o4.i0_2;

/**
 * Both methods wrap the delegate, hand it to the callback and pass the result through c4.d_2.G2.
 * The first constructor argument is ignored.
 */
public final class TileProviderAdapter extends i0_2 {
   public final n4.c_2.a_2 callback;

   public TileProviderAdapter(n4.c_2 cameraPosition, n4.c_2.a_2 cb) {
      callback = cb;
   }

   @Override
   public final c4.b_2 q(k4.d_2 delegate) {
      p4.g_2 wrapped = new p4.g_2(delegate);
      return c4.d_2.G2(callback.a(wrapped));
   }

   @Override
   public final c4.b_2 D0(k4.d_2 delegate) {
      p4.g_2 wrapped = new p4.g_2(delegate);
      return c4.d_2.G2(callback.b(wrapped));
   }
}
