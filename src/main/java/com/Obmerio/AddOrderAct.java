/*
 * Builds an order form where a shop enters a buyer's phone number, looks the buyer up, chooses a
 * delivery address, fills in the order details and picks who pays the delivery fee, then sends the
 * order as a booking. Initialize wires the views and ends by requesting the shop details, which
 * supply the delivery charge, the shop location and the book-later intervals. Placing an order
 * runs local checks and then a geofence request with the delivery coordinates. Only a status of 1
 * from that request opens the confirmation dialog, whose confirm button leads through bookNow and
 * savBooking to the booking request. The inner APIResult classes write their responses into the
 * activity's shared fields, and later steps read those fields, so the order in which the requests
 * complete matters.
 */
package com.Obmerio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.Obmerio.data.CountryCodeLabel;
import com.Obmerio.data.apiData.BookLaterInterval;
import com.Obmerio.data.apiData.CustomerShippingData;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.MaterialEditText;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.ShowToast;
import com.Obmerio.util.TaxiUtil;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state is kept in fields rather than read from the views at each use. Some handlers, such as
 * the delivery-address click, check mobile_number and name as last stored, not the text currently
 * on screen, so any new path that reads them must refresh them first.
 */
public class AddOrderAct extends MainActivity {
    private Spinner mobilecodespn;
    /**
     * The field is reused: it first holds the raw resource entries, and then each split
     * code/country pair while the loop below parses them.
     */
    private String[] countryCodeArray;
    /**
     * val, code, country and countryLabels are parallel lists filled in one pass, so index i in
     * each refers to the same resource entry. Spinner positions line up with these indexes.
     */
    private List<String> val = new ArrayList<String>();
    private List<String> code = new ArrayList<String>();
    private TextView spinner_value;
    private RadioGroup radioGroup, radioGroup2;
    /**
     * countrycode is filled only by the spinner's selection callback, so it stays empty until a
     * selection fires. when_to_pay is "1" for pay after delivery and "2" for pay in advance,
     * matching the radioGroup handler.
     */
    private String countrycode = "", when_to_pay = "2";
    private List<String> country = new ArrayList<String>();
    /**
     * Index of the spinner entry whose code matches the saved session country code; the search
     * loop in Initialize sets it.
     */
    private int positionFirst;
    private List<String> countryLabels = new ArrayList<String>();
    private ArrayAdapter<String> mobileno_adapter;
    private RadioButton rb_paying_advance, rb_pay_after_delivery;
    private MaterialEditText et_phone,et_description,et_order_total,et_name;
    private TextView tv_title,tv_delivery_address,tv_booking_type,btn_place_order,tv_delivery_fee,tv_delivery_title;
    private ImageButton back_arrow;
    private Dialog mcDialog;
    private String mobilenoary[];
    private int initial_click;
    /**
     * Stays null until a customer lookup succeeds. After a status-1 lookup, its last element is
     * the synthetic add-address entry, not a real address.
     */
    private ArrayList<CustomerShippingData> shipping_address;
    private FrameLayout fl_delivery_address;
    private RadioButton rb_shop,rb_customer,rb_split;
    /**
     * delivery_fee_pay is "1" for shop, "2" for customer and "3" for split, set by radioGroup2.
     * delivery_address_id stays "0" for an address taken from location search instead of the saved
     * list.
     */
    private String delivery_fee_pay = "1",delivery_address_id = "0";
    private ImageView img_tick_icon;
    /**
     * Becomes true only when the user confirms the prompt shown for a lookup status of 2. While
     * true, validation accepts an empty customer_id, so a buyer unknown to the server can still be
     * ordered for.
     */
    private boolean isNewCustomer;
    /**
     * delivery_charge stays empty until ShopDetails fills it. While empty, the place-order button
     * stops at the invalid_delivery_charge toast.
     */
    private String mobile_number = "", name = "", delivery_charge = "";
    private String customer_id = "";
    private String address = "",order_total = "",order_desc = "";
    /**
     * lat and lng are the delivery point; shop_lat and shop_lng are the pickup point. A value of
     * 0.0 means not yet set, and the confirmation map skips the shop marker in that case.
     */
    private Double lat = 0.0, lng = 0.0,shop_lat = 0.0, shop_lng = 0.0;
    /**
     * last_pos is the list index of the add-address entry. booking_type_selected_pos is 0 for book
     * now and 1 for book later. delivery_address_selected_pos is -1 when no address is chosen.
     */
    private int last_pos = 0,booking_type_selected_pos = 0,delivery_address_selected_pos = -1;
    private boolean isbookNow = true;
    /**
     * PickupTime holds a 12-hour time such as "3:05:09 PM" and is sent for book-now orders.
     * PickupTimeandDate prefixes day-month-year and is sent for book-later orders. updateTimer
     * fills both.
     */
    private String PickupTime = "", PickupTimeandDate = "",shop_address = "",shop_name = "";
    /**
     * Filled by ShopDetails; the chosen entry's time and type end up in book_later_interval and
     * book_later_interval_type, which bookNow uses to shift the pickup time.
     */
    private ArrayList<BookLaterInterval> book_later_timing = new ArrayList<>();
    private String book_later_interval = "", book_later_interval_type = "";

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.add_order_lay;
    }

    @Override
    public void Initialize() {
        initial_click = 0;
        back_arrow = (ImageButton) findViewById(R.id.back_arrow);
        tv_title = (TextView) findViewById(R.id.tv_title);
        spinner_value = (TextView) findViewById(R.id.spinner_value);
        et_phone = (MaterialEditText) findViewById(R.id.et_phone);
        et_name = (MaterialEditText) findViewById(R.id.et_name);
        tv_delivery_address = (TextView) findViewById(R.id.tv_delivery_address);
        et_description = (MaterialEditText) findViewById(R.id.et_description);
        tv_delivery_title = (TextView) findViewById(R.id.tv_delivery_title);
        et_order_total = (MaterialEditText) findViewById(R.id.et_order_total);
        tv_delivery_fee = (TextView) findViewById(R.id.tv_delivery_fee);
        btn_place_order = (TextView) findViewById(R.id.btn_place_order);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        rb_paying_advance = (RadioButton) findViewById(R.id.rb_paying_advance);
        rb_pay_after_delivery = (RadioButton) findViewById(R.id.rb_pay_after_delivery);
        rb_shop = (RadioButton) findViewById(R.id.rb_shop);
        rb_customer = (RadioButton) findViewById(R.id.rb_customer);
        rb_split = (RadioButton) findViewById(R.id.rb_split);
        fl_delivery_address = (FrameLayout) findViewById(R.id.fl_delivery_address);
        img_tick_icon = (ImageView) findViewById(R.id.img_tick_icon);
        // When the name field gains focus, the typed number is looked up, so a buyer is fetched as
        // soon as the user moves on from the phone field. The length rule is the same 9-to-15
        // characters used everywhere here: for example, 8 digits shows mobile_no_regx and sends no
        // request.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mobile_number = et_phone.getText().toString();
                    if (mobile_number.length() == 0)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.enter_mobile));
                    else if (mobile_number.length() >= 9 && mobile_number.length() <= 15)
                        getCustomerDetails(mobile_number,countrycode);
                    else
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.mobile_no_regx));
                }
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Copies every input into its field first, because the geofence callback and the
        // confirmation dialog later read these fields, not the views. The checks run in a fixed
        // order and only the first failing one shows a toast.
        btn_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile_number = et_phone.getText().toString();
                name = et_name.getText().toString();
                address = tv_delivery_address.getText().toString();
                order_desc = et_description.getText().toString();
                order_total = et_order_total.getText().toString();
                if (mobile_number.length() == 0)
                    ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.enter_mobile));
                else if (mobile_number.length() >= 9 && mobile_number.length() <= 15){
                    // An empty customer_id passes only after the user has agreed to add a new
                    // customer. Otherwise the lookup must have succeeded first.
                    if (customer_id.length() == 0 && !isNewCustomer)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.invalid_customer));
                    else if (name.length() == 0)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.buyer_name_invalid));
                    else if (address.length() == 0)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.invalid_delivery_address));
                    else if (order_desc.length() == 0)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.invalid_order_desc));
                    else if (order_total.length() == 0)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.invalid_order_total));
                    else if (delivery_charge.length() == 0)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.invalid_delivery_charge));
                    else {
                        // The server checks the delivery point against the shop's area before
                        // anything is confirmed. lat and lng here are the values stored when the
                        // address was chosen, which the address check just above ensures has
                        // happened.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("shop_id", SessionSave.getSession("shop_id",getApplicationContext()));
                            json.put("latitude", lat);
                            json.put("longitude", lng);
                            closeKeyboard(AddOrderAct.this);
                            if (TaxiUtil.isOnline(AddOrderAct.this))
                                new CheckGeoFencing("type=checkShopPolygon", json);
                            else
                                alert_view(AddOrderAct.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.check_internet_connection), NC.getResources().getString(R.string.ok), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else
                    ShowToast(AddOrderAct.this,NC.getResources().getString(R.string.mobile_no_regx));
            }
        });

        // Records the payment timing code and swaps the highlight colours so the checked button
        // looks active and the other looks idle.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pay_after_delivery){
                    when_to_pay = "1";
                    rb_pay_after_delivery.setBackgroundColor(getResources().getColor(R.color.button_accept));
                    rb_pay_after_delivery.setTextColor(getResources().getColor(R.color.white));
                    rb_paying_advance.setTextColor(getResources().getColor(R.color.black));
                    rb_paying_advance.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));

                }else if(checkedId == R.id.rb_paying_advance){
                    when_to_pay = "2";
                    rb_paying_advance.setBackgroundColor(getResources().getColor(R.color.button_accept));
                    rb_paying_advance.setTextColor(getResources().getColor(R.color.white));
                    rb_pay_after_delivery.setTextColor(getResources().getColor(R.color.black));
                    rb_pay_after_delivery.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));
                }
            }
        });

        // Three-way version of the same pattern: the checked option gets the accent colours and
        // both others are greyed, while delivery_fee_pay gets the matching code.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_shop){
                    delivery_fee_pay = "1";
                    rb_shop.setBackgroundColor(getResources().getColor(R.color.button_accept));
                    rb_shop.setTextColor(getResources().getColor(R.color.white));
                    rb_customer.setTextColor(getResources().getColor(R.color.black));
                    rb_customer.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));
                    rb_split.setTextColor(getResources().getColor(R.color.black));
                    rb_split.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));

                }else if(checkedId == R.id.rb_customer){
                    delivery_fee_pay = "2";
                    rb_customer.setBackgroundColor(getResources().getColor(R.color.button_accept));
                    rb_customer.setTextColor(getResources().getColor(R.color.white));
                    rb_shop.setTextColor(getResources().getColor(R.color.black));
                    rb_shop.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));
                    rb_split.setTextColor(getResources().getColor(R.color.black));
                    rb_split.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));

                }else if(checkedId == R.id.rb_split){
                    delivery_fee_pay = "3";
                    rb_split.setBackgroundColor(getResources().getColor(R.color.button_accept));
                    rb_split.setTextColor(getResources().getColor(R.color.white));
                    rb_customer.setTextColor(getResources().getColor(R.color.black));
                    rb_customer.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));
                    rb_shop.setTextColor(getResources().getColor(R.color.black));
                    rb_shop.setBackgroundColor(getResources().getColor(R.color.quantum_grey300));

                }
            }
        });

        // The code label stands in for the spinner's own view; tapping it opens the spinner
        // through performClick, guarded in case the spinner is not yet bound.
        spinner_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobilecodespn != null)
                    mobilecodespn.performClick();
                closeKeyboard(AddOrderAct.this);
            }
        });
        // Uses the stored mobile_number and name, which the lookup triggers and the lookup result
        // fill, so a number typed without any lookup still reads as empty here. For a new customer
        // the name check is skipped.
        tv_delivery_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobile_number.length() == 0)
                    ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.enter_mobile));
                else if (mobile_number.length() >= 9 && mobile_number.length() <= 15) {
                    if (customer_id.length() == 0 && !isNewCustomer)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.invalid_customer));
                    else if (name.length() == 0 && !isNewCustomer)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.buyer_name_invalid));
                    else {
                        // A non-empty list, holding at least the add-address entry after a
                        // status-1 lookup, opens the picker. A null or empty list, meaning no
                        // lookup yet or a lookup that did not return status 1, goes straight to
                        // location search, whose result comes back in onActivityResult.
                        if (shipping_address != null && shipping_address.size() != 0)
                            shippingAddressDialog();
                        else {
                            final Intent intent = new Intent(AddOrderAct.this, CustomerLocationSearchActivity.class);
                            startActivityForResult(intent, TaxiUtil.LocationResult);
                        }
                    }
                }else
                    ShowToast(AddOrderAct.this,NC.getResources().getString(R.string.mobile_no_regx));
                closeKeyboard(AddOrderAct.this);
            }
        });
        // Each resource entry holds a calling code and a country joined by "&". For example, an
        // entry "X&Y" adds X to code, Y to country and the padded label of both to countryLabels.
        countryCodeArray = getResources().getStringArray(R.array.country_code);
        for (String mobile_no : countryCodeArray) {
            val.add(mobile_no);
        }
        for (int i = 0; i < val.size(); i = i + 1) {
            // Index 1 is read without a check, so every entry must contain an "&".
            countryCodeArray = val.get(i).trim().split("&");
            code.add(countryCodeArray[0]);
            country.add(countryCodeArray[1]);
            countryLabels.add(CountryCodeLabel.pad(countryCodeArray[0], countryCodeArray[1]));
        }
        mobilecodespn = (Spinner) findViewById(R.id.mobilecodespn);
        mobileno_adapter = new FontHelper.MySpinnerAdapter(this,R.layout.monthitem_spinnerlay, countryLabels);
        mobileno_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mobilecodespn.setAdapter(mobileno_adapter);
        // Picks the first entry whose code matches the session country code, ignoring case and
        // surrounding spaces. If nothing matches, setSelection is never called and positionFirst
        // is left at 91.
        for (int i = 0; i < country.size(); i++) {
            if ((SessionSave.getSession("country_code", this)).trim().equalsIgnoreCase(code.get(i).trim())) {
                positionFirst = i;
                mobilecodespn.setSelection(positionFirst);
                break;
            } else
                positionFirst = 91;
        }
        // Makes the drop-down as wide as the display in pixels, so the padded labels are not cut
        // off.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        mobilecodespn.setDropDownWidth(point.x);
        // The spinner's label is split on whitespace and only its first token is kept as the
        // country code. That token also replaces the spinner's own text and the spinner_value
        // label. The null check covers calls where no row view is passed.
        mobilecodespn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                TextView txt = (TextView) view;
                if (txt != null) {
                    mobilenoary = adapterView.getItemAtPosition(position).toString().split("\\s+");
                    txt.setTextColor(getResources().getColor(R.color.black));
                    txt.setGravity(Gravity.CENTER_VERTICAL);
                    txt.setText("" + mobilenoary[0]);
                    countrycode = mobilenoary[0];
                    spinner_value.setText("" + mobilenoary[0]);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Either the Enter key or the IME Done action starts the lookup. Returning false lets the
        // editor's default handling run as well.
        et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    mobile_number = et_phone.getText().toString();
                    if (mobile_number.length() == 0)
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.enter_mobile));
                    else if (mobile_number.length() >= 9 && mobile_number.length() <= 15)
                        getCustomerDetails(mobile_number,countrycode);
                    else
                        ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.mobile_no_regx));
                }
                return false;
            }
        });

        // Editing the number after a buyer has been loaded clears that buyer, so an order cannot
        // carry a customer_id that no longer matches the phone. Emptying the field completely does
        // not trigger the reset, because of the length check.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(customer_id) && s.toString().length() != 0){
                    resetCustomerData();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The tick icon is the third way to start a lookup, with the same empty and length checks
        // as the focus and editor-action triggers.
        img_tick_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile_number = et_phone.getText().toString();
                if (mobile_number.length() == 0)
                    ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.enter_mobile));
                else if (mobile_number.length() >= 9 && mobile_number.length() <= 15)
                    getCustomerDetails(mobile_number,countrycode);
                else
                    ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.mobile_no_regx));
            }
        });

        // Runs last, after all listeners are attached. Its response arrives asynchronously and
        // fills delivery_charge, the shop location and the book-later intervals.
        getShopDetails();
    }

    /**
     * Called only from a successful geofence check. It resets the booking choice to book now each
     * time, which matches the "book now" label showConfirmBookingDialog puts on the dialog.
     */
    public void placeOrder() {
        booking_type_selected_pos = 0;
        isbookNow = true;
        book_later_interval = "";
        book_later_interval_type = "";
        showConfirmBookingDialog();
    }

    /**
     * Sends the session shop_id and leaves the response to ShopDetails. When offline it only shows
     * the connection alert, so delivery_charge stays empty and placing an order is blocked.
     */
    public void getShopDetails() {
        try {
            JSONObject json = new JSONObject();
            json.put("shop_id", SessionSave.getSession("shop_id",this));
            if (TaxiUtil.isOnline(this))
                new ShopDetails("type=get_shop_detailsshopid", json);
            else
                alert_view(this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.check_internet_connection), NC.getResources().getString(R.string.ok), "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * country_code is left out of the request when empty, which is the case until the spinner's
     * selection callback has fired. The keyboard is closed whether or not a request was sent.
     */
    public void getCustomerDetails(String phone,String country_code) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            if (!TextUtils.isEmpty(country_code))
                json.put("country_code", country_code);

            if (TaxiUtil.isOnline(this))
                new CustomerDetails("type=customerdetail_byphone", json);
            else
                alert_view(this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.check_internet_connection), NC.getResources().getString(R.string.ok), "");
            closeKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the location-search result. resultCode is not checked, so any returned extras
     * are used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
        if (requestCode == TaxiUtil.LocationResult) {
            // If the search activity returns no Intent, data is null, getExtras throws, and the
            // catch below leaves the current address as it was.
            Bundle b = data.getExtras();
            if (b != null) {
                // A searched address counts as the add-address entry's position.
                // delivery_address_id becomes "0", so the server gets coordinates and text instead
                // of a saved address id.
                delivery_address_selected_pos = last_pos;
                address       =  b.getString("param_result");
                lat           =  b.getDouble("lat");
                lng           =  b.getDouble("lng");
                setTextForShippingAddress(address,"0","New Address");
            }
        }
     }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Clears the loaded buyer and the shown address. isNewCustomer, shipping_address, lat and lng
     * are left as they are; the next lookup's result replaces shipping_address.
     */
    public void resetCustomerData(){
        delivery_address_id = "0";
        customer_id = "";
        name = "";
        et_name.setText("");
        tv_delivery_address.setText("");
        delivery_address_selected_pos = -1;
    }

    /**
     * Keeps the shown address text, its title and delivery_address_id in step. Every address
     * choice goes through here.
     */
    public void setTextForShippingAddress(String address, String delivery_address_id, String address_type){
        tv_delivery_address.setText(address);
        this.delivery_address_id = delivery_address_id;
        tv_delivery_title.setText(address_type);
    }

    /**
     * Shows shipping_address, the list built by CustomerDetails, as a pick list. It must only be
     * called when that list is non-empty, because last_pos is derived from its size.
     */
    public void shippingAddressDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(NC.getResources().getString(R.string.select_delivery_address));
        final LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.simple_list_view, null);
        builder.setNegativeButton(NC.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(convertView);
        ListView lv = (ListView) convertView.findViewById(R.id.mylistview);
        final AlertDialog alert = builder.create();
        lv.setAdapter(new AddressAlertAdapter(this, R.layout.address_item, shipping_address));
        // the last entry is the "add address" item that opens the location search
        last_pos = shipping_address.size()-1;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add-address entry opens location search instead of copying its
                // placeholder "0" coordinates. Any other row copies its id, text, type and
                // coordinates into the order fields.
                if (last_pos == position){
                    final Intent intent = new Intent(AddOrderAct.this, CustomerLocationSearchActivity.class);
                    startActivityForResult(intent, TaxiUtil.LocationResult);
                }else {
                    delivery_address_selected_pos = position;
                    delivery_address_id = shipping_address.get(position)._id;
                    address = shipping_address.get(position).address;
                    String address_type = shipping_address.get(position).address_type;
                    // The coordinates are kept as strings in the list and parsed here;
                    // Double.valueOf throws on a non-numeric value.
                    lat = Double.valueOf(shipping_address.get(position).lattitude);
                    lng = Double.valueOf(shipping_address.get(position).longitude);
                    setTextForShippingAddress(address,delivery_address_id,address_type);
                }
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Lets the user switch between book now (position 0) and book later (position 1) from inside
     * the confirmation dialog. The choice is written to the shared booking fields that bookNow
     * reads.
     */
    public void bookingTypeDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(NC.getResources().getString(R.string.booking_type));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(NC.getResources().getString(R.string.book_now));
        arrayAdapter.add(NC.getString(R.string.book_later));
        // Marks the current choice as checked. The listener given to setAdapter on the same
        // builder is the one that handles taps, so the empty listener here never does anything.
        builder.setSingleChoiceItems(arrayAdapter, booking_type_selected_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(NC.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Updates the dialog label through the tv_booking_type field, which
        // showConfirmBookingDialog sets, and then dismisses the picker.
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                if(tv_booking_type != null)
                    tv_booking_type.setText(strName);
                // Book now clears any interval, so bookNow does not shift the pickup time.
                if (which == 0) {
                    book_later_interval = "";
                    book_later_interval_type = "";
                    booking_type_selected_pos = which;
                    isbookNow = true;
                }else {
                    booking_type_selected_pos = which;
                    isbookNow = false;
                    // With which equal to 1, index 0 is read, so book later always uses the first
                    // interval the shop returned. With no intervals, both strings stay empty and
                    // the pickup time is not shifted.
                    if (book_later_timing.size() != 0) {
                        book_later_interval = book_later_timing.get(which - 1).time;
                        book_later_interval_type = book_later_timing.get(which - 1).type;
                    }
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows a summary of the order in a full-width dialog with a small map of the shop. Confirming
     * is the only way to reach bookNow.
     */
    public void showConfirmBookingDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_theme_blur);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog_lay);
        dialog.setCanceledOnTouchOutside(true);
        // The layout params are copied from the dialog window now but applied only after show(),
        // further down.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        TextView tv_shop_name = (TextView) dialog.findViewById(R.id.tv_shop_name);
        TextView tv_order_price = (TextView) dialog.findViewById(R.id.tv_order_price);
        TextView tv_when_to_pay = (TextView) dialog.findViewById(R.id.tv_when_to_pay);
        TextView tv_total_price = (TextView) dialog.findViewById(R.id.tv_total_price);
        TextView tv_delivery_fee = (TextView) dialog.findViewById(R.id.tv_delivery_fee);
        TextView tv_pay_by = (TextView) dialog.findViewById(R.id.tv_pay_by);
        // The payment timing line is hidden even though its text is still set below.
        tv_when_to_pay.setVisibility(View.GONE);
        // Stored in a field rather than a local variable so bookingTypeDialog can update the label
        // while this dialog is open.
        tv_booking_type = (TextView) dialog.findViewById(R.id.tv_booking_type);
        TextView tv_order_desciption = (TextView) dialog.findViewById(R.id.tv_order_desciption);
        TextView tv_shipping_address = (TextView) dialog.findViewById(R.id.tv_shipping_address);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        LinearLayout ll_booking_type = (LinearLayout) dialog.findViewById(R.id.ll_booking_type);
        final MapView map_view = (MapView) dialog.findViewById(R.id.mapView);
        MapsInitializer.initialize(this);
        // A MapView inside a dialog gets no activity lifecycle calls, so onCreate and onResume are
        // forwarded here by hand before the map is used, and onPause and onDestroy when it closes.
        map_view.onCreate(dialog.onSaveInstanceState());
        map_view.onResume();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                map_view.onPause();
                map_view.onDestroy();
            }
        });
        tv_order_desciption.setSelected(true);
        tv_shipping_address.setSelected(true);
        tv_shop_name.setSelected(true);
        tv_order_desciption.setText(order_desc);
        tv_shipping_address.setText(address);
        // Empty amounts are written back as "0", so the shared fields that savBooking later sends
        // are never empty strings.
        if (delivery_charge.isEmpty())
            delivery_charge = "0";
        if (order_total.isEmpty())
            order_total = "0";
        tv_order_price.setText(SessionSave.getSession("Currency", this) + order_total);
        if (when_to_pay.equalsIgnoreCase("1"))
            tv_when_to_pay.setText(NC.getResources().getString(R.string.pay_after_delivery));
        else if (when_to_pay.equalsIgnoreCase("2"))
            tv_when_to_pay.setText(NC.getResources().getString(R.string.pay_in_advance));
        if (delivery_fee_pay.equalsIgnoreCase("1"))
            tv_pay_by.setText(NC.getResources().getString(R.string.pay_by_shop));
        else if(delivery_fee_pay.equalsIgnoreCase("2"))
            tv_pay_by.setText(NC.getResources().getString(R.string.pay_by_customer));
        else if(delivery_fee_pay.equalsIgnoreCase("3"))
            tv_pay_by.setText(NC.getResources().getString(R.string.pay_by_split));
        tv_delivery_fee.setText(NC.getResources().getString(R.string.delivery_fee)+" "+ SessionSave.getSession("Currency", this) + delivery_charge);
        // The total is the double sum of the two strings: for example, order_total "120" and
        // delivery_charge "15" show 135.0 after the currency. A non-numeric order_total throws
        // NumberFormatException here, which the geofence callback turns into the
        // invalid_order_total toast.
        if (delivery_charge.length() != 0 && order_total.length() != 0){
            Double total_price = Double.parseDouble(order_total)+ Double.parseDouble(delivery_charge);
            tv_total_price.setText(SessionSave.getSession("Currency", this) + total_price);
        }
        tv_booking_type.setText(NC.getResources().getString(R.string.book_now));
        tv_shop_name.setText(shop_name);
        ll_booking_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookingTypeDialog();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The dialog is cancelled before bookNow runs, so its dismiss listener releases the map
        // before the request is sent.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                bookNow();
            }
        });

        // The marker and centring apply only when both shop coordinates are non-zero. Map gestures
        // and controls are turned off, and the zoom to level 15 is animated over 2000 ms.
        map_view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (shop_lat != 0.0 && shop_lng != 0.0){
                    LatLng latlng = new LatLng(shop_lat, shop_lng);
                    googleMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker)).title(shop_address));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
                }
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
            }
        });
        dialog.show();
        // setAttributes is applied after show(), when the window exists, so the MATCH_PARENT width
        // and centre gravity take effect.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Works out the pickup moment, formats it with updateTimer, and then builds and sends the
     * booking with savBooking. Offline, it only shows the connection alert and nothing is sent.
     */
    private void bookNow(){
        try {
            if (TaxiUtil.isOnline(this)) {
                Calendar c = Calendar.getInstance();
                // The time is shifted only for book later with both interval strings set. Type "0"
                // adds getTime's minutes and any other type adds its hours: for example, "00:30"
                // with type "0" moves the pickup 30 minutes ahead.
                if (!isbookNow && !book_later_interval_type.isEmpty() && !book_later_interval.isEmpty()) {
                    int booking_time = getTime(book_later_interval);
                    if (book_later_interval_type.equalsIgnoreCase("0"))
                        c.add(Calendar.MINUTE, booking_time);
                    else
                        c.add(Calendar.HOUR, booking_time);
                }
                int hour   = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                int seconds = c.get(Calendar.SECOND);
                int year   =  c.get(Calendar.YEAR);
                // Calendar months run from 0, so 1 is added to get the usual 1-to-12 month for the
                // formatted date.
                int month   =   c.get(Calendar.MONTH)+1;
                int day   =  c.get(Calendar.DAY_OF_MONTH);
                updateTimer(hour, minute, day, month, year, seconds);
                savBooking();
            }else
                alert_view(this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.check_internet_connection), NC.getResources().getString(R.string.ok), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the 24-hour clock into 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, 15 becomes 3 PM
     * and 9 stays 9 AM. Minutes and seconds get a leading zero, while the hour, day and month do
     * not, so 9:05:07 on day 5 of month 3 gives "9:05:07 AM" after "5-3-" and the year.
     */
    public void updateTimer(int hour, int minute, int day, int month, int year, int seconds) {
        String am_pm = "AM";
        if (hour > 12) {
            hour -= 12;
            am_pm = "PM";
        } else if (hour == 0) {
            hour += 12;
        } else if (hour == 12)
            am_pm = "PM";

        String hourString = "" + hour;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;

        this.PickupTime = hourString + ":" + minuteString + ":" + secondsString + " " + am_pm;
        this.PickupTimeandDate = day+"-"+month+"-"+year+ " " + PickupTime;
    }

    /**
     * Fills the booking request from the shared fields that the form, the lookup, the shop details
     * and updateTimer have set. The pickup point is the shop and the drop point is the delivery
     * address.
     */
    public void savBooking() {
        when_to_pay = "1";
        try {
            JSONObject json = new JSONObject();
            json.put("passenger_id", SessionSave.getSession("Id", this));
            json.put("shop_id", SessionSave.getSession("shop_id", this));
            json.put("service_type", "2");
            json.put("buyer_user_id", customer_id);
            json.put("delivery_fee", delivery_charge);
            json.put("pay_by", delivery_fee_pay);
            json.put("order_total_amount", order_total);
            json.put("delivery_address_id", delivery_address_id);
            json.put("order_desc", order_desc);
            json.put("when_to_pay", when_to_pay);
            json.put("delivery_address", address);
            json.put("delivery_address_latitude", lat);
            json.put("delivery_address_longitude", lng);

            // The shop coordinates and address go out as the pickup, and the delivery coordinates
            // and text go out both as the drop fields and as the delivery_address fields.
            json.put("latitude", shop_lat);
            json.put("longitude", shop_lng);
            json.put("pickupplace", shop_address);
            json.put("dropplace", address);
            json.put("drop_latitude", lat);
            json.put("drop_longitude", lng);
            // Book now sends only the time with now_after "0". Book later sends the date and time
            // with now_after "1".
            if (isbookNow) {
                json.put("pickup_time", PickupTime);
                json.put("now_after", "0");
            } else {
                json.put("pickup_time", PickupTimeandDate);
                json.put("now_after", "1");
            }
            json.put("motor_model", "");
            json.put("approx_distance", "0");
            json.put("approx_duration", "0");
            json.put("cityname", "");
            json.put("distance_away", "0");
            json.put("sub_logid", "");
            json.put("request_type", "1");
            json.put("promo_code", "");
            json.put("notes", "");
            json.put("passenger_app_version", APP_VERSION);
            json.put("friend_id2", "0");
            json.put("friend_percentage2", "0");
            json.put("friend_id3", "0");
            json.put("friend_percentage3", "0");
            json.put("friend_id4", "0");
            json.put("friend_percentage4", "0");
            // The whole fare share is put on the session user: friend 1 gets 100 and friends 2 to
            // 4 get id and share "0".
            json.put("friend_id1", SessionSave.getSession("Id", this));
            json.put("friend_percentage1", "100");
            json.put("passenger_payment_option", "1");

            // Starts as the string "0" and is replaced by the numeric sum of order total and
            // delivery charge. Both are non-empty by this point because showConfirmBookingDialog
            // replaced empty values with "0".
            json.put("approx_trip_fare", "0");
            if (delivery_charge.length() != 0 && order_total.length() != 0){
                Double total_price = Double.parseDouble(order_total)+ Double.parseDouble(delivery_charge);
                json.put("approx_trip_fare", total_price);
            }
            // New-customer flag, name, country code and phone let the server create the buyer when
            // customer_id is empty.
            json.put("is_new_customer", isNewCustomer);
            json.put("buyer_user_name", name);
            json.put("buyer_user_country_code",countrycode);
            json.put("buyer_user_phone",mobile_number);
            new SearchTaxi("type=savebooking",json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an interval written as "HH:mm" and returns its minutes when book_later_interval_type
     * is "0", otherwise its hours. For example, "02:15" gives 15 for type "0" and 2 for any other
     * type.
     */
    public int getTime(String time){
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        try {
            Date d = format2.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int reminder_in_hours = cal.get(Calendar.HOUR_OF_DAY);
            int reminder_in_mins = cal.get(Calendar.MINUTE);
            if (book_later_interval_type.equalsIgnoreCase("0"))
                return reminder_in_mins;
            else
                return reminder_in_hours;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not parse gives 0, so the pickup time is not shifted.
        return 0;
    }

    /**
     * Caches a row's two views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView detailTxt;
        CheckedTextView checkedTextView;
    }

    /**
     * Draws each shipping entry as a checked-text row, with its type as the title and its address
     * as the detail line.
     */
    class AddressAlertAdapter extends ArrayAdapter<CustomerShippingData> {
        List<CustomerShippingData> addressList;
        Context myContext;
        LayoutInflater inflater;

        public AddressAlertAdapter(Context context, int resourceId, List<CustomerShippingData> addressList) {
            super(context, resourceId, addressList);
            this.myContext = context;
            this.addressList = addressList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.address_item, null);
                viewHolder.detailTxt = (TextView) convertView.findViewById(R.id.detail_txt);
                viewHolder.detailTxt.setSelected(true);
                viewHolder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.detailTxt.setText(addressList.get(position).address);
            viewHolder.checkedTextView.setText(addressList.get(position).address_type);
            // A row is checked only when the entry's default value is "1"; the add-address entry
            // always has "0".
            viewHolder.checkedTextView.setChecked(addressList.get(position).default_value.equalsIgnoreCase("1"));
            return convertView;
        }
    }

    /**
     * Sends the booking and routes the user by the response status. The url and request body are
     * kept so a book-now success can pass them on to the next screen.
     */
    public class SearchTaxi implements APIResult {
        String msg = "", url = "", data = "";

        public SearchTaxi(String url, JSONObject data) {
            // This class uses the constructor form that takes the full URL, built from the base
            // URL, the session language and the request type, unlike the other request classes,
            // which pass the type to execute.
            new APIService_Retrofit_JSON(AddOrderAct.this, this, data, false,TaxiUtil.API_BASE_URL+"/?lang="+SessionSave.getSession("Lang",AddOrderAct.this)+"&"+url).execute();
            this.url = url;
            this.data = data.toString();
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject response = new JSONObject(result);
                    if(response.getInt("status") ==1) {
                        // Book now stores the trip id and request time in the session and opens
                        // ContinousRequestShop with the same url and body. Book later returns to
                        // ShopOwenMain with the server message and closes this screen.
                        if (isbookNow) {
                            SessionSave.saveSession("shop_trip_id", response.getJSONObject("detail").getString("passenger_tripid"),AddOrderAct.this);
                            SessionSave.saveSession("request_time", response.getJSONObject("detail").getString("total_request_time"),AddOrderAct.this);
                            Intent intent = new Intent(AddOrderAct.this, ContinousRequestShop.class);
                            intent.putExtra("url", url);
                            intent.putExtra("json", data);
                            startActivity(intent);
                        } else {
                            Intent main = new Intent(AddOrderAct.this, ShopOwenMain.class);
                            Bundle b = new Bundle();
                            b.putString("alert_message", response.getString("message"));
                            main.putExtras(b);
                            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(main);
                            finish();
                        }
                    }else if (response.getInt("status") == -6 || response.getInt("status") == 2 || response.getInt("status") == 5 || response.getInt("status") == 6 || response.getInt("status") == 3) {
                        alert_view(AddOrderAct.this, NC.getResources().getString(R.string.message), response.getString("message"), NC.getResources().getString(R.string.ok), "");
                    }else if (response.getInt("status") == 4) {
                        alert_view(AddOrderAct.this, NC.getResources().getString(R.string.message), response.getString("message"), NC.getResources().getString(R.string.ok), "");
                    }else if (response.getInt("status") == -10) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("id", SessionSave.getSession("Id", AddOrderAct.this));
                            if (SessionSave.getSession("Logout", AddOrderAct.this).equals("")) {
                                new TaxiUtil.Logout("type=passenger_logout", AddOrderAct.this, json);
                                LoginManager.getInstance().logOut();
                            } else
                                alert_view(AddOrderAct.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.bookedtaxi), NC.getResources().getString(R.string.ok), "");
                        }catch (Exception e){e.printStackTrace();}
                        ShowToast.center(AddOrderAct.this, response.getString("message"));
                    }else {
                        alert_view(AddOrderAct.this, NC.getResources().getString(R.string.message), response.getString("message"), NC.getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    alert_view(AddOrderAct.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.server_con_error), NC.getResources().getString(R.string.ok), "");
                    e.printStackTrace();
                }
            } else {
                // The failure toast is posted with runOnUiThread so it runs on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.ShowToast(AddOrderAct.this, getString(R.string.server_con_error));

                    }
                });
            }
        }
    }

    /**
     * Loads the session shop's details into the shared fields. Placing an order depends on this
     * having succeeded, because it provides delivery_charge.
     */
    private class ShopDetails implements APIResult {
        public ShopDetails(String url, JSONObject data) {
            new APIService_Retrofit_JSON(AddOrderAct.this, this, data, false).execute(url);
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    // Clears the intervals first, so a repeated successful call does not append
                    // duplicates.
                    book_later_timing.clear();
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") ==1) {
                        JSONObject details = response.getJSONObject("details");
                        // An empty charge from the server is stored as "0", which still passes the
                        // place-order check.
                        delivery_charge = details.getString("shop_delivery_charge");
                        if (delivery_charge.isEmpty())
                            delivery_charge = "0";
                        shop_name = details.getString("shop_name");
                        shop_address = details.getString("shop_address");
                        // Double.valueOf throws NumberFormatException on a non-numeric value, and
                        // the catch below handles only JSONException.
                        shop_lat = Double.valueOf(details.getString("shop_latitude"));
                        shop_lng = Double.valueOf(details.getString("shop_longitude"));
                        tv_delivery_fee.setText(SessionSave.getSession("Currency", AddOrderAct.this)+" "+delivery_charge);
                        // The intervals key is optional. Without it the list stays empty and book
                        // later gets no time shift.
                        if (details.has("booklater_interval")){
                            JSONArray jsonArray = details.getJSONArray("booklater_interval");
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BookLaterInterval booklaterInterval = new BookLaterInterval();
                                booklaterInterval.time = jsonObject.getString("time");
                                booklaterInterval.type = jsonObject.getString("type");
                                book_later_timing.add(booklaterInterval);
                            }
                        }
                    }else
                        ShowToast(AddOrderAct.this, response.getString("message"));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast(AddOrderAct.this, getString(R.string.server_con_error));
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the buyer fields and address list from a phone lookup. Status 1 means a known buyer,
     * status 2 offers to add a new one, and any other status shows the message.
     */
    private class CustomerDetails implements APIResult {
        public CustomerDetails(String url, JSONObject data) {
            new APIService_Retrofit_JSON(AddOrderAct.this, this, data, false).execute(url);
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    // Clears the previous buyer and starts a new list before parsing, so a failed
                    // or unknown lookup leaves an empty list, not stale addresses.
                    resetCustomerData();
                    shipping_address = new ArrayList<>();
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") ==1) {
                        isNewCustomer = false;
                        JSONObject details = response.getJSONObject("details");
                        customer_id = details.getString("id");
                        name = details.getString("name");
                        et_name.setText(name);
                        JSONArray data_array = details.getJSONArray("shipping_address");
                        for (int i=0; i< data_array.length();i++){
                            JSONObject object = data_array.getJSONObject(i);
                            CustomerShippingData customerShippingData = new CustomerShippingData();
                            customerShippingData._id = object.getString("_id");
                            customerShippingData.address = object.getString("address");
                            customerShippingData.lattitude = object.getString("lattitude");
                            customerShippingData.longitude = object.getString("longitude");
                            customerShippingData.default_value = object.getString("default");
                            customerShippingData.address_type = object.getString("address_type");
                            // The entry marked default becomes the current address, and its index
                            // is recorded. If several are marked, the last one wins because each
                            // overwrites the fields.
                            if ((customerShippingData.default_value).equalsIgnoreCase("1")) {
                                delivery_address_id = customerShippingData._id;
                                address = customerShippingData.address;
                                String address_type = customerShippingData.address_type;
                                lat = Double.valueOf(customerShippingData.lattitude);
                                lng = Double.valueOf(customerShippingData.longitude);
                                delivery_address_selected_pos = i;
                                setTextForShippingAddress(address,delivery_address_id,address_type);
                            }
                            shipping_address.add(customerShippingData);
                        }
                        // Appends the add-address entry that the picker treats as open location
                        // search. Its id is the count of real addresses minus one: for example,
                        // two saved addresses give id "1", a list of three, and last_pos 2.
                        CustomerShippingData customerShippingData = new CustomerShippingData();
                        customerShippingData._id = String.valueOf(shipping_address.size()-1);
                        customerShippingData.address = "";
                        customerShippingData.lattitude = "0";
                        customerShippingData.longitude = "0";
                        customerShippingData.default_value = "0";
                        customerShippingData.address_type = NC.getString(R.string.add_address);
                        shipping_address.add(customerShippingData);
                    } else if (response.getInt("status") ==2) {
                        confirmAlert(AddOrderAct.this, NC.getResources().getString(R.string.message), response.getString("message"), NC.getResources().getString(R.string.confirm), "");
                    }else
                        ShowToast(AddOrderAct.this, response.getString("message"));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast(AddOrderAct.this, getString(R.string.server_con_error));
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the delivery point against the shop's area. Only status 1 continues to placeOrder and
     * the confirmation dialog.
     */
    private class CheckGeoFencing implements APIResult {
        public CheckGeoFencing(String url, JSONObject data) {
            new APIService_Retrofit_JSON(AddOrderAct.this, this, data, false).execute(url);
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") ==1)
                        placeOrder();
                    else
                        alert_view(AddOrderAct.this, NC.getResources().getString(R.string.message), response.getString("message"), NC.getResources().getString(R.string.ok), "");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast(AddOrderAct.this, getString(R.string.server_con_error));
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                ShowToast(AddOrderAct.this, NC.getResources().getString(R.string.invalid_order_total));
            }
        }
    }
    /**
     * Hides the soft keyboard for whichever view has focus. With no focused view, or no input
     * manager, it does nothing.
     */
    public void closeKeyboard(Activity a) {
        View view = a.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Two-button prompt used for the lookup status 2. The confirm button marks the buyer as new
     * and the cancel button clears the phone number.
     */
    public void confirmAlert(Context _context, String title, String message, String donetext, String canceltext) {
        try {
            View alertview = View.inflate(_context, R.layout.alert_view, null);
            alertmDialog = new Dialog(_context, R.style.dialogwinddow);
            alertmDialog.setContentView(alertview);
            // Not cancelable, so the prompt can only be closed through one of its two buttons, and
            // the flag is always set one way or the other.
            alertmDialog.setCancelable(false);
             FontHelper.applyFont(_context, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();
            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id), _context);
            TextView textView_title = (TextView) alertmDialog.findViewById(R.id.title_text);
            TextView textView_message = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button button_success = (Button) alertmDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) alertmDialog.findViewById(R.id.button_failure);
            button_failure.setVisibility(View.VISIBLE);
            button_failure.setText(getResources().getString(R.string.cancel));
            textView_title.setText(title);
            textView_message.setText(message);
            button_success.setText(donetext);
            // Sets isNewCustomer only after closing the prompt, so the place-order and address
            // checks then accept an empty customer_id.
            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                    isNewCustomer = true;
                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                    resetAddOrder();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Drops the new-customer choice and clears the phone. The emptied text does not trigger the
     * watcher's reset, because that reset needs non-empty text.
     */
    private void resetAddOrder() {
        isNewCustomer = false;
        mobile_number = "";
        et_phone.setText("");
    }
}
