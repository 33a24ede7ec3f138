/*
 * Handles the reply to a user lookup by copying the returned user's name, mobile, country code,
 * profile picture and id into the shared SignUpViewModel, then publishing the reply code through
 * its step LiveData. A failed call is only logged through Timber and leaves the view model
 * untouched. A reply with a null body or null data is dropped the same way, so step does not
 * change and nothing observing it is notified.
 */
package app.signin.nav;

import com.syrano.data.model.ResponseCheckUser;
import com.syrano.data.model.signup.UserCheck;
import com.syrano.data.model.signup.Value;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public final class CheckUserCallback implements Callback<ResponseCheckUser> {
    public final SignUpViewModel viewModel;

    public CheckUserCallback(SignUpViewModel signUpViewModel) {
        this.viewModel = signUpViewModel;
    }

    @Override
    public void onFailure(Call<ResponseCheckUser> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        // Only the throwable is logged; step keeps its previous value, so nothing downstream
        // learns that the lookup failed.
        Timber.e(th);
    }

    @Override
    public void onResponse(Call<ResponseCheckUser> call, Response<ResponseCheckUser> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ResponseCheckUser responseCheckUser = response.body();
        if (responseCheckUser != null) {
            UserCheck data = responseCheckUser.getData();
            if (data != null) {
                int code = data.getCode();
                // Codes 1 and 2 run identical copies of name, mobile and country code; any other
                // code skips all copying and goes straight to publishing step.
                if (code != 1) {
                    if (code == 2) {
                        SignUpViewModel signUpViewModel = this.viewModel;
                        Value value = data.getValue();
                        // For codes 1 and 2 a null value throws here, so the method aborts before
                        // step is set and observers never see that code.
                        Intrinsics.checkNotNull(value);
                        signUpViewModel.setName(value.getName());
                        SignUpViewModel signUpViewModel2 = this.viewModel;
                        Value value2 = data.getValue();
                        Intrinsics.checkNotNull(value2);
                        signUpViewModel2.setMobile(value2.getMobile());
                        SignUpViewModel signUpViewModel3 = this.viewModel;
                        Value value3 = data.getValue();
                        Intrinsics.checkNotNull(value3);
                        signUpViewModel3.setCountryCode(value3.getCountryCode());
                    }
                } else {
                    SignUpViewModel signUpViewModel4 = this.viewModel;
                    Value value4 = data.getValue();
                    Intrinsics.checkNotNull(value4);
                    signUpViewModel4.setName(value4.getName());
                    SignUpViewModel signUpViewModel5 = this.viewModel;
                    Value value5 = data.getValue();
                    Intrinsics.checkNotNull(value5);
                    signUpViewModel5.setMobile(value5.getMobile());
                    SignUpViewModel signUpViewModel6 = this.viewModel;
                    Value value6 = data.getValue();
                    Intrinsics.checkNotNull(value6);
                    signUpViewModel6.setCountryCode(value6.getCountryCode());
                }
                // only codes 1 and 2 carry the stored user's details
                if (code == 1 || code == 2) {
                    SignUpViewModel signUpViewModel7 = this.viewModel;
                    Value value7 = data.getValue();
                    Intrinsics.checkNotNull(value7);
                    signUpViewModel7.imageLink.setValue(value7.getProfilePic());
                    SignUpViewModel signUpViewModel8 = this.viewModel;
                    Value value8 = data.getValue();
                    Intrinsics.checkNotNull(value8);
                    signUpViewModel8.setUserId(value8.getId());
                }
                // Set last so that every copied field is already in place when step observers run.
                // Any non-null data reaches this line, so a reply with code 3 sets step to 3 with
                // no fields copied.
                this.viewModel.step.setValue(Integer.valueOf(data.getCode()));
            }
        }
    }
}
