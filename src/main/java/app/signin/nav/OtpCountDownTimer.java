/*
 * Shows a countdown as minutes and seconds in the txtCounter view of either the signup activity or
 * the sign-in fragment, depending on which constructor built it. It clears that view when the time
 * runs out.
 */
package app.signin.nav;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.syrano.ui.signup.SignInFragment;
import com.syrano.ui.signup.SignupActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.syrano.kiduthapp.R;

public final class OtpCountDownTimer extends CountDownTimer {
    public final SignupActivity activity;
    public final SignInFragment fragment;

    @Override
    public void onFinish() {
        TextView txtCounter = txtCounter();
        txtCounter.setText("");
    }

    public OtpCountDownTimer(SignupActivity signupActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = signupActivity;
        this.fragment = null;
    }

    public OtpCountDownTimer(SignInFragment signInFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = null;
        this.fragment = signInFragment;
    }

    /**
     * Each constructor sets exactly one of activity and fragment, and the lookup uses whichever
     * one is non-null.
     */
    private TextView txtCounter() {
        return (TextView) (activity != null ? activity._$_findCachedViewById(R.id.txtCounter)
                : fragment._$_findCachedViewById(R.id.txtCounter));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // toSeconds truncates, so 125999 ms gives 125 s and the text "2:05". Minutes are not
        // padded, seconds always take two digits, and Locale.US keeps the digits ASCII.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
        StringBuilder builder = new StringBuilder(seconds / 60 + ":");
        builder.append(String.format(Locale.US, "%02d", seconds % 60));
        String text = builder.toString();
        TextView txtCounter = txtCounter();
        txtCounter.setText(text);
    }
}
