/*
 * Shows a trip receipt and collects the passenger's rating and comment for that trip. Fare rows
 * are first filled from a JSON string, taken from the launch intent's "Message" extra or else from
 * the saved "receipt_details" session value. A TripDetail request then fills in the driver, car,
 * map and location views. Submitting a rating sends it through RatingTrip, whose confirmation can
 * add the trip as a favourite through FavouriteTrip. The share icons post a link through the
 * Facebook SDK or send text by SMS, e-mail or another app. Most exits clear the "Pass_Tripid" and
 * "trip_id" session values and open MainHomeFragmentActivity.
 */
package com.Obmerio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.features.CustomRatingBar;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.interfaces.DialogInterface;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.service.GetPassengerUpdate;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.RoundedImageView;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptAct extends MainActivity {
	private TextView P_fare,header_titleTxt,CancelTxt,DoneBtn,backarrow,skip_this,submit,min_value
	,baseFare,waitingFare,walletAmount,paidAmount,paymentType,minutes_fare,night_val,evefare_val,promotion_val, tax_val;
	private LinearLayout ll_car_driver,ll_location,lay_car_driver,lay_loc,CancelBtn,Nightfare,Eveningfare,Minute_lay;
	private CustomRatingBar driverRating;
	private ImageView iv_carmodel,iv_map,Fb_share,Tw_share,Msg_share,Mail_share;
	private RoundedImageView iv_driverImg;
	private TextView tv_car_model,tv_driverName,tv_pickup,tv_drop,totalamountTxt,pickuplocTxt,actdistanceTxt,droplocTxt,back_text;
	private TextView v_trip_fare,v_used_wallet_amt,v_total_fare,v_promo_discount,v_popular_place_discount;
	private Dialog mDialog;
	private TaxiUtil mUtil;
	private RatingBar P_ratingbar;
	private EditText comment;
	private Bundle mMessage = null;
	private final Handler mRunOnUi = new Handler();
	/**
	 * Trip values written by TripDetail.getResult and read later by RatingTrip's favourite
	 * request; they stay null until a trip detail response with a non-zero travel_status has been
	 * handled.
	 */
	private String p_taxi_speed,driverimage,drivername,taxino,pickuploc,pickuplat,pickuplong,droploc,droplat,droplong,pickuptime,
	driverlat,driverlong,taxi_img,map_img;
	/**
	 * Holds the "pickup" value of the receipt JSON, set on either the intent or the session path
	 * in Initialize.
	 */
	public String pickup_place;
	public String trip_ID;
	private String alert_msg;
	private Bundle alert_bundle = new Bundle();
	/**
	 * Static, so the raw receipt JSON from the last intent is shared by every instance of this
	 * activity.
	 */
	private static  String NotifyMessage = ""; 

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.lay_receipt;
	}
	private boolean canPresentShareDialog;
	private boolean canPresentShareDialogWithPhotos;

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * Registered with shareDialog in Initialize and also passed to ShareApi.share, so both share
	 * paths report back here; only onError shows anything to the user, through an alert holding
	 * the SDK's error message.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			Log.d("HelloFacebook", "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
			showResult(NC.getString(R.string.error), error.getMessage());

		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("HelloFacebook", "Success!");
			if (result.getPostId() != null) {
				NC.getString(R.string.success);
				result.getPostId();
			}
		}

		private void showResult(String title, String alertMessage) {
			new AlertDialog.Builder(ReceiptAct.this)
					.setTitle(title)
					.setMessage(alertMessage)
					.setPositiveButton(R.string.ok, null)
					.show();
		}
	};
	private ProfileTracker profileTracker;
	/**
	 * Pairs with deactivateApp in onPause, so Facebook app events count only the time this screen
	 * is in the foreground.
	 */
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}

	/**
	 * Key under which onSaveInstanceState stores pendingAction's enum name; Initialize turns it
	 * back with valueOf, which accepts only the exact name of a constant.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.Taximobility:PendingAction";
	/**
	 * handlePendingAction acts only on POST_STATUS_UPDATE; any other value falls into its default
	 * branch and does nothing.
	 */
	private enum PendingAction {
		NONE,
		POST_PHOTO,
		POST_STATUS_UPDATE
	}

	/**
	 * Set by performPublish, and again by postStatusUpdate when no share path is open yet; cleared
	 * to NONE each time handlePendingAction runs.
	 */
	private PendingAction pendingAction = PendingAction.NONE;

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the Facebook CallbackManager so the share dialog can deliver its
		// outcome to shareCallback; callbackManager is created in Initialize, so that must have
		// run first.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onPause()
	{
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the tracker created in Initialize so its profile-change callback no longer calls
		// handlePendingAction after the activity is gone.
		profileTracker.stopTracking();
	}


	@Override
	public void Initialize() {
		// The first child of the content frame is the root of the inflated receipt layout, so the
		// colour change walks the whole screen.
		ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		Colorchange.ChangeColor(viewGroup,ReceiptAct.this);
		// A Facebook application id stored under "facebook_key" is used when present; otherwise a
		// fixed string is set.
		if (!SessionSave.getSession("facebook_key", ReceiptAct.this).equals(""))
			FacebookSdk.setApplicationId(SessionSave.getSession("facebook_key", ReceiptAct.this));
		else
			FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");


		// Restores a share action that was still pending when the activity state was saved.
		if (BsavedInstanceState != null)
		{
			String name = BsavedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}
		findViewById(R.id.headlayout).setVisibility(View.VISIBLE);

		// The callback manager must exist before the share dialog registers with it, and before
		// onActivityResult forwards results to it.
		callbackManager = CallbackManager.Factory.create();

		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);

		// A profile change, such as the one that follows a login, retries any share still pending.
		profileTracker = new ProfileTracker()
		{
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
			{
				handlePendingAction();
			}
		};


		// This flag decides in postStatusUpdate whether the native share dialog is used, and it is
		// passed to performPublish as allowNoToken.
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		try
		{
			canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		TaxiUtil.sContext=this;
		FontHelper.applyFont(this, findViewById(R.id.lay_pay));
		P_fare = (TextView) findViewById(R.id.fare_amt);
		skip_this = (TextView) findViewById(R.id.skip_this);
		Nightfare =(LinearLayout) findViewById(R.id.night_farelay);
		Eveningfare =(LinearLayout) findViewById(R.id.evening_farelay);
		Minute_lay=(LinearLayout)findViewById(R.id.minute_lay);
		totalamountTxt = (TextView) findViewById(R.id.totalamountTxt);
		header_titleTxt = (TextView) findViewById(R.id.header_titleTxt);
		P_ratingbar = (RatingBar) findViewById(R.id.ratingBar1);
		submit = (TextView) findViewById(R.id.submit);
		comment = (EditText) findViewById(R.id.comment);
		Fb_share = (ImageView) findViewById(R.id.share1);
		Tw_share = (ImageView) findViewById(R.id.share2);
		Msg_share = (ImageView) findViewById(R.id.share3);
		Mail_share = (ImageView) findViewById(R.id.share4);
		minutes_fare=(TextView)findViewById(R.id.minutes_fare);
		baseFare=(TextView)findViewById(R.id.BaseFare);
		waitingFare=(TextView)findViewById(R.id.WaitingFare);
		walletAmount=(TextView)findViewById(R.id.WalletAmt);
		paidAmount=(TextView)findViewById(R.id.PaidAmt);
		paymentType=(TextView)findViewById(R.id.Paymenttype);
		night_val=(TextView)findViewById(R.id.night_val);
		evefare_val=(TextView)findViewById(R.id.evefare_val);
		promotion_val=(TextView)findViewById(R.id.promotion_val);
		tax_val=(TextView)findViewById(R.id.tax_val);
		ll_car_driver=(LinearLayout)findViewById(R.id.ll_car_driver_img);
		ll_location=(LinearLayout)findViewById(R.id.ll_trip_location);
		lay_car_driver=(LinearLayout)findViewById(R.id.ll_car_driver);
		lay_loc=(LinearLayout)findViewById(R.id.ll_location_details);
		driverRating = (CustomRatingBar) findViewById(R.id.ratingBar_receipt);
		iv_carmodel=(ImageView)findViewById(R.id.iv_car_model);
		iv_driverImg= (RoundedImageView) findViewById(R.id.iv_car_driver);
		iv_map=(ImageView)findViewById(R.id.iv_location);
		tv_car_model=(TextView)findViewById(R.id.tv_model);
		tv_driverName=(TextView)findViewById(R.id.tv_drivername);
		tv_pickup=(TextView)findViewById(R.id.tv_pickup);
		tv_drop=(TextView)findViewById(R.id.tv_drop);
		header_titleTxt.setText(NC.getString(R.string.e_receipt));
		header_titleTxt.setPadding(10, 10, 10, 10);
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		CancelTxt = (TextView) findViewById(R.id.leftIcon);
		CancelTxt.setVisibility(View.GONE);
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setVisibility(View.GONE);

		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setVisibility(View.GONE);
		// leftIcon is the same view as CancelTxt; the GONE set above is undone here, and the
		// listener set further down on CancelTxt replaces this one, though both do the same thing.
		backarrow = (TextView) findViewById(R.id.leftIcon);
		backarrow.setText("");
		backarrow.setBackgroundResource(R.drawable.back);
		backarrow.setVisibility(View.VISIBLE);

		pickuplocTxt=(TextView)findViewById(R.id.pickuplocTxt);
		droplocTxt=(TextView)findViewById(R.id.droplocTxt);
		v_trip_fare=(TextView)findViewById(R.id.v_trip_fare);
		v_used_wallet_amt=(TextView)findViewById(R.id.v_used_wallet_amt);
		v_total_fare=(TextView)findViewById(R.id.v_total_fare);
		v_promo_discount=(TextView)findViewById(R.id.v_promo_discount);
		v_popular_place_discount=(TextView)findViewById(R.id.v_popular_place_discount);
		min_value=(TextView)findViewById(R.id.min_value);
		actdistanceTxt=(TextView)findViewById(R.id.actdistanceTxt);

		// Read before "trip_id" is cleared further down in this method, so the trip detail request
		// at the end still has the id.
		trip_ID = SessionSave.getSession("trip_id",this);


		// Leaving by the back arrow clears both trip keys first, so the home screen does not see
		// this trip as active.
		backarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SessionSave.saveSession("Pass_Tripid", "", ReceiptAct.this);
				SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
				Intent intent = new Intent(ReceiptAct.this,MainHomeFragmentActivity.class);
				startActivity(intent);
				finish();
			}
		});


		CancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SessionSave.saveSession("Pass_Tripid", "", ReceiptAct.this);
				SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
				Intent intent = new Intent(ReceiptAct.this,MainHomeFragmentActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mUtil = new TaxiUtil(this);
		try {
			if (alert_bundle != null) {
				alert_msg = alert_bundle.getString("alert_message");
			}
			if (alert_msg != null) {
				if (alert_msg.length() != 0) {
					alert_view(ReceiptAct.this, NC.getString(R.string.message), alert_msg, NC.getString(R.string.ok), "");
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// Receipt data from the notification takes priority; the saved "receipt_details" session
		// value is used only when the intent has no extras.
		mMessage = this.getIntent().getExtras();
		if(mMessage != null){
			NotifyMessage = mMessage.getString("Message");
			try {
				JSONObject	obj =new JSONObject(NotifyMessage);
				pickup_place=obj.getString("pickup");
				Log.e("receiptdetails",obj.toString());

				// Each amount is the session currency joined directly to the server string: a
				// currency "$" and a fare "12.50" show "$12.50".
				P_fare.setText(SessionSave.getSession("Currency", this)+obj.getString("fare") );
				totalamountTxt.setText(SessionSave.getSession("Currency", this)+obj.getString("fare") );
				baseFare.setText(SessionSave.getSession("Currency", this)+obj.getString("base_fare"));
				waitingFare.setText(SessionSave.getSession("Currency", this)+obj.getString("waiting_fare"));
				walletAmount.setText(SessionSave.getSession("Currency", this)+obj.getString("used_wallet_amount"));
				paidAmount.setText(SessionSave.getSession("Currency", this)+obj.getString("paid_amount"));
				paymentType.setText(obj.getString("payment_type"));
				night_val.setText(SessionSave.getSession("Currency", this)+obj.getString("nightfare"));
				// A night fare such as "0" or "0.00" parses to 0 and hides the row. A value that
				// is not numeric throws, and the catch then skips every step below it, so the
				// later rows keep their layout text.
				if(Float.valueOf(obj.getString("nightfare"))<=0)
				{
					Nightfare.setVisibility(View.GONE);
				}
				if(Float.valueOf(obj.getString("eveningfare"))<=0)
				{
					Eveningfare.setVisibility(View.GONE);
				}
				evefare_val.setText(SessionSave.getSession("Currency", this)+obj.getString("eveningfare"));
				promotion_val.setText(SessionSave.getSession("Currency", this)+obj.getString("promotion"));
				tax_val.setText(SessionSave.getSession("Currency", this)+obj.getString("tax"));
				paymentType.setText(obj.getString("payment_type"));
				minutes_fare.setText(SessionSave.getSession("Currency", this)+obj.getString("minutes_fare"));
				if(Float.valueOf(obj.getString("minutes_fare"))<=0)
				{
					Minute_lay.setVisibility(View.GONE);
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}else {
			// An empty saved value skips the fallback and leaves the layout defaults. Unlike the
			// intent path, this path sets all texts before testing any row to hide, and it does
			// not set totalamountTxt.
			if(SessionSave.getSession("receipt_details",this).length()!=0)
			{
				try {
					JSONObject	obj =new JSONObject(SessionSave.getSession("receipt_details",this));
					pickup_place=obj.getString("pickup");

					P_fare.setText(SessionSave.getSession("Currency", this)+obj.getString("fare") );
					baseFare.setText(SessionSave.getSession("Currency", this)+obj.getString("base_fare"));
					waitingFare.setText(SessionSave.getSession("Currency", this)+obj.getString("waiting_fare"));
					walletAmount.setText(SessionSave.getSession("Currency", this)+obj.getString("used_wallet_amount"));
					paidAmount.setText(SessionSave.getSession("Currency", this)+obj.getString("paid_amount"));
					paymentType.setText(obj.getString("payment_type"));
					night_val.setText(SessionSave.getSession("Currency", this)+obj.getString("nightfare"));
					evefare_val.setText(SessionSave.getSession("Currency", this)+obj.getString("eveningfare"));
					promotion_val.setText(SessionSave.getSession("Currency", this)+obj.getString("promotion"));
					tax_val.setText(SessionSave.getSession("Currency", this)+obj.getString("tax"));
					paymentType.setText(obj.getString("payment_type"));
					minutes_fare.setText(SessionSave.getSession("Currency", this)+obj.getString("minutes_fare"));
					if(Float.valueOf(obj.getString("nightfare"))<=0)
					{
						Nightfare.setVisibility(View.GONE);
					}
					if(Float.valueOf(obj.getString("eveningfare"))<=0)
					{
						Eveningfare.setVisibility(View.GONE);
					}
					if(Float.valueOf(obj.getString("minutes_fare"))<=0)
					{
						Minute_lay.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}



		FontHelper.applyFont(this, findViewById(R.id.headlayout));

		// From here on the trip counts as finished: the passenger update service is stopped and
		// the TaxiStatus and trip_id session values are cleared.
		Intent serviceIntent = new Intent(getApplicationContext(),GetPassengerUpdate.class);
		getApplicationContext().stopService(serviceIntent);
		SessionSave.saveSession("TaxiStatus", "", ReceiptAct.this);
		SessionSave.saveSession("trip_id", "", ReceiptAct.this);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				try
				{
					// The rating comes from driverRating, not from P_ratingbar, and the typed
					// comment goes with it. For example, 4 stars gives the string "4.0".
					final float ratingNumber = driverRating.getRating();
					// Built before the checks but sent only in the last branch, when the rating is
					// above zero: for example, 3 stars and no comment send ratings "3.0" with an
					// empty comments value.
					final JSONObject jObj = new JSONObject();
					jObj.put("pass_id", SessionSave.getSession("Pass_Tripid", ReceiptAct.this));
					jObj.put("ratings", "" + ratingNumber);
					jObj.put("comments", comment.getText().toString());
					// A zero rating with a blank comment sends nothing; a comment that holds only
					// spaces counts as blank because of trim.
					if (ratingNumber == 0 && comment.getText().toString().trim().equals(""))
					{
						Toast.makeText(ReceiptAct.this, NC.getString(R.string.no_info), Toast.LENGTH_SHORT).show();
					}
					else if (!comment.getText().toString().trim().equals("") && ratingNumber == 0)
					{
						// Ask for confirmation before sending a comment with zero rating
						View view = View.inflate(ReceiptAct.this, R.layout.netcon_lay, null);
						mDialog = new Dialog(ReceiptAct.this, R.style.dialogwinddow);
						mDialog.setContentView(view);
						mDialog.setCancelable(true);
						FontHelper.applyFont(ReceiptAct.this, view.findViewById(R.id.alert_id));
						mDialog.show();
						TextView text = (TextView) mDialog.findViewById(R.id.message_text);
						final Button okay = (Button) mDialog.findViewById(R.id.button_success);
						final Button cancel = (Button) mDialog.findViewById(R.id.button_failure);
						cancel.setVisibility(View.VISIBLE);
						text.setText(NC.getString(R.string.zerorating));
						okay.setText(NC.getString(R.string.ok));
						cancel.setText(NC.getString(R.string.cancel));
						okay.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0) {
								try {
									mDialog.dismiss();
									// Rebuilt when OK is pressed, so the comment text is read
									// again at that moment rather than when submit was tapped.
									JSONObject jObject = new JSONObject();
									jObject.put("pass_id", SessionSave.getSession("Pass_Tripid", ReceiptAct.this));
									jObject.put("ratings", "" + ratingNumber);
									jObject.put("comments", comment.getText().toString());
									new RatingTrip("type=update_ratings_comments", jObject);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						cancel.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								mDialog.dismiss();
							}
						});
					}
					else{
						new RatingTrip("type=update_ratings_comments", jObj);
					}

				}
				catch (Exception e) {
					e.printStackTrace();
					finish();
				}

			}
		});
		P_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			}
		});

		// Skipping clears both trip keys and shows the loading indicator before the home screen is
		// opened.
		skip_this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionSave.saveSession("Pass_Tripid","", ReceiptAct.this);
				SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
				showLoading(ReceiptAct.this);
				Intent intent = new Intent(ReceiptAct.this,MainHomeFragmentActivity.class);
				startActivity(intent);
				finish();
			}
		});

		Fb_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPostStatusUpdate();

			}
		});
		Tw_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initShareIntentTwi("com.twitter.android");
			}
		});
		Msg_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms();
			}
		});
		Mail_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		// The two detail panels behave like tabs: opening the car and driver panel hides the
		// location panel, and the listener below does the reverse.
		ll_car_driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lay_car_driver.setVisibility(View.VISIBLE);

				if(lay_loc.getVisibility()==View.VISIBLE){
					lay_loc.setVisibility(View.GONE);

				}

			}
		});
		ll_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lay_loc.setVisibility(View.VISIBLE);

				if(lay_car_driver.getVisibility()==View.VISIBLE){
					lay_car_driver.setVisibility(View.GONE);

				}

			}
		});
		// Tapping the stars or changing their value submits at once through submit's click
		// handler, so the three-way check on rating and comment runs for every change.
		driverRating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("rating clickedd");
				submit.performClick();
			}
		});

		// The listener runs for any change of rating, whether or not fromUser is true, and each
		// change starts a new submit.
		driverRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				System.out.println("rating clickedd");
				submit.performClick();
			}
		});
		// With no trip id stored, no detail request is made and the driver, car and location views
		// keep their layout values.
		if(trip_ID.equals("")) {
			System.out.println("NOOO TRIP ID");
		}else
		{
			System.out.println("trippppp"+trip_ID);
			try {
				// When the device is offline, a message alert is shown in place of the request,
				// and the detail views are not filled.
				if (TaxiUtil.isOnline(ReceiptAct.this)) {

					JSONObject jObj = new JSONObject();
					jObj.put("trip_id", trip_ID);
					jObj.put("passenger_id", SessionSave.getSession("Id",ReceiptAct.this));
					new TripDetail("type=get_trip_detail", jObj);
				} else {
					alert_view(ReceiptAct.this, "Message", NC.getString(R.string.check_internet_connection), NC.getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Replaces all input filters on the field with one length filter; for example, len 140 stops
	 * typing after 140 characters.
	 */
	public void setEditTextMaxLength(int len,EditText editText){
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(len);
		editText.setFilters(filterArray);
	}


	/**
	 * Creating an instance sends the trip detail request at once; the response comes back through
	 * getResult on this same object.
	 */
	private class TripDetail implements APIResult {
		public TripDetail(String urlPath, JSONObject jObject) {
			new APIService_Retrofit_JSON(ReceiptAct.this, TripDetail.this, jObject, false).execute(urlPath);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) {

				try {
					JSONObject jObject = new JSONObject(result);
					System.out.println("trip_detaillllll"+jObject);
					// Views are filled only when status is 1 and the trip's travel_status is not
					// 0; in every other case the response is ignored without any message.
					if (jObject.getInt("status") == 1) {
						if(jObject.getJSONObject("detail").getInt("travel_status")==0)
						{

						}
						else
						{
							// getString throws for a missing key, so any absent field from here on
							// ends the filling at that point through the catch below.
							driverimage = jObject.getJSONObject("detail").getString("driver_image");
							drivername = jObject.getJSONObject("detail").getString("driver_name");
							taxino = jObject.getJSONObject("detail").getString("taxi_number");
							pickuploc = jObject.getJSONObject("detail").getString("current_location");
							pickuplat = jObject.getJSONObject("detail").getString("pickup_latitude");
							// Stores the pickup point in static fields of TaxiUtil; a coordinate
							// that does not parse as a double throws, and the catch stops the rest
							// of the filling.
							TaxiUtil.p_lat=Double.parseDouble(pickuplat);
							pickuplong = jObject.getJSONObject("detail").getString("pickup_longitude");
							TaxiUtil.p_lng=Double.parseDouble(pickuplong);
							// The card status from the trip detail is saved under the
							// "Credit_Card" session key.
							SessionSave.saveSession("Credit_Card", jObject.getJSONObject("detail").getString("credit_card_status"), ReceiptAct.this);
							droploc = jObject.getJSONObject("detail").getString("drop_location");
							droplat = jObject.getJSONObject("detail").getString("drop_latitude");
							droplong = jObject.getJSONObject("detail").getString("drop_longitude");
							pickuptime = jObject.getJSONObject("detail").getString("pickup_time");
							driverphone = jObject.getJSONObject("detail").getString("driver_phone");
							driverlat = jObject.getJSONObject("detail").getString("driver_latitute");
							driverlong = jObject.getJSONObject("detail").getString("driver_longtitute");
							taxi_img = jObject.getJSONObject("detail").getString("taxi_image");
							map_img = jObject.getJSONObject("detail").getString("map_image");
							pickuplocTxt.setText("" + pickuploc);
							droplocTxt.setText("" + droploc);
							// Amounts here put a space after the currency, such as "$ 12.50",
							// unlike the rows filled in Initialize.
							v_trip_fare.setText(SessionSave.getSession("Currency",ReceiptAct.this)+" "+jObject.getJSONObject("detail").getString("actual_paid_amount"));
							v_total_fare.setText(SessionSave.getSession("Currency",ReceiptAct.this)+" "+jObject.getJSONObject("detail").getString("amt"));
							v_used_wallet_amt.setText(SessionSave.getSession("Currency",ReceiptAct.this)+" "+jObject.getJSONObject("detail").getString("used_wallet_amount"));
							v_promo_discount.setText(SessionSave.getSession("Currency",ReceiptAct.this)+" "+jObject.getJSONObject("detail").getString("promocode_fare"));
							v_popular_place_discount.setText(SessionSave.getSession("Currency",ReceiptAct.this)+" "+jObject.getJSONObject("detail").getString("popular_discount_amount"));
							// Duration is shown as the server's number followed by the localised
							// minutes word, for example "15" plus a space and that word.
							min_value.setText(jObject.getJSONObject("detail").getString("trip_duration") + " " + getResources().getString(R.string.mins));
							actdistanceTxt.setText(jObject.getJSONObject("detail").getString("distance"));

							// Overwrites any total set from the receipt JSON with the server's
							// "amt" value.
							totalamountTxt.setText(SessionSave.getSession("Currency",ReceiptAct.this)+" "+jObject.getJSONObject("detail").getString("amt"));
							if (jObject.getJSONObject("detail").has("model_name")) {
								tv_car_model.setText(jObject.getJSONObject("detail").getString("model_name"));
							}   if (jObject.getJSONObject("detail").has("driver_name")) {
								tv_driverName.setText(jObject.getJSONObject("detail").getString("driver_name"));
							}  if (jObject.getJSONObject("detail").has("driver_image")) {
								// The image loads off the main thread, with the cancel drawable as
								// placeholder and a size of 70 by 70 pixels; the drawable goes
								// into the rounded view only once it is ready.
								Glide.with(ReceiptAct.this).load(driverimage).apply(RequestOptions.placeholderOf(R.drawable.cancel).override(70, 70)).into(new SimpleTarget<Drawable>() {
									@Override
									public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
										iv_driverImg.setImageDrawable(resource);
									}
								});


							}
							if (jObject.getJSONObject("detail").has("taxi_image")) {
								// The car and map images are requested at 40 by 40 pixels, smaller
								// than the driver photo.
								Glide.with(ReceiptAct.this).load(taxi_img).apply(RequestOptions.placeholderOf(R.drawable.cancel).override(40, 40)).into(new SimpleTarget<Drawable>() {
									@Override
									public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
										iv_carmodel.setImageDrawable(resource);
									}
								});

							}   if (jObject.getJSONObject("detail").has("map_image")) {
								Glide.with(ReceiptAct.this).load(map_img).apply(RequestOptions.placeholderOf(R.drawable.cancel).override(40, 40)).into(new SimpleTarget<Drawable>() {
									@Override
									public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
										iv_map.setImageDrawable(resource);
									}
								});

							}
							if (jObject.getJSONObject("detail").has("current_location")) {
								tv_pickup.setText(jObject.getJSONObject("detail").getString("current_location"));
							}if (jObject.getJSONObject("detail").has("drop_location")) {
								tv_drop.setText(jObject.getJSONObject("detail").getString("drop_location"));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The failure toast is posted to the UI thread so it can be shown from whatever
				// thread delivers the result.
				if (ReceiptAct.this != null) {
					ReceiptAct.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ReceiptAct.this, getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	/**
	 * Add the trip to the passenger's favourites
	 *
	 */
	private class FavouriteTrip implements APIResult, DialogInterface {
		/**
		 * driverID is read by onSuccess, but nothing in this class gives it a value.
		 */
		private String driverID;
		private Dialog mDialog;

		public FavouriteTrip(String urlPath, JSONObject jObject) {
			new APIService_Retrofit_JSON(ReceiptAct.this, FavouriteTrip.this, jObject, false).execute(urlPath);
		}

		/**
		 * Only a successful call does anything. The server's message is shown in a dialog with
		 * just an OK button, and OK returns to the home screen.
		 */
		@Override
		public void getResult(boolean isSuccess, String result) {

			if (isSuccess) {

				try {
					// Blocks more taps on submit once the favourite response has arrived.
					submit.setClickable(false);
					JSONObject jObject = new JSONObject(result);
					View view = View.inflate(ReceiptAct.this, R.layout.alert_view, null);
					// add fav_trip_dialog
					mDialog = new Dialog(ReceiptAct.this, R.style.dialogwinddow);
					mDialog.setContentView(view);
					mDialog.setCancelable(true);
					FontHelper.applyFont(ReceiptAct.this, view.findViewById(R.id.alert_id));
					mDialog.show();

					TextView title = (TextView) mDialog.findViewById(R.id.title_text);
					TextView text = (TextView) mDialog.findViewById(R.id.message_text);
					Button okay = (Button) mDialog.findViewById(R.id.button_success);
					Button cancel = (Button) mDialog.findViewById(R.id.button_failure);
					cancel.setVisibility(View.GONE);

					title.setText(NC.getString(R.string.message));
					text.setText(jObject.getString("message"));
					okay.setText(NC.getString(R.string.ok));
					okay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								mDialog.dismiss();
								Intent intent = new Intent(ReceiptAct.this,MainHomeFragmentActivity.class);
								startActivity(intent);
								finish();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					// A response that does not parse closes the screen and clears the trip keys.
					// Pressing OK on the dialog returns home without clearing them.
					finish();
					SessionSave.saveSession("Pass_Tripid", "", ReceiptAct.this);
					SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
				}
			}

		}

		/**
		 * Sends a set_favourite_driver request built from the passenger id and driverID, after
		 * closing the dialog that called it.
		 */
		public void onSuccess(View view, Dialog dialog, String result) {
			dialog.dismiss();
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("passenger_id", SessionSave.getSession("Id", ReceiptAct.this));
				jObject.put("driver_id", "" + driverID);
				new FavouriteDriver("type=set_favourite_driver", jObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void onFailure(View view, Dialog dialog, String result) {
			dialog.dismiss();
		}

	}

	/**
	 * Mark the driver as a favourite
	 *
	 */
	private class FavouriteDriver implements APIResult {
		/**
		 * Sending starts in the constructor; the response comes back through getResult.
		 */
		public FavouriteDriver(String urlPath, JSONObject jObject) {
			new APIService_Retrofit_JSON(ReceiptAct.this, FavouriteDriver.this, jObject, false).execute(urlPath);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {

			// On a failed call nothing happens and the screen stays open.
			if (isSuccess) {
				try {
					JSONObject jObject = new JSONObject(result);
					// The server's message is shown whatever the status. The trip keys are
					// cleared, and the home screen opens with the "goto" extra "favdriv" only when
					// status is "1" after trimming.
					Toast.makeText(ReceiptAct.this, jObject.getString("message"), Toast.LENGTH_LONG).show();

					SessionSave.saveSession("Pass_Tripid", "", ReceiptAct.this);
					SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
					Intent intent = new Intent(ReceiptAct.this, MainHomeFragmentActivity.class);
					if(jObject.getString("status").trim().equals("1"))
					{
						intent.putExtra("goto","favdriv");
					}
					startActivity(intent);
					finish();
				} catch (Exception e) {
					finish();
					SessionSave.saveSession("Pass_Tripid", "", ReceiptAct.this);
					SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
				}
			}
		}

	}

	/**
	 * Make Trip Rating (Passenger rating)
	 *
	 */
	private class RatingTrip implements APIResult, DialogInterface {
		private String driverID;
		private Dialog mDialog;

		/**
		 * The update_ratings_comments request goes out as soon as the object is built; submit's
		 * click handler creates one per send.
		 */
		public RatingTrip(String urlPath, JSONObject jObject) {
			new APIService_Retrofit_JSON(ReceiptAct.this, RatingTrip.this, jObject, false).execute(urlPath);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {

			if (isSuccess) {
				try {
					// Done before parsing, so taps on submit are blocked even when the status is
					// not 1 or the response fails to parse.
					submit.setClickable(false);
					JSONObject jObject = new JSONObject(result);
					// With status 1 the server's message is shown with OK and Cancel buttons; any
					// other status shows nothing, and the screen stays open.
					if (jObject.getInt("status") == 1) {
						View view = View.inflate(ReceiptAct.this, R.layout.alert_view, null);
						// add fav_trip_dialog
						mDialog = new Dialog(ReceiptAct.this, R.style.dialogwinddow);
						mDialog.setContentView(view);
						mDialog.setCancelable(true);
						FontHelper.applyFont(ReceiptAct.this, view.findViewById(R.id.alert_id));
						mDialog.show();

						TextView title = (TextView) mDialog.findViewById(R.id.title_text);
						TextView text = (TextView) mDialog.findViewById(R.id.message_text);
						Button okay = (Button) mDialog.findViewById(R.id.button_success);
						Button cancel = (Button) mDialog.findViewById(R.id.button_failure);
						cancel.setVisibility(View.VISIBLE);

						title.setText(NC.getString(R.string.message));
						text.setText(jObject.getString("message"));
						okay.setText(NC.getString(R.string.ok));
						cancel.setText(NC.getString(R.string.cancel));
						okay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									mDialog.dismiss();
									// The favourite request uses the pickup and drop fields stored
									// by TripDetail. If that response was never handled they are
									// null, and JSONObject.put leaves those keys out.
									JSONObject jObject = new JSONObject();
									jObject.put("passenger_id", SessionSave.getSession("Id", ReceiptAct.this));
									jObject.put("d_fav_longtitute", droplong);
									jObject.put("d_fav_latitude", droplat);
									jObject.put("d_favourite_place", droploc);
									jObject.put("fav_comments", "");
									jObject.put("notes", "");
									jObject.put("p_favourite_place", pickuploc);
									jObject.put("p_fav_longtitute", pickuplong);
									jObject.put("p_fav_latitude", pickuplat);
									// The location type is "P" joined to the stored passenger trip
									// id: an id of 123 gives "P123".
									jObject.put("p_fav_locationtype", "P" + SessionSave.getSession("Pass_Tripid", ReceiptAct.this));
									new FavouriteTrip("type=add_favourite", jObject);
								} catch (Exception e) {

									try {
										e.printStackTrace();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						});
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancel only closes the dialog; the passenger stays on the
								// receipt with submit no longer clickable.
								mDialog.dismiss();
							}
						});
					}

				} catch (Exception e) {
					// A response that does not parse closes the screen and clears both trip keys.
					finish();
					SessionSave.saveSession("Pass_Tripid", "", ReceiptAct.this);
					SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
				}
			}
		}

		/**
		 * Same favourite-driver request as in FavouriteTrip, sent with the passenger id and
		 * driverID.
		 */
		public void onSuccess(View view, Dialog dialog, String result) {
			dialog.dismiss();
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("passenger_id", SessionSave.getSession("Id", ReceiptAct.this));
				jObject.put("driver_id", "" + driverID);
				new FavouriteDriver("type=set_favourite_driver", jObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void onFailure(View view, Dialog dialog, String result) {
			dialog.dismiss();
		}

	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; the trip keys are then cleared and the home screen
		// is started, as with the back arrow.
		super.onBackPressed();
		SessionSave.saveSession("Pass_Tripid", "", ReceiptAct.this);
		SessionSave.saveSession("trip_id", "" , ReceiptAct.this);
		Intent intent = new Intent(ReceiptAct.this,MainHomeFragmentActivity.class);
		startActivity(intent);
		finish();
	}

	private void onClickPostStatusUpdate()
	{
		// Passes canPresentShareDialog as allowNoToken, so a device that can show the native share
		// dialog can share without being logged in.
		performPublish(PendingAction.POST_STATUS_UPDATE, canPresentShareDialog);
	}

	private void postStatusUpdate()
	{
		final Profile profile = Profile.getCurrentProfile();
		// The link post carries the app name as title, the saved "TellfrdMsg" text as description,
		// and a store page for this app's package name.
		ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(NC.getString(R.string.app_name))
				.setContentDescription(SessionSave.getSession("TellfrdMsg", ReceiptAct.this))
				.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
				.build();

		// Three ways out: the native dialog when it can be shown; a direct ShareApi post when a
		// profile exists and publish permission is granted; otherwise the action is kept pending
		// for the profile tracker to retry.
		if (canPresentShareDialog)
		{
			shareDialog.show(linkContent);
		}
		else if (profile != null && hasPublishPermission())
		{
			ShareApi.share(linkContent, shareCallback);
		} else {
			pendingAction = PendingAction.POST_STATUS_UPDATE;
		}
	}

	private boolean hasPublishPermission()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// True only when a token exists and its granted permissions include publish_actions; with
		// no token the result is false.
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}


	private void performPublish(PendingAction action, boolean allowNoToken)
	{
		// With no token and no share dialog available, the tap does nothing and pendingAction is
		// left as it was.
		if (AccessToken.getCurrentAccessToken() != null || allowNoToken)
		{
			pendingAction = action;
			handlePendingAction();
		}
	}

	private void handlePendingAction()
	{
		PendingAction previouslyPendingAction = pendingAction;
		// These actions may re-set pendingAction if they are still pending, but we assume they
		// will succeed.
		pendingAction = PendingAction.NONE;
		switch (previouslyPendingAction)
		{
			case POST_STATUS_UPDATE:
				postStatusUpdate();
				break;
			default:
				break;
		}
	}

	public void sendSms()
	{
		// A device with no handler for the sms: URI is told so, as for e-mail.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("sms:"));
		// The message body is the saved "TellfrdMsg" text, a line break, then the app link string.
		smsIntent.putExtra("sms_body"  , SessionSave.getSession("TellfrdMsg", ReceiptAct.this) + "\n" + NC.getString(R.string.pass_app_link));
		try {
			startActivity(smsIntent);
		} catch (ActivityNotFoundException ex) {
			ShowToast(ReceiptAct.this, NC.getString(R.string.there_is_no_sms_app_installed));
		}
	}

	public void sendEmail() {
		// Each recipient array holds one empty string, so the mail client opens with no address
		// filled in.
		String[] to = {""};
		String[] cc = {""};
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(Intent.EXTRA_CC, cc);
		// Subject reads "Experience with " followed by the app name; the body starts with a line
		// break before the saved message and the app link.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Experience with " + getString(R.string.app_name));
		emailIntent.putExtra(Intent.EXTRA_TEXT, "\n" + SessionSave.getSession("TellfrdMsg", ReceiptAct.this) + "\n" + NC.getString(R.string.pass_app_link));

		try {
			// A chooser is shown, so the user picks the mail app; if no activity can handle it,
			// the toast below is shown.
			startActivity(Intent.createChooser(emailIntent, NC.getString(R.string.sendmail)));
		} catch (ActivityNotFoundException ex) {
			ShowToast(ReceiptAct.this, NC.getString(R.string.there_is_no_email_client_installed));
		}
	}

	public void initShareIntentTwi(String type) {
		boolean found = false;

		String shareContent = NC.getString(R.string.pass_app_link);
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT,shareContent);
		share.setType("text/plain");
		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo info : resInfo)
		{
			// Any package whose name starts with this prefix is taken; the first match in the
			// query order wins and is set as the explicit target.
			if (info.activityInfo.packageName.startsWith("com.twitter.android"))
			{
				share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				found = true;
				break;
			}
		}
		// When no such app is installed, a toast is shown and its store page opens in a browser
		// instead of sending the share.
		if (!found)
		{
			Toast.makeText(ReceiptAct.this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			String ss="https://play.google.com/store/apps/details?id=com.twitter.android";
			browserIntent.setData(Uri.parse(ss));
			startActivity(browserIntent);
		}
		else {
			startActivity(share);
		}
	}
	/**
	 * driverphone starts empty and is filled from the trip detail response.
	 */
	private String driverphone="",message="";

}
