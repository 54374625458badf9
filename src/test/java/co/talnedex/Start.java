/*
 * Drives the app end to end under Robolectric. It resolves the launcher activity from the package
 * manager, builds it through setup and waits until the map holds ship markers. It then renders the
 * whole window into a bitmap saved as PNG and prints each ship marker's id, title and position.
 * ships() is the shared filter, used both as the wait condition and for the printout.
 */
package co.talnedex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import co.talnedex.activity.MapActivity;
import co.talnedex.sdk.type.DrawableMarker;
import com.google.android.gms.maps.model.Marker;

/**
 * The host's part (Robolectric stands in for a device): with the ship-data server started by
 * AppTest, it opens the launcher activity, runs the main looper until ships are drawn, writes
 * target/start.png and prints one line per ship drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class Start extends AppTest {
    @Test
    public void start() throws IOException, ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity class. asSubclass throws ClassCastException unless
        // it is a MapActivity, which the map field and ships() need.
        Class<? extends MapActivity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(MapActivity.class);
        MapActivity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Both checks are needed: map is null until the map is ready, and ships() reads
        // map.getMarkers().
        idleUntil(() -> activity.map != null && !ships(activity).isEmpty());
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view after setup, so the picture covers the screen set by the
        // Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (Marker marker : ships(activity)) {
            System.out.printf("ship %s %s at %.4f,%.4f%n", ((DrawableMarker) marker.getTag()).objID, marker.getTitle(), marker.getPosition().latitude, marker.getPosition().longitude);
        }
        System.out.println("screen: target/start.png");
    }

    static java.util.List<Marker> ships(MapActivity activity) {
        java.util.List<Marker> ships = new java.util.ArrayList<>();
        for (Marker marker : activity.map.getMarkers()) {
            // Only markers tagged with a DrawableMarker whose objID begins "SHIP_" are kept, so
            // the cast in start() cannot fail; labels and untagged markers are skipped.
            if (marker.getTag() instanceof DrawableMarker && ((DrawableMarker) marker.getTag()).objID.startsWith("SHIP_")) {
                ships.add(marker);
            }
        }
        return ships;
    }
}
