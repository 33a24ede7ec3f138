package app.signin.nav;

import com.syrano.ui.signup.SignInFragment;

/**
 * On the first branch it checks the phone number and starts watching the step state. Otherwise it
 * returns to code entry and logs the task's exception message and cause.
 */
public final class SignInCompleteListener<TResult> implements d.k.a.c.o.f<Object> {
    public final SignInFragment fragment;

    public SignInCompleteListener(SignInFragment signInFragment) {
        this.fragment = signInFragment;
    }

    @Override
    public final void onComplete(d.k.a.c.o.l<Object> task) {
        p.y.c.i.e(task, "it");
        if (task.l()) {
            this.fragment.getSignUpViewModel().checkPhoneNumber(this.fragment.phoneNumber);
            SignInFragment signInFragment = this.fragment;
            SignUpViewModel signUpViewModel = signInFragment.signUpViewModel;
            if (signUpViewModel != null) {
                signUpViewModel.stepState.f(signInFragment.getViewLifecycleOwner(), new SignUpStateObserver(signInFragment));
            } else {
                // Reached when signUpViewModel is unassigned. This branch always ends by throwing.
                p.y.c.i.m("signUpViewModel");
                throw null;
            }
        } else {
            SignInFragment.showCodeEntry(this.fragment);
            Exception exception = task.h();
            // The task may carry no exception, so the message and cause are read null-safely.
            String localizedMessage = exception != null ? exception.getLocalizedMessage() : null;
            Object[] objArr = new Object[0];
            e0.a.a.d_5.b(localizedMessage, objArr);
            Exception exception2 = task.h();
            Throwable cause = exception2 != null ? exception2.getCause() : null;
            e0.a.a.d_5.c(cause);
        }
    }
}
