/*
 * Shows menu items as rows with a name, an optional description, an optional price and an image
 * loaded by Picasso. A tapped item's image, description, name and price are reported to a Category
 * callback. The list comes from the static TaxiUtil.mSubMenulist, captured when the adapter is
 * built.
 */
package com.Obmerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.data.SubMenuData;
import com.Obmerio.interfaces.Category;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.CustomViewHolder> {

    private Context context;

    private ArrayList<SubMenuData> mDisplayedValues;

    private Category submenu_interface;

    public SubMenuAdapter(Context context,Category submenu_interface) {
        this.context = context;
        // Keeps the list object that TaxiUtil.mSubMenulist refers to at construction. If that
        // field is later pointed at another list, this adapter still shows the old one, though
        // changes made to the old list itself are seen.
        this.mDisplayedValues = TaxiUtil.mSubMenulist;
        this.submenu_interface = submenu_interface;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(this.context).inflate(R.layout.sub_menu_list_item, parent, false);
        // Color and font changes run once per created row, not on each bind.
        Colorchange.ChangeColor((ViewGroup) view, this.context);
        FontHelper.applyFont(this.context, view.findViewById(R.id.submenu_contain));
        return new CustomViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.shop_nameTxt.setText(mDisplayedValues.get(position).getMenu_name());

        // An empty description is hidden with INVISIBLE, which keeps its space in the row.
        if(!mDisplayedValues.get(position).getMenu_desc().isEmpty()){
            holder.shop_decTxt.setVisibility(View.VISIBLE);
            holder.shop_decTxt.setText(mDisplayedValues.get(position).getMenu_desc());
        }else {
            holder.shop_decTxt.setVisibility(View.INVISIBLE);
        }

        // The price is shown only when it is non-empty and not exactly "0". The test is on the
        // string, so "0.00" is still shown, as the currency followed by " 0.00".
        if(!mDisplayedValues.get(position).getMenu_price().isEmpty() && !mDisplayedValues.get(position).getMenu_price().equalsIgnoreCase("0")){
            holder.shop_priceTxt.setVisibility(View.VISIBLE);
            holder.shop_priceTxt.setText(SessionSave.getSession("Currency", context) + " "+ mDisplayedValues.get(position).getMenu_price());
        }else {
            holder.shop_priceTxt.setVisibility(View.INVISIBLE);
        }

        // Picasso cancels any earlier request bound to the same ImageView, so a recycled row does
        // not end up with an old image. An empty path loads nothing.
        Picasso.with(context).load(mDisplayedValues.get(position).getMenu_image().isEmpty() ? null : mDisplayedValues.get(position).getMenu_image()).into(holder.menu_img);
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

         TextView shop_decTxt,shop_nameTxt,shop_priceTxt;

         ImageView menu_img;

        public CustomViewHolder(View itemView) {
            super(itemView);
            shop_decTxt = (TextView) itemView.findViewById(R.id.shop_decTxt);
            shop_nameTxt = (TextView) itemView.findViewById(R.id.shop_nameTxt);
            shop_priceTxt = (TextView) itemView.findViewById(R.id.shop_priceTxt);
            menu_img = (ImageView) itemView.findViewById(R.id.menu_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // With no callback given, a tap does nothing; otherwise the callback gets the
                    // tapped item's four fields in the order image, description, name, price.
                    if(submenu_interface!=null){
                        submenu_interface.submenu_image(mDisplayedValues.get(pos).getMenu_image(),
                                mDisplayedValues.get(pos).getMenu_desc(),
                                mDisplayedValues.get(pos).getMenu_name(),
                                mDisplayedValues.get(pos).getMenu_price());
                    }
                }
            });
        }
    }

}
