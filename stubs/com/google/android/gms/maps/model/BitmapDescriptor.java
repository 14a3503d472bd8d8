// Stand-in for Google Maps' BitmapDescriptor (the host lacks the Play services app): names the drawable used as a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
