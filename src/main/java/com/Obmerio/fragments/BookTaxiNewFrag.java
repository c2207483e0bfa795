/*
 * Lets the user set a pickup and a drop point and see the vehicle models offered between them.
 * Each point is chosen in SearchMapLocation: pick starts it, onActivityResult stores the answer,
 * and any change of either point calls loadModels again. loadModels posts the four coordinates to
 * get_model_details; getResult turns the answer into ModelDetails rows for the carousel and
 * selects the first. The static sf and model_array carry the current screen and its raw model
 * list, and both are replaced each time a view is created.
 */
package com.Obmerio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.SearchMapLocation;
import com.Obmerio.carousel_view.CarouselViewAdapter;
import com.Obmerio.data.ModelDetails;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Booking a ride: the pickup and drop points (each changed on the map picker) and the vehicle
 * models with how many are free and the estimated fare of the chosen one.
 */
public class BookTaxiNewFrag extends Fragment implements APIResult {
    /** The vehicle models the backend offers for this trip. */
    public static JSONArray model_array = new JSONArray();
    /** The booking screen now shown. */
    public static BookTaxiNewFrag sf;
    public boolean isFreeRide;

    /**
     * The same list instance is cleared and refilled on every load, so the adapter that got it in
     * onCreateView sees each reload without being rebuilt.
     */
    private final ArrayList<ModelDetails> models = new ArrayList<>();
    private CarouselViewAdapter adapter;
    private TextView pickupTxt, dropTxt;
    /**
     * Start from the arguments and change only in onActivityResult; a point never given is 0.0.
     */
    private double pickupLat, pickupLng, dropLat, dropLng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_taxi_lay, container, false);
        sf = this;
        // With no arguments an empty Bundle is read, so every getDouble gives 0.0 and every
        // getString null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        pickupLat = args.getDouble("pickup_latitude");
        pickupLng = args.getDouble("pickup_longitude");
        dropLat = args.getDouble("drop_latitude");
        dropLng = args.getDouble("drop_longitude");
        pickupTxt = view.findViewById(R.id.pickuplocTxt);
        dropTxt = view.findViewById(R.id.droplocTxt);
        String pickup = args.getString("pickup_location");
        // A null or empty pickup falls back to the address kept in session under
        // Current_location_Address.
        pickupTxt.setText(pickup == null || pickup.isEmpty() ? SessionSave.getSession("Current_location_Address", getActivity()) : pickup);
        dropTxt.setText(args.getString("drop_location"));
        pickupTxt.setOnClickListener(v -> pick(true));
        dropTxt.setOnClickListener(v -> pick(false));
        RecyclerView carousel = view.findViewById(R.id.model_list);
        carousel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The carousel counts model_array: a new screen starts with none until its models load.
        model_array = new JSONArray();
        adapter = new CarouselViewAdapter(getActivity(), models, this);
        carousel.setAdapter(adapter);
        loadModels();
        return view;
    }

    public String getPickuplocTxt() {
        return pickupTxt.getText().toString();
    }

    private void pick(boolean pickup) {
        // The point being edited reaches the picker through TaxiUtil's static Latitude and
        // Longitude, not through the intent.
        TaxiUtil.Latitude = pickup ? pickupLat : dropLat;
        TaxiUtil.Longitude = pickup ? pickupLng : dropLng;
        Intent intent = new Intent(getActivity(), SearchMapLocation.class);
        intent.putExtra("ispickup", pickup);
        intent.putExtra("titleTxt", NC.getString(pickup ? R.string.picklocation : R.string.droplocation));
        intent.putExtra("hintTxt", NC.getString(pickup ? R.string.from : R.string.to));
        // The current text goes out as param_result, the same key the chosen address is read back
        // from in onActivityResult.
        intent.putExtra("param_result", (pickup ? pickupTxt : dropTxt).getText().toString());
        startActivityForResult(intent, TaxiUtil.LocationResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer with data to this fragment's own picker request changes
        // anything; a cancelled pick leaves both points as they were.
        if (requestCode != TaxiUtil.LocationResult || resultCode != Activity.RESULT_OK || data == null)
            return;
        // A result without set_for_pickup counts as a pickup change, because the default is true;
        // a missing lat or lng becomes 0.
        if (data.getBooleanExtra("set_for_pickup", true)) {
            pickupLat = data.getDoubleExtra("lat", 0);
            pickupLng = data.getDoubleExtra("lng", 0);
            pickupTxt.setText(data.getStringExtra("param_result"));
        } else {
            dropLat = data.getDoubleExtra("lat", 0);
            dropLng = data.getDoubleExtra("lng", 0);
            dropTxt.setText(data.getStringExtra("param_result"));
        }
        // Either point moving changes the trip, so the models and their fares are fetched again.
        loadModels();
    }

    private void loadModels() {
        try {
            JSONObject json = new JSONObject();
            // Sent as JSON numbers, so a point never set goes out as 0.0.
            json.put("pickup_latitude", pickupLat);
            json.put("pickup_longitude", pickupLng);
            json.put("drop_latitude", dropLat);
            json.put("drop_longitude", dropLng);
            // false asks for a POST; the answer comes back to getResult, on the main thread
            // through APIService_Retrofit_JSON's wrapper.
            new APIService_Retrofit_JSON(getActivity(), this, json, false).execute("type=get_model_details");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(boolean isSuccess, String result) {
        // An answer arriving after the fragment has left its activity is dropped, since
        // getActivity and the views can no longer be relied on.
        if (!isAdded())
            return;
        try {
            JSONObject json = new JSONObject(result);
            // Any status other than 1 empties model_array and then models, so the carousel shows
            // no models. A status of 1 without details throws here, before the clear, and leaves
            // the previous list in place.
            model_array = json.getInt("status") == 1 ? json.getJSONArray("details") : new JSONArray();
            models.clear();
            // Every entry needs all seven keys; a missing one throws out of the loop, so models
            // keeps only the entries before it.
            for (int i = 0; i < model_array.length(); i++) {
                JSONObject m = model_array.getJSONObject(i);
                ModelDetails model = new ModelDetails();
                model.setModel_id(m.getInt("model_id"));
                model.setModel_Name(m.getString("model_name"));
                model.setBase_fare(m.getInt("base_fare"));
                model.setFocus_image(m.getString("focus_image"));
                model.setUnfocus_image(m.getString("unfocus_image"));
                model.setavail_nos(m.getString("count"));
                // The session's Currency text is put in front of the fare: Currency "$" with
                // approx_fare "12" shows "$12".
                model.setApprox_fare(SessionSave.getSession("Currency", getActivity()) + m.getString("approx_fare"));
                models.add(model);
            }
            adapter.notifyDataSetChanged();
            // The first model is selected after every load that has models, so a reload resets the
            // choice to position 0.
            if (!models.isEmpty())
                loadposition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Chooses the model at this position: its count and fare show. */
    public void loadposition(int position) {
        adapter.onSelected(position);
        adapter.notifyDataSetChanged();
    }
}
