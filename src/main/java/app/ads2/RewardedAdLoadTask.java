/*
 * Runnable that, when run, builds an ah0 from the stored context and ad unit id, then calls its d
 * with the request converted by toInternalRequest and the stored callback.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.ah0;
import com.google.android.gms.internal.ads.xd0;

public final class RewardedAdLoadTask implements Runnable {

    public final Context context;
    public final String adUnitId;
    public final AdRequest request;
    public final RewardedAdCallback callback;

    public RewardedAdLoadTask(Context c, String id, AdRequest r, RewardedAdCallback cb) {
        context = c;
        adUnitId = id;
        request = r;
        callback = cb;
    }

    @Override
    public void run() {
        try {
            final var ad = new ah0(context, adUnitId);
            ad.d(request.toInternalRequest(), callback);
        } catch (IllegalStateException e) {
            xd0.c(context).a(e, "RewardedInterstitialAd.load");
        }
    }
}
