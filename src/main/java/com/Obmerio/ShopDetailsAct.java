/*
 * Shows one shop's menus and the items of the selected menu, and lets the user phone the shop or
 * open its chat link. Initialize reads shop_id from the intent extras and sends a ShopDetails
 * request. That reply fills the static TaxiUtil.mMenulist for the horizontal menu row, then sends
 * a SubMenuDetails request for the first menu, whose reply fills TaxiUtil.mSubMenulist for the
 * two-column grid. cateid reloads the grid for another menu id, and submenu_image opens an item
 * popup. The call button passes through a confirmation dialog, then either a bottom sheet of
 * numbers or a direct call, asking for CALL_PHONE when it is missing.
 */
package com.Obmerio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.adapter.CallShopAdapter;
import com.Obmerio.adapter.MenuAdapter;
import com.Obmerio.adapter.SubMenuAdapter;
import com.Obmerio.data.MenuData;
import com.Obmerio.data.SubMenuData;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.interfaces.Category;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsAct extends MainActivity implements Category, CallShopAdapter.OnShopPhoneClickedListener {
    /**
     * Holds whichever alert showShippingAddDialog or showCallDialog built last; the button
     * listeners dismiss through this field, so each new alert replaces the reference.
     */
    public Dialog alertmDialog;
	Dialog dialog_new;
    private MenuAdapter m_adapter;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView menu_recyclerView;

    private SubMenuAdapter m_sub_adapter;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView sub_menu_recyclerView;
    private ImageView call_lay;
    private LinearLayout headlayout, leftIconTxt;
    private TextView header_titleTxt, backarrow;

    private TextView tv_no_data;

    private String shop_id;
    private Bundle alert_bundle = new Bundle();
    private TaxiUtil mUtil;
    /**
     * Request code that onRequestPermissionsResult matches to pick out the answer to the
     * call-permission request.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL = 124;
    /**
     * Number that callToShop dials: it is set from the shop details reply, then overwritten by
     * onCallShopTo with the number picked in the bottom sheet.
     */
    private String shop_phone = "";
    private String shop_lat = "33.312452";
    private String shop_long = "44.3614543";
    /**
     * Stays null until shop details arrive; showCallDialog treats null or a single entry as a
     * direct call to shop_phone.
     */
    private ArrayList<String> arrayShopPhoneNumbers;

    private ImageView imgStoreFBMessenger;
    /**
     * Link opened by openFbMessengerApp; it stays empty unless the reply carries a non-empty id,
     * and while empty openFbMessengerApp returns without acting.
     */
    private String storeFbMessengerLink = "";
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Tags given to showShippingAddDialog so its confirm button knows whether to open the address
     * editor or the chat link.
     */
    private final short CALL_SHOP = 1;
    private final short FB_MESSENGER = 2;

    @Override
    public int setLayout() {
        // setLocale runs before the layout id is returned, so the layout is inflated in the chosen
        // language.
        setLocale();
        return R.layout.shopdetailslay;
    }

    @SuppressLint("NewApi")
    @Override
    public void Initialize() {

        Colorchange.ChangeColor((ViewGroup) findViewById(R.id.login_contain), ShopDetailsAct.this);
        FontHelper.applyFont(this, findViewById(R.id.login_contain));
        TaxiUtil.mDevice_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Registers this screen in the shared activity list; onDestroy removes it.
        TaxiUtil.mActivitylist.add(this);
        mUtil = new TaxiUtil(this);

        TaxiUtil.current_act = "ShopDetailsAct";

        backarrow = (TextView) findViewById(R.id.leftIcon);
        backarrow.setBackgroundResource(R.drawable.back);
        backarrow.setVisibility(View.VISIBLE);

        call_lay = (ImageView) findViewById(R.id.call_lay);


        menu_recyclerView = (RecyclerView) findViewById(R.id.menu_recyclerView);
        // Menus scroll in one horizontal row, while the grid below shows two items per row.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        menu_recyclerView.setLayoutManager(mLayoutManager);

        sub_menu_recyclerView = (RecyclerView) findViewById(R.id.sub_menu_recyclerView);
        mGridLayoutManager = new GridLayoutManager(this, 2);

        sub_menu_recyclerView.setLayoutManager(mGridLayoutManager);

        imgStoreFBMessenger = (ImageView) findViewById(R.id.shop_detail_fb_messenger_img);

        headlayout = (LinearLayout) findViewById(R.id.headlayout);
        leftIconTxt = (LinearLayout) findViewById(R.id.leftIconTxt);

        header_titleTxt = (TextView) findViewById(R.id.header_titleTxt);
        header_titleTxt.setMaxLines(1);

        headlayout.setVisibility(View.VISIBLE);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        imgStoreFBMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat icon only asks for confirmation; openFbMessengerApp runs from that
                // dialog's confirm button.
                showShippingAddDialog(FB_MESSENGER, getResources().getString(R.string.chat_with_shop_owner), getResources().getString(R.string.yes));
            }
        });

        try {
            // When the activity starts without extras, shop_id stays null, and JSONObject.put with
            // a null value leaves the shop_id key out of the request.
            alert_bundle = getIntent().getExtras();
            if (alert_bundle != null) {
                shop_id = alert_bundle.getString("shop_id");
                shop_lat = alert_bundle.getString("latitude");
                shop_long = alert_bundle.getString("longitude");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj_params = new JSONObject();
            obj_params.put("shop_id", shop_id);
            // Requests the first ten entries; the ShopDetails constructor sends the request at
            // once, and the reply arrives in its getResult.
            obj_params.put("offset", "0");
            obj_params.put("limit", "10");
            new ShopDetails("type=shop_details_by_id", obj_params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        leftIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        call_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty "Id" session value means no logged-in user, and that user goes straight
                // to the call dialog; a logged-in user whose shipping_address_exist flag is false
                // is first asked to add an address.
                if (!SessionSave.getSession("Id", ShopDetailsAct.this).equals("")) {
                    if (!SessionSave.getSession("shipping_address_exist", ShopDetailsAct.this, true)) {
                        NC.getResources();
                        showShippingAddDialog(CALL_SHOP, NC.getString(R.string.atleast_one_address), getResources().getString(R.string.add_address));
                    } else {
                        showCallDialog();
                    }
                } else {
                    showCallDialog();
                }
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void cateid(String id) {

        try {
            JSONObject obj_params = new JSONObject();
            obj_params.put("menu_id", id);
            obj_params.put("page", "1");
            new SubMenuDetails("type=submenu_details_by_id", obj_params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void submenu_image(String imageURL, String menu_Description, String title, String price) {
        showDialog(imageURL, menu_Description, title, price);

    }

    /**
     * Sends one shop-details request when constructed and handles the reply in getResult. The url
     * argument is appended after the language parameter, for example base + "/?lang=" + lang +
     * "&type=shop_details_by_id".
     */
    private class ShopDetails implements APIResult {

        public ShopDetails(String url, JSONObject obj_params) {
            APIService_Retrofit_JSON service = new APIService_Retrofit_JSON(ShopDetailsAct.this, this, obj_params, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShopDetailsAct.this) + "&" + url);
            service.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            // mMenulist is static shared state and is cleared on every reply, so even a failed
            // request leaves it empty.
            if (TaxiUtil.mMenulist.size() != 0) {
                TaxiUtil.mMenulist.clear();
            }

            if (isSuccess) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Only status 1 is handled. Because a missing key throws JSONException, the
                    // rest of the block is skipped; for example, with no "phone" key the menus are
                    // never filled.
                    if (response.getInt("status") == 1) {

                        JSONObject shop_details_obj = response.getJSONObject("shop_details");
                        shop_phone = shop_details_obj.getString("phone");
                        // A new list is built on each reply. Without shop_phone_numbers it stays
                        // empty, so showCallDialog dials shop_phone directly.
                        arrayShopPhoneNumbers = new ArrayList<>();
                        if (shop_details_obj.has("shop_phone_numbers")) {
                            JSONArray arrList = shop_details_obj.getJSONArray("shop_phone_numbers");
                            int count = arrList.length();
                            for (int i = 0; i < count; i++) {
                                arrayShopPhoneNumbers.add(arrList.getString(i));
                            }
                        }

                        // A key that is present but empty hides the chat icon; a missing key
                        // leaves the icon's visibility as it was.
                        if (shop_details_obj.has("shop_fb_messenger_id")) {
                            showStoreFbMessengerOption(shop_details_obj.getString("shop_fb_messenger_id"));
                        }

                        header_titleTxt.setText(shop_details_obj.getString("shop_name"));
                        JSONArray array = response.getJSONArray("shop_list");
                        // An empty "shop_list" has no first menu: the item request below then
                        // finds none and shows the no-data text.
                        String menu_id = array.length() > 0 ? array.getJSONObject(0).getString("id") : "";
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            MenuData data = new MenuData(array.getJSONObject(i).getString("id"),
                                    array.getJSONObject(i).getString("menu_name"),
                                    array.getJSONObject(i).getString("menu_image"),
                                    array.getJSONObject(i).getString("menu_desc"));
                            TaxiUtil.mMenulist.add(data);
                        }
                        // A new adapter is set on each reply instead of notifying an old one.
                        m_adapter = new MenuAdapter(ShopDetailsAct.this, ShopDetailsAct.this);
                        menu_recyclerView.setAdapter(m_adapter);
                        // Loads the first menu's items right away, so the grid fills without a
                        // tap.
                        try {
                            JSONObject obj_params = new JSONObject();
                            obj_params.put("menu_id", menu_id);
                            obj_params.put("page", "1");
                            new SubMenuDetails("type=submenu_details_by_id", obj_params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same request pattern as ShopDetails; the reply rebuilds TaxiUtil.mSubMenulist and
     * switches between the grid and the no-data text.
     */
    private class SubMenuDetails implements APIResult {

        public SubMenuDetails(String url, JSONObject obj_params) {
            APIService_Retrofit_JSON service = new APIService_Retrofit_JSON(ShopDetailsAct.this, this, obj_params, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShopDetailsAct.this) + "&" + url);
            service.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            // Cleared before the success check, so a failed request empties the grid's list, and
            // the grid is told.
            if (TaxiUtil.mSubMenulist.size() != 0) {
                TaxiUtil.mSubMenulist.clear();
                if (m_sub_adapter != null)
                    m_sub_adapter.notifyDataSetChanged();
            }
            if (isSuccess) {
                try {

                    // The grid is made visible before parsing, so if parsing throws it stays
                    // visible and the no-data text keeps its previous state.
                    sub_menu_recyclerView.setVisibility(View.VISIBLE);
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") == 1) {

                        JSONObject shop_list_obj = response.getJSONObject("shop_list");

                        if (shop_list_obj.has("menu_details")) {
                            JSONArray array = shop_list_obj.getJSONArray("menu_details");
                            int length = array.length();
                            if (length > 0) {

                                for (int i = 0; i < array.length(); i++) {
                                    SubMenuData data = new SubMenuData(array.getJSONObject(i).getString("_id"),
                                            array.getJSONObject(i).getString("sub_menu_name"),
                                            shop_list_obj.getString("menu_image_urlbfr") + array.getJSONObject(i).getString("sub_menu_image"),
                                            array.getJSONObject(i).getString("sub_menu_desc"),
                                            array.getJSONObject(i).getString("sub_menu_price"));
                                    TaxiUtil.mSubMenulist.add(data);
                                }
                            }
                        }

                        // The list was emptied at the top of getResult, so it is non-empty only if
                        // this reply added items. With items, a new adapter shows the grid; with
                        // none, the no-data text replaces the grid. A status other than 1 gives
                        // the same no-data result.
                        if (TaxiUtil.mSubMenulist.size() != 0) {
                            tv_no_data.setVisibility(View.GONE);
                            sub_menu_recyclerView.setVisibility(View.VISIBLE);
                            m_sub_adapter = new SubMenuAdapter(ShopDetailsAct.this, ShopDetailsAct.this);
                            sub_menu_recyclerView.setAdapter(m_sub_adapter);
                        } else {

                            tv_no_data.setVisibility(View.VISIBLE);
                            sub_menu_recyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                        sub_menu_recyclerView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    Log.e("Shop List", "getResult: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a new popup on each tap and keeps it in dialog_new so the close button can dismiss
     * it. For price, an empty string or exactly "0" hides the price; any other value shows
     * currency, a space, then the price. For example, "12" with currency "USD" shows "USD 12", and
     * "0.00" is shown rather than hidden.
     */
    private void showDialog(final String image, String desc, String title, final String price) {
        dialog_new = new Dialog(ShopDetailsAct.this);
        dialog_new.setContentView(R.layout.image_popup);
        dialog_new.setCanceledOnTouchOutside(true);
        ImageButton btn_close = (ImageButton) dialog_new.findViewById(R.id.btnClose);
        ImageView img_popup = (ImageView) dialog_new.findViewById(R.id.img_popup);
        TextView item_price = (TextView) dialog_new.findViewById(R.id.item_price);
        TextView item_title = (TextView) dialog_new.findViewById(R.id.item_title);
        TextView item_desc = (TextView) dialog_new.findViewById(R.id.item_desc);

        if (!price.isEmpty() && !price.equalsIgnoreCase("0")) {
            item_price.setText(SessionSave.getSession("Currency", ShopDetailsAct.this) + " " + price);
        } else {
            item_price.setVisibility(View.GONE);
        }
        item_title.setText(title);
        if (!desc.isEmpty()) {
            item_desc.setText(desc);
        } else {
            item_desc.setVisibility(View.GONE);
        }
        Picasso.with(ShopDetailsAct.this).load(image).into(img_popup);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_new.dismiss();
            }
        });
        // A transparent window background leaves only the popup layout's own shape visible.
        dialog_new.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_new.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on this activity's call request. A denied request, or an empty result array
        // from a cancelled one, does nothing. When granted, it builds the same tel: intent as
        // callToShop from the current shop_phone, checks the permission again, and either asks
        // once more or starts the call.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + shop_phone));
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
                    return;
                }
                startActivity(callIntent);
            }
        }
    }

    @Override
    public void onCallShopTo(String phoneNumber) {
        try {
            if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
                mBottomSheetDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        shop_phone = phoneNumber;
        if (!TextUtils.isEmpty(phoneNumber)) {
            callToShop();
        }
    }

    /**
     * Shared confirm dialog showing msg, with status as the confirm label; tag_type picks the
     * confirm action. For CALL_SHOP it opens MyDeliveryAddressEdit with is_from and is_add both
     * true. Because onResume does nothing, the user must press call again after returning.
     */
    public void showShippingAddDialog(final short tag_type, String msg, String status) {
        try {
            View view2 = View.inflate(ShopDetailsAct.this, R.layout.alert_view, null);
            alertmDialog = new Dialog(this, R.style.dialogwinddow);
            alertmDialog.setContentView(view2);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(this, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();
            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id), ShopDetailsAct.this);
            TextView msg_txt = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button success_btn = (Button) alertmDialog.findViewById(R.id.button_success);
            Button failure_btn = (Button) alertmDialog.findViewById(R.id.button_failure);
            failure_btn.setVisibility(View.VISIBLE);
            View sep_view = (View) alertmDialog.findViewById(R.id.sepView);
            sep_view.setVisibility(View.VISIBLE);
            msg_txt.setText(msg);
            NC.getResources();
            failure_btn.setText(NC.getString(R.string.cancel));
            success_btn.setText(status);


            success_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                    if (tag_type == CALL_SHOP) {
                        Intent f_address = new Intent(ShopDetailsAct.this, MyDeliveryAddressEdit.class);
                        Bundle b = new Bundle();
                        b.putBoolean("is_from", true);
                        b.putBoolean("is_add", true);
                        f_address.putExtras(b);
                        startActivity(f_address);
                    } else if (tag_type == FB_MESSENGER) {
                        openFbMessengerApp();
                    }

                }
            });
            failure_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The message shows the user's own saved country code and phone under the prompt text. On
     * confirm, more than one shop number opens the bottom sheet; a single number, none, or a null
     * list calls shop_phone directly.
     */
    public void showCallDialog() {
        try {
            View view2 = View.inflate(ShopDetailsAct.this, R.layout.alert_view, null);
            alertmDialog = new Dialog(this, R.style.dialogwinddow);
            alertmDialog.setContentView(view2);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(this, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();
            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id), ShopDetailsAct.this);
            TextView msg_txt = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button success_btn = (Button) alertmDialog.findViewById(R.id.button_success);
            Button failure_btn = (Button) alertmDialog.findViewById(R.id.button_failure);
            failure_btn.setVisibility(View.VISIBLE);
            View sep_view = (View) alertmDialog.findViewById(R.id.sepView);
            sep_view.setVisibility(View.VISIBLE);

            NC.getResources();
            msg_txt.setText(NC.getString(R.string.mention_obmerio_phone) + "\n" + SessionSave.getSession("CountyCode", ShopDetailsAct.this) + " " +
                    SessionSave.getSession("Phone", ShopDetailsAct.this));
            msg_txt.setTextColor(getResources().getColor(R.color.black));
            success_btn.setText(getResources().getString(R.string.order_now));
            success_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_icon, 0, 0, 0);
            NC.getResources();
            failure_btn.setText(NC.getString(R.string.cancel));


            success_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                    if (arrayShopPhoneNumbers != null && arrayShopPhoneNumbers.size() > 1) {
                        showCallToShopOwnerDialog();
                    } else {
                        callToShop();
                    }
                }
            });
            failure_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared activity list that Initialize added it to.
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * A non-empty id shows the chat icon and stores the id as the link to open; an empty id hides
     * the icon and leaves any earlier link in place.
     */
    private void showStoreFbMessengerOption(String fbMessengerID) {
        if (!TextUtils.isEmpty(fbMessengerID)) {
            imgStoreFBMessenger.setVisibility(View.VISIBLE);
            storeFbMessengerLink = fbMessengerID;
        } else {
            imgStoreFBMessenger.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the stored link with ACTION_VIEW only if the named package is installed; otherwise it
     * shows a toast and opens nothing.
     */
    private void openFbMessengerApp() {
        if (TextUtils.isEmpty(storeFbMessengerLink)) {
            return;
        }
        try {
            boolean isFbInstalled = isFBInstalled("com.facebook.orca");

            if (isFbInstalled) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeFbMessengerLink)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Facebook messenger isn't installed. Please download the app first.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A package counts as installed when getPackageInfo returns without NameNotFoundException; any
     * other exception reaches the outer catch in openFbMessengerApp.
     */
    private boolean isFBInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reuses one BottomSheetDialog across opens but inflates a new view and adapter each time, so
     * the list shows arrayShopPhoneNumbers as it is now. The adapter's listener is this activity,
     * so a tap reaches onCallShopTo.
     */
    private void showCallToShopOwnerDialog() {

        try {

            if (mBottomSheetDialog == null) {
                mBottomSheetDialog = new BottomSheetDialog(this);
            }
            View sheetView = this.getLayoutInflater().inflate(R.layout.call_to_shop_bottom_dialog_navigation, null);
            mBottomSheetDialog.setContentView(sheetView);

            RecyclerView mShopPhones = (RecyclerView) mBottomSheetDialog.findViewById(R.id.shop_phone_list);
            mShopPhones.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            mShopPhones.setItemAnimator(new DefaultItemAnimator());
            CallShopAdapter mAdapter = new CallShopAdapter(arrayShopPhoneNumbers);
            mShopPhones.setAdapter(mAdapter);
            mAdapter.setListener(this);

            mBottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dials shop_phone with ACTION_CALL. Without CALL_PHONE it requests the permission and
     * returns, and the call continues in onRequestPermissionsResult once granted. An empty
     * shop_phone gives the bare URI "tel:".
     */
    private void callToShop() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + shop_phone));
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
                return;
            }
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
