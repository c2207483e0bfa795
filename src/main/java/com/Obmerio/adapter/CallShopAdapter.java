/*
 * Shows each phone number string from a list as a row in a RecyclerView and forwards a tap on a
 * row's number text to a registered listener. The caller builds the adapter with the list and then
 * calls setListener before any row is tapped. onBindViewHolder fills the text and attaches the
 * click handler, which reads the same list entry again and passes it to onCallShopTo.
 */
package com.Obmerio.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Obmerio.R;

import java.util.ArrayList;

public class CallShopAdapter extends RecyclerView.Adapter<CallShopAdapter.ShopCallViewHolder> {

    /**
     * The list is held by reference, so its size gives getItemCount and each adapter position
     * indexes it directly.
     */
    private ArrayList<String> shopPhoneArray;
    private OnShopPhoneClickedListener listener;

    public CallShopAdapter(ArrayList<String> shopPhoneArray) {
        this.shopPhoneArray = shopPhoneArray;
    }

    public void setListener(OnShopPhoneClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ShopCallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_ph_numbers, parent, false);
        return new ShopCallViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return shopPhoneArray.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShopCallViewHolder holder, int position) {
        holder.txtShopPhNumber.setText(shopPhoneArray.get(position));
        // The handler is set again on every bind, replacing the one from the holder's previous
        // row, so a recycled row reports the number it now shows.
        holder.txtShopPhNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCallShopTo(shopPhoneArray.get(position));
            }
        });
    }

    /**
     * Finds the number TextView once per inflated row so that binds need no lookup.
     */
    public class ShopCallViewHolder extends RecyclerView.ViewHolder {
        private TextView txtShopPhNumber;

        public ShopCallViewHolder(View v) {
            super(v);
            txtShopPhNumber = v.findViewById(R.id.txt_item_shop_phone);
        }
    }

    /**
     * Listener call on Shop Phone Click
     */
    public interface OnShopPhoneClickedListener {
        /**
         * Shop No Clicked
         *
         * @param shopNo: Shop No to call
         */
        void onCallShopTo(String shopNo);
    }
}
