/*
 * Shows a navigation-drawer screen with three picture cards, each of which opens UpgradeActivity
 * when tapped, and a title whose first 16 characters are drawn blurred. onCreate wires the
 * toolbar, drawer toggle and navigation listener, loads each card's picture from the app's assets
 * through ImageViaAssets, and styles the title. Drawer menu taps go to onNavigationItemSelected,
 * which starts the matching activity and closes the drawer. onBackPressed reuses that handler by
 * passing it the first menu item before the default back handling runs.
 */
package com.quaverex.guidetourbexfreeversion;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;

public class FindingLocationsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;

    CardView cardGoogleMaps;
    CardView cardUrbexElite;
    CardView cardOverpassTurbo;

    ImageView imgGoogleMaps;
    ImageView imgUrbexElite;
    ImageView imgOverpassTurbo;

    TextView urbexEliteTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finding_locations);

        MainActivity.checkInternetConnection(this,this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer indicator match whether the drawer is currently
        // open or closed.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // The listener is this activity, so drawer menu taps arrive in onNavigationItemSelected
        // below.
        navigationView.setNavigationItemSelectedListener(this);

        cardGoogleMaps = findViewById(R.id.google_maps_cardview);
        cardUrbexElite = findViewById(R.id.urbex_elite_cardview);
        cardOverpassTurbo = findViewById(R.id.overpass_turbo_cardview);

        imgGoogleMaps = findViewById(R.id.img_google_maps);
        imgUrbexElite = findViewById(R.id.img_urbex_elite);
        imgOverpassTurbo = findViewById(R.id.img_overpass_turbo);

        // Pictures are read from the assets folder, not from drawable resources. Each file name
        // must match an asset exactly, including case, or ImageViaAssets gets no stream to decode.
        imgGoogleMaps.setImageBitmap(ImageViaAssets("world_sat.jpg"));
        imgUrbexElite.setImageBitmap(ImageViaAssets("mapMarker.png"));
        imgOverpassTurbo.setImageBitmap(ImageViaAssets("overpass.jpeg"));

        // All three cards lead to the same screen, and each lambda captures this activity as the
        // context for UpgradeActivity.open.
        cardGoogleMaps.setOnClickListener(v -> UpgradeActivity.open(this));
        cardUrbexElite.setOnClickListener(v -> UpgradeActivity.open(this));
        cardOverpassTurbo.setOnClickListener(v -> UpgradeActivity.open(this));

        urbexEliteTextView = findViewById(R.id.title_urbex_elite);

        //blur the first 16 characters of the UrbexElite title

        SpannableString blurredTitle = new SpannableString(getResources().getString(R.string.urbex_elite_map));
        // A radius of 17 with NORMAL blur softens the glyph edges both inside and outside their
        // outline. The span covers indices 0 to 15, so the urbex_elite_map string must be at least
        // 16 characters long or setSpan throws IndexOutOfBoundsException.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(17, BlurMaskFilter.Blur.NORMAL);
        blurredTitle.setSpan(new MaskFilterSpan(blurMaskFilter), 0, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        urbexEliteTextView.setText(blurredTitle);
    }

    /**
     * Opens the named asset, decodes it into a Bitmap and closes the stream. When open fails, the
     * exception is only printed and the still-null stream is passed to decodeStream. The close is
     * guarded for that null case, and a failed close is also only printed, so the decoded bitmap
     * is still returned.
     */
    public Bitmap ImageViaAssets(String fileName)
    {
        AssetManager assetmanager = getAssets();
        InputStream is = null;

        try
        {
            is = assetmanager.open(fileName);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        Bitmap b = BitmapFactory.decodeStream(is);
        try
        {
            if (is != null) is.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Routes through the drawer handler with menu item 0, so whatever activity the switch
            // starts for that item is launched. The default back handling then runs for this
            // screen.
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this screen adds no options menu items of
        // its own.
        return true;
    }


    /**
     * Each branch except this screen's own starts a new activity on top of this one without
     * finishing it. Every path then closes the drawer, and returning true marks the item as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.

        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(new Intent(FindingLocationsActivity.this, MainActivity.class));
                break;
            case R.id.nav_getting_started:
                startActivity(new Intent(FindingLocationsActivity.this, GettingStartedActivity.class));
                break;
            case R.id.nav_finding_locations:
                // This screen is already showing, so nothing is started.
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.nav_location_list:
                startActivity(new Intent(FindingLocationsActivity.this, LocationListActivity.class));
                break;
            case R.id.nav_map:
                startActivity(new Intent(FindingLocationsActivity.this, MapsActivity.class));
                break;
            case R.id.nav_more:
                startActivity(new Intent(FindingLocationsActivity.this, MoreActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(FindingLocationsActivity.this, SettingsActivity.class));
                break;
            default:
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
