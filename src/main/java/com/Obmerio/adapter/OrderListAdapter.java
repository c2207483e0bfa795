/*
 * Binds each booking from DeliveryServicesAct's list into a row. The screen's travel_status is
 * read both at bind time and when a row or button is tapped, so every row follows the status
 * currently chosen. Taps call back into the screen: cancel goes to cancelTrip, and call driver
 * goes to call_btn with the driver's phone. The list is the screen's own list object, so changes
 * to it appear once the adapter is notified.
 */
package com.Obmerio.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.DeliveryServicesAct;
import com.Obmerio.OnGoingActCustomer;
import com.Obmerio.OrderDetailActivity;
import com.Obmerio.R;
import com.Obmerio.data.apiData.ShopBookingResponse;
import com.Obmerio.service.GetPassengerUpdate;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;

import java.util.ArrayList;

/**
 * The customer's orders for the status chosen in DeliveryServicesAct: a created order can be
 * cancelled, a later one lets the customer call the driver. A pending or picked order opens its
 * tracking (and becomes the current trip that GetPassengerUpdate watches), a delivered one its
 * detail.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.CustomViewHolder> {
    /**
     * Typed as DeliveryServicesAct rather than Context, because the rows use its travel_status,
     * cancelTrip and call_btn.
     */
    private final DeliveryServicesAct mContext;
    private final ArrayList<ShopBookingResponse.BookingList> bookingLists;

    public OrderListAdapter(DeliveryServicesAct context, ArrayList<ShopBookingResponse.BookingList> bookingLists) {
        mContext = context;
        this.bookingLists = bookingLists;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_booking_list_item_lay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        ShopBookingResponse.BookingList booking = bookingLists.get(position);
        // The currency is read on each bind and placed directly before the amount, so "$" and
        // "12.50" give "$12.50".
        String currency = SessionSave.getSession("Currency", mContext);
        String status = mContext.travel_status;
        holder.tv_order_no.setText(NC.getString(R.string.order_no) + " " + booking.passengers_log_id);
        holder.tv_price.setText(booking.shop_name);
        holder.tv_order_amt.setText(NC.getString(R.string.order_amount) + " : " + currency + booking.order_total_amount);
        holder.tv_delivery_amt.setText(NC.getString(R.string.delivery_amount) + " : " + currency + booking.delivery_fee);
        holder.tv_drop_loc.setText(booking.drop_location);
        holder.tv_created_date.setText(booking.createdate);
        // Status "0" shows cancel and hides call driver; any other status does the reverse.
        // Statuses "3" and "4" also hide the whole bottom bar, so their rows show neither button.
        holder.tv_cancel_order.setVisibility(status.equals("0") ? View.VISIBLE : View.GONE);
        holder.tv_call_driver.setVisibility(status.equals("0") ? View.GONE : View.VISIBLE);
        holder.ll_bottom_lay.setVisibility(status.equals("3") || status.equals("4") ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return bookingLists.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_price, tv_order_amt, tv_delivery_amt, tv_order_no, tv_drop_loc, tv_created_date,
                tv_cancel_order, tv_call_driver;
        private final LinearLayout ll_bottom_lay;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_order_amt = itemView.findViewById(R.id.tv_order_amt);
            tv_delivery_amt = itemView.findViewById(R.id.tv_delivery_amt);
            tv_order_no = itemView.findViewById(R.id.tv_order_no);
            tv_drop_loc = itemView.findViewById(R.id.tv_drop_loc);
            tv_created_date = itemView.findViewById(R.id.tv_created_date);
            tv_cancel_order = itemView.findViewById(R.id.tv_cancel_order);
            tv_call_driver = itemView.findViewById(R.id.tv_call_driver);
            ll_bottom_lay = itemView.findViewById(R.id.ll_bottom_lay);
            // The layout's shop-owner amount, assign and call-customer views are hidden once per
            // holder, since binding never shows them.
            itemView.findViewById(R.id.tv_shop_owner_amt).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_assign).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_call_customer).setVisibility(View.GONE);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition is read at tap time, so the booking used is the one the
                // tapped row currently shows.
                String tripId = bookingLists.get(getAdapterPosition()).passengers_log_id;
                String status = mContext.travel_status;
                // Status "1" or "2" saves trip_id and starts GetPassengerUpdate before opening
                // tracking. "3" opens the detail with type "passenger". Rows with status "0" or
                // "4" ignore the tap.
                if (status.equals("1") || status.equals("2")) {
                    SessionSave.saveSession("trip_id", tripId, mContext);
                    mContext.startService(new Intent(mContext, GetPassengerUpdate.class));
                    mContext.startActivity(new Intent(mContext, OnGoingActCustomer.class).putExtra("trip_id", tripId));
                } else if (status.equals("3")) {
                    mContext.startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("trip_id", tripId)
                            .putExtra("type", "passenger"));
                }
            });
            tv_cancel_order.setOnClickListener(v -> mContext.cancelTrip(bookingLists.get(getAdapterPosition()).passengers_log_id));
            tv_call_driver.setOnClickListener(v -> {
                String phone = bookingLists.get(getAdapterPosition()).driver_phone;
                // A null or empty driver_phone shows the invalid-number toast instead of placing a
                // call.
                if (phone != null && !phone.isEmpty())
                    mContext.call_btn(phone, NC.getString(R.string.calldriver));
                else
                    Toast.makeText(mContext, NC.getString(R.string.invalid_mbl), Toast.LENGTH_SHORT).show();
            });
        }
    }
}
