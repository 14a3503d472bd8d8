package com.garrenix.falconi.utils;

import android.animation.ValueAnimator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a map marker smoothly instead of jumping it to its new position.
 */
public class MarkerAnimation {

    /**
     * Slides the marker in a straight line from where it is now to finalPosition over 3 seconds,
     * within the 5-second poll interval of the live map.
     */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition) {
        final LatLng startPosition = marker.getPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.addUpdateListener(animation -> {
            float t = animation.getAnimatedFraction();
            marker.setPosition(new LatLng(
                    startPosition.latitude + (finalPosition.latitude - startPosition.latitude) * t,
                    startPosition.longitude + (finalPosition.longitude - startPosition.longitude) * t));
        });
        animator.start();
    }
}
