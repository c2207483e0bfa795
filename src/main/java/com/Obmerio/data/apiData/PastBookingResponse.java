/*
 * Holds past trips with a status, message and site currency, reusing UpcomingResponse's booking
 * entry type for each trip.
 */
package com.Obmerio.data.apiData;

import java.util.ArrayList;
import java.util.List;

public class PastBookingResponse {
    public Integer status;
    public String message;
    public String siteCurrency;
    public List<UpcomingResponse.PastBooking> trip_details = new ArrayList<>();
}
