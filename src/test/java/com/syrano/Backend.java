/*
 * Shared test helpers. They provide one BackendServer per test process on the port of
 * api_base_url, and a loop that runs the main looper until a condition holds. They also provide
 * shortcuts that drive the sign-in screen through its views and its transition listener.
 */
package com.syrano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.transition.Transition;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.hbb20.CountryCodePicker;
import com.syrano.kiduthapp.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in (stubs/) once, where the app's api_base_url setting points. */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        // A process has one Application; Robolectric makes one a test, so the cached view model factory goes.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        if (server == null) {
            Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
            // Only the port is taken from the setting. AppRepository's interceptor sends every
            // call to the setting's host and port, where this server listens.
            server = BackendServer.start(base.getPort(), "stubs/users.json");
        }
        return server;
    }

    /** Runs the main looper (where Retrofit and the auth stand-in call back) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second deadline. Each pass checks the condition first, then runs due main-looper
        // tasks and sleeps 10 ms so network threads can post their callbacks.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Plays the end of the screen's shared-element enter transition through the listener that the screen added. */
    public static void runEnterTransition(Activity screen) {
        Transition transition = screen.getWindow().getSharedElementEnterTransition();
        List<Transition.TransitionListener> listeners = ReflectionHelpers.getField(transition, "mListeners");
        // The last listener in the private mListeners list is used, so the screen's listener must
        // be the latest one added.
        Transition.TransitionListener listener = listeners.get(listeners.size() - 1);
        listener.onTransitionStart(transition);
        listener.onTransitionEnd(transition);
    }

    /** On the sign-in layout: picks the country, types the number and asks for the code, as a person would. */
    public static void sendCode(Activity screen, String country, String number) {
        ((CountryCodePicker) screen.findViewById(R.id.countryCodeSelector)).setCountryForNameCode(country);
        ((EditText) screen.findViewById(R.id.edtPhone)).setText(number);
        // On the number step, this button requests the code.
        screen.findViewById(R.id.btnSignIn).performClick();
    }

    /** sendCode, then Verify with the code that arrived by itself. */
    public static void signIn(Activity screen, String country, String number) {
        sendCode(screen, country, number);
        // Idling lets the code arrive and fill the code field before Verify is clicked. The second
        // idle runs the verification's callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
