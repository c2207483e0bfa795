/*
 * Screen that fetches the session user's notifications through a Retrofit call and shows them as
 * an expandable list. Initialize binds the views and then calls Notify, which shows a loading
 * dialog, enqueues the request and, on a status 1 reply, fills the shared list and attaches a new
 * NotificationAdapter. The list object in notificationData is the same one the adapter holds, so
 * the activity's clear, addAll and isToShow changes are what the adapter renders. Tapping a row
 * comes back through onItemClick, which toggles that row's isToShow flag, clears the previously
 * tapped row's flag and asks the adapter to redraw.
 */
package com.Obmerio.notifications;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obmerio.MainActivity;
import com.Obmerio.R;
import com.Obmerio.data.apiData.ApiRequestData;
import com.Obmerio.features.CToast;
import com.Obmerio.service.CoreClient;
import com.Obmerio.service.ServiceGenerator;
import com.Obmerio.util.NC;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAct extends MainActivity implements NotificationAdapter.OnItemClickListener
{
    /**
     * Progress dialog created by showDialog and dismissed by closeDialog; null until a dialog has
     * first been shown.
     */
    private Dialog mDialog;
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    /**
     * Cleared and refilled in place rather than replaced, because the adapter keeps a reference to
     * this exact list.
     */
    private List<NotificationData.Notification> notificationData = new ArrayList<>();
    private TextView txtTitle, txtNoData;
    private LinearLayout no_data_lay;
    private ImageView back_btn,no_data_img;
    private LinearLayoutManager mLayoutManager;
    /**
     * oldPos is the index of the last tapped row, -1 before any tap, and is used to collapse that
     * row on the next tap.
     */
    int badgeCount, oldPos = -1;

    @Override
    public int setLayout() {
        return R.layout.activity_recycler_listview;
    }

    @Override
    public void Initialize()
    {
        // showDialog inflates, builds the dialog and loads the animation from TaxiUtil.sContext,
        // so it must point at this activity before Notify runs.
        TaxiUtil.sContext = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        txtTitle = findViewById(R.id.header_title);
        txtNoData = findViewById(R.id.txt_no_data);
        back_btn = findViewById(R.id.back_btn);
        no_data_img = findViewById(R.id.no_data_img);
        no_data_lay = findViewById(R.id.no_data_lay);
        recyclerView = findViewById(R.id.recyclerView);
        // Created here but attached to the RecyclerView only once a successful response arrives.
        mLayoutManager = new LinearLayoutManager(this);
        txtTitle.setText(NC.getString(R.string.notification));

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Notify();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    private void Notify()
    {
        // The request carries the user id stored in the session under "Id" and the user type "P";
        // the session "Lang" value is passed to the call as well.
        CoreClient client = new ServiceGenerator(getApplicationContext()).createService(CoreClient.class);
        ApiRequestData.getNotificationRequest request = new ApiRequestData.getNotificationRequest();
        request.setUser_id(SessionSave.getSession("Id", NotificationAct.this));
        request.setUser_type("P");
        Call<NotificationData> call = client.notification("","",request,SessionSave.getSession("Lang", NotificationAct.this));
        // Shown before enqueue so it covers the wait; both callbacks call closeDialog, so it is
        // dismissed whichever way the call ends.
        showDialog();
        call.enqueue(new Callback<NotificationData>()
        {
            @Override
            public void onResponse(@NonNull Call<NotificationData> call, @NonNull Response<NotificationData> response)
            {
                closeDialog();
                // A non-2xx response only closes the dialog; no toast or no-data layout is shown.
                if (response.isSuccessful()) {
                    NotificationData data = response.body();
                    if (data != null) {
                        // Any status other than 1 shows the no-data layout with its image hidden
                        // and the list gone.
                        if (data.status == 1) {
                            // A status 1 reply with a null list leaves the screen as it was.
                            if (data.notificationList != null) {
                                notificationData.clear();
                                notificationData.addAll(data.notificationList);
                                recyclerView.setLayoutManager(mLayoutManager);
                                // A new adapter is built on each successful reply; the click
                                // listener is read only when a row is tapped, so setting it after
                                // setAdapter is enough.
                                notificationAdapter = new NotificationAdapter(NotificationAct.this, notificationData);
                                recyclerView.setAdapter(notificationAdapter);
                                notificationAdapter.setClickListener(NotificationAct.this);
                                recyclerView.scheduleLayoutAnimation();
                            }
                        } else {
                            no_data_lay.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            txtNoData.setText(NC.getString(R.string.no_data_found));
                        }
                    } else {
                        CToast.ShowToast(NotificationAct.this, NC.getString(R.string.try_again));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationData> call, @NonNull Throwable t)
            {
                // Reached on transport or conversion errors; the dialog is closed before the
                // server-error toast appears.
                t.printStackTrace();
                closeDialog();
                CToast.ShowToast(NotificationAct.this, NC.getString(R.string.server_error));
            }
        });
    }

    /**
     * Keeps at most one row expanded. Example: with row 0 open, tapping row 2 clears row 0's flag,
     * opens row 2 and sets oldPos to 2; tapping row 2 again clears its flag through oldPos, and
     * because its card is showing the row then collapses.
     */
    @Override
    public void onItemClick(View view, int pos)
    {
        // The adapter passes its notifi_lay view here, so card_lay is searched for under that
        // tapped view.
        LinearLayout subMenuLay = view.findViewById(R.id.card_lay);
        NotificationData.Notification notification = notificationData.get(pos);

        if (oldPos >= 0) {
            notificationData.get(oldPos).isToShow = false;
        }

        // isShown is true only when the card and all its ancestors are visible, so the current
        // on-screen state decides the toggle direction.
        if (subMenuLay.isShown())
        {
            subMenuLay.setVisibility(View.GONE);
            notification.isToShow = false;
        } else {
            subMenuLay.setVisibility(View.VISIBLE);
            notification.isToShow = true;
        }

        oldPos = pos;
        // Rebinds every row so each card's visibility follows its isToShow flag, which is what
        // collapses the previously opened row.
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a non-cancelable dialog playing an animation that Glide loads, and does so only when
     * the device is online; otherwise nothing is shown. Any exception is swallowed.
     */
    public void showDialog() {
        try {
            if (NetworkStatus.isOnline(TaxiUtil.sContext)) {
                View dcView = View.inflate(TaxiUtil.sContext, R.layout.progress_bar, null);
                mDialog = new Dialog(TaxiUtil.sContext, R.style.dialogwinddow);
                mDialog.setContentView(dcView);
                mDialog.setCancelable(false);
                mDialog.show();
                ImageView gif = mDialog.findViewById(R.id.giff);
                DrawableImageViewTarget gifPath = new DrawableImageViewTarget(gif);
                Glide.with(TaxiUtil.sContext).load(R.raw.loading_anim2).into(gifPath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; any exception from dismiss is
     * swallowed.
     */
    public void closeDialog()
    {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
