/*
 * Shows a driver sign-up form that collects city, phone, name, email and referral code and posts
 * them to the server. Initialize wires the header and form views, then fetches the city list,
 * which GetCitylist keeps as JSON array text in citylist. Tapping the city field makes alert_city
 * parse that text into a dialog list and cityData, and picking an entry sets cityid. Submit
 * validates the fields in order and, when online, sends them through BecomeaDriver; status 1
 * restarts at MainHomeFragmentActivity with the server message, otherwise the message is shown in
 * an alert.
 */
package com.Obmerio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Obmerio.data.CityData;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BecomeADriverAct extends MainActivity {
    private EditText phoneEdt, emailEdt, referalEdt,nameEdt;
    private TextView cityTxt;

    /**
     * Runs parallel to the list shown in the city dialog: index i in both refers to the same city,
     * which the item click relies on.
     */
    private List<CityData> cityData = new ArrayList<CityData>();
    /**
     * Id of the chosen city; it stays empty until a city is picked, and while empty it blocks
     * submission.
     */
    private String cityid = "";
    private Button submitBtn;
    private TextView back_text, CancelTxt, HeadTitle;
    private LinearLayout headlayout;
    /**
     * Set from the session language each time the city dialog opens; when true, Arabic city names
     * are preferred.
     */
    private boolean isArab;

    @Override
    public int setLayout() {
        // The locale is applied before the layout id is returned, so the inflated views use the
        // session language.
        setLocale();
        return R.layout.becomeadriver_lay;
    }

    @Override
    public void Initialize() {
        back_text = (TextView) findViewById(R.id.back_text);
        back_text.setVisibility(View.GONE);
        CancelTxt = (TextView) findViewById(R.id.leftIcon);
        CancelTxt.setBackgroundResource(R.drawable.back);
        CancelTxt.setVisibility(View.VISIBLE);
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        NC.getResources();
        HeadTitle.setText(NC.getString(R.string.becomeadriver));
        FontHelper.applyFont(this, findViewById(R.id.terms_contain));
        headlayout = (LinearLayout) findViewById(R.id.headlayout);
        headlayout.setVisibility(View.VISIBLE);

        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        cityTxt = (TextView) findViewById(R.id.cityTxt);
        emailEdt = (EditText) findViewById(R.id.emailEdt);
        referalEdt = (EditText) findViewById(R.id.referalEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        nameEdt=(EditText)findViewById(R.id.nameEdt);

        cityTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the list loads, or after a failed or non-1 response, citylist is empty
                // and the tap does nothing.
                if(!TextUtils.isEmpty(citylist))
                {
                    alert_city(BecomeADriverAct.this,citylist);
                }
            }
        });

        CancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and only the first failing one shows a toast; email and
                // referral code are optional and may be sent empty.
                if (cityid.trim().equalsIgnoreCase("")) {
                    CToast.ShowToast(BecomeADriverAct.this, getString(R.string.select_city));
                } else if (phoneEdt.getText().toString().trim().equalsIgnoreCase("")) {
                    CToast.ShowToast(BecomeADriverAct.this, getString(R.string.enter_mobile_number));
                } else if (nameEdt.getText().toString().trim().equalsIgnoreCase("")) {
                    CToast.ShowToast(BecomeADriverAct.this, getString(R.string.enter_the_name));
                } else if (nameEdt.getText().toString().length()==0) {
                    CToast.ShowToast(BecomeADriverAct.this, getString(R.string.enter_the_valid_name));
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("city", cityid);
                        // The country code is fixed rather than entered by the user, and the phone
                        // is sent as typed, untrimmed.
                        json.put("country_code", "+964");
                        json.put("phone", phoneEdt.getText().toString());
                        json.put("email", emailEdt.getText().toString());
                        json.put("referral_code", referalEdt.getText().toString());
                        json.put("name", nameEdt.getText().toString());

                        if (TaxiUtil.isOnline(BecomeADriverAct.this)) {
                            // The constructor starts the request itself; the object only serves as
                            // the result callback.
                            new BecomeaDriver("type=driver_signup", json);
                        } else {
                            alert_view(BecomeADriverAct.this, getResources().getString(R.string.message),
                                    getResources().getString(R.string.check_internet_connection), getResources().getString(R.string.ok), "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The city list is loaded once per Initialize; if the request fails, the city field stays
        // inert until the screen is opened again.
        new GetCitylist("type=city_list");
    }

    /**
     * JSON array text of the server's city details, or empty; written by GetCitylist and read by
     * the city click handler.
     */
    public String citylist = "";

    @Override
    protected void onResume() {
        super.onResume();

    }

    private class GetCitylist implements APIResult {
        private String Message;

        public GetCitylist(String url) {
            // The request starts at construction, and getResult on this object receives the
            // response.
            new APIService_Retrofit_JSON(BecomeADriverAct.this, this, null, true, url, false).execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getInt("status") == 1) {
                        // The array is stored as text through string concatenation, so alert_city
                        // re-parses it each time the dialog opens.
                        citylist = "" + jobj.getJSONArray("details");
                    } else {
                        citylist = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Posts the toast with runOnUiThread so it appears on the main thread whichever
                // thread reports the failure.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CToast.ShowToast(BecomeADriverAct.this, getString(R.string.server_con_error));
                    }
                });
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class BecomeaDriver implements APIResult {
        private String Message;

        public BecomeaDriver(String url, JSONObject json) {
            new APIService_Retrofit_JSON_NoProgress(BecomeADriverAct.this, this, json, false).execute(url);
        }

        @Override

        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getInt("status") == 1) {

                        Intent signin = new Intent(BecomeADriverAct.this, MainHomeFragmentActivity.class);
                        signin.putExtra("alert_message", jobj.getString("message"));
                        // Clearing the task leaves the home screen as the only activity, so back
                        // does not return to this form.
                        signin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(signin);

                    } else {
                        // A non-1 status shows the server's message while the form keeps its input
                        // for correction.
                        alert_view(BecomeADriverAct.this, getResources().getString(R.string.message),
                                jobj.getString("message"), getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CToast.ShowToast(BecomeADriverAct.this, getString(R.string.server_con_error));
                    }
                });
            }
        }
    }

    private void alert_city(Context con, String arrayList) {
        try {
            // cityData is rebuilt on every opening so its indices match the freshly built dialog
            // list.
            cityData.clear();

            ArrayList<String> list = new ArrayList<String>();
            JSONArray json = new JSONArray(arrayList);
            String lang = SessionSave.getSession("Lang", this);

            if (lang.equals("ar")) {
                isArab = true;
            } else {
                isArab = false;
            }

            for (int i = 0; i < json.length(); i++) {
                String cityName = "";
                // With Arabic as the session language, city_name_ar is used where the entry has
                // it; an entry with only city_name falls back to that name.
                if (isArab) {
                    if (json.getJSONObject(i).has("city_name_ar")) {
                        if (isArab) {
                            cityName = json.getJSONObject(i).getString("city_name_ar");
                        } else {
                            cityName = json.getJSONObject(i).getString("city_name");
                        }
                    } else {
                        cityName = json.getJSONObject(i).getString("city_name");
                    }
                } else {
                    cityName = json.getJSONObject(i).getString("city_name");
                }
                cityData.add(new CityData(json.getJSONObject(i).getString("id"), cityName));

                list.add(cityName);
            }

            View view = View.inflate(con, R.layout.alert_view_category, null);
            // The item click handler below dismisses this dialog once a city is chosen.
            alertmDialog = new Dialog(con, R.style.dialogwinddow);
            alertmDialog.setContentView(view);
            alertmDialog.setCancelable(true);
            ListView cityList;
            FontHelper.applyFont(con, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();
            cityList = (ListView) alertmDialog.findViewById(R.id.cate_list);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(con,
                    android.R.layout.simple_list_item_1, android.R.id.text1,
                    list);

            cityList.setAdapter(adapter);

            cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1,
                                        int position, long arg3) {

                    System.out.println("values..." + cityList.getItemAtPosition(position) + "---" + position);
                    // The id is taken only if the clicked text matches the cityData name at the
                    // same position; on a mismatch the dialog stays open and nothing is selected.
                    if (cityList.getItemAtPosition(position).equals(cityData.get(position).getCity_name())) {
                        System.out.println("values..2." + cityData.get(position).get_id());
                        cityTxt.setText("" + cityList.getItemAtPosition(position));
                        cityid = cityData.get(position).get_id();

                        alertmDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Any JSON or view failure while building the dialog is only logged.
            e.printStackTrace();
        }

    }
}
