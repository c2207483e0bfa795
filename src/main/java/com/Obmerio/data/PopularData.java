/*
 * Holds one popular place as thirteen final strings, set once by the constructor and read back
 * unchanged by the getters. Coordinates, rating and discount figures stay as text, so any caller
 * that needs numbers parses them itself. FavouriteFrag builds one per entry of the popular_places
 * answer and keeps them in TaxiUtil.mPopularlist.
 */
package com.Obmerio.data;

/**
 * A popular place: where it is, its label and pictures, rating, favourite id and the discount a
 * ride there gets.
 */
public class PopularData {
    private final String location_name, label_name, location_icon, latitude, longtitute, android_icon, rating, place_id, fav_id,
            discountType, discount, discountAmount, approximateTime;

    /**
     * FavouriteFrag passes the JSON values in this same order; since every parameter is a String,
     * swapping two of them still compiles but mixes the fields up.
     */
    public PopularData(String location_name, String label_name, String location_icon, String latitude, String longtitute,
                       String android_icon, String rating, String place_id, String fav_id, String discountType, String discount,
                       String discountAmount, String approximateTime) {
        this.location_name = location_name;
        this.label_name = label_name;
        this.location_icon = location_icon;
        this.latitude = latitude;
        this.longtitute = longtitute;
        this.android_icon = android_icon;
        this.rating = rating;
        this.place_id = place_id;
        this.fav_id = fav_id;
        this.discountType = discountType;
        this.discount = discount;
        this.discountAmount = discountAmount;
        this.approximateTime = approximateTime;
    }

    public String getLocation_name() { return location_name; }
    public String getLabel_name() { return label_name; }
    public String getLocation_icon() { return location_icon; }
    public String getLatitude() { return latitude; }
    public String getLongtitute() { return longtitute; }
    public String getAndroid_icon() { return android_icon; }
    public String getRating() { return rating; }
    public String getPlace_id() { return place_id; }
    /**
     * FavouriteFrag treats an empty fav_id as not a favourite; any non-empty one puts this place's
     * place_id into its favourites list.
     */
    public String getFav_id() { return fav_id; }
    public String getDiscountType() { return discountType; }
    public String getDiscount() { return discount; }
    public String getDiscountAmount() { return discountAmount; }
    public String getApproximateTime() { return approximateTime; }
}
