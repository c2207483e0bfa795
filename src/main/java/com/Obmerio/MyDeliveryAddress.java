/*
 * Shows the signed-in passenger's saved delivery addresses and opens the edit screen to add or
 * change one. Initialize wires the header, back arrow, list and "add new" button. Each onResume
 * calls getAddress, whose request object posts the passenger id and, in getResult, refills
 * deliverAddrList and switches between the list and the empty-state text. addLocation and
 * editLocation start MyDeliveryAddressEdit, telling it through the "is_add" extra whether to
 * create or change an address. The activity adds itself to TaxiUtil.mActivitylist in Initialize
 * and removes itself in onDestroy.
 */
package com.Obmerio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Obmerio.adapter.DeliveryAddressAdapter;
import com.Obmerio.data.DeliveryAddressData;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDeliveryAddress extends MainActivity 
{
	private DeliveryAddressAdapter deliveryAddressAdapter;
	private RecyclerView rv_manage_location;
	private TextView tv_add_new, tv_no_data;
	private boolean is_addr_select;

	private TaxiUtil mUtil;
	private Bundle alert_bundle = new Bundle();
	private LinearLayoutManager mLayoutManager;

	private TextView backarrow, HeadTitle;
	/**
	 * The one list behind the adapter; each successful response clears it and fills it again, and
	 * every new adapter wraps this same object.
	 */
	private ArrayList<DeliveryAddressData> deliverAddrList = new ArrayList<DeliveryAddressData>();

	@Override
	public int setLayout() 
	{
		setLocale();
		return R.layout.mydeliverylay;
	}

	@SuppressLint("NewApi") @Override
	public void Initialize() 
	{
		Colorchange.ChangeColor((ViewGroup) findViewById(R.id.login_contain),MyDeliveryAddress.this);
		FontHelper.applyFont(this, findViewById(R.id.login_contain));

		if (getIntent() != null)
		{
			// Without the extra the flag stays false.
			is_addr_select = getIntent().getBooleanExtra("is_addr_select", false);
		}

		// Each registration here is undone in onDestroy, so the shared list never keeps a finished
		// instance.
		TaxiUtil.mActivitylist.add(this);
		mUtil = new TaxiUtil(MyDeliveryAddress.this);
		TaxiUtil.current_act = "MyDeliveryAddress";

		// find Id for Layout -  MainAcitivtyView
		findViewById(R.id.headlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.leftIconTxt).setVisibility(View.VISIBLE);
		backarrow = (TextView) findViewById(R.id.leftIcon);
		backarrow.setBackgroundResource(R.drawable.back);
		backarrow.setVisibility(View.VISIBLE);

		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		NC.getResources();
		HeadTitle.setText(NC.getString(R.string.manage_location));
		tv_add_new = (TextView) findViewById(R.id.addnewTxt);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);

		rv_manage_location = (RecyclerView) findViewById(R.id.rv_manage_location);
		mLayoutManager = new LinearLayoutManager(MyDeliveryAddress.this);
		// The RecyclerView gets its layout manager here, before any response sets an adapter,
		// since it cannot lay out rows without one.
		rv_manage_location.setLayoutManager(mLayoutManager);


		tv_add_new.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				addLocation();
			}
		});

		backarrow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				onBackPressed();
			}
		});

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Fetching on every resume makes an address added or edited in MyDeliveryAddressEdit show
		// up when the user comes back.
		getAddress();
	}
	public void getAddress() 
	{
		try 
		{
			JSONObject object = new JSONObject();
			object.put("passenger_id", SessionSave.getSession("Id", MyDeliveryAddress.this));
			new getDelieveryAddress("type=get_user_shipping_list", object);
		} 
		catch (Exception e) 
		{
			// If the body cannot be built, no request is sent and the screen keeps what it showed
			// before.
			e.printStackTrace();
		}
	}

	/**
	 * Building this object is the call: the constructor starts the request, and the service
	 * reports back through getResult.
	 */
	private class getDelieveryAddress implements APIResult
	{
		public getDelieveryAddress(String url, JSONObject jsonObject)
		{
			// The query string is the base URL, then "/?lang=" with the saved language, then
			// "&type=get_user_shipping_list", for example
			// ".../?lang=en&type=get_user_shipping_list".
			new APIService_Retrofit_JSON(MyDeliveryAddress.this, this, jsonObject, false, TaxiUtil.API_BASE_URL+"/?lang="+ SessionSave.getSession("Lang", MyDeliveryAddress.this) + "&" + url).execute();
		}

		@Override
		public void getResult(boolean isSuccess, String result) 
		{
			// A failed call changes nothing, so the list and views keep their last state.
			if (isSuccess)
			{
				try
				{
					// Clearing first stops repeated resumes from adding the same addresses twice.
					deliverAddrList.clear();
					final JSONObject json = new JSONObject(result);
					if(json.getInt("status") == 1)
					{
						JSONObject details = json.getJSONObject("details");
						if(details.has("shipping_address"))
						{
							JSONArray location = details.getJSONArray("shipping_address");
							final int len = location.length();
							for (int i=0;i<len;i++)
							{
								// Only a "default" value of 1 marks the address as the default;
								// the raw number is passed on as well.
								boolean is_default = location.getJSONObject(i).getInt("default") == 1;
								// A missing key makes getString or getInt throw a JSONException,
								// which ends the loop in the catch below with only the rows read
								// so far.
								DeliveryAddressData addressData = new DeliveryAddressData(location.getJSONObject(i).getString("_id"), location.getJSONObject(i).getString("address_type"), location.getJSONObject(i).getString("address"), location.getJSONObject(i).getString("lattitude"), location.getJSONObject(i).getString("longitude"), location.getJSONObject(i).getString("notes"), location.getJSONObject(i).getInt("default"), is_default);
								deliverAddrList.add(addressData);
							}

							// An empty "shipping_address" array shows the no-data text rather than
							// an empty list.
							if (deliverAddrList.size() != 0) 
							{
								rv_manage_location.setVisibility(View.VISIBLE);
								tv_no_data.setVisibility(View.GONE);		
							}
							else
							{
								rv_manage_location.setVisibility(View.GONE);
								tv_no_data.setVisibility(View.VISIBLE);
							}

							// Each response gets a new adapter over the same list.
							deliveryAddressAdapter = new DeliveryAddressAdapter(MyDeliveryAddress.this, deliverAddrList);
							rv_manage_location.setAdapter(deliveryAddressAdapter);
							deliveryAddressAdapter.notifyDataSetChanged();

						}
						else
						{
							// A reply without "shipping_address", like a status other than 1,
							// counts as having no addresses.
							rv_manage_location.setVisibility(View.GONE);
							tv_no_data.setVisibility(View.VISIBLE);
						}

					}
					else
					{
						rv_manage_location.setVisibility(View.GONE);
						tv_no_data.setVisibility(View.VISIBLE);
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
					// The list was cleared above; the shown rows follow it.
					if (deliveryAddressAdapter != null)
						deliveryAddressAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onPause() 
	{
		super.onPause();
	}
	public void addLocation() 
	{
		Intent intent = new Intent(MyDeliveryAddress.this,MyDeliveryAddressEdit.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_add", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void editLocation(DeliveryAddressData addr_data)
	{
		Intent intent = new Intent(MyDeliveryAddress.this, MyDeliveryAddressEdit.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_add", false);
		bundle.putString("address_id", addr_data.address_id);
		bundle.putString("address_type", addr_data.address_type);
		bundle.putString("customer_address", addr_data.address);
		// The default flag goes across as text, so 1 becomes "1".
		bundle.putString("make_default", String.valueOf(addr_data.customer_default));
		bundle.putString("notes", addr_data.notes);
		// Coordinates are stored as strings and parsed here, and Double.parseDouble throws
		// NumberFormatException on text that is not a number.
		bundle.putDouble("lattitude", Double.parseDouble(addr_data.latitude));
		bundle.putDouble("longitude", Double.parseDouble(addr_data.longitude));
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	protected void onDestroy() 
	{
		// Leaves the shared activity list before the framework tears the screen down.
		TaxiUtil.mActivitylist.remove(MyDeliveryAddress.this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
}
