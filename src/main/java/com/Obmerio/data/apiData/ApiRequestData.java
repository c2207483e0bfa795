/*
 * Groups the request bodies that the typed CoreClient POST calls take. Each nested class is a
 * plain holder with public fields, and the field name becomes the JSON key, so renaming a field
 * renames what the backend receives. Apart from make_default, every value is a String, coordinates
 * and paging numbers included. The setters only assign, with no checks.
 */
package com.Obmerio.data.apiData;

/**
 * The JSON bodies of the CoreClient calls; Gson sends each field under its own name.
 */
public class ApiRequestData {

    /**
     * Body of the nearestshop_list call (callData); the coordinates, limit and start all go as
     * strings.
     */
    public static class NearbyShopRequest {
        public String passenger_id, category_id, limit, start, latitude, longitude, shop_available, shop_search;

        public void setPassenger_id(String passenger_id) { this.passenger_id = passenger_id; }
        public void setcategory_id(String category_id) { this.category_id = category_id; }
        public void setLimit(String limit) { this.limit = limit; }
        public void setStart(String start) { this.start = start; }
        public void setlatitude(String latitude) { this.latitude = latitude; }
        public void setlongitude(String longitude) { this.longitude = longitude; }
        public void setShop_available(String shop_available) { this.shop_available = shop_available; }
        public void setShop_search(String shop_search) { this.shop_search = shop_search; }
    }

    /**
     * Shared by two calls, getBookingDetails (shop_booking_list) and getOrderDetails
     * (passenger_booking_list); both send exactly these fields.
     */
    public static class getBookingDataRequest {
        public String id, device_type, limit, start, service_type, travel_status, shop_id;

        public void setId(String id) { this.id = id; }
        public void setDevice_type(String device_type) { this.device_type = device_type; }
        public void setLimit(String limit) { this.limit = limit; }
        public void setStart(String start) { this.start = start; }
        public void setService_type(String service_type) { this.service_type = service_type; }
        public void setTravel_status(String travel_status) { this.travel_status = travel_status; }
        public void setShop_id(String shop_id) { this.shop_id = shop_id; }
    }

    /**
     * Body of the order_detail call, whose answer is read as TripDetailResponse.
     */
    public static class getTripDetailRequest {
        public String trip_id, service_type, shop_id, passenger_id;

        public void setTrip_id(String trip_id) { this.trip_id = trip_id; }
        public void setService_Type(String service_type) { this.service_type = service_type; }
        public void setShop_id(String shop_id) { this.shop_id = shop_id; }
        public void setPassenger_id(String passenger_id) { this.passenger_id = passenger_id; }
    }

    /**
     * Body of the notification_list call.
     */
    public static class getNotificationRequest {
        public String user_id, user_type;

        public void setUser_id(String user_id) { this.user_id = user_id; }
        public void setUser_type(String user_type) { this.user_type = user_type; }
    }

    /**
     * Body of the wallet_history call; only limit and start have setters, so id, the dates and
     * device_type are assigned directly through the public fields.
     */
    public static class WalletHistoryRequest {
        public String id, start_date, end_date, device_type, limit, start;

        public void setLimit(String limit) { this.limit = limit; }
        public void setStart(String start) { this.start = start; }
    }

    /**
     * Body of the update_shipping_address call. make_default is the only int field, so it cannot
     * be null and is written in every request, as 0 when never set.
     */
    public static class UpdateAddressDefault {
        public String address_id, address_type, customer_address, lattitude, longitude, notes, passenger_id;
        public int make_default;

        public void setAddress_id(String address_id) { this.address_id = address_id; }
        public void setAddress_type(String address_type) { this.address_type = address_type; }
        public void setCustomer_address(String customer_address) { this.customer_address = customer_address; }
        public void setLattitude(String lattitude) { this.lattitude = lattitude; }
        public void setLongitude(String longitude) { this.longitude = longitude; }
        public void setNotes(String notes) { this.notes = notes; }
        public void setPassenger_id(String passenger_id) { this.passenger_id = passenger_id; }
        public void setMake_default(int make_default) { this.make_default = make_default; }
    }

    /**
     * Body of the delete_shipping_address call: the address to remove and the passenger it belongs
     * to.
     */
    public static class AddressDelete {
        public String address_id, passenger_id;

        public void setAddress_id(String address_id) { this.address_id = address_id; }
        public void setPassenger_id(String passenger_id) { this.passenger_id = passenger_id; }
    }
}
