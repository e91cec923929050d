/*
 * Holds one slide's background image, GIF container and description text, found once when the
 * holder is created and kept in fields an adapter in this package fills.
 */
package com.quaverex.guidetourbexfreeversion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaverex.guidetourbexfreeversion.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

/**
 * Package-private, so only adapters in this package can create or use it.
 */
class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

    View itemView;
    ImageView imageViewBackground;
    ImageView imageGifContainer;
    TextView descriptionTxt;

    public SliderAdapterVH(View itemView) {
        super(itemView);
        imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
        descriptionTxt = itemView.findViewById(R.id.img_description);
        this.itemView = itemView;
    }
}
