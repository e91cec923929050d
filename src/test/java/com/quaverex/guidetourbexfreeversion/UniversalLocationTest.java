/*
 * Tests the place detail screen UniversalLocation, which takes the place it shows from the
 * "selectedLocation" preferences. open() copies a place from the bundled secret-places.json asset
 * into those preferences, optionally overriding access and always setting startedType, then builds
 * the activity. Each test then checks texts, which page of the screen is visible, a toast, or the
 * activity started. startedType decides where back leads, as the last test shows for four values.
 * places() rereads the asset on each call.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UniversalLocationTest {

    /**
     * Id of a bundled place that has a gallery and a description; most tests open this one.
     */
    private static final String FACTORY = "1636827336119";

    private static JSONObject places() throws Exception {
        // Reads the asset as UTF-8 and returns its "places" object, which holds "abandoned_places"
        // and "images" keyed by place id.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("secret-places.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("places");
        }
    }

    /** Fills "selectedLocation" from the bundled place as the list adapter does, then opens the screen. */
    private static UniversalLocation open(String id, String access, String startedType) throws Exception {
        // Throws JSONException if the id is missing from the asset, so the test fails early.
        JSONObject place = places().getJSONObject("abandoned_places").getJSONObject(id);
        // commit() writes synchronously, so the values are stored before setup() creates the
        // screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("selectedLocation", Context.MODE_PRIVATE).edit()
                .putString("title", place.getString("title"))
                .putString("attribute", place.getString("attribute"))
                .putString("access", access == null ? place.getString("access") : access)
                .putString("lastVisit", place.getString("lastVisit"))
                .putString("id", id)
                .putString("placeId", place.getString("placeId"))
                .putString("description", place.getString("description"))
                .putString("link", place.getString("link"))
                .putString("startedType", startedType)
                .commit();
        // The activity is built without an intent, so the preferences above are its only input
        // here.
        return Robolectric.buildActivity(UniversalLocation.class).setup().get();
    }

    private static String text(UniversalLocation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nextStarted(UniversalLocation activity) {
        // Pops the next started intent; if nothing was started, the null intent throws and the
        // test fails.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsThePlaceFields() throws Exception {
        UniversalLocation activity = open(FACTORY, null, "main");
        assertEquals("Abandoned factory", text(activity, R.id.title));
        // The attribute text is a label plus the localized name of factory-abandoned; the resource
        // name uses an underscore where the value has a hyphen.
        assertEquals(activity.getString(R.string.attributeOO) + activity.getString(R.string.factory_abandoned),
                text(activity, R.id.attribute));
        assertEquals(activity.getString(R.string.forbiddenAccess), text(activity, R.id.access));
        assertEquals("ID: UG-0001", text(activity, R.id.txt_id));
        // Last-visit text is the label, then ": ", then the stored value.
        assertEquals(activity.getString(R.string.condition_checked) + ": 29.10.2022", text(activity, R.id.last_visit));
        assertTrue(text(activity, R.id.description).startsWith("A large abandoned factory"));
    }

    @Test
    public void accessValues_mapToTheirTexts() throws Exception {
        // Each pair maps an access value to the name of the string resource expected for it;
        // entranceFee uses the same name for both.
        String[][] cases = {{"allowed", "allowedAccess"}, {"possible", "possibleAccess"},
                {"forbidden", "forbiddenAccess"}, {"entranceFee", "entranceFee"}, {"unknown", "unknownAccess"}};
        for (String[] c : cases) {
            UniversalLocation activity = open(FACTORY, c[0], "main");
            // getIdentifier looks the string up by name at run time and returns 0 if the name is
            // missing, in which case getString fails.
            int res = activity.getResources().getIdentifier(c[1], "string", activity.getPackageName());
            // The access value is the assertion message, naming the failing case.
            assertEquals(c[0], activity.getString(res), text(activity, R.id.access));
        }
    }

    @Test
    public void descriptionPage_opensAndClosesByButtonAndByBack() throws Exception {
        UniversalLocation activity = open(FACTORY, null, "main");
        // The card opens the description page, hiding the main view.
        activity.findViewById(R.id.card_description).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.description_view).getVisibility());

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.description_view).getVisibility());

        activity.findViewById(R.id.card_description).performClick();
        // Back on the description page returns to the main view instead of leaving: no activity is
        // started and the screen is not finishing.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.description_view).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void imagePage_showsTheGalleryInTheSlider() throws Exception {
        UniversalLocation activity = open(FACTORY, null, "main");
        JSONObject places = places();
        // Expected slide count is the number of gallery images for the place, plus one if its
        // imageURL is non-empty.
        int expected = places.getJSONObject("images").getJSONObject(FACTORY).length()
                + (places.getJSONObject("abandoned_places").getJSONObject(FACTORY).getString("imageURL").isEmpty() ? 0 : 1);

        activity.findViewById(R.id.card_image).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view).getVisibility());
        SliderView slider = activity.findViewById(R.id.imageSlider);
        // Pins the count at three for this place, so a change to the asset fails here rather than
        // passing silently.
        assertEquals(3, expected);
        assertEquals(expected, slider.getSliderAdapter().getCount());

        activity.findViewById(R.id.btn_image_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view).getVisibility());
    }

    @Test
    public void imageCard_withoutGalleryShowsToastAndStays() throws Exception {
        // A bundled place with no gallery.
        UniversalLocation activity = open("1610000000001", null, "main");
        activity.findViewById(R.id.card_image).performClick();
        // The toast is the only reaction; both pages keep their visibility.
        assertEquals(activity.getString(R.string.no_image_yet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view).getVisibility());
    }

    @Test
    public void searchCards_openUpgradeScreen() throws Exception {
        UniversalLocation activity = open(FACTORY, null, "main");
        // Both search cards lead to the upgrade screen.
        activity.findViewById(R.id.card_find_google).performClick();
        assertEquals(UpgradeActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.card_find_google_maps).performClick();
        assertEquals(UpgradeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void mainBackAndBackKey_returnToWhereItWasOpenedFrom() throws Exception {
        // Each pair holds a startedType value and the activity that back should start for it.
        Object[][] cases = {{"main", MainActivity.class}, {"list", LocationListActivity.class},
                {"search", SearchActivity.class}, {"map", MapsActivity.class}};
        for (Object[] c : cases) {
            UniversalLocation activity = open(FACTORY, null, (String) c[0]);
            String expected = ((Class<?>) c[1]).getName();
            // The on-screen back button and the back key must lead to the same screen.
            activity.findViewById(R.id.main_back).performClick();
            assertEquals(expected, nextStarted(activity));
            activity.onBackPressed();
            assertEquals(expected, nextStarted(activity));
            // After the back key the screen is finishing; each iteration builds a fresh activity.
            assertTrue(activity.isFinishing());
        }
    }
}
