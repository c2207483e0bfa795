/*
 * Interface for marker animation steps. Its spherical implementation measures the arc between the
 * two points and blends their unit vectors with slerp weights.
 */
package com.Obmerio.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point a fraction of the way from a to b, for moving a marker smoothly.
 */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Along the great circle between the two points. */
    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude), fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude), toLng = Math.toRadians(to.longitude);
            double cosFromLat = Math.cos(fromLat), cosToLat = Math.cos(toLat);
            // Haversine formula for the central angle, in radians, between the two points.
            double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((fromLat - toLat) / 2), 2)
                    + cosFromLat * cosToLat * Math.pow(Math.sin((fromLng - toLng) / 2), 2)));
            // Below a millionth of a radian sin(angle) is nearly zero and would blow up the
            // weights, so the start point is returned.
            if (angle < 1E-6)
                return from;
            // Fraction 0 gives a = 1 and b = 0, which returns from; fraction 0.5 gives equal
            // weights and the arc's midpoint.
            double a = Math.sin((1 - fraction) * angle) / Math.sin(angle);
            double b = Math.sin(fraction * angle) / Math.sin(angle);
            double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
            double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);
            // The blended vector goes back to latitude through atan2 of z over its horizontal
            // length, and to longitude through atan2(y, x).
            return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
