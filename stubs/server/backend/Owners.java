package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static backend.Backend.result;
import static backend.Backend.str;

/**
 * The backend stand-in's shop-owner side: the shop's orders, buyers, the delivery area, booking,
 * dispatching and waiting for a driver (whose answer only Backend.driverStep gives), and the
 * sign-ups and profile of drivers and shop owners.
 */
class Owners {
    private final Backend backend;
    private final JsonObject state;

    Owners(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    private JsonObject shop(String id) {
        for (JsonElement s : state.getAsJsonArray("shops"))
            if (str(s.getAsJsonObject(), "shop_id").equals(id))
                return s.getAsJsonObject();
        return null;
    }

    /** The shop's orders of one status, rows start to start + limit, with the shop's standing. */
    JsonObject bookings(JsonObject body) {
        JsonObject shop = shop(str(body, "shop_id"));
        if (shop == null) {
            JsonObject out = result(0, "Shop not found");
            out.addProperty("delivery_fee_exist", "0");
            return out;
        }
        int start = Integer.parseInt(str(body, "start")), limit = Integer.parseInt(str(body, "limit")), seen = 0;
        JsonArray rows = new JsonArray();
        for (JsonElement b : state.getAsJsonArray("bookings")) {
            JsonObject booking = b.getAsJsonObject();
            if (str(booking, "shop_id").equals(str(shop, "shop_id")) && str(booking, "travel_status").equals(str(body, "travel_status"))
                    && seen++ >= start && rows.size() < limit)
                rows.add(backend.bookingRow(booking));
        }
        JsonObject detail = new JsonObject();
        detail.add("pending_bookings", rows);
        JsonObject out = Backend.withDetail(result(1, "Success"), detail);
        out.addProperty("shop_status", shop.has("shop_status") ? str(shop, "shop_status") : "2");
        out.addProperty("delivery_fee_exist", str(shop, "shop_delivery_charge").isEmpty() ? "0" : "1");
        return out;
    }

    JsonObject shopDetails(JsonObject body) {
        JsonObject shop = shop(str(body, "shop_id"));
        if (shop == null)
            return result(0, "Shop not found");
        JsonObject details = new JsonObject();
        details.addProperty("shop_delivery_charge", str(shop, "shop_delivery_charge"));
        details.addProperty("shop_name", str(shop, "shop_name"));
        details.addProperty("shop_address", str(shop, "shop_address"));
        details.addProperty("shop_latitude", str(shop, "latitude"));
        details.addProperty("shop_longitude", str(shop, "longitude"));
        details.add("booklater_interval", state.get("booklater_interval"));
        JsonObject out = result(1, "Success");
        out.add("details", details);
        return out;
    }

    JsonObject buyer(JsonObject body) {
        JsonObject user = backend.userByPhone(str(body, "country_code"), str(body, "phone"));
        if (user == null)
            return result(2, "No customer has this number. Add the order for a new buyer?");
        JsonObject details = new JsonObject();
        details.addProperty("id", str(user, "id"));
        details.addProperty("name", str(user, "name"));
        JsonArray addresses = new JsonArray();
        for (JsonElement a : state.getAsJsonArray("addresses"))
            if (str(a.getAsJsonObject(), "passenger_id").equals(str(user, "id"))) {
                JsonObject address = a.getAsJsonObject().deepCopy();
                address.addProperty("default", address.get("default").getAsString());
                addresses.add(address);
            }
        details.add("shipping_address", addresses);
        JsonObject out = result(1, "Success");
        out.add("details", details);
        return out;
    }

    /** Whether the delivery point lies within the shop's delivery radius. */
    JsonObject deliveryArea(JsonObject body) {
        JsonObject shop = shop(str(body, "shop_id"));
        if (shop == null)
            return result(0, "Shop not found");
        double km = Backend.distanceKm(new double[]{Double.parseDouble(str(body, "latitude")), Double.parseDouble(str(body, "longitude"))}, shop);
        return km <= Double.parseDouble(str(shop, "delivery_radius_km")) ? result(1, "Inside the delivery area")
                : result(0, String.format(Locale.ROOT, "The address is %.1f km away, outside the shop's delivery area", km));
    }

    /** Books an order (now, later, or the dispatch of a created one); "now" waits for a driver. */
    JsonObject saveBooking(JsonObject body) {
        JsonObject shop = shop(str(body, "shop_id"));
        if (shop == null)
            return result(3, "Shop not found");
        JsonObject booking = str(body, "trip_id").isEmpty() ? null : backend.booking(str(body, "trip_id"));
        if (booking == null) {
            booking = new JsonObject();
            booking.addProperty("passengers_log_id", String.valueOf(backend.nextId("bookings", "passengers_log_id")));
            booking.addProperty("travel_status", "0");
            booking.addProperty("shop_id", str(shop, "shop_id"));
            booking.addProperty("driver_id", "");
            String buyer = str(body, "buyer_user_id");
            JsonObject user = backend.user(buyer);
            booking.addProperty("passenger_id", buyer);
            booking.addProperty("buyer_user_id", buyer);
            booking.addProperty("buyer_name", user == null ? str(body, "buyer_user_name") : str(user, "name"));
            booking.addProperty("buyer_phone", user == null ? str(body, "buyer_user_phone") : str(user, "phone"));
            booking.addProperty("passenger_phone", str(booking, "buyer_phone"));
            for (String key : new String[]{"order_desc", "order_total_amount", "delivery_fee", "pay_by", "when_to_pay", "delivery_address_id", "pickup_time", "is_new_customer"})
                booking.addProperty(key, str(body, key));
            booking.addProperty("drop_location", str(body, "delivery_address"));
            booking.addProperty("drop_latitude", str(body, "delivery_address_latitude"));
            booking.addProperty("drop_longitude", str(body, "delivery_address_longitude"));
            booking.addProperty("approx_fare", String.valueOf(Double.parseDouble(str(body, "order_total_amount"))
                    + Double.parseDouble(str(body, "delivery_fee"))));
            booking.addProperty("shop_owner_amount", str(body, "order_total_amount"));
            booking.addProperty("display_delivery_fee_pay_type", str(body, "pay_by").equals("1") ? "Shop" : str(body, "pay_by").equals("3") ? "Split" : "Customer");
            booking.addProperty("createdate", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ').substring(0, 16));
            booking.addProperty("pickuptime", str(body, "pickup_time"));
            booking.addProperty("service_type", "2");
            state.getAsJsonArray("bookings").add(booking);
        }
        if (str(body, "now_after").equals("1"))
            return result(1, "Order " + str(booking, "passengers_log_id") + " is booked for " + str(body, "pickup_time"));
        booking.addProperty("request_open", true);
        JsonObject detail = new JsonObject();
        detail.addProperty("passenger_tripid", str(booking, "passengers_log_id"));
        detail.addProperty("total_request_time", "90");
        return Backend.withDetail(result(1, "Looking for a driver"), detail);
    }

    /** The waiting screen's poll: 1 once a driver accepted, 4 when nobody can take it, else 0. */
    JsonObject driverUpdate(JsonObject body) {
        JsonObject booking = backend.booking(str(body, "passenger_tripid"));
        if (booking == null)
            return result(0, "Trip not found");
        if (!str(booking, "driver_id").isEmpty())
            return result(1, "Driver " + str(backend.driver(str(booking, "driver_id")), "name") + " accepted order " + str(booking, "passengers_log_id"));
        if (state.getAsJsonArray("drivers").size() == 0)
            return result(4, "No driver is free now. Send the request again?");
        return result(0, "Waiting for a driver");
    }

    /** Closes the request with 3: the driver who accepted it, or nobody took it (the order stays created). */
    JsonObject driverReply(JsonObject body) {
        JsonObject booking = backend.booking(str(body, "passenger_tripid"));
        if (booking == null)
            return result(0, "Trip not found");
        if (!str(booking, "driver_id").isEmpty())
            return result(3, "Driver " + str(backend.driver(str(booking, "driver_id")), "name") + " accepted order " + str(booking, "passengers_log_id"));
        booking.remove("request_open");
        return result(3, "No driver took order " + str(booking, "passengers_log_id") + "; it stays in Created");
    }

    // ---- drivers and shop owners ----

    JsonObject cities() {
        JsonObject out = result(1, "Success");
        out.add("details", state.get("cities"));
        return out;
    }

    JsonObject driverSignUp(JsonObject body) {
        boolean city = false;
        for (JsonElement c : state.getAsJsonArray("cities"))
            city |= str(c.getAsJsonObject(), "id").equals(str(body, "city"));
        if (!city || str(body, "phone").isEmpty() || str(body, "name").isEmpty())
            return result(0, "City, phone and name are required");
        for (JsonElement d : state.getAsJsonArray("driver_requests"))
            if (str(d.getAsJsonObject(), "phone").equals(str(body, "phone")))
                return result(0, "A driver request for this phone is already under review");
        state.getAsJsonArray("driver_requests").add(body);
        return result(1, "Thanks, " + str(body, "name") + ". We will call you about driving with us.");
    }

    /** Makes the user a shop owner with a new shop; the picture (Base64 PNG) is kept and served. */
    JsonObject shopSignUp(JsonObject body, String host) {
        JsonObject user = backend.user(str(body, "passenger_id"));
        if (user == null)
            return result(0, "Sign in first");
        if (user.has("shop_id"))
            return result(0, "You already have a shop");
        String id = String.valueOf(backend.nextId("shops", "shop_id"));
        JsonObject shop = new JsonObject();
        shop.addProperty("shop_id", id);
        shop.addProperty("shop_user_id", str(user, "id"));
        shop.addProperty("shop_name", str(body, "shop_name"));
        shop.addProperty("owner_name", str(body, "owner_name"));
        shop.addProperty("shop_address", str(body, "address"));
        shop.addProperty("latitude", str(body, "shop_latitude"));
        shop.addProperty("longitude", str(body, "shop_longitude"));
        shop.addProperty("phone", str(body, "shop_phone"));
        shop.addProperty("country_code", str(body, "shop_countrycode"));
        shop.addProperty("email", str(user, "email"));
        JsonArray categories = new JsonArray();
        for (String c : str(body, "category").split(","))
            if (!c.isEmpty())
                categories.add(c);
        shop.add("categories", categories);
        shop.add("menus", new JsonArray());
        shop.addProperty("shop_open_time", "00:00");
        shop.addProperty("shop_close_time", "23:59");
        shop.addProperty("shop_ratings", "0");
        shop.addProperty("shop_desc", "");
        shop.addProperty("shop_delivery_charge", "2000");
        shop.addProperty("delivery_radius_km", "8");
        String image = str(body, "shop_image").replace("\n", "");
        if (!image.isEmpty())
            backend.pictures.put("shop" + id + ".png", java.util.Base64.getDecoder().decode(image));
        shop.addProperty("shop_image", "shop" + id + ".png");
        state.getAsJsonArray("shops").add(shop);
        user.addProperty("shop_id", id);
        JsonObject out = result(1, "Your shop " + str(body, "shop_name") + " is ready");
        out.addProperty("shop_image", host + "/public/images/shop" + id + ".png");
        out.addProperty("shop_id", id);
        return out;
    }

    private JsonObject ownersShop(String ownerId) {
        JsonObject user = backend.user(ownerId);
        return user == null || !user.has("shop_id") ? null : shop(str(user, "shop_id"));
    }

    JsonObject ownerDetails(JsonObject body, String host) {
        JsonObject shop = ownersShop(str(body, "shopowner_id"));
        if (shop == null)
            return result(-10, "Your account was signed out");
        JsonObject details = new JsonObject();
        details.addProperty("_id", str(body, "shopowner_id"));
        details.addProperty("shop_id", str(shop, "shop_id"));
        details.addProperty("owner_name", str(shop, "owner_name"));
        details.addProperty("shop_name", str(shop, "shop_name"));
        details.addProperty("email", str(backend.user(str(body, "shopowner_id")), "email"));
        details.addProperty("shop_image", host + "/public/images/" + str(shop, "shop_image"));
        details.addProperty("phone", str(shop, "phone"));
        details.addProperty("country_code", str(shop, "country_code"));
        details.addProperty("shop_address", str(shop, "shop_address"));
        StringBuilder names = new StringBuilder();
        for (JsonElement c : shop.getAsJsonArray("categories"))
            for (JsonElement known : state.getAsJsonArray("categories"))
                if (str(known.getAsJsonObject(), "category_id").equals(c.getAsString()))
                    names.append(names.length() == 0 ? "" : ", ").append(str(known.getAsJsonObject(), "category_name"));
        details.addProperty("category_name_string", names.toString());
        JsonObject out = result(1, "Success");
        out.add("details", details);
        return out;
    }

    JsonObject editOwner(JsonObject body) {
        JsonObject shop = ownersShop(str(body, "shopowner_id"));
        if (shop == null || !str(shop, "shop_id").equals(str(body, "shop_id")))
            return result(0, "Shop not found");
        if (str(body, "shop_phone").length() < 7)
            return result(0, "Enter a valid phone number");
        shop.addProperty("phone", str(body, "shop_phone"));
        shop.addProperty("country_code", str(body, "shop_countrycode"));
        String image = str(body, "shop_image").replace("\n", "");
        if (!image.isEmpty()) {
            String name = "shop" + str(shop, "shop_id") + "v" + (backend.pictures.size() + 1) + ".png";
            backend.pictures.put(name, java.util.Base64.getDecoder().decode(image));
            shop.addProperty("shop_image", name);
        }
        return result(1, "Your profile was updated");
    }
}
