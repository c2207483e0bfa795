/*
 * Shows the saved dial code and phone, joins the four digit fields into a code and posts it as
 * "type=otp_verify"; "type=resend_otp" asks for a new code. Both requests go through send, which
 * always carries the session's CountyCode and Phone. A status-1 verify reply goes to
 * LoginAct.signedIn, which reads this screen's "from_booking" extra to decide where to go next.
 */
package com.Obmerio;

import android.widget.EditText;
import android.widget.TextView;

import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;

import org.json.JSONObject;

/**
 * Checks the four-digit code sent to the phone given at sign-up, and sends a new one on request.
 */
public class VerificationAct extends MainActivity {
    private EditText[] digits;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.verification_lay;
    }

    @Override
    public void Initialize() {
        ((TextView) findViewById(R.id.mobile_text)).setText(SessionSave.getSession("CountyCode", this) + " "
                + SessionSave.getSession("Phone", this));
        digits = new EditText[]{findViewById(R.id.verifyno1Txt), findViewById(R.id.verifyno2Txt),
                findViewById(R.id.verifyno3Txt), findViewById(R.id.verifyno4Txt)};
        findViewById(R.id.btn_continue).setOnClickListener(v -> verify());
        // Resend passes no code, so the body holds only the dial code and phone. The reply's
        // message is shown whatever its status.
        findViewById(R.id.resend_text).setOnClickListener(v -> send("type=resend_otp", null, new APIResult() {
            @Override
            public void getResult(boolean isSuccess, String result) {
                try {
                    ShowToast(VerificationAct.this, new JSONObject(result).getString("message"));
                } catch (Exception e) {
                    ShowToast(VerificationAct.this, NC.getString(R.string.server_con_error));
                }
            }
        }));
    }

    private void verify() {
        StringBuilder code = new StringBuilder();
        for (EditText digit : digits)
            code.append(digit.getText().toString().trim());
        // Each field is trimmed and appended, so "1", "2", "3", "" give "123", which has length 3
        // and is rejected before any request.
        if (code.length() != 4) {
            alert_view(this, NC.getString(R.string.message), NC.getString(R.string.verify_valid_code), NC.getString(R.string.ok), "");
            return;
        }
        send("type=otp_verify", code.toString(), new APIResult() {
            @Override
            public void getResult(boolean isSuccess, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Status 1 signs in and finishes this screen. Any other status shows the
                    // server's message and keeps the fields for another try.
                    if (json.getInt("status") == 1)
                        LoginAct.signedIn(VerificationAct.this, json.getJSONObject("detail"));
                    else
                        alert_view(VerificationAct.this, NC.getString(R.string.message), json.getString("message"), NC.getString(R.string.ok), "");
                } catch (Exception e) {
                    ShowToast(VerificationAct.this, NC.getString(R.string.server_con_error));
                }
            }
        });
    }

    private void send(String type, String otp, APIResult result) {
        try {
            JSONObject json = new JSONObject();
            json.put("country_code", SessionSave.getSession("CountyCode", this));
            json.put("phone", SessionSave.getSession("Phone", this));
            // The "otp" key is present only on a verify call.
            if (otp != null)
                json.put("otp", otp);
            new APIService_Retrofit_JSON(this, result, json, false).execute(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
