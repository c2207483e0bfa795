/*
 * Pairs a travel status with a name, both kept as plain strings.
 */
package com.Obmerio.data.apiData;

public class ShopBookingStatus {
    public String travel_status;
    public String name;
}
