/*
 * Shows the details of one delivery order. Initialize reads the trip id, user type and optional
 * shop id from the launching intent, binds the views, and chooses which amount rows and which
 * contact panel to show. It then calls callDetail, which sends a trip-detail request with the
 * session user id and language. The Retrofit callback fills the bound views with locations,
 * contacts and amounts, each amount prefixed with the session currency. dropVisible only sets a
 * fixed look for the pickup/drop address bar and draws no map. The views and the trip_id, shop_id
 * and userType fields are shared between Initialize and that callback.
 */
package com.Obmerio;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.data.apiData.ApiRequestData;
import com.Obmerio.data.apiData.TripDetailResponse;
import com.Obmerio.service.CoreClient;
import com.Obmerio.service.ServiceGenerator;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends MainActivity {

    private LinearLayout pickupLay;
    private ImageView pickup_pin;
    private TextView currentlocTxt;
    private FrameLayout pickup_pinlay;
    private ImageView drop_pin;
    private View pickup_drop_Sep;
    private RelativeLayout searchlay;
    private LinearLayout lay_pick_fav;
    private ImageView pick_fav;
    private LinearLayout dropLay;
    private TextView droplocEdt;
    private LinearLayout drop_fav;
    private ImageView drop_close;
    private TextView leftIcon;
    private LinearLayout leftIconTxt;
    private LinearLayout tripdetails;
    private LinearLayout loading;
    private FrameLayout bottomFrameLay;
    private TextView t_pickup_value;
    private TextView t_dropoff_text_value;
    private TextView total;
    private TextView header_titleTxt;
    /**
     * The empty default means both userType branches in Initialize are skipped when the intent has
     * no trip_id, so the amount rows keep their layout visibility.
     */
    private String userType = "";
    /**
     * Replaced in Initialize by the intent extras, which can be null when the activity is started
     * without extras.
     */
    private Bundle alert_bundle = new Bundle();
    private String trip_id;
    /**
     * Stays null unless the intent passes shop_id. Initialize uses it to pick the buyer or shop
     * panel, and it is also sent in the detail request.
     */
    private String shop_id;
    private LinearLayout shop_details;
    private LinearLayout buyer_details;
    private TextView shop_name;
    private TextView buyer_name;
    private TextView shop_phone;
    private TextView buyer_phone;
    private TextView order_decs;
    private TextView order_total;
    private TextView delivery_fee;
    private TextView driver_name;
    private TextView orderId;
    private TextView shop_owner_amount;
    private TextView driver_profit;
    private TextView txtObmerioCommission;
    private TextView txtOrderCommssion;
    private TextView driver_phone;
    private LinearLayout layShopOwnerAmount, layDriverProfit, layObmerioCommision, layOrderCommission;
    private String fav_place_type;
    private String P_Address;
    DecimalFormat df = new DecimalFormat("####0.00");
    /**
     * Each of these starts at 0.0: pickuplng copies pickuplat and droplat copies pickuplng, which
     * works because field initializers run in declaration order.
     */
    private Double pickuplat = 0.0;
    private Double pickuplng = pickuplat;
    private Double droplat = pickuplng;
    private String title = "";
    private TextView shop_owner_amount_text;
    private TextView driver_profit_text;
    private TextView labelDeliveryFee;
    private TextView labelTotal;


    @Override
    public int setLayout() {
        setLocale();
        return R.layout.order_include_details;
    }

    @Override
    public void Initialize() {
        // Any exception while reading extras is only printed, and setup goes on with the fields at
        // their defaults.
        try {
            alert_bundle = getIntent().getExtras();
            if (alert_bundle != null) {
                // The type and shop_id are read only when trip_id is present. Otherwise trip_id
                // stays null and callDetail still sends the request with it.
                if (alert_bundle.getString("trip_id") != null) {
                    trip_id = alert_bundle.getString("trip_id");
                    userType = alert_bundle.getString("type");
                    if (alert_bundle.getString("shop_id") != null) {
                        shop_id = alert_bundle.getString("shop_id");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Colour and font are applied to the whole mainlay tree first. The applyBold calls further
        // down then restyle the headings on top of that.
        Colorchange.ChangeColor((ViewGroup) findViewById(R.id.mainlay), this);
        FontHelper.applyFont(this, findViewById(R.id.mainlay));

        loading = findViewById(R.id.loading);
        ImageView gif = findViewById(R.id.giff);
        // Glide plays the animated raw resource in the loading panel. The panel is hidden only
        // when the server answers with status 1.
        Glide.with(this).load(R.raw.loading_anim2).into(gif);
        // This is the same currentlocTxt view that dropVisible binds later, and
        // t_dropoff_text_value is the same droplocEdt view, so both names point at one pair of
        // widgets.
        t_pickup_value = findViewById(R.id.currentlocTxt);
        bottomFrameLay = findViewById(R.id.bottomFrameLay);
        tripdetails = findViewById(R.id.tripdetails);
        t_dropoff_text_value = findViewById(R.id.droplocEdt);
        total = findViewById(R.id.total);
        header_titleTxt = findViewById(R.id.header_titleTxt);
        leftIconTxt = findViewById(R.id.leftIconTxt);
        leftIcon = findViewById(R.id.leftIcon);
        leftIcon.setText("");

        shop_name = findViewById(R.id.shop_name);
        shop_phone = findViewById(R.id.shop_phone);
        shop_details = findViewById(R.id.shop_details);
        buyer_details = findViewById(R.id.buyer_details);

        buyer_name = findViewById(R.id.buyer_name);
        buyer_phone = findViewById(R.id.buyer_phone);
        order_decs = findViewById(R.id.order_decs);
        orderId = findViewById(R.id.order_id);
        order_total = findViewById(R.id.order_total);
        delivery_fee = findViewById(R.id.delivery_fee);
        driver_name = findViewById(R.id.driver_name);
        driver_phone = findViewById(R.id.driver_phone);
        layShopOwnerAmount = findViewById(R.id.lay_shop_owner_amount);
        layDriverProfit = findViewById(R.id.lay_driver_profit);
        layObmerioCommision = findViewById(R.id.lay_obmerio_commission);
        layOrderCommission = findViewById(R.id.lay_order_commission);
        driver_profit = findViewById(R.id.driver_profit);
        shop_owner_amount = findViewById(R.id.shop_owner_amount);
        shop_owner_amount_text = findViewById(R.id.shop_owner_amount_text);
        driver_profit_text = findViewById(R.id.driver_profit_text);
        txtObmerioCommission = findViewById(R.id.obmerio_commission);
        txtOrderCommssion = findViewById(R.id.order_commission);

        // A passenger sees none of the four breakdown rows. A shop_owner sees the shop owner
        // amount and order commission rows. Any other type leaves all four rows as the layout
        // defines them.
        if (userType.equals("passenger")) {
            layShopOwnerAmount.setVisibility(View.GONE);
            layDriverProfit.setVisibility(View.GONE);
            layObmerioCommision.setVisibility(View.GONE);
            layOrderCommission.setVisibility(View.GONE);
        } else if (userType.equals("shop_owner")) {
            layShopOwnerAmount.setVisibility(View.VISIBLE);
            layDriverProfit.setVisibility(View.GONE);
            layObmerioCommision.setVisibility(View.GONE);
            layOrderCommission.setVisibility(View.VISIBLE);
        }

        labelDeliveryFee = findViewById(R.id.label_delivery_fee);
        labelTotal = findViewById(R.id.total_Txt);

        FontHelper.applyBold(this, findViewById(R.id.bill_detail_Txt));
        FontHelper.applyBold(this, findViewById(R.id.order_decs_Txt));
        FontHelper.applyBold(this, findViewById(R.id.order_id_Txt));
        FontHelper.applyBold(this, labelTotal);


        // Without a shop_id the shop name and phone panel is shown. With a shop_id, as when a shop
        // views its own order, the buyer panel is shown instead.
        if (shop_id == null) {
            buyer_details.setVisibility(View.GONE);
            shop_details.setVisibility(View.VISIBLE);
        } else {
            buyer_details.setVisibility(View.VISIBLE);
            shop_details.setVisibility(View.GONE);
        }

        // The fetch is asynchronous, so its callback runs after Initialize returns. By then
        // dropVisible has also finished and every view the callback writes to is bound.
        callDetail();
        dropVisible();
        leftIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header's left icon acts the same as the system back button.
                OrderDetailActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Binds the address bar views and sets a fixed state. The drop row and the pin layout are
     * visible, while the pickup pin and the star are hidden. The second block repeats the first,
     * then also hides pick_fav and the separator, so the final state is the one it sets.
     */
    public void dropVisible() {

        pickup_pinlay = findViewById(R.id.pickup_pinlay);
        drop_pin = findViewById(R.id.drop_pin);
        pickupLay = findViewById(R.id.pickupp);
        pickup_pin = findViewById(R.id.pickup_pin);
        currentlocTxt = findViewById(R.id.currentlocTxt);
        lay_pick_fav = findViewById(R.id.lay_pick_fav);
        pick_fav = findViewById(R.id.pick_fav);
        dropLay = findViewById(R.id.dropppp);
        droplocEdt = findViewById(R.id.droplocEdt);
        drop_fav = findViewById(R.id.drop_fav);
        drop_close = findViewById(R.id.drop_close);
        pickup_drop_Sep = findViewById(R.id.pickup_drop_Sep);
        searchlay = findViewById(R.id.searchlay);

        {
            {
                dropLay.setVisibility(View.VISIBLE);
                pick_fav.setImageResource(R.drawable.star);
                pickup_pinlay.setVisibility(View.VISIBLE);
                pickup_pin.setVisibility(View.GONE);
            }
            // call for drop open
            {
                dropLay.setVisibility(View.VISIBLE);
                pick_fav.setImageResource(R.drawable.star);
                pick_fav.setVisibility(View.GONE);
                pickup_pinlay.setVisibility(View.VISIBLE);
                pickup_pin.setVisibility(View.GONE);
                {
                    // INVISIBLE, unlike GONE, keeps the separator's space, so the pickup and drop
                    // rows stay at their usual spacing.
                    pickup_drop_Sep.setVisibility(View.INVISIBLE);
                }
            }

            // Both language branches set the same transparent background, so the result is the
            // same for Arabic and every other language.
            if (SessionSave.getSession("Lang", OrderDetailActivity.this).equals("ar")) {
                pickupLay.setBackgroundResource(R.color.transparent);
            } else {
                pickupLay.setBackgroundResource(R.color.transparent);
            }
            searchlay.setBackgroundResource(R.drawable.rect_home_bottom);
        }


    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back. For example, 3.14159 with 2
     * places gives 314.159, then 314, then "3.14". Because the result is a double's string,
     * trailing zeros are dropped: 2.5 with 2 places gives "2.5". A negative places value throws.
     * Above 18 places, 10^places exceeds the long range and the cast clamps it to Long.MAX_VALUE.
     */
    public static String round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long rounded = Math.round(value);
        return String.valueOf((double) rounded / factor);
    }

    private void callDetail() {
        // A new client is built on every call, and only Initialize calls this method.
        CoreClient client = new ServiceGenerator(OrderDetailActivity.this).createService(CoreClient.class);
        ApiRequestData.getTripDetailRequest request = new ApiRequestData.getTripDetailRequest();
        request.setTrip_id(trip_id);
        // This fixed service type value is sent with every detail request, whatever userType is.
        request.setService_Type("2");
        request.setShop_id(shop_id);
        // The passenger id always comes from the session "Id", for every user type.
        request.setPassenger_id(SessionSave.getSession("Id", OrderDetailActivity.this));
        final Call<TripDetailResponse> call = client.callData("", "", request,
                SessionSave.getSession("Lang", OrderDetailActivity.this));
        call.enqueue(new Callback<TripDetailResponse>() {
            @Override
            public void onResponse(Call<TripDetailResponse> call, final Response<TripDetailResponse> response) {
                // Gives up quietly if the application is already gone when the response arrives.
                if (getApplication() == null)
                    return;
                // Retrofit gives a null body for non-2xx responses, which falls through to the
                // connection toast below.
                TripDetailResponse jsonResponse = response.body();
                if (jsonResponse != null) {
                    if (jsonResponse.status == 1) {
                        // The spinner is hidden only on status 1. On a status-not-1 reply, a null
                        // body or a failure it stays on screen.
                        loading.setVisibility(View.GONE);
                        System.out.println("_________TTT" + jsonResponse.detail.map_image);
                        // The drop address is written only when map_image is non-empty. Otherwise
                        // the drop field keeps whatever text the layout gave it.
                        if (!jsonResponse.detail.map_image.equalsIgnoreCase("")) {
                            t_dropoff_text_value.setText(jsonResponse.detail.drop_location);
                        }
                        t_pickup_value.setText(jsonResponse.detail.pickup_location);
                        // Here the currency is joined with no space, so "$" and "12.50" give
                        // "$12.50". The amount fields below insert a space and give "$ 12.50".
                        total.setText(SessionSave.getSession("Currency", OrderDetailActivity
                                .this) + jsonResponse.detail.amt);
                        // The pickup date and time is shown as the screen title.
                        header_titleTxt.setText(jsonResponse.detail.pickup_date_time);
                        shop_name.setText(jsonResponse.detail.shop_name);
                        shop_phone.setText(jsonResponse.detail.shop_phone);
                        buyer_name.setText(jsonResponse.detail.buyer_name);
                        buyer_phone.setText(jsonResponse.detail.buyer_phone);

                        order_decs.setText(jsonResponse.detail.order_desc);
                        orderId.setText(jsonResponse.detail.trip_id);
                        order_total.setText(SessionSave.getSession("Currency", OrderDetailActivity
                                .this) + " " + jsonResponse.detail.order_total_amount);
                        delivery_fee.setText(SessionSave.getSession("Currency", OrderDetailActivity
                                .this) + " " + jsonResponse.detail.delivery_fee);
                        driver_name.setText(jsonResponse.detail.driver_name);
                        driver_phone.setText(jsonResponse.detail.driver_phone);

                        // All four breakdown amounts are written whatever their visibility, so
                        // rows hidden in Initialize still hold text.
                        driver_profit.setText(SessionSave.getSession("Currency", OrderDetailActivity
                                .this) + " " + jsonResponse.detail.driver_profit);
                        shop_owner_amount.setText(SessionSave.getSession("Currency", OrderDetailActivity
                                .this) + " " + jsonResponse.detail.shop_owner_amount);
                        txtObmerioCommission.setText(SessionSave.getSession("Currency", OrderDetailActivity
                                .this) + " " + jsonResponse.detail.obmerio_commission);
                        txtOrderCommssion.setText(SessionSave.getSession("Currency", OrderDetailActivity
                                .this) + " " + jsonResponse.detail.order_commission);

                        // The label becomes the string resource, a line break and the pay type in
                        // brackets, for example "Delivery Fee\n(Cash)".
                        labelDeliveryFee.setText(displayString(getResources().getString(R.string.delivery_fee), jsonResponse.detail
                                .display_delivery_fee_pay_type));
                        labelTotal.setText(getResources().getString(R.string.total));


                    } else {
                        // A status other than 1 shows the server's own message.
                        Toast.makeText(OrderDetailActivity.this, jsonResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OrderDetailActivity.this, NC.getString(R.string.check_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TripDetailResponse> call, Throwable t) {
                // Network or parsing failures show the same connection toast as a null body.
                t.printStackTrace();
                Toast.makeText(OrderDetailActivity.this,
                        NC.getString(R.string.check_internet_connection),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts the second argument on its own line in parentheses. A null value is printed as "(null)"
     * by string concatenation.
     */
    private String displayString(String message, String carType) {
        return message + "\n(" + carType + ")";
    }
}
