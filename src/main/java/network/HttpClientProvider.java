package network;

import cynelia.com.occasio.OccasioApplication;

import okhttp3.OkHttpClient;

/**
 * HttpClientProvider provides a lazily created, shared client built from the
 * application's OkHttpClient builder.
 */
public abstract class HttpClientProvider {
    private static OkHttpClient client;

    /**
     * Synchronized so concurrent first calls build only one client; every later call returns that
     * same instance.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = getClientBuilder().build();
        }
        return client;
    }

    /**
     * Changes to a builder after the client is built never affect the cached client.
     */
    public static OkHttpClient.Builder getClientBuilder() {
        return OccasioApplication.getOkHttpClientBuilder();
    }
}
