/*
 * Checks the form, then posts it as "type=passenger_signup". On status 1, getResult marks a code
 * as pending and keeps the dial code and phone in the session. VerificationAct sends those values
 * with the code, and SplashActivity reads the pending mark to reopen that screen. This screen's
 * extras are then forwarded to VerificationAct.
 */
package com.Obmerio;

import android.content.Intent;
import android.util.Patterns;
import android.widget.EditText;

import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;

import org.json.JSONObject;

/**
 * Sign up: name, e-mail, dial code, phone and password. The server then sends a code to the
 * phone, which VerificationAct checks.
 */
public class RegisterNewAct extends MainActivity implements APIResult {
    private EditText nameEdt, emailEdt, countryCodeEdt, phoneEdt, passwordEdt;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.register_lay;
    }

    @Override
    public void Initialize() {
        nameEdt = findViewById(R.id.name_edt);
        emailEdt = findViewById(R.id.email_edt);
        countryCodeEdt = findViewById(R.id.countrycode_edt);
        phoneEdt = findViewById(R.id.phone_edt);
        passwordEdt = findViewById(R.id.password_edt);
        findViewById(R.id.signup_btn).setOnClickListener(v -> signUp());
    }

    private void signUp() {
        String name = nameEdt.getText().toString().trim();
        String email = emailEdt.getText().toString().trim();
        String phone = phoneEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString();
        // Checks run in this order and stop at the first failure with a toast. The trimmed phone
        // needs at least 7 characters. The password needs at least 6 as typed, spaces included:
        // "abc12" is rejected and "abc123" accepted.
        if (name.isEmpty()) {
            ShowToast(this, NC.getString(R.string.enter_the_name));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ShowToast(this, NC.getString(R.string.invalid_email));
        } else if (phone.length() < 7) {
            ShowToast(this, NC.getString(R.string.invalid_mbl));
        } else if (password.length() < 6) {
            ShowToast(this, NC.getString(R.string.password_length));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("name", name);
                json.put("email", email);
                json.put("country_code", countryCodeEdt.getText().toString().trim());
                json.put("phone", phone);
                json.put("password", password);
                json.put("device_type", "1");
                new APIService_Retrofit_JSON(this, this, json, false).execute("type=passenger_signup");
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
                SessionSave.saveSession("IsOTPSend", "1", this);
                // Stored from the form fields; VerificationAct shows and sends exactly these
                // values.
                SessionSave.saveSession("CountyCode", countryCodeEdt.getText().toString().trim(), this);
                SessionSave.saveSession("Phone", phoneEdt.getText().toString().trim(), this);
                ShowToast(this, json.getString("message"));
                // Forwarding the extras keeps "from_booking" available for signedIn, and finish()
                // removes this form from the back stack.
                startActivity(new Intent(this, VerificationAct.class).putExtras(getIntent()));
                finish();
            } else {
                alert_view(this, NC.getString(R.string.message), json.getString("message"), NC.getString(R.string.ok), "");
            }
        } catch (Exception e) {
            // A parse failure or missing key shows the raw reply, or the connection error when the
            // reply is null.
            ShowToast(this, result == null ? NC.getString(R.string.server_con_error) : result);
        }
    }
}
