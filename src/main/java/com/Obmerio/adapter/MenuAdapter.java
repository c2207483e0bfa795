/*
 * Shows menu names from the shared TaxiUtil.mMenulist as a selectable list, highlights one row,
 * and reports the tapped row's menu id to a Category listener. A Filter narrows the shown list by
 * name. The full list and the shown list both start as that same shared list, and filtering swaps
 * in a new shown list. Clicks and binds both read the shown list, so positions refer to whatever
 * the last filter published.
 */
package com.Obmerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.data.MenuData;
import com.Obmerio.interfaces.Category;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.TaxiUtil;

import java.util.ArrayList;

/**
 * RecyclerView Adapter Used To Return Text view in List item view.
 */

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.CustomViewHolder> implements Filterable {

    private Context context;
    private ArrayList<MenuData> mDisplayedValues;
    private ArrayList<MenuData> mOriginalValues;
     private Category catelistener;
    /**
     * Position in the shown list of the highlighted row. It starts at 0, so the first row is
     * highlighted before any tap, and it is not reset when a filter changes the list.
     */
    private int row_index = 0;


    public MenuAdapter(Context context,Category catelistener) {
        this.context = context;
        // Both fields hold the same shared list object, so until a non-empty filter runs, the
        // shown and full lists are one list.
        this.mOriginalValues = TaxiUtil.mMenulist;
        this.mDisplayedValues = TaxiUtil.mMenulist;
        this.catelistener=catelistener;
    }

    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Results come from performFiltering and are either the full list object itself or
                // a newly built list of copies.
                mDisplayedValues = (ArrayList<MenuData>) results.values;
                System.out.println("sabari.1111111.." + mDisplayedValues);
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<MenuData> menuData = new ArrayList<>();

                // An empty or null query restores the full list object rather than a copy.
                if (constraint == null || constraint.length() == 0) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    constraint = constraint.toString();

                    for (int i = 0; i < mOriginalValues.size(); i++) {

                        String cName = mOriginalValues.get(i).getMenu_name();
                        System.out.println("sabari..." + cName + " constraint " + constraint);

                        // Matching is a case-sensitive substring test, so for the name "Pizza" the
                        // query "pizz" matches nothing while "Pizz" matches.
                        if (cName.contains(constraint.toString())) {
                            System.out.println("sabari... sucess " + cName + " constraint " + constraint);

                            // Each match is a new MenuData copy built from the id, name, image and
                            // description.
                            menuData.add(new MenuData(mOriginalValues.get(i).getMenu_id(), mOriginalValues.get(i).getMenu_name(), mOriginalValues.get(i).getMenu_image(), mOriginalValues.get(i).getMenu_desc()));

                        }
                    }
                    results.count = menuData.size();
                    results.values = menuData;

                }
                return results;
            }
        };
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView shop_nameTxt;

        public CustomViewHolder(final View dataAttr) {
            super(dataAttr);
            this.shop_nameTxt = (TextView) dataAttr.findViewById(R.id.nameTxt);
            dataAttr.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // The holder may be unbound or mid-change, and then there is no row to select.
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    if (catelistener != null) {
                        row_index = pos;
                        // The highlight and the listener callback both use the shown list, so the
                        // id sent matches the name on screen.
                        catelistener.cateid(mDisplayedValues.get(pos).getMenu_id());
                        // A full refresh lets the previously highlighted row rebind with the pink
                        // background.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public MenuAdapter.CustomViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false);
        Colorchange.ChangeColor((ViewGroup) view, context);
        return new MenuAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder viewHolder, final int position) {
        viewHolder.shop_nameTxt.setText(mDisplayedValues.get(position).getMenu_name());
        System.out.println("menu_nameeeeee.."+mDisplayedValues.get(position).getMenu_name());

        // Worked: with row_index 2, the row at position 2 gets the purple oval and every other row
        // gets the pink one.
        viewHolder.shop_nameTxt.setBackgroundResource(row_index == position ? R.drawable.oval_background_purple : R.drawable.oval_background_pink);
        viewHolder.shop_nameTxt.setPadding(15, 5, 15, 5);

    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }
}
