/*
 * Shows the detail screen for one selected place. initialiseStuff binds the views and reads the
 * chosen place from the "selectedLocation" preferences, filling the text fields and wiring the
 * card taps. onCreate then fills an auto-cycling image slider from the bundled
 * "secret-places.json" asset, using the stored id as the key. The main view, the description page
 * and the image page share the screen; isOtherPageOpen records whether a sub-page is showing, so
 * that back returns to the main view first. When leaving, startedType picks the activity to
 * reopen: search, main, map, or the location list for any other value.
 */
package com.quaverex.guidetourbexfreeversion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the activity, it handles drawer item taps for the navigation view set up in
 * onCreate.
 */
public class UniversalLocation extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TextView title, description, link, lastVisit, access, idText, attribute;
    CardView imageCardView, descriptionCardView, findGoogleCardView, findGoogleMapsCardView;
    LinearLayout imageView, descriptionView;
    ScrollView mainView;
    ImageView btnBack, btnImageBack, btnMainBack;
    /**
     * Set only when an entry under places.images for this id yields a URL. The image card checks
     * it to choose between opening the gallery and showing a toast.
     */
    boolean isImageLoaded = false;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Every field here is filled from SharedPreferences in initialiseStuff. A missing key falls
     * back to its default string, so none of them start out null.
     */
    String currentCategory, currentAttribute, currentAccess, currentDescription, currentTitle, currentLink, currentLatitude, currentLongitude, currentID, placeId, startedType;
    /**
     * True while the description page or the image page covers the main view.
     */
    boolean isOtherPageOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_location);
        // Toolbar and Navigation Drawer
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //Checks Internet Connection
        MainActivity.checkInternetConnection(this, this);
        // This must run before the JSON blocks below, because it sets currentID, which they use as
        // their lookup key.
        initialiseStuff();
        //setImages
        SliderView sliderView = findViewById(R.id.imageSlider);
        SliderAdapter adapter = new SliderAdapter();
        // The adapter is attached while still empty. Items are added by the two JSON blocks
        // further down in this method.
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        sliderView.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(7); //set scroll delay in seconds :
        sliderView.startAutoCycle();
        // Fill data
        //Read images of the current location
        try{
            // readLine drops line breaks, so the lines are joined with no separator. The JSON
            // still parses, because a raw newline can only appear between tokens, never inside a
            // string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            reader.close();
            String jsonData = builder.toString();
            JSONObject jsonObject = new JSONObject(jsonData);
            try {
                JSONObject places = jsonObject.getJSONObject("places");
                JSONObject imagesJSO = places.getJSONObject("images");
                // If the stored id is missing (its default is "error") or has no images entry,
                // getJSONObject throws. The inner catch then skips the whole gallery, but the
                // main-image block below still runs.
                JSONObject currLocImg = imagesJSO.getJSONObject(currentID);
                Iterator<String> keys = currLocImg.keys();
                while(keys.hasNext()) {
                    // Each image entry gets its own try, so an entry without a "url" skips only
                    // that entry and the loop goes on.
                    try{
                        String keyValue = keys.next();
                        Log.d("json",keyValue);
                        JSONObject imageObject = currLocImg.getJSONObject(keyValue);
                        String url = imageObject.getString("url");
                        adapter.addItem(new SliderItem(url));
                        isImageLoaded = true;
                    } catch (JSONException e) {
                        // Something went wrong!
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                // Something went wrong!
                e.printStackTrace();
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        //Read the main image of the current location
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            reader.close();
            String jsonData = builder.toString();
            JSONObject jsonObject = new JSONObject(jsonData);
            try {
                Log.d("LLL", jsonData);
                JSONObject places = jsonObject.getJSONObject("places");
                JSONObject abandonedPlaces = places.getJSONObject("abandoned_places");
                JSONObject currentPlace = abandonedPlaces.getJSONObject(currentID);
                String url = currentPlace.getString("imageURL");
                if (!url.equals("")) {
                    // Added after the gallery entries, so it comes last in the slider. It does not
                    // set isImageLoaded, so a place with only a main image still shows the "no
                    // image" toast on the image card.
                    adapter.addItem(new SliderItem(url));
                }
            } catch (JSONException e) {
                // Something went wrong!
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
        } else if (isOtherPageOpen) {
            mainView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            isOtherPageOpen = false;
        } else {
            // The stored value "map", for example, starts MapsActivity. Any value other than the
            // three named ones starts LocationListActivity.
            switch (startedType) {
                case "search":
                    startActivity(new Intent(UniversalLocation.this, SearchActivity.class));
                    break;
                case "main":
                    startActivity(new Intent(UniversalLocation.this, MainActivity.class));
                    break;
                case "map":
                    startActivity(new Intent(UniversalLocation.this, MapsActivity.class));
                    break;
                default:
                    startActivity(new Intent(UniversalLocation.this, LocationListActivity.class));
                    break;
            }
            // Called after startActivity, so the origin screen is launched and then this activity
            // is finished by the default back handling.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates no menu items. Returning true still lets the options menu be displayed.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                Intent homeIntent = new Intent(this, MainActivity.class);
                startActivity(homeIntent);
                break;
            case R.id.nav_location_list:
                Intent locationListIntent = new Intent(this, LocationListActivity.class);
                startActivity(locationListIntent);
                break;
            case R.id.nav_map:
                Intent mapIntent = new Intent(this, MapsActivity.class);
                startActivity(mapIntent);
                break;
            case R.id.nav_getting_started:
                Intent gettingStartedIntent = new Intent(this, GettingStartedActivity.class);
                startActivity(gettingStartedIntent);
                break;
            case R.id.nav_finding_locations:
                Intent findingLocationsIntent = new Intent(this, FindingLocationsActivity.class);
                startActivity(findingLocationsIntent);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.nav_more:
                Intent moreIntent = new Intent(this, MoreActivity.class);
                startActivity(moreIntent);
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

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
        // Holds the selected place's fields. The writing side lies outside this class; this screen
        // only reads from it.
        SharedPreferences sp = getSharedPreferences("selectedLocation",MODE_PRIVATE);
        currentCategory = sp.getString("category", "error");
        currentAttribute = sp.getString("attribute", "error");
        currentAccess = sp.getString("access","error");
        currentDescription = sp.getString("description","error");
        currentTitle = sp.getString("title","error");
        currentLink = sp.getString("link","error");
        currentID = sp.getString("id","error");
        currentLatitude = sp.getString("lat","an+error");
        currentLongitude = sp.getString("lon","occurred");
        placeId = sp.getString("placeId", "occurred");
        startedType = sp.getString("startedType", "main");
        //Fill layout with data
        attribute.setText(currentAttribute);
        description.setText(currentDescription);
        title.setText(currentTitle);
        link.setText(currentLink);
        // Displays placeId, which can differ from currentID. currentID is the key used for the
        // JSON lookups in onCreate.
        idText.setText("ID: " + placeId);
        lastVisit.setText(getResources().getString(R.string.condition_checked) + ": " + sp.getString("lastVisit", "20.05.2020"));
        // Maps the stored access code to a localised label. Any unrecognised value, including the
        // "error" default, shows the unknown-access text.
        switch (currentAccess) {
            case "allowed":
                access.setText(getResources().getString(R.string.allowedAccess));
                break;
            case "possible":
                access.setText(getResources().getString(R.string.possibleAccess));
                break;
            case "forbidden":
                access.setText(getResources().getString(R.string.forbiddenAccess));
                break;
            case "entranceFee":
                access.setText(getResources().getString(R.string.entranceFee));
                break;
            default:
                access.setText(getResources().getString(R.string.unknownAccess));
                break;
        }

        LocationAttributes locationAttributes = new LocationAttributes();

        // Overwrites the earlier text with the attributeOO prefix followed by the string resource
        // that LocationAttributes returns for this attribute code.
        attribute.setText(getResources().getString(R.string.attributeOO) + getResources()
                .getString(locationAttributes.getResourceString(currentAttribute)));
        // Hides the main view and shows the description page. The back button's listener is only
        // attached here, so it does nothing from this code until the description card has been
        // tapped once. Later taps replace it with an equal listener.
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
        // Both search cards open UpgradeActivity instead of performing a lookup.
        findGoogleMapsCardView.setOnClickListener(v -> UpgradeActivity.open(this));
        findGoogleCardView.setOnClickListener(v -> UpgradeActivity.open(this));
        // The gallery opens only if at least one gallery URL was loaded in onCreate. Otherwise a
        // long toast explains that no image is available yet.
        imageCardView.setOnClickListener(view -> {
            if (isImageLoaded) {
                mainView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                isOtherPageOpen = true;
                // As with the description page, this back listener is attached on the first
                // successful tap and resets isOtherPageOpen so that system back behaves normally
                // again.
                btnImageBack.setOnClickListener(view1 -> {
                    mainView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    isOtherPageOpen = false;
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_image_yet), Toast.LENGTH_LONG).show();
            }
        });
        // Uses the same startedType mapping as onBackPressed, but only starts the origin activity.
        // It does not finish this one.
        btnMainBack.setOnClickListener(view -> {
            switch (startedType) {
                case "search":
                    startActivity(new Intent(UniversalLocation.this, SearchActivity.class));
                    break;
                case "main":
                    startActivity(new Intent(UniversalLocation.this, MainActivity.class));
                    break;
                case "map":
                    startActivity(new Intent(UniversalLocation.this, MapsActivity.class));
                    break;
                default:
                    startActivity(new Intent(UniversalLocation.this, LocationListActivity.class));
                    break;
            }
        });
    }

}
