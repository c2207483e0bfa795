package com.Obmerio.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.Obmerio.util.SessionSave;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Draws the driving route between two points on a map: the directions come from the backend
 * (the Directions web service), off the caller's thread, and the route is added as a polyline on
 * the main thread.
 */
public class Route {

    public void drawRoute(final GoogleMap map, Context context, LatLng from, LatLng to, String language, final int color) {
        if (map == null || from == null || to == null)
            return;
        final String url = HttpUrl.get(SessionSave.getSession("base_url", context)).newBuilder("/maps/api/directions/json")
                .addQueryParameter("origin", from.latitude + "," + from.longitude)
                .addQueryParameter("destination", to.latitude + "," + to.longitude)
                .addQueryParameter("language", language).build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String body;
                // JSONParser keeps its stream and text in static fields: one request at a time.
                synchronized (JSONParser.class) {
                    body = new JSONParser().getJSONFromUrl(url);
                }
                JSONObject json = new JSONObject(body);
                final List<LatLng> points = decodePolyline(json.getJSONArray("routes").getJSONObject(0)
                        .getJSONObject("overview_polyline").getString("points"));
                main.post(() -> map.addPolyline(new PolylineOptions().addAll(points).width(8)
                        .color(color)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Decodes the Directions service's encoded polyline into its points. */
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
