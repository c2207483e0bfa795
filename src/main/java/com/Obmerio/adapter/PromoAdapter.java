/*
 * Shows a list of promotions, one row per entry of data.promoDatas. Each row is inflated from
 * promo_list_item and recolored by Colorchange once when it is created. It is then bound with the
 * entry's status as its header and its message as its body text.
 */
package com.Obmerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.data.apiData.PromoDataList;
import com.Obmerio.util.Colorchange;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    PromoDataList data;

    public PromoAdapter(Context mContext, PromoDataList data) {
        this.mContext = mContext;
        this.data = data;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.promo_list_item, parent, false);
        // Runs once per created row, not once per bind, so recycled rows keep whatever Colorchange
        // applied to them when they were made.
        Colorchange.ChangeColor((ViewGroup) view, mContext);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customholder = (CustomViewHolder) holder;
        customholder.header.setText(data.promoDatas.get(position).getStatus());
        customholder.message.setText(data.promoDatas.get(position).getMessage());

    }

    @Override
    public int getItemCount() {
        // The count reads promoDatas through the data object on every call, so entries added to
        // that list show once the adapter is notified.
        return data.promoDatas.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView header, message;
      LinearLayout taxi__search_listitem;
        public CustomViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.header);
            message = (TextView) itemView.findViewById(R.id.message);
        }

    }

    public interface LocationListItemClick {
        void onClick(int position);
    }
}
