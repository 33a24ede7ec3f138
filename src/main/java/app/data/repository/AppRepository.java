/*
 * Builds the ApiService from the api_base_url string: OkHttp sends every request to that base,
 * Gson converts the bodies, and Retrofit runs the callbacks on the main thread.
 */
package app.data.repository;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.syrano.kiduthapp.R;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Gives access to the app's backend at the api_base_url setting. */
public class AppRepository {
    public final ApiService apiService;

    public AppRepository(Application application) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not an http or https
        // URL, so a bad setting fails here in the constructor.
        HttpUrl base = HttpUrl.get(application.getString(R.string.api_base_url));
        // Every call goes to the configured backend, the absolute URLs that the callers pass included.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Path and query stay as the call built them.
            HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        // Callbacks on the main thread, as Retrofit gives them on a device.
        apiService = new Retrofit.Builder().baseUrl(base).client(client).callbackExecutor(ContextCompat.getMainExecutor(application))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }
}
