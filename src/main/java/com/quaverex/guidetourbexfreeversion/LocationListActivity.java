/*
 * Shows the places from the secret-places.json asset as a RecyclerView list, behind a progress
 * dialog that stays up until the fused location request ends. onCreate asks for location
 * permission, reads the last saved coordinates from the "location" preferences, then requests the
 * last known location. On success it saves any fresh coordinates, creates the list and adapter,
 * restores the saved scroll position and calls loadList to fill that list. The "location"
 * preferences are shared with MainActivity and carry lastLat, lastLon, gotLoc and
 * lastScrollPosition between runs; onPause saves the scroll position, while back and drawer
 * choices reset it to 0.
 */
package com.quaverex.guidetourbexfreeversion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.adapter.LocationListAdapter;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout   drawer;
    NavigationView navigationView;
    RecyclerView   recyclerView;
    LocationListAdapter locationListAdapter;
    ArrayList<PlaceModel>   places;
    /**
     * Created at construction with the activity as context. onPause queries this same manager for
     * the first fully visible row, so it must be the one attached in the success callback.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    ProgressDialog progressDialog;

    /**
     * Start as the saved or default coordinates and are replaced by the fused location on success;
     * getDistance measures from these values.
     */
    Double currentLocLat;
    Double currentLocLon;
    FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_location_list);

        // The permission request is asynchronous: onCreate carries on, so the location lookup
        // below can run before the user answers. The result handler then restarts this screen or
        // leaves it.
        requestPermissionsIfNecessary();
        // Returns at once; when offline a dialog is shown on top while onCreate keeps building the
        // screen.
        MainActivity.checkInternetConnection (this, this);

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);

        drawer = findViewById (R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle (this, drawer, toolbar,
                                                                  R.string.navigation_drawer_open,
                                                                  R.string.navigation_drawer_close);
        drawer.setDrawerListener (toggle);
        toggle.syncState ();

        navigationView = findViewById (R.id.nav_view);
        navigationView.setNavigationItemSelectedListener (this);

        recyclerView = findViewById (R.id.recycler_view);

        SharedPreferences locationSharedPreferences = getSharedPreferences ("location", MODE_PRIVATE);
        // Coordinates are stored as strings, so they are parsed here, and the literal defaults
        // apply when nothing has been saved yet. A stored value that is not a number would make
        // Double.valueOf throw.
        currentLocLat = Double.valueOf (locationSharedPreferences.getString ("lastLat", "51.0"));
        currentLocLon = Double.valueOf (locationSharedPreferences.getString ("lastLon", "14.0"));

        fusedLocationClient = LocationServices.getFusedLocationProviderClient (this);
        // The dialog is cancelable, so back or a tap outside fires the cancel listener set below,
        // which opens MainActivity.
        progressDialog = new ProgressDialog (this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setCancelable (true);
        progressDialog.setMessage (getResources ().getString (R.string.please_wait));
        progressDialog.show ();
        // When the task succeeds but the location is null, the list is built around the stored
        // fallback coordinates.
        fusedLocationClient.getLastLocation ()
                .addOnSuccessListener (this, location -> {

                    // With no cached fix the location is null, the preferences stay untouched and
                    // gotLoc is not written.
                    if (location != null) {
                        currentLocLat = location.getLatitude ();
                        currentLocLon = location.getLongitude ();
                        SharedPreferences newLocationSharedPreferences = getSharedPreferences ("location", MODE_PRIVATE);
                        // apply writes in the background; this run uses the fields set above, and
                        // the saved strings seed the next onCreate.
                        newLocationSharedPreferences
                                .edit ()
                                .putString ("lastLat", String.valueOf (location.getLatitude ()))
                                .putString ("lastLon", String.valueOf (location.getLongitude ()))
                                .putBoolean ("gotLoc", true)
                                .apply ();
                    }
                    // The list and adapter are created only once the task succeeds. loadList fills
                    // this same list, so it must run after this assignment or places is still
                    // null.
                    places = new ArrayList<> ();
                    Location currentLocation = new Location ("curr");
                    currentLocation.setLongitude (currentLocLon);
                    currentLocation.setLatitude (currentLocLat);
                    locationListAdapter = new LocationListAdapter (places, this, false, "list");
                    recyclerView.setAdapter (locationListAdapter);
                    recyclerView.setLayoutManager (layoutManager);
                    // Read from the preferences loaded at the start of onCreate and written by
                    // onPause. LinearLayoutManager keeps this as a pending position that takes
                    // effect at the next layout, which follows loadList's notify.
                    int gotoPos = locationSharedPreferences.getInt ("lastScrollPosition", 0);
                    recyclerView.scrollToPosition (gotoPos);
                    loadList ();
                    // The cancel and failure listeners also dismiss the dialog, so it closes
                    // however the task ends.
                    progressDialog.dismiss ();
                })
                .addOnCanceledListener (() -> progressDialog.dismiss ())
                .addOnFailureListener (e -> progressDialog.dismiss ());

        // Fires only when the user cancels. dismiss() does not count as a cancel, so the success
        // path does not trigger this redirect.
        progressDialog.setOnCancelListener (dialog -> {
            Toast.makeText (LocationListActivity.this, getResources ().getString (R.string.canceled), Toast.LENGTH_SHORT).show ();
            startActivity (new Intent (LocationListActivity.this, MainActivity.class));
        });
    }

    /**
     * Reads the whole asset into one string and parses it. Appends one PlaceModel per entry of
     * places.abandoned_places to places, then notifies the adapter. It needs places and
     * locationListAdapter to exist, so it is only called from the success callback. An entry
     * missing title, id, attribute, access, description or link is skipped on its own; lastVisit
     * and placeId fall back to fixed defaults.
     */
    private void loadList () {
        try {
            BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (getAssets ().open ("secret-places.json")));

            StringBuilder stringBuilder = new StringBuilder ();
            // readLine strips line breaks, so the lines are joined with no separator. JSON treats
            // newlines only as whitespace, so parsing is unaffected.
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
            // A missing places object throws JSONException, which the outer catch logs, leaving
            // the list empty.
            JSONObject       placesObj        = jsObj.getJSONObject ("places");
            JSONObject       abandonedPlaces  = null;
            try {
                abandonedPlaces = placesObj.getJSONObject ("abandoned_places");
            }
            catch (JSONException e) {
                e.printStackTrace ();
            }
            // AssertionError is not caught by either handler below, so a file without
            // abandoned_places ends with an uncaught error rather than an empty list.
            if (abandonedPlaces == null) {
                throw new AssertionError ();
            }
            Iterator<String> abandonedPlacesIt = abandonedPlaces.keys ();
            while (abandonedPlacesIt.hasNext ()) {
                try {
                    String     loc = abandonedPlacesIt.next ();
                    // Each key maps to one place object. A JSONException inside this try affects
                    // only the current entry, so the remaining places are still added.
                    JSONObject obj = abandonedPlaces.getJSONObject (loc);
                    String title = obj.getString ("title");
                    String id = obj.getString ("id");
                    String attribute = obj.getString ("attribute");
                    String access = obj.getString ("access");
                    String description = obj.getString ("description");
                    String link = obj.getString ("link");
                    String lastVisit = "21.04.2020";
                    // has() checks presence only; a present value is read through getString
                    // whatever its JSON type.
                    if (obj.has ("lastVisit")) {
                        lastVisit = obj.getString ("lastVisit");
                    }
                    String placeId = "SSSSS";
                    if (obj.has ("placeId")) {
                        placeId = obj.getString ("placeId");
                    }
                    // Latitude and longitude are set to 0.0 for every entry.
                    places.add (new PlaceModel (id, access, attribute, description, 0.0, 0.0, link, title, lastVisit, placeId));
                }
                catch (JSONException e) {
                    e.printStackTrace ();
                }
            }

            // Without this notify the rows appended above would not appear.
            locationListAdapter.notifyDataSetChanged ();

        }
        catch (JSONException | FileNotFoundException ex) {
            Log.e ("JsonParser ", "Exception", ex);
        }
        catch (IOException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Builds two Location objects and returns Location.distanceTo between them, in meters, from
     * the current coordinates to the place's coordinates.
     */
    private double getDistance (PlaceModel placeModel) {
        Location homeLoc = new Location("homeL");
        homeLoc.setLatitude (currentLocLat);
        homeLoc.setLongitude (currentLocLon);
        Location destLoc = new Location("destL");
        destLoc.setLatitude (placeModel.getLatitude ());
        destLoc.setLongitude (placeModel.getLongitude ());
        return homeLoc.distanceTo (destLoc);
    }

    @Override
    public void onBackPressed () {
        // An open drawer is closed first; only a press with the drawer closed leaves the screen.
        if (this.drawer.isDrawerOpen (GravityCompat.START)) {
            this.drawer.closeDrawer (GravityCompat.START);
        }
        else {
            // Clears the saved scroll so the next visit starts at the top. It then passes the
            // first drawer menu item to onNavigationItemSelected, which starts the screen mapped
            // to its id, and finishes this one through super.
            SharedPreferences newLocationSharedPreferences = getSharedPreferences ("location", MODE_PRIVATE);
            newLocationSharedPreferences
                    .edit ()
                    .putInt ("lastScrollPosition", 0)
                    .apply ();
            onNavigationItemSelected (navigationView.getMenu ().getItem (0));
            super.onBackPressed ();
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected (MenuItem item) {
        // Every drawer choice resets the saved scroll. onPause, which runs when the chosen screen
        // opens, writes the current position again.
        SharedPreferences newLocationSharedPreferences = getSharedPreferences ("location", MODE_PRIVATE);
        newLocationSharedPreferences
                .edit ()
                .putInt ("lastScrollPosition", 0)
                .apply ();
        switch (item.getItemId ()) {
            case R.id.nav_home: {
                startActivity (new Intent (this, MainActivity.class));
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
            // This screen's own item only closes the drawer; no activity is started.
            case R.id.nav_location_list: {
                this.drawer.closeDrawer (GravityCompat.START);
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
        // Runs for every id, including ones not listed; returning true marks the item as selected.
        this.drawer.closeDrawer (GravityCompat.START);

        return true;
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first result is checked, matching the single permission that
        // requestPermissionsIfNecessary asks for; the request code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On grant, a fresh instance is started so onCreate runs again with the permission in
            // place.
            startActivity (new Intent (this, LocationListActivity.class));
        }
        else {
            startActivity (new Intent (this, MainActivity.class));
            Toast.makeText (this, getResources ().getString (R.string.need_permission), Toast.LENGTH_LONG).show ();
        }
        // This instance finishes on both paths.
        finish ();
    }

    /**
     * Ask for permission
     */
    private void requestPermissionsIfNecessary () {
        // Fine location is asked for first. Coarse is asked for only when fine is already granted,
        // so each call shows at most one request.
        final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
        if (ContextCompat.checkSelfPermission (this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions (this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
        else if (ContextCompat.checkSelfPermission (this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions (this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    protected void onPause () {
        SharedPreferences newLocationSharedPreferences = getSharedPreferences ("location", MODE_PRIVATE);
        newLocationSharedPreferences
                .edit ()
                .putInt ("lastScrollPosition", layoutManager.findFirstCompletelyVisibleItemPosition())
                .apply ();
        super.onPause ();
    }
}
