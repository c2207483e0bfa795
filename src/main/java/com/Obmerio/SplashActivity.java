package com.Obmerio;

import android.content.Intent;

import com.Obmerio.util.SessionSave;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: goes on to the language screen until a language is chosen, then to the hub.
 */
public class SplashActivity extends MainActivity {
    // Names, built-in texts and ids of the strings that a downloaded language file replaces.
    public static ArrayList<String> fields = new ArrayList<>();
    public static ArrayList<String> fields_value = new ArrayList<>();
    public static HashMap<String, Integer> fields_id = new HashMap<>();

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.splash_lay;
    }

    @Override
    public void Initialize() {
        goNext();
    }

    private void goNext() {
        if (SessionSave.getSession("Lang", this).equals(""))
            startActivity(new Intent(this, LanguageAct.class));
        else
            startActivity(new Intent(this, MainHomeFragmentActivity.class));
        finish();
    }
}
