package com.Obmerio;

import android.content.Intent;
import android.view.View;

/**
 * Where a user who is not signed in lands: sign in, sign up, or go on as a guest.
 */
public class UserHomeAct extends MainActivity {

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.userhome_lay;
    }

    @Override
    public void Initialize() {
        findViewById(R.id.signin_btn).setOnClickListener(v -> startActivity(new Intent(this, LoginAct.class)));
        findViewById(R.id.signup_btn).setOnClickListener(v -> startActivity(new Intent(this, RegisterNewAct.class)));
        findViewById(R.id.guest_btn).setOnClickListener((View v) -> {
            startActivity(new Intent(this, MainHomeFragmentActivity.class));
            finish();
        });
    }
}
