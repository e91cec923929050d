/*
 * Presents the upgrade offer screen: a slider that auto-cycles through five promotional images, a
 * button that opens an activation page in the browser, and a close icon. Other screens launch it
 * through the static open helper. Both the close icon and the back button lead to MainActivity.
 */
package com.quaverex.guidetourbexfreeversion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaverex.guidetourbexfreeversion.adapter.SliderAdapter;
import com.quaverex.guidetourbexfreeversion.models.SliderItem;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

public class UpgradeActivity extends AppCompatActivity {

    ImageView icClose;
    Button upgradeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        icClose = findViewById(R.id.ic_close);
        // Starts MainActivity without finishing this screen, so this screen stays in the back
        // stack.
        icClose.setOnClickListener(view -> {
            startActivity(new Intent(this, MainActivity.class));
        });

        final SliderView sliderView = findViewById(R.id.imageSlider);
        final SliderAdapter adapter = new SliderAdapter();

        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP);
        sliderView.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(7);
        sliderView.startAutoCycle();

        // The slides load in the order they are added, each from an image URL held in a string
        // resource.
        adapter.addItem(new SliderItem(getString(R.string.upgrade_map_url)));
        adapter.addItem(new SliderItem(getString(R.string.upgrade_locations_url)));
        adapter.addItem(new SliderItem(getString(R.string.offline_information_url)));
        adapter.addItem(new SliderItem(getString(R.string.learn_more_url)));
        adapter.addItem(new SliderItem(getString(R.string.save_own_loc_url)));

        upgradeBtn = findViewById(R.id.btn_upgrade);
        // Hands the activation page to whatever app handles web links.
        upgradeBtn.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://activation.example/getActivationCodes"));
            startActivity(browserIntent);
        });
    }

    /**
     * Accepts any Context so callers such as UniversalMyLocation can launch the screen without
     * holding a reference to this class's instance.
     */
    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, UpgradeActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity first, then lets the default handling finish this screen.
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }
}
