/*
 * Completes a sign-in task. On success it asks the view model to check the fragment's phone
 * number, then watches stepState with a new SignInStateObserver tied to the fragment's view
 * lifecycle. On failure it returns the fragment to code entry and logs the exception's message and
 * cause.
 */
package app.signin.nav;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syrano.ui.signup.SignInFragment;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class SignInCompleteListener implements OnCompleteListener<Object> {
    public final SignInFragment fragment;

    public SignInCompleteListener(SignInFragment signInFragment) {
        this.fragment = signInFragment;
    }

    @Override
    public final void onComplete(Task<Object> task) {
        Intrinsics.checkNotNullParameter(task, "it");
        if (task.isSuccessful()) {
            this.fragment.getSignUpViewModel().checkPhoneNumber(this.fragment.phoneNumber);
            // Each successful completion registers one more observer instance, and every one of
            // them stays active until the view lifecycle ends.
            this.fragment.getSignUpViewModel().stepState.observe(this.fragment.getViewLifecycleOwner(), new SignInStateObserver(this.fragment));
        } else {
            this.fragment.showCodeEntry();
            Exception exception = task.getException();
            // With no exception on the task, null is logged for both the message and the cause.
            String localizedMessage = exception != null ? exception.getLocalizedMessage() : null;
            Timber.e(localizedMessage);
            Exception exception2 = task.getException();
            Throwable cause = exception2 != null ? exception2.getCause() : null;
            Timber.e(cause);
        }
    }
}
