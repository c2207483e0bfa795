package com.Obmerio.util;

import android.app.Activity;
import android.content.Context;

import com.Obmerio.data.ShopData;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens: the open activities, the lists the adapters show, the last
 * location and the backend's address.
 */
public class TaxiUtil {
    public static String API_BASE_URL = "";
    public static List<Activity> mActivitylist = new ArrayList<>();
    public static ArrayList<ShopData> mShoplist = new ArrayList<>();
    /** Request code of the location search screens. */
    public static final int LocationResult = 1500;
    public static String current_act = "";
    public static Context sContext;
    public static double Latitude, Longitude, p_lat, p_lng;
    public static String pAddress = "";
    public static String mDevice_id = "";
    public static boolean isTutorial = false;
    public static boolean isToShowDelivery = false;
    public static boolean isShowAlert = false;

    private Context mContext;

    public TaxiUtil(Context mContext) {
        this.mContext = mContext;
    }

    public static boolean isOnline(Context context) {
        return NetworkStatus.isOnline(context);
    }
}
