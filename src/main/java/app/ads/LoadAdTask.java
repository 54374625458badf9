/*
 * Holds the arguments of one ad load so the load can run later on another thread, which is how the
 * executor path in AdLoader uses it. run builds a loader from the stored fields and starts it with
 * the stored callback.
 */
package app.ads;

import a3.i3_2;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.rd0;

public final class LoadAdTask implements Runnable {
    public final Context context;
    public final AdFormat adFormat;
    public final AdRequest request;
    public final String adUnitId;
    public final AdCallback callback;

    public LoadAdTask(
            Context context,
            AdFormat adFormat,
            AdRequest request,
            String adUnitId,
            AdCallback callback) {
        this.context = context;
        this.adFormat = adFormat;
        this.request = request;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The request is read when the task runs, not when it was queued. A null request gives
        // null.
        i3_2 internalRequest =
                this.request == null ? null : this.request.toInternalRequest();

        // A new loader is built on every run, so running the same task twice starts two loads.
        new rd0(context, adFormat, internalRequest, adUnitId).b(callback);
    }
}
