/*
 * Robolectric tests of the SDK core: files and database set up at start, activity lifecycle
 * driving the SDK's active state and its timer, stored conf and parameters surviving a restart,
 * and language following the device locale until one is chosen. A restart re-runs Init with the
 * same storage and database directories, so only persisted state carries over.
 */
package co.talnedex.sdk;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Locale;

import co.talnedex.App;
import co.talnedex.AppTest;
import co.talnedex.activity.SettingsActivity;

public class CoreTest extends AppTest {
    static void restart() {
        SDKInterface.GetInstance().Init(SDKFrame.GetInstance(), App.getDatabaseDir(), App.getStoragePath());
    }

    @Test
    public void appStartsAndLifecycleDrivesTheSdk() {
        assertTrue(new File(App.getStoragePath(), "texts_ruler.txt").isFile());
        assertTrue(new File(App.getDatabaseDir(), "sdk.db").isFile());
        assertEquals("Settings", SDKInterface.GetString("SETTINGS"));
        // setup() runs create, start and resume; pausing and stopping must clear the active flag
        // and remove the tick, and starting and resuming again must restore both.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(SDKInterface.GetInstance().IsAppActive());
        assertTrue(Core.timer.hasCallbacks(Core.tick));
        c.pause().stop();
        assertFalse(SDKInterface.GetInstance().IsAppActive());
        assertFalse(Core.timer.hasCallbacks(Core.tick));
        c.start().resume();
        assertTrue(SDKInterface.GetInstance().IsAppActive());
        assertTrue(Core.timer.hasCallbacks(Core.tick));
    }

    @Test
    public void confSurvivesARestart() {
        // A key never written reads as an empty string.
        assertEquals("", SDKInterface.GetConf("K"));
        SDKInterface.WriteConf("K", "v");
        // Increments add up and are stored as text: 2 + 3 gives "5".
        SDKInterface.IncrementConf("N", 2);
        SDKInterface.IncrementConf("N", 3);
        SDKInterface.GetInstance().SetParam("SHIP_SHOW_LABEL", "0");
        restart();
        assertEquals("v", SDKInterface.GetConf("K"));
        assertEquals("5", SDKInterface.GetConf("N"));
        // After the restart, item 1 of settings section 1 reads as unchecked, as the stored "0"
        // for SHIP_SHOW_LABEL requires.
        assertFalse(SDKInterface.GetInstance().GetSettings().sections[1].items[1].checked);
    }

    @Test
    public void languageFollowsTheDeviceUntilChosen() {
        Locale device = Locale.getDefault();
        try {
            // With no language chosen, strings and the checked entry of the language list follow
            // the default locale.
            Locale.setDefault(Locale.CHINA);
            assertEquals("设置", SDKInterface.GetString("SETTINGS"));
            assertTrue(SDKInterface.GetInstance().GetLangTypes().sections[0].items[1].checked);
            SDKInterface.GetInstance().SetParam("LANG", "0");
            assertEquals("Settings", SDKInterface.GetString("SETTINGS"));
            // The chosen English holds after a restart even though the device locale is still
            // Chinese.
            restart();
            assertEquals("Settings", SDKInterface.GetString("SETTINGS"));
        } finally {
            // The device locale is restored in all cases, so later tests are not run under
            // Chinese.
            Locale.setDefault(device);
        }
    }
}
