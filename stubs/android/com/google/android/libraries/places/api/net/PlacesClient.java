/*
 * Looks a place id up with a GET to the Places Details web-service path at the origin of the
 * session's base_url, on a new thread, where the real client asks Google.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.Obmerio.util.SessionSave;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/*
 * Stand-in for the Places SDK, which is not served: place ids resolve through the backend that the
 * session's base_url names, which answers the Places web service from its places table.
 */
public class PlacesClient {
    private final String origin;
    private final String apiKey;

    public PlacesClient(Context context, String apiKey) {
        String base = SessionSave.getSession("base_url", context);
        URL url;
        try {
            url = new URL(base);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        origin = url.getProtocol() + "://" + url.getAuthority();
        this.apiKey = apiKey;
    }

    /** Looks the place up off the main thread; the task completes on the main thread. */
    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        final TaskCompletionSource<FetchPlaceResponse> result = new TaskCompletionSource<>();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(origin + "/maps/api/place/details/json?place_id="
                        + URLEncoder.encode(request.getPlaceId(), "UTF-8") + "&key=" + URLEncoder.encode(apiKey, "UTF-8")).openConnection();
                String body;
                try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                    body = s.useDelimiter("\\A").hasNext() ? s.next() : "";
                }
                JSONObject json = new JSONObject(body);
                // Failures here carry IllegalArgumentException or IO and JSON exceptions, where
                // the real client fails its task with ApiException.
                if (!"OK".equals(json.getString("status")))
                    throw new IllegalArgumentException("Place " + request.getPlaceId() + ": " + json.getString("status"));
                JSONObject r = json.getJSONObject("result");
                JSONObject at = r.getJSONObject("geometry").getJSONObject("location");
                Place place = new Place(r.getString("place_id"), r.getString("name"), r.getString("formatted_address"),
                        new LatLng(at.getDouble("lat"), at.getDouble("lng")));
                main.post(() -> result.setResult(new FetchPlaceResponse(place)));
            } catch (Exception e) {
                main.post(() -> result.setException(e));
            }
        }).start();
        return result.getTask();
    }
}
