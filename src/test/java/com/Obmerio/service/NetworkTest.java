/*
 * Exercises the app's network layer directly, without screens: the JSON request classes, a
 * Retrofit CoreClient built by ServiceGenerator, the route JSONParser and TaxiUtil.Logout.
 * Callbacks go through record, which stores each outcome as "ok:body" text along with whether it
 * ran on the main looper, so tests wait for results to fill and then check the text and the
 * thread. Failure cases come from a missing network, a local server that always answers 500, a
 * body that is not JSON and an unreachable port.
 */
package com.Obmerio.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.Obmerio.Backends;
import com.Obmerio.R;
import com.Obmerio.SplashActivity;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is the success flag and the body joined by a colon, such as "true:{...}"; onMain
     * holds the matching thread check at the same index.
     */
    private final List<String> results = new ArrayList<>();
    private final List<Boolean> onMain = new ArrayList<>();

    @Before
    public void backend() throws Exception {
        Backends.start();
    }

    private void record(boolean ok, String result) {
        results.add(ok + ":" + result);
        onMain.add(Looper.myLooper() == Looper.getMainLooper());
    }

    @Test
    public void typeCallReachesTheStandInAndAnswersOnTheMainThread() throws Exception {
        JSONObject body = new JSONObject().put("id", "1");
        // Sent from a background thread, as the screens' timers do.
        Thread sender = new Thread(() -> new APIService_Retrofit_JSON(app, this::record, body, false).execute("type=passenger_logout"));
        sender.start();
        sender.join();
        Backends.waitFor(() -> !results.isEmpty());
        // substring(5) drops the five characters of "true:", so a failed result, starting with
        // "false:", would not parse as JSON here.
        assertEquals(1, new JSONObject(results.get(0).substring(5)).getInt("status"));
        assertTrue(onMain.get(0));
    }

    @Test
    public void coreClientCallReachesTheStandInAndAnswersOnTheMainThread() throws Exception {
        CoreClient client = new ServiceGenerator(app).createService(CoreClient.class);
        // On Android Retrofit's default callback executor posts to the main thread, which onMain
        // checks; both outcomes go through record so the wait ends either way.
        client.coreDetailsg("no-cache", "", "getcoreconfig", "en").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    record(true, response.body().string());
                } catch (Exception e) {
                    record(false, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                record(false, t.toString());
            }
        });
        Backends.waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).contains("shop_categories"));
        assertTrue(onMain.get(0));
    }

    @Test
    public void offlineGivesTheConnectionMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the request reports the connection message as its failed
        // result.
        shadowOf(cm).setActiveNetworkInfo(null);
        new APIService_Retrofit_JSON(app, this::record, new JSONObject(), false).execute("type=passenger_logout");
        Backends.waitFor(() -> !results.isEmpty());
        assertEquals("false:" + app.getString(R.string.check_internet_connection), results.get(0));
    }

    @Test
    public void nonSuccessAnswerGivesToastAndAFailedResult() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build base_url.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Status 500 with a length of -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // Saving base_url in the session points this request at the failing server.
            SessionSave.saveSession("base_url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/", app);
            new APIService_Retrofit_JSON(app, this::record, new JSONObject(), false).execute("type=passenger_logout");
            Backends.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.server_con_error), ShadowToast.getTextOfLatestToast());
            Backends.waitFor(() -> !results.isEmpty());
            assertEquals("false:null", results.get(0));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void aBodyThatIsNotJsonIsNotSentAndFails() throws Exception {
        // A String body that cannot be parsed as JSON ends in a failed result with a null body.
        new APIService_Retrofit_JSON_NoProgress(app, this::record, "not json", false).execute("type=passenger_logout");
        Backends.waitFor(() -> !results.isEmpty());
        assertEquals("false:null", results.get(0));
    }

    @Test
    public void routeRequestsReadUtf8AndAFailedOneReturnsNothingOld() throws Exception {
        com.Obmerio.route.JSONParser parser = new com.Obmerio.route.JSONParser();
        assertTrue(parser.getJSONFromUrl("http://127.0.0.1:" + backend.Backend.DEFAULT_PORT + "/strings/ar.xml").contains("متجري"));
        // An unreachable port gives an empty string, not the text fetched by the earlier call.
        assertEquals("", parser.getJSONFromUrl("http://127.0.0.1:1/"));
    }

    @Test
    public void logoutClearsTheSessionAndStartsAgain() throws Exception {
        SessionSave.saveSession("Id", "1", app);
        SessionSave.saveSession("Lang", "en", app);
        // Logout does its work from its constructor, so the test waits for Id to be cleared.
        new TaxiUtil.Logout("type=passenger_logout", app, new JSONObject().put("id", "1"));
        Backends.waitFor(() -> SessionSave.getSession("Id", app).isEmpty());
        // Lang survives the logout while Id is cleared, and the splash screen is started again.
        assertEquals("en", SessionSave.getSession("Lang", app));
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleUrlsGoToTheStandIn() throws Exception {
        // A maps.googleapis.com geocode address is answered by the local backend, whose first
        // result carries the test address.
        new APIService_Retrofit_JSON_NoProgress(app, this::record, null, true,
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=33.3031,44.4209&sensor=false", true).execute();
        Backends.waitFor(() -> !results.isEmpty());
        JSONObject first = new JSONObject(results.get(0).substring(5)).getJSONArray("results").getJSONObject(0);
        assertEquals("52 Karrada Dakhil St, Baghdad", first.getString("formatted_address"));
    }
}
