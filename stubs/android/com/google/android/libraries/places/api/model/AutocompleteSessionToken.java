package com.google.android.libraries.places.api.model;

import java.util.UUID;

/*
 * Stand-in for the Places SDK, which is not served: place ids resolve through the backend that the
 * app's setting base_url names, which answers the Places web service from its places table.
 */
public final class AutocompleteSessionToken {
    private final String token = UUID.randomUUID().toString();

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }

    @Override
    public String toString() {
        return token;
    }
}
