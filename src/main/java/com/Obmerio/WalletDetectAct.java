/*
 * Shows the wallet transactions for the user id stored in the session, as a scrolling list loaded
 * page by page from the server, with an optional date-range filter. onCreate binds the views and
 * wires the filter, date and Go controls, then requests the first page with empty dates. A scroll
 * listener asks for each further page, and dateValidation checks a chosen range before starting a
 * filtered load. callUpData sends the request and, in its callback, appends rows to the items list
 * that HistoryAdapter reads directly. The paging fields start, limit, prevLimt and isFirst are
 * shared by these paths; dateValidation and the filter toggle reset them before calling callUpData
 * to start a fresh list.
 */
package com.Obmerio;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.data.apiData.ApiRequestData;
import com.Obmerio.data.apiData.WalletHistoryResponse;
import com.Obmerio.fragments.DatePickerFragment;
import com.Obmerio.service.CoreClient;
import com.Obmerio.service.ServiceGenerator;
import com.Obmerio.util.NC;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class WalletDetectAct extends MainActivity {

    private RecyclerView walletListVw;
    /**
     * Rows shown in the list. HistoryAdapter keeps this same list object, so rows appended here
     * appear once the adapter is notified. The list is cleared only when callUpData runs with
     * isFirst true.
     */
    ArrayList<WalletHistoryResponse.WalletDet> items = new ArrayList<>();
    LinearLayout descLayout;
    private TextView walletAmt;
    LinearLayoutManager mLayoutManager;
    private String currencySym;
    LinearLayout mLlFilter;
    RelativeLayout mRlFromDate, mRlToDate;
    TextView mTxtGo, mTxtFrom, mTxtTo, mTxtnotransaction, credit_lbl, balance_lbl, mTxtPaidavant;
    ImageView mImDateFilter;


    private HistoryAdapter historyAdapter;
    private String firstTabTxt;
    private String secondTabTxt;
    Button withdrawBut;
    /**
     * Row offset sent to the server for the next request: 0 for a fresh list, moved forward by 10
     * by the scroll listener and back by 10 when a later page fails.
     */
    int start = 0;

    private String tag;
    private int tabCount;

    @Override
    public void Initialize() {

    }

    @Override
    public int setLayout() {
        return 0;
    }

    /**
     * Binds the views and listeners, then requests the first page.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detect_act);
        mImDateFilter = (ImageView) findViewById(R.id.filter);

        findViewById(R.id.slideImgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mImDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLlFilter.getVisibility() == View.VISIBLE) {
                    mLlFilter.setVisibility(View.GONE);
                    callUpData("", "");
                    mTxtFrom.setText(NC.getResources().getString(R.string.from));
                    mTxtTo.setText(NC.getResources().getString(R.string.to));

                } else {
                    mLlFilter.setVisibility(View.VISIBLE);
                }
            }
        });

        // Kept in a field because the scroll listener reads its child, item and position counts.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        walletListVw = (RecyclerView) findViewById(R.id.rv_wallet);
        walletAmt = (TextView) findViewById(R.id.amount);
        mImDateFilter = (ImageView) findViewById(R.id.filter);
        mLlFilter = (LinearLayout) findViewById(R.id.filter_lay);
        descLayout = (LinearLayout) findViewById(R.id.descLayout);
        mRlFromDate = (RelativeLayout) findViewById(R.id.from_txt_lay);
        mRlToDate = (RelativeLayout) findViewById(R.id.to_txt_lay);
        mTxtGo = (TextView) findViewById(R.id.btn_go);
        mTxtnotransaction = (TextView) findViewById(R.id.notransaction);
        mTxtFrom = (TextView) findViewById(R.id.from_txt);
        mTxtTo = (TextView) findViewById(R.id.to_txt);
        credit_lbl = (TextView) findViewById(R.id.credit_lbl);
        balance_lbl = (TextView) findViewById(R.id.balance_lbl);
        // The column headings get the session currency on a second line, in parentheses.
        credit_lbl.setText(getString(R.string.credit_debit)+"\n("+SessionSave.getSession("Currency",WalletDetectAct.this)+")");
        balance_lbl.setText(getString(R.string.balance) + "\n("+SessionSave.getSession("Currency",WalletDetectAct.this)+")");
        mRlFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets both date text views plus which one is being chosen; the Go
                // button later reads the chosen dates back from their text.
                DatePickerFragment mDialog = new DatePickerFragment(mTxtFrom, mTxtTo, "fromDate");
                mDialog.show(getSupportFragmentManager(), "date picker");
            }
        });

        // Closing the open filter panel resets the paging fields and reloads from offset 0 with no
        // dates, then puts the labels back on the date fields. Opening the panel only shows it.
        mImDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLlFilter.getVisibility() == View.VISIBLE) {
                    mLlFilter.setVisibility(View.GONE);
                    isFirst = true;
                    start = 0;
                    limit = 10;
                    prevLimt = 0;
                    callUpData("", "");
                    mTxtFrom.setText(NC.getResources().getString(R.string.from));
                    mTxtTo.setText(NC.getResources().getString(R.string.to));

                } else {
                    mLlFilter.setVisibility(View.VISIBLE);
                }

            }
        });

        mRlToDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DatePickerFragment mDialog = new DatePickerFragment(mTxtFrom, mTxtTo, "toDate");
                mDialog.show(getSupportFragmentManager(), "date picker");

            }
        });

        mTxtGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The texts are passed exactly as shown, labels included, and dateValidation
                // decides whether they form a usable range.
                dateValidation(mTxtFrom.getText().toString(), mTxtTo.getText().toString());
            }
        });
        currencySym = SessionSave.getSession("site_currency", WalletDetectAct.this);
        findViewById(R.id.slideImgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        walletListVw.setLayoutManager(mLayoutManager);
        // Loads the next page when a downward scroll reaches the end of the list.
        walletListVw.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    Log.v("...", "Last Item Wow !" + visibleItemCount + "___" + pastVisiblesItems + "___" + totalItemCount);
                    // The end is reached when the first visible position plus the visible child
                    // count covers the item count, e.g. position 4 with 6 children visible against
                    // 10 items.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        Log.v("...", "Last Item Wow !");

                        // load the next page only when the previous page came back full
                        if (totalItemCount >= 10 && limit >= prevLimt) {
                            // The list holds exactly limit rows only while every page so far came
                            // back with 10. First trigger: 10 rows and limit 10, so start becomes
                            // 10, prevLimt 10 and limit 20. With 20 rows next, start becomes 20
                            // and limit 30. A short page (say 17 rows against limit 20) stops
                            // further loads.
                            if (totalItemCount == limit) {
                                System.out.println("_*____*****_" + limit + "***" + start + "***" + totalItemCount);
                                // start moves by 10, so the offsets sent run 0, 10, 20, 30.
                                if (start == 0) {
                                    start = 10;
                                } else {
                                    start += 10;
                                }
                                prevLimt = limit;
                                limit += 10;
                                // Uses the stored range, so a filtered list keeps its filter on
                                // later pages.
                                callUpData(stDate, endDate);
                            }
                        }
                    }
                }
            }
        });
        // First load: no dates, start 0 and isFirst true, so the list is built fresh.
        callUpData("", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("TAG", "onStop() called");
    }

    /**
     * The value limit had before its last raise; the scroll check needs limit to be at least this.
     */
    private int prevLimt;
    /**
     * Number of rows the list should hold if every requested page came back full; raised by 10 per
     * page.
     */
    private int limit = 10;
    /**
     * True while the next response should replace the list. callUpData clears items first, and the
     * response installs a new adapter instead of notifying the old one.
     */
    private boolean isFirst = true;
    // The date range of the list shown, which later pages keep.
    private String stDate = "", endDate = "";

    /**
     * Sends one page request and fills the list from the reply. The dates are stored first so the
     * scroll listener reuses them, including the empty pair sent when no range is chosen.
     */
    private void callUpData(String stDate, String endDate) {
        this.stDate = stDate;
        this.endDate = endDate;
        CoreClient mApi = new ServiceGenerator(this).createService(CoreClient.class);
        ApiRequestData.WalletHistoryRequest request = new ApiRequestData.WalletHistoryRequest();
        request.id = SessionSave.getSession("Id", WalletDetectAct.this);
        request.start_date = stDate;
        request.end_date = endDate;
        request.device_type = "1";
        // Each request asks for 10 rows at offset start. The limit field is not sent; it only
        // tracks how many rows the list should hold.
        request.setLimit(String.valueOf(10));
        request.setStart(String.valueOf(start));

        // A fresh load empties the list before the call and tells any existing adapter, so the old
        // rows are gone while the dialog shows.
        if(isFirst) {
            items.clear();
            if (historyAdapter != null)
                historyAdapter.notifyDataSetChanged();
        }

        Call<WalletHistoryResponse> mWalletDet = mApi.walletHistory("", "", request, SessionSave.getSession("Lang", this));
        // The progress dialog shown here is closed first thing in both callbacks.
        showDialogWallet();
        mWalletDet.enqueue(new retrofit2.Callback<WalletHistoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<WalletHistoryResponse> call, @NonNull Response<WalletHistoryResponse> response) {

                closeDialog();
                if (response.isSuccessful()) {
                    WalletHistoryResponse walletResponse = response.body();
                    if (walletResponse != null) {
                        if (walletResponse.status == 1) {
                            // Rows are copied field by field into new WalletDet objects and
                            // appended after any earlier pages.
                            if (walletResponse.details.size() > 0) {
                                walletListVw.setVisibility(View.VISIBLE);
                                descLayout.setVisibility(View.VISIBLE);
                                mTxtnotransaction.setVisibility(View.GONE);
                                for (WalletHistoryResponse.WalletDet details : walletResponse.details) {
                                    items.add(new WalletHistoryResponse.WalletDet(details.createdate, details.payment_notes, details.type, details.amount, details.current_balance));
                                    System.out.println("date" + details.createdate + "comments=" + details.payment_notes + "type=" + details.type + "amt=" + details.amount);
                                }

                                // The first page of a load gets a new adapter over items. Later
                                // pages only notify, since the adapter already holds the same
                                // list.
                                if(isFirst) {
                                    historyAdapter = new HistoryAdapter(items, LayoutInflater.from(WalletDetectAct.this));
                                    walletListVw.setAdapter(historyAdapter);
                                }
                                else {
                                    historyAdapter.notifyDataSetChanged();
                                }
                                // From here on, responses append until something sets isFirst back
                                // to true.
                                isFirst = false;
                            } else {
                                // An empty page after earlier rows keeps those rows visible, which
                                // is how the end of the data shows. With no rows at all, the
                                // no-transaction text is shown instead.
                                if (walletResponse.status == 2 || items.size() > 0) {
                                    if (items.size() > 0) {
                                        walletListVw.setVisibility(View.VISIBLE);
                                        descLayout.setVisibility(View.VISIBLE);
                                        mTxtnotransaction.setVisibility(View.GONE);
                                    } else {
                                        mTxtnotransaction.setVisibility(View.VISIBLE);
                                        descLayout.setVisibility(View.GONE);
                                        walletListVw.setVisibility(View.GONE);
                                        mTxtnotransaction.setText(walletResponse.message);
                                        Toast.makeText(WalletDetectAct.this, walletResponse.message, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    walletListVw.setVisibility(View.GONE);
                                    descLayout.setVisibility(View.GONE);
                                    mTxtnotransaction.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Any status other than 1 hides the list and shows the server message,
                            // both in the empty-state text and in a toast.
                            walletListVw.setVisibility(View.GONE);
                            mTxtnotransaction.setVisibility(View.VISIBLE);
                            descLayout.setVisibility(View.GONE);
                            walletListVw.setVisibility(View.GONE);
                            mTxtnotransaction.setText(walletResponse.message);
                            Toast.makeText(WalletDetectAct.this, walletResponse.message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A successful reply with no body gives only a toast; the list and the
                        // paging flags are left as they are.
                        Toast.makeText(WalletDetectAct.this, NC.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WalletDetectAct.this, NC.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    // After an HTTP error the next call starts over: it clears items and installs
                    // a new adapter.
                    isFirst = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<WalletHistoryResponse> call, @NonNull Throwable t) {
                // On failure the dialog is closed and the user told; the list and view
                // visibility are left as they were, and a page that failed is asked for again
                // on the next scroll.
                t.printStackTrace();
                closeDialog();
                // Only a later page rolls paging back by one step. Trace: a failed page with start
                // 20 and limit 30 leaves start 10, limit 20 and prevLimt 10. The list still holds
                // 20 rows, equal to limit, so the next scroll asks for offset 20 again. A failed
                // fresh load changes nothing here.
                if (!isFirst) {
                    start -= 10;
                    limit -= 10;
                    prevLimt = start;
                }
                Toast.makeText(WalletDetectAct.this, NC.getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The most recent progress dialog; each showDialogWallet call replaces the reference.
     */
    private Dialog mDialog;

    /**
     * Shows a non-cancelable loading dialog with an animated image loaded by Glide, but only when
     * the device reports a connection. Any exception is swallowed, so a dialog failure does not
     * stop the request that follows.
     */
    public void showDialogWallet() {
        try {
            if (NetworkStatus.isOnline(this)) {
                View view = View.inflate(this, R.layout.progress_bar, null);
                mDialog = new Dialog(this, R.style.dialogwinddow);
                mDialog.setContentView(view);
                mDialog.setCancelable(false);
                mDialog.show();
                ImageView gifView = (ImageView) mDialog.findViewById(R.id.giff);
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(gifView);
                Glide.with(this).load(R.raw.loading_anim).into(imageViewTarget);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses only a dialog that is still showing, so calling it when no dialog was opened, as
     * when offline, does nothing.
     */
    public void closeDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaxDate(String fromOrTo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date fromDate = new Date(), toDate = new Date();
        try {
            if (fromOrTo.equals("fromDate")) {
                if (!mTxtFrom.getText().toString().equalsIgnoreCase("from")) {
                    fromDate = sdf.parse(mTxtFrom.getText().toString());
                    if (!mTxtTo.getText().toString().equalsIgnoreCase("to")) {
                    }
                }

            }
            if (!mTxtTo.getText().toString().equalsIgnoreCase("to"))
                toDate = sdf.parse(mTxtTo.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Checks the chosen range and, if it is usable, starts a fresh filtered load. Both texts must
     * parse as yyyy-MM-dd, and the end may equal the start or lie up to 90 days after it.
     */
    public void dateValidation(String stDate, String endDate) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date fromDate = new Date();
            Date toDate = new Date();
            fromDate = sdf.parse(stDate);
            toDate = sdf.parse(endDate);

            if (toDate.after(fromDate)) {
                long difference = Math.abs(toDate.getTime() - fromDate.getTime());
                // The day count truncates: a gap of 90 days plus some hours counts as 90 and
                // passes, while 91 whole days gives 91 and is refused with a toast.
                long differenceDates = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                if (differenceDates > 90) {
                    Toast.makeText(WalletDetectAct.this, getResources().getString(R.string.between_3_months),
                            Toast.LENGTH_LONG).show();
                } else if ((differenceDates >= 0) && (differenceDates <= 90)) {
                    // Resetting the paging fields makes the filtered list start at offset 0 and
                    // replace the current rows.
                    start = 0;
                    limit = 10;
                    prevLimt = 0;
                    isFirst = true;
                    callUpData(stDate, endDate);
                }
            } else if (toDate.equals(fromDate)) {
                start = 0;
                limit = 10;
                prevLimt = 0;
                isFirst = true;
                callUpData(stDate, endDate);
            } else {
                // An end date before the start date is refused without a request.
                Toast.makeText(WalletDetectAct.this, getResources().getString(R.string.no_valid_dates),
                        Toast.LENGTH_LONG).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // Reached when either text does not parse as yyyy-MM-dd, such as a field still showing
            // its label.
            Toast.makeText(WalletDetectAct.this, NC.getString(R.string.choose_both_dates), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds wallet rows from the list it was given, which is the activity's own items list, so
     * appends there show after a notify.
     */
    class HistoryAdapter extends RecyclerView.Adapter<ViewHolder> {


        private ArrayList<WalletHistoryResponse.WalletDet> items;
        private LayoutInflater inflater;
        /**
         * Amount colours: index 0 is red, used for types other than 1, and index 1 is green, used
         * for type 1.
         */
        private int[] colors = new int[2];

        HistoryAdapter(ArrayList<WalletHistoryResponse.WalletDet> items, LayoutInflater inflater) {
            this.items = items;
            this.inflater = inflater;
            colors[0] = ContextCompat.getColor(inflater.getContext(), R.color.red);
            colors[1] = ContextCompat.getColor(inflater.getContext(), R.color.green);

        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.view_wallet_ded_his, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            if (items.size() > 0) {

                // Both branches fill the same fields, date, notes, amount and running balance, and
                // differ only in the amount colour.
                if (items.get(position).gettransaction_type() == 1) {
                    holder.dateTv.setText(items.get(position).getcreatedate());
                    holder.commentsTv.setText(items.get(position).getnotes());
                    holder.amtTvDebit.setTextColor(colors[1]);
                    holder.amtTvDebit.setText(String.valueOf(items.get(position).getAmount()));
                    holder.amtTvCredit.setText(items.get(position).getCurrent_balance());

                } else {
                    holder.dateTv.setText(items.get(position).getcreatedate());
                    holder.commentsTv.setText(items.get(position).getnotes());
                    holder.amtTvDebit.setTextColor(colors[0]);
                    holder.amtTvDebit.setText(String.valueOf(items.get(position).getAmount()));
                    holder.amtTvCredit.setText(items.get(position).getCurrent_balance());
                }


            }

        }

        @Override
        public int getItemCount() {
            // Reads the shared list size, so it changes as soon as callUpData appends or clears
            // rows.
            return items.size();
        }
    }

    /**
     * Holds the row views found once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTv, amtTvDebit, amtTvCredit, commentsTv;
        private LinearLayout commentsLay;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            amtTvDebit = (TextView) itemView.findViewById(R.id.tv_amt_debit);
            amtTvCredit = (TextView) itemView.findViewById(R.id.tv_amt_credit);
            commentsTv = (TextView) itemView.findViewById(R.id.tv_comments);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            commentsLay = (LinearLayout) itemView.findViewById(R.id.lay_comments);
        }
    }

}
