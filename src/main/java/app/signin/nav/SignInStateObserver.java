/*
 * Runs on each new step value from the fragment's SignUpViewModel. Steps 0 and 1 build a
 * SignInToProfileUpdateDirections from the view model's mobile, countryCode, name and imageLink,
 * then navigate with it. Step 2 calls updateUser and then hands the login result to a
 * LoginSuccessObserver bound to the fragment's view lifecycle.
 */
package app.signin.nav;

import com.syrano.ui.signup.SignInFragment;

import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps the step code to an action. 0 opens profile update as a sign-up and 1 opens it for an
 * existing user. 2 updates the user and then watches the login state. Null and any other code do
 * nothing.
 */
public final class SignInStateObserver implements Observer<Integer> {
    public final SignInFragment fragment;

    public SignInStateObserver(SignInFragment signInFragment) {
        this.fragment = signInFragment;
    }

    @Override
    public final void onChanged(Integer num) {
        SignInToProfileUpdateDirections directions;
        String name;
        // Each nested check tests null first, so null falls through all three and returns, and
        // only 0 reaches the sign-up branch below.
        if (num == null || num.intValue() != 0) {
            if (num == null || num.intValue() != 1) {
                if (num != null && num.intValue() == 2) {
                    // updateUser is started before the observer is added. LiveData hands a new
                    // observer the current value once the owner is started, so a login that has
                    // already finished is still seen.
                    this.fragment.getSignUpViewModel().updateUser();
                    // Each step value of 2 adds another LoginSuccessObserver.
                    // getViewLifecycleOwner throws IllegalStateException when the fragment has no
                    // view.
                    this.fragment.getSignUpViewModel().loggedInState.observe(this.fragment.getViewLifecycleOwner(), new LoginSuccessObserver(this));
                    return;
                }
                return;
            }
            // code 1: open the profile screen for an existing user
            directions = new SignInToProfileUpdateDirections(null);
            // mobile, countryCode and name must be set before this step. A null value throws
            // IllegalArgumentException here, and no navigation happens.
            String str = this.fragment.getSignUpViewModel().mobile;
            if (str == null) {
                throw new IllegalArgumentException("Argument \"mobile\" is marked as non-null but was passed a null value.");
            }
            directions.arguments.put("mobile", str);
            String str2 = this.fragment.getSignUpViewModel().countryCode;
            if (str2 == null) {
                throw new IllegalArgumentException("Argument \"countryCode\" is marked as non-null but was passed a null value.");
            }
            directions.arguments.put("countryCode", str2);
            // isSignUp is the only argument that differs between codes 0 and 1.
            directions.arguments.put("isSignUp", Boolean.FALSE);
            name = this.fragment.getSignUpViewModel().name;
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            }
        } else {
            // code 0: open the profile screen as a sign up
            directions = new SignInToProfileUpdateDirections(null);
            String str3 = this.fragment.getSignUpViewModel().mobile;
            if (str3 == null) {
                throw new IllegalArgumentException("Argument \"mobile\" is marked as non-null but was passed a null value.");
            }
            directions.arguments.put("mobile", str3);
            String str4 = this.fragment.getSignUpViewModel().countryCode;
            if (str4 == null) {
                throw new IllegalArgumentException("Argument \"countryCode\" is marked as non-null but was passed a null value.");
            }
            directions.arguments.put("countryCode", str4);
            directions.arguments.put("isSignUp", Boolean.TRUE);
            name = this.fragment.getSignUpViewModel().name;
            if (name == null) {
                throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
            }
        }
        // name is the value checked in whichever branch ran. For a number with no user it can be
        // an empty string, which passes the null check.
        directions.arguments.put("name", name);
        // profilePic comes from the current imageLink value for both codes 0 and 1.
        String profilePic = this.fragment.getSignUpViewModel().imageLink.getValue();
        // checkNotNull throws NullPointerException when imageLink holds null, so navigation needs
        // imageLink to hold a string, empty included.
        Intrinsics.checkNotNull(profilePic);
        directions.arguments.put("profilePic", profilePic);
        // All five arguments are set before navigating. Any left unset would fall back to defaults
        // in the bundle.
        NavHostFragment.findNavController(this.fragment).navigate(directions);
    }
}
