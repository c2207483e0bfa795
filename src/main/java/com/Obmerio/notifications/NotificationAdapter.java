/*
 * RecyclerView adapter that renders each notification's title, date and message and shows or hides
 * its card_lay according to that item's isToShow flag. It reads the same list object that
 * NotificationAct fills and edits. A tap on a row is passed to the listener as the item's current
 * index in that list, and the listener flips the flags and calls notifyDataSetChanged.
 */
package com.Obmerio.notifications;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obmerio.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder>
{
    /**
     * Used both to inflate rows and to read the app label that serves as the fallback title.
     */
    private NotificationAct mContext;
    /**
     * Held by reference rather than copied, so changes the activity makes to the list show up on
     * the next bind.
     */
    private List<NotificationData.Notification> datas;
    /**
     * onClick calls this listener directly, so it must be set before any row is tapped.
     */
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public NotificationAdapter(NotificationAct mContext, List<NotificationData.Notification> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView viewBtn,txtTitle,txtDate;
        LinearLayout card_lay, notifi_lay;
        TextView expandable_text;

        public CustomViewHolder(@NonNull View itemView)
        {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.title);
            txtDate = itemView.findViewById(R.id.date);
            card_lay = itemView.findViewById(R.id.card_lay);
            notifi_lay = itemView.findViewById(R.id.notifi_lay);
            expandable_text = itemView.findViewById(R.id.expandable_text);
        }
    }

    @NonNull
    @Override
    public NotificationAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.notication_lay, parent, false);
        return new NotificationAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationAdapter.CustomViewHolder holder, int i)
    {
        try {
            final NotificationData.Notification notificationData = datas.get(i);

            // An empty or missing title falls back to the app label.
            if (TextUtils.isEmpty(notificationData.message_title)) {
                holder.txtTitle.setText(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString());
            } else {
                holder.txtTitle.setText(notificationData.message_title);
            }

            holder.txtDate.setText(notificationData.created_date);
            holder.expandable_text.setText(notificationData.pushmessage);

            // The index is looked up when the tap happens rather than fixed at bind time; since
            // Notification does not override equals, indexOf finds this exact object.
            holder.notifi_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, datas.indexOf(notificationData));
                }
            });

            // Both branches are needed because row views are recycled; without the GONE branch, a
            // reused view from an expanded row would stay open.
            if (notificationData.isToShow)
            {
                holder.card_lay.setVisibility(View.VISIBLE);
            } else {
                holder.card_lay.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
