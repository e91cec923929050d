/*
 * Tests LocationListActivity, the list of bundled places. Without the fine-location permission, it
 * requests that permission and never sets an adapter. With a location it lists the nine places
 * from the secret-places.json asset and saves the position in the "location" preferences. Row
 * pictures appear only when the "loadImages" setting is on, and only for some places. A saved
 * scroll position is restored. A row click either writes the choice to "selectedLocation" and
 * opens UniversalLocation, or opens UpgradeActivity. The helpers openList and row find rows by
 * their title text.
 */
package com.quaverex.guidetourbexfreeversion;

import static com.quaverex.guidetourbexfreeversion.Fixtures.grantLocation;
import static com.quaverex.guidetourbexfreeversion.Fixtures.layOut;
import static com.quaverex.guidetourbexfreeversion.Fixtures.locateAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LocationListActivityTest {

    /**
     * Idling after setup lets work posted during creation finish. layOut must then leave every
     * position bound, because row and the tests read rows by adapter position.
     */
    private static RecyclerView openList() {
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        layOut(rv);
        return rv;
    }

    /**
     * Linear search over adapter positions, matching the title text exactly. It throws an
     * AssertionError naming the title when nothing matches. A position without a bound holder
     * makes findViewHolderForAdapterPosition return null, which throws a NullPointerException
     * instead.
     */
    private static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.title_txt)).getText().toString().equals(title)) {
                return item;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void withoutPermission_asksForLocationAndListsNothing() {
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.ACCESS_FINE_LOCATION));
        // The adapter stays null, so no list is built until the permission is granted.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void withFix_listsBundledPlacesWithFirstImageAndSavesFix() throws Exception {
        locateAt(50.5, 13.5);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putBoolean("loadImages", true).commit();
        RecyclerView rv = openList();

        List<String> expected = new ArrayList<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("secret-places.json")) {
            // A Scanner with the "\A" (start of input) delimiter returns the whole stream as one
            // token, so the full JSON text is parsed at once.
            JSONObject places = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("places").getJSONObject("abandoned_places");
            for (Iterator<String> it = places.keys(); it.hasNext(); ) {
                expected.add(places.getJSONObject(it.next()).getString("title"));
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title_txt)).getText().toString());
        }
        // Sorting both lists compares only which titles appear, not their on-screen order or the
        // JSON key order.
        Collections.sort(expected);
        Collections.sort(shown);
        assertEquals(9, shown.size());
        assertEquals(expected, shown);

        // With images enabled, one row shows its picture and another stays GONE, so visibility
        // depends on each place's data as well as on the setting.
        assertEquals(View.VISIBLE, row(rv, "Abandoned factory").findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, row(rv, "Old brickworks").findViewById(R.id.image).getVisibility());

        SharedPreferences loc = RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE);
        // The position is stored as strings. A default of "0" would fail both checks, so the keys
        // must have been written.
        assertEquals(50.5, Double.parseDouble(loc.getString("lastLat", "0")), 1e-9);
        assertEquals(13.5, Double.parseDouble(loc.getString("lastLon", "0")), 1e-9);
    }

    @Test
    public void imagesOff_noRowShowsAnImage() {
        locateAt(50.5, 13.5);
        RecyclerView rv = openList();

        assertEquals(View.GONE, row(rv, "Abandoned factory").findViewById(R.id.image).getVisibility());
    }

    @Test
    public void savedScrollPosition_isRestored() {
        locateAt(50.5, 13.5);
        RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE)
                .edit().putInt("lastScrollPosition", 4).commit();
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // Measuring by hand with a height of only 200 pixels keeps the viewport small. The first
        // visible position therefore reflects the restored scroll of 4 rather than the default 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);

        assertEquals(4, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void placeClick_opensDetailFromList_premiumOpensUpgrade() {
        locateAt(50.5, 13.5);
        RecyclerView rv = openList();
        // The RecyclerView was inflated by the activity, so its context is that activity, and the
        // intents it starts can be read from it.
        LocationListActivity activity = (LocationListActivity) rv.getContext();

        row(rv, "Cold War bunker").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalLocation.class.getName(), started.getComponent().getClassName());
        SharedPreferences sel = activity.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);
        assertEquals("1610000000003", sel.getString("id", null));
        assertEquals("Cold War bunker", sel.getString("title", null));
        // The "list" startedType records which screen the selection came from. MainActivityTest
        // and MapsActivityTest expect "main" and "map" in the same key.
        assertEquals("list", sel.getString("startedType", null));

        // This place leads to the upgrade screen instead of the detail screen.
        row(rv, "Forest sanatorium").performClick();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutFix_listsThePlacesAndClosesTheDialog() {
        // Permission is granted but no position is set up. The list still holds all nine places,
        // and the latest dialog has been closed rather than left showing.
        grantLocation();
        RecyclerView rv = openList();

        assertEquals(9, rv.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
