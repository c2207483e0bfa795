package com.Obmerio;

import android.content.Intent;
import android.view.View;

import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import org.json.JSONObject;

/**
 * The hub: one entry to each part of the app. It shows the message that a screen or a push hands
 * on in the extras "alert_message" and "alert_title", and hosts fragments in R.id.mainFrag.
 */
public class MainHomeFragmentActivity extends MainActivity {

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.main_home_lay;
    }

    @Override
    public void Initialize() {
        TaxiUtil.mActivitylist.add(this);
        findViewById(R.id.leftIconTxt).setVisibility(View.INVISIBLE);
        ((android.widget.TextView) findViewById(R.id.header_titleTxt)).setText(NC.getString(R.string.taxiname));
        open(R.id.hub_language, LanguageAct.class);
        open(R.id.hub_accountkit, Accountkit_HomeActivity.class);
        open(R.id.hub_signin, LoginAct.class);
        findViewById(R.id.hub_signout).setOnClickListener(v -> {
            try {
                new TaxiUtil.Logout("type=passenger_logout", this, new JSONObject().put("id", SessionSave.getSession("Id", this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        showExtras(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean signedIn = !SessionSave.getSession("Id", this).equals("");
        findViewById(R.id.hub_signin).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.hub_signout).setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showExtras(intent);
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    private void open(int entry, final Class<?> screen) {
        findViewById(entry).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    private void showExtras(Intent intent) {
        String message = intent.getStringExtra("alert_message");
        if (message != null && !message.isEmpty()) {
            String title = intent.getStringExtra("alert_title");
            alert_view(this, title == null ? NC.getString(R.string.message) : title, message, NC.getString(R.string.ok), "");
        }
    }
}
