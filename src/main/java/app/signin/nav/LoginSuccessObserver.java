package app.signin.nav;

import androidx.fragment.app.FragmentActivity;

import com.syrano.kiduthapp.R;
import com.syrano.ui.MainActivity;
import com.syrano.ui.signup.SignInFragment;

import t.q.w_2;

public final class LoginSuccessObserver<T> implements w_2 {
    public final SignUpStateObserver owner;

    public LoginSuccessObserver(SignUpStateObserver signUpStateObserver) {
        this.owner = signUpStateObserver;
    }

    @Override
    public final void onChanged(Object bool) {
        Boolean bool2 = (Boolean) bool;
        p.y.c.i.d(bool2, "it");
        // This acts only on a true login state with the skip button disabled. Otherwise nothing
        // happens, not even navigation.
        if (bool2.booleanValue() && !SignInFragment.viewModelOf(this.owner.fragment).getEnableSkipButton()) {
            FragmentActivity activity = this.owner.fragment.getActivity();
            if (activity != null) {
                // The host activity must be a MainActivity, or this cast throws
                // ClassCastException.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.onLoggedIn();
                String string = this.owner.fragment.getSignUpViewModel().preferences.getString("user_name", "");
                p.y.c.i.c(string);
                p.y.c.i.d(string, "signUpViewModel.preferen\u2026                      )!!");
                // An empty stored user_name shows an empty message instead of a bare "Welcome ".
                mainActivity.showMessage(string.length() > 0 ? d.f.b.a.a.u("Welcome ").append(this.owner.fragment.getSignUpViewModel().preferences.getString("user_name", "")).toString() : "");
            }
            // Navigation home still runs when the activity is null.
            s.a.b.b.g.i.J(this.owner.fragment).g(R.id.navigation_home, null, null, null);
        }
    }
}
