/*
 * Start screen showing a mixed feed of version notes and place photo stories, built from seven
 * parallel lists that MainAdapter reads by index. onCreate first parses the secret-places.json
 * asset into allPlaces, because each photo row looks up its place there by id. It then resets the
 * scroll position shared with LocationListActivity and appends the rows. checkInternetConnection
 * is static so other screens can call it; it shows a dialog only when no network is connected. The
 * drawer opens the app's other screens.
 */
package com.quaverex.guidetourbexfreeversion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.adapter.MainAdapter;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout   drawer;
    NavigationView navigationView;
    RecyclerView   recyclerView;
    /**
     * Filled by loadPlaceModel and read only through getPlaceModel. It stays empty if the asset
     * cannot be read or its places object is missing.
     */
    ArrayList<PlaceModel> allPlaces = new ArrayList<> ();
    /**
     * This and the next six lists are parallel: every row appends exactly one value to each, so
     * index i in all of them describes the same row. Adding a value to only some lists would shift
     * every later row.
     */
    ArrayList<String> versions = new ArrayList<> ();
    ArrayList<String> features = new ArrayList<> ();
    ArrayList<String> imgSrc = new ArrayList<>();
    ArrayList<String> imgTitleTxt = new ArrayList<>();
    ArrayList<String> imgDescriptionTxt = new ArrayList<>();
    ArrayList<PlaceModel> usedPlaces = new ArrayList<> ();
    /**
     * true marks a version row, with version and feature set, empty image fields and a null place.
     * false marks a photo row, with image fields and a place lookup set and empty version fields.
     */
    ArrayList<Boolean> typeVersion = new ArrayList<> ();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_main);

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);

        drawer = findViewById (R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle (this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener (toggle);
        toggle.syncState ();
        navigationView = findViewById (R.id.nav_view);
        navigationView.setNavigationItemSelectedListener (this);

        // Returns immediately; when offline the dialog appears while the feed below is still
        // built.
        checkInternetConnection (this, this);
        // Must run before the getPlaceModel calls below, which search allPlaces.
        loadPlaceModel ();

        // Opening the start screen clears the list screen's saved scroll position, so
        // LocationListActivity next opens at the top.
        SharedPreferences newLocationSharedPreferences = getSharedPreferences ("location", MODE_PRIVATE);
        newLocationSharedPreferences
                .edit ()
                .putInt ("lastScrollPosition", 0)
                .apply ();

        //add news here
        versions.add ("");
        features.add ("");
        // Photo rows carry an image address, title and description for the adapter. Only the id
        // passed to getPlaceModel links the row to a place from the asset.
        imgSrc.add ("https://i.postimg.cc/LsXHvdFx/1666986443489-01-1.jpg");
        imgTitleTxt.add ("Road Trip (Day 1)");
        imgDescriptionTxt.add ("On the first day of our urbex road trip through Europe, we met in Budapest in the morning and drove to an abandoned factory in eastern Hungary. While having a small break from exploring, a security guard saw us. Luckily, he was very friendly and, after showing us another industrial complex close by, the guard told us to leave the property. Of course, we also explored this industrial complex. Even though it was still partly used, I managed to take some great pictures.");
        // getPlaceModel returns null when no loaded place has this id, so a photo row can also
        // hold a null place.
        usedPlaces.add (getPlaceModel("1636827336119"));
        typeVersion.add (false);

        // add(size(), x) appends exactly like add(x); both forms append to the end. Rows appear in
        // the order they are appended here.
        versions.add (versions.size (), "1.8");
        // Feature text comes from string resources and follows the device language. Photo titles
        // and descriptions are fixed literals.
        features.add (features.size (), getResources ().getString (R.string.added_finding_locations));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        // Version rows store null as their place, which keeps usedPlaces the same length as the
        // other lists.
        usedPlaces.add (null);
        typeVersion.add (true);

        versions.add ("");
        features.add ("");
        imgSrc.add ("https://i.ibb.co/nnT8Yxb/IMG0220-01.jpg");
        imgTitleTxt.add ("Abandoned airbase");
        imgDescriptionTxt.add ("Among other things, this abandoned military airport features a large runway and military barracks. Even though the majority of the buildings is empty and in a bad condition, you can still find many relics time, when the airbase was used by the soviets.");
        // Each lookup scans allPlaces from the start, so every photo row costs one pass over the
        // loaded places.
        usedPlaces.add (getPlaceModel("1603653539546"));
        typeVersion.add (false);

        versions.add (versions.size (), "1.7");
        features.add (features.size (), getResources ().getString (R.string.added_map));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        versions.add ("");
        features.add ("");
        imgSrc.add ("https://i.postimg.cc/R027yKqs/IMG0018-01.jpg");
        imgTitleTxt.add ("Underground fuel storage tank");
        imgDescriptionTxt.add ("This fuel storage tank is located in an abandoned underground airplane factory named Rabstein. The airplane factory features multiple kilometers of underground tunnels and huge production halls.");
        usedPlaces.add (getPlaceModel("1602357492389"));
        typeVersion.add (false);

        versions.add (versions.size (), "1.6");
        features.add (features.size (), getResources ().getString (R.string.added_search));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        // Version rows may follow each other directly; nothing requires rows to alternate.
        versions.add (versions.size (), "1.5");
        features.add (features.size (), getResources ().getString (R.string.added_import_export_of_lists));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        versions.add ("");
        features.add ("");
        imgSrc.add ("https://i.postimg.cc/qv2XjCc7/IMG8901-01.jpg");
        imgTitleTxt.add ("Hunting lodge");
        imgDescriptionTxt.add ("At the edge of a small village in the Erzgebirge you can find this abandoned hunting chateau. Even though there isn't any interior left behind, the architecture is still impressive.");
        usedPlaces.add (getPlaceModel("1620539712149"));
        typeVersion.add (false);

        versions.add (versions.size (), "1.4");
        features.add (features.size (), getResources ().getString (R.string.added_own_location_lists));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        versions.add (versions.size (), "1.3");
        features.add (features.size (), getResources ().getString (R.string.added_settings));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        versions.add ("");
        features.add ("");
        imgSrc.add ("https://i.postimg.cc/0ytgG4m9/IMG1438-01.jpg");
        imgTitleTxt.add ("Røstvangen Mines");
        imgDescriptionTxt.add ("Somewhere high up in the vast norwegian mountains, this abandoned copper mining site is located. If you want to see everything, you will most likely need multiple days, because the ruins and mines are spread all over the mountains.");
        // Place ids are matched as exact strings against the id field of each asset entry.
        usedPlaces.add (getPlaceModel("1620542139830"));
        typeVersion.add (false);

        versions.add (versions.size (), "1.2");
        features.add (features.size (), getResources ().getString (R.string.added_getting_started));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        versions.add (versions.size (), "1.1");
        features.add (features.size (), getResources ().getString (R.string.added_this_location_ist));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        versions.add ("");
        features.add ("");
        imgSrc.add ("https://i.postimg.cc/bY7SQxbv/Photo-6816474-DJI-730-jpg-5477527-0-2020104135524-photo-original-01.jpg");
        imgTitleTxt.add ("Abandoned restaurant");
        imgDescriptionTxt.add ("Among the trees of a big forest somewhere in Saxony, the buildings of this abandoned restaurant is decaying and nature is taking back the property. In some rooms of the main building there even is more stuff left behind then one might think.");
        usedPlaces.add (getPlaceModel("1602404568519"));
        typeVersion.add (false);

        // The last row appended here is the last row shown.
        versions.add (versions.size (), "1.0");
        features.add (features.size (), getResources ().getString (R.string.added_this_function));
        imgSrc.add (imgSrc.size (), "");
        imgTitleTxt.add (imgTitleTxt.size (), "");
        imgDescriptionTxt.add (imgDescriptionTxt.size (), "");
        usedPlaces.add (null);
        typeVersion.add (true);

        // The adapter is built only after every row is appended, so it receives the complete
        // lists.
        recyclerView = findViewById (R.id.recycler_view);
        recyclerView.setAdapter (new MainAdapter (versions, features, imgSrc, imgTitleTxt, imgDescriptionTxt, typeVersion, this, usedPlaces));
        recyclerView.setLayoutManager (new LinearLayoutManager (this));
    }

    /**
     * Shows a dialog when isNetworkAvailable is false and returns immediately otherwise. OK or
     * cancelling calls finishAffinity, which closes this activity and those below it in the task
     * that share its affinity. Try again dismisses the dialog and calls this method again, which
     * shows a new dialog while still offline. The Context builds the dialog and the Activity is
     * the one that gets closed.
     */
    public static void checkInternetConnection (Context context, Activity activity) {
        if (! isNetworkAvailable (context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder (context, R.style.AlertDialogStyle);
            builder
                    .setTitle (R.string.no_internet)
                    .setMessage (R.string.uprade_for_offline_access)
                    .setPositiveButton (R.string.ok, (dialog, which) -> {
                        activity.finishAffinity ();
                    })
                    .setNegativeButton (R.string.try_again, (dialog, which) -> {
                        dialog.dismiss ();
                        checkInternetConnection (context, activity);
                    })
                    .setOnCancelListener (dialog -> {
                        activity.finishAffinity ();
                    })
                    .show ();
        }
    }

    private static boolean isNetworkAvailable (Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise isConnected decides.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo ();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected ();
    }

    @Override
    public void onBackPressed () {
        // An open drawer is closed first; otherwise back finishes this screen.
        if (this.drawer.isDrawerOpen (GravityCompat.START)) {
            this.drawer.closeDrawer (GravityCompat.START);
        }
        else {
            finish ();
            super.onBackPressed ();
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Returning true with no items leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected (MenuItem item) {
        switch (item.getItemId ()) {
            case R.id.nav_home: {
                // Home is this screen, so choosing it only closes the drawer.
                this.drawer.closeDrawer (GravityCompat.START);
                break;
            }
            case R.id.nav_getting_started: {
                startActivity (new Intent (this, GettingStartedActivity.class));
                break;
            }
            case R.id.nav_finding_locations: {
                startActivity (new Intent (this, FindingLocationsActivity.class));
                break;
            }
            case R.id.nav_location_list: {
                startActivity (new Intent (this, LocationListActivity.class));
                break;
            }
            case R.id.nav_map: {
                startActivity (new Intent (this, MapsActivity.class));
                break;
            }
            case R.id.nav_settings: {
                startActivity (new Intent (this, SettingsActivity.class));
                break;
            }
            case R.id.nav_more: {
                startActivity (new Intent (this, MoreActivity.class));
                break;
            }
        }
        // Runs for every selection; returning true marks the item selected.
        this.drawer.closeDrawer (GravityCompat.START);

        return true;
    }

    /**
     * Linear search that returns the first place whose id equals the argument, or null when none
     * matches. Returns null for every id if loadPlaceModel has not filled allPlaces.
     */
    private PlaceModel getPlaceModel (String id) {
        for(PlaceModel p : allPlaces) {
            if (p.getId ().equals (id)) return p;
        }
        return null;
    }

    /**
     * Parses the asset the same way as LocationListActivity.loadList, but into allPlaces and with
     * no adapter to notify. An entry missing a required field is skipped on its own. An asset
     * without places.abandoned_places raises an AssertionError that escapes the catches below.
     */
    private void loadPlaceModel () {
        try {
            BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (getAssets ().open ("secret-places.json")));

            StringBuilder stringBuilder = new StringBuilder ();
            // readLine drops line breaks, so the lines are joined directly. JSON only needs
            // newlines as whitespace.
            String line = bufferedReader.readLine ();
            while (line != null) {
                stringBuilder.append (line);
                line = bufferedReader.readLine ();
                Log.d ("TTTTTTTTTT", line + " ");
            }
            bufferedReader.close ();
            String data = stringBuilder.toString ();

            JSONObject       jsObj            = new JSONObject (data);
            Log.d ("EEE", jsObj.toString ());
            // A missing places object throws JSONException, caught at the end, so allPlaces stays
            // empty and every photo row gets a null place.
            JSONObject       placesObj        = jsObj.getJSONObject ("places");
            JSONObject       abandonedPlaces  = null;
            try {
                abandonedPlaces = placesObj.getJSONObject ("abandoned_places");
            }
            catch (JSONException e) {
                e.printStackTrace ();
            }
            if (abandonedPlaces == null) {
                throw new AssertionError ();
            }
            Iterator<String> abandonedPlacesIt = abandonedPlaces.keys ();
            while (abandonedPlacesIt.hasNext ()) {
                try {
                    String     loc = abandonedPlacesIt.next ();
                    // The try covers one entry, so a malformed place skips only itself.
                    JSONObject obj = abandonedPlaces.getJSONObject (loc);
                    String title = obj.getString ("title");
                    String id = obj.getString ("id");
                    String attribute = obj.getString ("attribute");
                    String access = obj.getString ("access");
                    String description = obj.getString ("description");
                    String link = obj.getString ("link");
                    // When lastVisit or placeId is absent, the fixed defaults set here are kept.
                    String lastVisit = "21.04.2020";
                    if (obj.has ("lastVisit")) {
                        lastVisit = obj.getString ("lastVisit");
                    }
                    String placeId = "SSSSS";
                    if (obj.has ("placeId")) {
                        placeId = obj.getString ("placeId");
                    }
                    // Coordinates are stored as 0.0; the model is kept so getPlaceModel can find
                    // it by id.
                    allPlaces.add (new PlaceModel (id, access, attribute, description, 0.0, 0.0, link, title, lastVisit, placeId));
                }
                catch (JSONException e) {
                    e.printStackTrace ();
                }
            }
        }
        catch (JSONException | FileNotFoundException ex) {
            // Parse failures and a missing asset are logged, and allPlaces keeps whatever entries
            // were added before the error.
            Log.e ("JsonParser ", "Exception", ex);
        }
        catch (IOException e) {
            e.printStackTrace ();
        }
    }
}
