package com.quaverex.guidetourbexfreeversion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.quaverex.guidetourbexfreeversion.classes.BundledPlaces;
import com.quaverex.guidetourbexfreeversion.classes.HandleNav;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;


/**
 * Shows the bundled abandoned places as markers on the map. Tapping a marker opens the place's
 * detail screen (which comes back here on back), or the upgrade screen for a PREMIUM place.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both are assigned in onCreate and used by the back handling and the drawer listener, so they
     * are non-null once the screen is shown.
     */
    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        MainActivity.checkInternetConnection(this, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The layout holds a platform <fragment>, so it is found through the platform manager.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Markers are added in onMapReady, which runs only once the map is available, not during
        // onCreate.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Each call rereads and parses the bundled asset; if it yields no places, the map shows no
        // markers.
        for (PlaceModel place : BundledPlaces.load(this)) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(place.getLatitude(), place.getLongitude()))
                    .title(place.getTitle()));
            // The tag carries the whole place, so a click opens it with no lookup by title or
            // position.
            marker.setTag(place);
        }
        googleMap.setOnMarkerClickListener(marker -> {
            openPlace((PlaceModel) marker.getTag());
            // Returning true consumes the click, so the map's default of showing the info window
            // and centring on the marker does not happen.
            return true;
        });
    }

    /**
     * Writes the place into the "selectedLocation" preferences, which UniversalLocation reads,
     * with the same keys as LocationListAdapter, and opens it; a PREMIUM place opens the upgrade
     * screen instead.
     */
    private void openPlace(PlaceModel place) {
        // Only an exact, case-sensitive "PREMIUM" locks a place; an entry without placeId gets the
        // default from BundledPlaces and opens normally.
        if (place.getPlaceId().equals("PREMIUM")) {
            UpgradeActivity.open(this);
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so
        // UniversalLocation, started next in the same process, already sees these values.
        SharedPreferences sharedPreferencesSelectedLocation = getSharedPreferences("selectedLocation", MODE_PRIVATE);
        sharedPreferencesSelectedLocation.edit()
                .putString("lat", String.valueOf(place.getLatitude()))
                .putString("lon", String.valueOf(place.getLongitude()))
                .putString("attribute", place.getAttribute())
                .putString("access", place.getAccess())
                .putString("title", place.getTitle())
                .putString("link", place.getLink())
                .putString("description", place.getDescription())
                .putString("id", place.getId())
                .putString("lastVisit", place.getLastVisit())
                .putString("placeId", place.getPlaceId())
                // Back on the detail screen returns to this map.
                .putString("startedType", "map")
                .apply();
        startActivity(new Intent(this, UniversalLocation.class));
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Goes through the first drawer item (Home) before finishing.
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the toolbar shows no options.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        HandleNav.handleNavClickFrom(item, drawer, this, R.id.nav_map);
        return true;
    }
}
