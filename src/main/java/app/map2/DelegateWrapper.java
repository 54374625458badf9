/*
 * Holds a non-null overlay delegate; constructing it with null throws with "delegate" as the
 * message.
 */
package app.map2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.internal.IOverlayDelegate;

public class DelegateWrapper {
   public final IOverlayDelegate delegate;

   public DelegateWrapper(IOverlayDelegate iOverlayDelegate) {
      delegate = Preconditions.checkNotNull(iOverlayDelegate, "delegate");
   }
}
