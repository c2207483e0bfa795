/*
 * Shows one row per booking status name, marks one row as selected and tells the hosting activity
 * which travel status was chosen. selected_pos starts at 0, so the first row shows as selected. A
 * tap stores the new position, rebinds all rows, then casts the stored Context to
 * DeliveryServicesAct and calls setSelectedStatus with that entry's travel_status and true. The
 * Context given to the constructor must therefore be that activity, or the cast throws
 * ClassCastException.
 */
package com.Obmerio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Obmerio.DeliveryServicesAct;
import com.Obmerio.R;
import com.Obmerio.data.apiData.ShopBookingStatus;

import java.util.ArrayList;

/**
 * This adapter used to show the booking status shop wise
 */
public class CustomerBookingStatusAdapter extends RecyclerView.Adapter<CustomerBookingStatusAdapter.CustomViewHolder> {

    private Context mContext;
    private ArrayList<ShopBookingStatus> statusArrayList;

    /**
     * Index of the highlighted row. Tapping row 2 sets it to 2, and the rebind gives row 2
     * round_btn_willett while rows 0 and 1 get round_btn_pink.
     */
    private int selected_pos = 0;

    public CustomerBookingStatusAdapter(Context context, ArrayList<ShopBookingStatus> bookingStatusArrayList) {
        this.mContext = context;
        this.statusArrayList = bookingStatusArrayList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_status_item_lay, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Only the name is displayed; travel_status is read only when the row is clicked.
        holder.tv_travel_status_name.setText(statusArrayList.get(position).name);

        // Both branches set a background so that recycled holders do not keep a stale highlight.
        if (selected_pos == position) {
            holder.tv_travel_status_name.setBackgroundResource(R.drawable.round_btn_willett);
        } else {
            holder.tv_travel_status_name.setBackgroundResource(R.drawable.round_btn_pink);
        }
    }

    @Override
    public int getItemCount() {
        return statusArrayList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_travel_status_name;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_travel_status_name = itemView.findViewById(R.id.tv_travel_status_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder with no current position, for example one being removed, ignores
                    // the tap.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    selected_pos = position;
                    // The whole list is refreshed because the previously selected row must also
                    // lose its highlight, and its position is not kept.
                    notifyDataSetChanged();

                    ((DeliveryServicesAct) mContext).setSelectedStatus(statusArrayList.get(position).travel_status, true);
                }
            });
        }
    }
}
