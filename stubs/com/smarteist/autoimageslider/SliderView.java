// A small stand-in for the auto image slider library, which no registry here serves.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * A plain slider: shows the adapter's current page, a row of dots for the pages, and, once
 * {@link #startAutoCycle()} is called, moves to the next page every scrollTimeInSec seconds.
 * Direction 0 goes backwards, 1 forwards (both wrap around), 2 back and forth.
 */
public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = this::cycleOnce;
    private final LinearLayout indicator;
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int position;
    private int step = 1;
    private int direction = 1;
    private int scrollTimeInSec = 2;
    private boolean autoCycling;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private IndicatorAnimationType indicatorAnimation;
    private SliderAnimations transformAnimation;

    public SliderView(Context context) { this(context, null); }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicator, lp);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.dataSetObserver = null;
        }
        this.adapter = adapter;
        holder = null;
        position = 0;
        step = direction == 0 ? -1 : 1;
        if (adapter != null) {
            adapter.dataSetObserver = this::showPage;
        }
        showPage();
    }

    public SliderViewAdapter getSliderAdapter() { return adapter; }

    /** The index of the page on show. */
    public int getCurrentPagePosition() { return position; }

    public void setIndicatorAnimation(IndicatorAnimationType animation) { indicatorAnimation = animation; }

    /**
     * Only stored here and never applied, so pages change without any transition, unlike the
     * library, which sets the matching page transformer on its pager.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) { transformAnimation = animation; }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
        step = direction == 0 ? -1 : 1;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        updateIndicator();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        updateIndicator();
    }

    public void setScrollTimeInSec(int seconds) { scrollTimeInSec = seconds; }

    public void startAutoCycle() {
        autoCycling = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycling) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void cycleOnce() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = position + step;
            if (next < 0 || next >= count) {
                if (direction == 2) {
                    step = -step;
                    next = position + step;
                } else {
                    next = (next + count) % count;
                }
            }
            position = next;
            showPage();
        }
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    /** (Re)binds the page at the current position, or shows nothing when the adapter is empty. */
    @SuppressWarnings("unchecked")
    private void showPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        position = Math.max(0, Math.min(position, count - 1));
        if (count == 0) {
            if (holder != null) {
                holder.itemView.setVisibility(GONE);
            }
        } else {
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this);
                // This single page view is rebound in place for every position, so the user cannot
                // swipe between pages, unlike the library, whose pager supports swiping.
                addView(holder.itemView, 0);
            }
            holder.itemView.setVisibility(VISIBLE);
            adapter.onBindViewHolder(holder, position);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int count = adapter == null ? 0 : adapter.getCount();
        while (indicator.getChildCount() > count) {
            indicator.removeViewAt(indicator.getChildCount() - 1);
        }
        while (indicator.getChildCount() < count) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(new View(getContext()), lp);
        }
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
