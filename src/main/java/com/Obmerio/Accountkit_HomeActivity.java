/*
 * Starts an Account Kit email or phone login, first walking through whatever runtime permissions
 * the chosen login type needs, then sends the login result to a token screen, an error screen or a
 * toast. onLogin builds a chain of OnCompleteListener callbacks in which each link requests one
 * permission and calls the next link only once that permission is granted. The last link launches
 * the login activity with FRAMEWORK_REQUEST_CODE. Pending links wait in permissionsListeners under
 * a fresh request code until onRequestPermissionsResult removes and runs them, and
 * onActivityResult handles what the login activity returns.
 */
package com.Obmerio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

public class Accountkit_HomeActivity extends Activity {
    /**
     * Request code for the login activity; onActivityResult ignores results carrying any other
     * code. It stays clear of the permission request codes, which start at 4000.
     */
    private static final int FRAMEWORK_REQUEST_CODE = 1;
    /**
     * Pending permission continuations keyed by request code; an entry is added when a permission
     * is requested and removed when its result arrives or when the rationale dialog is declined.
     */
    private final Map<Integer, OnCompleteListener> permissionsListeners =
            new HashMap<>();
    /**
     * Hands out a distinct request code per permission request (4000, 4001, ...), so concurrent
     * requests never collide in permissionsListeners.
     */
    private int nextPermissionsRequestCode = 4000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accountkitmain);

        final AccessToken accessToken = AccountKit.getCurrentAccessToken();

        // Opens the token screen only on a fresh start with an existing token, so restoring from
        // saved state does not launch it a second time.
        if (accessToken != null && savedInstanceState == null) {
            final Intent intent = new Intent(this, TokenActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Takes a View parameter so it can act as a click handler; the view itself is not used.
     */
    public void onLoginEmail(final View view) {
        onLogin( LoginType.EMAIL);
    }

    public void onLoginPhone(final View view) {
        onLogin(LoginType.PHONE);
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != FRAMEWORK_REQUEST_CODE ) {
            return;
        }

        // A null result is handled the same way as a cancellation below.
        final AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
        final String toastMessage;
        if (loginResult == null || loginResult.wasCancelled()) {
            toastMessage = "Login Cancelled";
        } else if (loginResult.getError() != null) {
            toastMessage = loginResult.getError().getErrorType().getMessage();
            // On error the error object travels to ErrorActivity as an extra, while its type
            // message is also shown as a toast.
            final Intent intent = new Intent(this, ErrorActivity.class);
            intent.putExtra("HELLO_TOKEN_ACTIVITY_ERROR_EXTRA", loginResult.getError());
            startActivity(intent);
        } else {
            final AccessToken accessToken = loginResult.getAccessToken();
            final long tokenRefreshIntervalInSeconds =
                    loginResult.getTokenRefreshIntervalInSeconds();
            if (accessToken != null) {
                // Account id and refresh interval are joined with no separator, e.g. id 123 and
                // 2592000 seconds give Success:1232592000.
                toastMessage = "Success:" + accessToken.getAccountId()
                        + tokenRefreshIntervalInSeconds;
                final Intent intent = new Intent(this, TokenActivity.class);
                startActivity(intent);
            } else {
                toastMessage = "Unknown response type";
            }
        }

        // Every branch above assigns toastMessage, so exactly one toast is shown per login result.
        Toast.makeText(
                this,
                toastMessage,
                Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Builds the chain from the inside out: receiveSMSCompleteListener starts as the final step,
     * and each permission step wraps the current chain, so the outermost wrapper runs first.
     */
    private void onLogin(final LoginType loginType) {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        loginType,
                        AccountKitActivity.ResponseType.TOKEN);

        final AccountKitConfiguration configuration = configurationBuilder.build();

        // launch the account kit activity
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configuration);


        // Innermost link that launches the login activity; despite its name it is the final step
        // for every login type.
        OnCompleteListener receiveSMSCompleteListener = new OnCompleteListener() {
            @Override
            public void onComplete() {
                startActivityForResult(intent, FRAMEWORK_REQUEST_CODE);
            }
        };
        OnCompleteListener onCompleteListener;
        switch (loginType) {

            case EMAIL: {
                // With Play services available, email login starts at once; otherwise GET_ACCOUNTS
                // is requested first and login follows only after it is granted.
                if (isGooglePlayServicesAvailable()) {
                    onCompleteListener = receiveSMSCompleteListener;
                } else {
                    final OnCompleteListener getAccountsCompleteListener = receiveSMSCompleteListener;
                    onCompleteListener = new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            requestPermissions(
                                    Manifest.permission.GET_ACCOUNTS,
                                    R.string.permissions_get_accounts_title,
                                    R.string.permissions_get_accounts_message,
                                    getAccountsCompleteListener);
                        }
                    };
                }
                break;
            }

            case PHONE: {
                // When the configuration enables SMS reception and the check below fails, the
                // final step is wrapped so that RECEIVE_SMS is requested before login.
                if (configuration.isReceiveSMSEnabled()
                        && !canReadSmsWithoutPermission()) {
                    final OnCompleteListener smsCompleteListener = receiveSMSCompleteListener;
                    receiveSMSCompleteListener = new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            requestPermissions(
                                    Manifest.permission.RECEIVE_SMS,
                                    R.string.permissions_receive_sms_title,
                                    R.string.permissions_receive_sms_message,
                                    smsCompleteListener);
                        }
                    };
                }
                // READ_PHONE_STATE is wrapped outermost, so if both wrappers apply the order is
                // READ_PHONE_STATE, then RECEIVE_SMS, then login, each grant triggering the next
                // step.
                if (configuration.isReadPhoneStateEnabled()
                        && !isGooglePlayServicesAvailable()) {
                    final OnCompleteListener readPhoneStateCompleteListener =
                            receiveSMSCompleteListener;
                    onCompleteListener = new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            requestPermissions(
                                    Manifest.permission.READ_PHONE_STATE,
                                    R.string.permissions_read_phone_state_title,
                                    R.string.permissions_read_phone_state_message,
                                    readPhoneStateCompleteListener);
                        }
                    };
                } else {
                    onCompleteListener = receiveSMSCompleteListener;
                }
                break;
            }

            // Any other login type launches the login activity directly.
            default: // Device Login
                onCompleteListener = receiveSMSCompleteListener;
        }

        // Starts the chain; if any permission is denied, its continuation never runs and the login
        // activity is never launched.
        onCompleteListener.onComplete();
    }

    private boolean isGooglePlayServicesAvailable() {
        return ((GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this)
                == ConnectionResult.SUCCESS));
    }

    /**
     * Uses the same Play services availability check as isGooglePlayServicesAvailable.
     */
    private boolean canReadSmsWithoutPermission() {
        return (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this)
                == ConnectionResult.SUCCESS);
    }

    private void requestPermissions(
            final String permission,
            final int rationaleTitleId,
            final int rationaleMessageId,
            final OnCompleteListener onCompleteListener) {
        // Before Android M, permissions are granted at install time, so the chain continues
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
        } else {
            checkRequestPermissions(
                    permission,
                    rationaleTitleId,
                    rationaleMessageId,
                    onCompleteListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkRequestPermissions(
            final String permission,
            final int rationaleTitleId,
            final int rationaleMessageId,
            final OnCompleteListener onCompleteListener) {
        if (checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED) {
            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
        } else {
            // Registers the continuation before asking, so the result callback can find it by
            // code; the code is consumed even if the rationale is later declined.
            final int requestCode = nextPermissionsRequestCode++;
            permissionsListeners.put(requestCode, onCompleteListener);
            // When the system asks for a rationale, the permission request is sent only after the
            // user accepts the dialog.
            if (shouldShowRequestPermissionRationale(permission)) {
                final DialogInterface.OnClickListener okListener
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            final DialogInterface dialogInterface,
                            final int i) {
                        // This is the platform Activity.requestPermissions(String[], int), not the
                        // four-argument helper of this class.
                        requestPermissions(
                                new String[]{permission},
                                requestCode);
                    }
                };
                final DialogInterface.OnClickListener cancelListener
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            final DialogInterface dialogInterface,
                            final int i) {
                        // Declining drops the continuation, so the login chain ends here.
                        permissionsListeners.remove(requestCode);
                    }
                };
                new AlertDialog.Builder(this)
                        .setTitle(rationaleTitleId)
                        .setMessage(rationaleMessageId)
                        .setPositiveButton(android.R.string.yes, okListener)
                        .setNegativeButton(android.R.string.no, cancelListener)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                requestPermissions(
                        new String[] {permission},
                        requestCode);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        // Removing the entry means each continuation runs at most once. Only the first grant
        // result is checked because each request carries one permission, and an empty grantResults
        // counts as a denial.
        final OnCompleteListener onCompleteListener =
                permissionsListeners.remove(requestCode);
        if (onCompleteListener != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onCompleteListener.onComplete();
        }
    }

    /**
     * One step of the login chain, invoked once that step may proceed.
     */
    private interface OnCompleteListener {
        void onComplete();
    }
}
