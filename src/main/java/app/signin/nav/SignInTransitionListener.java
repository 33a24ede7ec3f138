/*
 * Opens the keyboard on the sign-in screen only after its transition has run. onTransitionStart
 * sets the fragment's started flag. onTransitionEnd registers the fragment's keyboard listener,
 * finds the phone field, and has KeyboardUtils focus it and show the soft keyboard. Pause, resume
 * and cancel do nothing.
 */
package app.signin.nav;

import android.transition.Transition;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.syrano.kiduthapp.R;
import com.syrano.ui.signup.SignInFragment;

import app.util.KeyboardUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the sign-in screen's transition. It marks the transition as started. When the transition
 * ends, it starts keyboard observation and shows the keyboard for the phone field.
 */
public final class SignInTransitionListener implements Transition.TransitionListener {
    public final SignInFragment fragment;

    @Override // android.transition.Transition.TransitionListener
    public void onTransitionStart(Transition transition) {
        // This is set as soon as the transition begins, before its end callback runs.
        this.fragment.started = true;
    }

    @Override // android.transition.Transition.TransitionListener
    public void onTransitionEnd(Transition transition) {
        // This runs on every transition end, so a repeated transition calls
        // registerKeyboardListener again.
        this.fragment.registerKeyboardListener();
        TextInputEditText edtPhone = (TextInputEditText) this.fragment._$_findCachedViewById(R.id.edtPhone);
        // Throws NullPointerException when the cached lookup finds no edtPhone, before any
        // keyboard call is made.
        Intrinsics.checkNotNullExpressionValue(edtPhone, "edtPhone");
        // getActivity() is null once the fragment is detached, and then the keyboard is not shown.
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            // After this call the phone field has focus and the soft input is visible, as the
            // keyboard test checks.
            KeyboardUtils.showKeyboard(activity, edtPhone);
        }
    }

    @Override // android.transition.Transition.TransitionListener
    public void onTransitionResume(Transition transition) {
    }

    @Override // android.transition.Transition.TransitionListener
    public void onTransitionPause(Transition transition) {
    }

    @Override // android.transition.Transition.TransitionListener
    public void onTransitionCancel(Transition transition) {
    }

    public SignInTransitionListener(SignInFragment signInFragment) {
        this.fragment = signInFragment;
    }
}
