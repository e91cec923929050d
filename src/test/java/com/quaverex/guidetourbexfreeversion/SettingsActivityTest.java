/*
 * Checks the loadImages switch in SettingsActivity. It shows and writes the boolean "loadImages"
 * in the "settings" preferences, and MyLocationLists shows a place image only when that flag is
 * on. placeImageInMyList sets a location, adds a list and one stored place, opens My lists, clicks
 * the list row and returns the image view of the single place row. loadImagesOn relies on the
 * value stored by the switch click still being there when MyLocationLists is created later in the
 * same test.
 */
package com.quaverex.guidetourbexfreeversion;

import static com.quaverex.guidetourbexfreeversion.Fixtures.layOut;
import static com.quaverex.guidetourbexfreeversion.Fixtures.locateAt;
import static com.quaverex.guidetourbexfreeversion.Fixtures.storeFile;
import static com.quaverex.guidetourbexfreeversion.Fixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Opens My lists on the list "Factories", whose one place (1636827336119) has bundled images. */
    private static ImageView placeImageInMyList() throws Exception {
        // Sets a location through the Fixtures helper before MyLocationLists is created.
        locateAt(47.0, 21.0);
        new ListsDatabaseHandler(RuntimeEnvironment.getApplication()).addList("Factories", "1700000000000");
        // The place's savingList "Factories" ties it to the list added just above.
        write(storeFile(), "\"1636827336119\":{\"access\":\"forbidden\",\"attribute\":\"factory-abandoned\","
                + "\"description\":\"d\",\"id\":\"1636827336119\",\"latitude\":47.53,\"longitude\":21.64,\"link\":\"l\","
                + "\"title\":\"Abandoned factory\",\"lastVisit\":\"29.10.2022\",\"savingList\":\"Factories\"}");

        MyLocationLists activity = Robolectric.buildActivity(MyLocationLists.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        layout(rv);
        // Clicks the row at position 1, expected to be the Factories list; the rows then become
        // that list's places.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout(rv);
        // A single row: the one place stored in Factories.
        assertEquals(1, rv.getAdapter().getItemCount());
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
    }

    private static void layout(RecyclerView rv) {
        // Idles first, so work posted by creation or by a click runs before the rows are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(rv);
    }

    @Test
    public void loadImagesSwitch_showsStoredValueAndStoresChange() {
        // commit() writes synchronously, so the activity created next reads true.
        settings().edit().putBoolean("loadImages", true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch loadImages = activity.findViewById(R.id.switch_load_images);
        assertTrue(loadImages.isChecked());

        // Each click flips the switch and stores the new value at once; reading with the opposite
        // default proves the key was written.
        loadImages.performClick();
        assertFalse(settings().getBoolean("loadImages", true));
        loadImages.performClick();
        assertTrue(settings().getBoolean("loadImages", false));
    }

    @Test
    public void loadImagesOn_myListPlaceGetsItsImage() throws Exception {
        // No value is stored beforehand, so the switch starts from its default, and this one click
        // must leave loadImages on.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.switch_load_images)).performClick();

        ImageView image = placeImageInMyList();
        // The row shows its image view and holds a drawable only when loading is on.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void loadImagesOff_myListPlaceImageIsNotLoaded() throws Exception {
        settings().edit().putBoolean("loadImages", false).commit();

        ImageView image = placeImageInMyList();
        // With loading off, the row hides the image view and sets no drawable on it.
        assertEquals(View.GONE, image.getVisibility());
        assertNull(image.getDrawable());
    }
}
