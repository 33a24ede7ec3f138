package app.signin.nav;

import com.syrano.ui.signup.SignInFragment;

public final class LoadingCallback implements y.a.a.a.d_2 {
    public final SignInFragment fragment;

    public LoadingCallback(SignInFragment signInFragment) {
        this.fragment = signInFragment;
    }

    @Override
    public final void a(boolean z2) {
        // The flag is passed inverted, so a true from the callback reaches setMainLayoutProgress
        // as false.
        SignInFragment.setMainLayoutProgress(this.fragment, !z2);
    }
}
