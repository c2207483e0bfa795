/*
 * Shows the booking statuses as a row of tabs with the selected one highlighted. A tap moves the
 * highlight and tells the host which travel_status was chosen, so the context must be a
 * ShopOwenMain.
 */
package com.Obmerio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.ShopOwenMain;
import com.Obmerio.data.apiData.ShopBookingStatus;

import java.util.ArrayList;

public class ShopBookingStatusAdapter extends RecyclerView.Adapter<ShopBookingStatusAdapter.CustomViewHolder> {

    private Context mContext;
    private ArrayList<ShopBookingStatus> statusArrayList;
    /**
     * Starts at 0, so the first status is highlighted before any tap. It stores a list position,
     * not a travel_status value.
     */
    private int selected_pos = 0;

    public ShopBookingStatusAdapter(Context context, ArrayList<ShopBookingStatus> statusArrayList) {
        mContext = context;
        this.statusArrayList = statusArrayList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_status_item_lay, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.tv_travel_status_name.setText(statusArrayList.get(position).name);
        // Each bind picks the drawable from selected_pos, so a recycled row always gets the
        // background that matches the current selection.
        holder.tv_travel_status_name.setBackgroundResource(selected_pos == position ? R.drawable.round_btn_willett
                : R.drawable.round_btn_pink);
    }

    @Override
    public int getItemCount() {
        return statusArrayList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_travel_status_name;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tv_travel_status_name = (TextView) itemView.findViewById(R.id.tv_travel_status_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // With four statuses, tapping the third sets selected_pos to 2.
                    // notifyDataSetChanged then rebinds every row, so row 2 gets round_btn_willett
                    // and the previously highlighted row returns to round_btn_pink before the host
                    // is told.
                    selected_pos = position;
                    notifyDataSetChanged();
                    ((ShopOwenMain) mContext).setSelectedStatus(statusArrayList.get(position).travel_status,
                            true);
                }
            });
        }
    }
}
