package app.signin.nav;

import android.transition.Transition;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.syrano.kiduthapp.R;
import com.syrano.ui.signup.SignInFragment;

/**
 * Handles the sign-in screen's transition. It marks the transition as started. When the transition
 * ends, it starts keyboard observation and shows the keyboard for the phone field.
 */
public final class SoftKeyboardListener implements Transition.TransitionListener {
    public final SignInFragment fragment;

    @Override // android.transition.Transition.TransitionListener
    public void onTransitionStart(Transition transition) {
        // This is set as soon as the transition begins, before its end callback runs.
        this.fragment.started = true;
    }

    @Override // android.transition.Transition.TransitionListener
    public void onTransitionEnd(Transition transition) {
        SignInFragment.observeKeyboard(this.fragment);
        SignInFragment fragment2 = this.fragment;
        TextInputEditText edtPhone = (TextInputEditText) fragment2.findCachedView(R.id.edtPhone);
        p.y.c.i.d(edtPhone, "edtPhone");
        p.y.c.i.e(fragment2, "$this$showSoftKeyboard");
        p.y.c.i.e(edtPhone, "view");
        // getActivity() is null once the fragment is detached, and then the keyboard is not shown.
        FragmentActivity activity = fragment2.getActivity();
        if (activity != null) {
            d.k.c.b0.o.w4(activity, edtPhone);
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

    public SoftKeyboardListener(SignInFragment signInFragment) {
        this.fragment = signInFragment;
    }
}
