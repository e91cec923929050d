// Stand-in for the Google Maps SDK, which needs Google Play services (absent here).
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

/** Gives the creator of map fragment delegates; here each delegate makes a local, plain map. */
public final class zzca {
    private static final zzca CREATOR = new zzca();

    public static zzca zza(Context context) throws GooglePlayServicesNotAvailableException {
        return CREATOR;
    }

    /** Makes a new delegate for the wrapped activity. */
    public IMapFragmentDelegate zzd(IObjectWrapper activity) throws RemoteException {
        return new IMapFragmentDelegate() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private final List<OnMapReadyCallback> pending = new ArrayList<>();
            private GoogleMap map;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
                map = new GoogleMap(inflater.getContext());
                deliver();
                return map;
            }

            @Override
            public void getMapAsync(OnMapReadyCallback callback) {
                pending.add(callback);
                deliver();
            }

            // Callbacks get the map on the main looper once the map view exists.
            private void deliver() {
                final GoogleMap ready = map;
                if (ready == null) return;
                for (OnMapReadyCallback callback : pending) handler.post(() -> callback.onMapReady(ready));
                pending.clear();
            }
        };
    }
}
