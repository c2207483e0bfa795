package com.Obmerio;

import android.content.Intent;

import com.Obmerio.util.SessionSave;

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

    private Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startOpensLanguageScreenAndEnglishGoesToSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = next(splash);
        assertEquals(LanguageAct.class.getName(), intent.getComponent().getClassName());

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
        LanguageAct lang = Robolectric.buildActivity(LanguageAct.class).setup().get();
        lang.findViewById(R.id.arabic_lay).performClick();
        assertEquals("ar_IQ", SessionSave.getSession("Lang_Country", lang));
        assertEquals(VerificationAct.class.getName(), next(lang).getComponent().getClassName());
    }

    @Test
    public void signedInUserWithLocationGoesToHub() {
        SessionSave.saveSession("Id", "7", RuntimeEnvironment.getApplication());
        SessionSave.saveSession("PLAT", "33.3", RuntimeEnvironment.getApplication());
        LanguageAct lang = Robolectric.buildActivity(LanguageAct.class).setup().get();
        lang.findViewById(R.id.english_lay).performClick();
        assertEquals(MainHomeFragmentActivity.class.getName(), next(lang).getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainHomeFragmentActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
