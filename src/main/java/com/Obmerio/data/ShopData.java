/*
 * Holds one shop's record as fifteen public String fields: identity, contact details, owner,
 * coordinates, distance, image, rating, description, opening and closing times, availability and
 * follow state. The constructor fills every field at once, and each field has a getter and setter
 * that read or replace only that field. Because the fields are also public, callers can change
 * them directly without going through the setters. No value is parsed or checked, so coordinates,
 * distance, rating and times stay text, and any caller needing numbers must convert them itself.
 */
package com.Obmerio.data;

public class ShopData {
    /**
     * Availability and follow state are free strings; nothing here limits them to a fixed set of
     * values or checks them against each other.
     */
    public String shop_available;
    public String followingShop;

    public void setShop_available(String shop_available){
        this.shop_available=shop_available;
    }
    /**
     * All fifteen parameters are Strings, so two passed in the wrong order, such as latitude and
     * longitude swapped, still compile and are stored in the wrong fields; the order runs from id
     * through close time, then availability, then follow state.
     */
    public ShopData(String shop_id, String shop_name, String shop_address, String shop_phone, String owner_name, String shop_lati, String shop_longi, String shop_distance, String shop_image, String shop_ratings, String shop_desc, String shop_open_time, String shop_close_time,String shop_available,String followingShop
    ) {
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.shop_address = shop_address;
        this.shop_phone = shop_phone;
        this.owner_name = owner_name;
        this.shop_lati = shop_lati;
        this.shop_longi = shop_longi;
        this.shop_distance = shop_distance;
        this.shop_image = shop_image;
        this.shop_ratings = shop_ratings;
        this.shop_desc = shop_desc;
        this.shop_open_time = shop_open_time;
        this.shop_close_time = shop_close_time;
        this.shop_available=shop_available;
        this.followingShop=followingShop;
    }

    public String getFollowingShop() {
        return followingShop;
    }

    public void setFollowingShop(String followingShop) {
        this.followingShop = followingShop;
    }

    public String getShop_available(){return shop_available;}

    /**
     * Declared among the methods rather than with the other fields; its place in the source has no
     * effect, since the constructor assigns it like the rest.
     */
    public String shop_id;

    public String getShop_desc() {
        return shop_desc;
    }

    public void setShop_desc(String shop_desc) {
        this.shop_desc = shop_desc;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String shop_name;
    public String shop_address;
    public String shop_phone;
    public String owner_name;
    /**
     * Latitude and longitude are kept as text in separate fields, and the constructor takes
     * latitude first.
     */
    public String shop_lati;
    public String shop_longi;
    public String shop_distance;
    public String shop_image;
    public String shop_ratings;
    public String shop_desc;
    public String shop_open_time;
    public String shop_close_time;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getShop_lati() {
        return shop_lati;
    }

    public void setShop_lati(String shop_lati) {
        this.shop_lati = shop_lati;
    }

    public String getShop_longi() {
        return shop_longi;
    }

    public void setShop_longi(String shop_longi) {
        this.shop_longi = shop_longi;
    }

    public String getShop_distance() {
        return shop_distance;
    }

    public void setShop_distance(String shop_distance) {
        this.shop_distance = shop_distance;
    }

    public String getShop_image() {
        return shop_image;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }

    public String getShop_ratings() {
        return shop_ratings;
    }

    public void setShop_ratings(String shop_ratings) {
        this.shop_ratings = shop_ratings;
    }

    public String getShop_open_time() {
        return shop_open_time;
    }

    public void setShop_open_time(String shop_open_time) {
        this.shop_open_time = shop_open_time;
    }

    public String getShop_close_time() {
        return shop_close_time;
    }

    public void setShop_close_time(String shop_close_time) {
        this.shop_close_time = shop_close_time;
    }

}
