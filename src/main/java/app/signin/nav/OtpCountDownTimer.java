package app.signin.nav;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.syrano.ui.signup.SignupActivity;

import java.util.concurrent.TimeUnit;

import app.R;

public final class OtpCountDownTimer extends CountDownTimer {
    public final SignupActivity activity;

    @Override
    public void onFinish() {
        TextView txtCounter = (TextView) activity._$_findCachedViewById(R.id.txtCounter);
        txtCounter.setText("");
    }

    public OtpCountDownTimer(SignupActivity signupActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = signupActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        StringBuilder builder = new StringBuilder("0:");
        builder.append(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
        String text = builder.toString();
        TextView txtCounter = (TextView) this.activity._$_findCachedViewById(R.id.txtCounter);
        txtCounter.setText(text);
    }
}
