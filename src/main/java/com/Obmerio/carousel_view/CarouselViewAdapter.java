/*
 * Binds a list of car models to a RecyclerView carousel, one inflated row per model showing its
 * name, availability count and approximate fare. The adapter keeps one selected index: the
 * matching row gets the focus image, focus background, accent colour and visible count, and every
 * other row gets the unfocused look. A tap on a row is passed to the owning fragment through
 * loadposition, while update_count, update_approxFare and resetApproxFare change the shared model
 * objects and then rebind every row. The info icon on each row opens a single-button dialog built
 * by alert_view.
 */
package com.Obmerio.carousel_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.data.ModelDetails;
import com.Obmerio.fragments.BookTaxiNewFrag;
import com.Obmerio.util.CL;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;


public class CarouselViewAdapter extends RecyclerView.Adapter<CarouselViewAdapter.ViewHolder> {
    private final String TAG = getClass().getSimpleName();
    /**
     * The constructor replaces this empty list with the caller's list reference, so changes made
     * here through the setters are seen by the caller's model objects as well.
     */
    public ArrayList<ModelDetails> modelDetailsArrayList = new ArrayList<>();
    /**
     * Holds the most recently built dialog; both button listeners dismiss whatever dialog this
     * field points to when they are clicked.
     */
    public Dialog alertmDialog;
    BookTaxiNewFrag fragment;

    private Context ctx;

    /**
     * Starts at -1, which matches no adapter position, so no row is highlighted until onSelected
     * stores a real index.
     */
    private int isSelected = -1;

    public CarouselViewAdapter(Context context, ArrayList<ModelDetails> modelDetailsArrayList, BookTaxiNewFrag fragment) {
        this.ctx = context;
        this.modelDetailsArrayList = modelDetailsArrayList;
        this.fragment = fragment;
    }

    @Override
    public CarouselViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_lay_car, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CarouselViewAdapter.ViewHolder viewHolder, final int position) {

        Log.d("modelDetails -- > ", "onBindViewHolder: " + modelDetailsArrayList.get(position).getavail_nos());

        viewHolder.tv_model_name.setText(modelDetailsArrayList.get(position).getModel_Name());
        viewHolder.tv_model.setText(modelDetailsArrayList.get(position).getModel_Name());
        NC.getResources();
        viewHolder.tv_no_avail.setText(NC.getString(R.string.avaiable_car));
        // The fare passes through FontHelper.convertfromArabic2, and then the Arabic comma and
        // Arabic thousands separator are both replaced with an ASCII comma before display.
        viewHolder.tv_approx_fare.setText(FontHelper.convertfromArabic2(modelDetailsArrayList.get(position).getApprox_fare()).replace("\u060C", ",").replace("\u066C", ","));
        System.out.println("sasa approxi----------" + FontHelper.convertfromArabic2(modelDetailsArrayList.get(position).getApprox_fare()).replace("\u060C", ",").replace("\u066C", ","));
        viewHolder.tv_avail_nos.setText(modelDetailsArrayList.get(position).getavail_nos());
        Log.d("modelDetails -- > ", "position : " + isSelected + " " + position + "---" + modelDetailsArrayList.get(position).getavail_nos());

        // Every visual property is set in both branches because holders are recycled, so a row
        // that was once highlighted would otherwise keep the focus look.
        if (isSelected == position) {
            viewHolder.tv_avail_nos.setVisibility(View.VISIBLE);
            viewHolder.tv_approx_fare.setVisibility(View.VISIBLE);
            viewHolder.tv_model.setTextColor(CL.getColor(ctx, R.color.button_accept));
            Picasso.with(ctx).load(modelDetailsArrayList.get(position).getFocus_image()).error(R.drawable.car2_unfocus).into(viewHolder.iv_car_img);
            viewHolder.ll_carlay.setBackgroundResource(R.drawable.circle_focus);

        } else {
            // The count uses GONE and takes no space, while the fare uses INVISIBLE and keeps its
            // space, so unselected rows keep the same height.
            viewHolder.tv_avail_nos.setVisibility(View.GONE);
            viewHolder.tv_approx_fare.setVisibility(View.INVISIBLE);
            Picasso.with(ctx).load(modelDetailsArrayList.get(position).getUnfocus_image()).error(R.drawable.car2_unfocus).into(viewHolder.iv_car_img);
            viewHolder.ll_carlay.setBackgroundResource(R.drawable.circle_unfocus);

            viewHolder.tv_model.setTextColor(CL.getColor(ctx, R.color.button_reject));
        }

        // A new listener is attached on every bind; all rows show the same estimate message with
        // an OK button and an empty negative label.
        viewHolder.referralinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NC.getResources();
                String title = NC.getString(R.string.message);
                NC.getResources();
                String message = NC.getString(R.string.estimate_text);
                NC.getResources();
                alert_view(ctx, title, message, NC.getString(R.string.ok), "");
            }
        });

        // The position captured at bind time is handed to the fragment; this adapter never changes
        // isSelected on a tap, so the highlight only moves when onSelected is called and the rows
        // are rebound.
        viewHolder.cv_car_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.loadposition(position);
            }
        });

        // Free rides show the fare struck through
        if (fragment != null) {
            // OR adds only the strike-through bit and AND with its complement clears only that
            // bit, leaving other paint flags untouched. If fragment is null, neither branch runs
            // and the row keeps whatever state it had from an earlier bind.
            if (fragment.isFreeRide) {
                viewHolder.tv_free_ride.setVisibility(View.VISIBLE);
                viewHolder.tv_approx_fare.setPaintFlags(viewHolder.tv_approx_fare.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.tv_free_ride.setVisibility(View.GONE);
                viewHolder.tv_approx_fare.setPaintFlags(viewHolder.tv_approx_fare.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The stable id is just the position, so an item's id changes if items shift.
        return i;
    }

    @Override
    public int getItemCount() {
        // The count comes from the fragment's static model_array, not from modelDetailsArrayList,
        // so the list must hold at least that many entries or the get(position) calls in
        // onBindViewHolder throw.
        return BookTaxiNewFrag.model_array.length();
    }

    /**
     * Only stores the index; the caller must trigger a rebind, for example with
     * notifyDataSetChanged, before the highlight moves.
     */
    public void onSelected(int itemId) {
        isSelected = itemId;
        System.out.println("ddsfdssd++++onselected" + itemId);

    }

    /**
     * Looks up each child view once per inflated row so that rebinding a recycled row does no
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_model_name;
        public TextView tv_avail_nos;

        public ImageView iv_car_img;
        public TextView tv_model, tv_approx_fare, tv_no_avail, tv_free_ride;
        public ImageView referralinfo;
        public LinearLayout ll_carlay;
        public LinearLayout cv_car_model;

        public ViewHolder(View view) {
            super(view);

            cv_car_model = (LinearLayout) view.findViewById(R.id.cv_car_model);
            tv_model_name = (TextView) view.findViewById(R.id.tv_model_avail);
            tv_avail_nos = (TextView) view.findViewById(R.id.tv_no_availablecars);

            iv_car_img = (ImageView) view.findViewById(R.id.iv_car_img);
            tv_model = (TextView) view.findViewById(R.id.tv_txt_model);
            tv_approx_fare = (TextView) view.findViewById(R.id.pickup_approx_fare);
            ll_carlay = (LinearLayout) view.findViewById(R.id.lay_cir_car);
            referralinfo = (ImageView) view.findViewById(R.id.referralinfo);
            tv_no_avail = (TextView) view.findViewById(R.id.tv_no_avail);
            tv_free_ride = (TextView) view.findViewById(R.id.tv_free_ride);
        }
    }

    /**
     * The position must be a valid list index; notifyDataSetChanged then rebinds all rows, not
     * only the changed one.
     */
    public void update_count(int position, String count) {
        modelDetailsArrayList.get(position).setavail_nos(count);
        notifyDataSetChanged();
    }

    /**
     * Same pattern as update_count: the fare string is stored on the shared model and every row is
     * rebound, so the new value goes through the same conversion in onBindViewHolder.
     */
    public void update_approxFare(int position, String fare) {
        Log.d(TAG, "update_approxFare: " + fare);
        modelDetailsArrayList.get(position).setApprox_fare(fare);
        notifyDataSetChanged();
    }

    /**
     * Sets every model's fare to an empty string, so each row shows a blank fare after the rebind;
     * an empty list just triggers the rebind. Any exception is printed and swallowed.
     */
    public void resetApproxFare() {
        Log.d(TAG, "resetApproxFare");
        try {

            if (modelDetailsArrayList.size() > 0) {
                for (int i = 0; i < modelDetailsArrayList.size(); i++) {
                    modelDetailsArrayList.get(i).setApprox_fare("");
                }
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new Dialog on each call and stores it in alertmDialog. Any exception during
     * inflation or lookup is printed, and no dialog shows if it happens before show().
     */
    public void alert_view(final Context act, String title_str, String message_str, String pos_txt, String nav_txt) {
        try {
            View layout = View.inflate(act, R.layout.alert_view, null);

            alertmDialog = new Dialog(act, R.style.dialogwinddow);
            alertmDialog.setContentView(layout);
            alertmDialog.setCancelable(true);

            // Fonts and colours are applied to the dialog's root before show(), and the text is
            // set after, on the already-visible dialog.
            FontHelper.applyFont(act, alertmDialog.findViewById(R.id.alert_id));
            Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id), act);
            alertmDialog.show();
            TextView title = (TextView) alertmDialog.findViewById(R.id.title_text);
            TextView message = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button positive = (Button) alertmDialog.findViewById(R.id.button_success);
            Button negative = (Button) alertmDialog.findViewById(R.id.button_failure);

            FontHelper.applyBold(act, alertmDialog.findViewById(R.id.title_text));
            // The negative button is hidden, so only the positive button is reachable; it also
            // just dismisses.
            negative.setVisibility(View.GONE);
            NC.getResources();
            title.setText(title_str);
            title.setVisibility(View.VISIBLE);
            message.setText(message_str);
            positive.setText(pos_txt);

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
