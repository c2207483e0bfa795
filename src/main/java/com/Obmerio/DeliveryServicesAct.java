/*
 * Lists nearby shops for a chosen delivery location and, on a second tab, the user's past shop
 * orders filtered by status. Initialize wires the views and listeners, then calls getAddress. Its
 * result sets the address label and the latitude and longitude strings, and starts the first
 * NearestShopList request. Shop requests page through results with start, limit and prevLimt and
 * fill the shared TaxiUtil.mShoplist. Category picks, the open-shop checkbox, the status spinner
 * and address choices each reset paging and reload. The past tab builds five status chips and
 * pages bookings into bookingLists, and dialogs handle calling a shop, cancelling an order and
 * sending users without an Id to login.
 */
package com.Obmerio;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.adapter.CategoryAdapter;
import com.Obmerio.adapter.CustomerBookingStatusAdapter;
import com.Obmerio.adapter.NearbyShopAdapter;
import com.Obmerio.adapter.OrderListAdapter;
import com.Obmerio.currentLocation.CurrentLocationUpdate;
import com.Obmerio.data.CategoryData;
import com.Obmerio.data.DeliveryAddressData;
import com.Obmerio.data.ShopData;
import com.Obmerio.data.apiData.ApiRequestData;
import com.Obmerio.data.apiData.NearbyShopResponse;
import com.Obmerio.data.apiData.ShopBookingResponse;
import com.Obmerio.data.apiData.ShopBookingStatus;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.interfaces.Category;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.service.CoreClient;
import com.Obmerio.service.ServiceGenerator;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is passed to CategoryAdapter as its Category listener, so category picks arrive in
 * cateid. It is also the listener of CurrentLocationUpdate, whose fixes arrive in updateLocation
 * and currentLocation.
 */
public class DeliveryServicesAct extends MainActivity implements Category, CurrentLocationUpdate.GetLocationUpdate {

    private RecyclerView category_recyclerView, history_recyclerView, order_recyclerView, rv_booking_status;
    /**
     * Static, so it always points at the label of the most recently initialized instance. Both the
     * shop tab and the booking tab toggle it.
     */
    public static TextView no_data;
    private TaxiUtil mUtil;
    private EditText search_cateEdt;
    private LinearLayoutManager mLayoutManager, linearLayoutManager;
    private LinearLayout ll_shop, location_lay, addr_lay, order_lay, home_lay;
    /**
     * Paging offset sent as start. The shop list steps it by 10, and setSelectedStatus resets it
     * to 0 for bookings.
     */
    int start = 0;
    /**
     * Serves two roles on the shop tab: the page size sent to the server, and the item count the
     * scroll check expects before it asks for more. setSelectedStatus sets it to 5, but the
     * booking request always sends "5" itself.
     */
    private int limit = 10;
    private List<NearbyShopResponse.Detail> pastData = new ArrayList<>();
    private NearbyShopAdapter nearbyadapter;
    private OrderListAdapter orderlistadapter;
    private Dialog mDialog;
    private String search_text;
    private TextView change_addrTxt, currentlocEdt, txt_past_booking, txt_up_coming;

    private static boolean UP_COMING = true;
    private CheckBox openshop_box;
    private List<CategoryData> cate_Data = new ArrayList<>();
    /**
     * shop_open_close is either "" or "2". It is "2" while the open-shop box is checked or spinner
     * position 1 is chosen, and it is sent as shop_available. cat_id_new is "" for the "All"
     * entry, and phone_number holds the last number passed to a call dialog so the permission
     * callback can dial it.
     */
    private String shop_open_close = "", cat_id_new = "", phone_number = "";
    private ArrayList<DeliveryAddressData> deliverAddrList = new ArrayList<>();
    /**
     * Stays -1 until a row is picked in shippingAddressDialog. It is then the index into
     * deliverAddrList.
     */
    private int delivery_address_selected_pos = -1;
    /**
     * Request code for the CALL_PHONE prompt. onRequestPermissionsResult matches on it before
     * dialing phone_number.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL = 124;
    private TextView leftIcon;
    private ImageView clearImg;
    private ArrayAdapter<String> adapter;
    private ArrayList<ShopBookingStatus> shopBookingStatuses;
    private CustomerBookingStatusAdapter customerBookingStatusAdapter;
    private ArrayList<ShopBookingResponse.BookingList> bookingLists;
    private Spinner status_spin;
    /**
     * The limit used by the previous page. The scroll check only pages on while limit >= prevLimt,
     * and every reload resets it to 0.
     */
    private int prevLimt;
    private Dialog signUpDialog;
    private CurrentLocationUpdate currentLocationUpdate;
    /**
     * Raw coordinates from the location callbacks, 0.0 until the first fix. They only reach a
     * request when the "Current Location" address row is picked.
     */
    private double currentLatitude, currentLongitude;
    /**
     * Coordinates sent with every shop request, kept as strings. They are set from the default
     * saved address, from session values, or from the address picked in the dialog.
     */
    private String latitude, longitude;
    /**
     * One of "0" to "4", matching the five chips built in loadBookingStatus. It is sent as the
     * booking filter.
     */
    public String travel_status = "0";
    private View past_underline, upcoming_underline;
    private LinearLayout txt_past_booking_r, txt_up_coming_r;
    private LinearLayout leftIconTxt;
    /**
     * Counts spinner selection callbacks so the one fired during setup does not trigger a reload.
     */
    private int check = 0;
    /**
     * onResume restarts location updates only while this is true. onPause always stops them.
     */
    private boolean requestingLocationUpdates = true;

    @Override
    public int setLayout() {
        // Set the language before the layout is inflated.
        setLocale();
        // The layout id is returned to the base activity, which inflates it.
        return R.layout.delivery_service_lay;
    }

    @Override
    public void Initialize() {
        // Theme colours and font are applied once to the whole tree under mainlay. Views found
        // below inherit them.
        Colorchange.ChangeColor((ViewGroup) findViewById(R.id.mainlay), this);
        FontHelper.applyFont(this, findViewById(R.id.mainlay));
        // This activity is both the context and the callback target. getCurrentlocation asks for a
        // fix that is delivered later to currentLocation.
        currentLocationUpdate = new CurrentLocationUpdate(this, this);
        currentLocationUpdate.getCurrentlocation();
        // The activity is registered in the shared TaxiUtil activity list, and current_act records
        // which screen is active.
        TaxiUtil.mActivitylist.add(this);
        mUtil = new TaxiUtil(this);
        TaxiUtil.current_act = "Shop Act";
        findViewById(R.id.headlayout).setVisibility(View.VISIBLE);

        txt_past_booking = (TextView) findViewById(R.id.txt_past_booking);
        txt_up_coming = (TextView) findViewById(R.id.txt_up_coming);
        txt_up_coming_r = (LinearLayout) findViewById(R.id.txt_up_coming_r);
        txt_past_booking_r = (LinearLayout) findViewById(R.id.txt_past_booking_r);

        history_recyclerView = (RecyclerView) findViewById(R.id.history_recyclerView);
        order_recyclerView = (RecyclerView) findViewById(R.id.order_recyclerView);
        // The category chips scroll horizontally. The shop list uses the vertical mLayoutManager,
        // which the paging check reads.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL
                , false);
        category_recyclerView = (RecyclerView) findViewById(R.id.category_recyclerView);
        category_recyclerView.setLayoutManager(horizontalLayoutManager);

        search_cateEdt = (EditText) findViewById(R.id.search_cateEdt);
        mLayoutManager = new LinearLayoutManager(this);
        history_recyclerView.setLayoutManager(mLayoutManager);
        no_data = (TextView) findViewById(R.id.nodataTxt);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        location_lay = (LinearLayout) findViewById(R.id.location_lay);
        status_spin = (Spinner) findViewById(R.id.status_spin);

        LinearLayoutManager vertical = new LinearLayoutManager(DeliveryServicesAct.this, LinearLayoutManager.VERTICAL, false);
        order_recyclerView.setLayoutManager(vertical);
        rv_booking_status = (RecyclerView) findViewById(R.id.rv_booking_status);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_booking_status.setLayoutManager(linearLayoutManager);
        upcoming_underline = findViewById(R.id
                .upcoming_underline);
        past_underline = findViewById(R.id.past_underline);
        currentlocEdt = (TextView) findViewById(R.id.currentlocEdt);
        currentlocEdt.setSelected(true);
        change_addrTxt = (TextView) findViewById(R.id.change_addrTxt);
        leftIconTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
        clearImg = (ImageView) findViewById(R.id.clearImg);
        addr_lay = (LinearLayout) findViewById(R.id.addr_lay);
        order_lay = (LinearLayout) findViewById(R.id.order_lay);
        home_lay = (LinearLayout) findViewById(R.id.home_lay);
        leftIcon = (TextView) findViewById(R.id.leftIcon);
        leftIcon.setText("");

        openshop_box = (CheckBox) findViewById(R.id.openshop_box);
        // Unchecked before the listener is attached, so setting the starting state does not fire a
        // reload.
        openshop_box.setChecked(false);

        openshop_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling the box sets or clears the open-only filter and reloads from page one
                // with the current search text. A non-empty search text makes NearestShopList
                // clear the shared list first.
                if (b) {
                    shop_open_close = "2";
                } else {
                    shop_open_close = "";
                }
                start = 0;
                limit = 10;
                prevLimt = 0;
                NearestShopList(search_cateEdt.getText().toString());
            }
        });

        // White marks the active tab's underline and button_accept the inactive one. The "up
        // coming" shop tab starts as active.
        upcoming_underline.setBackgroundColor(getResources().getColor(R.color.white));
        past_underline.setBackgroundColor(getResources().getColor(R.color.button_accept));
        leftIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_cateEdt.setText("");
            }
        });

        try {
            // The category list cached in the session is parsed here. A missing value becomes the
            // text "null", which JSONArray rejects with a JSONException, so only the catch runs.
            String string = SessionSave.getSession("shop_categories", this) + "";
            // "All" always comes first with an empty id. Picking it sends an empty category_id,
            // which does not narrow the shop list.
            cate_Data.add(new CategoryData("", "All", ""));
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryData categoryData = new CategoryData(jsonArray.getJSONObject(i).getString("category_id"),
                        jsonArray.getJSONObject(i).getString("category_name"),
                        jsonArray.getJSONObject(i).getString("category_image"));
                cate_Data.add(categoryData);
                // A new adapter is set on each pass, so the last one, holding every parsed
                // category, is the one that remains. If the array is empty, no adapter is set.
                category_recyclerView.setAdapter(new CategoryAdapter(this, cate_Data, this));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("CategoryData", "Initialize: " + e.getMessage());
        }

        // The spinner items come from the status_type array. Position 1 is treated as the
        // open-shop filter in the listener below.
        ArrayList<String> status_type = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.status_type)));
        adapter = new FontHelper.MySpinnerAdapter(this, R.layout.spinneritem_lay, status_type);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status_spin.setAdapter(adapter);

        status_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Colorchange.ChangeColor(adapterView, DeliveryServicesAct.this);
                System.out.println("oiu os--" + adapterView.getItemAtPosition(i).toString());
                // The first selection is fired by the spinner setup itself, so it is skipped
                check++;
                if (check > 1) {
                    // Position 1 gives the same "2" filter as the checkbox. Any other position
                    // clears it, and paging restarts at offset 0 with a page size of 10.
                    if (i == 1) {
                        shop_open_close = "2";
                    } else {
                        shop_open_close = "";
                    }
                    start = 0;
                    limit = 10;
                    prevLimt = 0;
                    NearestShopList(search_cateEdt.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        category_recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Loads the saved delivery addresses. The first shop request is sent from that result, not
        // from here, so the list waits for a location.
        getAddress();

        search_cateEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Typing only filters the adapter already shown, on the device. It never sends the
                // text to the server; NearestShopList gets search text only from the checkbox and
                // spinner handlers.
                if (nearbyadapter != null){
                    nearbyadapter.getFilter().filter(s);
                }
                // The clear icon is shown only while the box has text, and tapping it empties the
                // box, which fires this watcher again.
                if (s.length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txt_up_coming_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching back to shops shows the location bar and reloads page one with no
                // search text, whatever is still typed in the box.
                ll_shop.setVisibility(View.VISIBLE);
                location_lay.setVisibility(View.VISIBLE);
                upcoming_underline.setBackgroundColor(getResources().getColor(R.color.white));
                past_underline.setBackgroundColor(getResources().getColor(R.color.button_accept));
                start = 0;
                limit = 10;
                prevLimt = 0;
                NearestShopList("");
            }
        });

        txt_past_booking_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The past tab hides the location bar and reloads bookings for the last chosen
                // travel_status from offset 0. It then rebuilds the status chips.
                ll_shop.setVisibility(View.VISIBLE);
                location_lay.setVisibility(View.GONE);
                upcoming_underline.setBackgroundColor(getResources().getColor(R.color.button_accept));
                past_underline.setBackgroundColor(getResources().getColor(R.color.white));
                setSelectedStatus(travel_status, true);
                loadBookingStatus();
            }
        });

        history_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never triggers a page
                // request.
                if (dy > 0) {
                    int visibleItemCount1 = mLayoutManager.getChildCount();
                    int totalItemCount1 = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Load the next page once the end of the list is reached
                    if ((visibleItemCount1 + pastVisibleItems) >= totalItemCount1 && totalItemCount1 >= 10
                            && (limit >= prevLimt) && totalItemCount1 == limit) {
                        // The first page uses start 0 and limit 10. Reaching the end with 10 items
                        // gives start 10, prevLimt 10 and limit 20. The next step needs exactly 20
                        // items and gives start 20 and limit 30. A short page keeps the count
                        // below limit, so no further request is made.
                        if (start == 0)
                            start = 10;
                        else
                            start = start + 10;
                        prevLimt = limit;
                        limit = limit + 10;
                        NearestShopList("");
                    }

                }

            }
        });

        addr_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the address list with is_addr_select false and finishes this screen. When
                // the user comes back, a new instance re-fetches the addresses.
                Intent i = new Intent(DeliveryServicesAct.this, MyDeliveryAddress.class);
                Bundle b = new Bundle();
                b.putBoolean("is_addr_select", false);
                i.putExtras(b);
                startActivity(i);
                finish();
            }
        });

        order_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DeliveryServicesAct.this, "Under devlopment", Toast.LENGTH_SHORT).show();
            }
        });


        home_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DeliveryServicesAct.this, "You are in Home", Toast.LENGTH_SHORT).show();
            }
        });


        change_addrTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty session Id leads to the sign-up prompt. With no saved addresses the
                // add-address screen opens, and otherwise the picker dialog opens.
                if (SessionSave.getSession("Id", DeliveryServicesAct.this).equalsIgnoreCase("")) {
                    alert_view_sign_up(DeliveryServicesAct.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.guest_user_sign_up_msg), NC.getResources().getString(R.string.ok), "");
                } else {
                    if (deliverAddrList.size() == 0) {
                        Intent intent = new Intent(DeliveryServicesAct.this, MyDeliveryAddressEdit.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_add", true);
                        bundle.putBoolean("is_from", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        shippingAddressDialog();
                    }
                }

            }
        });

    }

    /**
     * Builds the five status chips in a fixed order, pairing index 0 to 4 with travel_status "0"
     * to "4". Without an Id no adapter is set, so no chips appear, although the booking request is
     * still sent.
     */
    private void loadBookingStatus() {

        shopBookingStatuses = new ArrayList<>();

        for (int i = 0; i < 5; i++) {

            ShopBookingStatus shopBookingStatus = new ShopBookingStatus();
            if (i == 0) {
                shopBookingStatus.name = NC.getResources().getString(R.string.created);
                shopBookingStatus.travel_status = "0";
                shopBookingStatuses.add(shopBookingStatus);
            } else if (i == 1) {
                shopBookingStatus.name = NC.getResources().getString(R.string.pending_pickup);
                shopBookingStatus.travel_status = "1";
                shopBookingStatuses.add(shopBookingStatus);
            } else if (i == 2) {
                shopBookingStatus.name = NC.getResources().getString(R.string.picked);
                shopBookingStatus.travel_status = "2";
                shopBookingStatuses.add(shopBookingStatus);
            } else if (i == 3) {
                shopBookingStatus.name = NC.getResources().getString(R.string.delievered);
                shopBookingStatus.travel_status = "3";
                shopBookingStatuses.add(shopBookingStatus);
            } else {
                shopBookingStatus.name = NC.getResources().getString(R.string.cancelled);
                shopBookingStatus.travel_status = "4";
                shopBookingStatuses.add(shopBookingStatus);
            }

        }

        customerBookingStatusAdapter = new CustomerBookingStatusAdapter(this, shopBookingStatuses);
        if (SessionSave.getSession("Id", DeliveryServicesAct.this).equalsIgnoreCase("")) {
            rv_booking_status.setAdapter(null);
        } else {
            rv_booking_status.setAdapter(customerBookingStatusAdapter);
        }

    }

    /**
     * bookingLists is created on first use because the booking callback appends to it. With
     * isClear true, the list empties and paging goes back to offset 0 before the request, so the
     * new status's bookings do not mix with the old ones. With isClear false, the next page is
     * appended at the current start.
     */
    public void setSelectedStatus(String travel_status, boolean isClear) {
        if (bookingLists == null) {
            bookingLists = new ArrayList<>();
        }
        if (isClear) {
            bookingLists.clear();
            start = 0;
            limit = 5;
            prevLimt = 0;
        }

        this.travel_status = travel_status;
        callPastBookingData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the progress dialog so it does not outlive the visible screen.
        closeDialog();
    }

    @Override
    public void onBackPressed() {

        // The flag is cleared before leaving. CLEAR_TASK with NEW_TASK starts the home activity on
        // a fresh task, and finish removes this screen.
        TaxiUtil.isToShowDelivery = false;
        Intent intent = new Intent(DeliveryServicesAct.this, MainHomeFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * shipping_address_exist is set false at the start of getAddress and true only when at least
     * one saved address comes back. Until then, asking to call a shop prompts the user to add an
     * address instead. The true default covers a session with no stored value.
     */
    public void callShop(String phone_number) {
        if (!SessionSave.getSession("shipping_address_exist", this, true)) {
            showShippingDialog();
        } else {
            showCallDialog(phone_number);
        }


    }

    /**
     * Shows the shop views, hides the booking views, and requests one page for the current
     * location, category and open filter. The shared list is cleared for a first page or any
     * search. A later page is appended, so with 10 shops held and start 10, ten more make 20.
     */
    private void NearestShopList(String search_text) {

        history_recyclerView.setVisibility(View.VISIBLE);
        no_data.setVisibility(View.GONE);
        order_recyclerView.setVisibility(View.GONE);
        category_recyclerView.setVisibility(View.VISIBLE);
        rv_booking_status.setVisibility(View.GONE);
        if (!search_text.equals("")) {
            TaxiUtil.mShoplist.clear();
        } else if (start == 0)
            TaxiUtil.mShoplist.clear();

        // Every filter comes from fields, so callers set start, limit, cat_id_new, shop_open_close
        // and latitude and longitude before calling.
        final CoreClient coreClient = new ServiceGenerator(this).createService(CoreClient.class);
        ApiRequestData.NearbyShopRequest body = new ApiRequestData.NearbyShopRequest();
        body.setPassenger_id(SessionSave.getSession("Id", DeliveryServicesAct.this));
        body.setcategory_id(this.cat_id_new);
        body.setLimit(String.valueOf(limit));
        body.setStart(String.valueOf(start));
        body.setlatitude(latitude);
        body.setlongitude(longitude);
        body.setShop_available(shop_open_close);
        body.setShop_search(search_text);
        // The language from the session is sent with the request. The two empty strings are passed
        // as the first two arguments unchanged.
        Call<NearbyShopResponse> call = coreClient.callData("", "", body, SessionSave.getSession("Lang", DeliveryServicesAct.this));
        // The progress dialog opens before the async call. Both callbacks close it, so it does not
        // stay up after success or failure.
        showDialog();
        call.enqueue(new retrofit2.Callback<NearbyShopResponse>() {
            @Override
            public void onResponse(Call<NearbyShopResponse> call, Response<NearbyShopResponse> response) {

                if (DeliveryServicesAct.this != null) {
                    closeDialog();

                    NearbyShopResponse nearbyShopResponse = response.body();
                    if (nearbyShopResponse != null) {
                        if (nearbyShopResponse.status == 1) {
                            int nearbyShopResponseSize = nearbyShopResponse.detail.size();

                            // Each returned item is copied into a ShopData and appended to the
                            // shared list. The log prints the page size next to the running total.
                            for (int i = 0; i < nearbyShopResponseSize; i++) {
                                ShopData shopData = new ShopData(nearbyShopResponse.detail.get(i).shop_id,
                                        nearbyShopResponse.detail.get(i).shop_name,
                                        nearbyShopResponse.detail.get(i).shop_address,
                                        nearbyShopResponse.detail.get(i).phone, nearbyShopResponse.detail.get(i).owner_name,
                                        nearbyShopResponse.detail.get(i).latitude, nearbyShopResponse.detail.get(i).longitude,
                                        nearbyShopResponse.detail.get(i).distance_km, nearbyShopResponse.detail.get(i).shop_image,
                                        nearbyShopResponse.detail.get(i).shop_ratings,
                                        nearbyShopResponse.detail.get(i).shop_desc,
                                        nearbyShopResponse.detail.get(i).shop_open_time,
                                        nearbyShopResponse.detail.get(i).shop_close_time,
                                        nearbyShopResponse.detail.get(i).shop_available,
                                        nearbyShopResponse.detail.get(i).follow_status);
                                TaxiUtil.mShoplist.add(shopData);
                                Log.e("NearestShopList", "onResponse:Details " + nearbyShopResponse.detail.get(i).owner_name + "  "+ nearbyShopResponse.detail
                                        .get(i).shop_name);
                            }
                            Log.e("NearestShopList", "onResponse: " + nearbyShopResponse.detail.size() + "  " + TaxiUtil.mShoplist.size());
                            // A first page gets a new adapter; a later page is appended to the
                            // shown one, so the list keeps its scroll position. The text watcher
                            // filters whichever adapter is current.
                            if (start == 0 || nearbyadapter == null) {
                                nearbyadapter = new NearbyShopAdapter(DeliveryServicesAct.this);
                                history_recyclerView.setAdapter(nearbyadapter);
                            }

                            // An empty page, first or later, shows the no-data label and puts a
                            // new adapter on the list.
                            if (nearbyShopResponse.detail.size() == 0) {
                                no_data.setVisibility(View.VISIBLE);
                                nearbyadapter = new NearbyShopAdapter(DeliveryServicesAct.this);
                                history_recyclerView.setAdapter(nearbyadapter);

                            } else {
                                no_data.setVisibility(View.GONE);
                                nearbyadapter.notifyDataSetChanged();
                            }


                        } else {
                            // For a status other than 1, the server's message is shown and the
                            // list is hidden behind the no-data label.
                            Toast.makeText(DeliveryServicesAct.this, nearbyShopResponse.message, Toast.LENGTH_SHORT).show();
                            no_data.setVisibility(View.VISIBLE);
                            history_recyclerView.setVisibility(View.GONE);

                        }
                    } else {
                        // A null body, which Retrofit returns for an unsuccessful HTTP response,
                        // is reported the same way as a network failure.
                        Toast.makeText(DeliveryServicesAct.this, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }


                }

            }

            @Override
            public void onFailure(Call<NearbyShopResponse> call, Throwable t) {
                closeDialog();
                t.printStackTrace();
                Log.e("onFailure", "onFailure: " + t.getMessage());
                Toast.makeText(DeliveryServicesAct.this, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The flag is reset before the request so callShop keeps prompting for an address until the
     * result proves one exists. The request type goes in the query string and the passenger id in
     * the JSON body.
     */
    public void getAddress() {
        try {
            SessionSave.saveSession("shipping_address_exist", false, this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("passenger_id", SessionSave.getSession("Id", this));
            new getDelieveryAddress("type=get_user_shipping_list", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getAddress", "getAddress: " + e.getMessage());
        }
    }


    /**
     * A periodic fix only updates the raw coordinates. The latitude and longitude strings used by
     * shop requests stay as they are until the "Current Location" row is picked.
     */
    @Override
    public void updateLocation(Location location) {
        Log.e("locationResult", "onSuccess: ");
        Log.e("locationResult", "onSuccess: " + location.getLatitude() + "  " + location.getLongitude());
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    @Override
    public void currentLocation(Location location) {
        Log.e("fusedLocationClient", "onSuccess: ");
        Log.e("fusedLocationClient", "onSuccess: " + location.getLatitude() + "  " + location.getLongitude());
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

    }

    @Override
    public void addressDetails(String address) {
        Log.e("addressDetails", "onSuccess: ");
        Log.e("addressDetails", "onSuccess: " + address);
        Log.e("currentlocEdt", "onClick: " + 3);

    }

    /**
     * The spinner dialog appears only when the device is online. Each call makes a new dialog and
     * keeps only the newest in mDialog, and any exception is ignored, so a failure just means no
     * spinner.
     */
    public void showDialog() {
        try {
            if (NetworkStatus.isOnline(DeliveryServicesAct.this)) {
                final View view = View.inflate(this, R.layout.progress_bar, null);
                mDialog = new Dialog(this, R.style.dialogwinddow);
                mDialog.setContentView(view);
                mDialog.setCancelable(false);
                mDialog.show();
                ImageView mProgressBar = (ImageView) mDialog
                        .findViewById(R.id.giff);
                Glide.with(this).load(R.raw.loading_anim2).into(mProgressBar);
            }
        } catch (Exception E) {

        }
    }

    /**
     * Dismisses only the dialog held in mDialog, and only if it is showing, so calling it twice or
     * before showDialog is harmless.
     */
    public void closeDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception E) {

        }
    }

    /**
     * Switches the screen to the booking list and status chips, hides the shop views, and clears
     * the shared shop list. Each call asks for five bookings at the current start offset for
     * travel_status and appends them to bookingLists.
     */
    private void callPastBookingData() {

        no_data.setVisibility(View.GONE);
        history_recyclerView.setVisibility(View.GONE);
        TaxiUtil.mShoplist.clear();
        order_recyclerView.setVisibility(View.VISIBLE);
        category_recyclerView.setVisibility(View.GONE);
        rv_booking_status.setVisibility(View.VISIBLE);
        final CoreClient coreClient = new ServiceGenerator(this).createService(CoreClient.class);

        ApiRequestData.getBookingDataRequest body = new ApiRequestData.getBookingDataRequest();
        body.setId(SessionSave.getSession("Id", DeliveryServicesAct.this));
        // The fixed values "1" for device_type, "5" for limit and "2" for service_type are sent as
        // they stand. The same "2" is used as service_type when cancelling an order.
        body.setDevice_type("1");
        body.setLimit("5");
        body.setStart(String.valueOf(start));
        body.setService_type("2");
        body.setTravel_status(this.travel_status);
        Call<ShopBookingResponse> call = coreClient.getOrderDetails("", "", body, SessionSave.getSession("Lang",
                DeliveryServicesAct.this));
        call.enqueue(new retrofit2.Callback<ShopBookingResponse>() {

            @Override
            public void onResponse(Call<ShopBookingResponse> call, final Response<ShopBookingResponse> response) {
                cancelLoading();
                if (response.isSuccessful()) {
                    ShopBookingResponse shopBookingResponse = response.body();
                    if (shopBookingResponse != null) {
                        if (shopBookingResponse.status == 1) {
                            // Results are always appended. Starting over depends on
                            // setSelectedStatus clearing the list first.
                            bookingLists.addAll(shopBookingResponse.detail.pending_bookings);
                            if (bookingLists.size() != 0) {
                                order_recyclerView.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                                // The adapter is created on the first non-empty result. Later
                                // results only notify it that its data changed.
                                if (orderlistadapter == null) {
                                    orderlistadapter = new OrderListAdapter(DeliveryServicesAct.this, bookingLists);
                                    order_recyclerView.setAdapter(orderlistadapter);
                                } else {
                                    orderlistadapter.notifyDataSetChanged();
                                }
                            } else {
                                no_data.setVisibility(View.VISIBLE);
                                order_recyclerView.setVisibility(View.GONE);
                            }
                        } else if (shopBookingResponse.status == -1) {
                            // Status -1 shows the sign-up prompt, the same one shown when the
                            // session has no Id.
                            alert_view_sign_up(DeliveryServicesAct.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.guest_user_sign_up_msg), NC.getResources().getString(R.string.ok), "");
                        } else {
                            Toast.makeText(DeliveryServicesAct.this, shopBookingResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DeliveryServicesAct.this, NC.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(DeliveryServicesAct.this, NC.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ShopBookingResponse> call, Throwable t) {
                t.printStackTrace();
                cancelLoading();
                Toast.makeText(DeliveryServicesAct.this, NC.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();

            }
        });

    }


    @Override
    public void onPause() {
        // Stopped while the screen is away; onResume starts them again.
        currentLocationUpdate.stopLocationUpdates();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requestingLocationUpdates) {
            currentLocationUpdate.startLocationUpdates();
        }
        Log.d("onResume", "onResume");
    }

    /**
     * Asks the user to add an address. Continue opens the address editor in add mode and leaves
     * this screen on the stack. The dialog is stored in alertmDialog so both buttons can dismiss
     * it.
     */
    public void showShippingDialog() {

        try {
            View view = View.inflate(this, R.layout.alert_view, null);
            alertmDialog = new Dialog(this, R.style.dialogwinddow);
            alertmDialog.setContentView(view);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(this, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();
            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id),
                    DeliveryServicesAct.this);
            TextView message_text = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button button_success = (Button) alertmDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) alertmDialog.findViewById(R.id.button_failure);
            button_failure.setVisibility(View.VISIBLE);
            alertmDialog.findViewById(R.id.sepView).setVisibility(View.VISIBLE);


            message_text.setText(NC.getResources().getString(R.string.atleast_one_address));
            button_success.setText(NC.getResources().getString(R.string.txt_continue));
            button_failure.setText(NC.getResources().getString(R.string.cancel));


            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                    Intent intent = new Intent(DeliveryServicesAct.this, MyDeliveryAddressEdit.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_add", true);
                    bundle.putBoolean("is_from", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number is stored in a field first, because the call may finish only after the permission
     * prompt, in onRequestPermissionsResult. The message shows the user's own country code and
     * phone from the session, not the shop's number.
     */
    public void showCallDialog(String phone_number) {

        try {
            this.phone_number = phone_number;
            View view = View.inflate(this, R.layout.alert_view, null);
            alertmDialog = new Dialog(this, R.style.dialogwinddow);
            alertmDialog.setContentView(view);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(DeliveryServicesAct.this, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();
            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id),
                    DeliveryServicesAct.this);
            TextView message_text = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button button_success = (Button) alertmDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) alertmDialog.findViewById(R.id.button_failure);
            button_failure.setVisibility(View.VISIBLE);
            alertmDialog.findViewById(R.id.sepView).setVisibility(View.VISIBLE);

            message_text.setText(NC.getResources().getString(R.string.mention_obmerio_phone) + "\n" + SessionSave.getSession("CountyCode",
                    DeliveryServicesAct.this) + " " + SessionSave.getSession("Phone", DeliveryServicesAct.this));
            message_text.setTextColor(getResources().getColor(R.color.black));
            button_success.setText(NC.getResources().getString(R.string.call));
            button_failure.setText(NC.getResources().getString(R.string.cancel));
            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();

                    // An empty number gives a toast. Without CALL_PHONE, the permission is
                    // requested and the handler returns, and the call is placed from the
                    // permission callback if it is granted.
                    if (DeliveryServicesAct.this.phone_number.length() == 0) {
                        Toast.makeText(DeliveryServicesAct.this, NC.getResources().getString(R.string.invalid_mbl), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + DeliveryServicesAct.this.phone_number));
                        if (ActivityCompat.checkSelfPermission(DeliveryServicesAct.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DeliveryServicesAct.this, new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL);
                            return;
                        }
                        startActivity(intent);
                    }
                }
            });

            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same call flow as showCallDialog, but it uses the netcon_lay layout with caller-supplied
     * text and cannot be dismissed by tapping outside. The local mDialog hides the progress-dialog
     * field, so closeDialog does not touch this dialog.
     */
    public void call_btn(String phone_number, String content) {
        try {
            this.phone_number = phone_number;
            final Dialog mDialog;
            View view = View.inflate(this, R.layout.netcon_lay, null);
            mDialog = new Dialog(this, R.style.dialogwinddow);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();
            FontHelper.applyFont(this, mDialog.findViewById(R.id.alert_id));
            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
            Button button_success = (Button) mDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
            title_text.setText(NC.getResources().getString(R.string.message));
            message_text.setText(content + "");
            button_success.setText(NC.getResources().getString(R.string.call));
            button_failure.setText(NC.getResources().getString(R.string.cancel));

            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();

                        if (DeliveryServicesAct.this.phone_number.length() == 0) {
                            Toast.makeText(DeliveryServicesAct.this, NC.getResources().getString(R.string.invalid_mbl), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + DeliveryServicesAct.this.phone_number));
                            if (ActivityCompat.checkSelfPermission(DeliveryServicesAct.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(DeliveryServicesAct.this, new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL);
                                return;
                            }
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists deliverAddrList in a single-choice dialog. Choosing a row updates the label and
     * coordinates, marks only that row selected, and reloads the shop list from page one with no
     * search text.
     */
    public void shippingAddressDialog() {
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(DeliveryServicesAct.this);
        alertDialogBuilderUserInput.setIcon(R.drawable.app_icon);
        alertDialogBuilderUserInput.setTitle(NC.getResources().getString(R.string.select_delivery_address));
        alertDialogBuilderUserInput.setCancelable(true);

        View customView = getLayoutInflater().inflate(R.layout.simple_list_view, null);
        alertDialogBuilderUserInput.setNegativeButton(NC.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilderUserInput.setView(customView);
        final ListView simpleList = (ListView) customView.findViewById(R.id.mylistview);
        final AlertDialog alert = alertDialogBuilderUserInput.create();

        final MyAdapter myadapter = new MyAdapter(DeliveryServicesAct.this, R.layout.address_item, deliverAddrList);
        simpleList.setAdapter(myadapter);
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                delivery_address_selected_pos = i;
                alert.dismiss();

                currentlocEdt.setText(deliverAddrList.get(delivery_address_selected_pos).address);
                latitude = deliverAddrList.get(delivery_address_selected_pos).latitude;
                longitude = deliverAddrList.get(delivery_address_selected_pos).longitude;

                // Only the chosen row is marked selected, so the check marks match the pick the
                // next time the dialog opens.
                for (int j = 0; j < deliverAddrList.size(); j++) {
                    if (j == delivery_address_selected_pos) {
                        deliverAddrList.get(delivery_address_selected_pos).is_selected = true;
                    } else {
                        deliverAddrList.get(j).is_selected = false;
                    }
                }

                myadapter.notifyDataSetChanged();

                // For the "Current Location" row, getCurrentlocation only asks for a new fix. The
                // coordinates used are whatever the callbacks last stored, which stay 0.0 and 0.0
                // if no fix has come yet.
                if (deliverAddrList.get(delivery_address_selected_pos).address_type.equals("Current Location")) {
                    currentLocationUpdate.getCurrentlocation();
                    latitude = currentLatitude + "";
                    longitude = currentLongitude + "";
                } else {
                    currentlocEdt.setText(deliverAddrList.get(delivery_address_selected_pos).address);
                    latitude = deliverAddrList.get(delivery_address_selected_pos).latitude;
                    longitude = deliverAddrList.get(delivery_address_selected_pos).longitude;
                }

                Log.e("shippingAddressDialog", "shippingAddress " + latitude + " " + longitude);
                start = 0;
                limit = 10;
                prevLimt = 0;
                NearestShopList("");
            }
        });

        alert.show();
    }

    /*----------------Adapter class For delivery addr list---------------*/
    class MyAdapter extends ArrayAdapter<DeliveryAddressData> {
        LayoutInflater inflater;
        List<DeliveryAddressData> addressDataList;
        Context mContext1;

        public MyAdapter(Context context, int resouceId, List<DeliveryAddressData> items) {
            super(context, resouceId, items);
            this.mContext1 = context;
            this.addressDataList = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyAdapter.ViewHolder holder;
            View rowview = convertView;
            // Rows are recycled. A new row is inflated only when convertView is null, and its
            // holder is kept in the tag for later reuse.
            if (rowview == null) {
                holder = new MyAdapter.ViewHolder();
                rowview = inflater.inflate(R.layout.address_item, null);

                holder.detailTxt = (TextView) rowview.findViewById(R.id.detail_txt);
                // Selected so the address text can scroll on its own if the layout enables
                // marquee.
                holder.detailTxt.setSelected(true);
                holder.checkedTextView = (CheckedTextView) rowview.findViewById(R.id.text1);
                rowview.setTag(holder);
            } else {
                holder = (MyAdapter.ViewHolder) rowview.getTag();
            }

            holder.detailTxt.setText(addressDataList.get(position).address);
            holder.checkedTextView.setText(addressDataList.get(position).address_type);
            holder.checkedTextView.setChecked(addressDataList.get(position).is_selected);

            return rowview;
        }

        class ViewHolder {
            TextView detailTxt;
            CheckedTextView checkedTextView;
        }


    }

    /*-------------------------get DELIEVERY ADDR-------------------*/
    private class getDelieveryAddress implements APIResult {

        /**
         * Building the object sends the request at once, and the reply comes back through
         * getResult. The language and the caller's type string go in the query.
         */
        public getDelieveryAddress(String url, JSONObject jsonObj) {
            APIService_Retrofit_JSON service = new APIService_Retrofit_JSON(DeliveryServicesAct.this, this, jsonObj,
                    false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang",
                    DeliveryServicesAct.this) + "&" + url);
            service.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            // When isSuccess is false nothing happens: the label stays empty and no shop request
            // is sent.
            if (isSuccess) {
                try {
                    if (deliverAddrList != null) {
                        // The list is cleared before it is rebuilt, so fetching again does not
                        // duplicate addresses.
                        deliverAddrList.clear();
                    }

                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") == 1) {
                        JSONObject details = response.getJSONObject("details");

                        if (details.has("shipping_address")) {
                            JSONArray jsonArray = details.getJSONArray("shipping_address");
                            int delivery_addr_size = jsonArray.length();
                            if (delivery_addr_size != 0) {
                                SessionSave.saveSession("shipping_address_exist", true, DeliveryServicesAct.this);
                                for (int i = 0; i < delivery_addr_size; i++) {
                                    boolean default_addr = false;
                                    // An address whose "default" field is 1 sets the label and
                                    // request coordinates. If more than one is marked default, the
                                    // last one in the array wins, because each overwrites the
                                    // last.
                                    if (jsonArray.getJSONObject(i).getInt("default")==1) {
                                        default_addr = true;
                                    }
                                    if (default_addr) {
                                        currentlocEdt.setText(jsonArray.getJSONObject(i).getString("address"));
                                        latitude = jsonArray.getJSONObject(i).getString("lattitude");
                                        longitude = jsonArray.getJSONObject(i).getString("longitude");

                                    }
                                    DeliveryAddressData addressdata = new DeliveryAddressData(jsonArray.getJSONObject(i).getString("_id"),
                                            jsonArray.getJSONObject(i).getString("address_type"),
                                            jsonArray.getJSONObject(i).getString("address"),
                                            jsonArray.getJSONObject(i).getString("lattitude"),
                                            jsonArray.getJSONObject(i).getString("longitude"),
                                            jsonArray.getJSONObject(i).getString("notes"),
                                            jsonArray.getJSONObject(i).getInt("default"),
                                            default_addr);
                                    deliverAddrList.add(addressdata);
                                }
                                // A "Current Location" entry from session values always goes last,
                                // and only when at least one saved address exists.
                                // shippingAddressDialog matches it by this address_type text.
                                DeliveryAddressData addressdata = new DeliveryAddressData("", "Current Location",
                                        SessionSave.getSession("Current_location_Address", DeliveryServicesAct.this),
                                        SessionSave.getSession("LastKnownLat", DeliveryServicesAct.this),
                                        SessionSave.getSession("LastKnownLng", DeliveryServicesAct.this),
                                        "", 0, false);
                                deliverAddrList.add(addressdata);
                            } else {
                                // With no saved addresses, the last known address and coordinates
                                // from the session are used for the label and the request.
                                currentlocEdt.setText(SessionSave.getSession("Current_location_Address",
                                        DeliveryServicesAct.this));
                                latitude = SessionSave.getSession("LastKnownLat", DeliveryServicesAct.this);
                                longitude = SessionSave.getSession("LastKnownLng", DeliveryServicesAct.this);
                            }

                        } else {

                            currentlocEdt.setText(SessionSave.getSession("Current_location_Address", DeliveryServicesAct.this));
                            latitude = SessionSave.getSession("LastKnownLat", DeliveryServicesAct.this);
                            longitude = SessionSave.getSession("LastKnownLng", DeliveryServicesAct.this);
                        }
                        // Every branch with status 1 sends the first shop request once the
                        // coordinates are set. A parse error skips it.
                        NearestShopList("");

                    } else {
                        // For any other status, the session's last known location is used, and the
                        // shop list is still loaded.
                        currentlocEdt.setText(SessionSave.getSession("Current_location_Address", DeliveryServicesAct.this));
                        latitude = SessionSave.getSession("LastKnownLat", DeliveryServicesAct.this);
                        longitude = SessionSave.getSession("LastKnownLng", DeliveryServicesAct.this);
                        NearestShopList("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("getDelieveryAddress", "getResult: " + e.getMessage());
                }
            }


        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_CALL) {

            // Only a granted result places the call, to the number stored by the last call dialog.
            // A denied or empty result does nothing. The permission is checked once more before
            // startActivity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone_number));
                if (ActivityCompat.checkSelfPermission(DeliveryServicesAct.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DeliveryServicesAct.this, new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL);
                    return;
                }

                startActivity(intent);
            }
        }
    }

    /**
     * Asks for confirmation. OK sends cancel_trip for the given order id with travel_status "4",
     * the same value as the cancelled chip, plus fixed remarks, service type, pay_mod_id and cvv
     * values.
     */
    public void cancelTrip(final String trip_id) {
        try {
            final Dialog mDialog;
            View view = View.inflate(this, R.layout.netcon_lay, null);
            mDialog = new Dialog(this, R.style.dialogwinddow);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();
            FontHelper.applyFont(this, mDialog.findViewById(R.id.alert_id));
            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
            Button button_success = (Button) mDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
            title_text.setText(NC.getResources().getString(R.string.message));
            message_text.setText(NC.getResources().getString(R.string.cancel_order_alert_msg));
            button_success.setText(NC.getResources().getString(R.string.ok));
            button_failure.setText(NC.getResources().getString(R.string.cancel));

            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("passenger_log_id", trip_id);
                            jsonObject.put("travel_status", "4");
                            jsonObject.put("remarks", "");
                            jsonObject.put("service_type", "2");
                            jsonObject.put("pay_mod_id", "3");
                            jsonObject.put("creditcard_cvv", "");
                            // Building the object sends the request. The result is handled in
                            // Cancel_afterTrip.getResult.
                            new Cancel_afterTrip("type=cancel_trip", jsonObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*------------------------CANCELLATION AFTER Trip---------------------------*/
    private class Cancel_afterTrip implements APIResult {
        String alert_message = "";

        public Cancel_afterTrip(String urlPrefix, JSONObject jsonObj) {
            APIService_Retrofit_JSON service = new APIService_Retrofit_JSON(DeliveryServicesAct.this, this, jsonObj,
                    false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", DeliveryServicesAct.this)
                    + "&" + urlPrefix);
            service.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {

                if (isSuccess) {
                    JSONObject cancelObj = new JSONObject(result);
                    if (cancelObj.getInt("status") == 1) {
                        // Status 1 joins three lines: the server message, the cancelled-amount
                        // label with the session currency and the amount, then the cancelled-from
                        // label and its value.
                        alert_message = cancelObj.getString("message") + "\n" + NC.getResources().getString(R.string.canceled_amount) + " " + SessionSave.getSession("Currency", DeliveryServicesAct.this)
                                + cancelObj.getString("cancellation_amount") + "\n" + getResources().getString(R.string.canceled_from) + " " + cancelObj.getString("cancellation_from");
                        Toast.makeText(DeliveryServicesAct.this, alert_message, Toast.LENGTH_LONG).show();
                        setSelectedStatus(travel_status, true);
                    } else if (cancelObj.getInt("status") == 2) {
                        alert_message = cancelObj.getString("message");
                        Toast.makeText(DeliveryServicesAct.this, alert_message, Toast.LENGTH_LONG).show();
                        setSelectedStatus(travel_status, true);
                    } else if (cancelObj.getInt("status") == -1) {
                        alert_message = cancelObj.getString("message");
                        Toast.makeText(DeliveryServicesAct.this, alert_message, Toast.LENGTH_LONG).show();
                        setSelectedStatus(travel_status, true);
                    } else if (cancelObj.getInt("status") == 3) {
                        CToast.ShowToast(DeliveryServicesAct.this, cancelObj.getString("message"));
                    } else {
                        CToast.ShowToast(DeliveryServicesAct.this, cancelObj.getString("message"));
                    }
                } else {
                    // A failed request shows the server error toast, posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DeliveryServicesAct.this, getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The msg argument becomes the dialog title and the title argument the message text. Only the
     * success button is shown, and it opens the login screen with from_booking "1".
     */
    public void alert_view_sign_up(Context mContext, String msg, String title, String btn, final String btn1) {
        try {

            View view = View.inflate(mContext, R.layout.alert_view, null);
            signUpDialog = new Dialog(mContext, R.style.dialogwinddow);
            signUpDialog.setContentView(view);
            signUpDialog.setCancelable(true);
            FontHelper.applyFont(mContext, signUpDialog.findViewById(R.id.alert_id));
            signUpDialog.show();
            Colorchange.ChangeColor((ViewGroup) signUpDialog.findViewById(R.id.alert_id),
                    mContext);
            TextView title_text = (TextView) signUpDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) signUpDialog.findViewById(R.id.message_text);
            Button button_success = (Button) signUpDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) signUpDialog.findViewById(R.id.button_failure);
            // With the cancel button hidden, the user closes the dialog by going to login, or by
            // tapping outside it, since it is cancelable.
            button_failure.setVisibility(View.GONE);
            title_text.setText(msg);
            message_text.setText(title);
            button_success.setText(btn);

            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signUpDialog.dismiss();

                    Intent intent = new Intent(DeliveryServicesAct.this, LoginAct.class);
                    intent.putExtra("from_booking", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            });

            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signUpDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a category pick, the id is stored so later shop requests keep it and the search text is
     * cleared. Shops are then reloaded from the first page, and no search text is sent.
     */
    @Override
    public void cateid(String cat_id_new) {

        // The shared list and paging state are reset before the request, so the reply always fills
        // a first page. Clearing the search box also fires the text watcher on the old adapter.
        if (TaxiUtil.mShoplist.size() != 0) {
            TaxiUtil.mShoplist.clear();
        }
        start = 0;
        limit = 10;
        prevLimt = 0;
        search_cateEdt.setText("");

        this.cat_id_new = cat_id_new;
        final CoreClient coreClient = new ServiceGenerator(this).createService(CoreClient.class);
        ApiRequestData.NearbyShopRequest body = new ApiRequestData.NearbyShopRequest();
        body.setPassenger_id(SessionSave.getSession("Id", DeliveryServicesAct.this));
        body.setcategory_id(cat_id_new);
        body.setLimit(String.valueOf(limit));
        body.setStart(String.valueOf(start));
        body.setlatitude(latitude);
        body.setlongitude(longitude);
        // Unlike NearestShopList, no search text is set on this body.
        body.setShop_available(shop_open_close);
        Call<NearbyShopResponse> call = coreClient.callData("", "", body, SessionSave.getSession("Lang", DeliveryServicesAct.this));
        showDialog();
        call.enqueue(new retrofit2.Callback<NearbyShopResponse>() {
                                @Override
                                public void onResponse(Call<NearbyShopResponse> call, Response<NearbyShopResponse> response) {

                                    if (DeliveryServicesAct.this != null) {
                                        closeDialog();
                                        NearbyShopResponse nearbyShopResponse = response.body();
                                        if (nearbyShopResponse != null) {
                                            if (nearbyShopResponse.status == 1) {
                                                int nearbyShopResponseSize = nearbyShopResponse.detail.size();

                                                for (int i = 0; i < nearbyShopResponseSize; i++) {
                                                    ShopData shopData = new ShopData(nearbyShopResponse.detail.get(i).shop_id,
                                                            nearbyShopResponse.detail.get(i).shop_name,
                                                            nearbyShopResponse.detail.get(i).shop_address,
                                                            nearbyShopResponse.detail.get(i).phone, nearbyShopResponse.detail.get(i).owner_name,
                                                            nearbyShopResponse.detail.get(i).latitude, nearbyShopResponse.detail.get(i).longitude,
                                                            nearbyShopResponse.detail.get(i).distance_km, nearbyShopResponse.detail.get(i).shop_image,
                                                            nearbyShopResponse.detail.get(i).shop_ratings,
                                                            nearbyShopResponse.detail.get(i).shop_desc,
                                                            nearbyShopResponse.detail.get(i).shop_open_time,
                                                            nearbyShopResponse.detail.get(i).shop_close_time,
                                                            nearbyShopResponse.detail.get(i).shop_available,
                                                            nearbyShopResponse.detail.get(i).follow_status);
                                                    TaxiUtil.mShoplist.add(shopData);

                                                }
                                                // A new adapter is always set, since this reply is
                                                // always page one. An empty result hides the list
                                                // behind the no-data label.
                                                nearbyadapter = new NearbyShopAdapter(DeliveryServicesAct.this);
                                                history_recyclerView.setAdapter(nearbyadapter);

                                                if (nearbyShopResponse.detail.size() == 0) {
                                                    no_data.setVisibility(View.VISIBLE);
                                                    history_recyclerView.setVisibility(View.GONE);
                                                } else {
                                                    no_data.setVisibility(View.GONE);
                                                    history_recyclerView.setVisibility(View.VISIBLE);
                                                }


                                            } else {
                                                // For a status other than 1, the server message is
                                                // shown and the list is hidden. A null body gets the
                                                // connection toast instead.
                                                Toast.makeText(DeliveryServicesAct.this, nearbyShopResponse.message, Toast.LENGTH_SHORT).show();
                                                no_data.setVisibility(View.VISIBLE);
                                                history_recyclerView.setVisibility(View.GONE);

                                            }
                                        } else {
                                            Toast.makeText(DeliveryServicesAct.this, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<NearbyShopResponse> call, Throwable t) {
                                    closeDialog();
                                    t.printStackTrace();
                                    Toast.makeText(DeliveryServicesAct.this, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                                }
                            }

        );
    }

    /**
     * This Category callback does nothing on this screen.
     */
    @Override
    public void submenu_image(String submenu_imageurl, String submenu_name, String cat_id, String subcat_id) {

    }

}
