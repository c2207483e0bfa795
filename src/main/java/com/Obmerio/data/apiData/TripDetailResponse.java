package com.Obmerio.data.apiData;

/**
 * The order detail answer: status 1 with the order's places, people and amounts.
 */
public class TripDetailResponse {
    public Integer status;
    public String message;
    public Detail detail;

    public static class Detail {
        public String map_image, drop_location, pickup_location, amt, pickup_date_time, shop_name, shop_phone, buyer_name,
                buyer_phone, order_desc, trip_id, order_total_amount, delivery_fee, driver_name, driver_phone, driver_profit,
                shop_owner_amount, obmerio_commission, order_commission, display_delivery_fee_pay_type;
    }
}
