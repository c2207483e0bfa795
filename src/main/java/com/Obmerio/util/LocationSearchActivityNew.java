/*
 * Screen that runs a text search on every edit. It fills the shared TaxiUtil.SEARCH_LIST_ITEM from
 * the JSON answer and refreshes the adapter, then returns the tapped place as the activity result.
 * Each answer is tied to the query that produced it, so only the answer that matches the current
 * text is shown.
 */
package com.Obmerio.util;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.Obmerio.MainActivity;
import com.Obmerio.R;
import com.Obmerio.adapter.Taxi_searchList_adapter;
import com.Obmerio.data.apiData.PlacesDetail;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Searches places by text (the Places text search, answered by the backend) and returns the one
 * picked: "param_result" (name and address), "lat", "lng" and "set_for_pickup" (type "P").
 * The extra "pickup_obj" or "drop_obj" names the point being replaced.
 */
public class LocationSearchActivityNew extends MainActivity implements Taxi_searchList_adapter.LocationListItemClick {
    private EditText searchEdit;
    private Taxi_searchList_adapter adapter;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.location_search_lay;
    }

    @Override
    public void Initialize() {
        ((TextView) findViewById(R.id.header_titleTxt)).setText(NC.getString(R.string.search_location));
        findViewById(R.id.leftIconTxt).setOnClickListener(v -> finish());
        // Type "P" reads the pickup place; any other value, or none, reads the drop place. The
        // place only sets the hint.
        PlacesDetail current = getIntent().getParcelableExtra("P".equals(getIntent().getStringExtra("type")) ? "pickup_obj" : "drop_obj");
        searchEdit = findViewById(R.id.search_edit);
        if (current != null && !current.getLocation_name().isEmpty())
            searchEdit.setHint(current.getLocation_name());
        // The list is static and outlives the screen, so old results are cleared before the
        // adapter is set.
        TaxiUtil.SEARCH_LIST_ITEM.clear();
        adapter = new Taxi_searchList_adapter(this);
        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, deletions included, starts a new search with the trimmed text.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String query) {
        // Clearing and notifying first empties the list at once, so an empty query leaves a blank
        // list and old results never stay under new text.
        TaxiUtil.SEARCH_LIST_ITEM.clear();
        adapter.notifyDataSetChanged();
        if (query.isEmpty())
            return;
        try {
            // The query is URL-encoded as UTF-8 so spaces and non-ASCII letters survive. The
            // language and key come from the session.
            String url = "https://maps.googleapis.com/maps/api/place/textsearch/json?query=" + URLEncoder.encode(query, "UTF-8")
                    + "&language=" + SessionSave.getSession("Lang", this) + "&key=" + SessionSave.getSession("android_google_api_key", this);
            new APIService_Retrofit_JSON_NoProgress(this, (isSuccess, result) -> {
                // Answers can arrive out of order. One whose query no longer equals the field's
                // trimmed text is dropped, so typing "ab" quickly cannot end with the results for
                // "a".
                if (isSuccess && query.equals(searchEdit.getText().toString().trim()))
                    showResults(result);
            }, null, true, url, true).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResults(String result) {
        try {
            JSONArray results = new JSONObject(result).getJSONArray("results");
            // Cleared again so that two answers for the same text do not add their places twice.
            TaxiUtil.SEARCH_LIST_ITEM.clear();
            for (int i = 0; i < results.length(); i++) {
                // getString and getDouble throw on a missing key, which ends parsing in the catch
                // below.
                JSONObject place = results.getJSONObject(i);
                JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
                PlacesDetail detail = new PlacesDetail();
                detail.setLocation_name(place.getString("name"));
                detail.setAddress(place.getString("formatted_address"));
                detail.setLatitude(at.getDouble("lat"));
                detail.setLongtitute(at.getDouble("lng"));
                TaxiUtil.SEARCH_LIST_ITEM.add(detail);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int position) {
        // The list can change between drawing a row and the tap, so out-of-range positions are
        // ignored.
        if (position < 0 || position >= TaxiUtil.SEARCH_LIST_ITEM.size())
            return;
        PlacesDetail place = TaxiUtil.SEARCH_LIST_ITEM.get(position);
        Intent result = new Intent();
        result.putExtra("param_result", place.getAdd1() + ", " + place.getAdd2());
        result.putExtra("lat", place.getLatitude());
        result.putExtra("lng", place.getLongtitute());
        // True only when the screen was opened with type "P".
        result.putExtra("set_for_pickup", "P".equals(getIntent().getStringExtra("type")));
        setResult(RESULT_OK, result);
        finish();
    }
}
