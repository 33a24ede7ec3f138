/*
 * Completes the login when the set-user request succeeds: it may launch ChangeClientIdCoroutine,
 * saves the user into preferences and sets the view model's loggedIn to true. Any other outcome
 * changes no state, and only transport failures are logged.
 */
package app.signin.nav;

import androidx.lifecycle.ViewModelKt;

import com.syrano.data.model.SimpleResponse;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Callback of the set user request, which completes the login.
 */
public final class SignupResponseCallback implements Callback<SimpleResponse> {
    // SignupViewModel instance
    public final SignUpViewModel viewModel;

    public SignupResponseCallback(SignUpViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
        // proceed only if the response is successful and its status is 200
        if (response.isSuccessful()) {
            SimpleResponse body = response.body();
            boolean isSuccess = false;
            // Login needs both an HTTP 2xx code and a body status of 200; a 2xx reply with any
            // other status is dropped without logging.
            if (body != null && body.getStatus() == 200) {

                isSuccess = true;
            }
            // if response was success then proceed to login process
            if (isSuccess) {
                String currentClientId = viewModel.preferences.getString("user_id_logged", "0");
                // A missing key yields "0", so the coroutine is launched unless an empty string is
                // stored. viewModelScope cancels it when the view model is cleared.
                if (!"".equals(currentClientId)) {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ChangeClientIdCoroutine(this, null));
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                viewModel.preferences.edit().putString("user_id_logged", viewModel.userId).putBoolean("is_logged_in", true).putBoolean("user_changed", true).putString("user_name", viewModel.name).apply();
                // setValue needs the main thread, which is where Retrofit on Android delivers
                // enqueue callbacks.
                viewModel.loggedIn.setValue(true);
            }
        }
    }

    @Override
    public void onFailure(Call<SimpleResponse> call, Throwable throwable) {
        Timber.e(throwable);
    }
}
