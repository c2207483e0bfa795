package com.Obmerio;

import android.support.v7.app.AppCompatActivity;

public class MainHomeFragmentActivity extends AppCompatActivity {
}
