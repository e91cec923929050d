// A small stand-in for the auto image slider library, which no registry here serves.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the pages of a {@link SliderView}. */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    /** Set by the SliderView that shows this adapter; runs when the data changes. */
    Runnable dataSetObserver;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Makes the SliderView showing this adapter rebuild its page and indicator. */
    public void notifyDataSetChanged() {
        if (dataSetObserver != null) {
            dataSetObserver.run();
        }
    }

    /** Holds the view of one page. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
