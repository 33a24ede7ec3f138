/*
 * Forwards keyboard open and close events to the sign-in fragment's layout. An open keyboard
 * leaves the main MotionLayout's target position at 1 and a closed one at 0.
 */
package app.signin.nav;

import com.syrano.ui.signup.SignInFragment;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public final class SignInKeyboardVisibilityListener implements KeyboardVisibilityEventListener {
    public final SignInFragment fragment;

    public SignInKeyboardVisibilityListener(SignInFragment signInFragment) {
        this.fragment = signInFragment;
    }

    @Override
    public final void onVisibilityChanged(boolean isOpen) {
        // The flag is passed inverted, so a true from the callback reaches setMainLayoutProgress
        // as false.
        this.fragment.setMainLayoutProgress(!isOpen);
    }
}
