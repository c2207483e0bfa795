/*
 * Drives the app's start-up path under Robolectric: the splash screen runs until it finishes, the
 * intent it started is read from its shadow, and that intent builds the next screen, so each test
 * follows the real chain of screens. Session values written with SessionSave before a screen is
 * built pick the branch. A pending IsOTPSend leads to verification, and a saved Id with PLAT leads
 * to the hub. A language tap writes Lang and Lang_Country. Backends.start runs before each test so
 * the screens' requests have a server to answer them.
 */
package com.Obmerio;

import android.app.Activity;
import android.content.Intent;

import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() throws Exception {
        Backends.start();
    }

    /**
     * Reads the intent this activity most recently asked to start from Robolectric's shadow; the
     * read consumes it, so a second call on the same activity gives the next one or null.
     */
    private Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The started intent is read only once the splash screen is finishing, the point at which
        // it has handed over to its successor.
        Backends.waitFor(splash::isFinishing);
        return next(splash);
    }

    @Test
    public void startFetchesCoreSettingsThenLanguageScreenAndEnglishGoesToSignIn() throws Exception {
        Intent intent = launch();
        assertEquals(LanguageAct.class.getName(), intent.getComponent().getClassName());
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The currency is stored with a trailing space, so amounts built from it read as the code,
        // a space, then the number.
        assertEquals("IQD ", SessionSave.getSession("Currency", app));
        assertTrue(SessionSave.getSession("shop_categories", app).contains("Groceries"));
        assertEquals("RTL", SessionSave.getSession("LANGTemp1", app));
        // LANG1 holds the name of another session key, and that key holds the address of the
        // Arabic strings file, hence the nested lookup.
        assertTrue(SessionSave.getSession(SessionSave.getSession("LANG1", app), app).endsWith("/strings/ar.xml"));
        // TaxiUtil.API_BASE_URL must equal the configured base_url string with "app" appended.
        assertEquals(app.getString(R.string.base_url) + "app", TaxiUtil.API_BASE_URL);

        // The language screen is built from the splash screen's own intent so it receives whatever
        // extras the splash passed on.
        LanguageAct lang = Robolectric.buildActivity(LanguageAct.class, intent).setup().get();
        lang.findViewById(R.id.english_lay).performClick();
        assertEquals("en", SessionSave.getSession("Lang", lang));
        assertEquals("en_US", SessionSave.getSession("Lang_Country", lang));
        assertEquals(UserHomeAct.class.getName(), next(lang).getComponent().getClassName());
        assertTrue(lang.isFinishing());
    }

    @Test
    public void arabicWithPendingOtpGoesToVerification() {
        SessionSave.saveSession("IsOTPSend", "1", RuntimeEnvironment.getApplication());
        // No splash launch here: the language screen is built directly, so only the saved
        // IsOTPSend flag decides where Arabic leads.
        LanguageAct lang = Robolectric.buildActivity(LanguageAct.class).setup().get();
        lang.findViewById(R.id.arabic_lay).performClick();
        assertEquals("ar_IQ", SessionSave.getSession("Lang_Country", lang));
        assertEquals(VerificationAct.class.getName(), next(lang).getComponent().getClassName());
    }

    @Test
    public void aSignUpWaitingForItsCodeStartsAtTheCodeScreen() throws Exception {
        SessionSave.saveSession("Lang", "en", RuntimeEnvironment.getApplication());
        SessionSave.saveSession("IsOTPSend", "1", RuntimeEnvironment.getApplication());
        // With a language already saved and an OTP pending, a fresh launch must land on
        // verification.
        assertEquals(VerificationAct.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void arabicShowsTheNextScreenAndItsDialogsInArabicRightToLeft() throws Exception {
        LanguageAct lang = Robolectric.buildActivity(LanguageAct.class, launch()).setup().get();
        lang.findViewById(R.id.arabic_lay).performClick();
        // Each screen is built from the intent the previous one started, so the Arabic choice
        // travels through session state, not a new launch.
        UserHomeAct home = Robolectric.buildActivity(UserHomeAct.class, next(lang)).setup().get();
        assertEquals("تسجيل الدخول", ((android.widget.TextView) home.findViewById(R.id.signin_btn)).getText().toString());
        assertEquals(android.view.View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
        // A guest's order list asks to sign up in a dialog whose texts come through NC.getResources().
        home.findViewById(R.id.guest_btn).performClick();
        MainHomeFragmentActivity hub = Robolectric.buildActivity(MainHomeFragmentActivity.class, next(home)).setup().get();
        assertEquals("خدمات التوصيل", ((android.widget.TextView) hub.findViewById(R.id.hub_delivery)).getText().toString());
        hub.findViewById(R.id.hub_delivery).performClick();
        DeliveryServicesAct delivery = Robolectric.buildActivity(DeliveryServicesAct.class, next(hub)).setup().get();
        assertEquals("المتاجر المفتوحة فقط", ((android.widget.TextView) delivery.findViewById(R.id.openshop_box)).getText().toString());
        delivery.findViewById(R.id.change_addrTxt).performClick();
        assertEquals("أنشئ حسابًا أو سجّل الدخول لاستخدام هذا.", DeliveryHomeTest.dialogMessage());
    }

    @Test
    public void signedInUserWithLocationGoesToHub() throws Exception {
        SessionSave.saveSession("Id", "7", RuntimeEnvironment.getApplication());
        SessionSave.saveSession("PLAT", "33.3", RuntimeEnvironment.getApplication());
        LanguageAct lang = Robolectric.buildActivity(LanguageAct.class).setup().get();
        lang.findViewById(R.id.english_lay).performClick();
        assertEquals(MainHomeFragmentActivity.class.getName(), next(lang).getComponent().getClassName());

        // With the Lang written by the English tap plus the saved Id and PLAT, a fresh launch goes
        // straight to the hub.
        assertEquals(MainHomeFragmentActivity.class.getName(), launch().getComponent().getClassName());
    }
}
