/*
 * Ties keyboard handling to the signup activity's transition. When the transition starts, it marks
 * the activity as started. When it ends, it registers the keyboard visibility listener and opens
 * the keyboard on the phone field.
 */
package app.signin.nav;

import android.transition.Transition;

import com.google.android.material.textfield.TextInputEditText;
import com.syrano.ui.signup.SignupActivity;

import com.syrano.kiduthapp.R;
import app.util.KeyboardUtils;

public final class SignupTransitionListener implements Transition.TransitionListener {
    public final SignupActivity activity;

    /**
     * Cancel, pause and resume need no handling, but the interface requires all three.
     */
    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }

    public SignupTransitionListener(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        this.activity.started = true;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        SignupActivity.Companion.registerKeyboardListener(this.activity);
        SignupActivity signupActivity = this.activity;
        TextInputEditText edtPhone = (TextInputEditText) signupActivity._$_findCachedViewById(R.id.edtPhone);
        KeyboardUtils.showKeyboard(signupActivity, edtPhone);
    }
}
