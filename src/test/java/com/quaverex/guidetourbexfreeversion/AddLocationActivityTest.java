/*
 * Robolectric tests that drive AddLocationActivity's seven-step form. Each step is one view listed
 * in STEPS, and only one is visible at a time. The first test walks the happy path and checks
 * several results: the saved .urbex entry, the list database and the activities started. The
 * second test checks the validation errors of each step and the attribute highlight, and confirms
 * that nothing is saved or added after the errors.
 */
package com.quaverex.guidetourbexfreeversion;

import static com.quaverex.guidetourbexfreeversion.Fixtures.grantLocation;
import static com.quaverex.guidetourbexfreeversion.Fixtures.layOut;
import static com.quaverex.guidetourbexfreeversion.Fixtures.listTitles;
import static com.quaverex.guidetourbexfreeversion.Fixtures.readUrbex;
import static com.quaverex.guidetourbexfreeversion.Fixtures.storeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddLocationActivityTest {

    /**
     * Listed in form order. assertStep expects exactly one of these to be VISIBLE and all the
     * others GONE.
     */
    private static final int[] STEPS = {R.id.name, R.id.access, R.id.location, R.id.attributes,
            R.id.category, R.id.saving_list, R.id.image};

    private AddLocationActivity activity;

    /**
     * Runs before each test. The location permissions are granted and the "Weekend" list is stored
     * before the activity is built, so that list already exists when the form starts. idle then
     * runs the work the start-up posted to the main looper.
     */
    @Before
    public void open() {
        grantLocation();
        new ListsDatabaseHandler(RuntimeEnvironment.getApplication()).addList("Weekend", "123");
        activity = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walkingTheSevenStepsSavesThePlaceAndItsNewList() throws Exception {
        assertStep(R.id.name);
        type(R.id.edit_txt_name, "Old mill");
        type(R.id.condition_checked, "May 2023");
        type(R.id.description, "Wooden mill by the river");
        type(R.id.link, "https://mill.example/");
        click(R.id.btn_next1);

        assertStep(R.id.access);
        // Position 3 of the access spinner is saved as "forbidden", as the assertion on the stored
        // place shows.
        select(R.id.spinner, 3);
        click(R.id.btn_next2);

        assertStep(R.id.location);
        type(R.id.latitude, "51.25");
        type(R.id.longitude, "13.5");
        click(R.id.btn_next3);

        assertStep(R.id.attributes);
        attributeRow(2).performClick(); // "castle"
        click(R.id.btn_next4);

        assertStep(R.id.category);
        click(R.id.btn_next5);

        assertStep(R.id.saving_list);
        // Position 1 of the list spinner reveals the new_list field for naming a new list.
        select(R.id.spinner_saving_list, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_list).getVisibility());
        type(R.id.new_list, "Road trip");
        click(R.id.btn_next6);

        assertStep(R.id.image);
        // The new list is already in the database on reaching the image step, ordered after
        // "Weekend" by insertion.
        assertEquals(Arrays.asList("Weekend", "Road trip"), listTitles());
        type(R.id.image_url_txt, "https://img.example/mill.jpg");
        // The saved id is a millisecond timestamp, so bracketing the click between before and the
        // current time checks that it was taken during the save.
        long before = System.currentTimeMillis();
        click(R.id.btn_save);

        JSONObject store = readUrbex(storeFile());
        // Exactly one entry in the store, keyed by the same id that the entry holds in its own
        // "id" field.
        assertEquals(1, store.length());
        String id = store.keys().next();
        assertTrue(Long.parseLong(id) >= before && Long.parseLong(id) <= System.currentTimeMillis());
        JSONObject place = store.getJSONObject(id);
        assertEquals(id, place.getString("id"));
        assertEquals("Old mill", place.getString("title"));
        assertEquals("Wooden mill by the river", place.getString("description"));
        assertEquals("May 2023", place.getString("lastVisit"));
        assertEquals(51.25, place.getDouble("latitude"), 0);
        assertEquals(13.5, place.getDouble("longitude"), 0);
        assertEquals("forbidden", place.getString("access"));
        assertEquals("castle", place.getString("attribute"));
        assertEquals("https://mill.example/", place.getString("link"));
        assertEquals("Road trip", place.getString("savingList"));
        assertEquals("https://img.example/mill.jpg", place.getString("imageURL"));
        // getNextStartedActivity() hands out the latest start first: MoreActivity, then the upgrade screen of onCreate.
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepsRefuseBadInputAndKeepOneAttributeHighlighted() {
        // Clicking next with step 1 empty marks all three required fields. The link is left empty
        // later and the step still passes, so the link is optional.
        click(R.id.btn_next1);
        assertError(R.id.edit_txt_name, R.string.pls_fill_in_everything);
        assertError(R.id.condition_checked, R.string.pls_fill_in_everything);
        assertError(R.id.description, R.string.pls_fill_in_everything);
        assertStep(R.id.name);

        type(R.id.edit_txt_name, "Old mill");
        type(R.id.condition_checked, "May 2023");
        type(R.id.description, "Wooden mill");
        click(R.id.btn_next1);
        // Step 2 passes with the spinner's default selection, and step 3 then fails with both
        // coordinates empty.
        click(R.id.btn_next2);
        click(R.id.btn_next3);
        assertError(R.id.latitude, R.string.pls_fill_in_everything);
        assertError(R.id.longitude, R.string.pls_fill_in_everything);
        assertStep(R.id.location);

        ((EditText) activity.findViewById(R.id.latitude)).setError(null);
        // A lone "-" is not a number and is rejected like an empty field. The error was cleared
        // just before, so the assertion sees an error set by this click.
        type(R.id.latitude, "-");
        type(R.id.longitude, "13.5");
        click(R.id.btn_next3);
        assertError(R.id.latitude, R.string.pls_fill_in_everything);
        assertStep(R.id.location);

        // Only the latitude is retyped; the longitude of 13.5 is still in its field.
        type(R.id.latitude, "51.25");
        click(R.id.btn_next3);
        // Coming back to the attributes, a tap on another row takes the highlight off the restored one.
        attributeRow(2).performClick();
        click(R.id.btn_next4);
        // txt_back5 goes back from the category step to the attributes. There row 2 stays
        // highlighted from before, until row 1 is tapped.
        click(R.id.txt_back5);
        attributeRow(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour background marks a row that is not highlighted and cardview_background marks
        // the highlighted one, so only row 1 is highlighted now.
        assertEquals(activity.getColor(R.color.background), ((ColorDrawable) attributeRow(2).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.cardview_background), ((ColorDrawable) attributeRow(1).getBackground()).getColor());
        click(R.id.btn_next4);
        click(R.id.btn_next5);
        select(R.id.spinner_saving_list, 1);
        // Three rejected names with their errors: a blank name asks to fill everything in,
        // "Weekend" already exists, and "main" is not available as a name.
        String[] names = {" ", "Weekend", "main"};
        int[] errors = {R.string.pls_fill_in_everything, R.string.name_already_exists, R.string.name_not_available};
        // Each error is cleared before typing, so every assertion checks the error from its own
        // click. The step must stay on saving_list each time.
        for (int i = 0; i < errors.length; i++) {
            ((EditText) activity.findViewById(R.id.new_list)).setError(null);
            type(R.id.new_list, names[i]);
            click(R.id.btn_next6);
            assertError(R.id.new_list, errors[i]);
            assertStep(R.id.saving_list);
        }
        // After all the rejections no list was added and the store file was never written.
        assertEquals(Arrays.asList("Weekend"), listTitles());
        assertFalse(storeFile().exists());
    }

    /**
     * Lays out the list first, because findViewHolderForAdapterPosition returns null for rows that
     * were never bound.
     */
    private View attributeRow(int position) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        layOut(rows);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout);
    }

    /**
     * The resource entry name is the assertion message, so a failure names the step whose
     * visibility is wrong.
     */
    private void assertStep(int visibleId) {
        for (int step : STEPS) {
            assertEquals(activity.getResources().getResourceEntryName(step),
                    step == visibleId ? View.VISIBLE : View.GONE, activity.findViewById(step).getVisibility());
        }
    }

    private void assertError(int fieldId, int errorId) {
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // rather than a NullPointerException.
        assertEquals(activity.getString(errorId), String.valueOf(((EditText) activity.findViewById(fieldId)).getError()));
    }

    private void type(int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Idling after the selection lets the spinner's posted selection callback run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling after each click runs any work the click posted, such as step changes, before the
        // test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
