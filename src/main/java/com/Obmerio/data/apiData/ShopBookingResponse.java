/*
 * Holds a shop's booking reply: status, message, shop status, a delivery-fee flag, and a detail
 * object wrapping the list of pending orders. Each order in that list records its travel status,
 * buyer, driver, shop, pickup, drop and delivery locations, amounts and fees, all as strings.
 */
package com.Obmerio.data.apiData;

import java.util.ArrayList;

public class ShopBookingResponse {
    public Integer status;
    public String message;
    public String shop_status;
    public String delivery_fee_exist;

    /**
     * Unlike the list it wraps, this field has no initializer and stays null until assigned, so
     * readers must check it before reaching pending_bookings.
     */
    public Detail detail;

    public class Detail {
        public ArrayList<BookingList> pending_bookings = new ArrayList<>();
    }

    /**
     * Keeps pickuptime and pickup_time as two separate fields, and four coordinate pairs: pickup,
     * drop, shop and delivery address.
     */
    public class BookingList {
        public String travel_status;
        public String travel_msg;
        public String driver_confirm;
        public String passengers_log_id;
        public String passenger_phone;
        public String buyer_name;
        public String pickuptime;
        public String pickup_location;
        public String pickup_longitude;
        public String pickup_latitude;
        public String drop_location;
        public String drop_longitude;
        public String drop_latitude;
        public String map_image;
        public String shop_id;
        public String shop_name;
        public String shop_address;
        public String shop_latitude;
        public String shop_longitude;
        public String order_desc;
        public String order_total_amount;
        public String profile_image;
        public String drivername;
        public String driver_id;
        public String driver_phone;
        public String buyer_phone;
        public String buyer_user_id;
        public String shop_phone;
        public String owner_name;
        public String shop_owner_amount;
        public String delivery_address_id;
        public String delivery_address;
        public String delivery_address_latitude;
        public String delivery_address_longitude;
        public String approx_fare;
        public String waiting_fare;
        public String delivery_fee;
        public String pay_by;
        public String when_to_pay;
        public String display_delivery_fee_pay_type;
        public String createdate;
        public String now_after;
        public String pickup_time;
        public String service_type;
    }

}
