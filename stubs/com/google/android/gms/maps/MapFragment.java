// Stand-in for the Google Maps SDK, which needs Google Play services (absent here).
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A platform fragment whose view is a FrameLayout holding the {@link GoogleMap} view. */
public class MapFragment extends Fragment {
    private final zzae helper = new zzae(this);

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) { // the delegate is made once the activity is known
        super.onAttach(activity);
        helper.zzc = activity;
        helper.zza();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return helper.onCreateView(inflater, container, savedInstanceState);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        helper.zzb(callback);
    }
}
