/*
 * Shows the details of one saved location. Its title, access rule, attribute, description, link
 * and last-checked note come from the "selectedLocation" preferences, and a slider shows the
 * location's photo, which is looked up by id in a JSON file under the app's external files folder.
 * The main scroll view can be swapped for a full description page or an image page, and
 * isOtherPageOpen tracks that swap so the back button first restores the main view. Leaving writes
 * the current list name into the "showList" preferences and opens MyLocationLists. initialiseStuff
 * must run before the file is read, because the photo lookup uses currentID.
 */
package com.quaverex.guidetourbexfreeversion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.guidetourbexfreeversion.adapter.SliderAdapter;
import com.quaverex.guidetourbexfreeversion.models.LocationAttributes;
import com.quaverex.guidetourbexfreeversion.models.SliderItem;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalMyLocation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    CardView imageCardView, descriptionCardView, findGoogleCardView, findGoogleMapsCardView;
    ImageView btnBack, btnImageBack, btnMainBack;
    LinearLayout imageView, descriptionView;
    ScrollView mainView;
    TextView title, attribute, access, description, link, lastVisit;
    TextView idText;
    /**
     * Values loaded from the "selectedLocation" preferences in initialiseStuff; each falls back to
     * a placeholder string when its key is missing.
     */
    String currentCategory, currentAttribute, currentAccess, currentDescription, currentTitle, currentLink, currentID,
            currentLatitude, currentLongitude, currentList;
    /**
     * True while the description or image page covers the main view. The card click handlers set
     * it, and their back buttons and onBackPressed clear it.
     */
    boolean isOtherPageOpen = false;

    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_location);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Starts the upgrade screen on top of this one each time this activity is created, before
        // any of its own views are set up.
        UpgradeActivity.open(this);

        // Must come before the file lookup below, which needs currentID to pick the entry.
        initialiseStuff();



        final SliderView sliderView = findViewById(R.id.imageSlider);
        // The adapter starts empty and receives at most one slide, from the photo lookup below.
        final SliderAdapter adapter = new SliderAdapter();

        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP);
        sliderView.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(7);
        sliderView.startAutoCycle();

        try {

            // The file sits in the app-specific external files directory under "UrbexGuide".
            // readLine drops line breaks, so the pieces are joined without separators before
            // parsing.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(new File(getExternalFilesDir(null)
                            .getAbsolutePath() + "/UrbexGuide/secret-places.urbex"))));
            String line;
            StringBuilder builder = new StringBuilder();
            line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            reader.close();
            // The file stores the object's members without the enclosing braces
            String locations = "{" + builder.toString() + "}";
            // A parse failure skips to the outer catch, and the slider then stays empty.
            JSONObject jsObj = new JSONObject(locations);

            // The inner catch handles a missing id entry or a missing "imageURL" key, which
            // happens for example when currentID is the "error" fallback. Such a location then
            // simply shows no photo.
            try {
                String photoURL = jsObj.getJSONObject(currentID).getString("imageURL");
                // An empty URL means the location has no photo, so no slide is added.
                if (!photoURL.equals("")) {
                    adapter.addItem(new SliderItem(photoURL));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // When a sub-page is open, back only switches to the main view and keeps the activity
            // open.
            if (isOtherPageOpen) {
                mainView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            } else {
                // Writes the list name and a show flag so MyLocationLists can reopen the list this
                // location came from. It then starts that screen and lets super.onBackPressed
                // finish this one.
                SharedPreferences showPlacesList = getSharedPreferences("showList", MODE_PRIVATE);
                SharedPreferences.Editor editor = showPlacesList.edit();
                editor.putString("listName", currentList);
                editor.putBoolean("shouldShow", true);
                editor.apply();
                startActivity(new Intent(this, MyLocationLists.class));
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // An id not matched here starts nothing, but the drawer still closes below.
        switch (id) {
            case R.id.nav_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.nav_location_list:
                startActivity(new Intent(this, LocationListActivity.class));
                break;
            case R.id.nav_map:
                startActivity(new Intent(this, MapsActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_more:
                startActivity(new Intent(this, MoreActivity.class));
                break;
            case R.id.nav_getting_started:
                startActivity(new Intent(this, GettingStartedActivity.class));
                break;
            case R.id.nav_finding_locations:
                startActivity(new Intent(this, FindingLocationsActivity.class));
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Binds the views, fills them from the stored selection, and installs the card and back-button
     * click handlers.
     */
    private void initialiseStuff() {

        title = findViewById(R.id.title);
        attribute = findViewById(R.id.attribute);
        access = findViewById(R.id.access);
        description = findViewById(R.id.description);
        link = findViewById(R.id.link);
        lastVisit = findViewById(R.id.last_visit);
        idText = findViewById(R.id.txt_id);
        imageCardView = findViewById(R.id.card_image);
        descriptionCardView = findViewById(R.id.card_description);
        findGoogleCardView = findViewById(R.id.card_find_google);
        findGoogleMapsCardView = findViewById(R.id.card_find_google_maps);
        imageView = findViewById(R.id.image_view);
        descriptionView = findViewById(R.id.description_view);
        mainView = findViewById(R.id.main_view);
        btnBack = findViewById(R.id.btn_back);
        btnImageBack = findViewById(R.id.btn_image_back);
        btnMainBack = findViewById(R.id.main_back);

        // A missing key yields the placeholder default shown beside it. For example, a missing
        // "access" key gives "error", which the switch below turns into the unknown-access text.
        SharedPreferences selectedLocation = getSharedPreferences("selectedLocation", MODE_PRIVATE);
        currentCategory = selectedLocation.getString("category", "error");
        currentAttribute = selectedLocation.getString("attribute", "error");
        currentAccess =
            selectedLocation.getString("access", "error");
        currentDescription = selectedLocation.getString("description", "error");
        currentTitle = selectedLocation.getString("title", "error");
        currentLink =
                selectedLocation.getString("link", "error");
        currentID = selectedLocation.getString("id", "error");
        // If both keys are missing, the map and search links below are built from the words "an
        // error" and "occurred".
        currentLatitude = selectedLocation.getString("lat", "an error");
        currentLongitude = selectedLocation.getString("lon", "occurred");
        // An empty string when no list name was stored. It is written back into "showList" when
        // the user leaves.
        currentList = selectedLocation.getString("listName", "");

        idText.setVisibility(View.GONE);

        Log.d("DDD", currentDescription);
        // Falls back to a fixed default when no visit has been stored. The value is shown after
        // the localized "condition checked" label.
        String date = selectedLocation.getString("lastVisit", "20.05.2020");
        lastVisit.setText(getResources().getString(R.string.condition_checked) + ": " + date);
        attribute.setText(currentAttribute);
        description.setText(currentDescription);
        title.setText(currentTitle);
        link.setText(currentLink);

            // Maps the stored access key to a localized label; any other value, including the
            // "error" fallback, shows the unknown-access text.
            switch (currentAccess) {
                case "allowed":
                    access.setText(getResources().getString(R.string.allowedAccess));
                    break;
                case "entranceFee":
                    access.setText(getResources().getString(R.string.entranceFee));
                    break;
                case "possible":
                    access.setText(getResources().getString(R.string.possibleAccess));
                    break;
                case "forbidden":
                    access.setText(getResources().getString(R.string.forbiddenAccess));
                    break;
                default:
                    access.setText(getResources().getString(R.string.unknownAccess));
            }

        LocationAttributes locationAttributes = new LocationAttributes();
        // Replaces the raw attribute text set above with a prefixed, localized label, using the
        // string resource id that LocationAttributes returns for the attribute key.
        attribute.setText(getResources().getString(R.string.attributeOO)
                + getResources().getString(locationAttributes.getResourceString(currentAttribute)));

        // The back button's handler is attached only when this card is first clicked, and each
        // later click attaches the same handler again. Both paths restore the main view and clear
        // isOtherPageOpen, as onBackPressed does.
        descriptionCardView.setOnClickListener(v -> {
            mainView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.VISIBLE);
            isOtherPageOpen = true;
            btnBack.setOnClickListener(view -> {
                mainView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            });
        });

        // Joins the coordinates with "+". For example, lat "52.5" and lon "13.4" give the path
        // ".../maps/place/52.5+13.4", which opens in whatever app handles the link.
        findGoogleMapsCardView.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/place/"+ currentLatitude + "+" + currentLongitude));
            startActivity(browserIntent);
        });

        // Uses the same "lat+lon" joining as the maps card, but as a Google web search query.
        findGoogleCardView.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/search?q="+ currentLatitude + "+" + currentLongitude));
            startActivity(browserIntent);
        });

        // Mirrors the description card: it hides the main view, shows the image page, and attaches
        // the image back button's handler on the first click.
        imageCardView.setOnClickListener(view -> {
            mainView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            isOtherPageOpen = true;
            btnImageBack.setOnClickListener(view1 -> {
                mainView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            });
        });

        // Writes the same "showList" values as onBackPressed and opens MyLocationLists, but does
        // not finish this activity.
        btnMainBack.setOnClickListener(view -> {
            SharedPreferences showPlacesList = getSharedPreferences("showList", MODE_PRIVATE);
            SharedPreferences.Editor editor = showPlacesList.edit();
            editor.putString("listName", currentList);
            editor.putBoolean("shouldShow", true);
            editor.apply();
            startActivity(new Intent(this, MyLocationLists.class));
        });

    }
}
