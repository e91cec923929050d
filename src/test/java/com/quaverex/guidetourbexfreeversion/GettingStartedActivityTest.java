/*
 * Robolectric tests drive GettingStartedActivity through its card list. Clicking an information
 * card hides the card container and shows a single page. That page's own back button, or the first
 * system back press, brings the list back. Two other cards hand off to the upgrade screen instead
 * of opening a page. Each test builds a fresh activity and checks view visibility, the picture
 * loaded into a page, the slider's timed paging and which activity was started next.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GettingStartedActivityTest {

    /**
     * setup() runs create, start and resume, so the layout and click listeners exist before any
     * test clicks a card.
     */
    private static GettingStartedActivity open() {
        return Robolectric.buildActivity(GettingStartedActivity.class).setup().get();
    }

    /**
     * Checks the reverse of opening a page: the card container is visible again and the given page
     * is GONE. Both page kinds share this one closing check.
     */
    private static void assertListShown(GettingStartedActivity activity, int pageId) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_views).getVisibility());
        assertEquals(View.GONE, activity.findViewById(pageId).getVisibility());
    }

    @Test
    public void whatIsUrbexCard_opensPageWithAssetPicture_andItsBackButtonClosesIt() throws Exception {
        GettingStartedActivity activity = open();
        activity.findViewById(R.id.what_is_urbex_cardview).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.card_views).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview_what_is_urbex).getVisibility());

        ImageView img = activity.findViewById(R.id.what_is_urbex_img);
        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
        assertNotNull(drawable.getBitmap());
        // Decodes the same asset independently and compares widths, so the test fails if the
        // ImageView holds a picture of a different width than that file.
        try (InputStream in = activity.getAssets().open("spittwitz.jpeg")) {
            assertEquals(BitmapFactory.decodeStream(in).getWidth(), drawable.getBitmap().getWidth());
        }

        activity.findViewById(R.id.what_is_urbex_back).performClick();
        assertListShown(activity, R.id.scrollview_what_is_urbex);
    }

    @Test
    public void photographyCard_opensSliderOfNinePicturesWithCaptions() {
        GettingStartedActivity activity = open();
        activity.findViewById(R.id.photography_cardview).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.card_views).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview_photography).getVisibility());

        SliderView slider = activity.findViewById(R.id.imageSlider);
        TextView caption = slider.findViewById(R.id.img_description);
        // The adapter has nine slides, and the shared caption view starts on the first slide's
        // text, R.string.decay.
        assertEquals(9, slider.getSliderAdapter().getCount());
        assertEquals(activity.getString(R.string.decay), caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());

        // third slide has no caption
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(2, slider.getCurrentPagePosition());
        // The same caption TextView is read on every slide, so seeing GONE here and VISIBLE one
        // page later shows its visibility is set again for each slide.
        assertEquals(View.GONE, caption.getVisibility());
        // the next one shows its caption again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(activity.getString(R.string.find_symmetry), caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());

        activity.findViewById(R.id.photography_back).performClick();
        assertListShown(activity, R.id.scrollview_photography);
    }

    @Test
    public void back_closesOpenPageFirst_thenGoesHome() {
        GettingStartedActivity activity = open();
        activity.findViewById(R.id.photography_cardview).performClick();

        // The first back press only closes the open page: nothing is started and the activity
        // keeps running.
        activity.onBackPressed();
        assertListShown(activity, R.id.scrollview_photography);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // With the list already showing, a second back press starts MainActivity and finishes this
        // screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void safetyAndEquipmentCards_openUpgradeScreen() {
        GettingStartedActivity activity = open();
        // getNextStartedActivity removes the intent it returns, so each iteration sees only the
        // intent produced by its own click.
        for (int card : new int[] {R.id.safety_cardview, R.id.equipment_cardview}) {
            activity.findViewById(card).performClick();
            assertEquals(UpgradeActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // These cards open no page, so the card container stays visible after both clicks.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_views).getVisibility());
    }
}
