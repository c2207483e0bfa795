/*
 * Answers the Google web-service paths from the in-memory places table rather than from Google's
 * data, so results hold only seeded places, no key is checked and routes are straight lines.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 that
 * keeps its state in memory, seeded from seed.json beside it, and computes every answer from that
 * state and the request. It dispatches on the query parameter "type" (as the app's calls name
 * their endpoints) and also answers the Google web-service paths (/maps/api/...) that the app
 * sends to it. Every app outcome is HTTP 200 with JSON.
 *
 * Run alone: java -cp target/test-classes:CLASSPATH backend.Backend [port]
 */
public class Backend {
    public static final int DEFAULT_PORT = 8107;
    private static Backend shared;

    private final HttpServer server;
    final JsonObject state;
    /** Pictures that the app uploaded, by file name. */
    final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();
    private final Customers customers;
    private final Trips trips;
    private final Owners owners;

    private Backend(int port) throws IOException {
        state = new JsonObject();
        reset();
        customers = new Customers(this);
        trips = new Trips(this);
        owners = new Owners(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Forgets every change: the state is the seed again. */
    public synchronized void reset() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : new ArrayList<>(state.keySet()))
                state.remove(key);
            for (Map.Entry<String, JsonElement> entry : seed.entrySet())
                state.add(entry.getKey(), entry.getValue());
            pictures.clear();
        }
    }

    /** The one backend of this process, started on the default port at the first call. */
    public static synchronized Backend shared() throws IOException {
        if (shared == null)
            shared = new Backend(DEFAULT_PORT);
        return shared;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/public/images/")) {
            byte[] uploaded = pictures.get(exchange.getRequestURI().getPath().substring("/public/images/".length()));
            send(exchange, "image/png", uploaded != null ? uploaded : image(exchange.getRequestURI().getPath()));
            return;
        }
        if (exchange.getRequestURI().getPath().startsWith("/strings/")) {
            send(exchange, "text/xml; charset=utf-8", strings(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String answer;
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                if (uri.getPath().startsWith("/maps/api/"))
                    answer = google(uri.getPath(), query).toString();
                else
                    answer = dispatch(typeOf(query.get("type")), query, body, host).toString();
            }
        } catch (RuntimeException e) {
            // A request that throws, such as a /maps/api call without latlng, origin or location,
            // gets this app-style reply with numeric status 0, where Google would answer with a
            // status string such as INVALID_REQUEST.
            answer = result(0, "Stand-in error: " + e).toString();
        }
        send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // No connection is kept open: a client never meets one that the server dropped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's texts in one language, /strings/en.xml or /strings/ar.xml, as an Android strings file. */
    private synchronized String strings(String path) {
        String language = path.substring("/strings/".length()).replace(".xml", "");
        StringBuilder xml = new StringBuilder("<resources>\n");
        JsonObject texts = state.getAsJsonObject("strings").getAsJsonObject(language);
        if (texts != null)
            for (Map.Entry<String, JsonElement> text : texts.entrySet())
                xml.append("    <string name=\"").append(text.getKey()).append("\">").append(text.getValue().getAsString()).append("</string>\n");
        return xml.append("</resources>\n").toString();
    }

    /** A picture for any image name: a square of one colour that the name picks. */
    private static byte[] image(String path) throws IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    /** "getdriver_reply&encode=x" names the endpoint getdriver_reply. */
    private static String typeOf(String type) {
        return type == null ? "" : type.split("&")[0];
    }

    private JsonElement dispatch(String type, Map<String, String> query, JsonObject body, String host) {
        switch (type) {
            case "getcoreconfig":
                return coreConfig(host);
            case "passenger_logout":
                return user(str(body, "id")) == null ? result(0, "Invalid user") : result(1, "Logged out successfully");
            case "login":
                return login(body, host);
            case "passenger_signup":
                return signUp(body);
            case "otp_verify":
                return verifyOtp(body, host);
            case "resend_otp":
                return resendOtp(body);
            case "nearestshop_list":
                return customers.nearbyShops(body, host);
            case "passengerShopFollowUnfollow":
                return customers.followShop(body);
            case "shop_details_by_id":
                return customers.shopDetails(body, host);
            case "submenu_details_by_id":
                return customers.menuItems(body, host);
            case "get_user_shipping_list":
                return customers.addresses(body);
            case "update_customer_shipping_address":
                return customers.saveAddress(body);
            case "update_shipping_address":
                return customers.setPrimary(body);
            case "delete_shipping_address":
                return customers.deleteAddress(body);
            case "passenger_booking_list":
                return customers.orders(body);
            case "wallet_history":
                return customers.wallet(body);
            case "notification_list":
                return customers.notifications(body);
            case "get_trip_detail":
                return trips.tripDetail(body, host);
            case "getpassenger_update":
                return trips.passengerUpdate(body);
            case "order_detail":
                return trips.orderDetail(body, host);
            case "update_ratings_comments":
                return trips.rate(body);
            case "add_favourite":
                return trips.addFavourite(body);
            case "shop_booking_list":
                return owners.bookings(body);
            case "get_shop_detailsshopid":
                return owners.shopDetails(body);
            case "customerdetail_byphone":
                return owners.buyer(body);
            case "checkShopPolygon":
                return owners.deliveryArea(body);
            case "savebooking":
                return owners.saveBooking(body);
            case "getdriver_update":
                return owners.driverUpdate(body);
            case "getdriver_reply":
                return owners.driverReply(body);
            case "city_list":
                return owners.cities();
            case "driver_signup":
                return owners.driverSignUp(body);
            case "shop_owner_signup":
                return owners.shopSignUp(body, host);
            case "get_shop_owner_details":
                return owners.ownerDetails(body, host);
            case "edit_shopowner_profile":
                return owners.editOwner(body);
            case "popular_places":
                return customers.popularPlaces(body, host);
            case "popularplcae_favourite":
                return customers.favouritePlace(body);
            case "rating_popular_place":
                return customers.ratePlace(body);
            case "get_model_details":
                return customers.models(body, host);
            case "cancel_trip":
                return cancelTrip(body);
            case "googleapis": {
                URI url = URI.create(str(body, "google_api_url"));
                return google(url.getPath(), parseQuery(url.getRawQuery()));
            }
            default:
                return result(0, "Unknown request type: " + type);
        }
    }

    /** Where the app finds this backend and its language files, and the app's settings ("detail"). */
    private JsonObject coreConfig(String host) {
        JsonObject settings = state.getAsJsonObject("settings");
        JsonArray languages = new JsonArray();
        for (String[] lang : new String[][]{{"English", "en", "LTR"}, {"Arabic", "ar", "RTL"}}) {
            JsonObject l = new JsonObject();
            l.addProperty("language", lang[0]);
            l.addProperty("language_code", lang[1]);
            l.addProperty("design_type", lang[2]);
            l.addProperty("url", host + "/strings/" + lang[1] + ".xml");
            languages.add(l);
        }
        JsonObject paths = new JsonObject();
        paths.addProperty("static_image", host + "/public/images/");
        paths.addProperty("colorcode", "#1E6FD9");
        paths.add("passenger_language", languages);
        paths.add("driver_language", new JsonArray());
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"currency", "site_currency", "android_google_api_key", "facebook_key", "tell_friends_message"})
            detail.addProperty(key, str(settings, key));
        detail.add("shop_categories", state.get("categories"));
        JsonObject out = new JsonObject();
        out.addProperty("status", "1");
        out.addProperty("message", "Success");
        out.addProperty("baseurl", host + "/mobileapi117/index/");
        out.addProperty("apikey", str(settings, "api_key"));
        out.addProperty("encode", str(settings, "encode"));
        out.add("androidPaths", paths);
        out.add("detail", detail);
        return out;
    }

    // ---- users: sign up, OTP, sign in ----

    private final java.util.Random random = new java.util.Random();

    /**
     * Makes the driver's step on a trip in the driver app's place: "accept", "at" (where =
     * "lat,lng"), "pickup", "arrive", "deliver". Returns the trip's travel_status.
     */
    public synchronized String driverStep(String tripId, String step, String where) {
        return trips.driverStep(tripId, step, where);
    }

    /** One table of the state, as JSON text, for runs and tests to look at. */
    public synchronized String stateOf(String table) {
        return state.get(table).toString();
    }

    /** The user with this dial code and phone, if any. */
    public JsonObject userByPhone(String countryCode, String phone) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (str(user, "country_code").equals(countryCode) && str(user, "phone").equals(phone))
                return user;
        }
        return null;
    }

    private JsonObject login(JsonObject body, String host) {
        JsonObject user = userByPhone(str(body, "country_code"), str(body, "phone"));
        if (user == null || !str(user, "password").equals(str(body, "password")))
            return result(0, "Invalid phone number or password");
        if (user.has("otp"))
            return result(2, "Verify your phone number first");
        return withDetail(result(1, "Signed in successfully"), profile(user, host));
    }

    private JsonObject signUp(JsonObject body) {
        if (userByPhone(str(body, "country_code"), str(body, "phone")) != null)
            return result(0, "This phone number is already registered");
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextId("users")));
        for (String key : new String[]{"name", "email", "country_code", "phone", "password"})
            user.addProperty(key, str(body, key));
        user.addProperty("otp", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        state.getAsJsonArray("users").add(user);
        return result(1, "A verification code was sent to " + str(body, "country_code") + " " + str(body, "phone"));
    }

    private JsonObject verifyOtp(JsonObject body, String host) {
        JsonObject user = userByPhone(str(body, "country_code"), str(body, "phone"));
        if (user == null || !user.has("otp") || !str(user, "otp").equals(str(body, "otp")))
            return result(0, "The verification code is not valid");
        user.remove("otp");
        return withDetail(result(1, "Your phone number is verified"), profile(user, host));
    }

    private JsonObject resendOtp(JsonObject body) {
        JsonObject user = userByPhone(str(body, "country_code"), str(body, "phone"));
        if (user == null || !user.has("otp"))
            return result(0, "No verification is pending for this number");
        user.addProperty("otp", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        return result(1, "A new verification code was sent");
    }

    /** What the app keeps of a signed-in user. */
    private JsonObject profile(JsonObject user, String host) {
        JsonObject detail = new JsonObject();
        detail.addProperty("profile_image", host + "/public/images/user" + str(user, "id") + ".png");
        for (String key : new String[]{"id", "name", "email", "country_code", "phone", "profile_image", "shop_id"})
            if (user.has(key))
                detail.add(key, user.get(key));
        return detail;
    }

    int nextId(String table) {
        return nextId(table, "id");
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : state.getAsJsonArray(table))
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
        return max + 1;
    }

    // ---- bookings (orders) ----

    JsonObject booking(String id) {
        for (JsonElement b : state.getAsJsonArray("bookings"))
            if (str(b.getAsJsonObject(), "passengers_log_id").equals(id))
                return b.getAsJsonObject();
        return null;
    }

    /** A booking as the lists show it, with its shop's and driver's details. */
    JsonObject bookingRow(JsonObject booking) {
        JsonObject row = booking.deepCopy();
        JsonObject shop = customers.shop(str(booking, "shop_id"));
        for (String key : new String[]{"shop_name", "shop_address", "owner_name"})
            row.addProperty(key, str(shop, key));
        row.addProperty("shop_phone", str(shop, "phone"));
        row.addProperty("shop_latitude", str(shop, "latitude"));
        row.addProperty("shop_longitude", str(shop, "longitude"));
        row.addProperty("pickup_location", str(shop, "shop_address"));
        row.addProperty("pickup_latitude", str(shop, "latitude"));
        row.addProperty("pickup_longitude", str(shop, "longitude"));
        JsonObject driver = driver(str(booking, "driver_id"));
        row.addProperty("drivername", driver == null ? "" : str(driver, "name"));
        row.addProperty("driver_phone", driver == null ? "" : str(driver, "phone"));
        return row;
    }

    JsonObject driver(String id) {
        for (JsonElement d : state.getAsJsonArray("drivers"))
            if (str(d.getAsJsonObject(), "id").equals(id))
                return d.getAsJsonObject();
        return null;
    }

    /** Cancels a booking that no driver has picked up; a fee applies once a driver accepted it. */
    private JsonObject cancelTrip(JsonObject body) {
        JsonObject booking = booking(str(body, "passenger_log_id"));
        if (booking == null)
            return result(0, "Order not found");
        String status = str(booking, "travel_status");
        if (!status.equals("0") && !status.equals("1"))
            return result(2, "This order can no longer be cancelled");
        booking.addProperty("travel_status", "4");
        JsonObject out = result(1, "Order " + str(booking, "passengers_log_id") + " cancelled");
        out.addProperty("cancellation_amount", status.equals("1") ? str(state.getAsJsonObject("settings"), "cancellation_fee") : "0");
        out.addProperty("cancellation_from", "Wallet");
        return out;
    }

    static JsonObject withDetail(JsonObject out, JsonElement detail) {
        out.add("detail", detail);
        return out;
    }

    // ---- Google web services, answered from the places table ----

    private JsonObject google(String path, Map<String, String> query) {
        // The key parameter is never read, so any key or none is served, where Google answers
        // REQUEST_DENIED for a missing or invalid key.
        List<JsonObject> found = new ArrayList<>();
        JsonArray places = state.getAsJsonArray("places");
        // Reverse geocoding returns every row of the places table, nearest first, without
        // address_components, where Google returns address results for that point.
        if (path.endsWith("/geocode/json") && query.containsKey("latlng")) {
            double[] at = latLng(query.get("latlng"));
            for (JsonElement p : places)
                found.add(p.getAsJsonObject());
            found.sort(Comparator.comparingDouble(p -> distanceKm(at, p)));
        } else if (path.endsWith("/geocode/json") || path.endsWith("/textsearch/json") || path.endsWith("/autocomplete/json")) {
            // Geocoding, text search and autocomplete all match the text as one case-insensitive
            // substring of name plus address, and an empty text yields ZERO_RESULTS; autocomplete
            // answers under results, not under the predictions array that Google's Autocomplete
            // returns.
            String text = query.getOrDefault("address", query.getOrDefault("query", query.getOrDefault("input", ""))).toLowerCase();
            for (JsonElement p : places) {
                JsonObject place = p.getAsJsonObject();
                if (!text.isEmpty() && (str(place, "name") + " " + str(place, "address")).toLowerCase().contains(text))
                    found.add(place);
            }
        } else if (path.endsWith("/details/json")) {
            for (JsonElement p : places)
                if (str(p.getAsJsonObject(), "place_id").equals(query.get("place_id"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("status", "OK");
                    // The details result carries only place_id, name, vicinity, formatted_address,
                    // types and geometry, whatever fields the request asks for.
                    out.add("result", googleResult(p.getAsJsonObject()));
                    return out;
                }
            JsonObject out = new JsonObject();
            out.addProperty("status", "NOT_FOUND");
            return out;
        } else if (path.endsWith("/directions/json")) {
            // Origin and destination must be "lat,lng". Google also takes addresses and place ids,
            // which here throw and reach the catch in handle.
            return directions(latLng(query.get("origin")), latLng(query.get("destination")));
        } else if (path.endsWith("/nearbysearch/json")) {
            double[] at = latLng(query.get("location"));
            // Radius is read as metres and defaults to 1000, where Google requires it unless
            // rankby=distance. Keyword, type and other filters are ignored.
            double radiusKm = Double.parseDouble(query.getOrDefault("radius", "1000")) / 1000;
            for (JsonElement p : places)
                if (distanceKm(at, p.getAsJsonObject()) <= radiusKm)
                    found.add(p.getAsJsonObject());
            // Results are ordered nearest first, where Google ranks by prominence unless
            // rankby=distance is set.
            found.sort(Comparator.comparingDouble(p -> distanceKm(at, p)));
        } else {
            JsonObject out = new JsonObject();
            out.addProperty("status", "INVALID_REQUEST");
            out.add("results", new JsonArray());
            return out;
        }
        JsonArray results = new JsonArray();
        for (JsonObject place : found)
            results.add(googleResult(place));
        JsonObject out = new JsonObject();
        // Every match comes back in one page, with no next_page_token.
        out.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        out.add("results", results);
        return out;
    }

    /** A route of ten straight steps from one point to the other, with its distance. */
    private static JsonObject directions(double[] from, double[] to) {
        StringBuilder points = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i <= 10; i++) {
            long lat = Math.round((from[0] + (to[0] - from[0]) * i / 10) * 1E5);
            long lng = Math.round((from[1] + (to[1] - from[1]) * i / 10) * 1E5);
            encode(lat - lastLat, points);
            encode(lng - lastLng, points);
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject distance = new JsonObject();
        // The leg has only a great-circle distance in metres, not a road distance, and no
        // duration, text or steps, all of which Google's Directions legs carry.
        distance.addProperty("value", Math.round(distanceKm(from, to) * 1000));
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", points.toString());
        JsonObject route = new JsonObject();
        route.add("overview_polyline", polyline);
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject out = new JsonObject();
        out.addProperty("status", "OK");
        out.add("routes", routes);
        return out;
    }

    /** One value of Google's encoded polyline format. */
    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    private static JsonObject googleResult(JsonObject place) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", place.get("lat").getAsDouble());
        location.addProperty("lng", place.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject r = new JsonObject();
        r.addProperty("place_id", str(place, "place_id"));
        r.addProperty("name", str(place, "name"));
        r.addProperty("vicinity", str(place, "address"));
        r.addProperty("formatted_address", str(place, "address"));
        r.add("types", place.get("types"));
        r.add("geometry", geometry);
        return r;
    }

    // ---- helpers ----

    JsonObject user(String id) {
        for (JsonElement u : state.getAsJsonArray("users"))
            if (str(u.getAsJsonObject(), "id").equals(id))
                return u.getAsJsonObject();
        return null;
    }

    static JsonObject result(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("message", message);
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** The distance to a place ("lat", "lng") or a shop ("latitude", "longitude"). */
    static double distanceKm(double[] from, JsonObject place) {
        return distanceKm(from, place.has("lat") ? new double[]{place.get("lat").getAsDouble(), place.get("lng").getAsDouble()}
                : new double[]{place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()});
    }

    static double distanceKm(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null)
            return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
