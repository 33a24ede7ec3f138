/*
 * Drives SignupActivity under Robolectric through phone sign-up: typing a number, getting and
 * checking a code, and where each outcome sends the user. Each test builds the activity with
 * start, which stores it in the activity field that view, skipShown and next all read, so a second
 * start in one test replaces the first. The PhoneAuthProvider used here posts its verification
 * callbacks to the main Looper, so tests idle that Looper before reading anything those callbacks
 * produce. Results are read from the Intent started next, from toasts and from the AppPreference
 * shared preferences.
 */
package com.syrano.ui.signup;

import static com.syrano.Backend.sendCode;
import static com.syrano.Backend.signIn;
import static com.syrano.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.syrano.Backend;
import com.syrano.kiduthapp.R;
import com.syrano.ui.MainActivity;
import com.syrano.ui.channel.ChannelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.signin.nav.KeyboardVisibilityListener;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    /**
     * Reassigned by every start call; the helpers below always act on the latest instance, so
     * assertions after a second start never see the first activity.
     */
    private SignupActivity activity;

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    private SignupActivity start(boolean isFirstTime) {
        // setup() takes the activity through create, start and resume, so views and the toolbar
        // menu exist on return; the isFirstTime extra selects the first-launch flow that the tests
        // compare with the normal one.
        activity = Robolectric.buildActivity(SignupActivity.class, new Intent().putExtra("isFirstTime", isFirstTime)).setup().get();
        return activity;
    }

    /**
     * The generic return lets a caller assign straight to EditText or MotionLayout; a mismatched
     * type fails with ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private boolean skipShown() {
        // Drains the main Looper first so a menu change posted there is applied before the skip
        // item is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.action_skip).isVisible();
    }

    private Intent next() throws Exception {
        // A one-slot array lets the lambda hand back what it found, since lambdas capture only
        // effectively final locals; getNextStartedActivity removes the Intent it returns, so each
        // call consumes one started activity.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private SharedPreferences prefs() {
        // Robolectric gives each test a fresh application, so these preferences start empty per
        // test but are shared across two start calls within one test.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPreference", Context.MODE_PRIVATE);
    }

    @Test
    public void startsAsSignUpInNumberEntryWithSkipOnAFirstLaunch() {
        start(true);
        assertEquals("Sign Up", activity.getSupportActionBar().getTitle());
        // Masks the up-arrow bit out of the display options; nonzero means the home button shows
        // as up.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, view(R.id.grpNumber).getVisibility());
        assertEquals("Get Verification Code", ((Button) view(R.id.btnSignIn)).getText().toString());
        assertFalse(view(R.id.btnSignIn).isEnabled());
        assertTrue(skipShown());
        // Repeating the check after restarting without the extra shows that skip depends on
        // isFirstTime.
        start(false);
        assertFalse(skipShown());
    }

    @Test
    public void numberLengthFollowsTheCountry() {
        start(false);
        EditText phone = view(R.id.edtPhone);
        ((CountryCodePicker) view(R.id.countryCodeSelector)).setCountryForNameCode("US");
        phone.setText("201555012345");
        // With US selected the field holds at most 11 characters: the twelfth typed digit of
        // 201555012345 is cut off, leaving 20155501234.
        assertEquals("20155501234", phone.getText().toString());
        assertTrue(view(R.id.btnSignIn).isEnabled());
        // Eleven characters that include a space leave the button disabled, so length alone does
        // not enable it.
        phone.setText("2015550 123");
        assertFalse(view(R.id.btnSignIn).isEnabled());
        ((CountryCodePicker) view(R.id.countryCodeSelector)).setCountryForNameCode("IN");
        // Switching to IN puts a limit of 10 on the last filter, and the next line proves it
        // replaced the US LengthFilter rather than being added beside it.
        assertEquals(10, ((InputFilter.LengthFilter) phone.getFilters()[phone.getFilters().length - 1]).getMax());
        assertEquals(1, List.of(phone.getFilters()).stream().filter(f -> f instanceof InputFilter.LengthFilter).count());
    }

    @Test
    public void sendingTheCodeShowsCodeEntryFillsTheCodeCountsDownAndHidesSkip() {
        start(true);
        sendCode(activity, "IN", "9876543210");
        assertEquals("Verify", ((Button) view(R.id.btnSignIn)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.grpCode).getVisibility());
        // The first idle runs the posted onCodeSent and onVerificationCompleted, which carries the
        // code; one more second lets the countdown tick, so the counter reads 0:59 or 0:58
        // depending on timing.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No code is typed here, so six digits in the field show the app filled it from the
        // completed verification.
        assertTrue(((TextView) view(R.id.otpView)).getText().toString().matches("\\d{6}"));
        assertTrue(view(R.id.btnSignIn).isEnabled());
        assertTrue(((TextView) view(R.id.txtCounter)).getText().toString().matches("0:5[89]"));
        // Sixty further seconds outlast the countdown, after which the counter text is empty and
        // skip stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("", ((TextView) view(R.id.txtCounter)).getText().toString());
        assertFalse(skipShown());

        start(false);
        // The dash keeps the number from matching the provider's pattern of a plus and 8 to 15
        // digits; that failure is posted to the main Looper and shown as a toast.
        sendCode(activity, "IN", "98765-4321");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The format of the phone number provided is incorrect.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyNeedsSixCharactersAndASentCodeAndAWrongCodeReturnsToCodeEntry() {
        start(false);
        sendCode(activity, "IN", "9876543210");
        EditText otp = view(R.id.otpView);
        // Seven characters keep Verify disabled, so exactly six are needed.
        otp.setText("1234567");
        assertFalse(view(R.id.btnSignIn).isEnabled());
        otp.setText("123456");
        // Clicked before the Looper is idled, so onCodeSent has not run yet and the app only
        // reports that the code is still being sent.
        view(R.id.btnSignIn).performClick();
        assertEquals("Verification Code Sending...", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling the field holds the real code; choosing 000000, or 000001 when the real
        // code is 000000, guarantees a wrong one.
        otp.setText(otp.getText().toString().equals("000000") ? "000001" : "000000");
        view(R.id.btnSignIn).performClick();
        // The code group hides while signing in; the failed sign-in result delivered on the next
        // idle brings it back with the progress bar gone and no login stored.
        assertEquals(View.GONE, view(R.id.grpCode).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.grpCode).getVisibility());
        assertFalse(prefs().getBoolean("is_logged_in", false));
    }

    @Test
    public void aKnownUserWithANameGoesToChannelsOnAFirstLaunchAndHomeOtherwise() throws Exception {
        start(true);
        signIn(activity, "IN", "9876543210");
        Intent channel = next();
        assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
        // Default false means a missing extra fails this assertion too.
        assertTrue(channel.getBooleanExtra("isFirstTime", false));
        assertTrue(activity.isFinishing());
        assertEquals("u-asha", prefs().getString("user_id_logged", ""));

        start(false);
        signIn(activity, "IN", "9876543210");
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Comparing the whole flag set means any additional flag would also fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(prefs().getBoolean("first_time", false));
        // Launching MainActivity with that exact Intent checks that it opens on the home
        // destination.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.navigation_home, host.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void aNumberThatTheDeviceVerifiesItselfSignsInWithNoCode() throws Exception {
        // The set is matched against the exact string the app passes, so this must be the form it
        // builds from IN and 9876543210.
        PhoneAuthProvider.INSTANTLY_VERIFIED.add("+919876543210");
        try {
            start(true);
            sendCode(activity, "IN", "9876543210");
            assertEquals(ChannelActivity.class.getName(), next().getComponent().getClassName());
            assertEquals("u-asha", prefs().getString("user_id_logged", ""));
        } finally {
            // The set is static, so leaving the number in would verify it instantly in every later
            // test in the same run.
            PhoneAuthProvider.INSTANTLY_VERIFIED.clear();
        }
    }

@Test
    public void aNewNumberSignsUpOnTheProfileScreenThenGoesToChannels() throws Exception {
        start(true);
        signIn(activity, "IN", "9822222222");
        Intent profile = next();
        assertEquals(ProfileUpdateActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("isSignUp", false));
        assertTrue(profile.getBooleanExtra("isFirstTime", false));
        // The number comes back in spaced international format, and userId below is empty because
        // no account exists yet.
        assertEquals("+91 98222 22222", profile.getStringExtra("mobile"));
        assertEquals("IN", profile.getStringExtra("countryCode"));
        assertEquals("", profile.getStringExtra("userId"));

        ProfileUpdateActivity screen = Robolectric.buildActivity(ProfileUpdateActivity.class, profile).setup().get();
        ((EditText) screen.findViewById(R.id.edtName)).setText("Noor");
        screen.findViewById(R.id.btnSave).performClick();
        // Saving finishes asynchronously, so the test waits for the screen to finish before asking
        // which activity it started.
        waitFor(screen::isFinishing);
        Intent channel = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertTrue(channel.getBooleanExtra("isFirstTime", false));
        assertEquals("Noor", prefs().getString("user_name", ""));
    }

    @Test
    public void aUserWithNoNameUpdatesTheProfile() throws Exception {
        start(false);
        signIn(activity, "US", "12015550124");
        Intent profile = next();
        // Default true makes this fail when the extra is missing as well as when it is true.
        assertFalse(profile.getBooleanExtra("isSignUp", true));
        assertEquals("u-0124", profile.getStringExtra("userId"));
        assertEquals("+1 201-555-0124", profile.getStringExtra("mobile"));
    }

    @Test
    public void editNumberPutsTheNumberBackAndClearsTheVerification() {
        start(true);
        sendCode(activity, "IN", "9876543210");
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.txtEditNumber).performClick();
        assertEquals(View.VISIBLE, view(R.id.grpNumber).getVisibility());
        assertEquals("9876543210", ((EditText) view(R.id.edtPhone)).getText().toString());
        assertTrue(view(R.id.btnSignIn).isEnabled());
        assertTrue(skipShown());
        // After editing, the old verification is gone: this click requests a new code, and a
        // Verify click before idling again reports the code as still sending.
        view(R.id.btnSignIn).performClick();
        ((EditText) view(R.id.otpView)).setText("123456");
        view(R.id.btnSignIn).performClick();
        assertEquals("Verification Code Sending...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipOpensChannelsAndUpFinishes() {
        start(true);
        shadowOf(activity).clickMenuItem(R.id.action_skip);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertTrue(channel.getBooleanExtra("isFirstTime", false));
        assertTrue(activity.isFinishing());

        start(false);
        // android.R.id.home is the menu id of the up button; clicking it finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theKeyboardMovesTheLayoutAndTheTransitionEndShowsIt() {
        start(false);
        MotionLayout layout = view(R.id.mainLayout);
        // Calls the listener directly instead of opening a keyboard; visible moves the
        // MotionLayout target to its end state 1, hidden back to 0.
        new KeyboardVisibilityListener(activity).onVisibilityChanged(true);
        assertEquals(1f, layout.getTargetPosition(), 0f);
        new KeyboardVisibilityListener(activity).onVisibilityChanged(false);
        assertEquals(0f, layout.getTargetPosition(), 0f);

        // After the enter transition the test expects started set, the phone field focused and the
        // soft keyboard shown, read through the InputMethodManager shadow.
        Backend.runEnterTransition(activity);
        assertTrue(activity.started);
        assertTrue(view(R.id.edtPhone).hasFocus());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
