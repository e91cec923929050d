/*
 * Checks MoreActivity's cards: adding a location, opening location lists and adding a list from a
 * file each start UpgradeActivity, while the search card starts SearchActivity.
 * getNextStartedActivity removes each intent it returns, so every check sees only its own click.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void cardsOpenUpgradeAndSearchOpensSearch() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();

        for (int id : new int[] {R.id.add_location_cardview, R.id.my_location_lists, R.id.add_list_from_file}) {
            activity.findViewById(id).performClick();
            assertEquals(UpgradeActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.search_location).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
