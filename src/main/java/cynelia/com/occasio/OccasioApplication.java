/*
 * Gives the base application a static factory that returns a new OkHttp builder, each with a fresh
 * RequestInterceptor added.
 */
package cynelia.com.occasio;

import network.RequestInterceptor;
import okhttp3.OkHttpClient;

public abstract class OccasioApplication extends BaseOccasioApplication {

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor());
    }
}
