/*
 * Robolectric tests that start UpgradeActivity through setup() and check what the user sees and
 * where its controls lead. The slider test reads the URL that Glide was given for each page. It
 * then moves the paused main looper forward in 7-second steps to follow the auto-cycle. The other
 * tests click views and read, from the Robolectric shadow, the intents the activity tried to
 * start.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    /** The URL that Glide was asked to load into the slider's shown page. */
    private static Object shownUrl(SliderView slider) throws Exception {
        ImageView image = slider.findViewById(R.id.iv_auto_image_slider);
        // Glide keeps a view's current request on the view itself, so a new target wrapped around
        // the same ImageView returns the request that the adapter started on it.
        Object request = new DrawableImageViewTarget(image).getRequest();
        // The request keeps the object passed to load() in its private model field, which here is
        // the URL string compared below.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void slider_showsTheFiveSlidesInOrderAndCycles() throws Exception {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        SliderView slider = activity.findViewById(R.id.imageSlider);
        assertEquals(5, slider.getSliderAdapter().getCount());

        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            assertEquals(i, slider.getCurrentPagePosition());
            shown.add(shownUrl(slider));
            // Robolectric holds the main looper, so nothing moves until this call runs every task
            // due in the next 7 seconds. The position check at the top of the loop shows that each
            // such step moves exactly one page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        }
        assertEquals(Arrays.asList(activity.getString(R.string.upgrade_map_url),
                activity.getString(R.string.upgrade_locations_url),
                activity.getString(R.string.offline_information_url),
                activity.getString(R.string.learn_more_url),
                activity.getString(R.string.save_own_loc_url)), shown);
        // back and forth: after the last slide it goes back
        assertEquals(3, slider.getCurrentPagePosition());
    }

    @Test
    public void upgrade_opensActivationPageInBrowser() {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        activity.findViewById(R.id.btn_upgrade).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://activation.example/getActivationCodes"), intent.getData());
    }

    @Test
    public void closeAndBack_goHome() {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        activity.findViewById(R.id.ic_close).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity removes the intent it returns, so this call sees the intent from
        // the back press and not the one from the earlier close click.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
