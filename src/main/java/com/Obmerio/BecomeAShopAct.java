/*
 * Collects a shop-owner signup form and posts it as JSON with the request string
 * "type=shop_owner_signup". The form holds shop name, owner name, an address picked on a location
 * screen, categories from a multi-select dialog, a country code plus phone, and a shop image. The
 * image goes from a gallery or camera pick through a uCrop square crop in onActivityResult to
 * ImageCompressionAsyncTask, which downsamples, rotates by EXIF, compresses to PNG and stores
 * Base64 text in encodedImage. The submit handler reads fields that these callbacks fill
 * (encodedImage, shop_latitude, shop_longitude, category_ids, countrycode), so it sends whatever
 * they hold at that moment. On status 1, BecomeShopOwner saves shop details to the session and
 * restarts the home screen in a cleared task.
 */
package com.Obmerio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.data.CountryCodeLabel;
import com.Obmerio.data.CityData;
import com.Obmerio.features.CToast;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;
import com.Obmerio.util.CL;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.RoundedImageView;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for registering the current passenger as a shop owner; layout and setup come through the
 * setLayout and Initialize overrides of MainActivity.
 */
public class BecomeAShopAct extends MainActivity {

    private TextView HeadTitle;
    private Spinner mobilecodespn;
    private ArrayAdapter<String> mobileno_adapter;
    private LinearLayout leftIconTxt;
    private EditText shopnameEdt;
    private EditText mobileEdt;
    private EditText shopownernameEdt;
    private TextView addressEdt;
    private Button submitBtn;
    private String[] mobilenoary;
    private TextView Spinnertext;
    /**
     * Stays an empty string until a cropped image has been compressed; the submit handler does not
     * check it, so a form sent before the task finishes carries an empty shop_image.
     */
    private String encodedImage = "";
    /**
     * File name of the crop output inside the cache directory; gallery and camera crops both write
     * here, so each new crop replaces the last one.
     */
    private String destinationFileName = "ProfileImage";
    /**
     * Request code passed with the storage-permission request made when the image view is tapped.
     */
    private final static int MY_PERMISSIONS_REQUEST_CAMERA = 112;
    private Bitmap mBitmap;
    /**
     * Set when the camera intent is launched and read back under request code 1 as the crop
     * source.
     */
    private Uri imageUri;
    private RoundedImageView ProfileImg;
    private List<CityData> cityData = new ArrayList<>();
    /**
     * Shop coordinates stay 0.0 until a location result arrives; they are sent as they are.
     */
    private double shop_latitude;
    private double shop_longitude;
    private int positionFirst;
    private TextView CancelTxt;
    private TextView cityTxt;
    /**
     * Comma-separated category ids, for example "5,9"; empty means nothing chosen, and submit
     * refuses to send in that case.
     */
    String category_ids = "";
    private String phone;
    private String[] countryCodeArray;
    /**
     * First whitespace-separated token of the selected spinner label; sent as shop_countrycode and
     * saved to the session on success.
     */
    private String countrycode = "";
    private List<String> val = new ArrayList<>();
    /**
     * Parallel lists built in the same order as val, so index i refers to the same country in
     * each.
     */
    private List<String> code = new ArrayList<>(), country = new ArrayList<>(), countryLabels = new ArrayList<>();
    private TextView back_text;
    private String ownername;

    @Override
    public int setLayout() {
        // Locale is applied before the layout id is returned, so the strings loaded by the layout
        // follow the chosen language.
        setLocale();
        return R.layout.becomeashop_lay;
    }

    @Override
    public void Initialize() {

        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        HeadTitle.setText(NC.getResources().getString(R.string.becomeashop));
        FontHelper.applyFont(this, findViewById(R.id.headlayout));
        leftIconTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
        leftIconTxt.setVisibility(View.VISIBLE);
        shopnameEdt = (EditText) findViewById(R.id.shopnameEdt);
        shopownernameEdt = (EditText) findViewById(R.id.shopownernameEdt);
        addressEdt = (TextView) findViewById(R.id.addressEdt);

        ProfileImg = (RoundedImageView) findViewById(R.id.profile_img);
        mobileEdt = (EditText) findViewById(R.id.mobileEdt);
        cityTxt = (TextView) findViewById(R.id.cityTxt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        mobilecodespn = (Spinner) findViewById(R.id.mobilecodespn);


        Spinnertext = findViewById(R.id.spinner_value);

        // Spinner Drop down elements
        countryCodeArray = getResources().getStringArray(R.array.country_code);
        for (String aCountryCodeArray : countryCodeArray) {
            val.add(aCountryCodeArray);
        }


        for (int i = 0; i < val.size(); i++) {
            // Each array entry is "code&country"; an entry like "+44&United Kingdom" gives code
            // "+44" and country "United Kingdom", and an entry with no '&' throws here, which
            // nothing in this method catches.
            countryCodeArray = val.get(i).trim().split("&");
            code.add(countryCodeArray[0]);
            country.add(countryCodeArray[1]);
            // These labels are what the spinner shows; the selection handler takes the label's
            // first whitespace token as the country code, so each label must begin with its code.
            countryLabels.add(CountryCodeLabel.pad(countryCodeArray[0], countryCodeArray[1]));
        }

        // attaching data adapter to spinner
        mobileno_adapter = new FontHelper.MySpinnerAdapter(this, R.layout.monthitem_spinnerlay, countryLabels);
        mobileno_adapter
                .setDropDownViewResource(android.R.layout.simple_list_item_1);

        mobilecodespn.setAdapter(mobileno_adapter);
        // The visible text stands in for the spinner; tapping it opens the spinner's own
        // drop-down.
        Spinnertext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mobilecodespn.performClick();
            }
        });
        // Drop-down spans the full screen width
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        mobilecodespn.setDropDownWidth(size.x);
        mobilecodespn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                String item = parent.getItemAtPosition(position).toString();
                // For a label starting "+44 ...", mobilenoary[0] is "+44", which becomes the shown
                // text and the country code.
                mobilenoary = item.split("\\s+");

                TextView textview = (TextView) view;
                //Change the selected item's text color

                if (textview != null) {

                    textview.setTextColor(CL.getResources().getColor(BecomeAShopAct.this, R.color.black));
                    textview.setGravity(Gravity.CENTER_VERTICAL);
                    textview.setText("" + mobilenoary[0]);
                    Spinnertext.setText("" + mobilenoary[0]);
                    countrycode = mobilenoary[0];
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        cityTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The categories come from the session as JSON text; a missing value becomes the
                // string "null" after the concatenation, which fails to parse in selectCategory so
                // no dialog opens.
                String shop_categories = SessionSave.getSession("shop_categories", BecomeAShopAct.this);
                selectCategory(shop_categories + "");
            }
        });
        addressEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bn = new Bundle();
                    Intent in = new Intent(BecomeAShopAct.this,
                            SearchShopLocation.class);
                    // These extras configure SearchShopLocation; its answer comes back under
                    // TaxiUtil.LocationResult with "lat", "lng" and "param_result".
                    bn.putBoolean("ispickup", false);
                    bn.putString("titleTxt", getResources().getString(R.string.drop_loc));
                    bn.putString("hintTxt", getResources().getString(R.string.to));
                    bn.putString("param_result", TaxiUtil.pAddress);
                    in.putExtras(bn);
                    startActivityForResult(in, TaxiUtil.LocationResult);
                } catch (Exception e) {
                    Log.e("addressEdt", "onClick: " + e.getMessage());
                }
            }
        });
        ProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both storage permissions are needed; if either is missing, both are
                    // requested and the picker does not open on this tap.
                    if (ActivityCompat.checkSelfPermission(BecomeAShopAct.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(BecomeAShopAct.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {
                        ActivityCompat.requestPermissions(BecomeAShopAct.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    } else {

                        getCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {

                    // Any text starting with "0" is cleared with a toast. Empty text, including
                    // the change caused by the clear itself, makes charAt(0) throw, and the catch
                    // below swallows it.
                    String spnitem = String.valueOf(s.charAt(0));
                    if (spnitem.equalsIgnoreCase("0")) {
                        mobileEdt.setText("");
                        ShowToast(BecomeAShopAct.this, "Country code already added");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                phone = mobileEdt.getText().toString();

                // Drops one leading zero only, so "012345" becomes "12345" and "0012" becomes
                // "012".
                phone = phone.startsWith("0") ? phone.substring(1) : phone;
                String shopname = shopnameEdt.getText().toString();
                ownername = shopownernameEdt.getText().toString();
                String address = addressEdt.getText().toString();
                String phone_number = phone;


                ProfileImg.getDrawable();
                // Checks run in order (shop name, owner name, address), and each runs only when
                // the previous one passed, so the first failure stops the submit.
                if (validations(ValidateAction.isValidshopname, BecomeAShopAct.this, shopname)) {
                    if (validations(ValidateAction.isValidownername, BecomeAShopAct.this, ownername)) {
                        if (validations(ValidateAction.isvalidaddress, BecomeAShopAct.this, address)) {

                            // Category choice is required; category_ids is empty until the OK
                            // button of the category dialog accepts at least one item.
                            if (category_ids.isEmpty()) {
                                ShowToast(BecomeAShopAct.this, NC.getString(R.string.category_valid));
                            } else {
                                try {

                                    JSONObject jsonobj = new JSONObject();
                                    jsonobj.put("shop_name", shopname);
                                    jsonobj.put("owner_name", ownername);
                                    jsonobj.put("category", category_ids);
                                    jsonobj.put("passenger_id", SessionSave.getSession("Id", (BecomeAShopAct.this)));
                                    jsonobj.put("address", addressEdt.getText().toString());
                                    jsonobj.put("shop_image", encodedImage);
                                    // Coordinates come from the last location result, or 0.0 if
                                    // none has arrived.
                                    jsonobj.put("shop_latitude", shop_latitude);
                                    jsonobj.put("shop_longitude", shop_longitude);
                                    jsonobj.put("shop_phone", phone_number);
                                    jsonobj.put("shop_countrycode", countrycode);

                                    // When offline, only an alert is shown and nothing is sent.
                                    if (TaxiUtil.isOnline(BecomeAShopAct.this)) {
                                        // Constructing the helper starts the request; the outcome
                                        // arrives through its getResult.
                                        new BecomeShopOwner("type=shop_owner_signup", jsonobj);

                                    } else {
                                        alert_view(BecomeAShopAct.this, getResources().getString(R.string.message), getResources().getString(R.string.check_internet_connection), getResources().getString(R.string.ok), "");
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });


        leftIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BecomeAShopAct.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Shows a dialog offering the gallery (request code 0) or the camera (request code 1); both
     * answers are handled in onActivityResult, which then starts the crop.
     */
    private void getCamera() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(NC.getResources().getString(R.string.choose_an_image))
                .setTitle(NC.getResources().getString(R.string.profile_image))
                .setCancelable(true)
                .setNegativeButton(NC.getResources().getString(R.string.gallery), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.gc();
                        // An empty VM policy replaces the current one, so StrictMode VM checks
                        // stop for the whole process, not just this pick.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(intent, 0);
                        dialog.cancel();
                    }
                })
                .setPositiveButton(NC.getResources().getString(R.string.camera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        // The capture target below is a file URI, so the file-URI exposure
                        // check is turned off here too, as for the gallery.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        // define the file-name to save photo taken by Camera activity
                        // create Intent to take a picture and return control to the calling application
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The photo folder under external storage is created if absent, before the
                        // camera is told to write into it.
                        File file = new File(Environment.getExternalStorageDirectory() + "/TaxiMobility/img");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Names follow "IMG_" + yyyyMMdd_HHmmss + ".jpg", so two captures in the
                        // same second get the same name.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        File photo = new File(file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

                        // The file URI is kept in the field because the camera result intent is
                        // not used to find the photo; request code 1 crops from this URI.
                        imageUri = Uri.fromFile(photo);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 1);
                    }
                })
                .show();
    }

    /**
     * Passes the cropped file's URI, as a string, to the compression task, which resolves it to a
     * path with getRealPathFromURI.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // With no output URI in the intent, nothing happens and the shown image stays as it was.
        if (resultUri != null) {
            System.out.println("Hellow" + resultUri);
            new ImageCompressionAsyncTask().execute(resultUri.toString());

        }

    }

    /**
     * Handles three flows: the location screen (needs data), the crop result (runs whatever the
     * result code), and gallery or camera picks (only on RESULT_OK), each of which starts a crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            System.out.println("cameeeeeeev" + requestCode + "__200");
            if (data != null) {

                // Missing "lat" or "lng" extras read as 0.0; the address text shows the returned
                // "param_result".
                if (requestCode == TaxiUtil.LocationResult) {

                    Bundle bundle = data.getExtras();
                    shop_latitude = (bundle.getDouble("lat"));
                    shop_longitude = bundle.getDouble("lng");
                    addressEdt.setText(bundle.getString("param_result"));

                    System.out.println("cameeeeeeev2222" + bundle.getString("param_result"));

                }

            }

            // The crop branch is tested before resultCode, so it runs for any result, cancelled
            // ones included; any exception thrown in this method ends in the outer catch, which
            // asks the user to try again after a successful pick.
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);

            } else if (resultCode == Activity.RESULT_OK) {
                System.gc();

                switch (requestCode) {

                    case 0:
                        // Gallery pick: the content URI is resolved to a file path, and that file
                        // is cropped to a square of at most 100 by 100 pixels in the cache file.
                        String realPathFromURI = getRealPathFromURI(data.getDataString());
                        File file1 = new File(realPathFromURI);
                        UCrop ucrop = UCrop.of(Uri.fromFile(file1), Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                                .withAspectRatio(4, 4)
                                .withMaxResultSize(100, 100);
                        //Setup options to set up title, colors, etc
                        UCrop.Options options = new UCrop.Options();
                        // Header colours are passed to the crop screen's toolbar and status bar;
                        // the camera branch starts its crop without these options.
                        options.setToolbarColor((ContextCompat.getColor(this, R.color.header_bgcolor)));
                        options.setStatusBarColor(ContextCompat.getColor(this, R.color.header_text));
                        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.header_text));
                        ucrop.withOptions(options);
                        ucrop.start(this);

                        break;

                    case 1:

                        try {
                            // Camera pick: crops the photo written to imageUri, with the same
                            // square ratio, size limit and destination as the gallery branch.
                            UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                                    .withAspectRatio(4, 4)
                                    .withMaxResultSize(100, 100)
                                    .start(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // The retry toast appears only when the user completed the pick; failures after
            // cancelled results stay silent.
            if (resultCode == Activity.RESULT_OK)
                ShowToast(this, NC.getResources().getString(R.string.try_again));
        }


    }

    /*resolves a content URI to a file path; falls back to the URI path when no cursor is returned*/
    @Override
    public String getRealPathFromURI(String contentUri) {
        // Overrides the base class version; a non-null cursor is read from its first row's DATA
        // column, and the cursor is closed before the path is returned.
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }


    /*
    ** By Decoding the Imagefile size it will reduce the size of that image.
    * */
    public static Bitmap decodeImageFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions into o without loading pixels, then
            // the stream is closed and the file is reopened for the real decode.
            o.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(f);
            BitmapFactory.decodeStream(bounds, null, o);
            bounds.close();
            final int REQUIRED_SIZE = 100;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Doubles the sample size while halving again would keep both sides at least 100. For
            // 1600x1200: scale 2 gives 800x600, 4 gives 400x300, 8 gives 200x150, and halving
            // again gives a height of 75 < 100, so the loop stops at 8 and decodes about 200x150.
            // Images under 200 pixels on a side keep scale 1.
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE)
                    break;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            FileInputStream pixels = new FileInputStream(f);
            // Returns null from decodeStream if the file is not a decodable image; the IOException
            // catch covers only open and read failures.
            Bitmap bitmap = BitmapFactory.decodeStream(pixels, null, o2);
            pixels.close();
            return bitmap;
        } catch (IOException e) {
        }
        // Reached only when the file cannot be opened or read.
        return null;
    }

    /**
     * Parses category JSON (category_id, category_name) into cityData and shows a dialog with one
     * checkbox row per entry, each tagged with its id; the dialog is held in alertmDialog so the
     * cancel text can dismiss it.
     */
    private void alert_city(Context context, String postalcitydata_str) {
        try {
            // Clearing first keeps repeated calls from piling up entries from earlier calls.
            cityData.clear();
            ArrayList<String> cityarraylist = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(postalcitydata_str);

            for (int i = 0; i < jsonArray.length(); i++) {
                CityData category = new CityData(jsonArray.getJSONObject(i).getString("category_id"), jsonArray.getJSONObject(i).getString("category_name"));
                cityData.add(category);
                cityarraylist.add(jsonArray.getJSONObject(i).getString("category_name"));
            }

            View layout = View.inflate(context, R.layout.alert_view_category_two, null);
            alertmDialog = new Dialog(context, R.style.dialogwinddow);
            alertmDialog.setContentView(layout);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(context, alertmDialog.findViewById(R.id.alert_id));

            alertmDialog.show();

            TextView cancelTxt = (TextView) alertmDialog.findViewById(R.id.cancel_Txt);
            final LinearLayout daynamic_lay = (LinearLayout) alertmDialog.findViewById(R.id.daynamic_lay);
            CheckBox dynamicCheck = null;


            // Each row is inflated separately and added to the dialog's container, with the
            // category id as the checkbox tag and the name as its text.
            for (int j = 0; j < cityData.size(); j++) {
                LayoutInflater RowInflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View RowView = RowInflater.inflate(R.layout.dynamic_check, null);
                daynamic_lay.addView(RowView);

                dynamicCheck = (CheckBox) RowView.findViewById(R.id.CheckedTextView);
                dynamicCheck.setTag(cityData.get(j).get_id());
                dynamicCheck.setText(cityData.get(j).getCity_name());

            }


            dynamicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });


            if (dynamicCheck.isChecked()) {

                System.out.println("checked itesm" + dynamicCheck.getTag());

            }


            // Cancel only dismisses the dialog; nothing is read from the checkboxes here.
            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Held in a field so the OK and cancel handlers can dismiss the dialog; it is assigned before
     * show(), so both buttons can only fire after it is set.
     */
    AlertDialog alertDialog = null;

    /**
     * Resets the shown text and category_ids before the dialog opens, so opening it again starts
     * from a blank choice, and every item starts unchecked.
     */
    private void selectCategory(String shopCategory) {
        try {

            cityTxt.setText(NC.getString(R.string.select_category));
            category_ids = "";

            // Invalid JSON is caught below, and no dialog appears; the reset above has already
            // taken effect.
            final JSONArray jsoncatArr = new JSONArray(shopCategory);
            List<String> categoryList = new ArrayList();

            for (int i = 0; i < jsoncatArr.length(); i++) {
                categoryList.add(jsoncatArr.getJSONObject(i).getString("category_name"));
            }
            final CharSequence[] cs = categoryList.toArray(new CharSequence[categoryList.size()]);

            boolean[] checkedItems = new boolean[cs.length];
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(NC.getString(R.string.select_category));
            builder.setMultiChoiceItems(cs, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });
            builder.setPositiveButton(NC.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checked states are read from the dialog's list view, and list index i
                    // matches jsoncatArr index i because the names were added in array order. With
                    // items 0 and 2 checked, and ids 5 and 9, cat_ids is "5,9" and the text is "A,
                    // C".
                    ListView checkLV = ((AlertDialog) dialog).getListView();
                    StringBuilder s = new StringBuilder();
                    StringBuilder cat_ids = new StringBuilder();
                    for (int i = 0; i < checkLV.getCount(); i++) {
                        if (checkLV.isItemChecked(i)) {
                            if (s.length() > 0) {
                                s.append(", ");
                            }
                            s.append(checkLV.getItemAtPosition(i));
                            if (cat_ids.length() > 0) {
                                cat_ids.append(",");
                            }
                            try {
                                cat_ids.append(jsoncatArr.getJSONObject(i).getString("category_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // With nothing checked, a toast is shown, and category_ids stays empty from
                    // the reset at the start.
                    if (s.toString().trim().equals("")) {
                        s.setLength(0);
                        Toast.makeText(BecomeAShopAct.this, NC.getString(R.string.category_valid), Toast.LENGTH_SHORT).show();
                    } else {
                        cityTxt.setText(s);
                        category_ids = cat_ids.toString();
                        alertDialog.dismiss();
                    }
                }
            });

            builder.setNegativeButton(NC.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Cancel clears the choice even if one was accepted before the dialog opened.
                    cityTxt.setText(NC.getString(R.string.select_category));
                    category_ids = "";
                    alertDialog.dismiss();

                }
            });
            alertDialog = builder.create();
            alertDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs the image pipeline: a non-cancellable progress dialog on the UI thread, then decode,
     * rotate, compress and Base64 encode in the background, then dismiss and show the bitmap. It
     * writes the activity's mBitmap and encodedImage fields from the background thread.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String result;
        private Dialog mDialog;
        private int orientation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            View layout = View.inflate(BecomeAShopAct.this, R.layout.progress_bar, null);
            mDialog = new Dialog(BecomeAShopAct.this, R.style.NewDialog);
            mDialog.setContentView(layout);
            mDialog.setCancelable(false);
            mDialog.show();
            ImageView imageView = (ImageView) mDialog.findViewById(R.id.giff);
            Glide.with(BecomeAShopAct.this).load(R.raw.loading_anim2).into(imageView);

        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {

                // The string received is the crop output URI; it is resolved to a file path before
                // decoding.
                result = getRealPathFromURI(strings[0]);
                File file1 = new File(result);
                System.out.println("Imageee....." + file1.getTotalSpace() + strings[0]);
                mBitmap = decodeImageFile(file1);
                System.out.println("Imageee....." + "b" + mBitmap.getByteCount());

                if (mBitmap != null) {
                    Matrix matrix = new Matrix();
                    try {
                        ExifInterface ei = new ExifInterface(file1.getAbsolutePath());
                        // Only 90, 180 and 270 degree rotations are applied; other EXIF values, or
                        // a failed EXIF read, leave the bitmap as decoded.
                        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            matrix.postRotate(180f);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            matrix.postRotate(90f);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            matrix.postRotate(270f);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

                        }
                    } catch (IOException ex) {
                    }

                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Quality depends on getByteCount, which is width × height × bytes per pixel. A
                // 100x100 ARGB_8888 crop is 40000 bytes and takes the quality-100 branch. Exactly
                // 100000 or exactly 200000 matches neither range test, so both also use 100.
                if (mBitmap.getByteCount() > 100000 && mBitmap.getByteCount() < 200000) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);

                } else if (mBitmap.getByteCount() > 200000) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
                } else {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

                byte[] b = out.toByteArray();
                // Base64.DEFAULT splits the text into lines with newlines, and that text is sent
                // as shop_image.
                encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                System.out.println("Imageee" + encodedImage.getBytes().length);
                System.out.println("Imageeen" + encodedImage.length());

            } catch (Exception e) {
                // Any failure in the background work shows the invalid-path toast on the UI
                // thread; the task then returns whatever mBitmap holds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BecomeAShopAct.this, NC.getResources().getString(R.string.please_select_image_from_valid_path), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // The progress dialog is closed in every case; the image view only changes when a
            // bitmap came back.
            if (mDialog.isShowing())
                mDialog.dismiss();
            // Removing the background resource lets the new bitmap replace the placeholder look.
            ProfileImg.setBackgroundResource(0);
            if (bitmap != null) {
                ProfileImg.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Wraps one signup request: the constructor starts the API call, and getResult handles the
     * response.
     */
    private class BecomeShopOwner implements APIResult {

        public BecomeShopOwner(String string, JSONObject jsonobj) {
            new APIService_Retrofit_JSON_NoProgress(BecomeAShopAct.this, this, jsonobj, false).execute(string);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Status 1 means success; any other status shows the server's "message" in an
                    // alert and keeps the form open.
                    if (jsonObject.getInt("status") == 1) {

                        // Saves the returned shop id and image with the values used at submit,
                        // including the phone with its leading zero removed.
                        SessionSave.saveSession("shop_status", "1", BecomeAShopAct.this);
                        SessionSave.saveSession("shop_id", jsonObject.getString("shop_id"), BecomeAShopAct.this);
                        SessionSave.saveSession("shop_image", jsonObject.getString("shop_image"), BecomeAShopAct.this);
                        SessionSave.saveSession("shop_owner_name", ownername, BecomeAShopAct.this);
                        SessionSave.saveSession("shop_countrycode", countrycode, BecomeAShopAct.this);
                        SessionSave.saveSession("shop_phone", phone, BecomeAShopAct.this);

                        Intent intent = new Intent(BecomeAShopAct.this, MainHomeFragmentActivity.class);
                        // Clearing the task means Back from the home screen does not return to
                        // this form; finish() also closes it explicitly.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        Bundle bundle = new Bundle();
                        // The server's success message goes to the home screen as "alert_message".
                        bundle.putString("alert_message", jsonObject.getString("message"));
                        intent.putExtras(bundle);

                        startActivity(intent);
                        finish();

                    } else {

                        alert_view(BecomeAShopAct.this, getResources().getString(R.string.message), jsonObject.getString("message"), getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    // A response that fails to parse, or lacks a field read above, is only logged;
                    // the user sees nothing.
                    e.printStackTrace();
                }

            } else {

                // On a failed call, a connection-error toast is posted to the UI thread.
                runOnUiThread(new Runnable() {

                    public void run() {

                        CToast.ShowToast(BecomeAShopAct.this, getString(R.string.server_con_error));
                    }

                });
            }
        }
    }
}
