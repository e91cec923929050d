/*
 * Shows either the overview of all location lists or the places of a single list, chosen from the
 * "shouldShow" and "listName" values in the "showList" shared preferences. onCreate requests
 * permissions and makes sure the storage folder exists. It then shows a progress dialog and asks
 * the fused location client for the last known location; the success callback picks the view and
 * dismisses the dialog. isPlacesOpen records whether places are showing, and onBackPressed reads
 * it to return to the overview instead of leaving. A permission result finishes this instance and
 * starts either a fresh one or MoreActivity.
 */
package com.quaverex.guidetourbexfreeversion;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.adapter.LocationListsListAdapter;
import com.quaverex.guidetourbexfreeversion.databases.ListsDatabaseHandler;
import com.quaverex.guidetourbexfreeversion.models.ListModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MyLocationLists extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RecyclerView recyclerView;
    LocationListsListAdapter locationListsListAdapter;
    DrawerLayout drawer;
    NavigationView navigationView;
    ProgressDialog progressDialog;
    FusedLocationProviderClient fusedLocationClient;
    BroadcastReceiver updateUIReceiver;
    /**
     * True while the places of a list are shown rather than the overview. It is set by the
     * location callback and by the broadcast receiver, and cleared by onBackPressed when that
     * method reloads the overview.
     */
    boolean isPlacesOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location_lists);

        // Permission requests are asynchronous, so the rest of onCreate runs at once even while a
        // request dialog is pending. The result arrives later in onRequestPermissionsResult, which
        // restarts this activity.
        requestPermissionsIfNecessary();
        UpgradeActivity.open(this);
        // createDir reads only the context passed to it, so a plain instance that is never started
        // as an activity is enough to make sure the UrbexGuide folder exists.
        ReadUrbexFile readUrbexFile = new ReadUrbexFile();
        readUrbexFile.createDir(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        // Cancelable so the user can close it by hand. The success callback dismisses it only when
        // a location arrives, so a null location leaves it showing.
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();

        // This activity never writes "listName" and only ever writes "shouldShow" back to false.
        SharedPreferences showPlacesList = getSharedPreferences("showList", MODE_PRIVATE);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(MyLocationLists.this);
        // Passing this activity scopes the listener to its lifecycle, so the callback is dropped
        // if the activity stops before the location arrives.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                // When the flag is missing it defaults to false, and the overview of lists is
                // loaded.
                if(showPlacesList.getBoolean("shouldShow", false)) {
                    Log.d("DDD", "DDDDDDDDDDDDDDDDDDDDDD");
                    // The two defaults differ so that a missing key, "main" and an empty name all
                    // fail the test. For example, listName "Trip" passes and loads only that
                    // list's places, while "main" falls to the else branch and loads every place.
                    if (!showPlacesList.getString("listName", "main").equals("main") &&
                            !showPlacesList.getString("listName", "").equals("")){
                            ListsDatabaseHandler listsDatabaseHandler = new ListsDatabaseHandler(MyLocationLists.this);
                            List<ListModel> listOfAllLists = new ArrayList<>();
                            // A "main" entry goes first, ahead of the database lists, in both
                            // branches and in loadLists, so it is always at index 0 of the list
                            // given to the adapter.
                            listOfAllLists.add(new ListModel("main", "0"));
                            listOfAllLists.addAll(listsDatabaseHandler.getAllLists());
                            // The adapter receives the RecyclerView itself. Unlike loadLists, this
                            // branch sets no adapter or layout manager on the view.
                            locationListsListAdapter = new LocationListsListAdapter(listOfAllLists, recyclerView, location, this);
                            locationListsListAdapter.loadPlacesInList(showPlacesList.getString("listName", ""));
                            isPlacesOpen = true;
                            Log.d("DDD", "DDDDDDDDDD2");

                            // The flag is cleared once the list is shown, so a later recreation shows
                            // the overview instead.
                            showPlacesList.edit().putBoolean("shouldShow", false).apply();
                    } else {
                        ListsDatabaseHandler listsDatabaseHandler = new ListsDatabaseHandler(MyLocationLists.this);
                        List<ListModel> listOfAllLists = new ArrayList<>();
                        listOfAllLists.add(new ListModel("main", "0"));
                        listOfAllLists.addAll(listsDatabaseHandler.getAllLists());
                        locationListsListAdapter = new LocationListsListAdapter(listOfAllLists, recyclerView, location, this);
                        locationListsListAdapter.loadAllPlaces();
                        isPlacesOpen = true;
                        Log.d("DDD", "DDDDDDDD111111111111");
                        showPlacesList.edit().putBoolean("shouldShow", false).apply();
                    }
                } else {
                    Log.d("DDD", "MMMMMMMMMMMMMMMMMMMMMMMMM");
                    loadLists(location);
                }
                // Reached only when a location arrived; the cancel and failure listeners below
                // cover the other outcomes.
                progressDialog.dismiss();
            }
        }).addOnCanceledListener(() -> {
            progressDialog.dismiss();
        }).addOnFailureListener(e -> {
            progressDialog.dismiss();
        });


        // Any broadcast with this action sets isPlacesOpen, so the next back press reloads the
        // overview instead of leaving. The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("service.to.activity.transfer");
        updateUIReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null){
                    isPlacesOpen = true;
                }
            }
        };
        registerReceiver(updateUIReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateUIReceiver);
    }

    /**
     * Builds the overview: the "main" entry followed by every list from ListsDatabaseHandler,
     * bound to the RecyclerView with a vertical LinearLayoutManager. It is called from onCreate
     * when no list is to be shown, and from onBackPressed to leave a list's places.
     */
    private void loadLists(Location location){
        ListsDatabaseHandler listsDatabaseHandler = new ListsDatabaseHandler(MyLocationLists.this);
        List<ListModel> listOfAllLists = new ArrayList<>();
        listOfAllLists.add(new ListModel("main", "0"));
        listOfAllLists.addAll(listsDatabaseHandler.getAllLists());
        locationListsListAdapter = new LocationListsListAdapter(listOfAllLists, recyclerView, location, this);

        // specify an adapter
        recyclerView.setAdapter(locationListsListAdapter);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(MyLocationLists.this));
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (isPlacesOpen) {
            Log.d("BACKT", "loaded");
            // The overview is rebuilt from a fresh last-location lookup, with the same dialog
            // handling as onCreate.
            progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(MyLocationLists.this);
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {

                    loadLists(location);

                    progressDialog.dismiss();
                }
            }).addOnCanceledListener(() -> {
                progressDialog.dismiss();
            }).addOnFailureListener(e -> {
                progressDialog.dismiss();
            });
            // Cleared as soon as the asynchronous lookup starts, not in its callback. So a second
            // back press leaves the screen even if the overview has not loaded yet.
            isPlacesOpen = false;
        } else {
            Log.d("BACKT", "else");
            // Starting MoreActivity before finishing means leaving this screen opens MoreActivity.
            Intent intent = new Intent(this, MoreActivity.class);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar has no option items.
        return true;
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {

            case R.id.nav_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.nav_location_list:
                startActivity(new Intent(this, LocationListActivity.class));
                break;
            case R.id.nav_getting_started:
                startActivity(new Intent(this, GettingStartedActivity.class));
                break;
            // Here nav_more starts MoreActivity, and this screen stays below it in the back stack.
            case R.id.nav_more:
                startActivity(new Intent(this, MoreActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_finding_locations:
                startActivity(new Intent(this, FindingLocationsActivity.class));
                break;
            case R.id.nav_map:
                startActivity(new Intent(this, MapsActivity.class));
                break;
        }

        // Runs for every id, matched or not.
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is checked. Each request below asks for one permission, so the
        // first result belongs to it. On a grant a new instance starts and this one finishes, so
        // the new onCreate asks for the next missing permission. A denial sends the user to
        // MoreActivity with a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MyLocationLists.class));
        } else {
            startActivity(new Intent(this, MoreActivity.class));
            Toast.makeText(this, getResources().getString(R.string.need_permission), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private void requestPermissionsIfNecessary() {
        // onRequestPermissionsResult never compares the request code.
        final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
        // Asks for at most one permission per call, in this order: fine location, coarse location,
        // read storage, write storage. The restart in onRequestPermissionsResult repeats the check
        // until none is missing. For example, with fine location granted and coarse location
        // missing, only coarse location is requested.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { ACCESS_FINE_LOCATION },
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { ACCESS_COARSE_LOCATION },
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("EEE", "Android 10+");
        } else if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { READ_EXTERNAL_STORAGE },
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }
}
