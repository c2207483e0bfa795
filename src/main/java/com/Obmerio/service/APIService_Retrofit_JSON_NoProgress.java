/*
 * Sends one HTTP request through a Retrofit CoreClient built by ServiceGenerator and hands the
 * outcome to an APIResult callback. A constructor stores the context, the callback, the JSON body,
 * the GET/POST choice and optional URL, timeout and encoding settings. execute() then runs
 * onPreExecute and doInBackground on the caller's thread; these only check connectivity, build the
 * call and enqueue it. The reply arrives later in a Retrofit callback that closes any progress
 * dialog, then calls getResult(true, body) on success or getResult(false, null) on a null body, a
 * read error or a network failure.
 */
package com.Obmerio.service;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.Obmerio.R;
import com.Obmerio.interfaces.APIResult;
import com.Obmerio.util.NetworkStatus;
import com.Obmerio.util.SessionSave;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIService_Retrofit_JSON_NoProgress {
    /**
     * Receives the outcome; the Retrofit callbacks skip it when it is null.
     */
    public APIResult response;
    public Context mContext;
    private JSONObject data;
    /**
     * GetMethod picks the coreDetailsg/getWhole GET over the JSON POST; dont_encode is passed to
     * ServiceGenerator on both paths.
     */
    private boolean GetMethod, dont_encode;
    /**
     * Endpoint name, or the whole path when wholeURL is true; wholeURL only changes the GET, while
     * the POST always passes url_type.
     */
    private String url_type;
    private boolean wholeURL;
    /**
     * Zero makes the POST use ServiceGenerator's default constructor; any other value is handed to
     * it as a timeout. The GET ignores it.
     */
    private int timeOut = 0;
    public Dialog mProgressdialog;
    HashMap<String, String> map;
    private Dialog mDialog;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    /**
     * isSuccess and result are written only on the offline path.
     */
    private boolean isSuccess = true;
    String result = "";


    /**
     * url_type stays unset here, so the endpoint is normally supplied through execute(String).
     */
    public APIService_Retrofit_JSON_NoProgress(Context mContext, APIResult response, JSONObject data,
                                               boolean GetMethod) {
        this.mContext = mContext;
        this.response = response;
        this.data = data;
        this.GetMethod = GetMethod;
    }

    /**
     * For a GET the string is ignored and data stays null. For a POST, text that is not valid JSON
     * is logged and leaves data null; such a POST is not sent and the callback gets false.
     */
    public APIService_Retrofit_JSON_NoProgress(Context mContext, APIResult response, String data,
                                               boolean GetMethod) {
        this.mContext = mContext;
        this.response = response;
        JSONObject jo = null;
        if (!GetMethod){
            try {
                jo = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.data = jo;
        this.GetMethod = GetMethod;
    }

    /**
     * Same as the first constructor, except that i becomes the POST timeout.
     */
    public APIService_Retrofit_JSON_NoProgress(Context mContext, APIResult response, JSONObject data,
                                               boolean GetMethod, int i) {
        this.mContext = mContext;
        this.response = response;
        this.data = data;
        this.GetMethod = GetMethod;
        timeOut = i;
    }

    public APIService_Retrofit_JSON_NoProgress(Context mContext, APIResult response, JSONObject data,
                                               boolean GetMethod, String string, boolean noencode) {
        this.mContext = mContext;
        this.response = response;
        this.data = data;
        this.GetMethod = GetMethod;
        // Example: "user?type=login" splits into ["user?", "login"], so url_type is "login" and a
        // GET uses coreDetailsg; a string without "type=" is kept whole and a GET uses getWhole.
        // If "type=" occurs twice, only the piece after the first one is kept.
        String str[] = string.split("type=");
        if (str.length > 1)
            url_type = str[1];
        else {
            wholeURL = true;
            url_type = string;
        }
        dont_encode = noencode;
    }

    /**
     * Holds the pending GET call; the POST branch uses a local variable of the same name instead.
     */
    private Call<ResponseBody> coreResponse;


    /**
     * data stays null, so only a GET can succeed; a POST made this way gets false at once.
     */
    public APIService_Retrofit_JSON_NoProgress(Context Activity, APIResult response, boolean GetMethod) {
        this.mContext = Activity;
        this.response = response;
        this.GetMethod = GetMethod;
    }

    /**
     * path is used whole, so a GET goes through getWhole; a POST gets false because data is null.
     */
    public APIService_Retrofit_JSON_NoProgress(Context Activity, APIResult response, boolean GetMethod, String path) {
        this.mContext = Activity;
        this.response = response;
        data = null;
        this.GetMethod = GetMethod;
        wholeURL = true;
        url_type = path;
    }

    /**
     * The names follow AsyncTask, but nothing here runs on another thread: execute() calls these
     * directly and only Retrofit's enqueue works in the background.
     */
    protected void onPreExecute() {
        doInBackground();
    }

    protected void doInBackground() {
        // Offline, no request is made and the callback gets false with the connection-error string
        // resource.
        if (!NetworkStatus.isOnline(mContext)) {
            isSuccess = false;
            response.getResult(false, mContext.getResources().getString(R.string.check_internet_connection));
            result = mContext.getResources().getString(R.string.check_internet_connection);
        } else {
            if (GetMethod) {
                // A new ServiceGenerator and client are built for every request.
                CoreClient service = new ServiceGenerator(mContext, dont_encode).createService(CoreClient.class);

                if (!wholeURL)
                    coreResponse = service.coreDetailsg("no-cache","", url_type, "");
                else
                    coreResponse = service.getWhole("no-cache",url_type);

                // Retrofit on Android delivers these callbacks on the main thread, which is why a
                // Toast can be shown from them directly.
                coreResponse.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        closeProgress();
                        String rrc = null;
                        try {
                            // Retrofit gives a null body for non-2xx responses, so those show the
                            // toast and give the callback false. string() consumes the body and
                            // can be read only once.
                            if (response.body() != null)
                                rrc = response.body().string();

                            if (rrc != null) {
                                if (APIService_Retrofit_JSON_NoProgress.this.response != null)
                                    APIService_Retrofit_JSON_NoProgress.this.response.getResult(true, rrc);
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();
                                if (APIService_Retrofit_JSON_NoProgress.this.response != null)
                                    APIService_Retrofit_JSON_NoProgress.this.response.getResult(false, null);
                            }
                        } catch (IOException e) {
                            // A failed body read gives the callback false like a null body, but
                            // shows no toast.
                            e.printStackTrace();
                            if (APIService_Retrofit_JSON_NoProgress.this.response != null)
                                APIService_Retrofit_JSON_NoProgress.this.response.getResult(false, null);
                        }
                        System.out.println("rrc_____" + rrc);
                        if (rrc != null) {
                            System.out.println("rrc_____" + rrc);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        closeProgress();
                        t.printStackTrace();
                        if (APIService_Retrofit_JSON_NoProgress.this.response != null)
                            APIService_Retrofit_JSON_NoProgress.this.response.getResult(false, null);
                    }
                });
            } else {
                // JSON POST METHOD
                CoreClient service;
                if (this.timeOut == 0) {
                    service = new ServiceGenerator(mContext, this.dont_encode).createService(CoreClient.class);
                } else {
                    service = new ServiceGenerator(mContext, this.dont_encode, this.timeOut).createService(CoreClient.class);
                }
                // POST requires data to be non-null; without it the callback gets false. Its JSON
                // text is sent as the body, with the session's "Lang" value passed alongside.
                if (this.data == null) {
                    response.getResult(false, null);
                    return;
                }
                Call<ResponseBody> coreResponse = service.updateUser("", "", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this.data.toString()), this.url_type, SessionSave.getSession("Lang", this.mContext));
                coreResponse.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        closeProgress();
                        String rrc = null;
                        try {
                            if (response.body() != null) {
                                rrc = response.body().string();
                                if (APIService_Retrofit_JSON_NoProgress.this.response != null) {
                                    APIService_Retrofit_JSON_NoProgress.this.response.getResult(true, rrc);
                                }
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.server_con_error), Toast.LENGTH_SHORT).show();
                                if (APIService_Retrofit_JSON_NoProgress.this.response != null)
                                    APIService_Retrofit_JSON_NoProgress.this.response.getResult(false, null);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (APIService_Retrofit_JSON_NoProgress.this.response != null)
                                APIService_Retrofit_JSON_NoProgress.this.response.getResult(false, null);
                        }
                        System.out.println("rrc_____" + rrc);
                        if (rrc != null) {
                            System.out.println("rrc_____" + rrc);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        closeProgress();
                        t.printStackTrace();
                        if (APIService_Retrofit_JSON_NoProgress.this.response != null) {
                            APIService_Retrofit_JSON_NoProgress.this.response.getResult(false, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps the text after the first "=": "api?type=login" gives "login". wholeURL is not changed,
     * so a GET goes through coreDetailsg. A q_url with no "=" makes the [1] index throw
     * ArrayIndexOutOfBoundsException before any request is made.
     */
    public void execute(String q_url) {
        url_type = q_url.split("=")[1];
        onPreExecute();
    }

    /**
     * Uses only the URL settings given to the constructor.
     */
    public void execute() {
        onPreExecute();
    }

    /** Closes the progress dialog that the subclass APIService_Retrofit_JSON shows. */
    void closeProgress() {
        if (mProgressdialog != null && mProgressdialog.isShowing())
            mProgressdialog.dismiss();
    }
}
