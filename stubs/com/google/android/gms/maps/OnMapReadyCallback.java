// Stand-in for Google Maps' OnMapReadyCallback (the host lacks the Play services app): receives the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
