package com.Obmerio;

import android.os.Looper;

import com.Obmerio.util.SessionSave;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in backend in this process, and waiting for its answers. */
public class Backends {

    /** Starts the stand-in (once), resets its state and points the app's session at it, as the launcher does. */
    public static Backend start() throws Exception {
        Backend backend = Backend.shared();
        backend.reset();
        // Each test is a fresh app process: no strings downloaded yet.
        com.Obmerio.util.NC.nfields_byID.clear();
        com.Obmerio.util.NC.nfields_byName.clear();
        // The platform grants normal permissions at install and creates the manifest's content
        // providers when the app starts; Robolectric does neither.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        SessionSave.saveSession("base_url", RuntimeEnvironment.getApplication().getString(R.string.base_url),
                RuntimeEnvironment.getApplication());
        return backend;
    }

    /** Runs the main looper until the condition holds, for at most twelve seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            try {
                if (condition.getAsBoolean())
                    return;
            } catch (NullPointerException notBoundYet) {
                // A list or row the condition reads is not there yet.
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
