/*
 * Checks that AdLoader, LoadAdTask and RewardedAdLoadTask hand each loaded ad to a callback with
 * the format, request and unit id they were given. Every test collects delivered ads into the
 * shared list through ads::add. Because delivery happens later, each test polls with idleUntil
 * rather than checking straight after the call. The rewarded test also checks that a load started
 * off the main thread delivers nothing and logs an error.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.ah0;
import com.google.android.gms.internal.ads.rd0;
import com.google.android.gms.internal.ads.vw;
import com.google.android.gms.internal.ads.wy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.ads2.RewardedAdLoadTask;
import co.talnedex.AppTest;

public class AdLoaderTest extends AppTest {
    /**
     * Robolectric's application serves as the context for every load.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final List<Object> ads = new ArrayList<>();

    /**
     * Covers both paths: a direct load with a request, and a load by unit id while the wy.j and
     * vw.Fb flags are set.
     */
    @Test
    public void adLoaderLoadsDirectlyOrOnTheExecutor() throws Exception {
        AdFormat format = new AdFormat();
        AdRequest request = new AdRequest.Builder().build();
        AdLoader.loadAd(context, format, request, ads::add);
        idleUntil(() -> ads.size() == 1);
        rd0 ad = (rd0) ads.get(0);
        assertSame(format, ad.format);
        // The check depends on toInternalRequest returning the same object on each call, since the
        // ad must carry that very instance.
        assertSame(request.toInternalRequest(), ad.request);
        assertNull(ad.adUnitId);

        // Both flags are reset in the finally block, so later tests run with them false again.
        wy.j.value = true;
        vw.Fb.value = true;
        // The task queued below waits on this latch, which keeps e3.c_2.b busy. The test expects
        // the second load to stay undelivered until the latch is released.
        CountDownLatch gate = new CountDownLatch(1);
        try {
            e3.c_2.b.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            // A null request with a unit id: the delivered ad must carry the id and no request.
            AdLoader.loadAdWithId(context, format, null, "unit", ads::add);
            shadowOf(Looper.getMainLooper()).idle();
            // Still one ad after idling the main looper, so the second load has not finished while
            // the executor is held.
            assertEquals(1, ads.size());
        } finally {
            // Releasing the gate in finally frees the executor even when an assertion above fails.
            gate.countDown();
            wy.j.value = false;
            vw.Fb.value = false;
        }
        idleUntil(() -> ads.size() == 2);
        assertEquals("unit", ((rd0) ads.get(1)).adUnitId);
        assertNull(((rd0) ads.get(1)).request);
    }

    @Test
    public void loadAdTaskReadsTheRequestWhenItRuns() {
        AdRequest request = new AdRequest.Builder().build();
        // run() is called directly on the test thread; the request must be read when the task
        // runs.
        new LoadAdTask(context, null, request, "unit", ads::add).run();
        idleUntil(() -> ads.size() == 1);
        assertSame(request.toInternalRequest(), ((rd0) ads.get(0)).request);
        assertEquals("unit", ((rd0) ads.get(0)).adUnitId);
    }

    @Test
    public void rewardedAdLoadsOnTheMainThreadOnly() throws Exception {
        AdRequest request = new AdRequest.Builder().build();
        RewardedAdLoadTask task = new RewardedAdLoadTask(context, "unit", request, ads::add);
        // The task runs on a second thread. join() ensures it has finished before the main looper
        // is idled.
        Thread other = new Thread(task);
        other.start();
        other.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isEmpty());
        // The refusal is logged under the tag "Ads" with an IllegalStateException as its
        // throwable, and it must be the first such log entry.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).throwable instanceof IllegalStateException);
        // The same task instance, run again on the main thread, then delivers normally.
        task.run();
        idleUntil(() -> ads.size() == 1);
        assertSame(request.toInternalRequest(), ((ah0) ads.get(0)).request);
    }
}
