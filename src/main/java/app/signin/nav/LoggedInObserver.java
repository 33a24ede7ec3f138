/*
 * Moves the signup screen on once the Boolean it observes turns true; false does nothing.
 * First-time users go to the channel screen and others go to the main screen.
 */
package app.signin.nav;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.syrano.ui.MainActivity;
import com.syrano.ui.channel.ChannelActivity;

import app.util.PreferenceHelper;

public final class LoggedInObserver implements Observer<Boolean> {
    public final SignupStateObserver owner;

    public LoggedInObserver(SignupStateObserver signupStateObserver) {
        this.owner = signupStateObserver;
    }

    @Override
    public final void onChanged(Boolean it) {
        // Unboxing here means a null value would throw.
        if (it.booleanValue()) {
            if (this.owner.activity.isFirstTime) {
                Intent intent = new Intent(this.owner.activity, ChannelActivity.class);
                intent.putExtra("isFirstTime", true);
                this.owner.activity.startActivity(intent);
                this.owner.activity.finish();
            } else {
                // Only this branch stores first_time as true. The new-task and clear-task flags
                // empty the back stack, so the signup activity is removed without a finish call.
                PreferenceHelper.INSTANCE.set(this.owner.activity.pref, "first_time", Boolean.TRUE);
                Intent intent2 = new Intent(this.owner.activity, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.owner.activity.startActivity(intent2);
            }
        }
    }
}
