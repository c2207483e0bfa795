/*
 * Pairs a city id with its name as public strings; the constructor stores both as given and the
 * accessors read or replace them.
 */
package com.Obmerio.data;

public class CityData {

    public String _id;
    public String city_name;
    public CityData(String _id, String city_name) {
        this._id = _id;
        this.city_name = city_name;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

}
