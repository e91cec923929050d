/*
 * Lets the user pick a place attribute and then lists the bundled places that have it. Each edit
 * of the search bar refilters currentAttr, the rows of the attribute adapter, by substring. The
 * search button reads the bundled asset again and keeps the places whose attribute equals the
 * adapter's selected one, refilling places for the result adapter. Both lists are final, so they
 * are only cleared and refilled in place, each time followed by a notify on their adapter.
 */
package com.quaverex.guidetourbexfreeversion;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.guidetourbexfreeversion.adapter.LocationListAdapter;
import com.quaverex.guidetourbexfreeversion.adapter.SearchAttribute;
import com.quaverex.guidetourbexfreeversion.classes.BundledPlaces;
import com.quaverex.guidetourbexfreeversion.models.LocationAttributes;
import com.quaverex.guidetourbexfreeversion.models.PlaceModel;
import com.quaverex.guidetourbexfreeversion.classes.HandleNav;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the bundled places by attribute: the search bar filters the attribute list, and the
 * search button lists the places with the selected attribute.
 */
public class SearchActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    NavigationView navigationView;
    EditText searchBar;
    Button searchButton;
    private SearchAttribute attrAdapter;
    private final List<String> currentAttr = new ArrayList<>();
    private final ArrayList<PlaceModel> places = new ArrayList<>();
    private LocationListAdapter locationListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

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

        RecyclerView attributeView = findViewById(R.id.recycler_view);
        attributeView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before searchAttribute("") runs below, because that call notifies
        // it. The empty search fills the row list with every attribute.
        attrAdapter = new SearchAttribute(getApplicationContext(), currentAttr, "bunker");
        attributeView.setAdapter(attrAdapter);
        searchAttribute("");

        RecyclerView resultView = findViewById(R.id.recycler_view_results);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        locationListAdapter = new LocationListAdapter(places, this, false, "search");
        resultView.setAdapter(locationListAdapter);

        searchBar = findViewById(R.id.search_bar);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change. Each keystroke rebuilds the row list from the full
                // attribute set rather than narrowing the previous result, so deleting characters
                // widens the list again.
                searchAttribute(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(v -> {
            // Cleared first so that a second press replaces the results instead of appending
            // duplicates. The asset is read from storage on every press.
            places.clear();
            for (PlaceModel place : BundledPlaces.load(this)) {
                // Exact, case-sensitive string equality: a place is kept only when its attribute
                // is identical to the attribute currently selected in the attribute adapter.
                if (place.getAttribute().equals(attrAdapter.getSelectedAttribute())) {
                    places.add(place);
                }
            }
            locationListAdapter.notifyDataSetChanged();
        });
    }

    // Same filter as AddLocationActivity.searchAttribute.
    private void searchAttribute(String search) {
        // contains is case-sensitive and the empty string matches everything. So "" restores the
        // full list, while "Bun" does not match an attribute spelled "bunker".
        currentAttr.clear();
        for (String attr : new LocationAttributes().getAttrList()) {
            if (attr.contains(search))
                currentAttr.add(attr);
        }
        attrAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Runs the first drawer item's handling before the activity finishes.
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Menu.NONE stands here where the map and settings screens pass their own drawer item id.
        HandleNav.handleNavClickFrom(item, drawer, this, Menu.NONE);
        return true;
    }
}
