/*
 * Tests MyLocationLists, which shows the user's saved places grouped into lists, together with its
 * adapter and the UniversalMyLocation detail screen. setUp fixes the location, adds two lists to
 * the database and writes three places to the store. The overview shows "All my places" first,
 * then the database lists. Opening a row lists its places nearest first, with their distances.
 * Each row's options popup can share, export or delete the list. Every launch of either screen
 * also starts UpgradeActivity, which the tests take off the queue before checking their own
 * intents.
 */
package com.quaverex.guidetourbexfreeversion;

import static com.quaverex.guidetourbexfreeversion.Fixtures.layOut;
import static com.quaverex.guidetourbexfreeversion.Fixtures.listTitles;
import static com.quaverex.guidetourbexfreeversion.Fixtures.locateAt;
import static com.quaverex.guidetourbexfreeversion.Fixtures.readUrbex;
import static com.quaverex.guidetourbexfreeversion.Fixtures.storeFile;
import static com.quaverex.guidetourbexfreeversion.Fixtures.urbexFile;
import static com.quaverex.guidetourbexfreeversion.Fixtures.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.adapter.LocationListsListAdapter;
import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;
import com.smarteist.autoimageslider.SliderView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MyLocationListsTest {
    /**
     * One reference point serves both locateAt and km, so the expected distances start from the
     * same place as the app's.
     */
    private static final double LAT = 51.0, LON = 14.0;
    private Application app;

    /**
     * Builds one quoted-key member, "id":{...}, not a whole JSON object. setUp joins three of them
     * with commas. The savingList field puts a place in a list by that list's name, and each field
     * is later checked through the screens or the exported files.
     */
    private static String place(String id, String title, double lat, double lon, String lastVisit, String list) {
        return "\"" + id + "\":{\"access\":\"forbidden\",\"attribute\":\"factory-abandoned\",\"description\":\"d " + id
                + "\",\"id\":\"" + id + "\",\"latitude\":" + lat + ",\"longitude\":" + lon + ",\"link\":\"l\",\"title\":\""
                + title + "\",\"lastVisit\":\"" + lastVisit + "\",\"savingList\":\"" + list
                + "\",\"imageURL\":\"https://images.example/" + id + ".jpg\"}";
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches its roots statically; each Robolectric test has a new external files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        locateAt(LAT, LON);
        ListsDatabaseHandler db = new ListsDatabaseHandler(app);
        // These lists are added in this order, and the overview shows them in the same order after
        // "All my places".
        db.addList("Saxony tour", "1700000000000");
        db.addList("Norway trip", "1700000000500");
        // Two places belong to "Saxony tour" and one to "Norway trip". "Near station" lies much
        // closer to the fixed location than "Far mill", so the nearest-first order can be checked.
        write(storeFile(), place("1700000000001", "Far mill", 50.0, 14.0, "01.02.2021", "Saxony tour") + ","
                + place("1700000000002", "Near station", 51.05, 14.05, "03.04.2022", "Saxony tour") + ","
                + place("1700000000003", "Fjord mine", 62.55, 10.33, "05.06.2023", "Norway trip"));
    }

    /**
     * Every launch also starts UpgradeActivity. Asserting it here removes that intent, so later
     * getNextStartedActivity calls see only what the test itself triggers.
     */
    private MyLocationLists open() {
        MyLocationLists activity = Robolectric.buildActivity(MyLocationLists.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    /**
     * Idles and lays out again on each call, so after a click the rows show whatever the
     * RecyclerView now holds.
     */
    private static List<View> rows(MyLocationLists activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        layOut(rv);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(MyLocationLists activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(text(row, R.id.title_txt));
        }
        return titles;
    }

    /** Opens the row's options popup; clicks the item with that title (if not null); returns all titles. */
    private List<String> menu(View row, String click) {
        row.findViewById(R.id.txt_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's ListView may be nested inside the popup's content view, so findList searches
        // that view.
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String title = ((MenuItem) list.getAdapter().getItem(i)).getTitle().toString();
            titles.add(title);
            if (title.equals(click)) {
                // Clicking does not stop the loop, so titles after the clicked item are still
                // collected.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        // Idling lets the item click's posted work finish before the caller checks files, toasts
        // or intents.
        shadowOf(Looper.getMainLooper()).idle();
        return titles;
    }

    /**
     * Depth-first search that returns the first ListView in child order. A leaf that is not a
     * ListView, or a ViewGroup with none inside, returns null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A TreeSet sorts the keys, so comparisons ignore the order of keys in the JSON.
     */
    private static TreeSet<String> keys(JSONObject obj) {
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    /**
     * distanceTo returns metres, so dividing by 1000 gives kilometres. From (51.0, 14.0) to (50.0,
     * 14.0) is one degree of latitude, about 111 km.
     */
    private static double km(double lat, double lon) {
        Location from = new Location("t");
        from.setLatitude(LAT);
        from.setLongitude(LON);
        Location to = new Location("t");
        to.setLatitude(lat);
        to.setLongitude(lon);
        return from.distanceTo(to) / 1000.0;
    }

    /**
     * Strips the three-character " km" suffix, so "6.57 km" gives 6.57. The assertion message is
     * the full text, which shows what was displayed if the suffix is missing.
     */
    private static double shownKm(View row) {
        String distance = text(row, R.id.distance_txt);
        assertTrue(distance, distance.endsWith(" km"));
        return Double.parseDouble(distance.substring(0, distance.length() - 3));
    }

    @Test
    public void overview_showsAllMyPlacesThenTheDatabaseLists() {
        MyLocationLists activity = open();

        // The localized "All my places" title comes first, then the database lists in the order
        // they were added.
        assertEquals(List.of(activity.getString(R.string.all_my_places), "Saxony tour", "Norway trip"), titles(activity));
    }

    @Test
    public void destroyedScreen_leavesNoReceiverBehind() {
        Robolectric.buildActivity(MyLocationLists.class).setup().destroy();

        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("service.to.activity.transfer")).isEmpty());
    }

    @Test
    public void openingRows_showsTheirPlacesNearestFirst_backReturnsToOverview() {
        MyLocationLists activity = open();

        // Row 1 is "Saxony tour". Its two places come nearest first: "Near station" is a few
        // kilometres away, "Far mill" about 111. A tolerance of 0.006 km allows for the text being
        // rounded to two decimals, which is off by at most 0.005.
        rows(activity).get(1).findViewById(R.id.location_layout).performClick();
        List<View> places = rows(activity);
        assertEquals(2, places.size());
        assertEquals("Near station", text(places.get(0), R.id.title_txt));
        assertEquals("Far mill", text(places.get(1), R.id.title_txt));
        assertEquals(km(51.05, 14.05), shownKm(places.get(0)), 0.006);
        assertEquals(km(50.0, 14.0), shownKm(places.get(1)), 0.006);

        activity.onBackPressed();
        // Back returns to the overview, and row 0, "All my places", lists all three places
        // whatever their list. A set is used because only membership is checked.
        rows(activity).get(0).findViewById(R.id.location_layout).performClick();
        assertEquals(new TreeSet<>(List.of("Far mill", "Near station", "Fjord mine")), new TreeSet<>(titles(activity)));
    }

    @Test
    public void placeClick_opensMyPlace_whoseBackReopensThatList() {
        MyLocationLists activity = open();
        rows(activity).get(1).findViewById(R.id.location_layout).performClick();
        // The first row of the opened list is the nearest place, "Near station", so its id and
        // list name are stored.
        rows(activity).get(0).findViewById(R.id.location_layout).performClick();

        assertEquals(UniversalMyLocation.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences selected = app.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);
        assertEquals("1700000000002", selected.getString("id", null));
        assertEquals("Saxony tour", selected.getString("listName", null));

        UniversalMyLocation detail = Robolectric.buildActivity(UniversalMyLocation.class).setup().get();
        // Removes the detail screen's own upgrade intent so that the next read is the back
        // navigation.
        shadowOf(detail).getNextStartedActivity(); // the upgrade screen on top
        detail.onBackPressed();
        assertEquals(MyLocationLists.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A fresh MyLocationLists opens straight into the Saxony list, nearest first, rather than
        // the overview.
        assertEquals(List.of("Near station", "Far mill"), titles(open()));
    }

    @Test
    public void shareUserList_writesOnlyItsPlacesAndOffersThemThroughChooser() throws Exception {
        MyLocationLists activity = open();

        menu(rows(activity).get(1), activity.getString(R.string.share));

        // The file name is the list title with its space removed: "Saxony tour" becomes
        // "Saxonytour.urbex".
        File shared = urbexFile("Saxonytour.urbex");
        JSONObject content = readUrbex(shared);
        // Only the two Saxony places are written, without "Fjord mine", and each keeps its
        // lastVisit value.
        assertEquals(new TreeSet<>(List.of("1700000000001", "1700000000002")), keys(content));
        assertEquals("01.02.2021", content.getJSONObject("1700000000001").getString("lastVisit"));
        assertEquals("03.04.2022", content.getJSONObject("1700000000002").getString("lastVisit"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under the app's FileProvider authority rather than a
        // plain file path.
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.quaverex.guidetourbex.provider/"));
    }

    @Test
    public void shareAllMyPlaces_copiesTheWholeStore() throws Exception {
        MyLocationLists activity = open();

        menu(rows(activity).get(0), activity.getString(R.string.share));

        File shared = urbexFile("Allmyplaces.urbex");
        // Sharing "All my places" writes a byte-for-byte copy of the whole store file.
        assertArrayEquals(Files.readAllBytes(storeFile().toPath()), Files.readAllBytes(shared.toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void exportUserList_writesItsFileAndToastsThePath() throws Exception {
        MyLocationLists activity = open();

        menu(rows(activity).get(2), activity.getString(R.string.export));

        File exported = urbexFile("Norwaytrip.urbex");
        assertEquals(new TreeSet<>(List.of("1700000000003")), keys(readUrbex(exported)));
        // The toast is the localized "saved" text, then ": ", then the exported file's absolute
        // path.
        assertEquals(activity.getString(R.string.saved) + ": " + exported.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteUserList_removesItAndReopens_allMyPlacesCannotBeDeleted() {
        MyLocationLists activity = open();

        // The "All my places" row offers only export and share. Passing null reads the titles
        // without clicking any of them.
        assertEquals(List.of(activity.getString(R.string.export), activity.getString(R.string.share)),
                menu(rows(activity).get(0), null));

        menu(rows(activity).get(1), activity.getString(R.string.delete));
        // Only "Norway trip" is left in the database, and the screen starts itself again to show
        // the change.
        assertEquals(List.of("Norway trip"), listTitles());
        assertEquals(MyLocationLists.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        ((LocationListsListAdapter) rv.getAdapter()).deleteList("main");
        assertEquals(activity.getString(R.string.cant_delete_this_list), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void myPlaceDetail_showsFieldsPhotoAndOpensGoogleMapsAndSearch() {
        // The selection is stored as strings only, including the coordinates, and the detail
        // screen reads it during creation.
        app.getSharedPreferences("selectedLocation", Context.MODE_PRIVATE).edit()
                .putString("id", "1700000000002").putString("title", "Near station")
                .putString("attribute", "factory-abandoned").putString("access", "forbidden")
                .putString("lastVisit", "03.04.2022").putString("lat", "51.05").putString("lon", "14.05")
                .putString("listName", "Saxony tour").commit();
        UniversalMyLocation detail = Robolectric.buildActivity(UniversalMyLocation.class).setup().get();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        assertEquals("Near station", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(detail.getString(R.string.attributeOO) + detail.getString(R.string.factory_abandoned),
                ((TextView) detail.findViewById(R.id.attribute)).getText().toString());
        assertEquals(detail.getString(R.string.forbiddenAccess), ((TextView) detail.findViewById(R.id.access)).getText().toString());
        assertEquals(detail.getString(R.string.condition_checked) + ": 03.04.2022",
                ((TextView) detail.findViewById(R.id.last_visit)).getText().toString());
        // The slider holds exactly one picture for this place.
        assertEquals(1, ((SliderView) detail.findViewById(R.id.imageSlider)).getSliderAdapter().getCount());

        detail.findViewById(R.id.card_find_google_maps).performClick();
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Both web intents put the stored latitude and longitude into the URL, joined by "+": the
        // maps URL as a place path, the search URL as a query.
        assertEquals("https://www.google.com/maps/place/51.05+14.05", maps.getDataString());
        detail.findViewById(R.id.card_find_google).performClick();
        assertEquals("https://www.google.com/search?q=51.05+14.05", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
