/*
 * Handles the result of a phone verification task for the signup activity. On success it starts
 * the phone number check and observes the step state. On failure it returns to code entry and logs
 * the error.
 */
package app.signin.nav;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syrano.ui.signup.SignupActivity;

import timber.log.Timber;

public final class PhoneAuthCompleteListener implements OnCompleteListener<Object> {
    public final SignupActivity activity;

    public PhoneAuthCompleteListener(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public final void onComplete(Task<Object> task) {
        if (task.isSuccessful()) {
            this.activity.getSignUpViewModel().checkPhoneNumber(this.activity.phoneNumber);
            // Every successful completion registers a new observer, tied to the activity's
            // lifecycle.
            this.activity.signUpViewModel.stepState.observe(this.activity, new SignupStateObserver(this.activity));
            return;
        }
        SignupActivity.Companion.showCodeEntry(this.activity);
        Exception exception = task.getException();
        // Both log lines log null when the task has no exception.
        Timber.e(exception != null ? exception.getLocalizedMessage() : null);
        Exception failure = task.getException();
        Timber.e(failure != null ? failure.getCause() : null);
    }
}
