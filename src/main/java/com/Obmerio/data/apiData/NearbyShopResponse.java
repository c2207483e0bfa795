/*
 * Holds a nearby-shop reply: status, message and a list of shop entries whose values are all
 * strings.
 */
package com.Obmerio.data.apiData;

import java.util.ArrayList;
import java.util.List;

public class NearbyShopResponse {
    public Integer status;
    public String message;
    public List<Detail> detail = new ArrayList<>();

    /**
     * Its fields match ShopData's under other names, such as latitude for shop_lati, distance_km
     * for shop_distance and follow_status for followingShop, so copying between them needs an
     * explicit mapping; shop_user_id and country_code have no counterpart there.
     */
    public class Detail {
        public String shop_user_id;
        public String shop_id;
        public String shop_name;
        public String shop_image;
        public String latitude;
        public String longitude;
        public String shop_address;
        public String distance_km;
        public String phone;
        public String country_code;
        public String owner_name;
        public String shop_ratings;
        public String shop_desc;
        public String shop_open_time;
        public String shop_close_time;
        public String shop_available;
        public String follow_status;

    }
}
