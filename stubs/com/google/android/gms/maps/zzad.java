// Stand-in for the Google Maps SDK, which needs Google Play services (absent here).
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/** Lifecycle delegate of {@link MapFragment} around its map fragment delegate. */
final class zzad implements LifecycleDelegate {
    private final Fragment fragment; // the owning MapFragment
    private final IMapFragmentDelegate delegate;

    zzad(Fragment fragment, IMapFragmentDelegate delegate) {
        this.fragment = fragment;
        this.delegate = delegate;
    }

    public final void getMapAsync(OnMapReadyCallback callback) {
        try { delegate.getMapAsync(callback); } catch (RemoteException e) { throw new RuntimeRemoteException(e); }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try { return delegate.onCreateView(inflater, container, savedInstanceState); }
        catch (RemoteException e) { throw new RuntimeRemoteException(e); }
    }

    // The plain map keeps no state across the remaining lifecycle steps.
    @Override public final void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) { }
    @Override public final void onCreate(Bundle savedInstanceState) { }
    @Override public final void onStart() { }
    @Override public final void onResume() { }
    @Override public final void onPause() { }
    @Override public final void onStop() { }
    @Override public final void onDestroyView() { }
    @Override public final void onDestroy() { }
    @Override public final void onLowMemory() { }
    @Override public final void onSaveInstanceState(Bundle outState) { }
}
