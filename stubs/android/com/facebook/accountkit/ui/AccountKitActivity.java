/*
 * Signs in any well-formed phone number or e-mail address at once, with no confirmation code sent
 * or checked, unlike Account Kit, which verified it through its servers.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN, CODE
    }

    private EditText input;
    private LoginType loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration =
                (AccountKitConfiguration) getIntent().getSerializableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        loginType = configuration.getLoginType();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setHint(loginType == LoginType.PHONE ? "Phone number with country code (+964...)" : "E-mail address");
        input.setInputType(loginType == LoginType.PHONE ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button next = new Button(this);
        next.setText("Log in");
        next.setOnClickListener(v -> logIn(input.getText().toString().trim()));
        layout.addView(input);
        layout.addView(next);
        setContentView(layout);
    }

    /** Signs the phone number or e-mail in and returns the login result to the caller. */
    public void logIn(String value) {
        AccountKitLoginResult result;
        boolean valid = loginType == LoginType.PHONE ? value.matches("\\+\\d{7,15}")
                : Patterns.EMAIL_ADDRESS.matcher(value).matches();
        if (!valid) {
            result = new AccountKitLoginResult(null, new AccountKitError(AccountKitError.Type.INVALID_PARAMETERS));
        } else {
            // The id comes from a hash of the input, not from a server as in Account Kit.
            String id = String.valueOf(Math.abs((long) value.hashCode()));
            Account account = loginType == LoginType.PHONE
                    ? new Account(id, new PhoneNumber(value), null)
                    : new Account(id, null, value);
            result = new AccountKitLoginResult(AccountKit.logIn(account), null);
        }
        setResult(RESULT_OK, new Intent().putExtra(AccountKit.RESULT_EXTRA, result));
        finish();
    }
}
