/*
 * Holds one saved delivery address with its type, its coordinates kept as strings, notes, a
 * default flag held as an int and a selection flag; the constructor only copies its arguments into
 * public fields.
 */
package com.Obmerio.data;

public class DeliveryAddressData {
    public String address_id,address_type,address,latitude,longitude,notes;
    public int customer_default;
    public boolean is_selected;

    public DeliveryAddressData(String address_id, String address_type, String address, String latitude,
                               String longitude,String notes,int customer_default,boolean is_selected) {
        this.address_id = address_id;
        this.address_type = address_type;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.customer_default = customer_default;
        this.is_selected = is_selected;
        this.notes = notes;
    }

}
