/*
 * Lists the popular places for the signed-in passenger around the position kept in session.
 * refreshFragment posts passenger_id, latitude and longitude to popular_places. getResult rebuilds
 * the shared TaxiUtil.mPopularlist, collects the place ids marked as favourites and gives the list
 * a fresh PopularAdapter. The text box runs that adapter's filter on every change, and text
 * already typed is applied again after each reload.
 */
package com.Obmerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.adapter.PopularAdapter;
import com.Obmerio.data.PopularData;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The popular places, nearest first, with the user's favourites marked; the box filters them by
 * label.
 */
public class FavouriteFrag extends Fragment implements APIResult {
    private ListView list;
    private TextView noData;
    private EditText filter;
    /**
     * Null until the first answer arrives and replaced by every later one; this is why the text
     * watcher checks it.
     */
    private PopularAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourite_lay, container, false);
        list = view.findViewById(R.id.popular_list);
        noData = view.findViewById(R.id.popular_no_data);
        filter = view.findViewById(R.id.popular_filter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first answer filters nothing here; getResult applies it
                // once an adapter exists.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        refreshFragment();
        return view;
    }

    /** Loads the places again (after a favourite changed). */
    public void refreshFragment() {
        try {
            JSONObject json = new JSONObject();
            // The values are read from session as strings and sent as strings, coordinates
            // included.
            json.put("passenger_id", SessionSave.getSession("Id", getActivity()));
            json.put("latitude", SessionSave.getSession("PLAT", getActivity()));
            json.put("longitude", SessionSave.getSession("PLNG", getActivity()));
            new APIService_Retrofit_JSON(getActivity(), this, json, false).execute("type=popular_places");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(boolean isSuccess, String result) {
        // An answer that arrives after the fragment has left its activity is ignored.
        if (!isAdded())
            return;
        try {
            JSONObject json = new JSONObject(result);
            // Once the answer parses, the shared list is cleared even when the status is not 1, so
            // a failed load shows no places rather than the old ones.
            TaxiUtil.mPopularlist.clear();
            ArrayList<String> favourites = new ArrayList<>();
            if (json.getInt("status") == 1) {
                JSONArray places = json.getJSONArray("details");
                for (int i = 0; i < places.length(); i++) {
                    JSONObject p = places.getJSONObject(i);
                    TaxiUtil.mPopularlist.add(new PopularData(p.getString("location_name"), p.getString("label_name"),
                            p.getString("location_icon"), p.getString("latitude"), p.getString("longtitute"), p.getString("android_icon"),
                            p.getString("rating"), p.getString("place_id"), p.getString("fav_id"), p.getString("discountType"),
                            p.getString("discount"), p.getString("discountAmount"), p.getString("approximateTime")));
                    // An empty fav_id means not a favourite. For the others the place_id is
                    // collected, not the fav_id: place_id "7" with fav_id "3" adds "7".
                    if (!p.getString("fav_id").isEmpty())
                        favourites.add(p.getString("place_id"));
                }
            }
            noData.setVisibility(TaxiUtil.mPopularlist.isEmpty() ? View.VISIBLE : View.GONE);
            // The server's message is set whether or not there are places, but it shows only when
            // noData is visible. A missing message key throws, and the connection error text is
            // shown instead.
            noData.setText(json.getString("message"));
            // Each answer gets a new adapter holding this fragment and the current favourite ids;
            // the places themselves are not passed to it.
            adapter = new PopularAdapter(getActivity(), this, favourites);
            list.setAdapter(adapter);
            // A new adapter starts unfiltered, so text already in the box is applied again.
            if (filter.getText().length() > 0)
                adapter.getFilter().filter(filter.getText());
        } catch (Exception e) {
            // Any parse failure or missing key ends here and shows the connection error text.
            noData.setVisibility(View.VISIBLE);
            noData.setText(NC.getString(R.string.server_con_error));
        }
    }
}
