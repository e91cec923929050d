// Stand-in for the Google Maps SDK, which needs Google Play services (absent here).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A plain equirectangular world map drawn as a view. Each marker is a small clickable TextView
 * (text = title, view tag = its {@link Marker}) centred on x = (lon+180)/360*width,
 * y = (90-lat)/180*height. A click on it reaches the {@link OnMarkerClickListener}.
 */
public final class GoogleMap extends FrameLayout {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private OnMarkerClickListener markerClickListener;

    public GoogleMap(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(170, 211, 223));
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView view = new TextView(getContext());
        view.setText(marker.getTitle());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.argb(200, 200, 30, 30));
        view.setPadding(4, 2, 4, 2);
        view.setTag(marker);
        view.setClickable(true);
        view.setOnClickListener(v -> {
            // The listener's result is ignored in this stub; in Google Maps, false also shows the
            // info window and centres the camera.
            if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng p = ((Marker) child.getTag()).getPosition();
            int x = (int) ((p.longitude + 180) / 360 * (right - left)) - child.getMeasuredWidth() / 2;
            int y = (int) ((90 - p.latitude) / 180 * (bottom - top)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
