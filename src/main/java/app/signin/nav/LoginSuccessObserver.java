/*
 * Reacts to a Boolean login result. When the value is true and the sign-in fragment's arguments
 * disable the skip button, it tells MainActivity the user is logged in, shows a welcome message
 * built from the stored user name, and navigates to the home destination. owner supplies that
 * fragment and its view model. A false value, or a true value with the skip button enabled, does
 * nothing.
 */
package app.signin.nav;

import androidx.fragment.app.FragmentActivity;

import com.syrano.kiduthapp.R;
import com.syrano.ui.MainActivity;

import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LoginSuccessObserver implements Observer<Boolean> {
    public final SignInStateObserver owner;

    public LoginSuccessObserver(SignInStateObserver signInStateObserver) {
        this.owner = signInStateObserver;
    }

    @Override
    public final void onChanged(Boolean it) {
        if (it.booleanValue() && !this.owner.fragment.getArgs().getEnableSkipButton()) {
            FragmentActivity activity = this.owner.fragment.getActivity();
            if (activity != null) {
                // The cast requires the hosting activity to be MainActivity; any other host throws
                // ClassCastException.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.onLoggedIn();
                String string = this.owner.fragment.getSignUpViewModel().preferences.getString("user_name", "");
                Intrinsics.checkNotNull(string);
                // A non-empty stored name yields "Welcome " followed by that name, while an empty
                // one passes an empty string to showMessage.
                mainActivity.showMessage(string.length() > 0 ? new StringBuilder("Welcome ").append(this.owner.fragment.getSignUpViewModel().preferences.getString("user_name", "")).toString() : "");
            }
            // Navigation runs even when the fragment has no activity, in which case the login
            // notice and the message are skipped.
            NavHostFragment.findNavController(this.owner.fragment).navigate(R.id.navigation_home, null, null, null);
        }
    }
}
