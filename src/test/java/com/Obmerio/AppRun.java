package com.Obmerio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and the app from its launcher under Robolectric and prints what each screen reached shows.
 * -Dclicks=id1,id2 taps those views, by resource name, one after another.
 * Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        backend.Backend.shared();
        // The platform creates the manifest's content providers when the app starts; Robolectric does not.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        Activity screen = open(new Intent(Intent.ACTION_MAIN).setClassName("com.Obmerio", SplashActivity.class.getName()));
        String clicks = System.getProperty("clicks", "");
        for (String click : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            int id = screen.getResources().getIdentifier(click.trim(), "id", "com.Obmerio");
            System.out.println("> tap " + click);
            screen.findViewById(id).performClick();
            settle();
            screen = follow(screen);
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        System.out.println("== " + type.getSimpleName());
        print(screen.getWindow().getDecorView());
        return follow(screen);
    }

    /** Lets the backend's answers arrive, as a person would wait for the screen. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private Activity follow(Activity screen) throws Exception {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null || next.getComponent() == null ? screen : open(next);
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
