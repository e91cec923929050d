/*
 * Shows a menu screen of cards together with the navigation drawer that the app's other screens
 * also use. onCreate links the toolbar toggle to the drawer and makes this activity the drawer's
 * item listener. It then attaches click handlers: three cards open UpgradeActivity and one opens
 * SearchActivity. A back press closes an open drawer first. Otherwise it passes the drawer's first
 * menu item through onNavigationItemSelected and then finishes.
 */
package com.quaverex.guidetourbexfreeversion;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Handles drawer item selections itself, so drawer and navigationView must be assigned in onCreate
 * before any selection or back press arrives.
 */
public class MoreActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as fields because onBackPressed and onNavigationItemSelected read them after onCreate
     * returns.
     */
    NavigationView navigationView;
    DrawerLayout drawer;
    CardView cardViewAddLocation;
    CardView cardViewMyLocationLists;
    CardView cardViewAddList;
    CardView cardViewSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer. syncState runs after the
        // listener is set so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs on every creation, before the card listeners are attached.
        MainActivity.checkInternetConnection(this, MoreActivity.this);

        cardViewAddLocation = findViewById(R.id.add_location_cardview);
        cardViewMyLocationLists = findViewById(R.id.my_location_lists);
        cardViewAddList = findViewById(R.id.add_list_from_file);
        cardViewSearch = findViewById(R.id.search_location);

        // The add-location, location-lists and add-from-file cards all open the same
        // UpgradeActivity screen; only the search card opens a different one.
        cardViewAddLocation.setOnClickListener(v -> {
            Intent goUpgrade = new Intent(MoreActivity.this, UpgradeActivity.class);
            startActivity(goUpgrade);
        });
        cardViewMyLocationLists.setOnClickListener(v -> {
            Intent goUpgrade = new Intent(MoreActivity.this, UpgradeActivity.class);
            startActivity(goUpgrade);
        });
        cardViewAddList.setOnClickListener(v -> {
            Intent goUpgrade = new Intent(MoreActivity.this, UpgradeActivity.class);
            startActivity(goUpgrade);
        });
        cardViewSearch.setOnClickListener(v -> {
            Intent goSearch = new Intent(MoreActivity.this, SearchActivity.class);
            startActivity(goSearch);
        });

    }


    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, the first menu item goes to the selection handler, which
            // starts the screen mapped to that item's id. super.onBackPressed then finishes this
            // activity, so the started screen takes its place.
            MenuItem item = navigationView.getMenu().getItem(0);
            onNavigationItemSelected(item);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating any menu resource leaves the toolbar with no option
        // items.
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.nav_location_list:
                startActivity(new Intent(this, LocationListActivity.class));
                break;
            case R.id.nav_getting_started:
                startActivity(new Intent(this, GettingStartedActivity.class));
                break;
            // This screen is the More screen, so its own item only closes the drawer instead of
            // starting another copy.
            case R.id.nav_more:
                drawer.closeDrawer(GravityCompat.START);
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

        // Runs for every id, including ones no case matches. Returning true marks the item as
        // handled so the drawer shows it as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
