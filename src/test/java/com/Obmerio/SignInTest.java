/*
 * Runs the sign-in and hub flows under Robolectric against a backend started before each test:
 * sign-up with OTP verification, password sign-in, Account Kit sign-in by phone and by email, a
 * push message, and every hub entry. The package-visible helpers do the routine steps. open builds
 * whichever activity an intent names, waitForNext waits through Backends.waitFor until a screen
 * has started another, type fills a field, and dialogText reads the latest dialog. Tests chain
 * these helpers to follow the app from one screen to the next.
 */
package com.Obmerio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obmerio.service.PushMessageReceiver;
import com.Obmerio.util.SessionSave;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backends.start();
    }

    /**
     * Builds the activity class named by the intent's component, runs it through setup with that
     * intent and returns it. The unchecked cast lets callers assign the result to any activity
     * type; a wrong type fails with ClassCastException where it is assigned.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Returns the next activity the given one started, kept through a one-element array because
     * lambda captures must be effectively final.
     */
    static Intent waitForNext(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        Backends.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Text of the view with that id in the most recently shown dialog.
     */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserSignsUpVerifiesAndLandsInTheHub() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen leads to the language screen, and choosing English opens the home
        // screen with its sign-up button.
        LanguageAct lang = open(waitForNext(splash));
        lang.findViewById(R.id.english_lay).performClick();
        UserHomeAct home = open(shadowOf(lang).getNextStartedActivity());
        home.findViewById(R.id.signup_btn).performClick();
        RegisterNewAct register = open(shadowOf(home).getNextStartedActivity());

        type(register, R.id.name_edt, "Lina");
        register.findViewById(R.id.signup_btn).performClick();
        // With only a name filled in, the email check is the first to fail.
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        type(register, R.id.email_edt, "lina@example.com");
        type(register, R.id.phone_edt, "7709998887");
        type(register, R.id.password_edt, "lina123");
        register.findViewById(R.id.signup_btn).performClick();
        // The verification screen shows the number after the +964 prefix.
        VerificationAct verify = open(waitForNext(register));
        assertEquals("+964 7709998887", ((TextView) verify.findViewById(R.id.mobile_text)).getText().toString());

        // The OTP is read from the backend's record for this number, and its first four characters
        // go one per box.
        String otp = backend.userByPhone("+964", "7709998887").get("otp").getAsString();
        int[] ids = {R.id.verifyno1Txt, R.id.verifyno2Txt, R.id.verifyno3Txt, R.id.verifyno4Txt};
        for (int i = 0; i < 4; i++)
            type(verify, ids[i], otp.substring(i, i + 1));
        verify.findViewById(R.id.btn_continue).performClick();
        Intent hub = waitForNext(verify);
        assertEquals(MainHomeFragmentActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(SessionSave.getSession("Id", app).length() > 0);
        assertEquals("Lina", SessionSave.getSession("ProfileName", app));
        // IsOTPSend reads empty after verification.
        assertEquals("", SessionSave.getSession("IsOTPSend", app));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        type(login, R.id.phone_edt, "7701000001");
        type(login, R.id.password_edt, "wrong");
        login.findViewById(R.id.signin_btn).performClick();
        // Waits for a dialog that has a message_text view, the view dialogText reads.
        Backends.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null);
        assertEquals("Invalid phone number or password", dialogText(R.id.message_text));
        // No Id is saved after the failed attempt.
        assertEquals("", SessionSave.getSession("Id", app));

        type(login, R.id.password_edt, "secret1");
        login.findViewById(R.id.signin_btn).performClick();
        assertEquals(MainHomeFragmentActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        // The right password for this phone saves user Id 1.
        assertEquals("1", SessionSave.getSession("Id", app));
    }

    @Test
    public void accountKitPhoneSignInShowsThePhoneAndLogOutClearsIt() throws Exception {
        Accountkit_HomeActivity home = Robolectric.buildActivity(Accountkit_HomeActivity.class).setup().get();
        home.findViewById(R.id.login_phone).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        AccountKitActivity kit = open(request);
        // The first child of the Account Kit screen's content is a form; child 0 is the phone
        // field and child 1 the submit control.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("+9647701234567");
        form.getChildAt(1).performClick();
        // The kit screen's result code and intent are passed back to the home screen by hand,
        // because Robolectric does not deliver activity results on its own.
        shadowOf(home).receiveResult(request, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Success:"));

        TokenActivity token = open(shadowOf(home).getNextStartedActivity());
        assertEquals("+9647701234567", ((TextView) token.findViewById(R.id.user_phone)).getText().toString());
        token.findViewById(R.id.log_out_button).performClick();
        // Logging out clears the Account Kit token and finishes TokenActivity.
        assertNull(AccountKit.getCurrentAccessToken());
        assertTrue(token.isFinishing());
    }

    @Test
    public void accountKitEmailAsksForAccountsThenAnInvalidAddressShowsTheError() throws Exception {
        Accountkit_HomeActivity home = Robolectric.buildActivity(Accountkit_HomeActivity.class).setup().get();
        home.findViewById(R.id.login_email).performClick();
        // Email sign-in first asks for GET_ACCOUNTS; the test grants it and calls
        // onRequestPermissionsResult itself with 0, which is PackageManager.PERMISSION_GRANTED.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{0});
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        AccountKitActivity kit = open(request);
        // Input that is neither a phone nor an email returns an error result, which the home
        // screen turns into ErrorActivity.
        kit.logIn("not an address");
        shadowOf(home).receiveResult(request, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        Intent error = shadowOf(home).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        ErrorActivity shown = open(error);
        assertEquals("Enter a valid phone number or e-mail address", ((TextView) shown.findViewById(R.id.error_message)).getText().toString());
    }

    @Test
    public void pushOfType63PostsANotificationAndOpensTheHubWithItsTitle() throws Exception {
        // A push intent with type 63, a title and a message, handed straight to the receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "63").putExtra("title", "Order ready").putExtra("message", "Your order left the shop");
        new PushMessageReceiver().onReceive(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts the notification under id 123.
        Notification posted = shadowOf(nm).getNotification(123);
        assertEquals("Order ready", posted.extras.getString(Notification.EXTRA_TITLE));
        // The sound it plays: the resource the manager names by number.
        assertEquals("notification", app.getResources().getResourceEntryName(2131558413));

        // The receiver also starts the hub from the application context and passes the title as
        // alert_title.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Order ready", opened.getStringExtra("alert_title"));
        MainHomeFragmentActivity hub = open(opened);
        // The hub shows the push's message and title in a dialog.
        assertEquals("Your order left the shop", dialogText(R.id.message_text));
        assertEquals("Order ready", dialogText(R.id.title_text));
        assertTrue(hub.findViewById(R.id.mainFrag) != null);
    }

    @Test
    public void everyHubEntryOpensItsScreen() throws Exception {
        // Session for user 2 of shop 11, as in ShopOwnerTest.
        SessionSave.saveSession("Id", "2", app);
        SessionSave.saveSession("shop_id", "11", app);
        MainHomeFragmentActivity hub = Robolectric.buildActivity(MainHomeFragmentActivity.class).setup().get();
        int[] entries = {R.id.hub_delivery, R.id.hub_addresses, R.id.hub_my_shop, R.id.hub_become_shop, R.id.hub_wallet,
                R.id.hub_notifications, R.id.hub_language, R.id.hub_accountkit};
        Class<?>[] screens = {DeliveryServicesAct.class, MyDeliveryAddress.class, ShopOwenMain.class, BecomeAShopAct.class,
                WalletDetectAct.class, com.Obmerio.notifications.NotificationAct.class, LanguageAct.class, Accountkit_HomeActivity.class};
        // entries and screens pair up by index, so each click must start the screen at the same
        // position.
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // The popular entry swaps a fragment in place of starting a screen; idling the looper lets
        // the transaction commit.
        hub.findViewById(R.id.hub_popular).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.mainFrag) instanceof com.Obmerio.fragments.FavouriteFrag);
        hub.findViewById(R.id.hub_signout).performClick();
        // Signing out clears the saved Id.
        Backends.waitFor(() -> SessionSave.getSession("Id", app).isEmpty());
    }
}
