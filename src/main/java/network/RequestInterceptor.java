package network;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * First interceptor of every client. When the system property {@value #API_SERVER_PROPERTY} names
 * a server (for example "http://127.0.0.1:8080"), every request to one of the app's API hosts is
 * sent to that server instead, with the host it was meant for in the X-Forwarded-Host header.
 * Requests to any other host are sent unchanged.
 */
public class RequestInterceptor implements Interceptor {
    public static final String API_SERVER_PROPERTY = "occasio.api.server";
    public static final String FORWARDED_HOST_HEADER = "X-Forwarded-Host";

    private static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList(
            HttpUrl.get(APIInstallation.APIEndpoint).host(),
            HttpUrl.get(APIInstallation.AuthEndpoint).host(),
            HttpUrl.get(APIInstallation.LIVE_DATA_ENDPOINT).host()));

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Request request = chain.request();
        final String server = System.getProperty(API_SERVER_PROPERTY);
        final HttpUrl url = request.url();
        if (server == null || server.isEmpty() || !API_HOSTS.contains(url.host())) {
            return chain.proceed(request);
        }
        final HttpUrl target = HttpUrl.get(server);
        final HttpUrl redirected = url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(request.newBuilder()
                .url(redirected)
                .header(FORWARDED_HOST_HEADER, url.host())
                .build());
    }
}
