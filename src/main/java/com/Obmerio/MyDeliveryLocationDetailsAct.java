/*
 * Lets the user add a new delivery address or edit a saved one, then sends it to the server.
 * Initialize reads the mode and any existing values from the intent, fills the form and wires the
 * buttons. When the user types an address, the save button resolves it in the background with the
 * device Geocoder and falls back to the Google Geocoding web API. Both lookup paths write the
 * activity's latitude and longitude fields and then call saveLocationClick, which checks them
 * before saveLocation builds the request. A successful reply records that a shipping address
 * exists and opens the next screen with the back stack cleared.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.NC;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDeliveryLocationDetailsAct extends MainActivity {

    private LinearLayout leftIconLay,ll_sav_loc;

    private EditText et_title,et_notes, et_address;
    private  CheckBox setprimary_box;

    /**
     * Form state shared by the click handlers, the lookup task and the request builder;
     * customer_default holds "0" or "1" as text and is sent as make_default.
     */
    private String address_id = "",address_type = "", location_name = "", customer_default = "0", notes = "" ;

    /**
     * Zero in either coordinate counts as unresolved: saveLocationClick refuses to save while
     * latitude or longitude is 0.
     */
    private double latitude = 0, longitude = 0;

    /**
     * is_add picks a new address or an edit, is_from picks which screen opens after a save, and
     * is_show_address shows the address field so the user can type an address to look up.
     */
    private boolean is_add = true, is_from = false, is_show_address = false;
    private AddressToLatLng addressToLatLng;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.delievry_location_detail_lay;
    }

    @Override
    public void Initialize() {

        // Extras are read before the views are looked up because the blocks below set visibility
        // and text from them.
        if (getIntent() != null) {
            if (getIntent().hasExtra("is_add")) {
                // When is_add is present, the address values are read too and replace the empty
                // defaults; getStringExtra gives null for any key that is absent.
                is_add = getIntent().getBooleanExtra("is_add", true);

                address_id = getIntent().getStringExtra("address_id");
                address_type = getIntent().getStringExtra("address_type");
                location_name = getIntent().getStringExtra("customer_address");
                customer_default = getIntent().getStringExtra("make_default");
                notes = getIntent().getStringExtra("notes");

                // The key is spelled "lattitude", as in the request field in saveLocation; a
                // missing coordinate defaults to 0, which saveLocationClick treats as unresolved.
                latitude = getIntent().getDoubleExtra("lattitude", 0);
                longitude = getIntent().getDoubleExtra("longitude", 0);
            }

            if (getIntent().hasExtra("is_from")) {
                is_from = getIntent().getBooleanExtra("is_from", true);
            }

            if (getIntent().hasExtra("is_show_address")) {
                is_show_address = getIntent().getBooleanExtra("is_show_address", false);
            }

        }

        leftIconLay = findViewById(R.id.leftIconLay);
        leftIconLay.setVisibility(View.VISIBLE);

        ll_sav_loc = findViewById(R.id.ll_sav_loc);
        et_title = findViewById(R.id.et_title);
        et_notes = findViewById(R.id.et_notes);
        et_address = findViewById(R.id.et_address);
        setprimary_box = findViewById(R.id.setprimary_box);
        // The box always starts unticked, even for an edit, and customer_default keeps the
        // intent's value until the box is toggled, because the listener is attached after this
        // call.
        setprimary_box.setChecked(false);

        // A hand-typed new address starts with no name or coordinates, so nothing taken from the
        // intent can be saved unless the lookup fills them.
        if (is_add && is_show_address) {
            latitude = 0;
            longitude = 0;
            location_name = "";
            et_address.setVisibility(View.VISIBLE);
        }

        // Only an edit prefills the title and notes; the address text field is never prefilled.
        if (!is_add) {
            et_title.setText(address_type);
            et_notes.setText(notes);
        }

        leftIconLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The box sets only make_default: "1" ticked, "0" unticked, for an add and an edit alike.
        setprimary_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    customer_default = "1";
                }else {
                    customer_default = "0";
                }
            }
        });

        ll_sav_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are read on every tap, so the latest typed text replaces the intent
                // values.
                notes = et_notes.getText().toString();

                address_type = et_title.getText().toString();

                // An empty title stops the save in every mode.
                if (address_type.length() == 0) {
                    CToast.ShowToast(MyDeliveryLocationDetailsAct.this, NC.getString(R.string.address_title_error));
                } else if (is_add && is_show_address) {

                    location_name = et_address.getText().toString();

                    if (!location_name.isEmpty()) {
                        try {
                            // Clearing the coordinates first keeps an earlier lookup's result from
                            // being saved with this new text; cancelling a running task means its
                            // onPostExecute does not run.
                            latitude = 0;
                            longitude = 0;
                            if (addressToLatLng != null) {
                                addressToLatLng.cancel(true);
                            }
                            addressToLatLng = new AddressToLatLng(MyDeliveryLocationDetailsAct.this, location_name);
                            // The save is not done here. It starts from onPostExecute, which runs
                            // on the main thread after the lookup, without blocking it.
                            addressToLatLng.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CToast.ShowToast(MyDeliveryLocationDetailsAct.this, NC.getString(R.string.address_error));
                    }
                } else {
                    // Edits, and adds without a typed address, are saved with the coordinates
                    // taken from the intent.
                    saveLocationClick();
                }

            }
        });

    }

    public void saveLocationClick() {

        // Example: an add with the address field shown and an empty name gets address_error;
        // otherwise a latitude of 0 or a longitude of 0, as after both lookups fail, gets
        // invalid_address.
        if (is_add && is_show_address && location_name.length() == 0) {
            CToast.ShowToast(MyDeliveryLocationDetailsAct.this, NC.getString(R.string.address_error));
        } else if (latitude == 0 || longitude == 0) {
            CToast.ShowToast(MyDeliveryLocationDetailsAct.this, NC.getString(R.string.invalid_address));
        } else {
            saveLocation();
        }

    }

    public void saveLocation() {
        try {
            JSONObject param = new JSONObject();
            // The user id comes from the session; text values are sent as given and both
            // coordinates as numbers.
            param.put("passenger_id", SessionSave.getSession("Id", MyDeliveryLocationDetailsAct.this));

            // A new address always goes out with an empty address_id.
            if (is_add) {
                param.put("address_id", "");
                param.put("make_default", customer_default);
            } else {
                param.put("address_id", address_id);
                param.put("make_default", customer_default);
            }
            param.put("address_type", address_type);
            param.put("customer_address", location_name);
            param.put("notes", notes);
            param.put("lattitude", latitude);
            param.put("longitude", longitude);

            // Offline, no request is sent and an alert is shown instead; nothing is queued for
            // later.
            if (TaxiUtil.isOnline(MyDeliveryLocationDetailsAct.this)) {
                new SaveDeliveryAddressAPI("type=update_customer_shipping_address", param);
            } else {
                alert_view(MyDeliveryLocationDetailsAct.this, getResources().getString(R.string.message), getResources().getString(R.string.check_internet_connection), getResources().getString(R.string.ok), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sending starts in the constructor, so creating an instance fires the request, and getResult
     * receives the outcome.
     */
    private class SaveDeliveryAddressAPI implements APIResult {
        private SaveDeliveryAddressAPI(String url, JSONObject jsonObject) {
            new APIService_Retrofit_JSON(MyDeliveryLocationDetailsAct.this, this, jsonObject, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {

            if (isSuccess) {
                try {
                    final JSONObject json = new JSONObject(result);

                    // Only status 1 counts as success; any other value shows the server's message
                    // in an alert and the form stays open.
                    if (json.getInt("status") == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The flag is stored in the session before leaving, so other
                                    // screens can see that a shipping address exists.
                                    SessionSave.saveSession("shipping_address_exist", true, MyDeliveryLocationDetailsAct.this);
                                    CToast.ShowToast(MyDeliveryLocationDetailsAct.this, json.getString("message"));
                                    Intent intent;
                                    if (is_from) {
                                         intent = new Intent(MyDeliveryLocationDetailsAct.this, DeliveryServicesAct.class);
                                    } else {
                                         intent = new Intent(MyDeliveryLocationDetailsAct.this, MyDeliveryAddress.class);
                                    }
                                    // CLEAR_TOP closes any screens above the target if it is
                                    // already in the stack, and finish removes this form, so going
                                    // back does not return to it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        alert_view(MyDeliveryLocationDetailsAct.this, getResources().getString(R.string.message), json.getString("message"), getResources().getString(R.string.ok), "");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed call only shows a connection toast; the form keeps its values, so the
                // user can tap save again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.ShowToast(MyDeliveryLocationDetailsAct.this, getString(R.string.server_con_error));
                    }
                });
            }
        }
    }

    /**
     * Looks up the typed text with the device Geocoder off the main thread and, when that yields
     * nothing, passes the same text to the web geocoder; each successful path ends in
     * saveLocationClick.
     */
    public class AddressToLatLng extends AsyncTask<String, String, LatLng> {

        public Context mContext;
        String strAddress = "";

        List<Address> addresses = null;
        Geocoder geocoder;

        public AddressToLatLng(Context context, String strAddress) {
            this.strAddress = strAddress;
            this.mContext = context;
            this.geocoder = new Geocoder(mContext, Locale.getDefault());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected LatLng doInBackground(String... params) {

            LatLng latLng = null;

            try {

                // Without a Geocoder backend on the device the task returns null, which sends
                // onPostExecute to the web fallback.
                if (Geocoder.isPresent()) {

                    // Up to five matches are requested, but only the first is used.
                    addresses = geocoder.getFromLocationName(strAddress, 5);

                    if (addresses == null) {
                        return latLng;
                    }

                    // An empty list throws here; the catch below turns that into a null result,
                    // which also leads to the web fallback.
                    Address location = addresses.get(0);
                    if (location == null) {
                        return latLng;
                    }

                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return latLng;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            super.onPostExecute(latLng);

            // A latitude of exactly 0 is handled the same as no result.
            if (latLng != null && latLng.latitude != 0) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                saveLocationClick();
            } else {

                // Offline, a failed device lookup ends here with no message and no save.
                if (NetworkStatus.isOnline(mContext)) {
                    new convertAddresstoLatlngApi(mContext, strAddress);
                }

            }


        }

        /**
         * fetches the latlng of the location address from the geocoding webservice
         */
        public class convertAddresstoLatlngApi implements APIResult {

            public convertAddresstoLatlngApi(Context mContext, String address) {
                // The address text is URL-encoded before it goes into the query, and the API key
                // is read from the session.
                String url = "https://maps.googleapis.com/maps/api/geocode/json?"
                        + "address=" + Uri.encode(address) + "&" + "sensor=false&key=" + SessionSave.getSession("android_google_api_key", mContext);
                // Unlike the save request, this call is given the full URL and no JSON object.
                new APIService_Retrofit_JSON(mContext, this, null, true, url, true).execute();
            }

            @Override
            public void getResult(boolean isSuccess, String result) {
                // The success flag is not checked; setLocation gets the raw text either way and
                // handles null or blank text itself.
                setLocation(result);
            }
        }

        public void setLocation(String result) {

            /**
             * parsing the response result of the fetching address
             * */
            try {
                // Only a status of OK is used, and only the first result; any other status leaves
                // latitude and longitude at 0.
                if (result != null && !result.trim().equalsIgnoreCase("")) {

                    JSONObject addressresobj = new JSONObject("" + result);
                    String status = addressresobj.getString("status");
                    if (status.equalsIgnoreCase("OK")) {

                        JSONObject resobj = addressresobj.getJSONArray("results").getJSONObject(0);

                        if (resobj.has("geometry")) {
                            latitude = resobj.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                            longitude = resobj.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                        }
                    }
                }
                // This runs whatever the reply held, so a lookup that found nothing ends in the
                // invalid_address toast. Example: a status other than OK leaves both coordinates
                // at 0, and saveLocationClick shows invalid_address.
                saveLocationClick();
            } catch (Exception e) {
                // A reply that fails to parse throws before saveLocationClick, so in that case no
                // message is shown and nothing is saved.
                e.printStackTrace();
            }

        }
    }

}
