// Stand-in for the Google Maps SDK, which needs Google Play services (absent here).
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.OnMapReadyCallback;

public interface IMapFragmentDelegate {
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws RemoteException;

    void getMapAsync(OnMapReadyCallback callback) throws RemoteException;
}
