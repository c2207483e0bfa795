package com.Obmerio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.Obmerio.R;
import com.Obmerio.SplashActivity;
import com.Obmerio.data.MenuData;
import com.Obmerio.data.PopularData;
import com.Obmerio.data.ShopData;
import com.Obmerio.data.SubMenuData;
import com.Obmerio.data.apiData.PlacesDetail;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;

import org.json.JSONObject;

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
    public static ArrayList<MenuData> mMenulist = new ArrayList<>();
    public static ArrayList<SubMenuData> mSubMenulist = new ArrayList<>();
    public static ArrayList<PopularData> mPopularlist = new ArrayList<>();
    /** The places the location search lists. */
    public static List<PlacesDetail> SEARCH_LIST_ITEM = new ArrayList<>();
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

    /**
     * Sends the logout request (type, e.g. "type=passenger_logout", with {"id": Id}); when the
     * server accepts it, the session is cleared, the open screens close and the app starts again.
     */
    public static class Logout implements APIResult {
        private final Context context;

        public Logout(String type, Context context, JSONObject data) {
            this.context = context;
            new APIService_Retrofit_JSON(context, this, data, false).execute(type);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getInt("status") == 1) {
                    SessionSave.clearSession(context);
                    for (Activity activity : new ArrayList<>(mActivitylist))
                        activity.finish();
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
                CToast.ShowToast(context, json.getString("message"));
            } catch (Exception e) {
                CToast.ShowToast(context, isSuccess || result == null ? NC.getString(R.string.server_con_error) : result);
            }
        }
    }
}
