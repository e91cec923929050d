/*
 * Drives the navigation drawer and back key of several screens under Robolectric, and checks which
 * activity each action starts by reading the intents that the shadow activity records.
 * drawerItemsOpenTheirScreens pairs two arrays by index: menu item ids and the activity classes
 * expected for them. The other two tests check two things: a screen's own drawer item starts
 * nothing, and back first closes an open drawer and then starts MainActivity and finishes. Each
 * getNextStartedActivity call pops one intent from the shadow's queue, so every earlier start must
 * be consumed before a null result can mean that nothing else was started.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;

import java.time.Duration;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void drawerItemsOpenTheirScreens() {
        // setup() runs create, start and resume, so the drawer and its menu exist before
        // findViewById is called.
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // items and screens must keep the same length and order, because entry i of one names the
        // activity expected for entry i of the other.
        int[] items = {R.id.nav_home, R.id.nav_getting_started, R.id.nav_finding_locations,
                R.id.nav_location_list, R.id.nav_map, R.id.nav_settings};
        Class<?>[] screens = {MainActivity.class, GettingStartedActivity.class, FindingLocationsActivity.class,
                LocationListActivity.class, MapsActivity.class, SettingsActivity.class};

        // Pins Home as the first drawer entry, so a reordered menu fails here.
        assertEquals(R.id.nav_home, menu.getItem(0).getItemId());
        for (int i = 0; i < items.length; i++) {
            // Each of these items must return true, meaning the selection was handled.
            assertTrue(activity.onNavigationItemSelected(menu.findItem(items[i])));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The screen's own item (More) starts nothing.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_more));
        // Null means the queue is empty: the loop above consumed each earlier intent, and More
        // added none.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesOpenDrawerFirstThenGoesHome() {
        FindingLocationsActivity activity = Robolectric.buildActivity(FindingLocationsActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the open state holds at once.
        drawer.openDrawer(GravityCompat.START, false);

        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // While the drawer is open, the first back press is expected only to start closing it.
        activity.onBackPressed();
        // Let the closing slide run to its end (the drawer advances it while drawing).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // Runs any main-looper work queued during the draw before the drawer state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer must neither start another screen nor finish this one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // With the drawer closed, back goes home by starting MainActivity and finishing this
        // screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newScreensGoHomeAndToOtherScreensThroughHandleNav() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_map));
        assertEquals(MapsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Selecting the item of the screen already shown starts nothing.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_settings));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no drawer open, back starts MainActivity at once and finishes the screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
