package app.map2;

/**
 * Subclasses reach the wrapped object through delegate, which is final and fixed at construction.
 */
public class DelegateWrapper {
   public final o4.e_2 delegate;

   public DelegateWrapper(o4.e_2 iOverlayDelegate) {
      delegate = (o4.e_2) v3.p_2.m(iOverlayDelegate, "delegate");
   }
}
