/*
 * Routes navigation drawer selections to screens: each known menu id starts its activity from the
 * given Context, and the drawer is closed afterwards. handleNavClick suits the home screen, where
 * the home item only closes the drawer, while handleNavClickFrom wraps it for the other screens,
 * opening MainActivity for home and not relaunching the screen that called it.
 */
package com.quaverex.guidetourbexfreeversion.classes;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.guidetourbexfreeversion.FindingLocationsActivity;
import com.quaverex.guidetourbexfreeversion.GettingStartedActivity;
import com.quaverex.guidetourbexfreeversion.LocationListActivity;
import com.quaverex.guidetourbexfreeversion.MainActivity;
import com.quaverex.guidetourbexfreeversion.MapsActivity;
import com.quaverex.guidetourbexfreeversion.MoreActivity;
import com.quaverex.guidetourbexfreeversion.R;
import com.quaverex.guidetourbexfreeversion.SettingsActivity;

public class HandleNav {

    // Go to selected activity when nav item clicked
    public static void handleNavClick(MenuItem item, DrawerLayout drawer, Context context) {
        int id = item.getItemId();

        // An id that matches no case starts nothing but still reaches the closeDrawer call after
        // the switch.
        switch (id) {

            case R.id.nav_home:
                // Home starts no activity here, and closeDrawer runs a second time after the
                // switch.
                drawer.closeDrawer(GravityCompat.START);
                break;

            case R.id.nav_map:
                context.startActivity(new Intent(context, MapsActivity.class));
                break;

            case R.id.nav_finding_locations:
                context.startActivity(new Intent(context, FindingLocationsActivity.class));
                break;

            case R.id.nav_location_list:
                context.startActivity(new Intent(context, LocationListActivity.class));
                break;


            case R.id.nav_getting_started:
                context.startActivity(new Intent(context, GettingStartedActivity.class));
                break;


            case R.id.nav_settings:
                context.startActivity(new Intent(context, SettingsActivity.class));
                break;

            case R.id.nav_more:
                context.startActivity(new Intent(context, MoreActivity.class));
                break;

        }

        // Runs for every id, so the drawer also closes after an activity has been started.
        drawer.closeDrawer(GravityCompat.START);
    }

    // For the screens other than home: Home opens the home screen and the screen's own item
    // (Menu.NONE for none) only closes the drawer; the other items go through handleNavClick.
    public static void handleNavClickFrom(MenuItem item, DrawerLayout drawer, Context context, int ownItemId) {
        // Home is tested before ownItemId, so a caller passing R.id.nav_home as its own id still
        // gets MainActivity started.
        if (item.getItemId() == R.id.nav_home) {
            context.startActivity(new Intent(context, MainActivity.class));
            drawer.closeDrawer(GravityCompat.START);
        } else if (item.getItemId() == ownItemId) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Only ids other than home and the caller's own reach here, so the home case inside
            // handleNavClick is never used from this path.
            handleNavClick(item, drawer, context);
        }
    }
}
