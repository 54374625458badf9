package co.talnedex;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import co.talnedex.activity.MapActivity;

public class MapTest extends AppTest {
    @Test
    public void opensOnShipsOfTheDefaultArea() {
        MapActivity activity = open(MapActivity.class);
        idleUntil(() -> activity.map != null && activity.map.getMarkers().size() > 5);
        for (Marker m : activity.map.getMarkers()) {
            System.out.println(m.d() + " " + m.a().latitude + "," + m.a().longitude);
        }
        assertTrue(activity.map.getMarkers().size() > 5);
    }
}
