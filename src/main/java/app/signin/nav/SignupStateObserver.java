/*
 * Turns integer signup-state values into navigation: 0 and 1 open the profile update screen with
 * the view model's user details and differ only in the isSignUp flag, 2 triggers a user update and
 * then watches logged-in state, and null or any other value does nothing.
 */
package app.signin.nav;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.syrano.ui.signup.ProfileUpdateActivity;
import com.syrano.ui.signup.SignupActivity;

public final class SignupStateObserver implements Observer<Integer> {
    public final SignupActivity activity;

    public SignupStateObserver(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public final void onChanged(Integer it) {
        Intent intent;
        boolean isNewUser = true;
        // Value 0 skips both inner branches with isNewUser still true, while 1 clears the flag
        // before reaching the shared intent code.
        if (it == null || it.intValue() != 0) {
            if (it == null || it.intValue() != 1) {
                if (it == null || it.intValue() != 2) {
                    return;
                }
                this.activity.getSignUpViewModel().updateUser();
                // The observer is bound to the activity's lifecycle, and each value 2 registers
                // another one.
                this.activity.getSignUpViewModel().loggedInState.observe(this.activity, new LoggedInObserver(this));
                return;
            }
            isNewUser = false;
        }
        intent = new Intent(this.activity, ProfileUpdateActivity.class);
        intent.putExtra("mobile", this.activity.getSignUpViewModel().mobile);
        intent.putExtra("countryCode", this.activity.getSignUpViewModel().countryCode);
        intent.putExtra("isSignUp", isNewUser);
        intent.putExtra("name", this.activity.getSignUpViewModel().name);
        // The profile picture is the LiveData's current value, which may be null if nothing has
        // been set.
        intent.putExtra("profilePic", this.activity.getSignUpViewModel().imageLink.getValue());
        intent.putExtra("userId", this.activity.getSignUpViewModel().userId);
        intent.putExtra("isFirstTime", this.activity.isFirstTime);
        this.activity.startActivity(intent);
    }
}
