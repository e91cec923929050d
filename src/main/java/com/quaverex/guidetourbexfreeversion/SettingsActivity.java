/*
 * Restores one on/off switch from the "settings" preferences and writes every toggle back, so the
 * stored value always follows the switch. Drawer setup and back handling follow the other drawer
 * screens, with nav_settings passed as this screen's drawer item.
 */
package com.quaverex.guidetourbexfreeversion;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.guidetourbexfreeversion.classes.HandleNav;
import com.google.android.material.navigation.NavigationView;

/**
 * Settings screen: whether the lists load place images, kept as "loadImages" in the "settings"
 * preferences that the list adapters read.
 */
public class SettingsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    NavigationView navigationView;
    Switch loadImagesSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        loadImagesSwitch = findViewById(R.id.switch_load_images);
        // An absent key reads as false, so images stay off until the user turns them on. The
        // checked state is set before the listener is attached, so restoring it does not trigger a
        // write.
        loadImagesSwitch.setChecked(settings.getBoolean("loadImages", false));
        loadImagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                settings.edit().putBoolean("loadImages", isChecked).apply());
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
        HandleNav.handleNavClickFrom(item, drawer, this, R.id.nav_settings);
        return true;
    }
}
