/*
 * Retrofit builds each call from these annotations against its base URL. The eight typed POSTs fix
 * their endpoint in the path's query string, send an ApiRequestData holder as the JSON body and
 * return a parsed response class. coreDetailsg and updateUser take the endpoint at call time
 * against "./", the base URL's own directory, and return the raw body. Their type is encoded, so
 * it goes out as written: "x&encode=y" gives ?type=x&encode=y&lang=… rather than an escaped &.
 * getWhole ignores the base URL and sends no Authorization header.
 */
package com.Obmerio.service;

import com.Obmerio.data.apiData.ApiRequestData;
import com.Obmerio.data.apiData.NearbyShopResponse;
import com.Obmerio.data.apiData.ShopBookingResponse;
import com.Obmerio.data.apiData.StandardResponse;
import com.Obmerio.data.apiData.TripDetailResponse;
import com.Obmerio.data.apiData.WalletHistoryResponse;
import com.Obmerio.notifications.NotificationData;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's calls. Every call names its endpoint in the query parameter "type" and passes
 * the language in "lang"; the first two arguments are the Cache-Control and Authorization headers.
 */
public interface CoreClient {

    /**
     * Retrofit appends lang to the fixed query, giving ?type=wallet_history&lang=…; a null lang or
     * a null header value is left out.
     */
    @POST("?type=wallet_history")
    Call<WalletHistoryResponse> walletHistory(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                              @Body ApiRequestData.WalletHistoryRequest body, @Query("lang") String lang);

    @POST("?type=notification_list")
    Call<NotificationData> notification(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                        @Body ApiRequestData.getNotificationRequest body, @Query("lang") String lang);

    /**
     * callData is overloaded: the body type alone decides whether nearestshop_list or order_detail
     * is called.
     */
    @POST("?type=nearestshop_list")
    Call<NearbyShopResponse> callData(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                      @Body ApiRequestData.NearbyShopRequest body, @Query("lang") String lang);

    /**
     * Picked over the callData above only because the body is a getTripDetailRequest.
     */
    @POST("?type=order_detail")
    Call<TripDetailResponse> callData(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                      @Body ApiRequestData.getTripDetailRequest body, @Query("lang") String lang);

    /**
     * Both booking lists take the same request class and return the same response class; only the
     * endpoint differs, shop_booking_list here and passenger_booking_list next.
     */
    @POST("?type=shop_booking_list")
    Call<ShopBookingResponse> getBookingDetails(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                                @Body ApiRequestData.getBookingDataRequest body, @Query("lang") String lang);

    @POST("?type=passenger_booking_list")
    Call<ShopBookingResponse> getOrderDetails(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                              @Body ApiRequestData.getBookingDataRequest body, @Query("lang") String lang);

    @POST("?type=update_shipping_address")
    Call<StandardResponse> addressUpdate(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                         @Body ApiRequestData.UpdateAddressDefault body, @Query("lang") String lang);

    /**
     * Needs only the address and passenger ids, and the answer is a StandardResponse.
     */
    @POST("?type=delete_shipping_address")
    Call<StandardResponse> addressDelete(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                         @Body ApiRequestData.AddressDelete body, @Query("lang") String lang);

    /** A GET of one endpoint; type may carry further encoded parameters ("x&encode=y"). */
    @GET("./")
    Call<ResponseBody> coreDetailsg(@Header("Cache-Control") String cache, @Header("Authorization") String auth,
                                    @Query(value = "type", encoded = true) String type, @Query("lang") String lang);

    /** A GET of a whole URL. */
    @GET
    Call<ResponseBody> getWhole(@Header("Cache-Control") String cache, @Url String url);

    /** A JSON POST to one endpoint. */
    @POST("./")
    Call<ResponseBody> updateUser(@Header("Cache-Control") String cache, @Header("Authorization") String auth, @Body RequestBody body,
                                  @Query(value = "type", encoded = true) String type, @Query("lang") String lang);
}
