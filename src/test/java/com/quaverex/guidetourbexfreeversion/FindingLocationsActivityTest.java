/*
 * Robolectric tests of FindingLocationsActivity. One test checks that each card shows its bundled
 * picture and that one title carries a single blur span over its start. The other checks that each
 * of the three cards opens the upgrade screen.
 */
package com.quaverex.guidetourbexfreeversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindingLocationsActivityTest {

    @Test
    public void showsAssetPicturesAndBlurredTitle() {
        FindingLocationsActivity activity = Robolectric.buildActivity(FindingLocationsActivity.class).setup().get();

        for (int id : new int[] {R.id.img_google_maps, R.id.img_urbex_elite, R.id.img_overpass_turbo}) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
            assertNotNull(picture);
            assertEquals(64, picture.getWidth()); // the bundled 64x40 pictures
        }

        TextView title = activity.findViewById(R.id.title_urbex_elite);
        Spanned text = (Spanned) title.getText();
        assertEquals(activity.getString(R.string.urbex_elite_map), text.toString());
        MaskFilterSpan[] spans = text.getSpans(0, text.length(), MaskFilterSpan.class);
        // Exactly one MaskFilterSpan covers characters 0 to 16 of the title, so only that prefix
        // is blurred while the text itself stays unchanged.
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(16, text.getSpanEnd(spans[0]));
    }

    @Test
    public void everyCardOpensUpgradeScreen() {
        FindingLocationsActivity activity = Robolectric.buildActivity(FindingLocationsActivity.class).setup().get();

        for (int id : new int[] {R.id.google_maps_cardview, R.id.urbex_elite_cardview, R.id.overpass_turbo_cardview}) {
            // getNextStartedActivity removes the start it returns, so each pass of the loop checks
            // the start caused by its own click.
            activity.findViewById(id).performClick();
            assertEquals(UpgradeActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
