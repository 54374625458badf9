package co.talnedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.map.MapController;
import shipserver.ShipServer;

/**
 * Base of the app's tests: the ship-data server stand-in runs once on a free port, and the SDK is
 * pointed at it (talnedex.server) before the App of each test starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ShipServer server;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        if (server == null) {
            server = ShipServer.startDefault(0);
            System.setProperty("talnedex.server", "http://127.0.0.1:" + server.port());
        }
    }

    /** The controller outlives a test: no screen of an earlier test may get this test's HUD and messages. */
    @Before
    public void noScreenYet() {
        MapController.getInstance().setActivity(null);
    }

    /** Runs the main looper until cond holds; answers from the server come on other threads. */
    protected static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }
}
