/*
 * Shows the location search results held in the static TaxiUtil.SEARCH_LIST_ITEM, one row per
 * entry, with its first address line as title and its second as subtitle. A tap on a row's inner
 * layout is passed, as the adapter position, to the context, which must implement this file's
 * LocationListItemClick interface.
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
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.TaxiUtil;

public class Taxi_searchList_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;

    public Taxi_searchList_adapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.taxi__search_list_item, parent, false);
        Colorchange.ChangeColor((ViewGroup) view, mContext);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customholder = (CustomViewHolder) holder;
        // Reads TaxiUtil.SEARCH_LIST_ITEM afresh on each bind and count, so replacing that list
        // and notifying the adapter shows the new results.
        customholder.title.setText(TaxiUtil.SEARCH_LIST_ITEM.get(position).getAdd1());
        customholder.sub_title.setText(TaxiUtil.SEARCH_LIST_ITEM.get(position).getAdd2());

    }

    @Override
    public int getItemCount() {
        return TaxiUtil.SEARCH_LIST_ITEM.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title, sub_title;
      LinearLayout taxi__search_listitem;
        public CustomViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.taxi__search_listitem_textview_title);
            sub_title = (TextView) itemView.findViewById(R.id.taxi__search_listitem_textview_subtitle);
            taxi__search_listitem = (LinearLayout) itemView.findViewById(R.id.taxi__search_listitem);
            // The listener sits on the inner taxi__search_listitem layout rather than on itemView,
            // so only taps landing on that layout are reported.
            taxi__search_listitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast happens on every tap, so a context that does not implement
                    // LocationListItemClick throws ClassCastException at that moment, not when the
                    // adapter is built.
                    LocationListItemClick click = (LocationListItemClick) mContext;
                    click.onClick(getAdapterPosition());
                }
            });
        }

    }

    public interface LocationListItemClick {
        void onClick(int position);
    }
}
