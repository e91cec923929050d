/*
 * Tests MainActivity's home feed, a RecyclerView that mixes photo rows and version rows in one
 * fixed order. A photo row can expand and collapse its description. Its open link writes the place
 * to the "selectedLocation" preferences and starts UniversalLocation. When there is no active
 * network, a dialog appears whose negative button checks again and whose positive button closes
 * the app. The helper layoutFeed lays out the whole feed so row can read any position.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void feedShowsPhotoAndVersionRowsInOrder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recyclerView = layoutFeed(activity);

        assertNull(ShadowDialog.getLatestDialog()); // online: no dialog
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = row(recyclerView, i);
            // A row's kind is read from place_variant: when it is visible the row is a photo,
            // labelled by its image title; otherwise it is a version row, labelled by its version
            // number.
            rows.add(row.findViewById(R.id.place_variant).getVisibility() == View.VISIBLE
                    ? "photo " + text(row, R.id.img_title_txt)
                    : "version " + text(row, R.id.update_version_txt));
        }
        // Fifteen rows: versions 1.8 down to 1.0, with six photos between them. Some versions sit
        // next to each other (1.6 and 1.5, 1.4 and 1.3, 1.2 and 1.1), so any change in the
        // interleaving fails the test.
        assertEquals(Arrays.asList("photo Road Trip (Day 1)", "version 1.8", "photo Abandoned airbase", "version 1.7",
                "photo Underground fuel storage tank", "version 1.6", "version 1.5", "photo Hunting lodge",
                "version 1.4", "version 1.3", "photo Røstvangen Mines", "version 1.2", "version 1.1",
                "photo Abandoned restaurant", "version 1.0"), rows);
        View version = row(recyclerView, 1);
        assertEquals(View.GONE, version.findViewById(R.id.place_variant).getVisibility());
        // Position 1 is the version 1.8 row. Its new-features text comes from a string resource.
        assertEquals(activity.getString(R.string.added_finding_locations), text(version, R.id.new_features_txt));
    }

    @Test
    public void showHideDescriptionTogglesTextAndLabel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = layoutFeed(activity);
        View row = row(feed, 0);
        View description = row.findViewById(R.id.img_description_txt);
        // A bound photo row starts with its description collapsed.
        assertEquals(View.GONE, description.getVisibility());

        row.findViewById(R.id.ll_show_description).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertTrue(text(row, R.id.img_description_txt).startsWith("On the first day of our urbex road trip"));
        assertEquals(activity.getString(R.string.hide_description), text(row, R.id.s_show_description));

        row.findViewById(R.id.ll_show_description).performClick();
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(activity.getString(R.string.show_description), text(row, R.id.s_show_description));

        // An expanded row recycled for another place starts hidden again.
        row.findViewById(R.id.ll_show_description).performClick();
        // Rebinding the same expanded holder to position 2 acts like recycling it. The description
        // and label must return to their collapsed state, so binding has to set both rather than
        // keep the previous row's state.
        feed.getAdapter().bindViewHolder(feed.getChildViewHolder(row), 2);
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(activity.getString(R.string.show_description), text(row, R.id.s_show_description));
    }

    @Test
    public void photoRowOpensItsPlaceDetail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = row(layoutFeed(activity), 2);

        row.findViewById(R.id.ll_open_location).performClick();
        // Idling runs anything the click posted before the started intent and the stored selection
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(UniversalLocation.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences selected = activity.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);
        // These values belong to the photo at position 2, "Abandoned airbase". The "main"
        // startedType marks the feed as the source of the selection.
        assertEquals("1603653539546", selected.getString("id", null));
        assertEquals("Abandoned airbase", selected.getString("title", null));
        assertEquals("airport-abandoned", selected.getString("attribute", null));
        assertEquals("UG-0002", selected.getString("placeId", null));
        assertEquals("main", selected.getString("startedType", null));
    }

    @Test
    public void offlineDialogTryAgainChecksAgainAndOkClosesApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the activity finds itself offline during setup and shows
        // the first dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // The negative button checks the network again. Still offline, it shows a new dialog
        // instead of closing the app.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button on the repeated dialog finishes the activity.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A 40000-pixel height lets all fifteen rows be laid out and bound at once. With a shorter
     * height, later positions would have no holder, and row would throw a NullPointerException.
     */
    private static RecyclerView layoutFeed(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 40000);
        return recyclerView;
    }

    private static View row(RecyclerView recyclerView, int position) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
