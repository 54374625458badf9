/*
 * Starts an ad load for a format, an optional request and an optional unit id, reporting to the
 * given callback. Depending on two runtime flags, the load is either queued as a LoadAdTask or
 * started at once on the calling thread. getSignal returns the string from the generator given to
 * the constructor.
 */
package app.ads;

import a3.b0_2;
import a3.y3_2;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.rd0;
import com.google.android.gms.internal.ads.vw;
import com.google.android.gms.internal.ads.wy;

public class AdLoader {
  public final y3_2 signalGenerator;

  public AdLoader(y3_2 signalGenerator) {
    this.signalGenerator = signalGenerator;
  }

  public String getSignal() {
    return signalGenerator.a();
  }

  public static void loadAd(
      Context context, AdFormat adFormat, AdRequest request, AdCallback callback) {
    // Same as loadAdWithId with a null ad unit id.
    loadAdWithId(context, adFormat, request, null, callback);
  }

  public static void loadAdWithId(
      Context context, AdFormat adFormat, AdRequest request, String adUnitId, AdCallback callback) {

    vw.a(context);
    // When both flags are enabled, the load is handed to the shared executor
    if (((Boolean) wy.j.e()).booleanValue()
        && ((Boolean) b0_2.c().b(vw.Fb))
        .booleanValue())
    {
      e3.c_2.b.execute(
          new LoadAdTask(context, adFormat, request, adUnitId, callback));
    } else {
      // On this path the request is converted now rather than when a task runs.
      new rd0(
              context,
              adFormat,
              request == null ? null : request.toInternalRequest(),
              adUnitId)
          .b(callback);
    }
  }
}
