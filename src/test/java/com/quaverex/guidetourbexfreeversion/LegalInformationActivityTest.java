/*
 * Tests the legal-information gate that starts the app. The launcher intent must resolve to
 * LegalInformationActivity, which shows agree and exit buttons and waits for a choice. Agreeing
 * stores a true "agreed" flag in the "legal_information" preferences and starts MainActivity. If
 * that flag is already stored, MainActivity starts as soon as the screen is created. Exit finishes
 * the screen, starts nothing and leaves the flag false.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegalInformationActivityTest {

    @Test
    public void launcherShowsLegalScreenAndAgreeStoresFlagAndOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher entry, so the test fails if a different activity
        // becomes the launch target.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LegalInformationActivity.class.getName(), launch.getComponent().getClassName());

        LegalInformationActivity activity = Robolectric.buildActivity(LegalInformationActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.btn_agree).isShown());
        assertTrue(activity.findViewById(R.id.btn_exit).isShown());
        // Without a stored flag, nothing is started during setup, so the screen waits for the
        // user.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_agree).performClick();
        // Idling runs anything the click posted to the main looper before the preferences and the
        // started intent are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getSharedPreferences("legal_information", Context.MODE_PRIVATE).getBoolean("agreed", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAfterAgreeingOpensHomeAtOnce() {
        // commit() writes synchronously, so the flag is stored before the activity reads it during
        // creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("legal_information", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", true).commit();

        LegalInformationActivity activity = Robolectric.buildActivity(LegalInformationActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitFinishesWithoutAgreeing() {
        LegalInformationActivity activity = Robolectric.buildActivity(LegalInformationActivity.class).setup().get();

        activity.findViewById(R.id.btn_exit).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reading with a default of false passes only if no true value was written by the exit
        // click.
        assertFalse(activity.getSharedPreferences("legal_information", Context.MODE_PRIVATE).getBoolean("agreed", false));
    }
}
