/*
 * Lists category names in a RecyclerView, highlights one selected row, and reports the selected
 * category id to a Category listener. row_index starts at 0, so the first row is highlighted
 * before any tap. A click stores the new row_index and calls cateid with that row's id.
 * notifyDataSetChanged then rebinds every row, so only the new row gets the purple background and
 * the old one goes back to pink. Colorchange.ChangeColor is applied to each newly inflated row
 * before it is wrapped in a holder.
 */
package com.Obmerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.data.CategoryData;
import com.Obmerio.interfaces.Category;
import com.Obmerio.util.Colorchange;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CustomViewHolder> {

    private Context mContext;
    private List<CategoryData> data;
    private Category catelistener;
    /**
     * Position of the highlighted row, compared against each bound position in onBindViewHolder.
     */
    private int row_index = 0;


    public CategoryAdapter(Context context, List<CategoryData> data, Category listener) {
        this.mContext = context;
        this.data = data;
        this.catelistener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_category_delivery, parent, false);
        Colorchange.ChangeColor((ViewGroup) view, mContext);
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        //getting the category of the specified position
        holder.cate_nameTxt.setText(data.get(position).getCate_name());

        // Both branches set a background because a recycled holder may still carry the highlight
        // from the row it showed before.
        if (row_index == position) {
            holder.cate_nameTxt.setBackgroundResource(R.drawable.oval_background_purple);
        } else {
            holder.cate_nameTxt.setBackgroundResource(R.drawable.oval_background_pink);
        }

        // Set after the background, because setting a background drawable can replace the view's
        // padding with the drawable's own.
        holder.cate_nameTxt.setPadding(15, 5, 15, 5);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView cate_nameTxt;

        public CustomViewHolder(View itemView) {
            super(itemView);

            cate_nameTxt = itemView.findViewById(R.id.nameTxt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's position at click time, which is NO_POSITION while a layout is
                    // pending or after removal; such taps are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // With no listener, a tap changes neither the selection nor the highlight.
                    if (catelistener != null) {
                        row_index = position;
                        catelistener.cateid(data.get(position).getCate_id());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
