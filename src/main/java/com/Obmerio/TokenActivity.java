/*
 * Shows the current Account Kit account's id, phone and email, and offers a button that logs out
 * and closes the screen.
 */
package com.Obmerio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.PhoneNumber;

public class TokenActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello_token);
        final Button logOutButton = (Button) findViewById(R.id.log_out_button);
        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Logs out before finishing, so the account details are not left on screen.
                AccountKit.logOut();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the account again on every resume so the fields stay current; the answer arrives
        // in the callback, and an error leaves the fields unchanged.
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                ((TextView) findViewById(R.id.user_id)).setText(account.getId());

                // An account without a phone number sets the field to null, which a TextView shows
                // as empty.
                final PhoneNumber phoneNumber = account.getPhoneNumber();
                ((TextView) findViewById(R.id.user_phone)).setText(
                        phoneNumber == null ? null : phoneNumber.toString());

                ((TextView) findViewById(R.id.user_email)).setText(account.getEmail());
            }

            @Override
            public void onError(final AccountKitError error) {
            }
        });
    }
}
