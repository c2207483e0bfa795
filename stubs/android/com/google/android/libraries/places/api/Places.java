package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/*
 * Stand-in for the Places SDK, which is not served: place ids resolve through the backend that the
 * app's setting base_url names, which answers the Places web service from its places table.
 */
public final class Places {
    private static String apiKey;

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null)
            throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(context, apiKey);
    }
}
