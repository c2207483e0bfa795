/*
 * Holds a bookings reply whose detail splits trips into pending and past lists of one shared entry
 * type. Each entry records the trip, passenger, driver, vehicle, pickup and drop places with
 * coordinates, times, fare and status as strings.
 */
package com.Obmerio.data.apiData;

import java.util.ArrayList;
import java.util.List;

public class UpcomingResponse {
    public Integer status;
    public String message;
    /**
     * Has no initializer, so it stays null until assigned, although both lists inside it start
     * empty.
     */
    public Detail detail;

    public class Detail {
        public List<PastBooking> pending_bookings = new ArrayList<>();
        public List<PastBooking> past_bookings = new ArrayList<>();
    }

    /**
     * A non-static inner class, so plain Java code needs an UpcomingResponse instance to create
     * one; PastBookingResponse also uses it as its entry type.
     */
    public class PastBooking {
        public String trip_id;
        public String passengers_log_id;
        public String passenger_name;
        public String driver_id;
        public String driver_name;
         public String taxi_no;
        public String model_name;
        public String pickup_time;
        public String payment_type;
        public String notes_driver;
        public String pickup_location;
        public String pickup_longitude;
        public String pickup_latitude;
        public String drop_location;
        public String drop_longitude;
        public String drop_latitude;
        public String map_image;
        public String fare;
        public String profile_image;
        public String drop_time;
        public String travel_status;
        public String trip_duration;
        public String waiting_fare;
    }
}
