/*
 * Drives SignUpViewModel against the local BackendServer. Phone checks must land on the step that
 * matches what the backend knows of the number. Sign-up and profile update must store the login in
 * preferences and the user on the server.
 */
package app.signin.nav;

import static com.syrano.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrano.Backend;
import com.syrano.ui.signup.SignupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpViewModelTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    private SignUpViewModel viewModel() {
        // Each call builds a new SignupActivity and so a new view model.
        return Robolectric.buildActivity(SignupActivity.class).setup().get().signUpViewModel;
    }

    private void check(SignUpViewModel vm, String region, String phone, int step) throws Exception {
        // Resetting to -1 first keeps waitFor from matching a step left by the previous check
        // before the new answer arrives.
        vm.step.setValue(-1);
        vm.setCountryCode(region);
        vm.checkPhoneNumber(phone);
        waitFor(() -> vm.step.getValue() == step);
    }

    @Test
    public void checkPhoneNumberStepsByWhatTheBackendKnows() throws Exception {
        SignUpViewModel vm = viewModel();
        // A number the backend has no user for gives step 0 and stores the formatted international
        // number along with its region code.
        check(vm, "IN", "9833333333", 0);
        assertEquals("+91 98333 33333", vm.mobile);
        assertEquals("IN", vm.countryCode);

        check(vm, "IN", "9876543210", 2);
        assertEquals("Asha", vm.name);
        assertEquals("+91 98765 43210", vm.mobile);
        assertEquals("https://example.invalid/asha.png", vm.imageLink.getValue());
        assertEquals("u-asha", vm.userId);

        // A user with no name gives step 1, with an empty name but a known id.
        check(vm, "US", "12015550124", 1);
        assertEquals("", vm.name);
        assertEquals("u-0124", vm.userId);

        vm.step.setValue(-1);
        vm.checkPhoneNumber("12");
        // There is no step to wait for, so the looper runs for a fixed half second. The step stays
        // -1, and mobile keeps the previous check's value.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-1, (int) vm.step.getValue());
        assertEquals("+1 201-555-0124", vm.mobile);
    }

    private void assertLoggedIn(SignUpViewModel vm, String name) throws Exception {
        // Preferences and the server record are read only after loggedInState turns true.
        waitFor(() -> vm.loggedInState.getValue());
        assertEquals(vm.userId, vm.preferences.getString("user_id_logged", ""));
        assertEquals(name, vm.preferences.getString("user_name", ""));
        assertTrue(vm.preferences.getBoolean("is_logged_in", false));
        assertTrue(vm.preferences.getBoolean("user_changed", false));
        assertEquals(name, server.users.get(vm.userId).name);
        // Checked with waitFor rather than asserted, so a client id that arrives after the login
        // still passes.
        waitFor(() -> server.clientIds.containsValue(vm.userId));
    }

    @Test
    public void signUpAndUpdateProfileStoreTheUserAndTheLogin() throws Exception {
        SignUpViewModel vm = viewModel();
        vm.setMobile("+91 98444 44444");
        vm.setCountryCode("IN");
        vm.signUp("Meera");
        assertLoggedIn(vm, "Meera");
        assertEquals("+91 98444 44444", server.users.get(vm.userId).mobile);

        SignUpViewModel existing = viewModel();
        existing.setMobile("+1 202-555-0147");
        existing.setCountryCode("US");
        // This view model never ran checkPhoneNumber, so its userId comes from the profile update
        // alone.
        existing.updateProfile("Ravi");
        assertLoggedIn(existing, "Ravi");
        assertEquals("u-0147", existing.userId);
    }
}
