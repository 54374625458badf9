package app.ads;

import a3.i3_2;

import android.content.Context;

import com.google.android.gms.internal.ads.rd0;

import t2.g_2;

/**
 * Deferred form of the direct path in AdLoader, capturing its arguments until run.
 */
public final class LoadAdTask implements Runnable {
    public final Context context;
    public final t2.c_2 adRequest;
    public final g_2 signalHolder;
    public final String adUnitId;
    public final AdCallback callback;

    public LoadAdTask(
            Context context,
            t2.c_2 adRequest,
            g_2 signalHolder,
            String adUnitId,
            AdCallback callback) {
        this.context = context;
        this.adRequest = adRequest;
        this.signalHolder = signalHolder;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The holder is read when the task runs, not when it was queued. A null holder gives null.
        i3_2 signal =
                this.signalHolder == null ? null : this.signalHolder.a();

        new rd0(context, adRequest, signal, adUnitId).b(callback);
    }
}
