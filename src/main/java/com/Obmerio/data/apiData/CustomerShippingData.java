/*
 * Holds one saved shipping address with its id, default flag, type and coordinates as text.
 */
package com.Obmerio.data.apiData;

public class CustomerShippingData {
    public String _id;
    public String default_value;
    public String address;
    public String address_type;
    public String longitude;
    public String lattitude;
}
