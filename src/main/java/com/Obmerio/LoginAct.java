/*
 * Reads the dial code, phone and password, checks them, and posts them as a "type=login" request
 * with this screen as the callback. getResult parses the reply. Status 1 hands the "detail" user
 * to signedIn, which VerificationAct also calls; any other status shows the server's message in an
 * alert. signedIn stores the user in the session, then either returns to the calling screen or
 * opens the hub in a fresh task.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;

import org.json.JSONObject;

/**
 * Sign in with dial code, phone and password. Opened with "from_booking" = "1" it goes back to
 * the screen that sent the guest here; otherwise it opens the hub.
 */
public class LoginAct extends MainActivity implements APIResult {
    private EditText countryCodeEdt, phoneEdt, passwordEdt;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.login_lay;
    }

    @Override
    public void Initialize() {
        countryCodeEdt = findViewById(R.id.countrycode_edt);
        phoneEdt = findViewById(R.id.phone_edt);
        passwordEdt = findViewById(R.id.password_edt);
        findViewById(R.id.signin_btn).setOnClickListener(v -> signIn());
        findViewById(R.id.signup_btn).setOnClickListener(v -> {
            // The extras, including any "from_booking", go on to sign-up, so the same return rule
            // applies after verification there.
            startActivity(new Intent(this, RegisterNewAct.class).putExtras(getIntent()));
            finish();
        });
    }

    private void signIn() {
        String phone = phoneEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString();
        // Only the trimmed phone length is checked: "12345" has 5 characters and is rejected,
        // while "1234567" passes. The password is sent as typed and only has to be non-empty.
        if (phone.length() < 7) {
            ShowToast(this, NC.getString(R.string.invalid_mbl));
        } else if (password.isEmpty()) {
            ShowToast(this, NC.getString(R.string.enter_password));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("country_code", countryCodeEdt.getText().toString().trim());
                json.put("phone", phone);
                json.put("password", password);
                json.put("device_type", "1");
                new APIService_Retrofit_JSON(this, this, json, false).execute("type=login");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getResult(boolean isSuccess, String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") == 1) {
                signedIn(this, json.getJSONObject("detail"));
                ShowToast(this, json.getString("message"));
            } else {
                alert_view(this, NC.getString(R.string.message), json.getString("message"), NC.getString(R.string.ok), "");
            }
        } catch (Exception e) {
            // Non-JSON replies and missing keys end up here. A null result shows the connection
            // error; any other text is shown as it arrived.
            ShowToast(this, result == null ? NC.getString(R.string.server_con_error) : result);
        }
    }

    /** Keeps the signed-in user in the session and goes on where the sign-in was asked from. */
    static void signedIn(MainActivity screen, JSONObject user) throws Exception {
        Context c = screen;
        // "id" is read with getString, so a user without it throws to the caller's catch. The
        // other fields use optString and store an empty string when absent.
        SessionSave.saveSession("Id", user.getString("id"), c);
        SessionSave.saveSession("ProfileName", user.optString("name"), c);
        SessionSave.saveSession("Email", user.optString("email"), c);
        SessionSave.saveSession("CountyCode", user.optString("country_code"), c);
        SessionSave.saveSession("Phone", user.optString("phone"), c);
        SessionSave.saveSession("ProfileImage", user.optString("profile_image"), c);
        SessionSave.saveSession("shop_id", user.optString("shop_id"), c);
        // An empty IsOTPSend is what SplashActivity reads as no code pending.
        SessionSave.saveSession("IsOTPSend", "", c);
        // With "from_booking" = "1" only finish() runs, so the user is back on the screen below.
        // Otherwise the hub starts with NEW_TASK and CLEAR_TASK, which removes every earlier
        // screen of the task.
        if (!"1".equals(screen.getIntent().getStringExtra("from_booking"))) {
            Intent hub = new Intent(c, MainHomeFragmentActivity.class);
            hub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            screen.startActivity(hub);
        }
        screen.finish();
    }
}
