/*
 * Runs the sign-in flow in MainActivity against the local BackendServer. It covers the start
 * destination by stored login, the country-dependent number field, and code sending, countdown and
 * verification. It also covers sign-in of known, nameless and new users through the profile
 * screen, the skip menu, keyboard handling and the generated navigation argument classes. Each
 * test starts the server first, then builds a fresh MainActivity and reads the same AppPreference
 * file the app uses.
 */
package com.syrano.ui;

import static com.syrano.Backend.sendCode;
import static com.syrano.Backend.signIn;
import static com.syrano.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.auth.PhoneAuthProvider;
import com.syrano.Backend;
import com.syrano.kiduthapp.R;
import com.syrano.ui.channel.ChannelActivity;
import com.syrano.ui.signup.ProfileUpdateActivity;
import com.syrano.ui.signup.SignInFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.signin.nav.SignInFragmentArgs;
import app.signin.nav.SignInKeyboardVisibilityListener;
import app.signin.nav.SignInToProfileUpdateDirections;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {
    private BackendServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The server start also clears the cached view model factory, so it must come before the
        // activity is built.
        server = Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private NavController nav() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    private SignInFragment fragment() {
        // The primary navigation fragment of the host's child manager is the current destination,
        // here the sign-in fragment.
        return (SignInFragment) ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPreference", Context.MODE_PRIVATE);
    }

    @Test
    public void startsAtSignInWhenLoggedOutAndAtHomeWhenLoggedIn() {
        // With no stored login, the graph starts at sign-in in number entry. The button stays off
        // until a number is typed, and the toolbar and bottom navigation are hidden.
        assertEquals(R.id.navigation_signin, nav().getCurrentDestination().getId());
        assertEquals(View.VISIBLE, view(R.id.grpNumber).getVisibility());
        assertEquals(View.GONE, view(R.id.grpCode).getVisibility());
        Button button = view(R.id.btnSignIn);
        assertEquals("Get Verification Code", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.GONE, view(R.id.mainToolbar).getVisibility());
        assertEquals(View.GONE, activity.getNavigationView().getVisibility());

        // commit writes synchronously, so the next activity's onCreate already sees the login.
        prefs().edit().putBoolean("is_logged_in", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.id.navigation_home, nav().getCurrentDestination().getId());
    }

    @Test
    public void numberLengthFollowsTheCountry() {
        EditText phone = view(R.id.edtPhone);
        Button button = view(R.id.btnSignIn);
        ((com.hbb20.CountryCodePicker) view(R.id.countryCodeSelector)).setCountryForNameCode("IN");
        // Eleven digits typed for India keep only ten, so the length limit there is ten, and a
        // full ten digits enables the button.
        phone.setText("98765432109");
        assertEquals("9876543210", phone.getText().toString());
        assertTrue(button.isEnabled());
        // Ten characters with a space still leave the button off, so length alone does not enable
        // it.
        phone.setText("98765 4321");
        assertFalse(button.isEnabled());
        ((com.hbb20.CountryCodePicker) view(R.id.countryCodeSelector)).setCountryForNameCode("US");
        // Switching to the US leaves exactly one LengthFilter, now with a max of 11, so the
        // country change replaces the filter instead of adding one.
        List<InputFilter> filters = List.of(phone.getFilters());
        assertEquals(1, filters.stream().filter(f -> f instanceof InputFilter.LengthFilter).count());
        assertEquals(11, ((InputFilter.LengthFilter) filters.stream()
                .filter(f -> f instanceof InputFilter.LengthFilter).findFirst().get()).getMax());
    }

    @Test
    public void sendingTheCodeShowsCodeEntryFillsTheCodeAndCountsDown() {
        sendCode(activity, "IN", "9876543210");
        // Requesting the code swaps the number group for the code group and relabels the button.
        assertEquals("Verify", ((Button) view(R.id.btnSignIn)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.grpCode).getVisibility());
        assertEquals(View.GONE, view(R.id.grpNumber).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // One second after the code arrives, the field holds six digits, the button is on and the
        // counter reads 0:59, so the countdown starts at one minute. Sixty seconds later the
        // counter is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) view(R.id.otpView)).getText().toString().matches("\\d{6}"));
        assertTrue(view(R.id.btnSignIn).isEnabled());
        assertEquals("0:59", ((TextView) view(R.id.txtCounter)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("", ((TextView) view(R.id.txtCounter)).getText().toString());
    }

    @Test
    public void aRefusedNumberShowsItsMessage() {
        // A number with a hyphen is refused, and the refusal's message is shown as a toast.
        sendCode(activity, "IN", "98765-4321");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The format of the phone number provided is incorrect.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyNeedsSixCharactersAndASentCodeAndAWrongCodeReturnsToCodeEntry() {
        sendCode(activity, "IN", "9876543210");
        EditText otp = view(R.id.otpView);
        // Five characters keep Verify off.
        otp.setText("12345");
        assertFalse(view(R.id.btnSignIn).isEnabled());
        otp.setText("123456");
        // Clicking before the looper has run means no code has been sent yet, so the only result
        // is the sending toast.
        view(R.id.btnSignIn).performClick();
        assertEquals("Verification Code Sending...", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        String code = otp.getText().toString();
        // The replacement is any six digits other than the code that arrived, so the verification
        // surely fails.
        otp.setText(code.equals("000000") ? "000001" : "000000");
        view(R.id.btnSignIn).performClick();
        // The progress bar shows while verification runs. After a failure it hides, code entry
        // stays, and no login is stored.
        assertEquals(View.VISIBLE, view(R.id.progressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.grpCode).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnSignIn).getVisibility());
        assertFalse(prefs().getBoolean("is_logged_in", false));
    }

    @Test
    public void aKnownUserWithANameIsLoggedInAndWelcomedAtHome() throws Exception {
        signIn(activity, "IN", "9876543210");
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.navigation_home);
        // A number whose user has a name goes straight to home. Its id, name and user_changed are
        // stored, a welcome toast names the user, and onLoggedIn shows the toolbar and bottom
        // navigation.
        assertEquals("u-asha", prefs().getString("user_id_logged", ""));
        assertTrue(prefs().getBoolean("user_changed", false));
        assertEquals("Asha", prefs().getString("user_name", ""));
        assertEquals("Welcome Asha", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.mainToolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.getNavigationView().getVisibility());
        waitFor(() -> server.clientIds.containsValue("u-asha"));
    }

    @Test
    public void aNumberThatTheDeviceVerifiesItselfSignsInWithNoCode() throws Exception {
        // The entry is the country code plus the typed digits with no spacing. With it, sendCode
        // alone reaches home and Verify is never clicked.
        PhoneAuthProvider.INSTANTLY_VERIFIED.add("+919876543210");
        try {
            sendCode(activity, "IN", "9876543210");
            waitFor(() -> nav().getCurrentDestination().getId() == R.id.navigation_home);
            assertEquals("u-asha", prefs().getString("user_id_logged", ""));
        } finally {
            // The set is static, so clearing it in finally keeps it from reaching other tests in
            // the same process.
            PhoneAuthProvider.INSTANTLY_VERIFIED.clear();
        }
    }

    private Intent profileScreen() throws Exception {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes each
        // intent it returns, so polling waits for the first one.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ProfileUpdateActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private Intent saveProfile(Intent profile, String name) throws Exception {
        ProfileUpdateActivity screen = Robolectric.buildActivity(ProfileUpdateActivity.class, profile).setup().get();
        ((EditText) screen.findViewById(R.id.edtName)).setText(name);
        screen.findViewById(R.id.btnSave).performClick();
        // The screen finishes only after loggedInState turns true, so waiting for isFinishing
        // waits for the whole save.
        waitFor(screen::isFinishing);
        assertTrue(prefs().getBoolean("is_logged_in", false));
        assertEquals(name, prefs().getString("user_name", ""));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aNewNumberSignsUpOnTheProfileScreen() throws Exception {
        signIn(activity, "IN", "9811111111");
        Intent profile = profileScreen();
        // A number with no user opens the profile screen as a sign-up, with an empty name and
        // picture.
        assertTrue(profile.getBooleanExtra("isSignUp", false));
        assertEquals("+91 98111 11111", profile.getStringExtra("mobile"));
        assertEquals("IN", profile.getStringExtra("countryCode"));
        assertEquals("", profile.getStringExtra("name"));
        assertEquals("", profile.getStringExtra("profilePic"));

        Intent next = saveProfile(profile, "Kiran");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Saving without isFirstTime restarts MainActivity in a cleared task. The new activity
        // starts at home because the login is now stored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(server.users.values().stream().anyMatch(u -> "Kiran".equals(u.name) && "+91 98111 11111".equals(u.mobile)));
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(R.id.navigation_home, nav().getCurrentDestination().getId());
    }

    @Test
    public void aUserWithNoNameUpdatesTheProfile() throws Exception {
        signIn(activity, "US", "12015550123");
        Intent profile = profileScreen();
        // true is the default here, so the assertion fails if isSignUp is missing rather than
        // passing on a false default.
        assertFalse(profile.getBooleanExtra("isSignUp", true));
        assertEquals("+1 201-555-0123", profile.getStringExtra("mobile"));
        saveProfile(profile, "Dana");
        // The nameless user keeps its id; the update only names it.
        assertEquals("Dana", server.users.get("u-0123").name);
        assertEquals("u-0123", prefs().getString("user_id_logged", ""));
    }

    @Test
    public void editNumberPutsTheNumberBackAndClearsTheVerification() {
        sendCode(activity, "IN", "9876543210");
        shadowOf(Looper.getMainLooper()).idle();
        // Editing the number returns to number entry with the digits kept and the first label
        // back.
        view(R.id.txtEditNumber).performClick();
        assertEquals(View.VISIBLE, view(R.id.grpNumber).getVisibility());
        assertEquals("9876543210", ((EditText) view(R.id.edtPhone)).getText().toString());
        assertEquals("Get Verification Code", ((Button) view(R.id.btnSignIn)).getText().toString());
        view(R.id.btnSignIn).performClick();
        ((EditText) view(R.id.otpView)).setText("123456");
        // Clicking Verify right after the new request, before the looper has run, gives the
        // sending toast again instead of using the earlier code's verification.
        view(R.id.btnSignIn).performClick();
        assertEquals("Verification Code Sending...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipIsOfferedOnlyWhenEnabledAndOpensChannelsAndBackFinishes() {
        // Without enableSkipButton, the skip item is hidden.
        assertFalse(activity.<androidx.appcompat.widget.Toolbar>findViewById(R.id.mainToolbar).getMenu().findItem(R.id.action_skip).isVisible());
        Bundle args = new Bundle();
        args.putBoolean("enableSkipButton", true);
        nav().navigate(R.id.navigation_signin, args);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.<androidx.appcompat.widget.Toolbar>findViewById(R.id.mainToolbar).getMenu().findItem(R.id.action_skip).isVisible());
        // Skip opens the channel screen marked as first time and finishes MainActivity.
        shadowOf(activity).clickMenuItem(R.id.action_skip);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertTrue(channel.getBooleanExtra("isFirstTime", false));
        assertTrue(activity.isFinishing());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the sign-in start screen finishes the activity.
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void theKeyboardMovesTheLayoutAndTheTransitionEndShowsIt() throws Exception {
        SignInFragment fragment = fragment();
        MotionLayout layout = view(R.id.mainLayout);
        // An open keyboard moves the main layout's target to 1, and a closed one moves it back to
        // 0.
        new SignInKeyboardVisibilityListener(fragment).onVisibilityChanged(true);
        assertEquals(1f, layout.getTargetPosition(), 0f);
        new SignInKeyboardVisibilityListener(fragment).onVisibilityChanged(false);
        assertEquals(0f, layout.getTargetPosition(), 0f);

        // Playing the transition's start and end sets started, focuses the phone field and shows
        // the soft input.
        Backend.runEnterTransition(activity);
        assertTrue(fragment.started);
        assertTrue(view(R.id.edtPhone).hasFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void theNavigationArgumentsAndDirectionsKeepTheirContract() {
        // An empty bundle gives enableSkipButton false. Args read from equal bundles are equal,
        // and the hash and toString follow the flag.
        SignInFragmentArgs none = SignInFragmentArgs.fromBundle(new Bundle());
        Bundle skip = new Bundle();
        skip.putBoolean("enableSkipButton", true);
        SignInFragmentArgs withSkip = SignInFragmentArgs.fromBundle(skip);
        assertFalse(none.getEnableSkipButton());
        assertNotEquals(none, withSkip);
        assertEquals(withSkip, SignInFragmentArgs.fromBundle(skip));
        assertEquals(31, none.hashCode());
        assertEquals(32, withSkip.hashCode());
        assertEquals("SignInFragmentArgs{enableSkipButton=true}", withSkip.toString());

        // The no-argument directions carry defaults: an empty name and isSignUp false.
        SignInToProfileUpdateDirections empty = new SignInToProfileUpdateDirections();
        assertEquals(2131361943, empty.getActionId());
        Bundle defaults = empty.getArguments();
        assertEquals("", defaults.getString("name"));
        assertFalse(defaults.getBoolean("isSignUp", true));

        SignInToProfileUpdateDirections a = new SignInToProfileUpdateDirections(null);
        SignInToProfileUpdateDirections b = new SignInToProfileUpdateDirections(null);
        for (SignInToProfileUpdateDirections d : List.of(a, b)) {
            d.arguments.put("name", "Asha");
            d.arguments.put("mobile", "+91 98765 43210");
            d.arguments.put("countryCode", "IN");
            d.arguments.put("isSignUp", true);
        }
        // A key set to null still counts: b differs from a until a has the same null profilePic,
        // and then both are equal with equal hashes.
        b.arguments.put("profilePic", null);
        assertNotEquals(a, b);
        a.arguments.put("profilePic", null);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // toString lists the arguments as name, mobile, countryCode, profilePic, isSignUp, not in
        // the order they were put.
        assertEquals("ActionNavigationSigninToProfileUpdateFragment(actionId=2131361943){name=Asha, mobile=+91 98765 43210,"
                + " countryCode=IN, profilePic=null, isSignUp=true}", a.toString());
        assertTrue(a.getArguments().getBoolean("isSignUp"));
    }
}
