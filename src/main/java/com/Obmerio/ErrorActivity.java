/*
 * Shows the message of the Account Kit error passed under "HELLO_TOKEN_ACTIVITY_ERROR_EXTRA" in
 * error_message. When that extra is missing, the field keeps the text the layout gives it.
 */
package com.Obmerio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.accountkit.AccountKitError;

/**
 * Shows the Account Kit error that Accountkit_HomeActivity hands on.
 */
public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        AccountKitError error = (AccountKitError) getIntent().getSerializableExtra("HELLO_TOKEN_ACTIVITY_ERROR_EXTRA");
        if (error != null)
            ((TextView) findViewById(R.id.error_message)).setText(error.getErrorType().getMessage());
    }
}
