package com.syrano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.syrano.kiduthapp.R;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in (stubs/) once, where the app's api_base_url setting points. */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
            try {
                server = BackendServer.start(base.getPort(), "stubs/users.json");
            } catch (BindException alreadyRunning) {
                throw new IllegalStateException("port " + base.getPort() + " is taken", alreadyRunning);
            }
        }
        return server;
    }

    /** Runs the main looper (where Retrofit and the auth stand-in call back) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
