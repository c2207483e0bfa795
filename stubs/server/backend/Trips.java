package backend;

import com.google.gson.JsonObject;

import java.util.Locale;

import static backend.Backend.result;
import static backend.Backend.str;

/**
 * The backend stand-in's trips: what the customer's and the shop owner's tracking screens read
 * of a booking, the receipt, ratings and favourites, and the steps a driver makes, which only
 * driverStep makes (in the driver app's place).
 */
class Trips {
    private final Backend backend;

    Trips(Backend backend) {
        this.backend = backend;
    }

    /** The driver's step on a booking: accept, at (lat,lng), pickup, arrive, deliver. */
    String driverStep(String tripId, String step, String where) {
        JsonObject booking = backend.booking(tripId);
        JsonObject driver = backend.driver("501");
        switch (step) {
            case "accept":
                booking.addProperty("driver_id", str(driver, "id"));
                booking.addProperty("travel_status", "1");
                break;
            case "at":
                driver.addProperty("latitude", where.split(",")[0]);
                driver.addProperty("longitude", where.split(",")[1]);
                break;
            case "pickup":
                booking.addProperty("travel_status", "2");
                break;
            case "arrive":
                booking.addProperty("arrived", true);
                break;
            case "deliver":
                booking.addProperty("travel_status", "3");
                break;
            default:
                throw new IllegalArgumentException(step);
        }
        return str(booking, "travel_status");
    }

    private JsonObject mine(JsonObject body) {
        JsonObject booking = backend.booking(str(body, "trip_id"));
        if (booking == null)
            return null;
        boolean passenger = str(booking, "passenger_id").equals(str(body, "passenger_id"));
        boolean owner = str(body, "shop_id").equals(str(booking, "shop_id"));
        return passenger || owner ? booking : null;
    }

    /** The trip for the tracking screens: 9 heading to the shop, 2 picked up, 1 completed. */
    JsonObject tripDetail(JsonObject body, String host) {
        JsonObject booking = mine(body);
        if (booking == null)
            return result(0, "Trip not found");
        String status = str(booking, "travel_status");
        if (status.equals("0") || status.equals("4"))
            return result(0, status.equals("0") ? "No driver has accepted this order yet" : "This order was cancelled");
        JsonObject row = backend.bookingRow(booking);
        JsonObject driver = backend.driver(str(booking, "driver_id"));
        JsonObject detail = new JsonObject();
        detail.addProperty("travel_status", status.equals("1") ? 9 : status.equals("2") ? 2 : 1);
        detail.addProperty("driver_id", str(driver, "id"));
        detail.addProperty("driver_name", str(driver, "name"));
        detail.addProperty("driver_phone", str(driver, "phone"));
        detail.addProperty("driver_image", "");
        detail.addProperty("taxi_number", str(driver, "vehicle_number"));
        detail.addProperty("model_id", 3);
        detail.addProperty("model_name", str(driver, "vehicle_model"));
        detail.addProperty("taxi_speed", "30");
        detail.addProperty("driver_latitute", str(driver, "latitude"));
        detail.addProperty("driver_longtitute", str(driver, "longitude"));
        double[] from = {Double.parseDouble(str(driver, "latitude")), Double.parseDouble(str(driver, "longitude"))};
        String to = status.equals("1") ? "pickup" : "drop";
        double km = Backend.distanceKm(from, new double[]{Double.parseDouble(str(row, to + "_latitude")), Double.parseDouble(str(row, to + "_longitude"))});
        detail.addProperty("time_to_reach_passen", String.format(Locale.ROOT, "%.2f", km / 30 * 60));
        detail.addProperty("current_location", str(row, "pickup_location"));
        for (String key : new String[]{"pickup_latitude", "pickup_longitude", "drop_location", "drop_latitude", "drop_longitude", "shop_id", "buyer_phone"})
            detail.addProperty(key, str(row, key));
        detail.addProperty("passenger_phone", str(row, "shop_phone"));
        detail.addProperty("pickup_time", str(booking, "pickuptime"));
        detail.addProperty("booking_time", str(booking, "createdate"));
        detail.addProperty("credit_card_status", "0");
        detail.addProperty("taxi_image", host + "/public/images/scooter.png");
        detail.addProperty("map_image", host + "/public/images/map" + str(booking, "passengers_log_id") + ".png");
        detail.addProperty("amt", str(booking, "approx_fare"));
        detail.addProperty("actual_paid_amount", str(booking, "approx_fare"));
        detail.addProperty("used_wallet_amount", "0");
        detail.addProperty("promocode_fare", "0");
        detail.addProperty("popular_discount_amount", "0");
        double trip = Backend.distanceKm(new double[]{Double.parseDouble(str(row, "pickup_latitude")), Double.parseDouble(str(row, "pickup_longitude"))},
                new double[]{Double.parseDouble(str(row, "drop_latitude")), Double.parseDouble(str(row, "drop_longitude"))});
        detail.addProperty("trip_duration", String.format(Locale.ROOT, "%.0f", trip / 30 * 60));
        detail.addProperty("distance", String.format(Locale.ROOT, "%.2f", trip));
        return Backend.withDetail(result(1, "Success"), detail);
    }

    /** The customer's view of the trip: 1 heading to the shop, 2 picked up, 4 waiting for payment, 5 delivered. */
    JsonObject passengerUpdate(JsonObject body) {
        JsonObject booking = mine(body);
        if (booking == null)
            return result(0, "Trip not found");
        JsonObject driver = backend.driver(str(booking, "driver_id"));
        JsonObject out;
        switch (str(booking, "travel_status")) {
            case "1":
                out = result(1, "The driver is on the way to the shop");
                break;
            case "2":
                out = booking.has("arrived") ? result(4, "The driver has arrived. Please pay.") : result(2, "Your order was picked up");
                break;
            case "3":
                out = result(5, "Your order was delivered");
                out.add("receipt", receipt(booking));
                break;
            case "4":
                out = result(6, "This order was cancelled");
                break;
            default:
                return result(0, "Waiting for a driver");
        }
        if (driver != null) {
            out.addProperty("driver_latitute", str(driver, "latitude"));
            out.addProperty("driver_longtitute", str(driver, "longitude"));
        }
        return out;
    }

    private JsonObject receipt(JsonObject booking) {
        JsonObject r = new JsonObject();
        r.addProperty("trip_id", str(booking, "passengers_log_id"));
        r.addProperty("pickup", str(backend.bookingRow(booking), "pickup_location"));
        r.addProperty("fare", str(booking, "approx_fare"));
        r.addProperty("base_fare", str(booking, "delivery_fee"));
        r.addProperty("waiting_fare", "0");
        r.addProperty("used_wallet_amount", "0");
        r.addProperty("paid_amount", str(booking, "approx_fare"));
        r.addProperty("nightfare", "0");
        r.addProperty("eveningfare", "0");
        r.addProperty("promotion", "0");
        r.addProperty("tax", "0");
        r.addProperty("minutes_fare", "0");
        r.addProperty("payment_type", str(booking, "when_to_pay").equals("2") ? "Paid in advance" : "Cash on delivery");
        return r;
    }

    JsonObject orderDetail(JsonObject body, String host) {
        JsonObject booking = mine(body);
        if (booking == null)
            return result(0, "Order not found");
        JsonObject row = backend.bookingRow(booking);
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"drop_location", "pickup_location", "shop_name", "shop_phone", "buyer_name", "buyer_phone",
                "order_desc", "order_total_amount", "delivery_fee", "shop_owner_amount", "display_delivery_fee_pay_type"})
            detail.addProperty(key, str(row, key));
        detail.addProperty("trip_id", str(booking, "passengers_log_id"));
        detail.addProperty("map_image", host + "/public/images/map" + str(booking, "passengers_log_id") + ".png");
        detail.addProperty("amt", str(booking, "approx_fare"));
        detail.addProperty("pickup_date_time", str(booking, "pickuptime"));
        detail.addProperty("driver_name", str(row, "drivername"));
        detail.addProperty("driver_phone", str(row, "driver_phone"));
        double fee = Double.parseDouble(str(booking, "delivery_fee")), total = Double.parseDouble(str(booking, "order_total_amount"));
        detail.addProperty("driver_profit", String.format(Locale.ROOT, "%.0f", fee * 0.9));
        detail.addProperty("obmerio_commission", String.format(Locale.ROOT, "%.0f", fee * 0.1));
        detail.addProperty("order_commission", String.format(Locale.ROOT, "%.0f", total - Double.parseDouble(str(booking, "shop_owner_amount"))));
        return Backend.withDetail(result(1, "Success"), detail);
    }

    JsonObject rate(JsonObject body) {
        JsonObject booking = backend.booking(str(body, "pass_id"));
        if (booking == null)
            return result(0, "Trip not found");
        booking.addProperty("ratings", str(body, "ratings"));
        booking.addProperty("comments", str(body, "comments"));
        return result(1, "Thanks for rating your driver. Save this trip as a favourite?");
    }

    JsonObject addFavourite(JsonObject body) {
        if (backend.user(str(body, "passenger_id")) == null)
            return result(0, "Invalid user");
        JsonObject favourite = new JsonObject();
        for (String key : new String[]{"passenger_id", "p_favourite_place", "p_fav_latitude", "p_fav_longtitute", "d_favourite_place",
                "d_fav_latitude", "d_fav_longtitute", "p_fav_locationtype"})
            favourite.addProperty(key, str(body, key));
        backend.state.getAsJsonArray("favourite_trips").add(favourite);
        return result(1, "The trip was saved as a favourite");
    }
}
