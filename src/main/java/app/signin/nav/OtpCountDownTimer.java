package app.signin.nav;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.syrano.ui.signup.SignInFragment;
import com.syrano.ui.signup.SignupActivity;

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

    private TextView txtCounter() {
        return (TextView) (activity != null ? activity._$_findCachedViewById(R.id.txtCounter)
                : fragment._$_findCachedViewById(R.id.txtCounter));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        StringBuilder builder = new StringBuilder("0:");
        builder.append(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
        String text = builder.toString();
        TextView txtCounter = txtCounter();
        txtCounter.setText(text);
    }
}
