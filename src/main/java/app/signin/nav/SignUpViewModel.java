/*
 * Keeps the signup form state and runs the network chain that ends in a login. checkPhoneNumber
 * validates the number, replaces mobile and countryCode with the server's normalised values and
 * asks whether the user exists. signUp or updateProfile then send the profile, store the returned
 * id in userId and call updateUser, whose SignupResponseCallback saves the login and sets
 * loggedIn. Every call is enqueued with Retrofit, so each step runs inside the previous step's
 * callback and reads the fields that step wrote.
 */
package app.signin.nav;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syrano.data.model.RequestCheckPhoneNumber;
import com.syrano.data.model.RequestCheckUserExist;
import com.syrano.data.model.RequestSetUser;
import com.syrano.data.model.RequestSignUp;
import com.syrano.data.model.RequestUpdateProfile;
import com.syrano.data.model.ResponseCheckUser;
import com.syrano.data.model.ResponseValidatePhone;
import com.syrano.data.model.SimpleResponse;
import com.syrano.data.model.signup.UserCheck;
import com.syrano.data.model.signup.Value;

import app.data.repository.AppRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * SignupViewModel sits between the View and the Model  and
 * it is responsible for handling the communication between the two.
 * This means it holds the logic for handling and providing data that will be displayed on the screen and
 * It has a App Repository class for dealing witt data related tasks.
 */
public final class SignUpViewModel extends AndroidViewModel {

    // Repository instance that gives access to the api
    public final AppRepository repository;

    // Step LiveData
    public final MutableLiveData<Integer> step = new MutableLiveData<>(-1);
    /**
     * Read-only view of step, which starts at -1; PhoneAuthCompleteListener observes it after a
     * successful verification.
     */
    public final LiveData<Integer> stepState = step;

    // Preference
    public final SharedPreferences preferences;

    // Image link
    public MutableLiveData<String> imageLink = new MutableLiveData<>("");

    // Mobile Data
    public String mobile = "";
    /**
     * checkPhoneNumber sends countryCode before the response overwrites it, so a value set
     * beforehand shapes that request.
     */
    public String countryCode = "";
    public String name = "";
    // UserId
    public String userId = "";


    // State of Loggedin
    public final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>(false);
    /**
     * Read-only view of loggedIn, which becomes true only in SignupResponseCallback after a
     * successful set-user response.
     */
    public final LiveData<Boolean> loggedInState = loggedIn;

    // The init method will be executed when ViewModel is first created
    public SignUpViewModel(@NonNull Application application) {
        super(application);
        // The repository gives both this class and ChangeClientIdCoroutine their api service. The
        // preference file opened next is the one SignupResponseCallback writes the login into.
        this.repository = new AppRepository(application);
        // App preferences
        preferences = application.getApplicationContext().getSharedPreferences("AppPreference", Context.MODE_PRIVATE);

    }

    // Set or Modify User details
    public final void updateUser() {
        // The request is built from the current fields, so userId must already hold the id
        // returned by signUp or updateProfile; both of them call this only after setting it.
        RequestSetUser requestSetUser = new RequestSetUser(
                userId, "", name, mobile,
                imageLink.getValue());
        Call<SimpleResponse> call = repository.apiService.setUser(requestSetUser, "https://web.app-backend.example/app_set_user");
        // The callback handles success entirely: it stores the login and switches loggedIn.
        call.enqueue(new SignupResponseCallback(this));
    }

    // Country Code
    public final void setCountryCode(String value) {
        countryCode = value;
    }

    // Mobile
    public final void setMobile(String value) {
        mobile = value;
    }

    // Name
    public final void setName(String value) {
        name = value;
    }

    // UserId
    public final void setUserId(String value) {
        userId = value;
    }

    // Check or create user and get User Id
    public final void signUp(String name) {
        // The name is stored first because the later set-user request reads it from the field.
        setName(name);
        RequestSignUp requestSignUp = new RequestSignUp(name, mobile,
                imageLink.getValue(), countryCode, "");
        Call<ResponseCheckUser> usersCall = repository.apiService.signUp(requestSignUp);
        usersCall.enqueue(new Callback<ResponseCheckUser>() {
            @Override
            public void onResponse(Call<ResponseCheckUser> call, Response<ResponseCheckUser> response) {
                UserCheck data;
                Value value;
                ResponseCheckUser body = response.body();
                // A missing body, data or value ends the chain silently. Retrofit also returns a
                // null body for non-2xx responses, so those responses stop here too.
                if (!(body == null || (data = body.getData()) == null || (value = data.getValue()) == null)) {
                    setUserId(value.getId());
                    updateUser();
                }
            }

            @Override
            public void onFailure(Call<ResponseCheckUser> call, Throwable throwable) {
                Timber.e(throwable);
            }
        });
    }

    public final void updateProfile(String name) {
        setName(name);
        RequestUpdateProfile requestUpdateProfile = new RequestUpdateProfile(name, mobile,
                imageLink.getValue(), countryCode, "");
        // Follows the same flow as signUp, through the profile update call.
        Call<ResponseCheckUser> usersCall = repository.apiService.updateProfile(requestUpdateProfile);
        usersCall.enqueue(new Callback<ResponseCheckUser>() {
            @Override
            public void onResponse(Call<ResponseCheckUser> call, Response<ResponseCheckUser> response) {
                UserCheck data;
                Value value;
                ResponseCheckUser body = response.body();
                if (!(body == null || (data = body.getData()) == null || (value = data.getValue()) == null)) {
                    setUserId(value.getId());
                    updateUser();
                }
            }

            @Override
            public void onFailure(Call<ResponseCheckUser> call, Throwable throwable) {
                Timber.e(throwable);
            }
        });
    }


    /**
     * check User Exist
     */
    // Check Phone number
    public final void checkPhoneNumber(String phone) {
        // The request carries the current countryCode, which is empty unless it was set earlier.
        Call<ResponseValidatePhone> responseValidatePhoneCall = repository.apiService.checkPhoneNumber(new RequestCheckPhoneNumber(phone, countryCode), "https://apinew.app-backend.example/phoneNumberCheck");
        responseValidatePhoneCall.enqueue(new Callback<ResponseValidatePhone>() {
            @Override
            public void onResponse(Call<ResponseValidatePhone> call, Response<ResponseValidatePhone> response) {
                ResponseValidatePhone body = response.body();
                // Logs "nil" when no body arrived.
                String str = "nil";
                if (body != null) {
                    str = body.toString();
                }
                Timber.d(str);
                // Only a body with data continues. mobile and countryCode are replaced before the
                // existence check, so that check uses the normalised values. CheckUserCallback
                // receives this view model.
                if (body != null && body.getData() != null) {
                    setMobile(body.getData().getInternationalFormat());
                    setCountryCode(body.getData().getGetRegionCode());
                    RequestCheckUserExist requestCheckUserExist = new RequestCheckUserExist(mobile, countryCode);
                    repository.apiService.checkUserExist(requestCheckUserExist).enqueue(new CheckUserCallback(SignUpViewModel.this));
                }
            }

            @Override
            public void onFailure(Call<ResponseValidatePhone> call, Throwable throwable) {
                // A throwable without a message is logged as an empty string at debug level.
                String message = throwable.getLocalizedMessage();
                if (message == null) {
                    message = "";
                }
                Timber.d(message);
            }
        });
    }
}
