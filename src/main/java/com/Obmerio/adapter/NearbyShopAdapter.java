/*
 * Lists nearby shops from the shared TaxiUtil.mShoplist with name, hours, open state, image and a
 * follow toggle. Users can filter by name, call a shop, open its details screen, or follow and
 * unfollow it. The shown list starts as the same object as the full list, and a name filter
 * replaces it with a list of ShopData copies. Follow changes are therefore written to the shown
 * item and also, by shop id, to the full list. A follow tap updates the local flag, refreshes the
 * rows, then sends the request through FollowUnFollowShop, whose result only shows a toast; guests
 * without a session id get a sign-up dialog instead.
 */
package com.Obmerio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.DeliveryServicesAct;
import com.Obmerio.LoginAct;
import com.Obmerio.R;
import com.Obmerio.ShopDetailsAct;
import com.Obmerio.data.ShopData;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.CL;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView Adapter Used To Return Text and Image view in List item view.
 */
public class NearbyShopAdapter extends RecyclerView.Adapter<NearbyShopAdapter.CustomViewHolder> implements Filterable {

    /**
     * Holds the most recent sign-up dialog so its button listeners can dismiss it.
     */
    private Dialog signUpDialog;
    /**
     * Follow flag values as stored in ShopData.followingShop and sent as follow_status: "1" means
     * followed, "0" means not followed.
     */
    final private String FOLLOWING_SHOP = "1";
    final private String UN_FOLLOWING_SHOP = "0";
    private ArrayList<ShopData> mDisplayedValues;
    private ArrayList<ShopData> mOriginalValues;

    private final Context mContext;

    public NearbyShopAdapter(final Context context) {
        this.mContext = context;
        // This is a reference to the shared list, not a copy, so item edits made through this
        // field change TaxiUtil.mShoplist's items.
        this.mOriginalValues = TaxiUtil.mShoplist;
        this.mDisplayedValues = TaxiUtil.mShoplist;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.shop_list_item, parent, false);
        // Row styling runs once per created view: colors are applied to the whole row, then fonts
        // to the shop_contain subtree.
        Colorchange.ChangeColor(
                (ViewGroup) view, mContext);
        FontHelper.applyFont(
                mContext, view.findViewById(R.id.shop_contain));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder viewHolder, final int position) {

        viewHolder.shop_nameTxt.setText(mDisplayedValues.get(position).shop_name);
        viewHolder.shop_nameTxt.setSelected(true);
        // An empty open time is shown as Closed in red with the hours label hidden, whatever
        // shop_available says.
        if(!mDisplayedValues.get(position).shop_open_time.isEmpty())
        {

            String status = "";
            // Only the value "2" counts as open now, and any other value reads as Closed. Worked:
            // open "09:00", close "21:00" and available "2" give "09:00 - 21:00 " followed by the
            // open-now text.
            if (mDisplayedValues.get(position).shop_available.equalsIgnoreCase("2"))
            {
                status = NC.getResources().getString(R.string.open_now);
            }
            else
            {
                status = NC.getResources().getString(R.string.Closed);
            }

            viewHolder.shop_opentimeTxt.setText(mDisplayedValues.get(position).shop_open_time + " - "+ mDisplayedValues.get(position).shop_close_time+ " " +  status);
            viewHolder.shop_opentimeTxt.setTextColor(CL.getColor(mContext,R.color.com_facebook_blue));
            viewHolder.openhrs_txt.setVisibility(View.VISIBLE);

        }else
        {
            viewHolder.shop_opentimeTxt.setText(NC.getResources().getString(R.string.Closed));
            viewHolder.shop_opentimeTxt.setTextColor(CL.getColor(mContext, R.color.red));
            viewHolder.openhrs_txt.setVisibility(View.GONE);
        }


        // The label shows the action a tap would take, so a followed shop ("1") offers unfollow.
        if(mDisplayedValues.get(position).followingShop.equalsIgnoreCase(FOLLOWING_SHOP))
        {
            viewHolder.txtFollowShop.setText(mContext.getResources().getString(R.string.unfollow));
        }else
        {
            viewHolder.txtFollowShop.setText(mContext.getResources().getString(R.string.follow));
        }


        Picasso.with(mContext).load(mDisplayedValues.get(position).shop_image).into(viewHolder.shop_img);
        // The bind-time position is stored as a tag and read back in the click handler instead of
        // the holder position.
        viewHolder.shop_phoneTxt.setTag(position);
        viewHolder.shop_phoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                ((DeliveryServicesAct) mContext).callShop(mDisplayedValues.get(pos).shop_phone);
            }
        });

        viewHolder.txtFollowShop.setTag(position);
        viewHolder.txtFollowShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String id = SessionSave.getSession("Id", mContext);
                // An empty session id means no logged-in user, so the follow state does not change
                // and no request is sent.
                if (id.equalsIgnoreCase(""))
                {
                    alert_view_sign_up(mContext, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.guest_user_sign_up_msg), NC.getResources().getString(R.string.ok), "");
                }
                else
                    {

                    final int position = (int) v.getTag();
                    // Read before the flag is flipped, because makeFollowUnFollowShop derives the
                    // requested status from this previous value.
                    String followingStatus = mDisplayedValues.get(position).getFollowingShop();

                    String shopId = mDisplayedValues.get(position).shop_id;

                    // Worked: a previous value of "1" sets the item to "0" locally, and the
                    // request then carries follow_status "0".
                    if (followingStatus.equalsIgnoreCase(FOLLOWING_SHOP)) {
                        mDisplayedValues.get(position).setFollowingShop(UN_FOLLOWING_SHOP);
                        // Needed when a filter is active because the shown item is a copy. Without
                        // a filter it sets the same object a second time, which changes nothing.
                        setOriginalFollowingShop(shopId, UN_FOLLOWING_SHOP);
                    } else {
                        mDisplayedValues.get(position).setFollowingShop(FOLLOWING_SHOP);
                        setOriginalFollowingShop(shopId, FOLLOWING_SHOP);
                    }

                    // The refresh runs before the network request, so the label changes
                    // immediately and is not rolled back if the request fails.
                    notifyDataSetChanged();
                    makeFollowUnFollowShop(followingStatus, shopId);

                }
            }
        });
    }

    // Displayed items may be filtered copies, so the original list is matched by shop id.
    private void setOriginalFollowingShop(String shopId, String status) {
        // Every entry with a matching id is updated, not only the first, and a null shopId updates
        // nothing.
        for (ShopData shop : mOriginalValues) {
            if (shopId != null && shopId.equals(shop.shop_id)) {
                shop.setFollowingShop(status);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The published list is either the full list itself or the filtered copies. It
                // also drives the no_data view on DeliveryServicesAct: hidden while any shop
                // remains, shown when none do.
                mDisplayedValues = (ArrayList<ShopData>) results.values;
                notifyDataSetChanged();
                if (mDisplayedValues.size() > 0) {
                    DeliveryServicesAct.no_data.setVisibility(View.GONE);
                } else {
                    DeliveryServicesAct.no_data.setVisibility(View.VISIBLE);
                }
            }

            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<ShopData> shopData = new ArrayList<>();

                if (constraint == null || constraint.length() == 0) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {

                    constraint = constraint.toString();

                    for (int i = 0; i < mOriginalValues.size(); i++) {

                        String cName = mOriginalValues.get(i).shop_name;
                        // Case-insensitive substring match on the shop name, so the query "cafe"
                        // matches "Blue Cafe".
                        if (cName.toLowerCase().contains(constraint.toString().toLowerCase())) {

                            // Each match is a fresh ShopData carrying every field, including the
                            // current follow flag.
                            shopData.add(new ShopData(mOriginalValues.get(i).getShop_id(),
                                    mOriginalValues.get(i).getShop_name(),
                                    mOriginalValues.get(i).getShop_address(),
                                    mOriginalValues.get(i).getShop_phone(),
                                    mOriginalValues.get(i).getOwner_name(),
                                    mOriginalValues.get(i).getShop_lati(),
                                    mOriginalValues.get(i).getShop_longi(),
                                    mOriginalValues.get(i).getShop_distance(),
                                    mOriginalValues.get(i).getShop_image(),
                                    mOriginalValues.get(i).getShop_ratings(),
                                    mOriginalValues.get(i).getShop_desc(),
                                    mOriginalValues.get(i).getShop_open_time(),
                                    mOriginalValues.get(i).getShop_close_time(),
                                    mOriginalValues.get(i).getShop_available(),
                                    mOriginalValues.get(i).getFollowingShop()));
                            shopData.addAll(new ArrayList<ShopData>());

                        }

                    }
                    results.count = shopData.size();
                    results.values = shopData;
                }
                return results;
            }
        };
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout shopItemLay;
        private TextView shop_nameTxt;
        private TextView shop_phoneTxt;
        private ImageView shop_img;
        private TextView txtFollowShop,shop_opentimeTxt,openhrs_txt;


        public CustomViewHolder(final View itemView) {
            super(itemView);

            this.shopItemLay = (LinearLayout) itemView.findViewById(R.id.shop_item_lay);
            this.shop_nameTxt = (TextView) itemView.findViewById(R.id.shop_nameTxt);
            this.shop_phoneTxt = (TextView) itemView.findViewById(R.id.shop_phoneTxt);
            this.shop_img = (ImageView) itemView.findViewById(R.id.shop_img);
            this.txtFollowShop = (TextView) itemView.findViewById(R.id.txt_shop_follow);
            this.shop_opentimeTxt = (TextView) itemView.findViewById(R.id.shop_openTxt);
            this.openhrs_txt  = (TextView)itemView.findViewById(R.id.openhrs_txt);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position is read at click time, so taps use the currently shown list
                    // after filtering.
                    final int apos = getAdapterPosition();
                    Intent intent = new Intent(mContext, ShopDetailsAct.class);
                    final Bundle bundle = new Bundle();
                    // The details screen receives the id, name, coordinates and image URL under
                    // these keys.
                    bundle.putString("shop_id", mDisplayedValues.get(apos).shop_id);
                    bundle.putString("shop_name", mDisplayedValues.get(apos).shop_name);
                    bundle.putString("latitude", mDisplayedValues.get(apos).shop_lati);
                    bundle.putString("longitude", mDisplayedValues.get(apos).shop_longi);
                    bundle.putString("shop_img", mDisplayedValues.get(apos).shop_image);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }
            });
        }
    }

    private void makeFollowUnFollowShop(String followingStatus, String shopId)
    {

        try
        {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("passenger_id", SessionSave.getSession("Id", mContext));
            jsonObject.put("shop_id", shopId);

            // The sent status is the opposite of the status before the tap, which matches the
            // local flip in the follow listener.
            if (followingStatus.equalsIgnoreCase(FOLLOWING_SHOP)) {
                jsonObject.put("follow_status", UN_FOLLOWING_SHOP);
            } else {
                jsonObject.put("follow_status", FOLLOWING_SHOP);
            }

            // Constructing FollowUnFollowShop starts the request, and the instance is not kept.
            new FollowUnFollowShop("type=passengerShopFollowUnfollow", jsonObject);

        } catch (JSONException e) {
            // A JSON build failure is only logged; the local flag has already been flipped by
            // then.
            e.printStackTrace();
        }
    }

    private class FollowUnFollowShop implements APIResult {

        public FollowUnFollowShop(final String query, final JSONObject jsonObject) {

            // Worked: the URL is API_BASE_URL + "/?lang=" + the saved language +
            // "&type=passengerShopFollowUnfollow", and the JSON object is passed to the service
            // alongside it.
            new APIService_Retrofit_JSON(mContext, FollowUnFollowShop.this, jsonObject, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang",mContext) + "&" + query).execute();
        }

        @SuppressWarnings("unused")
        @Override
        public void getResult(final boolean isSuccess, final String response) {

            try {

                // On success the server's "message" text is shown; on failure a generic
                // connection-error text is shown. Neither branch changes the follow flag.
                if (isSuccess) {

                    final JSONObject jsonObject = new JSONObject(response);
                    final String successMessage = jsonObject.getString("message");

                    Toast.makeText(mContext, successMessage, Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();

                }
            } catch (final Exception e) {
                // A response without "message", or one that is not valid JSON, is only logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a one-button prompt from the alert_view layout with the cancel button hidden, so the
     * OK button or cancelling the dialog closes it. The Negative_button text is not applied to any
     * view.
     */
    public  void alert_view_sign_up(final Context context,String title_name,String message,String Positive_button,String Negative_button) {
        try {
            final View view = View.inflate(context, R.layout.alert_view, null);
            signUpDialog = new Dialog(context, R.style.dialogwinddow);
            signUpDialog.setContentView(view);
            signUpDialog.setCancelable(true);

            FontHelper.applyFont(context, signUpDialog.findViewById(R.id.alert_id));
            signUpDialog.show();
            Colorchange.ChangeColor((ViewGroup) signUpDialog.findViewById(R.id.alert_id), context);
            // set the custom dialog components - text and buttons

            TextView mtitle_txt = (TextView) signUpDialog.findViewById(R.id.title_text);
            TextView mmsg_txt = (TextView) signUpDialog.findViewById(R.id.message_text);
            Button btn_ok = (Button) signUpDialog.findViewById(R.id.button_success);
            Button btn_cancel = (Button) signUpDialog.findViewById(R.id.button_failure);
            btn_cancel.setVisibility(View.GONE);

            //set text
            mtitle_txt.setText(title_name);
            mmsg_txt.setText(message);
            btn_ok.setText(Positive_button);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    signUpDialog.dismiss();
                    // OK leads to the login screen with from_booking set to "1", and
                    // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation.
                    Intent loginAc = new Intent(context, LoginAct.class);
                    loginAc.putExtra("from_booking", "1");
                    loginAc.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(loginAc);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    signUpDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Any exception while building or showing the dialog is only logged, and no prompt
            // appears.
            e.printStackTrace();
        }
    }



}
