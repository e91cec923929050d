/*
 * Tests the attribute search. The filter text narrows the attribute list, clicking a row selects
 * an attribute, and the search button fills a results list with matching bundled places. search()
 * performs those three steps and returns the results view, laid out. titles() reads each result
 * row's title and sorts the titles, so assertions do not depend on result order. The first test
 * also follows a result into UniversalLocation, checking that "search" is recorded as the origin
 * and that back returns to SearchActivity.
 */
package com.quaverex.guidetourbexfreeversion;

import static com.quaverex.guidetourbexfreeversion.Fixtures.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Runs every task queued on the main looper, so the work that clicks post has happened before
     * anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the filter, picks the row showing that attribute id and presses search. */
    private static RecyclerView search(SearchActivity activity, String filter, String attribute) {
        ((EditText) activity.findViewById(R.id.search_bar)).setText(filter);
        RecyclerView attrs = activity.findViewById(R.id.recycler_view);
        // Rows must be laid out before findViewHolderForAdapterPosition can return their holders.
        layOut(attrs);
        // Rows show the id behind a prefix from R.string.idOO, so the expected text is that prefix
        // followed by, for example, "factory-abandoned".
        String shownId = activity.getString(R.string.idOO) + attribute;
        for (int i = 0; i < attrs.getAdapter().getItemCount(); i++) {
            View row = attrs.findViewHolderForAdapterPosition(i).itemView;
            // Every row whose text matches is clicked; if none matches, no row is clicked.
            if (((TextView) row.findViewById(R.id.attr_id)).getText().toString().equals(shownId)) {
                row.findViewById(R.id.item_layout).performClick();
            }
        }
        activity.findViewById(R.id.btn_search).performClick();
        idle();
        RecyclerView results = activity.findViewById(R.id.recycler_view_results);
        // The results are laid out too, so titles() can read each row.
        layOut(results);
        return results;
    }

    private static List<String> titles(RecyclerView results) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) results.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title_txt)).getText().toString());
        }
        // Sorting makes the comparison independent of the order the adapter returns.
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void moreOpensSearchAndSearchFindsPlacesWithTheAttribute() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.search_location).performClick();
        idle();
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        RecyclerView attrs = activity.findViewById(R.id.recycler_view);
        // Count taken before filtering, to compare with after the search.
        int all = attrs.getAdapter().getItemCount();
        RecyclerView results = search(activity, "factory", "factory-abandoned");
        // Typing "factory" shrinks the attribute list to two rows; the next line proves the full
        // list held more.
        assertEquals(2, attrs.getAdapter().getItemCount());
        assertTrue(all > 2);
        // Both bundled places with attribute factory-abandoned, in sorted order.
        assertEquals(Arrays.asList("Abandoned factory", "Old brickworks"), titles(results));

        // Position 0 is whichever result the adapter put first; only the screen that opens is
        // checked, not which place it shows.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.location_layout).performClick();
        idle();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalLocation.class.getName(), detailIntent.getComponent().getClassName());
        // The detail screen learns its origin from the "selectedLocation" preferences, which hold
        // "search" once the result is clicked.
        assertEquals("search", activity.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE)
                .getString("startedType", null));

        // Builds the detail screen from the recorded intent and presses back to check the return
        // path.
        UniversalLocation detail = Robolectric.buildActivity(UniversalLocation.class, detailIntent).setup().get();
        detail.onBackPressed();
        idle();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newSearchReplacesResults() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "factory", "factory-abandoned");
        // Second search on the same activity; only the bunker remains, so the new results replace
        // the factory results rather than adding to them.
        RecyclerView results = search(activity, "bunker", "bunker-abandoned");
        assertEquals(Collections.singletonList("Cold War bunker"), titles(results));
    }
}
