package com.quaverex.guidetourbexfreeversion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;
import com.quaverex.guidetourbexfreeversion.models.ListModel;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The device location, the .urbex store and the lists database, as the tests set them up and read them back. */
final class Fixtures {

    /**
     * Grants the permissions only and sets no location fix.
     */
    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Grants the location permissions and makes (lat, lon) the last known GPS fix. */
    static void locateAt(double lat, double lon) {
        grantLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Measures and lays out a list on a 1080 x 1920 screen, so that its rows are bound. */
    static void layOut(RecyclerView rv) {
        // EXACTLY specs force the full size whatever the layout params say, so the rows that fit
        // in 1920 pixels get bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** A file under the app's UrbexGuide folder, where the store and the shared lists lie. */
    static File urbexFile(String name) {
        // getExternalFilesDir(null) is the app-specific external folder.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "UrbexGuide/" + name);
    }

    static File storeFile() {
        return urbexFile("secret-places.urbex");
    }

    static void write(File file, String content) throws Exception {
        // Files.write does not create folders, so the UrbexGuide folder is made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads a .urbex file, whose entries stand without outer braces. */
    static JSONObject readUrbex(File file) throws Exception {
        // The braces turn the comma-separated entries into one object; an empty file reads as {}.
        return new JSONObject("{" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) + "}");
    }

    static List<String> listTitles() {
        List<String> titles = new ArrayList<>();
        // A new handler on every call reads back what the activity wrote, in id order.
        for (ListModel list : new ListsDatabaseHandler(RuntimeEnvironment.getApplication()).getAllLists()) {
            titles.add(list.getTitle());
        }
        return titles;
    }
}
