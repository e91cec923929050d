package com.quaverex.guidetourbexfreeversion.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaverex.guidetourbexfreeversion.R;
import com.quaverex.guidetourbexfreeversion.models.SliderItem;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * Pages of an image slider: each item's image is loaded by URL with Glide, and its description is
 * shown below it, or hidden when the item has none. Items are added one by one and each addition
 * refreshes the slider.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapterVH> {

    /**
     * Pages only grow; nothing is ever removed, and they appear in the order they were added.
     */
    private final ArrayList<SliderItem> sliderItems = new ArrayList<>();

    public SliderAdapter() {
    }

    //add one page and refresh the slider
    public void addItem(SliderItem sliderItem) {
        // Adding n pages in a loop refreshes the slider n times.
        sliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_slider_layout_item, parent, false);

        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        SliderItem sliderItem = sliderItems.get(position);

        // The holder is reused for other pages, so the description is shown again when the item
        // has one.
        String description = sliderItem.getDescription();
        // Only null hides the text; any non-null description, even one with no characters, keeps
        // it visible.
        if (description == null) {
            viewHolder.descriptionTxt.setVisibility(View.GONE);
        } else {
            viewHolder.descriptionTxt.setText(description);
            viewHolder.descriptionTxt.setVisibility(View.VISIBLE);
        }

        // Glide shows the placeholder while loading and the error drawable if the load fails.
        // Loading into a reused ImageView cancels that view's earlier request, so a recycled page
        // never shows the previous image.
        Glide.with(viewHolder.itemView).load(sliderItem.getImageUrl()).fitCenter()
                .error(R.drawable.ic_baseline_error_24)
                .placeholder(R.drawable.ic_baseline_replay_circle_filled_24)
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return sliderItems.size();
    }
}
