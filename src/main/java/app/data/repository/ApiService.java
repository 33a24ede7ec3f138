/*
 * Declares the backend calls as Retrofit JSON POSTs whose bodies and answers are the model
 * classes. checkUserExist, signUp and updateProfile use paths relative to the base URL. The other
 * three take their address from a @Url argument. AppRepository's interceptor swaps in the
 * configured scheme, host and port, so only the path and query of that argument take effect.
 */
package app.data.repository;

import com.syrano.data.model.RequestChangeClientId;
import com.syrano.data.model.RequestCheckPhoneNumber;
import com.syrano.data.model.RequestCheckUserExist;
import com.syrano.data.model.RequestSetUser;
import com.syrano.data.model.RequestSignUp;
import com.syrano.data.model.RequestUpdateProfile;
import com.syrano.data.model.ResponseCheckUser;
import com.syrano.data.model.ResponseValidatePhone;
import com.syrano.data.model.SimpleResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The app's backend calls. */
public interface ApiService {
    @POST
    Call<ResponseValidatePhone> checkPhoneNumber(@Body RequestCheckPhoneNumber request, @Url String url);

    @POST("checkUserExist")
    Call<ResponseCheckUser> checkUserExist(@Body RequestCheckUserExist request);

    @POST("signUp")
    Call<ResponseCheckUser> signUp(@Body RequestSignUp request);

    @POST("updateProfile")
    Call<ResponseCheckUser> updateProfile(@Body RequestUpdateProfile request);

    @POST
    Call<SimpleResponse> setUser(@Body RequestSetUser request, @Url String url);

    @POST
    Call<SimpleResponse> changeClientId(@Body RequestChangeClientId request, @Url String url);
}
