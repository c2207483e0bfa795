/*
 * On launch, sets the API base URL from the session and asks the backend for its core
 * configuration. On status 1 it stores the domain data, parsed with Gson, and the core settings.
 * Whatever the reply, it then routes once and finishes: language selection first, the code screen
 * while a sign-up waits for its code, and the hub otherwise.
 */
package com.Obmerio;

import android.content.Intent;

import com.Obmerio.data.apiData.CompanyDomainResponse;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: fetches the backend's core settings into the session, then goes on to the
 * language screen until a language is chosen, to the code screen while a sign-up waits for its
 * code, and to the hub otherwise.
 */
public class SplashActivity extends MainActivity implements APIResult {
    // Names, built-in texts and ids of the strings that a downloaded language file replaces.
    public static ArrayList<String> fields = new ArrayList<>();
    public static ArrayList<String> fields_value = new ArrayList<>();
    public static HashMap<String, Integer> fields_id = new HashMap<>();

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.splash_lay;
    }

    @Override
    public void Initialize() {
        // On first launch no base_url is stored, so the one from resources is used until the
        // backend reply replaces it.
        if (SessionSave.getSession("base_url", this).equals(""))
            SessionSave.saveSession("base_url", getString(R.string.base_url), this);
        // Set before the request, so the request goes to the stored base URL and API key;
        // saveDomain rebuilds it from the reply.
        TaxiUtil.API_BASE_URL = SessionSave.getSession("base_url", this) + SessionSave.getSession("api_key", this);
        new APIService_Retrofit_JSON_NoProgress(this, this, (JSONObject) null, true).execute("type=getcoreconfig");
    }

    @Override
    public void getResult(boolean isSuccess, String result) {
        try {
            // Error paths only show a toast. The routing below still runs, so a failed call does
            // not leave the user on the splash screen.
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") == 1) {
                // Gson reads the whole reply into CompanyDomainResponse, while the settings come
                // from its "detail" object. Domain values are saved first, so they stay stored
                // even if a setting is missing.
                saveDomain(new Gson().fromJson(result, CompanyDomainResponse.class));
                saveCoreSettings(json.getJSONObject("detail"));
            } else {
                CToast.ShowToast(this, json.getString("message"));
            }
        } catch (Exception e) {
            CToast.ShowToast(this, result == null ? getString(R.string.server_con_error) : result);
        }
        // The order matters: with no language, the language screen wins even over a pending code.
        // The code screen needs an empty Id together with a non-empty IsOTPSend, as RegisterNewAct
        // leaves it.
        if (SessionSave.getSession("Lang", this).equals(""))
            startActivity(new Intent(this, LanguageAct.class));
        else if (SessionSave.getSession("Id", this).equals("") && !SessionSave.getSession("IsOTPSend", this).equals(""))
            startActivity(new Intent(this, VerificationAct.class));
        else
            startActivity(new Intent(this, MainHomeFragmentActivity.class));
        finish();
    }

    /** Where the backend is, and the language files: LANG<i> names the key that holds file i's URL. */
    private void saveDomain(CompanyDomainResponse domain) {
        SessionSave.saveSession("base_url", domain.baseurl, this);
        SessionSave.saveSession("api_key", domain.apikey, this);
        SessionSave.saveSession("encode", domain.encode, this);
        SessionSave.saveSession("image_path", domain.androidPaths.static_image, this);
        // With two languages, i = 0 and 1 write LANG0, LANGCode0 and LANGTemp0, then LANG1,
        // LANGCode1 and LANGTemp1. Each language name also becomes its own key holding that file's
        // URL.
        for (int i = 0; i < domain.androidPaths.passenger_language.size(); i++) {
            CompanyDomainResponse.Passenger_language language = domain.androidPaths.passenger_language.get(i);
            SessionSave.saveSession("LANG" + i, language.language, this);
            SessionSave.saveSession("LANGCode" + i, language.language_code, this);
            SessionSave.saveSession("LANGTemp" + i, language.design_type, this);
            SessionSave.saveSession(language.language, language.url, this);
        }
        // Replaces the URL set in Initialize(), so later requests use the domain from the reply.
        TaxiUtil.API_BASE_URL = domain.baseurl + domain.apikey;
    }

    private void saveCoreSettings(JSONObject detail) throws Exception {
        // getString throws on any missing key, which stops the saves at that point; getResult's
        // catch then shows the raw reply.
        SessionSave.saveSession("Currency", detail.getString("currency"), this);
        SessionSave.saveSession("site_currency", detail.getString("site_currency"), this);
        SessionSave.saveSession("android_google_api_key", detail.getString("android_google_api_key"), this);
        SessionSave.saveSession("facebook_key", detail.getString("facebook_key"), this);
        SessionSave.saveSession("TellfrdMsg", detail.getString("tell_friends_message"), this);
        // Kept as the array's JSON text, so readers have to parse it again.
        SessionSave.saveSession("shop_categories", detail.getJSONArray("shop_categories").toString(), this);
    }
}
