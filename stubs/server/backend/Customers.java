package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.Locale;

import static backend.Backend.result;
import static backend.Backend.str;

/**
 * The backend stand-in's customer side: nearby shops, follows, shop menus, delivery addresses
 * and the customer's orders, all from the stand-in's state.
 */
class Customers {
    private final Backend backend;
    private final JsonObject state;

    Customers(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    JsonObject shop(String id) {
        for (JsonElement s : state.getAsJsonArray("shops"))
            if (str(s.getAsJsonObject(), "shop_id").equals(id))
                return s.getAsJsonObject();
        return null;
    }

    /** "2" when the shop is open at this time of day, else "1". */
    static String available(JsonObject shop) {
        String open = str(shop, "shop_open_time"), close = str(shop, "shop_close_time");
        if (open.isEmpty() || close.isEmpty())
            return "1";
        LocalTime now = LocalTime.now();
        return !now.isBefore(LocalTime.parse(open)) && now.isBefore(LocalTime.parse(close)) ? "2" : "1";
    }

    private boolean follows(String passengerId, String shopId) {
        for (JsonElement f : state.getAsJsonArray("follows"))
            if (str(f.getAsJsonObject(), "passenger_id").equals(passengerId) && str(f.getAsJsonObject(), "shop_id").equals(shopId))
                return true;
        return false;
    }

    /** Shops by distance from the point, filtered; rows start to limit of the result. */
    JsonObject nearbyShops(JsonObject body, String host) {
        String category = str(body, "category_id"), search = str(body, "shop_search").toLowerCase();
        boolean openOnly = str(body, "shop_available").equals("2");
        double[] at = str(body, "latitude").isEmpty() || str(body, "longitude").isEmpty() ? null
                : new double[]{Double.parseDouble(str(body, "latitude")), Double.parseDouble(str(body, "longitude"))};
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (!category.isEmpty() && !shop.getAsJsonArray("categories").toString().contains("\"" + category + "\""))
                continue;
            if (openOnly && !available(shop).equals("2"))
                continue;
            if (!search.isEmpty() && !str(shop, "shop_name").toLowerCase().contains(search))
                continue;
            found.add(shop);
        }
        if (at != null)
            found.sort(java.util.Comparator.comparingDouble(s -> Backend.distanceKm(at, s)));
        int start = Integer.parseInt(str(body, "start").isEmpty() ? "0" : str(body, "start"));
        int limit = Integer.parseInt(str(body, "limit").isEmpty() ? "10" : str(body, "limit"));
        JsonArray detail = new JsonArray();
        for (int i = start; i < Math.min(limit, found.size()); i++) {
            JsonObject shop = found.get(i), row = new JsonObject();
            for (String key : new String[]{"shop_user_id", "shop_id", "shop_name", "latitude", "longitude", "shop_address", "phone",
                    "country_code", "owner_name", "shop_ratings", "shop_desc", "shop_open_time", "shop_close_time"})
                row.addProperty(key, str(shop, key));
            row.addProperty("shop_image", host + "/public/images/" + str(shop, "shop_image"));
            row.addProperty("distance_km", at == null ? "" : String.format(Locale.ROOT, "%.2f", Backend.distanceKm(at, shop)));
            row.addProperty("shop_available", available(shop));
            row.addProperty("follow_status", follows(str(body, "passenger_id"), str(shop, "shop_id")) ? "1" : "0");
            detail.add(row);
        }
        return found.isEmpty() ? result(0, "No shops found near you") : Backend.withDetail(result(1, "Success"), detail);
    }

    JsonObject followShop(JsonObject body) {
        String passenger = str(body, "passenger_id"), shopId = str(body, "shop_id");
        if (backend.user(passenger) == null || shop(shopId) == null)
            return result(0, "Invalid request");
        JsonArray follows = state.getAsJsonArray("follows");
        for (int i = follows.size() - 1; i >= 0; i--)
            if (str(follows.get(i).getAsJsonObject(), "passenger_id").equals(passenger) && str(follows.get(i).getAsJsonObject(), "shop_id").equals(shopId))
                follows.remove(i);
        if (str(body, "follow_status").equals("1")) {
            JsonObject follow = new JsonObject();
            follow.addProperty("passenger_id", passenger);
            follow.addProperty("shop_id", shopId);
            follows.add(follow);
            return result(1, "You follow " + str(shop(shopId), "shop_name"));
        }
        return result(1, "You no longer follow " + str(shop(shopId), "shop_name"));
    }

    JsonObject shopDetails(JsonObject body, String host) {
        JsonObject shop = shop(str(body, "shop_id"));
        if (shop == null)
            return result(0, "Shop not found");
        JsonObject details = new JsonObject();
        for (String key : new String[]{"shop_id", "shop_name", "phone", "shop_address", "shop_desc"})
            details.addProperty(key, str(shop, key));
        if (shop.has("shop_phone_numbers"))
            details.add("shop_phone_numbers", shop.get("shop_phone_numbers"));
        if (shop.has("shop_fb_messenger_id"))
            details.addProperty("shop_fb_messenger_id", str(shop, "shop_fb_messenger_id"));
        JsonArray menus = new JsonArray();
        for (JsonElement m : shop.getAsJsonArray("menus")) {
            JsonObject menu = m.getAsJsonObject(), row = new JsonObject();
            row.addProperty("id", str(menu, "id"));
            row.addProperty("menu_name", str(menu, "menu_name"));
            row.addProperty("menu_image", host + "/public/images/" + str(menu, "menu_image"));
            row.addProperty("menu_desc", str(menu, "menu_desc"));
            menus.add(row);
        }
        JsonObject out = result(1, "Success");
        out.add("shop_details", details);
        out.add("shop_list", menus);
        return out;
    }

    JsonObject menuItems(JsonObject body, String host) {
        for (JsonElement s : state.getAsJsonArray("shops"))
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("menus"))
                if (str(m.getAsJsonObject(), "id").equals(str(body, "menu_id"))) {
                    JsonObject list = new JsonObject();
                    list.addProperty("menu_image_urlbfr", host + "/public/images/");
                    list.add("menu_details", m.getAsJsonObject().get("items"));
                    JsonObject out = result(1, "Success");
                    out.add("shop_list", list);
                    return out;
                }
        return result(0, "Menu not found");
    }

    // ---- delivery addresses ----

    JsonObject addresses(JsonObject body) {
        JsonArray mine = new JsonArray();
        for (JsonElement a : state.getAsJsonArray("addresses"))
            if (str(a.getAsJsonObject(), "passenger_id").equals(str(body, "passenger_id")))
                mine.add(a);
        if (mine.size() == 0)
            return result(0, "No addresses found");
        JsonObject details = new JsonObject();
        details.add("shipping_address", mine);
        JsonObject out = result(1, "Success");
        out.add("details", details);
        return out;
    }

    private JsonObject address(String id, String passengerId) {
        for (JsonElement a : state.getAsJsonArray("addresses"))
            if (str(a.getAsJsonObject(), "_id").equals(id) && str(a.getAsJsonObject(), "passenger_id").equals(passengerId))
                return a.getAsJsonObject();
        return null;
    }

    private void makePrimary(JsonObject address) {
        for (JsonElement a : state.getAsJsonArray("addresses"))
            if (str(a.getAsJsonObject(), "passenger_id").equals(str(address, "passenger_id")))
                a.getAsJsonObject().addProperty("default", 0);
        address.addProperty("default", 1);
    }

    /** Adds an address (empty address_id) or changes one; the first address is primary. */
    JsonObject saveAddress(JsonObject body) {
        String passenger = str(body, "passenger_id");
        if (backend.user(passenger) == null)
            return result(-1, "Sign in to save addresses");
        if (str(body, "customer_address").trim().isEmpty() || str(body, "lattitude").isEmpty() || str(body, "longitude").isEmpty())
            return result(0, "Address and location are required");
        JsonObject address = str(body, "address_id").isEmpty() ? null : address(str(body, "address_id"), passenger);
        if (address == null && !str(body, "address_id").isEmpty())
            return result(0, "Address not found");
        boolean adding = address == null;
        if (adding) {
            address = new JsonObject();
            address.addProperty("_id", String.valueOf(backend.nextId("addresses", "_id")));
            address.addProperty("passenger_id", passenger);
            address.addProperty("default", addresses(body).has("details") ? 0 : 1);
            state.getAsJsonArray("addresses").add(address);
        }
        address.addProperty("address_type", str(body, "address_type"));
        address.addProperty("address", str(body, "customer_address"));
        address.addProperty("notes", str(body, "notes"));
        address.addProperty("lattitude", str(body, "lattitude"));
        address.addProperty("longitude", str(body, "longitude"));
        if (str(body, "make_default").equals("1"))
            makePrimary(address);
        return result(1, adding ? "Address added" : "Address updated");
    }

    JsonObject setPrimary(JsonObject body) {
        JsonObject address = address(str(body, "address_id"), str(body, "passenger_id"));
        if (address == null)
            return result(0, "Address not found");
        makePrimary(address);
        return result(1, "Primary address changed");
    }

    JsonObject deleteAddress(JsonObject body) {
        JsonObject address = address(str(body, "address_id"), str(body, "passenger_id"));
        if (address == null)
            return result(0, "Address not found");
        if (address.get("default").getAsInt() == 1)
            return result(0, "The primary address cannot be deleted");
        state.getAsJsonArray("addresses").remove(address);
        return result(1, "Address deleted");
    }

    // ---- the customer's orders ----

    JsonObject orders(JsonObject body) {
        String passenger = str(body, "id");
        if (backend.user(passenger) == null)
            return result(-1, "Sign in to see your orders");
        JsonArray rows = new JsonArray();
        int start = Integer.parseInt(str(body, "start")), limit = Integer.parseInt(str(body, "limit")), seen = 0;
        for (JsonElement b : state.getAsJsonArray("bookings")) {
            JsonObject booking = b.getAsJsonObject();
            if (!str(booking, "passenger_id").equals(passenger) || !str(booking, "travel_status").equals(str(body, "travel_status")))
                continue;
            if (seen++ >= start && rows.size() < limit)
                rows.add(backend.bookingRow(booking));
        }
        JsonObject detail = new JsonObject();
        detail.add("pending_bookings", rows);
        return Backend.withDetail(result(1, "Success"), detail);
    }

    // ---- wallet and notifications ----

    /** The user's transactions, newest first, within the dates when given; rows start to start + limit. */
    JsonObject wallet(JsonObject body) {
        String from = str(body, "start_date"), to = str(body, "end_date");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement t : state.getAsJsonArray("wallet")) {
            JsonObject tx = t.getAsJsonObject();
            String day = str(tx, "created_date").substring(0, 10);
            if (str(tx, "user_id").equals(str(body, "id")) && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0))
                found.add(0, tx);
        }
        if (found.isEmpty())
            return result(0, "No transactions found");
        int start = Integer.parseInt(str(body, "start")), limit = Integer.parseInt(str(body, "limit"));
        JsonArray details = new JsonArray();
        for (int i = start; i < Math.min(start + limit, found.size()); i++)
            details.add(found.get(i));
        JsonObject out = result(1, "Success");
        out.add("details", details);
        return out;
    }

    JsonObject notifications(JsonObject body) {
        JsonArray mine = new JsonArray();
        for (JsonElement n : state.getAsJsonArray("notifications"))
            if (str(n.getAsJsonObject(), "user_id").equals(str(body, "user_id")))
                mine.add(n);
        if (mine.size() == 0)
            return result(0, "No notifications");
        JsonObject out = result(1, "Success");
        out.add("details", mine);
        return out;
    }

    // ---- popular places and vehicle models ----

    private boolean favourite(String passengerId, String placeId) {
        for (JsonElement f : state.getAsJsonArray("place_favourites"))
            if (str(f.getAsJsonObject(), "passenger_id").equals(passengerId) && str(f.getAsJsonObject(), "place_id").equals(placeId))
                return true;
        return false;
    }

    /** The popular places, nearest first when a point is given, with the user's favourites. */
    JsonObject popularPlaces(JsonObject body, String host) {
        java.util.List<JsonObject> places = new java.util.ArrayList<>();
        for (JsonElement p : state.getAsJsonArray("popular_places"))
            places.add(p.getAsJsonObject());
        if (!str(body, "latitude").isEmpty() && !str(body, "longitude").isEmpty()) {
            double[] at = {Double.parseDouble(str(body, "latitude")), Double.parseDouble(str(body, "longitude"))};
            places.sort(java.util.Comparator.comparingDouble(p -> Backend.distanceKm(at, new double[]{
                    Double.parseDouble(str(p, "latitude")), Double.parseDouble(str(p, "longtitute"))})));
        }
        JsonArray details = new JsonArray();
        for (JsonObject place : places) {
            JsonObject row = place.deepCopy();
            row.addProperty("android_icon", host + "/public/images/" + str(place, "location_icon"));
            row.addProperty("fav_id", favourite(str(body, "passenger_id"), str(place, "place_id")) ? str(place, "place_id") : "");
            double sum = 0;
            JsonArray ratings = place.getAsJsonArray("ratings");
            for (JsonElement r : ratings)
                sum += r.getAsDouble();
            row.addProperty("rating", ratings.size() == 0 ? "0.0" : String.format(Locale.ROOT, "%.1f", sum / ratings.size()));
            row.remove("ratings");
            details.add(row);
        }
        JsonObject out = result(1, "Success");
        out.add("details", details);
        return out;
    }

    JsonObject favouritePlace(JsonObject body) {
        String passenger = str(body, "passenger_id"), place = str(body, "place_id");
        if (backend.user(passenger) == null)
            return result(0, "Sign in first");
        JsonArray favourites = state.getAsJsonArray("place_favourites");
        for (int i = favourites.size() - 1; i >= 0; i--)
            if (str(favourites.get(i).getAsJsonObject(), "passenger_id").equals(passenger) && str(favourites.get(i).getAsJsonObject(), "place_id").equals(place))
                favourites.remove(i);
        if (str(body, "fav_check").equals("1")) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("passenger_id", passenger);
            favourite.addProperty("place_id", place);
            favourites.add(favourite);
            return result(1, str(body, "location") + " was added to your favourites");
        }
        return result(1, str(body, "location") + " was removed from your favourites");
    }

    JsonObject ratePlace(JsonObject body) {
        for (JsonElement p : state.getAsJsonArray("popular_places"))
            if (str(p.getAsJsonObject(), "place_id").equals(str(body, "place_id"))) {
                p.getAsJsonObject().getAsJsonArray("ratings").add(Double.parseDouble(str(body, "ratings")));
                return result(1, "Thanks for rating " + str(p.getAsJsonObject(), "location_name"));
            }
        return result(0, "Place not found");
    }

    /** A driver is on a trip from accepting an order until it is delivered. */
    private boolean onTrip(String driverId) {
        for (JsonElement b : state.getAsJsonArray("bookings")) {
            String status = str(b.getAsJsonObject(), "travel_status");
            if (str(b.getAsJsonObject(), "driver_id").equals(driverId) && (status.equals("1") || status.equals("2")))
                return true;
        }
        return false;
    }

    /** The vehicle models with how many drivers are free and the fare for the trip's distance. */
    JsonObject models(JsonObject body, String host) {
        double km = Backend.distanceKm(new double[]{body.get("pickup_latitude").getAsDouble(), body.get("pickup_longitude").getAsDouble()},
                new double[]{body.get("drop_latitude").getAsDouble(), body.get("drop_longitude").getAsDouble()});
        JsonArray details = new JsonArray();
        for (JsonElement m : state.getAsJsonArray("models")) {
            JsonObject model = m.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement d : state.getAsJsonArray("drivers"))
                if (str(d.getAsJsonObject(), "vehicle_model").equals(str(model, "model_name")) && !onTrip(str(d.getAsJsonObject(), "id")))
                    count++;
            model.addProperty("count", String.valueOf(count));
            model.addProperty("approx_fare", String.valueOf(Math.round(model.get("base_fare").getAsInt() + km * model.get("km_fare").getAsInt())));
            model.addProperty("focus_image", host + "/public/images/" + str(model, "model_name") + "_focus.png");
            model.addProperty("unfocus_image", host + "/public/images/" + str(model, "model_name") + ".png");
            details.add(model);
        }
        JsonObject out = result(1, "Success");
        out.add("details", details);
        return out;
    }
}
