/*
 * Creates a map fragment delegate lazily and queues map-ready callbacks until it exists.
 * createDelegate stores the listener and calls zza(), which acts only when zzc holds an Activity,
 * a listener is stored and no delegate exists yet; nothing here assigns zzc, so zza() may need
 * calling again once it is set. On success the listener receives a zzad built from the fragment
 * and the delegate, and every queued callback is passed to getMapAsync. zzb(callback) forwards
 * straight to an existing delegate and otherwise queues it.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

final class zzae extends DeferredLifecycleHelper<zzad> {
    Activity zzc;
    protected OnDelegateCreatedListener<zzad> zza;
    private final Fragment zzb;
    // Callbacks queued until the map delegate exists
    private final List<OnMapReadyCallback> zzd = new ArrayList<>();

    zzae(Fragment fragment) {
        this.zzb = fragment;
    }

    @Override
    protected final void createDelegate(OnDelegateCreatedListener<zzad> listener) {
        this.zza = listener;
        zza();
    }

    public final void zza() {
        if (this.zzc != null && this.zza != null && getDelegate() == null) {
            // RemoteException is rethrown unchecked as RuntimeRemoteException, while
            // GooglePlayServicesNotAvailableException is swallowed, leaving no delegate and the
            // queue untouched.
            try {
                MapsInitializer.initialize(this.zzc);
                IMapFragmentDelegate delegate = zzca.zza(this.zzc).zzd(ObjectWrapper.wrap(this.zzc));
                // Returning before the listener is called keeps any queued callbacks waiting for a
                // later zza() call.
                if (delegate == null) {
                    return;
                }
                this.zza.onDelegateCreated(new zzad(this.zzb, delegate));
                for (OnMapReadyCallback callback : this.zzd) {
                    getDelegate().getMapAsync(callback);
                }
                this.zzd.clear();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException e) {
            }
        }
    }

    public final void zzb(OnMapReadyCallback callback) {
        if (getDelegate() != null) {
            getDelegate().getMapAsync(callback);
        } else {
            this.zzd.add(callback);
        }
    }
}
