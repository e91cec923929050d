/*
 * Imports a shared .urbex file through ReadUrbexFile and checks what the import writes. It adds a
 * new list title to the lists database and merges the file's places into the place store, each
 * tagged with the chosen list. open() writes SHARED to a cache file, checks that the manifest
 * routes an ACTION_VIEW intent for that file to ReadUrbexFile, and builds the activity with that
 * intent. save() types a name, clicks save and idles the main looper. Creating the screen also
 * starts UpgradeActivity, so each test either pops that intent or counts on it being in the queue.
 */
package com.quaverex.guidetourbexfreeversion;

import static com.quaverex.guidetourbexfreeversion.Fixtures.listTitles;
import static com.quaverex.guidetourbexfreeversion.Fixtures.readUrbex;
import static com.quaverex.guidetourbexfreeversion.Fixtures.storeFile;
import static com.quaverex.guidetourbexfreeversion.Fixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReadUrbexFileTest {

    /**
     * Two places keyed by their ids, both tagged savingList "old"; the import is expected to
     * replace that tag with the new list name. The non-ASCII title checks that text survives the
     * trip through the file.
     */
    private static final String SHARED =
            "\"501\":{\"access\":\"allowed\",\"attribute\":\"bunker\",\"description\":\"Deep bunker\",\"id\":\"501\","
            + "\"latitude\":51.1,\"longitude\":13.1,\"link\":\"https://a.example/\",\"title\":\"Shared bunker Süd\",\"lastVisit\":\"2020\",\"savingList\":\"old\"},"
            + "\"502\":{\"access\":\"forbidden\",\"attribute\":\"castle\",\"description\":\"Ruin\",\"id\":\"502\","
            + "\"latitude\":52.2,\"longitude\":14.2,\"link\":\"https://b.example/\",\"title\":\"Shared castle\",\"lastVisit\":\"2021\",\"savingList\":\"old\"}";

    @Test
    public void importSavesTheListAndItsPlacesAndOpensMore() throws Exception {
        ReadUrbexFile activity = open();

        // The surrounding spaces check that the name is trimmed: " Trip " must be stored as
        // "Trip".
        save(activity, " Trip ");

        assertTrue(listTitles().contains("Trip"));
        JSONObject store = readUrbex(storeFile());
        // Two entries, 501 and 502 from the shared file, and nothing else.
        assertEquals(2, store.length());
        assertEquals("Shared bunker Süd", store.getJSONObject("501").getString("title"));
        assertEquals("Trip", store.getJSONObject("501").getString("savingList"));
        assertEquals("Trip", store.getJSONObject("502").getString("savingList"));
        // getNextStartedActivity() hands out the latest start first: MoreActivity, then the upgrade screen of onCreate.
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importKeepsThePlacesAlreadyStored() throws Exception {
        // Seeds the store with one place in list "main" before the import runs.
        write(storeFile(),
                "\"400\":{\"id\":\"400\",\"title\":\"Own tower\",\"attribute\":\"tower\",\"savingList\":\"main\"}");
        ReadUrbexFile activity = open();

        save(activity, "Trip");

        JSONObject store = readUrbex(storeFile());
        // 3 is the seeded place 400 plus 501 and 502, so the import adds to the store rather than
        // replacing it.
        assertEquals(3, store.length());
        assertEquals("Own tower", store.getJSONObject("400").getString("title"));
        // The existing place keeps its own list tag; only imported places get "Trip".
        assertEquals("main", store.getJSONObject("400").getString("savingList"));
        assertEquals("Trip", store.getJSONObject("502").getString("savingList"));
    }

    @Test
    public void emptyTakenAndReservedNamesAreRefused() throws Exception {
        // Creates a list named Weekend, so the import must refuse that name as taken.
        new ListsDatabaseHandler(RuntimeEnvironment.getApplication()).addList("Weekend", "123");
        ReadUrbexFile activity = open();
        // Pops the start made in onCreate, so the final null check sees only what saving starts.
        shadowOf(activity).getNextStartedActivity(); // the upgrade screen

        // The three cases are a name that is blank after trimming, a name already in the database,
        // and the reserved name "main".
        assertRefused(activity, "  ", R.string.please_fill_out_this_field);
        assertRefused(activity, "Weekend", R.string.name_already_exists);
        assertRefused(activity, "main", R.string.name_not_available);

        // Nothing was added to the lists database, and the store file was never created.
        assertEquals(Collections.singletonList("Weekend"), listTitles());
        assertFalse(storeFile().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertRefused(ReadUrbexFile activity, String name, int error) {
        EditText nameField = activity.findViewById(R.id.edit_txt_name);
        // Clearing the error first ensures the assertion reads the error set by this save, not one
        // left by the previous case.
        nameField.setError(null);
        save(activity, name);
        // String.valueOf turns a missing error into "null", so a save that sets no error fails the
        // comparison instead of throwing.
        assertEquals(activity.getString(error), String.valueOf(nameField.getError()));
    }

    private ReadUrbexFile open() throws Exception {
        // The .urbex extension matters, because the resolveActivity check below depends on the
        // manifest matching this file.
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.urbex");
        write(shared, SHARED);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared));
        // The manifest hands a .urbex file that another app opens to the import screen.
        assertEquals(ReadUrbexFile.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Building the activity with the intent hands it the VIEW action and the file URI as its
        // launch intent.
        return Robolectric.buildActivity(ReadUrbexFile.class, intent).setup().get();
    }

    private void save(ReadUrbexFile activity, String name) {
        ((EditText) activity.findViewById(R.id.edit_txt_name)).setText(name);
        activity.findViewById(R.id.btn_save).performClick();
        // Runs any work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
