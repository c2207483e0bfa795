/*
 * Shows a customer's saved delivery addresses in a RecyclerView. Tapping a row expands it, and the
 * expanded row offers set-as-primary, delete and edit actions. Two indices are shared by the
 * binder, the click handlers and the network callbacks: selected_position is the expanded row and
 * default_pos is the row holding the primary flag. Set-as-primary and delete each ask for
 * confirmation in a dialog and then post a Retrofit request, and the list changes only in the
 * success callback when the server returns status "1". After a primary change, refreshData swaps
 * the flags between the two indices and starts MyDeliveryAddress again.
 */
package com.Obmerio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.MyDeliveryAddress;
import com.Obmerio.R;
import com.Obmerio.data.DeliveryAddressData;
import com.Obmerio.data.apiData.ApiRequestData;
import com.Obmerio.data.apiData.StandardResponse;
import com.Obmerio.service.CoreClient;
import com.Obmerio.service.ServiceGenerator;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @package com.Obmerio.adapter
 * @subpackage adapter
 * @category DeliveryAddressAdapter
 */
public class DeliveryAddressAdapter extends RecyclerView.Adapter<DeliveryAddressAdapter.CustomViewHolder> {
    //initialise variable
    private ArrayList<DeliveryAddressData> deliveryAddressDataArrayList;
    /**
     * Used for inflating, resources, toasts, dialogs and starting activities. The edit action
     * casts it to MyDeliveryAddress, so edit works only when the adapter was built with that
     * activity.
     */
    private Context context;
    /**
     * Index of the expanded row. onBindViewHolder compares each position against it, and after a
     * successful primary update it is pointed at the row that became primary.
     */
    private int selected_position = 0;
    /**
     * Index of the row holding the primary flag. refreshData clears the flag at this index,
     * deleteAddress lowers it when a row before it is removed, and binding a flagged row
     * overwrites it with that row's position.
     */
    private int default_pos = 0;
    /**
     * The delete confirmation dialog, held at adapter level so the OK and cancel handlers can
     * dismiss it; each delete tap assigns a new dialog here.
     */
    private Dialog alertDialog;

    /**
     * Starts with the flagged row both expanded and recorded as primary. If several rows are
     * flagged, the last one wins; if none are, both indices stay 0. Example: flags false, false,
     * true give selected_position = default_pos = 2.
     */
    public DeliveryAddressAdapter(Context context, ArrayList<DeliveryAddressData> deliveryAddressDataArrayList) {
        this.context = context;
        this.deliveryAddressDataArrayList = deliveryAddressDataArrayList;
        //assign selected position by default
        for (int i = 0; i <  this.deliveryAddressDataArrayList.size(); i++) {
            if( this.deliveryAddressDataArrayList.get(i).is_selected){
                selected_position = i;
                default_pos = selected_position;
            }
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // infalte the item Layout
        View v = LayoutInflater.from(context).inflate(R.layout.delivery_addr_item, viewGroup, false);
        // set the view to the ViewHolder
        return new CustomViewHolder(v);
    }

    /**
     * Fills the text from the row's data, then picks the expanded or collapsed layout by comparing
     * the position with selected_position. The tick is set separately from the flag, so a
     * collapsed row can still show the primary tick.
     */
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, final int i) {
        customViewHolder.tv_address.setText(deliveryAddressDataArrayList.get(i).address);
        customViewHolder.tv_title.setText(deliveryAddressDataArrayList.get(i).address_type);
        // Both branches set the notes text, so a recycled view never keeps the notes of a previous
        // row.
        if(!deliveryAddressDataArrayList.get(i).notes.isEmpty()){
            customViewHolder.tv_notes.setText(deliveryAddressDataArrayList.get(i).notes);
        } else {
            customViewHolder.tv_notes.setText("");
        }
        // Only the expanded row shows the centre, spacer and bottom sections that hold the
        // actions; every other row collapses to ll_top. Each branch sets every view's state
        // because holders are reused.
        if (i == selected_position) {
            customViewHolder.default_btn.setChecked(true);
            customViewHolder.default_btn.setBackground(context.getResources().getDrawable(R.drawable.current_focus_purple));
            customViewHolder.ll_top.setVisibility(View.VISIBLE);
            customViewHolder.ll_center.setVisibility(View.VISIBLE);
            customViewHolder.v_empty.setVisibility(View.VISIBLE);
            customViewHolder.ll_bottom.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.default_btn.setChecked(false);
            customViewHolder.default_btn.setBackground(context.getResources().getDrawable(R.drawable.current_unfocus_gray));
            customViewHolder.ll_top.setVisibility(View.VISIBLE);
            customViewHolder.ll_center.setVisibility(View.GONE);
            customViewHolder.v_empty.setVisibility(View.GONE);
            customViewHolder.ll_bottom.setVisibility(View.GONE);
        }

        //check address is already selected
        if(deliveryAddressDataArrayList.get(i).is_selected){
            // Binding has a side effect here: a flagged row records its position in default_pos.
            // This is how the index catches up after refreshData moves the flag to
            // selected_position.
            default_pos = i;
            customViewHolder.img_tick.setVisibility(View.VISIBLE);
        }else{
            customViewHolder.img_tick.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return deliveryAddressDataArrayList.size();
    }

    /**
     * The method is used for update default address to server
     */
    private void updateDefaultAddress(String address_id, String address_type, String address, String lattitude, String longitude, String notes, final int is_primary) {
        // Builds an update request that resends all of the row's fields, plus the customer id from
        // the session and the make_default value, then posts it asynchronously. Nothing in the
        // list changes until the callback runs.
        CoreClient apiService = new ServiceGenerator(context).createService(CoreClient.class);
        ApiRequestData.UpdateAddressDefault request = new ApiRequestData.UpdateAddressDefault();
        request.setAddress_id(address_id);
        request.setAddress_type(address_type);
        request.setCustomer_address(address);
        request.setLattitude(lattitude);      
        request.setLongitude(longitude);
        request.setNotes(notes);
        request.setPassenger_id(SessionSave.getSession( "Id", context));
        request.setMake_default(is_primary);
        Call<StandardResponse> call = apiService.addressUpdate("", "", request, SessionSave.getSession("Lang", context));
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse responseBody = response.body();
                // A null body (Retrofit gives one for non-success HTTP codes) or a null context
                // skips both the list update and the toast.
                if (null != responseBody && null != context) {
                    if (responseBody.status.equals("1")) {
                        // refreshData swaps the primary flag locally using default_pos and
                        // selected_position, which is pointed at the row that was sent.
                        for (int i = 0; i < deliveryAddressDataArrayList.size(); i++)
                            if (deliveryAddressDataArrayList.get(i).address_id.equals(address_id))
                                selected_position = i;
                        refreshData();
                    }
                    // The server's message is shown whether or not the status was "1".
                    Toast.makeText(context, responseBody.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                // Any transport failure is reported as a connectivity problem, and the list stays
                // as it was.
                Toast.makeText(context, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The method is used for delete address to server
     */
    private void deleteAddress(String address_id, final int position) {
        // The row itself is kept, since other rows may be removed before this answer arrives.
        final DeliveryAddressData row = deliveryAddressDataArrayList.get(position);
        // Posts the delete for the given id. The local list is left untouched until the server
        // answers.
        CoreClient apiService = new ServiceGenerator(context).createService(CoreClient.class);
        ApiRequestData.AddressDelete request = new ApiRequestData.AddressDelete();
        request.setAddress_id(address_id);
        request.setPassenger_id(SessionSave.getSession( "Id", context));
        Call<StandardResponse> call = apiService.addressDelete("", "", request, SessionSave.getSession("Lang", context));
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse responseBody = response.body();
                if (null != responseBody && null != context) {
                    // The row is removed only after the server confirms, wherever it now stands;
                    // a primary row below it moves up one.
                    if (responseBody.status.equals("1")) {
                        // Example: default_pos is 3 and the deleted row is at index 1. After
                        // removal the primary row sits at index 2, so default_pos becomes 2.
                        if (deliveryAddressDataArrayList.indexOf(row) < default_pos)
                            default_pos--;
                        deliveryAddressDataArrayList.remove(row);
                        // Rebinding every row also re-runs the tick and default_pos logic in
                        // onBindViewHolder.
                        notifyDataSetChanged();
                    }
                    Toast.makeText(context, responseBody.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Toast.makeText(context, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds one row's views and wires its four click handlers. Each handler reads
     * getAdapterPosition at click time, not the position the row was bound at, because positions
     * shift when rows are removed.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        //initialise variable
        private TextView tv_title, tv_address, tv_notes, tv_delete, tv_edit, tv_set_as_primary;
        private RadioButton default_btn;
        /**
         * The set-as-primary confirmation dialog, kept per holder so its OK and cancel handlers
         * can dismiss it.
         */
        private Dialog alertmDialog;
        private ImageView  img_tick;
        private LinearLayout ll_top, ll_center, ll_bottom;
        private View v_empty;

        public CustomViewHolder(View view) {
            super(view);

            //Assign the variable with their Id
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.tv_address = (TextView) view.findViewById(R.id.tv_address);
            this.tv_notes = (TextView) view.findViewById(R.id.tv_notes);
            this.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            this.tv_set_as_primary = (TextView) view.findViewById(R.id.tv_set_as_primary);
            this.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            this.default_btn = (RadioButton) view.findViewById(R.id.default_btn);
            this.img_tick = (ImageView) view.findViewById(R.id.img_tick);
            this.v_empty = (View) view.findViewById(R.id.v_empty);
            this.ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            this.ll_center = (LinearLayout) view.findViewById(R.id.ll_center);
            this.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);



            /**
             * call when user selects an address
             * */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that is being removed or not yet laid out reports NO_POSITION. Such
                    // taps are ignored, so selected_position never becomes -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // Only the expanded row changes here. The primary flag and default_pos stay as
                    // they are until the server confirms a primary update.
                    selected_position = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

            /**
             *Call when user make address default
             */
            tv_set_as_primary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured before the dialog opens and used again when OK is
                    // pressed. The confirmed row is therefore the tapped one, provided the list
                    // did not change while the dialog was open.
                    final int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    //check internet is on or off
                    if (NetworkStatus.isOnline(context)) {
                        //Check is already default or not
                        if (!deliveryAddressDataArrayList.get(pos).is_selected) {
                            // Any exception while building or showing the dialog is caught and
                            // printed, and the tap then has no further effect.
                            try {
                                View alertView = View.inflate(context, R.layout.alert_view, null);
                                alertmDialog = new Dialog(context, R.style.dialogwinddow);
                                alertmDialog.setContentView(alertView);
                                alertmDialog.setCancelable(true);
                                FontHelper.applyFont(context, alertmDialog.findViewById(R.id.alert_id));
                                alertmDialog.show();
                                Colorchange.ChangeColor((ViewGroup) alertmDialog.findViewById(R.id.alert_id), context);
                                TextView title_text = (TextView) alertmDialog.findViewById(R.id.title_text);
                                TextView message_text = (TextView) alertmDialog.findViewById(R.id.message_text);
                                Button button_success = (Button) alertmDialog.findViewById(R.id.button_success);
                                Button button_failure = (Button) alertmDialog.findViewById(R.id.button_failure);
                                // Showing the cancel button and its separator turns the shared
                                // alert_view layout into a two-button confirmation.
                                button_failure.setVisibility(View.VISIBLE);
                                alertmDialog.findViewById(R.id.sepView).setVisibility(View.VISIBLE);
                                title_text.setText(NC.getString(R.string.message));
                                message_text.setText(NC.getString(R.string.default_addr_msg));
                                button_success.setText(NC.getString(R.string.ok));
                                button_failure.setText(NC.getString(R.string.cancel));
                                button_success.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Sends the row's current fields with is_primary 1. The
                                        // dialog is dismissed at once while the request is still
                                        // running.
                                        updateDefaultAddress(deliveryAddressDataArrayList.get(pos).address_id, deliveryAddressDataArrayList.get(pos).address_type, deliveryAddressDataArrayList.get(pos).address, deliveryAddressDataArrayList.get(pos).latitude, deliveryAddressDataArrayList.get(pos).longitude, deliveryAddressDataArrayList.get(pos).notes, 1);
                                        alertmDialog.dismiss();
                                    }
                                });
                                button_failure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertmDialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A row already flagged as primary gets this toast instead of a
                            // dialog.
                            Toast.makeText(context, NC.getString(R.string.already_in_primary), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /**
             * call when user delete address
             */
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    //check internet is on or off
                    if (NetworkStatus.isOnline(context)) {
                        //Check is already default or not
                        if (!deliveryAddressDataArrayList.get(pos).is_selected) {
                            try {
                                View alertView = View.inflate(context, R.layout.alert_view, null);
                                // Assigned to the adapter-level field that the OK and cancel
                                // handlers below dismiss.
                                alertDialog = new Dialog(context, R.style.dialogwinddow);
                                alertDialog.setContentView(alertView);
                                alertDialog.setCancelable(true);
                                FontHelper.applyFont(context, alertDialog.findViewById(R.id.alert_id));
                                alertDialog.show();
                                Colorchange.ChangeColor((ViewGroup) alertDialog.findViewById(R.id.alert_id), context);
                                TextView title_text = (TextView) alertDialog.findViewById(R.id.title_text);
                                TextView message_text = (TextView) alertDialog.findViewById(R.id.message_text);
                                Button button_success = (Button) alertDialog.findViewById(R.id.button_success);
                                Button button_failure = (Button) alertDialog.findViewById(R.id.button_failure);
                                button_failure.setVisibility(View.VISIBLE);
                                alertDialog.findViewById(R.id.sepView).setVisibility(View.VISIBLE);
                                title_text.setText(NC.getString(R.string.message));
                                message_text.setText(NC.getString(R.string.delete_addr_msg));
                                button_success.setText(NC.getString(R.string.ok));
                                button_failure.setText(NC.getString(R.string.cancel));
                                button_success.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // pos is passed so that deleteAddress can take the row
                                        // object before anything else changes; the removal itself
                                        // is done by object.
                                        deleteAddress(deliveryAddressDataArrayList.get(pos).address_id, pos);
                                        alertDialog.dismiss();

                                    }
                                });
                                button_failure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Flagged rows are refused here, so deleteAddress is never asked to
                            // remove the row marked as primary when the tap happens.
                            Toast.makeText(context, NC.getString(R.string.cant_delete_primarey), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /**
             * Call when user edit delivery address
             */
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list's own row instance is handed to editLocation, not a copy.
                    final int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    ((MyDeliveryAddress) context).editLocation(deliveryAddressDataArrayList.get(pos));
                }
            });
        }
    }

    /**
     * The method is used for refresh list when make default address
     */
    public void refreshData() {
        // Replaces both rows with new objects instead of flipping the flags in place: the old
        // primary gets flag 0/false and the selected row gets 1/true. Both copies are built before
        // either set, so each copy reads the original data.
        if (deliveryAddressDataArrayList != null) {
            //remove default key
            DeliveryAddressData otherdeliveryAddressData=new DeliveryAddressData(deliveryAddressDataArrayList.get(default_pos).address_id,deliveryAddressDataArrayList.get(default_pos).address_type,deliveryAddressDataArrayList.get(default_pos).address,deliveryAddressDataArrayList.get(default_pos).latitude,deliveryAddressDataArrayList.get(default_pos).longitude,deliveryAddressDataArrayList.get(default_pos).notes,0,false);
            DeliveryAddressData is_defaultData=new DeliveryAddressData(deliveryAddressDataArrayList.get(selected_position).address_id,deliveryAddressDataArrayList.get(selected_position).address_type,deliveryAddressDataArrayList.get(selected_position).address,deliveryAddressDataArrayList.get(selected_position).latitude,deliveryAddressDataArrayList.get(selected_position).longitude,deliveryAddressDataArrayList.get(selected_position).notes,1,true);
            //Replace data on list
            deliveryAddressDataArrayList.set(default_pos,otherdeliveryAddressData);
            // This set runs second, so when default_pos equals selected_position the row ends up
            // primary. Example: with default_pos 0 and selected_position 2, index 0 becomes
            // unflagged and index 2 flagged; default_pos becomes 2 when that row is next bound.
            deliveryAddressDataArrayList.set(selected_position,is_defaultData);
            //Refresh list
            notifyDataSetChanged();
            //open MyDeliveryAddress Activity
            Intent in = new Intent(context, MyDeliveryAddress.class);
            // Starts MyDeliveryAddress with a plain intent and no flags, from whatever context the
            // adapter was given.
            context.startActivity(in);
        }
    }

}
