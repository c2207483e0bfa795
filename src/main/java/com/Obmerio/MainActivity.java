/*
 * Base for the app's screens. onCreate takes the layout id from setLayout(), sets it as content,
 * then calls priorChanges() and Initialize(), so subclasses find their views in Initialize(). It
 * also holds the shared one-button alert and a non-cancellable loading dialog, which onDestroy
 * dismisses. It further provides the session-driven locale, blank-field checks that toast a
 * message, and a lookup from a content URI to a file path.
 */
package com.Obmerio;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;

import java.util.Locale;

/**
 * The base of the app's screens: sets the content from setLayout(), then runs priorChanges() and
 * Initialize(), and gives the common dialogs, toasts, locale and validations.
 */
public abstract class MainActivity extends AppCompatActivity {
    public final String APP_VERSION = BuildConfig.VERSION_NAME;
    protected Dialog alertmDialog;
    protected Bundle BsavedInstanceState;
    private Dialog mLoadingDialog;

    public enum ValidateAction {
        isValidshopname, isValidownername, isvalidaddress
    }

    public abstract int setLayout();

    public abstract void Initialize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses can read the saved state in Initialize(), which takes no parameters.
        BsavedInstanceState = savedInstanceState;
        // Runs before setLayout() and Initialize(), so it comes before their NC.getString calls.
        NC.setContext(this);
        int id = setLayout();
        // A setLayout() result of 0 skips setContentView, leaving the screen to set its own
        // content.
        if (id != 0)
            setContentView(id);
        // Empty here; a subclass overrides it to act after the content is set and before
        // Initialize() runs.
        priorChanges();
        Initialize();
    }

    public void priorChanges() {
    }

    /** Applies the session's Lang_Country ("en_US") to the resources. */
    public void setLocale() {
        // Subclasses call this from setLayout(), before the content view is set, so the inflated
        // layout already uses the chosen locale.
        String[] str = SessionSave.getSession("Lang_Country", this).split("_");
        // A stored value without an underscore gives fewer than two parts and leaves the current
        // locale unchanged.
        if (str.length < 2)
            return;
        Locale locale = new Locale(str[0], str[1]);
        // Setting the default locale as well keeps Locale-based formatting in step with the
        // resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void alert_view(Context mContext, String title, String message, String posText, String negText) {
        View view = View.inflate(mContext, R.layout.alert_view, null);
        // Each call builds a new dialog and stores it in alertmDialog. The failure button is
        // hidden, so OK, which dismisses the dialog, is its only button.
        alertmDialog = new Dialog(mContext, R.style.dialogwinddow);
        alertmDialog.setContentView(view);
        alertmDialog.setCancelable(true);
        // Fonts and colours are applied to the alert's root view before its texts are set.
        FontHelper.applyFont(mContext, alertmDialog.findViewById(R.id.alert_id));
        Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id), mContext);
        ((TextView) alertmDialog.findViewById(R.id.title_text)).setText(title);
        ((TextView) alertmDialog.findViewById(R.id.message_text)).setText(message);
        Button ok = (Button) alertmDialog.findViewById(R.id.button_success);
        alertmDialog.findViewById(R.id.button_failure).setVisibility(View.GONE);
        ok.setText(posText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertmDialog.dismiss();
            }
        });
        alertmDialog.show();
    }

    public void showLoading(Context context) {
        mLoadingDialog = new Dialog(context, R.style.dialogwinddow);
        mLoadingDialog.setContentView(View.inflate(context, R.layout.progress_bar, null));
        // It cannot be cancelled by the user, so it stays up until cancelLoading() runs; onDestroy
        // also calls that.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    public void cancelLoading() {
        // isShowing is checked and the field is then cleared, so a second call, or a call with
        // nothing shown, does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        mLoadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog does not outlive the screen.
        cancelLoading();
        super.onDestroy();
    }

    /** Tells the user what is wrong and returns false when the value does not pass. */
    public boolean validations(ValidateAction action, Context context, String value) {
        // Null and whitespace-only values fail: "  " trims to "" and gets the toast for the given
        // action, while " a " passes with no message.
        if (!TextUtils.isEmpty(value == null ? null : value.trim()))
            return true;
        switch (action) {
            case isValidshopname:
                ShowToast(context, NC.getString(R.string.shop_name_valid));
                break;
            case isValidownername:
                ShowToast(context, NC.getString(R.string.owner_name_valid));
                break;
            case isvalidaddress:
                ShowToast(context, NC.getString(R.string.invalid_address));
                break;
        }
        return false;
    }

    public String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // When the resolver returns no cursor, the URI's own path is returned instead.
        if (cursor == null)
            return uri.getPath();
        try {
            // Reads the DATA column of the first row; the finally block closes the cursor whether
            // this returns or throws.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        } finally {
            cursor.close();
        }
    }
}
