/*
 * Runs a shop owner's booking screen. A horizontal strip of five fixed status tabs picks a
 * travel_status, and the vertical list below is filled five rows at a time by a Retrofit booking
 * request keyed on that status, the session Id and shop_id. Scrolling to the end of a full page
 * moves the start offset on and appends the next page to the shared bookingLists, while
 * setSelectedStatus with refresh resets the paging. Dialog methods place a call, post a cancel
 * request, or turn a list row into a savebooking request. The language button downloads a string
 * table, stores it as name/value maps and restarts the activity under the other locale.
 */
package com.Obmerio;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.adapter.ShopBookingListAdapter;
import com.Obmerio.adapter.ShopBookingStatusAdapter;
import com.Obmerio.data.apiData.ApiRequestData;
import com.Obmerio.data.apiData.ShopBookingResponse;
import com.Obmerio.data.apiData.ShopBookingStatus;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.service.CoreClient;
import com.Obmerio.service.ServiceGenerator;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.ShowToast;
import com.Obmerio.util.TaxiUtil;
import com.facebook.login.LoginManager;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * setLayout and Initialize are overrides, and showLoading, cancelLoading, alert_view, setLocale
 * and APP_VERSION are used without being declared here, so they come through MainActivity.
 */
public class ShopOwenMain extends MainActivity {
    public ImageButton menu_icon;
    private DrawerLayout drawer_layout;
    private TextView menu_profile_name, menu_pno;
    private ImageView menu_profile_img;
    /**
     * Status code of the selected tab, "0" to "4". It is sent as the filter on every booking
     * request and reused to reload the same tab after a cancel.
     */
    public String travel_status = "0";
    private RecyclerView rv_booking_status, rv_booking_list;
    private ShopBookingStatusAdapter shopBookingStatusAdapter;
    private ShopBookingListAdapter shopBookingListAdapter;
    private ArrayList<ShopBookingStatus> shopBookingStatuses;
    private ArrayList<ShopBookingResponse.BookingList> bookingLists;
    private LinearLayoutManager bookingStatusLayoutManager, bookingListLayoutManager;
    private FloatingActionButton add_order_btn;
    private LinearLayout login_lay;

    /**
     * Kept in a field rather than only in the dialog so that onRequestPermissionsResult can still
     * dial the same number once CALL_PHONE has been granted.
     */
    public String phone_no = "";
    /**
     * Written by updateTimer and read by savBooking, so updateTimer has to run first; dispatchTrip
     * keeps that order.
     */
    public String PickupTime = "";
    /**
     * Request code passed to requestPermissions and matched in the switch of
     * onRequestPermissionsResult; the two must stay equal.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL = 124;
    private TextView tv_no_data,lang_btn;
    /**
     * Offset sent as start on the next booking request. It grows by 5 for each page, for example
     * 0, then 5, then 10.
     */
    private int start = 0;
    /**
     * Refreshed from every booking response. The add-order button opens AddOrderAct only while
     * this is true.
     */
    private boolean delivery_fee_exist = true;
    /**
     * Total row count expected after the next page arrives. It starts at 5 and grows by 5 with
     * each page that is asked for.
     */
    private int limit = 5;
    /**
     * The limit in force before the last page request; it is reset to 0 on refresh.
     */
    private int prevLimt = 0;
    private Dialog mDialog;
    /**
     * Starts at "1", so the add-order button shows the hold message until a booking response gives
     * a status. "3" means blocked and is also used when a response has no shop_status.
     */
    private String shop_status = "1";
    /**
     * Suffix for the LANGTemp and LANGCode session keys read in RefreshAct: 1 after switching to
     * Arabic, 0 after switching to English.
     */
    private int types = 1;
    @Override
    public int setLayout() {
        // setLocale runs before the layout id is handed back to the base class, ahead of any view
        // inflation.
        setLocale();
        return R.layout.shop_owner_main;
    }

    @Override
    public void Initialize() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menu_icon = (ImageButton) findViewById(R.id.menu_icon);
        menu_profile_name = (TextView) findViewById(R.id.menu_profile_name);
        menu_pno = (TextView) findViewById(R.id.menu_pno);
        menu_profile_img = (ImageView) findViewById(R.id.menu_profile_img);

        rv_booking_status = (RecyclerView) findViewById(R.id.rv_booking_status);
        rv_booking_list = (RecyclerView) findViewById(R.id.rv_booking_list);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        bookingStatusLayoutManager = new LinearLayoutManager(ShopOwenMain.this, LinearLayoutManager.HORIZONTAL, false);
        rv_booking_status.setLayoutManager(bookingStatusLayoutManager);

        bookingListLayoutManager = new LinearLayoutManager(ShopOwenMain.this, LinearLayoutManager.VERTICAL, false);
        rv_booking_list.setLayoutManager(bookingListLayoutManager);

        add_order_btn = (FloatingActionButton) findViewById(R.id.add_order_btn);
        login_lay = (LinearLayout) findViewById(R.id.login_lay);
        lang_btn=(TextView)findViewById(R.id.lang_btn);
        // The button always offers the other language: it reads English while the session Lang is
        // "ar" and Arabic otherwise.
        if(SessionSave.getSession("Lang",ShopOwenMain.this).equals("ar")) {
            lang_btn.setText(getResources().getString(R.string.english));
        }
        else{
            lang_btn.setText(getResources().getString(R.string.arabic));
        }
        // Each time the drawer opens, its header is filled again from the session, and only when
        // the Id is not empty. The shop owner's name, phone and image are used when
        // shop_owner_name is set; otherwise the passenger profile fields are used.
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.openDrawer(Gravity.START);
                if(!SessionSave.getSession("Id", ShopOwenMain.this).equalsIgnoreCase("")) {
                    if (SessionSave.getSession("shop_owner_name", ShopOwenMain.this).equalsIgnoreCase("")) {
                        String Fname = SessionSave.getSession("ProfileName", ShopOwenMain.this);
                        // Upper-cases only the first character, for example "sara" becomes "Sara".
                        // substring(0, 1) needs a name at least one character long.
                        Fname = Fname.substring(0, 1).toUpperCase() + Fname.substring(1);
                        menu_profile_name.setText(Fname);
                        menu_pno.setText(SessionSave.getSession("CountyCode", ShopOwenMain.this) + " " + SessionSave.getSession("Phone", ShopOwenMain.this));
                        Picasso.with(ShopOwenMain.this)
                                .load(SessionSave.getSession("ProfileImage", ShopOwenMain.this))
                                .into(menu_profile_img);
                    } else {
                        String Fname = SessionSave.getSession("shop_owner_name", ShopOwenMain.this);
                        Fname = Fname.substring(0, 1).toUpperCase() + Fname.substring(1); //Capitalise the first letter
                        menu_profile_name.setText(Fname);
                        menu_pno.setText(SessionSave.getSession("shop_countrycode", ShopOwenMain.this) + " " + SessionSave.getSession("shop_phone", ShopOwenMain.this));
                        Picasso.with(ShopOwenMain.this)
                                .load(SessionSave.getSession("shop_image", ShopOwenMain.this))
                                .into(menu_profile_img);
                    }
                }
            }
        });

        // Puts this activity into the static TaxiUtil.sContext before the calls below, so code
        // reading that field sees this screen.
        TaxiUtil.sContext = this;
        // Shows any alert_message passed in the launch extras, then builds the five status tabs
        // before the list is loaded.
        showMsg();
        loadBookingStatus();


        login_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ShopOwenMain.this, "clicked", Toast.LENGTH_SHORT).show();
            }
        });

        // Only the state-change callback does anything: it applies FontHelper to the whole drawer
        // layout whenever the drawer starts or stops moving.
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                FontHelper.applyFont(ShopOwenMain.this, drawer_layout);
            }
        });

        // Fills the drawer header once at setup with the same rules as the menu-icon handler.
        if(!SessionSave.getSession("Id", ShopOwenMain.this).equalsIgnoreCase("")) {
            if (SessionSave.getSession("shop_owner_name", ShopOwenMain.this).equalsIgnoreCase("")) {
                String Fname = SessionSave.getSession("ProfileName", ShopOwenMain.this);
                Fname = Fname.substring(0, 1).toUpperCase() + Fname.substring(1);
                menu_profile_name.setText(Fname);
                menu_pno.setText(SessionSave.getSession("CountyCode", ShopOwenMain.this) + " " + SessionSave.getSession("Phone", ShopOwenMain.this));
                Picasso.with(ShopOwenMain.this)
                        .load(SessionSave.getSession("ProfileImage", ShopOwenMain.this))
                        .into(menu_profile_img);
            } else {
                String Fname = SessionSave.getSession("shop_owner_name", ShopOwenMain.this);
                Fname = Fname.substring(0, 1).toUpperCase() + Fname.substring(1); //Capitalise the first letter
                menu_profile_name.setText(Fname);
                menu_pno.setText(SessionSave.getSession("shop_countrycode", ShopOwenMain.this) + " " + SessionSave.getSession("shop_phone", ShopOwenMain.this));
                Picasso.with(ShopOwenMain.this)
                        .load(SessionSave.getSession("shop_image", ShopOwenMain.this))
                        .into(menu_profile_img);
            }
        }

        add_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: "1" shows the hold message, "3" shows the
                // blocked message, and any other status still needs a delivery fee. For example,
                // status "2" with delivery_fee_exist false shows update_delivery_charge.
                if (shop_status.equalsIgnoreCase("1")) {
                    Toast.makeText(ShopOwenMain.this, NC.getResources().getString(R.string.shop_hold_msg), Toast.LENGTH_SHORT).show();
                } else if (shop_status.equalsIgnoreCase("3")) {
                    Toast.makeText(ShopOwenMain.this, NC.getResources().getString(R.string.shop_blocked), Toast.LENGTH_SHORT).show();
                } else if (delivery_fee_exist) {
                    Intent intent = new Intent(ShopOwenMain.this, AddOrderAct.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(ShopOwenMain.this, NC.getResources().getString(R.string.update_delivery_charge), Toast.LENGTH_SHORT).show();
                }
            }
        });

        rv_booking_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up (dy below 0) brings the button back; scrolling down (dy above 0)
                // hides it.
                if (dy < 0 && !add_order_btn.isShown()) {
                    add_order_btn.show();
                } else if (dy > 0 && add_order_btn.isShown()) {
                    add_order_btn.hide();
                }

                // Paging only happens while the user scrolls down.
                if (dy > 0) { //check for scroll down
                    int visibleItemCount = bookingListLayoutManager.getChildCount();
                    int totalItemCount = bookingListLayoutManager.getItemCount();
                    int firstVisibleItemPosition = bookingListLayoutManager.findFirstVisibleItemPosition();

                    // Fires when the last row is visible and the list holds at least one full page
                    // of 5.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && totalItemCount >= 5) {
                        if (limit >= prevLimt) {
                            // A full last page makes the total equal limit. Example: 5 rows with
                            // limit 5 gives start 5, prevLimt 5, limit 10 and a new request. If
                            // that page returns 3 rows the total is 8, which never equals 10, so
                            // paging stops until a refresh.
                            if (totalItemCount == limit) {
                                if (start == 0) {
                                    start = 5;
                                } else {
                                    start = (start + 5);
                                }

                                prevLimt = limit;
                                limit = (limit + 5);

                                // Called without a refresh, so the new page is appended to
                                // bookingLists.
                                getBookingDetails();
                            }
                        }
                    }
                }
            }
        });

        // First load: refresh clears the list and resets start, limit and prevLimt before the
        // request goes out.
        setSelectedStatus(travel_status, true);

        // One-time alert driven by a static flag. Clearing the flag stops later runs of Initialize
        // from showing it again.
        if (TaxiUtil.isShowAlert) {
            alert_view(ShopOwenMain.this, NC.getString(R.string.information), NC.getString(R.string.information_msg), NC.getString(R.string.ok), "");
            TaxiUtil.isShowAlert = false;
        }
//translation
        lang_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to Arabic stores LANGCode "ar" and sets types to 1. The lookup has two
                // steps: LANG1 holds the name of another session key, and that key's value is the
                // address given to callString.
                if (SessionSave.getSession("Lang", ShopOwenMain.this).equals("en")) {
                    SessionSave.saveSession("LANGCode", "ar", ShopOwenMain.this);
                    types = 1;
                    //set type for ar
                    String wholekeySEl = SessionSave.getSession("LANG1", ShopOwenMain.this);
                    final String wholekey = SessionSave.getSession(wholekeySEl, ShopOwenMain.this);
                    // callString starts its request in its constructor; the result comes back
                    // through its getResult.
                    new callString(wholekey);

                } else {
                    // Any Lang other than "en" takes this branch and switches to English, using
                    // LANG0 and types 0.
                    SessionSave.saveSession("LANGCode", "en", ShopOwenMain.this);
                    types = 0;
                    //set type for en
                    String wholekeySEl = SessionSave.getSession("LANG0", ShopOwenMain.this);
                    final String wholekey = SessionSave.getSession(wholekeySEl, ShopOwenMain.this);
                    new callString(wholekey);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // showMsg reads the extras of getIntent().
        showMsg();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Resets passenger_type to "0", then starts MainHomeFragmentActivity. CLEAR_TASK with
        // NEW_TASK empties the current task first, and finish closes this screen.
        SessionSave.saveSession("passenger_type", "0", ShopOwenMain.this);
        Intent intent = new Intent(ShopOwenMain.this, MainHomeFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Handles a tapped drawer item by its view id. The drawer is closed and locked shut before the
     * switch, so every item, including unknown ids, leaves it locked.
     */
    public void ClickMethod(View v) {
        drawer_layout.closeDrawer(Gravity.START);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        switch (v.getId()) {
            case R.id.swich_button:
                // Switching mode goes through the same path as the back key.
                onBackPressed();
                break;
            case R.id.menu_me:
                Intent intent = new Intent(this, Shopowner_ProfileFrag.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // The profile screen replaces this activity, while become_a_driver below leaves it
                // on the back stack.
                finish();
                break;
            case R.id.become_a_driver:
                drawer_layout.closeDrawers();
                intent = new Intent(ShopOwenMain.this, BecomeADriverAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;

            default:
                break;
        }
    }

    public void loadBookingStatus() {
        // Builds a new list on each call. Index i maps to status code String(i), so the tab order
        // is created, pending pickup, picked, delivered, cancelled for codes "0" to "4".
        shopBookingStatuses = new ArrayList<>();
        ShopBookingStatus status;

        for (int i = 0; i < 5; i++) {
            status = new ShopBookingStatus();
            if (i == 0) {
                status.name = NC.getResources().getString(R.string.created);
                status.travel_status = "0";
                shopBookingStatuses.add(status);
            } else if (i == 1) {
                status.name = NC.getResources().getString(R.string.pending_pickup);
                status.travel_status = "1";
                shopBookingStatuses.add(status);
            } else if (i == 2) {
                status.name = NC.getResources().getString(R.string.picked);
                status.travel_status = "2";
                shopBookingStatuses.add(status);
            } else if (i == 3) {
                status.name = NC.getResources().getString(R.string.delievered);
                status.travel_status = "3";
                shopBookingStatuses.add(status);
            } else {
                status.name = NC.getResources().getString(R.string.cancelled);
                status.travel_status = "4";
                shopBookingStatuses.add(status);
            }
        }

        // A new adapter is created on each call instead of refreshing an old one.
        shopBookingStatusAdapter = new ShopBookingStatusAdapter(ShopOwenMain.this, shopBookingStatuses);
        rv_booking_status.setAdapter(shopBookingStatusAdapter);
    }

    public void showMsg() {
        Bundle bundle = getIntent().getExtras();
        // A dialog appears only when the alert_message extra exists and is not empty; otherwise
        // nothing happens.
        if (bundle != null) {
            if (bundle.getString("alert_message") != null) {
                String message = bundle.getString("alert_message");
                if (message != null && message.length() != 0)
                    alert_view(ShopOwenMain.this, NC.getResources().getString(R.string.message), "" + message, NC.getResources().getString(R.string.ok), "");
            }
        }
    }

    public void setSelectedStatus(String status, boolean refresh) {
        // The null check covers calls made before Initialize has bound the button.
        if (add_order_btn != null) {
            if (!add_order_btn.isShown())
                add_order_btn.show();
        }

        // Created once and then kept; later calls only clear it or append to it.
        if (bookingLists == null) {
            bookingLists = new ArrayList<>();
        }

        // Without refresh the current rows and paging stay, and the next response is appended at
        // the current start.
        if (refresh) {
            bookingLists.clear();
            start = 0;
            limit = 5;
            prevLimt = 0;
        }

        travel_status = status;
        // Offline, an alert is shown and nothing is requested. Online but with an empty session
        // Id, no request is made and the list is left as is.
        if (TaxiUtil.isOnline(ShopOwenMain.this)) {
            if (!SessionSave.getSession("Id", ShopOwenMain.this).equalsIgnoreCase("")) {
                getBookingDetails();
            }
        } else {
            alert_view(ShopOwenMain.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.check_internet_connection), NC.getResources().getString(R.string.ok), "");
        }
    }

    /**
     * Sends one page request with a fixed size of "5", the current start, service_type "2",
     * device_type "1", the selected travel_status and the session shop_id and language. The
     * response updates the shared flags and appends rows.
     */
    public void getBookingDetails() {
        showLoading(ShopOwenMain.this);

        CoreClient apiService = new ServiceGenerator(ShopOwenMain.this).createService(CoreClient.class);
        ApiRequestData.getBookingDataRequest bookingDataRequest = new ApiRequestData.getBookingDataRequest();
        bookingDataRequest.setId(SessionSave.getSession("Id", ShopOwenMain.this));
        bookingDataRequest.setDevice_type("1");
        bookingDataRequest.setLimit("5");
        bookingDataRequest.setStart(String.valueOf(start));
        bookingDataRequest.setService_type("2");
        bookingDataRequest.setTravel_status(travel_status);
        bookingDataRequest.setShop_id(SessionSave.getSession("shop_id", ShopOwenMain.this));
        Call<ShopBookingResponse> getBookingDataCall = apiService.getBookingDetails("", "", bookingDataRequest
                , SessionSave.getSession("Lang", ShopOwenMain.this));
        getBookingDataCall.enqueue(new Callback<ShopBookingResponse>() {
            @Override
            public void onResponse(Call<ShopBookingResponse> call, Response<ShopBookingResponse> response) {
                // The loading view is dismissed first, so every result branch below leaves it
                // closed.
                cancelLoading();
                if (response.isSuccessful()) {
                    ShopBookingResponse shopBookingResponse = response.body();
                    if (shopBookingResponse != null) {
                        // Only the text "0" turns the delivery-fee gate off; any other value turns
                        // it on.
                        if (shopBookingResponse.delivery_fee_exist.equalsIgnoreCase("0")) {
                            delivery_fee_exist = false;
                        } else {
                            delivery_fee_exist = true;
                        }

                        if (shopBookingResponse.shop_status != null) {
                            shop_status = shopBookingResponse.shop_status;
                        } else {
                            shop_status = "3";
                        }

                        // Status 1 appends pending_bookings to the rows already held. If the
                        // combined list is still empty, the no-data text replaces the list.
                        if (shopBookingResponse.status == 1) {
                            bookingLists.addAll(shopBookingResponse.detail.pending_bookings);
                            if (bookingLists.size() != 0) {
                                rv_booking_list.setVisibility(View.VISIBLE);
                                tv_no_data.setVisibility(View.GONE);
                                // Dropping the recycled views makes every row be bound again after
                                // the list has changed.
                                rv_booking_list.getRecycledViewPool().clear();
                                // The adapter is built on the first non-empty result; later
                                // results only notify it.
                                if (shopBookingListAdapter == null) {
                                    shopBookingListAdapter = new ShopBookingListAdapter(ShopOwenMain.this, bookingLists);
                                    rv_booking_list.setAdapter(shopBookingListAdapter);
                                } else {
                                    shopBookingListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tv_no_data.setVisibility(View.VISIBLE);
                                rv_booking_list.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other status shows the message sent by the server.
                            Toast.makeText(ShopOwenMain.this, shopBookingResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty body and an HTTP error both get the same connection toast that
                        // onFailure shows.
                        Toast.makeText(ShopOwenMain.this, NC.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ShopOwenMain.this, NC.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ShopBookingResponse> call, Throwable t) {
                t.printStackTrace();
                cancelLoading();
                Toast.makeText(ShopOwenMain.this, NC.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside it. Its Call button rejects an
     * empty number, then dials when CALL_PHONE is already granted; otherwise it asks for the
     * permission with code 124 and the call is made in onRequestPermissionsResult.
     */
    public void call_btn(final String ph_no, String message) {
        try {
            phone_no = ph_no;
            // netcon_lay is shared by all three confirmation dialogs, which fill the same title,
            // message and two button ids.
            View view = View.inflate(this, R.layout.netcon_lay, null);
            final Dialog mDialog = new Dialog(this, R.style.dialogwinddow);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();
            FontHelper.applyFont(ShopOwenMain.this, mDialog.findViewById(R.id.alert_id));

            TextView title_text, msgtext, ok_btn, cancel_btn;
            title_text = (TextView) mDialog.findViewById(R.id.title_text);
            msgtext = (TextView) mDialog.findViewById(R.id.message_text);
            ok_btn = (Button) mDialog.findViewById(R.id.button_success);
            cancel_btn = (Button) mDialog.findViewById(R.id.button_failure);

            title_text.setText(NC.getResources().getString(R.string.message));
            msgtext.setText("" + message);
            ok_btn.setText(NC.getResources().getString(R.string.call));
            cancel_btn.setText(NC.getResources().getString(R.string.cancel));

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        if (phone_no.length() == 0) {
                            Toast.makeText(ShopOwenMain.this, NC.getResources().getString(R.string.invalid_mbl), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phone_no));
                            if (ActivityCompat.checkSelfPermission(ShopOwenMain.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ShopOwenMain.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
                            } else {
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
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
     * Asks for confirmation before cancelling order id. OK sends travel_status "4", service_type
     * "2" and pay_mod_id "3" through Cancel_afterTrip; Cancel only closes the dialog.
     */
    public void cancelTrip(final String id) {
        try {
            View view = View.inflate(this, R.layout.netcon_lay, null);
            final Dialog mDialog = new Dialog(this, R.style.dialogwinddow);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();
            FontHelper.applyFont(ShopOwenMain.this, mDialog.findViewById(R.id.alert_id));

            TextView title_text, msgtext, ok_btn, cancel_btn;
            title_text = (TextView) mDialog.findViewById(R.id.title_text);
            msgtext = (TextView) mDialog.findViewById(R.id.message_text);
            ok_btn = (Button) mDialog.findViewById(R.id.button_success);
            cancel_btn = (Button) mDialog.findViewById(R.id.button_failure);

            title_text.setText(NC.getResources().getString(R.string.message));
            msgtext.setText(NC.getResources().getString(R.string.cancel_order_alert_msg));
            ok_btn.setText(NC.getResources().getString(R.string.ok));
            cancel_btn.setText(NC.getResources().getString(R.string.cancel));

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject();
                            json.put("passenger_log_id", id);
                            json.put("travel_status", "4");
                            json.put("remarks", "");
                            json.put("service_type", "2");
                            json.put("pay_mod_id", "3");
                            json.put("creditcard_cvv", "");
                            // The constructor sends the request to the cancel_trip endpoint.
                            new Cancel_afterTrip("type=cancel_trip", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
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
     * Asks for confirmation before dispatching the row at pos. OK records the current time as
     * PickupTime, then builds the savebooking request from that row.
     */
    public void dispatchTrip(final int pos) {
        try {
            View view = View.inflate(this, R.layout.netcon_lay, null);
            final Dialog mDialog = new Dialog(this, R.style.dialogwinddow);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();
            FontHelper.applyFont(ShopOwenMain.this, mDialog.findViewById(R.id.alert_id));

            TextView title_text, msgtext, ok_btn, cancel_btn;
            title_text = (TextView) mDialog.findViewById(R.id.title_text);
            msgtext = (TextView) mDialog.findViewById(R.id.message_text);
            ok_btn = (Button) mDialog.findViewById(R.id.button_success);
            cancel_btn = (Button) mDialog.findViewById(R.id.button_failure);

            title_text.setText(NC.getResources().getString(R.string.message));
            msgtext.setText(NC.getResources().getString(R.string.dispatch_trip));
            ok_btn.setText(NC.getResources().getString(R.string.ok));
            cancel_btn.setText(NC.getResources().getString(R.string.cancel));

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        try {
                            final Calendar c = Calendar.getInstance();
                            int hours = c.get(Calendar.HOUR_OF_DAY);
                            int mins = c.get(Calendar.MINUTE);
                            int seconds = c.get(Calendar.SECOND);
                            int mYear = c.get(Calendar.YEAR);
                            // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
                            int mMonth = c.get(Calendar.MONTH) + 1;
                            int mDay = c.get(Calendar.DAY_OF_MONTH);

                            // Must run before savBooking, which puts PickupTime into the request.
                            updateTimer(hours, mins, mDay, mMonth, mYear, seconds);
                            savBooking(pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone_no));
                    if (ActivityCompat.checkSelfPermission(ShopOwenMain.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ShopOwenMain.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
                    } else {
                        startActivity(intent);
                    }
                }
                return;
            }
        }
    }

    /**
     * Copies the row at pos into a savebooking request. The shop's coordinates and address become
     * the pickup, drop_location becomes the drop, and the buyer takes friend slot 1 at 100 percent
     * while slots 2 to 4 are zero. dispatch_now is "1" and trip_id is the row's passengers_log_id.
     * An invalid pos throws, which is caught below, and nothing is sent.
     */
    public void savBooking(int pos) {
        try {
            JSONObject booking = new JSONObject();
            booking.put("passenger_id", SessionSave.getSession("Id", ShopOwenMain.this));
            booking.put("shop_id", bookingLists.get(pos).shop_id);
            booking.put("service_type", "2");
            booking.put("buyer_user_id", bookingLists.get(pos).buyer_user_id);
            booking.put("delivery_fee", bookingLists.get(pos).delivery_fee);
            booking.put("pay_by", bookingLists.get(pos).pay_by);
            booking.put("order_total_amount", bookingLists.get(pos).order_total_amount);
            booking.put("delivery_address_id", bookingLists.get(pos).delivery_address_id);
            booking.put("order_desc", bookingLists.get(pos).order_desc);
            booking.put("when_to_pay", bookingLists.get(pos).when_to_pay);
            booking.put("delivery_address", bookingLists.get(pos).delivery_address);
            booking.put("delivery_address_latitude", bookingLists.get(pos).delivery_address_latitude);
            booking.put("delivery_address_longitude", bookingLists.get(pos).delivery_address_longitude);
            booking.put("latitude", bookingLists.get(pos).shop_latitude);
            booking.put("longitude", bookingLists.get(pos).shop_longitude);
            booking.put("pickupplace", bookingLists.get(pos).shop_address);
            booking.put("dropplace", bookingLists.get(pos).drop_location);
            booking.put("drop_latitude", bookingLists.get(pos).drop_latitude);
            booking.put("drop_longitude", bookingLists.get(pos).drop_longitude);
            booking.put("pickup_time", PickupTime);
            booking.put("now_after", "0");
            booking.put("motor_model", "");
            booking.put("approx_distance", "0");
            booking.put("approx_duration", "0");
            booking.put("cityname", "");
            booking.put("distance_away", "0");
            booking.put("sub_logid", "");
            booking.put("request_type", "1");
            booking.put("promo_code", "");
            booking.put("notes", "");
            booking.put("passenger_app_version", APP_VERSION);

            booking.put("friend_id2", "0");
            booking.put("friend_percentage2", "0");
            booking.put("friend_id3", "0");
            booking.put("friend_percentage3", "0");
            booking.put("friend_id4", "0");
            booking.put("friend_percentage4", "0");
            booking.put("friend_id1", bookingLists.get(pos).buyer_user_id);
            booking.put("friend_percentage1", "100");

            booking.put("passenger_payment_option", "1");
            booking.put("approx_trip_fare", bookingLists.get(pos).approx_fare);
            booking.put("dispatch_now", "1");
            booking.put("trip_id", bookingLists.get(pos).passengers_log_id);

            // The SearchTaxi constructor sends the request; the outcome is handled in its
            // getResult.
            new SearchTaxi("type=savebooking", booking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a 24-hour time into an unpadded 12-hour string with zero-padded minutes and seconds.
     * For example, 15:07:09 becomes "3:07:09 PM", 0:30:00 becomes "12:30:00 AM", 12:05:00 becomes
     * "12:05:00 PM" and 9:00:05 becomes "9:00:05 AM".
     */
    public void updateTimer(int hours, int mins, int mDay, int mMonth, int mYear, int seconds) { //24Hours format time

        String hourString = "";
        String ampm = "AM";
        if (hours > 12) {
            hourString = String.valueOf(hours - 12); //AM PM format
            ampm = "PM";
        } else if (hours == 0) {
            hours += 12;
            hourString = String.valueOf(hours);
        } else if (hours == 12) {
            hourString = String.valueOf(hours);
            ampm = "PM";
        } else {
            hourString = String.valueOf(hours);
        }

        String minutes = String.valueOf(mins);
        if (mins < 10)
            minutes = "0" + mins;
        String secondsString = String.valueOf(seconds);
        if (seconds < 10)
            secondsString = "0" + seconds;

        String enddate = hourString + ":" + minutes + ":" + secondsString + " " + ampm;
        PickupTime = enddate;
    }

    /**
     * Sends the cancel JSON to API_BASE_URL + "/?lang=" + the session Lang + "&" + the url part.
     * Statuses 1, 2 and -1 show a toast and reload the current tab from the first page; status 3
     * and any other status only show the message.
     */
    private class Cancel_afterTrip implements APIResult {

        String alert_message = "";

        public Cancel_afterTrip(String url, JSONObject json) {
            APIService_Retrofit_JSON mService = new APIService_Retrofit_JSON(ShopOwenMain.this, this, json, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShopOwenMain.this) + "&" + url);
            mService.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        // Joins the server message, the session currency directly before
                        // cancellation_amount, and cancellation_from, one per line, into one long
                        // toast.
                        alert_message = json.getString("message") + "\n" + NC.getResources().getString(R.string.canceled_amount) + " " + SessionSave.getSession("Currency", ShopOwenMain.this) + json.getString("cancellation_amount") + "\n" + getResources().getString(R.string.canceled_from) + " " + json.getString("cancellation_from");
                        Toast.makeText(ShopOwenMain.this, alert_message, Toast.LENGTH_LONG).show();
                        setSelectedStatus(travel_status, true);
                    } else if (json.getInt("status") == 2) {
                        alert_message = json.getString("message");
                        Toast.makeText(ShopOwenMain.this, alert_message, Toast.LENGTH_LONG).show();
                        setSelectedStatus(travel_status, true);
                    } else if (json.getInt("status") == -1) {
                        alert_message = json.getString("message");
                        Toast.makeText(ShopOwenMain.this, alert_message, Toast.LENGTH_LONG).show();
                        setSelectedStatus(travel_status, true);
                    }else if(json.getInt("status")==3){
                        CToast.ShowToast(ShopOwenMain.this, json.getString("message"));
                    } else
                        CToast.ShowToast(ShopOwenMain.this, json.getString("message"));
                } else {
                    // Connection failures are shown through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShopOwenMain.this, getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the savebooking JSON, then keeps the url part and the JSON text so both can be passed
     * to ContinousRequestShop on success.
     */
    public class SearchTaxi implements APIResult {
        String msg = "";
        String url = "";
        String data = "";

        public SearchTaxi(String url, JSONObject json) {
            APIService_Retrofit_JSON mService = new APIService_Retrofit_JSON(ShopOwenMain.this, this, json, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShopOwenMain.this) + "&" + url);
            mService.execute();
            this.url = url;
            data = json.toString();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    // On success the new trip id and total_request_time from detail are saved in
                    // the session before ContinousRequestShop opens with the same url and json,
                    // which it receives as extras.
                    if (json.getInt("status") == 1) {
                        SessionSave.saveSession("shop_trip_id", json.getJSONObject("detail").getString("passenger_tripid"), ShopOwenMain.this);
                        SessionSave.saveSession("request_time", json.getJSONObject("detail").getString("total_request_time"), ShopOwenMain.this);
                        Intent i = new Intent(ShopOwenMain.this, ContinousRequestShop.class);
                        i.putExtra("url", url);
                        i.putExtra("json", data);
                        startActivity(i);
                    } else if (json.getInt("status") == -6 || json.getInt("status") == 2 || json.getInt("status") == 5 || json.getInt("status") == 6 || json.getInt("status") == 3) {
                        alert_view(ShopOwenMain.this, NC.getResources().getString(R.string.message), json.getString("message"), NC.getResources().getString(R.string.ok), "");
                    } else if (json.getInt("status") == 4) {
                        alert_view(ShopOwenMain.this, NC.getResources().getString(R.string.message), json.getString("message"), NC.getResources().getString(R.string.ok), "");
                    } else if (json.getInt("status") == -10) {
                        try {

                            JSONObject logout = new JSONObject();
                            logout.put("id", SessionSave.getSession("Id", ShopOwenMain.this));
                            if (SessionSave.getSession("Logout", ShopOwenMain.this).equals("")) {
                                new TaxiUtil.Logout("type=passenger_logout", ShopOwenMain.this, logout);
                                LoginManager.getInstance().logOut();
                            } else {
                                alert_view(ShopOwenMain.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.bookedtaxi), NC.getResources().getString(R.string.ok), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ShowToast.center(ShopOwenMain.this, json.getString("message"));
                    } else {
                        alert_view(ShopOwenMain.this, NC.getResources().getString(R.string.message), json.getString("message"), NC.getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed, or that lacks status or message, ends here
                    // with a generic server error alert.
                    alert_view(ShopOwenMain.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.server_con_error), NC.getResources().getString(R.string.ok), "");
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.ShowToast(ShopOwenMain.this, getString(R.string.server_con_error));
                    }
                });
            }
        }
    }

    /**
     * Downloads a string table from the given address. Only on success are the old name and id
     * maps cleared, the raw reply saved under "wholekey", the table parsed again and the activity
     * restarted; a failure leaves everything as it was.
     */
    private class callString implements APIResult {
        public callString(String url) {
            // Logs the session's currentStringUrl, not the url argument.
            System.out.println("string isss..." + SessionSave.getSession("currentStringUrl", ShopOwenMain.this));
            APIService_Retrofit_JSON mAuthTask = new APIService_Retrofit_JSON(ShopOwenMain.this, this, null, true, url, true);
            mAuthTask.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                // Clearing all five collections before parsing means no entry from the previous
                // language survives alongside the new one.
                NC.nfields_byID.clear();
                NC.nfields_byName.clear();
                SplashActivity.fields.clear();
                SplashActivity.fields_value.clear();
                SplashActivity.fields_id.clear();
                SessionSave.saveSession("wholekey", result, ShopOwenMain.this);
                getAndStoreStringValues(result);
                RefreshAct();

            }
        }
    }

    /**
     * Parses the XML reply with DOM and stores each element's name attribute as a key and its text
     * as the value in NC.nfields_byName; a later element with the same name overwrites an earlier
     * one. Any parse error is printed and getValueDetail is skipped.
     */
    private synchronized void getAndStoreStringValues(String xml) {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Refuse DOCTYPE declarations so no external entities get resolved
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // If the parser does not support this feature, the error is only printed and
                // parsing carries on.
                e.printStackTrace();
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // The string is encoded to UTF-8 bytes so the parser reads a byte stream.
            is.setByteStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // "*" matches every element in the document, including the root.
            NodeList nList = doc.getElementsByTagName("*");

            for (int i = 0; i < nList.getLength(); i++)

            {
                Node nNode = nList.item(i);

                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element eElement = (Element) nNode;
                    String key = eElement.getAttribute("name");
                    String value = eElement.getTextContent();
                    NC.nfields_byName.put(key, value);
                }
            }
            getValueDetail();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every field of R.string. For each name found in nfields_byName, it records the name,
     * the text NC.getResources() currently gives for that id, and the id itself in the
     * SplashActivity collections. It then fills nfields_byID with resource id mapped to downloaded
     * text.
     */
    synchronized void getValueDetail() {

        Field[] Fields = R.string.class.getDeclaredFields();

        for (int i = 0; i < Fields.length; i++) {
            // The id is looked up by name through getIdentifier instead of being read from the
            // reflected field.
            int id = getResources().getIdentifier(Fields[i].getName(), "string", getPackageName());

            if (NC.nfields_byName.containsKey(Fields[i].getName())) {// now here putting the fields name and id to saperate array list

                SplashActivity.fields.add(Fields[i].getName());
                SplashActivity.fields_value.add(NC.getResources().getString(id));
                SplashActivity.fields_id.put(Fields[i].getName(), id);
            }
        }

        for (Map.Entry<String, String> entry : NC.nfields_byName.entrySet()) {
            // A downloaded name with no matching R.string field has no entry in fields_id, so its
            // key here is whatever get returns for a missing name.
            NC.nfields_byID.put(SplashActivity.fields_id.get(entry.getKey()), entry.getValue());// for putting the key and string in new hash map
        }
    }
    /**
     * Applies the chosen language and restarts this screen. With types 1, for example, it reads
     * LANGTemp1 and LANGCode1, copies LANGCode1 into Lang, and picks en_US when LANGTemp1 is "LTR"
     * and ar_EG otherwise.
     */
    private void RefreshAct(){
        String Ltr=SessionSave.getSession("LANGTemp" + types,ShopOwenMain.this);
        SessionSave.saveSession("Lang", SessionSave.getSession("LANGCode"+types,this), ShopOwenMain.this);
        System.out.println("___________________"+SessionSave.getSession("Lang", ShopOwenMain.this));

        if(Ltr.equals("LTR")) {
            SessionSave.saveSession("Lang_Country", "en_US",ShopOwenMain.this);
        }else{
            SessionSave.saveSession("Lang_Country", "ar_EG",ShopOwenMain.this);
        }
        System.out.println("LLLLTTTTT"+Ltr+"____"+types);
        Configuration config = new Configuration();
        // Lang_Country is always one of the two values set just above, so splitting on "_" gives a
        // language and a country, for example "ar" and "EG".
        String[]  str=SessionSave.getSession("Lang_Country", ShopOwenMain.this).split("_");
        config.locale = new Locale(str[0], str[1]);
        Locale.setDefault(new Locale(str[0], str[1]));
        // Sets both the default locale and the base context's resource configuration, so the
        // restarted activity uses the new locale.
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // This instance finishes and a fresh one starts with CLEAR_TOP and NEW_TASK, which runs
        // Initialize again under the new locale.
        ShopOwenMain.this.finish();


        Intent intent = new Intent(ShopOwenMain.this, ShopOwenMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        startActivity(intent);



    }
}
