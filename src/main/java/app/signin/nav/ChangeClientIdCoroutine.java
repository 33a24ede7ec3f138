/*
 * Sends a change-client-id request on a background coroutine after a successful set-user response.
 * SignupResponseCallback launches it on the IO dispatcher in the view model's scope. create builds
 * a fresh instance that holds the same callback, and invoke runs that instance's invokeSuspend.
 * invokeSuspend reaches the view model and its preferences through the callback and waits for the
 * request to finish.
 */
package app.signin.nav;

import com.syrano.data.model.RequestChangeClientId;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import timber.log.Timber;

@DebugMetadata(c = "", f = "SignUpViewModel.kt", l = {}, m = "invokeSuspend")
public final class ChangeClientIdCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SignupResponseCallback callback;

    public ChangeClientIdCoroutine(SignupResponseCallback signupResponseCallback, Continuation completion) {
        super(2, completion);
        this.callback = signupResponseCallback;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ChangeClientIdCoroutine(this.callback, completion);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        return ((ChangeClientIdCoroutine) (Continuation) create(obj, obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result; otherwise the argument is
        // not used.
        ResultKt.throwOnFailure(obj);
        SignUpViewModel signUpViewModel = this.callback.viewModel;
        try {
            // execute() blocks until the request ends, so it must stay on the IO dispatcher; the
            // response is ignored. The first id is the stored user_id_logged value, or "0" when
            // that key is absent.
            signUpViewModel.repository.apiService.changeClientId(new RequestChangeClientId(this.callback.viewModel.preferences.getString("user_id_logged", "0"), this.callback.viewModel.userId), "https://web.app-backend.example/app_change_clientid").execute();
        } catch (IOException e) {
            // An ordinary network failure is logged, like the other calls' failures; the login stands.
            Timber.e(e);
        }
        return Unit.INSTANCE;
    }
}
