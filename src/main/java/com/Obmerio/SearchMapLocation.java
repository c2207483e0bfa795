/*
 * Lets the user pick a pickup or drop point by moving a map under a fixed pin, or by opening a
 * text search screen, and returns the chosen address and coordinates as the activity result.
 * Initialize reads the intent extras and wires the views, then onMapReady centres the camera and
 * attaches camera listeners a second later. Those listeners keep the latitude and longitude fields
 * on the camera target. The done button runs GetLocationName, which tries a 50 m nearby search,
 * falls back to reverse geocoding, may fetch place details, and ends in moveToNextScreen. That
 * method writes latitude, longitude and current_location into the result and also into the static
 * TaxiUtil coordinates.
 */
package com.Obmerio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.data.MapWrapperLayout;
import com.Obmerio.data.apiData.PlacesDetail;
import com.Obmerio.fragments.BookTaxiNewFrag;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.LocationSearchActivityNew;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MainActivity calls setLayout and Initialize; getMapAsync later calls onMapReady through
 * OnMapReadyCallback.
 */
public class SearchMapLocation extends MainActivity implements OnMapReadyCallback {
	private GoogleMap googleMap;
	/**
	 * satellite_view mirrors the map-type checkbox; ispickup picks the pin icon, the search type
	 * and the set_for_pickup flag in the result.
	 */
	private boolean satellite_view, ispickup;
	private TextView confirm_loc, currentlocTxt, currentlocTxt2, hint_txt;
	TextView HeadTitle;
	/**
	 * Every camera move in this screen uses this zoom level.
	 */
	private float Zoom = 16;
	private CheckBox map_view_change;
	/**
	 * current_location is the text returned as param_result; it is replaced whenever the shown
	 * address changes.
	 */
	private String hintTxt, titleTxt, current_location = "", drop_address;
	/**
	 * The point reported back: seeded in onMapReady, updated on camera idle and by search results
	 * in onActivityResult.
	 */
	private double latitude, longitude;
	private SupportMapFragment mapFragments;
	TextView backarrow;
	private LinearLayout  lay_pick_search, doneLay;
	private AutocompleteSessionToken token;
	/**
	 * The last place id passed to fetchPlace; empty means none yet, or the last fetch failed.
	 */
	private String places_ID = "";
	private MapWrapperLayout mapWrapperLayout;
	private ImageView mov_cur_loc, mapppin;
	private Marker marker;
	private PlacesClient placesClient;
	private RectangularBounds bounds;

	@Override
	public int setLayout() {
		return R.layout.search_map_location;
	}

	@Override
	public void Initialize() {
		// When the intent is null, placesClient stays null, so setLocation takes its
		// formatted_address branch instead of fetching place details.
		if (getIntent() != null) {
			Places.initialize(SearchMapLocation.this, SessionSave.getSession("android_google_api_key", SearchMapLocation.this));
			placesClient = Places.createClient(SearchMapLocation.this);
			token = AutocompleteSessionToken.newInstance();

			// Defaults to pickup mode when the extra is absent.
			ispickup = getIntent().getBooleanExtra("ispickup", true);
			titleTxt = getIntent().getStringExtra("titleTxt");
			hintTxt = getIntent().getStringExtra("hintTxt");
			// Both hintTxt and drop_address are used below without null checks, so callers must
			// supply the hintTxt and param_result extras.
			drop_address = getIntent().getStringExtra("param_result");
		}
		backarrow = (TextView) findViewById(R.id.leftIcon);
		backarrow.setVisibility(View.VISIBLE);
		backarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mapWrapperLayout = findViewById(R.id.map_relative_layout);
		currentlocTxt = findViewById(R.id.currentlocTxt);
		 currentlocTxt2 = findViewById(R.id.currentlocTxt2);
		 hint_txt = findViewById(R.id.hint_txt);
		 lay_pick_search= findViewById(R.id.lay_pick_search);
		doneLay = findViewById(R.id.doneLay);
		map_view_change = findViewById(R.id.map_view_change);
		mov_cur_loc = findViewById(R.id.mov_cur_loc);
		confirm_loc = findViewById(R.id.confirm_loc);
		mapFragments = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// googleMap stays null until onMapReady runs, which is why the click handlers check it.
		mapFragments.getMapAsync(this);
		hint_txt.setText(hintTxt);
		// The confirm label is chosen by comparing the hint text with R.string.from, not by
		// ispickup.
		if (hintTxt.equalsIgnoreCase(getResources().getString(R.string.from))) {
			confirm_loc.setText(getResources().getString(R.string.confirm_pickloc));
		} else {
			confirm_loc.setText(getResources().getString(R.string.confirm_droploc));
		}
		// Loads the icon from the session image_path plus a fixed file name, and shows the mapmove
		// drawable if loading fails.
		Glide.with(SearchMapLocation.this)
				.load(SessionSave.getSession("image_path", SearchMapLocation.this) + "currentLocation.png")
				.apply(new RequestOptions().error(R.drawable.mapmove))
				.into(mov_cur_loc);

		map_view_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// The checkbox state is stored, but the map type changes only once the map exists.
				satellite_view = b;
				if (googleMap != null && satellite_view) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
		// Cleans the address text, e.g. "Main St, null, City" becomes "Main St, , City" and then
		// "Main St City"; doubled commas collapse to one.
		currentlocTxt.setText(drop_address.replaceAll("null", "").replaceAll(", ,", "").replaceAll(",,", ","));
		currentlocTxt2.setVisibility(View.GONE);
		current_location = currentlocTxt.getText().toString();
		mapppin=findViewById(R.id.mapppin);
		if(ispickup){
			mapppin.setImageResource(R.drawable.pickuplocation);
		}else{
			mapppin.setImageResource(R.drawable.droplocation);
		}

		mov_cur_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Parses the last known coordinates stored as session strings and animates to
				// them.
				LatLng latLng = new LatLng(Double.valueOf(SessionSave.getSession("LastKnownLat", SearchMapLocation.this)),
						Double.valueOf(SessionSave.getSession("LastKnownLng", SearchMapLocation.this)));
				if (googleMap != null && SearchMapLocation.this != null) {
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Zoom));
				}
			}
		});

		lay_pick_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen gets the current point as a PlacesDetail. In drop mode it goes
				// in "drop_obj" with onlyDrop and type "D"; in pickup mode it goes in "pickup_obj"
				// with type "P". Its answer arrives in onActivityResult.
				Bundle bundle = new Bundle();
				Intent i = new Intent(SearchMapLocation.this, LocationSearchActivityNew.class);
				if (!(ispickup)) {

					bundle.putBoolean("onlyDrop", true);

					bundle.putString("type", "D");
					PlacesDetail d = new PlacesDetail();
					d.setLatitude(latitude);
					d.setLongtitute(longitude);
					d.setLocation_name(currentlocTxt.getText().toString().trim().replaceAll("null", "").replaceAll(", ,", ""));
					i.putExtra("drop_obj", d);
				} else {
					bundle.putString("type", "P");
					PlacesDetail d = new PlacesDetail();
					d.setLatitude(latitude);
					d.setLongtitute(longitude);
					d.setLocation_name(currentlocTxt.getText().toString().trim().replaceAll("null", "").replaceAll(", ,", ""));
					bundle.putParcelable("pickup_obj", d);
				}

				bundle.putBoolean("onlyPickup", ispickup);

				i.putExtras(bundle);
				startActivityForResult(i, TaxiUtil.LocationResult);
			}
		});

		doneLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When offline, the click does nothing and shows no message.
				if (NetworkStatus.isOnline(SearchMapLocation.this)) {
					try {
						if (googleMap == null) {
							return;
						}
						// Uses the camera target at click time rather than the latitude field,
						// which changes only on camera idle; the constructor starts the lookup at
						// once.
						new GetLocationName(SearchMapLocation.this, new LatLng(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		this.googleMap = googleMap;
		mapWrapperLayout.setVisibility(View.VISIBLE);
		try {
			// A style failure is only logged, and the map keeps its default look.
			boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
			if (!success) {
				Log.e("mapstyle", "Style parsing failed.");
			}
		} catch (Resources.NotFoundException e) {
			Log.e("mapstyle", "Can't find style. Error: ", e);
		}
		// Starts at the static TaxiUtil point, which moveToNextScreen overwrites, so the next
		// opening begins at the last confirmed point.
		LatLng latLng = new LatLng(TaxiUtil.Latitude, TaxiUtil.Longitude);
		// Passes a 59 dp offset converted to pixels by getPixelsFromDp.
		mapWrapperLayout.init(this.googleMap, getPixelsFromDp(this, 59 + 0), false, null);
		this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Zoom));
		// Seeds latitude and longitude with the start point, so a result sent before any camera
		// idle still has coordinates.
		latitude = this.googleMap.getCameraPosition().target.latitude;
		longitude = this.googleMap.getCameraPosition().target.longitude;
		// Camera listeners are attached one second later; until then the fields keep the seeded
		// values.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				enableListener();
			}
		}, 1000);

	}

	/**
	 * Has an empty body; the camera-move listener and the offline lookup path call it, and nothing
	 * happens.
	 */
	public void setfetch_address() {
	}

	/**
	 * Its latitude and longitude hide the outer fields and hold the point being looked up, while
	 * moveToNextScreen reports the outer fields.
	 */
	public class GetLocationName {
		LatLng mPosition;
		private double latitude, longitude;
		public Context mContext;

		public GetLocationName(Context activity, LatLng latLng) {
			mContext = activity;
			mPosition = latLng;
			latitude = mPosition.latitude;
			longitude = mPosition.longitude;
			doInBackground();
		}

		/**
		 * Runs on the calling thread; the network work happens inside APIService_Retrofit_JSON.
		 */
		protected void doInBackground() {

			try {
				if (NetworkStatus.isOnline(mContext)) {
					new ConvertLatLngtoAddressPlacesApi(mContext, latitude, longitude);
				} else {
					setfetch_address();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("address size:" + "@#");
			}
		}

		/**
		 * Handles reverse-geocode output: shows the address and hands the place back. Empty
		 * "results" throws on index 0 and ends in the retry/offline toast.
		 */
		public void setLocation(final String result) {
			try {
				if (SearchMapLocation.this != null) {
					System.out.println("____SDD____3dd" + result);
					JSONObject resultObject = new JSONObject("" + result);
					JSONArray jsonArray = resultObject.getJSONArray("results");
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					System.out.println("____SDD____3" + BookTaxiNewFrag.sf.getPickuplocTxt());
					System.out.println("____SDD____4444" + jsonObj.getString("place_id"));
					// Results typed street_address use formatted_address directly; any other type
					// goes through a Places SDK detail fetch.
					boolean isPlaceID = !(jsonObj.getJSONArray("types").toString().contains("street_address"));
					if (placesClient != null) {
						if (isPlaceID) {
							// Skips the fetch when the place_id matches the last fetched one, so
							// repeated confirms on the same place make one request; a failed
							// fetch forgets the id, so the next confirm tries again.
							if (!places_ID.equalsIgnoreCase(jsonObj.getString("place_id"))) {
								places_ID = jsonObj.getString("place_id");
								// LAT_LNG is requested, but the success handler uses only the name
								// and address, so the returned coordinates stay the map's.
								List placeFields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS,
										Place.Field.LAT_LNG);
								final FetchPlaceRequest request = FetchPlaceRequest.builder(places_ID, placeFields)
										.build();
								// The text updates and the screen returns when the fetch succeeds.
								// Until then the previous address stays shown.
								placesClient.fetchPlace(request).addOnSuccessListener((response) -> {

									Place place = response.getPlace();

									currentlocTxt2.setVisibility(View.VISIBLE);
									currentlocTxt.setText(place.getName() + " ,");
									currentlocTxt2.setText(place.getAddress());

									// Produces text such as "Station ,Main Road", with the space
									// before the comma.
									current_location = place.getName() + " ," + place.getAddress();
									moveToNextScreen();
								}).addOnFailureListener((e) -> places_ID = "");
							}
						} else {
							// The same cleanup as in Initialize is applied to the geocoder's
							// formatted_address.
							currentlocTxt.setText(jsonObj.getString("formatted_address").replaceAll("null", "").replaceAll(", ,", "").replaceAll(",,", ","));
							currentlocTxt2.setVisibility(View.GONE);
							current_location = currentlocTxt.getText().toString();
							moveToNextScreen();
						}
					} else {
						currentlocTxt.setText(jsonObj.getString("formatted_address").replaceAll("null", "").replaceAll(", ,", "").replaceAll(",,", ","));
						currentlocTxt2.setVisibility(View.GONE);
						current_location = currentlocTxt.getText().toString();
						moveToNextScreen();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Tells an offline failure apart from any other parse or lookup failure.
				if (mContext != null) {
					if (!NetworkStatus.isOnline(mContext)) {
						Toast.makeText(mContext, mContext.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

		/**
		 * Handles nearby-search output within 50 m. With two or more results, index 1 is used.
		 * With exactly one, index 0 is used. With none, or when name/vicinity is missing, it falls
		 * back to reverse geocoding.
		 */
		public void setPlacesLocation(final String result) {
			try {
				if (SearchMapLocation.this != null) {
					JSONObject jsonObject = new JSONObject("" + result);
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					if (jsonArray.length() > 1) {
						JSONObject jsonObj = jsonArray.getJSONObject(1);
						if (jsonObj.has("name") && jsonObj.has("vicinity")) {
							String name = jsonObj.getString("name");
							String Address = jsonObj.getString("vicinity");
							currentlocTxt2.setVisibility(View.VISIBLE);
							currentlocTxt.setText(name + " , ");
							currentlocTxt2.setText(Address);
							// Produces text such as "Cafe , 12 Road"; the spacing differs from the
							// Places SDK branch.
							current_location = name + " , " + Address;
							moveToNextScreen();
						} else {
							// The fallback reverse-geocodes the point this GetLocationName was
							// created with.
							new convertLatLngtoAddressApi(mContext, latitude, longitude);
						}
					} else {
						if (jsonArray.length() != 0) {
							JSONObject jsonObj = jsonArray.getJSONObject(0);
							if (jsonObj.has("name") && jsonObj.has("vicinity")) {
								String name = jsonObj.getString("name");
								String Address = jsonObj.getString("vicinity");
								currentlocTxt2.setVisibility(View.VISIBLE);
								currentlocTxt.setText(name + " , ");
								currentlocTxt2.setText(Address);
								current_location = name + " , " + Address;
								moveToNextScreen();
							} else {
								new convertLatLngtoAddressApi(mContext, latitude, longitude);
							}
						} else {
							new convertLatLngtoAddressApi(mContext, latitude, longitude);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reverse geocoding: the Google URL travels inside a JSON body as google_api_url, with
		 * device_type "1", and the reply comes back through getResult.
		 */
		public class convertLatLngtoAddressApi implements APIResult {
			public convertLatLngtoAddressApi(Context mContext1, double lat, double lang) {
				String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lang
						+ "&sensor=false&language=" + SessionSave.getSession("Lang", SearchMapLocation.this);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("google_api_url", url);
					jsonObject.put("device_type", "1");
					new APIService_Retrofit_JSON(SearchMapLocation.this, this, jsonObject, false)
							.execute("type=googleapis");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void getResult(boolean isSuccess, String result) {
				System.out.println("____SDD____3d_" + result + "SSS" + isSuccess);
				// A null or blank reply is dropped silently, so the screen stays open with no
				// toast.
				if (result != null && !result.trim().equalsIgnoreCase("")) {
					setLocation(result);
				}
			}
		}

		public class ConvertLatLngtoAddressPlacesApi implements APIResult {
			public ConvertLatLngtoAddressPlacesApi(Context context, double lat, double lang) {
				// Nearby search within a 50 m radius, in the language stored in the session under
				// "Lang".
				String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + lat + "," + lang
						+ "&sensor=true&radius=50" + "&language=" + SessionSave.getSession("Lang", SearchMapLocation.this);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("google_api_url", url);
					jsonObject.put("device_type", "1");
					new APIService_Retrofit_JSON(SearchMapLocation.this, this, jsonObject, false)
							.execute("type=googleapis");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void getResult(boolean isSuccess, String result) {
				// As in reverse geocoding, an empty reply ends the chain with no message.
				if (result != null && !result.trim().equalsIgnoreCase("")) {
					setPlacesLocation(result);
				}
			}
		}
	}

	/**
	 * Dereferences googleMap directly; it is called only from onMapReady's delayed runnable, after
	 * the map is set.
	 */
	public void enableListener() {
		googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
			@Override
			public void onCameraIdle() {
				Log.e("camera", "==camera idle==" + googleMap.getCameraPosition().target);
				latitude = googleMap.getCameraPosition().target.latitude;
				longitude = googleMap.getCameraPosition().target.longitude;
			}
		});
		googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
			@Override
			public void onCameraMoveStarted(int i) {
				setfetch_address();
			}
		});

	}

	/**
	 * Both branches store the same keys; only set_for_pickup differs, and it equals ispickup. The
	 * screen then closes with RESULT_OK.
	 */
	public void moveToNextScreen() {
		Bundle b = new Bundle();
		TaxiUtil.Latitude = latitude;
		TaxiUtil.Longitude = longitude;


		if (!ispickup) {
			b.putString("param_result", current_location);
			b.putDouble("lat", latitude);
			b.putDouble("lng", longitude);
			b.putBoolean("set_for_pickup", false);
		} else {
			b.putString("param_result", current_location);
			b.putDouble("lat", latitude);
			b.putDouble("lng", longitude);
			b.putBoolean("set_for_pickup", true);
		}
		System.out.println("value is..." + ispickup);

		Intent intent = new Intent();
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. 59 dp at density 2.625 gives 154.875 + 0.5, which
		// truncates to 155.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (data != null) {
				Bundle result = data.getExtras();
				String param_result = result.getString("param_result");
				latitude = result.getDouble("lat");
				longitude = result.getDouble("lng");
				currentlocTxt.setText(param_result.replaceAll("null", "").replaceAll(", ,", "").replaceAll(",,", ","));
				current_location = currentlocTxt.getText().toString();
				LatLng latLng = new LatLng(latitude, longitude);
				if (googleMap != null)
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Zoom));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
