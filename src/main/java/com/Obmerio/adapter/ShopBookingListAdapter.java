/*
 * Lists a shop owner's bookings, binding each row from one booking and from the travel_status
 * field of the host. The host must be a ShopOwenMain, since the adapter casts its context to that
 * class at bind and click time. The status decides which amounts, buttons and bottom bar a row
 * shows, and what a row tap opens. Button taps hand work back to the host through call_btn,
 * dispatchTrip and cancelTrip, while row taps start OnGoingActShop or OrderDetailActivity with the
 * booking's ids as extras. getDay turns the creation time into a short weekday prefix.
 */
package com.Obmerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.OnGoingActShop;
import com.Obmerio.OrderDetailActivity;
import com.Obmerio.R;
import com.Obmerio.ShopOwenMain;
import com.Obmerio.data.apiData.ShopBookingResponse;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShopBookingListAdapter extends RecyclerView.Adapter<ShopBookingListAdapter.CustomViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so the count and every bind and click see later
     * changes the caller makes to it.
     */
    private ArrayList<ShopBookingResponse.BookingList> bookingLists;

    public ShopBookingListAdapter(Context context, ArrayList<ShopBookingResponse.BookingList> bookingLists) {
        mContext = context;
        this.bookingLists = bookingLists;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_booking_list_item_lay, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // The price line puts a space between currency and fare, but the three amount lines below
        // do not: with currency "$" and order_total_amount "12", the order line ends in " : $12".
        holder.tv_price.setText(NC.getResources().getString(R.string.price) + " : "
                + SessionSave.getSession("Currency", mContext) + " " + bookingLists.get(position).approx_fare);
        holder.tv_order_amt.setText(NC.getResources().getString(R.string.order_amount) + " : "
                + SessionSave.getSession("Currency", mContext) + bookingLists.get(position).order_total_amount);
        // The delivery line adds a second line naming the fee's pay type in parentheses, for
        // example " : $5" followed by "( Cash )" on its own line.
        holder.tv_delivery_amt.setText(NC.getResources().getString(R.string.delivery_amount) + " : "
                + SessionSave.getSession("Currency", mContext) + bookingLists.get(position).delivery_fee
                                                                + "\n( "+bookingLists.get(position).display_delivery_fee_pay_type+" )");
        holder.tv_shop_owner_amt.setText(NC.getResources().getString(R.string.shop_owner_amount) + " : "
                + SessionSave.getSession("Currency", mContext) + bookingLists.get(position).shop_owner_amount);
        // setSelected(true) is what lets a TextView scroll as a marquee when its layout ellipsizes
        // with marquee; otherwise it has no such effect.
        holder.tv_price.setSelected(true);
        holder.tv_order_no.setText(NC.getResources().getString(R.string.order_no) + " " + bookingLists.get(position).passengers_log_id);

        // Only status "3" shows the shop owner amount. Statuses "0", "1", "2" and "4" hide it with
        // GONE, so the lines below close up.
        if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("0")) {
            holder.tv_shop_owner_amt.setVisibility(View.GONE);

        } else if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("1")) {
            holder.tv_shop_owner_amt.setVisibility(View.GONE);

        } else if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("2")) {
            holder.tv_shop_owner_amt.setVisibility(View.GONE);
        } else if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("3")) {
            holder.tv_shop_owner_amt.setVisibility(View.VISIBLE);
        } else if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("4")) {
            holder.tv_shop_owner_amt.setVisibility(View.GONE);
        }
        holder.tv_drop_loc.setText(bookingLists.get(position).drop_location);
        holder.tv_drop_loc.setSelected(true);
        // getDay returns an empty string when createdate does not parse, so the date line then
        // begins with a single space.
        String dayName = getDay(bookingLists.get(position).createdate);
        holder.tv_created_date.setText(dayName + " " + bookingLists.get(position).createdate);
        holder.tv_pickup_time.setText(bookingLists.get(position).pickuptime);

        // INVISIBLE rather than GONE keeps the assign button's space in the row for every status
        // other than "0".
        if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("0")) {
            holder.tv_assign.setVisibility(View.VISIBLE);
        } else {
            holder.tv_assign.setVisibility(View.INVISIBLE);
        }


        // Status "0" offers cancelling instead of calling a driver, and every other status swaps
        // the two, so exactly one of these buttons is shown.
        if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("0")) {
            holder.tv_cancel_order.setVisibility(View.VISIBLE);
            holder.tv_call_driver.setVisibility(View.GONE);
        } else {
            holder.tv_cancel_order.setVisibility(View.GONE);
            holder.tv_call_driver.setVisibility(View.VISIBLE);
        }

        // Statuses "3" and "4" hide the whole bottom bar, whatever visibility the buttons inside
        // it were given above.
        if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("3") ||
                ((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("4")) {
            holder.ll_bottom_lay.setVisibility(View.GONE);
        } else {
            holder.ll_bottom_lay.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return bookingLists.size();
    }

    /**
     * Looks up every view of a row once and wires all click listeners here. The listeners
     * therefore read the row's position and the host's status only when tapped, not when bound.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_price, tv_order_amt, tv_shop_owner_amt, tv_delivery_amt, tv_order_no,
                 tv_drop_loc, tv_created_date, tv_pickup_time, tv_call_customer, tv_assign,
                 tv_cancel_order, tv_call_driver;
        private LinearLayout ll_bottom_lay;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_price.setTypeface(tv_price.getTypeface(), Typeface.BOLD);
            tv_order_amt = (TextView) itemView.findViewById(R.id.tv_order_amt);
            tv_delivery_amt = (TextView) itemView.findViewById(R.id.tv_delivery_amt);
            tv_shop_owner_amt = (TextView) itemView.findViewById(R.id.tv_shop_owner_amt);
            tv_order_no = (TextView) itemView.findViewById(R.id.tv_order_no);
            tv_drop_loc = (TextView) itemView.findViewById(R.id.tv_drop_loc);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_pickup_time = (TextView) itemView.findViewById(R.id.tv_pickup_time);
            tv_call_customer = (TextView) itemView.findViewById(R.id.tv_call_customer);
            tv_assign = (TextView) itemView.findViewById(R.id.tv_assign);
            tv_cancel_order = (TextView) itemView.findViewById(R.id.tv_cancel_order);
            tv_call_driver = (TextView) itemView.findViewById(R.id.tv_call_driver);
            ll_bottom_lay = (LinearLayout) itemView.findViewById(R.id.ll_bottom_lay);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row has left
                    // the adapter before the click is handled; such a click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    // Statuses "1" and "2" open OnGoingActShop with the booking id as "trip_id".
                    // Status "3" opens OrderDetailActivity with the trip id, the shop id and type
                    // "shop_owner". Under "0", "4" or any other status a row tap does nothing.
                    if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("1") ||
                            ((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("2")) {
                        Intent intent = new Intent(mContext, OnGoingActShop.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("trip_id", bookingLists.get(position).passengers_log_id);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (((ShopOwenMain) mContext).travel_status.equalsIgnoreCase("3")) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("trip_id", bookingLists.get(position).passengers_log_id);
                        bundle.putString("shop_id", bookingLists.get(position).shop_id);
                        bundle.putString("type", "shop_owner");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

            tv_call_customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // An empty buyer phone shows the invalid-number toast instead of asking the
                    // host to place the call.
                    if (!bookingLists.get(position).buyer_phone.isEmpty()) {
                        ((ShopOwenMain) mContext).call_btn(bookingLists.get(position).buyer_phone,
                                NC.getResources().getString(R.string.call_customer_alert_msg));
                    } else {
                        Toast.makeText(mContext, NC.getResources().getString(R.string.invalid_mbl),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Assigning hands the host the row's position rather than a booking id, so it picks
            // the right booking only while the host's list has the same order as bookingLists.
            tv_assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    ((ShopOwenMain) mContext).dispatchTrip(position);
                }
            });

            // Cancelling passes the booking's passengers_log_id, the same id the row shows as its
            // order number.
            tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    ((ShopOwenMain) mContext).cancelTrip(bookingLists.get(position).passengers_log_id);
                }
            });

            tv_call_driver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // Same rule as the customer call: an empty driver phone gives the toast,
                    // otherwise the host gets the number and the call-driver message.
                    if (!bookingLists.get(position).driver_phone.isEmpty()) {
                        ((ShopOwenMain) mContext).call_btn(bookingLists.get(position).driver_phone,
                                NC.getResources().getString(R.string.calldriver));
                    } else {
                        Toast.makeText(mContext, NC.getResources().getString(R.string.invalid_mbl),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Returns a three-letter English weekday for a creation time in "yyyy-MM-dd hh:mm" form, or an
     * empty string when parsing fails. The weekday is computed in the device's default time zone.
     */
    public String getDay(String date) {
        String dayOfTheWeek = "";
        Date sDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        try {
            // parse reads from the start and ignores anything after the minutes, so a value with
            // trailing seconds still parses; a ParseException leaves sDate null.
            sDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (sDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(sDate);
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) and all seven cases are listed, so
            // a parsed date always yields a name.
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    dayOfTheWeek = "Sun";
                    break;
                case Calendar.MONDAY:
                    dayOfTheWeek = "Mon";
                    break;
                case Calendar.TUESDAY:
                    dayOfTheWeek = "Tue";
                    break;
                case Calendar.WEDNESDAY:
                    dayOfTheWeek = "Wed";
                    break;
                case Calendar.THURSDAY:
                    dayOfTheWeek = "Thu";
                    break;
                case Calendar.FRIDAY:
                    dayOfTheWeek = "Fri";
                    break;
                case Calendar.SATURDAY:
                    dayOfTheWeek = "Sat";
                    break;
            }
        }
        return dayOfTheWeek;
    }
}
