/*
 * Forwards keyboard visibility events to the signup activity: animateMainLayout gets true when the
 * keyboard closes and false when it opens.
 */
package app.signin.nav;

import com.syrano.ui.signup.SignupActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public final class KeyboardVisibilityListener implements KeyboardVisibilityEventListener {
    public final SignupActivity activity;

    public KeyboardVisibilityListener(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public final void onVisibilityChanged(boolean isOpen) {
        SignupActivity.Companion.animateMainLayout(this.activity, !isOpen);
    }
}
