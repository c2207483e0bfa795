/*
 * Shows and edits a shop owner's profile. On start it builds the country-code spinner from a
 * resource array and asks the server for the owner's details; a Handler message then copies the
 * loaded values into the form on the UI thread. Saving sends the phone, chosen country code, shop
 * id and any newly chosen image, Base64-encoded, to the edit endpoint, and a successful edit
 * reloads the profile. A new image goes through a storage-permission check, a gallery or camera
 * choice, a square UCrop of at most 100 by 100 pixels, and a background task that decodes, rotates
 * by EXIF orientation and encodes it into encodedImage. An OTP dialog with four single-digit boxes
 * handles phone verification, and several dialogs share the alertmDialog field.
 */
package com.Obmerio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Obmerio.data.CountryCodeLabel;
import com.Obmerio.data.CityData;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.service.APIService_Retrofit_JSON;
import com.Obmerio.service.APIService_Retrofit_JSON_NoProgress;
import com.Obmerio.util.AppCacheImage;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.ImageUtils;
import com.Obmerio.util.NC;
import com.Obmerio.util.RoundedImageView;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.ShowToast;
import com.Obmerio.util.TaxiUtil;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shopowner_ProfileFrag extends MainActivity {
    /**
     * Static, so every instance shares it, and each Initialize replaces it with a new
     * AppCacheImage.
     */
    public static AppCacheImage appcache;
    private TextView Spinnertext;
    /**
     * Both crop flows write their output to a cache-directory file with this name, so each crop
     * overwrites the previous one.
     */
    private String destinationFileName = "ProfileImage";
    // for profile
    private String Salutation, Firstname, Lastname, Password, Email,
            Mobile, shop_id;
    private EditText FirstnameEdt, LastnameEdt, EmailEdt, MobileEdt,
            PasswordEdt;
    String convertMD5_Value;
    private ArrayAdapter<String> adapter, mobileno_adapter;
    private String[] countryCodeArray, mobilenoary;
    private DisplayImageOptions options;
    private LinearLayout LogoutBtn;
    private RoundedImageView ProfileImg;
    private LinearLayout SlideImg, SaveImg;
    /**
     * Values from the last successful GetProfile. mHandler copies them into the views, and
     * OtpVerification puts f_Mobile back into the phone box when verification fails.
     */
    private String f_Email, f_Password, f_Firstname, f_Lastname, f_Salutation,
            f_Picture, f_login_from, f_countrycode, f_Mobile;
    private String f_login_id = "";

    /**
     * encodedImage stays "" until ImageCompressionAsyncTask finishes, and Save sends whatever it
     * holds at click time. countrycode is set only by the spinner's selection listener.
     */
    private String encodedImage = "", countrycode = "";
    private Bitmap mBitmap;
    /**
     * Index into code of the loaded country code. When no entry matches, GetProfile leaves it at
     * 93 and does not move the spinner.
     */
    private int positionFirst;
    /**
     * val, code, country and countryLabels are filled together in Initialize, so index i in code,
     * country and countryLabels describes the same country and matches spinner position i.
     */
    private List<String> val = new ArrayList<String>();
    private List<String> code = new ArrayList<String>();
    private List<String> country = new ArrayList<String>();
    private List<String> countryLabels = new ArrayList<String>();
    private List<CityData> cityData = new ArrayList<CityData>();
    private Spinner mobilecodespn;
    private Bitmap downImage;
    private LinearLayout leftIconTxt;
    private TextView cityTxt, addressEdt;
    LinearLayout main;
    private LinearLayout profile_bottom;

    /**
     * Filled only from the location picker result in onActivityResult.
     */
    private double shop_latitude;
    private double shop_longitude;

    private String shop_address;


    private String shop_cate;
    /**
     * Comma-joined category ids chosen in selectCategory, for example "a,b" for two checked rows.
     * It is reset to "" when that dialog opens or is cancelled.
     */
    String category_ids = "";
    /**
     * Set from the "_id" field of the loaded profile.
     */
    String id = "";

    @Override
    public int setLayout() {
        // setLocale runs each time the layout id is requested, before the id is returned.
        setLocale();
        return R.layout.shopowner_profilelay;
    }

    private TaxiUtil mUtil;
    /**
     * Output file of the camera capture. getCamera sets it before launching the camera, and case 1
     * of onActivityResult crops from it, so that case depends on the dialog having run first.
     */
    private Uri imageUri;
    /**
     * The permission request in the image click handler passes the literal 112, which equals this
     * constant, so onRequestPermissionsResult recognises it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 112;

    @Override
    public void Initialize() {
        FontHelper.applyFont(this, findViewById(R.id.headlayout));
        appcache = new AppCacheImage();
        // Global marker of the current screen, kept in TaxiUtil.
        TaxiUtil.current_act = "ProfileAct";
        FontHelper.applyFont(this, findViewById(R.id.profile_contain));
        main = (LinearLayout) findViewById(R.id.profile_lay);
        profile_bottom = (LinearLayout) findViewById(R.id.profile_bottom);
        mUtil = new TaxiUtil(Shopowner_ProfileFrag.this);


        // Creates the folder under external storage if it is absent; an existing folder is left as
        // is.
        File f = new File(Environment.getExternalStorageDirectory() + "/Taxi/" + "Send");

        if (!f.exists()) {
            f.mkdirs();
        }

        // Registers this activity in the shared list; onDestroy removes it again, so the two calls
        // stay paired.
        TaxiUtil.mActivitylist.add(this);
        SaveImg = (LinearLayout) findViewById(R.id.save);
        SaveImg.setVisibility(View.VISIBLE);
        SlideImg = (LinearLayout) findViewById(R.id.leftIconTxt);
        ProfileImg = (RoundedImageView) findViewById(R.id.profile_img);
        FirstnameEdt = (EditText) findViewById(R.id.firstText1);
        LastnameEdt = (EditText) findViewById(R.id.lastText2);
        EmailEdt = (EditText) findViewById(R.id.emailText1);
        MobileEdt = (EditText) findViewById(R.id.mobileText2);
        PasswordEdt = (EditText) findViewById(R.id.passwordText3);
        linechange = (ImageView) findViewById(R.id.linechange);
        LogoutBtn = (LinearLayout) findViewById(R.id.logoutBtn);
        LogoutBtn.setVisibility(Button.VISIBLE);

        Spinnertext = (TextView) findViewById(R.id.spinner_value);
        cityTxt = (TextView) findViewById(R.id.cityTxt);
        addressEdt = (TextView) findViewById(R.id.addressEdt);

        leftIconTxt = (LinearLayout) findViewById(R.id.leftIconTxt);

        ImageView card_giff = (ImageView) findViewById(R.id.giff);
        Glide.with(this).load(R.raw.loading_anim2).into(card_giff);

        // OtpVerification turns both flags off after any parsed reply, which locks the phone box.
        MobileEdt.setClickable(true);
        MobileEdt.setFocusable(true);

        // Universal Image Loader defaults: show a loading drawable, wait 1000 ms before loading,
        // cache in memory and on disk, and decode as RGB_565, which uses 2 bytes per pixel instead
        // of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingimage)
                .showImageForEmptyUri(null) // resource or drawable
                .showImageOnFail(null) // resource or drawable
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(1000).cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();

        // Makes these options the default for the global ImageLoader instance.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(
                config);


        mobilecodespn = (Spinner) findViewById(R.id.mobilecodespn);

        // Each resource entry has the form "code&country". The loop below reuses countryCodeArray
        // as the split result for one entry at a time.
        countryCodeArray = getResources().getStringArray(R.array.country_code);
        for (String value : countryCodeArray) {
            val.add(value);
        }
        for (int i = 0; i < val.size(); i++) {
            // Precondition: every entry must contain "&". Without it, index 1 throws
            // ArrayIndexOutOfBoundsException, which nothing in Initialize catches.
            countryCodeArray = val.get(i).trim().split("&");
            code.add(countryCodeArray[0].trim());
            country.add(countryCodeArray[1].trim());
            // The spinner label combines code and country. The selection listener reads the code
            // back as the label's first whitespace-separated token.
            countryLabels.add(CountryCodeLabel.pad(countryCodeArray[0], countryCodeArray[1]));
        }


        // leftIconTxt and SlideImg are found by the same id, so this is the header's back control.
        leftIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The text view only stands in for the spinner: tapping it opens the spinner's drop-down.
        Spinnertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobilecodespn.performClick();
            }
        });

        // The adapter shows countryLabels, so spinner positions line up with the code list.
        mobileno_adapter = new FontHelper.MySpinnerAdapter(Shopowner_ProfileFrag.this, R.layout.monthitem_spinnerlay_grey,
                countryLabels);

        mobileno_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // attaching data adapter to spinner
        mobilecodespn.setAdapter(mobileno_adapter);

        // The display width in pixels becomes the drop-down width, so the list spans the whole
        // screen.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;


        mobilecodespn.setDropDownWidth(width);

// Updates countrycode and the visible code text whenever a spinner row is picked, including the
// row GetProfile selects.
mobilecodespn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Splits the label on runs of whitespace and keeps token 0 as the code. For a label "A
        // B", mobilenoary[0] is "A".
        mobilenoary = parent.getItemAtPosition(position).toString().split("\\s+");
        TextView tv = (TextView) view;
        // When the selected view is null, nothing is updated, countrycode included.
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText("" + mobilenoary[0]);
            Spinnertext.setText("" + mobilenoary[0]);
            countrycode = mobilenoary[0];

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
});

// The profile is requested only when the device is online; otherwise no request goes out and the
// form is not filled.
try {
    if (TaxiUtil.isOnline(Shopowner_ProfileFrag.this)) {
        JSONObject object1 = new JSONObject();
        object1.put("shopowner_id", SessionSave.getSession("Id", Shopowner_ProfileFrag.this));
        // The constructor itself sends the request; the GetProfile object is not kept, and its
        // callback does the rest.
        new GetProfile("type=get_shop_owner_details", object1);

    }
} catch (Exception e) {

    e.printStackTrace();

}


        // Save handler: it reads all five text fields, but the request below carries only the
        // phone, country code, ids and image.
        SaveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Firstname = FirstnameEdt.getText().toString().trim();
                    Lastname = LastnameEdt.getText().toString().trim();
                    Email = EmailEdt.getText().toString().trim();
                    Mobile = MobileEdt.getText().toString().trim();
                    Password = PasswordEdt.getText().toString().trim();
                    ImageUtils.drawableToBitmap(ProfileImg.getDrawable());
                    JSONObject object = new JSONObject();
                    object.put("shopowner_id", SessionSave.getSession("Id", Shopowner_ProfileFrag.this));
                    // shop_id comes from GetProfile. Before the profile has loaded it is null, and
                    // org.json's put with a null value leaves the key out.
                    object.put("shop_id", shop_id);
                    object.put("shop_phone", Mobile);
                    object.put("shop_countrycode", countrycode);
                    // This is "" unless a cropped image has been processed since the screen
                    // opened.
                    object.put("shop_image", encodedImage);
                    new EditProfile(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Image picker entry point: it asks for storage permissions first and opens the source
        // dialog only when both are already granted.
        ProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Either permission missing triggers a request for both; the answer arrives in
                    // onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(Shopowner_ProfileFrag.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(Shopowner_ProfileFrag.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Shopowner_ProfileFrag.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                    } else {
                        getCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
        // Logout opens a confirmation dialog rather than logging out at once.
        LogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logout();
            }
        });
    }

    /**
     * Shows a multi-choice dialog built from a JSON array of objects with category_name and
     * category_id. On OK it writes the checked names to cityTxt and their ids to category_ids.
     */
    private void selectCategory(String categories) {
        try {
            cityTxt.setText(NC.getString(R.string.select_category));
            category_ids = "";
            // A string that is not a JSON array throws here; the catch at the end logs it and no
            // dialog appears.
            final JSONArray jsoncatArr = new JSONArray(categories);

            List<String> listItems = new ArrayList<String>();
            for (int j = 0 ; j<jsoncatArr.length();j++) {
                String category_name = jsoncatArr.getJSONObject(j).getString("category_name");
                listItems.add(category_name);
            }

            // Row order follows the array order, so row i of the dialog list is element i of
            // jsoncatArr.
            final CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);

            AlertDialog.Builder logoutdialogBuilder = new AlertDialog.Builder(this);
            logoutdialogBuilder.setTitle(NC.getString(R.string.select_category));

            // All rows start unchecked. The click listener does nothing because checked state is
            // read from the ListView when OK is pressed.
            logoutdialogBuilder.setMultiChoiceItems(charSequenceItems, new boolean[charSequenceItems.length], new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                }
            });

            logoutdialogBuilder.setPositiveButton(NC.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Checked rows are read from the dialog's own ListView; isItemChecked(i) uses
                    // the same index as jsoncatArr.
                    ListView list = ((AlertDialog) dialog).getListView();
                    StringBuilder keys = new StringBuilder();
                    StringBuilder ids = new StringBuilder();
                    for (int i=0; i<list.getCount(); i++) {
                        if (list.isItemChecked(i)){

                            // Otherwise add a ', '
                            if (keys.length() > 0) {
                                keys.append(", ");
                            }
                            // Append key and value
                            keys.append(list.getItemAtPosition(i));
                            if (ids.length() > 0) {
                                ids.append(",");
                            }

                            try {
                                // If a checked element has no category_id, its name is still shown
                                // but no id is added for it.
                                ids.append(jsoncatArr.getJSONObject(i).getString("category_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // With no row checked, a validation toast appears and cityTxt and category_ids
                    // keep the reset values set when the dialog opened.
                    if (keys.toString().trim().equals("")) {
                        keys.setLength(0);
                        Toast.makeText(Shopowner_ProfileFrag.this, NC.getString(R.string.category_valid), Toast.LENGTH_SHORT).show();
                    } else {
                        cityTxt.setText(keys);
                        category_ids = ids.toString();
                        // Dismisses through the alertDialog field, which is assigned just before
                        // the dialog is shown.
                        alertDialog.dismiss();
                    }


                }
            });

            // Cancel restores the placeholder text and clears the chosen ids.
            logoutdialogBuilder.setNegativeButton(NC.getString(R.string.cancel) , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cityTxt.setText(NC.getString(R.string.select_category));
                    category_ids = "";
                    alertDialog.dismiss();
                }
            });

            // Stored in the field so both button listeners above can reach the dialog.
            alertDialog = logoutdialogBuilder.create();
            alertDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    AlertDialog alertDialog = null;

    /**
     * Bound to the looper of the thread that builds the activity, so handleMessage runs there
     * whatever thread GetProfile's callback uses. Message 0 means the f_ fields and shop values
     * are ready.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                // String concatenation turns a null f_Picture into the text "null" rather than
                // passing null to Picasso.
                String pic = "" + f_Picture;

                Picasso.with(Shopowner_ProfileFrag.this)
                        .load(pic)
                        .error(R.drawable.loadingimage)
                        .placeholder(R.drawable.loadingimage)
                        .into(ProfileImg);

                // The profile content and bottom bar become visible in this handler, after the
                // loaded data is in place.
                main.setVisibility(View.VISIBLE);


                profile_bottom.setVisibility(View.VISIBLE);

                // The password box gets f_Password, which GetProfile does not set, so it stays
                // null unless set elsewhere.
                FirstnameEdt.setText(f_Firstname);
                LastnameEdt.setText(f_Lastname);
                EmailEdt.setText(f_Email);
                MobileEdt.setText(f_Mobile);
                PasswordEdt.setText(f_Password);
                addressEdt.setText(shop_address);
                cityTxt.setText(shop_cate);


            }
        }
    };


    /**
     * Replaces the parent's loading dialog with a non-cancelable one that plays an animated GIF
     * through Glide; it is kept in mshowDialog so closeLoading and onDestroy can dismiss it.
     */
    @Override
    public void showLoading(Context context) {

        View alertView = View.inflate(context, R.layout.progress_bar, null);
        mshowDialog = new Dialog(context, R.style.dialogwinddow);
        mshowDialog.setContentView(alertView);
        mshowDialog.setCancelable(false);
        mshowDialog.show();

        ImageView card_giff = (ImageView) mshowDialog.findViewById(R.id.giff);
        Glide.with(this).load(R.raw.loading_anim2).into(card_giff);


    }

    /**
     * Closes any loading dialog before the activity stops.
     */
    @Override
    public void onStop() {
        closeLoading();
        super.onStop();
    }

    void closeLoading() {
        try {
            // If mshowDialog was never created, isShowing throws a NullPointerException, which the
            // empty catch absorbs.
            if (mshowDialog.isShowing()) {
                mshowDialog.dismiss();
            }
        } catch (Exception e) {
        }


    }

    /**
     * Converts dp to pixels with the system display density and truncates. At density 1.5, 15 dp
     * gives 22.5, returned as 22.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Back navigation opens ShopOwenMain with no animation and finishes this activity, so it does
     * not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
            Intent i = new Intent(Shopowner_ProfileFrag.this,
                    ShopOwenMain.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the read-storage result, is checked before the source dialog
        // opens.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               getCamera();

            }
        }
    }

    /**
     * Builds the image source dialog. The negative button opens the gallery with request code 0,
     * and the positive button opens the camera with request code 1, writing to a timestamped file.
     */
    private void getCamera() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                Shopowner_ProfileFrag.this);

        // set dialog message
        alertDialogBuilder
                .setMessage(NC.getResources().getString(R.string.choose_an_image))
                .setTitle(NC.getResources().getString(R.string.profile_image))
                .setCancelable(true)
                .setNegativeButton(NC.getResources().getString(R.string.gallery),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Suggests a garbage collection before the picker starts.
                                System.gc();

                                // An empty VmPolicy turns off every VM policy check for the whole
                                // process, not only for this intent.
                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                                Intent intent = new Intent();

                                // Show only images, no videos or anything
                                // else
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);

                                startActivityForResult(intent, 0);

                                dialog.cancel();
                            }
                        }).setPositiveButton(NC.getResources().getString(R.string.camera),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // The dialog is closed before the camera starts; it does not depend on
                        // anything set below.
                        dialog.cancel();
                        // The capture target below is a file URI, so the file-URI exposure
                        // check is turned off here too, as for the gallery.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        // Captured photos go to this external folder, which is created if missing.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/TaxiMobility/img");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        // The name is IMG_ plus date and time to the second, so two captures
                        // within the same second share one file name.
                        String pattern = "yyyyMMdd_HHmmss";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                        String date = simpleDateFormat.format(new Date());
                        File imagename = new File(folder.getPath() + File.separator + "IMG_" + date + ".jpg");
                        // A file URI is handed to the camera app as EXTRA_OUTPUT. imageUri keeps
                        // it for the crop step.
                        imageUri = Uri.fromFile(imagename);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // Request code 1 selects the camera branch in onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The crop output URI is passed as a string to the compression task, which turns it back into
     * a file path with getRealPathFromURI.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            System.out.println("Hellow"+resultUri);
            // Compression runs off the main thread, and the result lands in encodedImage and
            // ProfileImg.
            new ImageCompressionAsyncTask().execute(resultUri.toString());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            System.out.println("cameeeeeeev" + requestCode + "__200");

            // Location picker result: it stores coordinates and shows the chosen address. A
            // missing "lat" or "lng" extra reads as 0.0.
            if (data != null && requestCode == TaxiUtil.LocationResult) {
                Bundle bundle = data.getExtras();
                shop_latitude = bundle.getDouble("lat");
                shop_longitude = bundle.getDouble("lng");
                String locationaddress;
                locationaddress = bundle.getString("param_result");
                addressEdt.setText(locationaddress);
                System.out.println("cameeeeeeev2222" + bundle.getString("param_result"));

            }
            // The crop result is handled whatever its resultCode. handleCropResult goes on only
            // when UCrop reports an output URI. Exceptions anywhere in this method end in the
            // outer catch, which asks the user to try again after a successful pick.
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (resultCode == RESULT_OK) {
                // Suggests a garbage collection before cropping.
                System.gc();
                switch (requestCode) {
                    case 1:
                        // start cropping activity for pre-acquired image saved on
                        // the device
                        try {
                            // Crops the captured file to a square (4:4 is 1:1) of at most 100 by
                            // 100 pixels, written to the shared cache file.
                            UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                                    .withAspectRatio(4, 4)
                                    .withMaxResultSize(100, 100)
                                    .start(Shopowner_ProfileFrag.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Gallery branch: the picked content URI becomes a file path and then a file
                    // URI for UCrop. If data is null, this throws and the outer catch shows the
                    // retry toast.
                    case 0:
                        // start cropping activity for pre-acquired image saved on
                        // the device
                        UCrop uCrop = UCrop.of(
                                Uri.fromFile(new File(getRealPathFromURI(data.getDataString()))),
                                Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                                .withAspectRatio(4, 4)
                                .withMaxResultSize(100, 100);

                        // Toolbar and status bar colours are set for the gallery crop only; the
                        // camera crop uses UCrop's defaults.
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(ContextCompat.getColor(this, R.color.header_bgcolor));
                        options.setStatusBarColor(ContextCompat.getColor(this, R.color.header_text));
                        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.header_text));

                        uCrop = uCrop.withOptions(options);
                        uCrop.start(Shopowner_ProfileFrag.this);


                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // The retry toast appears only when the launched activity reported success.
            if (resultCode == RESULT_OK)
                ShowToast(this, NC.getResources().getString(R.string.try_again));
        }
    }

    /**
     * Maps a URI string to a file path through the content resolver's DATA column. When the query
     * returns no cursor, it falls back to the URI's own path.
     */
    @Override
    public String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // Reads the first row only. An empty cursor or a missing DATA column makes getString
            // throw, and the exception reaches the caller.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }


    /**
     * Decodes a file at reduced size. The first pass reads only the dimensions, and the second
     * decodes with a power-of-two sample size that keeps both sides at or above 100 pixels where
     * the source allows.
     */
    public static Bitmap decodeImageFile(File f) {

        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(f);
            BitmapFactory.decodeStream(bounds, null, o);
            bounds.close();


            // Target minimum side in pixels for the sampled result.
            final int REQUIRED_SIZE = 100;


            // find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Example: for 1600 by 1200, scale 1 gives 800/600, scale 2 gives 400/300, scale 4
            // gives 200/150, and at scale 8 the height test gives 75, which is below 100, so the
            // loop stops and decodes at 8, about 200 by 150. A 100 by 100 crop stops at scale 1.
            int scale = 1;
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Decodes every scale-th pixel in each direction from a fresh stream, since the first
            // stream was already consumed and closed.
            o2.inSampleSize = scale;
            FileInputStream pixels = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(pixels, null, o2);
            pixels.close();
            return bitmap;


        } catch (final IOException e) {
        }
        // Returned only after an IOException; other exceptions propagate to the caller.
        return null;
    }


    /**
     * Sends the edit request and handles its reply. The request starts in the constructor, through
     * the service variant that takes a progress flag.
     */
    private class EditProfile implements APIResult {

        public EditProfile(JSONObject jsonObject) {
            new APIService_Retrofit_JSON(Shopowner_ProfileFrag.this,
                    EditProfile.this, jsonObject, false)
                    .execute("type=edit_shopowner_profile");

        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Status 1 shows the server message and then reloads the profile so the form
                    // shows the saved values. Any other status shows the message only.
                    if (object.getInt("status") == 1) {
                        alert_view(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.message)
                                , object.getString("message"), NC.getResources().getString(R.string.ok)
                                , "");
                        try {


                            // The reload is skipped when offline; the success message is still
                            // shown.
                            if (TaxiUtil.isOnline(Shopowner_ProfileFrag.this)) {
                                JSONObject object1 = new JSONObject();
                                object1.put("shopowner_id", SessionSave.getSession("Id", Shopowner_ProfileFrag.this));
                                new GetProfile("type=get_shop_owner_details", object1);

                            }


                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    } else {
                        alert_view(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.message)
                                , object.getString("message"), NC.getResources().getString(R.string.ok)
                                , "");

                    }
                } catch (Exception e) {
                }
            } else {
                // When the request fails, the raw result text is shown as a toast, posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Shopowner_ProfileFrag.this, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    // resend otp

    private class ResendOtp implements APIResult {

        /**
         * Sends a resend-OTP request as soon as it is constructed; the reply's message is shown
         * whether or not status is 1.
         */
        private ResendOtp(String urlTypeParam, final JSONObject postObject) {
            new APIService_Retrofit_JSON(Shopowner_ProfileFrag.this, this,
                                            postObject, false)
                    .execute(urlTypeParam);
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {

            if (isSuccess) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);

                    if (object.getInt("status") == 1) {


                        alert_view(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.message)
                                , object.getString("message"), NC.getResources().getString(R.string.ok)
                                , "");

                    } else {
                        alert_view(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.message)
                                , object.getString("message"), NC.getResources().getString(R.string.ok)
                                , "");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Shopowner_ProfileFrag.this, result,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Shared by alert_view and alert_view_mobileupdate. Each opens a new dialog into this field,
     * and their buttons dismiss whichever dialog the field holds at click time.
     */
    private Dialog alertmDialog;

    /**
     * OTP dialog: it shows the number being verified, a 120 second countdown, a resend link and
     * four one-digit boxes whose focus moves forward on input and back on delete. Continue sends
     * the joined code for verification.
     */
    public void alert_view_mobileupdate(final Context mContext) {
        try {

            View alertView = View.inflate(mContext,
                    R.layout.alert_view_mobile_otp, null);
            alertmDialog = new Dialog(mContext, R.style.dialogwinddow);
            alertmDialog.setContentView(alertView);
            alertmDialog.setCancelable(true);
            alertmDialog.setCanceledOnTouchOutside(true);
            FontHelper.applyFont(mContext, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();

            final TextView mobileText = (TextView) alertmDialog.findViewById(R.id.mobile_text);
            final TextView timer_text = (TextView) alertmDialog.findViewById(R.id.timer_text);
            final TextView resend_txt = (TextView) alertmDialog.findViewById(R.id.resend_text);
            TextView btn_continue = (TextView) alertmDialog.findViewById(R.id.btn_continue);
            final LinearLayout verifylay = (LinearLayout) alertmDialog.findViewById(R.id.verifylay);
            final EditText verifyno1Txt = (EditText) alertmDialog.findViewById(R.id.verifyno1Txt);
            final EditText verifyno2Txt = (EditText) alertmDialog.findViewById(R.id.verifyno2Txt);
            final EditText verifyno3Txt = (EditText) alertmDialog.findViewById(R.id.verifyno3Txt);
            final EditText verifyno4Txt = (EditText) alertmDialog.findViewById(R.id.verifyno4Txt);
            // Shows the code from the spinner text and the number from the phone box, separated by
            // a space.
            mobileText.setText(Spinnertext.getText().toString() + " " + MobileEdt.getText().toString());
            verifylay.setVisibility(View.VISIBLE);
            // Resend uses the email, country code and phone stored in the session, not the values
            // in the form.
            resend_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("email", SessionSave
                                .getSession("Email", Shopowner_ProfileFrag.this));
                        object.put("user_type", "P");
                        object.put("country_code", SessionSave.getSession("countrycode", Shopowner_ProfileFrag.this));
                        object.put("phone", SessionSave.getSession("m_no", Shopowner_ProfileFrag.this));
                        new ResendOtp("type=resend_otp", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // 120000 ms with 1000 ms ticks; counter starts at 120 and drops by one per tick, so
            // the text counts down in seconds until onFinish replaces it.
            new CountDownTimer(120000, 1000) {
                int counter = 120;

                public void onTick(long millisUntilFinished) {

                    timer_text.setText(String.valueOf(counter + " sec"));

                    counter--;


                }

                public void onFinish() {
                    timer_text.setText("FINISH!!");
                }
            }.start();

            // Typing one character moves focus to the next box.
            verifyno1Txt.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    if (s.toString().trim().length() == 1) {
                        verifyno2Txt.requestFocus();
                        // The next box is cleared on focus, so each box holds a single new digit.
                        verifyno2Txt.setText("");
                    }

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });

            // Touching a box clears it so the digit can be typed again.
            verifyno1Txt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    verifyno1Txt.setText("");

                    // Returning false lets the normal touch handling (focus and cursor) go on.
                    return false;
                }

            });

            verifyno2Txt.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    System.out.println("TextChanged" + s + "__" + count);
                    if (s.toString().trim().length() == 1) {
                        verifyno3Txt.requestFocus();
                        verifyno3Txt.setText("");
                    }

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });

            verifyno2Txt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    verifyno2Txt.setText("");

                    return false;
                }

            });

            verifyno3Txt.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.toString().trim().length() == 1) {
                        verifyno4Txt.requestFocus();
                        verifyno4Txt.setText("");

                    }

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });

            verifyno3Txt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    verifyno3Txt.setText("");

                    return false;
                }

            });

            verifyno4Txt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    verifyno4Txt.setText("");

                    return false;
                }

            });

            // Delete moves focus back one box after 100 ms. Returning false leaves the key to the
            // box's normal handling.
            verifyno3Txt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    System.out.println("backPressed3" + (keyCode == KeyEvent.KEYCODE_DEL));
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                verifyno2Txt.requestFocus();

                            }
                        }, 100);
                    }
                    return false;
                }
            });
            verifyno2Txt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    System.out.println("backPressed2" + (keyCode == KeyEvent.KEYCODE_DEL));
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                verifyno1Txt.requestFocus();

                            }
                        }, 100);

                    }
                    return false;
                }
            });
            verifyno4Txt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    System.out.println("backPressed4" + (keyCode == KeyEvent.KEYCODE_DEL));
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                verifyno3Txt.requestFocus();

                            }
                        }, 100);
                    }
                    return false;
                }
            });

            // When the fourth box gets a digit while any of the first three does not hold exactly
            // one character, an invalid-code alert is shown.
            verifyno4Txt.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.toString().trim().length() == 1) {
                        String verify1 = verifyno1Txt.getText().toString();
                        String verify2 = verifyno2Txt.getText().toString();
                        String verify3 = verifyno3Txt.getText().toString();

                        // count is the number of characters just inserted; 0 means text was
                        // removed, so no alert is shown then.
                        if (!(verify1.length() == 1) || !(verify2.length() == 1) || !(verify3.length() == 1))
                            if (count != (0)) {
                                alert_view(mContext, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.verify_valid_code), NC.getResources().getString(R.string.ok), "");
                            }

                    }

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });

            // Continue joins the four digits in box order; for 1, 2, 3 and 4 the otp sent is
            // "1234".
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first. If any box is empty after trimming, nothing is
                    // sent.
                    alertmDialog.dismiss();
                    String verify = "";
                    String verify1 = verifyno1Txt.getText().toString().trim();
                    String verify2 = verifyno2Txt.getText().toString().trim();
                    String verify3 = verifyno3Txt.getText().toString().trim();
                    String verify4 = verifyno4Txt.getText().toString().trim();
                    if (!(verify1.length() == 0) && !(verify2.length() == 0) && !(verify3.length() == 0)
                            && !(verify4.length() == 0)) {
                        verify = verify1 + verify2 + verify3 + verify4;

                        try {
                            JSONObject object = new JSONObject();
                            object.put("email", SessionSave
                                    .getSession("Email", mContext));
                            object.put("otp", verify);
                            // Unlike resend, verification sends the phone box text and the
                            // spinner's code text.
                            object.put("phone", MobileEdt.getText().toString());
                            object.put("country_code", Spinnertext.getText().toString());
                            object.put("user_type", "P");
                            Log.e("_test_", object.toString());
                            new OtpVerification("type=edit_otp_verify", object);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // otp verification

    private class OtpVerification implements APIResult {

        /**
         * Sends the OTP check. After any parsed reply it locks the phone box. Failure puts the
         * loaded number back, and both outcomes show the server message.
         */
        private OtpVerification(String urlTypeParam, final JSONObject postObject) {
            new APIService_Retrofit_JSON(Shopowner_ProfileFrag.this, this,
                    postObject, false)
                    .execute(urlTypeParam);

        }

        @Override
        public void getResult(boolean isSuccess, final String result) {

            if (isSuccess) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    Log.e("Otp result ", "" + object.toString());
                    Log.e("Message ", object.getString("message"));

                    // The phone box becomes non-clickable and non-focusable whatever the status.
                    MobileEdt.setClickable(false);
                    MobileEdt.setFocusable(false);

                    if (object.getInt("status") == 1) {

                        alert_view(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.message)
                                , object.getString("message"), NC.getResources().getString(R.string.ok)
                                , "");


                    } else {
                        MobileEdt.setText(f_Mobile);
                        alert_view(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.message)
                                , object.getString("message"), NC.getResources().getString(R.string.ok)
                                , "");

                    }

                    // The session keeps the loaded number f_Mobile in both cases, not the number
                    // that was typed.
                    SessionSave.saveSession("Phone", "" + f_Mobile,
                            Shopowner_ProfileFrag.this);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Shopowner_ProfileFrag.this, result,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    // get profile

    private class GetProfile implements APIResult {

        /**
         * Loads the owner's details without a progress dialog. On status 1 it fills the f_ fields,
         * shop fields and session, selects the matching country code and posts message 0 to
         * mHandler.
         */
        public GetProfile(String urlTypeParam, final JSONObject postObject) {
            new APIService_Retrofit_JSON_NoProgress(Shopowner_ProfileFrag.this, this,
                    postObject, false)
                    .execute(urlTypeParam);

        }

        @Override
        public void getResult(boolean isSuccess, final String result) {

            // A failed request is ignored here; no toast is shown, unlike the other callbacks.
            if (isSuccess) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);

                    if (object.getInt("status") == 1) {
                        JSONObject jsonObject = object.getJSONObject("details");
                        f_Firstname = jsonObject.getString("owner_name");
                        // Capitalises the first letter, for example "sam" becomes "Sam". An empty
                        // owner_name throws here, the outer catch logs it, and no message is
                        // posted, so the form is not filled.
                        f_Firstname = f_Firstname.substring(0, 1).toUpperCase() + f_Firstname.substring(1);
                        f_Lastname = jsonObject.getString("shop_name");
                        f_Email = jsonObject.getString("email");
                        f_Picture = jsonObject.getString("shop_image");
                        f_Mobile = jsonObject.getString("phone");
                        f_countrycode = jsonObject.getString("country_code");
                        shop_address = jsonObject.getString("shop_address");
                        shop_cate = jsonObject.getString("category_name_string");
                        id = jsonObject.getString("_id");
                        shop_id = jsonObject.getString("shop_id");
                        // The image, owner name, country code and phone are kept in the session
                        // under shop_ keys for other screens.
                        SessionSave.saveSession("shop_image", f_Picture, Shopowner_ProfileFrag.this);
                        SessionSave.saveSession("shop_owner_name", f_Firstname, Shopowner_ProfileFrag.this);
                        SessionSave.saveSession("shop_countrycode", f_countrycode, Shopowner_ProfileFrag.this);
                        SessionSave.saveSession("shop_phone", f_Mobile, Shopowner_ProfileFrag.this);

                        try {
                            // Compares ignoring case, so "+44" matches "+44" only when the spinner
                            // entry is the same text.
                            for (int j1 = 0; j1 < code.size(); j1++) {
                                if (f_countrycode.equalsIgnoreCase(code.get(j1))) {
                                    positionFirst = j1;
                                    // When the position changes, the spinner listener then sets
                                    // countrycode and Spinnertext.
                                    mobilecodespn.setSelection(positionFirst);
                                    System.out.println("positionFirst " + positionFirst);
                                    break;
                                } else {
                                    // Set on each non-matching entry before a match; without a
                                    // match the spinner keeps its current selection.
                                    positionFirst = 93;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The form is filled on the handler's thread, not in this callback.
                        mHandler.sendEmptyMessage(0);
                    } else if (object.getInt("status") == -10) {

                        try {
                            JSONObject object1 = new JSONObject();
                            object1.put("id", SessionSave.getSession("Id", Shopowner_ProfileFrag.this));
                            // Status -10: the session's "Logout" value decides between starting a
                            // logout and showing the booked-taxi alert. The server message is
                            // shown as a centred toast in either case.
                            if (SessionSave.getSession("Logout", Shopowner_ProfileFrag.this).equals(""))
                                new TaxiUtil.Logout("type=passenger_logout", Shopowner_ProfileFrag.this, object1);
                            else
                                alert_view(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.bookedtaxi), NC.getResources().getString(R.string.ok), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ShowToast.center(Shopowner_ProfileFrag.this, object.getString("message"));

                    } else {

                        // Any other status shows the whole raw response as a toast.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(Shopowner_ProfileFrag.this, result, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // mobile update

    private class Mobileupdate implements APIResult {

        /**
         * Sends a mobile-update request as soon as it is constructed. Status 1 opens the OTP
         * dialog; any other status shows the raw response as a toast.
         */
        public Mobileupdate(String urlTypeParam, final JSONObject postObject) {
            new APIService_Retrofit_JSON(Shopowner_ProfileFrag.this, this,
                    postObject, false).execute(urlTypeParam);

        }

        @Override
        public void getResult(boolean isSuccess, final String result) {

            if (isSuccess) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);

                    if (object.getInt("status") == 1) {
                        alert_view_mobileupdate(Shopowner_ProfileFrag.this);

                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(Shopowner_ProfileFrag.this, result,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //ImageDownloader

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Downloads an image URL in the background, caches it under f_Picture in AppCacheImage and
         * shows it in ProfileImg.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // Any failure leaves bitmap null, and that null is still passed to the cache step.
                bitmap = BitmapFactory.decodeStream(new URL(urldisplay).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            System.out.println("Image... stroing to cache" + f_Picture);
            // The cache key is the current f_Picture, not the URL passed to execute, so the two
            // must match for later lookups.
            AppCacheImage.addBitmapToMemoryCache(f_Picture,
                    result);

            AppCacheImage.loadBitmap(f_Picture,
                    Shopowner_ProfileFrag.this.ProfileImg);
            // downImage keeps the last downloaded bitmap.
            downImage = result;
        }
    }

    /**
     * Turns the cropped image into the upload string. It shows a progress dialog, decodes and
     * sub-samples the file, rotates it by EXIF orientation, compresses it to PNG and
     * Base64-encodes it into encodedImage, then shows the bitmap.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private int orientation;
        private Dialog mDialog;
        private String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View alertView = View.inflate(Shopowner_ProfileFrag.this, R.layout.progress_bar, null);

            // Non-cancelable, so the user cannot leave the dialog while encoding runs;
            // onPostExecute dismisses it.
            mDialog = new Dialog(Shopowner_ProfileFrag.this, R.style.NewDialog);
            mDialog.setContentView(alertView);
            mDialog.setCancelable(false);
            mDialog.show();

            ImageView card_giff = (ImageView) mDialog.findViewById(R.id.giff);
            Glide.with(Shopowner_ProfileFrag.this).load(R.raw.loading_anim2).into(card_giff);


        }

        @Override
        protected Bitmap doInBackground(String... uri) {


            try {


                // Turns the crop output URI back into a file path for decoding and EXIF reading.
                result = getRealPathFromURI(uri[0]);
                File file = new File(result);
                System.out.println("Imageee....." + file.getTotalSpace() + uri[0]);
                // mBitmap is a field, so a failed run leaves whatever an earlier run stored unless
                // decoding returns null.
                mBitmap = decodeImageFile(file);
                System.out.println("Imageee.....b" + mBitmap.getByteCount());
                if (mBitmap != null) {
                    Matrix matrix = new Matrix();
                    ExifInterface exif;
                    try {
                        exif = new ExifInterface(file.getAbsolutePath());
                        // EXIF orientation 3, 6 and 8 mean the image must be turned 180, 90 and
                        // 270 degrees. Any other value, including the default 1, leaves the bitmap
                        // as decoded.
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                        if (orientation == 3) {
                            matrix.postRotate(180);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                    matrix, true);
                        } else if (orientation == 6) {
                            matrix.postRotate(90);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                    matrix, true);
                        } else if (orientation == 8) {
                            matrix.postRotate(270);
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                                    matrix, true);
                        }
                    } catch (IOException e1) {
                    }
                }

                // The quality is chosen by the bitmap's byte count: above 100000 and below 200000
                // gives 80, above 200000 gives 60, and anything else, including exactly 100000 or
                // 200000, gives 100.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                // Example: a 100 by 100 ARGB_8888 bitmap takes 100*100*4 = 40000 bytes, so it
                // falls to the last branch with quality 100.
                if (mBitmap.getByteCount() > 100000 && mBitmap.getByteCount() < 200000) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream); // compress to which format you want.
                } else if (mBitmap.getByteCount() > 200000) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 60, stream); // compress to which format you want.
                } else {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); // compress to which format you want.
                }
                byte[] byte_arr = stream.toByteArray();
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
                encodedImage = Base64.encodeToString(byte_arr, 0);
                System.out.println("Imageee" + encodedImage
                        .getBytes().length);
                System.out.println("Imageeen" + encodedImage.length());
            } catch (Exception e) {
                // Any failure, including a path the resolver cannot map, shows the invalid-path
                // toast on the UI thread; encodedImage keeps its earlier value unless it was
                // already reassigned.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Shopowner_ProfileFrag.this,
                                NC.getResources().getString(R.string.please_select_image_from_valid_path), Toast.LENGTH_SHORT).show();

                    }
                });
            }


            // Returns the field, so after a failure it may hold an earlier bitmap or null.
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The progress dialog closes before the bitmap is shown.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // Clears the background resource; the image is replaced only when a bitmap came back.
            ProfileImg.setBackgroundResource(0);
            if (result != null)
                ProfileImg.setImageBitmap(result);

        }
    }

    /**
     * mshowDialog holds the loading dialog from showLoading, and closeLoading and onDestroy
     * dismiss it.
     */
    private Dialog mshowDialog;
    ImageView linechange;
    private Dialog dialog;

    /**
     * One-button message dialog: negativebuttontxt is not used, and the failure button is hidden.
     * It is cancelable by back press.
     */
    @Override
    public void alert_view(Context context, String title, String message,
                           String positivebuttontxt, String negativebuttontxt) {
        try {

            View text_entry = View.inflate(context,
                    R.layout.alert_view, null);
            // Overwrites the shared alertmDialog, so an OTP dialog stored there earlier is no
            // longer reachable through the field.
            alertmDialog = new Dialog(context, R.style.dialogwinddow);
            alertmDialog.setContentView(text_entry);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(context, alertmDialog.findViewById(R.id.alert_id));
            alertmDialog.show();

            TextView title_text = (TextView) alertmDialog
                    .findViewById(R.id.title_text);
            TextView message_text = (TextView) alertmDialog
                    .findViewById(R.id.message_text);
            Button button_success = (Button) alertmDialog
                    .findViewById(R.id.button_success);
            Button button_failure = (Button) alertmDialog
                    .findViewById(R.id.button_failure);
            // Hidden, though its listener below still dismisses the dialog if the button is shown
            // elsewhere.
            button_failure.setVisibility(View.GONE);
            title_text.setText(title);
            message_text.setText(message);
            button_success.setText(positivebuttontxt);
            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
    }

    /**
     * Removes the activity from the shared list and dismisses the loading dialog so it is not left
     * attached to a finished window.
     */
    @Override
    public void onDestroy() {

        TaxiUtil.mActivitylist.remove(this);
        if (mshowDialog != null && mshowDialog.isShowing()) {
            mshowDialog.dismiss();
            mshowDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Confirmation dialog for logout. It cannot be cancelled by back press or outside taps, so
     * only its two buttons close it.
     */
    public void logout() {


        try {
            View alertActionView = View.inflate(this, R.layout.netcon_lay, null);

            final Dialog mDialog = new Dialog(this, R.style.dialogwinddow);
            mDialog.setContentView(alertActionView);
            mDialog.setCancelable(false);
            mDialog.show();
            FontHelper.applyFont(this, mDialog.findViewById(R.id.alert_id));

            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
            Button button_success = (Button) mDialog.findViewById(R.id.button_success);

            Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);

            title_text.setText(NC.getResources().getString(R.string.message));
            message_text.setText(NC.getResources().getString(R.string.confirmlogout));
            button_success.setText(NC.getResources().getString(R.string.menu_logout));
            button_failure.setText(NC.getResources().getString(R.string.cancel));


            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mDialog.dismiss();
                        JSONObject object = new JSONObject();
                        object.put("id", SessionSave.getSession("Id", Shopowner_ProfileFrag.this));
                        // An empty "Logout" session value lets the logout request go out; any
                        // other value shows the booked-taxi toast instead.
                        if (SessionSave.getSession("Logout", Shopowner_ProfileFrag.this).equals(""))
                            new TaxiUtil.Logout("type=passenger_logout", Shopowner_ProfileFrag.this, object);
                        else
                            Toast.makeText(Shopowner_ProfileFrag.this, NC.getResources().getString(R.string.bookedtaxi), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing to the parent's onResume; the profile loads once, in Initialize.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


}
