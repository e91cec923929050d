/*
 * Presents a navigation-drawer screen with four topic cards and an auto-cycling photo slider. Two
 * cards swap the card list for their own scrolling sub-page, and two open UpgradeActivity. Each
 * sub-page has a back image that swaps the list back in. The isSubPageOpen flag is set and cleared
 * by those click handlers, and onBackPressed reads it to decide whether Back closes a sub-page or
 * leaves the screen. Drawer menu taps start the chosen activity and close the drawer.
 */
package com.quaverex.guidetourbexfreeversion;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.guidetourbexfreeversion.adapter.SliderAdapter;
import com.quaverex.guidetourbexfreeversion.models.SliderItem;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.IOException;
import java.io.InputStream;

public class GettingStartedActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    NavigationView navigationView;

    CardView cardViewWhatIsUrbex;
    CardView cardViewSafety;
    CardView cardViewEquipment;
    CardView cardViewPhotography;

    /**
     * Holds the four topic cards. The whole container is hidden while a sub-page is shown, so the
     * list and a sub-page never appear together.
     */
    LinearLayout cardViews;

    ImageView whatIsUrbexBack;
    ImageView safetyBack;
    ImageView equipmentBack;
    ImageView photographyBack;

    ImageView whatIsUrbexImg;

    ScrollView scrollViewWhatIsUrbex;
    ScrollView scrollViewSafety;
    ScrollView scrollViewEquipment;
    ScrollView scrollViewPhotography;

    /**
     * True while one of the four scroll-view sub-pages is showing in place of cardViews. Every
     * click handler that changes those visibilities also updates this flag.
     */
    boolean isSubPageOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started);

        MainActivity.checkInternetConnection(this,this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        cardViewWhatIsUrbex = findViewById(R.id.what_is_urbex_cardview);
        cardViewSafety = findViewById(R.id.safety_cardview);
        cardViewEquipment = findViewById(R.id.equipment_cardview);
        cardViewPhotography = findViewById(R.id.photography_cardview);

        cardViews = findViewById(R.id.card_views);

        whatIsUrbexBack = findViewById(R.id.what_is_urbex_back);
        safetyBack = findViewById(R.id.safety_back);
        equipmentBack = findViewById(R.id.equipment_back);
        photographyBack = findViewById(R.id.photography_back);

        whatIsUrbexImg = findViewById(R.id.what_is_urbex_img);

        scrollViewWhatIsUrbex = findViewById(R.id.scrollview_what_is_urbex);
        scrollViewSafety = findViewById(R.id.scrollview_safety);
        scrollViewEquipment = findViewById(R.id.scrollview_equipment);
        scrollViewPhotography = findViewById(R.id.scrollview_photography);

        // The header picture of the first sub-page comes from the assets folder through
        // ImageViaAssets, so a missing file leaves the image empty.
        whatIsUrbexImg.setImageBitmap(ImageViaAssets("spittwitz.jpeg"));

        SliderView sliderView = findViewById(R.id.imageSlider);


        // The adapter is attached before it holds any items. The slides are added further down,
        // after the slider has been configured and started cycling, and they go into this same
        // adapter instance.
        SliderAdapter adapter = new SliderAdapter();

        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION);
        sliderView.setAutoCycleDirection(2); //back and forth
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // The value is in seconds, so each slide stays for 7 seconds before the next one.
        sliderView.setScrollTimeInSec(7); //set scroll delay in seconds

        sliderView.startAutoCycle();

        // There are nine remote images, shown in the order they are added. setDescription returns
        // the item, so it can be chained straight into addItem. Captions come from string
        // resources and follow the app's locale. Two entries get no caption here.
        adapter.addItem(new SliderItem("https://i.postimg.cc/NjtRsFGd/IMG5422-01.jpg").setDescription(getResources().getString(R.string.decay)));
        adapter.addItem(new SliderItem("https://i.postimg.cc/pXbFCrjP/1642439167234-01.jpg").setDescription(getResources().getString(R.string.natural_light)));
        adapter.addItem(new SliderItem("https://i.postimg.cc/nhmhMGrx/IMG2622-01.jpg"));
        adapter.addItem(new SliderItem("https://i.postimg.cc/ZRLGqs97/1667578262975-01-1.jpg").setDescription(getResources().getString(R.string.find_symmetry)));
        adapter.addItem(new SliderItem("https://i.postimg.cc/hjVStDt0/IMG9622-01.jpg").setDescription(getResources().getString(R.string.leading_lines)));
        adapter.addItem(new SliderItem("https://i.postimg.cc/jScK2jGQ/1667213262521-01-1.jpg").setDescription(getResources().getString(R.string.use_foreground)));
        adapter.addItem(new SliderItem("https://i.postimg.cc/WzxcRFqT/1662459040440-01-1.jpg"));
        adapter.addItem(new SliderItem("https://i.postimg.cc/ncgLHPHT/IMG2002-01.jpg").setDescription(getResources().getString(R.string.look_out_for_details)));
        adapter.addItem(new SliderItem("https://i.postimg.cc/prh3BWG7/IMG-20221223-175042-1.jpg").setDescription(getResources().getString(R.string.show_sense_of_scale)));

        // Opening a sub-page hides the whole card list, shows one scroll view and records that
        // state for Back.
        cardViewWhatIsUrbex.setOnClickListener(v -> {
                cardViews.setVisibility(View.GONE);
                scrollViewWhatIsUrbex.setVisibility(View.VISIBLE);
                isSubPageOpen = true;
        });

        // These two topics have no sub-page opened from here; tapping them goes to
        // UpgradeActivity.
        cardViewSafety.setOnClickListener(v -> UpgradeActivity.open(this));

        cardViewEquipment.setOnClickListener(v -> UpgradeActivity.open(this));

        cardViewPhotography.setOnClickListener(v -> {
                cardViews.setVisibility(View.GONE);
                scrollViewPhotography.setVisibility(View.VISIBLE);
                isSubPageOpen = true;
        });

        // Each back image undoes the swap for its own card: the card list becomes visible, its
        // scroll view is removed from layout, and the flag is cleared.
        whatIsUrbexBack.setOnClickListener(v -> {
                cardViews.setVisibility(View.VISIBLE);
                scrollViewWhatIsUrbex.setVisibility(View.GONE);
                isSubPageOpen = false;
        });

        safetyBack.setOnClickListener(v -> {
                cardViews.setVisibility(View.VISIBLE);
                scrollViewSafety.setVisibility(View.GONE);
                isSubPageOpen = false;
        });

        equipmentBack.setOnClickListener(v -> {
                cardViews.setVisibility(View.VISIBLE);
                scrollViewEquipment.setVisibility(View.GONE);
                isSubPageOpen = false;
        });

        photographyBack.setOnClickListener(v -> {
                cardViews.setVisibility(View.VISIBLE);
                scrollViewPhotography.setVisibility(View.GONE);
                isSubPageOpen = false;
        });
    }

    /**
     * Opens the named asset, decodes it into a Bitmap and closes the stream. A failed open is only
     * printed, and the null stream is still passed to decodeStream. The null check keeps close
     * from being called on it, and a failed close is also only printed before the bitmap is
     * returned.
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
        // Back is used up in a fixed order: an open drawer first, then an open sub-page, and only
        // then does the screen leave.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (isSubPageOpen) {
            // All four scroll views are hidden instead of tracking which one is open, so this
            // branch works whichever card set the flag.
            cardViews.setVisibility(View.VISIBLE);
            scrollViewWhatIsUrbex.setVisibility(View.GONE);
            scrollViewSafety.setVisibility(View.GONE);
            scrollViewEquipment.setVisibility(View.GONE);
            scrollViewPhotography.setVisibility(View.GONE);

            isSubPageOpen = false;
        }
        else {
            // Passes menu item 0 to the drawer handler, so the activity its switch starts for that
            // item is launched. The default back handling then runs for this screen.
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no options menu items are added here.
        return true;
    }


    /**
     * Each branch except this screen's own starts the chosen activity on top of this one without
     * finishing it. Every path then closes the drawer, and returning true marks the tap as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.

        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(new Intent(GettingStartedActivity.this, MainActivity.class));
                break;
            case R.id.nav_getting_started:
                // This is the current screen, so nothing new is started. A sub-page that is open
                // stays open.
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.nav_finding_locations:
                startActivity(new Intent(GettingStartedActivity.this, FindingLocationsActivity.class));
                break;
            case R.id.nav_location_list:
                startActivity(new Intent(GettingStartedActivity.this, LocationListActivity.class));
                break;
            case R.id.nav_map:
                startActivity(new Intent(GettingStartedActivity.this, MapsActivity.class));
                break;
            case R.id.nav_more:
                startActivity(new Intent(GettingStartedActivity.this, MoreActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(GettingStartedActivity.this, SettingsActivity.class));
                break;
            default:
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
