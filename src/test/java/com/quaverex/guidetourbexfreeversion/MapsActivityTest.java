/*
 * Tests that MapsActivity puts one marker on its map for each bundled place. The helper mapOf
 * casts the map fragment view's first child to GoogleMap. The helper marker treats each child of
 * that map as a TextView carrying a marker title, so markers are counted and tapped like views.
 * Tapping a free place stores it with startedType "map" and opens UniversalLocation, and back from
 * there returns to MapsActivity. Tapping a premium place opens UpgradeActivity and writes nothing.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * Idling first lets work posted during setup run before the fragment's view and its children
     * are read.
     */
    private static GoogleMap mapOf(MapsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        MapFragment f = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        return (GoogleMap) ((ViewGroup) f.getView()).getChildAt(0);
    }

    /**
     * Linear search by exact title; throws an AssertionError naming the title when no marker
     * matches.
     */
    private static TextView marker(GoogleMap map, String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            TextView v = (TextView) map.getChildAt(i);
            if (v.getText().toString().equals(title)) return v;
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void mapShowsOneMarkerPerBundledPlace() throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = mapOf(activity);

        List<String> expected = new ArrayList<>();
        try (InputStream in = activity.getAssets().open("secret-places.json")) {
            JSONObject places = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("places").getJSONObject("abandoned_places");
            for (Iterator<String> it = places.keys(); it.hasNext(); ) {
                expected.add(places.getJSONObject(it.next()).getString("title"));
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            shown.add(((TextView) map.getChildAt(i)).getText().toString());
        }
        Collections.sort(expected);
        Collections.sort(shown);
        // Nine markers, and after sorting their titles equal the asset's titles, so each place has
        // exactly one marker.
        assertEquals(9, shown.size());
        assertEquals(expected, shown);
    }

    @Test
    public void tappingMarkerOpensPlaceAndBackReturnsToMap() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        marker(mapOf(activity), "Old brickworks").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalLocation.class.getName(), started.getComponent().getClassName());
        SharedPreferences sp = activity.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);
        assertEquals("map", sp.getString("startedType", null));
        assertEquals("1610000000001", sp.getString("id", null));
        assertEquals("Old brickworks", sp.getString("title", null));

        // Builds the detail screen from the intent the marker tap produced. With startedType "map"
        // stored, its back press leads to MapsActivity.
        UniversalLocation detail = Robolectric.buildActivity(UniversalLocation.class, started).setup().get();
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MapsActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingPremiumMarkerOpensUpgradeAndLeavesSelectionAlone() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        marker(mapOf(activity), "Forest sanatorium").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An empty getAll() shows that the premium tap wrote no key at all to "selectedLocation".
        assertTrue(activity.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
