/*
 * Shows popular places in a list, each row with a place name, label, icon, rating, optional
 * discount and approximate time, a heart for favourites and a book button for signed-in users.
 * Rows read mDisplayedValues, which starts as the same list object as TaxiUtil.mPopularlist, also
 * held in mOriginalValues. The filter builds new lists from mOriginalValues by label and swaps
 * them into mDisplayedValues. Heart and rating taps send JSON requests through PopularFavourite or
 * PopularRating, whose replies show a toast and refresh the favourites fragment if one was given.
 * A guest (empty session Id) gets a sign-up dialog instead, and a guest's booking tap opens the
 * login screen.
 */
package com.Obmerio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.LoginAct;
import com.Obmerio.MainHomeFragmentActivity;
import com.Obmerio.R;
import com.Obmerio.RegisterNewAct;
import com.Obmerio.data.PopularData;
import com.Obmerio.features.CToast;
import com.Obmerio.fragments.BookTaxiNewFrag;
import com.Obmerio.fragments.FavouriteFrag;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.interfaces.DialogInterface;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the list adapter and its Filterable source; the DialogInterface callbacks it must
 * provide have empty bodies.
 */
public class PopularAdapter extends BaseAdapter implements
        DialogInterface, Filterable {
    private LayoutInflater mInflater;
    /**
     * Unfiltered source for the filter; it is the shared TaxiUtil.mPopularlist list itself, so
     * items added there show up in later filter passes.
     */
    private ArrayList<PopularData> mOriginalValues;
    /**
     * The list every adapter method reads by position; it is replaced whole by each filter result,
     * so positions always refer to the current filtered view.
     */
    private ArrayList<PopularData> mDisplayedValues;
    private Context context;
    private FavouriteFrag favouriteFrag;
    /**
     * Place ids the user has already favourited, held by reference from the caller; drawing
     * matches them case-insensitively, while the heart tap uses an exact contains check.
     */
    private ArrayList<String> myfav;
    /**
     * The dismiss listeners read these fields when clicked, so they close whichever dialog of that
     * field was created most recently; the rating and network alerts share alertmDialog, and the
     * sign-up dialog keeps its own field.
     */
    private Dialog alertmDialog, signUpDialog;
    /**
     * Filled from the session's PLAT/PLNG on a heart tap; when either is empty they keep their
     * earlier values, which are null before the first fill.
     */
    private String curr_lat, curr_lng, Place_type;
    private String FavId = "";
    /**
     * Scratch values for the book tap, overwritten from the session and the tapped place each
     * time; fPlace and notes are not assigned in this class, so they go out as empty strings.
     */
    private String fLat = "", fLong = "", fPlace = "", dplace = "", dlat = "", dlong = "", fav_comments = "", notes = "", fav_values = "";
    private String android_icon, label_name, location_name, latitude, location_icon, longtitute;

    /**
     * Stores the context for inflating rows, dialogs, session reads and starting activities; the
     * book tap later casts it to FragmentActivity, so it must be one for booking to work.
     */
    public PopularAdapter(Context context, FavouriteFrag favouriteFrag,
                          ArrayList<String> myfav) {
        this.context = context;
        mInflater = LayoutInflater
                .from(this.context);
        mOriginalValues = TaxiUtil.mPopularlist;
        mDisplayedValues = TaxiUtil.mPopularlist;
        this.favouriteFrag = favouriteFrag;
        this.myfav = myfav;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so the list view shrinks and grows with the search text.
        return mDisplayedValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mDisplayedValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row is inflated only when there is nothing to recycle; fonts, holder lookups and
        // the pin visibility are set up just in this branch and carried over through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.popular_item, parent,
                    false);
            holder = new ViewHolder();
            FontHelper.applyFont(context, convertView.findViewById(R.id.favitem_contain));

            holder.drop_placeTxt = (TextView) convertView
                    .findViewById(R.id.drop_placeTxt);
            holder.BookBtn = (TextView) convertView
                    .findViewById(R.id.BookBtn);
            holder.placelay = (LinearLayout) convertView
                    .findViewById(R.id.placelay);
            holder.drop_pin = (ImageView) convertView
                    .findViewById(R.id.drop_pin);
            // Set only at inflation; nothing else here hides it, so recycled rows keep it visible.
            holder.drop_pin.setVisibility(View.VISIBLE);
            holder.popular_img = (ImageView) convertView
                    .findViewById(R.id.popular_img);
            holder.popular_head_Txt = (TextView) convertView
                    .findViewById(R.id.popular_head_Txt);
            holder.rating_text = (TextView) convertView
                    .findViewById(R.id.rating_text);
            holder.fav_icon_img = (ImageView) convertView
                    .findViewById(R.id.fav_icon_img);
            holder.favitem_contain = (LinearLayout) convertView
                    .findViewById(R.id.favitem_contains);
            holder.txtDiscountAmount = (TextView) convertView
                    .findViewById(R.id.txt_discount_amt);
            holder.txtApproximateTime = (TextView) convertView
                    .findViewById(R.id.txt_approximate_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Colours are reapplied on every bind, recycled rows included.
        Colorchange.ChangeColor((ViewGroup) convertView,context);

        // Any exception while binding is printed and the partly bound row is still returned, so
        // one bad item does not stop the list from drawing.
        try {
            // The book button appears only when the session has a passenger Id; guests see no
            // booking button at all.
            if (!SessionSave.getSession("Id", context).equals("")) {
                holder.BookBtn.setVisibility(View.VISIBLE);
                holder.BookBtn.setText(context.getResources().getString(R.string.book_now));
            }else{
                holder.BookBtn.setVisibility(View.GONE);
            }
            // The leading empty string makes a null location name show as the text null instead of
            // throwing.
            String place = "" + mDisplayedValues.get(position).getLocation_name();
            Spannable spannable = new SpannableString(place);
            spannable.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.drop_placeTxt.setVisibility(View.VISIBLE);
            holder.drop_placeTxt.setText(spannable);

            // A discount type of "0" hides the discount line; any other value shows the amount put
            // into the discount string resource. A null type would throw and leave the rest of the
            // row unbound.
            if (!mDisplayedValues.get(position).getDiscountType().equalsIgnoreCase("0")) {
                holder.txtDiscountAmount.setVisibility(View.VISIBLE);
                String discount = String.format(context.getResources().getString(R.string.discount),
                        mDisplayedValues.get(position).getDiscountAmount());
                holder.txtDiscountAmount.setText(discount);
            } else {
                holder.txtDiscountAmount.setVisibility(View.GONE);
            }

            holder.popular_head_Txt.setText(mDisplayedValues.get(position).getLabel_name());

            // Same rule as the discount: "0" hides the time line, anything else is shown through
            // the approximate string resource.
            if (!mDisplayedValues.get(position).getApproximateTime().equalsIgnoreCase("0")) {
                holder.txtApproximateTime.setVisibility(View.VISIBLE);
                String approximateTime = String.format(context.getResources().getString(R.string.approximate),
                        mDisplayedValues.get(position).getApproximateTime());
                holder.txtApproximateTime.setText(approximateTime);
            } else {
                holder.txtApproximateTime.setVisibility(View.GONE);
            }

            // Glide loads the place icon in the background and puts it into the recycled image
            // view, replacing the previous row's image.
            Glide.with(context)
                    .load(mDisplayedValues.get(position).getAndroid_icon())
                    .into(holder.popular_img);
            holder.rating_text.setText(mDisplayedValues.get(position)
                    .getRating());
            // The heart is reset to unfilled before the check below, so a recycled row never keeps
            // a filled heart from the place it showed before.
            holder.fav_icon_img.setImageResource(R.drawable.heart_unfocus);

            // Compares this place id with each saved favourite ignoring case; the first match
            // fills the heart and ends the loop, and with no match the heart stays unfilled.
            for (int i = 0; i < myfav.size(); i++) {
                if (myfav.get(i).equalsIgnoreCase(
                        mDisplayedValues.get(position).getPlace_id())) {
                    fav_values = mDisplayedValues.get(position).getPlace_id();
                    holder.fav_icon_img.setImageResource(R.drawable.heart_focus);

                    break;
                }
            }
            mDisplayedValues.size();
            // The listener captures the final position and reads mDisplayedValues only when
            // tapped; signed-in users get the rating dialog for that place id.
            holder.rating_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SessionSave.getSession("Id", context).equals("")) {
                        alert_view_rating(context, mDisplayedValues.get(position).getPlace_id());
                    } else {
                        alert_view_sign_up(context, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.guest_user_sign_up_msg), NC.getResources().getString(R.string.ok), "");
                    }

                }
            });

            holder.fav_icon_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests skip the request and get the sign-up prompt in the else branch.
                    if (!SessionSave.getSession("Id", context).equals("")) {
                        try {
                            // Current coordinates are replaced only when both session values are
                            // present; otherwise the request carries whatever curr_lat and
                            // curr_lng last held.
                            if (!SessionSave.getSession("PLAT", context).isEmpty()
                                    && !SessionSave.getSession("PLNG", context).isEmpty()) {
                                curr_lat = SessionSave.getSession("PLAT", context);
                                curr_lng = SessionSave.getSession("PLNG", context);

                            } else {
                                System.out.println("popular_adapter current lat lng is empty");
                            }
                            // Request body naming the passenger, their position, the place's
                            // coordinates, id and name; p_location is always sent empty.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("passenger_id", SessionSave.getSession("Id", context));
                            jsonObject.put("p_latitude", curr_lat);
                            jsonObject.put("p_longitude", curr_lng);
                            jsonObject.put("p_location", "");
                            jsonObject.put("latitude", mDisplayedValues.get(position).getLatitude());
                            jsonObject.put("longitude", mDisplayedValues.get(position).getLongtitute());
                            // "0" removes an existing favourite, "1" adds a new one
                            if (myfav.contains(mDisplayedValues.get(position).getPlace_id())) {
                                // Deciding by contains means the same tap un-favourites a place
                                // already in myfav, for example a place whose id is in the list
                                // sends "0".
                                jsonObject.put("fav_check", "0");
                            } else {
                                jsonObject.put("fav_check", "1");
                            }
                            jsonObject.put("place_id", mDisplayedValues.get(position).getPlace_id());
                            jsonObject.put("location", mDisplayedValues.get(position).getLocation_name());
                            // No request is sent while offline; a one-button alert explains why,
                            // and the heart keeps its look.
                            if(TaxiUtil.isOnline(context)) {
                                new PopularFavourite("type=popularplcae_favourite",
                                        jsonObject);
                            }else {
                                alert_view(context, context.getResources().getString(R.string.message),
                                        context.getResources().getString(R.string.check_internet_connection),
                                        context.getResources().getString(R.string.ok),
                                        "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        alert_view_sign_up(context, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.guest_user_sign_up_msg), NC.getResources().getString(R.string.ok), "");
                    }
                }
            });

            holder.BookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty trip_id means a trip is running, so the user is sent to the home
                    // activity with a toast instead of starting a second booking.
                    if (!SessionSave.getSession("trip_id", context).equals("")) {
                        Intent in = new Intent(context, MainHomeFragmentActivity.class);
                        Toast.makeText(context, NC.getString(R.string.Trip_in_progress), Toast.LENGTH_SHORT).show();
                        context.startActivity(in);
                    } else {
                        // Only signed-in passengers reach the booking fragment; guests go to login
                        // in the else branch.
                        if (!SessionSave.getSession("Id", context).equals("")) {
                            fLat = SessionSave.getSession("PLAT", context);
                            fLong = SessionSave.getSession("PLNG", context);
                            dplace = mDisplayedValues.get(position).getLocation_name();
                            dlat = mDisplayedValues.get(position).getLatitude();
                            dlong = mDisplayedValues.get(position).getLongtitute();

                            // The booking screen gets the pickup, drop, notes and popular-place
                            // discount through its arguments bundle.
                            BookTaxiNewFrag bookTaxiFrag = new BookTaxiNewFrag();

                            Bundle extras = new Bundle();
                            // Pickup comes from the session's PLAT/PLNG. A blank one goes as 0, as
                            // a blank drop does, and is picked on the booking screen.
                            extras.putDouble("pickup_latitude", fLat.trim().equals("") ? 0 : Double.parseDouble(fLat));
                            extras.putDouble("pickup_longitude", fLong.trim().equals("") ? 0 : Double.parseDouble(fLong));
                            // Drop coordinates are parsed only when the place's latitude is
                            // non-blank; then the longitude is parsed too. Otherwise both go as 0
                            // with a null drop_location, leaving the drop to be chosen on the
                            // booking screen.
                            if (!dlat.trim().equals("")) {
                                extras.putDouble("drop_latitude", Double.parseDouble(dlat));
                                extras.putDouble("drop_longitude", Double.parseDouble(dlong));
                                extras.putString("drop_location", dplace);
                            } else {
                                extras.putDouble("drop_latitude", 0);
                                extras.putDouble("drop_longitude", 0);
                                extras.putString("drop_location", null);
                            }
                            extras.putString("pickup_location", fPlace);
                            extras.putString("driver_notes", notes);
                            // Marks the booking as coming from a saved or popular place, together
                            // with the discount type and value of the tapped place.
                            extras.putBoolean("book_again", true);
                            extras.putString("popular_discount_type", mDisplayedValues.get(position).getDiscountType());
                            extras.putString("popular_discount", mDisplayedValues.get(position).getDiscount());
                            bookTaxiFrag.setArguments(extras);
                            // Every back stack entry is popped before the new fragment goes in;
                            // popBackStack is queued rather than run at once, so the loop's count
                            // stays fixed and one pop is queued per entry, clearing the stack
                            // before mainFrag is replaced.
                            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                            for (int k = 0; k < fm.getBackStackEntryCount(); k++) {
                                fm.popBackStack();
                            }
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.mainFrag, bookTaxiFrag).commit();
                        } else {
                            // Guests are sent to login with from_booking set to "1", without an
                            // activity transition animation.
                            Intent intent = new Intent(context, LoginAct.class);
                            intent.putExtra("from_booking", "1");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(intent);
                        }
                    }
                }
            });


            // The position is stored on both containers so that click handlers set elsewhere can
            // look the row up by position.
            holder.favitem_contain.setTag(Integer.valueOf(position));
            holder.placelay.setTag(Integer.valueOf(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Runs on the main thread after filtering and swaps the shown list before
                // notifying, so getCount and getView see the new rows right away.
                mDisplayedValues = (ArrayList<PopularData>) results.values;
                System.out.println("sabari.1111111.." + mDisplayedValues);
                notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<PopularData> FilteredArrayNames = new ArrayList<PopularData>();

                // An empty or null search gives back the original list object itself, restoring
                // every place.
                if (constraint == null || constraint.length() == 0) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching is a case-insensitive substring test on the label only; for example
                    // the search "Air" matches the label "City Airport" because "city airport"
                    // contains "air", while location names are not searched.
                    constraint = constraint.toString();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String dataNames = mOriginalValues.get(i)
                                .getLabel_name().toLowerCase();
                        System.out.println("sabari..." + dataNames
                                + " constraint " + constraint);
                        if (dataNames.contains(constraint.toString()
                                .toLowerCase())) {
                            System.out.println("sabari... sucess " + dataNames
                                    + " constraint " + constraint);
                            // Each match is rebuilt as a new PopularData from all thirteen
                            // getters, so the filtered list holds new objects rather than the ones
                            // in mOriginalValues.
                            FilteredArrayNames
                                    .add(new PopularData(mOriginalValues.get(
                                            i).getLocation_name(),
                                            mOriginalValues.get(i)
                                                    .getLabel_name(),
                                            mOriginalValues.get(i)
                                                    .getLocation_icon(),
                                            mOriginalValues.get(i)
                                                    .getLatitude(),
                                            mOriginalValues.get(i)
                                                    .getLongtitute(),
                                            mOriginalValues.get(i)
                                                    .getAndroid_icon(),
                                            mOriginalValues.get(i).getRating(),
                                            mOriginalValues.get(i).getPlace_id(),
                                            mOriginalValues.get(i).getFav_id(),
                                            mOriginalValues.get(i).getDiscountType(),
                                            mOriginalValues.get(i).getDiscount(),
                                            mOriginalValues.get(i).getDiscountAmount(),
                                            mOriginalValues.get(i).getApproximateTime()
                                    ));
                        }
                    }
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                }
                return results;
            }
        };

    }

    /**
     * Required by DialogInterface; nothing happens here.
     */
    @Override
    public void onSuccess(View contentView, Dialog dialog,
                          String sourceAddress) {

    }

    /**
     * Required by DialogInterface; nothing happens here.
     */
    @Override
    public void onFailure(View contentView, Dialog dialog, String sourceAddress) {

    }

    /**
     * Sends the favourite toggle; building one starts the request at once with no progress dialog,
     * and the server reply comes back through getResult.
     */
    private class PopularFavourite implements APIResult {
        private String Message;

        public PopularFavourite(String url, JSONObject jsonObject) {
            new APIService_Retrofit_JSON_NoProgress(context, this, jsonObject,
                    false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            // On success the reply's message is read before anything else, so a reply without a
            // message key throws, is printed, and neither refreshes the favourites screen nor
            // shows a toast.
            if (isSuccess) {
                try {

                    JSONObject Object = new JSONObject(result);
                    Message = Object.getString("message");
                    // The favourites fragment is refreshed only when the adapter was created with
                    // one; the popular list itself is not redrawn here.
                    if (favouriteFrag != null) {
                        favouriteFrag.refreshFragment();
                    }
                    CToast.ShowToast(context, "" + Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Transport failures show a generic server connection message instead of the
                // reply.
                CToast.ShowToast(context, context.getString(R.string.server_con_error));
            }

        }
    }

    /**
     * Sends a place rating the same way as the favourite request, with the same reply handling,
     * including the favourites refresh and message toast.
     */
    private class PopularRating implements APIResult {
        private String Message;

        public PopularRating(String url, JSONObject jsonObject) {
            new APIService_Retrofit_JSON_NoProgress(context, this, jsonObject,
                    false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                try {

                    JSONObject Object = new JSONObject(result);
                    Message = Object.getString("message");
                    if (favouriteFrag != null) {
                        favouriteFrag.refreshFragment();
                    }
                    CToast.ShowToast(context, "" + Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CToast.ShowToast(context, context.getString(R.string.server_con_error));
            }

        }
    }

    /**
     * Holds the row's views looked up once at inflation, kept as the row's tag so recycled rows
     * skip the findViewById calls.
     */
    class ViewHolder {
        public TextView Place;
        public TextView rating_text;
        public ImageView fav_img;
        public ImageView popular_img;
        public TextView popular_head_Txt;
        public ImageView fav_icon_img;
        public ImageView drop_pin;
        public View img_lineup, img_linebottom;
        public TextView BookBtn;
        private LinearLayout favitem_contain;
        private LinearLayout placelay;
        private TextView drop_placeTxt;
        private TextView txtDiscountAmount;
        private TextView txtApproximateTime;

    }

    /**
     * Shows a cancellable dialog with a rating bar; the close button only dismisses, and OK
     * dismisses and then sends the chosen rating for place_id.
     */
    public void alert_view_rating(Context c, final String place_id) {
        try {

            View convertView = (View) View.inflate(c,
                    R.layout.alert_view_rating, null);
            alertmDialog = new Dialog(c, R.style.dialogwinddow);
            alertmDialog.setContentView(convertView);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(c, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();

            Button btn_ok = (Button) alertmDialog
                    .findViewById(R.id.button_success);
            ImageButton close_btn = (ImageButton) alertmDialog
                    .findViewById(R.id.close_btn);
            // Final so the OK listener can read the bar's value when it is clicked rather than
            // when the dialog opens.
            final RatingBar rating_bar = (RatingBar) alertmDialog.findViewById(R.id.rating_bar);

            close_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is closed before the request is built, so it is already gone
                    // whether the send succeeds, fails or is skipped while offline.
                    alertmDialog.dismiss();

                    try {

                        // The cast drops any half star, so a rating of 3.5 is sent as "3" and 0.5
                        // as "0".
                        JSONObject jsonObject = new JSONObject();
                        // The stars the user picked, for the given place.
                        jsonObject.put("ratings", String.valueOf((int) rating_bar.getRating()));
                        jsonObject.put("passenger_id", SessionSave.getSession("Id", context));
                        jsonObject.put("place_id", place_id);


                        // Offline, the rating is dropped and a network alert replaces the closed
                        // rating dialog.
                        if (TaxiUtil.isOnline(context)) {
                            new PopularRating("type=rating_popular_place",
                                    jsonObject);
                        } else {
                            alert_view(context, context.getResources().getString(R.string.message), context.getResources().getString(R.string.check_internet_connection), context.getResources().getString(R.string.ok), "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a cancellable one-button message dialog with the given title, text and button label;
     * OK only closes it.
     */
    public void alert_view(Context c, String message, String content, String ok, String no) {
        try {

            View convertView = (View) View.inflate(c,
                    R.layout.alert_view, null);
            alertmDialog = new Dialog(c, R.style.dialogwinddow);
            alertmDialog.setContentView(convertView);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(c, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();

            TextView title = (TextView) alertmDialog
                    .findViewById(R.id.title_text);
            TextView content_txt = (TextView) alertmDialog
                    .findViewById(R.id.message_text);
            Button btn_ok = (Button) alertmDialog
                    .findViewById(R.id.button_success);
            Button btn_no = (Button) alertmDialog
                    .findViewById(R.id.button_failure);
            // The second button is hidden, so only OK is visible; its listener below just closes
            // the dialog as well.
            btn_no.setVisibility(View.GONE);

            title.setText(message);
            content_txt.setText(content);
            btn_ok.setText(ok);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same one-button dialog as alert_view, but kept in signUpDialog, and OK leads on to
     * registration.
     */
    public void alert_view_sign_up(Context c, String message, String content, String ok, String no) {
        try {

            View convertView = (View) View.inflate(c,
                    R.layout.alert_view, null);
            signUpDialog = new Dialog(c, R.style.dialogwinddow);
            signUpDialog.setContentView(convertView);
            signUpDialog.setCancelable(true);
            FontHelper.applyFont(c, signUpDialog.findViewById(R.id.alert_id));
            signUpDialog.show();
            // Colours are applied after the dialog is shown, when its views are in place.
            Colorchange.ChangeColor((ViewGroup) signUpDialog.findViewById(R.id.alert_id),c);
            TextView title = (TextView) signUpDialog
                    .findViewById(R.id.title_text);
            TextView content_txt = (TextView) signUpDialog
                    .findViewById(R.id.message_text);
            Button btn_ok = (Button) signUpDialog
                    .findViewById(R.id.button_success);
            Button btn_no = (Button) signUpDialog
                    .findViewById(R.id.button_failure);
            btn_no.setVisibility(View.GONE);

            title.setText(message);
            content_txt.setText(content);
            btn_ok.setText(ok);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The prompt is closed first, then the registration screen opens with
                    // from_booking set to "1" and no transition animation.
                    signUpDialog.dismiss();
                    Intent intent = new Intent(context, RegisterNewAct.class);
                    intent.putExtra("from_booking", "1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
            });
            // The hidden second button would only close the prompt without opening registration.
            btn_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    signUpDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
